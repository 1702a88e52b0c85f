/*
 * Login screen that prefills the phone and home id from saved preferences, checks the three
 * inputs, and hands them to LoginPresenter, which answers through the OnLoginView callbacks. A
 * successful result opens the pad or phone home screen and closes this one. The scan button asks
 * for the camera permission, which leads to the QR scanner through request code 0. The scanner's
 * result fills the home id field. The forget-password and register screens both return through
 * request code 4 with values to prefill.
 */
package com.elridex.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.elridex.activity.scanner.ComScannerActivity;
import com.elridex.activity.user.ForgetActivity;
import com.elridex.activity.user.RegisterActivity;
import com.elridex.base.BaseActivity;
import com.elridex.data.DataCenter;
import com.elridex.netty.AcceptorIdleStateTrigger;
import com.elridex.netty.NettyUtil;
import com.elridex.presenter.LoginPresenter;
import com.elridex.smarthome.R;
import com.elridex.tool.SmartConnect;
import com.elridex.util.AppConstant;
import com.elridex.util.DeviceUtil;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.RegularUtil;
import com.elridex.util.SPreferencesHelper;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

public class LoginActivity extends BaseActivity implements LoginPresenter.OnLoginView {
    @BindView(R.id.et_login_account)
    EditText mEtPhone;//手机号
    @BindView(R.id.et_login_pwd)
    EditText mEtPwd;//密码
    @BindView(R.id.et_login_home_id)
    EditText mEtHomeId;//家庭id

