/*
 * Static wrappers over one private SharedPreferences file named "independence"; each getter
 * returns a default when the key is absent.
 */
package com.melvoza.independence.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvoza.independence.ApplicationI;
import com.melvoza.independence.R;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class PreferencesUtils {

    public static final String SERVER_URL = "server_url";

    /**
     * Fetched on each call through the ApplicationI instance, so these methods need
     * ApplicationI.onCreate to have run first.
     */
    private static SharedPreferences preferences() {
        return ApplicationI.getBaseApplication().getSharedPreferences("independence", Context.MODE_PRIVATE);
    }

    /** The server address that every request and image uses. */
    public static String getServerUrl() {
        // Falls back to the server_url string resource when no address is saved.
        return getString(SERVER_URL, ApplicationI.getBaseApplication().getString(R.string.server_url));
    }

    /**
     * A missing key reads as 0 here, as false and as null in the getters below.
     */
    public static long getLong(String key) {
        return preferences().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background; a null
        // value removes the key.
        preferences().edit().putString(key, value).apply();
    }
}
