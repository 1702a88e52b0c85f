/*
 * Holds one camera's fields, fixed at construction, and parcels them in order with the level as
 * its enum ordinal.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.EZConstants;

/**
 * Stand-in for the camera cloud SDK (com.videogo): one camera (channel) of a device.
 */
public class EZCameraInfo implements Parcelable {
    private final String deviceSerial;
    private final int cameraNo;
    private final String cameraName;
    private final String cameraCover;
    private final EZConstants.EZVideoLevel videoLevel;

    public EZCameraInfo(String deviceSerial, int cameraNo, String cameraName, String cameraCover,
                        EZConstants.EZVideoLevel videoLevel) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.cameraName = cameraName;
        this.cameraCover = cameraCover;
        this.videoLevel = videoLevel;
    }

    protected EZCameraInfo(Parcel in) {
        this(in.readString(), in.readInt(), in.readString(), in.readString(),
                EZConstants.EZVideoLevel.values()[in.readInt()]);
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCameraCover() {
        return cameraCover;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        return videoLevel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(cameraNo);
        dest.writeString(cameraName);
        dest.writeString(cameraCover);
        dest.writeInt(videoLevel.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            return new EZCameraInfo(in);
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}
