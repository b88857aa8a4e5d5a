/*
 * Shows the achievements list and the player's coin total, with a banner ad at the bottom.
 * onCreate builds the coin vault, the database communicator and the achievement controller, and
 * asks for the stored tasks; readTasks keeps the single task row in entityTask. When
 * achievementCollected is called, it credits the reward. If the second daily task is a collect
 * task, it also advances that task's JSON progress and writes the row back through the database
 * communicator. Leaving the screen may first show an interstitial, and the screen then closes in
 * onInterstitialClose.
 */
package com.example.cakemakergame.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.cakemakergame.R;
import com.example.cakemakergame.adapter.AchievementsAdapter;
import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityTask;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

import org.json.JSONObject;

public class AchievementActivity extends AppCompatActivity implements AdsManager.AdManagerListener, DatabaseCommunicator.DatabaseTaskListener {
    RecyclerView recyclerView;
    AchievementsAdapter achievementsAdapter;
    RecyclerView.LayoutManager layoutManager;
    VaultBoss coinsController;
    AchievementBoss achievementController;
    DatabaseCommunicator databaseController;

    /**
     * The one task row from readTasks. It stays null when the read returned no rows or several,
     * and achievementCollected then skips task progress.
     */
    EntityTask entityTask;
    RelativeLayout BannerHolder;
    TextView coinsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the layout fails to inflate, even from running out of memory, the screen closes
        // instead of crashing. The return keeps the rest of onCreate away from views that were
        // never created.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_achievement);
        } catch (Exception er) {
            finish();
            return;
        } catch (OutOfMemoryError e) {
            finish();
            return;
        }
        // The new object itself is discarded, and every later use goes through getInstance. That
        // can still return null, so each use is guarded.
        new AdsManager(AchievementActivity.this, false);
        if (AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);

        coinsController = new VaultBoss(AchievementActivity.this);
        databaseController = new DatabaseCommunicator();
        databaseController.setDatabaseTaskListener(this);
        // The tasks are requested here, and the result comes back through readTasks, which fills
        // entityTask.
        databaseController.readAllTasks();
        achievementController = new AchievementBoss(AchievementActivity.this);
        initLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A Flurry session starts only when the hasFlurry string equals yesCheck, ignoring case.
        // onStop ends it under the same check, so starts and ends stay paired.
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

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language code is read from the "Locale" preferences file under "Language",
        // defaulting to "en". The context returned by LocaleHelper becomes the base context, so
        // resources load in that language.
        final SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String langCode = prefs.getString("Language", "en");
        if (langCode != null) {
            super.attachBaseContext(LocaleHelper.init(newBase, langCode));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Only the incoming uiMode is kept. Everything else is copied from the base context's
        // configuration, so settings such as its locale are not overwritten by the override.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }


    private void initLayout() {
        coinsTextView = findViewById(R.id.coinsNumber);
        BannerHolder = findViewById(R.id.BannerHolder);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.achievementRV);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(AchievementActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        achievementsAdapter = new AchievementsAdapter(AchievementActivity.this);
        recyclerView.setAdapter(achievementsAdapter);
        // Turning off change animations makes a changed row rebind in place, without the default
        // cross-fade.
        if (recyclerView.getItemAnimator() != null)
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // AdsManager.inApp is a static flag shared across screens. It is false while this screen
        // is paused and set back to true in onResume.
        AdsManager.inApp = false;
    }

    /**
     * The activity registers itself as the listener again, because other screens set their own
     * listener on the same shared instance. Then a fresh banner goes into the holder.
     */
    private void restartAd() {

        if (AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(AchievementActivity.this);

        if (AdsManager.getInstance() != null && BannerHolder != null) {
            // The old banner is destroyed and replaced, so the holder keeps one banner.
            if (BannerHolder.getChildCount() > 0)
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        } else {
            // This branch runs when the manager or the holder is missing. It looks the holder up
            // again and adds a banner only if both now exist.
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
        // The total is redrawn on every resume, so coins changed while the screen was away show up
        // here.
        coinsController.setTextViewCoins(coinsTextView);
        AdsManager.inApp = true;
        restartAd();
    }

    @Override
    public void onBackPressed() {
        // With no manager, or when showAd returns false, the screen closes at once. Otherwise
        // closing waits for onInterstitialClose.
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
        // A clicked banner is destroyed and replaced with a new one from the manager.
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
        if (BannerHolder != null)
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
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
    }


    @Override
    protected void onDestroy() {
        try {
            // Glide memory is cleared as the screen goes away, and any failure doing so is
            // ignored.
            GlideApp.get(this).clearMemory();
        } catch (Exception er) {
        } catch (OutOfMemoryError e) {
        }

        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0)
                ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        super.onDestroy();
    }

    /**
     * The achievement's reward is added to the vault and the total redrawn; for example, a reward
     * of 50 on 100 coins shows 150. The task step runs only when a task row was loaded.
     */
    public void achievementCollected(int achievementId) {
        int reward = achievementController.getReward(achievementId);
        coinsController.addCoins(reward);
        coinsController.setTextViewCoins(coinsTextView);

        if (entityTask != null) {
            if (isSecondTaskOfType(getString(R.string.collectTask))) {
                updateTask();
            }
        }
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))) {
            FlurryAgent.logEvent("Achievement Collected");
        }
    }

    /**
     * Any bad or missing JSON counts as no match rather than an error.
     */
    private boolean isSecondTaskOfType(String type) {
        boolean isOfType;
        try {
            JSONObject data = new JSONObject(entityTask.getSecondTaskData());
            isOfType = type.equalsIgnoreCase(data.getString("Type"));
        } catch (Exception er) {
            isOfType = false;
        }
        return isOfType;
    }


    /**
     * If the second task is not yet Completed, Progress goes up by one, and the JSON is saved back
     * to the row. A failure anywhere in reading or updating shows the error toast.
     */
    private void updateTask() {
        try {
            JSONObject data = new JSONObject(entityTask.getSecondTaskData());
            boolean isCompleted = data.getBoolean("Completed");
            if (!isCompleted) {
                int progress = data.getInt("Progress");
                progress++;
                data.put("Progress", progress);
                // Completion needs Progress to equal Value exactly; for example, Progress 2 with
                // Value 3 becomes 3, so the task completes. It then adds one to achievement 4, the
                // award coins to the vault and to achievement 5, and one to the task's completed
                // count.
                if (progress == data.getInt("Value")) {
                    data.put("Completed", true);
                    achievementController.progressAdd(4, 1);

                    int coins = getResources().getInteger(R.integer.secondTaskAwardCoins);
                    coinsController.addCoins(coins);
                    coinsController.setTextViewCoins(coinsTextView);

                    achievementController.progressAdd(5, coins);
                    Toast.makeText(AchievementActivity.this, getString(R.string.taskCompletedText), Toast.LENGTH_LONG).show();
                    entityTask.addCompletedNumber();
                }
                // The data is saved whether or not this step completed the task. A task that was
                // already complete is never written.
                entityTask.setSecondTaskData(data.toString());
                databaseController.updateTask(entityTask);
            }
        } catch (Exception e) {
            Toast.makeText(AchievementActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void readTasks(List<EntityTask> entityTaskList) {
        // Only a list with exactly one row is used. A null list, an empty one or a list with
        // several rows leaves no task to advance.
        if (entityTaskList != null && entityTaskList.size() == 1) {
            entityTask = entityTaskList.get(0);
        } else {
            entityTask = null;
        }
    }

    /**
     * The results of nuke, update and save are not used on this screen.
     */
    @Override
    public void nukeTable(boolean isSuccess) {

    }

    @Override
    public void updateTask(boolean isSuccess) {

    }

    @Override
    public void saveTask(boolean isSuccess) {

    }
}
