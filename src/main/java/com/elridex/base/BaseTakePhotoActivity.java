/*
 * Lets an activity take or pick photos through TakePhoto. getTakePhoto creates the helper on first
 * use, and every activity result is forwarded to it. The helper reports back through the three
 * callbacks, which here only log.
 */
package com.elridex.base;

import android.content.Intent;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;
import com.elridex.util.Log;

/**
 * 可拍照/选图的界面基类：getTakePhoto()发起，结果经onActivityResult交给TakePhoto，
 * 再回调takeSuccess/takeFail/takeCancel
 */
public abstract class BaseTakePhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener {
    private TakePhoto mTakePhoto;

    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            // The activity is passed both as the host and as the result listener.
            mTakePhoto = new TakePhotoImpl(this, this);
        }
        return mTakePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded whatever their request code, after the base activity's own
        // handling.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.d(TAG, "takeSuccess: " + result.getImage().getOriginalPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.e(TAG, "takeFail: " + msg);
    }

    @Override
    public void takeCancel() {
        Log.d(TAG, "takeCancel");
    }
}
