/*
 * Renders ShowDTO items as cards with a scalable picture, like and view counts, and the poster's
 * avatar and nickname. Rows are reused through a Holder tag, and every field is rebound on each
 * call. When the picture path starts with "files", UtilUrl reads a width and height from it, the
 * view takes that ratio, and the image is requested at half the screen width. Any other non-empty
 * path goes to the loader unchanged, and an empty path shows a bundled drawable.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.api.APIExtraInfo;
import com.mm.dto.CustomerDTO;
import com.mm.dto.ShowDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.ScaleImageView;
import com.mm.social.app.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AdapterShow extends AdapterBaseL<ShowDTO> {

	public AdapterShow(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hd = null;
		if (convertView == null) {
			hd = new Holder();
			convertView = View.inflate(mContext, R.layout.show_item, null);
			hd.img = (ScaleImageView) convertView.findViewById(R.id.show_item_img);
			//设置图片最大宽度
			hd.img.setMaxWidth(App.screenWidth / 2);
			//设置默认图片宽高，支持动态调整宽高
			hd.img.setImageWidth(1);
			hd.img.setImageHeight(1);
			
			
			hd.like = (ImageView) convertView.findViewById(R.id.show_item_like_icon);
			hd.likeCount = (TextView) convertView.findViewById(R.id.show_item_like_count);
			hd.comment = (ImageView) convertView.findViewById(R.id.show_item_comment_icon);
			hd.viewCount = (TextView) convertView.findViewById(R.id.show_item_comment_count);
			hd.nickname = (TextView) convertView.findViewById(R.id.show_item_nickname);
			hd.faceimg = (RoundImageView) convertView.findViewById(R.id.show_item_user_faceimg);

			convertView.setTag(hd);
		}
		hd = (Holder) convertView.getTag();
		if (hd != null) {

			ShowDTO show = getmData().get(position);
			String showPicPath=show.getPicPath();
			if (!TextUtils.isEmpty(showPicPath)) {
				// The options are rebuilt on every bind. A placeholder shows while loading and on
				// failure, results are cached in memory and on disk, and EXACTLY scaling decodes
				// the image to the target size.
				DisplayImageOptions diopts = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.default_product_150)
						.cacheInMemory(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.showImageOnFail(R.drawable.default_product_150)
						.build();
				// Only paths beginning with "files" carry a size. wh[0] is the width and wh[1] the
				// height, and both are set before loading so the view can size itself before the
				// bitmap arrives.
				if(showPicPath.startsWith("files")){
					int[] wh=UtilUrl.getWidthAndHeightFromUrl(showPicPath);
					hd.img.setImageWidth(wh[0]);
					hd.img.setImageHeight(wh[1]);
					App.imageLoader.displayImage(
							UtilUrl.getFullImageUrlWithWidth2(showPicPath,App.screenWidth / 2), hd.img,diopts);
				}else{
					App.imageLoader.displayImage(
							showPicPath, hd.img,diopts);
				}

			}else{
				//使用默认图片，宽高未确定
				App.imageLoader.displayImage("drawable://2130837707", hd.img);
			}
			
			// The poster is used without a null check, so every ShowDTO bound here needs a
			// customer.
			CustomerDTO custDto = show.getCustomer();
			APIExtraInfo info=show.getApiExtraInfo();
			// Without extra info both counts show 0 and the like icon shows as not liked.
			if (info!= null) {
				// Counts are joined to an empty string because setText given a bare int would
				// treat it as a resource id.
				hd.likeCount.setText(info.getLikeCount()+"");
				hd.viewCount.setText(info.getViewCount()+"");
				
				// The like icon depends only on isLiked; a missing info object falls to the
				// not-liked icon below.
				if(info.isLiked()){
					App.imageLoader.displayImage("drawable://2130837968", hd.like);
				}else{
					App.imageLoader.displayImage("drawable://2130837969", hd.like);
				}
			}else{
				hd.likeCount.setText("0");
				hd.viewCount.setText("0");
				App.imageLoader.displayImage("drawable://2130837969", hd.like);
			}

			hd.nickname.setText(custDto.getNickName());
			if (!TextUtils.isEmpty(custDto.getFacePath())) {
				App.imageLoader.displayImage(
						UtilUrl.getFullImageUrl(custDto.getFacePath()),
						hd.faceimg);
			}else{
				App.imageLoader.displayImage("drawable://2130837703", hd.faceimg);
				
			}
		}
		return convertView;
	}

	
	/**
	 * viewCount sits in the layout's comment-count slot but shows the item's view count.
	 */
	class Holder {
		ScaleImageView img;

		ImageView like;
		TextView likeCount;
		
		ImageView comment;
		TextView viewCount;
		
		TextView nickname;

		RoundImageView faceimg;

	}
}
