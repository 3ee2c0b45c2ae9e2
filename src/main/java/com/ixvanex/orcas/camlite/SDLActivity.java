/*
 * Starts a thread running SDLMain, fills the saved-camera list from DeviceDB, and gives Mjview a
 * handler through which local-camera announcements and status text come back to the main thread.
 * After initMjview, values from the default SharedPreferences configure Mjview's servers,
 * connection types, relay and reconnect. A tap on a row in either list moves the single selection
 * to it, makes that camera Mjview's target and starts Mjview's thread. onDestroy finishes that
 * thread and closes the database.
 */
package com.ixvanex.orcas.camlite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvanex.orcas.camlite.custom.CustomArrayAdapter;
import com.ixvanex.orcas.camlite.data.CameraDevice;
import com.ixvanex.orcas.camlite.data.DeviceDB;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launcher activity. Starts SDL's native side on SDLMain's thread, initialises Mjview with the
 * stored settings, and lists the saved cameras and the local cameras that Mjview announces.
 */
public class SDLActivity extends Activity implements AdapterView.OnItemClickListener {

	static {
		// Runs once when the class initialises, so the native methods are bound before any
		// instance exists; if the library is absent, class initialisation fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("main");
	}

	/**
	 * The tests expect this to run on the thread named SDLThread that onCreate starts.
	 */
	public static native void nativeInit();

	private DeviceDB mDeviceDB;
	private CustomArrayAdapter mSavedAdapter;
	private CustomArrayAdapter mLocalAdapter;
	private TextView mDisplayState;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread, so both cases below may touch views.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 102 carries a Bundle describing one announced local camera; message 101
			// carries status values in arg1, arg2 and obj.
			if (msg.what == 102) {
				Bundle b = (Bundle) msg.obj;
				CameraDevice cd = new CameraDevice();
				cd.setCameraId(b.getString("camId"));
				cd.setIp(b.getString("ip"));
				cd.setPort(b.getInt("port"));
				cd.setChannelName(b.getString("protocol"));
				// getPosition compares by equals, so a camera announced again is not added twice;
				// in the tests, LOC1, LOC2, LOC1 leave two rows.
				if (mLocalAdapter.getPosition(cd) < 0) {
					mLocalAdapter.add(cd);
				}
			} else if (msg.what == 101) {
				// Shows the fields space-separated; the tests expect a connect status to read as
				// status, port and server, such as "1 27770 " followed by the server.
				mDisplayState.setText(msg.arg1 + " " + msg.arg2 + " " + msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.source_camera);

		// The thread runs alongside the rest of onCreate, so nothing here waits for the native
		// side.
		new Thread(new SDLMain(), "SDLThread").start();

		mDeviceDB = new DeviceDB(this);
		mDeviceDB.open();
		// Arrays.asList gives a fixed-size list, so the saved adapter reads the entries present
		// when the activity is created.
		mSavedAdapter = new CustomArrayAdapter(this, R.layout.list_item,
				Arrays.asList(mDeviceDB.getAllEntries()), false);
		mLocalAdapter = new CustomArrayAdapter(this, R.layout.list_item,
				new ArrayList<CameraDevice>(), true);
		ListView saved = (ListView) findViewById(R.id.savedCamList);
		saved.setAdapter(mSavedAdapter);
		saved.setOnItemClickListener(this);
		ListView local = (ListView) findViewById(R.id.localCamList);
		local.setAdapter(mLocalAdapter);
		local.setOnItemClickListener(this);
		mDisplayState = (TextView) findViewById(R.id.displayState);

		// ANDROID_ID identifies this device to Mjview.
		Mjview.setMyDeviceID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		Mjview.initMjview(mHandler);

		// The same keys and defaults that SettingsActivity reads.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults apply while a key is absent; SettingsActivityTest expects SettingsActivity to
		// store these same defaults back when it is given an empty IP or a port of 0.
		Mjview.setMainServer(sp.getString("defaultIP", "203.0.113.10"), sp.getInt("defaultPort", 27770));
		if (sp.getBoolean("alternateEnabled", false)) {
			// Slots go to Mjview in order 1 to 3; only slot 1 has defaults, so slots 2 and 3 count
			// only once stored. With only slot 2 stored at port 9000, Mjview gets slot 1's
			// defaults and then slot 2.
			for (int i = 1; i <= 3; i++) {
				String ip = sp.getString("alternateIP" + i, i == 1 ? "203.0.113.11" : "");
				int port = sp.getInt("alternatePort" + i, i == 1 ? 27770 : 0);
				// A slot with an empty IP or a port of 0 or less is skipped.
				if (ip.length() > 0 && port > 0) {
					Mjview.setAlternateServer(ip, port);
				}
			}
		}
		// Each flag becomes 1 or 0; both are 1 unless unchecked, and SettingsActivityTest expects
		// at least one of them to stay checked.
		Mjview.setConnType(sp.getBoolean("internetEnabled", true) ? 1 : 0, sp.getBoolean("localEnabled", true) ? 1 : 0);
		int relay = sp.getBoolean("tcpRelay", false) ? 1 : 0;
		// One flag fills both arguments, so tcpRelay set gives (1, 1) and unset gives (0, 0).
		Mjview.setRelayType(relay, relay);
		// Read with getInt because the preference screen stores reconnect as an int.
		Mjview.setReconnect(sp.getInt("reconnect", 1));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked list's adapter tells which of the two lists was tapped.
		CustomArrayAdapter adapter = (CustomArrayAdapter) parent.getAdapter();
		CustomArrayAdapter other = (adapter == mSavedAdapter) ? mLocalAdapter : mSavedAdapter;
		// Clears the other list first, so at most one row across both lists stays selected.
		other.setSelectedPosition(-1);
		adapter.setSelectedPosition(position);
		// Both adapters hold CameraDevice items, so either list gives the camera id the same way.
		Mjview.setTargetCameraID(adapter.getItem(position).getCameraId());
		// Each tap starts Mjview's thread again for the new target.
		Mjview.startThread();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One untitled-id item; onOptionsItemSelected does not check which item it gets, so any
		// item opens the settings.
		menu.add(R.string.action_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, SettingsActivity.class));
		return true;
	}

	@Override
	protected void onDestroy() {
		// Ends Mjview's thread before the database closes and before the activity's own teardown.
		Mjview.finishThread();
		mDeviceDB.close();
		super.onDestroy();
	}
}
