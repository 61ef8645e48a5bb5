/*
 * Binds customer search results into rows that show an avatar, a nickname and a follow toggle.
 * Rows are reused through a Holder kept as the view tag, and each bind attaches two listeners.
 * Tapping the avatar runs a PageFindInterested.RefreshTask for that customer and, on success,
 * opens PersonDetail with the fetched customer and an AttentionDTO built from its extra info.
 * Tapping the follow area flips the button at once and sends a MySocial.AttentionTask. The follow
 * state lives in the customer's APIExtraInfo, which the initial rendering, the tap and the failure
 * path all read or write.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.api.APIExtraInfo;
import com.mm.dto.AttentionDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.MySocial;
import com.mm.social.app.ui.PageFindInterested;
import com.mm.social.app.ui.PersonDetail;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.imageview.RoundImageView;

public class AdapterSearchCustomer extends AdapterBaseL<CustomerDTO> {

	/**
	 * Holds only the most recently started follow request; each tap replaces the reference, and
	 * earlier tasks go on running without it.
	 */
	private MySocial.AttentionTask attentionTask;
	/**
	 * Holds only the latest profile fetch; each avatar tap overwrites it.
	 */
	private PageFindInterested.RefreshTask refreshTask;

	public AdapterSearchCustomer(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a row is first inflated; a recycled row keeps its
		// first Holder, so every view below is rebound on each call.
		if (convertView == null) {
			Holder hd = new Holder();
			convertView = View.inflate(mContext, R.layout.item_customer_page,
					null);
			hd.faceimg = (RoundImageView) convertView
					.findViewById(R.id.user_face);
			hd.nickname = (TextView) convertView
					.findViewById(R.id.user_nickname);
			hd.attentionLay = (RelativeLayout) convertView
					.findViewById(R.id.attention_lay);
			hd.attention_txt = (TextView) convertView
					.findViewById(R.id.attention_txt);
			hd.attention_icon = (ImageView) convertView
					.findViewById(R.id.attention_icon);
			convertView.setTag(hd);
		}
		final Holder hd = (Holder) convertView.getTag();
		// Final because both listeners capture it, and re-registering them on each bind makes a
		// recycled row act on its current customer rather than the one it first showed.
		final CustomerDTO custDto = getmData().get(position);
		// A null or empty face path shows a bundled drawable; otherwise the stored relative path
		// is expanded to a full URL.
		if (!TextUtils.isEmpty(custDto.getFacePath())) {
			App.imageLoader.displayImage(
					UtilUrl.getFullImageUrl(custDto.getFacePath()), hd.faceimg);
		} else {
			App.imageLoader.displayImage("drawable://2130837703", hd.faceimg);
		}

		hd.nickname.setText(custDto.getNickName());
		hd.faceimg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						refreshTask=new PageFindInterested.RefreshTask(custDto.getCustomerId()) {
							
							@Override
							protected void onPostExecute(RestResult result) {
								super.onPostExecute(result);
								if(null!=result&&result.isSuccess()){
									// This local shadows the row's custDto, so the detail page
									// receives the server's copy of the customer rather than the
									// list item.
									CustomerDTO custDto= (CustomerDTO) result.getResult("customer");
									AttentionDTO attDto=new AttentionDTO();
									APIExtraInfo extraInfo=custDto.getApiExtraInfo();
									attDto.setAttented(extraInfo.isAttented());
									attDto.setShowCount(extraInfo.getShowCount());
									// The fan count takes getAttentCount and the attention count
									// takes getIdolCount, so the two names do not line up one to
									// one.
									attDto.setFanCount(extraInfo.getAttentCount());
									attDto.setAttentCount(extraInfo.getIdolCount());
									Intent intent = new Intent(
											AdapterSearchCustomer.this
													.getContext(),
											PersonDetail.class);
									intent.putExtra("title", custDto.getNickName());
									intent.putExtra("attnDto", attDto);
									intent.putExtra("custDto",  custDto);
									mContext.startActivity(intent);
								}
							}
						};
						refreshTask.execute();

						
					}

				});
		
		// The button state comes from the data; a tap sets it, and a failed request sets it back.
		if (!custDto.getApiExtraInfo().isAttented()) {
			hd.attentionLay.setBackgroundColor(0xFF5ED5D4);
			hd.attention_txt.setText(R.string.follow_txt);
			App.imageLoader.displayImage("drawable://2130837758", hd.attention_icon);
		} else {
			hd.attentionLay.setBackgroundColor(0xFF808080);
			hd.attention_txt.setText(R.string.unfollow_txt);
			App.imageLoader.displayImage("drawable://2130837757", hd.attention_icon);
		}

		hd.attentionLay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The logged-in user is the follower and this row's customer is the
						// target; LoginManager.user() returning null would throw here.
						AttentionDTO attDto = new AttentionDTO();
						attDto.setCustomer(new CustomerDTO(LoginManager.user()
								.getCustomerId()));
						attDto.setTarget(custDto);
						attentionTask = new MySocial.AttentionTask(attDto) {

							@Override
							protected void onPostExecute(RestResult result) {
								// A success only shows a toast because the tap already updated the
								// button. The tap also inverted the flag, so inverting it again
								// restores the pre-tap value, and notifyDataSetChanged makes
								// getView repaint the button from that flag.
								if (null != result && result.isSuccess()) {
									UtilDialog.showToast("操作成功");
								} else {
									custDto.getApiExtraInfo().setAttented(!custDto.getApiExtraInfo().isAttented());
									notifyDataSetChanged();
								}
							}

						};

						// The current state is read from the label, so this literal must equal the
						// text of R.string.unfollow_txt, or every tap takes the follow branch. The
						// button flips before the request returns and flips back if the request
						// fails.
						if (hd.attention_txt.getText().toString()
								.equals("取消关注")) {
							hd.attentionLay
									.setBackgroundColor(0xFF5ED5D4);
							hd.attention_txt.setText(R.string.follow_txt);
							App.imageLoader.displayImage("drawable://2130837758", hd.attention_icon);
							// The flag changes together with the label, so a later rebind of this
							// row and the failure path both see the new state.
							custDto.getApiExtraInfo().setAttented(false);
							// The boolean sets the direction of the request: false here to
							// unfollow, true in the other branch to follow.
							attentionTask.execute(false);
						} else {
							hd.attentionLay
									.setBackgroundColor(0xFF808080);
							hd.attention_txt.setText(R.string.unfollow_txt);
							App.imageLoader.displayImage("drawable://2130837757", hd.attention_icon);
							custDto.getApiExtraInfo().setAttented(true);
							attentionTask.execute(true);
						}
					}

				});
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	class Holder {
		RoundImageView faceimg;
		TextView nickname;
		RelativeLayout attentionLay;
		TextView attention_txt;
		ImageView attention_icon;
	}
}
