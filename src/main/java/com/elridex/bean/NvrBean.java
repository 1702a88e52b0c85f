package com.elridex.bean;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * One camera channel. id ("serial" or "serial,channelNo"), name and hiden are what the gateway
 * keeps for the channel; channelNo, deviceInfo and cameraInfo tie a tile of the video list to the
 * camera cloud's device.
 */
public class NvrBean {
    private String id;
    private String name;
    private Boolean hiden;
    private Integer channelNo;
    private EZDeviceInfo deviceInfo;
    private EZCameraInfo cameraInfo;

    public NvrBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHiden(Boolean hiden) {
        this.hiden = hiden;
    }

    public Integer getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(Integer channelNo) {
        this.channelNo = channelNo;
    }

    public EZDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(EZDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public EZCameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(EZCameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }
}
