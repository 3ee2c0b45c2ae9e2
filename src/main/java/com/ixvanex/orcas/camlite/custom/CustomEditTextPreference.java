package com.ixvanex.orcas.camlite.custom;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * A text preference stored as an int rather than a String, so the entered text must be an integer.
 */
public class CustomEditTextPreference extends EditTextPreference {

	public CustomEditTextPreference(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public CustomEditTextPreference(Context context) {
	    super(context);
	}

	@Override
	protected boolean persistString(String value) {
			// Integer.valueOf throws NumberFormatException on a non-numeric value.
			return (value == null) ? false : persistInt(Integer.valueOf(value));
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
	    if (getSharedPreferences().contains(getKey())) {
	        return String.valueOf(getPersistedInt(0));
	    }
	    return defaultReturnValue;
	}

}
