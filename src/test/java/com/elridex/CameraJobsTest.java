package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elridex.activity.HomeActivity;
import com.elridex.data.DataCenter;
import com.elridex.activity.video.RealPlayActivity;
import com.elridex.smarthome.R;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cameras: list, live video, playback, add, Wi-Fi set-up, settings, a log's recording. */
public class CameraJobsTest extends AppTestBase {
    static final String CAMERA = "C67891234", NVR = "N55501234", NEW = "D12345678";

    /** The cloud's cameras with the codes of the home's file (C and N are on the home's account). */
    static void seedCloud() {
        long since = System.currentTimeMillis() - 3 * 3600_000;
        EZOpenSDK.addWorldDevice(CAMERA, "ABCDEF", 1, since, 0);
        EZOpenSDK.addWorldDevice(NVR, "NVRNVR", 2, since, -1);
        EZOpenSDK.addWorldDevice(NEW, "QWERTY", 1, since, 0);
    }

    /** Logs in and opens a page of the home drawer as a user does: the menu button, then the page's row. */
    HomeActivity openPage(int position) {
        seedCloud();
        HomeActivity home = logIn();
        // the user waits for the home to come up: its devices and the cameras' names from the gateway
        waitFor("the home", () -> texts(home).contains("新风机") && DataCenter.getInstance().getVideoChannelInfos().size() > 0);
        home.findViewById(R.id.iv_home_aty_head_menu).performClick();
        drawFrame(home);
        ListView menu = home.findViewById(R.id.lv_home_aty_menu);
        menu.performItemClick(menu.getChildAt(position), position, position);
        drawFrame(home);
        return home;
    }

    /** The camera list, once it shows the named camera. */
    static RecyclerView cameraList(HomeActivity home, String shown) {
        try {
        waitFor(shown, () -> {
            drawFrame(home);
            return texts(home).contains(shown);
        });
        } catch (AssertionError e) { System.out.println("TEXTS " + texts(home)); throw e; }
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("VideoListFragment");
        return page.getView().findViewById(R.id.recyclerView);
    }

    static View row(RecyclerView list, int position, int view) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    /** A finger drags down the view by 300 px. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 310};
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[Math.min(i, 2)], 0));
        }
    }

    @Test
    public void listsTheCamerasAndNvrChannelsAndRefreshesOnPull() {
        HomeActivity home = openPage(2);
        RecyclerView list = cameraList(home, "门口");
        String shown = texts(home);
        assertTrue(shown, shown.contains("门口 | 在线 | " + NVR + " | 车库 | 后院"));

        EZOpenSDK.setWorldDeviceOnline(CAMERA, false);
        pullDown(home.findViewById(R.id.easyRefreshLayout));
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
        answerDialog("请输入设备验证码", "ABCDEF");
        waitFor("the live video", () -> play.findViewById(R.id.iv_real_play_play).isSelected());
        waitFor("the stream's rate", () -> texts(play).contains("k/s"));
        String shown = texts(play);
        assertTrue(shown, shown.startsWith("门口 | ") && shown.contains(" k/s  | 均衡 | ") && shown.contains("入户门磁 打开"));

        ImageView sound = play.findViewById(R.id.iv_real_play_sound);
        sound.performClick();
        assertEquals(R.drawable.video_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        play.findViewById(R.id.tv_real_play_quality).performClick();
        play.findViewById(R.id.tv_real_play_quality_high).performClick();
        waitFor("the video in HD", () -> texts(play).contains(" k/s  | 高清 | "));
        play.findViewById(R.id.iv_real_play_full_screen).performClick();
        assertEquals(View.GONE, play.findViewById(R.id.rlayout_com_include_head).getVisibility());
        play.onBackPressed();
        assertEquals(View.VISIBLE, play.findViewById(R.id.rlayout_com_include_head).getVisibility());

        String coverBefore = DataCenter.getInstance().getMonitorCovers().get(CAMERA);
        play.onBackPressed();
        shadowOf(home).receiveResult(play.getIntent(), shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        waitFor("the snapshot as the cover", () -> {
            drawFrame(home);
            String tag = DataCenter.getInstance().getMonitorCovers().get(CAMERA);
            return tag != null && !tag.equals(coverBefore) && ((ImageView) row(list, 0, R.id.iv_item_video_list_bg)).getDrawable() != null;
        });
    }

    /** Types the text into the open input dialog with that title and confirms it. */
    static void answerDialog(String title, String text) {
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
