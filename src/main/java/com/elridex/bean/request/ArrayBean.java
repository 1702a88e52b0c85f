/*
 * Pairs an int act value with a payload typed only as Object, and defines public int constants
 * that the class itself never reads.
 */
package com.elridex.bean.request;

public class ArrayBean {

    /**
     * The codes run from 0x00 to 0x0E, then jump to 0x15. Both ARRAY_ and ARRA_ prefixes are used,
     * so search for both when looking up a code.
     */
    public static final int ARRAY_USER_LIST = 0x00;
    public static final int ARRAY_LOG_PROGRAM = 0x01;
    public static final int ARRAY_LOG_ALARM = 0x02;
    public static final int ARRAY_SCENE_INFO = 0x03;
    public static final int ARRAY_CONFIGURATION_INFO = 0x04;
    public static final int ARRAY_PROGRAM_INFO = 0x05;
    public static final int ARRAY_MUSIC_LIST = 0x06;
    public static final int ARRAY_BELL_DOORRELATION = 0x07;
    public static final int ARRAY_AFFILIATIONCHANGE = 0x08;
    public static final int ARRA_ALARM_AREA = 0x09;
    public static final int ARRAY_ALARM_BINDING = 0x0A;
    public static final int ARRAY_NVR_INFO = 0x0B;
    public static final int ARRA_SUBSET_SMART_INFO = 0x0C;
    public static final int ARRA_TIMING_DEVICE = 0x0D;
    public static final int ARRA_SUBSET_HIDEN_INFO = 0x0E;
    public static final int ARRA_MUSIC_LIST = 0x15;

    /**
     * Defaults to 0, which equals ARRAY_USER_LIST, so a bean whose act was never set reads as that
     * code.
     */
    private int act;
    /**
     * Null until set. Readers must check the type and cast it themselves.
     */
    private Object list;

    public ArrayBean() {

    }
    
	public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public Object getList() {
        return list;
    }

    public void setList(Object list) {
        this.list = list;
    }
}
