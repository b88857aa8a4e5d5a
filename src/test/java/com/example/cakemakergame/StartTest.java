/*
 * Robolectric tests that drive the game's start-up and screen flow: the reminder alarm armed at
 * launch, the splash handing over to home exactly once, the storage permission gate in front of
 * three screens, a single banner per screen after returns, and the exit ad on back. Ad callbacks
 * reach the game as tasks posted to the main looper, so the tests idle that looper, with idle or
 * idleFor, before they check what the callbacks led to. The helpers settle() and storedTasks()
 * come from GameTestSupport.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cakemakergame.activity.AchievementActivity;
import com.example.cakemakergame.activity.BakerActivity;
import com.example.cakemakergame.activity.CoinVaultActivity;
import com.example.cakemakergame.activity.DailyTasksActivity;
import com.example.cakemakergame.activity.MainActivity;
import com.example.cakemakergame.activity.RewardVideoActivity;
import com.example.cakemakergame.activity.SettingsActivity;
import com.example.cakemakergame.activity_cakes.CakeIngredientsActivity;
import com.example.cakemakergame.activity_cakes.CakeListActivity;
import com.example.cakemakergame.activity_cakes.CakePhotoMakerActivity;
import com.example.cakemakergame.activity_cakes.SpecialCakeIngredientsActivity;
import com.example.cakemakergame.gallery.FolderPickerActivity;
import com.example.cakemakergame.gallery.ImagesPickerActivity;
import com.example.cakemakergame.tasksReceiver.TaskReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestSupport {

    @Test
    public void splashMovesOnToHomeWithStartingCoinsAndStoresTheDaysTasks() {
        // The alarm is read before any activity is built, so it must already be armed while the
        // application starts; peekNextScheduledAlarm gives the soonest alarm, and 10800000 ms is a
        // repeat of 3 hours.
        Context app = ApplicationClass.applicationContext;
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull("the first start arms the bonus reminder", reminder);
        assertEquals(10800000L, reminder.getIntervalMs());

        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = null;
        // Simulated time advances one second per pass, for at most 15 passes, and stops as soon as
        // the splash has started something; if nothing starts within 15 seconds, next stays null
        // and the assertion below fails.
        for (int second = 0; second < 15 && next == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the splash's own intent, so whatever that intent carries reaches
        // MainActivity as it would in the app.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(String.valueOf(app.getResources().getInteger(R.integer.startCoinsNumber)),
                ((TextView) home.findViewById(R.id.coinsNumber)).getText().toString());
        settle();
        // These checks run only after settle(); exactly one stored task list is expected on the
        // first run.
        assertEquals(1, storedTasks().size());
        assertEquals(home.getString(R.string.newUserText), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashComingBackAfterTheStartAdOpensHomeOnce() {
        // the start ad has loaded before the splash shows, so the splash shows it when its time is up
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is kept so that the same splash instance can be paused and resumed below.
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // Pausing and resuming imitates returning from the full-screen ad; getNextStartedActivity
        // already took the first intent, so a null after another 15 seconds means home was not
        // started a second time.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void storageGateAsksThenOpensTheScreenOrExplainsTheDenial() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.letsBakeBtn, R.id.photoStickersBtn, R.id.myLittleBaker};
        Class<?>[] screens = {BakerActivity.class, CakePhotoMakerActivity.class, CakeListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Every one of the three buttons must ask for storage write permission before it opens
            // anything.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
            // Any intent the click started is drained here, so the null check after the denial
            // sees only what the denial caused.
            shadowOf(home).getNextStartedActivity();

            // The result callback is called by hand, since Robolectric shows no permission dialog;
            // the same request code is used for both the denial and the grant.
            home.onRequestPermissionsResult(3795, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(home.getString(R.string.permissions_denied), ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(home).getNextStartedActivity() == null);

            home.onRequestPermissionsResult(3795, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // After the grant, the screen opened must be the one at the same index as the button.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachScreenKeepsOneBannerWhenTheUserComesBack() {
        Class<?>[] screens = {MainActivity.class, CoinVaultActivity.class, SettingsActivity.class, RewardVideoActivity.class,
                AchievementActivity.class, DailyTasksActivity.class, CakeListActivity.class, CakeIngredientsActivity.class,
                SpecialCakeIngredientsActivity.class, CakePhotoMakerActivity.class, FolderPickerActivity.class,
                ImagesPickerActivity.class};
        for (Class<?> screen : screens) {
            // The cast is unchecked because buildActivity needs a Class of an Activity subtype,
            // while the array holds Class<?>.
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen).setup();
            // Two pause and resume rounds, followed by idling the looper so that posted banner
            // loads run, would leave more than one child in the holder if a banner were added on
            // each resume.
            controller.pause().resume();
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup holder = controller.get().findViewById(R.id.BannerHolder);
            assertEquals(screen.getSimpleName(), 1, holder.getChildCount());
            // Each screen is torn down before the next one is built.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void backOnHomeShowsTheExitAdThenCloses() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A finished activity here would mean the exit ad was skipped; finishing must wait until
        // idling runs the ad's posted open and close callbacks.
        home.onBackPressed();
        assertFalse("the exit ad shows first", home.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