    private LoginPresenter mPresenter;
    private String mPhone;
    private String mPwd;
    private String mHomeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same isPadShow check picks the home activity in onLoginResult, so the layout and the
        // later home screen stay in the same mode.
        setContentView(DeviceUtil.isPadShow() ? R.layout.activity_login_land : R.layout.activity_login);
        initUI();
        // Order matters: initUI binds the EditTexts that init writes to, and init creates
        // mPresenter, which onStop, onDestroy and initData use.
        init();
    }



    @Override
    protected void initUI() {
        ButterKnife.bind(this);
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
        mPresenter = new LoginPresenter(this);

        String account = SPreferencesHelper.getString("user_phone");
        mEtPhone.setText(account);

        String homeId = SPreferencesHelper.getString("SP_HOME_ID");
        mEtHomeId.setText(homeId);

        //结束推送
        JPushInterface.stopPush(JYApplication.getContext());

        // Marks the session as logged out for as long as this screen is shown, so a later
        // successful login starts from a cleared state.
        JYApplication.autoReLogin = false;
        DataCenter.getInstance().setLoginSuccess(false);

}

    @Override
    protected void initData() {
        // Depends on init having already assigned mPresenter.
        mPresenter.onResume();
    }

    /**
     * 清空控件
     *
     */
    @OnClick(R.id.iv_login_clear)
    void clickClear() {
        // Only the phone and password are cleared; the home id field is kept.
        mEtPhone.setText(null);
        mEtPwd.setText(null);
    }

    /**
     * 扫描家庭id
     *
     */
    @OnClick(R.id.iv_login_scan)
    void clickScan() {
        // The outcome arrives at onPermissionGrant or onPermissionDenied, whose annotations use
        // request code 0.
        requestPermissions(Manifest.permission.CAMERA);
    }

    /**
     * 登录
     *
     */
    @OnClick(R.id.bt_login_login)
    void clickLogin() {
        login();
    }

    /**
     * 忘记密码
     *
     */
    @OnClick(R.id.bt_login_forget)
    void clickForget() {
        // Forget-password and register share request code 4, and onActivityResult prefills the
        // fields from both in the same way.
        startActivityForResult(new Intent(this, ForgetActivity.class),4);
    }

    /**
     * 注册
     *
     */
    @OnClick(R.id.bt_login_register)
    void clickRegister() {
        startActivityForResult(new Intent(this, RegisterActivity.class),4);
    }


    @Override
    @PermissionGrant(0)
    public void onPermissionGrant() {
        super.onPermissionGrant();
        ComScannerActivity.actionStartForResult(this, AppConstant.RQ_GET_QR_SCAN_RESULT);
    }

    @Override
    @PermissionDenied(0)
    public void onPermissionDenied() {
        super.onPermissionDenied();
        // The scanner is started on denial as well, followed by a toast saying the camera call
        // failed.
        ComScannerActivity.actionStartForResult(this, AppConstant.RQ_GET_QR_SCAN_RESULT);
        showToast("调用摄像头失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled scan or registration leaves the
        // fields unchanged.
        if(resultCode==RESULT_OK){
            if(requestCode==AppConstant.RQ_GET_QR_SCAN_RESULT){
                String result = data.getStringExtra("KEY_SCAN_RESULT");
                mEtHomeId.setText(result);
                // The connection is dropped only when a server connection is up and the scanned id
                // differs from the home id held by SmartConnect.
                if(AcceptorIdleStateTrigger.sConnectedServer && !result.equals(SmartConnect.getInstance().getHomeId()) ){
                    Log.e(TAG, "!!!!!!!!!!!!!!!onActivityResult: 扫描结果的homeid与已连接家庭的homeid不一致，断开已连接" );
                    NettyUtil.disConnected();
                }
            }else if(requestCode==4){
                /***
                 * 注册界面
                 * */
                mEtPhone.setText(data.getStringExtra("user_phone"));
                // A missing extra yields null, which leaves the field empty.
                mEtPwd.setText(data.getStringExtra("user_psw"));
                mEtHomeId.setText(data.getStringExtra("SP_HOME_ID"));
            }
        }
    }
    /**
     * 登录
     */
    private void login() {
        // The trimmed values are stored in fields because checkEdit reads them from there rather
        // than from the views.
        mPhone = mEtPhone.getText().toString().trim();
        mPwd = mEtPwd.getText().toString().trim();
        mHomeId = mEtHomeId.getText().toString().trim();
        if (checkEdit()) {
            mPresenter.login(mPhone, mPwd,mHomeId);
        }
    }

    /**
     * 校验用户输入的信息
     */
    private boolean checkEdit() {
        // The first failing check sets the toast and the rest are skipped. For example, a valid
        // phone with password "12345" has length 5, which is below 6, so the length message is
        // shown and the home id is never checked.
        String toast = null;

        if (TextUtils.isEmpty(mPhone)) {
            toast = getString(R.string.login_check_user_null);
        } else if (!RegularUtil.isMobile(mPhone)) {
            toast = getString(R.string.register_phone_er);
        } else if (TextUtils.isEmpty(mPwd)) {
            toast = getString(R.string.login_check_pwd_null);
        } else if (mPwd.length() < 6) {
            toast = getString(R.string.login_check_pwd_len_less);
        }else if(TextUtils.isEmpty(mHomeId)){
            toast= "home id不能为空";
        }

        if (toast == null) {
            return true;
        }

        showToast(toast);
        return false;
    }

    @Override
    public void onBackPressed() { // 退出应用程序
        super.onBackPressed();
        // After the default back handling finishes this screen, the whole app is exited, not just
        // this activity.
        JYApplication.exitApp();
    }

    /**
     * ------------------------------------------ 接口回调 ------------------------------------------------
     */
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
        // A false result does nothing here; any failure message reaches the user through onToast.
        if (scs) {
            if (DeviceUtil.isPadShow()) {
                //以pad模式进入首页
                startActivity(new Intent(this, com.elridex.pad.activity.HomeActivity.class));
            } else {
                //以手机模式进入首页
                startActivity(new Intent(this, HomeActivity.class));
            }
            // Finishing removes the login screen, so going back from the home screen does not
            // return to it.
            finish();
        }
    }

    @Override
    public void onLoginFailJurLimit() {
        showTipDialog(LoginActivity.this, -1, "提示", "需要家长授权", false);
    }
}
