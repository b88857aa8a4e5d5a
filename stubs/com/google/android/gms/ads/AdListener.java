// Stand-in for Google Mobile Ads: lets the game's ad paths run; no ad network is contacted.
package com.google.android.gms.ads;

/** Ad events; the game overrides the ones it needs. All are called on the main thread. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
