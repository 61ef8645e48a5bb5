/*
 * Base activity for the app's pages. On creation it installs a custom action-bar layout, caches
 * its text title and its four buttons, and registers a receiver for the app's network-error
 * broadcast. The title* methods toggle which button variant is visible on each side. Thin helpers
 * wrap one-step fragment transactions, and one loading dialog is reused until it is dismissed.
 * onDestroy cancels tasks recorded through registerTask, unregisters the receiver and drops view
 * references. A static list of soft references lets finishActivityInStack close every activity
 * passed to add2Stack.
 */
package com.mm.social.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mm.social.app.R;
import com.mm.social.app.util.UtilCompat;
import com.mm.social.app.util.UtilDialog;
import com.shamanland.common.app.CommonActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 页面对象基类，实现页面的一些统一的功能。 比如定制标题栏
 */
public class PageBase extends CommonActivity
{
    /** log 标识 */
    private static final String TAG = PageBase.class.getSimpleName();

    /** 活动记录栈 */
    private static ArrayList<SoftReference<Activity>> activityStack = new ArrayList<SoftReference<Activity>>();

    /** 标题栏布局 */
    private View customTitle;

    /**标题栏左边按钮 */
    private Button leftButton;

    /**标题栏右边按钮 */
    private Button rightButton;

    /**标题栏左边图标按钮*/
    private ImageButton leftImgButton;

    /**标题栏右边图标按钮*/
    private ImageButton rightImgButton;

    /**标题文本*/
    private TextView titleText;

    /** 加载对话框 */
    private Dialog loadingLialog;

    /** 异步加载任务 */
    private ArrayList<SoftReference<AsyncTask>> tasks = new ArrayList<SoftReference<AsyncTask>>();

    /** 网络状态接收器 */
    private NetworkReceiver receiver;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Window features must be requested before any content view is set. Both PageBrandDetailv2
    	// and PageBrandTag call setContentView only after super.onCreate returns, so this request
    	// comes early enough.
    	requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        // Every title* setter dereferences the views cached here, so those setters work only after
        // this call. Subclasses call them after super.onCreate.
        titleInit();

