package com.elridex.tool;

/**
 * 状态类型
 */
public class StateType {
    /**
     * 正常状态
     */
    public static final int STATE_NORMAL = 1;

    /**
     * 未初始化状态
     */
    public static final int STATE_UN_INIT = 2;

    /**
     * 离线状态
     */
    public static final int STATE_OFFLINE = 3;

    /**
     * 未知状态
     */
    public static final int STATE_UNKNOWN = 4;

    /**
     * 加载数据中状态
     */
    public static final int STATE_LOADING = 10;

    /**
     * 电源开启
     */
    public static final int STATE_POWER_ON = 11;

    /**
     * 电源关闭
     */
    public static final int STATE_POWER_OFF = 12;

    /**
     * 电源暂停
     */
    public static final int STATE_POWER_PAUSE = 13;


    /**
     * 房间设备不存在
     */
    public static final int ROOM_DEVICE_NOT_EXIST = 10;

    /**
     * 房间设备打开
     */
    public static final int ROOM_DEVICE_ON = 11;

    /**
     * 房间设备关闭
     */
    public static final int ROOM_DEVICE_OFF = 12;


}
