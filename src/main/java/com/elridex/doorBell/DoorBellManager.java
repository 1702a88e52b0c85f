/*
 * Holds doorbell state in one eagerly created instance: door-lock-to-doorbell relations, doorbell
 * passwords, saved devices, call timestamps, the last login result and the P2P flag. Relations are
 * keyed by door lock id, and adding or saving one also stores the doorbell's password under the
 * doorbell id. getDevices merges devices built from relations with devices saved by id. The login
 * classes write the login result and the P2P flag here, and checkP2pConnected starts a
 * DoorBellLogin2 login when that flag is false. clearUserDataAfterLoginScs compares the phone with
 * the one kept in shared preferences.
 */
package com.elridex.doorBell;

import com.libhttp.entity.ThirdPartyLoginResult;
import com.elridex.bean.DoorRelation;
import com.elridex.bean.User;
import com.elridex.tool.UserTool;
import com.elridex.util.Log;
import com.elridex.util.SPreferencesHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理门铃相关数据
 */

public class DoorBellManager {
    private static final String TAG = "DoorBellManager";
    private final String SP_USER_PHONE = "SP_USER_PHONE";
    /**
     * Written by the login classes after each connect attempt and read by checkP2pConnected; it
     * starts false.
     */
    private boolean mIsConnectedP2p;    //p2p连接状态
    private ConcurrentHashMap<String, String> mDevicePwdMap;
    private ConcurrentHashMap<String, Device> mDeviceMap;
    private ConcurrentHashMap<String, DoorRelation> mDoorRelationMap;
    /**
     * Maps a doorbell id to the time, in milliseconds, of the call that started its current
     * 60-second window in isCallShowing.
     */
    private ConcurrentHashMap<String, Long> mCurCallDoorBellIdMap; //记录当前正在呼叫的doorbellId及呼叫时间
    private ThirdPartyLoginResult mLoginInfo;

    private DoorBellManager() {
        this.mDevicePwdMap = new ConcurrentHashMap<>();
        this.mDeviceMap = new ConcurrentHashMap<>();
        this.mDoorRelationMap = new ConcurrentHashMap<>();
        this.mCurCallDoorBellIdMap = new ConcurrentHashMap<>();
    }

    private static DoorBellManager INSTANCE = new DoorBellManager();

    //用户退出的时候调用
    public void saveUserDataBeforeExitApp() {
    }

    //登录后调用
    public void clearUserDataAfterLoginScs(String phone) {
        // When the stored phone reads null, this phone is saved; the same phone changes nothing; a
        // different phone clears the whole DOORBELL preference group, and this call stores
        // nothing.
        String lastLoginUser = SPreferencesHelper.getString("DOORBELL", SP_USER_PHONE);
        if (lastLoginUser == null) {
            Log.d(TAG, "保存本次登录用户:" + phone);
            SPreferencesHelper.saveString("DOORBELL", SP_USER_PHONE, phone);
        } else {
            if (!lastLoginUser.equals(phone)) {
                SPreferencesHelper.clear("DOORBELL");
            }
        }
    }

    public static DoorBellManager getInstance() {
        return INSTANCE;
    }

    public void addDoorRelation(String doorLockId, String doorBellId, String doorPwd) {
        // All three arguments must be non-null, or nothing is stored. A second relation for the
        // same door lock replaces the first, but the old doorbell's password stays in
        // mDevicePwdMap.
        if (doorLockId != null && doorBellId != null && doorPwd != null) {
            DoorRelation doorRelation = new DoorRelation(doorLockId, doorBellId, doorPwd);
            mDoorRelationMap.put(doorLockId,doorRelation);
            saveDevicePwd(doorBellId, doorPwd);
            Log.e(TAG, "addDoorRelation: 新增门铃门锁关系," + doorRelation.toString());
        }else {
            Log.e(TAG, "!!!!!addDoorRelation: 参数为空");
        }
    }

    public void deleteDoorRelation(String doorLockId) {
        mDoorRelationMap.remove(doorLockId);
    }

    public boolean isDoorBellExist() {
        // Counts relations only; doorbells known only through saveDevice do not make this true.
        return mDoorRelationMap.size()>0;
    }

    /**
     * 检测P2P是否连接，未连接时发起门铃登录
     * @return
     */
    public boolean checkP2pConnected(){
        // Returns false when not connected and also starts a main-account login with no listener,
        // so the caller never hears its outcome; if DoorBellLogin2 is busy, that login is refused
        // and nothing is reported. UserTool.getUser() must return a user here, because its phone
        // is read directly.
        boolean connected = true;
        if (!DoorBellManager.getInstance().isConnectedP2p()){
            User user = UserTool.getUser();
            DoorBellLogin2.getInstance().login(null,true,user.getPhone());
            connected = false;
        }
        return connected;
    }

    /**
     * 移除呼叫中的门铃id
     * @param doorbellId
     */
    public void removeCallShowingDoorBell(String doorbellId) {
        if (mCurCallDoorBellIdMap.containsKey(doorbellId)) {
            mCurCallDoorBellIdMap.remove(doorbellId);
        }
    }

    /**
     * 60秒内重复呼叫返回true，否则记录本次呼叫时间并返回false
     *
     * @param doorId
     * @return
     */
    public boolean isCallShowing(String doorId) {
        boolean isShowing = false;
        Long lastTime = mCurCallDoorBellIdMap.get(doorId);
        // Example: a call at t=1000 ms is stored and returns false. At t=30000 the gap of 29000 is
        // not over 60000, so it returns true and keeps 1000. At t=62000 the gap of 61000 is over
        // 60000, so the time becomes 62000 and it returns false. A gap of exactly 60000 still
        // counts as showing.
        if (lastTime == null) {
            mCurCallDoorBellIdMap.put(doorId, System.currentTimeMillis());
        } else {
            if (System.currentTimeMillis() - lastTime > 60000) {
                mCurCallDoorBellIdMap.put(doorId, System.currentTimeMillis());
            } else {
                isShowing = true;
            }
        }
        return isShowing;
    }

