// Stand-in for Unity Ads: lets the game's video ad paths run; no ad network is contacted.
package com.unity3d.ads;

/** Unity Ads events, called on the main thread. */
public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
