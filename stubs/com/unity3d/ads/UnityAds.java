// Stand-in for Unity Ads: lets the game's video ad paths run; no ad network is contacted.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Every placement is ready once initialize has run. show posts onUnityAdsStart then
 * onUnityAdsFinish(COMPLETED) to the listener on the main thread.
 */
public final class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static boolean initialized;
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    /** Does nothing before initialize. */
    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener current = listener;
        if (!initialized || current == null) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                current.onUnityAdsStart(placementId);
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always COMPLETED; the real SDK can report SKIPPED or ERROR.
                current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
