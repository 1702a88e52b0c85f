/*
 * Holds one condition of a butler program and carries it between Android components as a Parcel.
 * writeToParcel writes the twelve fields in one fixed order, and the private constructor, reached
 * through CREATOR, reads them back in the same order, so adding, removing or moving a field needs
 * the same change in both. The boxed Integer fields travel through writeValue/readValue so that
 * null survives the trip; type and actionType are primitives and travel as plain ints.
 */
package com.elridex.bean.butler;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One trigger or limit condition of a butler program. type: 1 scene, 2 time, 3 device.
 * Scene: id "roomId,mode", sort 1 entered / 0 left. Time: startTime, stopTime, week. Device: id is
 * the device id, sort the state (1 on, 0 off, or a sensor comparison), data the sensor value.
 * change: 1 add, 2 modify, 3 delete, null unchanged. key is the map key it was loaded under,
 * actionType 0 trigger / 1 limit; both are set locally.
 */
public class Basis implements Parcelable {
    private String id;
    private String nowId;
    private String key;
    /**
     * A primitive, so an unset type reads as 0, which is none of the values 1, 2 or 3 listed
     * above.
     */
    private int type;
    /**
     * Boxed so that "no state given" (null) stays apart from 0, which means off or left.
     */
    private Integer sort;
    private String data;
    private String startTime;
    private String stopTime;
    private String week;
    /**
     * Boxed because null is a meaningful value here (unchanged), distinct from the codes 1 to 3.
     */
    private Integer change;
    private int actionType;
    private Integer roomId;

    /**
     * Leaves every String and boxed field null and both int fields at 0, which makes actionType a
     * trigger by default.
     */
    public Basis() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNowId() {
        return nowId;
    }

    public void setNowId(String nowId) {
        this.nowId = nowId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public Integer getChange() {
        return change;
    }

    public void setChange(Integer change) {
        this.change = change;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and ints, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the private constructor below; a mismatch shifts
        // every later field.
        dest.writeString(this.id);
        dest.writeString(this.nowId);
        dest.writeString(this.key);
        dest.writeInt(this.type);
        // writeValue writes a type tag before the value, so a null sort is read back as null
        // rather than 0.
        dest.writeValue(this.sort);
        dest.writeString(this.data);
        dest.writeString(this.startTime);
        dest.writeString(this.stopTime);
        dest.writeString(this.week);
        dest.writeValue(this.change);
        dest.writeInt(this.actionType);
        dest.writeValue(this.roomId);
    }

    /**
     * Android finds the unparcelling code through this public static final field, which must be
     * named CREATOR.
     */
    public static final Parcelable.Creator<Basis> CREATOR = new Parcelable.Creator<Basis>() {
        @Override
        public Basis createFromParcel(Parcel source) {
            return new Basis(source);
        }

        @Override
        public Basis[] newArray(int size) {
            // The array comes back filled with nulls; the system fills it.
            return new Basis[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes; boxed values keep their null.
     */
    private Basis(Parcel source) {
        this.id = source.readString();
        this.nowId = source.readString();
        this.key = source.readString();
        this.type = source.readInt();
        // The cast holds because writeValue wrote either an Integer or null in this slot.
        this.sort = (Integer) source.readValue(Integer.class.getClassLoader());
        this.data = source.readString();
        this.startTime = source.readString();
        this.stopTime = source.readString();
        this.week = source.readString();
        this.change = (Integer) source.readValue(Integer.class.getClassLoader());
        this.actionType = source.readInt();
        // The final read matches the final write; any field added later must be appended in both
        // places at the same position.
        this.roomId = (Integer) source.readValue(Integer.class.getClassLoader());
    }
}
