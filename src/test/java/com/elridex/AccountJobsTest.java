/*
 * Robolectric tests that drive the app screen by screen as a user would, against a local gateway
 * and update server. They run from the welcome screen through login, registration, password reset
 * and change, nickname, avatar, family members and updates. Each screen is built from the intent
 * the previous screen started, and the test pauses, stops or destroys screens itself to match what
 * the system would do. Results between screens are also passed on by the test itself. gateway,
 * app, PHONE, PASSWORD, HOME_ID and helpers such as waitFor, next, typeLogin and texts are
 * inherited from AppTestBase. Sockets opened by otherPhone are closed after each test.
 */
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
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elridex.activity.HomeActivity;
import com.elridex.activity.LoginActivity;
import com.elridex.activity.setting.PersonalActivity;
import com.elridex.activity.user.ChangePwdActivity;
import com.elridex.activity.user.ForgetActivity;
import com.elridex.activity.user.RegisterActivity;
import com.elridex.activity.user.UserManageActivity;
import com.elridex.activity.WelcomeActivity;
import com.elridex.activity.scanner.ComScannerActivity;
import com.elridex.smarthome.R;
import com.elridex.util.MD5Util;
import com.elridex.util.SPreferencesHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.List;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.GatewayServer;
import update.UpdateServer;

/** Start, log in, accounts and family members. */
public class AccountJobsTest extends AppTestBase {

