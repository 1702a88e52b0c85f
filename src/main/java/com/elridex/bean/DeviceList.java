package com.elridex.bean;

import android.support.annotation.NonNull;

import com.elridex.util.FirstLetterUtil;

/**
 * One device of the home as the gateway lists it. type is the product type ("airbox", "door",
 * "relay"...), devType the kind within it; state null means offline. Devices sort by the first
 * letter of their names.
 */
public class DeviceList implements Comparable<DeviceList> {
    private String id;
    private String name;
    private String type;
    private String devType;
    private String state;
    private Integer roomId;
    /** 所属网关 */
    private String gwId;
    /** 主设备id（加湿器、新风的子设备） */
    private String binId;
    /** 新风：配对的净化器id */
    private String pwd;

    public DeviceList() {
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getBinId() {
        return binId;
    }

    public void setBinId(String binId) {
        this.binId = binId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Compares the first letters of the names; a device without a name or letter sorts after the
     * other one.
     */
    @Override
    public int compareTo(@NonNull DeviceList o) {
        String letter1 = name == null ? null : FirstLetterUtil.getFirstLetter(name);
        String letter2 = o.getName() == null ? null : FirstLetterUtil.getFirstLetter(o.getName());
        if (letter1 == null || letter2 == null) {
            return letter1 == null ? (letter2 == null ? 0 : 1) : -1;
        }
        return letter1.compareTo(letter2);
    }

    @Override
    public String toString() {
        return "DeviceList [id=" + id + ", name=" + name + ", type=" + type + ", devType=" + devType
                + ", state=" + state + ", roomId=" + roomId + "]";
    }
}
