package com.videogo.errorlayer;

/**
 * Stand-in for the camera cloud SDK (com.videogo): an error code with its text.
 */
public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