    /** The texts of the dialog shown last. */
    static String dialogText() {
        // Returns an empty string when there is no dialog or the latest one is hidden, so contains
        // checks fail quietly until the dialog appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder sb = new StringBuilder();
        // Walks the whole decor view, so the title, message and button texts all count.
        collectTexts(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectTexts(View view, StringBuilder sb) {
        // Each text is followed by " | ", and children are visited depth first in their layout
        // order.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append(" | ");
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), sb);
        }
    }

    static void clickInDialog(int id) {
        // Assumes the latest dialog exists and holds a view with this id.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void noNetworkShowsTipAndDeniedPermissionAsksAgain() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Keeps the default network info so it can be restored for the second start.
        android.net.NetworkInfo mobile = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which NetStatus counts as not
        // connected.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor("the no network tip", () -> dialogText().contains("无网络"));

        shadowOf(cm).setActiveNetworkInfo(mobile);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // Drops the intent for the system's permission screen so that the next started activity,
        // as read by next, is the one Welcome starts after the result.
        shadowOf(app).clearNextStartedActivities(); // the system's permission screen
        // Hands Welcome a denial for the exact request it made.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor("the ask again dialog", () -> dialogText().contains("再授权一次"));
        // Granted before OK is pressed, so the check that follows the click passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickInDialog(R.id.com_bt_dialog_ok);
        next(LoginActivity.class);
    }

    @Test
    public void aSavedPasswordResetOnAnotherPhoneSaysSoAndLeadsToLogin() throws Exception {
        ActivityController<HomeActivity> home = home(); // the login is saved
        // Lets the home screen settle before the app is closed.
        pastTheLoginCheck();
        home.pause().stop().destroy(); // the app closes
        // An unclosed JSON prefix, which each frame below completes with its own fields and
        // closing braces.
        String user = "{\"code\":1,\"data\":{\"phone\":\"" + PHONE + "\",";
        otherPhone(PHONE, "", user + "\"act\":5}}");
        // After the first frame, the gateway holds an SMS code for PHONE. The second frame sends
        // that code back with the new password's MD5, and the gateway then drops the code, which
        // the next wait watches for.
        waitFor("the SMS code", () -> gateway.lastSms(PHONE) != null);
        otherPhone(PHONE, "", user + "\"act\":2,\"sms\":\"" + gateway.lastSms(PHONE) + "\",\"nePwd\":\"" + MD5Util.MD5("abc12345") + "\"}}");
        waitFor("the reset", () -> gateway.lastSms(PHONE) == null);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitForToast(app.getString(R.string.dialog_t_pwd_err));
        next(LoginActivity.class);
    }

    private UpdateServer startUpdateServer() throws Exception {
        // Asked for port 0, meaning any free port. The real port is read back with port().
        UpdateServer server = UpdateServer.start(0);
        // Saved under KEY_UPDATE_URL, so UpdateManager.getServerUrl uses this server instead of
        // DEFAULT_UPDATE_URL.
        SPreferencesHelper.saveString(SPreferencesHelper.KEY_UPDATE_URL, "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    @Test
    public void updateOfferedAndCancelledGoesOnToLogin() throws Exception {
        UpdateServer server = startUpdateServer();
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The title is built from update_title with the server's versionName.
            assertTrue(shadowOf(dialog).getTitle().toString().contains("1.1.0"));
            // The negative button calls onCancleUpdateApk, after which the start goes on as if no
            // update were offered.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            next(LoginActivity.class);
        } finally {
            // Stopped in finally so that a failed wait does not leave the server running for later
            // tests.
            server.stop();
        }
    }

    @Test
    public void updateAcceptedHandsTheFileToTheInstaller() throws Exception {
        UpdateServer server = startUpdateServer();
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A one-element array lets the lambda store its result, since lambdas may only capture
            // effectively final locals.
            Intent[] install = new Intent[1];
            waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // downloadApk names the file after the last segment of the package URL's path.
            assertTrue(install[0].getData().toString().endsWith("smarthome-1.1.0.apk"));
            // Even after handing the file to the installer, downloadApk calls onCancleUpdateApk,
            // so Login still follows.
            next(LoginActivity.class);
        } finally {
            server.stop();
        }
    }

    @Test
    public void scanningAQrPictureFillsTheHomeId() throws Exception {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.iv_login_scan).performClick();
        // Login starts the scanner for a result. The same intent is used below to deliver that
        // result back.
        Intent toScanner = shadowOf(login).getNextStartedActivityForResult().intent;
        ComScannerActivity scanner = Robolectric.buildActivity(ComScannerActivity.class, toScanner).setup().get();
        // In this mode, both header buttons are hidden.
        assertTrue(!scanner.findViewById(R.id.bt_2).isShown() && !scanner.findViewById(R.id.iv_com_include_head_edit).isShown());
        scanner.findViewById(R.id.bt_com_include_head_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Encodes HOME_ID as a 200x200 QR code. Each module is copied as a black or white pixel
        // into a bitmap, which is saved as a PNG for the gallery pick to return.
        BitMatrix qr = new QRCodeWriter().encode(HOME_ID, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) picture.setPixel(x, y, qr.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        File file = new File(app.getCacheDir(), "home_qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's Uri arrives as the data of the pick result.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The scanner finishes once it has decoded the picture.
        assertTrue(scanner.isFinishing());
        ((EditText) login.findViewById(R.id.et_login_home_id)).setText("");
        // The field is cleared first, so the value checked below can only come from the scanner
        // result given to login here.
        shadowOf(login).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(HOME_ID, ((EditText) login.findViewById(R.id.et_login_home_id)).getText().toString());
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Like next(), but hands back the controller, so the test can stop the screen when another covers it. */
    <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Waits for the next started intent and checks that it names the expected class. It then
        // builds that activity from the intent itself, so the intent's extras reach it.
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup();
    }

    /** Starts the program with no saved login up to the login screen, Welcome finished and gone. */
    ActivityController<LoginActivity> loginScreen() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<LoginActivity> login = open(LoginActivity.class);
        // Welcome is destroyed only after Login has been opened from its intent.
        welcome.pause().stop().destroy();
        return login;
    }

    /** Logs in on the login screen as a user types it; the login screen finishes and is gone. */
    <T extends Activity> T logInTo(ActivityController<LoginActivity> login, String phone, String password, Class<T> home) {
        typeLogin(login.get(), phone, password, HOME_ID);
        // Waits for the screen the login leads to before closing the login screen.
        T screen = next(home);
        login.pause().stop().destroy();
        return screen;
    }

    /** Register or Forget from Login: asks for the SMS code, types it with the rest, then logs in with the account. */
    private void smsAccountJob(int button, Class<? extends Activity> screen, String phone, String nickname, String toast) {
        ActivityController<LoginActivity> loginScreen = loginScreen();
        LoginActivity login = loginScreen.get();
        login.findViewById(button).performClick();
        ActivityController<? extends Activity> formScreen = open(screen);
        // The login screen stays alive but stopped while the form covers it. It is restarted after
        // the form's result.
        loginScreen.pause().stop();
        Activity form = formScreen.get();
        type(form, R.id.et_register_home_id, HOME_ID);
        type(form, R.id.et_register_account, phone);
        form.findViewById(R.id.tv_register_get_verify_code).performClick();
        TextView getCode = form.findViewById(R.id.tv_register_get_verify_code);
        // "5\\ds" matches 50s to 59s, the first ten seconds of the countdown. Seeing it shows the
        // code request went through before the SMS is read.
        waitFor("the countdown", () -> getCode.getText().toString().matches("5\\ds"));
        // Reads the code the gateway sent for this phone.
        type(form, R.id.et_register_verify_code, gateway.lastSms(phone));
        if (nickname != null) type(form, R.id.et_register_nickname, nickname);
        type(form, R.id.et_register_pwd, "abc12345");
        type(form, R.id.et_register_confirm_pwd, "abc12345");
        form.findViewById(R.id.bt_register_ok).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The form finishes itself after the success toast.
        waitFor("the return to login", form::isFinishing);
        formScreen.pause().stop().destroy();
        // The form's result code and intent are given to the login screen, which then fills the
        // account field checked below.
        shadowOf(login).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        loginScreen.restart().resume();
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_login_account)).getText().toString());
        login.findViewById(R.id.bt_login_login).performClick();
        next(HomeActivity.class);
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        smsAccountJob(R.id.bt_login_register, RegisterActivity.class, "13800000009", "小明", "注册成功~");
    }

    @Test
    public void resetAForgottenPasswordThenLogIn() {
        smsAccountJob(R.id.bt_login_forget, ForgetActivity.class, "13800000002", null, "修改成功~");
    }

    /** Opens the next screen over the one below, which the system then stops. */
    <T extends Activity> ActivityController<T> over(ActivityController<?> below, Class<T> screen) {
        ActivityController<T> next = open(screen);
        below.pause().stop();
        return next;
    }

    /** Logs in as the parent, then opens the personal screen from the drawer's head. */
    ActivityController<PersonalActivity> personal(ActivityController<HomeActivity> home) {
        // The head area at the top of the home screen's menu opens the personal screen.
        home.get().findViewById(R.id.llayout_home_menu_head).performClick();
        return over(home, PersonalActivity.class);
    }

    ActivityController<HomeActivity> home() {
        return home(PHONE, PASSWORD);
    }

    /**
     * Like logInTo, but returns the home controller so the test can restart the home screen later.
     */
    ActivityController<HomeActivity> home(String phone, String password) {
        ActivityController<LoginActivity> login = loginScreen();
        typeLogin(login.get(), phone, password, HOME_ID);
        ActivityController<HomeActivity> home = open(HomeActivity.class);
        login.pause().stop().destroy();
        return home;
    }

    static void clickRow(RecyclerView list, int position) {
        // A row's view holder exists only after the row has been laid out, so the list scrolls
        // first and then waits.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void waitForToast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changeThePasswordThenLogInWithIt() {
        ActivityController<PersonalActivity> personal = personal(home());
        // Row 1 of the personal list opens the password change screen.
        clickRow(personal.get().findViewById(R.id.recyclerView), 1);
        ChangePwdActivity change = over(personal, ChangePwdActivity.class).get();
        // A wrong old password is rejected first, then a new password equal to the old one, and
        // only then is a real change accepted.
        type(change, R.id.et_change_pwd_old, "111111");
        type(change, R.id.et_change_pwd_new, "abc12345");
        type(change, R.id.et_change_pwd_confirm_new, "abc12345");
        change.findViewById(R.id.bt_change_pwd_ok).performClick();
        waitForToast("旧密码错误");
        type(change, R.id.et_change_pwd_old, PASSWORD);
        type(change, R.id.et_change_pwd_new, PASSWORD);
        type(change, R.id.et_change_pwd_confirm_new, PASSWORD);
        change.findViewById(R.id.bt_change_pwd_ok).performClick();
        waitForToast("新密码与旧密码不能一样");
        type(change, R.id.et_change_pwd_new, "abc12345");
        type(change, R.id.et_change_pwd_confirm_new, "abc12345");
        change.findViewById(R.id.bt_change_pwd_ok).performClick();
        waitForToast(change.getString(R.string.change_changepwd_success));
        // After the change, the app goes to Login. The old password now gives the password error,
        // and the new one logs in.
        ActivityController<LoginActivity> login = open(LoginActivity.class);
        typeLogin(login.get(), PHONE, PASSWORD, HOME_ID);
        waitForToast(change.getString(R.string.dialog_t_pwd_err));
        typeLogin(login.get(), PHONE, "abc12345", HOME_ID);
        next(HomeActivity.class);
    }

    @Test
    public void changeTheNickname() {
        ActivityController<HomeActivity> home = home();
        ActivityController<PersonalActivity> personal = personal(home);
        // Row 0 opens the nickname dialog.
        clickRow(personal.get().findViewById(R.id.recyclerView), 0);
        waitFor("the name dialog", () -> ShadowDialog.getLatestDialog() != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_name_dialog)).setText("伟哥");
        clickInDialog(R.id.com_bt_dialog_ok);
        TextView name = personal.get().findViewById(R.id.tv_personal_nickname);
        waitFor("the new name", () -> name.getText().toString().equals("伟哥"));
        personal.get().onBackPressed();
        personal.pause().stop().destroy();
        // Restarting the home screen must show the new name on its menu.
        home.restart().resume();
        assertEquals("伟哥", ((TextView) home.get().findViewById(R.id.tv_home_aty_name)).getText().toString());
    }

    @Test
    public void changeTheAvatarFromAPicture() throws Exception {
        changeTheAvatar(R.id.bt_view_select_head_image_way_gallery);
    }

    @Test
    public void changeTheAvatarFromTheCamera() throws Exception {
        changeTheAvatar(R.id.bt_view_select_head_image_way_camera);
    }

    /** The picture comes from the gallery as a file, or the camera "takes" it into the file its content Uri names. */
    void changeTheAvatar(int way) throws Exception {
        ActivityController<HomeActivity> home = home();
        ActivityController<PersonalActivity> personal = personal(home);
        personal.get().findViewById(R.id.civ_head_image).performClick();
        // The latest popup window holds the camera and gallery buttons.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(way).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(personal.get()).getNextStartedActivityForResult();
        // The picture is 300 by 200, not square, so a square saved head shows that the 1:1 crop
        // took place.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        Uri taken = pick.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera picture is written under the cache directory, using the last segment of the
        // output Uri as its name.
        File file = new File(app.getCacheDir(), taken != null ? taken.getLastPathSegment() : "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(personal.get()).receiveResult(pick.intent, Activity.RESULT_OK, taken != null ? null : new Intent().setData(Uri.fromFile(file)));
        // The cropped head is saved under a path derived from the phone number.
        File head = new File(com.elridex.util.FileUtil.getHeadFilePath(PHONE));
        waitFor("the saved head", head::exists);
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(head.getPath());
        assertEquals(saved.getWidth(), saved.getHeight()); // the 1:1 crop
        android.widget.ImageView shown = personal.get().findViewById(R.id.civ_head_image);
        waitFor("the head on the personal screen", () -> shown.getDrawable() != null);
        personal.get().onBackPressed();
        personal.pause().stop().destroy();
        // The home screen must show the head in its menu after a restart.
        home.restart().resume();
        android.widget.ImageView drawer = home.get().findViewById(R.id.civ_home_aty_head);
        waitFor("the head in the drawer", () -> drawer.getDrawable() != null);
    }

    @Test
    public void switchUserClearsTheSavedLogin() {
        ActivityController<PersonalActivity> personal = personal(home());
        // Row 3 switches user, which clears the saved login and opens Login.
        clickRow(personal.get().findViewById(R.id.recyclerView), 3);
        open(LoginActivity.class);
        assertTrue(!SPreferencesHelper.getBool("login_scs"));
        // Without a saved login, a new start goes to Login rather than Home.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        next(LoginActivity.class);
    }

    /** A row's child view of the member list, once the list shows that row. */
    static View rowChild(RecyclerView list, int position, int id) {
        // Waits until the list has laid out the row before reading one of its child views.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Grants the member in row 1 "view only" through JurDFragment, then deletes the member. */
    static void manageMember(Activity screen, RecyclerView list) {
        // Waits for the loaded list, then checks that neither the loading nor the retry text
        // remains.
        waitFor("the members", () -> texts(screen).contains("李娜"));
        assertTrue(!texts(screen).contains("点击重试") && !texts(screen).contains("加载中..."));
        rowChild(list, 1, R.id.bt_item_user_manage_grant).performClick();
        waitFor("the permission list", () -> dialogText().contains(screen.getString(R.string.jur_name_view)));
        android.widget.ListView jurs = ShadowDialog.getLatestDialog().findViewById(R.id.lv_com_view_list_select);
        // Clicks item 1 of the permission list. The next wait expects the row to show
        // jur_name_view afterwards.
        jurs.performItemClick(jurs.getAdapter().getView(1, null, jurs), 1, 1);
        String view = screen.getString(R.string.jur_name_view);
        waitFor("the new permission", () -> texts(screen).contains(view));
        rowChild(list, 1, R.id.bt_item_user_manage_delete).performClick();
        waitFor("the delete confirm", () -> dialogText().contains(screen.getString(R.string.manager_confirm_delete_user)));
        clickInDialog(R.id.com_bt_dialog_ok);
        // Only the deleted member leaves the list, and 张伟 stays.
        waitFor("the member gone", () -> !texts(screen).contains("李娜"));
        assertTrue(texts(screen).contains("张伟"));
    }

    @Test
    public void listMembersChangeAPermissionAndDeleteOne() {
        ActivityController<PersonalActivity> personal = personal(home());
        clickRow(personal.get().findViewById(R.id.recyclerView), 2);
        UserManageActivity manage = over(personal, UserManageActivity.class).get();
        manageMember(manage, manage.findViewById(R.id.recyclerView));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onPadManageMembersInThePersonalScreensPane() {
        ActivityController<LoginActivity> login = loginScreen();
        typeLogin(login.get(), PHONE, PASSWORD, HOME_ID);
        ActivityController<com.elridex.pad.activity.HomeActivity> home = open(com.elridex.pad.activity.HomeActivity.class);
        login.pause().stop().destroy();
        android.view.ViewGroup tabs = home.get().findViewById(R.id.llayout_tab);
        // The seventh tab of the pad home screen shows the settings.
        tabs.getChildAt(6).performClick();
        waitFor("the settings", () -> home.get().findViewById(R.id.rlayout_setting_personal) != null);
        home.get().findViewById(R.id.rlayout_setting_personal).performClick();
        ActivityController<PersonalActivity> personal = over(home, PersonalActivity.class);
        assertTrue(texts(personal.get()).contains(PHONE));
        // the pad's personal screen holds the members' pane, pad/fragment/UserManageFragment
        android.support.v4.app.Fragment pane = personal.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_UserManageFragment);
        // The member list lives in a fragment pane of the personal screen here, instead of in its
        // own screen.
        manageMember(personal.get(), pane.getView().findViewById(R.id.recyclerView));
    }

    /** Another phone of the family: logs in to the gateway over its own link and sends frames. */
    void otherPhone(String phone, String password, String... frames) throws Exception {
        java.net.Socket socket = new java.net.Socket("127.0.0.1", gateway.port());
        java.io.DataOutputStream out = new java.io.DataOutputStream(socket.getOutputStream());
        List<String> all = new java.util.ArrayList<>(java.util.Arrays.asList("{\"homeId\":\"" + HOME_ID + "\"}",
                "{\"code\":1,\"data\":{\"act\":0,\"phone\":\"" + phone + "\",\"pwd\":\"" + MD5Util.MD5(password) + "\"}}"));
        all.addAll(java.util.Arrays.asList(frames));
        for (String frame : all) {
            byte[] body = frame.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            // The length counts bytes, not characters, so a frame with Chinese text is longer than
            // its string length.
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }
        otherPhones.add(socket);
    }

    private final List<java.net.Socket> otherPhones = new java.util.ArrayList<>();

    @org.junit.After
    public void closeOtherPhones() throws Exception {
        // Runs after every test, so no link from an earlier test stays logged in at the gateway.
        for (java.net.Socket socket : otherPhones) socket.close();
        // the FileProvider keeps the roots in this test's directories: the next test has others
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    @Test
    public void toldOfAPermissionChangeAndOfALoginElsewhere() throws Exception {
        // Logs in as 13800000002. PHONE then sends a frame from another phone about that account's
        // permission, and the app must show the permission tip.
        HomeActivity home = home("13800000002", "888888").get();
        otherPhone(PHONE, PASSWORD, "{\"code\":1,\"data\":{\"act\":35,\"phone\":\"13800000002\",\"chJur\":1,\"jur\":2}}");
        waitFor("the permission tip", () -> dialogText().contains("当前您的权限变更为" + home.getString(R.string.jur_name_view)));
        clickInDialog(R.id.com_bt_dialog_ok);
        // The same account then logs in on another link, which must bring up the
        // logged-in-elsewhere tip. Confirming it clears the saved login and goes to Login.
        otherPhone("13800000002", "888888");
        waitFor("the logged in elsewhere tip", () -> dialogText().contains("用户在其他地方登录"));
        clickInDialog(R.id.com_bt_dialog_ok);
        next(LoginActivity.class);
        assertTrue(!SPreferencesHelper.getBool("login_scs"));
    }

    static void pastTheLoginCheck() {
        // Waits six seconds of real time, one second beyond the five-second check.
        long settled = System.currentTimeMillis() + 6000; // past the login screen's 5 s check
        waitFor("the home screen in use", () -> System.currentTimeMillis() > settled);
    }

    @Test
    public void reconnectsAndLogsInAgainAfterTheLinkDrops() throws Exception {
        home();
        pastTheLoginCheck();
        int port = gateway.port();
        // Restarted on the same port, so the app's reconnect reaches the new gateway.
        gateway.stop(); // the link drops; the gateway is back at once
        gateway = GatewayServer.start(port);
        waitForToast("正在尝试重新连接服务");
        waitFor("the login again", () -> {
            // Sent again on every check until the reconnected session has logged in, at which
            // point the dialog shows that the login was repeated.
            gateway.notice(PHONE, 0); // reaches only a session that is logged in
            return dialogText().contains("用户在其他地方登录");
        });
    }
}
