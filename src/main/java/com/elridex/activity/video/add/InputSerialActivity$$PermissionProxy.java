/*
 * Routes permission results for InputSerialActivity. Request code 0 calls onPermissionGrant or
 * onPermissionDenied, and any other code is ignored. No rationale is ever asked for, and rationale
 * does nothing.
 */
package com.elridex.activity.video.add;

import com.zhy.m.permission.PermissionProxy;

public class InputSerialActivity$$PermissionProxy implements PermissionProxy<InputSerialActivity>{
  @Override
  public void grant(InputSerialActivity source, int requestCode) {
    switch (requestCode) {
        // Must match the 0 in the @PermissionGrant and @PermissionDenied annotations.
        case 0:
      source.onPermissionGrant();
      break;
        default:
            break;
    }
  }

  @Override
  public void denied(InputSerialActivity source, int requestCode) {
    switch (requestCode) {
        case 0:
      source.onPermissionDenied();
      break;
        default:
            break;
    }
  }

  @Override
  public void rationale(InputSerialActivity source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    switch (requestCode) {
        default:
      return false;
    }
  }
}
