/*
 * Opens settings from the home screen and follows each entry, checking the intent each click
 * starts. The native ad holder must be visible and hold a single ad view headed "Test ad". Share
 * wraps a SEND intent in a chooser, while rate and more apps start VIEW intents on links from
 * string resources. Language opens LocalActivity, and privacy opens PrivacyPolicyActivity, which
 * is built so its body and link texts can be compared.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cakemakergame.activity.LocalActivity;
import com.example.cakemakergame.activity.MainActivity;
import com.example.cakemakergame.activity.PrivacyPolicyActivity;
import com.example.cakemakergame.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends GameTestSupport {

    @Test
    public void settingsLinksOpenShareRateMoreAppsPrivacyAndLanguageAndTheNativeAdShows() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.settingBtn).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs posted work so the ad has been placed before the holder is checked.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup nativeHolder = settings.findViewById(R.id.native_ad_holder);
        assertEquals(View.VISIBLE, nativeHolder.getVisibility());
        assertEquals(1, nativeHolder.getChildCount());
        assertEquals("Test ad", ((TextView) nativeHolder.findViewById(R.id.contentad_headline)).getText().toString());

        String rateLink = settings.getString(R.string.rateLink);
        settings.findViewById(R.id.shareCardHolder).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent as EXTRA_INTENT; its text must include the rate
        // link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(rateLink));

        // Parallel arrays: the holder at index i must open the link at index i.
        int[] links = {R.id.rateCardHolder, R.id.moreAppsCardHolder};
        String[] targets = {rateLink, settings.getString(R.string.moreAppsLink)};
        for (int i = 0; i < links.length; i++) {
            settings.findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // latest click.
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(targets[i], view.getDataString());
        }

        settings.findViewById(R.id.languageHolder).performClick();
        assertEquals(LocalActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.privacyCardHolder).performClick();
        Intent privacyIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacyIntent.getComponent().getClassName());
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacyIntent).setup().get();
        TextView body = privacy.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = privacy.findViewById(R.id.txtPrivacyPolicyLink);
        assertEquals(privacy.getString(R.string.privacy_policy_body), body.getText().toString());
        assertEquals(privacy.getString(R.string.privacy_policy_link), link.getText().toString());
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(body.isShown() && link.isShown());
    }
}
