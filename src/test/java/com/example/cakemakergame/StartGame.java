/*
 * Runs the full game start under Robolectric, with native graphics on a 360 by 640 dp xhdpi
 * screen, and saves a picture of the home screen. The splash gets up to 15 simulated seconds, one
 * at a time, to start its next activity. That intent builds MainActivity, whose coin count and
 * picture path are printed. This class does not extend GameTestSupport, so the ad manager reset
 * does not run after it.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.cakemakergame.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the game under Robolectric, the Android host here: Android creates ApplicationClass,
 * LoadingActivity runs its splash on into MainActivity, and the home screen is printed and saved
 * as target/home-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartGame {

    @Test
    public void start() throws Exception {
        // The analytics SDK reads /proc/<pid>/status; Robolectric's own pid is 0.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = null;
        // Each round advances the looper clock by one second and stops as soon as an intent
        // appears, for at most 15 rounds.
        for (int second = 0; second < 15 && next == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue("the splash did not move on", next != null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // One more simulated second so posted work finishes before the screen is read and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String coins = ((TextView) home.findViewById(R.id.coinsNumber)).getText().toString();
        System.out.println("Screen showing: " + home.getClass().getSimpleName());
        System.out.println("Coins: " + coins);

        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen set in the
        // qualifiers.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // A relative path, resolved against the working directory the tests run in.
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + file.getAbsolutePath());
    }
}
