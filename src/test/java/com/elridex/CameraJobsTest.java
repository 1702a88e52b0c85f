/*
 * Drives the app's camera screens end to end under Robolectric. Each test seeds the simulated
 * cloud, logs in and opens a drawer page with openPage. It then taps views and polls with waitFor
 * until the screen's text or state shows the expected result. Screens started by another screen
 * are picked up with next, and the result a finished screen returns is handed to its caller by
 * hand with receiveResult. The cameraCard field must be set before openPage, because seedCloud
 * reads it there.
 */
package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.TimeUtils;
import com.elridex.activity.HomeActivity;
import com.elridex.activity.scanner.ScannerActivity;
import com.elridex.activity.video.CameraSettingActivity;
import com.elridex.activity.video.ChannelSettingActivity;
import com.elridex.activity.video.PlayBackActivity;
import com.elridex.activity.video.RealPlayActivity;
import com.elridex.activity.video.add.FirstStepReadyActivity;
import com.elridex.activity.video.add.InputSerialActivity;
import com.elridex.activity.video.add.QueryCameraActivity;
import com.elridex.activity.video.add.ResetCameraTipActivity;
import com.elridex.activity.video.add.SecondStepConnectWifiActivity;
import com.elridex.activity.video.add.ThirdStepAddActivity;
import com.elridex.custom.timeAxis.CsmTimeAxisLayout;
import com.elridex.data.DataCenter;
import com.elridex.smarthome.R;
import com.elridex.tool.VideoTool;
import com.elridex.util.TimeUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The cameras: list, live video, playback, add, Wi-Fi set-up, settings, a log's recording. */
public class CameraJobsTest extends AppTestBase {
    /**
     * The serials the tests use: CAMERA is the camera whose storage card seedCloud can change, NVR
     * is the recorder whose channels are listed under it, NEW is the serial encoded in the scanned
     * label, and UNSET is the serial typed by hand for the Wi-Fi set-up path.
     */
    static final String CAMERA = "C67891234", NVR = "N55501234", NEW = "D12345678", UNSET = "E24681357";

    /** The storage card of the camera C (-1: none, 2: not formatted). */
    int cameraCard = 0;

    /** The cloud's cameras are those of its data (C and N on the home's account, recording since yesterday); C gets the test's card. */
    void seedCloud() {
        if (cameraCard != 0) EZOpenSDK.setWorldDeviceCard(CAMERA, cameraCard);
    }

    /** Seeds the cloud, logs in and opens a page of the home drawer as a user does: the menu button, then the page's row. */
    HomeActivity openPage(int position) {
        seedCloud();
        // Clearing the names first ties the wait below to this login. A list still filled by an
        // earlier test would otherwise satisfy size() > 0 before the gateway had answered.
        DataCenter.getInstance().getVideoChannelInfos().clear(); // names of an earlier login
        HomeActivity home = logIn();
        // the user waits for the home to come up: its devices and the cameras' names from the gateway
        waitFor("the home", () -> texts(home).contains("新风机") && DataCenter.getInstance().getVideoChannelInfos().size() > 0);
        // position is the row's index in the drawer and also the child index that getChildAt
        // reads, so the row must be on screen. These tests use 2 for the camera page and 5 for the
        // log.
        home.findViewById(R.id.iv_home_aty_head_menu).performClick();
        drawFrame(home);
        ListView menu = home.findViewById(R.id.lv_home_aty_menu);
        menu.performItemClick(menu.getChildAt(position), position, position);
        drawFrame(home);
        return home;
    }

