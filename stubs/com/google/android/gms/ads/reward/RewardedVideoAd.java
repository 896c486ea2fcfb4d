// Stand-in for Google Mobile Ads' rewarded video (com.google.android.gms.ads.reward), not served here.
// A load succeeds for a non-empty unit id; show plays the ad to its end. Every listener call is
// posted to the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Makes no network request and ignores the AdRequest: the result depends only on the unit id,
     * whereas Google Mobile Ads fetches an ad.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        main.post(() -> {
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        RewardedVideoAdListener playing = listener;
        main.post(playing::onRewardedVideoAdOpened);
        main.post(playing::onRewardedVideoStarted);
        main.post(playing::onRewardedVideoCompleted);
        main.post(() -> playing.onRewarded(new RewardItem() {
        }));
        main.post(playing::onRewardedVideoAdClosed);
    }
}
