/*
 * Exercises the boss classes directly, without any screen. TaskBoss is run over many generated
 * days to check how often an unlock task appears, that it never asks for more than the locked
 * count, and that every third-task part is unlocked or up for unlocking. AchievementBoss is
 * checked for its starting targets, completion toast, collectible state and how collecting raises
 * targets and rewards. VaultBoss is checked to read and write coins in the coins SharedPreferences
 * and to show them in a TextView.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.boss.TaskBoss;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.EntityTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BossRulesTest extends GameTestSupport {

    /**
     * Part_0 to Part_5 of the third task must start with these prefixes in this order.
     */
    private static final String[] PREFIXES = {"body_", "candle_", "decor_", "fruit_", "table_", "bg_"};

    private static SharedPreferences locks(Context app) {
        return app.getSharedPreferences(app.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
    }

    /** Generates cycles*4 days of tasks and checks each day; returns the number of unlock tasks per cycle. */
    private static int[] unlockTasksPerCycle(Context app, int cycles) throws Exception {
        // The forUnlock set is read once, before any day is generated, and used for every day.
        Set<String> locked = locks(app).getStringSet(app.getString(R.string.forUnlock), new HashSet<>());
        TaskBoss boss = new TaskBoss(app);
        int[] perCycle = new int[cycles];
        // Day d belongs to cycle d / 4, so days 0–3 fill cycle 0 and days 4–7 fill cycle 1.
        for (int day = 0; day < cycles * 4; day++) {
            boss.generateTasks();
            EntityTask task = boss.getEntityTask();
            JSONObject first = new JSONObject(task.getFirstTaskData());
            // The first task is either an unlock task or a create task; any other type fails the
            // else branch.
            if (first.getString("Type").equals(app.getString(R.string.unlockTask))) {
                perCycle[day / 4]++;
                assertTrue("no more to unlock than is locked", first.getInt("Value") <= locked.size());
            } else {
                assertEquals(app.getString(R.string.createTask), first.getString("Type"));
            }
            JSONObject third = new JSONObject(task.getThirdTaskData());
            for (int i = 0; i < PREFIXES.length; i++) {
                String part = third.getString("Part_" + i);
                assertTrue(part, part.startsWith(PREFIXES[i]));
                // getBoolean defaults to true, so a part with no stored flag counts as locked and
                // must then be in the forUnlock set.
                assertTrue(part + " is neither unlocked nor up for unlocking",
                        !locks(app).getBoolean(part, true) || locked.contains(part));
            }
        }
        return perCycle;
    }

    @Test
    public void unlockTasksComeOncePerFourDaysAndOnlyWhileSomethingIsLocked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the next read sees both items as locked.
        locks(app).edit().putStringSet(app.getString(R.string.forUnlock),
                new HashSet<>(Arrays.asList("candle_3", "fruit_2"))).commit();
        // Fifteen cycles are sixty generated days, and each cycle must hold exactly one unlock
        // task.
        for (int count : unlockTasksPerCycle(app, 15)) {
            assertEquals(1, count);
        }

        // With nothing left to unlock, no cycle may contain an unlock task.
        locks(app).edit().putStringSet(app.getString(R.string.forUnlock), new HashSet<>()).commit();
        for (int count : unlockTasksPerCycle(app, 15)) {
            assertEquals(0, count);
        }
    }

    @Test
    public void achievementTargetsAndRewardsGrowWhenCollected() {
        Context app = RuntimeEnvironment.getApplication();
        AchievementBoss boss = new AchievementBoss(app);
        int infinite = app.getResources().getInteger(R.integer.achievement_infinite_item_start);
        int fin = app.getResources().getInteger(R.integer.achievement_final_item_start);
        int reward = app.getResources().getInteger(R.integer.achievement_reward_start);
        int rewardTimes = app.getResources().getInteger(R.integer.achievement__reward_multiply);
        // Keys 0 to 5 start at the infinite target; keys 6 and 7 start at the final target.
        for (int key = 0; key < 8; key++) {
            assertEquals(key >= 6 ? fin : infinite, boss.getValue(key));
        }

        // Reaching the target exactly announces it; passing it in one step does not, yet both collect.
        boss.progressAdd(0, infinite - 1);
        assertFalse(boss.isCollectible(0));
        assertNull(ShadowToast.getTextOfLatestToast());
        boss.progressAdd(0, 1);
        assertTrue(boss.isCollectible(0));
        assertEquals(app.getString(R.string.achievementCompletedText), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Achievement 1 jumps from 0 straight past its target, which makes it collectible without
        // the toast.
        boss.progressAdd(1, infinite + 3);
        assertTrue(boss.isCollectible(1));
        assertNull(ShadowToast.getTextOfLatestToast());

        boss.achievementCollected(0);
        // Collecting achievement 0 multiplies its target by achievement_multiply and its reward by
        // the reward multiplier, and clears the collectible state.
        assertEquals(infinite * app.getResources().getInteger(R.integer.achievement_multiply), boss.getValue(0));
        assertEquals(reward * rewardTimes, boss.getReward(0));
        assertFalse(boss.isCollectible(0));
        boss.achievementCollected(5);
        // Achievement 5 is multiplied by achievement_coins_multiply instead.
        assertEquals(infinite * app.getResources().getInteger(R.integer.achievement_coins_multiply), boss.getValue(5));

        // The two final items step by 2 and start both over.
        boss.progressAdd(6, fin);
        // Achievement 7 gets one step of progress so the reset below is visible.
        boss.progressAdd(7, 1);
        boss.achievementCollected(6);
        assertEquals(fin + 2, boss.getValue(6));
        // Collecting achievement 6 raises only its own target by 2; achievement 7 keeps its target
        // while both progresses go back to 0.
        assertEquals(fin, boss.getValue(7));
        assertEquals(reward * rewardTimes, boss.getReward(6));
        assertEquals(0, boss.getProgress(6));
        assertEquals(0, boss.getProgress(7));
    }

    @Test
    public void coinsLiveInTheCoinsFileAndShowInTheCounter() {
        Context app = RuntimeEnvironment.getApplication();
        int start = app.getResources().getInteger(R.integer.startCoinsNumber);
        VaultBoss vault = new VaultBoss(app);
        assertEquals(start, vault.getNumCoins());

        // 25 added and 40 taken away give a net change of −15; the second VaultBoss reads the same
        // stored value.
        vault.addCoins(25);
        new VaultBoss(app).subCoins(40);
        SharedPreferences coins = app.getSharedPreferences(app.getString(R.string.coins_shared_pref_name), Context.MODE_PRIVATE);
        // The default −1 makes a missing key fail rather than match.
        assertEquals(start - 15, coins.getInt(app.getString(R.string.coinsKey), -1));
        assertEquals(start - 15, vault.getNumCoins());

        TextView counter = new TextView(app);
        vault.setTextViewCoins(counter);
        assertEquals(String.valueOf(start - 15), counter.getText().toString());
    }
}
