/*
 * Settings screen for the server addresses, connection modes and relay options. It loads the
 * preference layout and shows each stored address and port as its summary. It chains alternate
 * addresses 1 to 3 so that each is enabled only when the one before it is complete. While the
 * screen is in the foreground, a shared-preference listener copies edited text into summaries and
 * resets an empty main IP or a non-positive main port to the built-in default. It then passes the
 * main server to Mjview, keeps at least one connection mode on and keeps the two relay checkboxes
 * opposite.
 */
package com.ixvanex.orcas.camlite;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.setting_pref);
        
        SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
        
        EditTextPreference dip = (EditTextPreference) findPreference("defaultIP");
        // Each summary is filled from storage here, because the change listener below only updates
        // summaries for later edits.
        dip.setSummary(sp.getString("defaultIP", "203.0.113.10"));
        
        EditTextPreference dport = (EditTextPreference) findPreference("defaultPort");
        dport.setSummary(""+sp.getInt("defaultPort", 27770));
        
        EditTextPreference a1ip = (EditTextPreference) findPreference("alternateIP1");
        a1ip.setSummary(sp.getString("alternateIP1", "203.0.113.11"));
        
        EditTextPreference a1port = (EditTextPreference) findPreference("alternatePort1");
        a1port.setSummary(""+sp.getInt("alternatePort1", 27770));
        
        EditTextPreference a2ip = (EditTextPreference) findPreference("alternateIP2");
        a2ip.setSummary(sp.getString("alternateIP2", ""));
        
        EditTextPreference a2port = (EditTextPreference) findPreference("alternatePort2");
        // A port of 0 or less counts as unset and shows a blank summary. For example, a stored 0
        // shows "" and a stored 8080 shows "8080".
        a2port.setSummary(""+((sp.getInt("alternatePort2", 0)>0)?sp.getInt("alternatePort2", 0):""));
        
        EditTextPreference a3ip = (EditTextPreference) findPreference("alternateIP3");
        a3ip.setSummary(sp.getString("alternateIP3", ""));
        
        EditTextPreference a3port = (EditTextPreference) findPreference("alternatePort3");
        a3port.setSummary(""+((sp.getInt("alternatePort3", 0)>0)?sp.getInt("alternatePort3", 0):""));
        
        // Runs once at start so the enabled state of alternates 2 and 3 matches the stored values
        // before any edit.
        toggleAlternateAddress();
        
        PreferenceCategory pc = (PreferenceCategory)findPreference("cat_usb");
    	// The USB and streaming categories stay in the XML layout but are taken off this screen,
    	// so users never see them.
    	getPreferenceScreen().removePreference(pc);
    	
    	PreferenceCategory pc2 = (PreferenceCategory)findPreference("cat_streaming");
    	getPreferenceScreen().removePreference(pc2);
    	
        try {
			Preference appinfo = findPreference("about");
			// The About row shows the installed version name. The lookup is for this app's own
			// package, so the catch branch only logs.
			appinfo.setSummary("Application V."+getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        // While this screen is shown, the hardware volume keys adjust the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    }
	
	/**
	 * Enables the alternates as a chain: alternate 2 needs alternate 1 to have a non-empty IP and
	 * a port above 0, and alternate 3 needs the same of alternate 2. When a link fails, the stored
	 * values of every later alternate are removed, so no address stays saved behind an empty one.
	 * Example: clearing alternate 1's IP disables 2 and 3 and deletes their four keys.
	 */
	public void toggleAlternateAddress(){
		SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
		String tempIp = sharedPreferences.getString("alternateIP1", "203.0.113.11");
        int tempPort = sharedPreferences.getInt("alternatePort1", 27770);
        if (tempIp.length()==0||tempPort<=0){
        	PreferenceScreen ps = (PreferenceScreen) findPreference("alternateAddress2");
        	ps.setEnabled(false);
        	ps = (PreferenceScreen) findPreference("alternateAddress3");
        	ps.setEnabled(false);
        	SharedPreferences.Editor editor = sharedPreferences.edit();
        	editor.remove("alternateIP2");
            editor.remove("alternatePort2");
            editor.remove("alternateIP3");
            editor.remove("alternatePort3");
            editor.commit();
        }else {
        	PreferenceScreen ps = (PreferenceScreen) findPreference("alternateAddress2");
        	ps.setEnabled(true);
        	tempIp = sharedPreferences.getString("alternateIP2", "");
            tempPort = sharedPreferences.getInt("alternatePort2", 0);
            
            if (tempIp.length()==0||tempPort<=0){
            	ps = (PreferenceScreen) findPreference("alternateAddress3");
            	ps.setEnabled(false);
            	SharedPreferences.Editor editor = sharedPreferences.edit();
            	editor.remove("alternateIP3");
                editor.remove("alternatePort3");
                editor.commit();
            }else {
            	ps = (PreferenceScreen) findPreference("alternateAddress3");
            	ps.setEnabled(true);
            }
        }
	}
	
	@Override
    protected void onResume() {
		super.onResume();
       // Registration here is paired with unregistration in onPause, so changes are only handled
       // while the screen is visible.
       getPreferenceScreen().getSharedPreferences()
       .registerOnSharedPreferenceChangeListener(this);
    }
	
	@Override
    protected void onPause() {
		super.onPause();
       getPreferenceScreen().getSharedPreferences()
       .unregisterOnSharedPreferenceChangeListener(this);
    }
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

		// Keys that are not on this screen give null, and the instanceof check below then skips
		// them.
		Preference p = findPreference(key);

		if (p instanceof EditTextPreference) {
			EditTextPreference etp = (EditTextPreference) p;
			// Every edit-text preference mirrors its new text into its summary. The key-specific
			// branches below can then override this.
			p.setSummary(etp.getText());
		}
		
		System.out.println(" "+key);
		
		if (key.equals("defaultIP")){
			String value = sp.getString(key, "203.0.113.10");
			// An emptied main IP is written back as the default. Mjview then always gets a usable
			// address paired with the current main port.
			if (value.length()==0){
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(key, "203.0.113.10");
				editor.commit();
				value = "203.0.113.10";
			}
			int defPort = sp.getInt("defaultPort", 27770);
			Mjview.setMainServer(value, defPort);
		}else if (key.equals("defaultPort")){
			int value = sp.getInt(key, 27770);
			// A port of 0 or less is replaced by the default before Mjview is updated with the
			// current main IP.
			if (value<=0){
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt(key, 27770);
				editor.commit();
				value = 27770;
			}
			String defIp = sp.getString("defaultIP", "203.0.113.10");
			Mjview.setMainServer(defIp, value);
		}else if (key.equals("alternateEnabled")||
				key.equals("alternateIP1")||
				key.equals("alternatePort1")||
				key.equals("alternateIP2")||
				key.equals("alternatePort2")){
			// An edit to any of these keys can make an alternate complete or incomplete, so the
			// whole enable chain is recomputed.
			toggleAlternateAddress();
			
		}else if (key.equals("internetEnabled")||
     		   key.equals("localEnabled")){
			boolean internetEnabled = sp.getBoolean("internetEnabled", true);
			boolean localEnabled = sp.getBoolean("localEnabled", true);
			// Turning off both internet and local mode is not allowed, so the local checkbox is
			// checked again.
			if (!internetEnabled&&!localEnabled){
				sp.edit().putBoolean("localEnabled", true);
				sp.edit().commit();
				
				((CheckBoxPreference) findPreference("localEnabled")).setChecked(true);
			}
		}else if (key.equals("udpRelay")){
			CheckBoxPreference udpRelay = (CheckBoxPreference) p;
			CheckBoxPreference tcpRelay = (CheckBoxPreference) findPreference("tcpRelay");
			// Checking one relay unchecks the other and unchecking it checks the other, so the two
			// checkboxes always show opposite states.
			if (udpRelay.isChecked()){
				sp.edit().putBoolean("tcpRelay", false);
				sp.edit().commit();
				
				tcpRelay.setChecked(false);
			}else {
				sp.edit().putBoolean("tcpRelay", true);
				sp.edit().commit();
				
				tcpRelay.setChecked(true);
			}
		}else if (key.equals("tcpRelay")){
			CheckBoxPreference tcpRelay = (CheckBoxPreference) p;
			CheckBoxPreference udpRelay = (CheckBoxPreference) findPreference("udpRelay");
			if (tcpRelay.isChecked()){
				sp.edit().putBoolean("udpRelay", false);
				sp.edit().commit();
				
				udpRelay.setChecked(false);
			}else {
				sp.edit().putBoolean("udpRelay", true);
				sp.edit().commit();
				
				udpRelay.setChecked(true);
			}
		}else if (key.equals("aesKey")){
			// The summary is blanked after the generic copy above so the key's text does not stay
			// on screen.
			p.setSummary("");
		}

	}

}
