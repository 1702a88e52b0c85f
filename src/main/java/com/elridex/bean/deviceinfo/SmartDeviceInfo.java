/*
 * Base device state on top of DeviceInfo; it fills and exposes the id, state, type and devType
 * fields that DeviceInfo provides. devInfo adds an untyped payload, and subclasses add their
 * device-specific fields.
 */
package com.elridex.bean.deviceinfo;

public class SmartDeviceInfo extends DeviceInfo {
    private Object devInfo;

    public SmartDeviceInfo() {

    }

    /**
     * Overloads differ in the fourth argument. A String picks this one, so new
     * SmartDeviceInfo("a","on","x","y") sets devType to "x" and type to "y". A non-String object
     * picks the next one, where the third argument is type.
     */
    public SmartDeviceInfo(String id, String state, String devType, String type) {
        this.id = id;
        this.state = state;
        this.type = type;
        this.devType = devType;
    }

    public SmartDeviceInfo(String id, String state, String type, Object devInfo) {
        this.id = id;
        this.state = state;
        this.type = type;
        this.devInfo = devInfo;
    }

    public SmartDeviceInfo(String devID, String state, String type) {
        this.id = devID;
        this.state = state;
        this.type = type;
    }

    public SmartDeviceInfo(String devID, String state, String type, long currentTimeMillis) {
        this.id = devID;
        this.state = state;
        this.type = type;
    }

    public Object getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(Object devInfo) {
        this.devInfo = devInfo;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Prints devInfo through its own toString and leaves out devType.
     */
    @Override
    public String toString() {
        return "SmartDeviceInfo [id=" + id + ", state=" + state + ", type=" + type + ", devInfo=" + devInfo + "]";
    }
}
