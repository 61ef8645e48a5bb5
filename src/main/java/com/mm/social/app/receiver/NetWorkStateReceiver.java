/*
 * Android broadcast receiver whose onReceive takes no action on the context or intent it is given.
 */
package com.mm.social.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听网络状态的变化
 */
public class NetWorkStateReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{

	}

}
