/*
 * Wraps Unity Ads rewarded video for one placement and forwards its events to an
 * AdsCallBackForSDK. The constructor initializes Unity Ads with the app id and test flag, then
 * registers this instance's listener and unregisters the one held in activeListener. show() plays
 * the placement only when Unity Ads reports it ready; otherwise it only logs. The listener turns a
 * completed finish into a reward and a skipped or failed finish into not-completed.
 */
package com.example.sohaads.ads.unity;

import android.app.Activity;
import android.util.Log;

import com.example.sohaads.ads.callback.AdsCallBackForSDK;
import com.example.sohaads.ads.model.AdsObject;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class RewardedUnityAds {

    private final static String TAG = "rewardedUnityAds";
    private String placementId;
    private Activity mActivity;
    private AdsCallBackForSDK mAdsCallback;
    /** The listener of the newest wrapper; it replaces the one before, so old wrappers stop reporting. */
    private static IUnityAdsListener activeListener;

    public RewardedUnityAds(Activity activity, AdsObject adsObject, boolean isTestMode, AdsCallBackForSDK callBackForSDK) {
        this.mActivity = activity;
        // The placement id is the rewarded_video entry of the ads ids.
        this.placementId = adsObject.getId_ads().getRewarded_video();
        UnityAds.initialize(activity, adsObject.getId_app(), isTestMode);
        loadAds(placementId);
        this.mAdsCallback = callBackForSDK;
    }

    private void loadAds(String placementId) {
        Log.i(TAG, "loadAds: " + placementId);
        UnityAds.isReady(placementId);
        // The listener is added to UnityAds itself, so the previous instance's one is removed first.
        UnityAds.removeListener(activeListener);
        activeListener = iUnityAdsListener;
        UnityAds.addListener( iUnityAdsListener);
    }

    public void show() {
        if (UnityAds.isReady(placementId))
            UnityAds.show(mActivity, placementId);
        else
            Log.i(TAG, "show: no ready");
    }

    /**
     * An instance field initializer runs before the constructor body, so this listener already
     * exists when loadAds registers it.
     */
    public IUnityAdsListener iUnityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String s) {
            Log.i(TAG, "onUnityAdsReady: ");
            // The placement name s is not compared with placementId, so a ready event for any
            // placement reports success.
            mAdsCallback.onLoadSuccess();
        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.i(TAG, "onUnityAdsStart: ");
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.i(TAG, "onUnityAdsFinish: ");
            // COMPLETED gives a reward, and SKIPPED and ERROR both report not completed; any other
            // state reports nothing.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                mAdsCallback.onRewardedSuccess();
            } else if (finishState == UnityAds.FinishState.SKIPPED) {
                mAdsCallback.onNotCompleted();
            } else if (finishState == UnityAds.FinishState.ERROR) {
                mAdsCallback.onNotCompleted();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.d(TAG, "onUnityAdsError: "+s);
            // Every Unity Ads error is reported as a load failure, whatever its kind.
            mAdsCallback.onLoadFailAds();
        }
    };



    /**
     * Same arguments as the constructor, in a different order.
     */
    public static RewardedUnityAds loadRewardedVideoAds(Activity activity, AdsCallBackForSDK callBackForSDK, AdsObject adsObject, boolean isTestMode) {
        return new RewardedUnityAds(activity, adsObject, isTestMode, callBackForSDK);
    }
}
