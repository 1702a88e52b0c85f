package com.elridex.bean.deviceinfo;

/**
 * Common part of a device status: id, state (null offline), product type and kind, and the
 * measured temperature of the devices that report one.
 */
public class DeviceInfo {
    protected String id;
    protected String state;
    protected String type;
    protected String devType;
    protected Integer nowT;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public Integer getNowT() {
        return nowT;
    }

    public void setNowT(Integer nowT) {
        this.nowT = nowT;
    }
}
