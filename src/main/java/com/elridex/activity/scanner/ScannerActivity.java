/*
 * Runs a QR scanning screen that is started for a result and returns the decoded text under
 * KEY_SCAN_RESULT with RESULT_OK, or result code 1 with no data. onCreate sets the layout, then
 * initUI binds views and sets up the header, then init configures the scanner and registers a
 * layout listener that sizes the laser frame once the scanner view has a real height. The scanner
 * view's onResume and onPause follow the activity's own. An image picked from the gallery is
 * passed by path to QRDecode with this activity as the callback.
 */
package com.elridex.activity.scanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.elridex.util.ScreenUtils;
import com.elridex.util.SizeUtils;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.decode.QRDecode;

public class ScannerActivity extends BaseScannerActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Extra name under which the scanned text is returned to the caller.
     */
    public static final String KEY_SCAN_RESULT = "KEY_SCAN_RESULT";
    /**
     * Used both as the frame's top margin and, doubled, as the vertical space taken from the view
     * height in onGlobalLayout.
     */
    private final int LASER_MARGIN_TOP_DP = 55;//Laser网格上线两端的Margin

    @BindView(R.id.scannerView)
    ScannerView mScannerView;
    @BindView(R.id.iv_scanner_flashlight)
    ImageView mIvFlashlight;

    /**
     * The caller gets the outcome in its onActivityResult under requestCode.
     */
    public static void actionStartForResult(FragmentActivity activity, int requestCode) {
        Intent intent = new Intent(activity, ScannerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        // initUI must run first, because init uses mScannerView, which is only set by the bind
        // call.
        this.initUI();
        this.init();
    }

    @Override
    protected void initUI() {
        // Must follow setContentView so the bound views exist in the window.
        ButterKnife.bind(this);
        // This activity receives the result of each completed scan.
        mScannerView.setOnScannerCompletionListener(this);
        ((TextView) this.getViewById(R.id.tv_com_include_head_title)).setText("扫描设备二维码");

        this.getViewById(R.id.iv_com_include_head_edit).setVisibility(View.VISIBLE);
        this.getViewById(R.id.bt_2).setVisibility(View.VISIBLE);
        // bt_2 is the gallery entry here, so the header's gallery button is hidden.
        this.getViewById(R.id.bt_com_include_head_gallery).setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        // 扫描提示语句
        mScannerView.setDrawText("将扫描窗口对准设备二维码", true, 10);
        //扫描提示语句颜色
        mScannerView.setDrawTextColor(Color.WHITE);
        mScannerView.setLaserFrameTopMargin(LASER_MARGIN_TOP_DP);
        //扫码提示音
        mScannerView.setMediaResId(R.raw.scan_complete);
        //二维码
        mScannerView.setScanMode("QR_CODE");
        //扫描结果不包含图片
        mScannerView.isShowResThumbnail(false);
        //激光 图片设置
        mScannerView.setLaserLineResId(R.drawable.wx_scan_line);

        // Opaque red in ARGB.
        mScannerView.setLaserColor(0xffff0000);
        //获取布局广播
        mScannerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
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
        super.OnScannerCompletion(rawResult, parsedResult, barcode);
        Log.e(TAG, "OnScannerCompletion: rawResult" + rawResult);
        // A null result gives code 1, the same code clickInput returns, so the caller cannot tell
        // these two cases apart.
        if (rawResult == null) {
            setResult(1);
        } else {
            String text = rawResult.getText();
            Log.e(TAG, "OnScannerCompletion result: " + "text=" + text);
            Intent intent = new Intent();
            intent.putExtra(KEY_SCAN_RESULT, text);
            setResult(RESULT_OK, intent);
        }
        // Finishing in both branches means one launch yields one result.
        finish();

    }

    @OnClick(R.id.bt_2)
    void clickPickFromGallery() {
        //选取图片
        getTakePhoto().onPickFromGallery();
    }

    @OnClick(R.id.iv_com_include_head_edit)
    void clickInput() {
        // Returns code 1 with no data and closes, leaving the caller to collect the input another
        // way.
        setResult(1);
        finish();
    }

    @OnClick(R.id.iv_scanner_flashlight)
    void clickFlashlight() {

        // The image's selected state records whether the light is on, so each tap flips both
        // together.
        if (mIvFlashlight.isSelected()) {
            mIvFlashlight.setSelected(false);
            mScannerView.toggleLight(false);
        } else {
            mIvFlashlight.setSelected(true);
            mScannerView.toggleLight(true);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.e(TAG, "takeSuccess: 获得照片成功：" + result.getImage().getOriginalPath());
        // The picked image is decoded from its original file path.
        QRDecode.decodeQR(result.getImage().getOriginalPath(), this);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failure and cancel are only logged, and the activity stays open for another try.
        Log.e(TAG, "takeFail: 获得照片失败：" + msg);
    }

    @Override
    public void takeCancel() {
        Log.e(TAG, "takeCancel: 取消获得照片");
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the frame is sized only once and later layout passes leave it alone.
        mScannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The frame width is 80% of the screen width. For example, a 1080 px screen gives 864 px,
        // which is about 288 dp at a density of 3.
        int laserWidthDp = SizeUtils.px2dp(this, (float) (ScreenUtils.getScreenWidth(this) * 0.8));//扫描框的宽度dp
        // The frame height is the view height minus the top margin twice. For example, at a
        // density of 3 the 55 dp margin is 165 px, so a 1500 px view gives 1500 - 330 = 1170 px,
        // which is about 390 dp.
        int laserHeightDp = SizeUtils.px2dp(this, mScannerView.getHeight() - SizeUtils.dp2px(this, LASER_MARGIN_TOP_DP) * 2);//扫描框的高度dp
        mScannerView.setLaserFrameSize(laserWidthDp, laserHeightDp);
    }
}
