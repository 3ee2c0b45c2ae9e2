/*
 * Each test stores saved cameras through DeviceDB, builds SDLActivity through create, start and
 * resume, and destroys it afterwards. The tests cover the Mjview configuration read from
 * preferences at start, the SDL thread, the settings menu, row colours for selection, and how
 * announced local cameras are listed and targeted.
 */
package com.ixvanex.orcas.camlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvanex.orcas.camlite.custom.CustomArrayAdapter;
import com.ixvanex.orcas.camlite.data.DeviceDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SDLActivityTest {

    private ActivityController<SDLActivity> controller;

    @After
    public void destroy() {
        // Mjview keeps its profile and handler until the activity finishes its thread.
        controller.destroy();
    }

    /**
     * Entries are written and the database closed before the activity is built, so onCreate's
     * getAllEntries sees them; each gets the name "Name " plus its id and the password "pw". The
     * controller is kept for the teardown.
     */
    private ActivityController<SDLActivity> start(String... savedCameraIds) {
        DeviceDB db = new DeviceDB(RuntimeEnvironment.getApplication());
        db.open();
        for (String id : savedCameraIds) {
            db.createEntry("Name " + id, id, "pw");
        }
        db.close();
        return controller = Robolectric.buildActivity(SDLActivity.class).setup();
    }

    private static ListView list(SDLActivity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * A null convertView makes the adapter build a fresh row, which here is a single TextView.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /**
     * The adapter sets a ColorDrawable background on each row, so its colour can be read back.
     */
    private static int color(ListView list, int position) {
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    @Test
    public void startsJoined() throws Exception {
        // initThread is static and outlives earlier tests, so it is cleared before this activity
        // starts.
        ShadowSDLActivity.initThread = null;
        // Committed before the activity is built, so onCreate reads these values; keys left unset
        // keep their defaults.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("defaultIP", "192.0.2.1").putBoolean("alternateEnabled", true)
                .putString("alternateIP2", "192.0.2.2").putInt("alternatePort2", 9000)
                .putBoolean("tcpRelay", true).putBoolean("localEnabled", false).putInt("reconnect", 0).commit();
        SDLActivity a = start("CAM1").get();

        assertEquals(1, list(a, R.id.savedCamList).getCount());
        assertEquals("Name CAM1\nCAM1", row(list(a, R.id.savedCamList), 0));
        assertTrue(ShadowMjview.listening.contains(ShadowMjview.lastProfile));
        assertArrayEquals(new Object[]{"192.0.2.1", null, 27770, 0}, ShadowMjview.config(Mjview.MJVIEW_CONFIG_MAIN_SERVER));
        // Slot 1 keeps its defaults and is sent first, then slot 2; the record holds the last
        // call, slot 2 with port 9000.
        assertArrayEquals(new Object[]{"192.0.2.2", null, 9000, 0}, ShadowMjview.config(Mjview.MJVIEW_CONFIG_BACKUP_SERVER));
        // internetEnabled keeps its default of on and localEnabled is off, so the types are (1,
        // 0).
        assertArrayEquals(new Object[]{null, null, 1, 0}, ShadowMjview.config(Mjview.MJVIEW_CONFIG_CONN_TYPE));
        assertArrayEquals(new Object[]{null, null, 1, 1}, ShadowMjview.config(Mjview.MJVIEW_CONFIG_RELAY_TYPE));
        assertArrayEquals(new Object[]{null, null, 0, 0}, ShadowMjview.config(Mjview.MJVIEW_CONFIG_RECONNECT));
        // The SDL thread runs on its own, so this waits up to 100 rounds of 20 ms, two seconds,
        // for nativeInit to be reached.
        for (int i = 0; i < 100 && ShadowSDLActivity.initThread == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("SDLThread", ShadowSDLActivity.initThread.getName());

        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        MenuItem settings = menu.getItem(0);
        // The item's title comes from R.string.action_settings.
        assertEquals("Settings", settings.getTitle());
        a.onOptionsItemSelected(settings);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rowsShowCamerasAndSelection() {
        SDLActivity a = start("CAM1", "CAM2", "CAM3").get();
        ListView saved = list(a, R.id.savedCamList);
        // Calls the list's listener as a tap on row 0 would.
        saved.performItemClick(null, 0, 0);

        // The selected row uses teal_light, while the unselected rows here alternate,
        // gray_alternate_2 at row 1 and gray_alternate_1 at row 2.
        assertEquals(a.getColor(R.color.teal_light), color(saved, 0));
        assertEquals(a.getColor(R.color.gray_alternate_2), color(saved, 1));
        assertEquals(a.getColor(R.color.gray_alternate_1), color(saved, 2));
        assertNotEquals(color(saved, 1), color(saved, 2));
    }

    @Test
    public void broadcastsListLocalCamerasToTap() {
        SDLActivity a = start("CAM1").get();
        ListView saved = list(a, R.id.savedCamList);
        ListView local = list(a, R.id.localCamList);
        saved.performItemClick(null, 0, 0);

        // Each call posts an announcement through Mjview's handler; the third repeats the first,
        // so after idle only two rows remain.
        Mjview.javaBroadcastCallback(0, "LOC1", "192.0.2.5", 8000, "udp");
        Mjview.javaBroadcastCallback(0, "LOC2", "192.0.2.6", 8000, "udp");
        Mjview.javaBroadcastCallback(0, "LOC1", "192.0.2.5", 8000, "udp");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, local.getCount());
        // A local row shows the camera id and then ip:port.
        assertEquals("LOC2\n192.0.2.6:8000", row(local, 1));

        // Tapping a local row clears the saved selection and makes LOC2 the target.
        local.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((CustomArrayAdapter) local.getAdapter()).getSelectedPosition());
        assertEquals(-1, ((CustomArrayAdapter) saved.getAdapter()).getSelectedPosition());
        assertEquals("LOC2", ShadowMjview.config(Mjview.MJVIEW_CONFIG_CAMERA_ID)[0]);
        // No preferences were set here, so the status comes from the default main server and port.
        assertEquals("1 27770 203.0.113.10", ((TextView) a.findViewById(R.id.displayState)).getText().toString());
    }
}
