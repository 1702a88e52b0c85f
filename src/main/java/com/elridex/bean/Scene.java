package com.elridex.bean;

/**
 * Scene run in a room. id is "roomId,task", task 0 away, 1 at home, 2 sleep.
 */
public class Scene {
    private int act;
    private Integer roomId;
    private String id;

    public Scene() {
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
