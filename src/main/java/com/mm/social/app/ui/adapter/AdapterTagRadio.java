/*
 * Supplies radio buttons for NoCacheRadioGridView, one per BeanTagValue, each labelled with its
 * name. Two methods select an entry, one by id and one by name. If that entry's button already
 * exists they check it. If the button at that index has not been created yet, they store the index
 * in toCheck and request a redraw.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanTagValue;
import com.mm.social.app.util.UtilNotNull;
import com.mm.social.app.view.NoCacheRadioGridView;

public class AdapterTagRadio extends NoCacheRadioGridView.RadioAdapter<BeanTagValue> {

	public AdapterTagRadio(Context context) {
		super(context);
	}

	@Override
	public RadioButton obtainRadioButton() {
		RadioButton radioButton
         = (RadioButton) View
         .inflate(mContext, R.layout.radio_item, null);
		return radioButton;
	}

	@Override
	public void setContent(int position, RadioButton radioButton) {
		String name= this.getDatas().get(position).name;
		radioButton.setText(name);
	}
	
	
	/**
	 * Every entry with a matching id is handled, so duplicate ids each get checked. No match does
	 * nothing, and nothing is reported to the caller.
	 */
	public void checkWithCategoryId(int id){
		for (int i = 0; i <this.getDatas().size(); i++) {
			if(id==this.getDatas().get(i).id){
				RadioButton radioButton = radios.get(i);
				if (radioButton == null) {
					toCheck = i;
					notifyDataSetChanged();
				}else {
					radioButton.setChecked(true);
				}
			}
		}
	}
	

	/**
	 * Stops and returns true at the first name match. Returns false when UtilNotNull rejects the
	 * name or when no entry matches.
	 */
	public boolean checkWithCategoryName(String name){
		if(UtilNotNull.isNotNull(name)){
			for (int i = 0; i <this.getDatas().size(); i++) {
				if(name.equals(this.getDatas().get(i).name)){
					RadioButton radioButton = radios.get(i);
					if (radioButton == null) {
						toCheck = i;
						notifyDataSetChanged();
					}else {
						radioButton.setChecked(true);
					}
					return true;
				}
			} 
		}
		return false;
		

	}

}
