/*
 * Shows the name of each BeanClothesType1 in a wardrobe_add_type_item row, and a recycled row
 * keeps its TextView in a Holder stored as the view's tag.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanClothesType1;

public class AdapterWardrobeAddType1 extends AdapterBase<BeanClothesType1> {

	public AdapterWardrobeAddType1(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.wardrobe_add_type_item, null);
			holder.typeName = (TextView) convertView
					.findViewById(R.id.type_name);
			convertView.setTag(holder);
		}
		// The text is set on every call, so a reused row always shows the item at this position.
		Holder holder = (Holder) convertView.getTag();
		BeanClothesType1 type = getmData().get(position);
		// Only the name field is shown, and nothing else in the bean is read.
		holder.typeName.setText(type.name);
		return convertView;
	}

	class Holder {
		TextView typeName;
	}

}
