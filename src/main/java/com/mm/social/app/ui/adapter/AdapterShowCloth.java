/*
 * Shows BeanClothes items as single images, one ScaleImageView per row reused through a Holder
 * tag. Each bind loads the item's localPic through the shared image loader and falls back to a
 * bundled drawable when it is empty. Both cases use the same placeholder, caching and exact-scale
 * options.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.sys.App;
import com.mm.social.app.view.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AdapterShowCloth extends AdapterBaseL<BeanClothes> {
	
	public AdapterShowCloth(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hd = null;
		if (convertView == null) {
			hd = new Holder();
			convertView = View.inflate(mContext, R.layout.show_cloth_item, null);
			hd.cloth_img = (ScaleImageView) convertView.findViewById(R.id.cloth_item_img); 
			convertView.setTag(hd);
		}
			hd = (Holder) convertView.getTag();
			BeanClothes cloth = getmData().get(position);
			
			DisplayImageOptions diopts = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_product_150)
			.cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnFail(R.drawable.default_product_150)
			.build();

			// localPic goes to the loader as it is, so it must already be a URI the loader can
			// resolve; null or empty takes the fallback.
			if(!TextUtils.isEmpty(cloth.localPic)){
				App.imageLoader.displayImage(
						cloth.localPic, hd.cloth_img,diopts);
			}else{
				App.imageLoader.displayImage("drawable://2130837707", hd.cloth_img,diopts);
			}
		return convertView;
	}

	
	class Holder {
		ScaleImageView cloth_img;
	}
}
