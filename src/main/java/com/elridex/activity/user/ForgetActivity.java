/*
 * Handles the forgotten-password flow on the register layout, with the nickname row hidden. It
 * runs in two steps recorded in mPeriod: request an SMS code for a phone number, then submit the
 * code with a new password. Each click validates its inputs. If
 * AcceptorIdleStateTrigger.sConnectedServer is set, the command goes out at once; otherwise
 * SmartConnect connects to the entered home id, and client notice 900 resends the command for the
 * current step from the stored fields. A server reply of act 2 returns the phone, password and
 * home id to the caller. Error notices show toasts, and a 60-second countdown throttles code
 * requests.
 */
package com.elridex.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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

public class ForgetActivity extends BaseActivity {

    @BindView(R.id.et_register_account)
    EditText mEtAccount;

    @BindView(R.id.et_register_verify_code)
    EditText mEtVerifyCode;

    @BindView(R.id.et_register_pwd)
    EditText mEtPwd;

    @BindView(R.id.et_register_confirm_pwd)
    EditText mEtConfirmPwd;

    @BindView(R.id.tv_register_get_verify_code)
    TextView mTvGetVerifyCode;

    @BindView(R.id.et_register_home_id)
    EditText mEtHomeId;

    /**
     * Values read on the latest click. They are kept in fields because handleClientNotice resends
     * from them after a connection completes, and handleUser returns them to the caller.
     */
    private String mHomeId;
    private String mAccount;
    private String mVerifyCode;
    private String mPwd;

    /**
     * The step constants select which command notice 900 replays: the SMS request or the reset
     * submission.
     */
    private final int PERIOD_GET_VERIFY_CODE = 0;
    private final int PERIOD_OK = 1;
    private int mPeriod = PERIOD_GET_VERIFY_CODE;

