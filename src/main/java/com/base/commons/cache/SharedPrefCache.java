/*
 * Stores each value in private SharedPreferences as a JSON string under key.toString(), converting
 * with Gson and the class given at construction; each write is committed synchronously before the
 * method returns.
 */
package com.base.commons.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPrefCache<K, V> implements ICache<K, V>{

    SharedPreferences mSharedPref;
    Class<? extends V> cls;

    public SharedPrefCache(Context context, String identifier, Class<? extends V> cls) {
        mSharedPref = context.getSharedPreferences(identifier, Context.MODE_PRIVATE);
        this.cls = cls;
    }

    @Override
    public V put(K key, V value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key.toString(), new Gson().toJson(value, cls));
        editor.commit();
        return value;
    }

    @Override
    public V get(K key) {
        String value = mSharedPref.getString(key.toString(), null);
        // A missing key gives a null string, which Gson turns into a null value.
        return new Gson().fromJson(value, cls);
    }

    @Override
    public V remove(K key) {
        // Reads the old value before deleting it so it can be returned.
        V value = get(key);
        SharedPreferences.Editor editor = getEditor();
        editor.remove(key.toString());
        editor.commit();
        return value;
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = getEditor();
        editor.clear();
        editor.commit();
    }

    private SharedPreferences.Editor getEditor() {
        return mSharedPref.edit();
    }
}
