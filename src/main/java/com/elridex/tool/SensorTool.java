/*
 * Keeps track of which camera each security sensor is bound to. The bindings live in the shared
 * map from DataCenter.getInstance().getSecuritySensorBindMonitorRelations(), keyed by each
 * relation's door lock id. update rebuilds that map from a list, and the lookups read it by sensor
 * id or scan it by camera id. clearBindMonitor unbinds a sensor by nulling the camera id on the
 * stored relation, so the entry itself stays in the map.
 */
package com.elridex.tool;

import android.util.Log;

import com.elridex.bean.DoorRelation;
import com.elridex.data.DataCenter;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 门禁传感类工具
 */
public class SensorTool {
    private static final String TAG = SensorTool.class.getSimpleName();
    /**
     * True only when the sensor has an entry and that entry still names a camera. A null id or a
     * missing entry returns false without logging, while an entry whose camera id is null is
     * logged first.
     */
    public static boolean isBindMonitor(String sensorId) {
        boolean ret = false;
        if (sensorId != null) {
            DoorRelation doorRelation = DataCenter.getInstance().getSecuritySensorBindMonitorRelations().get(sensorId);
            if (doorRelation != null) {
                if (doorRelation.getDoorBellId() != null) {
                    ret = true;
                } else {
                    Log.e(TAG, "isBindMonitor: !!!! 安防传感绑定的摄像头为空");
                }
            }
        }
        return ret;
    }

    public static boolean clearBindMonitor(String sensorId) {
        boolean ret = false;
        if (sensorId != null) {
            DoorRelation doorRelation = DataCenter.getInstance().getSecuritySensorBindMonitorRelations().get(sensorId);
            if (doorRelation != null) {
                if (doorRelation.getDoorBellId() != null) {
                    // This changes the shared relation object itself, so every later lookup sees
                    // the sensor as unbound. The method returns true only when a camera id was
                    // actually removed.
                    doorRelation.setDoorBellId(null);
                    ret = true;
                } else {
                    Log.e(TAG, "isBindMonitor: !!!! 安防传感绑定的摄像头为空");
                }
            }
        }
        return ret;
    }

    public static void update(List<DoorRelation> doorRelations) {
        ConcurrentHashMap<String, DoorRelation> securitySensorBindMonitor = DataCenter.getInstance().getSecuritySensorBindMonitorRelations();
        // Clearing first drops sensors that are not in the new list. When a door lock id repeats,
        // the later relation replaces the earlier one.
        securitySensorBindMonitor.clear();
        for (DoorRelation doorRelation : doorRelations) {
            securitySensorBindMonitor.put(doorRelation.getDoorLockId(), doorRelation);
            Log.d(TAG, "update: 存储安防传感绑定的摄像头关系："+ doorRelation.getDoorLockId() +"-->" + doorRelation.getDoorBellId());
        }
    }

    public static String getBindMonitorId(String sensorId) {
        if (sensorId == null) {
            return null;
        }
        DoorRelation doorRelation = DataCenter.getInstance().getSecuritySensorBindMonitorRelations().get(sensorId);
        return doorRelation != null ? doorRelation.getDoorBellId() : null;
    }

    /**
     * Scans every entry in turn. If several sensors name the same camera, the one returned depends
     * on the map's iteration order, and a null monitorId matches nothing.
     */
    public static String getBindSensorId(String monitorId) {
        ConcurrentHashMap<String, DoorRelation> securitySensorBindMonitor = DataCenter.getInstance().getSecuritySensorBindMonitorRelations();
        Set<String> strings = securitySensorBindMonitor.keySet();
        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            DoorRelation key = securitySensorBindMonitor.get(next);
            // 解绑后摄像头id可能为空
            if (key.getDoorBellId() != null && key.getDoorBellId().equals(monitorId)) {
                return next;
            }
        }
        return null;
    }
}
