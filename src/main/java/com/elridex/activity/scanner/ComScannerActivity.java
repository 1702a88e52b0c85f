/*
 * Scans a QR code, either live through the camera view or from a gallery picture, and hands the
 * decoded text back to the caller as an activity result. onCreate binds the views and configures
 * the scanner, and resume and pause drive the camera. The camera path and the gallery path
 * (takeSuccess, then QRDecode) both end in OnScannerCompletion. That method finishes with
 * RESULT_OK only when a code was read.
 */
package com.elridex.activity.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.jph.takephoto.model.TResult;
import com.elridex.base.BaseScannerActivity;
import com.elridex.smarthome.R;
import com.elridex.util.Log;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.decode.QRDecode;

/**
 * 通用二维码扫描（登录、注册、找回密码扫家庭ID）：扫相机画面或从相册选图解码，
 * 结果以KEY_SCAN_RESULT返回给调用者
 */
public class ComScannerActivity extends BaseScannerActivity {
    public static final String KEY_SCAN_RESULT = "KEY_SCAN_RESULT";

    @BindView(R.id.scannerView)
    ScannerView mScannerView;
    @BindView(R.id.iv_scanner_flashlight)
    ImageView mIvFlashlight;

    /**
     * The caller gets the text in its onActivityResult for this requestCode, under
     * KEY_SCAN_RESULT.
     */
    public static void actionStartForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ComScannerActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        // initUI must come first because init uses mScannerView, which is set only by
        // ButterKnife.bind.
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        mScannerView.setOnScannerCompletionListener(this);
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("扫描二维码");
    }

    @Override
    protected void init() {
        mScannerView.setDrawText("将二维码放入框内，即可自动扫描", true, 10);
        mScannerView.setDrawTextColor(Color.WHITE);
        mScannerView.setMediaResId(R.raw.scan_complete);
        // Limits decoding to the QR_CODE format.
        mScannerView.setScanMode("QR_CODE");
        mScannerView.isShowResThumbnail(false);
        mScannerView.setLaserLineResId(R.drawable.wx_scan_line);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        // The camera view's lifecycle is driven by hand from this activity's resume and pause.
        mScannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();
    }

    @Override
    public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // A picture without a readable code leaves the scanner open.
        if (rawResult == null) {
            showToast("未识别到二维码");
            return;
        }
        Log.d(TAG, "OnScannerCompletion: " + rawResult.getText());
        Intent intent = new Intent();
        intent.putExtra(KEY_SCAN_RESULT, rawResult.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.iv_scanner_flashlight)
    void clickFlashlight() {
        // The icon's selected state doubles as the light state. Each tap inverts it and passes the
        // new value to the scanner.
        boolean on = !mIvFlashlight.isSelected();
        mIvFlashlight.setSelected(on);
        mScannerView.toggleLight(on);
    }

    @OnClick(R.id.bt_com_include_head_gallery)
    void clickGallery() {
        getTakePhoto().onPickFromGallery();
    }

    @Override
    public void takeSuccess(TResult result) {
        // The original picture path goes to QRDecode with this activity as listener, so a gallery
        // picture lands in OnScannerCompletion like a camera frame.
        QRDecode.decodeQR(result.getImage().getOriginalPath(), this);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        showToast("获取图片失败");
    }
}
