package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elridex.activity.HomeActivity;
import com.elridex.activity.LoginActivity;
import com.elridex.activity.WelcomeActivity;
import com.elridex.channelhandler.PublicHandler;
import com.elridex.data.DataCenter;
import com.elridex.netty.NettyUtil;
import com.elridex.smarthome.R;
import com.elridex.util.CommandUtils;
import com.elridex.util.SPreferencesHelper;
import com.p2p.core.P2PHandler;
import com.videogo.openapi.EZOpenSDK;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import gateway.GatewayServer;
import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric against the gateway stand-in on this machine: the app's settings
 * point the WAN link and the gateway search at 127.0.0.1, the permissions the app asks for are
 * granted, and the main looper's clock moves with real time while a test waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    public static final String HOME_ID = "H1000001";

    protected GatewayServer gateway;
    /** When the gateway started: it dates its seeded logs from then. */
    protected long gatewayStarted;
    protected Application app;

    @Before
    public void startGateway() throws Exception {
        gatewayStarted = System.currentTimeMillis();
        gateway = GatewayServer.start(0);
        // the camera cloud and the doorbells start from their data too, as the gateway from its home
        EZOpenSDK.loadWorld();
        P2PHandler.loadWorld();
        app = RuntimeEnvironment.getApplication();
        SPreferencesHelper.saveString(SPreferencesHelper.KEY_SERVER_HOST, "127.0.0.1");
        SPreferencesHelper.saveInt(SPreferencesHelper.KEY_SERVER_PORT, gateway.port());
        SPreferencesHelper.saveString(SPreferencesHelper.KEY_SEARCH_HOST, "127.0.0.1");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopGateway() throws Exception {
        // screens a test left open stop listening, as they would once closed: else they would take
        // the next test's replies and log in again
        ((List<?>) ReflectionHelpers.getField(PublicHandler.getInstant(), "mListeners")).clear();
        // nor does the test's round of start-up requests go on into the next test
        Disposable initData = ReflectionHelpers.getStaticField(CommandUtils.class, "sDisposable");
        if (initData != null) initData.dispose();
        NettyUtil.disConnected();
        // the next test logs in afresh: no data of this one's login (as DataCenter.clear on re-login)
        DataCenter.getInstance().clear();
        // a click's pending re-enable dies with the test's looper: bound views would ignore clicks
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        gateway.stop();
    }

    /** Lets the main looper run, its clock following real time, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts the given screen, then creates, starts and resumes it. */
    public <T extends Activity> T next(Class<T> screen) {
        final Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return shown(Robolectric.buildActivity(screen, started[0]).setup().get());
    }

    /** Prints which screen is shown and its texts, as a person would see them come up. */
    public static <T extends Activity> T shown(T activity) {
        waitFor("layout", () -> true);
        System.out.println("[screen] " + activity.getClass().getName() + ": " + texts(activity));
        return activity;
    }

    /** Starts the program with no saved login: Welcome leads to the login screen. */
    public LoginActivity startToLogin() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shown(welcome.get());
        LoginActivity login = next(LoginActivity.class);
        welcome.pause().stop().destroy(); // it finished itself: its presenter stops listening
        return login;
    }

    public static void typeLogin(LoginActivity login, String phone, String password, String homeId) {
        ((EditText) login.findViewById(R.id.et_login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        ((EditText) login.findViewById(R.id.et_login_home_id)).setText(homeId);
        login.findViewById(R.id.bt_login_login).performClick();
    }

    /** Starts the program and logs in as a user types it; returns the phone home screen. */
    public HomeActivity logIn() {
        return logIn(HomeActivity.class);
    }

    /** Logs in on a tablet; returns the pad's home screen. */
    public com.elridex.pad.activity.HomeActivity padLogIn() {
        return logIn(com.elridex.pad.activity.HomeActivity.class);
    }

    private <T extends Activity> T logIn(Class<T> homeScreen) {
        typeLogin(startToLogin(), PHONE, PASSWORD, HOME_ID);
        T home = next(homeScreen);
        waitForHomeData();
        return home;
    }

    /** Waits until the replies to the start-up requests are in: the last of them brings the NVR names. */
    public static void waitForHomeData() {
        waitFor("the home's data", () -> !DataCenter.getInstance().getVideoChannelInfos().isEmpty());
    }

    /** Draws one frame of the screen, which moves animations such as a drawer's slide on. */
    public static void drawFrame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888)));
    }

    /** The texts that a person sees on the screen, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) sb.append(text).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }

    /** The visible text view that shows exactly this text, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger taps the view at its centre (DOWN and UP on its window's decor view); it must show inside the screen. */
    public static void touchCentre(View view) {
        touchCentre(view, 0);
    }

    /** A finger on the view's centre, held for the given time (past the long-press time for a long press). */
    public static void touchCentre(View view, long holdMillis) {
        int[] in = new int[2], on = new int[2];
        view.getLocationInWindow(in);
        view.getLocationOnScreen(on);
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        assertTrue(view + " at " + on[0] + "," + on[1] + " inside the screen", view.isShown() && view.getWidth() > 0
                && view.getHeight() > 0 && on[0] >= 0 && on[1] >= 0 && on[0] + view.getWidth() <= screen.widthPixels
                && on[1] + view.getHeight() <= screen.heightPixels);
        touchAt(view.getRootView(), in[0] + view.getWidth() / 2f, in[1] + view.getHeight() / 2f, holdMillis);
    }

    /** A finger taps the window at (x, y). */
    public static void touchAt(View decor, float x, float y) {
        touchAt(decor, x, y, 0);
    }

    private static void touchAt(View decor, float x, float y, long holdMillis) {
        long t = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMillis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        long up = Math.max(t + 50, android.os.SystemClock.uptimeMillis());
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
