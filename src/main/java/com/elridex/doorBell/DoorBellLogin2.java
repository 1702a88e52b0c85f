/*
 * Signs a phone or email into the doorbell server through one shared instance that refuses
 * overlapping logins and reports each outcome through a single callback. login checks and sets
 * mLoginState and stores the listener, flag and phone; loginSimply then builds a subscriber and
 * sends the request via loginDoorBellServerApi. Answers route to loginScs, loginFail or
 * attemptReLogin, which resends with the stored phone until three attempts have failed. loginScs
 * and loginFail both free the state and reset the counter. For the main account, loginScs goes on
 * to connectP2p, which records its outcome in DoorBellManager.
 */
package com.elridex.doorBell;

import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.http.HttpMethods;
import com.libhttp.http.HttpRegistrant;
import com.libhttp.subscribers.SubscriberListener;
import com.elridex.doorBell.listener.P2PListener;
import com.elridex.doorBell.listener.SettingListener;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.p2p.core.P2PHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.NoSuchAlgorithmException;

public class DoorBellLogin2 {
    private final String TAG = "DoorBellLogin2";
    private OnDoorBellLoginListener mListener;
    private String mPhone;
    private final int STATE_FREE = 0;
    private final int STATE_BUSY = 1;
    /**
     * Set to STATE_BUSY in login and back to STATE_FREE only in loginScs or loginFail; retries
     * keep it busy, so a new login is refused while they run.
     */
    private int mLoginState = STATE_FREE;  //登录状态
    private int mAttemptLoginCount = 0;
    private boolean mIsMainAccount = false;
    private ThirdPartyLoginResult mLoginResult;

    public interface OnDoorBellLoginListener {
        void onDoorBellLogin(boolean isScs, String phone, ThirdPartyLoginResult result);
    }

    private DoorBellLogin2() {

    }

    /**
     * Created on the first getInstance call and then shared, so the login state and the stored
     * listener are common to all callers.
     */
    private static DoorBellLogin2 INSTANCE;

