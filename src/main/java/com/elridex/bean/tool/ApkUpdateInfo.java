package com.elridex.bean.tool;

/**
 * The newest app version the update server offers: versionCode to compare with the installed one,
 * versionName and notes to show, apkUrl of the package.
 */
public class ApkUpdateInfo {
    private int versionCode;
    private String versionName;
    private String apkUrl;
    private String notes;

    public ApkUpdateInfo() {
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
