/*
 * Generic wrapper pairing an int act marker with a payload of type E, filled through either
 * constructor or the setters.
 */
package com.elridex.bean;

public class BroadcastInfo<E> {
    public static final int DEVICE_UP = 0;
    public static final int DEVICE_DOWN = 1;
    public static final int AFFILIATIONCHANGE = 2;
    //标记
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
        // The payload is shown through its own toString, or as null when unset.
        return "BroadcastInfo [act=" + act + ", data=" + data + "]";
    }
}
