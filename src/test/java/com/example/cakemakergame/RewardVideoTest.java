/*
 * Exercises the reward video shop, where each watched video pays coins and advances a bonus
 * counter. Collecting a full bonus pays out and raises both the video target and the next bonus.
 * The amounts come from resources, so expected texts are computed from the same values. Each watch
 * click is followed by idling the main looper before the coins are read. The second test shows a
 * video still pays after MainActivity was created and destroyed between visits, with the shop
 * rebuilt each time.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import com.example.cakemakergame.activity.MainActivity;
import com.example.cakemakergame.activity.RewardVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest extends GameTestSupport {

    /**
     * Reads a TextView's current text; the id must name a TextView or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void watchedVideosPayCoinsAndFillTheBonusWhichGrowsWhenCollected() {
        RewardVideoActivity shop = Robolectric.buildActivity(RewardVideoActivity.class,
                new Intent(ApplicationClass.applicationContext, RewardVideoActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Resources res = shop.getResources();
        // The one-video reward is a string resource parsed as a number; the other amounts are
        // integer resources.
        int oneVideo = Integer.parseInt(shop.getString(R.string.reward_coins_one_video));
        int required = res.getInteger(R.integer.reward_videos_bonus_start);
        int bonus = res.getInteger(R.integer.reward_coins_bonus_start);
        int coins = res.getInteger(R.integer.startCoinsNumber);
        // Progress reads "watched/required" and starts at zero.
        assertEquals("0/" + required, text(shop, R.id.progressTV));

        shop.findViewById(R.id.collectBonusHolder).performClick();
        assertEquals("no bonus before the videos", String.valueOf(coins), text(shop, R.id.coinsNumber));
        // No result has been set yet, so the default RESULT_CANCELED remains.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shop).getResultCode());

        for (int watched = 1; watched <= required; watched++) {
            shop.findViewById(R.id.watchRewardVideoBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            coins += oneVideo;
            assertEquals(String.valueOf(coins), text(shop, R.id.coinsNumber));
            assertEquals(watched + "/" + required, text(shop, R.id.progressTV));
        }
        // Reaching the target sets RESULT_OK on the shop.
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());

        shop.findViewById(R.id.collectBonusHolder).performClick();
        coins += bonus;
        assertEquals(String.valueOf(coins), text(shop, R.id.coinsNumber));
        // The target grows by its multiplier and the count restarts: with a target of 3 and a
        // multiplier of 2, the text becomes "0/6".
        assertEquals("0/" + required * res.getInteger(R.integer.video_bonus_multiply), text(shop, R.id.progressTV));
        assertEquals(String.valueOf(bonus * res.getInteger(R.integer.coins_bonus_multiply)),
                text(shop, R.id.bonusCoinsTextView));

        // A video that ends unrewarded only shows the warning toast; coins and progress stay as
        // they were.
        shop.onRewardedVideoEnds(shop.getString(R.string.RewardVideo), false);
        assertEquals(shop.getString(R.string.video_ad_warring_text), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(coins), text(shop, R.id.coinsNumber));
        assertEquals("0/" + required * res.getInteger(R.integer.video_bonus_multiply), text(shop, R.id.progressTV));
    }

    @Test
    public void everyVisitToTheShopPlaysAPayingVideoAlsoAfterTheGameWasClosed() {
        Intent shopIntent = new Intent(ApplicationClass.applicationContext, RewardVideoActivity.class);
        int oneVideo = Integer.parseInt(ApplicationClass.applicationContext.getString(R.string.reward_coins_one_video));
        int coins = ApplicationClass.applicationContext.getResources().getInteger(R.integer.startCoinsNumber);
        for (int visit = 0; visit < 3; visit++) {
            if (visit == 1) {
                // the home screen closes: the game exits and drops its ad manager, the process lives on
                Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            }
            // A new shop activity per visit, destroyed at the end of the loop.
            ActivityController<RewardVideoActivity> shop = Robolectric.buildActivity(RewardVideoActivity.class, shopIntent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            shop.get().findViewById(R.id.watchRewardVideoBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            coins += oneVideo;
            // Coins carry over between shop instances: after the third visit they equal the start
            // amount plus three single-video rewards.
            assertEquals("visit " + visit, String.valueOf(coins), text(shop.get(), R.id.coinsNumber));
            shop.pause().stop().destroy();
        }
    }
}
