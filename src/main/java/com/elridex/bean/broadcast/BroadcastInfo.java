/*
 * Generic message pairing an int act code with a payload of type E; the three constants are the
 * act values for device up, device down and ownership change.
 */
package com.elridex.bean.broadcast;

public class BroadcastInfo<E> {
    // 设备上线
    public static final int DEVICE_UP = 0;
    // 设备下线
    public static final int DEVICE_DOWN = 1;
    // 所属变更
    public static final int AFFILIATIONCHANGE = 2;

    /**
     * A primitive, so the no-arg constructor leaves it 0, equal to DEVICE_UP.
     */
    private int act;
    private E data;

    public BroadcastInfo() {
    }

    public BroadcastInfo(int act, E data) {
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
