/*
 * Gathers values from the preferences file the game SDK writes and from the device, and joins them
 * into the ad page's query. Every preference read opens PREF_FILE in private mode. Missing string
 * keys give an empty string, while getObject gives null because Gson returns null for null input.
 */
package com.example.sohaads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reads what the game SDK stored and what the device tells, for the ad networks and the Admicro
 * check.
 */
public class UtilsAds {
    /**
     * The preferences file that the game SDK writes.
     */
    public static final String PREF_FILE = "soha_sdk_prefs";
    public static final String PREF_APP_ID = "PREF_APP_ID";
    public static final String PREF_USER_ID = "PREF_USER_ID";
    public static final String PREF_IFA = "PREF_IFA";

    public static boolean isNullOrEmpty(Object object) {
        return object == null;
    }

    /**
     * An empty list counts the same as null.
     */
    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static <T> T getObject(String key, Class<T> type, Context context) {
        // The tests put the init JSON under PREF_RESPONSE_INIT_DATA, which is one key read this
        // way.
        return new Gson().fromJson(prefs(context).getString(key, null), type);
    }

    /**
     * A null ANDROID_ID becomes an empty string, so callers always get a non-null value.
     */
    public static String getDeviceIDVCC(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppId(Context context) {
        return prefs(context).getString(PREF_APP_ID, "");
    }

    /**
     * Pixel sizes from the current display metrics, as strings for the query.
     */
    public static String getWidthScreen(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    public static String getHeightScreen(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    public static String getUserId(Context context) {
        return prefs(context).getString(PREF_USER_ID, "");
    }

    /**
     * The advertising id can't be read on the main thread, so it comes from what the game SDK
     * stored.
     */
    public static String getIFA(Context context) {
        return prefs(context).getString(PREF_IFA, "");
    }

    /**
     * The query that the Admicro ad page gets after its URL.
     */
    public static String paramAds(Activity activity, String idAds) {
        // Builds a URI with only a query, so the result starts with "?" and is appended directly
        // to the ad link. Uri.Builder encodes the values and keeps this order. With ANDROID_ID
        // device-1 and ad id zone-7, the tests expect "?device_id=device-1&" right after the link
        // and "&ads_id=zone-7" at the very end.
        return new Uri.Builder()
                .appendQueryParameter("device_id", getDeviceIDVCC(activity))
                .appendQueryParameter("app_id", getAppId(activity))
                .appendQueryParameter("os", "Android")
                .appendQueryParameter("width", getWidthScreen(activity))
                .appendQueryParameter("height", getHeightScreen(activity))
                .appendQueryParameter("user_id", getUserId(activity))
                .appendQueryParameter("ifa", getIFA(activity))
                .appendQueryParameter("package_name", activity.getPackageName())
                .appendQueryParameter("ads_id", idAds)
                .build().toString();
    }
}
