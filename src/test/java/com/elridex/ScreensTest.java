/*
 * Opens every activity with Robolectric, with the extras its callers pass, and reports each screen
 * that fails to resume, leaves a view field unbound, hides a shown fragment, lays out an empty
 * pager or list, draws a blank control, draws two clickable siblings alike or draws a selectable
 * view the same selected and not. Each test logs in through the AppTestBase helpers, builds
 * intents with screen() and runs open() on each; open() hands the activity to check(), which
 * settles the main looper and then walks the fragments and the view tree through fragments(),
 * containers(), states(), look() and shows(). Failures are added to faults instead of thrown, so
 * one run lists every broken screen, and each test asserts at its end that the list is empty.
 */
package com.elridex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elridex.activity.*;
import com.elridex.activity.butler.*;
import com.elridex.activity.butler.param.Co2ParamEditActivity;
import com.elridex.activity.butler.param.PmParamEditActivity;
import com.elridex.activity.device.*;
import com.elridex.activity.device.doorbell.*;
import com.elridex.activity.device.relay.RelayConfigActivity;
import com.elridex.activity.fastCtrl.ChoiceDeviceActivity;
import com.elridex.activity.scanner.ComScannerActivity;
import com.elridex.activity.scanner.ScannerActivity;
import com.elridex.activity.setting.MyZoneConfigActivity;
import com.elridex.activity.setting.PersonalActivity;
import com.elridex.activity.user.*;
import com.elridex.activity.video.*;
import com.elridex.activity.video.add.*;
import com.elridex.base.BaseDialogFragment;
import com.elridex.base.DialogFactory;
import com.elridex.bean.TimingStart;
import com.elridex.bean.butler.Basis;
import com.elridex.bean.deviceinfo.DeviceSubsetList;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.JurDFragment;
import com.elridex.doorBell.CallActivity;
import com.elridex.doorBell.shake.ShakeManager;
import com.elridex.smarthome.R;
import com.elridex.tool.ButlerTool;
import com.elridex.tool.DeviceTool;
import com.elridex.util.SPreferencesHelper;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Every screen of the manifest opens, with the extras its callers pass, on a phone and (the
 * screens that pick a _land layout) on a tablet; the home screens show each of their sections.
 */
public class ScreensTest extends AppTestBase {
    /** Views the screens make only on demand (float windows, popups, pickers), on a pad only, or never. */
    private static final List<String> LATER = Arrays.asList("mWindowsView", "mSvFlowWindow", "mIvHeadBg", "mLLayoutAirRight",
            "mRLayoutContentArea", "mScrollPickerView", "mTvOperateDeviceName", "mTvOperateDeviceOpen", "mTvOperateDeviceClose",
            "mIvOperateDeviceOpen", "mIvOperateDeviceClose");
    /**
     * Messages gathered during one test, each a screen name followed by the reason or a trimmed
     * stack trace. JUnit 4 creates a new instance for each test method, so entries never carry
     * over from one test to the next.
     */
    private final List<String> faults = new ArrayList<>();
    /** Views that may show nothing: a clear touch layer over the doorbell's video. */
    private final List<String> blankAllowed = new ArrayList<>(Arrays.asList("iv_door_bell_video_area"));
    /** Views whose selected state the code switches: each draws differently selected and not. */
    private static final Pattern SELECTABLE = Pattern.compile("iv_item_switch(_on|_off)?|tv_simple_list_item_2|tv_device_list_frag_tab_.*"
            + "|iv_item_journal_security_monitor|iv_scene_.*|llayout_(air|nather)_(left|wind_.*|mode_.*)|rlayout_floor_h_temp|iv_curtain_(on|off|stop)"
            + "|iv_simple_device_power_(off|pause)|iv_music_play|iv_door_bell_portrait_(speak|voice)|iv_real_play_play|llayout_item_relay"
            + "|iv_item_relay_aty_switch|iv_relay_config_aty_hidden|iv_item_relay_config_timing_.*|iv_doorbell_net_eye|iv_scanner_flashlight"
            + "|iv_item_user_manage_bind_door|iv_view_select_device_operate_device_(op|cl)|iv_door_lock_edit");

