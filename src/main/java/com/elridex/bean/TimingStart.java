/*
 * Parcelable model of a timed task on a device: begin and end times, weekday pattern, type, on/off
 * state and an act code from the TIMING_ constants. createId builds an id from the two times and
 * the device id. Only some fields are parcelled. Act and the local timType are not written, so
 * they come back as 0 and null after a round trip. writeToParcel and the Parcel constructor share
 * one field order that must stay in step.
 */
package com.elridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimingStart implements Parcelable {
    /** 定时任务类型：开关定时 */
    public static final int TYPE_TIMING_RELAY = 0x01;
    /// -----------------------------处理定时任务的类型----------------------------------------------------
    /** 新建定时任务 */
    public static final int TIMING_NEW = 1;
    /** 修改定时任务信息 */
    public static final int TIMING_CHANGE_INFO = 2;
    /** 改变定时任务状态 */
    public static final int TIMING_CHANGE_STATE = 3;
    /** 删除定时任务 */
    public static final int TIMING_DELETE = 4;
    /** 查看定时任务的设备类型 */
    public static final int TIMING_FIND_DEVICE = 6;

    // --------------------------通信用数据--------------------------------------------------------
    private int act;
    private String id;
    private String devId;
    private String oldId;
    private String beTime;
    private String endTime;
    private String type;
    private String week;
    private boolean state;

    // --------------------------本地用数据------------------------------------------------------
    private Integer timType;

    public TimingStart() {
    }

    /**
     * Sets every communication field except act and oldId; timType stays null.
     */
    public TimingStart(String id, String devId, String beTime, String endTime, String week, String type, boolean state) {
        this.id = id;
        this.devId = devId;
        this.beTime = beTime;
        this.endTime = endTime;
        this.week = week;
        this.type = type;
        this.state = state;
    }

    public String createId() {
        if(beTime == null || endTime == null || devId == null) return null;
        StringBuffer sb = new StringBuffer();
        // Each time must contain a colon, or sub[1] throws ArrayIndexOutOfBoundsException. Only
        // the hour and minute parts are used, so seconds in 08:30:15 are dropped. Example: beTime
        // 08:30, endTime 17:45 and devId D1 give 08301745D1.
        String[] sub = beTime.split(":");
        sb.append(sub[0]).append(sub[1]);
        sub = endTime.split(":");
        sb.append(sub[0]).append(sub[1]).append(devId);
        return sb.toString();
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public String getBeTime() {
        return beTime;
    }

    public void setBeTime(String beTime) {
        this.beTime = beTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public Integer getTimType() {
        return timType;
    }

    public void setTimType(Integer timType) {
        this.timType = timType;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // oldId sits between beTime and endTime here, and the Parcel constructor reads it at the
        // same place. Act and timType are not written.
        dest.writeString(this.id);
        dest.writeString(this.devId);
        dest.writeString(this.beTime);
        dest.writeString(this.oldId);
        dest.writeString(this.endTime);
        dest.writeString(this.week);
        dest.writeString(this.type);
        // The boolean is sent as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(this.state ? 1 : 0);
    }

    /**
     * CREATOR lets Android rebuild TimingStart objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<TimingStart> CREATOR = new Parcelable.Creator<TimingStart>() {
        @Override
        public TimingStart createFromParcel(Parcel source) {
            return new TimingStart(source);
        }

        @Override
        public TimingStart[] newArray(int size) {
            return new TimingStart[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field, so act stays 0 and timType stays null on objects
     * built here.
     */
    private TimingStart(Parcel source) {
        this.id = source.readString();
        this.devId = source.readString();
        this.beTime = source.readString();
        this.oldId = source.readString();
        this.endTime = source.readString();
        this.week = source.readString();
        this.type = source.readString();
        this.state = source.readInt() == 1;
    }
}
