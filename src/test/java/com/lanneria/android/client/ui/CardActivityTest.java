package com.lanneria.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.fragment.AboutCardFragment;
import com.lanneria.android.client.ui.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The card stack of CardActivity, through the settings screen as the navigation menu opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    @Test
    public void cardsStackUpAndBackPopsThemUntilTheScreenCloses() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertEquals("Settings", activity.getTitle().toString());
        assertTrue(activity.getTopFragment() instanceof SettingsFragment);
        // The only button, Done, is the action bar's home, so the bar under the card is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.containerCardControls).getVisibility());

        activity.showFragment(new AboutCardFragment());
        idle();
        assertTrue(activity.getTopFragment() instanceof AboutCardFragment);

        activity.onBackPressed();
        idle();
        assertTrue(activity.getTopFragment() instanceof SettingsFragment);
        assertFalse(activity.isFinishing());

        // Done on the first card goes back, which closes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertTrue(activity.isFinishing());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
