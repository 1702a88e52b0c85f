/*
 * Stand-in for the permission helper library (com.zhy.m.permission): asks for runtime permissions
 * and reports the result through the activity's <Activity>$$PermissionProxy class.
 */
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class MPermissions {

    private MPermissions() {
    }

    /**
     * Calls the proxy's grant at once when every permission is held already; otherwise asks the
     * system for the missing ones, whose answer comes back through onRequestPermissionsResult.
     */
    @SuppressWarnings("unchecked")
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            PermissionProxy proxy = findProxy(activity);
            if (proxy != null) proxy.grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * True when the activity's proxy wants a rationale for this request code and the system says
     * one should be shown for the permission.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission, int requestCode) {
        PermissionProxy proxy = findProxy(activity);
        return proxy != null && proxy.needShowRationale(requestCode)
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Calls grant when every permission was granted; otherwise rationale (when due) and denied. An
     * activity without a proxy class is left alone.
     */
    @SuppressWarnings("unchecked")
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        PermissionProxy proxy = findProxy(activity);
        if (proxy == null) return;
        boolean rationale = false;
        boolean denied = grantResults.length == 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                rationale |= shouldShowRequestPermissionRationale(activity, permissions[i], requestCode);
            }
        }
        if (!denied) {
            proxy.grant(activity, requestCode);
            return;
        }
        if (rationale) proxy.rationale(activity, requestCode);
        proxy.denied(activity, requestCode);
    }

    private static PermissionProxy findProxy(Activity activity) {
        try {
            Class<?> proxyClass = Class.forName(activity.getClass().getName() + "$$PermissionProxy",
                    true, activity.getClass().getClassLoader());
            return (PermissionProxy) proxyClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
