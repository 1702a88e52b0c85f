/*
 * Gates the welcome screen's single navigation on several independent events: the 2-second welcome
 * timer, permission approval, closing of the update dialog, and, in auto-login mode, a login
 * result or a 5-second timeout. Each event sets its flag and calls loginComplete, which navigates
 * only once every gate is open. mIsJumped stops any later event from navigating again. Login goes
 * out directly when the server link is up; otherwise it follows the connect-success notice.
 */
package com.elridex.presenter;

import android.os.Handler;

import com.elridex.base.BasePresenter;
import com.elridex.bean.User;
import com.elridex.data.DataCenter;
import com.elridex.netty.AcceptorIdleStateTrigger;
import com.elridex.tool.SmartConnect;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.SPreferencesHelper;

/**
 * Welcome界面Presenter
 */
public class WelcomePresenter extends BasePresenter {
    /**
     * Set just before the single call to onLoginResult, so delayed timers or late notices that
     * reach loginComplete later do nothing.
     */
    private boolean mIsJumped;               // 防止多次重复进行页面跳转
    /**
     * Three states: null while no result is known, true on success, and false on a failure notice.
     */
    private Boolean mIsLoginScs;             // 判断登陆是否成功
    private boolean mIsLoginTimeout;         // 判断登陆是否超时
    private boolean mIsPermissionGranted;    // 判断权限是否通过
    private boolean mIsApkUpdateClosed;      // 判断Apk升级界面是否关闭
    private boolean mIsBeyondWelcomeTime;    // 判断欢迎时间是否结束

    private boolean mIsAutoLoginMode;        // 判断是否为自动登录模式
    private String mPhone;
    private String mPwd;
    private String mHomeId;


    /**
     * 类描述：欢迎页面View接口
     */
    public interface OnWelcomeView extends OnBaseView {
        /** 登陆结果 */
        void onLoginResult(boolean isLoginScs);

        /** 网络状态改变 */
        void onNetworkChanged(boolean isConnect);
    }

    /**
     * The application context is used here, not the view's context.
     */
    public WelcomePresenter(OnWelcomeView listener) {
        mListener = listener;
        mContext = JYApplication.getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the listener makes loginComplete a no-op for delayed runnables that fire after
        // the screen is destroyed.
        mContext = null;
        mListener = null;
    }

