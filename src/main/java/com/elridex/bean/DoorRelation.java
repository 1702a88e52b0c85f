/*
 * Data holder linking a door lock id to a doorbell id and its password. It also carries an act
 * code for the kind of relation request, named by the ACT_ constants, such as binding, releasing
 * or listing relations.
 */
package com.elridex.bean;

public class DoorRelation {
    public static final int ACT_PUT_BIND_RELATION = 1;// 新增关联
    public static final int ACT_PUT_RELEASE_RELATION = 3;// 解除关联
    public static final int ACT_GET_BIND_RELATION_LIST = 16;// 获取关联列表
    public static final int ACT_PUT_DOORBELL_ALARM_BIND = 41;// 门铃呼叫绑定
    /**
     * Integer, so it is null until setAct is called; neither constructor assigns it.
     */
    private Integer act;
    private String doorLockId;
    private String doorBellId;
    private String doorBellPwd;
    @Override
    public String toString() {
        // Only the three string fields appear; act is not included.
        return "DoorRelation{" +
                "doorLockId='" + doorLockId + '\'' +
                ", doorBellId='" + doorBellId + '\'' +
                ", doorBellPwd='" + doorBellPwd + '\'' +
                '}';
    }

    public DoorRelation() {
    }

    public DoorRelation(String doorLockId, String doorBellId, String doorBellPwd) {
        this.doorLockId = doorLockId;
        this.doorBellId = doorBellId;
        this.doorBellPwd = doorBellPwd;
    }

    public Integer getAct() {
        return act;
    }

    public void setAct(Integer act) {
        this.act = act;
    }

    public String getDoorLockId() {
        return doorLockId;
    }

    public void setDoorLockId(String doorLockId) {
        this.doorLockId = doorLockId;
    }

    public String getDoorBellId() {
        return doorBellId;
    }

    public void setDoorBellId(String doorBellId) {
        this.doorBellId = doorBellId;
    }

    public String getDoorBellPwd() {
        return doorBellPwd;
    }

    public void setDoorBellPwd(String doorBellPwd) {
        this.doorBellPwd = doorBellPwd;
    }
}
