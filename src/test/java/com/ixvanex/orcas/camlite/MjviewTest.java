/*
 * Drives Mjview's static API and reads back what ShadowMjview recorded for its newest profile.
 * Each setter is checked for the config type and the slot its values land in. Then startThread
 * must bring one status message back through the handler, and finishThread must remove the profile
 * so that a later start sends nothing.
 */
package com.ixvanex.orcas.camlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MjviewTest {

    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copies the message because the Looper recycles the original once handleMessage
            // returns.
            messages.add(Message.obtain(msg));
        }
    };

    /**
     * Values are compared in the recorded order {sValue1, sValue2, iValue1, iValue2}.
     */
    private static void assertConfig(int type, Object... values) {
        assertArrayEquals(values, ShadowMjview.config(type));
    }

    @Test
    public void reachesNativeSide() {
        Mjview.initMjview(handler);
        long profile = ShadowMjview.lastProfile;
        // A second init with another handler must reuse the existing profile rather than create a
        // new one.
        Mjview.initMjview(new Handler(Looper.getMainLooper()));
        assertEquals(profile, ShadowMjview.lastProfile);
        assertTrue(ShadowMjview.listening.contains(profile));

        Mjview.setMainServer("192.0.2.1", 27770);
        Mjview.setAlternateServer("192.0.2.2", 9000);
        Mjview.setReconnect(1);
        Mjview.setRelayType(1, 0);
        Mjview.setConnType(0, 1);
        Mjview.setTargetCameraID("CAM1");
        Mjview.switchCameraID("CAM2");
        Mjview.switchCamera(3);
        Mjview.switchVideoSetting(2, 1);
        // Strings fill the first two slots and ints the last two, so a server's IP goes first and
        // its port third.
        assertConfig(Mjview.MJVIEW_CONFIG_MAIN_SERVER, "192.0.2.1", null, 27770, 0);
        assertConfig(Mjview.MJVIEW_CONFIG_BACKUP_SERVER, "192.0.2.2", null, 9000, 0);
        assertConfig(Mjview.MJVIEW_CONFIG_RECONNECT, null, null, 1, 0);
        assertConfig(Mjview.MJVIEW_CONFIG_RELAY_TYPE, null, null, 1, 0);
        assertConfig(Mjview.MJVIEW_CONFIG_CONN_TYPE, null, null, 0, 1);
        assertConfig(Mjview.MJVIEW_CONFIG_CAMERA_ID, "CAM1", null, 0, 0);
        assertConfig(Mjview.MJVIEW_CONFIG_CAMERA_ID_SWITCH, "CAM2", null, 0, 0);
        assertConfig(Mjview.MJVIEW_CONFIG_CAMERA_SWITCH, null, null, 3, 0);
        assertConfig(Mjview.MJVIEW_CONFIG_SETTING_SWITCH, null, null, 2, 1);

        Mjview.startThread();
        // Delivers the messages posted to the main Looper so far.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0).what);
        // The status carries the main server configured above: port in arg2 and IP in obj.
        assertEquals(Mjview.MJVIEW_NATIVE_STATUS_CONNECT, messages.get(0).arg1);
        assertEquals(27770, messages.get(0).arg2);
        assertEquals("192.0.2.1", messages.get(0).obj);

        // After this the profile no longer exists, and the next start must add no message, so the
        // count stays at 1.
        Mjview.finishThread();
        assertFalse(ShadowMjview.profiles.containsKey(profile));
        Mjview.startThread();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
    }
}
