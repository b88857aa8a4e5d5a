// Stand-in for Google Mobile Ads: lets the game's ad paths run; no ad network is contacted.
package com.google.android.gms.ads;

/** An ad request; it carries nothing, since no ad network is asked. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
