/*
 * Runs one APK download on the thread that calls download. It writes to a .part file beside the
 * final name and renames it only after the whole body has been read. The progress dialog, bar
 * updates, dismissal and failure toast are all posted to the main looper through uiHandler. The
 * volatile cancelled flag is shared by the download loop, the dialog's cancel button and release;
 * once it is set, the loop stops, the part file is deleted and the updater is not told. On success
 * the saved path goes into the UpdateInfo and dealWithDownloadFinished is called.
 */
package com.mm.android.update.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mm.android.update.APKUpdater;
import com.mm.android.update.DeviceTools;
import com.mm.android.update.R;
import com.mm.android.update.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK over HTTP on the calling (worker) thread into external storage when it is
 * writable, else into the app's files; shows the progress layout over the updater's activity and
 * tells the updater when the file is saved.
 */
public class BaseDownloader implements Downloader {

    private static final String TAG = "BaseDownloader";
    private final Context mContext;
    private final APKUpdater updater;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread created
     * this object.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set and cleared only inside runnables posted to the main thread.
     */
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * Written from the UI thread (cancel button) or by release, and read by the download loop,
     * hence volatile.
     */
    private volatile boolean cancelled;

    public BaseDownloader(Context context, APKUpdater updater) {
        this.mContext = context;
        this.updater = updater;
    }

    @Override
    public void download(UpdateInfo info) {
        // Reset on each call, so an earlier cancel does not stop a new download.
        cancelled = false;
        // The handler runs posts in order, so the dialog exists before any progress update runs.
        // If the activity is gone, progressBar stays null and the progress posts do nothing.
        showProgress(info);
        File apk = new File(getSaveDir(), getFileName(info));
        // Bytes go to a .part sibling so that a half-written file never carries the final APK
        // name.
        File part = new File(apk.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            // 10 s to connect and at most 30 s between reads; a timeout throws an IOException into
            // the catch block.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any status other than 200 throws into the catch block, which deletes the part file
            // and shows the failure toast.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            // -1 when the server sends no Content-Length, which publishProgress turns into an
            // indeterminate bar.
            final int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            int done = 0;
            int n;
            try {
                // cancelled is checked before each read, so a cancel takes effect within one more
                // buffer of up to 8192 bytes.
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // One UI post per chunk; a 4 MB body read in chunks of at most 8 KB makes at
                    // least 512 posts.
                    publishProgress(done, total);
                }
            } finally {
                // Closed in finally, so a failed read still closes both streams before the catch
                // deletes the part file.
                out.close();
                in.close();
            }
            // A cancel or a failed rename both end with the part file deleted and the updater not
            // called.
            if (cancelled || !part.renameTo(apk)) {
                part.delete();
                Log.d(TAG, "下载取消: " + info.getDownloadUrl());
                return;
            }
            // Set before the callback so that dealWithDownloadFinished sees where the file is.
            info.setSaveUri(apk.getAbsolutePath());
            // Called on the download thread, not the main thread.
            updater.dealWithDownloadFinished(info);
        } catch (Exception e) {
            // Any failure, e.g. a timeout or a malformed URL, deletes the partial file and shows a
            // toast; the updater is not called.
            part.delete();
            Log.e(TAG, "下载失败: " + info.getDownloadUrl(), e);
            showFailure();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Posted in every outcome, so the dialog closes after success, cancel and failure
            // alike.
            dismissProgress();
        }
    }

    @Override
    public void release() {
        // Stops a running loop at its next check; the download thread then deletes its part file.
        cancelled = true;
        dismissProgress();
    }

    /**
     * Uses the external files directory when storage is writable, else the internal files
     * directory. getExternalFilesDir can still return null, hence the second check.
     */
    private File getSaveDir() {
        File dir = null;
        if (DeviceTools.isExternalStorageWritable()) {
            dir = mContext.getExternalFilesDir("update");
        }
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "update");
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * E.g. a URL ending in /app/v2.apk?t=1 with version code 12 gives 12_v2.apk; a URL ending in /
     * gives 12_ followed by the app name and .apk.
     */
    private String getFileName(UpdateInfo info) {
        String url = info.getDownloadUrl();
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.length() == 0) {
            name = info.getAppName() + ".apk";
        }
        return info.getVersionCode() + "_" + name;
    }

    private void showProgress(final UpdateInfo info) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = updater.getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The progress layout must contain a ProgressBar with the id progress.
                View view = View.inflate(activity, R.layout.progress, null);
                progressBar = (ProgressBar) view.findViewById(R.id.progress);
                // Back presses and outside touches do not close it; only the cancel button sets
                // the flag that the download loop polls.
                progressDialog = new AlertDialog.Builder(activity)
                        .setTitle("正在下载 " + info.getVersionName())
                        .setView(view)
                        .setCancelable(false)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelled = true;
                            }
                        }).create();
                progressDialog.show();
            }
        });
    }

    private void publishProgress(final int done, final int total) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    // A total of zero or less, such as -1 for a missing length, makes the bar
                    // indeterminate.
                    progressBar.setIndeterminate(total <= 0);
                    progressBar.setMax(total);
                    progressBar.setProgress(done);
                }
            }
        });
    }

    private void dismissProgress() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Cleared even when the dialog was not showing, so later progress posts find no
                // bar.
                progressDialog = null;
                progressBar = null;
            }
        });
    }

    private void showFailure() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread because Toast needs a looper thread.
                Toast.makeText(mContext, "下载更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
