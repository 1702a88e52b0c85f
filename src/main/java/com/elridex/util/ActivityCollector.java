/*
 * Holds one shared, synchronized list of activities so finishAll can close all of them at once;
 * adding an activity that is already listed does nothing.
 */
package com.elridex.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出登录或退出应用时全部关闭
 */
public class ActivityCollector {
    private static final ActivityCollector INSTANCE = new ActivityCollector();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized void finishAll() {
        // Loops over a copy so the list can change during finishing without breaking the loop; the
        // list is cleared afterwards.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        mActivities.clear();
    }
}
