// Stand-in for Unity Ads (com.unity3d.ads), not served here. Asking whether a placement is ready
// loads it: a non-empty placement id becomes ready, an empty one reports an error. show plays the
// ad to its end. Every listener call is posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityAds {
    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    /**
     * Holds only INVALID_ARGUMENT, whereas Unity Ads' UnityAdsError lists many more causes.
     */
    public enum UnityAdsError {INVALID_ARGUMENT}

    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static final Set<String> ready = ConcurrentHashMap.newKeySet();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Only logs and ignores testMode. Placements become ready only through isReady, unlike Unity
     * Ads, where initialize starts loading them.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode) {
        Log.i("UnityAds", "initialize " + gameId + " test=" + testMode);
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isReady(String placementId) {
        if (ready.contains(placementId)) {
            return true;
        }
        post(() -> {
            boolean loaded = placementId != null && !placementId.isEmpty();
            if (loaded) {
                ready.add(placementId);
            }
            for (IUnityAdsListener listener : listeners) {
                if (loaded) {
                    listener.onUnityAdsReady(placementId);
                } else {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty placement id");
                }
            }
        });
        return false;
    }

    public static void show(Activity activity, String placementId) {
        if (!ready.remove(placementId)) {
            return;
        }
        post(() -> {
            for (IUnityAdsListener listener : listeners) {
                listener.onUnityAdsStart(placementId);
            }
        });
        post(() -> {
            for (IUnityAdsListener listener : listeners) {
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