    /** 类型：自动登陆 */
    public void autoLogin() {
        // Credentials and home id are read from preferences, and auto mode also needs the stored
        // login_scs flag to be true.
        mPhone = SPreferencesHelper.getString("user_phone");
        mPwd = SPreferencesHelper.getString("user_psw");
        mHomeId = SPreferencesHelper.getString("SP_HOME_ID");
        mIsAutoLoginMode = SPreferencesHelper.getBool("login_scs");
        //如果用户信息不缺失才进行自动登陆
        if (mPhone == null || mPwd == null || mHomeId == null) {
            // If any stored value is missing, auto mode is turned off, and the screen then goes to
            // the login result false once the welcome time and the other gates are done.
            mIsAutoLoginMode = false;
        }
        //发送自动登录请求
        if (mIsAutoLoginMode) {
            // The timeout monitor starts before the login request, so the 5-second window covers
            // both connecting and logging in.
            startLoginTimeoutMonitor();
            login();
            mListener.onToast("\u81ea\u52a8\u767b\u5f55\u4e2d...");
        }

        //欢迎页面显示2秒后标记显示时间结束
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without auto mode this is usually the last gate; for example, with permission
                // and the update dialog already done at 1 s, navigation happens here at 2 s.
                mIsBeyondWelcomeTime = true;
                loginComplete();
            }
        }, 2000);
    }

    /** 登陆请求 */
    private void login() {
        //已连接服务器则发送登录命令，否则先连接服务器
        if (AcceptorIdleStateTrigger.sConnectedServer) {
            // With no server connection, only a connect is started here; the login command follows
            // when notice 900 arrives.
            Log.e(TAG, ">>>>>>>>>>>>>>>>>login: \u53d1\u9001\u767b\u9646\u547d\u4ee4");
            CommandUtils.sendLoginCmd(mPhone, mPwd);
        } else {
            // The stored home id selects what SmartConnect connects to.
            SmartConnect.getInstance().connect(mHomeId);
        }
    }

    /** 开启登陆超时监控 */
    private void startLoginTimeoutMonitor() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //已登录成功则标记成功，否则标记超时
                if (DataCenter.getInstance().isLoginSuccess()) {
                    // A success that reached DataCenter without a notice here is still counted.
                    // Otherwise only the timeout flag is set, leaving mIsLoginScs null.
                    mIsLoginScs = true;
                } else {
                    // 登陆超时标志
                    mIsLoginTimeout = true;
                }
                loginComplete();
            }
        }, 5 * 1000);
    }

    /** 登录完成 */
    private void loginComplete() {
        // Example: login succeeds at 1 s and permission and the update dialog finish at 0.5 s; the
        // welcome timer opens the last gate at 2 s and navigation reports success.
        if (mIsBeyondWelcomeTime && mIsPermissionGranted && mIsApkUpdateClosed && !mIsJumped && mListener != null) {
            if (mIsAutoLoginMode) {
                //判断登陆结果
                if (mIsLoginScs != null) {
                    // Any known result, success or failure, ends the wait, even before the
                    // 5-second monitor fires.
                    mIsJumped = true;
                    // 登陆成功
                    if (mIsLoginScs) {
                        //设置自动登陆流程已经完成
                        JYApplication.autoReLogin = true;
                        Log.e(TAG, "\u767b\u9646\u6210\u529f\uff0c\u8df3\u8f6c\uff01");
                        getWelcomeView().onLoginResult(true);
                    }
                    // 登陆失败
                    else {
                        Log.e(TAG, "\u767b\u9646\u5931\u8d25\uff0c\u8df3\u8f6c\uff01");
                        getWelcomeView().onLoginResult(false);
                    }
                } else {
                    // With no result yet and no timeout, this call returns without navigating and
                    // waits for a later event.
                    if (mIsLoginTimeout) {
                        mIsJumped = true;
                        Log.e(TAG, "\u767b\u9646\u5931\u8d25:\u8d85\u65f6\uff0c\u8df3\u8f6c\uff01");
                        getWelcomeView().onLoginResult(false);
                        getBaseView().onToast("\u767b\u9646\u8d85\u65f6");
                    }
                }
            } else {
                //不是自动登陆模式，直接进入登陆界面
                mIsJumped = true;
                // In manual mode, navigation always reports false, which sends the user to the
                // login path.
                Log.e(TAG, "\u767b\u9646\u5931\u8d25\uff0c\u8df3\u8f6c\uff01");
                getWelcomeView().onLoginResult(false);
            }
        }
    }

    /** 权限校验通过 */
    public void setPermissionGranted() {
        mIsPermissionGranted = true;
        loginComplete();
    }

    /** Apk升级界面已关闭 */
    public void setApkUpdateClosed() {
        mIsApkUpdateClosed = true;
        loginComplete();
    }


    /** 连接服务器返回：成功 */
    private void connectServerScs() {
        login();
    }

    @Override
    public void onDataArrived(int type, Object obj) {
        super.onDataArrived(type, obj);
        switch (type) {
            case 1:
                // 服务器推送广播信息
                // 返回：用户登录成功
                User user = (User) obj;
                // Only act 0 from the server is taken as a successful login.
                if (user.getAct() == 0) {
                    mIsLoginScs = true;
                    loginComplete();
                }
                break;

            default:
                break;
        }
    }


    // 错误处理
    @Override
    protected void handleRetServerNotice(int act) {
        super.handleRetServerNotice(act);

        // Server notices 1, 2 and 9 are all treated as a failed login and shown as a toast.
        switch (act) {
            // 服务器登陆返回notice
            case 1:
            case 2:
            case 9:
                // 返回：用户登录失败
                mIsLoginScs = false;
                Log.e(TAG, TextTool.getTitle(act));
                mListener.onToast(TextTool.getServerNoticeToast(act));
                loginComplete();
                break;
        }

    }

    @Override
    protected void handleRetClientNotice(int act) {
        super.handleRetClientNotice(act);

        switch (act) {
            // Notice 900 sends the login command now that the connection is up, and notice 901
            // counts as a failed login. Notice 902 always reports the network as connected to the
            // view.
            case 900:
                // 连接服务器成功
                connectServerScs();
                break;
            case 901:
                // 连接服务器失败
                mIsLoginScs = false;
                Log.e(TAG, TextTool.getTitle(act));
                mListener.onToast(TextTool.getMessage(act));
                loginComplete();
                break;
            case 902:
                // 手机网络状态改变
                getWelcomeView().onNetworkChanged(true);
                break;
        }


    }

    protected OnWelcomeView getWelcomeView() {
        return (OnWelcomeView) mListener;
    }


}
