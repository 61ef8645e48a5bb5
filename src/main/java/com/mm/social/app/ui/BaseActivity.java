/*
 * Base activity that owns a sized progress dialog, a set of resources to release on destroy,
 * simple navigation helpers and default task callbacks. Subclasses register Releaseable objects
 * during their life; onDestroy runs the base teardown first and then calls releaseResource on
 * every registered one. The progress dialog and its animated image are fields here, and the
 * animation is read from the image's tag when showing and dismissing.
 */
package com.mm.social.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.app.task.bean.BaseBean;
import com.mm.social.app.task.BaseTask;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {
    private View mRoot;
    private Dialog mProgressDiag;
    private ImageView mImgProgressBar;
    private TextView mTextProgress;
    private View mDialogView;
    /**
     * Registered resources; being a HashSet, a second add of the same object is ignored.
     */
    private Set<Releaseable> releaseables;

    /** 页面销毁时需要释放的资源 */
    public static interface Releaseable {
        void releaseResource();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the set already exists when the framework's creation
        // work runs.
        releaseables = new HashSet<Releaseable>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing does not clear the set, so a resource still registered is released once per
        // call.
        releaseRegisteredResource();
    }

    protected void showProgressDialog(String text) {
        showProgressDialog(text, false);
    }

    public void showProgressDialog(String text, boolean canleable) {
        // The animation is kept as the progress image's tag, so show and dismiss share the same
        // instance.
        Animation anim = (Animation) mImgProgressBar.getTag();
        anim.setRepeatCount(Animation.INFINITE);
        anim.setStartOffset(50);
        mTextProgress.setText(text);
        mImgProgressBar.startAnimation(anim);
        mProgressDiag.setCancelable(canleable);
        mProgressDiag.show();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Uses the longer screen side: on a 1080x1920 display width becomes 1920, then 1920/4 =
        // 480, giving a 480x480 dialog.
        if (width < displayMetrics.heightPixels) {
            width = displayMetrics.heightPixels;
        }

        width = width / 4;
        // Size is applied after show(), once the dialog window is set up.
        mProgressDiag.getWindow().setLayout(width, width);
    }

    public void dismissProgressDialog() {
        // A null dialog makes dismissing a no-op.
        if (mProgressDiag != null) {
            Animation anim = (Animation) mImgProgressBar.getTag();
            anim.cancel();
            mProgressDiag.dismiss();
        }
    }


    public void gotoActivity(final Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    public void switchBaseContent(final Fragment f, final int parentLayoutId) {
        // Replaces whatever fragment occupies the container and commits the transaction.
        getSupportFragmentManager().beginTransaction().replace(parentLayoutId, f).commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rst;
        switch (item.getItemId()) {
            // The action-bar home button closes the page; other items go to the framework.
            case android.R.id.home:
                finish();
                rst = true;
                break;
            default:
                rst = super.onOptionsItemSelected(item);
                break;
        }
        return rst;
    }

    public void registerReleaseable(Releaseable releaseable) {
        // Null arguments are ignored in both register and unregister.
        if (releaseable != null) {
            releaseables.add(releaseable);
        }
    }

    public void unregisterReleaseable(Releaseable releaseable) {
        if (releaseable != null) {
            releaseables.remove(releaseable);
        }
    }

    public void releaseRegisteredResource() {
        for (Releaseable releaseable : releaseables) {
            releaseable.releaseResource();
        }
    }

    /**
     * Default hook that allows no task creation; subclasses may override it together with
     * onTaskResult.
     */
    public boolean onTaskIsCreateable(int requestCode, BaseTask task) {
        return false;
    }

    public void onTaskResult(int requestCode, BaseBean result) {
    }
}
