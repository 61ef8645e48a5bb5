/*
 * Fragment that shows one clothing item: its image, first- and second-level category names,
 * description, and one row per tag. The item must be set with setCloth or resetContent before
 * displayContent runs. resetContent swaps the item and redraws in place, removing the tag rows
 * left by the previous item. The image comes from the network URL when netPic is not blank,
 * otherwise from localPic.
 */
package com.mm.social.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilNotNull;
import com.mm.social.app.util.UtilUrl;

public class FPageWardrobeClothImage extends FPageBase {

	private ImageView clothImg;
	
	private TextView type1_text;
	private TextView type2_text;
	private LinearLayout info;
	private TextView desc_text;
	
	private BeanClothes cloth;
	
	/**
	 * Key for passing a cloth in arguments; handleInput here does not read it.
	 */
	public static final String KEY_CLOTH = "key_cloth";
	
	@Override
	protected int getLayoutResource() {
		return R.layout.wardrobe_clothimage_fpage;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void findView(View root) {
		
		clothImg = (ImageView) root.findViewById(R.id.cloth_img);
		type1_text = (TextView) root.findViewById(R.id.type1);
		type2_text = (TextView) root.findViewById(R.id.type2);
		desc_text = (TextView) root.findViewById(R.id.desc);
		info = (LinearLayout) root.findViewById(R.id.clothes_info);
		
	}

	@Override
	protected void displayContent() {
		
		// A blank netPic, such as "  ", falls back to the local picture.
		if(cloth.netPic != null && cloth.netPic.trim().length() > 0){
			App.imageLoader.displayImage(UtilUrl.getFullImageUrl(cloth.netPic), clothImg);
		}else{
			App.imageLoader.displayImage(cloth.localPic, clothImg);
		}
		
		type1_text.setText(new StringBuffer().append("类别:").append(cloth.type1Name).toString());
		type2_text.setText(new StringBuffer().append("子类别:").append(cloth.type2Name).toString());
		desc_text.setText(new StringBuffer().append("描述:").append(cloth.desc).toString());
		
		// the first three children are the fixed info rows; the rest are tags of the previous cloth
		if(info.getChildCount() > 3){
			// For example, 5 children leaves 2 tag rows, which are removed starting at index 3.
			info.removeViews(3, info.getChildCount() - 3);
		}
		if(!UtilNotNull.isEmpty(cloth.tags)){
			for(String s : cloth.tags){
				TextView tv = (TextView) View.inflate(getActivity().getApplicationContext(), R.layout.wardrobe_clothimage_tag_item, null);
				tv.setText(s);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Gives each tag row a top margin of 4dp.
				lp.topMargin = UtilDimen.dp2px(4);
				info.addView(tv, lp);
			}
		}
	}

	@Override
	protected void handleInput(Bundle arguments) {
		
	}
	
	/**
	 * Needs findView to have run, because displayContent writes into the views it finds.
	 */
	public void resetContent(BeanClothes clothes){
		this.cloth = clothes;
		displayContent();
	}

	public BeanClothes getCloth() {
		return cloth;
	}

	public void setCloth(BeanClothes cloth) {
		this.cloth = cloth;
	}	
}
