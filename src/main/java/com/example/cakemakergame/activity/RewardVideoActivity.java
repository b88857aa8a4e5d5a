/*
 * Runs a reward-video screen: each completed rewarded ad grants a fixed coin amount and advances a
 * watched counter toward a bonus, and when the counter reaches the required number the collect
 * button unlocks the bonus. The watched count, required count and bonus amount live in a private
 * SharedPreferences file, so progress survives restarts. After each collect, the required count
 * and the bonus are multiplied by resource factors and the counter is reset. AdsManager drives the
 * flow through listener callbacks, chiefly onRewardedVideoEnds, and the activity also hosts a
 * banner that is rebuilt on every resume.
 */
package com.example.cakemakergame.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cakemakergame.R;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class RewardVideoActivity extends AppCompatActivity implements View.OnClickListener, AdsManager.AdManagerListener {

    private VaultBoss coinsController;
    private View backBtn;
    private TextView coinsTextView;
    private ProgressBar bonusCompletedProgressBar;
    TextView bonusInTextView, progressTV, collectText, bonusCoinsTextView;
    ConstraintLayout watchVideoBtn, collectBonusBtn;
    ImageView collectBtn;
    SharedPreferences rewardVideoSP;
    /**
     * Reward per video and the two growth factors, read once in initData.
     */
    int videoMultiply, coinMultiply, oneVideoRewardValue;
    /**
     * Keep each collect-button image from loading more than once per state; loadedOn also gates
     * the collect click.
     */
    boolean loadedOn, loadedOff;
    RelativeLayout BannerHolder;
    AchievementBoss achievementController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_reward_video);
        }  catch (Exception | OutOfMemoryError e)  {
            finish();
            return;
        }
        // The AdsManager is constructed before getInstance is queried, and every later ad call
        // stays behind a null check so the screen still works without one.
        new AdsManager(this, false);
        if(AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
            AdsManager.getInstance().initUnityAds(this);
            AdsManager.getInstance().initLoadAdMobRewardAds();
        }
        coinsController = new VaultBoss(this);
        // Holds the watched count, the required count and the bonus amount; the getters below read
        // it on each call rather than caching values.
        rewardVideoSP = getSharedPreferences(getString(R.string.reward_video_shared_pref_name), Context.MODE_PRIVATE);
        achievementController = new AchievementBoss(this);
        // Views are looked up before listeners and data are set, since both use the fields that
        // initLayout fills.
        initLayout();
        initListener();
        initData();
        // Starts as canceled; each grant of coins switches it to RESULT_OK so the caller can tell
        // whether coins changed.
        setResult(RESULT_CANCELED);
    }

    private void initData() {
        // The per-video reward is a string resource parsed to int, so a non-numeric value throws
        // NumberFormatException here.
        oneVideoRewardValue = Integer.valueOf(getString(R.string.reward_coins_one_video));
        videoMultiply = getResources().getInteger(R.integer.video_bonus_multiply);
        coinMultiply = getResources().getInteger(R.integer.coins_bonus_multiply);
        notifyBonusText();
        notifyBonusCoinsText();
        bonusCompletedProgressBar.setMax(getRequiredNumberOfVideos());
        bonusCompletedProgressBar.setProgress(currentNumberOfWatched());
        // Both image flags are cleared before checkBonus so it loads the image that matches the
        // stored progress.
        loadedOn = false;
        loadedOff = false;
        checkBonus();
        setBonusProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions run only when the hasFlurry string matches yesCheck, ignoring case; the
        // same test gates each Flurry event below.
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.onEndSession(this);
    }

    private void initListener() {
        backBtn.setOnClickListener(this);
        collectBonusBtn.setOnClickListener(this);
        watchVideoBtn.setOnClickListener(this);
    }

    private void initLayout() {
        backBtn = findViewById(R.id.backBtn);
        coinsTextView = findViewById(R.id.coinsNumber);
        bonusCompletedProgressBar = findViewById(R.id.progressBarCompleted);
        bonusInTextView = findViewById(R.id.bonusText);
        bonusCoinsTextView = findViewById(R.id.bonusCoinsTextView);
        progressTV = findViewById(R.id.progressTV);
        watchVideoBtn = findViewById(R.id.watchRewardVideoBtn);
        collectBonusBtn = findViewById(R.id.collectBonusHolder);
        collectBtn = findViewById(R.id.imgCollected);
        collectText = findViewById(R.id.collectText);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved language, defaulting to en, before any resources
        // are read.
        SharedPreferences prefs = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = prefs.getString("Language", "en");
        if (lang != null){
            super.attachBaseContext(LocaleHelper.init(base, lang));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    private void addVideoWatched(){
        // Counts a video only while some remain; once remaining is 0, extra videos still pay coins
        // but never push watched past required.
        if(getBonusProgress() > 0) {
            SharedPreferences.Editor editor = rewardVideoSP.edit();
            editor.putInt(getString(R.string.rewardVideoNumberWatchedKey), currentNumberOfWatched() + 1);
            editor.apply();
            bonusCompletedProgressBar.setProgress(currentNumberOfWatched());
            notifyBonusText();
            setBonusProgress();
        }
    }

    private void checkBonus(){
        // When remaining reaches 0 the collect image turns on and the bar is filled; otherwise the
        // off image is used, and each flag blocks a reload until collectBonus clears both.
        if(getBonusProgress() == 0){
            if(!loadedOn){
                loadRes("btn_collect_on", collectBtn);
                bonusCompletedProgressBar.setProgress(getRequiredNumberOfVideos());
                loadedOn = true;
            }
        }else{
            if(!loadedOff){
                loadRes("btn_collect_off", collectBtn);
                loadedOff = true;
            }
        }
    }

    private void loadRes(String res, ImageView img){
        try {
            // A fresh ObjectKey per call gives a unique cache signature, so Glide reloads instead
            // of reusing an earlier result; the 0.2 thumbnail shows a small preview first.
            ObjectKey signature = new ObjectKey(new Object());
            // Resolves the drawable by its name; the names passed in are btn_collect_on and
            // btn_collect_off.
            int resId = getResources().getIdentifier(res, "drawable", getPackageName());
            GlideApp.with(this).load(resId).signature(signature).thumbnail(0.2f).into(img);
        }  catch (Exception | OutOfMemoryError e)  {
            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example with required 3, bonus 100 and both multipliers 2: 100 coins are granted, required
     * becomes 6, the next bonus is 200, watched resets to 0 and the bar shows 0/6.
     */
    private void collectBonus(){
        loadedOff = false;
        loadedOn = false;
        // The reward is granted before calculateNewReward, so the current bonus is paid, not the
        // grown one.
        coinsController.addCoins(getBonusReward());
        achievementController.progressAdd(5, getBonusReward());
        setResult(RESULT_OK);
        coinsController.setTextViewCoins(coinsTextView);
        incNumberOfVideos();
        calculateNewReward();
        resetCounter();
        notifyBonusText();
        notifyBonusCoinsText();
        bonusCompletedProgressBar.setMax(getRequiredNumberOfVideos());
        bonusCompletedProgressBar.setProgress(currentNumberOfWatched());
        // With both flags cleared and remaining now above 0, this reloads the off image and
        // loadedOn stays false, so collect clicks are ignored until the new target is met.
        checkBonus();
        setBonusProgress();
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.logEvent("Collected shop bonus");
    }

    private void playReward(){
        // If no manager exists or showAdReward returns false, a no-ads toast is shown; coins
        // arrive only later through onRewardedVideoEnds.
        if(AdsManager.getInstance() != null && AdsManager.getInstance().showAdReward()){
            if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.logEvent("Played reward ad");
        }else {
            Toast.makeText(this, getString(R.string.no_ads_text), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.watchRewardVideoBtn:
                playReward();
                break;
            case R.id.collectBonusHolder:
                // loadedOn becomes true only once remaining hits 0, so this is the gate on
                // collecting.
                if(loadedOn) collectBonus();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is a static flag on AdsManager, cleared while this screen is paused and set again
        // in onResume.
        AdsManager.inApp = false;
        if(AdsManager.getInstance() != null) AdsManager.getInstance().Pause();
    }

    private void restartAd() {
        if(AdsManager.getInstance() != null) AdsManager.getInstance().setAdManagerListener(this);
        // When BannerHolder is already set, the old banner is destroyed and replaced.
        if(AdsManager.getInstance() != null && BannerHolder != null) {
            // The first child is cast to AdView, so the holder is expected to contain only banners
            // from getBanner.
            if(BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }else {
            // On the first resume BannerHolder is still null, so it is looked up here and given
            // its first banner.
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
        // Coins are redrawn on every resume so the shown total matches the stored value each time
        // the screen returns.
        coinsController.setTextViewCoins(coinsTextView);
        AdsManager.inApp = true;
        if(AdsManager.getInstance() != null)AdsManager.getInstance().Resume();
        restartAd();
    }


    @Override
    public void onBackPressed() {
        // When an interstitial is shown the screen stays open and onInterstitialClose finishes it;
        // otherwise it finishes at once.
        if(AdsManager.getInstance() == null || !AdsManager.getInstance().showAd(getString(R.string.Ad))) finish();
    }

    @Override
    public void onInterstitialClose(String msg) {
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String zoneName, boolean completed) {
        // Only a completed video from the RewardVideo zone, matched ignoring case, pays out; any
        // other end shows a warning toast.
        if (zoneName.equalsIgnoreCase(getResources().getString(R.string.RewardVideo)) && completed) {
            coinsController.addCoins(oneVideoRewardValue);
            // progressAdd gets 5 and the coin amount, the same first argument collectBonus passes
            // with the bonus.
            achievementController.progressAdd(5,oneVideoRewardValue);
            setResult(RESULT_OK);
            coinsController.setTextViewCoins(coinsTextView);
            addVideoWatched();
            // Runs after addVideoWatched so the video that meets the target turns the collect
            // image on at once.
            checkBonus();
            if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) FlurryAgent.logEvent("Completed reward ad");
        }else{
            Toast.makeText(this, getString(R.string.video_ad_warring_text), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNativeClicked() {
        //Only for native ads
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        //Only for native ads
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
    protected void onDestroy() {
        try {
            // Glide memory is cleared with any error swallowed, so teardown continues to the ad
            // cleanup.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) { }
        if(AdsManager.getInstance() != null) AdsManager.getInstance().Destroy();
        if(BannerHolder != null && BannerHolder.getChildCount() > 0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBannerClicked()  {
        if(BannerHolder != null && BannerHolder.getChildCount()> 0){
            // A clicked banner is destroyed and replaced with a fresh one from getBanner.
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if(AdsManager.getInstance() != null) BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if(BannerHolder != null)  BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        // GONE removes the holder's space from the layout until a later banner loads.
        if(BannerHolder != null)  BannerHolder.setVisibility(View.GONE);
    }



    private String intToString(int x){
        return String.valueOf(x);
    }

    private void notifyBonusText(){
        String text = getBonusProgress() + " " + getString(R.string.bonus_in_text);
        bonusInTextView.setText(text);
    }

    private void notifyBonusCoinsText(){
        bonusCoinsTextView.setText(intToString(getBonusReward()));
    }

    /**
     * Videos still needed: required 5 and watched 2 gives 3, shown as "3 " followed by the
     * bonus_in_text string.
     */
    private int getBonusProgress(){
        return getRequiredNumberOfVideos() - currentNumberOfWatched();
    }

    private int getRequiredNumberOfVideos(){
        // Falls back to the reward_videos_bonus_start integer until the first collect stores a
        // value.
        return rewardVideoSP.getInt(  getString(R.string.rewardVideoNumRequiredKey), getResources().getInteger(R.integer.reward_videos_bonus_start));
    }

    private void incNumberOfVideos(){
        // Each collect multiplies the target, so 3 with factor 2 gives 6, then 12; no upper limit
        // is applied.
        int numOfVids = getRequiredNumberOfVideos() * videoMultiply;
        rewardVideoSP.edit().putInt( getString(R.string.rewardVideoNumRequiredKey), numOfVids).apply();
    }

    private int getBonusReward(){
        // Defaults to reward_coins_bonus_start until calculateNewReward writes a value.
        return rewardVideoSP.getInt( getString(R.string.rewardVideoBonusRewardKey), getResources().getInteger(R.integer.reward_coins_bonus_start));
    }

    private void calculateNewReward(){
        int newReward = getBonusReward() * coinMultiply;
        rewardVideoSP.edit().putInt( getString(R.string.rewardVideoBonusRewardKey), newReward).apply();
    }

    private int currentNumberOfWatched(){
        return rewardVideoSP.getInt( getString(R.string.rewardVideoNumberWatchedKey), 0);
    }

    private void resetCounter(){
        rewardVideoSP.edit().putInt( getString(R.string.rewardVideoNumberWatchedKey), 0).apply();
    }

    private void setBonusProgress(){
        // Renders watched over required, for example 2/5.
        String text = currentNumberOfWatched() + "/" + getRequiredNumberOfVideos();
        progressTV.setText(text);
    }

}
