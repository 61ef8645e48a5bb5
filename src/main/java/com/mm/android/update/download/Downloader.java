package com.mm.android.update.download;

import com.mm.android.update.UpdateInfo;

/**
 * Fetches the APK that an UpdateInfo names and hands it back to the APKUpdater when saved.
 */
public interface Downloader {

    void download(UpdateInfo info);

    void release();
}
