/*
 * Shows one unlocked special cake at a time, lets the player step between unlocked cakes, and
 * saves or shares the displayed image while counting those actions toward a daily task and
 * achievements. onCreate sets up ads, the coin vault, the task database and achievements, then
 * initLayout binds the views before initData builds the unlocked list and loads the first cake.
 * Sharing runs through prnScr, which captures the view into internal storage, then copyFile, which
 * copies it to an external folder as shareUrl and opens the chooser; onActivityResult then updates
 * the task and achievements and deletes that copy. Task rows arrive through readTasks into
 * entityTask, and each task write triggers a fresh read through the updateTask callback.
 */
package com.example.cakemakergame.activity_cakes;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import androidx.core.content.FileProvider;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cakemakergame.R;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityTask;
import com.example.cakemakergame.helpers.Constants;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the click handler for all five buttons, the ad listener and the database listener, so
 * every callback below runs on this one activity.
 */
public class SpecialCakeIngredientsActivity extends AppCompatActivity implements View.OnClickListener, AdsManager.AdManagerListener, DatabaseCommunicator.DatabaseTaskListener {

    ImageView cakeImg;
    View backBtn, prevBtn, nextBtn, saveBtn, shareBtn;
    TextView textIndicator;
    RelativeLayout BannerHolder;

    /**
     * Both flags are reset whenever a cake is loaded, so each shown cake can be saved once and
     * captured for sharing once.
     */
    boolean imageSaved, imageShared;
    /**
     * bmpPathShare holds the internal capture that copyFile reads; bmpPathSave is only filled by
     * the pre-Q save path.
     */
    String bmpPathSave, bmpPathShare;
    Bitmap bmpSave, bmpShare;

    DatabaseCommunicator databaseController;
    EntityTask entityTask;

    AchievementBoss achievementController;
    VaultBoss coinsController;

    /**
     * Request code for the share chooser, matched again in onActivityResult.
     */
    public final int SHARE_CODE = 2134;
    /**
     * Path of the external copy handed to the chooser; it is deleted once the chooser returns.
     */
    public String shareUrl;

