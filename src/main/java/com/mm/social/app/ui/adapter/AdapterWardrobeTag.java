/*
 * Renders each BeanTagCategory as its name above a grid of radio buttons, one per value, and
 * records the user's choice in selectedTags keyed by category name. The check shown on each bind
 * comes from an earlier choice for that category, then from the initData tag with matching trimmed
 * name and value, and otherwise the first value. selectedTags outlives row recycling, so a choice
 * is still shown after scrolling, and getSelectedTags turns it into name:value strings.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanTagCategory;
import com.mm.social.app.bean.BeanTagValue;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageWardrobeAdd;
import com.mm.social.app.view.GridRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterWardrobeTag extends AdapterBase<BeanTagCategory> {
	/**
	 * The map holds one value per category name, and a later choice replaces an earlier one.
	 */
	HashMap<String,String> selectedTags = new HashMap<String,String>();
	/**
	 * initData may be null, and then a category with no earlier choice checks its first value.
	 */
	ArrayList<PageWardrobeAdd.Tag> initData;
	public AdapterWardrobeTag(Context context,ArrayList<PageWardrobeAdd.Tag> init) {
		super(context);		
		this.initData = init;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			Holder holder = new Holder();		
			convertView = View.inflate(mContext,R.layout.wardrobe_taglist_item, null);
			holder.radiogroup = (GridRadioGroup)convertView.findViewById(R.id.radiogroup);
			holder.name = (TextView)convertView.findViewById(R.id.tag_name);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		final BeanTagCategory category = getmData().get(position);			
		final ArrayList<BeanTagValue> values = category.values;
		// The buttons are rebuilt on each bind because a recycled row may have shown another
		// category with different values.
		holder.radiogroup.removeAllViews();
		// The button width is the screen minus two content margins, divided by the column count.
		// For example, (720 - 2*16) / 4 gives 172.
		int width = (App.screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.content_margin)*2) / holder.radiogroup.getColumnCount();
		for(int i=0;i<values.size();i++){
				  RadioButton radio = (RadioButton)View.inflate(mContext, R.layout.radio_item, null);
				  // Each button's id is its value index, so checkedId in the listener and the
				  // argument of check() are both indexes into values.
				  radio.setId(i);
				  radio.setText(category.values.get(i).name);				  					
				  GridLayout.LayoutParams params = new GridLayout.LayoutParams();
				  params.height = GridLayout.LayoutParams.WRAP_CONTENT;
				  params.width = width;
				  // Buttons fill the grid row by row. With 3 columns, index 4 goes to row 1,
				  // column 1.
				  params.columnSpec = GridLayout.spec(i%holder.radiogroup.getColumnCount());
				  params.rowSpec = GridLayout.spec(i/holder.radiogroup.getColumnCount());
				  holder.radiogroup.addView(radio, params);				
			}
		holder.radiogroup.setOnCheckedChangeListener(new GridRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(GridRadioGroup group, int checkedId) {
				// checkedId is used as the index into values, so the stored string is the name of
				// the checked button's value.
				selectedTags.put(category.name, category.values.get(checkedId).name);
			}
		});
		holder.name.setText(category.name);
		// A value already chosen for the category is checked again. Else, with no initial tags the
		// first value is checked, and otherwise the matching value is checked.
		if(selectedTags.containsKey(category.name)){
			// This searches for the index of the stored value name and checks index 0 if that name
			// is no longer among the values.
			int chosen = 0;
			while(chosen < values.size() && !selectedTags.get(category.name).equals(values.get(chosen).name)) chosen++;
			holder.radiogroup.check(chosen < values.size() ? chosen : 0);
		} else if(initData == null)
			holder.radiogroup.check(0);
		else 
			holder.radiogroup.check(getPosition(category,initData));
		return convertView;
	}
	/**
	 * Looks only at the first tag whose trimmed name equals the category's name, because of the
	 * break, and returns the index of the value whose trimmed name equals that tag's value. For
	 * example, tag color:red against values [blue, red] gives 1, and no match gives 0.
	 */
	private int getPosition(final BeanTagCategory c,ArrayList<PageWardrobeAdd.Tag> tags){
		for(PageWardrobeAdd.Tag t : tags){
			if(t.name.trim().equals(c.name.trim())){
				for(int i=0;i<c.values.size();i++){
					Log.i("tag:", t.name + "-" + t.value.trim() + ":" + c.name + "-" + c.values.get(i).name.trim());
						if(t.value.trim().equals(c.values.get(i).name.trim())){
							Log.i("selected", t.name.trim() + ":" + i);
							return i;
						}
				}
				break;
			}
		}			
		return 0;
	}
	/**
	 * Entries with a null key are skipped, and each other entry becomes key:value, for example
	 * color:red. The order follows the HashMap, not the order of the categories.
	 */
	public ArrayList<String> getSelectedTags(){
		ArrayList<String> tags = new ArrayList<String>();
		for(Map.Entry<String, String> entry : selectedTags.entrySet()){
			if(entry.getKey() != null){
				tags.add(new StringBuffer().append(entry.getKey()).append(":").append(entry.getValue()).toString());
			}
		}		
		return tags;
	}
	
	class Holder {
		GridRadioGroup radiogroup;
		TextView name;
	}

}
