// Stand-in for Google Mobile Ads: lets the game's ad paths run; no ad network is contacted.
package com.google.android.gms.ads.formats;

/** A native ad whose texts say plainly that it is a stand-in. */
public class UnifiedNativeAd {

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "This is a stand-in native ad.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
