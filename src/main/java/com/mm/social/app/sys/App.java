/*
 * Static, process-wide application state, set up in two phases. init records the context, device
 * id and screen size, configures the shared image loader, and reads whether this is the first run.
 * initLongTime then opens the database, seeds it on a first run, and sets the server base URL.
 * init must run first, because initLongTime and onAppFirstLoad depend on appContext, isFirstRun
 * and imageLoader being set. exit closes the database opened by initLongTime through the same
 * DBOpenHelper singleton.
 */
package com.mm.social.app.sys;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mm.social.app.bean.BeanPara;
import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.data.local.DBOpenHelper;
import com.mm.social.app.data.local.DaoPara;
import com.mm.social.app.data.local.DaoUser;
import com.mm.social.app.test.dao.CategoryDao;
import com.mm.social.app.test.dao.TagDao;
import com.mm.social.app.util.UtilCommon;
import com.mm.social.app.util.UtilSP;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class App {


	/**
	 * Set only after the image loader is configured, so a true value means imageLoader is usable.
	 */
	public static boolean initFinished = false;
	public static boolean isFirstRun = false;
	public static boolean isNetworkAvaliable;
	/**
	 * 标识是否在测试阶段，数值为true 则表示是开发场景，数值为false表示是生产场景
	 */
	public static  boolean IS_DEBUG = false;
	public static Context appContext = null;
	public static String devId;

	public static int screenHeight = 0;
	public static int screenWidth = 0;

	public static ImageLoader imageLoader;
	
	/** 必须在 Application 的 OnCreate() 中进行第一次的初始化*/
	public static void init(Context ctx) {
		appContext = ctx;

		// The device id is read through appContext, so appContext must be assigned first.
		devId = UtilCommon.getDeviceId(appContext);
		final DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		// The image loader is built before the first-run flag is read, because clearHistory in
		// onAppFirstLoad uses imageLoader.
		initImageLoader();
		initFinished = true;

		// firstRun
		isFirstRun = UtilSP.getBoolean("com.mm.social.app.history_sp", SPConstant.IS_FIRSTRUN, true);
		// The FLAG_DEBUGGABLE bit has the value 2, so the masked flags equal 2 only when the
		// debuggable bit is set.
		IS_DEBUG = (2 == (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	/** 打开数据库；如果是第一次启动应用程序（特指安装以来第一次启动），写入初始数据；设置服务器地址 */
	public static void initLongTime(){
		//加载时写入数据库连接。关闭程序时，在销毁时调用关闭数据库
		DBOpenHelper helper = DBOpenHelper.getInstance(appContext);
		// The helper is a singleton, so exit reaches this same instance to close the database.
		helper.try2Open();

		if(isFirstRun)
			onAppFirstLoad();

		// 设置服务器地址
		if(IS_DEBUG){
			// Written into the mutable Constants field, replacing its initial value for the rest
			// of the process.
			Constants.Base_Server_Url = "http://www.styleserver.example:8090/";
		}else{
			Constants.Base_Server_Url = "http://www.styleserver.example:8090/";
		}
	}

	public static void onAppFirstLoad() {
		// The flag is stored as false before seeding, so later launches skip this path, while the
		// in-memory isFirstRun stays true for this process.
		UtilSP.put("com.mm.social.app.history_sp", SPConstant.IS_FIRSTRUN, false);
		clearHistory();
		
		//默认参数值(wifi下自动同步衣橱)
		BeanPara para = new BeanPara();
		para.setParavalue("1");
		para.setParaname("wifi下衣橱自动同步");
		para.setParakey("wifi_sync_cloth");
		new DaoPara(appContext).insert(para);
		
		//增加匿名登录用户
		BeanUser user = new BeanUser();
		// The customer id -1 marks the anonymous user row.
		user.setCustomerId(-1l);
		DaoUser daoUser = new DaoUser(appContext);
		daoUser.insert(user);
		
		/**
		 * 插入初始类别数据到数据库
		 */
		CategoryDao category = new CategoryDao();
		// Top-level categories are inserted before their sub-entries; tags below follow the same
		// order.
		category.insert(appContext);
		//插入分类信息
		category.insertSub(appContext);

		/**
		 * 插入初始标签数据到数据库
		 */
		TagDao tag = new TagDao();
		tag.insert(appContext);
		//插入标签信息
		tag.insertSub(appContext);
	}
	
	/** 清除程序数据 */
	public static boolean clearHistory() {
		boolean result = false;
		try {
			
			// Any Throwable, including a null imageLoader when init has not run, is caught and
			// logged, and the method then returns false.
			imageLoader.clearDiscCache();
			result = true;
		} catch (Throwable th) {
			Log.w("app", "清除数据遇到错误.", th);
		}
		return result;
	}
	
	/** 初始化图像显示框架 */
	private static void initImageLoader()
	{
		File likeSnowCacheDir = null;
		try
		{
			//缓存目录
			likeSnowCacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + SysConstant.APP_IMAGE_CACHE_DIR);
			
			if(!likeSnowCacheDir.exists())
			{
				likeSnowCacheDir.mkdirs();
			}
		}
		catch (Throwable th)
		{
			Log.w("App", "获取缓存目录失败.", th);
		}

		// Images are decoded with an integer down-sampling factor and rotated by their EXIF data,
		// and are cached both in memory and on disk.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.considerExifParams(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
			.defaultDisplayImageOptions(defaultOptions)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new WeakMemoryCache())
			.memoryCacheSize(2 * 1024 * 1024)
			.memoryCacheSizePercentage(13).discCache(new UnlimitedDiscCache(likeSnowCacheDir))
			.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100).threadPriority(Thread.NORM_PRIORITY - 2)
			.threadPoolSize(5)
			.writeDebugLogs().build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	
	public static void exit(){
		//关闭数据库
		DBOpenHelper helper = DBOpenHelper.getInstance(appContext);
		// The database opened by initLongTime is closed here, so calls after exit must not expect
		// it to be open.
		helper.closeDB2();
	}
}
