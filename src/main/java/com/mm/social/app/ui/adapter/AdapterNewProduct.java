/*
 * Binds products into grid cells that show the product picture, brand logo and name, view and like
 * counts, and a liked icon. Layout limits are fixed once, when a cell is inflated, while pictures,
 * texts and the icon are rebound on every call. Images load through App.imageLoader with
 * DisplayImageOptions built per call, which show a default drawable while loading and on failure.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.dto.ProductDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilNotNull;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Random;

public class AdapterNewProduct extends AdapterBaseL<ProductDTO>{
	public AdapterNewProduct(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.show_item, null);
			holder.face = (ImageView)convertView.findViewById(R.id.show_item_user_faceimg);
			holder.face.setMaxWidth(UtilDimen.dp2px(35));//最大不超过35dp;
			holder.face.setMaxHeight(UtilDimen.dp2px(35));//最大不超过35dp;
			holder.img = (ScaleImageView)convertView.findViewById(R.id.show_item_img);
			// The picture is capped at half the screen width and given a 1 by 1 image size; both
			// are fixed when the cell is created and not changed on rebind.
			holder.img.setMaxWidth(App.screenWidth/2);
			holder.img.setImageWidth(1);
			holder.img.setImageHeight(1);
			holder.nickName = (TextView)convertView.findViewById(R.id.show_item_nickname);
			holder.likeCount =(TextView)convertView.findViewById(R.id.show_item_like_count);
			holder.commentCount = (TextView)convertView.findViewById(R.id.show_item_comment_count);
			convertView.setTag(holder);
			// This is assigned after setTag, which still works because the tag holds the same
			// Holder object.
			holder.collect = (ImageView)convertView.findViewById(R.id.show_item_like_icon);
		}
		holder = (Holder)convertView.getTag();
		ProductDTO product = getmData().get(position);
		String defaultPicture = product.getDefaultPicture();
		String logoPath = product.getBrandLogo();
		// When defaultPicture is null, no new picture is requested, so a recycled cell keeps the
		// image it last showed.
		if(defaultPicture != null){
			DisplayImageOptions diopts = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_product_150)//加载图片时显示
					.cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageOnFail(R.drawable.default_product_150)
					.build();
			// The requested width is half of (screen width minus 10) plus a random 1 to 10. For
			// example, screenWidth 1080 gives 535, which becomes 536 to 545.
			int width = (App.screenWidth - 10)/2;
			width += new Random().nextInt(10)+1;
			String picPath = UtilUrl.getFullImageUrlWithWidth2(defaultPicture,width);
			App.imageLoader.displayImage(picPath, holder.img, diopts);
		}
		if(logoPath != null){
			DisplayImageOptions diopts = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_logo)//加载图片时显示
					.cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)		
					.showImageOnFail(R.drawable.default_logo)
					.build();
			// The logo is requested at width 35, the same number of dp the face view is capped to.
			App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(logoPath,35), holder.face, diopts);
		}else{
			App.imageLoader.displayImage("drawable://2130837705",holder.face);
		}
		holder.nickName.setText(UtilNotNull.notNull(product.getBrandName()));// 品牌名称
		// getApiExtraInfo is dereferenced here and twice below without a check, so each product
		// must carry extra info.
		holder.commentCount.setText(""+product.getApiExtraInfo().getViewCount()); // 被浏览次数
		holder.likeCount.setText(""+product.getApiExtraInfo().getLikeCount()); // 被收藏次数
		// The liked flag chooses between two fixed drawable URIs, and it is applied on every bind
		// so recycled cells show the right state.
		if(product.getApiExtraInfo().isLiked()){
			App.imageLoader.displayImage("drawable://2130837693", holder.collect);
		}else{
			App.imageLoader.displayImage("drawable://2130837966", holder.collect);
		}
		return convertView;
	}
	
	class Holder{
		ImageView face;
		ScaleImageView img;
		TextView nickName;
		TextView likeCount;
		TextView commentCount;
		ImageView collect;
	}
	
}
