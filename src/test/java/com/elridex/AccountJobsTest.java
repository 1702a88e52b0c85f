package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elridex.activity.LoginActivity;
import com.elridex.activity.WelcomeActivity;
import com.elridex.activity.scanner.ComScannerActivity;
import com.elridex.smarthome.R;
import com.elridex.util.SPreferencesHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import update.UpdateServer;

/** Start, log in, accounts and family members: jobs 1-13 of issue 8. */
public class AccountJobsTest extends AppTestBase {

    /** The texts of the dialog shown last. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder sb = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectTexts(View view, StringBuilder sb) {
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append(" | ");
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), sb);
        }
    }

    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void job1_noNetworkShowsTipAndDeniedPermissionAsksAgain() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo mobile = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor("the no network tip", () -> dialogText().contains("无网络"));

        shadowOf(cm).setActiveNetworkInfo(mobile);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        shadowOf(app).clearNextStartedActivities(); // the system's permission screen
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor("the ask again dialog", () -> dialogText().contains("再授权一次"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickInDialog(R.id.com_bt_dialog_ok);
        next(LoginActivity.class);
    }

    private UpdateServer startUpdateServer() throws Exception {
        UpdateServer server = UpdateServer.start(0);
        SPreferencesHelper.saveString(SPreferencesHelper.KEY_UPDATE_URL, "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    @Test
    public void job2_updateOfferedAndCancelledGoesOnToLogin() throws Exception {
        UpdateServer server = startUpdateServer();
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getTitle().toString().contains("1.1.0"));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            next(LoginActivity.class);
        } finally {
            server.stop();
        }
    }

    @Test
    public void job2_updateAcceptedHandsTheFileToTheInstaller() throws Exception {
        UpdateServer server = startUpdateServer();
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] install = new Intent[1];
            waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(install[0].getData().toString().endsWith("smarthome-1.1.0.apk"));
            next(LoginActivity.class);
        } finally {
            server.stop();
        }
    }

    @Test
    public void job4_scanningAQrPictureFillsTheHomeId() throws Exception {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.iv_login_scan).performClick();
        Intent toScanner = shadowOf(login).getNextStartedActivityForResult().intent;
        ComScannerActivity scanner = Robolectric.buildActivity(ComScannerActivity.class, toScanner).setup().get();
        scanner.findViewById(R.id.bt_com_include_head_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        BitMatrix qr = new QRCodeWriter().encode(HOME_ID, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) picture.setPixel(x, y, qr.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        File file = new File(app.getCacheDir(), "home_qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(scanner.isFinishing());
        ((EditText) login.findViewById(R.id.et_login_home_id)).setText("");
        shadowOf(login).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(HOME_ID, ((EditText) login.findViewById(R.id.et_login_home_id)).getText().toString());
    }
}
