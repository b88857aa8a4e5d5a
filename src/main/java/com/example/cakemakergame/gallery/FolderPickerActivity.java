/*
 * Shows the device's images in a two-column grid while hosting a banner and, on leaving, an
 * interstitial ad. onCreate builds the grid, then starts a background task that queries
 * MediaStore, stores the rows in the static galleryImages list and hands them to the adapter on
 * the main thread. The activity registers itself in Constants so the cropping screen can close it,
 * and unregisters in onDestroy. Back presses ask AdsManager to show an interstitial; once one is
 * showing, back is ignored and the interstitial's close callback finishes the screen.
 */
package com.example.cakemakergame.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cakemakergame.R;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.helpers.Constants;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class FolderPickerActivity extends AppCompatActivity implements AdsManager.AdManagerListener {

    /**
     * Points at this activity so getFilePaths can reach its content resolver; getFilePaths returns
     * an empty list while it is null.
     */
    FolderPickerActivity galleryActivity;
    private RecyclerView mRecyclerViewGallery;
    private FolderPickerAdapter galleryPickerAdapter;
    ConstraintLayout backBtn;
    RelativeLayout BannerHolder;
    RecyclerView.LayoutManager mLayoutManager;
    boolean gotImages = false;
    Intent mIntent;
    /**
     * Static, so the list outlives this activity and is visible to other classes; the background
     * task writes it and onPostExecute reads it.
     */
    public static List<ImageModel> galleryImages;
    /**
     * Columns requested from MediaStore for each image and then read by ImageData.getData.
     */
    public static final String[] projections = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DISPLAY_NAME};

    /**
     * Set when an interstitial appears; from then on onBackPressed does nothing, leaving
     * onInterstitialClose to finish the screen.
     */
    boolean adShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_folder_picker);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        galleryActivity = this;
        mIntent = getIntent();
        // This is registered so that CroppingActivity can finish this screen once a crop
        // completes; onDestroy lets go of it.
        Constants.getInstance().galleryActivity = this;
        initLayouts();
        initListeners();
        GetGalleryBuckets getGalleryBuckets = new GetGalleryBuckets();
        // The MediaStore query runs off the main thread, and the grid gets its data only in
        // onPostExecute.
        getGalleryBuckets.execute();
        new AdsManager(this, false);
        if (AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();
    }

    /**
     * Initializes the sdk banner.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (AdsManager.getInstance() != null) {
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (AdsManager.getInstance() != null) {
                    BannerHolder.addView(AdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // inApp is true from onResume until onPause, marking this screen as in the foreground.
        AdsManager.inApp = true;
        restartAd();
    }

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prf = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = prf.getString("Language", "en");
        if (lang != null) {
            // The saved language, "en" by default, wraps the base context before any resources are
            // loaded.
            super.attachBaseContext(LocaleHelper.init(base, lang));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Keeps the locale from the base context while preserving the override's uiMode.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Re-registers the ad listener and re-attaches the banner.
     */
    private void restartAd() {
        if (AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
        }
        if (AdsManager.getInstance() != null && BannerHolder != null) {
            // The old AdView is destroyed before it is removed, so its resources are released
            // before a new banner takes its place.
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            }
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        } else {
            // When BannerHolder has not been looked up yet, it is found here and given a banner;
            // nothing is added if the view or AdsManager is missing.
            BannerHolder = findViewById(R.id.BannerHolder);
            if (AdsManager.getInstance() != null && BannerHolder != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!adShow) {
            // showAd is asked to display the interstitial; the screen finishes in both branches,
            // whatever it returns.
            if (AdsManager.getInstance() != null && AdsManager.getInstance().showAd(getString(R.string.Ad))) {
                finish();
            } else {
                finish();
            }
        }
    }

    private void initListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initLayouts() {
        mRecyclerViewGallery = findViewById(R.id.recyclerViewGallery);
        // Two images per row; the data arrives later from GetGalleryBuckets.
        mLayoutManager = new GridLayoutManager(this, 2);
        galleryPickerAdapter = new FolderPickerAdapter(this);
        mRecyclerViewGallery.setLayoutManager(mLayoutManager);
        mRecyclerViewGallery.setAdapter(galleryPickerAdapter);
        backBtn = findViewById(R.id.backButtonHolder);
    }

    /**
     * Deallocates various resources
     * */
    @Override
    public void onDestroy() {
        try {
            // Glide's in-memory cache is dropped when leaving, and any failure there is ignored so
            // destruction continues.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {

        }
        // The reference is cleared only if it still points to this instance, so a newer instance
        // that has already registered itself is not unregistered.
        if (Constants.getInstance().galleryActivity == this) {
            Constants.getInstance().galleryActivity = null;
        }
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                // Destroys the banner still attached so its resources are released with the
                // screen.
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.inApp = false;
    }

    @Override
    public void onRewardedVideoEnds(String adName, boolean canReward) {

    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialShow(String placement) {
        adShow = true;
    }

    @Override
    public void onInterstitialClose(String placement) {
        // Ends the screen that onBackPressed left open while the interstitial was on screen.
        finish();
    }

    @Override
    public void onNativeClicked() {
    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                // A clicked banner is destroyed and replaced by a fresh one from AdsManager;
                // nothing happens when no banner is attached.
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
                BannerHolder.removeAllViews();
                if (AdsManager.getInstance() != null) {
                    BannerHolder.addView(AdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            // The holder is shown only once a banner loads and is hidden on failure, so no empty
            // space is left for a missing ad.
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {

    }

    /**
     * Loads the gallery images in the background and hands them to the adapter.
     * */
    private class GetGalleryBuckets extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any query error is swallowed, leaving galleryImages as it was and gotImages
                // false.
                galleryImages = getFilePaths();
                gotImages = true;
            } catch (Exception ignored) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, where the adapter may touch the RecyclerView.
            galleryPickerAdapter.setData(galleryImages);
        }
    }

    /**
     * Queries external images, newest first.
     * */
    public List<ImageModel> getFilePaths() throws Exception {
        List<ImageModel> imageList = new ArrayList<>();
        if (galleryActivity != null) {
            Cursor cursor = null;
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (uri != null) {
                // Sorting by DATE_TAKEN descending puts the newest photos first; no selection is
                // given, so the query is not filtered.
                cursor = galleryActivity.getContentResolver().query(uri, projections, null,
                        null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            }
            if (cursor != null) {
                // The cursor is closed once ImageData.getData has turned its rows into the list; a
                // null cursor yields an empty list.
                imageList = ImageData.getData(true, cursor);
                cursor.close();
            }
        }
        return imageList;
    }


}
