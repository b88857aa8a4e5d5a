/*
 * Home screen that routes its buttons to the vault, settings, baker, cake list and photo sticker
 * screens, gating the last three behind the write-storage permission. onCreate registers the
 * activity in Constants so LocalActivity can finish it, builds the shared AdsManager and the task
 * and coin helpers, and stores a screen ratio string. On the very first resume it generates tasks
 * and saves them through DatabaseCommunicator. Leaving goes through an exit ad: an "ExitAd" flag
 * in the package-named ".Exit" preferences is set when that interstitial closes and reset in
 * onDestroy, and it decides whether back finishes at once.
 */
package com.example.cakemakergame.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.cakemakergame.ApplicationClass;
import com.example.cakemakergame.R;
import com.example.cakemakergame.activity_cakes.CakeListActivity;
import com.example.cakemakergame.activity_cakes.CakePhotoMakerActivity;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.TaskBoss;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityTask;
import com.example.cakemakergame.helpers.Constants;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdsManager.AdManagerListener, DatabaseCommunicator.DatabaseTaskListener {

    View vaultBtn, stickerBtn, letsBakeBtn, cakesBtn, settingsBtn;
    TextView coinsTextView;
    private RelativeLayout BannerHolder;
    /**
     * Set by calculateScreen in onCreate to "W, 1:1" or "H, 1:1"; static, so the value outlives
     * this instance.
     */
    public static String ratioValue;

    /**
     * Read once in onCreate; when false, each gated button asks for permission instead of opening
     * its screen.
     */
    boolean canWriteStorage;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request.
     */
    private final int STORAGE_ACCESS_REQUEST = 3795;
    private String[] PERMISSION_LIST = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Remembers which gated button asked for permission, so the permission result opens that
     * button's screen.
     */
    int btnId;

    VaultBoss coinsController;
    DatabaseCommunicator databaseController;
    TaskBoss taskController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflation fails, the screen closes without registering itself or setting up ads.
        try {
            setContentView(R.layout.activity_main);
        } catch (Exception | OutOfMemoryError e) {
            finish();
            return;
        }
        // Registered so LocalActivity's restartMainActivity can finish this instance after a
        // language change.
        Constants.getInstance().mainActivity = this;
        canWriteStorage = checkStoragePermission();
        new AdsManager(this, false);
        if (AdsManager.getInstance() != null) {
            AdsManager.getInstance().setAdManagerListener(this);
            // Unity ads are initialised here; onBackPressed later shows one through showUnityAd.
            AdsManager.getInstance().initUnityAds(this);
        }
        databaseController = new DatabaseCommunicator();
        taskController = new TaskBoss(this);
        databaseController.setDatabaseTaskListener(this);
        coinsController = new VaultBoss(this);
        initLayout();
        initListener();
        ratioValue = calculateScreen();
    }

    /**
     * Compares the width with the height left between the header and a footer taken as 35% of the
     * screen. With 1080×1920 pixels the footer is (int)(1920×0.35)=672, and a 168-pixel header
     * leaves 1080, not more than the width, so "W, 1:1" is returned. A 100-pixel header leaves
     * 1148 and gives "H, 1:1".
     */
    private String calculateScreen() {
        int width = ApplicationClass.WIDTH_SCREEN;
        int height = ApplicationClass.HEIGHT_SCREEN;
        int footerHeight = (int) (height * 0.35f);
        int headerHeight = (int) getResources().getDimension(R.dimen.header_height);
        int distance = height - footerHeight - headerHeight;
        return distance <= width ? "W, 1:1" : "H, 1:1";
    }

    private void initListener() {
        vaultBtn.setOnClickListener(this);
        stickerBtn.setOnClickListener(this);
        cakesBtn.setOnClickListener(this);
        settingsBtn.setOnClickListener(this);
        letsBakeBtn.setOnClickListener(this);
    }

    private void initLayout() {
        vaultBtn = findViewById(R.id.btnVault);
        stickerBtn = findViewById(R.id.photoStickersBtn);
        letsBakeBtn = findViewById(R.id.letsBakeBtn);
        cakesBtn = findViewById(R.id.myLittleBaker);
        settingsBtn = findViewById(R.id.settingBtn);
        coinsTextView = findViewById(R.id.coinsNumber);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same locale wrapping as LocalActivity, reading "Locale" from newBase because this
        // activity's context is not attached yet.
        SharedPreferences preferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = preferences.getString("Language", "en");
        if (lang != null) {
            super.attachBaseContext(LocaleHelper.init(newBase, lang));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Keeps the locale from the wrapped base context and only the override's own uiMode.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.onEndSession(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the static inApp flag shared by every screen is false while this
        // one is paused.
        AdsManager.inApp = false;
    }

    /**
     * The listener is re-registered on each resume because other screens replace it on the shared
     * AdsManager. When the holder is already cached, the old banner is destroyed and replaced.
     */
    private void restartAd() {

        if (AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        if (AdsManager.getInstance() != null && BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0)
                ((com.google.android.gms.ads.AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
            return;
        }
        // On the first resume the holder has not been looked up yet. It is found here and given a
        // banner; later resumes take the branch above.
        BannerHolder = findViewById(R.id.BannerHolder);
        if (AdsManager.getInstance() != null && BannerHolder != null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after initLayout has found the text view.
        coinsController.setTextViewCoins(coinsTextView);
        AdsManager.inApp = true;
        // restartAd makes this screen the AdsManager listener again, taking it back from whichever
        // screen set it last.
        restartAd();
        showFirstSpecialCake();
    }

    private void showFirstSpecialCake() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.lock_shared_pref_name), MODE_PRIVATE);
        // The flag defaults to true, so it holds only on the very first run. It is written false
        // before the tasks are made, so this block runs once even if saving fails.
        if (preferences.getBoolean(getString(R.string.firstStartApp), true)) {
            preferences.edit().putBoolean(getString(R.string.firstStartApp), false).apply();
            taskController.generateTasks();
            // The task built by taskController is handed to databaseController; the saveTask
            // callback on this screen is empty.
            databaseController.saveTask(taskController.getEntityTask());
            Toast.makeText(this, getString(R.string.newUserText), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVault:
                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
                    FlurryAgent.logEvent("Open coins vault");
                startActivity(new Intent(this, CoinVaultActivity.class));
                break;
            case R.id.photoStickersBtn:
                // btnId is set before the permission check so onRequestPermissionsResult can open
                // the same screen once access is granted.
                btnId = R.id.photoStickersBtn;
                if (canWriteStorage)
                    openStickers();
                else askForStoragePermission();
                break;
            case R.id.settingBtn:
                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
                    FlurryAgent.logEvent("Open settings");
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.letsBakeBtn:
                btnId = R.id.letsBakeBtn;
                if (canWriteStorage)
                    openBaker();
                else askForStoragePermission();
                break;
            case R.id.myLittleBaker:
                btnId = R.id.myLittleBaker;
                if (canWriteStorage)
                    openCakes();
                else askForStoragePermission();
                break;
        }
    }

    private void openBaker() {
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
            FlurryAgent.logEvent("Opened Baker");
        startActivity(new Intent(this, BakerActivity.class));
    }

    private void openStickers() {
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
            FlurryAgent.logEvent("Open sticker");
        startActivity(new Intent(this, CakePhotoMakerActivity.class));
    }

    private void openCakes() {
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
            FlurryAgent.logEvent("Open cakes");
        startActivity(new Intent(this, CakeListActivity.class));
    }

    @Override
    public void onBackPressed() {
        // "ExitAd" becomes true only after the exit interstitial has closed, so the second back
        // press finishes at once.
        SharedPreferences pref = getSharedPreferences(getPackageName() + ".Exit", Context.MODE_PRIVATE);
        if (pref.getBoolean("ExitAd", false)) {
            finish();
            return;
        }
        // Finishes now if there is no AdsManager or showUnityAd returns false; when it returns
        // true, the screen stays open and waits for the ad callbacks.
        if (AdsManager.getInstance() == null || !AdsManager.getInstance().showUnityAd()) {
            finish();
        }

    }

    @Override
    public void onInterstitialShow(String name) {

    }

    @Override
    public void onInterstitialClose(String name) {
        // Only the interstitial named by R.string.ExitAd counts. Its close sets the flag and calls
        // onBackPressed again, which now finishes at once.
        if (name.equalsIgnoreCase(getString(R.string.ExitAd))) {
            SharedPreferences pref = getSharedPreferences(getPackageName() + ".Exit", Context.MODE_PRIVATE);
            pref.edit().putBoolean("ExitAd", true).apply();
            onBackPressed();
        }

    }

    @Override
    public void onInterstitialLoaded(String name) {

    }

    @Override
    public void onBannerClicked() {
        // Swaps a clicked banner for a fresh one; the first child is cast to AdView and destroyed
        // first.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((com.google.android.gms.ads.AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (AdsManager.getInstance() != null)
                BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onRewardedVideoEnds(String type, boolean complete) {

    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, PERMISSION_LIST, STORAGE_ACCESS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_ACCESS_REQUEST) {
            // PERMISSION_LIST holds one permission, so exactly one result is expected; any other
            // length or a denial shows the toast.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Opens the screen of the button recorded in btnId; an id matching none of the
                // three opens nothing.
                switch (btnId) {
                    case R.id.letsBakeBtn:
                        openBaker();
                        break;
                    case R.id.photoStickersBtn:
                        openStickers();
                        break;
                    case R.id.myLittleBaker:
                        openCakes();
                        break;
                }
            } else {
                Toast.makeText(this, getString(R.string.permissions_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void askForStoragePermission() {
        // Android returns true here after an earlier denial. The user then sees why storage is
        // needed, and the request follows the dialog's Ok button; otherwise the system prompt
        // shows straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permissions_needed));
            builder.setMessage(getString(R.string.storageRequiredText));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestStoragePermission();
                }
            });
            builder.create().show();

        } else
            requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        try {
            // Best effort: Glide failures are ignored so teardown continues.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        SharedPreferences pref = getSharedPreferences(getPackageName() + ".Exit", Context.MODE_PRIVATE);
        // Resets the exit flag so the next launch shows the exit ad again.
        pref.edit().putBoolean("ExitAd", false).apply();
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0)
                ((com.google.android.gms.ads.AdView) BannerHolder.getChildAt(0)).destroy();
        }

        if (AdsManager.getInstance() != null) {
            // exitApp on the shared AdsManager runs before super.onDestroy.
            AdsManager.getInstance().exitApp();
        }
        super.onDestroy();
    }

    @Override
    public void saveTask(boolean success) {

    }

    @Override
    public void updateTask(boolean success) {

    }

    @Override
    public void readTasks(List<EntityTask> tasks) {

    }

    @Override
    public void nukeTable(boolean finished) {

    }
}
