/*
 * Drives the baker screen through Robolectric, always opening it from the home screen's bake
 * button with a chosen task row stored in between. Tests buy locked parts with coins, place parts
 * as stickers and save the cake. They then check the stored cake, its picture file, achievement
 * progress, task completion and coin payouts. Other tests cover a refused purchase, a day with no
 * task row, and the scale, rotate, flip and delete tools, which act on the touched sticker. Lock
 * state is read straight from the lock SharedPreferences: one boolean per part plus a string set
 * of parts up for unlocking.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cakemakergame.activity.BakerActivity;
import com.example.cakemakergame.activity.MainActivity;
import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.boss.VaultBoss;
import com.example.cakemakergame.database.EntityCake;
import com.example.cakemakergame.database.EntityTask;
import com.example.cakemakergame.sticker.StickerImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BakerTest extends GameTestSupport {

    /**
     * The application context, set before each test and used for resources and preferences.
     */
    private Context app;

    @Before
    public void findApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Home first (it sets the cake area's ratio and stores the day's tasks), then the baker it starts. */
    private BakerActivity openBaker(EntityTask task) {
        // Granted before either screen is built, so both start with the storage permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // A null task keeps whatever home stored; otherwise every task row is dropped after home
        // has run and the given one takes its place.
        if (task != null) {
            ApplicationClass.appDatabase.entityTaskDAO().nukeTable();
            ApplicationClass.appDatabase.entityTaskDAO().insertTask(task);
        }
        // Robolectric only records the started intent, so the baker is built by hand from the next
        // started activity.
        home.findViewById(R.id.letsBakeBtn).performClick();
        BakerActivity baker = Robolectric.buildActivity(BakerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return baker;
    }

    /** Switches the part strip to a category and taps the item's icon. */
    private static void tapPart(BakerActivity baker, int categoryBtn, int position) {
        // Switching category rebinds the strip; idling lets it lay out, since
        // findViewHolderForAdapterPosition returns null for unbound positions.
        baker.findViewById(categoryBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = baker.findViewById(R.id.holderItemList);
        RecyclerView.ViewHolder item = strip.findViewHolderForAdapterPosition(position);
        item.itemView.findViewById(R.id.cakePartIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only the holder's direct children that are StickerImageView, skipping any other views
     * in it.
     */
    private static List<StickerImageView> stickers(BakerActivity baker) {
        ViewGroup holder = baker.findViewById(R.id.cakePartsHolder);
        List<StickerImageView> found = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof StickerImageView) found.add((StickerImageView) holder.getChildAt(i));
        }
        return found;
    }

    /**
     * Duplicate names collapse and order is lost, so tests compare whole sets.
     */
    private static Set<String> names(List<StickerImageView> stickers) {
        Set<String> names = new HashSet<>();
        for (StickerImageView s : stickers) names.add(s.getName());
        return names;
    }

    /**
     * The lock preferences map a part name to a boolean, plus a string set under the forUnlock
     * key.
     */
    private SharedPreferences locks() {
        return app.getSharedPreferences(app.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
    }

    private Set<String> forUnlock() {
        // A missing key yields an empty set instead of null.
        return locks().getStringSet(app.getString(R.string.forUnlock), new HashSet<>());
    }

    /** A day whose first task is to create one cake and whose third asks for these parts. */
    private static EntityTask createTask(String... thirdParts) throws Exception {
        // First task: create one cake. Second: share twice, which no test here does, so it stays
        // open.
        JSONObject first = new JSONObject().put("Type", "create").put("Value", 1).put("Progress", 0).put("Completed", false);
        JSONObject second = new JSONObject().put("Type", "share").put("Value", 2).put("Progress", 0).put("Completed", false);
        JSONObject third = new JSONObject().put("Completed", false);
        // Parts become Part_0, Part_1 and so on, in argument order.
        for (int i = 0; i < thirdParts.length; i++) third.put("Part_" + i, thirdParts[i]);
        EntityTask task = new EntityTask();
        task.setFirstTaskData(first.toString());
        task.setSecondTaskData(second.toString());
        task.setThirdTaskData(third.toString());
        return task;
    }

    @Test
    public void buyingABodyPickingStickersAndSavingStoresTheCakeAndPaysTheTasks() throws Exception {
        // The third task names body_1, which must be bought, plus candle_0, decor_0 and fruit_0,
        // which are placed below.
        BakerActivity baker = openBaker(createTask("body_1", "candle_0", "decor_0", "fruit_0", "table_1", "bg_1"));
        VaultBoss vault = new VaultBoss(app);
        int price = app.getResources().getInteger(R.integer.price_value);

        // body_1 is locked at start: tapping it offers the unlock, the button buys and applies it
        assertTrue(forUnlock().contains("body_1"));
        // A candle is placed first, then the locked body at position 1 is tapped, which shows the
        // unlock panel instead of applying it.
        tapPart(baker, R.id.candlesBtn, 0);
        tapPart(baker, R.id.cakeBtn, 1);
        assertEquals(View.VISIBLE, baker.findViewById(R.id.unlockHolder).getVisibility());
        baker.findViewById(R.id.unLockBtn).performClick();
        // For example, with a start of S and a price of P the vault holds S − P after the
        // purchase.
        int afterBuy = app.getResources().getInteger(R.integer.startCoinsNumber) - price;
        assertEquals(afterBuy, vault.getNumCoins());
        assertEquals(String.valueOf(afterBuy), ((TextView) baker.findViewById(R.id.coinsNumber)).getText().toString());
        // The default true makes a missing key count as locked, so false proves the purchase was
        // stored.
        assertFalse(locks().getBoolean("body_1", true));
        assertFalse(forUnlock().contains("body_1"));
        assertEquals(View.GONE, baker.findViewById(R.id.unlockHolder).getVisibility());
        // Achievement 7's progress goes to 1 on the unlock.
        assertEquals(1, new AchievementBoss(app).getProgress(7));

        tapPart(baker, R.id.decorationBtn, 0);
        tapPart(baker, R.id.fruitBtn, 0);
        // The body is not among the stickers; only the candle, decoration and fruit are added to
        // the holder.
        Set<String> expected = new HashSet<>(Arrays.asList("candle_0", "decor_0", "fruit_0"));
        assertEquals(expected, names(stickers(baker)));

        // Saving is followed by settle() and a main-looper idle before the database, file and
        // achievements are read.
        baker.findViewById(R.id.saveBtn).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idle();

        List<EntityCake> cakes = ApplicationClass.appDatabase.entityCakeDAO().getAll();
        assertEquals(1, cakes.size());
        File picture = new File(cakes.get(0).getCakePath());
        // The stored path must point to an existing, non-empty file.
        assertTrue(picture.isFile() && picture.length() > 0);
        // Achievement 0 counts saved cakes.
        assertEquals(1, new AchievementBoss(app).getProgress(0));

        EntityTask stored = storedTasks().get(0);
        assertTrue(new JSONObject(stored.getFirstTaskData()).getBoolean("Completed"));
        assertTrue("the cake has the task's parts", new JSONObject(stored.getThirdTaskData()).getBoolean("Completed"));
        // Two tasks count as completed, the create and the parts tasks; the share task needs two
        // shares and stays open.
        assertEquals(2, stored.getCompletedNumber());
        // Only the first and third awards are added on top of the coins left after the purchase.
        int paid = app.getResources().getInteger(R.integer.firstTaskAwardCoins)
                + app.getResources().getInteger(R.integer.thirdTaskAwardCoins);
        assertEquals(afterBuy + paid, vault.getNumCoins());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.cakeSaved)));
        // The baker finishes itself after a successful save.
        assertTrue(baker.isFinishing());
    }

    @Test
    public void aLockedPartIsRefusedWithoutEnoughCoinsThenItsUnlockPaysTheUnlockTask() throws Exception {
        int price = app.getResources().getInteger(R.integer.price_value);
        // Subtracting start − (price − 10) leaves price − 10 coins, ten short of one unlock.
        int fewCoins = price - 10;
        new VaultBoss(app).subCoins(app.getResources().getInteger(R.integer.startCoinsNumber) - fewCoins);
        EntityTask task = createTask("body_1", "candle_0", "decor_0", "fruit_0", "table_1", "bg_1");
        // The first task becomes an unlock task needing one unlock, so the later purchase should
        // pay its award.
        task.setFirstTaskData(new JSONObject().put("Type", app.getString(R.string.unlockTask)).put("Value", 1)
                .put("Progress", 0).put("Completed", false).toString());
        BakerActivity baker = openBaker(task);

        // candle_1 at position 1 starts locked, so tapping it opens the unlock panel.
        tapPart(baker, R.id.candlesBtn, 1);
        assertEquals(View.VISIBLE, baker.findViewById(R.id.unlockHolder).getVisibility());
        baker.findViewById(R.id.unLockBtn).performClick();

        // The refusal shows a toast and changes nothing: coins, the lock flag, the forUnlock set
        // and the sticker holder all stay as they were.
        assertEquals(app.getString(R.string.not_enough_money_text), ShadowToast.getTextOfLatestToast());
        assertEquals(fewCoins, new VaultBoss(app).getNumCoins());
        assertTrue(locks().getBoolean("candle_1", true));
        assertTrue(forUnlock().contains("candle_1"));
        assertTrue(stickers(baker).isEmpty());

        // After adding one price the vault holds 2·price − 10, enough for the second tap to
        // succeed.
        new VaultBoss(app).addCoins(price);
        baker.findViewById(R.id.unLockBtn).performClick();
        settle();
        // Buying costs the price, leaving price − 10 again, and the completed unlock task adds its
        // first-task award.
        int paid = fewCoins + app.getResources().getInteger(R.integer.firstTaskAwardCoins);
        assertEquals(paid, new VaultBoss(app).getNumCoins());
        assertEquals("the header shows the stored coins", String.valueOf(paid),
                ((TextView) baker.findViewById(R.id.coinsNumber)).getText().toString());
        assertTrue(new JSONObject(storedTasks().get(0).getFirstTaskData()).getBoolean("Completed"));
    }

    @Test
    public void categoriesOpenWhenNoDailyTaskIsStored() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ApplicationClass.appDatabase.entityTaskDAO().nukeTable();
        home.findViewById(R.id.letsBakeBtn).performClick();
        BakerActivity baker = Robolectric.buildActivity(BakerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        tapPart(baker, R.id.candlesBtn, 0);
        // With no task stored, the first candle is still placed as a sticker.
        assertEquals(Collections.singleton("candle_0"), names(stickers(baker)));
    }

    @Test
    public void toolsActOnTheTouchedStickerOnly() {
        BakerActivity baker = openBaker(null);
        // Before any sticker is touched, each tool only asks for a part to be selected.
        int[] tools = {R.id.scaleBtn, R.id.rotateBtn, R.id.flipBtn, R.id.deleteBtn};
        for (int tool : tools) {
            // The toast log is reset so the assertion reads the toast from this click.
            ShadowToast.reset();
            baker.findViewById(tool).performClick();
            assertEquals(app.getString(R.string.selectCakePartText), ShadowToast.getTextOfLatestToast());
        }

        tapPart(baker, R.id.candlesBtn, 0);
        tapPart(baker, R.id.decorationBtn, 0);
        StickerImageView candle = null;
        for (StickerImageView s : stickers(baker)) if ("candle_0".equals(s.getName())) candle = s;
        // A down and up at (5, 5) inside the candle select it; the decoration placed after it
        // stays unselected.
        long now = SystemClock.uptimeMillis();
        candle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        candle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));

        View scaleBar = baker.findViewById(R.id.scaleSeekBar);
        View rotateBar = baker.findViewById(R.id.rotateSeekBar);
        baker.findViewById(R.id.scaleBtn).performClick();
        assertEquals(View.VISIBLE, scaleBar.getVisibility());
        // A right D-pad key raises the seek bar's progress by one step, which must scale the
        // candle above 1.
        scaleBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(candle.getScaleX() > 1f);

        baker.findViewById(R.id.rotateBtn).performClick();
        assertEquals(View.VISIBLE, rotateBar.getVisibility());
        // Opening one tool's bar hides the other as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, scaleBar.getVisibility());
        rotateBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertNotEquals(0f, candle.getRotation(), 0f);

        baker.findViewById(R.id.flipBtn).performClick();
        // Flip mirrors the sticker's first child with scaleX −1 and leaves the sticker's own scale
        // alone.
        assertEquals(-1f, candle.getChildAt(0).getScaleX(), 0f);
        assertEquals(View.INVISIBLE, rotateBar.getVisibility());

        baker.findViewById(R.id.deleteBtn).performClick();
        // Delete removes only the selected candle, so the decoration remains.
        assertEquals(Collections.singleton("decor_0"), names(stickers(baker)));
    }
}
