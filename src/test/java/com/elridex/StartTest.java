/*
 * Runs the app's start through the AppTestBase helpers and gateway: logging in with the typed
 * account reaches the home screen with its devices and the user in the drawer, and a fresh Welcome
 * then goes straight home. On Wi-Fi the login is expected to go over the LAN port, and a wrong
 * password must show the app's own message as a toast.
 */
package com.elridex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elridex.activity.HomeActivity;
import com.elridex.activity.LoginActivity;
import com.elridex.activity.WelcomeActivity;
import com.elridex.util.AppConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The program's start: Welcome, log in against the gateway stand-in, and the next start. */
public class StartTest extends AppTestBase {

    @Test
    public void typedAccountLogsInAndNextStartGoesStraightHome() {
        HomeActivity home = logIn();
        waitFor("the public area's devices", () -> texts(home).contains("新风机"));
        home.findViewById(com.elridex.smarthome.R.id.iv_home_aty_head_menu).performClick();
        waitFor("the drawer with the user", () -> {
            // The drawer's text is read after drawing a frame each time the condition is polled,
            // so the texts checked are those of a drawn screen.
            drawFrame(home);
            return texts(home).contains(PHONE);
        });

        // The home screen is finished before a new Welcome is built, so reaching HomeActivity
        // proves the saved login was used rather than the open screen.
        home.finish();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        next(HomeActivity.class);
    }

    @Test
    public void onWiFiTheSearchFindsTheGatewayAndTheLoginGoesOverTheLan() throws Exception {
        gateway.startLan();
        // A connected Wi-Fi network is set as the active one, so the app takes its LAN search path
        // to the gateway started above.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HomeActivity home = logIn();
        // The gateway records which port each login came in on; AppConstant.PORT_LAN confirms the
        // LAN route was used.
        assertTrue(gateway.loggedInOn(AppConstant.PORT_LAN));
        waitFor("the public area's devices", () -> texts(home).contains("新风机"));
    }

    @Test
    public void wrongPasswordShowsTheAppsMessage() {
        LoginActivity login = startToLogin();
        typeLogin(login, PHONE, "654321", HOME_ID);
        // The expected text comes from the app's own string resource, so the check follows
        // whatever message that resource holds.
        String wrongPassword = app.getString(com.elridex.smarthome.R.string.dialog_t_pwd_err);
        waitFor("the wrong password toast", () -> wrongPassword.equals(ShadowToast.getTextOfLatestToast()));
    }
}
