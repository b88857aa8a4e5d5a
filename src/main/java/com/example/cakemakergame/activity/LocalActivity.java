/*
 * Lets the user pick the app language from a three-column grid and stores the pick in the "Locale"
 * preferences under "Language", the same key attachBaseContext reads to wrap each context through
 * LocaleHelper. setLanguage stores the pick, sets savedLanguage and goes back. onBackPressed
 * either leaves at once or shows an interstitial and leaves from onInterstitialClose. On leaving,
 * restartMainActivity rebuilds the home screen in the new locale, but only when savedLanguage is
 * true.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cakemakergame.R;
import com.example.cakemakergame.adapter.LocalAdapter;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.helpers.Constants;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class LocalActivity extends AppCompatActivity implements View.OnClickListener, AdsManager.AdManagerListener{

    View btnBack;
    RelativeLayout BannerHolder;
    String[] languages;
    String currentLanguage;
    /**
     * True only after setLanguage has stored a pick; restartMainActivity checks it to decide
     * whether MainActivity must be rebuilt.
     */
    boolean savedLanguage = false;

    TextView coinsTextView;
    VaultBoss coinsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_local);
            initLayout();
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(this,getString(R.string.error),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // languages and currentLanguage must be set before initLangRV, because getLangPos reads
        // both to preselect a grid cell.
        languages = getResources().getStringArray(R.array.languagesProgrammer);
        currentLanguage = getSharedPreferences("Locale", Context.MODE_PRIVATE)
                .getString("Language","en");
        coinsController = new VaultBoss(this);
        initLangRV();
        // This screen takes over as the shared AdsManager's listener, so interstitial and banner
        // callbacks arrive here.
        new AdsManager(this,false);
        if (AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        initBannerAM();

        coinsTextView = findViewById(R.id.coinsNumber);

    }

    private void initLangRV(){
        RecyclerView langRV = findViewById(R.id.languageRV);
        langRV.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new GridLayoutManager(this,3);
        langRV.setLayoutManager(manager);
        LocalAdapter adapter = new LocalAdapter(this,getLangPos());
        langRV.setAdapter(adapter);
    }

    /**
     * Returns the index of the first entry equal to currentLanguage, ignoring case. With
     * {"en","de","fr"} and "DE" stored it returns 1; with no match it falls back to 0.
     */
    private int getLangPos(){
        int pos = 0;
        int index = 0;
        for (String s:languages){
            if (s.equalsIgnoreCase(currentLanguage)){
                pos = index;
                break;
            }
            index++;
        }
        return pos;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
            FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
            FlurryAgent.onEndSession(this);
    }

    private void initBannerAM(){
        if (BannerHolder != null){
            if (AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            else{
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (AdsManager.getInstance() != null)
                    BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    private void initLayout() throws NullPointerException{
        btnBack = findViewById(R.id.backBtn);
        btnBack.setOnClickListener(this);
        BannerHolder = findViewById(R.id.BannerHolder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                // Clearing the flag means leaving through this button never rebuilds MainActivity.
                savedLanguage = false;
                onBackPressed();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Read from newBase because this activity's own getSharedPreferences needs a base context
        // that is only attached by super.attachBaseContext; "en" applies until a language is
        // saved.
        SharedPreferences preferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = preferences.getString("Language","en");
        if (lang!=null) {
            super.attachBaseContext(LocaleHelper.init(newBase, lang));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Copies the base configuration, which carries the locale set by LocaleHelper, into
            // the override and keeps only the override's uiMode, so applying the override keeps
            // the chosen language.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    public void setLanguage(int langPos){
        // langPos indexes the same array getLangPos searched; a value outside it throws
        // ArrayIndexOutOfBoundsException.
        currentLanguage = languages[langPos];
        SharedPreferences.Editor ed = getSharedPreferences("Locale",Context.MODE_PRIVATE).edit();
        ed.putString("Language",currentLanguage);
        // apply updates the in-memory preferences at once, so the restarted MainActivity's
        // attachBaseContext sees the new language.
        ed.apply();
        savedLanguage = true;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When showAd returns true the screen stays open and onInterstitialClose does the restart
        // and finish; otherwise, or with no AdsManager, both happen now.
        if (AdsManager.getInstance() == null || !AdsManager.getInstance().showAd(getString(R.string.Ad)))
            {
            restartMainActivity();
            finish();
        }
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
        coinsController.setTextViewCoins(coinsTextView);
    }

    @Override
    public void onInterstitialShow(String name) {

    }

    @Override
    public void onInterstitialClose(String name) {
        // Any interstitial closing while this screen is the listener ends it the same way
        // onBackPressed does without an ad.
        restartMainActivity();
        finish();
    }

    @Override
    public void onInterstitialLoaded(String name) {

    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder.getChildCount()>0){
            ((com.google.android.gms.ads.AdView)BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder!=null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder!=null)
            BannerHolder.setVisibility(View.GONE);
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
    void restartMainActivity(){
        if (savedLanguage && Constants.getInstance().mainActivity != null){
            if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
                FlurryAgent.logEvent("New language picked");
            // The registered home screen is finished first; CLEAR_TASK with NEW_TASK then clears
            // the task so the new MainActivity is created with the stored locale.
            Constants.getInstance().mainActivity.finish();
            Intent intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Best effort: any exception or out-of-memory error from Glide is ignored so teardown
            // continues.
            GlideApp.get(this).clearMemory();
        }catch (Exception | OutOfMemoryError e){

        }
        super.onDestroy();
        if (BannerHolder != null){
            // The first child is cast to AdView and destroyed.
            if (BannerHolder.getChildCount()>0)
                ((com.google.android.gms.ads.AdView)BannerHolder.getChildAt(0)).destroy();
        }
    }
}
