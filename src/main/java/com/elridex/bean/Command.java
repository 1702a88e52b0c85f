/*
 * Parcelable model of one device instruction, keyed by devId, with its command string, order,
 * type, time, gateway and optional Integer settings. writeToParcel and the private Parcel
 * constructor must keep the same field order. Nullable Integers travel as -1 so they can go
 * through writeInt. compareTo orders commands by the first letter of their devices' names, looked
 * up through DataTool, so sorting depends on those devices being found there.
 */
package com.elridex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.elridex.data.DataTool;
import com.elridex.util.FirstLetterUtil;

public class Command implements Parcelable, Comparable<Command> {
    /** 场景指令 */
    public static final int TYPE_SCENE = 0x01;
    /** 定时指令 */
    public static final int TYPE_TIMING = 0x02;
    /** 设备指令 */
    public static final int TYPE_DEVICE = 0x03;

    /** 属性改变类型：增加 */
    public static final int CHANGE_ADD = 1;
    /** 属性改变类型：修改 */
    public static final int CHANGE_CHANGE = 2;
    /** 属性改变类型：删除 */
    public static final int CHANGE_DELETE = 3;
    /** 属性改变类型：错误 */
    public static final int CHANGE_ERR = 4;

    private String devId;
    private String cmdStr;
    private String order;
    private String devType;
    private String type;
    private String time;
    private String devGw;
    private Integer setT;
    private Integer roomId;
    private Integer number;
    private String binding;
    private Integer change;
    private String devName;
    private Integer standby;

    public Command() {
    }
    /**
     * Fills the fields of a full instruction; roomId, number, binding, change, devName and standby
     * stay null.
     */
    public Command(String devId, String cmdStr, String order, String devType, String type, String time, String devGw,Integer setT) {
        this.devId = devId;
        this.cmdStr = cmdStr;
        this.order = order;
        this.devType = devType;
        this.type = type;
        this.time = time;
        this.devGw=devGw;
        this.setT=setT;
    }

    /**
     * Short form: only devId, cmdStr and order are set, and every other field stays null.
     */
    public Command(String devId, String cmdStr, String order) {
        this.devId = devId;
        this.cmdStr = cmdStr;
        this.order = order;
    }

    public String getBinding() {
        return binding;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public String getDevGw() {
        return devGw;
    }

    public void setDevGw(String devGw) {
        this.devGw = devGw;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getCmdStr() {
        return cmdStr;
    }

    public void setCmdStr(String cmdStr) {
        this.cmdStr = cmdStr;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getSetT() {
        return setT;
    }

    public void setSetT(Integer setT) {
        this.setT = setT;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getChange() {
        return change;
    }

    public void setChange(Integer change) {
        this.change = change;
    }

    public Integer getStandby() {
        return standby;
    }

    public void setStandby(Integer standby) {
        this.standby = standby;
    }

    /**
     * Resets most fields to null but leaves devGw, number, binding and devName as they are.
     */
    public void clear(){
        this.devId = null;
        this.cmdStr = null;
        this.order = null;
        this.type = null;
        this.time = null;
        this.setT = null;
        this.roomId = null;
        this.change = null;
        this.devType = null;
        this.standby = null;
    }
    @Override
    public String toString() {
        // Shows a subset of the fields; devGw, setT, number, binding, devName and standby are left
        // out.
        return "Command{" +
                "devId='" + devId + '\'' +
                ", cmdStr='" + cmdStr + '\'' +
                ", order='" + order + '\'' +
                ", devType='" + devType + '\'' +
                ", type='" + type + '\'' +
                ", time='" + time + '\'' +
                ", roomId=" + roomId +
                ", change=" + change +
                '}';
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.devId);
        dest.writeString(this.cmdStr);
        dest.writeString(this.order);
        dest.writeString(this.devType);
        dest.writeString(this.type);
        dest.writeString(this.time);
        dest.writeString(this.devGw);
        // Each nullable Integer is written as -1 when null, since writeInt takes a primitive. A
        // stored value of -1 therefore reads back as null.
        if(this.setT == null) dest.writeInt(-1); else dest.writeInt(this.setT);
        if(this.roomId == null) dest.writeInt(-1); else dest.writeInt(this.roomId);
        if(this.number == null) dest.writeInt(-1); else dest.writeInt(this.number);
        dest.writeString(this.binding);
        if(this.change == null) dest.writeInt(-1); else dest.writeInt(this.change);
        dest.writeString(this.devName);
        if(this.standby == null) dest.writeInt(-1); else dest.writeInt(this.standby);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild Command objects, and arrays of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<Command> CREATOR = new Parcelable.Creator<Command>() {
        @Override
        public Command createFromParcel(Parcel source) {
            return new Command(source);
        }

        @Override
        public Command[] newArray(int size) {
            return new Command[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote: seven strings, then setT, roomId, number,
     * binding, change, devName and standby. Changing either side alone shifts every later field.
     */
    private Command(Parcel source) {
        this.devId = source.readString();
        this.cmdStr = source.readString();
        this.order = source.readString();
        this.devType = source.readString();
        this.type = source.readString();
        this.time = source.readString();
        this.devGw = source.readString();
        // readInt is boxed into the Integer field, then -1 is turned back into null.
        this.setT = source.readInt();
        if(this.setT == -1) this.setT = null;
        this.roomId = source.readInt();
        if(this.roomId == -1) this.roomId = null;
        this.number = source.readInt();
        if(this.number == -1) this.number = null;
        this.binding = source.readString();
        this.change = source.readInt();
        if(this.change == -1) this.change = null;
        this.devName = source.readString();
        this.standby = source.readInt();
        if(this.standby == -1) this.standby = null;
    }

    @Override
    public int compareTo(@NonNull Command o) {
        // Returned whenever a name or initial is missing, placing this command after the other.
        int first = 1;
        // Both ids must be known to DataTool, since getName is called on each result directly.
        DeviceList device1 = DataTool.getDeviceList(getDevId());
        DeviceList device2 = DataTool.getDeviceList(o.getDevId());
        String name1 = device1.getName(), name2 = device2.getName();
        if(name1 == null || name2 == null) return first;
        String firstLeter1 = FirstLetterUtil.getFirstLetter(name1);
        String firstLeter2 = FirstLetterUtil.getFirstLetter(name2);
        if(firstLeter1 == null || firstLeter2 == null) return first;
        // Compares the initials as strings: initials A and C give -2, so the A device sorts first.
        return firstLeter1.compareTo(firstLeter2);
    }
}
