/*
 * IntentService that runs slow app setup off the main thread, restores the cached login, and then
 * sends a local broadcast announcing that initialization has finished.
 */
package com.mm.social.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;

/**
 * 初始化长时间
 */
public class

ServiceInit extends IntentService
{
    public static final String ACTION_INITFINISH = "com.mm.social.app.service.init";

    public ServiceInit() {
        super("ServiceInit");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs before LoginManager.init, and the broadcast is sent only after both finish, so
        // receivers can rely on the login state already being restored.
        App.initLongTime();
        LoginManager.init();
        sendBroadcast();
    }

    public void sendBroadcast() {
        Intent intent = new Intent(ACTION_INITFINISH);
        // Sent through LocalBroadcastManager, so only receivers registered in this process receive
        // it.
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
        mLocalBroadcastManager.sendBroadcast(intent);
    }

}
