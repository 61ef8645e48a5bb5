/*
 * Renders one brand description row from the first BrandDTO in the data, whatever position is
 * asked for. Below it sits a list of places built from goBrandInfos. Each getView call looks up
 * the name, description and address views again and rebuilds the address group from scratch, so
 * new goBrandInfos take effect on the next bind.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.dto.BrandDTO;
import com.mm.dto.GoGetInfoDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.Constants;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AdapterBrandDesc extends AdapterBase<BrandDTO> {
private TextView tvBrandName;//品牌名称
private TextView tvBrandDesc;//品牌描述
private LinearLayout addressGroup;
	public AdapterBrandDesc(Context context) {
		super(context);
	}

	List<GoGetInfoDTO> goBrandInfos;
	
	public List<GoGetInfoDTO> getGoBrandInfos() {
		return goBrandInfos;
	}

	public void setGoBrandInfos(List<GoGetInfoDTO> goBrandInfos) {
		this.goBrandInfos = goBrandInfos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = handleView(position, convertView, parent);
		Holder tag = (Holder) view.getTag();
		tvBrandName = (TextView)view.findViewById(R.id.tv_brand_name);
		tvBrandDesc = (TextView)view.findViewById(R.id.tv_brand_desc);
		addressGroup = (LinearLayout)view.findViewById(R.id.addressgroup);
		// With no brand data the name shows # and the description is left as it was; a blank idea
		// falls back to Constants.Default_Brand_Idea.
		if(mData!=null&&mData.size()>0){
			tvBrandName.setText(mData.get(0).getBrandname());
			tvBrandDesc.setText(StringUtils.isBlank(mData.get(0).getIdea())?Constants.Default_Brand_Idea:mData.get(0).getIdea());
		}else{
			tvBrandName.setText("#");
		}
		// A null list leaves the address group untouched, while an empty list clears it and shows
		// a single notice text.
		if(goBrandInfos!=null){
			addressGroup.removeAllViews();
			if(goBrandInfos.size()==0){
				TextView text = new TextView(mContext);
				text.setText("正在上线中，敬请期待");
				addressGroup.addView(text);
			}
			for (GoGetInfoDTO info : goBrandInfos) {
				View address = View.inflate(mContext,R.layout.brand_address_item,null);
				TextView text = (TextView)address.findViewById(R.id.text);
				StringBuilder sb = new StringBuilder();
				sb.append(info.getName());
				// Example: name Shop with phone 123 becomes Shop(123); with no phone only the name
				// is shown.
				if(info.getLinkphone()!=null){
					sb.append("(").append(info.getLinkphone()).append(")");
				}
				text.setText(sb.toString());
				// Only online shops get a click handler. It opens the address as a URI with
				// ACTION_VIEW, and FLAG_ACTIVITY_NEW_TASK lets the context start it even when that
				// context is not an Activity.
				if(info.isOnlineShop()){
					final String path = info.getAddress();
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(path != null ){
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction(Intent.ACTION_VIEW);
								Uri uri = Uri.parse(path);
								intent.setData(uri);
								mContext.startActivity(intent);
							}
						}
					});
				}
				
				addressGroup.addView(address);
			}
			
		}

		return view;
	}

	View handleView(int position, View convertView, ViewGroup parent) {

		if (convertView == null
				|| !(convertView.getTag() instanceof Holder)) {
			// ViewHolder
			Holder holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.brand_branddetail_desc_item, null);
			// The empty Holder only marks a view as inflated from this layout, so handleView can
			// reuse it.
			convertView.setTag(holder);
		}
		return convertView;
	}

	class Holder {
	}
}
