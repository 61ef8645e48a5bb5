/*
 * Searches for customers whose nickname matches the keyword passed in the launching intent and
 * lists them with pull refresh and load more. Only one SearchCustomerTask is kept in task, and
 * refresh and load-more each cancel the running one before starting their own. lastCustId is the
 * paging cursor: it is null for the first page, reset by refresh, and moved to the last listed
 * customer after each page. The task reads keyword and lastCustId when it runs in the background.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.ui.adapter.AdapterSearchCustomer;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

public class PageSearchCustomer extends PageBase {
	private XListView customerList;
	private AdapterSearchCustomer adapterCustomer;
	/**
	 * Handed to the adapter in findView; the task callbacks edit it and then notify the adapter.
	 */
	private LinkedList<CustomerDTO> custList = new LinkedList<CustomerDTO>();
	// 记录每次加载的最后一位用户，便于下次加载查询数据
	// 为null表示第一次查询数据
	private Long lastCustId = null;

	private String keyword;
	private SearchCustomerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_customer_page);
		init();
		Intent intent = getIntent();
		keyword = intent.getStringExtra("keyword");
	}

	public void init() {
		findView();
		setTitle();
	}

	public void findView() {
		customerList = (XListView) findViewById(R.id.customer_lv);
		adapterCustomer = new AdapterSearchCustomer(this);
		adapterCustomer.setmData(custList);
		customerList.setAdapter(adapterCustomer);
		customerList.setPullLoadEnable(true);
		customerList.setXListViewListener(xListListener);
	}

	private void setTitle() {
		titleReset();
		titleSetText("搜索到的人");
		titleSetLeftBackButton();
	}

	private XListView.IXListViewListener xListListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Cancelling keeps an older search's results from landing after this one, since a
			// cancelled AsyncTask does not run onPostExecute.
			cancelTask(task);
			lastCustId = null;
			customerList.stopLoadMore();
			task = new SearchCustomerTask() {
				@Override
				protected void onPostExecute(RestResult result) {
					if (result != null && result.isSuccess()) {
						List<CustomerDTO> list = (List<CustomerDTO>) result.getResult("customerDtos");
						// A success without a customerDtos list keeps the old rows; a failure
						// keeps them too and shows a toast.
						if (list != null) {
							custList.clear();
							custList.addAll(list);
							if (!custList.isEmpty()) {
								lastCustId = custList.getLast().getCustomerId();
							}
							adapterCustomer.notifyDataSetChanged();
						}
					} else {
						UtilDialog.showToast("不好意思 ，没有搜索到用户");
						UtilLog.w("PageSearchCustomer", "没有查询到用户");
					}
					customerList.stopRefresh();
					customerList.stopLoadMore();
				}
			};
			registerTask(task).execute();
		}

		@Override
		public void onLoadMore() {
			// With no cursor yet and a search still running, the first page is still on its way,
			// so this pull is dropped instead of cancelling that search.
			if (lastCustId == null && task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
				customerList.stopLoadMore();
				return;
			}
			cancelTask(task);
			customerList.stopRefresh();
			task = new SearchCustomerTask() {
				@Override
				protected void onPostExecute(RestResult result) {
					if (result != null && result.isSuccess()) {
						List<CustomerDTO> list = (List<CustomerDTO>) result.getResult("customerDtos");
						if (list != null) {
							custList.addAll(list);
							if (!adapterCustomer.getmData().isEmpty()) {
								lastCustId = adapterCustomer.getmData().getLast().getCustomerId();
							}
							adapterCustomer.notifyDataSetChanged();
						}
					} else {
						UtilLog.w("PageSearchCustomer", "没有查询到用户");
					}
					customerList.stopRefresh();
					customerList.stopLoadMore();
				}
			};
			registerTask(task).execute();
		}
	};

	class SearchCustomerTask extends AsyncTask<Object, Integer, RestResult> {
		@Override
		protected RestResult doInBackground(Object... params) {
			RestResult result = null;
			try {
				result = UtilRMI.getFashionAPI().selectCustomerByNickname(keyword, lastCustId);
			} catch (Exception e) {
				UtilLog.w("PageSearchCustomer", "查询用户时异常", e);
				e.printStackTrace();
			}
			return result;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the page comes to the front, the list is put into header refreshing.
		customerList.setHeaderRefreshing();
	}

	void cancelTask(SearchCustomerTask task) {
		// A finished task is left alone; cancel(true) may also interrupt the background call.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
			task = null;
		}
	}
}
