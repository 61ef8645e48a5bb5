/*
 * Splash activity that plays an entrance animation, starts JPushInterface and, when the animation
 * ends, sends the user onward. If App.initFinished is already true, it calls entry() at once;
 * otherwise it registers EntryReceiver for the init broadcast and calls entry() when that arrives.
 * entry() opens PageConsole for a logged-in user, PageHelp in help mode on first run, or else
 * PageLogin, and each branch finishes this activity.
 */
package com.mm.social.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;

public class PageWelcome extends FragmentActivity {

    private View root;

    /**
     * Stays null unless the animation ends before App.initFinished is set.
     */
    private EntryReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_page);
        root = findViewById(R.id.welcome_root);
        Animation displayAnim = AnimationUtils.loadAnimation(this, R.anim.welcome_in);
        displayAnim.setAnimationListener(displayAnimListener);
        root.startAnimation(displayAnim);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        Intent intent = getIntent();
        if (null != intent.getExtras()) {
            intent.getExtras().getString("fromApp");
            intent.getExtras().getString("fromAppPackage");
            intent.getExtras().getString("param");
            intent.getExtras().getString("extra");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when the receiver was actually registered.
        if (null != receiver) LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(receiver);

        root = null;
    }

    /**
     * 进入登陆或主页面
     */
    public void entry() {
        if (LoginManager.hasLogin()) {
            gotoActivity(PageConsole.class, null);
        }
        else {
            if (App.isFirstRun) {
                Toast.makeText(this, "test", Toast.LENGTH_LONG);
                Intent intent = new Intent(PageWelcome.this, PageHelp.class);
                intent.putExtra(PageHelp.MODE_HELP, true);
                startActivity(intent);
                this.finish();
            } else {
                gotoActivity(PageLogin.class, null);
            }
        }
    }

    /**
     * A null entry is replaced with an empty Intent; setClass keeps any extras on a passed one.
     * The transition override follows finish so the welcome exit animation plays.
     */
    public void gotoActivity(Class<? extends Activity> clazz, Intent entry) {
        if (entry == null) entry = new Intent();
        entry.setClass(getApplicationContext(), clazz);
        startActivity(entry);
        finish();
        overridePendingTransition(R.anim.from_welcome, R.anim.welcome_out);
    }

    /**
     * 显示动画监听.
     */
    private Animation.AnimationListener displayAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            if (App.initFinished) {
                Log.d("welcome","onAnimationEnd-direct");
                entry();
            }
            else {
                Log.d("welcome","onAnimationEnd-receiver");
                receiver = new EntryReceiver();
                // The action here must match the one onReceive checks, or entry() is never
                // reached.
                IntentFilter filter = new IntentFilter("com.mm.social.app.service.init");
                LocalBroadcastManager.getInstance(getApplication()).registerReceiver(receiver, filter);
            }
        }
    };


    class EntryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.mm.social.app.service.init".equals(intent.getAction())) {
                entry();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPushInterface is told about each pause and resume of this activity.
        JPushInterface.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
