/*
 * Lets the player place cake stickers over a background photo and then save the composed picture
 * as a PNG or share it through the system chooser. onCreate sets up the ads listener, the coin and
 * achievement controllers and a database read whose readCats callback fills the list the sticker
 * dialog shows. onResume refreshes coins and the banner and calls changePhoto, which loads a new
 * background only when a shared-preferences flag is set; only then are the save and share buttons
 * shown and wired. A camera photo goes to the cropping activity, and its result leads back to
 * changePhoto. Saving and sharing both capture the editing holder's drawing cache, so sticker
 * handles are hidden first.
 */
package com.example.cakemakergame.activity_cakes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cakemakergame.R;
import com.example.cakemakergame.adapter.StickerAdapter;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityCake;
import com.example.cakemakergame.gallery.CroppingActivity;
import com.example.cakemakergame.gallery.FolderPickerActivity;
import com.example.cakemakergame.helpers.Constants;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.example.cakemakergame.sticker.StickerImageView;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CakePhotoMakerActivity extends AppCompatActivity implements AdsManager.AdManagerListener, View.OnClickListener, DatabaseCommunicator.DatabaseCatListener{
    //Ads
    RelativeLayout BannerHolder;

    //Coins
    VaultBoss coinsController;
    /**
     * Bound to the coins controller again on every onResume, so the count shown is refreshed
     * whenever the screen returns.
     */
    TextView coinsTextView;

    //Achievements
    AchievementBoss achievementController;

    ImageView bgImage, stickersBtn, bgViewBtn;
    View backBtn, shareBtn, saveBtn;
    /**
     * Every sticker added by either addSticker overload; hideControls walks this list so no
     * handles appear in a saved or shared capture.
     */
    ArrayList<StickerImageView> stickerImageViewList;
    Dialog dialogStickers;
    /**
     * Selected sticker tab: 0 for the player's own cakes, 1 for special cakes. It is reset to 0
     * each time the dialog opens and is passed to the adapter whenever the tab changes.
     */
    private int stateNum;
    DatabaseCommunicator databaseController;
    /**
     * Null until readCats assigns it. It is handed to the StickerAdapter as it is when the dialog
     * opens.
     */
    private List<EntityCake> entityCakeList;
    StickerAdapter stickerAdapter;
    /**
     * Keys made of the special-cake prefix plus an index, one for each cake whose flag is stored
     * as false.
     */
    ArrayList<String> specialCakesList;
    /**
     * Request code for the share chooser. A RESULT_OK answer deletes the copy at shareUrl.
     */
    public final int SHARE_CODE = 1245;
    /**
     * Path of the copy given to the share chooser. It is set before the copy is made and kept in
     * the saved state, so onActivityResult can still delete the file after the activity is
     * recreated.
     */
    public String shareUrl;

    ConstraintLayout photoEditingHolder;
    /**
     * Both bitmaps come from the holder's drawing cache, so they show the background and all
     * stickers as laid out on screen.
     */
    Bitmap bmpSave, bmpShare;
    /**
     * An empty string means the last save or capture did not finish; saveImage and the share path
     * rely on this.
     */
    String bmpPathSave, bmpPathShare;


    /**
     * Request code for camera capture; a RESULT_OK answer sends photoURI on to cropping.
     */
    private final int CAMERA_CODE = 2798;
    /**
     * Where the camera app writes the full-size photo. It is kept in the saved state because the
     * camera result can reach a recreated activity.
     */
    private Uri photoURI;
    /**
     * Request code for the cropping screen; its RESULT_OK answer reloads the background through
     * changePhoto.
     */
    private final int CROP_CODE = 9685;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflation fails because memory runs out, the activity is finished and the setup below
        // is skipped.
        try {
            setContentView(R.layout.activity_cake_photo_maker);
        }
        catch (Exception | OutOfMemoryError e){
            finish();
            return;
        }
        // The camera and the share chooser can answer a recreated screen, so their files are kept.
        if (savedInstanceState != null) {
            photoURI = savedInstanceState.getParcelable("photoURI");
            shareUrl = savedInstanceState.getString("shareUrl");
        }

        // Only registers as listener when a shared instance exists, so later calls to getInstance
        // are each null-checked as well.
        new AdsManager(this, false);
        if(AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        //Controllers
        coinsController = new VaultBoss(this);
        achievementController = new AchievementBoss(this);

        //Database
        databaseController = new DatabaseCommunicator();
        databaseController.setDatabaseCatListener(this);
        // The result arrives through readCats, which must run before the sticker dialog gets a
        // non-null list.
        databaseController.readAllCats();

        initLayout();
        setOnClicks();

        // Must run before the sticker dialog opens, because the adapter is built with this list.
        loadSpecialCakes();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The hasFlurry string is compared with yesCheck, ignoring case; this same check gates
        // every Flurry call in the activity.
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))){
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))){
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * Save and share buttons are looked up here but get their listeners only in changePhoto, once
     * a background exists.
     */
    private void initLayout() {
        BannerHolder = findViewById(R.id.BannerHolder);
        photoEditingHolder = findViewById(R.id.taskHolder);
        bgImage = findViewById(R.id.bgImage);
        stickersBtn = findViewById(R.id.stickersBtn);
        bgViewBtn = findViewById(R.id.bgBtn);
        backBtn = findViewById(R.id.backBtn);
        stickerImageViewList = new ArrayList<>();
        saveBtn = findViewById(R.id.saveBtn);
        shareBtn = findViewById(R.id.shareBtn);

        coinsTextView = findViewById(R.id.coinsNumber);
    }

    private void setOnClicks() {
        backBtn.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        stickersBtn.setOnClickListener(this);
        bgViewBtn.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Reads the stored language code, defaulting to "en", and wraps the base context with
        // LocaleHelper so that resources resolve in that language.
        SharedPreferences sharedPreferencesLanguage = base.getSharedPreferences("Locale",Context.MODE_PRIVATE);
        String languageCode = sharedPreferencesLanguage.getString("Language","en");
        if ( languageCode != null ) {
            super.attachBaseContext(LocaleHelper.init(base, languageCode));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The override is replaced by the base context's configuration, which carries the locale
        // set in attachBaseContext, while the incoming uiMode is kept so the day or night setting
        // still applies.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    private void loadSpecialCakes(){
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
        String specialSPName = getString(R.string.special_cakes_prefix);

        specialCakesList = new ArrayList<>();

        // Each index from 0 to specialCakeCount minus 1 is read with a default of true, so only
        // keys stored as false are added; with a count of 3 and only prefix+1 stored as false, the
        // list holds just that one key.
        for(int i = 0; i < Constants.getInstance().specialCakeCount; i++){
            if(!sharedPreferences.getBoolean(specialSPName + i, true)){
                specialCakesList.add(specialSPName+i);
            }
        }

    }

    /**
     * Turns off the on-screen handles of every placed sticker; called on a background tap and
     * before each capture.
     */
    public void hideControls(){

        for(int i = 0; i < stickerImageViewList.size(); i++){
            stickerImageViewList.get(i).shortcutsVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.bgImage:
                hideControls();
                break;
            case R.id.stickersBtn:
                showStickerDialog();
                break;
            case R.id.saveBtn:
                if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))){
                    FlurryAgent.logEvent("Saved sticker image");
                }
                hideControls();
                saveImage();
                break;
            case R.id.shareBtn:
                if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))){
                    FlurryAgent.logEvent("Shared sticker image");
                }
                hideControls();
                // Writes the capture to internal storage; copyFile then copies it to a folder the
                // share intent can reach and opens the chooser. If the capture fails, bmpPathShare
                // stays empty, the copy cannot open it and the error toast is shown instead of the
                // chooser.
                prnScr();
                // From Q on, the app-specific external DCIM folder is used; below Q, the public
                // Pictures folder.
                File destination = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? getExternalFilesDir(Environment.DIRECTORY_DCIM) : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                copyFile(bmpPathShare, destination.getAbsolutePath());
                break;
            case R.id.bgBtn:
                showCameraGalleryDialog();
                break;
            default:
                break;
        }
    }

    private void saveImage(){
        // Reset first so that an empty value afterwards always means neither save path finished.
        bmpPathSave = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveQAndAbove();
        }
        else {
           // Below Q the PNG goes into a folder named after the app inside public DCIM, written
           // directly as a file.
           String mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator  + getString(R.string.app_name);
           bmpPathSave  = saveBitmapPic(mPath);
        }
        // The toast and the achievement progress run only when a save helper wrote the picture;
        // on an error the helper has shown its own toast.
        if (!bmpPathSave.isEmpty()) {
            Toast.makeText(CakePhotoMakerActivity.this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
            achievementController.progressAdd(3,1);
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private void saveQAndAbove(){
        try {
            String fileName = createFileName();
            photoEditingHolder.setDrawingCacheEnabled(true);
            bmpSave = photoEditingHolder.getDrawingCache();


            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + fileName);
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try (OutputStream fos = resolver.openOutputStream(imageUri)) {

                bmpSave.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.flush();
            }
            bmpPathSave = imageUri.toString();

            photoEditingHolder.setDrawingCacheEnabled(false);
        }
        catch (Exception e){
            Toast.makeText(CakePhotoMakerActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the absolute path of the written PNG, or an empty string if anything throws; the
     * error toast is shown in that case. mkdir creates only the last folder level.
     */
    private String saveBitmapPic(String mPath){
        String fileName = createFileName();
        File dir = new File(mPath);
        dir.mkdir();

        File file = new File(dir, fileName);
        String outPath = "";
        try {

            photoEditingHolder.setDrawingCacheEnabled(true);
            bmpSave = photoEditingHolder.getDrawingCache();


            try (FileOutputStream fos = new FileOutputStream(file)) {

                bmpSave.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.flush();
            }

            // The scan registers the new file with the media store so gallery apps can list it;
            // the completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            outPath = file.getAbsolutePath();

            photoEditingHolder.setDrawingCacheEnabled(false);
        }
        catch (Exception e){
            Toast.makeText(CakePhotoMakerActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        return outPath;

    }
    private String createFileName(){
        // The time and date pattern is formatted with Locale.US so the digits stay ASCII whatever
        // locale the app uses; a time of 14:05:09 gives "_140509_" followed by day, month and
        // four-digit year. Two saves within the same second get the same name.
        return getString(R.string.app_name) + new SimpleDateFormat("_HHmmss_ddMMyyyy", Locale.US).format(new Date()) + ".png";
    }

    /**
     * Captures the editing holder to a fixed PNG under the app's internal files folder. It returns
     * true and sets bmpPathShare when the write succeeds; otherwise it returns false with
     * bmpPathShare empty.
     */
    private boolean prnScr() {
        photoEditingHolder.setDrawingCacheEnabled(true);
        bmpShare = photoEditingHolder.getDrawingCache();

        File backupDir = getFilesDir();
        File destination = new File(backupDir.getAbsolutePath() + File.separator + getPackageName() );

        if(!destination.exists())
            destination.mkdirs();

        // The share prefix string is appended straight onto the folder path, and every share
        // overwrites the same file.
        File destinationFile = new File(destination  + getString(R.string.prefix_img_share) + ".png");

        bmpPathShare = "";

        try (OutputStream fos = new FileOutputStream(destinationFile)) {
            bmpShare.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            bmpPathShare = destinationFile.getAbsolutePath();

            photoEditingHolder.setDrawingCacheEnabled(false);
            return true;
        }
        catch (Exception e){
            return false;
        }

    }

    /**
     * Copies the internal capture to a fixed file name in outputPath with a 1024-byte buffer, so
     * each share overwrites the previous copy. Then it opens the chooser. Any exception shows the
     * error toast, and no share starts.
     */
    private void copyFile(String inputPath, String outputPath) {


        try {

            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }


            String sharedImagePath = dir + "/" + "JPEG_SHARE_TEMP" + ".png";
            // Assigned before the copy so the path is known to onSaveInstanceState and the
            // SHARE_CODE result even if the copy fails.
            shareUrl = sharedImagePath;

            try (InputStream in = new FileInputStream(inputPath); OutputStream out = new FileOutputStream(sharedImagePath)) {

                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream; only the bytes actually read are written each
                // round.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }


                out.flush();
            }


            ShareToAll(shareUrl,"");

        }

        catch (FileNotFoundException e) {
            Toast.makeText(CakePhotoMakerActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            Toast.makeText(CakePhotoMakerActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an ACTION_SEND intent with a FileProvider content URI whose authority is the package
     * name, so the file must lie under a path that provider exposes. It is started for a result so
     * that the copy can be deleted afterwards.
     */
    private void ShareToAll(String url, String mess) {
        Log.v("Share", "Path: " + url);
        Log.v("Share", "Message: " + mess);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri = FileProvider.getUriForFile(this, getPackageName(), new File(url));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, mess);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent shareIntent = Intent.createChooser(intent, "");
        startActivityForResult(shareIntent, SHARE_CODE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, which sets this back to true.
        AdsManager.inApp = false;
    }

    private void showStickerDialog(){

        // A new dialog and adapter are built on every open, so the adapter sees the latest cake
        // list and the tab always starts at 0.
        dialogStickers = new Dialog(CakePhotoMakerActivity.this, R.style.CustomDialog);
        dialogStickers.setContentView(R.layout.sticker_dialog);

        stickerAdapter = new StickerAdapter(this, entityCakeList, specialCakesList);

        stateNum = 0;

        final RecyclerView stickersRV = dialogStickers.findViewById(R.id.stickersRV);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        stickersRV.setHasFixedSize(true);
        stickersRV.setLayoutManager(layoutManager);

        stickersRV.setAdapter(stickerAdapter);

        final ImageView myCakesStickersBtn = dialogStickers.findViewById(R.id.myCakesBtn);
        final ImageView specialCakesStickersBtn = dialogStickers.findViewById(R.id.specialCakesBtn);

        myCakesStickersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab already selected does nothing; otherwise the two tab images
                // swap and the adapter is told the new state.
                if(stateNum != 0){
                    loadImage("btn_tab_on", myCakesStickersBtn);
                    loadImage("btn_tab_off", specialCakesStickersBtn);
                    stateNum = 0;
                    stickerAdapter.setStateNum(stateNum);

                }
            }
        });
        specialCakesStickersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stateNum != 1){
                    loadImage("btn_tab_off", myCakesStickersBtn);
                    loadImage("btn_tab_on", specialCakesStickersBtn);
                    stateNum = 1;
                    stickerAdapter.setStateNum(stateNum);

                }
            }
        });


        dialogStickers.show();
    }
    private void loadImage(String image, ImageView imageView){
        try {
            // A new ObjectKey on each call gives Glide a cache key that never matches an earlier
            // load, so the image is always reloaded; thumbnail 0.2 shows a preview at 20% size
            // first.
            ObjectKey signature = new ObjectKey(new Object());
            // getIdentifier looks the drawable up by name and returns 0 when no resource has that
            // name.
            int resId = getResources().getIdentifier(image, "drawable", CakePhotoMakerActivity.this.getPackageName());
            GlideApp.with(this).load(resId).signature(signature).thumbnail(0.2f).into(imageView);
        }
        catch (Exception | OutOfMemoryError e){
            Toast.makeText(CakePhotoMakerActivity.this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * For state 0 the string is a file path loaded with Drawable.createFromPath; for state 1 it is
     * a drawable resource name handled by the private overload. In both cases the sticker shows
     * its handles, joins the holder and the list, and the dialog closes.
     */
    public void addSticker(int stateNum,  String stickerImage){
        switch (stateNum){
            case 0:
                StickerImageView stickerImageView = new StickerImageView(CakePhotoMakerActivity.this, false);
                stickerImageView.setImageDrawable(Drawable.createFromPath(stickerImage), stickerImage);
                stickerImageView.shortcutsVisible(true);
                photoEditingHolder.addView(stickerImageView);
                stickerImageViewList.add(stickerImageView);
                if(dialogStickers != null && dialogStickers.isShowing())
                    dialogStickers.dismiss();
                if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))){
                    FlurryAgent.logEvent("Cake sticker added");
                }
                break;
            case 1:
                addSticker(stickerImage);
                if(dialogStickers != null && dialogStickers.isShowing())
                    dialogStickers.dismiss();
                if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))){
                    FlurryAgent.logEvent("Special cake sticker added");
                }
            default:
                break;
        }
    }

    /**
     * Resolves the sticker by drawable name and adds it with its handles showing, in the same way
     * as for a cake file.
     */
    private void addSticker(String imageResource){
        int resId = getResources().getIdentifier(imageResource, "drawable", CakePhotoMakerActivity.this.getPackageName());
        StickerImageView stickerImageView = new StickerImageView(CakePhotoMakerActivity.this, false);
        stickerImageView.setImageDrawable(getResources().getDrawable(resId), imageResource);
        stickerImageView.shortcutsVisible(true);
        stickerImageViewList.add(stickerImageView);
        photoEditingHolder.addView(stickerImageView);
    }

    //Photo choosing
    private void showCameraGalleryDialog(){

        // Each choice starts its flow and then closes the dialog; both results come back later
        // through onResume or onActivityResult.
        final Dialog photoPickerDialog = new Dialog(CakePhotoMakerActivity.this, R.style.CustomDialog);
        photoPickerDialog.setContentView(R.layout.photo_picker_dialog);

        ConstraintLayout camera = photoPickerDialog.findViewById(R.id.cameraHolder);
        ConstraintLayout gallery = photoPickerDialog.findViewById(R.id.galleryHolder);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                if(photoPickerDialog!=null&&photoPickerDialog.isShowing()){
                    photoPickerDialog.dismiss();
                }
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                if(photoPickerDialog!=null&&photoPickerDialog.isShowing()){
                    photoPickerDialog.dismiss();
                }
            }
        });

        photoPickerDialog.show();
    }

    /**
     * Runs on every resume: it registers this activity as the listener again and puts a fresh
     * banner into the holder. Any child of the holder is cast to AdView, so the holder must hold
     * only the banner.
     */
    private void restartAd(){
        if(AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        // When the holder already exists, its old banner is destroyed and replaced. When it has to
        // be found again, the holder is cleared first.
        if(AdsManager.getInstance() != null && BannerHolder != null){
            if(BannerHolder.getChildCount() > 0)
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
        else {
            BannerHolder = findViewById(R.id.BannerHolder);
            if(AdsManager.getInstance() != null && BannerHolder != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        coinsController.setTextViewCoins(coinsTextView);

        AdsManager.inApp = true;
        restartAd();

        // Picks up a background chosen while the activity was hidden, for example by the gallery
        // flow, which is started without awaiting a result.
        changePhoto();

    }

    private void changePhoto(){
        // The preferences file is named from the package name plus cropSPName; the update flag and
        // the image path are read from it.
        SharedPreferences sharedCropCat = getSharedPreferences(getPackageName() + getString(R.string.cropSPName), MODE_PRIVATE);

        try {
            if(sharedCropCat.getBoolean(getString(R.string.bgImageUpdateKey), false)){
                // The flag is cleared before loading, so a background is applied once per update;
                // the extra call from the CROP_CODE result and onResume then does nothing.
                sharedCropCat.edit().putBoolean(getString(R.string.bgImageUpdateKey), false).apply();

                // A fresh signature forces a reload even when the new picture was written to the
                // same path as the old one.
                ObjectKey signature = new ObjectKey(new Object());
                GlideApp.with(CakePhotoMakerActivity.this).load(sharedCropCat.getString(getString(R.string.bgImagePathKey),"")).signature(signature).into(bgImage);

                // The save and share buttons are shown and wired only here, so they stay hidden
                // until a background has been loaded.
                saveBtn.setVisibility(View.VISIBLE);
                saveBtn.setOnClickListener(this);

                shareBtn.setVisibility(View.VISIBLE);
                shareBtn.setOnClickListener(this);
            }
        }
        catch (Exception | OutOfMemoryError e){
            Toast.makeText(CakePhotoMakerActivity.this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
            // With no ad manager, or when showAd returns false, the activity finishes at once;
            // otherwise onInterstitialClose finishes it after the ad.
            if(AdsManager.getInstance() == null || !AdsManager.getInstance().showAd(getString(R.string.Ad)))
                finish();
    }

    @Override
    public void onRewardedVideoEnds(String rewardName, boolean canReward) {

    }

    @Override
    public void onInterstitialShow(String interstitialName) {
    }

    @Override
    public void onInterstitialClose(String interstitialName) {
        // Ends the back navigation that was deferred while the interstitial was showing.
        finish();
    }

    @Override
    public void onInterstitialLoaded(String interstitialName) {

    }

    @Override
    public void onBannerClicked() {
        // After a click the clicked banner is destroyed and a new one is put in its place.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if(AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(CakePhotoMakerActivity.this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // Shows the holder once a banner is loaded; a failed load hides it so no empty space
        // remains.
        if(BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAds) {

    }

    @Override
    protected void onDestroy() {
        try {
            // Frees Glide's memory cache; any error or memory failure during this is ignored so
            // that teardown goes on.
            GlideApp.get(CakePhotoMakerActivity.this).clearMemory();
        }
        catch (Exception | OutOfMemoryError e){}
        // The banner is destroyed before super.onDestroy so that it releases its resources along
        // with the activity.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        super.onDestroy();
    }

    //Gallery
    private void openGallery(){
        // Started without a result; the chosen picture reaches this screen only through the flag
        // that changePhoto checks.
        Intent galleryIntent = new Intent(CakePhotoMakerActivity.this, FolderPickerActivity.class);
        startActivity(galleryIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target and the share copy path for results that may arrive after the
        // activity is recreated.
        outState.putParcelable("photoURI", photoURI);
        outState.putString("shareUrl", shareUrl);
    }

    //Camera
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, crop or share does nothing here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_CODE:

                    // CamOrGallery false and the photo URI string tell the cropping screen which
                    // image to open; its result comes back as CROP_CODE.
                    Intent croppingIntent = new Intent(CakePhotoMakerActivity.this, CroppingActivity.class);
                    croppingIntent.putExtra("CamOrGallery", false);
                    croppingIntent.putExtra("imagePath", photoURI.toString());
                    startActivityForResult(croppingIntent, CROP_CODE);
                    break;
                case CROP_CODE:
                    changePhoto();
                    break;
                case SHARE_CODE:
                    // Deletes the temporary copy once the share chooser returns RESULT_OK.
                    File prev = new File(shareUrl);
                    if(prev.exists())
                        prev.delete();
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Runs only when the device reports a camera and some app can handle ACTION_IMAGE_CAPTURE. It
     * creates the target file and passes its URI as EXTRA_OUTPUT so the full photo is written
     * there. Failures are only printed; without a camera a toast is shown.
     */
    private void openCamera(){

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (photoFile != null) {
                     try {
                         // From N on, a FileProvider content URI is used, because passing a file
                         // URI to another app raises FileUriExposedException.
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                             photoURI = FileProvider.getUriForFile(CakePhotoMakerActivity.this, getString(R.string.app_id_string), photoFile);
                         else photoURI = Uri.fromFile(photoFile);
                         cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                         startActivityForResult(cameraIntent, CAMERA_CODE);
                     } catch (ActivityNotFoundException e) {
                         e.printStackTrace();
                     }
                }
            }
        }
        else
            Toast.makeText(CakePhotoMakerActivity.this, getString(R.string.no_camera), Toast.LENGTH_SHORT).show();


    }

    /**
     * Makes the folder if needed and names the file after the app plus the current time in
     * milliseconds, with no extension.
     */
    private File createImageFile() throws IOException {
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(storageDir != null && !storageDir.exists())
            storageDir.mkdirs();
        return new File(storageDir, getString(R.string.app_name) + System.currentTimeMillis());
    }

    @Override
    public void readCats(List<EntityCake> entityCats) {
        // A null or empty result becomes a new empty list, so after this callback the adapter
        // never gets a null list.
        if(entityCats != null && entityCats.size() > 0) {
            entityCakeList = entityCats;
        }
        else {
            entityCakeList = new ArrayList<>();
        }
    }

    @Override
    public void saveCat(boolean isValid) {

    }

    @Override
    public void deletedCat(boolean isValid) {

    }
}
