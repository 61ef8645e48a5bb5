package com.mm.social.app.receiver;

/**
 * Receives the new state after a change, or true on a Gtalk-connected broadcast.
 */
public interface NetworkStatusListener
{
	/**
	 * 网络变化回调
	 * @param isAvaliable true:变为可用的 false:可用变为不可用的
	 */
	public void onNetworkStatusChanged(boolean isAvaliable);
}
