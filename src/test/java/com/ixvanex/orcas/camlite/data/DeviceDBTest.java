/*
 * Walks DeviceDB through create, read, update and delete on one open database, checking that the
 * camera id is unique and is the key for lookups, equality, renaming and removal.
 */
package com.ixvanex.orcas.camlite.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.SQLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceDBTest {

    @Test
    public void keepsEntriesByCameraId() {
        DeviceDB db = new DeviceDB(RuntimeEnvironment.getApplication());
        db.open();
        db.createEntry("Door", "CAM1", "pw1");
        db.createEntry("Yard", "CAM2", "pw2");
        // A second entry with an existing camera id is rejected with SQLException.
        assertThrows(SQLException.class, () -> db.createEntry("Other", "CAM1", "pw"));

        CameraDevice door = db.getEntry("CAM1");
        assertEquals("Door\nCAM1", door.toString());
        assertEquals("pw1", door.getPassword());
        // Two separate loads of one entry compare equal; an entry equals neither null nor a
        // String.
        assertEquals(door, db.getEntry("CAM1"));
        assertFalse(door.equals(null) || door.equals("CAM1"));
        assertNull(db.getEntry("NONE"));
        assertEquals(2, db.getAllEntries().length);

        // Finds the entry by its old id and rewrites all three fields, so the entry is then found
        // under CAM9.
        db.updateEntry("CAM1", "Gate", "CAM9", "pw9");
        CameraDevice gate = db.getEntry("CAM9");
        assertEquals("Gate", gate.getChannelName());
        assertEquals("pw9", gate.getPassword());

        db.deleteEntry("CAM9");
        CameraDevice[] left = db.getAllEntries();
        assertEquals(1, left.length);
        assertEquals("CAM2", left[0].getCameraId());
        db.close();
    }
}
