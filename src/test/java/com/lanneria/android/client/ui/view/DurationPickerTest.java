package com.lanneria.android.client.ui.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * DurationPicker counts half hours: the value maps to and from hours and minutes of a duration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DurationPickerTest {

    @Test
    public void halfHourStepsMapToHoursAndMinutes() {
        DurationPicker picker = new DurationPicker(RuntimeEnvironment.getApplication(), null);

        // 1 h 50 min: the remainder under half an hour is dropped, leaving 3 steps.
        picker.setTime((60 + 50) * 60 * 1000L);
        assertEquals(3, picker.getValue());
        assertEquals(1, picker.getHours());
        assertEquals(30, picker.getMinutes());

        picker.setValue(4);
        assertEquals(2, picker.getHours());
        assertEquals(0, picker.getMinutes());
    }
}
