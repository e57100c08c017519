package com.lanneria.android.client.ui.fragment.video.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.lanneria.android.client.ui.fragment.video.ButtonController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings popup binds each row to its controller while it is shown: a row that opens
 * something closes the popup, a toggle row keeps it open, and closing it frees the controllers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ControlsDropdownTest {

    private static class CountingController extends ButtonController {
        int clicks;

        @Override
        public void onClick() {
            clicks++;
        }
    }

    @Test
    public void rowsActOnTheirControllersAndAreFreedOnDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        CountingController toggle = new CountingController();
        CountingController opener = new CountingController();

        Dialog dialog = new ControlsDropdown.HeterogeneousDialogBuilder(activity)
                .addRow(toggle, android.R.layout.simple_list_item_1, false)
                .addRow(opener, android.R.layout.simple_list_item_1, true)
                .create(anchor, Gravity.BOTTOM, 2);
        dialog.show();
        ShadowLooper.idleMainLooper();

        toggle.getAttachedButtons().get(0).performClick();
        assertEquals(1, toggle.clicks);
        assertTrue(dialog.isShowing());

        opener.getAttachedButtons().get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, opener.clicks);
        assertFalse(dialog.isShowing());
        assertTrue(toggle.getAttachedButtons().isEmpty());
        assertTrue(opener.getAttachedButtons().isEmpty());
    }

    @Test
    public void audioOutputCyclesThroughBluetoothOnlyWhenConnected() {
        assertEquals(AudioOutputController.Output.SPEAKER, AudioOutputController.nextOutput(AudioOutputController.Output.DEFAULT, false));
        assertEquals(AudioOutputController.Output.DEFAULT, AudioOutputController.nextOutput(AudioOutputController.Output.SPEAKER, false));
        assertEquals(AudioOutputController.Output.BLUETOOTH, AudioOutputController.nextOutput(AudioOutputController.Output.SPEAKER, true));
        assertEquals(AudioOutputController.Output.DEFAULT, AudioOutputController.nextOutput(AudioOutputController.Output.BLUETOOTH, true));
    }
}
