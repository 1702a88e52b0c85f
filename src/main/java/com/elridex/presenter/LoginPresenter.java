/*
 * Logs a user into a chosen home over the server connection and, once the server confirms, saves
 * the credentials and tells the view. The public login checks the network and stores the input,
 * then the private login starts a 5 s timeout and either sends the login command, when already
 * connected to the same home, or reconnects; client notice 900 makes connectServerScs send the
 * command. Success comes from a command-1 reply with act 0, or from DataCenter when the timeout
 * fires, and loginComplete does its work only once per presenter.
 */
package com.elridex.presenter;

import android.os.Handler;

import com.elridex.base.BasePresenter;
import com.elridex.bean.User;
import com.elridex.data.DataCenter;
import com.elridex.netty.AcceptorIdleStateTrigger;
import com.elridex.netty.NettyUtil;
import com.elridex.tool.RuntimeReceiver;
import com.elridex.tool.SmartConnect;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.MD5Util;
import com.elridex.util.SPreferencesHelper;

public class LoginPresenter extends BasePresenter {

    private String mPhone;
    private String mPwd;
    private String mHomeId;
    /**
     * Set on the first completed login, so later success signals neither save nor report again.
     */
    private boolean mIsJumped;
    /**
     * Set by a command-1 reply with act 0 or by the timeout check; loginComplete acts only while
     * it is true.
     */
    private boolean mIsLoginScs;                //  登录是否成功
    /**
     * Reset to true on each attempt; server notices 1, 2 and 9 clear it so the timeout adds no
     * second message after theirs.
     */
    private boolean mIsLoginTimeout = true;

    public LoginPresenter(OnLoginView listener) {
        mListener = listener;
        mContext = JYApplication.getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
        mListener = null;
    }

    public void login(String phone, String pwd, String homeId) {
        // Returns before storing the input, so no command is sent and no timeout is started.
        if (!RuntimeReceiver.sNetWorkValid) {
            mIsLoginScs = false;
            mListener.onToast(TextTool.getTitle(903));
            return;
        }
        mPhone = phone;
        mPwd = pwd;
        mHomeId = homeId;
        login();
    }

    private void login() {
        if (mPhone == null || mPwd == null) {
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!login: 登陆取消，参数为空");
            return;
        }
        startLoginTimeoutMonitor();
        if (AcceptorIdleStateTrigger.sConnectedServer) {
            if (SmartConnect.getInstance().getHomeId().equals(mHomeId)) {
                Log.e(TAG, ">>>>>>>>>>>>>>>>>login: 发送登陆命令");
                CommandUtils.sendLoginCmd(mPhone, MD5Util.MD5(mPwd));
            } else {
                Log.d(TAG, "login: 登陆时已连接的链路非目标家庭，断开重连！！！");
                NettyUtil.disConnected();   //  重连
                SmartConnect.getInstance().connect(mHomeId);
                mListener.onToast("请稍后，正在连接服务端~");
            }
        } else {
            SmartConnect.getInstance().connect(mHomeId);
            mListener.onToast("请稍后，正在连接服务端~");
        }
    }

    private void startLoginTimeoutMonitor() {
        mIsLoginTimeout = true;
        // after 5 s, either finish the login or report a timeout
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DataCenter.getInstance().isLoginSuccess()) {
                    mIsLoginScs = true;
                    loginComplete();
                } else {
                    if (mIsLoginTimeout) {
                        getBaseView().onToast("登陆超时，请重试~");
                    }
                }
            }
        }, 5000L);
    }

    private void loginComplete() {
        if (!mIsJumped && mIsLoginScs) {
            mIsJumped = true;
            JYApplication.autoReLogin = true;
            //------------------保存 登录信息到本地------------------
            SPreferencesHelper.saveString("user_phone", mPhone);
            // Stores the MD5 of the password, the same hash sent in the login command, not the
            // plain text.
            SPreferencesHelper.saveString("user_psw", MD5Util.MD5(mPwd));
            SPreferencesHelper.saveString("SP_HOME_ID", mHomeId);
            SPreferencesHelper.saveBool("login_scs", true);
            getLoginView().onLoginResult(true);
        }
    }

    private void connectServerScs() {
        if (mPhone == null || mPwd == null) {
            return;
        }
        CommandUtils.sendLoginCmd(mPhone, MD5Util.MD5(mPwd));
    }

    @Override
    public void onDataArrived(int cmd, Object data) {
        super.onDataArrived(cmd, data);
        switch (cmd) {
            case 1:
                User user = (User) data;
                // Only act 0 counts as success; any other act value is ignored here, leaving the
                // outcome to the timeout check.
                if (user.getAct().intValue() == 0) {
                    mIsLoginScs = true;
                    loginComplete();
                }
                break;
        }
    }

    @Override
    protected void handleRetServerNotice(int code) {
        super.handleRetServerNotice(code);
        switch (code) {
            case 1:
            case 2:
                mIsLoginTimeout = false;
                mListener.onToast(TextTool.getServerNoticeToast(code));
                break;
            case 9:
                mIsLoginTimeout = false;
                getLoginView().onLoginFailJurLimit();
                break;
        }
    }

    @Override
    protected void handleRetClientNotice(int code) {
        super.handleRetClientNotice(code);
        switch (code) {
            case 900:
                connectServerScs();
                break;
            case 901:
                mListener.onToast(TextTool.getClientNoticeToast(code));
                break;
        }
    }

    protected OnLoginView getLoginView() {
        return (OnLoginView) mListener;
    }

    public interface OnLoginView extends OnBaseView {
        void onLoginResult(boolean scs);

        void onLoginFailJurLimit();

    }
}
