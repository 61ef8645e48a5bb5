/*
 * Plain bean for one update offer. MMInfoParser fills the version and download fields from the
 * version file. BaseDownloader reads the URL, names and version code, then sets saveUri to the
 * saved APK's absolute path before handing the object to the updater.
 */
package com.mm.android.update;

/**
 * What the version file says about an update, and where its APK was saved once downloaded.
 */
public class UpdateInfo {

    /**
     * Boxed so that null means the version file gave no code; MMInfoParser returns null for the
     * whole info in that case.
     */
    private Integer versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateDesc;
    private String updateSize;
    private String appName;
    /**
     * Absolute path of the downloaded APK; null until BaseDownloader has saved the file.
     */
    private String saveUri;

    public Integer getVersionCode() {
        return versionCode;
    }

    /**
     * Takes a primitive int, so this setter can set the code but cannot clear it back to null.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getUpdateSize() {
        return updateSize;
    }

    public void setUpdateSize(String updateSize) {
        this.updateSize = updateSize;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSaveUri() {
        return saveUri;
    }

    public void setSaveUri(String saveUri) {
        this.saveUri = saveUri;
    }

    @Override
    public String toString() {
        return "UpdateInfo [versionCode=" + versionCode + ", versionName="
                + versionName + ", downloadUrl=" + downloadUrl
                + ", updateSize=" + updateSize + ", appName=" + appName
                + ", saveUri=" + saveUri + "]";
    }
}
