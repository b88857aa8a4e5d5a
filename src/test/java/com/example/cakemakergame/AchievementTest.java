/*
 * Checks the achievements screen with Robolectric: it stores a task row for today, pushes
 * achievement 0 to its target through AchievementBoss, then opens AchievementActivity. It reads
 * the first row's message, progress and reward, and taps that row's collect button. It then checks
 * the coin header, the toast, the raised target, the stored task row and the progress of row 4.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cakemakergame.activity.AchievementActivity;
import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.database.EntityTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest extends GameTestSupport {

    /**
     * Finds the view by id inside one list row and returns its text; the cast fails if the id is
     * not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void collectingAnAchievementPaysRaisesItsTargetAndCountsForTheCollectTask() throws Exception {
        EntityTask task = new EntityTask();
        // The second task asks for one collect, so the single collect below is enough to complete
        // it, while the create task is left untouched.
        task.setFirstTaskData("{\"Type\":\"create\",\"Value\":3,\"Progress\":0,\"Completed\":false}");
        task.setSecondTaskData("{\"Type\":\"collect\",\"Value\":1,\"Progress\":0,\"Completed\":false}");
        task.setThirdTaskData("{\"Completed\":false}");
        Calendar today = Calendar.getInstance();
        // The row is dated with today's day of month, zero-based Calendar.MONTH and year.
        task.setDay(today.get(Calendar.DAY_OF_MONTH));
        task.setMonth(today.get(Calendar.MONTH));
        task.setYear(today.get(Calendar.YEAR));
        ApplicationClass.appDatabase.entityTaskDAO().insertTask(task);
        // Adds 5 to achievement 0; the "5/5" assertion below relies on 5 being the starting target
        // from the resources.
        new AchievementBoss(ApplicationClass.applicationContext).progressAdd(0, 5);

        AchievementActivity screen = Robolectric.buildActivity(AchievementActivity.class,
                new Intent(ApplicationClass.applicationContext, AchievementActivity.class)).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.achievementRV);
        // findViewByPosition returns null for rows that are not laid out; row 0 is on screen right
        // after setup.
        View row = list.getLayoutManager().findViewByPosition(0);
        String[] first = screen.getResources().getStringArray(R.array.first_part_achievements);
        String[] second = screen.getResources().getStringArray(R.array.second_part_achievements);
        int reward = screen.getResources().getInteger(R.integer.achievement_reward_start);
        // The message is the first resource part, the current target, then the second part.
        assertEquals(first[0] + " 5 " + second[0], text(row, R.id.achievementMsg));
        assertEquals("5/5", text(row, R.id.progressTV));
        assertEquals(String.valueOf(reward), text(row, R.id.rewardTV));

        row.findViewById(R.id.collectTaskHolder).performClick();
        settle();
        // Expected coins are the start amount plus the achievement reward plus the second task's
        // award, because the collect also completes the collect task.
        int coins = screen.getResources().getInteger(R.integer.startCoinsNumber) + reward + screen.getResources().getInteger(R.integer.secondTaskAwardCoins);
        assertEquals(String.valueOf(coins), ((TextView) screen.findViewById(R.id.coinsNumber)).getText().toString());
        assertEquals(screen.getString(R.string.taskCompletedText), ShadowToast.getTextOfLatestToast());
        // The row is fetched again after the collect so the assertions read the rebound view.
        row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(first[0] + " 10 " + second[0], text(row, R.id.achievementMsg));
        // Progress stays at 5 while the target rises to 10, so collecting does not reset the
        // progress.
        assertEquals("5/10", text(row, R.id.progressTV));

        EntityTask stored = storedTasks().get(0);
        assertEquals(1, stored.getCompletedNumber());
        assertTrue(new JSONObject(stored.getSecondTaskData()).getBoolean("Completed"));
        // Row 4 is off screen at first; scrolling and idling the main looper runs the layout pass
        // so it can be found.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a completed task counts for achievement 4", "1/5",
                text(list.getLayoutManager().findViewByPosition(4), R.id.progressTV));
    }
}
