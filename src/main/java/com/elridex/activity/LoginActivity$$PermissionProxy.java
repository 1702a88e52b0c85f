/*
 * Routes permission-request outcomes to LoginActivity by request code. Code 0 calls
 * onPermissionGrant or onPermissionDenied, and every other code does nothing. needShowRationale
 * returns false for all codes, so rationale is never reached through this proxy.
 */
package com.elridex.activity;

import com.zhy.m.permission.PermissionProxy;

public class LoginActivity$$PermissionProxy implements PermissionProxy<LoginActivity> {
  @Override
  public void grant(LoginActivity source, int requestCode) {
    switch (requestCode) {
      case 0:
        source.onPermissionGrant();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(LoginActivity source, int requestCode) {
    switch (requestCode) {
      case 0:
        source.onPermissionDenied();
        break;
      default:
        break;
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    switch (requestCode) {
      case 0:
        return false;
      default:
        return false;
    }
  }

  @Override
  public void rationale(LoginActivity source, int requestCode) {
    switch (requestCode) {
      default:
        break;
    }
  }
}
