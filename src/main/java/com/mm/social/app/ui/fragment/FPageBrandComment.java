/*
 * Shows the brand comment page: a list with seven rows, each freshly inflated from the comment
 * item layout, inside a resizable layout that passes size changes to a listener set from outside.
 */
package com.mm.social.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mm.social.app.R;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.view.OnSizeChangedListener;
import com.mm.social.app.view.ResizeLinearLayout;

public class FPageBrandComment extends FPageBase{

	ListView listview;
	OnSizeChangedListener onSizeChangedListener;
	ResizeLinearLayout resizeLinearLayout;
	
	@Override
	protected int getLayoutResource() {
		return R.layout.brand_branddetail_comment_fpage;
	}

	@Override
	protected void findView(View root) {
		super.findView(root);
		resizeLinearLayout=(ResizeLinearLayout) root.findViewById(R.id.resizelayout);
		// Reads the listener field now, so setOnSizeChangedListener must be called before the view
		// is built for the layout to receive it.
		resizeLinearLayout.sizeChangedListener=onSizeChangedListener;
		listview=(ListView) root.findViewById(R.id.list);
		listview.setAdapter(new TestAdapter());
	}
	
    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	class TestAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UtilLog.i("getView", "position:"+position);
			// convertView is not reused, so each call inflates a new row.
			return View.inflate(getActivity().getApplicationContext(), R.layout.brand_branddetail_comment_item, null);
		}
		
	}
}