    public static DoorBellLogin2 getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DoorBellLogin2();
        }
        return INSTANCE;
    }

    /**
     * Returns false and changes nothing when a login is already running; the new listener is then
     * never called. listener may be null, as checkP2pConnected passes, because loginScs and
     * loginFail check it before use.
     */
    public boolean login(OnDoorBellLoginListener listener, boolean isMainAccount, String phone) {
        boolean isCanLogin;
        if (mLoginState == STATE_BUSY) {
            isCanLogin = false;
            Log.d(TAG, "门铃正在登录中：取消登录操作");
        } else {
            isCanLogin = true;
            mLoginState = STATE_BUSY;
            mIsMainAccount = isMainAccount;
            this.mListener = listener;
            this.mPhone = phone;
            loginSimply(phone);
        }
        return isCanLogin;
    }

    private void loginSimply(String phone) {
        SubscriberListener<ThirdPartyLoginResult> subscriberListener = new SubscriberListener<ThirdPartyLoginResult>() {
            @Override
            public void onStart() {
                Log.e(TAG, "门铃登录 onStart,phone=" + mPhone);
            }

            @Override
            public void onNext(ThirdPartyLoginResult result) {
                Log.e(TAG, "门铃登录 onNext error_code=" + result.getError_code());
                Log.e(TAG, "门铃登录 onNext =" + result.toString());
                mLoginResult = result;
                // Any code other than "0" and the two listed failure codes goes to attemptReLogin;
                // the two listed codes end the login at once.
                switch (result.getError_code()) {
                    case "0"://返回正确值
                        loginScs(result);
                        break;
                    case "10902003":
                        loginFail();
                        Log.e(TAG, "门铃登录失败：密码错误");
                        break;
                    case "10902011"://"用户不存在"
                        loginFail();
                        Log.e(TAG, "门铃登录失败：用户不存在");
                        break;
                    default:
                        attemptReLogin();
                        break;
                }

            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                // Transport errors also go through the retry counter, and the retry is started
                // before the error is logged.
                attemptReLogin();
                Log.e(TAG, "门铃登录 onError error_code=" + error_code);
                if (throwable != null) {
                    Log.e(TAG, "throwable.printStackTrace()= ");
                    throwable.printStackTrace();
                    Log.e(TAG, "throwable.getMessage()= " + throwable.getMessage());
                    Writer info = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(info);
                    Throwable cause = throwable;
                    while (cause != null) {
                        cause.printStackTrace(printWriter);
                        cause = cause.getCause();
                    }
                    printWriter.flush();
                    printWriter.close();
                    String result = info.toString();
                    Log.e(TAG, "throwable result= " + result);
                }
            }
        };
        loginDoorBellServerApi(phone, subscriberListener);

    }

    private void attemptReLogin() {
        // Example: the first failure makes the count 1 and resends, the second makes it 2 and
        // resends, and the third makes it 3 and calls loginFail. So at most three requests are
        // sent for one login.
        mAttemptLoginCount++;
        if (mAttemptLoginCount < 3) {
            Log.d(TAG, "门铃尝试登录次数:" + mAttemptLoginCount + ",phone=" + mPhone);
            // loginSimply is called rather than login, so the busy check does not block the retry
            // and the stored listener stays in place.
            loginSimply(mPhone);
        } else {
            loginFail();
        }
    }

    /**
     * 登录门铃服务器后台
     *
     * @param email              手机或邮箱
     * @param subscriberListener
     */
    private void loginDoorBellServerApi(String email, SubscriberListener subscriberListener) {
        String thirdType = "3";
        String appID = HttpRegistrant.getInstance().getAPPID();
        // unionID is the app ID followed by the phone or email, e.g. "A1" and "555" give "A1555".
        String unionID = appID + email;
        Log.d("dfd", "unionID=" + unionID);
        // If ThirdLogin throws either checked exception, this method neither retries nor calls
        // loginFail, so nothing here moves mLoginState off STATE_BUSY.
        try {
            HttpMethods.getInstance().ThirdLogin(thirdType, unionID, "", "", "", thirdType, subscriberListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void loginScs(ThirdPartyLoginResult result) {
        mAttemptLoginCount = 0;
        // The state is freed before the P2P step, so that step's outcome does not affect whether
        // the next login is accepted.
        mLoginState = STATE_FREE;
        Log.e(TAG, "门铃登录成功:" + mPhone + "，userId=" + result.getUserID());

        // For the main account the listener is neither called nor cleared here; the P2P result
        // appears only in DoorBellManager's flag.
        if (mIsMainAccount) {
            connectP2p(result);
        } else {
            if (mListener != null) {
                mListener.onDoorBellLogin(true, mPhone, result);
                // Clearing the listener after the callback stops a later outcome from reaching a
                // caller whose login has already finished.
                mListener = null;
            }
        }
    }

    private void loginFail() {
        mAttemptLoginCount = 0;
        mLoginState = STATE_FREE;
        if (mListener != null) {
            // A failure passes a null result; the phone is still the one stored by login.
            mListener.onDoorBellLogin(false, mPhone, null);
            mListener = null;
        }
        Log.d(TAG, "门铃登录失败：" + mPhone);
    }

    /**
     * 连接p2p
     */
    private void connectP2p(ThirdPartyLoginResult result) {
        // An existing connection skips saving the login info and the connect; only a log line is
        // written.
        if (!DoorBellManager.getInstance().isConnectedP2p()) {
            DoorBellManager.getInstance().saveLoginInfo(result);
            P2PHandler.getInstance().p2pInit(JYApplication.getContext(), new P2PListener(), new SettingListener());
            // Integer.parseInt throws NumberFormatException if either verify code is not a decimal
            // integer, and nothing here catches it.
            int code1 = Integer.parseInt(result.getP2PVerifyCode1());
            int code2 = Integer.parseInt(result.getP2PVerifyCode2());
            Log.e(TAG, "connectP2p: 登陆门铃服务成功，已得到验证码");
            boolean isConnected = P2PHandler.getInstance().p2pConnect(result.getUserID(), code1, code2);
            // Stores the connect outcome in the shared flag that checkP2pConnected reads before
            // starting another login.
            DoorBellManager.getInstance().setIsConnectedP2p(isConnected);
            if (isConnected) {
                Log.e(TAG, "connectP2p: 连接p2p成功~");
            } else {
                Log.e(TAG, "connectP2p: 连接p2p失败..");
            }
        } else {
            Log.e(TAG, "connectP2p: 原本p2p已连接");
        }
    }

}