    String prefix;
    /**
     * Indices of the special cakes whose lock flag is false, in ascending order; position indexes
     * this list, not the cake number.
     */
    private ArrayList<Integer> listOfUnlockedCakes;
    private int position;
    Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the layout cannot be inflated, the screen closes before any view lookup can fail.
            setContentView(R.layout.activity_special_cake_ingredients);
        } catch (Exception | OutOfMemoryError e) {
            finish();
            return;
        }
        // The share chooser can answer a recreated screen, so the shared copy's path is kept.
        if (savedInstanceState != null) {
            shareUrl = savedInstanceState.getString("shareUrl");
        }

        // The constructed manager is reached afterwards only through getInstance, which is
        // null-checked at every use.
        new AdsManager(this, false);
        if (AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
        }
        coinsController = new VaultBoss(this);

        databaseController = new DatabaseCommunicator();
        databaseController.setDatabaseTaskListener(this);
        // Results come back through readTasks; until then entityTask is null, and save and share
        // skip the task update.
        databaseController.readAllTasks();

        achievementController = new AchievementBoss(this);

        mIntent = getIntent();

        imageSaved = false;
        bmpPathSave = "";
        bmpPathShare = "";

        // initLayout must run first because initData loads into cakeImg and writes textIndicator.
        initLayout();
        initData();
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

    private void initData() {
        listOfUnlockedCakes = new ArrayList<>();

        SharedPreferences sp = getSharedPreferences(getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
        prefix = getString(R.string.special_cakes_prefix);

        for (int i = 0; i < Constants.getInstance().specialCakeCount; i++) {
            // A missing key defaults to true (locked), so only cakes explicitly stored as false
            // count as unlocked.
            if (!sp.getBoolean(prefix + i, true)) {
                listOfUnlockedCakes.add(i);
            }
            // Set while the list grows, so it points at the last unlocked cake up to the clicked
            // one; with cakes 0, 2 and 3 unlocked and numClicked 3, the list has 3 entries at that
            // moment and position becomes 2.
            if (i == mIntent.getIntExtra("numClicked", 0)) {
                position = listOfUnlockedCakes.size() - 1;
            }
        }

        loadCakeData();
        // The indicator is 1-based, so position 2 of 3 entries shows "3 / 3".
        textIndicator.setText(setTextIndicator());
    }

    private void initLayout() {
        cakeImg = findViewById(R.id.cakeImg);
        backBtn = findViewById(R.id.backBtn);
        prevBtn = findViewById(R.id.prevBtn);
        nextBtn = findViewById(R.id.nextBtn);
        textIndicator = findViewById(R.id.textIndicator);
        saveBtn = findViewById(R.id.saveBtn);
        shareBtn = findViewById(R.id.shareBtn);

        backBtn.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The stored language, or "en" when none is stored, is applied before any resource is
        // read, so every string on this screen comes out in that language.
        SharedPreferences prefs = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = prefs.getString("Language", "en");
        if (lang != null) {
            super.attachBaseContext(LocaleHelper.init(base, lang));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // Keeps only the incoming uiMode and takes everything else from the base context, so
            // the locale set in attachBaseContext survives while night mode still follows the
            // override.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is true only between onResume and onPause.
        AdsManager.inApp = false;
    }

    private void restartAd() {
        if (AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
        }

        // On the first resume BannerHolder is still null, so the else branch looks it up and
        // clears it before adding the banner. On later resumes the old banner is destroyed and
        // replaced.
        if (AdsManager.getInstance() != null && BannerHolder != null) {
            // The holder's first child is cast to AdView, so it must only ever contain the banner
            // added here.
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            }
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        } else {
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
        AdsManager.inApp = true;
        restartAd();
    }

    @Override
    public void onBackPressed() {
        // When an interstitial is shown, finishing waits for onInterstitialClose; otherwise the
        // screen closes at once.
        if (AdsManager.getInstance() == null || !AdsManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    private void loadCakeData() {
        try {
            // The drawable is looked up by name, the prefix followed by the cake index taken from
            // the unlocked list at position.
            loadImg(cakeImg, getResources().getIdentifier(prefix + listOfUnlockedCakes.get(position), "drawable", getPackageName()));
            // Clearing the flags lets a newly shown cake be saved and captured again.
            imageSaved = false;
            imageShared = false;
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadImg(ImageView iv, int id) {
        try {
            // A new Object gives every load a distinct signature, so Glide never serves a cached
            // result for this view.
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(SpecialCakeIngredientsActivity.this)
                    .load(id)
                    .signature(objectKey)
                    .into(iv);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    private void nextCake() {
        // Navigation stops at either end of the list and never wraps.
        if (position + 1 < listOfUnlockedCakes.size()) {
            position++;
            loadCakeData();
            textIndicator.setText(setTextIndicator());
        }
    }

    private void prevCake() {
        if (position - 1 >= 0) {
            position--;
            loadCakeData();
            textIndicator.setText(setTextIndicator());
        }
    }

    private String setTextIndicator() {
        // For example, position 1 in a list of 3 gives "2 / 3".
        return String.format(Locale.getDefault(), "%d / %d", position + 1, listOfUnlockedCakes.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.prevBtn:
                prevCake();
                break;
            case R.id.nextBtn:
                nextCake();
                break;
            case R.id.shareBtn:
                // The capture happens once per cake; later presses copy the same internal file
                // again and reopen the chooser.
                if (!imageShared) {
                    prnScr();

                }
                File file;
                // From Android Q on, the copy goes to the app's own DCIM folder; earlier versions
                // use the public Pictures folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = SpecialCakeIngredientsActivity.this.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                } else {
                    file = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES);
                }
                // copyFile also launches the share chooser once the copy succeeds.
                copyFile(bmpPathShare, file.getAbsolutePath());

                imageShared = true;
                break;
            case R.id.saveBtn:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        // A second save of the same cake only shows the already-saved message.
        if (!imageSaved) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveQAndAbove();
            } else {
                bmpPathSave = saveBitmapPic(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + getString(R.string.app_name));
            }
            // Both save paths set imageSaved only after the PNG is written, so task progress and
            // achievements count successful saves only.
            if (imageSaved) {
                // Task progress is counted only when the stored second task is of the save type.
                if (entityTask != null && isSecondTaskOfType(getString(R.string.saveTask))){
                    updateTask();
                }
                achievementController.progressAdd(1,1);
                Toast.makeText(SpecialCakeIngredientsActivity.this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();

                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
                    FlurryAgent.logEvent("Special cake saved");
            }
        } else {
            Toast.makeText(SpecialCakeIngredientsActivity.this, getString(R.string.messageAlreadySaved), Toast.LENGTH_SHORT).show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void saveQAndAbove() {
        try {
            String fileName = createFileName();
            // The bitmap comes from the view's drawing cache, so it is the image as displayed, not
            // the raw drawable.
            cakeImg.setDrawingCacheEnabled(true);
            bmpSave = cakeImg.getDrawingCache();

            ContentResolver contentResolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // The relative path is DCIM followed by the file name itself, so each save lands in
            // its own folder named like the file.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + fileName);
            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try (OutputStream fos = contentResolver.openOutputStream(imageUri)) {
                bmpSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }

            cakeImg.setDrawingCacheEnabled(false);

            imageSaved = true;
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pre-Q save into a public folder; returns the written file's absolute path, or an empty
     * string when writing fails.
     */
    private String saveBitmapPic(String fullFolderName) {
        String imageName = createFileName();
        File folder = new File(fullFolderName);
        // mkdir creates only the last folder level, so the DCIM parent must already exist.
        folder.mkdir();

        File file = new File(folder, imageName);
        String toReturn = "";
        try {
            cakeImg.setDrawingCacheEnabled(true);
            bmpSave = cakeImg.getDrawingCache();

            try (FileOutputStream outStream = new FileOutputStream(file)) {
                bmpSave.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
            }

            // The media scan makes the new file visible to gallery apps; its completion callback
            // does nothing.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            toReturn = file.getAbsolutePath();

            cakeImg.setDrawingCacheEnabled(false);

            imageSaved = true;
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        return toReturn;
    }

    //region Image save/share
    private String createFileName() {
        // Time then day, month and year, to the second, so two saves in the same second get the
        // same name; Locale.US keeps the digits ASCII.
        String timestamp = new SimpleDateFormat("_HHmmss_ddMMyyyy", Locale.US).format(new Date());
        return getString(R.string.app_name) + timestamp + ".png";
    }

    private boolean prnScr() {
        cakeImg.setDrawingCacheEnabled(true);
        bmpShare = cakeImg.getDrawingCache();
        boolean result = false;

        // Capture goes into internal app storage, a folder named after the package inside the
        // files directory.
        File appDir = getFilesDir();
        File file = new File(appDir.getAbsolutePath() + File.separator + getPackageName());
        if (!file.exists()) {
            file.mkdirs();
        }
        // The share prefix is appended directly to that folder path, and the name never changes,
        // so each capture overwrites the previous one.
        File mImage = new File(file + getString(R.string.prefix_img_share) + ".png");
        // Cleared first so a failed capture leaves an empty path, which makes the following copy
        // fail and show the error message.
        bmpPathShare = "";
        try (FileOutputStream fos = new FileOutputStream(mImage)) {
            bmpShare.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            bmpPathShare = mImage.getAbsolutePath();
            result = true;
            cakeImg.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    private void copyFile(String inputPath, String outputPath) {

        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // A fixed name, so each share overwrites the previous temporary copy.
            shareUrl = dir + "/" + "JPEG_SHARE_TEMP" + ".png";

            try (InputStream in = new FileInputStream(inputPath); OutputStream out = new FileOutputStream(shareUrl)) {

                // Copies in 1 KB chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }

                out.flush();
            }

            // Reached only after the copy completed; any exception skips the chooser and shows the
            // error message.
            ShareToAll(shareUrl, "");
        } catch (FileNotFoundException e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    private void ShareToAll(String bmpPath, String desc) {
        Log.v("Share", "Path: " + bmpPath);
        Log.v("Share", "Message: " + desc);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // The path is turned into a content URI under an authority equal to the package name, so
        // the receiving app can read the file.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SpecialCakeIngredientsActivity.this,
                getPackageName(), new File(bmpPath)));
        shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser has an empty title, and its return is delivered to onActivityResult under
        // SHARE_CODE.
        startActivityForResult(Intent.createChooser(shareIntent, ""), SHARE_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that onActivityResult can still find and delete the copy after a recreation.
        outState.putString("shareUrl", shareUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the chooser, including a cancel, counts as
        // a share.
        if (requestCode == SHARE_CODE) {
            if (entityTask != null && isSecondTaskOfType(getString(R.string.shareTask))){
                updateTask();
            }
            achievementController.progressAdd(2,1);

            // shareUrl is set by copyFile and kept across a recreation by onSaveInstanceState.
            File file = new File(shareUrl);
            if (file.exists())
                file.delete();

            if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
                FlurryAgent.logEvent("Special cake shared");
        }
    }
    //endregion

    @Override
    public void onInterstitialLoaded(String type) {

    }

    @Override
    public void onInterstitialShow(String type) {

    }

    @Override
    public void onInterstitialClose(String type) {
        // Closing an interstitial ends the screen, completing the back press started in
        // onBackPressed.
        finish();
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a fresh one from the manager.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (AdsManager.getInstance() != null) {
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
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
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean canReward) {

    }

    @Override
    protected void onDestroy() {
        try {
            // Errors while clearing Glide's memory cache are ignored so that destruction
            // continues.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }

        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        super.onDestroy();
    }

    /**
     * Reads the "Type" field of the second task's JSON and compares it without regard to case; any
     * parse failure or missing field returns false.
     */
    private boolean isSecondTaskOfType(String searchType) {
        try {
            JSONObject jsonObject = new JSONObject(entityTask.getSecondTaskData());
            String type = jsonObject.getString("Type");
            if (searchType.equalsIgnoreCase(type)) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private void updateTask() {
        try {
            JSONObject jsonObject = new JSONObject(entityTask.getSecondTaskData());
            // A completed task is left untouched. For example, Progress 2 and Value 3 becomes
            // Progress 3, which equals Value, so the task is marked completed and the reward is
            // paid.
            if (!jsonObject.getBoolean("Completed")) {
                int progress = jsonObject.getInt("Progress");
                progress++;
                jsonObject.put("Progress", progress);
                if (progress == jsonObject.getInt("Value")) {
                    jsonObject.put("Completed", true);
                    // On completion, achievement 4 gains one and achievement 5 gains the same
                    // amount as the coins awarded.
                    achievementController.progressAdd(4, 1);
                    coinsController.addCoins(getResources().getInteger(R.integer.secondTaskAwardCoins));
                    achievementController.progressAdd(5, getResources().getInteger(R.integer.secondTaskAwardCoins));
                    Toast.makeText(SpecialCakeIngredientsActivity.this, getString(R.string.taskCompletedText), Toast.LENGTH_LONG).show();

                    entityTask.addCompletedNumber();
                }
                // The JSON is written back and saved even when the task is not yet complete, so
                // partial progress persists.
                entityTask.setSecondTaskData(jsonObject.toString());
                databaseController.updateTask(entityTask);
            }
        } catch (Exception e) {
            Toast.makeText(SpecialCakeIngredientsActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    // <editor-fold desc="Database Task Listener">
    @Override
    public void readTasks(List<EntityTask> tasks) {
        // Only exactly one returned row is accepted; zero or several leave entityTask null, so
        // save and share skip task progress.
        if (tasks != null && tasks.size() == 1) {
            entityTask = tasks.get(0);
        } else {
            entityTask = null;
        }
    }

    @Override
    public void saveTask(boolean successful) {

    }

    @Override
    public void updateTask(boolean successful) {
        // Rereading after each write refreshes entityTask, so the next save or share builds on the
        // stored progress.
        databaseController.readAllTasks();
    }

    @Override
    public void nukeTable(boolean successful) {

    }
    // </editor-fold>
}
