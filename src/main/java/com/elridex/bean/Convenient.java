package com.elridex.bean;

import java.util.List;

/**
 * Fast control (捷控): a named icon in a room that runs a list of device commands. act: 0 add,
 * 1 run, 16 change tasks, 17 change name/icon, 32 delete, 33 delete one task, 48 get all, 49 get
 * one's tasks.
 */
public class Convenient {
    private int act;
    private Integer id;
    private String name;
    /** 图标 1..12 */
    private Integer img;
    private Integer roomId;
    private Boolean area;
    /** act 33: the device whose task is removed */
    private String devId;
    private List<Command> commandList;

    public Convenient() {
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getImg() {
        return img;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public Boolean getArea() {
        return area;
    }

    public void setArea(Boolean area) {
        this.area = area;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public List<Command> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<Command> commandList) {
        this.commandList = commandList;
    }
}
