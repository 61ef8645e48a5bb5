/*
 * Shows the signed-in customer's browsing footprint as a pull-to-refresh list of visit-day groups,
 * newest first. On create it reads the products stored locally for the customer, groups them by
 * visit date and shows them; a server fetch starts only when nothing is stored locally. That first
 * fetch and every pull-to-refresh run GetTraceDataTask with lastUpdateTime, the visit time of the
 * newest group. The task stores the returned products locally and rebuilds the groups from the
 * local store, so the database is the list's source. groupProducts and lastUpdateTime are shared
 * between the initial load and every refresh.
 */
package com.mm.social.app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.dto.FootprintDTO;
import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.data.local.DaoProduct;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.adapter.AdapterTrace;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的足迹
 * 
 * 
 */
public class Footprint extends PageBase {

	private PullToRefreshListView pull_refresh_list;
	private BeanUser user;

	/**
	 * Only addRefreshDatas writes to this list; the adapter is fed from groupProducts.
	 */
	private ArrayList<FootprintDTO> traceList;
	private AdapterTrace adapterTrace;
	/**
	 * Visit time of the newest group, sent to the server as the refresh point; it stays null until
	 * a group exists, so the first fetch passes null.
	 */
	private Date lastUpdateTime = null;
	private GetTraceDataTask getTraceDataTask;
	private ArrayList<FootprintDTO> groupProducts;

