/*
 * Binds each BrandDTO in the adapter's list to a one-line tag row that shows the brand name, and
 * reuses rows through a Holder stored as the view's tag.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.dto.BrandDTO;
import com.mm.social.app.R;

public class AdapterBrandTag extends AdapterBase<BrandDTO>{
	public AdapterBrandTag(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and has its text view looked up; a recycled row already
		// carries its Holder, so only the name text is reset.
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.show_tag_brand_item, null);
			holder.tagName = (TextView)convertView.findViewById(R.id.tag_name);
			convertView.setTag(holder);
		}
		holder = (Holder)convertView.getTag();
		BrandDTO brand = getmData().get(position);
		holder.tagName.setText(brand.getBrandname());
		return convertView;
	}
	
	class Holder{
		TextView tagName;
	}
}
