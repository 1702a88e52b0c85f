/*
 * Builds one ordered list and posts it to a Handler. The group fetched with false comes first and
 * the group fetched with true follows, and each group is sorted separately with a different first
 * flag.
 */
package com.elridex.tool.thread;

import android.os.Handler;

import com.elridex.bean.DeviceList;
import com.elridex.data.DataTool;
import com.elridex.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Runnable，用来对设备重新排序
 */
public class DeviceSortRunnable implements Runnable {

    private Handler mHandler;

    public DeviceSortRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {

        List<DeviceList> finalList = new ArrayList<>();
        //1.获取当前的排序情况，进行排序
        List<DeviceList> devices = DataTool.getDevices(-2, false);
        // An empty group is skipped. If both groups are empty, an empty list is still sent.
        if (devices.size() > 0) {
            DeviceTool.sort(true, devices, null);
            finalList.addAll(devices);
        }
        List<DeviceList> sensors = DataTool.getDevices(-2, true);
        if (sensors.size() > 0) {
            DeviceTool.sort(false, sensors, null);
            finalList.addAll(sensors);
        }
        // The message has what 0 and the list as obj, and is handled on the Handler's thread.
        mHandler.obtainMessage(0, finalList).sendToTarget();
    }

}
