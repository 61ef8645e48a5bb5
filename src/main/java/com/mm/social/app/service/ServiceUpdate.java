/*
 * Refreshes category and tag data, then uses the current user's customerId to claim public clothes
 * and download clothes and matches when the server's last update date is after the local sync
 * time. Downloaded data is inserted through the clothes and match DAOs before the server date is
 * stored as the sync time. This follows the same flow as ServiceSyncDown, but it reads
 * LoginManager.user() without first calling hasLogin. Work runs under a wake lock that the finally
 * block releases.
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
 * 同步衣橱与 本地数据库。
 */
public class ServiceUpdate extends IntentService {
	public ServiceUpdate() {
		super("ServiceUpdate");
		
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		PowerManager powerMgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = powerMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ServiceUpdate");
		wl.acquire();
		try {
			// Category and tag data are stored before anything user-specific is read, so they
			// remain even if a later step throws.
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
			

			
			// Anything thrown from here on is caught below, after the category and tag writes have
			// already happened.
			Long customerId = LoginManager.user().getCustomerId();
			
			//更新公共数据
			new DaoClothes(getApplicationContext()).claimPublicClothes(customerId);
			
			
			
			Date lastUpdateData = (Date) UtilRMI.getFashionAPI().getLastUpdateDate(customerId).getResult("lastUpdateDate");
			// With no server date there is nothing to compare, so no clothes or matches are
			// written.
			if (lastUpdateData == null) {
				UtilLog.w("ServiceUpdate", "没有找到服务端同步时间.");
				return;
			}
			
			Date localUpdateTime = new DaoUser(getApplicationContext()).getSysnTime(customerId);
			// Example: local 120 and server 100 skips; local 80 and server 100 downloads.
			if (localUpdateTime.getTime() >= lastUpdateData.getTime()) {
				UtilLog.i("ServiceUpdate", "已经为最新，不同步下载.");
				return;
			}
	
			
			// Both lists are fetched before any insert, so a failed match fetch leaves local
			// clothes untouched.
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
			// Matches are inserted after clothes, and the sync time is written only once both
			// succeed.
			daoMatch.insertSyncMatch(customerId, almirahMatchList);
			
			//设置同步时间
			new DaoUser(getApplicationContext()).setSysnTime(customerId, lastUpdateData);
		} catch (Throwable e) {
			// Logs the failure; the stored sync time is unchanged, so the next run retries the
			// download.
			UtilLog.w("ServiceUpdate", "同步下载失败", e);
		} finally {
			wl.release();
		}
		
	}
	
  }
