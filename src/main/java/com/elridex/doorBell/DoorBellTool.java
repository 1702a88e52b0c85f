/*
 * Static helpers for the doorbell feature, each independent of the others and sharing no state of
 * its own. They build a Device from an id, filter door locks down to those that DoorBellManager
 * has no relation for, find a device's index in a list, and collect the third-party ids of users
 * flagged for door alarms. They also resolve a doorbell's linked lock name through DoorBellManager
 * and DataCenter, and hand a password to the P2P handler for conversion.
 */
package com.elridex.doorBell;

import com.elridex.bean.DeviceList;
import com.elridex.bean.DoorRelation;
import com.elridex.bean.User;
import com.elridex.data.DataCenter;
import com.elridex.tool.DeviceTool;
import com.elridex.util.Log;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 可视门铃小工具
 */
public class DoorBellTool {

    /**
     * Used only by getLastAlarmBindData to tag its debug log lines.
     */
    private static final String TAG = DoorBellTool.class.getSimpleName();

    /**
     * 根据具体的门铃ID，生成门铃对象
     *
     * @param doorBellId 门铃ID
     * @return 门铃对象
     */
    public static Device createDevice(String doorBellId) {
        // A null id yields null rather than an empty Device, so callers must null-check the
        // result.
        Device device = null;
        if (doorBellId != null) {
            device = new Device();
            device.setId(doorBellId);
        }
        return device;
    }

    /**
     * 获取未绑定门铃的门锁列表
     *
     * @return 门锁列表
     */
    public static List<DeviceList> getUnbindDoorLocks() {
        List<DeviceList> mDoorLockList = new ArrayList<>();
        List<DeviceList> data = DeviceTool.getDoorLocks();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            DeviceList deviceList = data.get(i);
            // getDoorRelation is keyed by lock id, so any lock that already has a doorbell
            // relation is dropped; the kept locks stay in the order DeviceTool returned them.
            if (DoorBellManager.getInstance().getDoorRelation(deviceList.getId()) == null) {
                mDoorLockList.add(deviceList);
            }
        }
        return mDoorLockList;
    }

    /**
     * 获取门铃在列表中的位置
     *
     * @param id             门铃ID
     * @param mDeviceDIDList 门铃列表
     * @return 当前位置
     */
    public static int getPosInList(String id, List<Device> mDeviceDIDList) {
        // Stays -1 when id or the list is null, or when no entry matches; the loop stops at the
        // first match. Every entry and its id must be non-null, because equals is called on the
        // entry's id.
        int pos = -1;
        if (id != null && mDeviceDIDList != null) {
            int size = mDeviceDIDList.size();
            for (int i = 0; i < size; i++) {
                Device device = mDeviceDIDList.get(i);
                if (device.getId().equals(id)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * 获取上次绑定的警报账号Id数据
     *
     * @param mUserList 用户列表
     * @return 已绑定的警报账号Id数据
     */
    public static String[] getLastAlarmBindData(List<User> mUserList) {
        // Two passes: the first counts flagged users to size the array exactly, the second fills
        // it. For users flagged true, false, true, the array has length 2 and holds the first and
        // third users' third ids. An empty list gives a zero-length array, and a null list throws.
        int lastBindNum = 0;
        int size = mUserList.size();
        for (int i = 0; i < size; i++) {
            if (mUserList.get(i).getDoorAlarm()) {
                lastBindNum++;
            }
        }
        String[] lastBindData = new String[lastBindNum];
        if (lastBindNum > 0) {
            lastBindNum = 0;
            for (int i = 0; i < size; i++) {
                if (mUserList.get(i).getDoorAlarm()) {
                    User user = mUserList.get(i);
                    lastBindData[lastBindNum] = user.getThirdId();
                    Log.d(TAG, "上次已绑定警报账号：" + user.getPhone() + ",userId=" + user.getThirdId());
                    lastBindNum++;
                }
            }
        }
        return lastBindData;
    }

    /**
     * 获取与门铃关联的门锁名称
     *
     * @param sn 门铃ID
     * @return 门锁名称，无关联时为null
     */
    public static String getDoorLockName(String sn) {
        String name = null;
        // This looks up by doorbell sn through getDoorRelationByDoorBellId, not getDoorRelation, which is
        // keyed by lock id. The name is null if the relation, its lock id or the DataCenter entry
        // is missing.
        DoorRelation doorRelation = DoorBellManager.getInstance().getDoorRelationByDoorBellId(sn);
        if (doorRelation != null && doorRelation.getDoorLockId() != null) {
            // The relation's lock id is the lookup key into DataCenter's door locks, and the
            // result is cast to DeviceList.
            DeviceList item = (DeviceList) DataCenter.getInstance().getDoorLocks().get(doorRelation.getDoorLockId());
            if (item != null) {
                name = item.getName();
            }
        }
        return name;
    }

    /**
     * 获取转换后的门铃登录密码
     *
     * @param pwd 原始密码
     * @return 转换后的密码
     */
    public static String getSwitchedDevicePwd(String pwd) {
        // The result is whatever EntryPassword returns; this method adds no null or empty-input
        // handling of its own.
        return P2PHandler.getInstance().EntryPassword(pwd);
    }
}
