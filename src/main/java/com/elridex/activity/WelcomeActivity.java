/*
 * Drives the launch screen: it asks for storage and phone permissions, then, once they are granted
 * and a network is up, checks for an app update and starts an automatic login, and finally opens a
 * home or login screen and closes itself. WelcomePresenter holds the login and update state and
 * reports back through the OnWelcomeView callbacks, while UpdateManager reports through
 * OnApkUpdateListener. A denied permission leads to a confirm dialog whose answer either repeats
 * the request or exits the app, and regaining the network also repeats the request.
 */
package com.elridex.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.elridex.base.BaseActivity;
import com.elridex.bean.tool.ApkUpdateInfo;
import com.elridex.channelhandler.PublicHandler;
import com.elridex.presenter.WelcomePresenter;
import com.elridex.smarthome.R;
import com.elridex.tool.TextTool;
import com.elridex.util.DeviceUtil;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.NetStatus;
import com.elridex.util.UpdateManager;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity implements WelcomePresenter.OnWelcomeView , UpdateManager.OnApkUpdateListener {

    /* < field >------------------------------------------------------------------------------- */
    private WelcomePresenter mPresenter;            //主持人
    private UpdateManager mUpdateManager;
    /* method< Override > --------------------------------------------------------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pad devices get the landscape layout; the same check later picks which home screen to
        // open.
        setContentView(DeviceUtil.isPadShow()? R.layout.activity_welcome_land : R.layout.activity_welcome);
        init();
    }
    @Override
    protected void onResume() {
        // The presenter is created in init from onCreate, so it exists by the time any lifecycle
        // callback reaches it.
        mPresenter.onResume();
        super.onResume();
    }
    @Override
    protected void initUI() {
    }
    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected void init() {
        mPresenter = new WelcomePresenter(this);
        PublicHandler.getInstant();
        // Push delivery is stopped here, and nothing in this class starts it again.
        JPushInterface.stopPush(JYApplication.getContext());
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void initDataOnlyOnce() {
        super.initDataOnlyOnce();
        // 向用户请求 "写入外部存储空间的权限" 和 "电话权限"
        requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private void startLogin(){
        // Without a network neither the update check nor the login starts; a later
        // onNetworkChanged(true) repeats the permission request, which can lead back here through
        // onGrant.
        if (NetStatus.isNetworkAvailable(this)) {
            mUpdateManager = new UpdateManager(this);
            mUpdateManager.getServerVer(this);
            mPresenter.autoLogin();
        } else {
            showTipDialog(this, -1, "提示", "无网络", true);
        }
    }

    /* < method 授权 权限申请 >----------------------------------------------------------- */
    private final int CODE_PERMISSION_DENIED = 10000; //拒绝授权 再次授权

    @PermissionGrant(0) //同意授权
    public void onGrant() {
        Log.e(TAG,"获得写入外部文件权限");
        mPresenter.setPermissionGranted();
        Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>onGrant: 权限通过，开始登陆");
        startLogin();
    }

    @PermissionDenied(0)    //拒绝授权
    public void onDenied() {
        showConfirmDialog(this, CODE_PERMISSION_DENIED, TextTool.getTitle(-1), "抱歉，需要授权存储权限和电话权限才能正常使用。再授权一次？");
    }

    @Override
    @ShowRequestPermissionRationale(0)  //应该解释 permission
    public void onShowExplain() {   //拒绝授权 还会申请授权
        showToast("应用正常运行需要获得写入外部存储的权限。");
    }
    @Override
    public void onSelectDone(int code, boolean ok) {
        super.onSelectDone(code, ok);
        // Only the retry dialog is handled: confirming repeats the permission request, declining
        // exits the app.
        if(code == CODE_PERMISSION_DENIED)
            if(ok)
                initDataOnlyOnce();
            else{
                JYApplication.exitApp();
            }
    }
    @Override
    public void onToast(String content) {
        showToast(content);
    }
    @Override
    public void onHead(String text) {

    }
    @Override
    public void onLoading(boolean isLoading) {

    }
    @Override
    public void onLoginResult(boolean scs) {
        Log.e(TAG,"登陆结束，跳转页面");
        // Either branch finishes this screen afterwards, so Back does not return to it.
        if(scs) { // 登陆成功
            if(DeviceUtil.isPadShow())
                startActivity(new Intent(this, com.elridex.pad.activity.HomeActivity.class));
            else
                startActivity(new Intent(this, HomeActivity.class));
        } else { // 登陆失败
            startActivity(new Intent(this, LoginActivity.class)); // 去登陆界面
        }
        finish();
    }

    @Override
    public void onNetworkChanged(boolean isValid) {
        if (isValid) initDataOnlyOnce();
    }

    /* < method onApkUpdate > -----------------------------------------------------------------*/
    @Override
    public void onApkUpdate(final ApkUpdateInfo info) {

        // The dialog and presenter calls are posted to the UI thread; a null info is treated the
        // same as a closed update.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    mUpdateManager.showNoticeDialog();
                } else {
                    mPresenter.setApkUpdateClosed();
                }
            }
        });

    }

    /* < method onCancleUpdateApk > -----------------------------------------------------------*/
    @Override
    public void onCancleUpdateApk() {
        // Declining the update ends in the same presenter state as having no update to offer.
        mPresenter.setApkUpdateClosed();

    }

}
