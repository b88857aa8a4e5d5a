/*
 * Walks from the home screen through settings to the language list, picks Spanish and follows the
 * restart. Each screen is built from the intent its predecessor started, taken with
 * getNextStartedActivity, and the main looper is idled where work is posted. The choice reaches
 * the "Locale" preferences during the click itself, while finishing both screens and starting the
 * restart wait for the looper. The rebuilt home shows the Spanish label and takes the previous
 * home's place in Constants.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cakemakergame.activity.LocalActivity;
import com.example.cakemakergame.activity.MainActivity;
import com.example.cakemakergame.activity.SettingsActivity;
import com.example.cakemakergame.helpers.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends GameTestSupport {

    @Test
    public void pickingSpanishStoresItShowsTheAdAndRestartsHomeInSpanish() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Constants holds the running home screen; at the end the rebuilt home must have replaced
        // it there.
        assertSame(home, Constants.getInstance().mainActivity);
        String english = ((TextView) home.findViewById(R.id.letsBakeBtn)).getText().toString();
        assertEquals("Let's bake!", english);

        home.findViewById(R.id.settingBtn).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.languageHolder).performClick();
        LocalActivity local = Robolectric.buildActivity(LocalActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Runs work posted during setup so the list rows exist before their view holders are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = local.findViewById(R.id.languageRV);
        // Two rows: English at 0, marked as the current choice, and Spanish at 1, unmarked.
        assertEquals(2, list.getAdapter().getItemCount());
        View english0 = list.findViewHolderForAdapterPosition(0).itemView;
        View spanish = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, english0.findViewById(R.id.image_selected).getVisibility());
        assertEquals(View.GONE, spanish.findViewById(R.id.image_selected).getVisibility());

        spanish.findViewById(R.id.rootView).performClick();
        // The choice is stored by the click itself, before any posted work runs.
        assertEquals("es", local.getSharedPreferences("Locale", Context.MODE_PRIVATE).getString("Language", null));
        assertFalse("the interstitial shows before leaving", local.isFinishing());
        assertFalse(home.isFinishing());

        // Running the posted work finishes both screens and starts the restart intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(local.isFinishing());
        Intent restart = shadowOf(local).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking with both flags requires each of them to be set while allowing other flags;
        // together they start home in a fresh task.
        assertEquals(flags, restart.getFlags() & flags);

        MainActivity spanishHome = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        String label = ((TextView) spanishHome.findViewById(R.id.letsBakeBtn)).getText().toString();
        // The Spanish label on a freshly built home shows the stored choice is applied when the
        // activity starts.
        assertEquals("¡A hornear!", label);
        assertNotEquals(english, label);
        assertSame(spanishHome, Constants.getInstance().mainActivity);
    }
}
