package com.lanneria.android.client.ui.fragment.conference.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanneria.android.client.soap.newMobileApp.dto.PeriodicityType;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.util.MindCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A daily schedule is picked up by the daily provider, comes back as DAILY and lets the
 * conference start on its own start date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DailyScheduleProviderTest {

    @Test
    public void dailyScheduleKeepsTheStartDate() {
        ScheduleProvidersSet set = new ScheduleProvidersSet(null);
        ScheduleDTO daily = new ScheduleDTO();
        daily.mPeriodicityType = new PeriodicityType(PeriodicityType.Value.DAILY);
        set.setSchedule(daily);

        ScheduleDTO schedule = set.getSchedule();
        assertEquals(PeriodicityType.Value.DAILY, schedule.mPeriodicityType.mValue);
        assertNull(set.validate());
        MindCalendar saturday = MindCalendar.today();
        saturday.set(2030, 0, 5, 9, 30);
        assertEquals(saturday, set.calculateFirstDate(saturday, schedule));
    }
}
