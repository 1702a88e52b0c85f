/*
 * Generic notification pairing an int act code with a payload of type E; STRING_ codes 0–3 cover
 * device and connection status, and BEAN_ codes 16–20 cover affiliation, room-grade, alarm and
 * area-state events.
 */
package com.elridex.bean.broadcast;

public class NotificationInfo<E> {
    // 设备上线
    public static final int STRING_DEVICE_UP = 0;
    // 设备下线
    public static final int STRING_DEVICE_DOWN = 1;
    // 连接TCP UDP出错(网络出错)
    public static final int STRING_CONNET_TCP_UDP_DOWN = 2;
    // 云断开本地
    @Deprecated
    public static final int STRING_CLOUD_DISCONNECT_LOCAL = 3;

    // 所属变更
    public static final int BEAN_AFFILIATIONCHANGE = 16;
    // 场地事件
    public static final int BEAN_ROOMGRADE = 17;
    public static final int BEAN_YS_REQUESTINFO = 18;
    // 安防告警事件
    public static final int BEAN_ALARM_INFO = 19;
    // 安防布防区域事件
    public static final int BEAN_ALARM_AREA_STATE = 20;



    /**
     * A primitive, so an instance built with the no-arg constructor reports 0, the
     * STRING_DEVICE_UP code, until setAct is called.
     */
    private int act;
    private E data;

    public NotificationInfo() {
    }

    public NotificationInfo(int act, E data) {
        this.act = act;
        this.data = data;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public E getData() {
        return data;
    }

    public void setData(E data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BroadcastInfo [act=" + act + ", data=" + data + "]";
    }

}