    /** The camera list, once it shows the named camera. */
    static RecyclerView cameraList(FragmentActivity home, String shown) {
        // A frame is drawn on each poll before the text is read, so rows bound since the last poll
        // are counted.
        waitFor(shown, () -> {
            drawFrame(home);
            return texts(home).contains(shown);
        });
        // The lookup by tag gives null, and the next line throws a NullPointerException, if the
        // camera page has not been added to this activity.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("VideoListFragment");
        return page.getView().findViewById(R.id.recyclerView);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * first wait on the list with cameraList.
     */
    static View row(RecyclerView list, int position, int view) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    /** A finger goes down at (x, y), moves 40 px that way (past the touch slop), then (dx, dy) more, and lifts. */
    static void swipe(View view, float x, float y, float dx, float dy) {
        // All four events share the down time t and are spaced 50 ms apart. Example: swipe(layout,
        // 100, 10, 0, 300) has signum 0 across and 1 down, so the points are (100, 10), (100, 50),
        // (100, 350), and the lift at (100, 350).
        long t = SystemClock.uptimeMillis();
        float x1 = x + Math.signum(dx) * 40, y1 = y + Math.signum(dy) * 40;
        float[][] at = {{x, y}, {x1, y1}, {x1 + dx, y1 + dy}, {x1 + dx, y1 + dy}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], at[i][0], at[i][1], 0));
        }
    }

    @Test
    public void listsTheCamerasAndNvrChannelsAndRefreshesOnPull() {
        HomeActivity home = openPage(2);
        RecyclerView list = cameraList(home, "门口");
        String shown = texts(home);
        assertTrue(shown, shown.contains("门口 | 在线 | " + NVR + " | 车库 | 后院"));

        // Pull to refresh is a downward swipe from near the top of the refresh layout. The wait
        // for the offline row proves the list reloaded, and a tap on the offline camera's picture
        // then gives only a toast.
        EZOpenSDK.setWorldDeviceOnline(CAMERA, false);
        swipe(home.findViewById(R.id.easyRefreshLayout), 100, 10, 0, 300);
        cameraList(home, "门口 | 离线");
        row(list, 0, R.id.iv_item_video_list_bg).performClick();
        assertEquals("该摄像头离线了...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchesLiveVideoWithTheVerifyCodeAndLeavesACover() {
        HomeActivity home = openPage(2);
        RecyclerView list = cameraList(home, "门口");
        row(list, 0, R.id.iv_item_video_list_bg).performClick();
        RealPlayActivity play = next(RealPlayActivity.class);
        // The camera asks for its verify code before it streams. answerDialog waits for the prompt
        // by its title.
        answerDialog("请输入设备验证码", "ABCDEF");
        // The live screen also lists the gateway's log. If the alarm 12 minutes before the
        // gateway's start fell on the previous day, that day must be shown for its text to pass
        // the check below.
        showDayOf(12, play.findViewById(R.id.tv_journal_date_last));
        waitFor("the live video", () -> play.findViewById(R.id.iv_real_play_play).isSelected());
        waitFor("the stream's rate", () -> texts(play).contains("k/s"));
        String shown = texts(play);
        assertTrue(shown, shown.startsWith("门口 | ") && shown.contains(" k/s  | 均衡 | ") && shown.contains("入户门磁 打开"));

        ImageView sound = play.findViewById(R.id.iv_real_play_sound);
        sound.performClick();
        // The speaker icon is compared by the drawable resource it was created from, which
        // Robolectric's drawable shadow keeps.
        assertEquals(R.drawable.video_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        play.findViewById(R.id.tv_real_play_quality).performClick();
        play.findViewById(R.id.tv_real_play_quality_high).performClick();
        waitFor("the video in HD", () -> texts(play).contains(" k/s  | 高清 | "));
        View fullScreenBack = play.findViewById(R.id.rlayout_real_play_full_screen_back);
        // Before full screen only the header's back button shows. The full-screen icon hides the
        // header, and the full-screen back button brings it back and hides itself.
        assertFalse("one BACK, the header's", fullScreenBack.isShown());
        touchCentre(play.findViewById(R.id.iv_real_play_full_screen));
        assertEquals(View.GONE, play.findViewById(R.id.rlayout_com_include_head).getVisibility());
        touchCentre(fullScreenBack);
        assertEquals(View.VISIBLE, play.findViewById(R.id.rlayout_com_include_head).getVisibility());
        assertFalse(fullScreenBack.isShown());

        // The cover value from before leaving is kept so the wait can tell a new snapshot from the
        // old one. null means there was no cover yet.
        String coverBefore = DataCenter.getInstance().getMonitorCovers().get(CAMERA);
        play.onBackPressed();
        // Robolectric does not deliver a finished activity's result to its caller, so the home's
        // onActivityResult gets the live screen's result code and data here.
        shadowOf(home).receiveResult(play.getIntent(), shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        waitFor("the snapshot as the cover", () -> {
            drawFrame(home);
            String tag = DataCenter.getInstance().getMonitorCovers().get(CAMERA);
            // The wait ends only when the cover value has changed and the list row holds a
            // drawable. A frame is drawn on each poll so that the row is rebound.
            return tag != null && !tag.equals(coverBefore) && ((ImageView) row(list, 0, R.id.iv_item_video_list_bg)).getDrawable() != null;
        });
    }

    @Test
    public void liveVideoLeftWhileLoadingPlaysNothingBehindAndLoadsOnReturn() {
        HomeActivity home = openPage(2);
        row(cameraList(home, "门口"), 0, R.id.iv_item_video_list_bg).performClick();
        // The screen is built from the started intent with a controller, not with next, so that
        // the test can drive its lifecycle step by step.
        ActivityController<RealPlayActivity> live = Robolectric.buildActivity(RealPlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        answerDialog("请输入设备验证码", "ABCDEF");
        live.pause().stop(); // another screen comes over it while the stream still loads
        // Three seconds of main-looper time let any delayed start of the stream run while the
        // screen is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("no stream behind the other screen", live.get().findViewById(R.id.iv_real_play_play).isSelected());
        // restart and then resume is the order Android uses when a stopped activity comes back to
        // the front.
        live.restart().resume();
        waitFor("the live video on return", () -> live.get().findViewById(R.id.iv_real_play_play).isSelected());
    }

    @Test
    public void playsBackTheRecordingsOfADay() {
        HomeActivity home = openPage(2);
        row(cameraList(home, "门口"), 0, R.id.iv_item_video_list_playback).performClick();
        PlayBackActivity back = next(PlayBackActivity.class);
        answerDialog("请输入设备验证码", "ABCDEF");
        // Today's first recording starts just after midnight, so once playback runs the axis reads
        // a time from 00:00 to 00:09.
        waitFor("today's first recording", () -> playing(back) && axisTime(back).startsWith("00:0"));
        String today = TimeUtils.date2String(new Date(), TimeUtil.DEFAULT_DATE_FORMAT);
        String yesterday = TimeUtils.date2String(VideoTool.getLastOrNextDate(new Date(), true), TimeUtil.DEFAULT_DATE_FORMAT);
        assertTrue(texts(back).contains(today));

        // Each tap on the previous-day button stops the current day's playback before the other
        // day loads. Two taps reach the day before yesterday, which shows the empty message.
        back.findViewById(R.id.iv_play_back_date_last).performClick();
        waitFor("today's playback stopped", () -> !playing(back));
        waitFor("yesterday's recordings", () -> texts(back).contains(yesterday + " | ") && playing(back));
        back.findViewById(R.id.iv_play_back_date_last).performClick();
        waitFor("the day before: nothing recorded", () -> texts(back).contains("空空如也~"));
        back.findViewById(R.id.iv_play_back_date_select).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // The picker is set to today and confirmed. The next-day button is then refused with a
        // toast, since tomorrow cannot be chosen.
        picker.getDatePicker().updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("today again", () -> texts(back).contains(today + " | ") && playing(back) && !texts(back).contains("空空如也~"));
        back.findViewById(R.id.iv_play_back_date_next).performClick();
        assertEquals("选择日期无效", ShadowToast.getTextOfLatestToast());

        // drag the axis leftwards, half way from midnight to now: playback goes on from there
        View axis = ((CsmTimeAxisLayout) back.findViewById(R.id.csmTimeAxisLayout)).getTimeAxisView();
        long midnight = TimeUtil.getDateBeginOrEnd(new Date(), 0).getTime();
        // 80 dp of the axis stand for an hour, so at density 1 one pixel is 45,000 ms. At 10:00 on
        // a 480 px axis, half the time since midnight is 400 px. That is more than 480 / 2 - 40 =
        // 200, so px is 200 and target is 02:30. The cap keeps the finger's end at or right of the
        // middle line, since the swipe starts at the right edge and moves left.
        float millisPerPx = 3600_000f / (80 * axis.getResources().getDisplayMetrics().density);
        int px = (int) Math.min(axis.getWidth() / 2f - 40, (System.currentTimeMillis() - midnight) / 2 / millisPerPx);
        long target = midnight + (long) (px * millisPerPx);
        swipe(axis, axis.getWidth() - 1, 40, -px, 0);
        waitFor("the recording from the dragged time", () -> {
            long shown = TimeUtils.string2Millis(today + " " + axisTime(back));
            // The axis text is read on today's date so that it can be compared with target in
            // milliseconds. The window allows from 2 s before target to a minute after it.
            return playing(back) && shown >= target - 2000 && shown < target + 60_000;
        });

        // the form of actionStart that takes a type, a serial and a camera number opens that camera
        PlayBackActivity.actionStart(home, 0, CAMERA, 1);
        assertTrue(texts(next(PlayBackActivity.class)).startsWith("门口 | "));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void padPlaybackChangesTheDateWithTheControlsOnTheScreen() {
        // The qualifiers give a large landscape screen, so the pad home is logged in and the
        // camera page is opened by its tab's text instead of the phone's drawer.
        seedCloud();
        com.elridex.pad.activity.HomeActivity pad = padLogIn();
        HomeJobsTest.tap(pad, "监控");
        row(cameraList(pad, "门口"), 0, R.id.iv_item_video_list_playback).performClick();
        PlayBackActivity back = next(PlayBackActivity.class);
        answerDialog("请输入设备验证码", "ABCDEF");
        waitFor("today's recording", () -> playing(back));
        assertFalse("one BACK, the header's", back.findViewById(R.id.rlayout_real_play_full_screen_back).isShown());
        touchCentre(back.findViewById(R.id.iv_real_play_full_screen));
        // Without the overlay permission, the full-screen icon only asks for it. Once
        // ShadowSettings grants it, the same tap shows playback in a separate window, which is
        // read from the activity's private field mWindowsView.
        assertEquals("the overlay permission is asked for first", Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(back).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        touchCentre(back.findViewById(R.id.iv_real_play_full_screen));
        View window = ReflectionHelpers.getField(back, "mWindowsView");
        waitFor("full screen in its window", () -> window.isAttachedToWindow() && playing(back));
        touchCentre(window.findViewById(R.id.bt_windows_layout_close));
        waitFor("back on the screen", () -> !window.isAttachedToWindow() && playing(back));
        View last = back.findViewById(R.id.iv_play_back_date_last);
        // Both the previous-day button and the time axis must have a height and must end inside
        // the screen's width and height, so the pad layout keeps them reachable.
        for (View v : new View[]{last, back.findViewById(R.id.csmTimeAxisLayout)}) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            assertTrue(v.getHeight() > 0 && at[1] + v.getHeight() <= v.getResources().getDisplayMetrics().heightPixels
                    && at[0] + v.getWidth() <= v.getResources().getDisplayMetrics().widthPixels);
        }
        last.performClick();
        String yesterday = TimeUtils.date2String(VideoTool.getLastOrNextDate(new Date(), true), TimeUtil.DEFAULT_DATE_FORMAT);
        waitFor("yesterday", () -> texts(back).contains(yesterday + " | "));
    }

    static boolean playing(PlayBackActivity back) {
        // Playing means the play button is selected and a data rate ending in k/s is shown.
        return back.findViewById(R.id.iv_real_play_play).isSelected() && texts(back).contains("k/s");
    }

    /** The time the time axis shows at its middle line. */
    static String axisTime(Activity screen) {
        View axis = screen.findViewById(R.id.csmTimeAxisLayout);
        // Robolectric's canvas records drawn text instead of rendering it. The bitmap is at least
        // 1 × 1 because createBitmap refuses a zero size. The text drawn last is taken as the
        // middle line's time, or an empty string if nothing was drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, axis.getWidth()), Math.max(1, axis.getHeight()), Bitmap.Config.ARGB_8888));
        axis.draw(canvas);
        int drawn = shadowOf(canvas).getTextHistoryCount();
        return drawn == 0 ? "" : shadowOf(canvas).getDrawnTextEvent(drawn - 1).text;
    }

    @Test
    public void addsACameraScannedFromAQrPicture() throws Exception {
        HomeActivity home = openPage(2);
        RecyclerView list = cameraList(home, "门口");
        home.findViewById(R.id.iv_home_aty_head_add).performClick();
        InputSerialActivity input = next(InputSerialActivity.class);
        ScannerActivity scanner = next(ScannerActivity.class);

        // the user picks a picture of the camera's label from the gallery
        File label = new File(app.getCacheDir(), "label.png");
        // The label's text holds four fields separated by carriage returns: a prefix, the serial,
        // the verify code and the model. The query page later shows the model with the serial.
        BitMatrix code = new QRCodeWriter().encode("CS\r" + NEW + "\rQWERTY\rCS-C6-3WFR", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Each module of the 240 × 240 matrix becomes one black or white pixel. The PNG is written
        // to the cache directory, where the picker's Uri points.
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        try (FileOutputStream out = new FileOutputStream(label)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // On this screen the gallery is opened by bt_2, while the header's gallery button stays
        // hidden.
        assertTrue(scanner.findViewById(R.id.bt_2).isShown() && !scanner.findViewById(R.id.bt_com_include_head_gallery).isShown());
        scanner.findViewById(R.id.bt_2).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        // The gallery's answer is a file Uri. Reading the code from it makes the scanner finish,
        // and its result is then passed to the serial input by hand, because Robolectric does not
        // route it.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(label)));
        assertTrue(scanner.isFinishing());
        shadowOf(input).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(NEW, ((EditText) input.findViewById(R.id.et_input_serial)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        input.findViewById(R.id.bt_input_serial_next).performClick();
        QueryCameraActivity query = next(QueryCameraActivity.class);
        // The query page shows the model with the serial, says the device is not added yet, and
        // offers an add button. The success toast is checked once the page shows its done button.
        waitFor("the camera's state", () -> texts(query).contains("CS-C6-3WFR(" + NEW + ") | 设备未添加 | 添加"));
        query.findViewById(R.id.bt_query_camera).performClick();
        waitFor("the camera added", () -> texts(query).contains("完成"));
        assertEquals("添加摄像头成功~", ShadowToast.getTextOfLatestToast());
        query.findViewById(R.id.bt_third_step_add_complete).performClick();
        backHome(home);
        cameraList(home, NEW + " | 在线");
    }

    @Test
    public void setsUpACamerasWifiThenAddsIt() {
        HomeActivity home = openPage(2);
        cameraList(home, "门口");
        home.findViewById(R.id.iv_home_aty_head_add).performClick();
        InputSerialActivity input = next(InputSerialActivity.class);
        ScannerActivity scanner = next(ScannerActivity.class);
        // The header's edit icon leaves the scanner for typing the serial by hand. It returns no
        // data, hence the null result intent.
        scanner.findViewById(R.id.iv_com_include_head_edit).performClick();
        shadowOf(input).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), null);
        ((EditText) input.findViewById(R.id.et_input_serial)).setText(UNSET); // it waits for its Wi-Fi set-up
        shadowOf(Looper.getMainLooper()).idle();
        input.findViewById(R.id.bt_input_serial_next).performClick();
        answerDialog("输入设备验证码", "ZXCVBN");
        QueryCameraActivity query = next(QueryCameraActivity.class);
        waitFor("the camera off the network", () -> texts(query).contains("设备尚未连接网络 | 连接网络"));
        query.findViewById(R.id.bt_query_camera).performClick();
        next(FirstStepReadyActivity.class).findViewById(R.id.bt_first_step_ready_reset).performClick();
        next(ResetCameraTipActivity.class).findViewById(R.id.bt_reset_camera_tip_ok).performClick();

        // the phone is on the home's Wi-Fi while the user reads its name (never while it connects)
        SecondStepConnectWifiActivity wifi;
        try {
            onWifi("HomeWiFi");
            wifi = next(SecondStepConnectWifiActivity.class);
        } finally {
            // The finally block puts a mobile network back even if next fails, so the later steps
            // see no Wi-Fi.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        }
        assertTrue(texts(wifi).contains("HomeWiFi"));
        ((EditText) wifi.findViewById(R.id.et_second_step_connect_wifi_pwd)).setText("wifi-pass");
        wifi.findViewById(R.id.bt_second_step_connect_wifi_next).performClick();
        ThirdStepAddActivity add = next(ThirdStepAddActivity.class);
        // The add screen reports the Wi-Fi connection under way, then the connection and the
        // registration, then done. Each stage is waited for in turn.
        assertTrue(texts(add).contains("正在努力连接WIFI网络..."));
        waitFor("the camera on the Wi-Fi", () -> texts(add).contains("连接WIFI网络成功 | 正在注册到平台服务器..."));
        waitFor("the camera added", () -> texts(add).contains("完成") && !texts(add).contains("连接WIFI"));
        assertEquals("添加摄像头成功~", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.bt_third_step_add_complete).performClick();
        backHome(home);
        cameraList(home, UNSET + " | 在线");
    }

    void onWifi(String ssid) {
        // The active network becomes a connected Wi-Fi, and WifiManager reports the SSID in
        // quotes, as Android's WifiInfo does for a UTF-8 network name.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @Test
    public void setsUpCamerasStorageNameAndChannelsAndDeletesOne() {
        cameraCard = 2; // not formatted
        HomeActivity home = openPage(2);
        RecyclerView list = cameraList(home, "门口");
        row(list, 0, R.id.iv_item_video_list_setting).performClick();
        CameraSettingActivity camera = next(CameraSettingActivity.class);
        waitFor("the card's state", () -> texts(camera).contains("门口 | 存储卡（未格式化）"));
        camera.findViewById(R.id.llayout_camera_setting_storage).performClick();
        // Tapping the storage row of an unformatted card starts formatting at once with a toast.
        // The row passes through a formatting state before it reads normal.
        assertEquals("正在格式化存储，请稍候~", ShadowToast.getTextOfLatestToast());
        waitFor("the card formatting", () -> texts(camera).contains("存储卡（正在格式化"));
        waitFor("the card formatted", () -> texts(camera).contains("存储卡（正常）"));

        camera.findViewById(R.id.llayout_camera_setting_name).performClick();
        answerDialog("修改摄像头名称", "前门");
        waitFor("the new name", () -> texts(camera).contains("前门 | 存储卡"));
        // The new name must also reach the camera list on the home, which stays open beneath the
        // settings screen.
        cameraList(home, "前门 | 在线");
        camera.findViewById(R.id.bt_camera_setting_delete).performClick();
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog().findViewById(R.id.com_bt_dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.com_bt_dialog_ok).performClick();
        waitFor("the camera deleted", camera::isFinishing);
        assertEquals("删除摄像头成功~", ShadowToast.getTextOfLatestToast());
        // After the deletion, only a refresh makes the list drop the camera. The NVR then takes
        // row 0, which the channel step below relies on.
        swipe(home.findViewById(R.id.easyRefreshLayout), 100, 10, 0, 300);
        cameraList(home, "监控 | " + NVR + " | 车库 | 后院");

        // the NVR's channel names
        row(list, 0, R.id.tv_view_nvr_monitor_name).performClick();
        CameraSettingActivity nvr = next(CameraSettingActivity.class);
        nvr.findViewById(R.id.llayout_camera_setting_nvr_channels).performClick();
        ChannelSettingActivity channels = next(ChannelSettingActivity.class);
        assertTrue(texts(channels).contains("车库 | 后院"));
        RecyclerView rows = channels.findViewById(R.id.recyclerView);
        // Adapter position 1 is the second channel. Its new name replaces that channel's name both
        // on this screen and in the home's list.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        answerDialog("修改通道号名称", "车道");
        waitFor("the channel's new name", () -> texts(channels).contains("车库 | 车道"));
        cameraList(home, NVR + " | 车库 | 车道");
    }

    @Test
    public void playsBackTheRecordingAtAnAlarmFromTheLog() {
        // Drawer row 5 is the log page. showDayOf shows the previous day if the alarm 12 minutes
        // before the gateway's start fell on it.
        HomeActivity home = openPage(5);
        showDayOf(12, home.findViewById(R.id.iv_journal_date_last));
        waitFor("the alarm log", () -> {
            drawFrame(home);
            return texts(home).contains("入户门磁 打开");
        });
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("JournalFragment");
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // The row shows the alarm as a time of day. Combined with the alarm's date it gives the
        // moment playback should start, half a minute earlier.
        String alarmAt = ((TextView) row(list, 0, R.id.tv_item_journal_security_time)).getText().toString();
        row(list, 0, R.id.iv_item_journal_security_monitor).performClick();
        PlayBackActivity back = next(PlayBackActivity.class);
        answerDialog("请输入设备验证码", "ABCDEF");
        String day = TimeUtils.date2String(new Date(alarmTime(12)), TimeUtil.DEFAULT_DATE_FORMAT);
        long from = TimeUtils.string2Millis(day + " " + alarmAt) - 30_000;
        waitFor("the recording from half a minute before the alarm", () -> {
            long shown = TimeUtils.string2Millis(day + " " + axisTime(back));
            // floorMod keeps the check right across midnight. Example: if the alarm is at
            // 00:00:10, from is 23:59:40 of the previous day. An axis time of 23:59:45, parsed on
            // day, is 86,405,000 ms after from, and 86,405,000 mod 86,400,000 = 5,000 < 60,000.
            return playing(back) && Math.floorMod(shown - from, 86_400_000L) < 60_000; // the axis shows the time of day
        });
    }

    @Test
    public void nvrChannelShowsItsSensorsLogAndPlaybackTellsOfNoCardOrNoRecording() {
        cameraCard = -1;
        HomeActivity home = openPage(2);
        RecyclerView list = cameraList(home, "门口");
        row(list, 0, R.id.iv_item_video_list_playback).performClick();
        PlayBackActivity back = next(PlayBackActivity.class);
        // With no card, the camera's playback says so. The NVR channel below has no recording at
        // the time played.
        waitFor("no card", () -> texts(back).contains("该设备未插入存储卡"));
        back.finish();
        long moment = System.currentTimeMillis() + 700; // the list takes no taps in quicker succession
        waitFor("a moment", () -> System.currentTimeMillis() > moment);

        // Row 1 of the camera list is the NVR, whose channels are tiles in a nested RecyclerView.
        // Tile 0 is its first channel.
        RecyclerView tiles = (RecyclerView) row(list, 1, R.id.recyclerView);
        row(tiles, 0, R.id.iv_item_video_list_playback).performClick();
        PlayBackActivity nvrBack = next(PlayBackActivity.class);
        answerDialog("请输入设备验证码", "NVRNVR");
        waitFor("no recording", () -> texts(nvrBack).contains("该时间点无录像"));
        nvrBack.finish();

        row(tiles, 0, R.id.iv_item_video_list_bg).performClick();
        RealPlayActivity live = next(RealPlayActivity.class);
        // 95 minutes back from the gateway's start falls on the previous day when the gateway
        // started less than 95 minutes after midnight. In that case the live screen's log must go
        // back a day.
        showDayOf(95, live.findViewById(R.id.tv_journal_date_last));
        waitFor("the channel's sensor log", () -> texts(live).startsWith("车库 | ") && texts(live).contains("厨房烟雾 报警解除"));
    }

    @Test
    public void addingTellsOfABadSerialAndAWrongVerifyCode() {
        HomeActivity home = openPage(2);
        cameraList(home, "门口");
        home.findViewById(R.id.iv_home_aty_head_add).performClick();
        InputSerialActivity input = next(InputSerialActivity.class);
        next(ScannerActivity.class).findViewById(R.id.iv_com_include_head_edit).performClick();
        EditText serial = input.findViewById(R.id.et_input_serial);
        // A five-character serial is refused with a toast, and the input screen stays open for
        // another try.
        serial.setText("D1234");
        shadowOf(Looper.getMainLooper()).idle();
        input.findViewById(R.id.bt_input_serial_next).performClick();
        assertEquals("设备序列号无效", ShadowToast.getTextOfLatestToast());

        serial.setText(NEW);
        shadowOf(Looper.getMainLooper()).idle();
        input.findViewById(R.id.bt_input_serial_next).performClick();
        answerDialog("输入设备验证码", "ABCDEF");
        QueryCameraActivity query = next(QueryCameraActivity.class);
        waitFor("the camera's state", () -> texts(query).contains("设备未添加 | 添加"));
        query.findViewById(R.id.bt_query_camera).performClick();
        // A wrong code gets a toast and the prompt again, so the right code is given within the
        // same add step.
        waitFor("the wrong code's message", () -> "添加摄像头失败:验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        answerDialog("输入设备验证码", "QWERTY");
        waitFor("the camera added", () -> texts(query).contains("完成"));
        assertEquals("添加摄像头成功~", ShadowToast.getTextOfLatestToast());
    }

    /** When the gateway puts an alarm of its data the given minutes before its start. */
    long alarmTime(int minutesAgo) {
        // The alarm is never placed before the midnight of the day the gateway started. Example:
        // gateway started at 00:05 and 12 minutes ago gives 23:53 of the previous day, so the
        // result is 00:00 of the start day.
        return Math.max(TimeUtil.getDateBeginOrEnd(new Date(gatewayStarted), 0).getTime(), gatewayStarted - minutesAgo * 60_000L);
    }

    /**
     * Shows the day before in a log when an alarm the given minutes before the gateway's start fell on
     * that day: the gateway puts it no earlier than the midnight of its start, so only a test that runs
     * over midnight needs it.
     */
    void showDayOf(int minutesAgo, View dayBefore) {
        // Example: the gateway started at 23:58 and the test now runs after midnight. An alarm 12
        // minutes back at 23:46 lies before today's midnight, so the previous-day button is
        // tapped.
        if (alarmTime(minutesAgo) < TimeUtil.getDateBeginOrEnd(new Date(), 0).getTime()) {
            dayBefore.performClick();
        }
    }

    /** The app starts its home screen again: the running one (singleTask) takes the intent. */
    static void backHome(HomeActivity home) {
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        waitFor("the home screen", () -> (started[0] = shadowOf(home.getApplication()).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
        // The running home's onNewIntent gets the intent the app started, as a singleTask activity
        // would.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, started[0]);
    }

    /** Types the text into the open input dialog with that title and confirms it. */
    static void answerDialog(String title, String text) {
        // Only a showing dialog with the input's title view counts. Any other dialog gives null
        // there and the wait goes on, so text is never typed into a different prompt.
        waitFor(title, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView shown = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_edit_name_dialog_title);
            return shown != null && title.equals(shown.getText().toString());
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_name_dialog)).setText(text);
        dialog.findViewById(R.id.com_bt_dialog_ok).performClick();
    }
}
