/*
 * Tests the game's pausable CountDownTimer on Robolectric's main looper, moving its clock forward
 * with idleFor. An anonymous subclass appends each onTick value to a list and sets a flag in
 * onFinish, and both callbacks assert they run on the main looper. JUnit builds a new instance for
 * each test method, so the list and flag start empty in each test.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.cakemakergame.helpers.CountDownTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest extends GameTestSupport {

    /**
     * Shared by both callbacks; the second test clears them by hand between its two timers.
     */
    private final List<Long> ticks = new ArrayList<>();
    private boolean finished;

    private CountDownTimer timer(long millis, long interval) {
        return new CountDownTimer(millis, interval) {
            @Override public void onTick(long left) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                ticks.add(left);
            }
            @Override public void onFinish() {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                finished = true;
            }
        };
    }

    /**
     * Moves the main looper's clock forward by millis, running every task that falls due in that
     * span.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ticksOnTheMainLooperThenFinishes() {
        // 1000 ms at 250 ms steps ticks at 0, 250, 500 and 750 ms, reporting 1000, 750, 500 and
        // 250 left; at 900 ms the finish is still due, and by 1100 ms it has run with no extra
        // tick.
        timer(1000, 250).start();
        pass(900);
        assertEquals(Arrays.asList(1000L, 750L, 500L, 250L), ticks);
        assertFalse(finished);
        pass(200);
        assertTrue(finished);
        assertEquals(4, ticks.size());
    }

    @Test
    public void pauseHoldsTheRemainingTimeResumeGoesOnAndCancelStops() {
        CountDownTimer paused = timer(1000, 100);
        paused.start();
        // 400 ms in, 600 ms are left when the timer is paused.
        pass(400);
        paused.pause();
        int ticksBeforePause = ticks.size();
        // Five seconds pass while paused, and neither a tick nor the finish may run.
        pass(5000);
        assertEquals(ticksBeforePause, ticks.size());
        assertFalse(finished);
        paused.resume();
        // 550 ms falls short of the remaining time and 650 ms passes it, pinning the finish
        // between the two.
        pass(550);
        assertFalse("600 ms were left at the pause", finished);
        pass(100);
        assertTrue(finished);

        finished = false;
        ticks.clear();
        CountDownTimer cancelled = timer(1000, 100);
        cancelled.start();
        pass(200);
        // Cancelled 200 ms in; the long wait after it must bring no ticks and no finish.
        cancelled.cancel();
        int ticksBeforeCancel = ticks.size();
        pass(5000);
        assertEquals(ticksBeforeCancel, ticks.size());
        assertFalse(finished);
    }
}
