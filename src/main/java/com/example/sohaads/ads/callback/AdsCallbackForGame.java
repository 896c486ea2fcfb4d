/*
 * The game only hears the outcome: there is no per-network failure event.
 */
package com.example.sohaads.ads.callback;

/**
 * What the game gets from SohaAds.
 */
public interface AdsCallbackForGame {
    void onLoadSuccess();

    void onNotCompleted();

    void onRewardedSuccess();

    void onLoadFailAllAds(String err);
}
