/*
 * Checks one case: a ScheduleProvidersSet built with null must accept a daily ScheduleDTO and hand
 * back a schedule whose periodicity is still DAILY.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import static org.junit.Assert.assertEquals;

import com.lanneria.android.client.soap.newMobileApp.dto.PeriodicityType;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A schedule set without views (as the editor builds one to move the start date onto the
 * schedule) switches to the provider of the schedule it is given, through its id map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DailyScheduleProviderTest {

    @Test
    public void aSetWithoutViewsTakesTheProviderOfTheGivenSchedule() {
        // Null stands in for the views; the set must still take a schedule.
        ScheduleProvidersSet set = new ScheduleProvidersSet(null);
        ScheduleDTO daily = new ScheduleDTO();
        daily.mPeriodicityType = new PeriodicityType(PeriodicityType.Value.DAILY);
        set.setSchedule(daily);

        // Only the periodicity type is compared, not the object's identity.
        assertEquals(PeriodicityType.Value.DAILY, set.getSchedule().mPeriodicityType.mValue);
    }
}
