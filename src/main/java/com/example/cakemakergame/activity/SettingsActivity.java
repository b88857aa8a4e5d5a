/*
 * Runs a settings screen whose cards open a share chooser, the rate and more-apps links, and the
 * privacy policy and language screens, while showing the coin total. It also hosts a native ad and
 * a banner that share one slot by priority: a loaded native ad hides the banner, and the
 * nativeLoaded flag stops onBannerLoaded from showing it again. On each resume, restartAd requests
 * a native ad and rebuilds the banner, but the resume after a native-ad click skips the native
 * request once, tracked by nativeClicked. Back first tries an interstitial and finishes when none
 * shows or when it closes.
 */
package com.example.cakemakergame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.cakemakergame.R;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AdsManager.AdManagerListener {

    VaultBoss coinsController;
    ConstraintLayout moreAppsBtn, rateBtn, shareBtn, privacyBtn, languageBtn;
    View btnBack;
    TextView coinsTextView;
    RelativeLayout BannerHolder, NativeHolder;
    /**
     * Set when a native ad is clicked so the next restartAd skips one native request and then
     * clears it.
     */
    private boolean nativeClicked;
    /**
     * True while a native ad occupies the screen; it blocks onBannerLoaded from showing the banner
     * again.
     */
    private boolean nativeLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_settings);
        }  catch (Exception | OutOfMemoryError e)  {
            finish();
            return;
        }
        nativeClicked = false;
        nativeLoaded = false;
        // The AdsManager is built before getInstance is read, and ad work stays behind null checks
        // in case none is available.
        new AdsManager(this, false);
        if (AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
        }
        coinsController = new VaultBoss(this);
        // Views must be found before listeners are attached to them.
        initLayouts();
        initListeners();
    }



    private void initLayouts() {
        btnBack = findViewById(R.id.backBtn);
        BannerHolder = findViewById(R.id.BannerHolder);
        NativeHolder = findViewById(R.id.native_ad_holder);
        rateBtn = findViewById(R.id.rateCardHolder);
        shareBtn = findViewById(R.id.shareCardHolder);
        privacyBtn = findViewById(R.id.privacyCardHolder);
        moreAppsBtn = findViewById(R.id.moreAppsCardHolder);
        languageBtn = findViewById(R.id.languageHolder);
        coinsTextView = findViewById(R.id.coinsNumber);
    }

    private void initListeners() {
        btnBack.setOnClickListener(this);
        rateBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        privacyBtn.setOnClickListener(this);
        moreAppsBtn.setOnClickListener(this);
        languageBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.onEndSession(this);
    }

    @Override
    public void onNativeClicked() {
        // A click requests a replacement native ad right away and sets the flag, so the return to
        // this screen does not request a second one.
        if(AdsManager.getInstance() != null) {
            AdsManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {
        if (ad != null && NativeHolder != null) {
            // While a native ad is shown, the banner is hidden and onBannerLoaded will not show
            // it again.
            nativeLoaded = true;
            if (BannerHolder != null) {
                BannerHolder.setVisibility(View.GONE);
            }
            // Inflated without a parent; it is added to NativeHolder only after it is filled.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.native_ad_layout, null);
            // Asset views are registered and filled before setNativeAd binds the ad to them.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            // The texts set next are trimmed to 30, 90 and 15 characters for the headline, body
            // and call to action.
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            ((TextView) adView.getHeadlineView()).setText(reformatText(ad.getHeadline(),30));
            ((TextView) adView.getBodyView()).setText(reformatText(ad.getBody(),90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(ad.getCallToAction(),15));
            adView.setNativeAd(ad);
            // Removing the old views first keeps only the newest native ad in the holder.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);
        } else {
            if (NativeHolder != null) {
                // INVISIBLE keeps the holder's space in the layout; the banner's visibility is
                // left as it was.
                NativeHolder.setVisibility(View.INVISIBLE);
            }
            nativeLoaded = false;
        }
    }

    /**
     * Cuts text longer than charactersNum and appends "...": a 35-character headline with limit 30
     * becomes 33 characters. Text at or under the limit passes unchanged, and null becomes an
     * empty string.
     */
    public CharSequence reformatText(CharSequence text, int charactersNum){
        if(text != null && text.length() > charactersNum){
            return text.subSequence(0,charactersNum) + "...";
        }
        return text == null ? "" : text;
    }

    private void restartAd() {
        if(AdsManager.getInstance() != null) AdsManager.getInstance().setAdManagerListener(this);
        // Requests a native ad unless the last event was a click; in that case the flag is only
        // reset, so the following resume requests again.
        if(AdsManager.getInstance() != null && !nativeClicked) AdsManager.getInstance().getNativeAd();
        else if(nativeClicked) nativeClicked = false;
        // BannerHolder is assigned in initLayouts, so the first branch normally runs, replacing the
        // old banner.
        if(AdsManager.getInstance() != null && BannerHolder != null) {
            if(BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        } else {
            // Reached only when there is no manager or no holder; a holder found here gets a
            // banner only if a manager exists.
            BannerHolder = findViewById(R.id.BannerHolder);
            if (AdsManager.getInstance() != null && BannerHolder != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        // Applies the saved language, defaulting to en, to the base context before any resources
        // are used.
        super.attachBaseContext(LocaleHelper.init(base, prefs.getString("Language", "en")));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Keeps the incoming uiMode while taking the rest of the configuration, including the
            // locale, from the base context.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the static inApp flag changes on pause; onResume sets it back before redrawing the
        // coins and ads.
        AdsManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.inApp = true;
        coinsController.setTextViewCoins(coinsTextView);
        restartAd();
    }


    @Override
    public void onBackPressed() {
        // If an interstitial shows, finishing waits for onInterstitialClose.
        if(AdsManager.getInstance() == null || !AdsManager.getInstance().showAd(getString(R.string.Ad))) finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.shareCardHolder:
                if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.logEvent("Share open");
                // Shares the app name as the subject and the rate link as the text.
                ShareToAll(getString(R.string.app_name), getString(R.string.rateLink));
                break;
            case R.id.privacyCardHolder:
                if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.logEvent("PP open");
                startActivity(new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
                break;
            case R.id.moreAppsCardHolder:
                if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.logEvent("More apps open");
                // ACTION_VIEW lets the system pick an app that can open the link's URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreAppsLink))));
                break;
            case R.id.rateCardHolder:
                if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.logEvent("Rate open");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateLink))));
                break;
            case R.id.languageHolder:
                if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.logEvent("Language open");
                startActivity(new Intent(SettingsActivity.this, LocalActivity.class));
                break;
        }
    }

    @Override
    public void onInterstitialClose(String message) {
        finish();
    }

    /**
     * Builds a plain-text ACTION_SEND intent and wraps it in a chooser titled by shareLinkText, so
     * the user picks the target app each time.
     */
    public void ShareToAll(String subjectText,String extraText) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // This flag marks the launched share activity to be cleared when the task is reset,
            // such as when the app is relaunched from the launcher.
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            share.putExtra(Intent.EXTRA_SUBJECT, subjectText);
            share.putExtra(Intent.EXTRA_TEXT, extraText);

            startActivity(Intent.createChooser(share, getString(R.string.shareLinkText)));
    }


    @Override
    public void onBannerClicked()  {
        // A clicked banner is destroyed and replaced with a new one from getBanner.
        if(BannerHolder!=null && BannerHolder.getChildCount()> 0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if(AdsManager.getInstance() != null) BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // A banner that loads while a native ad is shown stays hidden.
        if(BannerHolder != null && !nativeLoaded) BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null) BannerHolder.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        try {
            // Errors while clearing the Glide cache are ignored so the banner is still destroyed.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored){}
        if(BannerHolder!=null && BannerHolder.getChildCount()> 0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onInterstitialLoaded(String msg) {
        //Only for interstitials
    }

    @Override
    public void onInterstitialShow(String msg) {
        //Only for interstitials
    }

    @Override
    public void onRewardedVideoEnds(String zoneName, boolean completed) { }
}
