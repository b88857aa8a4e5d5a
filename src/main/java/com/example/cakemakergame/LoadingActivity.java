/*
 * Splash screen that plays a candle animation while a countdown runs, then opens MainActivity
 * exactly once. Two timers share the remaining time: the first runs from creation, and after a
 * pause a second one replaces it, starting from the time left. If the start interstitial reports
 * loaded while at least three seconds remain, both timers are cancelled and the ad is shown;
 * closing it opens MainActivity. The locale saved in preferences is applied before the layout
 * loads.
 */
package com.example.cakemakergame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.cakemakergame.activity.MainActivity;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.helpers.CountDownTimer;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class LoadingActivity extends AppCompatActivity implements AdsManager.AdManagerListener {

    CountDownTimer mCountDownTimerSecond;
    CountDownTimer mCountDownTimer;
    ImageView candlesImage;

    boolean resumeCounter;
    boolean startedActivity;
    boolean showAppStart;
    /**
     * Set by onInterstitialLoaded when the start ad is ready; the tick handlers read it to decide
     * whether to show the ad.
     */
    boolean startAdLoaded;

    long tick;
    /**
     * Time left on the running countdown, used as the length of the second timer when the activity
     * resumes.
     */
    long loadingTime2;
    long loadingTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_loading);
        }
        catch (Exception| OutOfMemoryError e) {
            finish();
        }
        candlesImage = findViewById(R.id.candlesIV);
        initDefaultValues();
        new AdsManager(LoadingActivity.this, false);
        if (AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        setLoadingTime();

        startFirstTimer();
        initLoadingAnimation();


    }

    private void initLoadingAnimation() {
        try {
            candlesImage.setBackgroundResource(R.drawable.loading);
            AnimationDrawable draw = (AnimationDrawable) candlesImage.getBackground();
            // If the frame animation fails or runs out of memory, a single still frame is loaded
            // through Glide instead.
            draw.start();
        } catch (Exception | OutOfMemoryError e) {
            if (candlesImage != null) {
                try {
                    GlideApp.with(LoadingActivity.this).load(R.drawable.loading_candles_0).into(candlesImage);
                } catch (OutOfMemoryError error) {
                    Toast.makeText(LoadingActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    private void initDefaultValues() {
        resumeCounter = false;
        startedActivity = false;
        startAdLoaded = false;
        // Stays true until a timer finishes and opens MainActivity; onResume reads it to decide
        // whether to restart the countdown.
        showAppStart = true;

        mCountDownTimerSecond = null;
        mCountDownTimer = null;

    }

    private void setLoadingTime() {
        if (getResources().getString(R.string.hasAds).equalsIgnoreCase(getString(R.string.yesCheck)))
            loadingTime = getResources().getInteger(R.integer.loadingTimeHasAds);
        else
            loadingTime = getResources().getInteger(R.integer.loadingTimeNoAds);

        loadingTime2 = loadingTime ;

    }

    @Override
    protected void onStart() {
        super.onStart();
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
            FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
            FlurryAgent.onEndSession(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs =  newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        // Uses "en" when no language has been saved; the base context is wrapped so resources load
        // in that locale.
        String res = prefs.getString("Language","en");
        if (res != null) {
            super.attachBaseContext(LocaleHelper.init(newBase, res));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // Keeps only uiMode from the requested override and takes every other setting from the
            // base context, so the locale applied in attachBaseContext is kept.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    private void startFirstTimer() {

        // About 100 ticks over the whole loading time.
        tick = loadingTime/100;

        mCountDownTimer = new CountDownTimer(loadingTime, tick) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Tracks the time left; a value below 2000 is raised to 2000 on the next tick.
                if (loadingTime2 < 2000)
                    loadingTime2 = 2000;
                else
                    loadingTime2 = millisUntilFinished;

                // Reduces to: at least 3000 ms remain. With a loading time of 8000, an ad that is
                // ready at 5000 ms left is shown; one ready only at 2000 ms left is not.
                if (loadingTime - millisUntilFinished <= (loadingTime - (3 * 1000)) && startAdLoaded) {
                    showStartAd();
                }
            }

            @Override
            public void onFinish() {
                // Opens MainActivity directly unless AdsManager shows the start ad, in which case
                // onInterstitialClose opens it.
                if (AdsManager.getInstance() == null || !AdsManager.getInstance().showStartAd()) {
                    showAppStart = false;
                    mCountDownTimer = null;
                    startNewActivity();
                }
            }
        }.start();
    }


    private void startSecondTimer() {
        tick = 250;

        try {
            // Same flow as the first timer, but ticking every 250 ms from the time left when the
            // activity was paused.
            mCountDownTimerSecond = new CountDownTimer(loadingTime2, tick) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(loadingTime2<1000)
                        loadingTime2 = 1000;
                    else
                        loadingTime2 = millisUntilFinished;
                    if(loadingTime - millisUntilFinished <= (loadingTime - (3*1000) ) && startAdLoaded) {
                        showStartAd();
                    }

                }

                @Override
                public void onFinish() {
                    if(AdsManager.getInstance() != null && !AdsManager.getInstance().showStartAd()) {
                        showAppStart = false;
                        mCountDownTimerSecond = null;
                        startNewActivity();
                    }
                }
            }.start();
        } catch (ArithmeticException e){
            // If the second timer throws ArithmeticException, a fixed 1500 ms timer finishes the
            // job.
            new CountDownTimer(1500, 1500 / 2) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if(AdsManager.getInstance() != null && !AdsManager.getInstance().showStartAd()) {
                        showAppStart = false;
                        mCountDownTimerSecond = null;
                        startNewActivity();
                    }
                }
            }.start();
        }
    }

    public void startNewActivity() {
        // Guards against being called twice, from a timer's onFinish and from the interstitial
        // closing, so MainActivity is opened once.
        if (!startedActivity) {
            startedActivity = true;
            if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
            FlurryAgent.logEvent("Starting MainActivity");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {}

    @Override
    public void onBannerLoaded() {}

    @Override
    public void onBannerFailedToLoad() {}

    @Override
    public void onBannerClicked() {}

    @Override
    public void onInterstitialLoaded(String interstitialName) {
        if(interstitialName.equalsIgnoreCase(getString(R.string.StartAd))) {
            startAdLoaded = true;
        }
    }

    @Override
    public void onInterstitialShow(String interstitialName) {}

    private void showStartAd() {
        if (AdsManager.getInstance() != null) {
            if (mCountDownTimer != null) {
                // Both timers are cancelled first so none of them can finish and open MainActivity
                // while the ad is on screen.
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            if (mCountDownTimerSecond != null) {
                mCountDownTimerSecond.cancel();
                mCountDownTimerSecond = null;
            }
            resumeCounter = false;
            AdsManager.getInstance().showStartAd();
        }
    }

    @Override
    public void onInterstitialClose(String interstitialName) {
        startNewActivity();
    }

    @Override
    public void onRewardedVideoEnds(String rewardedVideoName, boolean canReward) {}

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAds) {}

    @Override
    public void onNativeClicked() {}

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.inApp = true;
        // Only true after onPause; the paused first timer is dropped and a fresh one runs for the
        // time left.
        if (showAppStart && resumeCounter) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            startSecondTimer();
        } else if(mCountDownTimer!=null && resumeCounter){
            mCountDownTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.inApp = false;
        if (mCountDownTimer != null)
            mCountDownTimer.pause();
        if (mCountDownTimerSecond != null) {
            mCountDownTimerSecond.pause();
        }
        // Tells onResume that this is a return from the background rather than the first start.
        resumeCounter = true;
    }

}
