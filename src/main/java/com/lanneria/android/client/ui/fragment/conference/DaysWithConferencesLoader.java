/*
 * Background loader typed to produce an array of calendar days for a start-to-end range. One
 * helper splits the range into one period per day, formatted as date strings. Another turns a list
 * of per-day flags, indexed from the start day, back into calendar days. Both helpers begin from a
 * copy of the start day made by Utils.duplicateDayOf.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.content.Context;

import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileTimePeriodDTO;
import com.lanneria.android.client.util.NewThreadLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class DaysWithConferencesLoader extends NewThreadLoader<Calendar[]> {

    private final Calendar startDate;
    private final Calendar endDate;

    DaysWithConferencesLoader(Context context, Calendar startDate, Calendar endDate) {
        super(context);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public Calendar[] loadInBackground(int token) throws InterruptedException {
        return new Calendar[0];
    }

    private List<MobileTimePeriodDTO> createPeriodsForRange() {
        List<MobileTimePeriodDTO> dtos = new ArrayList<>();
        Calendar calendar = Utils.duplicateDayOf(startDate);
        // Stops once the day no longer falls before endDate, so a start that is not before the end
        // yields an empty list.
        while (calendar.before(endDate)) {
            String startDay = Utils.convertDateToString(calendar);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            String endDay = Utils.convertDateToString(calendar);
            dtos.add(new MobileTimePeriodDTO(endDay, startDay));
        }
        return dtos;
    }

    private Calendar[] parseResponse(List<Boolean> data) {
        ArrayList<Calendar> daysWithConferences = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null && data.get(i)) {
                Calendar calendar = Utils.duplicateDayOf(startDate);
                // Index i counts days from the start, so the third flag (i = 2) maps to startDate
                // plus two days, and a null flag is skipped like false.
                calendar.add(Calendar.DAY_OF_YEAR, i);
                daysWithConferences.add(calendar);
            }
        }
        return daysWithConferences.toArray(new Calendar[daysWithConferences.size()]);
    }
}
