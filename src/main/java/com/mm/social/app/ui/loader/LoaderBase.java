/*
 * Caches the last loaded result for AsyncTaskLoader subclasses, hands it back on each start and
 * loads again only when nothing is cached or a content change is pending. Subclasses supply
 * loadInBackground. They may override onReleaseResources to free data that is dropped, superseded,
 * cancelled or reset, and getReceiveAction to name the action their ReceiverLoaderContentChanged
 * is built with.
 */
package com.mm.social.app.ui.loader;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import com.mm.social.app.receiver.ReceiverLoaderContentChanged;
import com.mm.social.app.util.UtilLog;

/**
 * 加载基类
 */
public abstract class LoaderBase<D> extends AsyncTaskLoader<D> {

    protected D mData;

    private ReceiverLoaderContentChanged receiverLoaderContentChanged;
    /**
     * 是否使用广播
     */
    public boolean isUseReceiver;

    public LoaderBase(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        UtilLog.i(getClass().getSimpleName(), "deliverResult");
        // After a reset no client will take the data, so it is released at once instead of being
        // cached.
        if (isReset()) {
            if (data != null) {
                onReleaseResources(data);
            }
            return;
        }
        // The cache is swapped before delivery and the old value released after it, so the client
        // already holds the new object. The identity check stops a redelivery of the cached object
        // from releasing itself.
        D oldData = mData;
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldData != null && oldData != data) {
            onReleaseResources(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        UtilLog.i(getClass().getSimpleName(), "onStartLoading");
        if (mData != null) {
            deliverResult(mData);
        }
        // The receiver is made on a start where isUseReceiver is true and none exists yet, and
        // is unregistered and dropped in onReset.
        if (receiverLoaderContentChanged == null) {
            // The flag is read only here, so setUseReceiver takes effect at the next start that
            // finds no receiver.
            if (isUseReceiver) {
                receiverLoaderContentChanged = new ReceiverLoaderContentChanged(this, getReceiveAction());
            }
        }
        // The first start finds mData null and forces a load. A later start with a cache loads
        // again only if content changed while stopped.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        UtilLog.i(getClass().getSimpleName(), "onStopLoading");
        cancelLoad();
    }

    @Override
    public void onCanceled(D data) {
        UtilLog.i(getClass().getSimpleName(), "onCanceled");
        super.onCanceled(data);
        // Data from a cancelled load is never delivered, so it is freed here.
        onReleaseResources(data);
    }

    @Override
    protected void onReset() {
        UtilLog.i(getClass().getSimpleName(), "onReset");
        super.onReset();

        onStopLoading();

        if (receiverLoaderContentChanged != null) {
            receiverLoaderContentChanged.unregister();
            receiverLoaderContentChanged = null;
        }
        // Clearing the cache makes the next start force a fresh load.
        if (mData != null) {
            onReleaseResources(mData);
            mData = null;
        }
    }

    protected void onReleaseResources(D data) {
    }

    protected String getReceiveAction() {
        return "";
    }

    public boolean isUseReceiver() {
        return isUseReceiver;
    }

    public void setUseReceiver(boolean isUseReceiver) {
        this.isUseReceiver = isUseReceiver;
    }

    /**
     * 发送本地广播 通知使用指定Action的 LoaderBase
     */
    public static void sendLoaderDataChangedBroadcast(Context context, String ACTION) {
        // The intent carries only the action, and LocalBroadcastManager delivers it within this
        // app's process.
        Intent intent = new Intent(ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
