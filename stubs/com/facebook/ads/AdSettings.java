// Stand-in for Facebook Audience Network's settings (com.facebook.ads), not served here.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    /**
     * Only logs, unlike Audience Network, which marks this device to receive test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
        Log.i("AdSettings", "test device " + deviceIdHash);
    }
}
