package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

/**
 * Stand-in for the camera/gallery picking library (com.jph.takephoto): takes a picture from the
 * gallery or the camera, optionally cropped into outUri and compressed; the owner passes its
 * onActivityResult here and hears the result through TakeResultListener.
 */
public interface TakePhoto {

    void onPickFromGallery();

    void onPickFromGalleryWithCrop(Uri outUri, CropOptions options);

    void onPickFromCaptureWithCrop(Uri outUri, CropOptions options);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
