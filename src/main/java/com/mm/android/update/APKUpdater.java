/*
 * Checks a server for a newer app version and installs the package. check() runs the request on a
 * one-thread executor, and a non-null response is posted to a background HandlerThread. That
 * thread parses it and compares it with the installed version and with a package already
 * downloaded and recorded in SharedPreferences. It then offers a download or install dialog on the
 * activity given to init(). Downloads run on that same work thread, while install messages go to
 * uiHandler. One shared instance lives until release() or close() clears it.
 */
package com.mm.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.mm.android.update.download.BaseDownloader;
import com.mm.android.update.download.Downloader;
import com.mm.android.update.parser.InfoParser;
import com.mm.android.update.parser.MMInfoParser;
import com.mm.android.update.request.Request;
import com.mm.android.update.request.UpdateRequestTask;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class APKUpdater {

    private final String TAG = "APKUpdater";
    /**
     * Single-thread pool on which each update request task is executed.
     */
    private ExecutorService exec;
    private HandlerThread handlerThread;
    /**
     * Serves parse, compare and download messages on the apkupdate thread, one at a time in
     * posting order.
     */
    private Handler workHandler;
    /**
     * Built with no looper argument, so it binds to the looper of the thread that first calls
     * instance(); that thread must have one.
     */
    private Handler uiHandler;
    private Downloader downloader;
    private Context mContext;
    private Request request;
    private InfoParser infoParser;
    private static APKUpdater instance;
    /**
     * Volatile because check() reads it on the caller's thread while download() writes it on the
     * work thread.
     */
    private volatile boolean isDownloading;
    /**
     * Soft reference so the activity can still be collected; get() returns null before init() and
     * after close(), and dialogs are then skipped.
     */
    private SoftReference<Activity> sActivity = new SoftReference<Activity>(null);

    /**
     * These two keys, in the INFO_SP preferences file, record the version code and path of the
     * last package handed to the installer.
     */
    private static final String KEY_VERCODE = "vercode";
    private static final String KEY_SAVEURI = "saveuri";
    private static final String INFO_SP = "update_info_sp";

    /**
     * Message codes; WORK_PARSERINFO and UI_INSTALL share the value 1 without clashing because
     * they go to different handlers.
     */
    public static final int WORK_PARSERINFO = 1;
    public static final int UI_INSTALL = 1;
    public static final int WORK_COMPARE = 2;
    public static final int WORK_DOWNLOAD = 3;

    /**
     * Lazily builds the single instance; the context passed on later calls is ignored until
     * release() or close() clears it.
     */
    public synchronized static APKUpdater instance(Context context) {
        if (instance == null) {
            instance = new APKUpdater(context);
        }
        return instance;
    }

    private APKUpdater(Context context) {
        innerInit(context);
    }

    private void innerInit(Context context) {
        this.mContext = context;
        exec = Executors.newFixedThreadPool(1);

        handlerThread = new HandlerThread("apkupdate");
        // The thread must be started before getLooper() below, which waits for its looper to
        // exist.
        handlerThread.start();

        workHandler = new Handler(handlerThread.getLooper(), new WorkCallBack());
        uiHandler = new Handler(new UICallBack());

        downloader = new BaseDownloader(mContext, this);

        infoParser = new MMInfoParser();
    }

    public APKUpdater init(Activity activity) {
        sActivity = new SoftReference<Activity>(activity);
        return this;
    }

    public synchronized static void release() {
        if (instance != null) {
            instance.destory();
            instance = null;
        }
    }

    private void destory() {
        if (downloader != null) {
            downloader.release();
        }
        // shutdown() lets an already queued request finish but accepts no new ones.
        exec.shutdown();
        exec = null;
        handlerThread.quit();
        handlerThread = null;
        workHandler = null;
        uiHandler = null;
    }

    public APKUpdater configDownloader(Downloader downloader) {
        this.downloader = downloader;
        return this;
    }

    public APKUpdater configInfoParser(InfoParser infoParser) {
        this.infoParser = infoParser;
        return this;
    }

    /**
     * The request has no default; it stays null until set here.
     */
    public APKUpdater configRequest(Request request) {
        this.request = request;
        return this;
    }

    /**
     * Does nothing while a download is in progress; a null response ends the flow without posting
     * anything.
     */
    public void check() {
        if (!isDownloading()) {
            new UpdateRequestTask(request) {
                @Override
                protected void onPostExecute(String result) {
                    if (result != null) {
                        Message.obtain(workHandler, WORK_PARSERINFO, result)
                                .sendToTarget();
                    }
                }
            }.executeOnExecutor(exec);
        }
    }

    /**
     * A null info is still forwarded, so compare() logs the missing version information.
     */
    private void parse(String resContent) {
        UpdateInfo info = null;
        if (resContent != null) {
            info = infoParser.parse(resContent);
        }
        Message.obtain(workHandler, WORK_COMPARE, info).sendToTarget();
    }

    /**
     * A null current version counts as older, because compareVer() returns 1 when its second
     * argument is null. Example with server 12 and installed 10: a cached 12 whose file still
     * exists gives 0 and the install dialog; a cached 11 or no cache gives the download dialog; a
     * cached 13 gives -1 and nothing is shown.
     */
    public void compare(UpdateInfo serverInfo) {
        UpdateInfo currInfo = getCurrentVerInfo();
        if (serverInfo != null) {
            if (compareVer(serverInfo, currInfo) > 0) {
                UpdateInfo cacheInfo = getInfoFromSP();
                int compareVer = compareVer(serverInfo, cacheInfo);
                Log.d(TAG, "compareVer:" + compareVer + " compare:cache--"
                        + cacheInfo + " server--" + serverInfo);
                if (cacheInfo != null && compareVer == 0) {
                    showInstallUpdateDialog(cacheInfo);
                } else if (cacheInfo == null || compareVer > 0) {
                    showDownloadUpdateDialog(serverInfo);
                }
            } else {
                Log.d(TAG, "没有找到新版本.");
            }
        } else {
            Log.d(TAG, "没有找到新版本信息.");
        }
    }

    /**
     * Yields 1, 0 or -1, and also 1 when info2 is null, so any version beats a missing one; info1
     * must be non-null. Example: codes 12 and 10 give 1, while 10 and 12 give -1.
     */
    public int compareVer(UpdateInfo info1, UpdateInfo info2) {
        int toReturn = 1;
        if (info2 != null) {
            int compareRes = info1.getVersionCode().compareTo(
                    info2.getVersionCode());
            if (compareRes <= 0) {
                toReturn = compareRes == 0 ? 0 : -1;
            }
        }
        return toReturn;
    }

    public void showDownloadUpdateDialog(final UpdateInfo info) {
        Activity activity = sActivity.get();
        // Nothing is shown once the activity has been released; the update button hands the
        // download to the work thread.
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle("魅力秀秀更新")
                    .setMessage("发现新版本的魅力秀秀，更新有更多惊喜.")
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("更新",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    Message.obtain(workHandler, WORK_DOWNLOAD,
                                            info).sendToTarget();
                                }
                            }).create().show();
        }
    }

    public void showInstallUpdateDialog(final UpdateInfo info) {
        Log.i("APKUpater", "showInstallUpdateDialog");
        Activity activity = sActivity.get();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle("应用更新")
                    .setMessage(
                            "检测到有已下载的更新包\n"
                                    + UpdateUtil.notNullString(info
                                            .getUpdateDesc()))
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("安装",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    Message.obtain(uiHandler, UI_INSTALL, info)
                                            .sendToTarget();
                                }
                            }).create().show();
        }
    }

    /**
     * Marks the updater busy for the length of downloader.download(), so check() is skipped
     * meanwhile; the finally block clears the flag even when the download throws.
     */
    public void download(final UpdateInfo info) {
        isDownloading = true;
        try {
            if (DeviceTools.isExternalStorageWritable()) {
                downloader.download(info);
            } else {
                downloader.download(info);
            }
        } finally {
            isDownloading = false;
        }
    }

    public void install(UpdateInfo info) {
        // Saving first lets a later compare() offer this package again through the install dialog
        // while its file exists.
        saveUpdateInfo(info);
        try {
            // From Android 7 on a file:// URI may not leave the app, so the package goes to the
            // installer as a content URI of the app's FileProvider ("<package>.update").
            File apk = new File(info.getSaveUri());
            Uri installPackage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".update", apk)
                    : Uri.fromFile(apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because mContext need not be an Activity; the read grant lets the
            // installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(installPackage,
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "安装失败", e);
        }
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * Clears the busy flag and posts the install straight to uiHandler, without asking the user
     * again.
     */
    public void dealWithDownloadFinished(UpdateInfo info) {
        isDownloading = false;
        Log.d(TAG, "下载成功.\n" + info.toString());
        Message.obtain(uiHandler, UI_INSTALL, info).sendToTarget();
    }

    class WorkCallBack implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the work thread, so a long download holds back any parse or compare message
            // queued after it.
            switch (msg.what) {
            case WORK_PARSERINFO:
                parse((String) msg.obj);
                break;
            case WORK_COMPARE:
                compare((UpdateInfo) msg.obj);
                break;
            case WORK_DOWNLOAD:
                download((UpdateInfo) msg.obj);
                break;
            default:
                break;
            }
            return true;
        }
    }

    class UICallBack implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Only UI_INSTALL is handled; other codes are consumed and ignored.
            switch (msg.what) {
            case UI_INSTALL:
                install((UpdateInfo) msg.obj);
                break;
            default:
                break;
            }
            return true;
        }
    }

    /**
     * Fills the code and name from the package manager; returns null if the lookup throws.
     */
    public UpdateInfo getCurrentVerInfo() {
        UpdateInfo currInfo = new UpdateInfo();
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            currInfo.setVersionCode(packageInfo.versionCode);
            currInfo.setVersionName(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
            currInfo = null;
        }
        return currInfo;
    }

    /**
     * Returns a cached entry only when the stored code is positive, a path is stored and that file
     * still exists; a deleted package thus yields null and a fresh download offer.
     */
    private UpdateInfo getInfoFromSP() {
        UpdateInfo info = null;
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = mContext.getSharedPreferences(INFO_SP, 0);

            int vercode = sharedPreferences.getInt(KEY_VERCODE, -1);
            String saveUri = sharedPreferences.getString(KEY_SAVEURI, null);
            File file = saveUri == null ? null : new File(saveUri);

            if (vercode > 0 && saveUri != null && file.exists()) {

                info = new UpdateInfo();
                info.setSaveUri(saveUri);
                info.setVersionCode(vercode);
                Log.d(TAG, "cache info:" + info.toString());
            }
        } catch (Exception e) {
            info = null;
            e.printStackTrace();
            if (sharedPreferences != null) {
                // On error the entry is overwritten with no path and code 1, which the checks
                // above reject, so later reads return null.
                SharedPreferences.Editor edit = sharedPreferences.edit().putString(KEY_SAVEURI, null)
                        .putInt(KEY_VERCODE, 1);
                edit.commit();
            }
        }
        return info;
    }

    private void saveUpdateInfo(UpdateInfo info) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                INFO_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(KEY_VERCODE, info.getVersionCode());
        edit.putString(KEY_SAVEURI, info.getSaveUri());
        // commit() writes synchronously, so the entry is stored before the installer starts.
        edit.commit();
    }

    /**
     * Drops the activity and the static reference without stopping the executor or work thread,
     * which release() does instead.
     */
    public static void close() {
        if (instance != null) {
            instance.sActivity = new SoftReference<Activity>(null);
            instance = null;
        }
    }

    public Activity getActivity() {
        return sActivity.get();
    }
}
