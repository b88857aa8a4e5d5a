/*
 * Counts down against SystemClock.elapsedRealtime by reposting one Runnable through a main-looper
 * handler. start fixes an end time and posts the first tick at once. Each tick reports the time
 * left and reposts itself until the end time has passed, and then onFinish runs. pause saves the
 * remaining time and removes the pending tick, and resume sets a new end time from it.
 */
package com.example.cakemakergame.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that ticks on the main thread and, unlike the platform one, can be paused and
 * resumed with the time that was left.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private long millisLeftWhenPaused;
    private boolean cancelled;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                if (cancelled || paused) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    // Marking the timer cancelled before onFinish stops any later pause or resume
                    // from acting on a finished timer.
                    cancelled = true;
                    onFinish();
                    return;
                }
                onTick(millisLeft);
                // The last wait is cut to the time left. For example, with a 1000 ms interval, a
                // tick that sees 400 ms left waits 400 ms, and the next tick finishes the timer
                // instead of overshooting.
                handler.postDelayed(this, Math.min(millisLeft, countDownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final CountDownTimer start() {
        cancelled = false;
        paused = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.removeCallbacks(tick);
        handler.post(tick);
        return this;
    }

    public synchronized final void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public synchronized void pause() {
        if (!cancelled && !paused) {
            paused = true;
            millisLeftWhenPaused = stopTimeInFuture - SystemClock.elapsedRealtime();
            handler.removeCallbacks(tick);
        }
    }

    public synchronized void resume() {
        if (!cancelled && paused) {
            paused = false;
            // For example, if the timer is paused with 4000 ms left, the end time becomes now plus
            // 4000 ms, so time spent paused is not counted.
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeftWhenPaused;
            handler.post(tick);
        }
    }
}
