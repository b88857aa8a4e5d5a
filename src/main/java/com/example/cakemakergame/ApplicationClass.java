/*
 * Prepares shared state for the whole app when the process starts, before any activity runs.
 * onCreate publishes the application context, screen size and Room database in static fields,
 * optionally starts Flurry and creates the AdsManager, then counts items per resource category
 * into the Constants singleton. setResNumbers must run before setUnlockedItems, which reads those
 * counts to sort newly added items into free ones and ones to unlock. It also seeds starting coins
 * and a repeating reminder on first run, clears the cache directory after a version change, and
 * passes memory pressure on to Glide.
 */
package com.example.cakemakergame;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.room.Room;

import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.database.AppDatabase;
import com.example.cakemakergame.helpers.Constants;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.model.ResData;
import com.example.cakemakergame.tasksReceiver.TaskReceiver;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class ApplicationClass extends MultiDexApplication {
    public static AppDatabase appDatabase;
    /**
     * Full display size in pixels, captured once at startup; it is not refreshed on rotation.
     */
    public static int WIDTH_SCREEN, HEIGHT_SCREEN;
    public static String database_name;
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set first: every static helper below, including the reminder scheduling reached
        // from setStartingCoins, reads this field.
        applicationContext = getApplicationContext();
        database_name = getPackageName();
        calculateDisplayMetrics();
        initDB();

        if(getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck)))
        initFlurry();

        new AdsManager(this, true);

        setResNumbers();
        setStartingCoins();
        setUnlockedItems();
        checkAppReplacingState();


        deleteCache(applicationContext);
    }


    private void calculateDisplayMetrics() {
        DisplayMetrics dm = applicationContext.getResources().getDisplayMetrics();
        WIDTH_SCREEN= dm.widthPixels;
        HEIGHT_SCREEN= dm.heightPixels;

    }

    private void initDB(){
        // The database file is named after the package; allowMainThreadQueries lets callers query
        // from the UI thread without an error from Room.
        appDatabase = Room.databaseBuilder(applicationContext, AppDatabase.class, database_name)
                .allowMainThreadQueries().build();
    }

    private void initFlurry() {
        new FlurryAgent.Builder()
                .withLogEnabled(true) // Enable logging
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10)
                .withLogLevel(Log.VERBOSE) // Log EVERYTHING
                .build(this, getString(R.string.flurryId));

    }

    private void setUnlockedItems() {

        // Each category's last seen item count is stored under the category's prefix key, and each
        // item under that prefix followed by its index.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.lock_shared_pref_name), MODE_PRIVATE);

        Set<String> forUnlock = prefs.getStringSet(getString(R.string.forUnlock), new HashSet<String>());
        // Copied because the set returned by getStringSet must not be modified in place.
        forUnlock = new HashSet<>(forUnlock);

        ArrayList<Integer> updatedResCounts = new ArrayList<>();
        updatedResCounts.add(prefs.getInt(getString(R.string.cake_prefix), 0));
        updatedResCounts.add(prefs.getInt(getString(R.string.candles_prefix), 0));
        updatedResCounts.add(prefs.getInt(getString(R.string.decoration_prefix), 0));
        updatedResCounts.add(prefs.getInt(getString(R.string.fruit_prefix), 0));
        updatedResCounts.add(prefs.getInt(getString(R.string.table_prefix), 0));
        updatedResCounts.add(prefs.getInt(getString(R.string.bg_prefix), 0));


        ArrayList<String> resName = new ArrayList<>();
        resName.add(getString(R.string.cake_prefix));
        resName.add(getString(R.string.candles_prefix));
        resName.add(getString(R.string.decoration_prefix));
        resName.add(getString(R.string.fruit_prefix));
        resName.add(getString(R.string.table_prefix));
        resName.add(getString(R.string.bg_prefix));



        Set<String> specialCakesForUnlock = prefs.getStringSet(getString(R.string.specialCakesForUnlock), new HashSet<String>());
        specialCakesForUnlock = new HashSet<>(specialCakesForUnlock);
        int updatedSpecCakesNumber = prefs.getInt(getString(R.string.special_cakes_prefix), 0);


        SharedPreferences.Editor editor = prefs.edit();

        // Relies on cakesResData holding the same six categories in the same order as resName and
        // updatedResCounts, which setResNumbers guarantees. Only items beyond the stored count are
        // handled, so items seen before keep their state.
        for(int i=0;i<Constants.getInstance().cakesResData.size();i++) {
            ResData resData = Constants.getInstance().cakesResData.get(i);
            // the last two resource groups start with two free items, the others with one
            int free = 1;
            if(i >= Constants.getInstance().cakesResData.size() - 2)
                free = 2;

            // Example: a category stored at 0 that now has 5 items, with free = 1, writes false
            // under index 0 and adds indexes 1 to 4 to forUnlock. If it later has 7 items, only 5
            // and 6 are handled, and both go to forUnlock. If the count shrinks, nothing runs and
            // the smaller count is stored.
            for(int j = updatedResCounts.get(i); j < resData.getResCount(); j++){
                if(j<free){
                    editor.putBoolean(resName.get(i) + j,false);
                }
                else{
                    forUnlock.add(resName.get(i) + j);
                }
            }

            editor.putInt(resName.get(i), resData.getResCount());


        }

        // Same rule for special cakes with one free item: index 0 gets false and the rest join
        // specialCakesForUnlock.
        for(int i=updatedSpecCakesNumber;i < Constants.getInstance().specialCakeCount;i++){
            if(i<1){
                editor.putBoolean(getString(R.string.special_cakes_prefix) + i,false);
            }
            else{
                specialCakesForUnlock.add(getString(R.string.special_cakes_prefix)+i);
            }
        }
        editor.putInt(getString(R.string.special_cakes_prefix), Constants.getInstance().specialCakeCount);

        editor.putStringSet(getString(R.string.forUnlock),forUnlock);
        editor.putStringSet(getString(R.string.specialCakesForUnlock),specialCakesForUnlock);
        editor.apply();


    }

    private void setStartingCoins() {
        SharedPreferences coinsPref = getSharedPreferences(getString(R.string.coins_shared_pref_name), MODE_PRIVATE);
        // -1 means the key has never been written, so this branch runs only on the first launch.
        int coinsNumber = coinsPref.getInt(getString(R.string.coinsKey), -1);
        if (coinsNumber == -1){
            coinsPref.edit().putInt(getString(R.string.coinsKey), getResources().getInteger(R.integer.startCoinsNumber)).apply();
            // The bonus reminder is scheduled only together with the first coin grant.
            setRemindingToCollectDailyTaskBonus();
        }

    }

    private void setResNumbers() {
        // Rebuilt from scratch at every start, so the counts always match the resources currently
        // bundled.
        Constants.getInstance().cakesResData = new ArrayList<>();
        addRes(getString(R.string.cake_prefix));
        addRes(getString(R.string.candles_prefix));
        addRes(getString(R.string.decoration_prefix));
        addRes(getString(R.string.fruit_prefix));
        addRes(getString(R.string.table_prefix));
        addRes(getString(R.string.bg_prefix));
        Constants.getInstance().specialCakeCount = Constants.getInstance().countRes(getString(R.string.special_cakes_prefix));
        Constants.getInstance().defaultStickerCount = Constants.getInstance().countRes(getString(R.string.default_sticker_prefix));
    }

    private void addRes(String prefix){
        ResData data = new ResData();
        data.setResName(prefix);
        data.setResCount( Constants.getInstance().countRes(prefix));
        Constants.getInstance().cakesResData.add(data);
    }

    /**
     * Repeats daily from the coming midnight.
     */
    public static void reminderForNewTask() {
        String package_name = applicationContext.getPackageName();

        Uri rateUri = Uri.parse(applicationContext.getString(R.string.rateLink));

        // Both reminders share this action and data URI; their request codes (43 and 68) keep
        // their PendingIntents, and so their alarms, separate.
        Intent intent_receiver = new Intent("notification", rateUri, applicationContext, TaskReceiver.class);
        intent_receiver.putExtra("app_name", applicationContext.getString(R.string.app_name));
        intent_receiver.putExtra("alarm_message", package_name);
        int hourOfDay = 0;
        intent_receiver.putExtra("idNotification", 43);


        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(applicationContext, 43, intent_receiver, 0);

        // Set the alarm time
        Calendar cal_alarm = Calendar.getInstance();
        // Next local midnight: clear the time of day to 00:00:00.000, then add a day. Called at
        // 15:20 on the 10th, it gives 00:00 on the 11th and repeats daily.
        cal_alarm.setTimeInMillis(System.currentTimeMillis());
        cal_alarm.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal_alarm.set(Calendar.MINUTE, 0);
        cal_alarm.set(Calendar.SECOND, 0);
        cal_alarm.set(Calendar.MILLISECOND, 0);
        cal_alarm.add(Calendar.DAY_OF_MONTH, 1);

        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    public static void setRemindingToCollectDailyTaskBonus() {
        String package_name = applicationContext.getPackageName();

        Uri rateUri = Uri.parse(applicationContext.getString(R.string.rateLink));

        Intent intent_receiver = new Intent("notification", rateUri, applicationContext, TaskReceiver.class);
        intent_receiver.putExtra("app_name", applicationContext.getString(R.string.app_name));
        intent_receiver.putExtra("alarm_message", package_name);
        intent_receiver.putExtra("idNotification", 68);


        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(applicationContext, 68, intent_receiver, 0);

        // Set the alarm time
        Calendar cal_alarm = Calendar.getInstance();
        cal_alarm.setTimeInMillis(System.currentTimeMillis());
        // First fires three hours from now and repeats every 10800000 ms, which is also three
        // hours.
        cal_alarm.add(Calendar.HOUR_OF_DAY, 3);

        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis(), 10800000L, pendingIntent);
        }
    }


    public static void deleteCache(Context context) {
        try {
            // Falls back to 1 if the package lookup fails; the stored value defaults to 0, so the
            // first launch always clears the cache.
            int versionCode = 1;
            try {
                PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
            // The cache directory is cleared only when the version code differs from the one
            // stored at the last clear, and then the current code is saved. Any exception leaves
            // everything as it was.
            if (sharedPreferences.getInt("version", 0) != versionCode) {
                deleteDir(context.getCacheDir());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("version", versionCode);
                editor.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, since a directory can only be deleted once it is empty. It stops at the
     * first child that fails and returns false, and returns false for null or a path that is
     * neither file nor directory.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }



    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Releases Glide's in-memory image cache; onTrimMemory below passes each trim level on in
        // the same way.
        GlideApp.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideApp.get(this).trimMemory(level);
    }


    private void checkAppReplacingState() {
        // Ends the process rather than running on without resources.
        if (getResources() == null) {
            Process.killProcess(Process.myPid());
        }
    }

}
