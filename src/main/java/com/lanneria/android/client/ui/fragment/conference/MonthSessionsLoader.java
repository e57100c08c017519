/*
 * Asks the server which days in a date range have meetings and returns those days as a set. It
 * walks the range one day at a time, building one period per day and a matching start-of-day entry
 * in a parallel list. It sends all periods in a single request, then keeps the days whose response
 * flag is true. A failed request yields an empty set rather than an exception.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.content.Context;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.newMobileApp.dto.GetMeetingDays;
import com.lanneria.android.client.soap.newMobileApp.dto.GetMeetingDaysResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileTimePeriodDTO;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.NewThreadLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the days of the given time period which have at least one meeting.
 */
public class MonthSessionsLoader extends NewThreadLoader<Set<Calendar>> {
    private static final int DAY_IN_SECONDS = 24 * 60 * 60;
    private Calendar mStartDate;
    private Calendar mEndDate;

    public MonthSessionsLoader(Context context, Calendar startDate, Calendar endDate) {
        super(context);
        mStartDate = startDate;
        mEndDate = endDate;
    }

    @Override
    protected Set<Calendar> loadInBackground(int token) throws InterruptedException {
        Debug.log(getClass(), "Fetching session days from " + Utils.convertDateToString(mStartDate) + " to " + Utils.convertDateToString(mEndDate));
        List<MobileTimePeriodDTO> periods = new ArrayList<MobileTimePeriodDTO>();
        final MindCalendar tempCalendar = new MindCalendar(mStartDate);
        List<Calendar> days = new ArrayList<Calendar>();
        // Only days that start before mEndDate get a period, so a range from midnight of the 1st
        // to midnight of the 4th covers the 1st, 2nd and 3rd.
        while (tempCalendar.before(mEndDate)) {
            MobileTimePeriodDTO period = new MobileTimePeriodDTO();
            period.mStartDate = Utils.convertDateToString(tempCalendar);
            period.mEndDate = Utils.convertDateToString(tempCalendar.endOfADay());
            periods.add(period);
            // Added in step with periods, so entry i of the response describes days.get(i).
            days.add(tempCalendar.startOfDay());
            // Advances by one calendar day, so days of 23 or 25 hours are stepped over correctly.
            tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        GetMeetingDays request = new GetMeetingDays(periods);
        Set<Calendar> set;
        try {
            final GetMeetingDaysResponse response = Locator.locate(Api.class).getNewMobileAppService().getMeetingDays(request);
            set = new HashSet<Calendar>();
            for (int i = 0; i < response.mReturn.size(); i++) {
                if (response.mReturn.get(i)) {
                    set.add(days.get(i));
                }
            }
        } catch (ApiException e) {
            Debug.log(e);
            set = new HashSet<Calendar>();
        }
        return set;
    }
}
