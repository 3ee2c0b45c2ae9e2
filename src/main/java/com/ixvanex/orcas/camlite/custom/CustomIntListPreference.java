/*
 * List preference that stores its chosen entry as an int rather than a String. The entry's string
 * is parsed when saved and turned back into a string when read, so the list still matches its
 * string entry values.
 */
package com.ixvanex.orcas.camlite.custom;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class CustomIntListPreference extends ListPreference {

	public CustomIntListPreference(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public CustomIntListPreference(Context context) {
	    super(context);
	}

	@Override
	protected boolean persistString(String value) {
			// A null value is not saved. A non-numeric value makes Integer.valueOf throw
			// NumberFormatException.
			return (value == null) ? false : persistInt(Integer.valueOf(value));
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
	    // With no stored key, the caller's default is returned. The 0 passed to getPersistedInt is
	    // only used if the stored value is missing.
	    if (getSharedPreferences().contains(getKey())) {
	        return String.valueOf(getPersistedInt(0));
	    }
	    return defaultReturnValue; 
	}

}
