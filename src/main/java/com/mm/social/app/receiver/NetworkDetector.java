/*
 * Tracks whether the device has a usable network and tells registered listeners when that changes.
 * Static helpers query ConnectivityManager. onReceive runs on each broadcast it gets: it
 * recomputes availability, copies it to App.isNetworkAvaliable, and notifies every listener in the
 * shared static list, but only when the value differs from the stored one. The GTALK_CONNECTED
 * action is the exception: it forces the state to available and notifies every time.
 */
package com.mm.social.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilLog;

import java.util.ArrayList;

/**
 * 网络监听器
 */
public class NetworkDetector extends BroadcastReceiver
{

	private static String TAG = NetworkDetector.class.getSimpleName();

	// 用于监听网络变化
	private static ArrayList<NetworkStatusListener> mListenerList = new ArrayList<NetworkStatusListener>();

	// 网络是否可以用
	private static boolean isAvaliable = false;

	/**
	 * 注册监听器（网络的切换）
	 * @param listener
	 */
	public static void registerNetworkStatusListener(NetworkStatusListener listener)
	{
		// A listener that is already registered is not added again, so each listener is notified
		// at most once per change.
		if (!mListenerList.contains(listener))
		{
			mListenerList.add(listener);
		}
	}

	/**
	 * 反注册监听器
	 * @param listener 需要移除的监听器
	 */
	public static void unregisterNetworkStatusListener(NetworkStatusListener listener)
	{
		mListenerList.remove(listener);
	}

	/**
	 * 判断网络是否可用
	 * @param context 上下文句柄
	 * @return boolean
	 */
	public static synchronized boolean isNetworkAvaliable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// The network counts as usable only when an active network exists and is both available
		// and connected.
		if (info != null && info.isAvailable() && info.isConnected())
		{
			return true;
		} else
		{
			UtilLog.e(TAG, "NetWork is unavailable");
			return false;
		}
	}

	/**
	 * 判断网络是否可用
	 * @return boolean
	 */
	public static boolean isNetworkAvaliable()
	{
		// Performs the same check as the overload above but uses the application context and does
		// not synchronize.
		ConnectivityManager cm = (ConnectivityManager) App.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null && info.isAvailable() && info.isConnected())
		{
			return true;
		} else
		{
			UtilLog.e(TAG, "NetWork is unavailable");
			return false;
		}
	}

	/**
	 * 检查休眠时是否保持连接
	 * @param context 上下文句柄
	 * @return
	 */
	public static boolean isWifiAlwaysConnect(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		boolean isConnected = true;
		// When the active network is not Wi-Fi, or there is none, the result is true; Wi-Fi counts
		// as staying connected only when the sleep policy is NEVER.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			// 只有休眠策略为 NEVER 时才保持wifi连接
			int sleepMode = Settings.System.getInt(context.getContentResolver(),
					Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
			isConnected = sleepMode == Settings.System.WIFI_SLEEP_POLICY_NEVER;
		} else
		{
			isConnected = true;
		}
		return isConnected;
	}

	public static String getNetworkName()
	{
		ConnectivityManager mConnectivityManager = (ConnectivityManager) App.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		if (mNetworkInfo == null)
		{
			// This fixed text is returned when there is no active network, in place of a network
			// type name.
			return "No network";
		} else
		{
			return mNetworkInfo.getTypeName();
		}
	}

	/**
	 * 本广播接受器主要监听系统设置的网络变化，如。检测网络状态，WIFI，2G或3G等之间切换。
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("android.intent.action.GTALK_CONNECTED".equals(action))
		{
			UtilLog.i(TAG, "Avaliable, Gtalk connected");
			isAvaliable = true;
			// 记录网络状态
			App.isNetworkAvaliable = isAvaliable;

			// The state is forced to true and every listener is called even if the state was
			// already true.
			for (NetworkStatusListener listener : mListenerList)
			{
				// 发出到listener的网络变化通知
				listener.onNetworkStatusChanged(isAvaliable);
			}
		} else
		{
			// 网络的连接与断开
			boolean nextIsAvaliable = isNetworkAvaliable(context);

			// The app-wide flag is refreshed on every broadcast, even when the value has not
			// changed.
			App.isNetworkAvaliable = nextIsAvaliable;

			UtilLog.i(TAG, "Old:" + isAvaliable + "<------->New:" + nextIsAvaliable);
			if (isAvaliable != nextIsAvaliable)
			{
				// Because the two values differ, flipping the stored value sets it to
				// nextIsAvaliable; for example, old false and new true becomes true, and listeners
				// receive true.
				isAvaliable = !isAvaliable;
				for (NetworkStatusListener listener : mListenerList)
				{
					listener.onNetworkStatusChanged(isAvaliable);
				}
			}
		}
	}
}
