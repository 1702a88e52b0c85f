package com.elridex.bean.security;

/**
 * Defence state of a security area: 1 indoor, 2 perimeter, 3 garden, 4 all.
 */
public class AlarmAreaList {
    private int area;
    private boolean state;

    public AlarmAreaList() {
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
