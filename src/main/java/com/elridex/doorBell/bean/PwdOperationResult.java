package com.elridex.doorBell.bean;

/**
 * Doorbell reply to a password operation: flag 1 check, 0 change; result 9997 ok, 9998 network
 * error, 9999 wrong password (SettingResultCode).
 */
public class PwdOperationResult {
    private int flag;
    private int msgId;
    private int result;
    private String deviceId;

    public PwdOperationResult(int flag, int msgId, int result, String deviceId) {
        this.flag = flag;
        this.msgId = msgId;
        this.result = result;
        this.deviceId = deviceId;
    }

    public int getFlag() {
        return flag;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getResult() {
        return result;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
