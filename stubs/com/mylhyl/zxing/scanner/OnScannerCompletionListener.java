package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Stand-in for the camera QR scanner library (com.mylhyl.zxing.scanner): the answer of a scan or a
 * picture decode; rawResult is null when no code was found.
 */
public interface OnScannerCompletionListener {
    void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
