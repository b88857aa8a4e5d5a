/*
 * Shows the privacy policy text and a link line whose links respond to taps. It becomes the shared
 * AdsManager's listener. Back first tries an interstitial and closes the screen either at once or
 * when that interstitial closes, and the static inApp flag follows pause and resume.
 */
package com.example.cakemakergame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.example.cakemakergame.R;
import com.example.cakemakergame.ads.AdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PrivacyPolicyActivity extends Activity implements AdsManager.AdManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        new AdsManager(this,false);
        if (AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        TextView body = findViewById(R.id.txtPrivacyPolicyBody);
        TextView linkView = findViewById(R.id.txtPrivacyPolicyLink);
        // Without LinkMovementMethod the links in these texts would show but not react to taps.
        body.setMovementMethod(LinkMovementMethod.getInstance());
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // When showAd returns true, the screen waits for onInterstitialClose to finish it.
        if (AdsManager.getInstance() == null || !AdsManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.inApp = true;
    }

    @Override
    public void onInterstitialShow(String name) {

    }

    @Override
    public void onInterstitialClose(String name) {
        // Any interstitial closing while this screen is the listener closes the screen.
        finish();
    }

    @Override
    public void onInterstitialLoaded(String name) {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onRewardedVideoEnds(String name, boolean hasReward) {

    }
}
