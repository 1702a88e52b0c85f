/*
 * Routes permission results for DoorbellNetActivity. Request code 0 (REQUEST_REFRESHWIFI) goes to
 * onPermissionGrant or onPermissionDenied, other codes are ignored, and no rationale step is ever
 * requested.
 */
package com.elridex.activity.device.doorbell;

import com.zhy.m.permission.PermissionProxy;

public class DoorbellNetActivity$$PermissionProxy implements PermissionProxy<DoorbellNetActivity> {
  private static final int REQUEST_REFRESHWIFI = 0;

  @Override
  public void grant(DoorbellNetActivity source, int requestCode) {
    switch (requestCode) {
      case REQUEST_REFRESHWIFI:
        source.onPermissionGrant();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(DoorbellNetActivity source, int requestCode) {
    switch (requestCode) {
      case REQUEST_REFRESHWIFI:
        source.onPermissionDenied();
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(DoorbellNetActivity source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    // Returns false for every request code, so the empty rationale callback has nothing to respond
    // to.
    return false;
  }
}
