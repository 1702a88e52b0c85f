/*
 * Stand-in for the permission helper library (com.zhy.m.permission): what each
 * <Activity>$$PermissionProxy class implements to route a request code to the activity's
 * annotated methods.
 */
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
