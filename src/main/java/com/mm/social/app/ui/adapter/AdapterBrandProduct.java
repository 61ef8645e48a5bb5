/*
 * Binds products to rows showing a picture with like and comment counts. Each ScaleImageView is
 * given the width and height read from the picture URL's query before the image is loaded.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.api.APIExtraInfo;
import com.mm.dto.ProductDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.ScaleImageView;

/**
 * 品牌详情中的 商品 合计浏览<br>
 * imageview和文字
 *
 */
public class AdapterBrandProduct extends  AdapterBaseL<ProductDTO>{

	public AdapterBrandProduct(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = handleView(position, convertView, parent);
		Holder holder = (Holder) view.getTag();
		ProductDTO product = getmData().get(position);
		
		String path = product.getDefaultPicture();
		// With no picture the row is cleared to no image and a 1 by 1 size.
		if(path!=null){
			// 图片尺寸取自地址参数，如 ?w=..&h=..
			String[] pathTemp = path.split("\\?");
			// Example: a.jpg?w=300&h=400 splits into a.jpg and w=300&h=400, then into w=300 and
			// h=400, giving width 300 and height 400. The first two parameters are taken in that
			// order whatever their names.
			if(pathTemp.length==2){
				String[] wh = pathTemp[1].split("&");
				
				// Sizes are set only when the query has at least two key=value pairs; otherwise
				// the view keeps the size it had before.
				if(wh.length>=2 && wh[0].split("=").length>1 && wh[1].split("=").length>1){
					int width = Integer.parseInt(wh[0].split("=")[1]);
					int height = Integer.parseInt(wh[1].split("=")[1]);
					
					
					holder.img.setImageWidth(width);
					holder.img.setImageHeight(height);
				}
			}
			
			// The image is requested for half the screen width.
			App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(path,App.screenWidth/2), holder.img);
		}else{
			App.imageLoader.displayImage(null, holder.img);
			holder.img.setImageWidth(1);
			holder.img.setImageHeight(1);
		}
		APIExtraInfo info = product.getApiExtraInfo();
		//喜欢数+评论数
		holder.likeCount.setText( "" + info.getLikeCount());
		holder.commentCount.setText(""+info.getCommentCount());
		
		return view;
	}

	View handleView(int position, View convertView, ViewGroup parent) {

		if (convertView == null || !(convertView.getTag() instanceof Holder)) {
			//ViewHolder
			Holder holder = new Holder();
			convertView = View.inflate(mContext, R.layout.brand_branddetail_item, null);
			holder.img = (ScaleImageView) convertView.findViewById(R.id.img);
			
			// A new row starts at 1 by 1, the same size used for products without a picture.
			holder.img.setImageWidth(1);
			holder.img.setImageHeight(1);
			holder.likeCount = (TextView) convertView.findViewById(R.id.likecount);
			holder.commentCount = (TextView) convertView.findViewById(R.id.commentcount);
			convertView.setTag(holder);
		}
		return convertView;
	}
	
	class Holder{
		ScaleImageView img;
		TextView likeCount;
		TextView commentCount;
	}
}
