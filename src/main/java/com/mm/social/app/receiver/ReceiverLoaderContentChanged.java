/*
 * Bridges a local broadcast to a loader. Constructing the receiver registers it at once with the
 * LocalBroadcastManager of the loader's context for the given action. Each matching broadcast
 * calls the loader's onContentChanged. Registration starts in the constructor, so unregister must
 * be called when the loader is done.
 */
package com.mm.social.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.mm.social.app.ui.loader.LoaderBase;

/**
 * 收到指定 Action 的本地广播后通知 Loader 内容已变化（见 LoaderBase.sendLoaderDataChangedBroadcast）
 */
public class ReceiverLoaderContentChanged extends BroadcastReceiver {

	private final LoaderBase<?> loader;

	public ReceiverLoaderContentChanged(LoaderBase<?> loader, String action) {
		this.loader = loader;
		LocalBroadcastManager.getInstance(loader.getContext()).registerReceiver(this, new IntentFilter(action));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		loader.onContentChanged();
	}

	/**
	 * Uses the loader's context, as registration did, so it reaches the same LocalBroadcastManager
	 * the receiver was added to.
	 */
	public void unregister() {
		LocalBroadcastManager.getInstance(loader.getContext()).unregisterReceiver(this);
	}
}
