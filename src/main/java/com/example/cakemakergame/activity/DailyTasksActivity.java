/*
 * Shows the day's three tasks, stored as one EntityTask row whose task fields are JSON strings,
 * with progress bars, part images and a countdown to the next local midnight, and pays a reward
 * once all three are complete. Loading runs through DatabaseCommunicator callbacks: readAllTasks
 * reports to readTasks, which either renders the single stored row with updateView or generates
 * and saves a new set. Both saveTask and nukeTable then read again. When the countdown ends with
 * no unpaid reward, the table is cleared, so that chain produces fresh tasks. The reward kind,
 * amount and unlock index are picked in loadRewardData and held in fields until the collect click
 * spends them, while the screen also hosts a banner ad, applies a stored language and may show an
 * interstitial on back.
 */
package com.example.cakemakergame.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.example.cakemakergame.boss.TaskBoss;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityTask;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DailyTasksActivity extends AppCompatActivity implements AdsManager.AdManagerListener, View.OnClickListener, DatabaseCommunicator.DatabaseTaskListener {
    RelativeLayout BannerHolder;
    VaultBoss coinsController;
    AchievementBoss achievementController;
    TaskBoss taskController;
    DatabaseCommunicator databaseController;

    // UI elements
    TextView coinsTextView;
    ProgressBar firstProgression;
    ProgressBar secondProgression;
    TextView timeRemainingTV;
    View backBtn;
    ConstraintLayout firstTaskBtn;
    ConstraintLayout secondTaskBtn;
    ConstraintLayout thirdTaskBtn;
    /**
     * Six image views, one per part of the third task, filled in order by updateView from the JSON
     * keys Part_0 onward.
     */
    ArrayList<ImageView> hintImgList;
    private TimerTask timerTask;
    Timer timer;
    /**
     * Milliseconds left until the next local midnight; set by calculateTime and lowered by 1000 on
     * each timer tick.
     */
    long timeLeft;
    /**
     * The stored task row; replaced when readTasks receives exactly one row, then marked collected
     * and written back when the reward is paid.
     */
    EntityTask entityTask;
    ConstraintLayout collectTaskHolder;
    ConstraintLayout nextTaskHolder;
    TextView firstTaskMsg;
    TextView secondTaskMsg;
    ImageView mainRewardImageView;
    TextView mainRewardText;

    // helpers
    boolean rewardState;
    /**
     * With rewardState these hold the reward picked by loadRewardData: the coin amount, and the
     * index into the locked special-cake set used when rewardState is false.
     */
    int value;
    int randomUnlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout fails, even from running out of memory, the screen closes before
        // any controller or view field is set.
        try {
            setContentView(R.layout.activity_daily_tasks);
        } catch (Exception | OutOfMemoryError e) {
            finish();
            return;
        }
        // The constructed AdsManager is not kept; later code reaches it through
        // AdsManager.getInstance() and checks for null each time.
        new AdsManager(this, false);
        if (AdsManager.getInstance() != null) AdsManager.getInstance().setAdManagerListener(this);

        // Init controllers
        databaseController = new DatabaseCommunicator();
        taskController = new TaskBoss(this);
        // The listener is set before readAllTasks because the rows come back only through the
        // readTasks callback.
        databaseController.setDatabaseTaskListener(this);

        databaseController.readAllTasks();

        entityTask = new EntityTask();
        coinsController = new VaultBoss(this);
        timer = new Timer();
        achievementController = new AchievementBoss(this);
        initLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions run only when the hasFlurry string equals yesCheck, ignoring case; the
        // same test guards the event log in onClick.
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
            FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
            FlurryAgent.onEndSession(this);
    }

    private void initLayout() {
        coinsTextView = findViewById(R.id.coinsNumber);
        BannerHolder = findViewById(R.id.BannerHolder);
        firstProgression = findViewById(R.id.progressBarFirst);
        secondProgression = findViewById(R.id.progressBarSecond);
        timeRemainingTV = findViewById(R.id.timeRemainingTV);
        backBtn = findViewById(R.id.backBtn);
        collectTaskHolder = findViewById(R.id.collectTaskHolder);
        nextTaskHolder = findViewById(R.id.nextTaskHolder);
        firstTaskMsg = findViewById(R.id.firstTaskMsg);
        secondTaskMsg = findViewById(R.id.secondTaskMsg);
        firstTaskBtn = findViewById(R.id.collectFirstTaskHolder);
        secondTaskBtn = findViewById(R.id.collectSecondTaskHolder);
        thirdTaskBtn = findViewById(R.id.collectThirdTaskHolder);

        // The three coin amounts shown beside the tasks come from integer resources and are only
        // displayed here.
        setCoinsAwardValue(findViewById(R.id.firstTaskRewardTV), getResources().getInteger(R.integer.firstTaskAwardCoins));
        setCoinsAwardValue(findViewById(R.id.secondTaskRewardTV), getResources().getInteger(R.integer.secondTaskAwardCoins));
        setCoinsAwardValue(findViewById(R.id.thirdTaskRewardTV), getResources().getInteger(R.integer.thirdTaskAwardCoins));

        backBtn.setOnClickListener(this);
        // Only the back button and the collect holder take clicks; the three task holders just
        // change opacity.
        collectTaskHolder.setOnClickListener(this);

        hintImgList = new ArrayList<>();
        hintImgList.add(findViewById(R.id.thirdTask_0));
        hintImgList.add(findViewById(R.id.thirdTask_1));
        hintImgList.add(findViewById(R.id.thirdTask_2));
        hintImgList.add(findViewById(R.id.thirdTask_3));
        hintImgList.add(findViewById(R.id.thirdTask_4));
        hintImgList.add(findViewById(R.id.thirdTask_5));

        mainRewardImageView = findViewById(R.id.mainRewardImageView);
        mainRewardText = findViewById(R.id.mainRewardText);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language saved under Locale/Language, defaulting to en, is applied to the base
        // context before any resources are read.
        SharedPreferences localePreferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = localePreferences.getString("Language", "en");
        if (language != null) {
            super.attachBaseContext(LocaleHelper.init(newBase, language));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The base context's configuration is copied over the override, but the override's uiMode
        // is kept, so the night-mode setting survives while the rest follows the base context set
        // in attachBaseContext.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    private void setCoinsAwardValue(TextView textView, int value) {
        textView.setText(String.valueOf(value));
    }

    private void updateView() {
        try {
            JSONObject firstTaskJSON = new JSONObject(entityTask.getFirstTaskData());
            JSONObject secondTaskJSON = new JSONObject(entityTask.getSecondTaskData());
            JSONObject thirdTaskJSON = new JSONObject(entityTask.getThirdTaskData());

            // Max is the task's target and progress the current count; a completed task is drawn
            // full regardless of the stored progress.
            firstProgression.setMax(firstTaskJSON.getInt("Value"));
            firstProgression.setProgress(firstTaskJSON.getInt("Progress"));
            if (firstTaskJSON.getBoolean("Completed")) {
                updateTaskBtnState(firstTaskBtn, 1.0f);
                firstProgression.setProgress(firstTaskJSON.getInt("Value"));
            } else {
                updateTaskBtnState(firstTaskBtn, 0.2f);
                firstProgression.setProgress(firstTaskJSON.getInt("Progress"));
            }
            firstTaskMsg.setText(createSentenceFirstTask(firstTaskJSON.getString("Type"), firstTaskJSON.getInt("Value")));

            secondProgression.setMax(secondTaskJSON.getInt("Value"));
            secondProgression.setProgress(secondTaskJSON.getInt("Progress"));
            if (secondTaskJSON.getBoolean("Completed")) {
                updateTaskBtnState(secondTaskBtn, 1.0f);
                secondProgression.setProgress(secondTaskJSON.getInt("Value"));
            } else {
                updateTaskBtnState(secondTaskBtn, 0.2f);
                secondProgression.setProgress(secondTaskJSON.getInt("Progress"));
            }
            secondTaskMsg.setText(createSentenceSecondTask(secondTaskJSON.getString("Type"), secondTaskJSON.getInt("Value")));

            // The third task has no progress bar; its state shows only through the holder's
            // opacity and the part images.
            if (thirdTaskJSON.getBoolean("Completed")) {
                updateTaskBtnState(thirdTaskBtn, 1.0f);
            } else {
                updateTaskBtnState(thirdTaskBtn, 0.2f);
            }
            // Part keys run from Part_0 to one below the number_of_categories resource, each
            // naming a drawable for the matching hintImgList slot.
            for (int i = 0; i < getResources().getInteger(R.integer.number_of_categories); i++) {
                String resName = thirdTaskJSON.getString("Part_" + i);
                loadRes(resName, hintImgList.get(i));
            }
            // The reward is offered only when all three tasks are complete and unpaid; for
            // example, completed 3 with collected false shows the collect button and hides the
            // next-task panel, and anything else starts the countdown.
            if (entityTask.getCompletedNumber() == 3 && !entityTask.isCollected()) {
                collectTaskHolder.setVisibility(View.VISIBLE);
                loadRewardData();
                nextTaskHolder.setVisibility(View.GONE);
            } else {
                calculateTime();
            }

        } catch (Exception e) {
            // Any parse failure, such as a missing key, lands here and leaves the remaining views
            // as they were.
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadRewardData() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.lock_shared_pref_name), MODE_PRIVATE);
        // The stored set is copied into a new HashSet because a set returned by getStringSet must
        // not be modified in place; a missing key yields an empty set.
        Set<String> locksSet = new HashSet<>(sharedPreferences.getStringSet(getString(R.string.specialCakesForUnlock), new HashSet<>()));
        Random rand = new Random();

        // calculate state
        rewardState = locksSet.isEmpty();

        // Coins are the reward only when no special cake is left to unlock. nextInt(m) gives 0 to
        // m-1, so with m of 3 and a bonus of 10 the amount is min, min+10 or min+20; it is drawn
        // even when an unlock is the reward.
        value = getResources().getInteger(R.integer.daily_task_min_award) + rand.nextInt(getResources().getInteger(R.integer.daily_task_random_max_multiply)) * getResources().getInteger(R.integer.daily_task_random_bonus);
        // no locked cake to pick when the reward is coins
        randomUnlock = rewardState ? 0 : rand.nextInt(locksSet.size());
        if (rewardState) {
            // The text size is set in pixels from the dimension resource, and only for the coin
            // amount.
            mainRewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.reward_coin_size));
        }
        mainRewardText.setText(rewardState ? String.valueOf(value) : getString(R.string.specialCakesText));
        try {
            // A new Object makes a signature equal to no earlier one, so Glide builds a fresh
            // cache key and does not reuse an earlier result for this view.
            ObjectKey signature = new ObjectKey(new Object());
            GlideApp.with(this).load(rewardState ? R.drawable.coin : R.drawable.btn_special_cakes).signature(signature).into(mainRewardImageView);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateTaskBtnState(ConstraintLayout btn, float alpha) {
        btn.setAlpha(alpha);
    }

    private void loadRes(String resName, ImageView imgView) {
        try {
            ObjectKey signature = new ObjectKey(new Object());
            // getIdentifier resolves the drawable by the name from the task JSON and returns 0
            // when no drawable has that name.
            int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
            // A thumbnail at 20 percent of full size is requested alongside the full image.
            GlideApp.with(this).load(resId).signature(signature).thumbnail(0.2f).into(imgView);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.outOfMemoryError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A value of 1 or less takes the singular noun, so a create task with value 2 reads
     * createText, 2, then cakesText; any type other than createTask is worded as an unlock.
     */
    private String createSentenceFirstTask(String type, int value) {
        String result;
        String number;

        if (type.equalsIgnoreCase(getString(R.string.createTask))) {
            number = value > 1 ? getString(R.string.cakesText) : getString(R.string.cakeText);
            result = getString(R.string.createText) + " " + value + " " + number;
        } else {
            number = value > 1 ? getString(R.string.itemsText) : getString(R.string.itemText);
            result = getString(R.string.unlockText) + " " + value + " " + number;
        }
        return result;
    }

    private String createSentenceSecondTask(String type, int value) {
        String result;
        String number;

        // The second task's type picks save, share or, for any other type, collecting
        // achievements, with the same value > 1 plural test.
        if (type.equalsIgnoreCase(getString(R.string.saveTask))) {
            number = value > 1 ? getString(R.string.cakesText) : getString(R.string.cakeText);
            result = getString(R.string.saveText) + " " + value + " " + number;
        } else if (type.equalsIgnoreCase(getString(R.string.shareTask))) {
            number = value > 1 ? getString(R.string.cakesText) : getString(R.string.cakeText);
            result = getString(R.string.shareText) + " " + value + " " + number;
        } else {
            number = value > 1 ? getString(R.string.achievementsText) : getString(R.string.achievementText);
            result = getString(R.string.collectText) + " " + value + " " + number;
        }
        return result;
    }

    /**
     * The target is midnight at the start of the next day in the device time zone. At 22:30:00 the
     * result is 5,400,000 ms, shown as 01:30:00.
     */
    private void calculateTime() {
        Calendar current = Calendar.getInstance();
        Calendar endOfDay = Calendar.getInstance();
        endOfDay.set(Calendar.HOUR_OF_DAY, 0);
        endOfDay.set(Calendar.MINUTE, 0);
        endOfDay.set(Calendar.SECOND, 0);
        endOfDay.set(Calendar.MILLISECOND, 0);
        // Clearing the time fields gives today's midnight, and adding a day moves it forward;
        // Calendar rolls month and year, so 31 December ends at 1 January.
        endOfDay.add(Calendar.DAY_OF_MONTH, 1);
        nextTaskHolder.setVisibility(View.VISIBLE);
        timeLeft = Math.abs(endOfDay.getTimeInMillis() - current.getTimeInMillis());
        startTimer();
    }

    private String createTimeFormat(long time) {
        // Hours are not wrapped, while minutes and seconds are taken modulo 60: 3,725,000 ms is 1
        // h, 62 % 60 = 2 min and 3725 % 60 = 5 s, giving 01:02:05.
        return String.format(Locale.getDefault(),"%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(time) % TimeUnit.MINUTES.toSeconds(1));
    }

    void startTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts this Runnable, so timeLeft and the views are changed
                // on the UI thread alone.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The first tick runs at once and already subtracts a second, so the
                        // display starts one second below the computed gap.
                        timeLeft = timeLeft - 1000;
                        // Stopping at 500 rather than 0 ends the count once less than a second
                        // remains after a tick.
                        if (timeLeft > 500) {
                            timeRemainingTV.setText(createTimeFormat(timeLeft));
                        } else {
                            // stop only this task so the timer can be scheduled again
                            timerTask.cancel();
                            if (entityTask.getCompletedNumber() == 3 && !entityTask.isCollected()) {
                                collectTaskHolder.setVisibility(View.VISIBLE);
                            } else {
                                // Clearing the table makes nukeTable call readAllTasks, which
                                // finds no row, so readTasks generates and saves a new set and the
                                // screen reloads.
                                databaseController.nukeTable();
                            }
                        }
                    }
                });
            }
        };
        // First run after no delay, then every 1000 ms; each call adds a new task to the same
        // Timer.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This static flag is cleared on pause and set again in onResume.
        AdsManager.inApp = false;
    }

    private void restartAd() {
        if (AdsManager.getInstance() != null)
            AdsManager.getInstance().setAdManagerListener(this);
        // The banner replaces the old one in the holder the field already points to. If that field
        // is null, the holder is looked up again and cleared before a banner is added.
        if (AdsManager.getInstance() != null && BannerHolder != null) {
            // The old banner is destroyed before removal so its AdView releases its resources; the
            // first child is cast to AdView.
            if (BannerHolder.getChildCount() > 0) ((AdView) BannerHolder.getChildAt(0)).destroy();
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
        coinsController.setTextViewCoins(coinsTextView);
        AdsManager.inApp = true;
        restartAd();
    }

    @Override
    public void onBackPressed() {
        if (AdsManager.getInstance() != null) {
            // When showAd returns false, no interstitial was shown, so the screen closes now;
            // otherwise onInterstitialClose closes it later.
            if (!AdsManager.getInstance().showAd(getString(R.string.Ad))) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onInterstitialClose(String interstitialId) {
        finish();
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a fresh one from AdsManager.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (AdsManager.getInstance() != null) BannerHolder.addView(AdsManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown only after a banner loads and hidden on failure, so no empty ad
        // space remains.
        if (BannerHolder != null) BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) BannerHolder.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        try {
            // Failures while clearing Glide's memory cache are ignored so the rest of teardown
            // still runs.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
            // Nothing
        }
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        // Cancelling the Timer discards its scheduled tasks, so no tick can touch views after
        // destroy.
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.collectTaskHolder:
                SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.lock_shared_pref_name), MODE_PRIVATE);
                Set<String> locksSet = new HashSet<>(sharedPreferences.getStringSet(getString(R.string.specialCakesForUnlock), new HashSet<>()));
                // rewardState and value come from the last loadRewardData call, so the reward paid
                // matches the one displayed.
                if (rewardState) {
                    Toast.makeText(this, value + " coins reward!", Toast.LENGTH_SHORT).show();
                    coinsController.addCoins(value);
                    coinsController.setTextViewCoins(coinsTextView);
                    achievementController.progressAdd(5, value);
                    // Marking the row collected and saving it keeps updateView from offering the
                    // reward again; calculateTime then restarts the countdown.
                    entityTask.setCollected(true);
                    databaseController.updateTask(entityTask);
                    collectTaskHolder.setVisibility(View.INVISIBLE);
                    calculateTime();
                } else {
                    // randomUnlock indexes the array of a freshly read copy of the set, so it has
                    // to be below that set's size.
                    String specialCakeName = (String) locksSet.toArray()[randomUnlock];
                    if (locksSet.contains(specialCakeName)) {
                        locksSet.remove(specialCakeName);
                        // The cake's own key is set to false and the shortened set is written back
                        // in one apply call.
                        sharedPreferences.edit().putBoolean(specialCakeName, false).putStringSet(getString(R.string.specialCakesForUnlock), locksSet).apply();
                        Toast.makeText(this, "New special cake unlocked!", Toast.LENGTH_SHORT).show();
                        achievementController.progressAdd(6, 1);
                        entityTask.setCollected(true);
                        databaseController.updateTask(entityTask);
                        collectTaskHolder.setVisibility(View.INVISIBLE);
                        calculateTime();
                    } else {
                        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }
                if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
                    FlurryAgent.logEvent("Completed daily tasks");
                break;
        }
    }

    @Override
    public void onRewardedVideoEnds(String id, boolean watchedComplete) {
        // Nothing
    }

    @Override
    public void onInterstitialLoaded(String id) {
        // Nothing
    }

    @Override
    public void onInterstitialShow(String id) {
        // Nothing
    }

    @Override
    public void onNativeClicked() {
        // Nothing
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // Nothing
    }

    @Override
    public void readTasks(List<EntityTask> list) {
        // Exactly one stored row is treated as today's tasks; a null list, an empty one or any
        // other count leads to generating and saving a new set.
        if (list != null && list.size() == 1) {
            entityTask = list.get(0);
            updateView();
        } else {
            taskController.generateTasks();
            databaseController.saveTask(taskController.getEntityTask());
        }
    }

    @Override
    public void updateTask(boolean success) {

    }

    @Override
    public void saveTask(boolean success) {
        // After a successful save, the table is read again so readTasks renders the new row.
        if (success)
            databaseController.readAllTasks();
        else
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void nukeTable(boolean success) {
        // After a successful clear, the fresh read finds no row, which makes readTasks generate
        // the next set.
        if (success)
            databaseController.readAllTasks();
        else
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
    }
}
