package com.videogo.openapi.bean;

/**
 * Stand-in for the camera cloud SDK (com.videogo): state of one storage partition of a device.
 */
public class EZStorageStatus {
    private final int index;
    private final String name;
    /** 0 正常, 1 介质错误, 2 未格式化, 3 正在格式化 */
    private final int status;
    private final int formatRate;

    public EZStorageStatus(int index, String name, int status, int formatRate) {
        this.index = index;
        this.name = name;
        this.status = status;
        this.formatRate = formatRate;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getFormatRate() {
        return formatRate;
    }
}
