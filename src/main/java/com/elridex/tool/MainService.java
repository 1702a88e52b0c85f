/*
 * Keeps a subscription to AlarmInfo events on RxBus for as long as the service lives. For each
 * alarm it opens CallActivity with the alarm's device id, unless DoorBellManager reports a call
 * already showing for that doorbell. The service subscribes in onCreate with itself as owner key
 * and drops that key's subscriptions in onDestroy. START_STICKY asks the system to recreate the
 * service after it is killed, which subscribes again.
 */
package com.elridex.tool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elridex.doorBell.CallActivity;
import com.elridex.doorBell.DoorBellManager;
import com.elridex.doorBell.bean.AlarmInfo;
import com.elridex.util.Log;
import com.elridex.util.RxBus;

import rx.functions.Action1;

/**
 * 全局后台服务（主界面启动）：门铃按下时P2P报来的报警，打开来电界面CallActivity；
 * 同一门铃60秒内的重复呼叫不再打开
 */
public class MainService extends Service {
    private static final String TAG = "MainService";

    @Override
    public void onCreate() {
        super.onCreate();
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().doSubscribe(AlarmInfo.class,
                new Action1<AlarmInfo>() {
                    @Override
                    public void call(AlarmInfo alarmInfo) {
                        onDoorBellCall(alarmInfo.getDeviceId());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "门铃报警订阅出错：" + throwable.getMessage());
                    }
                }));
    }

    private void onDoorBellCall(String doorBellId) {
        // The check is left to DoorBellManager, so a second alarm from a doorbell whose call is
        // showing opens nothing.
        if (DoorBellManager.getInstance().isCallShowing(doorBellId)) {
            Log.d(TAG, "门铃呼叫中，忽略：" + doorBellId);
            return;
        }
        Intent intent = new Intent(this, CallActivity.class);
        // The doorbell id goes under the extra key device_id, and the call screen must read the
        // same key.
        intent.putExtra("device_id", doorBellId);
        // Needed because a Service has no activity task to start the screen into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        RxBus.getInstance().unSubscribe(this);
        super.onDestroy();
    }
}
