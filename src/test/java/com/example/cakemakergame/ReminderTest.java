/*
 * Drives TaskReceiver the way the reminder alarm and a device boot would, through Robolectric's
 * database, alarm and notification shadows. Before each test the alarm ApplicationClass armed is
 * taken from the alarm manager and its broadcast intent is kept, so every firing carries id 68.
 * Firing runs the receiver and then settles twice, because its database answers start further
 * requests. The tests then read the stored tasks through the DAO, the notification posted under id
 * 68, and the scheduled alarms keyed by their idNotification extra.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.cakemakergame.database.EntityTask;
import com.example.cakemakergame.tasksReceiver.TaskReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The reminder alarm's broadcast, as ApplicationClass arms it on the first start (id 68). */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends GameTestSupport {

    private Context app;
    private AlarmManager alarms;
    private NotificationManager notifications;
    /**
     * The broadcast intent of the first armed alarm, replayed by fireAlarm.
     */
    private Intent alarmIntent;

    @Before
    public void takeTheArmedReminder() {
        app = ApplicationClass.applicationContext;
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // peekNextScheduledAlarm gives the earliest armed alarm; the saved intent of its
        // PendingIntent is the broadcast that alarm would send.
        alarmIntent = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        // The default of 0 makes a missing extra fail this check.
        assertEquals(68, alarmIntent.getIntExtra("idNotification", 0));
    }

    /** Fires the alarm and waits for the chain of database answers it starts (read, clear, read, save). */
    private void fireAlarm() {
        new TaskReceiver().onReceive(app, alarmIntent);
        // A second settle waits for the requests that the answers of the first round queue in
        // turn.
        settle();
        settle();
    }

    private String notifiedText() {
        Notification shown = shadowOf(notifications).getNotification(68);
        // Gives null when nothing is posted under id 68, which the boot check relies on.
        return shown == null ? null : shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static EntityTask task(Calendar day, int completed) {
        EntityTask task = new EntityTask();
        task.setFirstTaskData("{}");
        task.setCompletedNumber(completed);
        // Date parts are stored as Calendar returns them; MONTH counts from zero, so January is
        // stored as 0.
        task.setDay(day.get(Calendar.DAY_OF_MONTH));
        task.setMonth(day.get(Calendar.MONTH));
        task.setYear(day.get(Calendar.YEAR));
        return task;
    }

    @Test
    public void alarmWithNoTasksStoresNewTasksAndAnnouncesThem() {
        // An empty table should end with one stored task and the new-task notice.
        fireAlarm();
        assertEquals(1, storedTasks().size());
        assertEquals(app.getString(R.string.newTaskText), notifiedText());
        Notification shown = shadowOf(notifications).getNotification(68);
        assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification opens LoadingActivity.
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmRemindsToCollectTheRewardOfFinishedTasks() {
        // A task for today with completed number 3 is kept rather than replaced, and the notice
        // becomes the reminder to collect.
        ApplicationClass.appDatabase.entityTaskDAO().insertTask(task(Calendar.getInstance(), 3));
        fireAlarm();
        assertEquals(app.getString(R.string.forgotToCollectText), notifiedText());
        assertEquals(1, storedTasks().size());
    }

    /** The new-task reminder is set for the next midnight, daily; the bonus reminder in three hours, every three. */
    private void assertBothRemindersArmed() {
        // Alarms are keyed by their idNotification extra, 43 for the new-task reminder and 68 for
        // the bonus; a repeated id would overwrite an entry and fail the size check.
        Map<Integer, ScheduledAlarm> byId = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            byId.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra("idNotification", 0), alarm);
        }
        assertEquals(byId.keySet().toString(), 2, byId.size());
        // Midnight must match to the millisecond; 86400000 ms is one day.
        assertEquals(nextMidnight(), byId.get(43).getTriggerAtMs());
        assertEquals(86400000L, byId.get(43).getIntervalMs());
        // 10800000 ms is three hours; the 60000 ms tolerance allows for the time between arming
        // and this check.
        assertEquals(System.currentTimeMillis() + 10800000L, byId.get(68).getTriggerAtMs(), 60000);
        assertEquals(10800000L, byId.get(68).getIntervalMs());
        // Cancelling both empties the manager, so a later call counts only alarms armed after this
        // point.
        alarms.cancel(byId.get(43).operation);
        alarms.cancel(byId.get(68).operation);
    }

    @Test
    public void alarmReplacesAnEarlierDaysTasksThenABootKeepsTodaysAndBothRearmBothReminders() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ApplicationClass.appDatabase.entityTaskDAO().insertTask(task(yesterday, 0));
        int oldUid = storedTasks().get(0).getUid();
        // Cancels the reminder armed at startup so the count of two later sees only alarms the
        // receiver arms.
        alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm().operation);

        fireAlarm();
        List<EntityTask> replaced = storedTasks();
        assertEquals(1, replaced.size());
        EntityTask today = replaced.get(0);
        // A different uid shows the old row was removed and a new one inserted, not updated in
        // place.
        assertNotEquals(oldUid, today.getUid());
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.DAY_OF_MONTH), today.getDay());
        assertEquals(now.get(Calendar.MONTH), today.getMonth());
        assertEquals(now.get(Calendar.YEAR), today.getYear());
        assertEquals(app.getString(R.string.newTaskText), notifiedText());
        assertBothRemindersArmed();

        // Clears notifications so the null check after the boot proves the boot posted none.
        notifications.cancelAll();
        // With today's task stored, a boot keeps it as it is (same uid and data) and posts
        // nothing, but still arms both reminders again.
        new TaskReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        List<EntityTask> kept = storedTasks();
        assertEquals(1, kept.size());
        assertEquals(today.getUid(), kept.get(0).getUid());
        assertEquals(today.getFirstTaskData(), kept.get(0).getFirstTaskData());
        assertNull(notifiedText());
        assertBothRemindersArmed();
    }
}
