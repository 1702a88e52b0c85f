/*
 * Routes permission-request callbacks for WelcomeActivity by request code: code 0 goes to onGrant,
 * onDenied or onShowExplain, and only code 0 asks for a rationale.
 */
package com.elridex.activity;

import com.zhy.m.permission.PermissionProxy;

public class WelcomeActivity$$PermissionProxy implements PermissionProxy<WelcomeActivity> {
    @Override
    public void grant(WelcomeActivity source, int requestCode) {
        // Any request code other than 0 falls through and is ignored, here and in the three
        // methods below.
        switch(requestCode) {
        case 0:
            source.onGrant(); break;
        default:
            break;
        }
        }
    @Override
    public void denied(WelcomeActivity source, int requestCode) {
        switch(requestCode) {
        case 0:
            source.onDenied(); break;
        default:
            break;
        }
        }
    @Override
    public void rationale(WelcomeActivity source, int requestCode) {
     switch(requestCode) {
        case 0:
            source.onShowExplain(); break;
        default:
            break;
        }
     }
    @Override
    public boolean needShowRationale(int requestCode) {
            switch(requestCode) {
        case 0:
            return true;
        default:
            return false;
        }
        }
    }
