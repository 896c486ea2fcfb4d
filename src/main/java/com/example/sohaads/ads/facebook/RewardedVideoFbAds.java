/*
 * Loads and shows Facebook Audience Network rewarded video ads, and reports load, reward and
 * not-completed outcomes through an AdsCallBackForSDK. The constructor initialises the network and
 * starts the first load. show either displays a loaded ad at once or marks it to be shown as soon
 * as loading finishes. Each time an ad's impression is logged, the next ad is preloaded into the
 * same field, so one instance serves repeated shows. In test mode each load first registers the
 * device's advertising ID as a test device, looked up on a background thread.
 */
package com.example.sohaads.ads.facebook;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.example.sohaads.R;
import com.example.sohaads.ads.callback.AdsCallBackForSDK;
import com.example.sohaads.ads.model.AdsObject;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class RewardedVideoFbAds {
   private static final String TAG = "rewardedVideoFbAds";
   private RewardedVideoAd rewardedVideoAd;
   private RewardedVideoAdListener rewardedVideoAdListener;
   /**
    * Set by show and cleared at the start of each load; it tells onAdLoaded whether a show request
    * is waiting.
    */
   private boolean clickShowed=true;
   /**
    * Records whether the current video was watched to the end, so that closing can tell a
    * completed view from an abandoned one.
    */
   private boolean checkStatus=false;
   private Activity mActivity;
   private String rewarded_video_id;
   private AdsCallBackForSDK mAdsCallback;

    public RewardedVideoFbAds(Activity activity,AdsObject object,AdsCallBackForSDK sdk,boolean testmode){
        Log.i(TAG, "RewardedVideoFbAds: init running");
        mActivity=activity;
        rewarded_video_id=object.getId_ads().getRewarded_video();
        mAdsCallback=sdk;
        AudienceNetworkAds.initialize(activity);
        loadAdsRewardedFacebook(object.getId_ads().getRewarded_video(),activity,testmode,true);
    }

    private void loadAdsRewardedFacebook(String id, Activity activity,boolean testMode,boolean isFirstLoad){
        // A new load clears any pending show request, so the preload started at an impression does
        // not pop up by itself when it finishes.
        clickShowed=false;
        rewardedVideoAd = new RewardedVideoAd(activity, id);
        rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(TAG, "onError: "+adError.getErrorMessage());
                // Every failed load, including the preload after an impression, reaches
                // onLoadFailAds.
                mAdsCallback.onLoadFailAds();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad was loaded. Now ready to show
                Log.i(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                mAdsCallback.onLoadSuccess();
                if (clickShowed){
                    rewardedVideoAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad was clicked.
                Log.i(TAG, "Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - preload the next ad
                Log.i(TAG, "Rewarded video ad impression logged!");
                // The field is replaced by a fresh ad while the current one is still on screen.
                // The current ad was built with its own listener, whose reward and close callbacks
                // still run and share checkStatus.
                loadAdsRewardedFacebook(rewarded_video_id,activity,testMode,false);
                if (testMode) {
                    Toast.makeText(activity, activity.getString(R.string.test_mode)+" Facebook", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                Log.i(TAG, "Rewarded video completed!");
                checkStatus=true;
                mAdsCallback.onRewardedSuccess();
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                Log.i(TAG, "Rewarded video ad closed!");
                // Closing without completion reports onNotCompleted. The flag is then reset so the
                // next ad starts unrewarded.
                if (!checkStatus){
                    mAdsCallback.onNotCompleted();
                }
                checkStatus=false;
            }
        };

        // The load is wrapped in a Runnable so test mode can defer it until the test device is
        // registered.
        Runnable load = () -> rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());

        if (testMode) {
            // The request goes out once the test device is registered, so it is a test request.
            getAdvertisingIdClient(load);
        } else {
            load.run();
        }
    }



    public static RewardedVideoFbAds loadRewardedVideoAds(Activity activity,AdsObject object,AdsCallBackForSDK sdk,boolean testMode) {
            return new RewardedVideoFbAds(activity,object,sdk,testMode);

    }

    public void show() {
        clickShowed=true;
        // If the ad is not yet loaded, the flag makes onAdLoaded show it once it is ready.
        if (rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    private void getAdvertisingIdClient(Runnable load) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // The advertising ID lookup blocks, which is why it runs on its own thread. On
                    // any of these failures adInfo stays null.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (adInfo != null) {
                    AdSettings.addTestDevice(adInfo.getId());
                }
                // The load always runs, back on the UI thread, even when no ID could be
                // registered.
                mActivity.runOnUiThread(load);
            }
        });
        thread.start();
    }
}
