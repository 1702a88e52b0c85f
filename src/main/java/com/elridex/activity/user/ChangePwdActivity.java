/*
 * Runs the change-password screen: it reads the old, new and confirmation passwords, checks them
 * locally, and sends MD5 digests of the old and new passwords with CommandUtils.sendChangeCmd. The
 * reply arrives later through onDataArrived. A User with act 32 marks success, shows a toast and,
 * after 2 seconds, clears state and sends the user to log in again. Error code 6 clears the
 * old-password field. Once success is recorded, both the OK button and the back key stop working.
 */
package com.elridex.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.base.BaseActivity;
import com.elridex.bean.User;
import com.elridex.smarthome.R;
import com.elridex.util.CommandUtils;
import com.elridex.util.MD5Util;

public class ChangePwdActivity extends BaseActivity {

    @BindView(R.id.et_change_pwd_old)
    EditText mEtOldPwd;

    @BindView(R.id.et_change_pwd_new)
    EditText mEtNewPwd;

    @BindView(R.id.et_change_pwd_confirm_new)
    EditText mEtConfirmNewPwd;

    /**
     * Only onDataArrived sets this, on success, and this class never resets it. While true,
     * clickOk and onBackPressed do nothing, so the user cannot resubmit or leave during the
     * 2-second wait before re-login.
     */
    private boolean mIsChangeSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        // initUI has to follow setContentView, because ButterKnife.bind and getViewById look up
        // views in the inflated layout.
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        TextView tvTitle = getViewById(R.id.tv_com_include_head_title);
        tvTitle.setText("修改密码");
    }
    @Override
    protected void init() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // After a successful change the back key is swallowed, so the delayed jump to re-login is
        // the only way off this screen.
        if (!mIsChangeSuccess) {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.bt_change_pwd_ok)
    void clickOk() {
        if (!mIsChangeSuccess) {
            // All three inputs are trimmed, so outer spaces never count toward the length checks
            // or the digest; for example " abc123 " is hashed as "abc123".
            String oldPwd = mEtOldPwd.getText().toString().trim();
            String newPwd = mEtNewPwd.getText().toString().trim();
            String confirmNewPwd = mEtConfirmNewPwd.getText().toString().trim();
            //数据校驗 合法 发送
            if (isInputValid(oldPwd, newPwd, confirmNewPwd)) {
                // Only the MD5 digests leave the device here, and the result comes back
                // asynchronously through onDataArrived.
                CommandUtils.sendChangeCmd(MD5Util.MD5(oldPwd), MD5Util.MD5(newPwd));
            }
        }
    }

    @Override
    public void onDataArrived(int requestCode, Object data) {
        super.onDataArrived(requestCode, data);
        // Request code 1 carries a User whose act field picks the business reply. Only act 32 is
        // handled, and any other act is ignored.
        if (requestCode == 1) {   //业务消息交互
            User user = (User) data;
            switch (user.getAct()) {
                case 32:
                    //成功才跳转
                    mIsChangeSuccess = true;
                    showToast(getResString(R.string.change_changepwd_success));
                    // The 2-second delay keeps the success toast visible before
                    // clearBeforeGoToLogin and goToReLogin run on the thread that created the
                    // Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearBeforeGoToLogin();
                            goToReLogin();
                        }
                    }, 2000);
                    break;
            }
        } else if (requestCode == 32) {
            // Request code 32 carries an Integer error code. Only code 6 is acted on: the
            // old-password field is emptied so the user can retype it.
            Integer errorCode = (Integer) data;
            if (errorCode == 6) {
                //原密码错误
                showToast("旧密码错误");
                mEtOldPwd.setText(null);
            }

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast is shown: the
     * three empty checks, then the 6-character minimum for old and new, then the match with the
     * confirmation, then old differing from new. For example, new "abc" with confirmation "abc"
     * fails at the length check, not the match. The confirmation has no length check of its own
     * because it must equal the new password.
     */
    private boolean isInputValid(String oldPwd, String newPwd, String confirmNewPwd) {
        boolean isValid = false;
        if (TextUtils.isEmpty(oldPwd)) {
            showToast(getResString(R.string.register_oldpwd_unable_null));
        } else if (TextUtils.isEmpty(newPwd)) {
            showToast(getResString(R.string.register_newpwd_unable_null));
        } else if (TextUtils.isEmpty(confirmNewPwd)) {
            showToast(getResString(R.string.register_confirmpwd_unable_null));
        } else if (oldPwd.length() < 6) {
            showToast(getResString(R.string.register_oldpwd_short_len_tip));
        } else if (newPwd.length() < 6) {
            showToast(getResString(R.string.register_newpwd_short_len_tip));
        } else if (!newPwd.equals(confirmNewPwd)) {
            showToast(getResString(R.string.register_pwd_different));
        } else if (oldPwd.equals(newPwd)) {
            showToast("新密码与旧密码不能一样");
        } else {
            isValid = true;
        }
        return isValid;
    }
}
