/*
 * Wraps one Google Mobile Ads rewarded-video ad and reports its lifecycle to an AdsCallBackForSDK.
 * The constructor initializes the SDK and starts a load. show() plays the ad now, or marks it to
 * play once onRewardedVideoAdLoaded fires. When playback starts, the next ad is requested.
 * onRewardedVideoCompleted sets checkStatus, which onRewardedVideoAdClosed reads to report an
 * unfinished view and then clears; onRewarded reports the reward on its own path.
 */
package com.example.sohaads.ads.google;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.example.sohaads.R;
import com.example.sohaads.ads.callback.AdsCallBackForSDK;
import com.example.sohaads.ads.model.AdsObject;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideo implements RewardedVideoAdListener {

    private final static String TAG = "rewardedVideo";
    private Activity mActivity;
    private String admob_id_unit;
    public RewardedVideoAd rewardedVideoAd;
    /**
     * Set by show() and reset by every loadAds call; while it is true, a finished load plays the
     * ad immediately.
     */
    private Boolean clickShowed = false;
    private boolean testMode;
    private AdsCallBackForSDK mAdsCallback;
    /**
     * Set by onRewardedVideoCompleted, then read and cleared in onRewardedVideoAdClosed.
     */
    private boolean checkStatus = false;

    public RewardedVideo(Activity activity, String idAppAdmob, String admob_id_unit, AdsCallBackForSDK callBackForSDK,boolean testMode) {
        Log.i(TAG, "RewardedVideo: init running");
        this.mActivity = activity;
        this.testMode = testMode;
        this.mAdsCallback = callBackForSDK;
        this.admob_id_unit = admob_id_unit;
        // The SDK is initialized before loadAds asks it for the rewarded-video instance.
        MobileAds.initialize(activity, idAppAdmob);
        loadAds(admob_id_unit, testMode, true);
    }

    /**
     * Clears the pending-show flag, attaches this object as listener and requests an ad; test mode
     * adds the listed test devices to the request, otherwise a plain request is sent.
     */
    private void loadAds(String admob_id_unit, boolean testMode, boolean isFirstLoad) {
        Log.i(TAG, "loadAds: ");
        clickShowed = false;
        // The listener is set on the instance fetched here, so callbacks for this load reach this
        // object.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        if (testMode) {
            rewardedVideoAd.loadAd(admob_id_unit, new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("03ECF6AA5EF47A79ABBED09B73AFFA25")
                    .addTestDevice("E8D201BBA5CFFA0F9A6B9C9576C98417")
                    .addTestDevice("AE725CCDBD618326D3E05C0DD4412068")
                    .addTestDevice("C3FFEED841A9770A1FD8435206CD63A0")
                    .addTestDevice("BDB52D1D05CBEADBC247207DDA81D813")
                    .addTestDevice("751D0CE9F6689DA0DCBEE458569C6C82")
                    .addTestDevice("F401FA3DCEE062C04FF338FAAAFA0923")
                    .addTestDevice("674A6CC548905AAF72B281C5BA08A06C")
                    .addTestDevice("03ECF6AA5EF47A79ABBED09B73AFFA25")
                    .addTestDevice("5ABC253502075D206E2DA0BAEEC4B65F")
                    .build());
        } else {
            rewardedVideoAd.loadAd(admob_id_unit, new AdRequest.Builder().build());
        }

    }

    public void show() {
        Log.i(TAG, "show: ads");
        // if the ad is not loaded yet, it is shown as soon as loading finishes
        clickShowed = true;
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i(TAG, "onRewardedVideoAdLoaded: ");
        mAdsCallback.onLoadSuccess();
        // Still true only if show() has run since the last loadAds call.
        if (clickShowed) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i(TAG, "onRewardedVideoAdOpened: ");
    }

    @Override
    public void onRewardedVideoStarted() {
        // The loadAds call below also resets clickShowed, so the next ad plays only after another
        // show() call.
        Log.i(TAG, "onRewardedVideoStarted: ");
        // preload the next ad while this one plays
        loadAds(admob_id_unit, testMode, false);
        // In test mode a short toast labels the playing ad as coming from Google.
        if (testMode)
            Toast.makeText(mActivity, mActivity.getString(R.string.test_mode) + " Google", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i(TAG, "onRewardedVideoAdClosed: ");
        // checkStatus is set only when the video was watched to the end
        if (!checkStatus)
            mAdsCallback.onNotCompleted();
        // Cleared so that the next ad's close is judged only on its own completion.
        checkStatus = false;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.i(TAG, "onRewarded: ");
        // Reported apart from the close path, so a rewarded view calls onRewardedSuccess and, on
        // close, no onNotCompleted.
        mAdsCallback.onRewardedSuccess();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i(TAG, "onRewardedVideoAdLeftApplication: ");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i(TAG, "onRewardedVideoAdFailedToLoad: "+i);
        // The error code i is only logged; the callback gets no detail.
        mAdsCallback.onLoadFailAds();
    }

    @Override
    public void onRewardedVideoCompleted() {
        checkStatus = true;
    }

    /**
     * Takes the app id and the rewarded-video unit id from the AdsObject.
     */
    public static RewardedVideo loadRewardedVideoAds(Activity activity, AdsCallBackForSDK callBackForSDK, AdsObject adsObject, boolean testMode) {
        return new RewardedVideo(activity, adsObject.getId_app(), adsObject.getId_ads().getRewarded_video(), callBackForSDK,testMode);
    }
}
