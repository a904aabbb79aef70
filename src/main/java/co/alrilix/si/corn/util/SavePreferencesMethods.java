/*
 * Writes one value of a given type into the app's default SharedPreferences under a key; each
 * method opens an editor, puts the value and commits it before returning.
 */
package co.alrilix.si.corn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class SavePreferencesMethods {

	public void SavePreferencesString(String key, String value, Context context) {
		// Each saved string is also logged at debug level under the tag "String ".
		Log.d("String ", value);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, and its boolean success result is ignored.
		editor.commit();
	}

	/**
	 * The boxed Integer, Float and Boolean parameters are unboxed by the put calls, so passing
	 * null throws NullPointerException.
	 */
	public void SavePreferencesInteger(String key, Integer value, Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void SavePreferencesFloat(String key, Float value, Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public void SavePreferencesBoolean(String key, Boolean value,
			Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
