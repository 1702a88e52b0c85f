package com.elridex.doorBell.bean;

/**
 * Doorbell reply to reading or setting its bound alarm ids: srcID is the doorbell, result 1 means
 * data holds the ids bound now, 0 or 9997 that the setting was taken.
 */
public class BindAlarmIdInfo {
    private int srcID;
    private int result;
    private String[] data;

    public BindAlarmIdInfo(int srcID, int result, String[] data) {
        this.srcID = srcID;
        this.result = result;
        this.data = data;
    }

    public int getSrcID() {
        return srcID;
    }

    public int getResult() {
        return result;
    }

    public String[] getData() {
        return data;
    }
}
