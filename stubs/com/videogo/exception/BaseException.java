package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

/**
 * Stand-in for the camera cloud SDK (com.videogo): a refused cloud request; getObject() is its
 * ErrorInfo.
 */
public class BaseException extends Exception {
    private final ErrorInfo mErrorInfo;

    public BaseException(int errorCode, String description) {
        super(description);
        mErrorInfo = new ErrorInfo(errorCode, description);
    }

    public int getErrorCode() {
        return mErrorInfo.errorCode;
    }

    public Object getObject() {
        return mErrorInfo;
    }
}
