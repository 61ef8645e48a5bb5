/*
 * Uploads locally changed clothes and then matches to the server under a wake lock, and writes the
 * lists the server returns back through the clothes and match DAOs. Each upload turns local beans
 * into DTOs, mapping localState 0, 2 and 3 to operation flags 1, 2 and 3 and attaching the local
 * picture file when no network picture is recorded. Each upload has its own catch, so a failed
 * clothes upload still lets matches upload. refreshClothesId runs only after the clothes results
 * have been written back. The server's last update date is read before and after the uploads, and
 * those reads decide whether the local sync time is saved.
 */
package com.mm.social.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.mm.dto.RestResult;
import com.mm.dto.almirah.AlmirahDetailDto;
import com.mm.dto.almirah.AlmirahMatchDto;
import com.mm.rmi.core.Document;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.bean.BeanMatch;
import com.mm.social.app.data.local.DaoClothes;
import com.mm.social.app.data.local.DaoMatch;
import com.mm.social.app.data.local.DaoUser;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.util.UtilRMI;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 上传本地的数据到服务器
 */
public class ServiceSync  extends IntentService {

	/**
	 * The name given to IntentService names the worker thread that runs onHandleIntent.
	 */
	public ServiceSync() {
		super("ServiceSync");
		
	}
	/**
	 * Runs on the IntentService worker thread, one intent at a time; the intent's contents are not
	 * read.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		PowerManager powerMgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The lock is released in the finally block, so every exit, including a caught Throwable,
		// gives it back.
		PowerManager.WakeLock wl = powerMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ServiceUpdate");
		wl.acquire();
		try {
			long customerId = LoginManager.user().getCustomerId();
			// The server's time before this upload. When it is later than the local sync time,
			// remote changes are still to be downloaded, so the sync time is left for that download.
			Date serverTimeBefore = (Date) UtilRMI.getFashionAPI().getLastUpdateDate(customerId).getResult("lastUpdateDate");
			// May be null for a customer never synced; the check before setSysnTime handles that
			// case.
			Date localSyncTime = new DaoUser(getApplicationContext()).getSysnTime(customerId);
			
			DaoClothes daoClothes = new DaoClothes(getApplicationContext());
			 DaoMatch daoMatch =new DaoMatch(getApplicationContext());
			 
			ArrayList<BeanClothes> localChangClothes = daoClothes.listClothes2Upload(customerId);
			ArrayList<AlmirahDetailDto> dataClothesArr = new ArrayList<AlmirahDetailDto>();
			for(BeanClothes localData : localChangClothes) {
				AlmirahDetailDto dataDTO = new AlmirahDetailDto();
				// A file goes only with new (0) or changed (2) clothes that have no netPic;
				// deletions (3) and records with a non-blank netPic upload metadata only.
				if ((localData.localState==0||localData.localState==2  ) 
						&&(localData.netPic == null || localData.netPic.trim().length()==0)) { // 待上传的数据。
					String localPic = Uri.parse(localData.localPic).getPath();
					Document smallPic = new Document(localPic);
					dataDTO.setFile(smallPic);
				}
				
				// 本地状态映射为上传操作标记
				switch (localData.localState) {
				// Any localState other than 0, 2 or 3 leaves setOperationFlag uncalled for this
				// DTO.
				case 0:
					dataDTO.setOperationFlag(1);
					break;
				case 2:
					dataDTO.setOperationFlag(2);
					break;
				case 3:
					dataDTO.setOperationFlag(3);
					break;
				}  
				
				dataDTO.setAlmirahDetailId(localData.netId);
				dataDTO.setWidth(localData.width);
				dataDTO.setHeight(localData.height);
			
				dataDTO.setLocalId(localData.localId);
				// Tags are sent as one comma-joined string, e.g. [red, wool] becomes "red,wool".
				dataDTO.setAttsValuesJson(list2String(localData.tags));
				dataDTO.setCategoryName(localData.type1Name); // 存储的类型名称。
				dataDTO.setCreateDate(localData.addTime);
				dataDTO.setCustomerId(localData.userId);
				dataDTO.setDescribe(localData.desc);
				dataDTO.setModifyDate(localData.modifyTime);
				dataDTO.setSubCategoryName(localData.type2Name);
				dataClothesArr.add(dataDTO);
			}
			try {
				Log.i("ServiceSync","开始上传衣橱:"+dataClothesArr);

				// All changed clothes go in one batch call, even when the list is empty.
				RestResult restResult= UtilRMI.getFashionAPI().uploadAlmirahs(customerId,dataClothesArr);
				if (restResult != null && restResult.isSuccess()) {
					// The variable now holds the server's returned list, so updateClothes stores
					// what the server sent back rather than what was uploaded.
					dataClothesArr = (ArrayList<AlmirahDetailDto>) restResult.getResult("almirahDetailDtoList"); 
					// 更新本地的衣服数据。
					Log.i("ServiceSync","更新本地衣橱:"+dataClothesArr);
					daoClothes.updateClothes(dataClothesArr);
				} else {
					Log.i("ServiceSync","同步衣橱失败");
				}
			} catch (Exception e) {
				// Logged and swallowed so the match upload below still runs.
				Log.w("ServiceSync","同步衣橱时发生异常", e);
				e.printStackTrace();
			}
			
			
			
			
			Log.i("ServiceSync","开始同步搭配");
			// 上传搭配清单。
			daoMatch.refreshClothesId(customerId); 
			ArrayList<BeanMatch> localChangMatch = daoMatch.listMatch2Upload(customerId);
			ArrayList<AlmirahMatchDto> dataMatchDtoArr = new ArrayList<AlmirahMatchDto>();
			for(BeanMatch localData : localChangMatch) {
				
				AlmirahMatchDto dataDTO = new AlmirahMatchDto();
				// Unlike clothes, a match gets its file whenever netPic is blank, whatever its
				// localState.
				if (localData.netPic == null || localData.netPic.trim().length()==0) // 待上传的数据。
				{
					String localPic = Uri.parse(localData.localPic).getPath();
					Document smallPic = new Document(localPic);
					dataDTO.setFile(smallPic);
				}
				// 本地状态映射为上传操作标记
				switch (localData.localState) {
				case 0:
					dataDTO.setOperationFlag(1);
					break;
				case 2:
					dataDTO.setOperationFlag(2);
					break;
				case 3:
					dataDTO.setOperationFlag(3);
					break;
				}  
				
				// 每项形如 "key:<前缀字符><id>"，去掉前缀字符后解析为 id
				HashMap<String, Long> detailMap = new HashMap<String, Long>();
				// Example: "top:c12" splits into ["top", "c12"], the first char is dropped and top
				// maps to 12. Entries without exactly one colon are skipped; a non-numeric tail or
				// an empty one throws and is caught, skipping that entry. A repeated key keeps the
				// last id.
				for (String s : localData.cids) {
					String[] su = s.split(":");
					try {
						if (su.length == 2) {
							detailMap.put(su[0],Long.parseLong(su[1].substring(1, su[1].length())));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				dataDTO.setWidth(localData.width);
				dataDTO.setHeight(localData.height);
				
				dataDTO.setDetailMap(detailMap);
				dataDTO.setAttsValuesJson(list2String(localData.tags));
				// Matches take the logged-in customerId, while clothes take each bean's userId.
				dataDTO.setCustomerId(customerId);
				dataDTO.setLocalId(localData.localId);
				dataDTO.setMatchDate(localData.addTime);
				// templateType 1 to 3 is copied as the match model; other values leave it unset.
				switch (localData.templateType) {
				case 1:
					dataDTO.setMatchModel(1);
					break;
				case 2:
					dataDTO.setMatchModel(2);
					break;
				case 3:
					dataDTO.setMatchModel(3);
					break;
				}  
			
				dataDTO.setAlmirahMatchId(localData.netId);
				dataDTO.setModifyDate(localData.modifyTime);

				dataMatchDtoArr.add(dataDTO);
			}
			try {
				Log.i("ServiceSync","同步搭配："+dataMatchDtoArr);
				RestResult restResult= UtilRMI.getFashionAPI().uploadAlmirahMatchs(customerId,dataMatchDtoArr);
				if (restResult != null && restResult.isSuccess()) {
					dataMatchDtoArr = (ArrayList<AlmirahMatchDto>) restResult.getResult("almirahMatchDtoList"); 
					// 更新本地的搭配数据。
					Log.i("ServiceSync","更新本地搭配信息："+dataMatchDtoArr);
					daoMatch.updateMatch(dataMatchDtoArr);
				} else {
					// A null or unsuccessful result leaves local matches unchanged.
					Log.w("ServiceSync","同步搭配信息时发生异常");
				}
			} catch (Exception e) {
				Log.w("ServiceSync", "同步搭配时发生异常", e);
				e.printStackTrace();
			}
			
			
			//获取服务器最后更新时间
			Date lastUpdateData = (Date) UtilRMI.getFashionAPI().getLastUpdateDate(customerId).getResult("lastUpdateDate");
			// The sync time is saved even if either upload failed, since those failures were
			// caught above, unless remote changes were waiting. A failure fetching the server date
			// skips this step.
			DaoUser daoUser = new DaoUser(getApplicationContext());
			// Example: local 100 and server-before 90 saves; local 80 and server-before 90 skips;
			// a null local time with a non-null server time also skips.
			if (serverTimeBefore == null || (localSyncTime != null && localSyncTime.getTime() >= serverTimeBefore.getTime()))
				daoUser.setSysnTime(customerId, lastUpdateData); // 更新完毕后，将更新时间保存到本地。
		} catch (Throwable e) {
			// Catches failures outside the two upload blocks, such as the server date reads or
			// building the DTO lists.
			e.printStackTrace();
		} finally {
			wl.release();
		}
		
	}
	
	
	/**
	 * Joins each element's toString with commas: ["a", "b"] gives "a,b"; a null or empty list
	 * gives "".
	 */
	private String list2String(List<? extends Object> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for(Object s : list) {
				sb.append(s.toString()).append(",");
			}
			if (sb.length() > 0) {
				// Drops the trailing comma the loop leaves after the last element.
				sb.deleteCharAt(sb.length()-1);
			}
		}
		return sb.toString();
	}
	
  }
