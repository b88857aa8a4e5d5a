/*
 * Shows one saved cake image from the database and lets the player page through every cake, delete
 * the shown one, save it to the gallery, or share it through a chooser. onCreate asks the database
 * for tasks and cakes. The readCats callback finds the cake whose uid arrived in the intent, sets
 * position and loads it, and readTasks keeps the single task record. Save and share both capture
 * the ImageView's drawing cache as PNG, and a finished save or a returned share advances the
 * second task's JSON progress and the achievements. The result is RESULT_OK only after a
 * successful delete, and finishState applies it just before finish.
 */
package com.example.cakemakergame.activity_cakes;

import android.annotation.TargetApi;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cakemakergame.R;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityCake;
import com.example.cakemakergame.database.EntityTask;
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
 * Implements the ad and database listener interfaces so those managers can call back into the
 * screen; until the callbacks arrive, entityTask is null and entityCakes is empty.
 */
public class CakeIngredientsActivity extends AppCompatActivity implements View.OnClickListener,
        AdsManager.AdManagerListener,
        DatabaseCommunicator.DatabaseCatListener,
        DatabaseCommunicator.DatabaseTaskListener {


    //const
    public final int SHARE_CODE = 2134;

    //views
    RelativeLayout BannerHolder;
    ImageView cakeImg;
    View backBtn;
    ImageView deleteBtn, deleteBtnYes, deleteBtnNo;
    ConstraintLayout deleteDialog;
    View prevBtn, nextBtn;
    TextView textIndicator;
    View saveBtn, shareBtn;
    Intent mIntent;
    /**
     * Null unless readTasks received exactly one task; every task-progress path checks it before
     * use.
     */
    EntityTask entityTask;

    //var
    List<EntityCake> entityCakes;
    /**
     * Cake id from the "uidCake" extra, 0 when absent; readCats matches it against each cake's
     * uid.
     */
    int uid;
    /**
     * Index of the shown cake in entityCakes; only readCats, nextCake and prevCake change it, and
     * they keep it within 0 to size-1.
     */
    private int position;
    Bitmap bmpSave, bmpShare;
    /**
     * bmpPathShare is the private PNG written by prnScr and read by copyFile; bmpPathSave is the
     * pre-Q gallery path, or empty after a failed save.
     */
    String bmpPathSave, bmpPathShare;
    /**
     * Both are cleared whenever a cake loads: imageSaved blocks a second save of the same cake,
     * and imageShared lets later share taps skip re-rendering.
     */
    boolean imageSaved, imageShared;
    /**
     * Set only by a successful delete; finishState() turns it into the activity result.
     */
    boolean finishState;
    /**
     * Path of the temporary copy given to the chooser; it is kept in the saved state so
     * onActivityResult can delete it after the screen is recreated.
     */
    public String shareUrl;
    /**
     * Whether the delete confirmation is visible; the delete button toggles it and both
     * confirmation buttons clear it.
     */
    boolean deleteShowing;

    //controllers
    DatabaseCommunicator databaseController;
    AchievementBoss achievementController;
    VaultBoss coinsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the large layout can run out of memory; the screen is then closed instead of
        // crashing.
        try {
            setContentView(R.layout.activity_cake_ingredients);
        }catch (Exception | OutOfMemoryError e){
            finish();
            return;
        }
        // The share chooser can answer a recreated screen, so the shared copy's path is kept.
        if (savedInstanceState != null) {
            shareUrl = savedInstanceState.getString("shareUrl");
        }

        // The listener is attached only when a singleton instance exists after construction.
        new AdsManager(this, false);
        if(AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
        }

        coinsController = new VaultBoss(this);

        databaseController = new DatabaseCommunicator();
        databaseController.setDatabaseCatListener(this);
        databaseController.setDatabaseTaskListener(this);
        // The task and cake reads reply through readTasks and readCats, which set entityTask and
        // the shown cake.
        databaseController.readAllTasks();

        achievementController = new AchievementBoss(this);

        mIntent = getIntent();

        entityCakes = new ArrayList<>();
        uid = mIntent.getIntExtra("uidCake", 0);

        databaseController.readAllCats();

        initLayout();
        initClickListeners();
        // initData resets the flags and sets RESULT_CANCELED, so leaving without a delete reports
        // no change.
        initData();
    }

    private void initData() {
        imageSaved = false;
        bmpPathSave = "";
        bmpPathShare = "";
        finishState = false;
        deleteShowing = false;
        // Default result, replaced by finishState when the screen closes.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics runs only when the hasFlurry resource equals yesCheck, ignoring case; every
        // logEvent in this class uses the same test.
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
        cakeImg = findViewById(R.id.cakeImg);
        deleteDialog = findViewById(R.id.deleteDialog);
        backBtn = findViewById(R.id.backBtn);
        deleteBtn = findViewById(R.id.deleteBtn);
        deleteBtnYes = findViewById(R.id.deleteBtnYes);
        deleteBtnNo = findViewById(R.id.deleteBtnNo);
        prevBtn = findViewById(R.id.prevBtn);
        nextBtn = findViewById(R.id.nextBtn);
        textIndicator = findViewById(R.id.textIndicator);
        saveBtn = findViewById(R.id.saveBtn);
        shareBtn = findViewById(R.id.shareBtn);
    }

    private void initClickListeners() {
        backBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        deleteBtnNo.setOnClickListener(this);
        deleteBtnYes.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language code comes from the "Locale" preferences, defaulting to "en", and
        // LocaleHelper wraps the base context so resources resolve in that language.
        SharedPreferences sp = newBase.getSharedPreferences("Locale",Context.MODE_PRIVATE);
        String localeText = sp.getString("Language", "en");
        if(localeText != null){
            super.attachBaseContext(LocaleHelper.init(newBase, localeText));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Copies the base context's configuration, which carries the chosen locale, into the
        // override but keeps the override's own uiMode, so the day or night mode still applies.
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
        // Cleared while paused and set again in onResume.
        AdsManager.inApp = false;
    }

    /**
     * Reuses the holder if already found, destroying and replacing its banner; otherwise looks it
     * up and clears stale banners before adding one.
     */
    private void restartAd() {
        if(AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
        }
        if(AdsManager.getInstance() != null && BannerHolder != null) {
            // The holder's first child is cast to AdView and destroyed before removal so the old
            // banner is released.
            if(BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }else {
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
        AdsManager.inApp = true;
        restartAd();
    }

    @Override
    public void onBackPressed() {
        // When showAd returns true an interstitial is on screen, and closing waits for
        // onInterstitialClose; otherwise the result is set and the screen closes at once.
        if(AdsManager.getInstance() == null || !AdsManager.getInstance().showAd(getString(R.string.Ad))){
            finishState();
            finish();
        }
    }

    /**
     * A null cake is ignored; after loading, both flags reset so the new cake can be saved and
     * re-rendered for sharing.
     */
    private void loadCatData(EntityCake entityCake) {
        if(entityCake != null) {
            try {
                loadImg(cakeImg, entityCake.getCakePath());

                imageSaved = false;
                imageShared = false;
            }catch (Exception | OutOfMemoryError e){
                Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadImg(ImageView img, String url) {
        try {
            // A new Object gives a signature equal to no earlier one, so Glide does not reuse a
            // cached result for this path and reads the file again.
            ObjectKey signature = new ObjectKey(new Object());

            GlideApp.with(this)
                    .load(url)
                    .signature(signature)
                    .into(img);
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    private void nextCake() {
        // With 3 cakes at position 2, 3 < 3 fails and nothing changes; otherwise position is
        // pre-incremented before the lookup.
        if (position + 1 < entityCakes.size()) {
            if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
                FlurryAgent.logEvent("Next cake");
            }
            EntityCake entityCake = entityCakes.get(++position);
            loadCatData(entityCake);
            textIndicator.setText(setTextIndicator());
        }
    }

    private void prevCake() {
        // At position 0 the test 0 - 1 >= 0 fails, so the first cake is a hard stop.
        if (position - 1 >= 0) {
            if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
                FlurryAgent.logEvent("Previous cake");
            }
            EntityCake entityCake = entityCakes.get(--position);
            loadCatData(entityCake);
            textIndicator.setText(setTextIndicator());
        }
    }

    /**
     * One-based for display: position 0 of 4 cakes shows "1 / 4".
     */
    private String setTextIndicator() {
        return String.format(Locale.getDefault(), "%d / %d", position + 1, entityCakes.size());
    }


    @Override
    public void readCats(List<EntityCake> entityIngredients) {
        // A null or empty list leaves the old list in place; if no cake matches uid, the list is
        // still replaced but nothing loads and position is unchanged.
        if(entityIngredients != null && entityIngredients.size() > 0){
            entityCakes = entityIngredients;

            for(int i = 0; i < entityCakes.size(); i++){
                EntityCake entityCake = entityCakes.get(i);
                if(entityCake.getUid() == uid){
                    position = i;
                    loadCatData(entityCake);
                    textIndicator.setText(setTextIndicator());
                    break;
                }
            }
        }
    }

    @Override
    public void saveCat(boolean saved) {
    }

    @Override
    public void deletedCat(boolean deleted) {
        if(deleted){
            if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
                FlurryAgent.logEvent("Deleted cake");
            }
            // Marks the delete so the back path reports RESULT_OK; the screen then closes,
            // directly or after an interstitial, instead of refreshing the list.
            finishState = true;
            onBackPressed();
        }else{
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void nukeTable(boolean nuked) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.deleteBtn:
                // One button both opens and closes the confirmation.
                deleteShowing = !deleteShowing;

                if(deleteShowing){
                    showDialog();
                }else {
                    hideDialog();
                }
                break;
            case R.id.deleteBtnYes:
                // Deletes the cake at the current position; the outcome arrives in deletedCat.
                databaseController.deleteCat(entityCakes.get(position).getUid());
                deleteShowing = false;
                hideDialog();
                break;
            case R.id.deleteBtnNo:
                deleteShowing = false;
                hideDialog();
                break;
            case R.id.prevBtn:
                prevCake();
                break;
            case R.id.nextBtn:
                nextCake();
                break;
            case R.id.shareBtn:
                // The private share PNG is rendered once per loaded cake; later taps reuse
                // bmpPathShare.
                if (!imageShared) {
                    prnScr();
                }

                File file;
                // From Android Q the copy goes to the app's external DCIM folder, and on earlier
                // versions to the public Pictures folder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    file = this.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                }else{
                    file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                }

                // copyFile makes the temporary copy and opens the chooser.
                copyFile(bmpPathShare, file.getAbsolutePath());
                imageShared = true;
                break;
            case R.id.saveBtn:
                saveImage();
                break;
        }
    }

    private void showDialog() {
        deleteBtn.setAlpha(0.2f);
        deleteDialog.setVisibility(View.VISIBLE);
    }

    private void hideDialog() {
        deleteBtn.setAlpha(1f);
        deleteDialog.setVisibility(View.GONE);
    }

    private void saveImage() {
        // The save helpers set imageSaved only on success, so the check after the branch sees the
        // result of this attempt.
        if (!imageSaved) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                saveQAndAbove();
            }else {
                String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + getString(R.string.app_name);
                bmpPathSave = saveBitmapPic(savePath);
            }

            if (imageSaved) {
                // A save counts toward the task only when the second task's Type matches the
                // saveTask string.
                if(entityTask != null && isSecondTaskOfType(getString(R.string.saveTask))){
                    updateTask();
                }

                // Achievement 1 counts saves; elsewhere 2 counts shares, 4 counts completed tasks
                // and 5 counts awarded coins.
                achievementController.progressAdd(1, 1);

                Toast.makeText(this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();

                if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
                    FlurryAgent.logEvent("Cake saved in gallery");
                }
            }
        }else {
            // Reached after the same cake has already been saved, until another cake is loaded.
            Toast.makeText(this, getString(R.string.messageAlreadySaved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the image through MediaStore as a PNG row whose relative path is "DCIM/" plus the
     * file name. Any failure, including a null insert result, shows the error toast and leaves
     * imageSaved false.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void saveQAndAbove(){
        try {
            String name = createFileName();

            cakeImg.setDrawingCacheEnabled(true);
            bmpSave = cakeImg.getDrawingCache();

            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();

            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + name);

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // try-with-resources closes the stream even when compress or flush throws.
            try (OutputStream fos = resolver.openOutputStream(imageUri)) {

                bmpSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }

            cakeImg.setDrawingCacheEnabled(false);
            imageSaved = true;
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the PNG into an app-named folder under public DCIM, created with mkdir, one level
     * only, and asks the media scanner to index it so the gallery lists it. Returns the absolute
     * path, or "" when writing fails.
     */
    private String saveBitmapPic(String savePath) {
        String name = createFileName();
        String imagePath = "";

        File dir = new File(savePath);
        dir.mkdir();

        File file = new File(dir, name);
        try {
            cakeImg.setDrawingCacheEnabled(true);
            bmpSave = cakeImg.getDrawingCache();

            try (FileOutputStream outStream = new FileOutputStream(file)) {
                bmpSave.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
            }
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

            imagePath = file.getAbsolutePath();

            cakeImg.setDrawingCacheEnabled(false);
            imageSaved = true;
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        return imagePath;
    }

    /**
     * Time first then date, e.g. "_143005_25122023", second resolution; two saves in the same
     * second share a name. The content is PNG.
     */
    private String createFileName() {
        return getString(R.string.app_name) + new SimpleDateFormat("_HHmmss_ddMMyyyy", Locale.US).format(new Date()) + ".png";
    }

    // Writes the currently shown cake to a private file used as the share source
    private boolean prnScr() {
        cakeImg.setDrawingCacheEnabled(true);
        bmpShare = cakeImg.getDrawingCache();

        String root = getFilesDir().getAbsolutePath();
        File myDir = new File(root + File.separator + getPackageName());

        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // The name is fixed, so each share render overwrites the previous file.
        String name = getString(R.string.prefix_img_share) + ".png";
        // myDir and name are joined without a separator, so the file lands beside myDir with the
        // package name prefixed, not inside it.
        File file = new File(myDir + name);

        // Cleared first so a failed write leaves no stale path from an earlier render.
        bmpPathShare = "";
        try (FileOutputStream output = new FileOutputStream(file)) {
            bmpShare.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();

            bmpPathShare = file.getAbsolutePath();

            cakeImg.setDrawingCacheEnabled(false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the destination folder and copies src into it in 1 KB chunks under the fixed name
     * JPEG_SHARE_TEMP.png, then opens the chooser. Any exception shows the error toast, and the
     * chooser does not open.
     */
    private void copyFile(String src, String dst) {
        try {

            File file = new File(dst);
            if (!file.exists()) {
                file.mkdirs();
            }

            // Assigned before the copy starts, so it names the target even if copying fails.
            shareUrl = file + "/JPEG_SHARE_TEMP.png";

            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(shareUrl)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 only at end of stream; each pass writes exactly the len bytes
                // read.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                out.flush();
            }

            ShareToAll(shareUrl, "");
        } catch (FileNotFoundException e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an ACTION_SEND intent for any image type. The content URI comes from FileProvider
     * with the package name as authority, so a provider with that authority must cover the file's
     * folder. Starting it for result with SHARE_CODE brings control back to onActivityResult.
     */
    private void ShareToAll(String filePath, String share_message) {
        Log.v("Share", "Path: " + filePath);
        Log.v("Share", "Message: " + share_message);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        Uri uri = FileProvider.getUriForFile(this, getPackageName(), new File(filePath));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Callers here always pass an empty message.
        share.putExtra(Intent.EXTRA_TEXT, share_message);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivityForResult(Intent.createChooser(share, ""), SHARE_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate so a recreated screen can still delete the temporary copy.
        outState.putString("shareUrl", shareUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled whatever resultCode is, so dismissing the chooser also counts as a share and
        // deletes the copy.
        if (requestCode == SHARE_CODE) {
            if(entityTask != null && isSecondTaskOfType(getString(R.string.shareTask))){
                updateTask();
            }

            // Achievement 2 counts shares.
            achievementController.progressAdd(2, 1);

            File file = new File(shareUrl);
            if (file.exists()) {
                file.delete();
            }

            if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
                FlurryAgent.logEvent("Shared cake");
            }
        }
    }

    /**
     * Turns the delete flag into the result just before finish, from onBackPressed or
     * onInterstitialClose.
     */
    private void finishState() {
        if(finishState){
            setResult(RESULT_OK);
        }else {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onInterstitialShow(String type) {
    }

    /**
     * Finishes the close that onBackPressed left to the interstitial.
     */
    @Override
    public void onInterstitialClose(String type) {
        finishState();
        finish();
    }

    @Override
    public void onInterstitialLoaded(String type) {
    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner with a fresh one from the ad manager.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if(AdsManager.getInstance() != null) {
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onRewardedVideoEnds(String type, boolean canReward) {
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown only once a banner has loaded and hidden again when loading fails.
        if(BannerHolder != null){
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null){
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeClicked() {
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
    }

    @Override
    protected void onDestroy() {
        try {
            // Releases Glide's memory cache; errors here are ignored so the banner cleanup and
            // super.onDestroy still run.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }
        if(BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Parses the second task's JSON and compares its "Type" to task, ignoring case; bad JSON or a
     * missing key gives false.
     */
    private boolean isSecondTaskOfType(String task) {
        boolean isTask;

        try {
            JSONObject object = new JSONObject(entityTask.getSecondTaskData());
            isTask = task.equalsIgnoreCase(object.getString("Type"));
        } catch (Exception e) {
            isTask = false;
        }

        return isTask;
    }

    /**
     * Adds one to Progress unless Completed is already true. Example: Progress 2 and Value 3
     * become 3, which equals Value, so the task is marked complete, secondTaskAwardCoins coins are
     * added, achievement 4 rises by 1 and achievement 5 by the coin amount.
     */
    private void updateTask() {
        try {
            JSONObject objectSecond = new JSONObject(entityTask.getSecondTaskData());
            boolean completed = objectSecond.getBoolean("Completed");
            if(!completed) {
                int progress = objectSecond.getInt("Progress");
                progress = progress + 1;
                objectSecond.put("Progress", progress);
                int value = objectSecond.getInt("Value");
                if(progress == value){
                    objectSecond.put("Completed", true);

                    achievementController.progressAdd(4, 1);

                    coinsController.addCoins(getResources().getInteger(R.integer.secondTaskAwardCoins));
                    achievementController.progressAdd(5, getResources().getInteger(R.integer.secondTaskAwardCoins));

                    Toast.makeText(this, getString(R.string.taskCompletedText), Toast.LENGTH_LONG).show();
                    // Counts the completed task on the record before it is written back.
                    entityTask.addCompletedNumber();
                }
                entityTask.setSecondTaskData(objectSecond.toString());
                // The database reply comes back through updateTask(boolean), which reads the tasks
                // again so entityTask shows the stored state.
                databaseController.updateTask(entityTask);
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void readTasks(List<EntityTask> entityTaskList) {
        // Only a list of exactly one task is kept; zero or several set entityTask to null, which
        // turns off task progress.
        if(entityTaskList != null && entityTaskList.size() == 1){
            entityTask = entityTaskList.get(0);
        }else {
            entityTask = null;
        }
    }

    @Override
    public void saveTask(boolean saved) {
    }

    @Override
    public void updateTask(boolean updated) {
        // Reads again after every update, whether or not it succeeded.
        databaseController.readAllTasks();
    }
}
