/*
 * Stand-in for the permission helper library (com.zhy.m.permission): marks the method to call when
 * any permission asked with this request code is denied. The matching *$$PermissionProxy class of
 * the activity makes the call.
 */
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