    /**
     * A value above 0 means the countdown is running and code requests are ignored. stopTimer sets
     * it back to 0.
     */
    private int mTimerCount = 0;
    private Disposable mGetVerifyCodeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        TextView tvTitle = getViewById(R.id.tv_com_include_head_title);
        tvTitle.setText("忘记密码");
        // The shared register layout is reused, so the nickname row and its divider are hidden
        // instead of removed.
        getViewById(R.id.llayout_register_nickname).setVisibility(View.GONE);
        getViewById(R.id.view_register_nickname_divider).setVisibility(View.GONE);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.iv_register_scan)
    void clickScan() {
        // The scanned home id comes back in onActivityResult under the same request code.
        ComScannerActivity.actionStartForResult(this, AppConstant.RQ_GET_QR_SCAN_RESULT);
    }

    @OnClick(R.id.tv_register_get_verify_code)
    void clickGetVerifyCode() {
        if (mTimerCount > 0) {//倒计时中...
            Log.d(TAG, "clickGetVerifyCode 正在倒计时中，点击无效。。。");
            return;
        }
        mHomeId = mEtHomeId.getText().toString().trim();
        mAccount = mEtAccount.getText().toString().trim();
        if (isInputValid(mHomeId, mAccount)) {
            mPeriod = PERIOD_GET_VERIFY_CODE;
            // When not connected, no command is sent here. The connect call leads to notice 900,
            // and handleClientNotice then sends the SMS request and starts the timer.
            if (AcceptorIdleStateTrigger.sConnectedServer) {
                CommandUtils.sendForgetGetSmsCmd(mAccount);
                // The countdown starts only when the request is actually sent, so a failed
                // connection leaves the button usable.
                startTimer();
            } else {
                SmartConnect.getInstance().connect(mHomeId);
            }
        }
    }

    @OnClick(R.id.bt_register_ok)
    void clickOk() {
        // Every field is read again on submit, including home id and phone, so the values sent can
        // differ from those used to request the code.
        mHomeId = mEtHomeId.getText().toString().trim();
        mAccount = mEtAccount.getText().toString().trim();
        mVerifyCode = mEtVerifyCode.getText().toString().trim();
        mPwd = mEtPwd.getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getText().toString().trim();

        // This overload validates the fields just assigned above, so it must run after those
        // assignments.
        if (isInputValid(confirmPwd)) {
            mPeriod = PERIOD_OK;
            if (AcceptorIdleStateTrigger.sConnectedServer) {
                CommandUtils.sendForgetCmd(mAccount, MD5Util.MD5(mPwd), mVerifyCode);
            } else {
                SmartConnect.getInstance().connect(mHomeId);
            }
        }
    }

    @Override
    public void onDataArrived(int requestCode, Object data) {
        super.onDataArrived(requestCode, data);
    }

    @Override
    protected void handleClientNotice(int code) {
        super.handleClientNotice(code);
        switch (code) {
            // Notice 900 replays whichever step was last started, using the stored field values
            // rather than the current text boxes.
            case 900:
                if (mPeriod == PERIOD_GET_VERIFY_CODE) {
                    CommandUtils.sendForgetGetSmsCmd(mAccount);
                    startTimer();
                } else {
                    CommandUtils.sendForgetCmd(mAccount, MD5Util.MD5(mPwd), mVerifyCode);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set before the activity finishes, so a caller waiting for a result
        // sees a cancel.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disposing the interval here stops it ticking and touching mTvGetVerifyCode after the
        // activity is gone.
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        switch (user.getAct()) {
            // On act 2, after 2 seconds the phone, the password as typed (not its digest) and the
            // home id go back as extras with RESULT_OK, and the activity finishes.
            case 2:
                showToast("修改成功~");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("user_phone", mAccount);
                        intent.putExtra("user_psw", mPwd);
                        intent.putExtra("SP_HOME_ID", mHomeId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 2000);
                break;
        }
    }

    @Override
    protected void handleServerNotice(int code) {
        super.handleServerNotice(code);
        switch (code) {
            case 7:  //验证码错误
                showToast("验证码错误");
                break;
            case 8: //验证码失效
                showToast("验证码失效");
                break;
            // Codes 2 and 11 show TextTool's message and also stop the countdown, so a new code
            // can be requested at once. Codes 7 and 8 leave the countdown running.
            case 2:
            case 11:
                showToast(TextTool.getMessage(code));
                stopTimer();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstant.RQ_GET_QR_SCAN_RESULT) {
                // The scan result is read from the KEY_SCAN_RESULT extra and put into the home id
                // field.
                String homeId = data.getStringExtra("KEY_SCAN_RESULT");
                Log.e(TAG, ">>>>>>>>>>>>>>onActivityResult: 得到扫描结果：" + homeId);
                mEtHomeId.setText(homeId);
                //如果扫描到的不是已连接家庭的homeid，则断开连接
                if (AcceptorIdleStateTrigger.sConnectedServer && !homeId.equals(SmartConnect.getInstance().getHomeId())) {
                    Log.e(TAG, "!!!!!!!!!!!!!!!onActivityResult: 扫描结果的homeid与已连接家庭的homeid不一致，断开已连接");
                    NettyUtil.disConnected();
                    mEtVerifyCode.setText(null);
                }
            }
        }
    }

    /**
     * 开启定时计数器（60s）
     */
    private void startTimer() {
        // The count starts at 60 and each tick subtracts 1. The first tick, after 1 second, shows
        // "59s", and at the 60th tick the count reaches 0 and stopTimer restores the label and
        // re-enables the button.
        mTimerCount = 60;
        mTvGetVerifyCode.setEnabled(false);
        // Ticks are produced off the main thread but delivered on it, because the consumer updates
        // a view.
        mGetVerifyCodeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mTimerCount--;
                        if (mTimerCount > 0) {
                            mTvGetVerifyCode.setText(String.valueOf(mTimerCount) + "s");
                        } else {
                            stopTimer();
                        }
                    }
                });
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Can be called when no countdown runs: it resets the label and count, and disposes only
        // when a subscription exists, then drops it.
        mTimerCount = 0;
        mTvGetVerifyCode.setText("获取验证码");
        mTvGetVerifyCode.setEnabled(true);
        if (mGetVerifyCodeDisposable != null) {
            mGetVerifyCodeDisposable.dispose();
            mGetVerifyCodeDisposable = null;
        }
    }

    /**
     * Validation for the submit step. Every field is checked for emptiness before the phone
     * format, the 6-character password minimum and the confirmation match, so an empty code is
     * reported before a malformed phone number.
     */
    private boolean isInputValid(String confirmPwd) {
        boolean isValid = false;
        if (TextUtils.isEmpty(mHomeId)) {
            showToast("home id 不能为空");
        } else if (TextUtils.isEmpty(mAccount)) {
            showToast("手机号不能为空");
        } else if (TextUtils.isEmpty(mVerifyCode)) {
            showToast("验证码不能为空");
        } else if (TextUtils.isEmpty(mPwd)) {
            showToast("密码不能为空");
        } else if (TextUtils.isEmpty(confirmPwd)) {
            showToast("确认密码不能为空");
        } else if (!RegularUtil.isMobile(mAccount)) {
            showToast("手机号格式错误");
        } else if (mPwd.length() < 6) {
            showToast("密码不能少于6位");
        } else if (!mPwd.equals(confirmPwd)) {
            showToast("密码与确认密码不一致");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Validation for the code-request step covers only the home id and the phone, since no code or
     * password exists yet.
     */
    private boolean isInputValid(String homeId, String account) {
        if (TextUtils.isEmpty(homeId)) {
            showToast("home id 不能为空");
            return false;
        } else if (TextUtils.isEmpty(account)) {
            showToast("手机号不能为空");
            return false;
        } else if (!RegularUtil.isMobile(account)) {
            showToast("手机号格式错误");
            return false;
        }
        return true;
    }
}
