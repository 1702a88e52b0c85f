package com.libhttp.http;

import android.os.Handler;
import android.os.Looper;

import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.subscribers.SubscriberListener;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the doorbell account service (com.libhttp): keeps its accounts in memory. A
 * third-party login makes the account on first use and answers its user id and fresh P2P codes,
 * which P2PHandler.p2pConnect checks. Answers arrive on the main thread.
 */
public class HttpMethods {
    private static final String ERROR_NONE = "0";
    private static final String ERROR_APP_INFO = "10901050";
    private static final String ERROR_USER_NOT_EXIST = "10902011";

    private static final HttpMethods INSTANCE = new HttpMethods();

    private static class Account {
        final String userId;
        volatile int code1;
        volatile int code2;

        Account(String userId) {
            this.userId = userId;
        }
    }

    /** unionID → 账号 */
    private final Map<String, Account> mAccounts = new ConcurrentHashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static HttpMethods getInstance() {
        return INSTANCE;
    }

    /**
     * unionID = the app id + the user's phone or mail. A unionID of another app is refused with
     * the app-info error, one without a user part with "user does not exist".
     */
    public void ThirdLogin(String thirdType, String unionID, String user, String pwd, String appVersion,
                           String platform, SubscriberListener<ThirdPartyLoginResult> subscriberListener)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        subscriberListener.onStart();
        ThirdPartyLoginResult result;
        if (unionID == null || !unionID.startsWith(HttpRegistrant.APP_ID)) {
            result = new ThirdPartyLoginResult(ERROR_APP_INFO, null, null, null);
        } else if (unionID.length() == HttpRegistrant.APP_ID.length()) {
            result = new ThirdPartyLoginResult(ERROR_USER_NOT_EXIST, null, null, null);
        } else {
            Account account = mAccounts.computeIfAbsent(unionID,
                    k -> new Account(String.valueOf(1000000 + mAccounts.size() + 1)));
            account.code1 = mRandom.nextInt(Integer.MAX_VALUE);
            account.code2 = mRandom.nextInt(Integer.MAX_VALUE);
            result = new ThirdPartyLoginResult(ERROR_NONE, account.userId,
                    String.valueOf(account.code1), String.valueOf(account.code2));
        }
        mHandler.post(() -> subscriberListener.onNext(result));
    }

    /** Whether these are the P2P codes of the user's latest login. */
    public boolean isP2PCodeValid(String userId, int code1, int code2) {
        for (Account a : mAccounts.values()) {
            if (a.userId.equals(userId)) {
                return a.code1 == code1 && a.code2 == code2;
            }
        }
        return false;
    }
}
