/*
 * Serves as a coin hub that shows the total and opens the shop (RewardVideoActivity), achievements
 * and daily tasks screens. It shows a banner ad and a native ad; once a native ad is shown, the
 * banner stays hidden through the nativeLoaded flag. restartAd runs on every resume: it takes back
 * the shared ad listener, asks for a native ad unless one was just clicked, and replaces the
 * banner. Back navigation may first show an interstitial, and the screen closes in
 * onInterstitialClose.
 */
package com.example.cakemakergame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.cakemakergame.R;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class CoinVaultActivity extends AppCompatActivity implements AdsManager.AdManagerListener, View.OnClickListener {
    VaultBoss coinsController;
    RelativeLayout BannerHolder, NativeHolder;
    TextView coinsTextView;

    View shopBtn, backBtn, achievementBtn, tasksBtn;
    /**
     * nativeClicked is set in onNativeClicked, which already asks for a new native ad. The next
     * restartAd then skips its own request and clears the flag, so each click is followed by one
     * request, not two.
     */
    private boolean nativeClicked, nativeLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout fails to inflate, even from running out of memory, the screen closes. The
        // return keeps the later setup away from missing views.
        try {
            setContentView(R.layout.activity_coin_vault);
        } catch (Exception er) {
            finish();
            return;
        } catch (OutOfMemoryError e) {
            finish();
            return;
        }
        // Both flags start false, so the first resume asks for a native ad and a loaded banner may
        // show.
        nativeClicked = false;
        nativeLoaded = false;
        // The constructed object is discarded, and all later access goes through getInstance,
        // which is null-checked each time.
        new AdsManager(CoinVaultActivity.this, false);
        if (AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        coinsController = new VaultBoss(CoinVaultActivity.this);
        initLayout();
        // setOnClicks must follow initLayout, because it uses the button views found there.
        setOnClicks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.onEndSession(this);
        }
    }

    private void initLayout() {
        coinsTextView = findViewById(R.id.coinsNumber);
        BannerHolder = findViewById(R.id.BannerHolder);
        NativeHolder = findViewById(R.id.native_ad_holder);

        shopBtn = findViewById(R.id.shopHolder);
        backBtn = findViewById(R.id.backBtn);
        achievementBtn = findViewById(R.id.achievementsHolder);
        tasksBtn = findViewById(R.id.taskHolder);
    }

    private void setOnClicks() {
        shopBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        achievementBtn.setOnClickListener(this);
        tasksBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each navigation target logs a Flurry event only when hasFlurry equals yesCheck. Back
        // goes through onBackPressed, so it may show an interstitial first.
        switch (view.getId()) {
            case R.id.shopHolder:
                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
                    FlurryAgent.logEvent("Open shop ");
                }
                startActivity(new Intent(CoinVaultActivity.this, RewardVideoActivity.class));
                break;
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.achievementsHolder:
                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
                    FlurryAgent.logEvent("Open achievement");
                }
                startActivity(new Intent(CoinVaultActivity.this, AchievementActivity.class));
                break;
            case R.id.taskHolder:
                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
                    FlurryAgent.logEvent("Open tasks");
                }
                startActivity(new Intent(CoinVaultActivity.this, DailyTasksActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language comes from the "Locale" preferences under "Language", defaulting to "en".
        // It is applied by wrapping the base context with LocaleHelper.
        final SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String langCode = prefs.getString("Language", "en");
        if (langCode != null) {
            super.attachBaseContext(LocaleHelper.init(newBase, langCode));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Only the incoming uiMode survives, and the rest is copied from the base context's
        // configuration, so the locale set there is kept.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AdsManager.inApp is a static flag shared by all screens. It is false while paused and
        // set back to true in onResume.
        AdsManager.inApp = false;
    }

    private void restartAd() {

        // The listener is taken back, because other screens register themselves on the same shared
        // manager.
        if (AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(CoinVaultActivity.this);

        // The request is skipped once after a native click, and the flag is reset so the following
        // resume requests again.
        if (AdsManager.getInstance() != null && !nativeClicked) {
            AdsManager.getInstance().getNativeAd();
        } else {
            if (nativeClicked) {
                nativeClicked = false;
            }
        }

        if (AdsManager.getInstance() != null && BannerHolder != null) {
            // The old banner is destroyed and replaced, so the holder keeps one banner.
            if (BannerHolder.getChildCount() > 0)
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        } else {
            // This branch runs when the manager or the holder is missing. The holder is looked up
            // again, and a banner is added only if both exist.
            BannerHolder = findViewById(R.id.BannerHolder);
            if (AdsManager.getInstance() != null && BannerHolder != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The total is redrawn on each resume, so coins earned on the opened screens show on
        // return.
        coinsController.setTextViewCoins(coinsTextView);
        AdsManager.inApp = true;
        restartAd();
    }

    @Override
    public void onBackPressed() {
        // With no manager, or when showAd returns false, the screen closes now. Otherwise
        // onInterstitialClose closes it.
        if (AdsManager.getInstance() == null || !AdsManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onInterstitialClose(String id) {
        finish();
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a fresh one.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onInterstitialLoaded(String id) {
    }

    @Override
    public void onInterstitialShow(String id) {
    }

    @Override
    public void onBannerLoaded() {
        // The banner becomes visible only while no native ad is shown.
        if (BannerHolder != null && !nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoEnds(String id, boolean canReward) {
    }

    @Override
    public void onNativeClicked() {
        // nativeClicked is set only when a manager exists.
        if (AdsManager.getInstance() != null) {
            AdsManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

        // A null ad hides the native holder and clears nativeLoaded, so the next loaded banner may
        // show again.
        if (nativeAd != null) {
            if (NativeHolder != null) {
                // nativeLoaded keeps the banner suppressed while a native ad is shown.
                nativeLoaded = true;
                if (BannerHolder != null)
                    BannerHolder.setVisibility(View.GONE);

                // The ad view is inflated without a parent and added to the holder below.
                // Headline, image, body and call-to-action views are registered on it, so the SDK
                // knows which views show each asset.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_layout, null);

                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setMediaView(adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                // Headline, body and call-to-action text are cut to 30, 90 and 15 characters by
                // reformatText before setNativeAd binds the ad.
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));

                ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
                ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

                adView.setNativeAd(nativeAd);

                // The old native view is cleared first, so the holder shows only the newest ad.
                NativeHolder.removeAllViews();
                NativeHolder.setVisibility(View.VISIBLE);
                NativeHolder.addView(adView);
            }
        } else {
            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
            nativeLoaded = false;
        }
    }

    /**
     * Text longer than wantedLength is cut to that length and gets "..." added. For example, a
     * 35-character headline with wantedLength 30 becomes 33 characters. Text at or under the limit
     * is returned as it is, and null gives an empty string. The concatenation turns a cut text
     * into a plain String.
     */
    public CharSequence reformatText(CharSequence oldText, int wantedLength) {
        CharSequence text;
        boolean needToAdd = false;
        if (oldText != null) {
            if (oldText.length() > wantedLength) {
                text = oldText.subSequence(0, wantedLength);
                needToAdd = true;
            } else {
                text = oldText;
            }
            if (needToAdd) {
                text = text + "...";
            }
        } else {
            text = "";
        }
        return text;
    }

    @Override
    protected void onDestroy() {
        try {
            // Glide memory is cleared as the screen goes away, and any failure is ignored.
            GlideApp.get(this).clearMemory();
        } catch (Exception er) {
        } catch (OutOfMemoryError e) {
        }

        // restartAd keeps one banner in the holder, so child 0 is the only one to destroy.
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0)
                ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        super.onDestroy();
    }
}