        // The receiver lives as long as the activity and is unregistered in onDestroy. Only the
        // custom action string is matched, so it reacts to broadcasts carrying that action and not
        // to system connectivity events.
        receiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        // A receiver priority only changes the order in which receivers run for ordered
        // broadcasts.
        filter.setPriority(1000);
        filter.addAction("com.mm.action.NetworkErrorAction");
        registerReceiver(receiver, filter);
    }

    /**
     * 对自定义的标题栏进行初始化。
     */
    public void titleInit()
    {
        // Assumes the activity's theme supplies a support action bar, because every call below
        // dereferences it directly.
        ActionBar actionbar = getSupportActionBar(); 
        
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_title_bg));
        // The base_title layout must contain all five ids looked up below. A missing one leaves
        // its field null, and the title* methods that use it would throw.
        actionbar.setCustomView(R.layout.base_title);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(true);
        
        // The later call wins, so the action bar's own title stays hidden and text appears only
        // through titleText from the custom layout.
        actionbar.setDisplayShowTitleEnabled(false); //隐藏标题
        
        customTitle = actionbar.getCustomView();
        leftButton = (Button) customTitle.findViewById(R.id.title_left_button);
        rightButton = (Button) customTitle.findViewById(R.id.title_right_button);
        leftImgButton = (ImageButton) customTitle.findViewById(R.id.title_left_imgbutton);
        rightImgButton = (ImageButton) customTitle.findViewById(R.id.title_right_imgbutton);
        titleText = (TextView) customTitle.findViewById(R.id.title_text);
    }

    /**
     * 设置标题栏的背景图片。
     * 
     * @param bg Drawable 类型图片对象
     */
    public void titleSetBackground(Drawable bg)
    {
    	getSupportActionBar().setBackgroundDrawable(bg);
    }

    /**
     * 设置标题栏的背景图片。
     * 
     * @param id 图片资源id
     */
    public void titleSetBackground(int id)
    {
        // Resolves the resource id to a drawable and delegates to the Drawable overload.
        this.titleSetBackground(this.getResources().getDrawable(id));
    }

    /**
     * 设置标题文本
     * 
     * @param title 文本信息
     */
    public void titleSetText(String title)
    {
        // A null title is ignored. For example, titleSetText(null) leaves both visibility and the
        // previous text unchanged, and it does not undo titleHideText.
        if (title != null)
        {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * 设置标题文本
     * 
     * @param id <code>R.string.x</code>资源id
     */
    public void titleSetText(int id)
    {
        // getString throws Resources.NotFoundException for an unknown id.
        this.titleSetText(this.getString(id));
    }

    /**
     * 隐藏标题文本
     */
    public void titleHideText()
    {
        // INVISIBLE rather than GONE keeps the text's space, so the side buttons do not shift.
        titleText.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置标题栏左边的按钮。
     */
    public void titleSetLeftButton(String title, Drawable background, View.OnClickListener onClick)
    {
        // Each side has a text button and an image button sharing one slot. Showing one variant
        // hides the other with GONE, so only one is ever laid out.
        leftImgButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(title);
        leftButton.setOnClickListener(onClick);
        UtilCompat.setBackground(leftButton, background);
    }

    /**
     * 设置标题栏左边的按钮。
     * 
     * @param titleId 标题ID
     * @param bgId 图片资源ID
     * @param onClick 点击事件
     */
    public void titleSetLeftButton(int titleId, int bgId, View.OnClickListener onClick)
    {
        this.titleSetLeftButton(this.getString(titleId), this.getResources().getDrawable(bgId),
                onClick);
    }

    /**
     * 设置标题栏左边的按钮
     * 
     * @param titleId 标题ID
     * @param onClick 点击事件
     */
    public void titleSetLeftButton(int titleId, View.OnClickListener onClick)
    {
        // Uses the shared title_button_bg drawable as the default background.
        this.titleSetLeftButton(this.getString(titleId), this.getResources().getDrawable(
                R.drawable.title_button_bg), onClick);
    }

    /**
     * 设置标题栏左边的按钮为"返回"
     */
    public void titleSetLeftBackButton()
    {
        // Finishes only this activity; closing every tracked page is left to
        // finishActivityInStack.
        this.titleSetLeftButton(R.string.title_back_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i(TAG, "--back button onclick--");
                // 结束此Activity
                PageBase.this.finish();
            }
        });
    }

    /**
     * 设置左边图片按钮
     * 
     * @param background Drawable对象
     * @param onClick View.OnClickListener
     */
    public void titleSetLeftImgButton(Drawable background, View.OnClickListener onClick)
    {
        // Mirror of titleSetLeftButton: the text button is removed from layout and the image
        // button takes the slot.
        leftButton.setVisibility(View.GONE);
        leftImgButton.setVisibility(View.VISIBLE);
        leftImgButton.setImageDrawable(background);
        leftImgButton.setOnClickListener(onClick);
    }

    /**
     * Resolves the drawable id and delegates to the Drawable overload.
     */
    public void titleSetLeftImgButton(int bgId, View.OnClickListener onClick)
    {
        this.titleSetLeftImgButton(this.getResources().getDrawable(bgId), onClick);
    }

    /**
     * 设置右边图片按钮
     * 
     * @param background Drawable对象
     * @param onClick View.OnClickListener
     */
    public void titleSetRightImgButton(Drawable background, View.OnClickListener onClick)
    {
        rightButton.setVisibility(View.GONE);
        rightImgButton.setVisibility(View.VISIBLE);
        rightImgButton.setImageDrawable(background);
        rightImgButton.setOnClickListener(onClick);
    }

    /**
     * Resolves the drawable id and delegates to the Drawable overload.
     */
    public void titleSetRightImgButton(int bgId, View.OnClickListener onClick)
    {
        this.titleSetRightImgButton(this.getResources().getDrawable(bgId), onClick);
    }

    /**
     * 设置标题栏右边的按钮
     * 
     * @param title 标题栏
     * @param background Drawable对象
     * @param onClick View.OnClickListener
     */
    public void titleSetRightButton(String title, Drawable background, View.OnClickListener onClick)
    {
        rightImgButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(title);
        // Unlike the left button, the right text button's size is always set to 12 scaled pixels.
        // This overrides whatever size the layout gives it.
        rightButton.setTextSize(12);
        rightButton.setOnClickListener(onClick);
        UtilCompat.setBackground(rightButton, background);
    }

    /**
     * 设置标题栏右边的按钮
     * 
     * @param titleId 标题ID
     * @param bgId 图片资源ID
     * @param onClick View.OnClickListener
     */
    public void titleSetRightButton(int titleId, int bgId, View.OnClickListener onClick)
    {
        this.titleSetRightButton(this.getString(titleId), this.getResources().getDrawable(bgId),
                onClick);
    }

    /**
     * 设置标题栏右边的按钮
     * 
     * @param resId 标题ID
     * @param onClick View.OnClickListener
     */
    public void titleSetRightButton(int resId, View.OnClickListener onClick)
    {
        // Uses the shared title_button_bg drawable as the default background.
        this.titleSetRightButton(this.getString(resId), this.getResources().getDrawable(
                R.drawable.title_button_bg), onClick);
    }

    /**
     * 隐藏标题栏的右边按钮。
     */
    public void titleSetRightButtonHide()
    {
        // Hides both variants with INVISIBLE so the title keeps its position. A later
        // titleSetRight* call makes the chosen variant visible again.
        rightButton.setVisibility(View.INVISIBLE);
        rightImgButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏标题栏的左边按钮。
     */
    public void titleSetLeftButtonHide()
    {
        // Hides both left variants. A later titleSetLeft* call restores the chosen one.
        leftButton.setVisibility(View.INVISIBLE);
        leftImgButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 抽象出是右边和左边的按钮和文本的显示都隐藏。
     *
     * <p>
     * <code>titleSetRightButtonHide</code> <br/>
     * <code>titleSetLeftButtonHide</code> <br/>
     * <code>titleHideText</code>
     * </p>
     */
    public void titleReset()
    {
        // Leaves the bar blank. Callers then set only the parts they need, because each setter
        // turns its own view visible again.
        this.titleSetRightButtonHide();
        this.titleSetLeftButtonHide();
        this.titleHideText();
    }

    /**
     * 切换到指定的fragment对象到指定的FrameLayout
     * @param fragment
     * @param id
     */
    public void switchFragment(Fragment fragment, int id)
    {
        // A null fragment is a no-op. replace removes every fragment currently in the container
        // before adding this one.
        if (fragment != null)
        {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(id, fragment);
            // commit only schedules the transaction. Committing after the activity has saved its
            // state throws IllegalStateException.
            ft.commit();
        }
    }
    /**
     * add keeps existing fragments in the container, so repeated adds stack them. Use hideFragment
     * and showFragment to switch between them.
     */
    public void addFragment(Fragment fragment, int containerViewId) 
    {
    	if (fragment != null)
    	{
    		getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commit();
    	}
    }
    
    public void hideFragment(Fragment fragment)
	{
    	// Only a visible fragment gets a hide transaction, so hiding an already hidden one commits
    	// nothing.
    	if(fragment != null && fragment.isVisible())
    		getSupportFragmentManager().beginTransaction().hide(fragment).commit();
	}
	public void showFragment(Fragment fragment)
	{
		if (fragment != null)
		{
			getSupportFragmentManager().beginTransaction().show(fragment).commit();
		}
	}
	
	/**
	 * Removes the fragment from the fragment manager wherever it is attached.
	 */
	public void removeFragment(Fragment fragment, int containerViewId)
	{
		if (fragment != null)
		{
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			ft.remove(fragment);
			ft.commit();
		}
	}

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog(String title)
    {
    	// Shows the dialog with no dismiss listener.
    	showLoadingDialog(title, null);
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog(String title, DialogInterface.OnDismissListener onDimissListener)
    {
        // The dialog is built once and reused while the field holds it. The title and dismiss
        // listener are applied only at that creation, so values passed while a dialog already
        // exists are not used.
        if(loadingLialog == null)
        {
            loadingLialog = UtilDialog.createLoadingDialog(title, this);
            loadingLialog.setOnDismissListener(onDimissListener);
        }
        // Prevents a second show() on a dialog that is already on screen.
        if(!loadingLialog.isShowing())
        {
            loadingLialog.show();
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void dimissLoadingDialog()
    {
        // Dismissing clears the field, so the next showLoadingDialog builds a fresh dialog. For
        // example, show("A"), dismiss, then show("B") displays "B". Calling show twice without a
        // dismiss keeps "A".
        if(loadingLialog != null && loadingLialog.isShowing())
        {
            loadingLialog.dismiss();
            loadingLialog = null;
        }
    }

    /**
     * 测试该页面。
     * <p>
     * 在子类的onCreate()方法中调用此方法，可以检测存在问题的地方，比如对象泄漏。
     * </p>
     */
    public void test()
    {
        // 检测性能
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        // The cached title views are released only after the framework's own teardown.
        super.onDestroy();
        customTitle = null;
        leftButton = null;
        rightButton = null;
        leftImgButton = null;
        rightImgButton = null;
        titleText = null;
        // 释放异步任务
        this.releaseTask();

        // The null check and the reset below make unregistering happen at most once.
        if(receiver != null)
        {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }    

    /**
     * 将异步任务登记到当前页面的task列表中，用于结束页面时回收异步任务。 <b>注意：</b> 每次调用<code>AsyncTask.execute()</code>方法执行异步任务时，
     * 必须先调用该方法将任务记录下来，才能在页面退出时，得到回收。
     * 
     * @param task 异步任务引用
     * @return 被登记的异步任务
     */
	public <T extends AsyncTask> T registerTask(T task)
    {
        // releaseTask leaves the list null, so it is recreated here and a late registration does
        // not throw.
        if (tasks == null)
        {
            tasks = new ArrayList<SoftReference<AsyncTask>>();
        }
        // Soft references may be cleared under memory pressure. A collected task is skipped at
        // release time.
        tasks.add(new SoftReference<AsyncTask>(task));
        // Returns the same task so callers can chain it, as in registerTask(new
        // SomeTask()).execute().
        return task;
    }

    /**
     * 回收异步任务。
     */
	private void releaseTask()
    {
        // Expects a non-null list. onDestroy calls this once, and the list is then discarded.
        for (SoftReference<AsyncTask> ts : tasks)
        {
            AsyncTask asyncTask = ts.get();
            // cancel(true) may interrupt a running background thread. Afterwards the framework
            // calls onCancelled instead of onPostExecute, so no result reaches a destroyed page.
            if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                // 取消任务
                asyncTask.cancel(true);
            }
        }
        tasks.clear();
        tasks = null;
    }

    /**
     * 在activity启动时，将引用保存到栈中，以便退出时关闭所有的activity对象。
     *
     * @param activity
     *            activity引用
     */
    public static void add2Stack(Activity activity)
    {
        // Entries are never removed when an activity finishes on its own. They stay until
        // finishActivityInStack clears the whole list.
        activityStack.add(new SoftReference<Activity>(activity));
    }

    /*
     * 关闭栈中所有的activity对象。
     */
    public static void finishActivityInStack()
    {
        // Finishes every activity that is still softly reachable, then empties the static list
        // shared by all pages.
        for (SoftReference<Activity> sa : activityStack)
        {
            Activity activity = sa.get();
            if (activity != null)
            {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 检测到网络错误之后的处理类。
     */
    class NetworkReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The intent's contents are ignored; every matching broadcast shows the same message.
            UtilDialog.showToast("亲，没有联上网络...", 2000);
        }
    }
}
