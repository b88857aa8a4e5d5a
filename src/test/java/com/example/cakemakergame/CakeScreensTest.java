/*
 * Robolectric tests, run with native graphics on a 360×640 dp xhdpi screen, for the cake list, a
 * saved cake's pages, the special cakes and the photo maker. Cakes are written as PNG files with a
 * database row, and the screens are driven by clicks while the activities, toasts and dialogs they
 * start are checked. Achievement progress, task rows, coins and the crop preferences are checked
 * after each action. The nested ContentProvider serves test pictures to the gallery pickers and
 * turns the game's media inserts into files the test can decode. Some tests recreate an activity
 * while a chooser or camera is open to check that the result is still handled.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cakemakergame.activity_cakes.CakeIngredientsActivity;
import com.example.cakemakergame.activity_cakes.CakeListActivity;
import com.example.cakemakergame.activity_cakes.CakePhotoMakerActivity;
import com.example.cakemakergame.activity_cakes.SpecialCakeIngredientsActivity;
import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.database.EntityCake;
import com.example.cakemakergame.database.EntityTask;
import com.example.cakemakergame.gallery.CroppingActivity;
import com.example.cakemakergame.gallery.FolderPickerActivity;
import com.example.cakemakergame.gallery.ImagesPickerActivity;
import com.example.cakemakergame.sticker.StickerImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The cake list, a saved cake, a special cake, and the photo maker with gallery and stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CakeScreensTest extends GameTestSupport {

    private Context app;

    @Before
    public void setUpCakes() throws ReflectiveOperationException {
        // FileProvider caches resolved roots statically, past the test whose files dir they name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets reflection read the field regardless of its access modifier.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = ApplicationClass.applicationContext;
    }

    /** Writes a cake picture into the files dir and stores its row as the baker does. */
    private String saveCake(String name, int color) throws IOException {
        // A 60×40 picture filled with one colour, written as PNG to name.png in the files dir.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EntityCake cake = new EntityCake();
        cake.setCakePath(file.getAbsolutePath());
        ApplicationClass.appDatabase.entityCakeDAO().insertCake(cake);
        // The absolute path is returned because it is also the name a placed cake sticker carries.
        return file.getAbsolutePath();
    }

    private static View item(RecyclerView list, int position) {
        // Idling first binds the holders, since findViewHolderForAdapterPosition returns null for
        // an unbound position.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The clickable part of a cake row. */
    private static View row(RecyclerView list, int position) {
        return item(list, position).findViewById(R.id.rootView);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BitmapFactory.decodeFile's closing fails under Robolectric here, so bytes are decoded. */
    private static Bitmap picture(File file) throws IOException {
        // The whole file is read into memory; file.length() is cast to int, which is enough for
        // these small pictures.
        return BitmapFactory.decodeByteArray(Files.readAllBytes(file.toPath()), 0, (int) file.length());
    }

    /** The action of the intent inside a share chooser. */
    private static String chosen(ShadowActivity.IntentForResult chooser) {
        // A share chooser wraps the real intent under EXTRA_INTENT; this unwraps it and returns
        // its action.
        return ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction();
    }

    private static String indicator(Activity screen) {
        return ((TextView) screen.findViewById(R.id.textIndicator)).getText().toString();
    }

    /** Stores a day whose second task is to save this many cakes. */
    private void storeSaveTask(int value) throws Exception {
        // Only the second task's data is set; the row's other fields keep their defaults.
        EntityTask task = new EntityTask();
        task.setSecondTaskData(new JSONObject().put("Type", app.getString(R.string.saveTask))
                .put("Value", value).put("Progress", 0).put("Completed", false).toString());
        ApplicationClass.appDatabase.entityTaskDAO().insertTask(task);
    }

    private static List<EntityCake> storedCakes() {
        return ApplicationClass.appDatabase.entityCakeDAO().getAll();
    }

    @Test
    public void listShowsSavedAndSpecialCakesAndOpensThem() throws Exception {
        saveCake("first", Color.RED);
        saveCake("second", Color.BLUE);
        CakeListActivity list = Robolectric.buildActivity(CakeListActivity.class).setup().get();
        settle();

        RecyclerView mine = list.findViewById(R.id.cakeListRV);
        assertEquals(2, mine.getAdapter().getItemCount());
        // Row 1 opens the ingredients screen for a result, carrying the uid of the second stored
        // row.
        row(mine, 1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CakeIngredientsActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(storedCakes().get(1).getUid(), opened.intent.getIntExtra("uidCake", -1));
        // Clearing stops the next lookup from returning this intent again.
        shadowOf(list).clearNextStartedActivities();

        list.findViewById(R.id.specialCakesBtn).performClick();
        RecyclerView special = list.findViewById(R.id.specialCakeListRV);
        assertEquals(View.VISIBLE, special.getVisibility());
        // Four special cakes are listed; with the default locks, position 1 is refused with a
        // toast while position 0 opens with numClicked 0.
        assertEquals(4, special.getAdapter().getItemCount());
        row(special, 1).performClick();
        assertEquals(app.getString(R.string.finishAllText), ShadowToast.getTextOfLatestToast());
        assertNull("a locked special cake opens nothing", shadowOf(list).getNextStartedActivity());
        row(special, 0).performClick();
        Intent unlocked = shadowOf(list).getNextStartedActivity();
        assertEquals(SpecialCakeIngredientsActivity.class.getName(), unlocked.getComponent().getClassName());
        assertEquals(0, unlocked.getIntExtra("numClicked", -1));
    }

    @Test
    public void savedCakePagesSavesSharesAndDeletes() throws Exception {
        saveCake("first", Color.RED);
        saveCake("second", Color.BLUE);
        AchievementBoss achievements = new AchievementBoss(app);
        CakeListActivity list = Robolectric.buildActivity(CakeListActivity.class).setup().get();
        settle();
        RecyclerView mine = list.findViewById(R.id.cakeListRV);
        row(mine, 0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        CakeIngredientsActivity cake = Robolectric.buildActivity(CakeIngredientsActivity.class, opened.intent).setup().get();
        settle();

        // The indicator reads "page / total"; prev on the first page and next on the last both
        // stay put.
        assertEquals("1 / 2", indicator(cake));
        click(cake, R.id.prevBtn);
        assertEquals("1 / 2", indicator(cake));
        click(cake, R.id.nextBtn);
        assertEquals("2 / 2", indicator(cake));
        click(cake, R.id.nextBtn);
        assertEquals("2 / 2", indicator(cake));

        // The first save inserts a PNG into the media store and counts achievement 1; a second
        // save of the same cake only toasts and does not count.
        click(cake, R.id.saveBtn);
        assertEquals(app.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, achievements.getProgress(1));
        assertEquals("the gallery gets a picture", "image/png", shadowOf(app.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        click(cake, R.id.saveBtn);
        assertEquals(app.getString(R.string.messageAlreadySaved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, achievements.getProgress(1));

        // Sharing starts a chooser for a result with SHARE_CODE and writes a copy to shareUrl.
        click(cake, R.id.shareBtn);
        ShadowActivity.IntentForResult share = shadowOf(cake).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, chosen(share));
        assertEquals(cake.SHARE_CODE, share.requestCode);
        assertTrue(new File(cake.shareUrl).exists());
        // Even a cancelled chooser counts achievement 2 and deletes the copy.
        shadowOf(cake).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, achievements.getProgress(2));
        assertFalse("the shared copy is removed", new File(cake.shareUrl).exists());

        // The screen is on page 2 now, so delete removes the second cake and the one that was
        // opened remains.
        click(cake, R.id.deleteBtn);
        assertEquals(View.VISIBLE, cake.findViewById(R.id.deleteDialog).getVisibility());
        click(cake, R.id.deleteBtnYes);
        settle();
        List<EntityCake> left = storedCakes();
        assertEquals(1, left.size());
        assertEquals("the shown cake goes", opened.intent.getIntExtra("uidCake", -1), left.get(0).getUid());
        assertTrue(cake.isFinishing());
        // RESULT_OK is what the list receives next, which makes it reload to one row.
        assertEquals(Activity.RESULT_OK, shadowOf(cake).getResultCode());

        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(1, mine.getAdapter().getItemCount());
        row(mine, 0).performClick();
        // The remaining row opens with the remaining cake's uid.
        assertEquals(left.get(0).getUid(), shadowOf(list).getNextStartedActivityForResult().intent.getIntExtra("uidCake", -1));
    }

    @Test
    public void savingCompletesTheDailySaveTaskAndPaysOnce() throws Exception {
        saveCake("first", Color.RED);
        saveCake("second", Color.BLUE);
        // A save task needing one save, so the first save completes it.
        storeSaveTask(1);
        SharedPreferences coins = app.getSharedPreferences(app.getString(R.string.coins_shared_pref_name), Context.MODE_PRIVATE);
        String coinsKey = app.getString(R.string.coinsKey);
        // Expected coins are the stored amount plus the second task's award, read before the
        // screen opens.
        int paid = coins.getInt(coinsKey, -1) + app.getResources().getInteger(R.integer.secondTaskAwardCoins);
        // Opens the ingredients screen on the first stored cake.
        Intent intent = new Intent(app, CakeIngredientsActivity.class).putExtra("uidCake", storedCakes().get(0).getUid());
        CakeIngredientsActivity cake = Robolectric.buildActivity(CakeIngredientsActivity.class, intent).setup().get();
        settle();

        click(cake, R.id.saveBtn);
        settle();
        assertTrue(new JSONObject(storedTasks().get(0).getSecondTaskData()).getBoolean("Completed"));
        assertEquals(1, storedTasks().get(0).getCompletedNumber());
        assertEquals(paid, coins.getInt(coinsKey, -1));
        // The second cake is saved too, but the task is already complete and pays nothing more.
        click(cake, R.id.nextBtn);
        click(cake, R.id.saveBtn);
        settle();
        assertEquals("a completed task pays once", paid, coins.getInt(coinsKey, -1));
    }

    @Test
    public void specialCakePagesOnlyUnlockedCakesAndSavesAndShares() throws Exception {
        // Marks special cake 2 as unlocked by storing false under the prefix plus its index.
        app.getSharedPreferences(app.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE)
                .edit().putBoolean(app.getString(R.string.special_cakes_prefix) + 2, false).commit();
        // The save task needs two saves, so one save below only moves its progress to 1.
        storeSaveTask(2);
        AchievementBoss achievements = new AchievementBoss(app);
        // numClicked 2 opens the screen on special cake 2, which is page 2 of the two unlocked
        // cakes.
        Intent intent = new Intent(app, SpecialCakeIngredientsActivity.class).putExtra("numClicked", 2);
        ActivityController<SpecialCakeIngredientsActivity> controller =
                Robolectric.buildActivity(SpecialCakeIngredientsActivity.class, intent).setup();
        SpecialCakeIngredientsActivity cake = controller.get();
        settle();

        assertEquals("special_0 and special_2 are unlocked", "2 / 2", indicator(cake));
        click(cake, R.id.nextBtn);
        assertEquals("2 / 2", indicator(cake));
        click(cake, R.id.prevBtn);
        assertEquals("1 / 2", indicator(cake));

        click(cake, R.id.saveBtn);
        assertEquals(app.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, achievements.getProgress(1));
        settle();
        assertEquals(1, new JSONObject(storedTasks().get(0).getSecondTaskData()).getInt("Progress"));

        click(cake, R.id.shareBtn);
        ShadowActivity.IntentForResult share = shadowOf(cake).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, chosen(share));
        // A chooser answering RESULT_OK counts achievement 2.
        shadowOf(cake).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(1, achievements.getProgress(2));

        // the screen is made again while the chooser is open, then the chooser answers
        click(cake, R.id.shareBtn);
        share = shadowOf(cake).getNextStartedActivityForResult();
        // The copy is kept as a File because the recreated activity is a different object.
        File copy = new File(cake.shareUrl);
        assertTrue(copy.exists());
        controller.recreate();
        // The result is delivered to the new instance, which must still count the share and delete
        // the copy made by the old one.
        shadowOf(controller.get()).callOnActivityResult(share.requestCode, Activity.RESULT_OK, null);
        assertEquals(2, achievements.getProgress(2));
        assertFalse("the shared copy is removed", copy.exists());
    }

    @Test
    public void cameraPhotoGoesToTheCropperAfterTheScreenIsMadeAgain() {
        // The camera feature and an activity answering IMAGE_CAPTURE are registered so the camera
        // choice can start a capture.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<CakePhotoMakerActivity> controller = Robolectric.buildActivity(CakePhotoMakerActivity.class).setup();
        click(controller.get(), R.id.bgBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraHolder).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The capture intent must carry an EXTRA_OUTPUT uri for the photo.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);

        controller.recreate();
        // After recreation, the result must still open the cropper with the same uri as a string,
        // so the uri has to outlive the first instance.
        shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        Intent crop = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(CroppingActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.toString(), crop.getStringExtra("imagePath"));
    }

    @Test
    public void aPictureThatCannotBeReadIsNotTakenAsTheBackground() {
        // The path points to a file that is never written, so cropping has nothing to read.
        Intent crop = new Intent(app, CroppingActivity.class)
                .putExtra("imagePath", Uri.fromFile(new File(app.getFilesDir(), "missing.png")).toString());
        CroppingActivity cropping = Robolectric.buildActivity(CroppingActivity.class, crop).setup().get();
        cropping.findViewById(R.id.cropHolder).performClick();
        waitFor(cropping::isFinishing);

        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropping).getResultCode());
        SharedPreferences crops = app.getSharedPreferences(app.getPackageName() + app.getString(R.string.cropSPName), Context.MODE_PRIVATE);
        // The background update flag defaults to false here and must stay false after the failed
        // crop.
        assertFalse(crops.getBoolean(app.getString(R.string.bgImageUpdateKey), false));
    }

    @Test
    public void galleryBackgroundIsCroppedTurnedThenStickeredSavedAndShared() throws Exception {
        // Registers the nested provider under the "media" authority.
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        int[] pixels = new int[90 * 50];
        // Columns 0–44 are red and 45–89 blue, so the left half of the 90×50 picture is red.
        for (int i = 0; i < pixels.length; i++) pixels[i] = i % 90 < 45 ? Color.RED : Color.BLUE;
        Uri source = media.addPicture(Bitmap.createBitmap(pixels, 90, 50, Bitmap.Config.ARGB_8888));
        // A saved cake whose path becomes the name of the first sticker placed below.
        String cakePath = saveCake("baked", Color.MAGENTA);

        ActivityController<CakePhotoMakerActivity> controller = Robolectric.buildActivity(CakePhotoMakerActivity.class).setup();
        CakePhotoMakerActivity maker = controller.get();
        settle();

        // Background: gallery folder, then its picture, then cropping.
        maker.findViewById(R.id.bgBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog photos = ShadowDialog.getLatestDialog();
        // The first child of the camera choice must fit its text on one line.
        assertEquals("the choices read on one line", 1,
                ((TextView) ((ViewGroup) photos.findViewById(R.id.cameraHolder)).getChildAt(0)).getLineCount());
        photos.findViewById(R.id.galleryHolder).performClick();
        Intent folders = shadowOf(maker).getNextStartedActivity();
        assertEquals(FolderPickerActivity.class.getName(), folders.getComponent().getClassName());
        FolderPickerActivity folderPicker = Robolectric.buildActivity(FolderPickerActivity.class, folders).setup().get();
        RecyclerView folderGrid = folderPicker.findViewById(R.id.recyclerViewGallery);
        // Every picture shares one bucket, so the folder grid holds a single folder; waitFor polls
        // until it appears.
        waitFor(() -> folderGrid.getAdapter().getItemCount() == 1);
        item(folderGrid, 0).performClick();

        Intent images = shadowOf(folderPicker).getNextStartedActivity();
        // The tapped folder's position, 0, is passed to the image picker.
        assertEquals(0, images.getIntExtra("POS", -1));
        ImagesPickerActivity imagePicker = Robolectric.buildActivity(ImagesPickerActivity.class, images).setup().get();
        RecyclerView imageGrid = imagePicker.findViewById(R.id.recycler_view);
        waitFor(() -> imageGrid.getAdapter().getItemCount() == 1);
        // the phone's back key, then the folder again: its pictures show, not the cropper
        imagePicker.onBackPressed();
        item(folderGrid, 0).performClick();
        images = shadowOf(folderPicker).getNextStartedActivity();
        assertEquals(ImagesPickerActivity.class.getName(), images.getComponent().getClassName());
        ImagesPickerActivity imagePickerAgain = Robolectric.buildActivity(ImagesPickerActivity.class, images).setup().get();
        RecyclerView imageGridAgain = imagePickerAgain.findViewById(R.id.recycler_view);
        waitFor(() -> imageGridAgain.getAdapter().getItemCount() == 1);
        item(imageGridAgain, 0).performClick();

        Intent crop = shadowOf(imagePickerAgain).getNextStartedActivity();
        assertEquals(CroppingActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper receives the content uri of the picture added to the provider.
        assertEquals(source.toString(), crop.getStringExtra("imagePath"));
        CroppingActivity cropping = Robolectric.buildActivity(CroppingActivity.class, crop).setup().get();
        ImageView cropView = cropping.findViewById(R.id.crop_image_view);
        waitFor(() -> cropView.getDrawable() != null);
        // The right-hand control turns the picture a quarter clockwise before the crop.
        cropping.findViewById(R.id.rightHolder).performClick();
        cropping.findViewById(R.id.cropHolder).performClick();
        waitFor(cropping::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cropping).getResultCode());
        assertTrue("the gallery screens close with the crop", folderPicker.isFinishing() && imagePickerAgain.isFinishing());
        // The crop preferences file is named from the package name plus the cropSPName string.
        SharedPreferences crops = app.getSharedPreferences(app.getPackageName() + app.getString(R.string.cropSPName), Context.MODE_PRIVATE);
        String updateKey = app.getString(R.string.bgImageUpdateKey);
        assertTrue(crops.getBoolean(updateKey, false));
        Bitmap cropped = picture(new File(crops.getString(app.getString(R.string.bgImagePathKey), "")));
        // 90×50 turned a quarter becomes 50×90; clockwise maps column x to row x, so rows 0–44 are
        // red and rows 45–89 blue, which the two pixels check.
        assertEquals("turned a quarter", 50, cropped.getWidth());
        assertEquals(90, cropped.getHeight());
        assertEquals("turned clockwise: the left half is on top", Color.RED, cropped.getPixel(25, 20));
        assertEquals(Color.BLUE, cropped.getPixel(25, 70));

        ImageView background = maker.findViewById(R.id.bgImage);
        Drawable layoutDefault = background.getDrawable();
        // Pausing and resuming makes the maker show the cropped background; the layout's default
        // drawable is kept to tell them apart.
        controller.pause().resume();
        waitFor(() -> background.getDrawable() != null && background.getDrawable() != layoutDefault);
        assertEquals(View.VISIBLE, maker.findViewById(R.id.saveBtn).getVisibility());
        // Reading the background clears the update flag, so it is applied once.
        assertFalse("the new background is taken once", crops.getBoolean(updateKey, true));

        // Stickers: a saved cake, then an unlocked special cake.
        ViewGroup holder = maker.findViewById(R.id.taskHolder);
        int before = holder.getChildCount();
        maker.findViewById(R.id.stickersBtn).performClick();
        Dialog stickers = ShadowDialog.getLatestDialog();
        RecyclerView stickerGrid = stickers.findViewById(R.id.stickersRV);
        assertEquals(1, stickerGrid.getAdapter().getItemCount());
        // On this 720 px wide screen a third is 240 px, so each tab and the first cake must be
        // wider than 120 px.
        int third = app.getResources().getDisplayMetrics().widthPixels / 3;
        for (View part : new View[]{stickers.findViewById(R.id.myCakesBtn), stickers.findViewById(R.id.specialCakesBtn), item(stickerGrid, 0)}) {
            assertTrue("the dialog's tabs and cakes are wide enough to tap", part.getWidth() > third / 2);
        }
        // Tapping the cake closes the dialog and adds a sticker at the holder's old child count,
        // named with the cake's path.
        row(stickerGrid, 0).performClick();
        assertFalse(stickers.isShowing());
        assertEquals(cakePath, ((StickerImageView) holder.getChildAt(before)).getName());

        maker.findViewById(R.id.stickersBtn).performClick();
        stickers = ShadowDialog.getLatestDialog();
        stickers.findViewById(R.id.specialCakesBtn).performClick();
        RecyclerView specialGrid = stickers.findViewById(R.id.stickersRV);
        // Only special cake 0 is unlocked by default, so the special tab lists one item.
        assertEquals("only special_0 is unlocked", 1, specialGrid.getAdapter().getItemCount());
        row(specialGrid, 0).performClick();
        assertEquals(before + 2, holder.getChildCount());
        assertEquals(app.getString(R.string.special_cakes_prefix) + 0,
                ((StickerImageView) holder.getChildAt(before + 1)).getName());

        // Saving counts achievement 3, and the picture written through the provider is as wide as
        // the sticker holder.
        maker.findViewById(R.id.saveBtn).performClick();
        assertEquals(app.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new AchievementBoss(app).getProgress(3));
        assertEquals(holder.getWidth(), picture(media.inserted.get(0)).getWidth());

        maker.findViewById(R.id.shareBtn).performClick();
        ShadowActivity.IntentForResult share = shadowOf(maker).getNextStartedActivityForResult();
        // Sharing from the maker also starts a chooser for a result with SHARE_CODE.
        assertEquals(maker.SHARE_CODE, share.requestCode);
        assertEquals(Intent.ACTION_SEND, chosen(share));
    }

    /**
     * Stand-in media store: lists the pictures a test adds, all in one bucket, and keeps what the
     * game inserts as files. Bytes go through streams registered with Robolectric's resolver.
     */
    public static class Media extends ContentProvider {
        /**
         * Every picture is reported in this single bucket, which is the only bucket_id the query
         * accepts.
         */
        public static final String BUCKET_ID = "77";
        /**
         * Pictures added by the test, returned by query.
         */
        private final List<File> pictures = new ArrayList<>();
        /**
         * Files created for the game's inserts, so the test can decode what was saved.
         */
        public final List<File> inserted = new ArrayList<>();
        private long nextId = 1;

        /**
         * Each new file is numbered from 1 in a subfolder of the files dir; its name doubles as
         * the row id.
         */
        private File newFile() {
            File dir = new File(getContext().getFilesDir(), "fake-media");
            dir.mkdirs();
            return new File(dir, String.valueOf(nextId++));
        }

        private static Uri uriOf(File file) {
            // The id is appended to the external images uri, so picture 1 becomes that uri
            // followed by /1.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(file.getName()));
        }

        public Uri addPicture(Bitmap bitmap) throws IOException {
            File file = newFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(file);
            // Opening an input stream on the uri through the resolver reads the file that was just
            // written.
            shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(uriOf(file),
                    () -> unchecked(() -> new FileInputStream(file)));
            return uriOf(file);
        }

        @Override
        public Uri insert(Uri table, ContentValues values) {
            File file = newFile();
            inserted.add(file);
            // Writes the game makes through the returned uri go into the new file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(uriOf(file),
                    () -> unchecked(() -> new FileOutputStream(file)));
            return uriOf(file);
        }

        /**
         * Lets a checked exception from opening a stream escape a supplier lambda as an
         * AssertionError.
         */
        private static <T> T unchecked(Callable<T> open) {
            try {
                return open.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the requested projection; values added for columns not in it are
            // ignored by MatrixCursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The only filter understood is "bucket_id = ?".
            if (selection == null || (selection.replace(" ", "").equals(MediaStore.Images.Media.BUCKET_ID + "=?")
                    && BUCKET_ID.equals(args[0]))) {
                for (File file : pictures) {
                    // Every row uses the same bucket name and id, with a display name built from
                    // the file's number.
                    cursor.newRow().add(MediaStore.Images.Media._ID, Long.parseLong(file.getName()))
                            .add(MediaStore.Images.Media.DATA, file.getAbsolutePath())
                            .add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera")
                            .add(MediaStore.Images.Media.BUCKET_ID, BUCKET_ID)
                            .add(MediaStore.Images.Media.DISPLAY_NAME, "picture" + file.getName() + ".png");
                }
            }
            return cursor;
        }

        /**
         * The provider keeps no setup; delete and update change nothing and report zero rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
