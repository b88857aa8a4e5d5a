/*
 * Shows the player's saved cakes and a set of special cakes as two three-column grids. Only one
 * grid is visible at a time, switched by two tab buttons whose drawables are swapped through
 * Glide. On creation the activity registers itself as listener with an AdsManager and a
 * DatabaseCommunicator, requests all stored cakes and builds the layout. The cake list arrives
 * through readCats and is reloaded when the ingredient screen returns RESULT_OK. A banner is
 * rebuilt in BannerHolder on every resume, and Flurry events are sent only when the hasFlurry
 * string equals yesCheck, ignoring case.
 */
package com.example.cakemakergame.activity_cakes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cakemakergame.R;
import com.example.cakemakergame.adapter.MyCatsListAdapter;
import com.example.cakemakergame.adapter.SpecialCatsListAdapter;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityCake;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class CakeListActivity extends AppCompatActivity implements DatabaseCommunicator.DatabaseCatListener, AdsManager.AdManagerListener, View.OnClickListener {

    RelativeLayout BannerHolder;

    DatabaseCommunicator databaseController;

    RecyclerView cakeListRV;

    MyCatsListAdapter cakeListAdapter;

    RecyclerView.LayoutManager layoutManager;

    SpecialCatsListAdapter specialCakesAdapter;

    RecyclerView specialCakeListRV;

    RecyclerView.LayoutManager specialLayoutManager;

    View backBtn;

    /**
     * Request code for startActivityForResult in openCatView; onActivityResult reloads the cake
     * list only for this code together with RESULT_OK.
     */
    private final int VIEW_CODE = 2867;

    VaultBoss coinsController;

    ImageView myCakesBtn, specialCakesBtn;

    /**
     * Drawable IDs for the two tab buttons in normal and selected state, looked up by name in
     * loadRes(); getIdentifier yields 0 for a name it cannot find.
     */
    int myCakeRes, myCakeResSelected;
    int specialCakeRes, specialCakeResSelected;


    TextView coinsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating the layout throws, even with OutOfMemoryError, the activity finishes and
        // returns before any view field is assigned, so the rest of onCreate never runs against
        // missing views.
        try {
            setContentView(R.layout.activity_cake_list);
        }
        catch (Exception|OutOfMemoryError e){
            finish();
            return;
        }

        // The constructed AdsManager is not stored; it is reached through getInstance(), which is
        // checked for null at every use.
        new AdsManager(this, false);
        if(AdsManager.getInstance() != null){
            AdsManager.getInstance().setAdManagerListener(this);
        }
        databaseController  = new DatabaseCommunicator();
        // The listener is registered before readAllCats so the result can be delivered to this
        // activity.
        databaseController.setDatabaseCatListener(this);
        databaseController.readAllCats();
        coinsController = new VaultBoss(this);
        // initLayout must run before the back button gets its listener, because backBtn is
        // assigned there.
        initLayout();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The tab drawable IDs are only read when a tab is tapped, by which time this lookup has
        // filled them.
        loadRes();
    }

    private void loadRes(){
        myCakeRes = getResources().getIdentifier("btn_my_cakes", "drawable", getPackageName());
        myCakeResSelected = getResources().getIdentifier("btn_my_cakes_selected", "drawable", getPackageName());
        specialCakeRes = getResources().getIdentifier("btn_special_cakes", "drawable", getPackageName());
        specialCakeResSelected = getResources().getIdentifier("btn_special_cake_selected", "drawable", getPackageName());
    }





    @Override
    protected void attachBaseContext(Context newBase) {
        // The language code comes from the Locale preferences file, defaulting to en, and
        // LocaleHelper wraps the base context so resources resolve in that language.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String languageCode = sharedPreferences.getString("Language", "en");
        if (languageCode != null) {
            super.attachBaseContext(LocaleHelper.init(newBase, languageCode));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Copies the base context's configuration, which carries the chosen locale, into the
        // override while restoring the incoming uiMode, so the override's night mode is kept.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }





    /**
     * Receives a grid position, which the special cake screen gets as numClicked rather than a
     * database uid.
     */
    public void openSpecialCakeView(int position) {
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.logEvent("Special cats view");
        }
        Intent viewCakeActivity = new Intent(this, SpecialCakeIngredientsActivity.class);
        viewCakeActivity.putExtra("numClicked", position);
        startActivity(viewCakeActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.onEndSession(this);
        }
    }

    private void initLayout() {
        backBtn = findViewById(R.id.backBtn);
        cakeListRV = findViewById(R.id.cakeListRV);
        cakeListRV.setHasFixedSize(true);
        // Three columns; the special cakes grid below uses the same span count.
        layoutManager = new GridLayoutManager(this, 3);
        cakeListRV.setLayoutManager(layoutManager);
        cakeListAdapter = new MyCatsListAdapter(this);
        cakeListRV.setAdapter(cakeListAdapter);
        // Change animations are turned off so notifyDataSetChanged redraws items without a
        // cross-fade.
        if(cakeListRV.getItemAnimator() != null){
            ((SimpleItemAnimator) cakeListRV.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        specialCakeListRV = findViewById(R.id.specialCakeListRV);
        specialCakeListRV.setHasFixedSize(true);
        specialLayoutManager = new GridLayoutManager(this, 3);
        specialCakeListRV.setLayoutManager(specialLayoutManager);
        specialCakesAdapter = new SpecialCatsListAdapter(this);
        specialCakeListRV.setAdapter(specialCakesAdapter);
        if(specialCakeListRV.getItemAnimator() != null){
            ((SimpleItemAnimator) specialCakeListRV.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        coinsTextView = findViewById(R.id.coinsNumber);
        myCakesBtn = findViewById(R.id.myCakesBtn);
        specialCakesBtn = findViewById(R.id.specialCakesBtn);

        myCakesBtn.setOnClickListener(this);
        specialCakesBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A tab only switches when its grid is currently GONE, so tapping the already active tab
        // does nothing, not even its hint toast.
        switch (v.getId()){
            case R.id.specialCakesBtn:
                if(specialCakeListRV != null && specialCakeListRV.getVisibility() == View.GONE) {
                    showSpecialCakes();
                }
                break;
            case R.id.myCakesBtn:
                if(cakeListRV != null && cakeListRV.getVisibility() == View.GONE) {
                    showMyCakes();
                }
                break;
        }
    }

    private void showSpecialCakes(){
        if(cakeListRV != null){
            cakeListRV.setVisibility(View.GONE);
        }
        if(specialCakeListRV != null){
            specialCakeListRV.setVisibility(View.VISIBLE);
        }
        // The other tab gets its normal drawable and this tab its selected one.
        loadRes(myCakeRes, myCakesBtn);
        loadRes(specialCakeResSelected, specialCakesBtn);

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.counterSP), Context.MODE_PRIVATE);

        // The hint shows on the first two switches to this tab, counted across launches. A stored
        // 0 shows the toast and saves 1, a 1 shows it and saves 2, and from 2 on the check fails.
        if(sharedPreferences.getInt(getString(R.string.counterSpecialCakesKey), 0) < 2){
            Toast.makeText(this,  getString(R.string.mySpecialCakeText), Toast.LENGTH_SHORT).show();
            int numberOfSpecialAttempts = sharedPreferences.getInt(getString(R.string.counterSpecialCakesKey), 0);
            numberOfSpecialAttempts++;
            sharedPreferences.edit().putInt(getString(R.string.counterSpecialCakesKey), numberOfSpecialAttempts).apply();
        }
    }

    private void showMyCakes(){
        if(cakeListRV != null) {
            cakeListRV.setVisibility(View.VISIBLE);
        }
        if(specialCakeListRV != null) {
            specialCakeListRV.setVisibility(View.GONE);
        }
        loadRes(myCakeResSelected, myCakesBtn);
        loadRes(specialCakeRes, specialCakesBtn);

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.counterSP), Context.MODE_PRIVATE);
        // Same two-time hint as for special cakes, but kept under a separate counter key so each
        // tab counts on its own.
        if(sharedPreferences.getInt(getString(R.string.counterCakesKey), 0) < 2){
            Toast.makeText(this,  getString(R.string.myCakesText), Toast.LENGTH_SHORT).show();
            int numberOfAttempts = sharedPreferences.getInt(getString(R.string.counterCakesKey), 0);
            numberOfAttempts++;
            sharedPreferences.edit().putInt(getString(R.string.counterCakesKey), numberOfAttempts).apply();
        }
    }


    private void loadRes(int resID, ImageView imageView){
        try {
            // A fresh ObjectKey on each call gives Glide a new cache key every time, so the
            // drawable is loaded again instead of being served from its cache.
            ObjectKey signature = new ObjectKey(new Object());
            GlideApp.with(this).load(resID).signature(signature).into(imageView);
        }
        catch (Exception|OutOfMemoryError e){
            Toast.makeText(CakeListActivity.this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The static inApp flag is cleared here and set again in onResume, so it is true only
        // between resume and pause.
        AdsManager.inApp = false;
    }


    private void restartAd() {
        // The listener is set again on every resume, not only in onCreate.
        if(AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
        }
        // If BannerHolder is already set, the old banner is destroyed and replaced.
        if (AdsManager.getInstance() != null && BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            }
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        } else {
            // On the first call BannerHolder is still null, so it is looked up, and a banner is
            // added only if that view exists.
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
        // The coin display is rebound on every resume, not just at creation.
        coinsController.setTextViewCoins(coinsTextView);
        AdsManager.inApp = true;
        restartAd();
    }

    @Override
    public void deletedCat(boolean deleted) {

    }

    @Override
    public void onBackPressed() {
        // Finishes at once unless an AdsManager exists and showAd returns true. In that case
        // finishing is left to onInterstitialClose.
        if(!(AdsManager.getInstance() != null && AdsManager.getInstance().showAd(getString(R.string.Ad)))) {
            finish();
        }
    }


    public void openCatView(int uidCake) {
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.logEvent("Cake view open");
        }
        Intent viewCakeActivity = new Intent(this, CakeIngredientsActivity.class);
        viewCakeActivity.putExtra("uidCake", uidCake);
        // Started for a result so onActivityResult can reload the cake list when this screen
        // returns RESULT_OK.
        startActivityForResult(viewCakeActivity, VIEW_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if(requestCode == VIEW_CODE) {
                databaseController.readAllCats();
            }
        }
    }


    @Override
    public void readCats(List<EntityCake> cats) {
        // A null or empty list gives the adapter a new empty ArrayList, so it never holds null;
        // both branches then redraw the whole grid.
        if(cats != null && cats.size() > 0){
            cakeListAdapter.setEntityCatList(cats);
            cakeListAdapter.notifyDataSetChanged();
        }
        else{
            cakeListAdapter.setEntityCatList(new ArrayList<EntityCake>());
            cakeListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void saveCat(boolean saved) {

    }

    @Override
    public void onInterstitialLoaded(String placement) {
    }

    @Override
    public void onInterstitialClose(String placement) {
        // Any interstitial close finishes the activity, which completes the back action that
        // onBackPressed deferred when an ad was shown.
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean isRewarded) {

    }

    @Override
    public void onBannerClicked() {
        // After a click the current banner is destroyed and replaced with a new one from
        // AdsManager. Nothing happens if the holder has no child.
        if(BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                AdView mAdView = (AdView) BannerHolder.getChildAt(0);
                mAdView.destroy();
                BannerHolder.removeAllViews();
                if (AdsManager.getInstance() != null){
                    BannerHolder.addView(AdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown once a banner loads and hidden in onBannerFailedToLoad, so a failed
        // load leaves no empty strip.
        if(BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    protected void onDestroy() {
        try{
            // Glide's memory cache is cleared first, with any failure ignored, so a problem there
            // cannot stop the banner from being destroyed.
            GlideApp.get(this).clearMemory();
        }
        catch (Exception|OutOfMemoryError ignored){}
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            // restartAd keeps one banner in the holder, so child 0 is the only one to destroy.
            AdView mAdView = (AdView) BannerHolder.getChildAt(0);
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
