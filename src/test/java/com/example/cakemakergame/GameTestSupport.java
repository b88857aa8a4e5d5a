package com.example.cakemakergame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.cakemakergame.ads.AdsManager;
import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityTask;
import com.unity3d.ads.UnityAds;

import org.junit.After;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the game's tests: waits for the database thread and the main looper, and drops the
 * ad manager singleton that would otherwise outlive the test's Application.
 */
public abstract class GameTestSupport {

    @After
    public void dropAdsManager() throws Exception {
        // The singleton would otherwise keep the previous test's Application and ad state into the
        // next test.
        AdsManager.instance = null;
        // The Unity stand-in keeps the first test's listener in statics, as a process would.
        for (String field : new String[]{"initialized", "listener"}) {
            Field staticField = UnityAds.class.getDeclaredField(field);
            staticField.setAccessible(true);
            // "initialized" is reset to false and "listener" to null; the Object cast makes both
            // branches of the conditional yield an Object.
            staticField.set(null, field.equals("initialized") ? (Object) false : null);
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // The ten-second limit turns a lost answer into a test failure instead of a hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Idling delivers callbacks that the background thread posted, and the sleep gives
            // that thread time to move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever was posted together with the answer that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until every database operation asked for so far has run and answered: the database
     * thread takes work in order, so a read asked now answers after all of them.
     */
    public static void settle() {
        // One probe only covers work queued before it. Answers handled while waiting can queue
        // more work, so three probes in a row also catch chained requests.
        for (int round = 0; round < 3; round++) {
            final boolean[] answered = {false};
            // A fresh communicator each round; this relies on every communicator feeding the same
            // ordered database thread.
            DatabaseCommunicator probe = new DatabaseCommunicator();
            probe.setDatabaseTaskListener(new DatabaseCommunicator.DatabaseTaskListener() {
                @Override public void saveTask(boolean success) { }
                @Override public void updateTask(boolean success) { }
                @Override public void readTasks(List<EntityTask> tasks) { answered[0] = true; }
                @Override public void nukeTable(boolean success) { }
            });
            probe.readAllTasks();
            waitFor(() -> answered[0]);
        }
    }

    /** The coming midnight, in milliseconds. */
    public static long nextMidnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // The date rolls forward only after the time is zeroed, and Calendar carries over month
        // and year ends: on the 31st this gives 00:00 on the 1st.
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        return midnight.getTimeInMillis();
    }

    public static List<EntityTask> storedTasks() {
        return ApplicationClass.appDatabase.entityTaskDAO().getAll();
    }
}
