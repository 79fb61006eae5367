/*
 * Reads and writes the selected author under the "author" key in Setting's default preferences,
 * returning null when nothing is stored.
 */
package com.evdario.soline.feedly.setting;

import android.content.SharedPreferences;

public class SettingAuthor {
	public static final String KEY = "author";
	public static final String DEFAULT = null;
	
	public static final String getValue(){
		return Setting.preferences().getString(KEY, DEFAULT);
	}
	
	public static final void setValue(String value) {
		final SharedPreferences.Editor e = Setting.preferences().edit();
		e.putString(KEY, value);
		e.commit();
	}
}
