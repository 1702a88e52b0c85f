/*
 * Orders RoomInfo objects for CommonUtils.sortRoomsByName by passing each room name through the
 * shared CharacterParser's getSelling and comparing the two results while ignoring case.
 */
package com.elridex.util;

import com.elridex.bean.RoomInfo;

import java.util.Comparator;

public class ComparatorImRoomInfo implements Comparator<RoomInfo> {

    @Override
    public int compare(RoomInfo object1, RoomInfo object2) {
            String py1 = CharacterParser.getInstance().getSelling(object1.getRoomName());
            String py2 = CharacterParser.getInstance().getSelling(object2.getRoomName());
            return py1.compareToIgnoreCase(py2);

    }
}
