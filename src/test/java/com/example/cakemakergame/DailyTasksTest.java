/*
 * Robolectric tests for the daily tasks screen, seeded by writing one task row for today straight
 * into the app database. They check how stored tasks show as text and progress bars, and that with
 * nothing stored the screen makes and stores the day's tasks. They also check that collecting a
 * completed day's reward unlocks one special cake per collection until none are left, then pays
 * coins. Every screen state is checked against a countdown whose text must match the real time
 * left to the next midnight.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.cakemakergame.activity.DailyTasksActivity;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.EntityTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DailyTasksTest extends GameTestSupport {

    /**
     * JSON text for the third task: six part names, plus a %b that String.format fills with its
     * completed flag.
     */
    private static final String PARTS = "{\"Part_0\":\"body_0\",\"Part_1\":\"candle_0\",\"Part_2\":\"decor_0\","
            + "\"Part_3\":\"fruit_0\",\"Part_4\":\"table_0\",\"Part_5\":\"bg_0\",\"Completed\":%b}";

    /**
     * Builds one task as JSON text, e.g. task("create", 3, 1, false) gives
     * {"Type":"create","Value":3,"Progress":1,"Completed":false}.
     */
    private static String task(String type, int value, int progress, boolean completed) {
        return "{\"Type\":\"" + type + "\",\"Value\":" + value + ",\"Progress\":" + progress
                + ",\"Completed\":" + completed + "}";
    }

    /** Replaces the stored tasks with one row of today. */
    private static void storeToday(String first, String second, int completedNumber) {
        EntityTask row = new EntityTask();
        row.setFirstTaskData(first);
        row.setSecondTaskData(second);
        // The third task counts as completed only when all three are, i.e. completedNumber is 3.
        row.setThirdTaskData(String.format(PARTS, completedNumber == 3));
        row.setCompletedNumber(completedNumber);
        // Day, month and year come from the default Calendar; MONTH there is zero-based, so
        // January is stored as 0.
        Calendar today = Calendar.getInstance();
        row.setDay(today.get(Calendar.DAY_OF_MONTH));
        row.setMonth(today.get(Calendar.MONTH));
        row.setYear(today.get(Calendar.YEAR));
        // Emptying the table first leaves exactly one row, the one written here.
        ApplicationClass.appDatabase.entityTaskDAO().nukeTable();
        ApplicationClass.appDatabase.entityTaskDAO().insertTask(row);
    }

    private static ActivityController<DailyTasksActivity> open() {
        ActivityController<DailyTasksActivity> controller = Robolectric.buildActivity(DailyTasksActivity.class,
                new Intent(ApplicationClass.applicationContext, DailyTasksActivity.class)).setup();
        // Lets the screen finish the work it posted while opening before the caller reads its
        // views.
        settle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The countdown shows and matches the time left to midnight. */
    private static void assertCountdownToMidnight(DailyTasksActivity screen) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nextTaskHolder).getVisibility());
        // The countdown text is set only once the timer runs, so this waits until it reads as
        // hh:mm:ss.
        waitFor(() -> text(screen, R.id.timeRemainingTV).matches("\\d{2}:\\d{2}:\\d{2}"));
        String[] shown = text(screen, R.id.timeRemainingTV).split(":");
        // e.g. "01:02:03" gives 3600 + 120 + 3 = 3723 seconds.
        long seconds = Long.parseLong(shown[0]) * 3600 + Long.parseLong(shown[1]) * 60 + Long.parseLong(shown[2]);
        long left = (nextMidnight() - System.currentTimeMillis()) / 1000;
        // Two seconds of slack covers the time between the screen drawing the text and this clock
        // reading.
        assertTrue(String.join(":", shown) + " for " + left + " s", Math.abs(left - seconds) <= 2);
    }

    @Test
    public void storedTasksShowWithProgressAndTheCountdownRuns() {
        storeToday(task("create", 3, 1, false), task("share", 2, 0, false), 0);
        ActivityController<DailyTasksActivity> controller = open();
        DailyTasksActivity screen = controller.get();

        assertEquals("Bake 3 cakes", text(screen, R.id.firstTaskMsg));
        assertEquals("Share 2 cakes", text(screen, R.id.secondTaskMsg));
        ProgressBar first = screen.findViewById(R.id.progressBarFirst);
        // Value becomes the bar's maximum and Progress its position: task("create", 3, 1, false)
        // gives 3 and 1.
        assertEquals(3, first.getMax());
        assertEquals(1, first.getProgress());
        // With no task completed (completedNumber 0), the collect holder must not show.
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.collectTaskHolder).getVisibility());

        assertCountdownToMidnight(screen);
        String shown = text(screen, R.id.timeRemainingTV);
        // A change in the text proves the countdown keeps ticking, not just that it was drawn
        // once.
        waitFor(() -> !text(screen, R.id.timeRemainingTV).equals(shown));
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutStoredTasksTheScreenMakesAndStoresTheDaysTasks() {
        ActivityController<DailyTasksActivity> controller = open();
        // Nothing was stored before opening, so this single row can only come from the screen
        // itself.
        assertEquals(1, storedTasks().size());
        assertTrue(text(controller.get(), R.id.firstTaskMsg).matches("(Bake|Unlock) \\d+ \\w+"));
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dailyRewardUnlocksEverySpecialCakeOnceThenPaysCoins() {
        Context app = ApplicationClass.applicationContext;
        // Mode 0 is MODE_PRIVATE; the set is copied because a set returned by getStringSet must
        // not be changed in place.
        SharedPreferences locks = app.getSharedPreferences(app.getString(R.string.lock_shared_pref_name), 0);
        String setKey = app.getString(R.string.specialCakesForUnlock);
        Set<String> locked = new HashSet<>(locks.getStringSet(setKey, new HashSet<>()));
        assertFalse(locked.isEmpty());

        // Runs one round more than there are locked cakes: e.g. with 4 locked, rounds 0 to 3 each
        // unlock one and round 4 pays coins.
        for (int round = 0; round <= locked.size(); round++) {
            if (round == locked.size()) {
                // the game starts again with every special cake unlocked
                ((ApplicationClass) RuntimeEnvironment.getApplication()).onCreate();
                assertTrue(locks.getStringSet(setKey, null).isEmpty());
            }
            // Round 0 uses a target of 3 to check the plural text; later rounds use 1 for the
            // singular.
            int unlock = round == 0 ? 3 : 1;
            // completedNumber 3 with both tasks done makes the reward collectable, so its holder
            // shows.
            storeToday(task("unlock", unlock, unlock, true), task("collect", 1, 1, true), 3);
            ActivityController<DailyTasksActivity> controller = open();
            DailyTasksActivity screen = controller.get();
            if (round == locked.size()) {
                // Allows half a pixel of rounding between the dimension and the text size under
                // xhdpi, where one dp is two pixels.
                assertEquals("the coin reward keeps its text size", app.getResources().getDimension(R.dimen.reward_coin_size),
                        ((TextView) screen.findViewById(R.id.mainRewardText)).getTextSize(), 0.5f);
            }
            assertEquals(round == 0 ? "Unlock 3 items" : "Unlock 1 item", text(screen, R.id.firstTaskMsg));
            assertEquals("Collect 1 achievement", text(screen, R.id.secondTaskMsg));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.collectTaskHolder).getVisibility());

            // Copied before the click, since the stored set may change under it.
            Set<String> before = new HashSet<>(locks.getStringSet(setKey, new HashSet<>()));
            int coins = Integer.parseInt(text(screen, R.id.coinsNumber));
            screen.findViewById(R.id.collectTaskHolder).performClick();
            settle();
            Set<String> after = locks.getStringSet(setKey, new HashSet<>());
            if (round < locked.size()) {
                assertEquals(before.size() - 1, after.size());
                // Exactly one name left the set; removeAll keeps only that name, and its flag must
                // now read false, with true as the default so a missing key fails.
                before.removeAll(after);
                assertFalse(locks.getBoolean(before.iterator().next(), true));
            } else {
                int now = new VaultBoss(app).getNumCoins();
                // The payment is taken from the balance change, so the toast must name that exact
                // amount, which must lie between 50 and 90.
                int paid = now - coins;
                assertTrue(ShadowToast.showedToast(paid + " coins reward!"));
                assertTrue(paid >= 50 && paid <= 90);
                assertEquals("the header shows the new balance", String.valueOf(now), text(screen, R.id.coinsNumber));
            }
            // Collecting marks the stored row as collected and hides the holder again, while the
            // countdown keeps showing.
            assertTrue(storedTasks().get(0).isCollected());
            assertNotEquals(View.VISIBLE, screen.findViewById(R.id.collectTaskHolder).getVisibility());
            assertCountdownToMidnight(screen);
            controller.pause().stop().destroy();
        }
    }
}