	public Footprint() {
		traceList = new ArrayList<FootprintDTO>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.footprint_fpage);
		init();
		handleInput(savedInstanceState);
		displayContent();
		setListData();
	}

	public void init() {
		findView();
		setListener();
		setTitle();
		// Read once here; listLocalDatas and the task both use its customer id, so a signed-in
		// user is needed before setListData runs.
		user = LoginManager.user();
		adapterTrace = new AdapterTrace(getApplicationContext());
	}

	public void findView() {
		pull_refresh_list = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
	}

	public void setListener() {
		pull_refresh_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						getTraceDataTask = new GetTraceDataTask();
						getTraceDataTask
								.execute(new  Date[] { lastUpdateTime });
					}

				});

	}

	private void setTitle() {
		titleSetText(R.string.person_footprint);
		titleSetLeftBackButton();
	}

	public void handleInput(Bundle savedInstanceState) {
	}

	public void displayContent() {
	}

	private void setListData() {
		groupProducts = listLocalDatas();
		// An empty local store starts a server fetch instead of showing an empty list; in that
		// case only the task attaches the adapter.
		if (!groupProducts.isEmpty()) {
			FootprintDTO dto   = groupProducts.get(0);
			if (dto != null) {
				// Taken from the first group in the list, which is the latest visit date.
				lastUpdateTime =dto.getVisitTime();
			}
			adapterTrace.setmData(groupProducts);
			pull_refresh_list.setAdapter(adapterTrace);
		} else {
			getTraceDataTask = new GetTraceDataTask();
			getTraceDataTask.execute(new Date[]{lastUpdateTime});
		}
	}

	/**
	 * 查询本地数据库的足迹信息,并按日期分组
	 * 
	 * @return
	 */
	private ArrayList<FootprintDTO> listLocalDatas() {
		// Builds one FootprintDTO per distinct visitDate string. For example, three stored
		// products where two share a visit date give two groups, holding two products and one,
		// sorted so the later date comes first.
		ArrayList<FootprintDTO> fpdtoList = new ArrayList<FootprintDTO>();

		DaoProduct daoPdt = new DaoProduct(getApplicationContext());
		Map<String, List<ProductDTO>> map = new HashMap<String, List<ProductDTO>>();
		ArrayList<ProductDTO> list = daoPdt.listProducts(user.getCustomerId());
		if (!list.isEmpty()) {
			// 按日期分组
			for (ProductDTO pdto : list) {
				String visitDate = pdto.getVisitDate();
				List<ProductDTO> products ;
				// Products with an identical visitDate string go into one list; putting the list
				// back is harmless when the key already exists.
				if (map.containsKey(visitDate)) {
					products = map.get(visitDate);
				}else{
					products = new ArrayList<ProductDTO>();
				}
				products.add(pdto);
				map.put(visitDate, products);
			}
			
			//封装返回结果集
			Iterator<Map.Entry<String, List<ProductDTO>>>  it = map.entrySet().iterator();
			// Keys must parse as year-month-day; a key that fails is logged and its group is left
			// out of the result, while its products stay in the database.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			while (it.hasNext()) {
				Map.Entry<String, List<ProductDTO>> entry = it.next();
				FootprintDTO fpdto = new FootprintDTO();
				try {
					fpdto.setVisitTime(fmt.parse(entry.getKey()));
					fpdto.setProducts(entry.getValue());
					fpdtoList.add(fpdto);
				} catch (ParseException e) {
					UtilLog.w("Footprint", "按日期分组足迹信息失败.", e);
				}
				
			}

		}
		// Sorts newest first, so callers can take index 0 as the latest group; every group here
		// has a parsed, non-null visit time, and an empty list is returned as is.
		Collections.sort(fpdtoList, new Comparator<FootprintDTO>() {
			@Override
			public int compare(FootprintDTO a, FootprintDTO b) {
				return b.getVisitTime().compareTo(a.getVisitTime());
			}
		});
		return fpdtoList;
	}

	private class GetTraceDataTask extends AsyncTask<Date, Integer, RestResult> {

		/**
		 * Set only when the call throws, so a null result with this still false is shown as no
		 * footprint yet rather than as a load failure.
		 */
		private boolean loadFailed = false;

		@Override
		protected RestResult doInBackground(Date... params) {
			RestResult result = null;
			try {
				// Any exception, network or otherwise, ends as a null result, which onPostExecute
				// reports as a load failure.
				result = UtilRMI.getFashionAPI().listFootprintDate(user.getCustomerId(), params[0]);
			} catch (Exception e) {
				UtilLog.w("Footprint", "加载足迹信息时发生网络错误", e);
				loadFailed = true;
			}

			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			if (result != null) {
				List<ProductDTO> datas = (List<ProductDTO>)result
						.getResult("productDtoList");
				DaoProduct daoPdt = new DaoProduct(getApplicationContext());
				// Each new product is stamped with the current customer's id before insert, so
				// listLocalDatas, which reads by that id, finds it.
				if (!datas.isEmpty()) {
					for(ProductDTO productDTO : datas){
						productDTO.setCustomerId(user.getCustomerId());
						daoPdt.insert(productDTO);
					}
					// Re-reading from the store merges the new products with the older ones, and
					// the newest group's time becomes the next refresh point.
					groupProducts = listLocalDatas();
					if (!groupProducts.isEmpty()) {
						FootprintDTO dto   = groupProducts.get(0);
						if (dto != null) {
							lastUpdateTime =dto.getVisitTime();
						}
						adapterTrace.setmData(groupProducts);
						pull_refresh_list.setAdapter(adapterTrace);
					}
				} else {
					// When the server returns no new products, a generated group is put in front
					// of the current groups and shown.
					Toast.makeText(getApplicationContext(), "没有最新信息,静态模拟添加数据", Toast.LENGTH_LONG).show();
					addRefreshDatas();
					adapterTrace.setmData(groupProducts);
					pull_refresh_list.setAdapter(adapterTrace);
				}
			}else{
				Toast.makeText(getApplicationContext(), loadFailed ? "加载足迹信息失败" : "您还没有足迹信息", Toast.LENGTH_LONG).show();
			}
			// Reached on every path, including failure, so the pull-to-refresh header always stops
			// spinning.
			pull_refresh_list.onRefreshComplete();
		}
	}

	/**
	 * 静态模拟刷新数据
	 */
	private void addRefreshDatas() {
		// Builds one group dated now with amount 2, holding two products coded new_0 and new_1
		// that share one picture path, and puts it at index 0 of both traceList and groupProducts;
		// groupProducts is created first if it is null.
		ArrayList<ProductDTO> products = new ArrayList<ProductDTO>();
		FootprintDTO fpdto = new FootprintDTO();
		for (int j = 0; j < 2; j++) {
			ProductDTO pdto = new ProductDTO();
			pdto.setDefaultPicture("files/category-109/product-28/fcb9dd91-70ef-45d0-b260-335720707280.jpg");
			pdto.setProductCode("new_" + j);
			products.add(pdto);
		}
		fpdto.setVisitTime(new Date());
		fpdto.setAmount(2);
		fpdto.setProducts(products);
		traceList.add(0, fpdto);
	
		if (groupProducts == null) {
			groupProducts = new ArrayList<FootprintDTO>();
		}
		groupProducts.add(0, fpdto);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fields are cleared after the framework teardown; an unfinished task is cancelled with
		// interruption, so AsyncTask does not deliver its result to onPostExecute.
		user = null;
		pull_refresh_list = null;
		groupProducts = null;
		adapterTrace = null;
		traceList = null;
		lastUpdateTime = null;
		if (getTraceDataTask != null) {
			if (getTraceDataTask.getStatus() != AsyncTask.Status.FINISHED) {
				getTraceDataTask.cancel(true);
			}
			getTraceDataTask = null;
		}
		System.gc();
	}
}