    public List<Device> getDevices() {
        List<Device> devices = new ArrayList<>();
        // Relation-based devices come first, each built anew from the relation's doorbell id.
        List<DoorRelation> doorRelations = getDoorRelations();
        for (DoorRelation doorRelation : doorRelations) {
            devices.add(DoorBellTool.createDevice(doorRelation.getDoorBellId()));
        }
        // The doorbells found on the LAN (saveDevice) stay listed as well.
        for (Device device : mDeviceMap.values()) {
            // A doorbell that also has a relation appears only once, as the device built from that
            // relation.
            if (DoorBellTool.getPosInList(device.getId(), devices) == -1) {
                devices.add(device);
            }
        }
        return devices;
    }

    public List<DoorRelation> getDoorRelations() {
        // Returns a new list, so callers can change it without touching the map; its order follows
        // the map's iteration order.
        List<DoorRelation> doorRelations = new ArrayList<>(mDoorRelationMap.values());
        return doorRelations;
    }

    public boolean isConnectedP2p() {
        return mIsConnectedP2p;
    }

    public void setIsConnectedP2p(boolean is) {
        mIsConnectedP2p = is;
    }

    /**
     * 更新用户数据
     * @param doorRelation
     */
    @Deprecated
    public void updateData(DoorRelation doorRelation) {
        // Only act 1 and act 3 are handled; any other act value leaves the data unchanged.
        switch (doorRelation.getAct()) {
            case 1://act=1 新增或编辑
                //TODO:编辑和新增没区分
                saveDoorRelation(doorRelation.getDoorLockId(), doorRelation);
                break;
            case 3://act=3 删除
                removeDoorRelation(doorRelation.getDoorLockId());
                break;
        }
    }
    @Deprecated
    public void updateData(List<DoorRelation> rawDatas) {
        //全量相关数据更新
        mDoorRelationMap.clear();
        // Passwords are cleared with the relations and rebuilt from the list, but mDeviceMap is
        // kept as it is.
        mDevicePwdMap.clear();
        for (DoorRelation doorRelation : rawDatas) {
            saveDoorRelation(doorRelation.getDoorLockId(), doorRelation);
        }
    }

    @Deprecated
    public void saveDoorRelation(String doorId, DoorRelation doorRelation) {
        // A null relation is ignored; a null doorId makes ConcurrentHashMap.put throw
        // NullPointerException.
        if (doorRelation!=null) {
            mDoorRelationMap.put(doorId, doorRelation);
            saveDevicePwd(doorRelation.getDoorBellId(), doorRelation.getDoorBellPwd());
            Log.d(TAG, "存储门锁门铃关系：" + doorRelation.getDoorLockId() + "--->" + doorRelation.getDoorBellId());
        }
    }

    public void removeDoorRelation(String doorId) {
        // The null check matters because ConcurrentHashMap rejects null keys and would throw.
        if (doorId != null) {
            if (mDoorRelationMap.containsKey(doorId)) {
                mDoorRelationMap.remove(doorId);
            }
        }
    }

    /**
     * 获取关联门铃关系
     *
     * @param doorId 门锁的id
     * @return
     */
    public DoorRelation getDoorRelation(String doorId) {
        return mDoorRelationMap.get(doorId);
    }

    /**
     * 这个方法效率很低
     *
     * @param doorBellId
     * @return
     */
    public DoorRelation getDoorRelationByDoorBellId(String doorBellId) {
        // Scans every relation and returns the first whose doorbell id equals the argument, or
        // null if none does. Each stored relation needs a non-null doorbell id, because equals is
        // called on it.
        Set<String> keys = mDoorRelationMap.keySet();
        Iterator<String> iterator = keys.iterator();
        DoorRelation doorRelation;
        while (iterator.hasNext()) {
            doorRelation = mDoorRelationMap.get(iterator.next());
            if (doorRelation.getDoorBellId().equals(doorBellId)) {
                return doorRelation;
            }
        }
        return null;
    }

    public ThirdPartyLoginResult getLoginInfo() {
        return mLoginInfo;
    }

    public void saveLoginInfo(ThirdPartyLoginResult loginInfo) {
        // The login classes call this just before a P2P connect, so it holds the most recent such
        // result.
        mLoginInfo = loginInfo;
    }

    public Device getDevice(String deviceId) {
        return mDeviceMap.get(deviceId);
    }

    public void saveDevice(Device device) {
        if (device != null) {
            // Keyed by the device's id, so saving a device with an id already present replaces the
            // earlier one.
            mDeviceMap.put(device.getId(), device);
        }
    }

    public String getDevicePwd(String deviceId) {
        return mDevicePwdMap.get(deviceId);
    }

    public void saveDevicePwd(String deviceId, String devicePwd) {
        // A null id or password is skipped, since ConcurrentHashMap would throw on either.
        if (deviceId != null && devicePwd != null) {
            mDevicePwdMap.put(deviceId, devicePwd);
        }
    }
    @Deprecated
    public List<Device> getDeviceList() {
        // Lists only the devices saved through saveDevice, without the relation-based devices that
        // getDevices adds.
        List<Device> devices = new ArrayList<>();
        Set<String> keys = mDeviceMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            Device device = mDeviceMap.get(iterator.next());
            devices.add(device);
        }
        return devices;
    }
}
