/*
 * Shows browsing footprints grouped by visit date. Each row prints a FootprintDTO's visit time as
 * yyyy-MM-dd and fills a nested GridView with that record's products through a new
 * AdapterTraceItem. The row's TextView and GridView are reused through a Holder tag, but the inner
 * adapter is rebuilt on every bind.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mm.dto.FootprintDTO;
import com.mm.dto.ProductDTO;
import com.mm.social.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterTrace extends AdapterBase<FootprintDTO> {

	private Context context;
	public AdapterTrace(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public Object getItem(int position) {
		return this.getmData().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hd = null;
		if(convertView == null){
			hd =new Holder();
			convertView = View.inflate(mContext, R.layout.footprint_item, null);
			hd.tx = (TextView) convertView.findViewById(R.id.date_item_text);
			hd.gv = (GridView) convertView.findViewById(R.id.footprint_gridview);
			convertView.setTag(hd);
		}
		hd =(Holder) convertView.getTag();
		// The yyyy-MM-dd pattern drops the time of day, so visits on the same day print the same;
		// the formatter uses the device's default time zone.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		hd.tx.setText(fmt.format(this.getmData().get(position).getVisitTime()));
		AdapterTraceItem adapterTraceItem = new AdapterTraceItem(context);
		// The cast needs getProducts to return an ArrayList at runtime; any other List type throws
		// ClassCastException.
		ArrayList<ProductDTO> products = (ArrayList<ProductDTO>) this.getmData().get(position).getProducts();
		Log.i("AdapterTrace", "AdapterTrace.products ===> "+products);
		adapterTraceItem.setmData(products);
		// A new adapter on each bind keeps a recycled row from showing the previous record's
		// products.
		hd.gv.setAdapter(adapterTraceItem);
		
		return convertView;
	}
	
	class Holder{
		TextView tx;
		GridView gv;
	}
}
