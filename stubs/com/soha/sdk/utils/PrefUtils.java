// Stand-in for the game SDK's preferences helper (not served here). It writes the preferences file
// that the ads module's UtilsAds reads.
package com.soha.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PrefUtils {
    public static final String PREF_FILE = "soha_sdk_prefs";

    private static Context context;

    public static void init(Context context) {
        PrefUtils.context = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static <T> T getObject(String key, Class<T> type) {
        return new Gson().fromJson(prefs().getString(key, null), type);
    }

    public static void putObject(String key, Object value) {
        prefs().edit().putString(key, new Gson().toJson(value)).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
