/*
 * Drives a registration screen that reads a home id, phone number, verification code, nickname and
 * password from bound fields, validates them, then sends either an SMS-code request or a register
 * command through CommandUtils. When AcceptorIdleStateTrigger.sConnectedServer is false, a click
 * only asks SmartConnect to connect to the entered home id, and mPeriod records which command is
 * pending so handleClientNotice can send it when notice 900 arrives. A 60-second RxJava countdown
 * disables the code button between requests. Server replies arrive through handleUser and
 * handleServerNotice, and a successful register hands the phone, password and home id back to the
 * caller as the activity result.
 */
package com.elridex.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.scanner.ComScannerActivity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.User;
import com.elridex.netty.AcceptorIdleStateTrigger;
import com.elridex.netty.NettyUtil;
import com.elridex.smarthome.R;
import com.elridex.tool.SmartConnect;
import com.elridex.tool.TextTool;
import com.elridex.util.AppConstant;
import com.elridex.util.CommandUtils;
import com.elridex.util.Log;
import com.elridex.util.MD5Util;
import com.elridex.util.RegularUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_register_home_id)
    EditText mEtHomeId;
    @BindView(R.id.et_register_account)
    EditText mEtAccount;
    @BindView(R.id.et_register_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.et_register_nickname)
    EditText mEtNickName;
    @BindView(R.id.et_register_pwd)
    EditText mEtPwd;
    @BindView(R.id.et_register_confirm_pwd)
    EditText mEtConfirmPwd;
    @BindView(R.id.tv_register_get_verify_code)
    TextView mTvGetVerifyCode;

    /**
     * Filled from the inputs at click time and read again when notice 900 triggers a deferred
     * send, so they must be assigned before connect is called.
     */
    private String mHomeId;
    private String mAccount;
    private String mVerifyCode;
    private String mNickname;
    private String mPwd;

    private Disposable mGetVerifyCodeDisposable;
    /**
     * Values for mPeriod that decide which command handleClientNotice sends once a connection is
     * reported; mPeriod starts at PERIOD_GET_VERIFY_CODE.
     */
    private final int PERIOD_GET_VERIFY_CODE = 0;
    private final int PERIOD_OK = 1;
    private int mPeriod = PERIOD_GET_VERIFY_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initUI must run first because it binds the view fields that every later handler reads.
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        // Binding fills the @BindView fields and wires the @OnClick methods through
        // RegisterActivity_ViewBinding; before this call those fields are null.
        ButterKnife.bind(this);
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("注册");
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.iv_register_scan)
    void clickScan() {
        ComScannerActivity.actionStartForResult(this, AppConstant.RQ_GET_QR_SCAN_RESULT);
    }

    @OnClick(R.id.tv_register_get_verify_code)
    void clickGetVerifyCode() {
        // A positive mTimerCount means a countdown from startTimer is still running, so repeat
        // requests are ignored until it reaches zero or stopTimer resets it.
        if (mTimerCount > 0) {
            Log.d(TAG, "clickGetVerifyCode 正在倒计时中，点击无效。。。");
            return;
        }

        mHomeId = mEtHomeId.getText().toString().trim();
        mAccount = mEtAccount.getText().toString().trim();
        // Only the home id and phone are checked here, because the code, nickname and password are
        // not needed to ask for an SMS.
        if (!isInputValid(mHomeId, mAccount))
            return;

        // Set before the connect attempt so the notice-900 handler requests the SMS rather than
        // registering.
        mPeriod = PERIOD_GET_VERIFY_CODE;
        if(AcceptorIdleStateTrigger.sConnectedServer) {
            CommandUtils.sendGetSmsCmd(mAccount);
            startTimer();
        }else{
            // No countdown starts on this path; startTimer runs in handleClientNotice after the
            // connection notice arrives.
            SmartConnect.getInstance().connect(mHomeId);
        }
    }

    @OnClick(R.id.bt_register_ok)
    void clickOk() {
        mHomeId = mEtHomeId.getText().toString().trim();
        mAccount = mEtAccount.getText().toString().trim();
        mVerifyCode = mEtVerifyCode.getText().toString().trim();
        mNickname = mEtNickName.getText().toString().trim();
        mPwd = mEtPwd.getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getText().toString().trim();
        // Validation reads the fields assigned just above, so those assignments must come first.
        if (!isInputValid(confirmPwd)) {
            return;
        }

        mPeriod = PERIOD_OK;
        if(AcceptorIdleStateTrigger.sConnectedServer) {
            // Only the MD5 digest of the password is sent, while the plain text stays in mPwd for
            // the result intent.
            CommandUtils.sendRegisterCmd(mAccount, MD5Util.MD5(mPwd), mVerifyCode, mNickname);
        }else {
            SmartConnect.getInstance().connect(mHomeId);
        }
    }

    @Override
    public void onDataArrived(int command, Object dataObject) {
        super.onDataArrived(command, dataObject);
    }

    //收到各种各样的Command
    @Override
    protected void handleClientNotice(int command) {
        super.handleClientNotice(command);
        switch (command) {
            // 连接建立后继续发送之前未能发送的命令
            case 900:
                // Any other mPeriod value, which is PERIOD_OK, resends the register command with
                // the values captured by the last clickOk.
                if (mPeriod == PERIOD_GET_VERIFY_CODE) {
                    CommandUtils.sendGetSmsCmd(mAccount);
                    startTimer();
                }else{
                    CommandUtils.sendRegisterCmd(mAccount, MD5Util.MD5(mPwd), mVerifyCode, mNickname);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes the interval subscription so its callback no longer touches the button after
        // the activity is gone.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);

        super.onBackPressed();
    }

    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        switch (user.getAct()) {
            case 3:
                showToast("注册成功~");
                // The 2000 ms delay leaves the toast visible before the result is set and the
                // activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        // The caller receives the plain password, not its digest, together with
                        // the phone and home id.
                        data.putExtra("user_phone", mAccount);
                        data.putExtra("user_psw", mPwd);
                        data.putExtra("SP_HOME_ID", mHomeId);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }, 2000);
                break;
        }
    }

    //收到服务器的通知：执行失败、验证码错误或失效
    @Override
    protected void handleServerNotice(int command) {
        super.handleServerNotice(command);
        switch (command) {
            case 3:
            case 11:
                // For notices 3 and 11 the countdown is cancelled so a new code can be requested
                // at once, while notices 7 and 8 only show a message and leave the timer running.
                showToast(TextTool.getMessage(command));
                stopTimer();
                break;
            case 7:
                showToast("验证码错误");
                break;
            case 8:
                showToast("验证码失效");
                break;
        }
    }

    /**
     * 扫描二维码回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request code with RESULT_OK are handled, so a cancelled scan
        // leaves the home id field unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstant.RQ_GET_QR_SCAN_RESULT) {
            String homeid = data.getStringExtra("KEY_SCAN_RESULT");
            Log.e(TAG, ">>>>>>>>>>>>>>onActivityResult: 得到扫描结果：" + homeid);
            mEtHomeId.setText(homeid);

            //如果存在tcp连接，但是已连接的HomeId与扫描结果的HomeId不一致，则需要断开原来的tcp连接
            if (AcceptorIdleStateTrigger.sConnectedServer
                    && !homeid.equals(SmartConnect.getInstance().getHomeId())) {
                Log.e(TAG, "!!!!!!!!!!!!!!!onActivityResult: 扫描结果的homeid与已连接家庭的homeid不一致，断开已连接");
                NettyUtil.disConnected();
                // The code field is emptied along with the disconnect, so clickOk fails validation
                // until a code is entered again.
                mEtVerifyCode.setText(null);
            }
        }
    }

    //region 定时器设置
    private int mTimerCount = 0;

    private void startTimer() {
        mTimerCount = 60;
        mTvGetVerifyCode.setEnabled(false);
        // Ticks are delivered once a second on the main thread: the first tick sets 59 and shows
        // "59s", and the sixtieth brings it to 0, which calls stopTimer and re-enables the button
        // after about 60 seconds.
        mGetVerifyCodeDisposable =
                Observable.interval(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                mTimerCount--;

                                if (mTimerCount > 0) {
                                    mTvGetVerifyCode.setText(mTimerCount + "s");
                                } else {
                                    stopTimer();
                                }
                            }
                        });
    }

    /**
     * Can be called with no timer running: the null check skips dispose, and nulling the field
     * keeps a later call from disposing twice.
     */
    private void stopTimer() {
        mTimerCount = 0;
        mTvGetVerifyCode.setText("获取验证码");
        mTvGetVerifyCode.setEnabled(true);
        if (mGetVerifyCodeDisposable != null) {
            mGetVerifyCodeDisposable.dispose();
            mGetVerifyCodeDisposable = null;
        }
    }
    //endregion

    private boolean isInputValid(String confirmPwd){
        // Checks stop at the first failure with one toast, testing each field for emptiness, then
        // phone format, a length of at least 6, and equality with the confirmation; for example a
        // 5-character password that matches its confirmation fails with the length message.
        if (TextUtils.isEmpty(mHomeId)) {
            showToast("home id 不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mAccount)) {
            showToast("手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mVerifyCode)) {
            showToast("验证码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mNickname)) {
            showToast("昵称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mPwd)) {
            showToast("密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast("确认密码不能为空");
            return false;
        }

        if (!RegularUtil.isMobile(mAccount)) {
            showToast("手机号格式错误");
            return false;
        }
        if (mPwd.length() < 6) {
            showToast("密码不能少于6位");
            return false;
        }
        if (!mPwd.equals(confirmPwd)) {
            showToast("密码与确认密码不一致");
            return false;
        }
        return true;
    }

    /**
     * Lighter check used before requesting an SMS, requiring a non-empty home id and phone and
     * then a phone that passes RegularUtil.isMobile.
     */
    private boolean isInputValid(String homeId,String account){
        if (TextUtils.isEmpty(homeId)) {
            showToast("home id 不能为空");
            return false;
        }
        if (TextUtils.isEmpty(account)) {
            showToast("手机号不能为空");
            return false;
        }

        if (!RegularUtil.isMobile(account)) {
            showToast("手机号格式错误");
            return false;
        }
        return true;
    }

}