    @Test
    public void everyScreenOpensOnAPhone() throws Exception {
        HomeActivity home = logIn();
        // Stores a host under ShakeManager's search key before any screen opens, so screens that
        // read this preference find a value.
        SPreferencesHelper.saveString(ShakeManager.KEY_SEARCH_HOST, "127.0.0.1");
        ListView menu = home.findViewById(R.id.lv_home_aty_menu);
        // Each row of the side menu is clicked in turn, with position and id both i; check()
        // settles the looper and inspects the section that row shows.
        for (int i = 0; i < menu.getCount(); i++) check(home, "section " + i, menu, i);
        // Row 1 is selected again because the room list popup opened below belongs to that
        // section, the devices section named in the fault message.
        menu.performItemClick(null, 1, 1);
        home.findViewById(R.id.tv_com_include_head_room).performClick();
        settle();
        // Reflection is needed because the popup is a private field of HomeActivity; field()
        // throws AssertionError if the name is not declared on that class.
        PopupWindow rooms = field(home, "mRoomListPWindow");
        if (rooms == null || !rooms.isShowing()) faults.add("the devices section's room list popup is not shown");
        else containers("room list popup", rooms.getContentView());
        dialogs(home);
        // The path is relative to the working directory the tests run in; a name such as
        // main_item.xml becomes main_item, which must match a field of R.layout.
        for (String file : new File("src/main/res/layout").list()) {
            String layout = file.replace(".xml", "");
            try {
                // The parent FrameLayout only supplies layout params, and attachToRoot is false,
                // so the view is never attached or measured. For that reason only states() runs on
                // it, since the size checks in containers() would flag every unmeasured view.
                states("layout " + layout, LayoutInflater.from(home).inflate(R.layout.class.getField(layout).getInt(null), new FrameLayout(home), false));
            } catch (Throwable t) {
                fault("layout " + layout, t);
            }
        }
        // phoneScreens() begins with every pad screen, so this opens the pad screens too, here
        // with phone layouts.
        for (Intent intent : phoneScreens()) open(intent);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /**
     * The qualifiers give a smallest width of 800dp in landscape, so resource selection picks the
     * tablet and _land layouts.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void landScreensOpenOnATablet() {
        typeLogin(startToLogin(), PHONE, PASSWORD, HOME_ID);
        // next() returns the activity the login started, here the pad HomeActivity, which the
        // tablet configuration leads to.
        com.elridex.pad.activity.HomeActivity home = next(com.elridex.pad.activity.HomeActivity.class);
        ViewGroup tabs = home.findViewById(R.id.llayout_tab);
        // The tablet home switches sections through plain child views of llayout_tab rather than a
        // list, so check() clicks child i.
        for (int i = 0; i < tabs.getChildCount(); i++) check(home, "tab " + i, tabs, i);
        for (Intent intent : padScreens()) open(intent);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Each kind of dialog the screens show, shown over the home screen. */
    private void dialogs(HomeActivity home) {
        try {
            DialogFactory d = DialogFactory.getInstance();
            d.showSimpleListDialog(null, 1, "选择", Arrays.asList(new BaseDialogFragment.Bean(1, "一")));
            d.showEditNameDialog(null, "编辑设备名称", null, "客厅吊灯", false);
            d.showLoadingDialog(2, "加载中", true);
            d.showConfirmDialog(null, 3, "删除", "确定删除？");
            d.showTipDialog(null, 4, "提示", "请在局域网环境下使用", true);
            d.showChangePwdDialog(null, 5, "修改密码", "旧密码", "新密码");
            d.showExplainDialog("说明", "说明文字");
            JurDFragment.show(home.getSupportFragmentManager(), null, 1);
            // A null switcher and index -1 make check() switch nothing: it only settles and
            // inspects. Any DialogFragment in home's manager must then have a showing dialog.
            check(home, "dialogs", null, -1);
            d.removeShowingDialog(-1);
        } catch (Throwable t) {
            fault("dialogs", t);
        }
    }

    private List<Intent> phoneScreens() {
        List<Intent> list = new ArrayList<>(padScreens());
        // One trigger bean is shared: the three intents built from triggerType below copy its
        // extras and only change the target class.
        Basis trigger = ButlerTool.createBasis(true);
        Intent triggerType = screen(TriggerTypeActivity.class, "KEY_REQ_CODE", 5, "KEY_BEAN", trigger);
        TimingStart timing = new TimingStart();
        // The timing device id and the channel id use the same "device,channel" form as the RL1
        // relay opened below.
        timing.setDevId("RL1,1");
        timing.setType("relay");
        DeviceSubsetList channel = new DeviceSubsetList();
        channel.setId("RL1,1");
        channel.setName("吊灯");
        channel.setState("0");
        // MoreActivity is opened once for each tab position 0 to 2, and Co2ParamEditActivity once
        // for each KEY_TYPE it handles, each time with the sensor id whose suffix belongs to that
        // type.
        list.addAll(Arrays.asList(
                screen(MoreActivity.class, "room_id", 1, "KEY_TAB_POSITION", 0),
                screen(MoreActivity.class, "room_id", 1, "KEY_TAB_POSITION", 1),
                screen(MoreActivity.class, "room_id", 1, "KEY_TAB_POSITION", 2),
                screen(ButlerDetailActivity.class, "KEY_TYPE", 0, "room_id", 1),
                screen(ButlerDetailActivity.class, "KEY_TYPE", 1, "KEY_ID", 1),
                triggerType,
                new Intent(triggerType).setClass(app, ButlerSceneDetailActivity.class),
                new Intent(triggerType).setClass(app, ButlerSelectDeviceActivity.class),
                new Intent(triggerType).setClass(app, TriggerTimeDetailActivity.class),
                screen(LimitTimeDetailActivity.class, "KEY_REQ_CODE", 7, "KEY_BEAN", ButlerTool.createBasis(false)),
                screen(LimitTimeDetailActivity.class, "KEY_TYPE", LimitTimeDetailActivity.ACTION_TYPE_TIMING, "KEY_BEAN", timing),
                screen(com.elridex.activity.butler.TaskActivity.class, "KEY_ID", 1),
                screen(Co2ParamEditActivity.class, "KEY_TYPE", 0, "KEY_BEAN", sensorBasis("B3A,0")),
                screen(Co2ParamEditActivity.class, "KEY_TYPE", 1, "KEY_BEAN", sensorBasis("B3A,2")),
                screen(Co2ParamEditActivity.class, "KEY_TYPE", 3, "KEY_BEAN", sensorBasis("B3A,3")),
                screen(Co2ParamEditActivity.class, "KEY_TYPE", 4, "KEY_BEAN", sensorBasis("B3A,4")),
                screen(Co2ParamEditActivity.class, "KEY_TYPE", 5, "KEY_BEAN", sensorBasis("B3A,1")),
                screen(PmParamEditActivity.class),
                screen(CurtainActivity.class, "device_id", "CT1"),
                screen(FloorHActivity.class, "device_id", "FH1"),
                screen(HumidifierActivity.class, "device_id", "HU1"),
                screen(NatherActivity.class, "device_id", "NA1"),
                screen(MusicActivity.class, "device_id", "MP1"),
                screen(CleanerFaceActivity.class, "device_id", "CL1"),
                screen(WashingFaceActivity.class, "device_id", "WA1"),
                screen(SweepingFaceActivity.class, "device_id", "SW1"),
                screen(RelayActivity.class, "device_id", "RL1"),
                screen(RelayConfigActivity.class, "device_id", channel),
                screen(CallActivity.class, "device_id", "3000001"),
                screen(DoorbellBindActivity.class),
                screen(DoorbellNetActivity.class),
                screen(DoorbellNetConfigActivity.class, "KEY_WIFI_SSID", "home", "KEY_PWD", "12345678"),
                screen(com.elridex.activity.fastCtrl.TaskActivity.class, "KEY_FAST_CTRL_ID", 1),
                screen(ChoiceDeviceActivity.class, "device_id", new ArrayList<>(Arrays.asList("L1"))),
                screen(ComScannerActivity.class),
                screen(ScannerActivity.class),
                screen(MyZoneConfigActivity.class),
                screen(UserManageActivity.class),
                screen(ChangePwdActivity.class),
                screen(ForgetActivity.class),
                screen(RegisterActivity.class),
                screen(CameraSettingActivity.class, "device_serial", camera(), "KEY_TYPE", 0),
                screen(ChannelSettingActivity.class, "device_serial", camera()),
                screen(InputSerialActivity.class),
                screen(QueryCameraActivity.class, "device_serial", "C67891234", "KEY_VERIFY_CODE", "ABCDEF"),
                screen(FirstStepReadyActivity.class, "device_serial", "C67891234", "KEY_VERIFY_CODE", "ABCDEF"),
                screen(ResetCameraTipActivity.class, "device_serial", "C67891234", "KEY_VERIFY_CODE", "ABCDEF"),
                screen(SecondStepConnectWifiActivity.class, "device_serial", "C67891234", "KEY_VERIFY_CODE", "ABCDEF"),
                screen(ThirdStepAddActivity.class, "device_serial", "C67891234", "KEY_VERIFY_CODE", "ABCDEF",
                        "KEY_WIFI_SSID", "home", "KEY_PWD", "12345678")));
        return list;
    }

    /** The screens that pick between a phone and a _land (pad) layout. */
    private List<Intent> padScreens() {
        // Each of these screens picks a phone or a _land layout, so both tests open them.
        List<Intent> list = new ArrayList<>(Arrays.asList(
                screen(WelcomeActivity.class),
                screen(LoginActivity.class),
                screen(RoomDetailActivity.class, "room_id", 1),
                screen(RoomListActivity.class, "KEY_TYPE", 1, "room_id", 0, "KEY_BOOLEAN_1", false),
                screen(SecurityActivity.class),
                screen(PersonalActivity.class),
                screen(AirActivity.class, "device_id", "AC1"),
                screen(DoorBellPlayActivity.class, "device_id", "3000001"),
                screen(RealPlayActivity.class, "device_serial", camera(), "camera_no", 1),
                screen(PlayBackActivity.class, "device_serial", camera(), "camera_no", 1)));
        for (String id : new String[]{"L1", "SK1", "CT1", "WD1"}) {
            // The client device type comes from the record DataTool holds for each id, so each of
            // these ids must be present in the loaded device list.
            int type = DeviceTool.getClientDeviceType(DataTool.getDeviceList(id).getType(), DataTool.getDeviceList(id).getDevType());
            list.add(screen(SimpleDeviceActivity.class, "KEY_CLIENT_DEVICE_TYPE", type, "device_id", id));
        }
        return list;
    }

    private static Basis sensorBasis(String id) {
        // Type 3 and a "B3A,n" id make the basis describe a reading of a combined sensor, which
        // the param edit screens expect in KEY_BEAN.
        Basis basis = ButlerTool.createBasis(true);
        basis.setType(3);
        basis.setId(id);
        return basis;
    }

    private static EZDeviceInfo camera() {
        // A device with a single camera (channel 1), using the same serial the add-camera screens
        // receive as a string.
        return new EZDeviceInfo("C67891234", "门口", 1, null, Arrays.asList(
                new EZCameraInfo("C67891234", 1, "门口", null, EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED)));
    }

    /**
     * Extras come in key/value pairs; for example screen(MoreActivity.class, "room_id", 1,
     * "KEY_TAB_POSITION", 0) puts two int extras. The ArrayList branch comes before the Parcelable
     * fallback, so a list travels as a string list; any other value must be Parcelable or the cast
     * throws ClassCastException.
     */
    private Intent screen(Class<? extends Activity> cls, Object... extras) {
        Intent intent = new Intent(app, cls);
        for (int i = 0; i < extras.length; i += 2) {
            String key = (String) extras[i];
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra(key, (Integer) v);
            else if (v instanceof Boolean) intent.putExtra(key, (Boolean) v);
            else if (v instanceof String) intent.putExtra(key, (String) v);
            else if (v instanceof ArrayList) intent.putStringArrayListExtra(key, (ArrayList<String>) v);
            else intent.putExtra(key, (Parcelable) v);
        }
        return intent;
    }

    private void open(Intent intent) {
        // The label joins the activity's short class name with the bundle's printed extras, so two
        // openings of the same class with different extras are told apart in the faults.
        String name = intent.getComponent().getShortClassName() + " " + intent.getExtras();
        ActivityController<? extends Activity> c = null;
        try {
            // setup() takes the activity through create, start, post-create, resume and visible
            // before it is inspected.
            c = Robolectric.buildActivity(loadClass(intent), intent).setup();
            check(c.get(), name, null, -1);
        } catch (Throwable t) {
            fault(name, t);
        }
        // Closing sits in its own try so that a screen that failed its checks is still destroyed,
        // and a failure while closing is reported apart; c stays null when building threw, and
        // then nothing is closed.
        try {
            if (c != null) c.pause().stop().destroy();
        } catch (Throwable t) {
            fault(name + " closing", t);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name so that one code path serves every
        // activity type.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Switches a home section (a menu row or a tab) if given, lets the replies arrive, then checks the screen. */
    private void check(Activity a, String name, View switcher, int index) {
        try {
            // A ListView row is chosen through performItemClick with position and id both equal to
            // index; any other switcher is a ViewGroup whose child at index is clicked.
            if (switcher instanceof ListView) ((ListView) switcher).performItemClick(null, index, index);
            else if (switcher != null) ((ViewGroup) switcher).getChildAt(index).performClick();
            settle();
            // A screen that finished itself during setup or never reached RESUMED counts as
            // failed; an activity that is not a LifecycleOwner throws here and is reported by the
            // catch.
            if (((LifecycleOwner) a).getLifecycle().getCurrentState() != Lifecycle.State.RESUMED || a.isFinishing())
                faults.add(name + ": not resumed");
            ViewGroup content = a.findViewById(android.R.id.content);
            if (content.getChildCount() == 0) faults.add(name + ": no content view");
            List<String> missing = new ArrayList<>();
            // The walk goes up the superclass chain while the class is in the com.elridex package,
            // so View fields declared in the app's base classes are checked as well, while
            // framework fields are not.
            for (Class<?> k = a.getClass(); k.getName().startsWith("com.elridex"); k = k.getSuperclass())
                for (Field f : k.getDeclaredFields()) {
                    f.setAccessible(true);
                    if (View.class.isAssignableFrom(f.getType()) && f.get(a) == null && !LATER.contains(f.getName())) missing.add(f.getName());
                }
            if (!missing.isEmpty()) faults.add(name + ": views not bound " + missing);
            // Fragments hold their own views, so their state is checked through the support
            // fragment manager before the whole decor view is walked.
            if (a instanceof FragmentActivity) fragments(name, ((FragmentActivity) a).getSupportFragmentManager());
            containers(name, a.getWindow().getDecorView());
        } catch (Throwable t) {
            fault(name, t);
        }
    }

    /** Every fragment shown (a section, a tab, a dialog) has made its view and is resumed. */
    private void fragments(String name, FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // Null entries, hidden fragments, fragments without the user-visible hint (such as
            // pager pages off screen) and fragments from libraries are skipped.
            if (f == null || f.isHidden() || !f.getUserVisibleHint() || !f.getClass().getName().startsWith("com.elridex")) continue;
            // A DialogFragment counts as shown only while its dialog is showing; any other
            // fragment counts once it has made its view.
            boolean shown = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing() : f.getView() != null;
            if (!f.isResumed() || !shown)
                faults.add(name + ": fragment " + f.getClass().getSimpleName() + " not shown");
            // Child managers are searched too, so fragments nested inside a shown fragment get the
            // same checks.
            fragments(name, f.getChildFragmentManager());
        }
    }

    /** A shown pager or list that has items lays them out: it has a size and rows; a control or an image shows something. */
    private void containers(String name, View v) {
        // Returning before the recursion skips the whole subtree of an invisible or gone view,
        // since nothing under it is seen.
        if (v.getVisibility() != View.VISIBLE) return;
        boolean hasItems = v instanceof ViewPager && ((ViewPager) v).getAdapter() != null && ((ViewPager) v).getAdapter().getCount() > 0
                || v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0;
        // The cast is safe because both ViewPager and RecyclerView are ViewGroups; a zero width or
        // height, or no child views despite a non-empty adapter, means the items never laid out.
        if (hasItems && (v.getWidth() == 0 || v.getHeight() == 0 || ((ViewGroup) v).getChildCount() == 0))
            faults.add(name + ": " + v.getClass().getSimpleName() + " " + v.getResources().getResourceEntryName(v.getId())
                    + " shows no items (" + v.getWidth() + "x" + v.getHeight() + ")");
        String id = id(v);
        // Clickable views, and images that have an id, must show something unless their id is
        // listed in blankAllowed.
        if ((v.isClickable() || v instanceof ImageView && v.getId() != View.NO_ID) && !shows(v) && !blankAllowed.contains(id))
            faults.add(name + ": " + id + " shows nothing (" + v.getWidth() + "x" + v.getHeight() + ")");
        states(name, v);
        if (!(v instanceof ViewGroup)) return;
        // Holds one entry per child, in child order, so indexOf points back at the first sibling
        // that drew the same.
        List<String> looks = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            String look = look(c, new int[0], true);
            // Rows inside an AdapterView or a RecyclerView are exempt, since list rows may draw
            // alike.
            if (c.isClickable() && shows(c) && !(v instanceof AdapterView || v instanceof RecyclerView) && looks.contains(look))
                faults.add(name + ": " + id(c) + " looks the same as its sibling " + id(((ViewGroup) v).getChildAt(looks.indexOf(look))));
            // Children that are not clickable or show nothing get "", which never matches a real
            // look because look() always begins with the rotation.
            looks.add(c.isClickable() && shows(c) ? look : "");
            containers(name, c);
        }
    }

    /** A view whose selected state the code switches draws differently selected and not (in a layout as inflated too). */
    private void states(String name, View v) {
        // look() is compared shallowly, with state_selected against the empty state; for example a
        // selector drawing one icon selected and another otherwise gives two different entries and
        // passes.
        if (SELECTABLE.matcher(id(v)).matches() && look(v, new int[]{android.R.attr.state_selected}, false).equals(look(v, new int[0], false)))
            faults.add(name + ": " + id(v) + " looks the same selected and not");
        // Live screens reach every view through containers(), which already calls states() per
        // view, so recursing here is needed only for inflated layouts and would otherwise visit
        // views twice.
        if (name.startsWith("layout ") && v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) states(name, ((ViewGroup) v).getChildAt(i));
    }

    private static String id(View v) {
        // Views without an id are named by their simple class name, so several of them share a
        // name in the messages.
        return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
    }

    /** What a view draws in a state: its text and text colour, what its background and image show, and (deep) its children's. */
    private static String look(View v, int[] state, boolean deep) {
        // The rotation is included first, so two views that differ only in how far they are turned
        // still differ.
        StringBuilder s = new StringBuilder();
        s.append(v.getRotation());
        // The text colour is taken for the given state, with 0 if no state matches.
        if (v instanceof TextView) s.append(((TextView) v).getText()).append(((TextView) v).getHint()).append(((TextView) v).getTextColors().getColorForState(state, 0));
        for (Drawable d : new Drawable[]{v.getBackground(), v instanceof ImageView ? ((ImageView) v).getDrawable() : null}) {
            if (d != null) {
                // setState() runs on a copy from the constant state, so probing the selected state
                // leaves the drawable the view shows unchanged.
                if (d.getConstantState() != null) d = d.getConstantState().newDrawable(v.getResources());
                d.setState(state);
                // getCurrent() resolves a state list to the child drawn in that state; other
                // drawables return themselves.
                d = d.getCurrent();
            }
            // Plain colours and filled shapes are compared by colour value; any other drawable by
            // the identity hash of its constant state, so drawables that share a constant state
            // compare equal while different images compare different. A missing drawable prints
            // "-".
            s.append('|').append(d instanceof ColorDrawable ? Integer.toHexString(((ColorDrawable) d).getColor())
                    : d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null ? Integer.toHexString(((GradientDrawable) d).getColor().getDefaultColor())
                    : d == null ? "-" : System.identityHashCode(d.getConstantState() != null ? d.getConstantState() : d));
        }
        // Only visible children are added, each in brackets, so a hidden child cannot make two
        // siblings look different; rows of lists are left out.
        if (deep && v instanceof ViewGroup && !(v instanceof AdapterView || v instanceof RecyclerView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) s.append('[').append(look(((ViewGroup) v).getChildAt(i), state, true)).append(']');
        return s.toString();
    }

    /** A view that a user sees: it has a size and a word, an image, a colour or a child that shows. */
    private static boolean shows(View v) {
        // A view that is not visible, or has no width or height after layout, never shows,
        // whatever it holds.
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) return false;
        // Labels need text or a compound drawable; edit fields and compound buttons fall through
        // to the background check, since an empty field or a checkbox still draws.
        if (v instanceof TextView && !(v instanceof EditText || v instanceof CompoundButton))
            return ((TextView) v).length() > 0 || Arrays.stream(((TextView) v).getCompoundDrawables()).anyMatch(d -> d != null);
        if (v.getBackground() != null) return true;
        if (v instanceof ImageView) return ((ImageView) v).getDrawable() != null;
        // A sized leaf view of some other kind, or a sized list, counts as shown; a plain
        // ViewGroup shows only through a child that shows.
        if (!(v instanceof ViewGroup) || v instanceof AdapterView || v instanceof RecyclerView) return true;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** Lets the main looper run for a moment of real time, so that the gateway's replies arrive. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 30 ms give about 300 ms of looper time and about 300 ms of wall time, so
        // replies arriving on other threads get posted and then run on the main looper.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(30);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            // getDeclaredField() looks only at the exact runtime class, not its superclasses.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void fault(String name, Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        String[] lines = sw.toString().split("\n");
        // The trace is cut to its first 12 lines, the exception line and up to eleven frames; a
        // 40-line trace keeps 12, a 5-line trace is kept whole.
        faults.add(name + ": " + String.join("\n", Arrays.copyOf(lines, Math.min(lines.length, 12))));
    }
}
