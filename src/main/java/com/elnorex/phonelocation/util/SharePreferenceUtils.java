/*
 * Wraps one private SharedPreferences file named phone_location: put writes a value under a key,
 * get returns the stored value or a default, and remove deletes the key.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.MyApplication;

/**
 * The app's settings, kept with their own types: a long put comes back as a Long.
 */
public class SharePreferenceUtils {

    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences("phone_location", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        // Only Boolean and Long keep their type. Anything else is stored as String.valueOf text,
        // so put("n", 5) later reads back as the String "5" and null as "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after sees the new value.
        editor.apply();
    }

    public static Object get(String key, Object def) {
        // Reads through getAll so the value comes back with its stored type, without a typed
        // getter.
        Object value = preferences().getAll().get(key);
        return value != null ? value : def;
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
