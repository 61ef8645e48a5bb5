/*
 * Binds discount items to list rows that show the goods name, the discounted and original prices,
 * the discount, a view count and a photo. getView inflates a row and fills a Holder on first use,
 * and reads the Holder back from the tag on reuse. It keeps that Holder in the adapter-level
 * holder field while the row is bound.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.dto.DiscountingDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilUrl;

public class AdapterBrandDiscount extends AdapterBase<DiscountingDTO> {
	AsyncTask<Object, Integer, Bitmap> loadDiscountPhoto;

	public AdapterBrandDiscount(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.brand_discount_item2, null);
			holder.GoodsName = (TextView) convertView
					.findViewById(R.id.brand_discount_goods_name);
			holder.CurrentPrice = (TextView) convertView
					.findViewById(R.id.brand_discount_current_price);
			holder.OldPrice = (TextView) convertView
					.findViewById(R.id.brand_discount_old_price);
			holder.GoodsDiscount = (TextView) convertView
					.findViewById(R.id.brand_discount_goods_discount);
			holder.PeopleView = (TextView) convertView
					.findViewById(R.id.brand_discount_people_view);
			holder.GoodsPhoto = (ImageView) convertView
					.findViewById(R.id.brand_discount_goods_photo);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null item skips all binding, so the row's views keep whatever they showed before.
		DiscountingDTO discountingDTO = getmData().get(position);
		if (discountingDTO != null) {
			holder.GoodsName.setText(discountingDTO.getActionTargetName());
			holder.CurrentPrice.setText(discountingDTO.getCurrentPrice()
					.toString());
			// The current price is drawn bold twice over: once by fake-bold paint and once by a
			// bold typeface.
			holder.CurrentPrice.getPaint().setFakeBoldText(true);
			holder.CurrentPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.OldPrice.setText(discountingDTO.getOriginalPrice()
					.toString());
			// setFlags replaces all paint flags, so the old price keeps only strike-through and
			// anti-aliasing.
			holder.OldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.GoodsDiscount
					.setText(discountingDTO.getDiscount().toString());
			holder.PeopleView.setText(""
					+ discountingDTO.getApiExtraInfo().getViewCount());

			if (!TextUtils.isEmpty(discountingDTO.getPicPath())) {
				App.imageLoader
						.displayImage(
								UtilUrl.getFullImageUrlWithWidth2(
										discountingDTO.getPicPath(),
										(App.screenWidth / 4)),
								holder.GoodsPhoto);
			} else {
				App.imageLoader.displayImage("drawable://2130837706", holder.GoodsPhoto);
			}
		}
		return convertView;
	}

	/**
	 * Overwritten on every getView call, so it only refers to the row currently being bound.
	 */
	Holder holder = null;

	class Holder {
		TextView GoodsName; // 商品名称
		TextView CurrentPrice; // 商品折后价
		TextView OldPrice; // 商品原价
		TextView GoodsDiscount; // 商品折扣
		TextView PeopleView;// 浏览人数
		ImageView GoodsPhoto; // 商品显示图片
	}
}
