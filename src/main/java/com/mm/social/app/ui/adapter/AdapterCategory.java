/*
 * Supplies the radio buttons of a NoCacheRadioGridView from a list of BeanCategory, labels each
 * with its category name, and lets callers select a category by id or by name. Selection uses the
 * inherited radios list and toCheck index. A button that already exists is checked directly;
 * otherwise the index is stored in toCheck and a data-set change is notified.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanCategory;
import com.mm.social.app.util.UtilNotNull;
import com.mm.social.app.view.NoCacheRadioGridView;

public class AdapterCategory extends NoCacheRadioGridView.RadioAdapter<BeanCategory>{
	
	public AdapterCategory(Context context) {
		super(context);
	}
	
	@Override
	public RadioButton obtainRadioButton() {
		RadioButton btn = (RadioButton)View.inflate(mContext, R.layout.radio_item, null);
		return btn;
	}

	@Override
	public void setContent(int position, RadioButton radioButton) {
		String category_name = getDatas().get(position).getCategoryName();
		radioButton.setText(category_name);
	}
	
	/**
	 * 通过类别id 使其改变状态
	 * @param categoryId
	 */
	public void checkWithCategoryId(long categoryId){
		// All entries are scanned without stopping, so every entry with a matching id is acted on.
		for(int i = 0; i < getDatas().size(); i ++){
			if(categoryId == getDatas().get(i).getCategoryId()){
				RadioButton button = radios.get(i);
				if(button == null){
					toCheck = i;
					notifyDataSetChanged();
				}else
					button.setChecked(true);
			}
		}
	}

	/**
	 * 通过类别名称 使其改变状态,名称为空则不判断
	 * @param categoryName
	 */
	public boolean checkWithCategoryName(String categoryName){
		if(UtilNotNull.isNotNull(categoryName)){
			for(int i = 0; i < getDatas().size(); i ++){
				if(categoryName.equals(getDatas().get(i).getCategoryName())){
					RadioButton button = radios.get(i);
					if(button == null){
						toCheck = i;
						notifyDataSetChanged();
					}else
						button.setChecked(true);
					// Stops at the first name match and returns true; no match, or a name that
					// isNotNull rejects, gives false.
					return true;
				}
			}
		}
		return false;
	}
}
