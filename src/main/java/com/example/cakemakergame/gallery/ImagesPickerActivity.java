/*
 * Shows every image from one MediaStore bucket in a three-column grid and lets the user pick one.
 * onCreate reads the "POS" extra into the static position, sets up the grid and back button, and
 * starts GetGalleryImages. That task queries the bucket at that index of
 * FolderPickerActivity.galleryImages off the main thread and hands the result to
 * ImagesPickerAdapter. Banner and interstitial ads come through AdsManager.getInstance(), which
 * gets this activity as its listener on create and on each resume. Leaving goes through
 * onBackPressed, which restores folder mode in ImageData.dir and either finishes or, while an
 * interstitial is showing, does nothing.
 */
package com.example.cakemakergame.gallery;

import android.annotation.SuppressLint;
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

public class ImagesPickerActivity extends AppCompatActivity implements AdsManager.AdManagerListener {
    ImagesPickerActivity imagesGridActivity;
    ImagesPickerAdapter galleryPickerAdapter;
    List<ImageModel> galleryImages;
    RecyclerView mRecyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Set only when the background query returns without throwing.
     */
    boolean gotImages =false;
    /**
     * Set when an interstitial is shown; while it is true, back presses do nothing and
     * onInterstitialClose finishes the activity.
     */
    boolean adShow = false;
    ConstraintLayout backBtn;

    /**
     * Static index into FolderPickerActivity.galleryImages, read from the "POS" extra;
     * getFilePaths uses it on the worker thread.
     */
    static int position;
    boolean orderImage;
    Intent mIntent;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the layout cannot be inflated, the activity shows an error and finishes.
        try {
            setContentView(R.layout.activity_images_picker);
        } catch (Exception  | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mIntent = getIntent();

        // Stores this activity in a shared singleton until the activity is destroyed.
        Constants.getInstance().imagesGridActivity =ImagesPickerActivity.this;

        initLayout();
        initListener();
        new GetGalleryImages().execute();
        // The new object is not stored here; later code reaches ads through
        // AdsManager.getInstance().
        new AdsManager(ImagesPickerActivity.this,false);
        if(AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        initBannerAM();

    }

    /**
     * BannerHolder is only looked up in the else branch here and in restartAd. On the first
     * onCreate it is still null, so this does nothing, and restartAd adds the banner in onResume.
     */
    private void initBannerAM(){
        if( BannerHolder != null){
            if(AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if(AdsManager.getInstance() != null)
                    BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // inApp is true while this activity is in the foreground and goes back to false in
        // onPause.
        AdsManager.inApp = true;
         restartAd();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The saved "Language" preference, or "en" if none is saved, picks the locale used to wrap
        // the base context.
        SharedPreferences prefs = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String stringLanguage = prefs.getString("Language", "en");
        if (stringLanguage != null) {
            super.attachBaseContext(LocaleHelper.init(base , stringLanguage));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Replaces the override with the base context's configuration, which carries the
            // locale from attachBaseContext. Only the override's uiMode is kept, so the night-mode
            // setting still applies.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    private void restartAd() {
        if(AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        // Once BannerHolder is set, every resume destroys the old banner and adds a new one.
        if(AdsManager.getInstance() != null && BannerHolder != null) {
            if(BannerHolder.getChildCount() > 0)
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        } else{
            // Runs when the holder has not been looked up yet or there is no AdsManager; it looks
            // up the holder and adds a banner if both exist.
            BannerHolder = findViewById(R.id.BannerHolder);
            if(AdsManager.getInstance() != null && BannerHolder != null){
                BannerHolder.removeAllViews();
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Puts the shared flag back to folder mode, so the folder adapter again labels cells and
        // opens this activity on tap.
        ImageData.dir = true;
        if (!adShow){
            // The activity finishes whatever showAd returns. If an interstitial opens,
            // onInterstitialShow sets adShow, which makes later back presses do nothing.
            if(AdsManager.getInstance() != null && AdsManager.getInstance().showAd(getString(R.string.Ad)))
                finish();
            else
                finish();
        }
    }

    private void initListener(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initLayout(){
        backBtn = findViewById(R.id.backButtonHolder);
        imagesGridActivity = this;
        Intent intent = getIntent();
        // Defaults to 0, the first folder, when the extra is absent.
        position = intent.getIntExtra("POS",0);
        orderImage = intent.getBooleanExtra("Side",true);
        mRecyclerView = findViewById(R.id.recycler_view);
        gridLayoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is created once; its list stays empty until GetGalleryImages delivers data.
        if(galleryPickerAdapter == null) {
            galleryPickerAdapter = new ImagesPickerAdapter(this);
            mRecyclerView.setAdapter(galleryPickerAdapter);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Frees Glide's in-memory cache. Any error, including running out of memory, is
            // ignored so that teardown continues.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) { }
        // Clears the singleton only if it still points at this instance, so a newer instance that
        // has already registered itself keeps its entry.
        if(Constants.getInstance().imagesGridActivity == this)
            Constants.getInstance().imagesGridActivity = null;
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // Relies on the holder's first child being an AdView, as restartAd and onBannerClicked do
        // too.
        if( BannerHolder != null && BannerHolder.getChildCount() > 0){
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.inApp = false;
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialLoaded(String type) {

    }

    @Override
    public void onInterstitialShow(String type) {
        adShow =true;
    }

    @Override
    public void onInterstitialClose(String type) {
         finish();
    }

    @Override
    public void onRewardedVideoEnds(String type, boolean earnCoins) {

    }

    @Override
    public void onBannerClicked() {
        // A click destroys the old AdView and puts a fresh banner from AdsManager in its place.
        if( BannerHolder != null && BannerHolder.getChildCount() > 0){
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown only once a banner loads, and hidden again when one fails.
        if(BannerHolder!=null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder!=null)
            BannerHolder.setVisibility(View.GONE);
    }

    /**
     * Returns an empty list when the activity reference is unset or the query gives no cursor;
     * exceptions pass up to GetGalleryImages.
     */
    public List<ImageModel> getFilePaths() throws Exception {
        List<ImageModel> imageList = new ArrayList<>();
        if(imagesGridActivity != null) {
            Uri uri;
            Cursor cursor = null;
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Same column order that ImageData reads by index: id, path, bucket name, bucket id,
            // display name.
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                    , MediaStore.Images.Media.BUCKET_ID,MediaStore.Images.Media.DISPLAY_NAME};
            // Selects rows whose bucket id matches the folder at position, newest DATE_TAKEN
            // first; for example, POS 2 filters on the third folder's bucket id.
            if(uri != null)
                cursor = imagesGridActivity.getContentResolver().query(uri, projection, FolderPickerActivity.projections[3] + " = ?", new String[]{String.valueOf(FolderPickerActivity.galleryImages.get(position).getBucketId())}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if(cursor != null) {
                // false switches ImageData.dir to image mode, which gives one entry per file path
                // and hides labels in the adapter.
                imageList = ImageData.getData(false,cursor);
                cursor.close();
            }
        }
        return imageList;
    }

      @SuppressLint("StaticFieldLeak")
      private class GetGalleryImages extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs on a worker thread. If the query throws, galleryImages keeps its old value
                // (null on the first run) and gotImages stays false.
                galleryImages = getFilePaths();
                gotImages = true;
            } catch (Exception ignored) {}
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread; a null list is handled by the adapter's getItemCount, which
            // swaps in an empty list.
            galleryPickerAdapter.setData(galleryImages);
        }
    }
}
