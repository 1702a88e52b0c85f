package com.elridex.bean.log;

/**
 * One security log entry: time in epoch seconds, the event text and the sensor id.
 */
public class AlarmLogInfo {
    private long time;
    private String info;
    private String id;

    public AlarmLogInfo() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
