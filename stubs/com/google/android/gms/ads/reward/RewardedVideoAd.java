// Stand-in for Google Mobile Ads: lets the game's ad paths run; no ad network is contacted.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded video. loadAd answers at once (onRewardedVideoAdLoaded, posted to the main thread);
 * show plays it through on the main thread: opened, started, completed, rewarded, closed. After
 * show the video is no longer loaded, so it must be reloaded.
 */
public class RewardedVideoAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean loading;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A load already in flight is not started again. */
    public void loadAd(String adUnitId, AdRequest request) {
        if (loading) {
            return;
        }
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    /** Does nothing unless the video is loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Always plays through to the reward, unlike the real video, which opens full screen and
        // can close unrewarded.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener current = listener;
                if (current == null) {
                    return;
                }
                current.onRewardedVideoAdOpened();
                current.onRewardedVideoStarted();
                current.onRewardedVideoCompleted();
                current.onRewarded(new RewardItem() {
                });
                current.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /** After this the video reports nothing more. */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
