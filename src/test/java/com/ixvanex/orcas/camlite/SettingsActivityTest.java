/*
 * Opens SettingsActivity fresh for each test and checks its preferences: the summaries it starts
 * with, main-server edits reaching Mjview, the chain of alternate servers, the rule that internet
 * or local stays on, the opposed relay boxes, the hidden AES key, and reconnect stored as an int.
 */
package com.ixvanex.orcas.camlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;
    private SharedPreferences sp;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(SettingsActivity.class);
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Casts by key, so a key bound to another preference type fails with ClassCastException.
     */
    private EditTextPreference text(String key) {
        return (EditTextPreference) activity.findPreference(key);
    }

    private CheckBoxPreference box(String key) {
        return (CheckBoxPreference) activity.findPreference(key);
    }

    @Test
    public void opensWithSummaries() {
        // Summaries show the stored or default values before any edit; alternatePort2 has no
        // default, so its summary is empty.
        assertEquals("203.0.113.10", text("defaultIP").getSummary());
        assertEquals("27770", text("defaultPort").getSummary());
        assertEquals("203.0.113.11", text("alternateIP1").getSummary());
        assertEquals("", text("alternatePort2").getSummary());
        assertEquals("Application V.1.0", activity.findPreference("about").getSummary());
        // No preference has the key cat_usb.
        assertEquals(null, activity.findPreference("cat_usb"));
    }

    @Test
    public void mainServerEditsReachMjview() {
        // Creates an Mjview profile so the config calls below are recorded; finishThread at the
        // end removes it.
        Mjview.initMjview(new Handler(Looper.getMainLooper()));
        text("defaultIP").setText("192.0.2.7");
        assertEquals("192.0.2.7", text("defaultIP").getSummary());
        assertArrayEquals(new Object[]{"192.0.2.7", null, 27770, 0}, ShadowMjview.config(Mjview.MJVIEW_CONFIG_MAIN_SERVER));

        text("defaultPort").setText("8080");
        assertEquals("8080", text("defaultPort").getSummary());
        assertArrayEquals(new Object[]{"192.0.2.7", null, 8080, 0}, ShadowMjview.config(Mjview.MJVIEW_CONFIG_MAIN_SERVER));

        // A port of 0 is stored back as the default 27770, and an empty IP as the default address.
        text("defaultPort").setText("0");
        assertEquals(27770, sp.getInt("defaultPort", -1));
        text("defaultIP").setText("");
        assertEquals("203.0.113.10", sp.getString("defaultIP", null));
        // Mjview is sent the main server again with those defaults.
        assertArrayEquals(new Object[]{"203.0.113.10", null, 27770, 0}, ShadowMjview.config(Mjview.MJVIEW_CONFIG_MAIN_SERVER));
        Mjview.finishThread();
    }

    @Test
    public void alternatesChain() {
        // Slot 2 is enabled because slot 1 has defaults; slot 3 stays disabled until slot 2 has
        // both an IP and a port.
        assertTrue(activity.findPreference("alternateAddress2").isEnabled());
        assertFalse(activity.findPreference("alternateAddress3").isEnabled());

        text("alternateIP2").setText("192.0.2.2");
        text("alternatePort2").setText("9000");
        assertTrue(activity.findPreference("alternateAddress3").isEnabled());
        text("alternateIP3").setText("192.0.2.3");

        // Emptying slot 1 disables the later slots and removes their stored keys.
        text("alternateIP1").setText("");
        assertFalse(activity.findPreference("alternateAddress2").isEnabled());
        assertFalse(activity.findPreference("alternateAddress3").isEnabled());
        assertFalse(sp.contains("alternateIP2"));
        assertFalse(sp.contains("alternatePort2"));
        assertFalse(sp.contains("alternateIP3"));
    }

    @Test
    public void internetOrLocalStaysOn() {
        // With internet already off, unchecking local is refused, so one of the two stays on.
        box("internetEnabled").setChecked(false);
        box("localEnabled").setChecked(false);
        assertTrue(box("localEnabled").isChecked());
        assertTrue(sp.getBoolean("localEnabled", false));
        assertFalse(sp.getBoolean("internetEnabled", true));
    }

    @Test
    public void relaysStayOpposite() {
        // Checking either relay box unchecks the other, and unchecking udpRelay sets tcpRelay back
        // on.
        box("tcpRelay").setChecked(true);
        assertFalse(box("udpRelay").isChecked());
        assertFalse(sp.getBoolean("udpRelay", true));
        box("udpRelay").setChecked(true);
        assertFalse(sp.getBoolean("tcpRelay", true));
        box("udpRelay").setChecked(false);
        assertTrue(sp.getBoolean("tcpRelay", false));
    }

    @Test
    public void aesKeyIsStoredButNotShown() {
        // The key is kept as the int 1234 and never shown in its summary.
        text("aesKey").setText("1234");
        assertEquals(1234, sp.getInt("aesKey", 0));
        assertEquals("", text("aesKey").getSummary());
    }

    @Test
    public void reconnectIsStoredAsInt() {
        // reconnect starts stored as the int 1, and the list's string value "0" is stored as the
        // int 0.
        assertEquals(1, sp.getInt("reconnect", -1));
        ((ListPreference) activity.findPreference("reconnect")).setValue("0");
        assertEquals(0, sp.getInt("reconnect", -1));
    }
}
