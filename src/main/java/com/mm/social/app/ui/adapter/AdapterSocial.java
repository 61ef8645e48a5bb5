/*
 * Lists AttentionDTO relationship records. Each row shows an avatar, a name, show, fan and
 * attention counts, and a follow button. Two flags, set by the owner, choose the mode. With
 * attentedFlag the record's target, a customer or a brand, is shown; otherwise the record's
 * customer is shown. Either flag forces every button to start in the unfollow state. The avatar
 * and the row open PersonDetail for customers or PageBrandDetail for brands, and the button flips
 * its look and sends a MySocial.AttentionTask.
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

import com.mm.dto.AttentionDTO;
import com.mm.dto.BrandDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.MySocial;
import com.mm.social.app.ui.PageBrandDetail;
import com.mm.social.app.ui.PersonDetail;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.imageview.RoundImageView;

public class AdapterSocial extends AdapterBaseL<AttentionDTO> {

	/**
	 * Affects only the initial button state; which target the toggle sends is decided by
	 * attentedFlag alone.
	 */
	private boolean friendFlag;
	/**
	 * Either flag takes effect only when rows are next bound.
	 */
	private boolean attentedFlag;
	/**
	 * Holds only the latest follow request, replaced on each tap.
	 */
	private MySocial.AttentionTask attentionTask;

	public boolean isFriendFlag() {
		return friendFlag;
	}

	public void setFriendFlag(boolean friendFlag) {
		this.friendFlag = friendFlag;
	}

	public AdapterSocial(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reset on every call so the listeners capture only what this row resolves. If a target is
		// neither a CustomerDTO nor a BrandDTO, both stay null: the avatar and name keep their
		// recycled contents and the clicks do nothing.
		CustomerDTO custDto = null;
		BrandDTO brandDto = null;
		if (convertView == null) {
			Holder hd = new Holder();
			convertView = View.inflate(mContext, R.layout.item_page_social,
					null);
			hd.faceimg = (RoundImageView) convertView
					.findViewById(R.id.user_avatar);
			hd.nickname = (TextView) convertView.findViewById(R.id.user_name);
			hd.show_count = (TextView) convertView.findViewById(R.id.show_count);
			hd.fans_count = (TextView) convertView.findViewById(R.id.fans_count);
			hd.attn_count = (TextView) convertView.findViewById(R.id.attention_count);
			hd.attentionLay = (RelativeLayout) convertView
					.findViewById(R.id.attention_lay);
			hd.attention_txt = (TextView) convertView
					.findViewById(R.id.attention_txt);
			hd.attention_icon = (ImageView) convertView
					.findViewById(R.id.attention_icon);
			hd.item_social_outlay = (RelativeLayout) convertView.findViewById(R.id.item_social_outlay);
			convertView.setTag(hd);
		}
		final Holder hd = (Holder) convertView.getTag();
		final AttentionDTO attnDto = getmData().get(position);
		if (attentedFlag) {
			if (attnDto.getTarget() instanceof CustomerDTO) {
				custDto = (CustomerDTO) attnDto.getTarget();
				if (!TextUtils.isEmpty(custDto.getFacePath())) {
					App.imageLoader.displayImage(UtilUrl.getFullImageUrl(custDto.getFacePath()), hd.faceimg);
				}else {
					App.imageLoader.displayImage("drawable://2130837703", hd.faceimg);
				}
				hd.nickname.setText(custDto.getNickName());
			}else if (attnDto.getTarget() instanceof BrandDTO) {
				brandDto = (BrandDTO) attnDto.getTarget();
				if (!TextUtils.isEmpty(brandDto.getLogo())) {
					App.imageLoader.displayImage(UtilUrl.getFullImageUrl(brandDto.getLogo()), hd.faceimg);
				}else {
					App.imageLoader.displayImage("drawable://2130837701", hd.faceimg);
				}
				hd.nickname.setText(brandDto.getBrandname());
			}
		} else {
			// In this mode the record's customer must be present, or getFacePath throws.
			custDto = attnDto.getCustomer();
			if (!TextUtils.isEmpty(custDto.getFacePath())) {
				App.imageLoader.displayImage(UtilUrl.getFullImageUrl(custDto
						.getFacePath()), hd.faceimg);
			}else {
				App.imageLoader.displayImage("drawable://2130837703", hd.faceimg);
			}
			hd.nickname.setText(custDto.getNickName());
		}
		// The counts come from the record, not from the customer, and are turned into strings so
		// setText does not take them as resource ids.
		hd.show_count.setText(""+attnDto.getShowCount());
		hd.fans_count.setText(""+attnDto.getFanCount());
		hd.attn_count.setText(""+attnDto.getAttentCount());
		
		// Final copies let the anonymous listeners capture this row's resolved target.
		final CustomerDTO custDto_temp = custDto;
		final BrandDTO brandDto_temp = brandDto;
		hd.faceimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At most one of the two is non-null, because the branches above assign one or the
				// other, never both.
				if (null != custDto_temp) {
					// 用户头像
					Intent intent = new Intent(AdapterSocial.this.getContext(),
							PersonDetail.class);
					intent.putExtra("title", custDto_temp.getNickName());
					intent.putExtra("attnDto", attnDto);
					intent.putExtra("custDto", custDto_temp);
					mContext.startActivity(intent);
				} else if (null != brandDto_temp) {
					// 品牌logo
					Intent intent = new Intent(AdapterSocial.this.getContext(),
							PageBrandDetail.class);
					intent.putExtra("brand_data", brandDto_temp);
					mContext.startActivity(intent);
				}

			}

		});

		// The whole row repeats the avatar's navigation, so a tap anywhere opens the same page.
		hd.item_social_outlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != custDto_temp) {
					Intent intent = new Intent(AdapterSocial.this.getContext(),
							PersonDetail.class);
					intent.putExtra("title", custDto_temp.getNickName());
					intent.putExtra("attnDto", attnDto);
					intent.putExtra("custDto", custDto_temp);
					mContext.startActivity(intent);
				} else if (null != brandDto_temp) {
					// 品牌logo
					Intent intent = new Intent(AdapterSocial.this.getContext(),
							PageBrandDetail.class);
					intent.putExtra("brand_data", brandDto_temp);
					mContext.startActivity(intent);
				}

			}

		});

		// In following or friends mode the button starts as unfollow without reading the record;
		// only the remaining mode consults attnDto.isAttented().
		if (attentedFlag || friendFlag) {
			hd.attentionLay.setBackgroundColor(0xFF808080);
			hd.attention_txt.setText(R.string.unfollow_txt);
			App.imageLoader.displayImage("drawable://2130837757", hd.attention_icon);
		} else {
			if (!attnDto.isAttented()) {
				hd.attentionLay.setBackgroundColor(0xFF5ED5D4);
				hd.attention_txt.setText(R.string.follow_txt);
				App.imageLoader.displayImage("drawable://2130837758", hd.attention_icon);
			} else {
				hd.attentionLay.setBackgroundColor(0xFF808080);
				hd.attention_txt.setText(R.string.unfollow_txt);
				App.imageLoader.displayImage("drawable://2130837757", hd.attention_icon);
			}
		}

		hd.attentionLay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						AttentionDTO attDto = new AttentionDTO();
						attDto.setCustomer(new CustomerDTO(LoginManager.user()
								.getCustomerId()));

						// The target sent is what the row shows: the followed target with
						// attentedFlag, otherwise the record's customer, which also covers
						// friendFlag alone.
						if (attentedFlag) {
							attDto.setTarget(attnDto.getTarget());
						} else {
							attDto.setTarget(attnDto.getCustomer());
						}
						attentionTask = new MySocial.AttentionTask(attDto) {

							@Override
							protected void onPostExecute(RestResult result) {
								// Only a successful result is acted on, with a toast; the button
								// keeps the state set on tap whatever the outcome.
								if (null != result && result.isSuccess()) {
									UtilDialog.showToast("操作成功");
								}
							}

						};

						// The state is read from the label. Nothing on attnDto is updated here, so
						// a later rebind repaints the button from the flags and the record, not
						// from this tap.
						if (hd.attention_txt.getText().toString()
								.equals("取消关注")) {
							hd.attentionLay.setBackgroundColor(0xFF5ED5D4);
							hd.attention_txt.setText(R.string.follow_txt);
							App.imageLoader.displayImage("drawable://2130837758", hd.attention_icon);
							// false asks for an unfollow; the other branch passes true to follow.
							attentionTask.execute(false);
						} else {
							hd.attentionLay.setBackgroundColor(0xFF808080);
							hd.attention_txt.setText(R.string.unfollow_txt);
							App.imageLoader.displayImage("drawable://2130837757", hd.attention_icon);
							attentionTask.execute(true);
						}
					}

				});

		return convertView;
	}

	public boolean isAttentedFlag() {
		return attentedFlag;
	}

	public void setAttentedFlag(boolean attentedFlag) {
		this.attentedFlag = attentedFlag;
	}

	/**
	 * Caches a row's child views, including the outer layout that takes row taps.
	 */
	class Holder {
		RoundImageView faceimg;
		TextView nickname;
		TextView show_count;
		TextView fans_count;
		TextView attn_count;
		RelativeLayout attentionLay;
		TextView attention_txt;
		ImageView attention_icon;
		RelativeLayout item_social_outlay;
	}
}
