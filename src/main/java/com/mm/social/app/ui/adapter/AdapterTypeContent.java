/*
 * Shows one clothing picture per BeanClothes, loading from the network when netPic is set and from
 * the local picture otherwise. Two sets of DisplayImageOptions are built once in the constructor,
 * and the local branch passes loaclOption to App.imageLoader.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AdapterTypeContent extends AdapterBase<BeanClothes> {
	DisplayImageOptions loaclOption;
	DisplayImageOptions netOption;
	public AdapterTypeContent(Context context) {
		super(context);
		// The options are built before any row is bound, because the local branch of getView
		// passes loaclOption.
		createDisplayOption();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.wardrobe_typecontent_item, null);
			Holder holder = new Holder();
			holder.clothesImg = (ImageView) convertView
					.findViewById(R.id.clothes_img);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		BeanClothes clothes = getmData().get(position);
		// netPic wins whenever it is not null. An empty netPic still takes the network branch, and
		// localPic is used only when netPic is null.
		if(clothes.netPic != null){			
			App.imageLoader.displayImage(UtilUrl.getFullImageUrl(clothes.netPic), holder.clothesImg);
		}else{
			// localPic is handed to the loader as its image URI and is decoded with loaclOption.
			App.imageLoader.displayImage(clothes.localPic, holder.clothesImg,loaclOption);

		}
		return convertView;
	}

	class Holder {
		ImageView clothesImg;
	}
	
	
     /**
      * Both option sets cache in memory, scale down by an integer sample factor and honour EXIF
      * orientation. The network set also caches on disk, while the local set leaves that out.
      */
     private  void createDisplayOption(){
	  
	  
	  loaclOption=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true)
		.build();	
	
	
	
	    netOption=new DisplayImageOptions.Builder()
	 .cacheInMemory(true)
	 .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	 .cacheOnDisc(true)
	 .considerExifParams(true)
	 .build();
	
	

	
	
}

}
