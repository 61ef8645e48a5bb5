/*
 * Lists a brand's fans with avatar, nickname, follow, fan and show counts, and a follow checkbox.
 * Toggling the checkbox flips the attented flag on the fan's customer and starts an AttentionTask
 * from the logged-in user to that fan. Tapping the avatar or anywhere on the row opens
 * PersonDetail for the fan. handleView inflates a new row unless the recycled view already has a
 * Holder tag, and getView rebinds every field and listener on each call.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.dto.AttentionDTO;
import com.mm.dto.CustomerDTO;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.service.AttentionTask;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PersonDetail;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilNotNull;
import com.mm.social.app.util.UtilUrl;

public class AdapterBrandFans extends AdapterBaseL<AttentionDTO> {
	AsyncTask<Object, Integer, CustomerDTO> RefreshTask;

	public AdapterBrandFans(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = handleView(position, convertView, parent);
		final Holder holder = (Holder) view.getTag();
		final AttentionDTO attentionDTO = getmData().get(position);
		// The avatar URL is built for the brand_branddetail_face_size dimension in pixels.
		String path = UtilUrl.getFullImageUrlWithWidth2(attentionDTO
				.getCustomer().getFacePath(), mContext.getResources()
				.getDimensionPixelSize(R.dimen.brand_branddetail_face_size));
		App.imageLoader.displayImage(path, holder.face);
		holder.fanName.setText(UtilNotNull.notNull(attentionDTO.getCustomer()
				.getNickName()));
		holder.attentCount.setText("" + attentionDTO.getAttentCount());
		holder.fansCount.setText("" + attentionDTO.getFanCount());
		holder.showCount.setText("" + attentionDTO.getShowCount());
		// The old listener is removed before setChecked. This way, binding a recycled row to new
		// data does not fire the previous row's listener and send a follow or unfollow request.
		holder.focus.setOnCheckedChangeListener(null);
		holder.focus.setChecked(attentionDTO.getCustomer().getApiExtraInfo()
				.isAttented());
		holder.focus
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The request's customer is the current user, and its target is the fan
						// shown on this row.
						AttentionDTO attention = new AttentionDTO();
						attention.setCustomer(new CustomerDTO(LoginManager.getCurrentUserId()));
						attention.setTarget(attentionDTO.getCustomer());
						if (isChecked) {
							UtilDialog.showToast("关注");
							// The flag on the DTO is updated before the task starts, so later
							// rebinds of this row keep the checkbox as the user left it.
							attentionDTO.getCustomer().getApiExtraInfo().setAttented(true);
							new AttentionTask(true,attention).execute();
						} else {
							UtilDialog.showToast("取消关注");
							attentionDTO.getCustomer().getApiExtraInfo().setAttented(false);
							new AttentionTask(false,attention).execute();
						}
					}
				});

		holder.face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("TAG", UtilNotNull.notNull(attentionDTO.getCustomer().getNickName()));
				// Both click handlers start PersonDetail the same way. They pass the nickname as
				// title and the AttentionDTO and its customer as extras, with
				// FLAG_ACTIVITY_NEW_TASK so a context that is not an Activity can start it.
				Intent intent = new Intent(AdapterBrandFans.this.getContext(), PersonDetail.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", attentionDTO.getCustomer()
						.getNickName());
				intent.putExtra("attnDto", attentionDTO);
				intent.putExtra("custDto", attentionDTO.getCustomer());
				mContext.startActivity(intent);
			}
		});
		// brand_fans_item
		holder.brandfansitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("TAG", UtilNotNull.notNull(attentionDTO.getCustomer().getNickName()));
				Intent intent = new Intent(AdapterBrandFans.this.getContext(),
						PersonDetail.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", attentionDTO.getCustomer()
						.getNickName());
				intent.putExtra("attnDto", attentionDTO);
				intent.putExtra("custDto", attentionDTO.getCustomer());
				mContext.startActivity(intent);
			}
		});

		return view;
	}

	View handleView(int position, View convertView, ViewGroup parent) {

		// A view tagged with anything other than a Holder is replaced by a fresh inflation instead
		// of being reused.
		if (convertView == null || !(convertView.getTag() instanceof Holder)) {
			// ViewHolder
			Holder holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.brand_branddetail_fans_item, null);
			holder.face = (ImageView) convertView.findViewById(R.id.face);
			holder.attentCount = (TextView) convertView
					.findViewById(R.id.attent_count);
			holder.fanName = (TextView) convertView.findViewById(R.id.fan_name);
			holder.showCount = (TextView) convertView
					.findViewById(R.id.show_count);
			holder.fansCount = (TextView) convertView
					.findViewById(R.id.fans_count);
			holder.focus = (CheckBox) convertView
					.findViewById(R.id.button_focus);
			holder.brandfansitem = (RelativeLayout) convertView
					.findViewById(R.id.brand_fans_item);
			convertView.setTag(holder);
		}
		return convertView;
	}

	class Holder {
		ImageView face;
		TextView fanName;
		TextView attentCount;
		TextView fansCount;
		TextView showCount;
		CheckBox focus;
		RelativeLayout brandfansitem;
	}
}
