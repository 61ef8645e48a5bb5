/*
 * Demonstrates pull-to-refresh on a multi-column list backed by an in-memory list of strings. The
 * list starts in pull-from-start mode and is refreshed automatically whenever the window gains
 * focus. A pull-down resets the data to seven items and finishes after a delay handled by a
 * Handler message. After the first pull-down the mode widens to BOTH, enabling pull-up, which
 * appends seven more items and finishes at once.
 */
package com.mm.social.app.test.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.MultiColumnListView4Pull2Refresh;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMultiColumnView;
import com.mm.social.app.R;
import com.mm.social.app.ui.adapter.AdapterBase;

import java.util.ArrayList;

public class TestMultiColumnRefresh extends Activity {

	PullToRefreshMultiColumnView list;
	/**
	 * Both the adapter and the data list are created at field initialization; onCreate hands the
	 * list to the adapter.
	 */
	TestAdapter adapter=new TestAdapter(this);
	ArrayList<String> data=new ArrayList<String>();
	
	/**
	 * Message 1 carries the refresh view in obj and ends that view's refresh indicator. It is
	 * posted with a delay from onPullDownToRefresh.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				PullToRefreshBase<MultiColumnListView4Pull2Refresh> refreshView=(PullToRefreshBase<MultiColumnListView4Pull2Refresh>)msg.obj;
				refreshView.onRefreshComplete();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.test_refresh);
		list=(PullToRefreshMultiColumnView)findViewById(R.id.list);
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 刷新监听
		list.setOnRefreshListener(onRefreshListener2);
		
		for (int i = 0; i < 7; i++) {
			data.add("" + i);
		}
		adapter.setmData(data);
		list.getRefreshableView().setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//设置刷新
		if(hasFocus){
			// Starts a refresh each time focus is gained, not only the first time, so returning to
			// the screen resets the data to seven items.
			list.setRefreshing();
		}
	};
	
	PullToRefreshBase.OnRefreshListener2<MultiColumnListView4Pull2Refresh> onRefreshListener2=new PullToRefreshBase.OnRefreshListener2<MultiColumnListView4Pull2Refresh>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<MultiColumnListView4Pull2Refresh> refreshView) {
			// Clearing first keeps a pull-down from growing the list: the size always returns to
			// seven.
			data.clear();
			for (int i = 0; i < 7; i++) {
				data.add("" + i);
			}
			adapter.notifyDataSetChanged();
			// Completion is delayed 3000 ms through the handler, so the spinner stays visible
			// while the data is already updated.
			handler.sendMessageDelayed(Message.obtain(handler, 1, refreshView), 3000);
			// Pull-up stays disabled until the first pull-down, then the mode stays at BOTH.
			if(refreshView.getMode()==PullToRefreshBase.Mode.PULL_FROM_START){
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<MultiColumnListView4Pull2Refresh> refreshView) {
			// Each pull-up adds seven items without clearing. For example, 7 items become 14, then
			// 21.
			for (int i = 0; i < 7; i++) {
				data.add("" + i);
			}
			adapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
		}
	};
	
	class TestAdapter extends AdapterBase<String>{
		
		public TestAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so a new row is inflated on every call.
			convertView=View.inflate(mContext, R.layout.show_item, null);
			ImageView img=(ImageView)convertView.findViewById(R.id.show_item_img);
			// The image is chosen at random on each call, so a row can show a different picture
			// each time it is rebound.
			if(Math.random()>0.5){
				img.setImageResource(R.drawable.t03);
			}else{
				img.setImageResource(R.drawable.default_product);
			}
			return convertView;
		}
		
	}
}
