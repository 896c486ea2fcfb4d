/*
 * Keeps a single game callback in a static field. Whichever caller sets it last wins for every
 * reader, and it stays null until set.
 */
package com.example.sohaads;

import com.example.sohaads.ads.callback.AdsCallbackForGame;

/**
 * Holds the game's callback for the ad being shown.
 */
public class CallbackManager {
    private static AdsCallbackForGame adsCallbackForGame;

    public static AdsCallbackForGame getAdsInterstitialCallback() {
        return adsCallbackForGame;
    }

    public static void setAdsInterstitialCallback(AdsCallbackForGame callback) {
        adsCallbackForGame = callback;
    }
}
