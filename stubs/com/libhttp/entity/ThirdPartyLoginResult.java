/*
 * Holds the four answer strings as given, nulls included; toString prints each under its field
 * name.
 */
package com.libhttp.entity;

/**
 * Stand-in for the doorbell account service client (com.libhttp): answer of a third-party login.
 */
public class ThirdPartyLoginResult {
    private final String error_code;
    private final String UserID;
    private final String P2PVerifyCode1;
    private final String P2PVerifyCode2;

    public ThirdPartyLoginResult(String errorCode, String userId, String code1, String code2) {
        this.error_code = errorCode;
        this.UserID = userId;
        this.P2PVerifyCode1 = code1;
        this.P2PVerifyCode2 = code2;
    }

    public String getError_code() {
        return error_code;
    }

    public String getUserID() {
        return UserID;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }

    @Override
    public String toString() {
        return "ThirdPartyLoginResult{error_code=" + error_code + ", UserID=" + UserID
                + ", P2PVerifyCode1=" + P2PVerifyCode1 + ", P2PVerifyCode2=" + P2PVerifyCode2 + "}";
    }
}
