/*
 * Collects a camera's serial and verification code, then opens QueryCameraActivity with the
 * serial, the code and the device type. The serial is typed in or filled from a QR scan. A scan
 * starts once on the first data load, and again from the scan icon after the camera permission is
 * granted. clickNext takes the code and type from the kept scan text only while the typed serial
 * still matches the scanned one. If no code is known, a dialog asks for it, and onEditNameDone
 * feeds the answer back into clickNext.
 */
package com.elridex.activity.video.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.scanner.ScannerActivity;
import com.elridex.base.BaseActivity;
import com.elridex.smarthome.R;
import com.elridex.tool.VideoTool;
import com.elridex.util.AppConstant;
import com.elridex.util.AppUtils;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

public class InputSerialActivity extends BaseActivity {

    @BindView(R.id.et_input_serial)
    EditText mEtInputSerial;

    /**
     * Raw text of the last valid scan; clickNext clears it once the typed serial no longer
     * matches.
     */
    private String mScanResult;
    /**
     * Code passed to QueryCameraActivity. It is set from the scan or the dialog and reset to null
     * by initData.
     */
    private String mVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_serial);

        this.initUI();
        this.init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        TextView tvTitle = getViewById(R.id.tv_com_include_head_title);
        tvTitle.setText("输入设备序列号");

        AppUtils.showKeyBoard(this, mEtInputSerial);
    }

    @Override
    protected void initData() {
        mVerifyCode = null;
    }

    @Override
    protected void initDataOnlyOnce() {
        super.initDataOnlyOnce();
        ScannerActivity.actionStartForResult(this, AppConstant.RQ_GET_QR_SCAN_RESULT);
    }

    @OnClick(R.id.iv_input_serial_scan)
    void clickScan() {
        // The scanner opens only from onPermissionGrant; onPermissionDenied shows a toast instead.
        requestPermissions(Manifest.permission.CAMERA);
    }

    @Override
    @PermissionGrant(0)
    public void onPermissionGrant() {
        super.onPermissionGrant();

        ScannerActivity.actionStartForResult(this, AppConstant.RQ_GET_QR_SCAN_RESULT);
    }

    @Override
    @PermissionDenied(0)
    public void onPermissionDenied() {
        super.onPermissionDenied();
        showToast("扫描功能无法使用");
    }

    @OnClick(R.id.bt_input_serial_next)
    void clickNext() {
        AppUtils.hideKeyBoard(this, mEtInputSerial);

        String serial = mEtInputSerial.getText().toString().trim();
        // 是否有效
        if (!isSerialValid(serial)) {
            showToast("设备序列号无效");
            return;
        }
        // 是否属于扫描结果
        if (!isBelongTo(serial, mScanResult)) {
            // Drops a scan of another device so its code and type are not sent with this serial.
            mScanResult = null;
        }
        // 获取验证码和设备类型
        String devType = null;
        if (mScanResult != null) {
            // 扫码结果按 \r 分段：第 3 段为验证码，第 4 段为设备类型
            String[] resultArr = mScanResult.split("\\r");
            // split takes a regex, so "\\r" splits on carriage returns. For example,
            // "s0\rs1\rCODE\rTYPE" gives the code "CODE" and the type "TYPE". With fewer than
            // three segments the code keeps its earlier value.
            for (int i = 0; i < resultArr.length; i++) {
                Log.d(TAG, "clickNext: arr,i=" + i + ",value=" + resultArr[i]);
                switch (i) {
                    case 2:
                        mVerifyCode = resultArr[i];
                        break;
                    case 3:
                        devType = resultArr[i];
                        break;
                }
            }
        }
        // 没拿到验证码，  让用户手动输入。
        if (mVerifyCode == null) {
            showEditNameDialog(this, "输入设备验证码", "验证码在设备标签上，六位大写字母，注意大小写", "设备验证码", true);
        } else {
            QueryCameraActivity.actionStart(this, serial,mVerifyCode, devType);
        }

    }

    @Override
    public boolean onEditNameDone(int code, String newName) {
        // An empty code keeps the dialog open. Otherwise the code is stored and clickNext runs
        // again; it now finds mVerifyCode set and opens QueryCameraActivity, unless the serial
        // check fails first.
        boolean dismiss = false;
        if (TextUtils.isEmpty(newName)) {
            showToast("设备验证码不能为空");
            dismiss = false;
        } else {
            mVerifyCode = newName;
            clickNext();
            dismiss = true;
        }
        return dismiss;
    }

    private static boolean isSerialValid(String serial) {
        // Only the length of the trimmed text is checked: exactly 9 characters pass, and an
        // 8-character entry fails.
        return !TextUtils.isEmpty(serial) && serial.length() == 9;
    }

    /**
     * 判断是否属于
     *
     * @param serial     输入  序列号
     * @param scanResult 扫码结果
     * @return 序列号与扫码结果中的序列号一致时为 true
     */
    private static boolean isBelongTo(String serial, String scanResult) {
        boolean belong = false;
        // Either input being null, or the scan text holding no serial, counts as not belonging.
        if (serial != null && scanResult != null) {
            String retSerial = VideoTool.getSerial(scanResult);
            if (retSerial != null) {
                if (serial.equals(retSerial)) {
                    belong = true;
                }
            }
        }
        return belong;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码结果
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AppConstant.RQ_GET_QR_SCAN_RESULT:
                    String result = data.getStringExtra("KEY_SCAN_RESULT");
                    String serial = VideoTool.getSerial(result);
                    // A scan is kept only if its extracted serial has 9 characters. The raw text
                    // is stored whole so clickNext can later read its code and type segments.
                    if (serial != null && isSerialValid(serial)) {
                        mEtInputSerial.setText(serial);
                        mScanResult = result;
                    } else {
                        showToast("扫描结果无效");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
