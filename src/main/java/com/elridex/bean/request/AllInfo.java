/*
 * Carries a collection of DeviceList entries and a collection of RoomInfo entries together, filled
 * either through the two-argument constructor or through the setters.
 */
package com.elridex.bean.request;

import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;

import java.util.Collection;

public class AllInfo {
    private Collection<DeviceList> deviceLists;
    private Collection<RoomInfo> roomInfos;

    /**
     * Leaves both collections null, so callers of the getters must handle null until the setters
     * run.
     */
    public AllInfo() {

    }

    /**
     * Keeps references to the caller's collections rather than copies, so later changes to them
     * show through this object.
     */
    public AllInfo(Collection<DeviceList> deviceLists, Collection<RoomInfo> roomInfos) {
        this.deviceLists = deviceLists;
        this.roomInfos = roomInfos;
    }

    public Collection<DeviceList> getDeviceLists() {
        return deviceLists;
    }

    public void setDeviceLists(Collection<DeviceList> deviceLists) {
        this.deviceLists = deviceLists;
    }

    public Collection<RoomInfo> getRoomInfos() {
        return roomInfos;
    }

    public void setRoomInfos(Collection<RoomInfo> roomInfos) {
        this.roomInfos = roomInfos;
    }
	@Override
	public String toString() {
		return "AllInfo [deviceLists=" + deviceLists + ", roomInfos=" + roomInfos + "]";
	}

    
}
