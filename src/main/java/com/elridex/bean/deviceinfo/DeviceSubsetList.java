/*
 * Holds one relay channel and passes it between components as a Parcel. writeToParcel and the
 * private constructor handle id, name, state and hiden in one fixed order, so both must change
 * together. state is written as a String, so its null for an offline channel survives the trip.
 */
package com.elridex.bean.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel of a relay: id, name, state ("1" on, "0" off, null offline) and whether it is
 * hidden from the lists.
 */
public class DeviceSubsetList implements Parcelable {
    private String id;
    private String name;
    private String state;
    private boolean hiden;

    public DeviceSubsetList() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isHiden() {
        return hiden;
    }

    public void setHiden(boolean hiden) {
        this.hiden = hiden;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.state);
        // A boolean is written as the int 1 or 0 because this writer has no boolean call here.
        dest.writeInt(this.hiden ? 1 : 0);
    }

    /**
     * Android locates the unparcelling code through this field, which must be public, static,
     * final and named CREATOR.
     */
    public static final Parcelable.Creator<DeviceSubsetList> CREATOR = new Parcelable.Creator<DeviceSubsetList>() {
        @Override
        public DeviceSubsetList createFromParcel(Parcel source) {
            return new DeviceSubsetList(source);
        }

        @Override
        public DeviceSubsetList[] newArray(int size) {
            return new DeviceSubsetList[size];
        }
    };

    private DeviceSubsetList(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.state = source.readString();
        // Reading compares with 1, so any other stored int comes back as not hidden.
        this.hiden = source.readInt() == 1;
    }
}
