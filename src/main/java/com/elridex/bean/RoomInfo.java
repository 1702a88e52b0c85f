package com.elridex.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Set;

/**
 * One room of the home. storey is the floor (room 0, the public area, is storey 0); area marks a
 * room that belongs to the public area. convenient and program hold the ids of the fast controls
 * and butler programs the room owns; sceneId is the last scene run in it, "roomId,task".
 */
public class RoomInfo implements MultiItemEntity {
    private Integer roomId;
    private String roomName;
    private Integer storey;
    private boolean area;
    private String sceneId;
    private Set<Integer> convenient;
    private Set<Integer> program;

    public RoomInfo() {
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Integer getStorey() {
        return storey;
    }

    public void setStorey(Integer storey) {
        this.storey = storey;
    }

    public boolean isArea() {
        return area;
    }

    public void setArea(boolean area) {
        this.area = area;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public Set<Integer> getConvenient() {
        return convenient;
    }

    public void setConvenient(Set<Integer> convenient) {
        this.convenient = convenient;
    }

    public Set<Integer> getProgram() {
        return program;
    }

    public void setProgram(Set<Integer> program) {
        this.program = program;
    }

    /**
     * Rooms are the second level of the room list (RoomListActivity TYPE_PERSON).
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
