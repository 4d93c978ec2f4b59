/*
 * Version check result that Api.version() returns inside a BaseBean: a download URL, a
 * forced-update flag and the latest version code. The latest code is an int, like the value from
 * VersionUtils.getVerCode that NetInterceptor sends as client-version-code. The two therefore
 * compare as numbers, for example latest 5 against installed 4.
 */
package com.ralridor.susuan.teacher.info;

public class VersionInfo {

    /**
     * androidDownloadUrl : 1
     * androidNeedForceUpdate :true
     * androidLatestVersionCode : 5
     */

    private String androidDownloadUrl;
    /**
     * Reads false when the flag was never set, so a missing value means no forced update.
     */
    private boolean androidNeedForceUpdate;
    private int androidLatestVersionCode;

    public boolean isAndroidNeedForceUpdate() {
        return androidNeedForceUpdate;
    }

    public void setAndroidNeedForceUpdate(boolean androidNeedForceUpdate) {
        this.androidNeedForceUpdate = androidNeedForceUpdate;
    }

    public String getAndroidDownloadUrl() {
        return androidDownloadUrl;
    }

    public void setAndroidDownloadUrl(String androidDownloadUrl) {
        this.androidDownloadUrl = androidDownloadUrl;
    }

    public int getAndroidLatestVersionCode() {
        return androidLatestVersionCode;
    }

    public void setAndroidLatestVersionCode(int androidLatestVersionCode) {
        this.androidLatestVersionCode = androidLatestVersionCode;
    }
}
