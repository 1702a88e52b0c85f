/*
 * Signs a phone or email into the doorbell server through the third-party login call and, for the
 * main account, goes on to open the P2P connection. login stores the listener, account flag and
 * phone in fields, builds a subscriber and hands it to loginDoorBellServerApi. The server's answer
 * arrives in onNext or onError, which routes to connectP2p, a direct success callback, a retry, or
 * loginFail. Retries reuse the stored fields through a fresh login call and share
 * mAttemptLoginCount, which is reset on success and in loginFail. On the main-account path,
 * connectP2p also records the login result and the P2P state in DoorBellManager.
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

public class DoorBellLogin {
    private static final String TAG = "DoorBellLogin";
    private OnDoorBellLoginListener mListener;
    private String mPhone;
    private final int LOGIN_FAIL = 0;
    /**
     * Counts consecutive retries after answer 10901050; it is reset on success and in loginFail,
     * so each new failure sequence starts from zero.
     */
    private int mAttemptLoginCount = 0;
    private boolean mIsMainAccount = false;
    private ThirdPartyLoginResult mLoginResult;

    public interface OnDoorBellLoginListener {
        void onConnectedP2p();

        void onDoorBellLoginScs(String phone, ThirdPartyLoginResult result);

        void onDoorBellLoginFail(String phone);
    }

    public DoorBellLogin() {
    }

    /**
     * listener must be non-null, because every outcome path calls it without a null check. Each
     * call overwrites the stored listener, flag and phone, and the subscriber reads those fields,
     * so a second call before the first answers also redirects the first call's callbacks.
     */
    public void login(OnDoorBellLoginListener listener, boolean isMainAccount, String phone) {
        mIsMainAccount = isMainAccount;
        this.mListener = listener;
        this.mPhone = phone;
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
                // Error codes are compared as strings: only "0" is success, two codes fail at
                // once, 10901050 is retried, and any other code fails.
                switch (result.getError_code()) {
                    case "0"://返回正确值
                        Log.e(TAG, "门铃登录成功:" + mPhone);
                        Log.d(TAG, "userid=" + result.getUserID());
                        // Resetting here keeps an earlier run of 10901050 retries from counting
                        // against the next login.
                        mAttemptLoginCount = 0;
                        // Main accounts report through connectP2p instead of onDoorBellLoginScs;
                        // other accounts get the result directly, with no P2P step.
                        if (mIsMainAccount) {
                            connectP2p(result);
                        } else {
                            mListener.onDoorBellLoginScs(mPhone, result);
                        }
                        break;
                    case "10902003":
                        loginFail();
                        Log.e(TAG, "门铃登录失败：密码错误");
                        break;
                    case "10902011"://"用户不存在"
                        loginFail();
                        Log.e(TAG, "门铃登录失败：用户不存在");
                        break;
                    case "10901050"://"APP信息(AppID、AppToken、包名等)不正确."
                        Log.d(TAG, "门铃登录失败：APP信息(AppID、AppToken、包名等)不正确.");
                        // Example: successive 10901050 answers give counts 1, 2 and 3, and each
                        // starts a new request; the fourth gives 4, which fails. So up to four
                        // requests are sent in all.
                        mAttemptLoginCount++;
                        if (mAttemptLoginCount <= 3) {
                            Log.d(TAG, "门铃尝试登录次数:" + mAttemptLoginCount + ",phone=" + mPhone);
                            // The retry re-enters login with the stored values, which builds a new
                            // subscriber and sends a new request; the counter survives because
                            // login does not touch it.
                            login(mListener, mIsMainAccount, mPhone);
                        } else {
                            loginFail();
                        }
                        break;
                    default:
                        loginFail();
                        Log.e(TAG, "!!!!门铃登录失败,code=" + result.getError_code());
                }

            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                Log.e(TAG, "门铃登录 onError error_code=" + error_code);
                if (throwable != null) {
                    Log.e(TAG, "throwable.printStackTrace()= ");
                    throwable.printStackTrace();
                    Log.e(TAG, "throwable.getMessage()= " + throwable.getMessage());
                    // Each throwable in the cause chain is printed into one StringWriter so the
                    // traces reach the log as a single string.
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
                // Any transport error ends the attempt at once; unlike answer 10901050, it is not
                // retried.
                loginFail();
            }
        };
        loginDoorBellServerApi(phone, subscriberListener);

    }

    /**
     * 登录门铃服务器后台
     *
     * @param email               手机或邮箱
     * @param subscriberListener
     */
    private void loginDoorBellServerApi(String email, SubscriberListener subscriberListener) {
        // unionID is the app ID with the phone or email appended, e.g. app ID "A1" and "555" give
        // "A1555"; thirdType "3" is passed as both the first and the sixth argument.
        String thirdType = "3";
        String appID = HttpRegistrant.getInstance().getAPPID();
        String unionID = appID + email;
        Log.d("dfd", "unionID=" + unionID);
        // If ThirdLogin throws either checked exception, this method only prints it and does not
        // call loginFail.
        try {
            HttpMethods.getInstance().ThirdLogin(thirdType, unionID, "", "", "", thirdType, subscriberListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the retry counter, then notifies the listener; it is reached for the two failure
     * codes, other codes, transport errors, exhausted retries and a failed P2P connect.
     */
    private void loginFail() {
        mAttemptLoginCount = 0;
        mListener.onDoorBellLoginFail(mPhone);
        Log.d(TAG, "门铃登录失败：" + mPhone);
    }

    /**
     * 连接p2p
     */
    private void connectP2p(ThirdPartyLoginResult result) {
        // When DoorBellManager already reports a connection, nothing is saved and no listener
        // method is called for this login.
        if (!DoorBellManager.getInstance().isConnectedP2p()) {
            // The login result is saved before init and connect, so DoorBellManager holds it even
            // when the connect fails.
            DoorBellManager.getInstance().saveLoginInfo(result);
            P2PHandler.getInstance().p2pInit(JYApplication.getContext(), new P2PListener(), new SettingListener());
            // Both verify codes arrive as strings; Integer.parseInt throws NumberFormatException
            // if either is not a decimal integer, and nothing here catches it.
            int code1 = Integer.parseInt(result.getP2PVerifyCode1());
            int code2 = Integer.parseInt(result.getP2PVerifyCode2());
            boolean isConnected = P2PHandler.getInstance().p2pConnect(result.getUserID(), code1, code2);
            // The connect outcome goes into the shared flag that DoorBellManager.isConnectedP2p
            // and checkP2pConnected read.
            DoorBellManager.getInstance().setIsConnectedP2p(isConnected);
            if (isConnected) {
                Log.d(TAG, "连接p2p成功~");
                // A successful connect calls onConnectedP2p. A failed connect is logged and
                // onDoorBellLoginFail is called.
                mListener.onConnectedP2p();
            } else {
                Log.d(TAG, "连接p2p失败..");
                loginFail();
            }
        }
    }

}
