/*
 * Shows a brand list in which header rows and brand rows share one data list. An entry whose brand
 * id is -1 is drawn as a group title, and any other entry as a brand row with logo, name and
 * shortened idea text. getItemViewType picks the kind for each position, and getViewTypeCount
 * tells the list there are two kinds, so a recycled view comes back with a matching holder.
 * getView then inflates and binds according to that kind.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.dto.BrandDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilNotNull;
import com.mm.social.app.util.UtilUrl;
import com.mm.utils.SimpleStringUtils;

public class AdapterBrandv2 extends AdapterBase<BrandDTO>{
	/**
	 * These values are also the view-type ids handed to the list, so they must stay within 0 to
	 * getViewTypeCount()-1.
	 */
	static final int TYPE_TITLE = 0;
	static final int TYPE_ITEM = 1;
	
	public AdapterBrandv2(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_TITLE:
				TitleHolder titleHolder = new TitleHolder();
				convertView = View.inflate(mContext, R.layout.brand_brand_group_item, null);
				titleHolder.text = (TextView)convertView.findViewById(R.id.first_word);
				convertView.setTag(titleHolder);
				break;
			case TYPE_ITEM:
				ItemHolder itemHolder = new ItemHolder();
				convertView = View.inflate(mContext, R.layout.brand_brand_child_item, null);
				itemHolder.logo = (ImageView)convertView.findViewById(R.id.brand_logo);
				itemHolder.name = (TextView)convertView.findViewById(R.id.brand_name);
				itemHolder.desc = (TextView)convertView.findViewById(R.id.brand_desc);
				convertView.setTag(itemHolder);
				break;
			default:
				break;
			}
		}
		
		// The holder casts below rely on the list only passing back a convertView of the same view
		// type, which the two-type count provides.
		BrandDTO brand = getmData().get(position);
		switch (type) {
		case TYPE_TITLE:
			TitleHolder titleHolder = (TitleHolder)convertView.getTag();
			titleHolder.text.setText(brand.getBrandname());
			break;
		case TYPE_ITEM:
			ItemHolder itemHolder = (ItemHolder)convertView.getTag();
			itemHolder.name.setText(UtilNotNull.notNull(brand.getBrandname()));
			itemHolder.desc.setText(UtilNotNull.notNull(SimpleStringUtils.substrChinese(brand.getIdea(), 30)));
			String logoPath = brand.getLogo();
			// The logo is requested at the pixel width of the brand_brandlist_item_logo_width
			// dimension, so changing that dimension also changes the requested image size.
			App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(logoPath,mContext.getResources().getDimensionPixelSize(R.dimen.brand_brandlist_item_logo_width)), itemHolder.logo);
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		BrandDTO brand = getmData().get(position);
        // -1 marks a title entry: an entry with id -1 and name "A" becomes the heading "A", while
        // an entry with id 42 becomes a brand row.
        return brand.getBrandid()==-1 ? TYPE_TITLE : TYPE_ITEM;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Title Item
	 */
	class TitleHolder{
		TextView text;
	}
	
	/**
	 * Brand Item
	 */
	class ItemHolder{
		ImageView logo;
		TextView name;
		TextView desc;
	}
	

}
