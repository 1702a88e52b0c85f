/*
 * Abstract photo-taking activity that also receives barcode scan results. OnScannerCompletion does
 * nothing here, so subclasses override it to use the decoded Result and bitmap.
 */
package com.elridex.base;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;

/**
 * 二维码扫描类
 */
public abstract class BaseScannerActivity extends BaseTakePhotoActivity implements OnScannerCompletionListener {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
    }
}
