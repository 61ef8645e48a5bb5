/*
 * Shows outfit covers in a list. Each ScaleImageView is sized from the bean's width and height,
 * then loads the network picture when one is given and the local picture otherwise.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanMatch;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AdapterMatch extends AdapterBase<BeanMatch>{
	/**
	 * One option set is shared by all rows: memory and disk caching, IN_SAMPLE_INT down-sampling,
	 * and EXIF orientation applied when decoding.
	 */
	DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.considerExifParams(true)
	.build();


	public AdapterMatch(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.matchcloth_list_item, null);
			holder.cover = (ScaleImageView)convertView.findViewById(R.id.cover);
			convertView.setTag(holder);
		}
		holder = (Holder)convertView.getTag();
		BeanMatch beanMatch = getmData().get(position);
		// Width and height are set on every bind, so a recycled view takes the new item's
		// dimensions before its image loads.
		holder.cover.setImageWidth(beanMatch.width);
		holder.cover.setImageHeight(beanMatch.height);
		// netPic is used only when it is non-null and not blank after trimming; for example, "  "
		// falls back to localPic, which is passed to the loader unchanged.
		if(beanMatch.netPic != null && beanMatch.netPic.trim().length()>0){
			App.imageLoader.displayImage(UtilUrl.getFullImageUrl(beanMatch.netPic), holder.cover,displayImageOptions);
		}else{
			App.imageLoader.displayImage(beanMatch.localPic, holder.cover,displayImageOptions);
		}
		return convertView;
	}
	
	class Holder{
		ScaleImageView cover;
	}
}
