/*
 * Checks an update server for a newer build, asks the user, downloads the package and hands it to
 * the system installer. getServerVer must run first, because it sets the listener. When the
 * server's versionCode is higher than the installed one, it also sets the mServerVer JSON that
 * showNoticeDialog and downloadApk read. Network work runs on new threads, and download progress,
 * its outcome and the installer start are posted to the main looper. onApkUpdate, by contrast, is
 * called on the query thread. Both dialog buttons end in onCancleUpdateApk: on decline at once,
 * and on accept once the download finishes or fails.
 */
package com.elridex.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elridex.bean.tool.ApkUpdateInfo;
import com.elridex.smarthome.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 应用升级：向升级服务器查询最新版本，比本机新则提示，同意后下载安装包交给系统安装。
 * 服务器地址保存在SP的KEY_UPDATE_URL，未设置时用DEFAULT_UPDATE_URL。
 * 服务器接口：GET {地址}version 返回 {"versionCode":2,"versionName":"1.1","notes":"...","apkUrl":"apk/x.apk"}，
 * apkUrl相对于服务器地址；GET apkUrl 返回安装包
 */
public class UpdateManager {
    private static final String TAG = UpdateManager.class.getSimpleName();
    public static final String DEFAULT_UPDATE_URL = "http://127.0.0.1:8090/";
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 5000;

    /* < field >------------------------------------------------------------------------------- */
    private final Context mContext;
    /**
     * Lets the worker threads post dialog updates and the installer start to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnApkUpdateListener mListener;
    /** 服务器上的最新版本，比本机新时才有 */
    private JSONObject mServerVer;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * 在子线程查询，结果只回调一次onApkUpdate：有新版本时为版本信息，没有或出错时为null
     */
    public void getServerVer(final OnApkUpdateListener listener) {
        // Kept for the dialog buttons and the download, which call onCancleUpdateApk later.
        mListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApkUpdateInfo info = null;
                try {
                    // A failed fetch, bad JSON or a non-200 reply all land in the catch and leave
                    // info null.
                    JSONObject ver = JSON.parseObject(new String(readAll(
                            openUrl(new URL(getServerUrl(), "version")).getInputStream()), StandardCharsets.UTF_8));
                    int localCode = getLocalVersionCode();
                    Log.e(TAG, "服务器版本:" + ver.getIntValue("versionCode") + ",本机版本:" + localCode);
                    // fastjson reads a missing versionCode as 0, which is never higher than an
                    // installed code of 0 or more.
                    if (ver.getIntValue("versionCode") > localCode) {
                        mServerVer = ver;
                        info = ver.toJavaObject(ApkUpdateInfo.class);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getServerVer: " + e);
                }
                // Runs on the query thread, so the listener must switch to the main thread before
                // it calls showNoticeDialog.
                listener.onApkUpdate(info);
            }
        }).start();
    }

    /**
     * 新版本提示框：取消则结束升级步骤，确定则下载安装
     */
    public void showNoticeDialog() {
        // mServerVer is set only after getServerVer has reported a newer version. Called earlier,
        // the getString calls throw a NullPointerException.
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.update_title, mServerVer.getString("versionName")))
                .setMessage(mServerVer.getString("notes"))
                .setCancelable(false)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk();
                    }
                })
                .setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onCancleUpdateApk();
                    }
                })
                .show();
    }

    private void downloadApk() {
        // Built and shown on the calling thread, which must be the main thread, before the worker
        // starts. A maximum of 100 makes the progress a percentage.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(mContext.getString(R.string.update_downloading));
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = null;
                try {
                    URL url = new URL(getServerUrl(), mServerVer.getString("apkUrl"));
                    // The local file takes the last path segment of the URL, for example x.apk.
                    String name = new File(url.getPath()).getName();
                    apk = new File(FileUtil.getFilePath("SmartHome/Apk/", name));
                    HttpURLConnection conn = openUrl(url);
                    // The length is -1 when the server sends none. In that case no progress is
                    // posted and the bar stays at 0.
                    long total = conn.getContentLength();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            done += len;
                            if (total > 0) {
                                // Multiplied as a long so large downloads cannot overflow. For
                                // example, 4194304 bytes done of 8388608 gives 50.
                                final int percent = (int) (done * 100 / total);
                                // Posts one update per chunk read.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "downloadApk: " + e);
                    // Any failure, even after part of the file was written, clears apk so the main
                    // thread shows the failure toast instead of installing.
                    apk = null;
                }
                // Copied to a final local so the inner runnable can read it.
                final File file = apk;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (file != null) {
                            installApk(file);
                        } else {
                            CommonUtils.showToast(mContext, mContext.getString(R.string.update_download_failed));
                        }
                        // 安装界面盖在上面，启动流程在下面继续；下载失败同样继续
                        mListener.onCancleUpdateApk();
                    }
                });
            }
        }).start();
    }

    /** 交给系统安装，Android 7.0起通过FileProvider授权读取 */
    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the start work when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
            // Lets the installer read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    private URL getServerUrl() throws IOException {
        String url = SPreferencesHelper.getString(SPreferencesHelper.KEY_UPDATE_URL);
        if (url == null) url = DEFAULT_UPDATE_URL;
        return new URL(url.endsWith("/") ? url : url + "/");
    }

    @SuppressWarnings("deprecation")
    private int getLocalVersionCode() throws PackageManager.NameNotFoundException {
        // The installed package's int versionCode, which is compared with the server's value.
        return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
    }

    private static HttpURLConnection openUrl(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // getResponseCode sends the request, so connection failures surface here as IOException
        // too. Any status other than 200 becomes an IOException naming the code and the URL.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
        }
        return conn;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The try closes the passed stream whether reading ends normally or fails.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) out.write(buf, 0, len);
            return out.toByteArray();
        }
    }

    public interface OnApkUpdateListener {
        /** @param info 有新版本时为版本信息，否则为null */
        void onApkUpdate(ApkUpdateInfo info);

        /** 升级步骤结束(取消或已交给安装) */
        void onCancleUpdateApk();
    }
}
