/*
 * Hosts a single CalendarCardFragment in a card screen. The activity passes its intent extras to
 * the fragment. From onCreate to onDestroy it listens to CalendarController and finishes when the
 * controller disables the view. The fragment turns a tapped day into a Calendar, reports it to
 * CalendarController and pops the card.
 */
package com.lanneria.android.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.calendar.CalendarController;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.CalendarView;
import com.lanneria.android.client.util.Locator;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Month calendar card for lists that have no calendar of their own. The day picked is passed on
 * through CalendarController and the card closes. It opens on EXTRA_INITIAL_DATE (SOAP time) and
 * closes by itself when a list reports that it shows its own calendar.
 */
public class CalendarCardActivity extends CardActivity {

    /**
     * Key of an optional string extra in the form Utils.convertStringToCalendar reads; without it
     * the calendar opens on its own default date.
     */
    public static final String EXTRA_INITIAL_DATE = "EXTRA_INITIAL_DATE";

    /**
     * CalendarController keeps its listeners weakly, so the activity holds this one.
     */
    private final CalendarController.ControlFlowListener mControlFlowListener = new CalendarController.ControlFlowListener() {
        @Override
        public void onViewDisabled() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.calendar);
        // Registered here and removed in onDestroy, so the controller keeps no listener for a
        // closed card.
        Locator.locate(CalendarController.class).addControlFlowListener(mControlFlowListener);
    }

    @Override
    protected void onDestroy() {
        Locator.locate(CalendarController.class).removeControlFlowListener(mControlFlowListener);
        super.onDestroy();
    }

    @Override
    protected Fragment onCreateInitialFragment() {
        Fragment fragment = new CalendarCardFragment();
        // All intent extras become the fragment's arguments, which is how EXTRA_INITIAL_DATE
        // reaches onCreateCardView; arguments are kept when the fragment is recreated.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    /**
     * The calendar card itself (layout fragment_calendar).
     */
    public static class CalendarCardFragment extends CardFragment implements CalendarView.OnDateChangeListener {

        @Override
        public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_calendar, container, false);
            final CalendarView calendarView = (CalendarView) view.findViewById(R.id.calendar);
            // getArguments is null for a fragment created without arguments, and then no initial
            // date is set.
            String initialDate = getArguments() != null ? getArguments().getString(EXTRA_INITIAL_DATE) : null;
            if (initialDate != null) {
                // The date is set before this fragment is attached as listener, so the initial
                // date is not reported as a selection.
                calendarView.setDate(Utils.convertStringToCalendar(initialDate).getTimeInMillis(), false, true);
            }
            calendarView.setOnDateChangeListener(this);
            // The arrow buttons scroll the view directly, through the captured final calendarView.
            view.findViewById(R.id.buttonScrollUp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarView.scrollUp();
                }
            });
            view.findViewById(R.id.buttonScrollDown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarView.scrollDown();
                }
            });
            return view;
        }

        @Override
        public void onSetupButtons() {
            // Close appears as the action bar's home button, and falls back to the bar under the
            // card only when there is no action bar.
            getNeutralButton().setText(R.string.close).displayAsHome().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }

        @Override
        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
            // GregorianCalendar reads month as zero-based, so month 0 is January; the time of day
            // is midnight in the default time zone.
            Calendar day = new GregorianCalendar(year, month, dayOfMonth);
            // Listeners are told before the card is popped, so the chosen day is delivered even
            // though the card is going away.
            Locator.locate(CalendarController.class).notifyDateSelected(day);
            // goBack pops this card or, when it is the first card, finishes the activity.
            goBack();
        }

        /**
         * The card marks no conference days, so there is nothing to reload for another month.
         */
        @Override
        public void onDisplayedMonthChanged(Calendar month) {
        }
    }
}
