/*
 * Picks a rewarded-video ad network from a stored list and shows it for the game. loadAds reads
 * the list from cached init data, takes test or production mode from the first entry and starts
 * that entry's network. A network that reports onLoadFailAds moves the shared index on through
 * loadNextAds until the list runs out. Each loader records in select_ads_rewarded which network
 * the show methods use. The show methods store the game callback in CallbackManager, and load,
 * reward and not-completed events are forwarded to it; Admicro reports back through a broadcast
 * receiver.
 */
package com.example.sohaads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.example.sohaads.ads.admicro.AdsRewardAdMicroActivity;
import com.example.sohaads.ads.admicro.CheckAdsService;
import com.example.sohaads.ads.admicro.ResponeCheckAds;
import com.example.sohaads.ads.admicro.RetrofitService;
import com.example.sohaads.ads.callback.AdsCallBackForSDK;
import com.example.sohaads.ads.callback.AdsCallbackForGame;
import com.example.sohaads.ads.facebook.RewardedVideoFbAds;
import com.example.sohaads.ads.google.RewardedVideo;
import com.example.sohaads.ads.model.AdsObject;
import com.example.sohaads.ads.model.ResponseInit;
import com.example.sohaads.ads.unity.RewardedUnityAds;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SohaAds implements AdsCallBackForSDK {

    /**
     * volatile makes the instance assigned inside the lock visible to threads that take the
     * unlocked check in getInstance.
     */
    private static volatile SohaAds instance;

    /**
     * Internal ids that both switches map the config codes onto; -1 marks an unknown code.
     */
    public final static int ADS_ADMICRO = 1;
    public final static int ADS_GOOGLE = 2;
    public final static int ADS_FACEBOOK = 3;
    public final static int ADS_UNITY = 4;

    /**
     * Config codes compared against each AdsObject's getCode.
     */
    public final static String TYPE_ADS_GOOGLE = "google_ads";
    public final static String TYPE_ADS_ADMICRO = "admicro";
    public final static String TYPE_ADS_FACEBOOK = "facebook_ads";
    public final static String TYPE_ADS_UNITY = "unity_ads";


    /**
     * Starts empty, so the show methods return early until loadAds finds a stored list.
     */
    private List<AdsObject> mAdsObjectList =  new ArrayList<>();
    private static int currentOrientation = -1;
    /**
     * The activity last given to loadAds; prefs, receiver registration, the Admicro check and
     * onLoadFailAds all use it.
     */
    private Activity mActivity;
    /**
     * Index into mAdsObjectList of the network being loaded. loadAds sets it back to 0.
     */
    private int location_of_listAds = 0;

    private RewardedVideo mRewardedVideo;
    private RewardedVideoFbAds mRewardedVideoFbAds;
    private RewardedUnityAds mRewardedUnityAds;

    /**
     * Network the show methods target. It starts at ADS_ADMICRO, and each reset method sets it;
     * initAdmicroAds does not.
     */
    private int select_ads_rewarded = ADS_ADMICRO;

    private static String TAG = "sohaAds";

    /**
     * Ad id from the last showAdsRewardedVideoWithAdsId call, passed on by paramAds.
     */
    private String idAds = "";

    /**
     * Double-checked locking: the second null test inside the lock keeps two threads from both
     * creating an instance.
     */
    public static SohaAds getInstance() {
        if (instance == null) {
            synchronized (SohaAds.class) {
                if (instance == null) {
                    instance = new SohaAds();
                }
            }
        }
        return instance;
    }


    public void loadAds(Activity activity) {
        Log.i(TAG, "loadAds: running");
        this.mActivity = activity;

        // The list is taken only when the stored data and its cfa list are both non-empty;
        // otherwise mAdsObjectList keeps what it already held.
        if(!UtilsAds.isNullOrEmpty(UtilsAds.getObject("PREF_RESPONSE_INIT_DATA", ResponseInit.Data.class, mActivity))
            && !UtilsAds.isNullOrEmpty(UtilsAds.getObject("PREF_RESPONSE_INIT_DATA", ResponseInit.Data.class, mActivity).getListCfa())){
            mAdsObjectList = UtilsAds.getObject("PREF_RESPONSE_INIT_DATA", ResponseInit.Data.class, mActivity).getListCfa();
        }

        if (!UtilsAds.isNullOrEmpty(mAdsObjectList)) {
            // Resets the index so that a repeated loadAds starts again from the first network.
            location_of_listAds = 0;
            // The first entry's status decides test or production for every network, and any other
            // status loads nothing. The field is set before selectedInitAds, so a network reached
            // through loadNextAds gets the same mode.
            if (mAdsObjectList.get(0).getStatus().equals(MODE_TESTING_ADS)) {
                testMode = true;
                selectedInitAds(mActivity, mAdsObjectList, true);
            } else if(mAdsObjectList.get(0).getStatus().equals(MODE_PRODUCT_ADS)){
                testMode = false;
                selectedInitAds(mActivity, mAdsObjectList, false);
            }
        }else {
            Log.i(TAG, "loadAds: no cfa response");
        }
    }

    /**
     * Read by loadNextAds and by the Admicro show path; false until loadAds sets it.
     */
    private boolean testMode ;

    public final static String MODE_TESTING_ADS = "testing";
    public final static  String MODE_PRODUCT_ADS = "production";


    public static final String FINISH_ADS_REWARD = "FINISH_ADS_REWARD";
    public static final String FINISH_ADS_NOT_REWARD = "FINISH_ADS_NOT_REWARD";

    /**
     * Turns Admicro finish broadcasts into the same callbacks other networks call directly;
     * unknown actions and null inputs are ignored.
     */
    private BroadcastReceiver receiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(context == null || intent == null || intent.getAction() == null) {
                return;
            }
            if( intent.getAction().equals(FINISH_ADS_REWARD)) {

                onRewardedSuccess();
            } else if(intent.getAction().equals(FINISH_ADS_NOT_REWARD)) {

                onNotCompleted();
            }
        }
    };

    /**
     * Starts at location_of_listAds, which loadAds has set to 0. An unknown code is skipped through
     * loadNextAds.
     */
    private void selectedInitAds(Activity activity, List<AdsObject> adsObjects, boolean isDebugMode) {
        // With an empty list or an index past the end, nothing is started.
        if (location_of_listAds >= adsObjects.size()){
            return;
        }
        int ads_id ;
        // Two steps: the config code maps to an int id, then the id picks the loader, so a code
        // outside the four constants reaches the default case.
        switch (adsObjects.get(location_of_listAds).getCode()) {
            case TYPE_ADS_GOOGLE:
                ads_id = ADS_GOOGLE;
                break;
            case TYPE_ADS_ADMICRO:
                ads_id = ADS_ADMICRO;
                break;
            case TYPE_ADS_FACEBOOK:
                ads_id = ADS_FACEBOOK;
                break;
            case TYPE_ADS_UNITY:
                ads_id = ADS_UNITY;
                break;
            default:
                ads_id = -1;
                break;
        }

        switch (ads_id) {
            case ADS_GOOGLE:
                initAdsGoogle(activity, adsObjects.get(location_of_listAds), isDebugMode);
                break;
            case ADS_FACEBOOK:
                initAdsFacebook(activity, adsObjects.get(location_of_listAds), isDebugMode);
                break;
            case ADS_ADMICRO:
                initAdmicroAds(adsObjects.get(location_of_listAds), isDebugMode);
                break;
            case ADS_UNITY:
                initUnityAds(activity, adsObjects.get(location_of_listAds), isDebugMode);
                break;
            default:
                loadNextAds(activity);
                break;
        }
    }

    /**
     * Kept for the show methods, which read its link as the ad page URL.
     */
    private AdsObject admicroAdsObject;

    /**
     * True only after a check response whose body has code 200; any other response, or a network
     * failure, sets it false.
     */
    private boolean admicroAdsReady = false;

    /**
     * Each call registers the receiver again. On API 33 and above, RECEIVER_NOT_EXPORTED limits
     * delivery to broadcasts from this app; below it, a signature permission that this app holds.
     */
    private void initAdmicroAds(AdsObject adsObject, boolean isDebugMode) {
        Log.i(TAG, "initAdmicroAds: running " + adsObject.getLink_ads());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FINISH_ADS_REWARD);
        intentFilter.addAction(FINISH_ADS_NOT_REWARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, intentFilter,
                    mActivity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // Stored before the check, so the link is already in place when the check marks the ad
        // ready.
        admicroAdsObject = adsObject;

        // The check's outcome only sets admicroAdsReady; it does not call onLoadFailAds, so a
        // failed check leaves the index on this entry.
        RetrofitService.create(CheckAdsService.class).checkAds(
                UtilsAds.getDeviceIDVCC(mActivity),
                UtilsAds.getAppId(mActivity),
                "Android",
                UtilsAds.getWidthScreen(mActivity),
                UtilsAds.getHeightScreen(mActivity),
                UtilsAds.getUserId(mActivity),
                UtilsAds.getIFA(mActivity),
                mActivity.getPackageName(),
                "0",
                "0").enqueue(new Callback<ResponeCheckAds>() {
            @Override
            public void onResponse(Call<ResponeCheckAds> call, Response<ResponeCheckAds> response) {
                // Example: an error response with no body, or a body with code 404, both take the
                // else branch.
                if( response.body() != null && response.body().getCode() == 200 ) {
                    admicroAdsReady = true;
                } else {
                    Log.i(TAG, "run: load fail");
                    admicroAdsReady = false;
                }
            }

            @Override
            public void onFailure(Call<ResponeCheckAds> call, Throwable t) {
                admicroAdsReady = false;
                Log.i(TAG, "run: load fail");
            }
        });

    }

    private void initUnityAds(Activity activity, AdsObject adsObject, boolean isDebugMode) {
        resetAdsUnity(activity, adsObject, isDebugMode);
    }

    private void initAdsGoogle(Activity activity, AdsObject adsObject, boolean isDebugMode) {
        resetAdsGoogle(activity, adsObject, isDebugMode);
    }

    private void initAdsFacebook(Activity activity, AdsObject adsObject, boolean isDebugMode) {
        resetAdsFacebook(activity, adsObject, isDebugMode);
    }

    /**
     * select_ads_rewarded is set before the load starts, so the show methods use this network from
     * now on, even while its load is still pending.
     */
    private void resetAdsUnity(Activity activity, AdsObject adsObject, boolean isDebugMode) {
        Log.i(TAG, "resetAdsUnity: ");
        select_ads_rewarded = ADS_UNITY;
        mRewardedUnityAds = RewardedUnityAds.loadRewardedVideoAds(activity, this, adsObject, isDebugMode);
    }

    private void resetAdsGoogle(Activity activity, AdsObject adsObject, boolean isDebugMode) {
        Log.i(TAG, "resetAdsGoogle: ");
        select_ads_rewarded = ADS_GOOGLE;
        mRewardedVideo = RewardedVideo.loadRewardedVideoAds(activity, this, adsObject, isDebugMode);
    }

    private void resetAdsFacebook(Activity activity, AdsObject adsObject, boolean isDebugMode) {
        Log.i(TAG, "resetAdsFacebook: ");
        select_ads_rewarded = ADS_FACEBOOK;
        mRewardedVideoFbAds = RewardedVideoFbAds.loadRewardedVideoAds(activity, adsObject, this, isDebugMode);
    }

    /**
     * Registers no receiver and runs no check. admicroAdsReady and admicroAdsObject keep what the
     * last initAdmicroAds set, or false and null if it never ran. The show methods open the ad
     * only when admicroAdsReady is true.
     */
    private void resetAdsAdmicro() {
        Log.i(TAG, "resetAdsAdmicro: ");
        select_ads_rewarded = ADS_ADMICRO;
        AdsRewardAdMicroActivity.getInstance().setCallBack(this);
    }


    /**
     * Every loader is given this instance as its callback, so a load failure in any network
     * advances to the next entry, using the activity from loadAds.
     */
    @Override
    public void onLoadFailAds() {
        loadNextAds(mActivity);
    }

    @Override
    public void onLoadSuccess() {
        Log.i(TAG, "onLoadSuccess: ");
        // The callback is the one the latest show call stored; before any show call there may be
        // none, and the event is then only logged.
        AdsCallbackForGame ads_callbackForGame = CallbackManager.getAdsInterstitialCallback();
        if (ads_callbackForGame != null) {
            ads_callbackForGame.onLoadSuccess();
        }

    }

    @Override
    public void onNotCompleted() {
        Log.i(TAG, "onNotCompleted: ");
        AdsCallbackForGame ads_callbackForGame = CallbackManager.getAdsInterstitialCallback();
        if (ads_callbackForGame != null) {
            ads_callbackForGame.onNotCompleted();
        }
    }

    @Override
    public void onRewardedSuccess() {
        Log.i(TAG, "onRewardedSuccess: ");
        AdsCallbackForGame ads_callbackForGame = CallbackManager.getAdsInterstitialCallback();
        if (ads_callbackForGame != null) {
            ads_callbackForGame.onRewardedSuccess();
        }
    }

    /**
     * Only logs; when the list runs out, loadNextAds reports to the game callback directly rather
     * than through this method.
     */
    @Override
    public void onLoadFailAllAds(String err) {
        Log.i(TAG, "onLoadFailAllAds: "+err);
    }


    /**
     * Pre-increments the index. With three entries starting at 0, failures move it to 1, then 2,
     * and a third failure reports onLoadFailAllAds(""). The index then equals the size, so the
     * show methods return early. An unknown code is skipped: the entry after it loads.
     */
    public void loadNextAds(Activity activity) {
        // The index is shared with selectedInitAds and the show methods, which treat an index at
        // or past the size as nothing left to load.
        if(++location_of_listAds < mAdsObjectList.size()) {
            int ads_id ;
            switch (mAdsObjectList.get(location_of_listAds).getCode()) {
                case TYPE_ADS_GOOGLE:
                    ads_id = ADS_GOOGLE;
                    break;
                case TYPE_ADS_ADMICRO:
                    ads_id = ADS_ADMICRO;
                    break;
                case TYPE_ADS_FACEBOOK:
                    ads_id = ADS_FACEBOOK;
                    break;
                case TYPE_ADS_UNITY:
                    ads_id = ADS_UNITY;
                    break;
                default:
                    ads_id = -1;
                    break;
            }
            // Unlike selectedInitAds, this uses the testMode field set by loadAds instead of a
            // parameter.
            switch (ads_id) {
                case ADS_GOOGLE:
                    resetAdsGoogle(activity, mAdsObjectList.get(location_of_listAds), testMode);
                    break;
                case ADS_FACEBOOK:
                    resetAdsFacebook(activity, mAdsObjectList.get(location_of_listAds), testMode);
                    break;
                case ADS_ADMICRO:
                    resetAdsAdmicro();
                    break;
                case ADS_UNITY:
                    resetAdsUnity(activity, mAdsObjectList.get(location_of_listAds),testMode);
                    break;
                default:
                    // Recursion skips the unknown entry and increments the index again, adding one
                    // call level for each consecutive unknown code.
                    loadNextAds(activity);
                    break;
            }

        }else {
            AdsCallbackForGame ads_callbackForGame = CallbackManager.getAdsInterstitialCallback();
            if(ads_callbackForGame != null) {
                ads_callbackForGame.onLoadFailAllAds("");
            }
        }
    }

    /**
     * Uses the idAds from the last showAdsRewardedVideoWithAdsId call, or "" before any such call.
     */
    public String paramAds(Activity activity) {
        return UtilsAds.paramAds(activity, idAds);
    }

    public void showAdsRewardedVideo(AdsCallbackForGame adsCallbackForGame, Activity activity) {
        currentOrientation = activity.getResources().getConfiguration().orientation;
        // With no list, or with every network failed, it returns before storing the callback, so
        // the game gets no event from this call.
        if(UtilsAds.isNullOrEmpty(mAdsObjectList) || location_of_listAds >= mAdsObjectList.size()){
            return;
        }
        // Stored before showing, so events raised while the ad runs reach this caller's callback.
        CallbackManager.setAdsInterstitialCallback(adsCallbackForGame);
        switch (select_ads_rewarded) {
            case ADS_ADMICRO:
                // If the Admicro check has not succeeded, nothing opens and no callback fires.
                if(admicroAdsReady) {
                    Intent intent = new Intent(activity, AdsRewardAdMicroActivity.class);
                    // The page URL and the test flag travel to AdsRewardAdMicroActivity as intent
                    // extras.
                    intent.putExtra(AdsRewardAdMicroActivity.URL_ADS_ADMICRO, admicroAdsObject.getLink_ads());
                    intent.putExtra(AdsRewardAdMicroActivity.MODE_ADS_ADMICRO, testMode);
                    AdsRewardAdMicroActivity.getInstance().openAds(activity, intent);
                }
                break;
            case ADS_GOOGLE:
                // Calls show on the object created by the last resetAdsGoogle; this method does
                // not check whether that ad has loaded.
                mRewardedVideo.show();
                break;
            case ADS_FACEBOOK:
                mRewardedVideoFbAds.show();
                break;
            case ADS_UNITY:
                mRewardedUnityAds.show();
                break;
        }
    }


    public void showAdsRewardedVideoWithAdsId(AdsCallbackForGame adsCallbackForGame, Activity activity, String idAds) {
        // idAds is stored before the early return, so paramAds sees it even when no ad is shown.
        this.idAds = idAds;
        currentOrientation = activity.getResources().getConfiguration().orientation;
        if(UtilsAds.isNullOrEmpty(mAdsObjectList) || location_of_listAds >= mAdsObjectList.size()){
            return;
        }
        CallbackManager.setAdsInterstitialCallback(adsCallbackForGame);
        // Same dispatch as showAdsRewardedVideo.
        switch (select_ads_rewarded) {
            case ADS_ADMICRO:
                if(admicroAdsReady) {
                    Intent intent = new Intent(activity, AdsRewardAdMicroActivity.class);
                    intent.putExtra(AdsRewardAdMicroActivity.URL_ADS_ADMICRO, admicroAdsObject.getLink_ads());
                    intent.putExtra(AdsRewardAdMicroActivity.MODE_ADS_ADMICRO, testMode);
                    AdsRewardAdMicroActivity.getInstance().openAds(activity, intent);
                }
                break;
            case ADS_GOOGLE:
                mRewardedVideo.show();
                break;
            case ADS_FACEBOOK:
                mRewardedVideoFbAds.show();
                break;
            case ADS_UNITY:
                mRewardedUnityAds.show();
                break;
        }
    }



}
