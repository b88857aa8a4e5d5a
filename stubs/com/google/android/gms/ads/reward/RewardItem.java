// Stand-in for Google Mobile Ads: lets the game's ad paths run; no ad network is contacted.
package com.google.android.gms.ads.reward;

/** The reward handed over when a rewarded video is watched; the game reads nothing from it. */
public interface RewardItem {
}
