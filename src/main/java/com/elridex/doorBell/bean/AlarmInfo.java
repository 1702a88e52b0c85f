/*
 * Holds the arguments of one doorbell alarm, set once through the constructor and never changed.
 * Only the device id can be read back; MainService uses it to open the call screen for that
 * doorbell.
 */
package com.elridex.doorBell.bean;

/**
 * An alarm the doorbell reported over P2P, with its arguments as the P2P callback gives them.
 */
public class AlarmInfo {
    private String deviceId;
    private int type;
    private int option;
    private int group;
    private int item;
    private int imageCounts;
    private String imagePath;
    private String alarmCapDir;
    private String videoPath;
    private String sensorName;
    private int deviceType;

    public AlarmInfo(String deviceId, int type, int option, int group, int item, int imageCounts,
                     String imagePath, String alarmCapDir, String videoPath, String sensorName,
                     int deviceType) {
        this.deviceId = deviceId;
        this.type = type;
        this.option = option;
        this.group = group;
        this.item = item;
        this.imageCounts = imageCounts;
        this.imagePath = imagePath;
        this.alarmCapDir = alarmCapDir;
        this.videoPath = videoPath;
        this.sensorName = sensorName;
        this.deviceType = deviceType;
    }

    /**
     * The only value read from an alarm; it selects which doorbell's call screen opens.
     */
    public String getDeviceId() {
        return deviceId;
    }
}
