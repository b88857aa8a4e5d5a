/*
 * Builds one day's set of three tasks as JSON strings inside a fresh EntityTask, which callers
 * read afterwards through getEntityTask. The first task is either an unlock task or a create task,
 * the second is a collect, share or save task, and the third lists one resource name per cake
 * category. A day-of-cycle counter and a flag in the odds SharedPreferences carry over between
 * calls, and the lock SharedPreferences tells which resource names are still locked.
 */
package com.example.cakemakergame.boss;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.example.cakemakergame.R;
import com.example.cakemakergame.database.EntityTask;
import com.example.cakemakergame.helpers.Constants;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class TaskBoss {
    private Context mContext;
    private EntityTask entityTask;

    public TaskBoss(Context context) {
        this.mContext = context;
        entityTask = new EntityTask();
    }

    public void generateTasks() {
        SharedPreferences oddSP = mContext.getSharedPreferences(mContext.getPackageName() + mContext.getString(R.string.odds_shared_preference), Context.MODE_PRIVATE);
        JSONObject firstTask = new JSONObject();
        JSONObject secondTask = new JSONObject();
        JSONObject thirdTask = new JSONObject();
        // The new entity is made before the try block, so after an exception the caller gets one
        // with only part of its data set.
        entityTask = new EntityTask();

        SharedPreferences lockSP = mContext.getSharedPreferences(mContext.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
        Set<String> lockedItems = new HashSet<>(lockSP.getStringSet(mContext.getString(R.string.forUnlock), new HashSet<String>()));

        try {
            int dayOfCycle = oddSP.getInt(mContext.getString(R.string.dayOrderOddsKey), 1);
            boolean firstTaskFlag = oddSP.getBoolean(mContext.getString(R.string.firstTaskFlag), false);
            Random random = new Random();
            String type;
            int value;
            // roll is 1 to 100; on day 1 chance is 75, so about one roll in four gives an unlock
            // task, and on day 4 chance is 0, so it always does, unless one was already given this
            // cycle or nothing is locked.
            int roll = random.nextInt(100) + 1;
            // the chance of an unlock task grows with each day of the cycle
            int chance = 100 - dayOfCycle * 25;
            if (chance < roll && !firstTaskFlag && !lockedItems.isEmpty()) {
                firstTaskFlag = true;
                type = mContext.getString(R.string.unlockTask);
                // The unlock count is drawn from 1 to 5 again until it is no larger than the
                // number of locked items; with two locked items it ends as 1 or 2.
                do {
                    value = random.nextInt(5) + 1;
                } while (value > lockedItems.size());
            } else {
                type = mContext.getString(R.string.createTask);
                value = random.nextInt(5) + 1;
            }

            // The cycle runs days 1 to 4; after day 4 it wraps to 1 and clears the flag, allowing
            // one new unlock task in the next cycle. Both are saved before the JSON is built, so a
            // later exception still advances the cycle.
            dayOfCycle++;
            if (dayOfCycle == 5) {
                dayOfCycle = 1;
                firstTaskFlag = false;
            }
            oddSP.edit().putInt(mContext.getString(R.string.dayOrderOddsKey), dayOfCycle).apply();
            oddSP.edit().putBoolean(mContext.getString(R.string.firstTaskFlag), firstTaskFlag).apply();

            firstTask.put("Type", type);
            firstTask.put("Value", value);
            firstTask.put("Progress", 0);
            firstTask.put("Completed", false);

            // secondRoll 0, one time in five, gives a collect task of 1; 1 or 2 gives a share task
            // and 3 or 4 a save task, each needing 2 or 3.
            int secondRoll = random.nextInt(5);
            if (secondRoll == 0) {
                type = mContext.getString(R.string.collectTask);
                value = 1;
            } else if (secondRoll == 1 || secondRoll == 2) {
                value = random.nextInt(2) + 2;
                type = mContext.getString(R.string.shareTask);
            } else {
                value = random.nextInt(2) + 2;
                type = mContext.getString(R.string.saveTask);
            }

            secondTask.put("Type", type);
            secondTask.put("Value", value);
            secondTask.put("Progress", 0);
            secondTask.put("Completed", false);

            String[] parts = new String[7];
            for (int i = 0; i < mContext.getResources().getInteger(R.integer.number_of_categories); i++) {
                parts[i] = "";
            }

            if (!lockedItems.isEmpty()) {
                // The bound is drawn again on each pass, so the loop runs two or three times; a
                // name may be picked twice, a later pick in the same category overwrites an
                // earlier one, and names matching no prefix are dropped.
                for (int i = 0; i < (random.nextInt(2) + 2); i++) {
                    String name = (String) lockedItems.toArray()[random.nextInt(lockedItems.size())];
                    if (getPosition(name) != -1) parts[getPosition(name)] = name;
                }
            }
            for (int i = 0; i < mContext.getResources().getInteger(R.integer.number_of_categories); i++) {
                if (parts[i].equalsIgnoreCase("")) {
                    boolean locked;
                    String name;
                    do {
                        // Draws a random index in the category until the lock preference for that
                        // name is false; a name with no stored entry counts as locked.
                        name = getResName(i) + random.nextInt(Constants.getInstance().cakesResData.get(i).getResCount());
                        locked = lockSP.getBoolean(name, true);
                    } while (locked);
                    parts[i] = name;
                }
            }
            for (int i = 0; i < mContext.getResources().getInteger(R.integer.number_of_categories); i++)
                thirdTask.put("Part_" + i, parts[i]);
            thirdTask.put("Completed", false);

            entityTask.setFirstTaskData(firstTask.toString());
            entityTask.setSecondTaskData(secondTask.toString());
            entityTask.setThirdTaskData(thirdTask.toString());
            entityTask.setCompletedNumber(0);
            Calendar calendar = Calendar.getInstance();
            entityTask.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            entityTask.setMonth(calendar.get(Calendar.MONTH));
            entityTask.setYear(calendar.get(Calendar.YEAR));
            entityTask.setCollected(false);

        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a resource name to its category index by the first prefix it contains, checked in this
     * order; getResName gives the reverse mapping, and both return a no-match value, -1 or an
     * empty string, outside the six known categories.
     */
    private int getPosition(String res) {
        if (res.contains(mContext.getString(R.string.cake_prefix))) return 0;
        if (res.contains(mContext.getString(R.string.candles_prefix))) return 1;
        if (res.contains(mContext.getString(R.string.decoration_prefix))) return 2;
        if (res.contains(mContext.getString(R.string.fruit_prefix))) return 3;
        if (res.contains(mContext.getString(R.string.table_prefix))) return 4;
        if (res.contains(mContext.getString(R.string.bg_prefix))) return 5;
        return -1;
    }

    private String getResName(int pos) {
        if (pos == 0) return mContext.getString(R.string.cake_prefix);
        if (pos == 1) return mContext.getString(R.string.candles_prefix);
        if (pos == 2) return mContext.getString(R.string.decoration_prefix);
        if (pos == 3) return mContext.getString(R.string.fruit_prefix);
        if (pos == 4) return mContext.getString(R.string.table_prefix);
        if (pos == 5) return mContext.getString(R.string.bg_prefix);
        return "";
    }

    public EntityTask getEntityTask() {
        return entityTask;
    }
}
