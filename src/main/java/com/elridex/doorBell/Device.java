/*
 * Holds one doorbell device with its id, IP, name and several integer codes, and turns those codes
 * into text for display. getType and getSubType map codes to labels of the form NAME(code),
 * getVersion and getRtspflag each read a single bit of rtspflag, and compareTo orders devices by
 * id so they can be sorted.
 */
package com.elridex.doorBell;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 门铃设备实体类。
 */
public class Device implements Serializable, Comparable<Device> {
    /**
     * 门铃sn（mac/id）
     */
    private String id;

    /**
     * 门铃的局域网ip
     */
    private String IP;

    /**
     * 门铃名字
     */
    private String name;

    /**
     * 门铃固件版本
     */
    private int version;

    /**
     * 门铃在线状态
     */
    private int flag = 1;

    /**
     * 门铃类型
     */
    private int type = 0;

    /**
     * 门铃RTSP服务
     */
    private int rtspflag;

    /**
     * 门铃子类型
     */
    private int subType;

    public String getId() {
        // Appending "" turns a null id into the text "null" instead of returning null; getIP does
        // the same.
        return id + "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIP() {
        return IP + "";
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        // Ignores the version field and returns bit 4 of rtspflag as "0" or "1"; shift binds
        // tighter than &, so for rtspflag 20 (binary 10100) it computes 20>>4 = 1, then 1&1 = 1,
        // giving "1".
        return (this.rtspflag >> 4 & 1) + "";
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getType() {
        String ret = "";
        // Code 0 and any code without a case yield "UNKNOWN(code)"; for example type 5 yields
        // "门铃(5)" and type 9 yields "UNKNOWN(9)".
        switch (type) {
            case 0:

                ret += "UNKNOWN" + "(" + type + ")";
                break;
            case 2:

                ret += "NPC" + "(" + type + ")";
                break;
            case 3:

                ret += "Phone" + "(" + type + ")";
                break;
            case 4:

                ret += "PC" + "(" + type + ")";
                break;
            case 5:

                ret += "门铃" + "(" + type + ")";
                break;
            case 7:

                ret += "IPC" + "(" + type + ")";
                break;
            case 11:

                ret += "NVR" + "(" + type + ")";
                break;
            default:
                ret += "UNKNOWN" + "(" + type + ")";
                break;
        }
        return ret;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRtspflag() {
        // Returns bit 2 of the stored value, not the raw number given to setRtspflag; for 20
        // (binary 10100), 20>>2 = 5 and 5&1 = 1.
        return (rtspflag >> 2 & 1);
    }

    public void setRtspflag(int rtspflag) {
        this.rtspflag = rtspflag;
    }

    public String getSubType() {
        String ret = "";
        // Same pattern as getType: subType 13 yields "IPC_DEV_SUB_TYPE_130W_DOORBELL(13)", and an
        // unlisted code such as 1 yields "UNKNOWN(1)".
        switch (subType) {
            case 0:

                ret += "UNKNOWN" + "(" + subType + ")";
                break;

            case 3:

                ret += "IPC_DEV_SUB_TYPE_100W_DOORBELL" + "(" + subType + ")";
                break;
            case 8:

                ret += "IPC_8" + "(" + subType + ")";
                break;
            case 13:

                ret += "IPC_DEV_SUB_TYPE_130W_DOORBELL" + "(" + subType + ")";
                break;
            case 18:

                ret += "IPC_18" + "(" + subType + ")";
                break;
            case 23:

                ret += "IPC_DEV_SUB_TYPE_200W_DOORBELL" + "(" + subType + ")";
                break;
            case 28:

                ret += "IPC_28" + "(" + subType + ")";
                break;
            case 30:

                ret += "IPC_868" + "(" + subType + ")";
                break;
            case 31:

                ret += "IPC_868_SCENE_MODE" + "(" + subType + ")";
                break;
            case 32:

                ret += "IPC_868_SCENE_MODE_SHARE" + "(" + subType + ")";
                break;
            case 33:

                ret += "IPC_PANOMA_360_720" + "(" + subType + ")";
                break;

            case 34:

                ret += "IPC_PANOMA_180_720" + "(" + subType + ")";
                break;

            case 35:

                ret += "IPC_PANOMA_360_960" + "(" + subType + ")";
                break;

            case 36:

                ret += "IPC_PANOMA_180_960" + "(" + subType + ")";
                break;


            default:
                ret += "UNKNOWN" + "(" + subType + ")";
                break;
        }
        return ret;


    }

    public void setSubType(int subType) {
        this.subType = subType;
    }


    @Override

    public String toString() {
        // Prints the raw field values, unlike the getters, which decode type, subType and
        // rtspflag.
        return "Device{" +
                "id='" + id + '\'' +
                ", IP='" + IP + '\'' +
                ", name='" + name + '\'' +
                ", version=" + version +
                ", flag=" + flag +
                ", type=" + type +
                ", rtspflag=" + rtspflag +
                ", subType=" + subType +
                '}';
    }

    @Override

    public int compareTo(@NonNull Device o) {
        // Plain string comparison of ids, so "10" sorts before "9"; the other device's id is read
        // through getId.
        return this.id.compareTo(o.getId());
    }
}
