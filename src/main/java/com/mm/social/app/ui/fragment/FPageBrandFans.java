/*
 * Sets up the brand fans list with two fixed headers: a banner with logo, name and follow button,
 * and a bar of four radio buttons. When input arrives, handleInput runs LoadFansTask, which builds
 * fourteen empty CustomerDTO entries in the background. On the main thread, onPostExecute turns
 * off paging and sets the list's current header-wrapped adapter back on the list.
 */
package com.mm.social.app.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_HeaderViewListAdapter;
import com.mm.dto.CustomerDTO;
import com.mm.social.app.R;
import com.mm.social.app.ui.adapter.AdapterBrandFans;

import java.util.ArrayList;

import me.maxwin.view.XListView;

public class FPageBrandFans extends FPageBase {

	XListView mXListView;

	ImageView logo;
	TextView brandName;
	Button btnFocus;
	
	RadioGroup navigate;
	RadioButton radioFans;
	RadioButton radioDesc;
	RadioButton radioDiscuss;
	RadioButton radioProduct;
	
	@Override
	protected int getLayoutResource() {
		
		return R.layout.brand_fans_fpage;
	}

	@Override
	protected void displayContent() {
		super.displayContent();
		
	}

	@Override
	protected void handleInput(Bundle arguments) {
		super.handleInput(arguments);
		new LoadFansTask().execute();
	}

	@Override
	protected void recover(Bundle arguments) {
		super.recover(arguments);

	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void findView(View root) {
		super.findView(root);
		mXListView = (XListView) root.findViewById(R.id.list);
		initHeaders();
		// onPostExecute casts getAdapter() to PLA_HeaderViewListAdapter, which relies on the
		// headers being added before this call.
		mXListView.setAdapter(null);
	}

	private void initHeaders(){
		View header1 = View.inflate(getActivity().getApplicationContext(),
				R.layout.brand_branddetail_banner, null);
		View header2=  View.inflate(getActivity().getApplicationContext(),
				R.layout.brand_branddetail_navigate, null);

		logo=(ImageView) header1.findViewById(R.id.brand_logo);
		brandName=(TextView) header1.findViewById(R.id.brand_name);
		btnFocus=(Button) header1.findViewById(R.id.addFocus);
		
		navigate=(RadioGroup) header2.findViewById(R.id.brand_navigate);
		radioFans=(RadioButton) header2.findViewById(R.id.fans);
		radioDesc=(RadioButton) header2.findViewById(R.id.desc);
		radioDiscuss=(RadioButton) header2.findViewById(R.id.discuss);
		radioProduct=(RadioButton) header2.findViewById(R.id.product);
		
		
		// Both headers fill the list's width and take their heights from dimension resources.
		PLA_AbsListView.LayoutParams lp1=new PLA_AbsListView.LayoutParams(PLA_AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.brand_branddetail_branner_height));
		PLA_AbsListView.LayoutParams lp2=new PLA_AbsListView.LayoutParams(PLA_AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.brand_branddetail_navigate_height));
		
		header1.setLayoutParams(lp1);
		header2.setLayoutParams(lp2);
		// Both headers are not selectable and sit above every data row, so list positions of data
		// rows start at two.
		mXListView.addHeaderView(header1, null, false);
		mXListView.addHeaderView(header2, null, false);
		
	}
	class LoadFansTask extends AsyncTask<Object, Integer, ArrayList<CustomerDTO>>{

		@Override
		protected ArrayList<CustomerDTO> doInBackground(Object... params) {
			ArrayList<CustomerDTO> customers = new ArrayList<CustomerDTO>();
			for (int i = 0; i < 14; i++) {
				customers.add(new CustomerDTO());
			}
			return customers;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<CustomerDTO> result) {
			super.onPostExecute(result);
			mXListView.setPullLoadEnable(false);
			PLA_HeaderViewListAdapter adapter = (PLA_HeaderViewListAdapter)mXListView.getAdapter();
			// The wrapped adapter is null here while only the null set in findView is in place,
			// hence the check.
			BaseAdapter ba=(BaseAdapter) adapter.getWrappedAdapter();
			if (ba!=null) {
				ba.notifyDataSetInvalidated();
			}
			new AdapterBrandFans(getActivity().getApplicationContext());
			mXListView.setAdapter(adapter);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
}
