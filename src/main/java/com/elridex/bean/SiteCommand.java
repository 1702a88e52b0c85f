package com.elridex.bean;

import java.util.List;

/**
 * "My zone" switch for one room: the device types (type or devType strings) to switch there.
 */
public class SiteCommand {
    private Integer roomId;
    private List<String> devTypes;

    public SiteCommand() {
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public List<String> getDevTypes() {
        return devTypes;
    }

    public void setDevTypes(List<String> devTypes) {
        this.devTypes = devTypes;
    }
}
