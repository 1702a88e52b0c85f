package com.libhttp.http;

/**
 * Stand-in for the doorbell account service client (com.libhttp): the app's registration with the
 * account service (its app id).
 */
public class HttpRegistrant {
    private static final HttpRegistrant INSTANCE = new HttpRegistrant();
    /** 本应用在门铃账号服务登记的 AppID */
    static final String APP_ID = "5e1f3a7c";

    public static HttpRegistrant getInstance() {
        return INSTANCE;
    }

    public String getAPPID() {
        return APP_ID;
    }
}
