/*
 * Wraps one private SharedPreferences file, named at construction, with typed put and get methods.
 * Every write opens a fresh editor and commits it synchronously before returning, so each put,
 * remove or clear is stored on its own. Getters return false, null or zero for absent keys.
 */
package com.base.commons.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SPrefHelper {

	private SharedPreferences mSPref;
	
	private SharedPreferences.Editor mEditor;

	public SPrefHelper(Context context, String name) {
		mSPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		mEditor = mSPref.edit();
	}

	public void put(String key, boolean value) {
		mEditor = mSPref.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public void put(String key, String value) {
		mEditor = mSPref.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public void put(String key, int value) {
		mEditor = mSPref.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public void put(String key, long value) {
		mEditor = mSPref.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	public void put(String key, float value) {
		mEditor = mSPref.edit();
		mEditor.putFloat(key, value);
		mEditor.commit();
	}

	public boolean getBoolean(String key) {
		// With default false, a stored false and a missing key look the same; use contains to tell
		// them apart.
		return mSPref.getBoolean(key, false);
	}

	public String getString(String key) {
		return mSPref.getString(key, null);
	}

	public int getInt(String key) {
		return mSPref.getInt(key, 0);
	}

	public long getLong(String key) {
		return mSPref.getLong(key, 0);
	}

	public float getFloat(String key) {
		return mSPref.getFloat(key, 0);
	}

	public boolean contains(String key) {
		return mSPref.contains(key);
	}

	public void remove(String key) {
		mEditor = mSPref.edit();
		mEditor.remove(key);
		mEditor.commit();
	}

	public void clear() {
		mEditor = mSPref.edit();
		// Removes every key in this preferences file, not only keys written through this helper.
		mEditor.clear();
		mEditor.commit();
	}
}
