/*
 * Registers two recording listeners with the PublicHandler singleton, connects to the gateway,
 * logs in, then stops the gateway. It checks that every listener sees each event and that the
 * login flag follows the link.
 */
package com.elridex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elridex.bean.User;
import com.elridex.channelhandler.PublicHandler;
import com.elridex.data.DataCenter;
import com.elridex.interf.IDataArrived;
import com.elridex.tool.SmartConnect;
import com.elridex.util.CommandUtils;
import com.elridex.util.MD5Util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The gateway link: SmartConnect, NettyUtil, the pipeline, SendCommandThread and PublicHandler. */
public class LinkTest extends AppTestBase {

    /**
     * Turns each arrival into a "key:value" string, writing a User as "act" plus its act so
     * replies compare as plain text.
     */
    private static class Listener implements IDataArrived {
        final List<String> got = new CopyOnWriteArrayList<>();

        @Override
        public void onDataArrived(int key, Object object) {
            got.add(key + ":" + (object instanceof User ? "act" + ((User) object).getAct() : object));
        }
    }

    @Test
    public void replyReachesEveryListenerAndALostLinkIsReported() throws Exception {
        Listener screen = new Listener();
        Listener presenter = new Listener();
        PublicHandler.getInstant().setInterface(screen);
        PublicHandler.getInstant().setInterface(presenter);
        try {
            SmartConnect.getInstance().connect(HOME_ID);
            waitFor("link up", () -> presenter.got.contains("800:900"));
            CommandUtils.sendLoginCmd(PHONE, MD5Util.MD5(PASSWORD));
            // Waiting on the second-registered listener and then asserting the first shows the
            // reply is not kept by one listener alone.
            waitFor("login reply", () -> presenter.got.contains("1:act0"));
            assertTrue(screen.got.contains("1:act0"));
            assertTrue(DataCenter.getInstance().isLoginSuccess());

            // Stopping the gateway drops the link, which must be reported and clear the login
            // flag.
            gateway.stop();
            waitFor("link lost", () -> screen.got.contains("800:932"));
            assertFalse(DataCenter.getInstance().isLoginSuccess());
        } finally {
            PublicHandler.getInstant().clearInterface(screen);
            PublicHandler.getInstant().clearInterface(presenter);
        }
    }
}
