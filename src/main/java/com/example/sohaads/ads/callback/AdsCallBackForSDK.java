/*
 * Unlike the game's interface, it has onLoadFailAds for a single network's failure, apart from
 * onLoadFailAllAds.
 */
package com.example.sohaads.ads.callback;

/**
 * What each ad network wrapper reports to SohaAds.
 */
public interface AdsCallBackForSDK {
    void onLoadFailAds();

    void onLoadSuccess();

    void onNotCompleted();

    void onRewardedSuccess();

    void onLoadFailAllAds(String err);
}
