/*
 * Robolectric tests for the coin vault screen. They check that its native ad fills the holder and
 * hides the banner, and that its three buttons open their screens. They also check that the ads
 * singleton fires a placement's interstitial at its rate and falls back to a Unity video when
 * nothing is loaded. Each test builds the activity and drains the main looper before asserting, so
 * work the screen posted has already run.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cakemakergame.activity.AchievementActivity;
import com.example.cakemakergame.activity.CoinVaultActivity;
import com.example.cakemakergame.activity.DailyTasksActivity;
import com.example.cakemakergame.activity.RewardVideoActivity;
import com.example.cakemakergame.ads.AdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinVaultTest extends GameTestSupport {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views exist and have been measured.
     */
    private static CoinVaultActivity openVault() {
        return Robolectric.buildActivity(CoinVaultActivity.class,
                new Intent(ApplicationClass.applicationContext, CoinVaultActivity.class)).setup().get();
    }

    @Test
    public void vaultLinksToItsScreensAndShowsTheNativeAdInsteadOfTheBanner() {
        CoinVaultActivity vault = openVault();
        // Runs every task waiting on the main looper, so anything the screen posted while starting
        // is done before the holders are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup nativeHolder = vault.findViewById(R.id.native_ad_holder);
        assertEquals(View.VISIBLE, nativeHolder.getVisibility());
        assertEquals(1, nativeHolder.getChildCount());
        View adView = nativeHolder.getChildAt(0);
        assertTrue(adView instanceof UnifiedNativeAdView);
        // The expected text comes from a fresh UnifiedNativeAd, so the check holds for whatever
        // headline that class gives by default.
        assertEquals(new UnifiedNativeAd().getHeadline(),
                ((TextView) adView.findViewById(R.id.contentad_headline)).getText().toString());
        assertEquals(View.GONE, vault.findViewById(R.id.BannerHolder).getVisibility());
        for (int part : new int[]{R.id.contentad_headline, R.id.contentad_body, R.id.contentad_call_to_action}) {
            // A width above zero shows each text view was really measured and laid out, not just
            // inflated.
            assertTrue("the ad's texts draw", adView.findViewById(part).getWidth() > 0);
        }
        assertTrue("the ad fits its holder", adView.getHeight() <= nativeHolder.getHeight());

        int[] buttons = {R.id.shopHolder, R.id.achievementsHolder, R.id.taskHolder};
        Class<?>[] screens = {RewardVideoActivity.class, AchievementActivity.class, DailyTasksActivity.class};
        // buttons and screens are paired by index, so both arrays must keep the same length and
        // order; getNextStartedActivity takes the intent off the queue, so each click is checked
        // against its own start.
        for (int i = 0; i < buttons.length; i++) {
            vault.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void interstitialFiresAtItsRateAndFallsBackToUnityWhenNotLoaded() {
        CoinVaultActivity vault = openVault();
        shadowOf(Looper.getMainLooper()).idle();
        AdsManager ads = AdsManager.getInstance();
        // Unity must be set up here, or the fallback asserted at the end has nothing to show.
        ads.initUnityAds(vault);

        // placement "1" has fire rate 2
        assertFalse(ads.showAd("1"));
        // With a rate of 2, the first call only counts and this second one fires.
        assertTrue(ads.showAd("1"));
        // run until the interstitial has closed (the screen finishes then); its reload is still pending
        for (int task = 0; task < 50 && !vault.isFinishing(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(vault.isFinishing());
        assertFalse("the counter starts again after a firing", ads.showAd("1"));
        // The counter has just restarted, so this is the second call of a new round, and it fires
        // while the interstitial is still unloaded.
        assertTrue("the Unity video stands in for the unloaded placement", ads.showAd("1"));
        // Drains what is left, including the pending reload, so nothing carries over past the
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
