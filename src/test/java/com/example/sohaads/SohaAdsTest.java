/*
 * Checks how the rewarded-ads module picks networks, falls back, reports rewards and runs the
 * admicro web ad against the game server. Each test first clears SohaAds' instance, the
 * CallbackManager callback and UnityAds' listeners. Every game callback is recorded as a short
 * string in events, so whole sequences can be compared. storeInit writes init data as the game SDK
 * stores it, and loadAndShow loads, shows once and drains the main looper.
 */
package com.example.sohaads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.example.sohaads.ads.admicro.AdsRewardAdMicroActivity;
import com.example.sohaads.ads.callback.AdsCallbackForGame;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.GameServer;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class SohaAdsTest {
    /**
     * The page the game server serves, used as link_ads for admicro entries.
     */
    private static final String AD_PAGE = "http://localhost:8089/ad.html";

    private GameServer server;
    private Activity game;
    private final List<String> events = new ArrayList<>();
    /**
     * onLoadFailAllAds is recorded with its message after "failAll:", so both order and text are
     * compared.
     */
    private final AdsCallbackForGame callback = new AdsCallbackForGame() {
        @Override
        public void onLoadSuccess() {
            events.add("loaded");
        }

        @Override
        public void onNotCompleted() {
            events.add("notCompleted");
        }

        @Override
        public void onRewardedSuccess() {
            events.add("rewarded");
        }

        @Override
        public void onLoadFailAllAds(String err) {
            events.add("failAll:" + err);
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.reset(SohaAds.class, "instance");
        Host.reset(CallbackManager.class, "adsCallbackForGame");
        Host.reset(UnityAds.class, "listeners");
        server = Host.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stores the init data as the game SDK does: entries of "status code id_or_link". */
    private void storeInit(String... entries) {
        StringBuilder json = new StringBuilder("{\"list_cfa\":[");
        for (String entry : entries) {
            // A limit of -1 keeps a trailing empty field, so "production google_ads " gives an
            // empty id instead of a two-element array.
            String[] e = entry.split(" ", -1);
            // No comma goes right after the opening bracket. The third field fills both link_ads
            // and rewarded_video, so one entry form serves web and video networks.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"status\":\"").append(e[0]).append("\",\"code\":\"").append(e[1])
                    .append("\",\"id_app\":\"app-1\",\"link_ads\":\"").append(e[2])
                    .append("\",\"id_ads\":{\"rewarded_video\":\"").append(e[2]).append("\"}}");
        }
        // commit is synchronous, so loadAds sees the new list at once.
        game.getSharedPreferences(UtilsAds.PREF_FILE, Context.MODE_PRIVATE).edit()
                .putString("PREF_RESPONSE_INIT_DATA", json.append("]}").toString()).commit();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void loadAndShow() {
        SohaAds.getInstance().loadAds(game);
        SohaAds.getInstance().showAdsRewardedVideo(callback, game);
        idle();
    }

    @Test
    public void loadAdsTakesTheModeFromTheFirstEntry() throws Exception {
        // The first entry's "testing" status gives a "Test mode Google" toast. The events are
        // loaded, rewarded, then a second loaded after the reward.
        storeInit("testing google_ads unit-1");
        loadAndShow();
        assertEquals(List.of("loaded", "rewarded", "loaded"), events);
        assertEquals("Test mode Google", ShadowToast.getTextOfLatestToast());

        Host.reset(SohaAds.class, "instance");
        ShadowToast.reset();
        events.clear();
        // "production" runs the same sequence with no toast.
        storeInit("production google_ads unit-1");
        loadAndShow();
        assertEquals(List.of("loaded", "rewarded", "loaded"), events);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownStatusLoadsNothingAndUnknownCodeIsSkipped() throws Exception {
        // An unknown status such as "staging" loads nothing and reports nothing, not even failAll.
        storeInit("staging google_ads unit-1");
        loadAndShow();
        assertEquals(List.of(), events);

        // first in the list: the next network loads, in the first entry's mode
        storeInit("testing other_ads x", "testing google_ads unit-1");
        Host.reset(SohaAds.class, "instance");
        loadAndShow();
        assertEquals(List.of("loaded", "rewarded", "loaded"), events);
        assertEquals("Test mode Google", ShadowToast.getTextOfLatestToast());

        // reached after a failed load
        events.clear();
        // The empty google id fails, other_ads is skipped, and the third entry loads. The extra
        // show after draining is what earns the reward.
        storeInit("production google_ads ", "production other_ads y", "production google_ads unit-1");
        Host.reset(SohaAds.class, "instance");
        loadAndShow();
        SohaAds.getInstance().showAdsRewardedVideo(callback, game);
        idle();
        assertEquals(List.of("loaded", "rewarded", "loaded"), events);
    }

    @Test
    public void failedLoadFallsBackToTheNextNetwork() {
        // facebook with an empty id fails and unity loads instead. The first show comes too early,
        // so only "loaded" is seen. No second "loaded" follows the Unity reward.
        storeInit("production facebook_ads ", "production unity_ads placement-1");
        loadAndShow();
        assertEquals(List.of("loaded"), events);
        SohaAds.getInstance().showAdsRewardedVideo(callback, game);
        idle();
        assertEquals(List.of("loaded", "rewarded"), events);
    }

    @Test
    public void listRunningOutTellsTheGame() {
        // Both ids are empty, so the list runs out and the game gets onLoadFailAllAds with an
        // empty message.
        storeInit("production google_ads ", "production unity_ads ");
        loadAndShow();
        assertEquals(List.of("failAll:"), events);

        // a later loadAds starts the list again
        storeInit("production google_ads unit-1");
        // Events accumulate, so the earlier failAll stays first.
        loadAndShow();
        assertEquals(List.of("failAll:", "loaded", "rewarded", "loaded"), events);
    }

    @Test
    public void reloadedUnityAdRewardsOnce() {
        storeInit("production unity_ads placement-2");
        // loadAds runs twice here, once directly and once in loadAndShow. The single show still
        // reports "rewarded" only once, with no "loaded" at all.
        SohaAds.getInstance().loadAds(game);
        idle();
        loadAndShow();
        assertEquals(List.of("rewarded"), events);
    }

    @Test
    public void facebookRewardReachesTheGame() {
        storeInit("production facebook_ads placement-1");
        loadAndShow();
        assertEquals(List.of("loaded", "rewarded", "loaded"), events);
    }

    @Test
    public void belowApi33OnlyThisAppReportsAdmicroResults() throws Exception {
        storeInit("production admicro " + AD_PAGE);
        // Only loadAds runs with SDK_INT at S_V2, so what it sets up for ad results is set up as
        // below API 33. finally restores the value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            SohaAds.getInstance().loadAds(game);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        SohaAds.getInstance().showAdsRewardedVideo(callback, game);
        // A FINISH_ADS_REWARD broadcast sent from another installed package's context is expected
        // to be ignored. This app's FINISH_ADS_NOT_REWARD reaches the game as notCompleted.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(game.getPackageManager()).installPackage(other);
        game.createPackageContext("com.other.app", 0).sendBroadcast(new Intent(SohaAds.FINISH_ADS_REWARD));
        game.sendBroadcast(new Intent(SohaAds.FINISH_ADS_NOT_REWARD));
        idle();
        assertEquals(List.of("notCompleted"), events);
    }

    /** Loads the Admicro entry and shows it once the check has answered; the started intent, if any. */
    private Intent showAdmicro() throws Exception {
        storeInit("testing admicro " + AD_PAGE);
        SohaAds.getInstance().loadAds(game);
        // Up to 40 rounds of 50 ms, about two seconds, wait for the asynchronous check. Each round
        // drains the looper and tries the show with ad id zone-7 until an activity start is
        // recorded.
        for (int i = 0; i < 40 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
            SohaAds.getInstance().showAdsRewardedVideoWithAdsId(callback, game, "zone-7");
        }
        // Null when the check never let a show through.
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Has the ad page call method with value through the activity's WebView, as the page's own
     * buttons do.
     */
    private static void pageCalls(AdsRewardAdMicroActivity ad, String method, String value) throws Exception {
        Host.pageCalls(ad.findViewById(com.example.sohaads.R.id.wv_webview1), method, value);
    }

    @Test
    public void admicroAdRewardsThroughTheWebPage() throws Exception {
        // A known ANDROID_ID makes device_id in the loaded URL predictable.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Intent intent = showAdmicro();
        assertNotNull(intent);
        AdsRewardAdMicroActivity ad = Robolectric.buildActivity(AdsRewardAdMicroActivity.class, intent).setup().get();
        WebView webView = ad.findViewById(com.example.sohaads.R.id.wv_webview1);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL is link_ads followed by paramAds' query, and ads_id carries the id given to
        // showAdsRewardedVideoWithAdsId.
        assertTrue(url, url.startsWith(AD_PAGE + "?device_id=device-1&"));
        assertTrue(url, url.endsWith("&package_name=vn.sohagame.sdkdemo&ads_id=zone-7"));
        // The entry's "testing" status produces the admicro test-mode toast.
        assertEquals("Test mode Admicro", ShadowToast.getTextOfLatestToast());

        // closeWebviewAds with "1" finishes the ad and rewards the game. A second activity from
        // the same intent reporting "0" gives notCompleted.
        pageCalls(ad, "closeWebviewAds", "1");
        assertTrue(ad.isFinishing());
        assertEquals(List.of("rewarded"), events);

        AdsRewardAdMicroActivity second = Robolectric.buildActivity(AdsRewardAdMicroActivity.class, intent).setup().get();
        pageCalls(second, "closeWebviewAds", "0");
        assertEquals(List.of("rewarded", "notCompleted"), events);
    }

    @Test
    public void failedAdmicroCheckOpensNothing() throws Exception {
        // The only difference from the test above is that ANDROID_ID is not set. Here the check
        // does not allow the ad, so nothing starts and no event reaches the game.
        assertNull(showAdmicro());
        assertEquals(List.of(), events);
    }

    @Test
    public void adPageLinksBackAndOffline() throws Exception {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Intent intent = showAdmicro();
        AdsRewardAdMicroActivity ad = Robolectric.buildActivity(AdsRewardAdMicroActivity.class, intent).setup().get();
        // clickAds opens the given link in another activity, and backToNative closes the ad.
        pageCalls(ad, "clickAds", "http://localhost:8089/coin.png");
        assertEquals("http://localhost:8089/coin.png", shadowOf(ad).getNextStartedActivity().getDataString());
        pageCalls(ad, "backToNative", "");
        assertTrue(ad.isFinishing());
        AdsRewardAdMicroActivity shown = Robolectric.buildActivity(AdsRewardAdMicroActivity.class, intent).setup().get();
        // While the page is loaded, Back goes to the page and the activity stays open.
        shown.onBackPressed();
        assertFalse(shown.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline, the activity shows the no-connection layout and loads no URL. Retry does
        // nothing until the network returns, then loads the same ad URL.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdsRewardAdMicroActivity offline = Robolectric.buildActivity(AdsRewardAdMicroActivity.class, intent).setup().get();
        WebView webView = offline.findViewById(com.example.sohaads.R.id.wv_webview1);
        assertEquals(View.VISIBLE, offline.findViewById(com.example.sohaads.R.id.ll_no_connection1).getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());
        offline.findViewById(com.example.sohaads.R.id.btn_retry1).performClick();
        assertNull(shadowOf(webView).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(online);
        offline.findViewById(com.example.sohaads.R.id.btn_retry1).performClick();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(AD_PAGE + "?device_id=device-1&"));

        // with no page to take it, back leaves the ad
        shadowOf(cm).setActiveNetworkInfo(null);
        AdsRewardAdMicroActivity stuck = Robolectric.buildActivity(AdsRewardAdMicroActivity.class, intent).setup().get();
        stuck.onBackPressed();
        assertTrue(stuck.isFinishing());
    }
}
