/*
 * Runs the game's ads as a process-wide singleton: the first construction stores itself in
 * instance, and later constructions return at once and leave instance unchanged. When the hasAds
 * resource matches yesCheck, the constructor either loads a start interstitial and runs initAllAds
 * from its load or failure callback, or runs initAllAds at once. showAd counts calls per placement
 * against a fire rate from resources and falls back to a Unity Ads video when the AdMob
 * interstitial is not ready. showAdReward picks AdMob or Unity rewarded video by the
 * firstRewardVideo setting. Banner, native, interstitial and reward events go to one
 * AdManagerListener supplied by the caller.
 */
package com.example.cakemakergame.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.example.cakemakergame.R;
import com.example.cakemakergame.helpers.CountDownTimer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class AdsManager {

    /**
     * Set by the first constructor, returned by getInstance and cleared by exitApp, so a
     * construction after exitApp becomes the instance again.
     */
    public static AdsManager instance = null;
    /**
     * Gate checked by showStartAd, showAd, showUnityAd and showAdReward; when false they all
     * return false. The constructor sets it true.
     */
    public static boolean inApp;
    private Context mContext;
    /**
     * Shared by all placement interstitials: set when showAd or a close starts a reload, and
     * cleared by any placement's load or failure callback. showAd starts a reload only while it is
     * false.
     */
    private boolean startedLoading = false;
    /**
     * Set when showAd shows a placement and cleared in that placement's onAdClosed; while true,
     * showAd returns false without counting.
     */
    private boolean interstitialIsShow = false;
    /**
     * Set before the placements are built, so repeated calls from the start-ad callbacks and from
     * showAd do nothing.
     */
    private boolean isAllAdsInit = false;

    private UnityAdsListener unityAdsListener;
    /**
     * One request shared by the banners and the placement interstitials.
     */
    private AdRequest adRequest;

    /**
     * getNativeAd hands these out from the front; when the list is empty a fresh load is started
     * instead.
     */
    private ArrayList<UnifiedNativeAd> arrayNativeAd;
    /**
     * Indexed by placement number, in step with fireRates and fireRateCounter.
     */
    private String[] placementsAM;
    /**
     * Each entry is parsed with Integer.parseInt in showAd, so it must be numeric text.
     */
    private String[] fireRates;
    private String firstReward;
    private InterstitialAd amStartInterstitialAd;
    private List<InterstitialAd> amInterstitialAds;
    private RewardedVideoAd mRewardedAdMobVideoAd = null;
    /**
     * Per-placement count of showAd calls since the last firing; reset to zero when it reaches the
     * rate.
     */
    private int[] fireRateCounter;
    private AdMobRewardedVideoListener rewardedAdMobVideoListener;
    private AdManagerListener adManagerListener;
    private Activity activityUnityAd;


    public AdsManager(Context context, boolean initStartAd) {

        // A second construction stops here, so getInstance still yields the first object.
        if (instance != null) {
            return;
        }
        this.mContext = context;
        adRequest = new AdRequest.Builder().build();
        instance = this;
        arrayNativeAd = new ArrayList<UnifiedNativeAd>();
        // The try covers only the AdMob initialization; a missing resource there is printed and
        // construction continues, while the lookups after it are outside the try.
        try {
            if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {

                // An empty AdMobAppID skips MobileAds.initialize while the rest of setup still
                // runs.
                if (mContext.getString(R.string.AdMobAppID).length() > 0) {
                    // Load AdMob
                    MobileAds.initialize(mContext, mContext.getString(R.string.AdMobAppID));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        this.firstReward = mContext.getString(R.string.firstRewardVideo);
        rewardedAdMobVideoListener = new AdMobRewardedVideoListener();
        this.placementsAM = mContext.getResources().getStringArray(R.array.interstitialArrayAM);
        this.fireRates = mContext.getResources().getStringArray(R.array.fireRate);
        inApp = true;
        // Created here so initUnityAds can reuse it rather than build one.
        unityAdsListener = new UnityAdsListener();
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            // With initStartAd true, placement setup waits until the start interstitial loads or
            // fails.
            if (initStartAd) {
                loadAMStartInterstitial();
            } else {
                initAllAds();
            }
        }
    }

    public void setAdManagerListener(AdManagerListener adManagerListener) {
        this.adManagerListener = adManagerListener;
    }

    public static AdsManager getInstance() {
        return instance;
    }

    // --------------------------------START INTERSTITIAL-----------------------------------------//

    /***
     * Load StartInterstitialAD
     */
    private void loadAMStartInterstitial() {
        // Like most methods here, it rechecks the hasAds resource and does nothing when it does
        // not match yesCheck.
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {

            AdRequest adRequest = new AdRequest.Builder().build();

            // The unit id and listener are attached only on the first call; later calls reuse the
            // same object and only request a load.
            if (amStartInterstitialAd == null) {
                amStartInterstitialAd = new InterstitialAd(mContext);
                amStartInterstitialAd.setAdUnitId(mContext.getString(R.string.startAM));
                amStartInterstitialAd.setAdListener(new AdListener() {

                    public void onAdClosed() {
                        super.onAdClosed();
                        if (adManagerListener != null) {
                            adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
                        }
                    }

                    public void onAdFailedToLoad(int error) {
                        super.onAdFailedToLoad(error);
                        Log.v("INTERSTITIAL_START_AM", "Error: " + error);
                        // On failure the placements are still set up, so showAd works without the
                        // start ad.
                        initAllAds();
                    }


                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.v("INTERSTITIAL_START_AM", "Loaded");
                        if (adManagerListener != null) {
                            adManagerListener.onInterstitialLoaded(mContext.getResources().getString(R.string.StartAd));
                        }
                        // Guarded by isAllAdsInit, so a later reload of the start ad does not
                        // rebuild the placements.
                        initAllAds();
                    }

                    public void onAdOpened() {
                        super.onAdOpened();
                        if (adManagerListener != null) {
                            adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.StartAd));
                        }
                    }
                });
            }
            // Both branches call loadAd: one when the ad is not loaded, the other when it is
            // loaded and not loading. So a loaded start ad is requested again. A
            // NoClassDefFoundError from the ads library is swallowed.
            try {
                if (!amStartInterstitialAd.isLoaded()) {
                    amStartInterstitialAd.loadAd(adRequest);
                } else if (!amStartInterstitialAd.isLoading()) {
                    amStartInterstitialAd.loadAd(adRequest);
                }
            } catch (NoClassDefFoundError er) {

            }
        }
    }

    /**
     * Start init ADS
     */
    private void initAllAds() {
        // Example: three entries in placementsAM give three InterstitialAd objects at indices 0, 1
        // and 2, with counters at zero, before loadAds requests each.
        if (!isAllAdsInit) {
            isAllAdsInit = true;
            int i = 0;
            amInterstitialAds = new ArrayList<>();
            fireRateCounter = new int[placementsAM.length];
            while (i < placementsAM.length) {
                amInterstitialAds.add(initAMInterstitial(placementsAM[i], i));
                fireRateCounter[i] = 0;
                i++;
            }

            loadAds();
        }
    }

    /**
     * Load all interstitials AD
     */
    private void loadAds() {
        // Same two-branch rule as the start ad: a load is requested unless the ad is both loaded
        // and loading.
        int i = 0;
        while (i < placementsAM.length) {
            if (!amInterstitialAds.get(i).isLoaded()) {
                amInterstitialAds.get(i).loadAd(adRequest);
            } else if (!amInterstitialAds.get(i).isLoading()) {
                amInterstitialAds.get(i).loadAd(adRequest);
            }
            i++;
        }
    }

    /**
     * Returns true only when the start ad exists and is loaded; its close is reported through
     * onInterstitialClose with the StartAd string.
     */
    public boolean showStartAd() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            if (inApp) {
                if (amStartInterstitialAd != null && amStartInterstitialAd.isLoaded()) {
                    amStartInterstitialAd.show();
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * Show interstitial ad given by the index
     *
     * @param indexString index of the interstitial placement
     */
    public boolean showAd(String indexString) {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            if (inApp) {
                if (isAllAdsInit) {
                    if (!interstitialIsShow) {
                        // indexString must parse as an int within the bounds of placementsAM and
                        // fireRates; otherwise parseInt or the array access throws.
                        int i = Integer.parseInt(indexString);

                        // Example with a rate of "3": calls one and two return false, and call
                        // three resets the counter and tries to show. A rate of "1" fires on every
                        // call, while "0" never matches the incremented counter.
                        fireRateCounter[i]++;
                        if (Integer.parseInt(fireRates[i]) == fireRateCounter[i]) {
                            fireRateCounter[i] = 0;
                            if (amInterstitialAds.get(i).isLoaded()) {
                                interstitialIsShow = true;
                                amInterstitialAds.get(i).show();
                                return true;

                            } else {
                                // When the placement is not ready, a reload starts only if none is
                                // already pending, and the call then falls through to the Unity
                                // video.
                                if (!startedLoading) {
                                    startedLoading = true;
                                    amInterstitialAds.get(i).loadAd(adRequest);
                                }
                            }
                            // The counter is already reset here, so the next firing again needs
                            // the full rate of calls, whatever Unity returns.
                            return showUnityAd();
                        }
                    }
                } else {
                    // Before setup (start ad still pending) the call only starts setup and returns
                    // false without counting.
                    initAllAds();
                }
            }
        }
        return false;
    }

    /**
     * index is captured so the callbacks report the placement as its number in text and reload the
     * matching list entry.
     */
    private InterstitialAd initAMInterstitial(final String adID, final int index) {
        final InterstitialAd amInterstitialAd = new InterstitialAd(mContext);

        amInterstitialAd.setAdUnitId(adID);
        amInterstitialAd.setAdListener(new AdListener() {

            public void onAdOpened() {
                super.onAdOpened();
                if (adManagerListener != null) {
                    adManagerListener.onInterstitialShow(String.valueOf(index));
                }
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                Log.v("INTERSTITIAL_AM", "Loaded");
                // The pending reload is done, so a later missed firing may start a load again.
                startedLoading = false;
            }

            public void onAdImpression() {
                super.onAdImpression();
            }

            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                Log.v("INTERSTITIAL_AM", "Failed" + error);
                startedLoading = false;
            }

            public void onAdClosed() {
                super.onAdClosed();
                // Clearing the flag lets showAd fire again.
                interstitialIsShow = false;
                if (adManagerListener != null) {
                    adManagerListener.onInterstitialClose(String.valueOf(index));
                }
                // The reload is skipped only when the ad reports being both loading and loaded;
                // otherwise a new load starts and startedLoading is set.
                if (!amInterstitialAds.get(index).isLoading() || !amInterstitialAds.get(index).isLoaded()) {
                    startedLoading = true;
                    amInterstitialAds.get(index).loadAd(adRequest);
                }
            }
        });
        return amInterstitialAd;
    }
    // --------------------------------END OF INTERSTITIAL---------------------------------------//


    // METHODS FOR BANNER -----------------------------------------------

    /**
     * Return admob banner
     */
    public AdView getBanner(final Activity activity) {
        // The view is returned even when ads are off, with no unit or load. Its callbacks call
        // adManagerListener directly, so setAdManagerListener must be called before banner events
        // arrive.
        AdView adView = new AdView(activity);
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(activity.getResources().getString(R.string.bannerAM));
            adView.setAdListener(new AdListener() {

                public void onAdOpened() {
                    super.onAdClicked();
                    adManagerListener.onBannerClicked();
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    Log.v("BANNER_AM", "Failed Opened" + error);
                    adManagerListener.onBannerFailedToLoad();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adManagerListener.onBannerLoaded();
                }


            });


            // Builds the shared request if it is missing, so later loads reuse it.
            if (adRequest != null) {
                adView.loadAd(adRequest);
            } else {
                adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
        return adView;
    }
    // METHODS FOR NATIVE -----------------------------------------------

    /***
     * Get Native
     */
    public void getNativeAd() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            // Results always arrive through onNativeLoaded, not as a return value: at once from
            // the list when it has an ad, or after the new load finishes.
            if (arrayNativeAd.isEmpty()) {
                createNativeAd();
            } else {

                adManagerListener.onNativeLoaded(arrayNativeAd.remove(0));
            }
        }
    }

    /**
     * Load Native
     */
    private void createNativeAd() {
        // Each call builds a fresh AdLoader for one ad; the loaded ad goes straight to the
        // listener and is not stored in arrayNativeAd.
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mContext.getString(R.string.nativeAM));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                adManagerListener.onNativeLoaded(unifiedNativeAd);
            }
        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            public void onAdClicked() {
                super.onAdClicked();
                adManagerListener.onNativeClicked();
            }

            // Failures are only logged; the caller receives no callback.
            public void onAdFailedToLoad(int errorCode) {
                Log.v("NATIVE_ADMOB: ", String.valueOf(errorCode));

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /*
        Init UnityAds
     */
    public void initUnityAds(Activity activity) {
        // Stores the activity that Unity shows and the AdMob rewarded calls use, so this must run
        // before showUnityAd, showAdReward, initLoadAdMobRewardAds, Pause, Resume and Destroy.
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            this.activityUnityAd = activity;
            if (unityAdsListener == null) {
                unityAdsListener = new UnityAdsListener();
            }
            // UnityAds.initialize runs only once per process; later calls just replace the stored
            // activity.
            if (!UnityAds.isInitialized()) {
                UnityAds.initialize(activityUnityAd, activityUnityAd.getResources().getString(R.string.exitUnity), unityAdsListener);
            }
        }
    }
    // METHODS FOR REWARDS -----------------------------------------------

    /**
     * Init admob
     */
    public void initLoadAdMobRewardAds() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            if (rewardedAdMobVideoListener == null) {
                rewardedAdMobVideoListener = new AdMobRewardedVideoListener();
            }
            if (mRewardedAdMobVideoAd == null) {
                // Obtained with the activity from initUnityAds; the null check means the instance
                // and listener are set up once until Destroy clears it.
                mRewardedAdMobVideoAd = MobileAds.getRewardedVideoAdInstance(activityUnityAd);
                mRewardedAdMobVideoAd.setRewardedVideoAdListener(rewardedAdMobVideoListener);
                loadAdMobRewardedVideoAd();
            }
        }
    }

    /**
     * Called from init, after a rewarded close, and when the failure timer finishes.
     */
    private void loadAdMobRewardedVideoAd() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            // Load only when no rewarded video is ready yet
            if (!mRewardedAdMobVideoAd.isLoaded()) {
                // The check avoids a second request while a video is already loaded.
                mRewardedAdMobVideoAd.loadAd(mContext.getString(R.string.rewardedVideoAM), new AdRequest.Builder().build());
            }
        }
    }


    /**
     * Show Unity Ad
     */
    public boolean showUnityAd() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            if (inApp) {
                // Uses the DefaultVideo placement; its start and finish are reported as ExitAd by
                // UnityAdsListener.
                if (UnityAds.isReady(mContext.getString(R.string.DefaultVideo))) {
                    UnityAds.show(activityUnityAd, mContext.getString(R.string.DefaultVideo));
                    return true;
                }
            }
        }

        return false;
    }

    public boolean showAdReward() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            if (inApp) {

                // Example: firstRewardVideo "Unity" tries Unity first and then AdMob, while
                // "admob" or any other value tries AdMob first and then Unity. Returns false when
                // neither is ready.
                if (firstReward.equalsIgnoreCase("unity")) {

                    if (isUnityRewardLoaded()) {
                        UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
                        return true;
                    } else if (mRewardedAdMobVideoAd != null) {
                        if (isAdMobRewardLoaded()) {
                            mRewardedAdMobVideoAd.show();
                            return true;
                        }
                    }

                } else {

                    if (mRewardedAdMobVideoAd != null && isAdMobRewardLoaded()) {
                        mRewardedAdMobVideoAd.show();
                        return true;
                    } else if (isUnityRewardLoaded()) {
                        UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
                        return true;
                    }

                }

            }
        }
        return false;
    }


    /**
     * Returns false when ads are off or the rewarded instance was never created.
     */
    private boolean isAdMobRewardLoaded() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {
            if (mRewardedAdMobVideoAd != null) {
                return mRewardedAdMobVideoAd.isLoaded();
            }
        }
        return false;
    }


    /**
     * Asks Unity whether the RewardVideo placement is ready; returns false when ads are off.
     */
    private boolean isUnityRewardLoaded() {
        if (mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase(mContext.getString(R.string.yesCheck))) {

            return UnityAds.isReady(mContext.getString(R.string.RewardVideo));

        }
        return false;
    }


    // METHODS FOR APP BEHAVIOR -----------------------------------------------
    public void exitApp() {
        // Clears the singleton so a later construction creates a fresh manager. The rewarded ad is
        // destroyed but the field keeps its reference, while Destroy also sets it to null.
        instance = null;
        if (mRewardedAdMobVideoAd != null)
            mRewardedAdMobVideoAd.destroy(activityUnityAd);
    }

    /**
     * Forwards to the rewarded ad with the stored activity; does nothing before
     * initLoadAdMobRewardAds.
     */
    public void Pause() {
        if (mRewardedAdMobVideoAd != null)
            mRewardedAdMobVideoAd.pause(activityUnityAd);
    }

    public void Resume() {
        if (mRewardedAdMobVideoAd != null)
            mRewardedAdMobVideoAd.resume(activityUnityAd);
    }

    /**
     * Setting the field to null lets initLoadAdMobRewardAds create and load a new instance later.
     */
    public void Destroy() {
        if (mRewardedAdMobVideoAd != null) {
            mRewardedAdMobVideoAd.destroy(activityUnityAd);
            mRewardedAdMobVideoAd = null;
        }
    }

    //******************************************* INTERFACES FOR ADS***********************************//
    public interface AdManagerListener {

        public void onBannerClicked();

        public void onBannerFailedToLoad();

        public void onBannerLoaded();

        public void onNativeClicked();

        public void onNativeLoaded(UnifiedNativeAd nativeAd);

        /**
         * Placement strings are either a placement index in text, from showAd's interstitials, or
         * the StartAd, ExitAd or RewardVideo resource strings.
         */
        public void onInterstitialLoaded(String placement);

        public void onInterstitialShow(String placement);

        public void onInterstitialClose(String placement);

        /**
         * canReward is true only when AdMob called onRewarded before the close, or Unity finished
         * the reward placement as COMPLETED.
         */
        public void onRewardedVideoEnds(String placement, boolean canReward);
    }


    //******************************************* LISTENERS ***********************************//
    private class AdMobRewardedVideoListener implements RewardedVideoAdListener {
        /**
         * Reset when a video starts, set by onRewarded and reported when the video closes.
         */
        boolean reward = false;

        public void onRewardedVideoStarted() {
            reward = false;
        }

        public void onRewardedVideoAdClosed() {
            // Both branches send the same call with the current flag value.
            if (!reward) {
                if (adManagerListener != null) {
                    adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), reward);
                }
            } else {
                if (adManagerListener != null) {
                    adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), reward);
                }
            }
            //Preload the video ad.
            loadAdMobRewardedVideoAd();
        }

        @Override
        public void onRewardedVideoCompleted() {

        }

        public void onRewarded(RewardItem reward) {
            this.reward = true;
        }

        public void onRewardedVideoAdLeftApplication() {

        }

        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // After a failed load, a reload is requested from the helper timer's onFinish, built
            // with 60000 and 30000; onTick does nothing.
            new CountDownTimer(60000, 30000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    loadAdMobRewardedVideoAd();
                }
            }.start();
        }

        @Override
        public void onRewardedVideoAdLoaded() {

        }

        @Override
        public void onRewardedVideoAdOpened() {

        }
    }


    /**
     * Maps Unity placement ids to listener events, comparing them with the DefaultVideo and
     * RewardVideo resources ignoring case.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            Log.v("UNITY_ADS", "Ready");
        }

        public void onUnityAdsStart(String placementId) {
            if (adManagerListener != null) {
                // DefaultVideo starts are reported as ExitAd shows and RewardVideo as RewardVideo;
                // other ids are ignored.
                if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.ExitAd));
                } else if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))) {
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.RewardVideo));
                }

            }

        }

        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

            if (adManagerListener != null) {

                // Two separate checks rather than else-if, so each placement id is tested against
                // both names.
                if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
                    Log.v("UNITY_ADS", "Finish DefaultVideo");
                    adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.ExitAd));
                }
                if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))) {
                    // Only COMPLETED grants the reward; any other finish state reports false.
                    if (UnityAds.FinishState.COMPLETED == result) {
                        Log.v("UNITY_ADS", "Finish RewardedVideo");
                        adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), true);
                    } else {
                        adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), false);
                    }


                }

            }

        }

        /**
         * Errors are ignored; no listener event is sent.
         */
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    }
}
