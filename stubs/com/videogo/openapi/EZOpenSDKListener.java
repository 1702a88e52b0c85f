package com.videogo.openapi;

/**
 * Stand-in for the camera cloud SDK (com.videogo): listener of a camera Wi-Fi set-up.
 */
public class EZOpenSDKListener {
    public abstract static class EZStartConfigWifiCallback {
        public abstract void onStartConfigWifiCallback(EZConstants.EZWifiConfigStatus status);
    }
}
