package com.videogo.openapi.bean;

/**
 * Stand-in for the camera cloud SDK (com.videogo): what the cloud knows of an online device that no
 * account holds yet.
 */
public class EZProbeDeviceInfo {
    private final String serial;
    private final int cameraCount;

    public EZProbeDeviceInfo(String serial, int cameraCount) {
        this.serial = serial;
        this.cameraCount = cameraCount;
    }

    @Override
    public String toString() {
        return "EZProbeDeviceInfo{serial=" + serial + ", cameraCount=" + cameraCount + "}";
    }
}
