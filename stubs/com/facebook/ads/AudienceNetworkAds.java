// Stand-in for Facebook Audience Network's entry point (com.facebook.ads), not served here.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    /**
     * Only logs, whereas Audience Network starts its SDK here.
     */
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialize");
    }
}
