/*
 * Plays the rewarded-ads flow from a game's side, printing every callback, with ShadowLog streamed
 * to stdout so the module's log lines interleave. The init list is written straight into the SDK
 * preferences file. In the first part, one network fails, the next loads, and showing is called
 * again once the fallback has loaded. The second part resets SohaAds, replays the started intent
 * into the ad activity and has the page report a finished ad.
 */
package com.example.sohaads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.example.sohaads.ads.admicro.AdsRewardAdMicroActivity;
import com.example.sohaads.ads.callback.AdsCallbackForGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.GameServer;
import testsupport.Host;

/**
 * A game using the rewarded-ads module: the game SDK's init data lists a network that fails to
 * load, then one that loads; the game shows a rewarded video and prints what it is told. Then an
 * Admicro entry plays the stand-in ad page. Run with: mvn -B -q test -Dtest=SohaAdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class SohaAdsExample {

    /**
     * Prints each event as "game: <event>" so the output reads from the game's side.
     */
    private final AdsCallbackForGame printer = new AdsCallbackForGame() {
        @Override
        public void onLoadSuccess() {
            System.out.println("game: onLoadSuccess");
        }

        @Override
        public void onNotCompleted() {
            System.out.println("game: onNotCompleted");
        }

        @Override
        public void onRewardedSuccess() {
            System.out.println("game: onRewardedSuccess");
        }

        @Override
        public void onLoadFailAllAds(String err) {
            System.out.println("game: onLoadFailAllAds(\"" + err + "\")");
        }
    };

    /**
     * Wraps the entries in the list_cfa object and commits synchronously, so the following loadAds
     * reads them at once.
     */
    private static void storeInit(Activity game, String list) {
        game.getSharedPreferences(UtilsAds.PREF_FILE, Context.MODE_PRIVATE).edit()
                .putString("PREF_RESPONSE_INIT_DATA", "{\"list_cfa\":[" + list + "]}").commit();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        GameServer server = Host.startServer();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // facebook_ads has an empty rewarded_video and fails to load; google_ads with app and unit
        // ids is the fallback.
        storeInit(game, "{\"status\":\"production\",\"code\":\"facebook_ads\",\"id_ads\":{\"rewarded_video\":\"\"}},"
                + "{\"status\":\"production\",\"code\":\"google_ads\",\"id_app\":\"app-1\",\"id_ads\":{\"rewarded_video\":\"unit-1\"}}");
        SohaAds.getInstance().loadAds(game);
        SohaAds.getInstance().showAdsRewardedVideo(printer, game);
        shadowOf(Looper.getMainLooper()).idle();
        // loaded on the fallback network: show again
        SohaAds.getInstance().showAdsRewardedVideo(printer, game);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("--- Admicro");
        // Resetting SohaAds' instance field lets the second part start over with only the admicro
        // entry.
        Host.reset(SohaAds.class, "instance");
        // A fixed ANDROID_ID gives the page's device_id parameter a known value.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        storeInit(game, "{\"status\":\"production\",\"code\":\"admicro\",\"link_ads\":\"http://localhost:8089/ad.html\"}");
        SohaAds.getInstance().loadAds(game);
        // The check is asynchronous, so showing is retried until an activity start is recorded.
        Host.waitFor(() -> {
            SohaAds.getInstance().showAdsRewardedVideo(printer, game);
            return shadowOf(game).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Robolectric only records started activities, so the intent is replayed into a real ad
        // activity.
        AdsRewardAdMicroActivity ad = Robolectric.buildActivity(AdsRewardAdMicroActivity.class, intent).setup().get();
        WebView webView = ad.findViewById(R.id.wv_webview1);
        System.out.println("game: ad page opened at " + shadowOf(webView).getLastLoadedUrl());
        // the page's "Watched" button: AppSDKExecute('closeWebviewAds', '1')
        Host.pageCalls(webView, "closeWebviewAds", "1");
        server.stop();
    }
}
