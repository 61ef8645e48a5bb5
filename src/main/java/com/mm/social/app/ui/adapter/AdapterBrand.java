/*
 * Shows brands in an expandable list. Each BeanBrandGroup is a group row showing its name, and
 * each BrandDTO in that group's list is a child row with a logo, a name and a shortened
 * description. The group list is supplied through setGroups and read directly by every count, item
 * and view method, so all of them work on the same list. Rows are recycled through holder objects
 * stored as the view tag.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.dto.BrandDTO;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanBrandGroup;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilNotNull;
import com.mm.social.app.util.UtilUrl;
import com.mm.utils.SimpleStringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

@Deprecated
public class AdapterBrand extends BaseExpandableListAdapter {
	Context mContext;
	ArrayList<BeanBrandGroup> groups;

	public AdapterBrand(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the group's list directly, so a group whose list is null cannot be counted.
		return groups.get(groupPosition).list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are brand ids, while group ids are plain positions; because hasStableIds
		// returns false, the list does not rely on either id staying the same when the data
		// changes.
		return groups.get(groupPosition).list.get(childPosition).getBrandid();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = View.inflate(mContext,
					R.layout.brand_brand_group_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.first_word);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both paths, so a freshly inflated view and a
		// recycled one are bound the same way.
		holder = (GroupHolder) convertView.getTag();
		BeanBrandGroup beanBrandGroup = groups.get(groupPosition);
		holder.text.setText(beanBrandGroup.name);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = View.inflate(mContext,
					R.layout.brand_brand_child_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.brand_logo);
			holder.name = (TextView) convertView.findViewById(R.id.brand_name);
			holder.desc = (TextView) convertView.findViewById(R.id.brand_desc);
			convertView.setTag(holder);
		}
		holder = (ChildHolder) convertView.getTag();
		BrandDTO brand = groups.get(groupPosition).list.get(childPosition);
		holder.name.setText(UtilNotNull.notNull(brand.getBrandname()));
		// The description is cut with substrChinese at 30 before it is shown, and notNull guards
		// both texts against null values from the DTO.
		holder.desc.setText(UtilNotNull.notNull(SimpleStringUtils
				.substrChinese(brand.getIdea(), 30)));
		String logoPath = brand.getLogo();
		// Logos are cached in memory and on disk and scaled exactly; default_logo shows while
		// loading and again if loading fails.
		DisplayImageOptions diopts = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_logo)
		.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnFail(R.drawable.default_logo)
		.build();
		// The logo path goes to UtilUrl together with the pixel size of the
		// brand_brandlist_item_logo_width dimension.
		App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(
				logoPath, mContext.getResources().getDimensionPixelSize(
						R.dimen.brand_brandlist_item_logo_width)),
				holder.logo,diopts);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public ArrayList<BeanBrandGroup> getGroups() {
		return groups;
	}

	/**
	 * Only stores the reference; the list shows the new groups the next time it queries the
	 * adapter, for example after notifyDataSetChanged.
	 */
	public void setGroups(ArrayList<BeanBrandGroup> groups) {
		this.groups = groups;
	}

	/**
	 * 品牌分组名称
	 * 
	 */
	class GroupHolder {
		TextView text;
	}

	/**
	 * 品牌名称和介绍<br/>
	 * logo,name,desc name和idear
	 * 
	 */
	class ChildHolder {
		ImageView logo;
		TextView name;
		TextView desc;
	}
}
