/*
 * Refreshes category and tag data from the server, then, for a logged-in user, claims public
 * clothes and downloads that customer's clothes and matches when the server's last update date is
 * later than the local sync time. Downloaded lists go to the clothes and match DAOs, and only then
 * is the server date saved as the new sync time. All of this runs under a wake lock, and any
 * Throwable is logged.
 */
package com.mm.social.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.mm.dto.CategoryDTO;
import com.mm.dto.RestResult;
import com.mm.dto.almirah.AlmirahDetailDto;
import com.mm.dto.almirah.AlmirahMatchDto;
import com.mm.social.app.data.local.DaoCategory;
import com.mm.social.app.data.local.DaoClothes;
import com.mm.social.app.data.local.DaoMatch;
import com.mm.social.app.data.local.DaoTagCategory;
import com.mm.social.app.data.local.DaoUser;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 下载服务器上的衣橱、搭配数据到本地。
 */
public class ServiceSyncDown  extends IntentService {

	public ServiceSyncDown() {
		// Shares the worker thread name "ServiceUpdate" with the ServiceUpdate class.
		super("ServiceUpdate");
		
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		PowerManager powerMgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = powerMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ServiceUpdate");
		wl.acquire();
		try {
			
			// Categories and tags are fetched before the login check, so they are refreshed even
			// when no one is logged in.
			RestResult result = UtilRMI.getFashionAPI().getCategory();
			List<CategoryDTO> list = (List<CategoryDTO>) result.getResult("categoryList");
			UtilLog.i("ServiceUpdate", "成功获取类别信息.");
			
			result = UtilRMI.getFashionAPI().getAttrible();
			Map<String, String> map = (Map<String, String>) result.getResult("attribleMap");
			UtilLog.i("ServiceUpdate", "成功获取标签信息");
			
			DaoTagCategory daoTagCategory = new DaoTagCategory(getApplicationContext());
			daoTagCategory.insertNewTag(map);

			DaoCategory daoCategory = new DaoCategory(getApplicationContext());
			daoCategory.insertNewSubCategory(list);
			
			
			
			// Returning here still runs the finally block and releases the wake lock.
			if (!LoginManager.hasLogin()) {
				UtilLog.w("ServiceUpdate", "用户没有登录.");
				return;
			}
			
			Long customerId = LoginManager.user().getCustomerId();
			//更新公共数据
			new DaoClothes(getApplicationContext()).claimPublicClothes(customerId);
			
			//获取服务器最后更新时间
			Date lastUpdateData = (Date) UtilRMI.getFashionAPI().getLastUpdateDate(customerId).getResult("lastUpdateDate");
			if (lastUpdateData == null) {
				UtilLog.w("ServiceUpdate", "没有找到服务端同步时间.");
				return;
			}
			
			Date localUpdateTime = new DaoUser(getApplicationContext()).getSysnTime(customerId);
			// Example: local 100 and server 100 skips the download; local 90 and server 100
			// downloads.
			if (localUpdateTime.getTime() >= lastUpdateData.getTime()) {
				UtilLog.i("ServiceUpdate", "已经为最新，不同步下载.");
				return;
			}
	
			
			// Both lists are fetched before either insert, so a failure fetching matches writes no
			// clothes either.
			result=UtilRMI.getFashionAPI().getAlmirahsByCustId(customerId);
			List<AlmirahDetailDto> almirahDetailList =(List<AlmirahDetailDto>) result.getResult("almirahDetailDtoList");
			UtilLog.i("ServiceUpdate","成功获取衣物信息 size:"+almirahDetailList.size());
			
			
			result=UtilRMI.getFashionAPI().getAlmirahMatchsByCustId(customerId);
			List<AlmirahMatchDto> almirahMatchList =(List<AlmirahMatchDto>) result.getResult("almirahMatchDtoList");
			UtilLog.i("ServiceUpdate","成功获取搭配信息 size:"+almirahMatchList.size());
			
			
			//插入衣橱数据
			DaoClothes daoClothes = new DaoClothes(getApplicationContext());
			daoClothes.insertSynsClothes(customerId, almirahDetailList);
			DaoMatch daoMatch = new DaoMatch(getApplicationContext());
			// The sync time is saved only after both inserts return; if either throws, the old
			// time stays and the next run downloads again.
			daoMatch.insertSyncMatch(customerId, almirahMatchList);
			
			//设置同步时间
			new DaoUser(getApplicationContext()).setSysnTime(customerId, lastUpdateData);
		} catch (Throwable e) {
			// Any failure is logged here instead of crashing the worker thread.
			UtilLog.w("ServiceUpdate", "同步下载失败", e);
		} finally {
			wl.release();
		}
		
	}
	
  }
