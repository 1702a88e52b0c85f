/*
 * Holds the JPush message permission name as a string constant.
 */
package com.elridex.smarthome;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.elridex.smarthome.permission.JPUSH_MESSAGE";
  }
}
