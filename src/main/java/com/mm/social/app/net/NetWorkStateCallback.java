/*
 * Base class with empty network-transition hooks, so a subclass overrides only those it needs.
 */
package com.mm.social.app.net;

/**
 * 网络状态回调
 */
public class NetWorkStateCallback
{
	public void onGPRS2WIFI()
	{}

	public void onWIFI2GPRS()
	{}

	public void onConn2WIFI()
	{}

	public void onConn2GPRS()
	{}

	public void onDisconnect()
	{}

}
