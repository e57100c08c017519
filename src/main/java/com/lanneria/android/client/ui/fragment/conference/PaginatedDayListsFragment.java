/*
 * Shows a paged conference schedule as three linked ViewPagers: day lists, week strips and
 * day-name headers. Their page indexes count days, or weeks, from the Unix epoch start. A user
 * swipe or tap in any pager is passed to the ConferenceListController through setVisibleDayTime,
 * with that pager as the originator. The fragment is registered as a controller listener, and on
 * onSelectedDayChanged it calls doChangePage to move every other pager to the new day. Views live
 * from onCreateView to onDestroyView, and the host interface and day-lists adapter live from
 * onAttach to onDetach, so pager callbacks depend on that order.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.conferenceList.ConferenceListController;
import com.lanneria.android.client.controller.conferenceList.ConferenceListControllerFactory;
import com.lanneria.android.client.ui.fakefragments.FakeFragment;
import com.lanneria.android.client.ui.fakefragments.FakeFragmentPagerAdapter;
import com.lanneria.android.client.ui.view.CustomActionView;
import com.lanneria.android.client.ui.view.WeekView;
import com.lanneria.android.client.util.AdvancedOnPageChangeListener;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.ViewPagerAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class PaginatedDayListsFragment extends BaseEventListFragment implements ConferenceListController.Listener {

    private static final String EXTRA_VISIBLE_TIME = "extra_visible_time";

    private static final int DAYS_IN_WEEK = 7;

    /**
     * Page count for the day-indexed pagers is twice today's day count since the epoch, so today
     * sits at the midpoint. For example, if today is day 100, positions 0..199 exist. The value is
     * computed once, when the class loads.
     */
    private static final int ITEMS_COUNT = MindCalendar.now().getDaysSinceUnixEraStart() * 2;
    /**
     * Set in onAttach and null outside attach–detach; the asserts in onCreateView and
     * onDestroyView rely on this.
     */
    @Nullable private HostInterface anInterface;

    @Nullable private ViewPager dayListsViewPager;
    /**
     * Kept as a field because doChangePage calls its updateNearestFragmentsVisibleTime directly.
     */
    private final DayListsScrollListener dayListsScrollListener = new DayListsScrollListener();
    @Nullable private DayListsAdapter dayListsAdapter;

    @Nullable private ViewPager weeksViewPager;
    /**
     * Outlives the views; onDestroyView calls reset on it instead of replacing it.
     */
    private final WeeksAdapter weeksAdapter = new WeeksAdapter();

    @Nullable private ViewPager dayNamesViewPager;

    private final ConferenceListController controller;

    public PaginatedDayListsFragment() {
        // Obtained once in the constructor from the factory found by Locator, and used by every
        // pager listener for this fragment's life.
        controller = Locator.locate(ConferenceListControllerFactory.class).obtain();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement HostInterface.
        this.anInterface = (HostInterface) context;
        this.dayListsAdapter = new DayListsAdapter(context);
    }


    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        assert anInterface != null;
        // The selected day becomes a day position that all three pagers start from; the weeks
        // pager first converts it to a week index.
        int initialPosition = controller.getSelectedDayTime().getDaysSinceUnixEraStart();
        View view = inflater.inflate(R.layout.fragment_paginated_day_lists, container, false);
        this.containerDim = view.findViewById(R.id.containerDim);

        dayListsViewPager = (ViewPager) view.findViewById(R.id.pagerDayLists);
        dayListsViewPager.setAdapter(dayListsAdapter);
        dayListsViewPager.setCurrentItem(initialPosition);
        dayListsViewPager.addOnPageChangeListener(dayListsScrollListener);

        weeksViewPager = (ViewPager) view.findViewById(R.id.pagerWeeks);
        // When the layout has no pagerWeeks, a separate weeks pager is inflated and placed in the
        // action bar at half the screen width.
        if (weeksViewPager == null) {
            View weeksView = inflater.inflate(R.layout.view_weeks_pager, container, false);
            weeksViewPager = (ViewPager) weeksView.findViewById(R.id.pagerWeeks);
            placeViewToActionBar(weeksView, createWeekViewPagerLayoutParams());
        }
        weeksViewPager.setAdapter(weeksAdapter);
        weeksViewPager.setCurrentItem(getWeeksSinceUnixEraStart(initialPosition));
        weeksViewPager.addOnPageChangeListener(new WeeksScrollListener());

        dayNamesViewPager = (ViewPager) view.findViewById(R.id.pagerDayNameView);
        dayNamesViewPager.setAdapter(new DayNamesAdapter());
        dayNamesViewPager.setCurrentItem(initialPosition);
        dayNamesViewPager.addOnPageChangeListener(new DayNamesScrollListener());

        // The host is told about all three horizontally scrolling pagers; onDestroyView sends the
        // matching hidden notice.
        anInterface.notifyHorizontalScrollingViewShown(dayListsViewPager, weeksViewPager, dayNamesViewPager);
        controller.addListener(this);
        setContainerDim(view.findViewById(R.id.containerDim));
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (dayListsAdapter != null && dayListsAdapter.primaryFragment != null) {
            // Saves the primary day list's visible time. DayListsAdapter.getItem reads this key
            // back while no primary fragment exists yet.
            bundle.putSerializable(EXTRA_VISIBLE_TIME, dayListsAdapter.primaryFragment.getVisibleTime());
        }
    }

    @Override
    public void onDestroyView() {
        assert anInterface != null;
        clearActionBar();
        // Unregisters before the pagers are nulled, so onSelectedDayChanged cannot reach
        // doChangePage, whose asserts need all three pagers.
        controller.removeListener(this);
        anInterface.notifyHorizontalScrollingViewHidden(dayListsViewPager, weeksViewPager, dayNamesViewPager);
        // Clears primaryView so that, after the view is recreated, the first new WeekView becomes
        // primary again and gets its selection seeded.
        weeksAdapter.reset();
        dayNamesViewPager = null;
        weeksViewPager = null;
        dayListsViewPager = null;
        containerDim = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        anInterface = null;
        // The adapter was built with the attached context, so it is dropped here and rebuilt in
        // the next onAttach.
        dayListsAdapter = null;
        super.onDetach();
    }

    @Override
    public void onConferenceListControllerModelChanged(ConferenceListController controller, ConferenceListController.Transaction transaction) {
    }

    @Override
    public void onConferenceListControllerStateChanged(ConferenceListController controller) {
    }

    @Override
    public void onSelectedDayChanged(ConferenceListController controller, Object originator) {
        // Converts the selected day to a page position; the originator is whichever pager reported
        // the change.
        doChangePage(originator, controller.getSelectedDayTime().getDaysSinceUnixEraStart());
    }

    private ViewGroup.LayoutParams createWeekViewPagerLayoutParams() {
        // Takes half the display width, for example 540 px on a 1080 px wide display, with the
        // height wrapping its content.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return new ViewGroup.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private void placeViewToActionBar(View view, ViewGroup.LayoutParams lp) {
        if (getActivity() != null && getActivity().getActionBar() != null) {
            // The action bar's custom view must be a CustomActionView. Nothing happens when the
            // activity or its action bar is missing.
            CustomActionView actionView = (CustomActionView) getActivity().getActionBar().getCustomView();
            view.setLayoutParams(lp);
            actionView.setMainView(view, false, false);
        }
    }

    private void clearActionBar() {
        if (getActivity() != null && getActivity().getActionBar() != null) {
            CustomActionView actionView = (CustomActionView) getActivity().getActionBar().getCustomView();
            actionView.clearMainView(false);
        }
    }

    private void doChangePage(Object originator, int page) {
        assert dayListsViewPager != null;
        assert weeksViewPager != null;
        assert dayNamesViewPager != null;

        // Each pager is moved only if it is not the originator, so the pager the user just moved
        // is not scrolled again.
        if (originator != dayListsViewPager) {
            // Before a programmatic scroll, neighbouring day lists get the primary list's visible
            // time, so the page sliding in shows the same time.
            dayListsScrollListener.updateNearestFragmentsVisibleTime();
            dayListsViewPager.setCurrentItem(page, true);
        }

        if (originator != weeksViewPager) {
            int weekNumber = getWeeksSinceUnixEraStart(page);
            // The week page is set only when it differs. updateSelectedDay then marks the weekday
            // of the page on the current primary week view.
            if (weeksViewPager.getCurrentItem() != weekNumber) {
                weeksViewPager.setCurrentItem(weekNumber, true);
            }
            weeksAdapter.updateSelectedDay(page);
        }

        if (originator != dayNamesViewPager) {
            dayNamesViewPager.setCurrentItem(page, true);
        }
    }

    /**
     * Week 0 covers days 0–4, and each later week w starts at day 7w-2. For example, day 4 → 0,
     * day 5 → (5-5)/7+1 = 1, day 11 → 6/7+1 = 1, day 12 → 2.
     */
    private static int getWeeksSinceUnixEraStart(int daySinceUnixEraStart) {
        return daySinceUnixEraStart <= 4
                ? 0
                : (daySinceUnixEraStart - 5) / DAYS_IN_WEEK + 1;
    }

    /**
     * Inverse mapping that gives the first day of a week: week 0 → 0, week 1 → 5, week 2 → 12,
     * matching getWeeksSinceUnixEraStart.
     */
    private static int getDaysSinceUnixEraStart(int weeksSinceUnixEraStart) {
        return weeksSinceUnixEraStart == 0
                ? 0
                : weeksSinceUnixEraStart * DAYS_IN_WEEK - 2;
    }

    private class DayNamesAdapter extends ViewPagerAdapter {

        /**
         * Full weekday name, a comma, the day of the month and the full month name, in the default
         * locale.
         */
        private final DateFormat format = new SimpleDateFormat("EEEE',' d MMMM");

        @Override
        public View getView(int position, ViewPager container) {
            TextView view = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.view_day_name, container, false);

            view.setText(getDateTextForDay(position));
            return view;
        }

        /**
         * The position counts days from the epoch. Today shows the localized today string. Other
         * days are formatted and capitalised, with the year appended only when it differs from the
         * current year.
         */
        private CharSequence getDateTextForDay(int days) {
            MindCalendar day = MindCalendar.unixEraStart().shift(Calendar.DAY_OF_YEAR, days);
            MindCalendar today = MindCalendar.today();

            String text;
            if (day.equals(today)) {
                text = getResources().getString(R.string.today);
            } else {
                text = format.format(day.getTime());
                text = Strings.capitaliseFirst(text);
                if (day.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
                    text += " " + day.get(Calendar.YEAR);
                }
            }
            return text;
        }

        @Override
        public int getCount() {
            return ITEMS_COUNT;
        }
    }

    private class DayListsScrollListener extends AdvancedOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Only user scrolls are reported, with this pager as originator, so doChangePage does
            // not move this pager again.
            if (isScrolledByUser()) {
                controller.setVisibleDayTime(MindCalendar.unixEraStart().shift(Calendar.DAY_OF_YEAR, position), dayListsViewPager);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // When a drag starts, neighbouring pages take the primary page's visible time, so
            // adjacent days match while dragging.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                updateNearestFragmentsVisibleTime();
            }
        }

        public void updateNearestFragmentsVisibleTime() {
            assert dayListsAdapter != null;
            assert anInterface != null;

            // Needs setPrimaryItem to have run at least once; until then getPrimaryFragment
            // returns null.
            OneDayConferenceListFragment primaryFragment = dayListsAdapter.getPrimaryFragment();
            MindCalendar time = primaryFragment.getVisibleTime();
            // Only OneDayConferenceListFragment pages other than the primary page are updated,
            // each with the flag false.
            for (FakeFragment fragment : dayListsAdapter.getFragments()) {
                if (fragment instanceof OneDayConferenceListFragment) {
                    if (fragment != primaryFragment) {
                        ((OneDayConferenceListFragment) fragment).setVisibleTime(time, false);
                    }
                }
            }
        }
    }

    private class DayListsAdapter extends FakeFragmentPagerAdapter {

        private OneDayConferenceListFragment primaryFragment;

        public DayListsAdapter(Context context) {
            super(context);
        }

        @Override
        public FakeFragment getItem(int position) {
            // Position maps to a day by shifting the epoch start, so position 0 is the epoch day
            // and position 1 the next day.
            MindCalendar time = MindCalendar.unixEraStart().shift(Calendar.DAY_OF_YEAR, position);
            OneDayConferenceListFragment fragment = new OneDayConferenceListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arg_day", time);
            fragment.setArguments(bundle);

            // A new page takes the primary page's visible time. Before any primary page exists, it
            // falls back to the value saved under EXTRA_VISIBLE_TIME, and otherwise keeps its
            // default.
            if (primaryFragment != null) {
                fragment.setVisibleTime(primaryFragment.getVisibleTime(), false);
            } else if (getSavedInstanceState() != null) {
                MindCalendar visibleTime = (MindCalendar) getSavedInstanceState().getSerializable(EXTRA_VISIBLE_TIME);
                if (visibleTime != null) {
                    fragment.setVisibleTime(visibleTime, false);
                }
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // ViewPager calls setPrimaryItem repeatedly, so this runs only when the primary page
            // actually changes. If the new page is today, it is set to the current time with the
            // flag true.
            if (primaryFragment != object) {
                primaryFragment = (OneDayConferenceListFragment) object;
                if (primaryFragment.getDay().equals(MindCalendar.today())) {
                    primaryFragment.setVisibleTime(MindCalendar.now(), true);
                }
            }
        }

        @Override
        public int getCount() {
            return ITEMS_COUNT;
        }

        public OneDayConferenceListFragment getPrimaryFragment() {
            return primaryFragment;
        }
    }

    private class WeeksScrollListener extends AdvancedOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (isScrolledByUser()) {
                // The week position is converted to its first day, for example position 2 → day
                // 12. That day is marked in the live week views and sent to the controller with
                // the weeks pager as originator.
                int days = getDaysSinceUnixEraStart(position);
                MindCalendar time = MindCalendar.unixEraStart().shift(Calendar.DAY_OF_YEAR, days);

                weeksAdapter.updateSelectedDay(time);

                controller.setVisibleDayTime(time, weeksViewPager);
            }
        }
    }

    private class WeeksAdapter extends ViewPagerAdapter implements WeekView.Listener {

        /**
         * Holds the live week views: getView adds each one and destroyItem removes it, so
         * updateSelectedDay(MindCalendar) visits only pages that still exist.
         */
        private final List<WeekView> views = new LinkedList<>();
        private WeekView primaryView;

        @Override
        public View getView(int position, ViewPager container) {
            WeekView view = new WeekView(container.getContext());
            views.add(view);

            // The tag holds the week's first day; updateSelectedDay and onDayOfWeekSelected read
            // it back as the start of the range.
            MindCalendar tag = MindCalendar.unixEraStart().shift(Calendar.DAY_OF_YEAR, getDaysSinceUnixEraStart(position));
            view.setMondayDate(tag);
            view.setTag(tag);

            view.setListener(this);

            // The first view created after reset becomes primary until setPrimaryItem runs, and
            // gets the controller's selected weekday with the flag false.
            if (primaryView == null) {
                primaryView = view;
                int selectedDay = controller.getSelectedDayTime().get(Calendar.DAY_OF_WEEK);
                primaryView.setSelectedDayOfWeek(MindCalendar.correctDayOfWeekIndex(selectedDay), false);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            super.destroyItem(container, position, view);
            views.remove(view);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            primaryView = (WeekView) object;
        }

        @Override
        public int getCount() {
            return getDaysSinceUnixEraStart(ITEMS_COUNT);
        }

        public void updateSelectedDay(int days) {
            MindCalendar time = MindCalendar.unixEraStart().shift(Calendar.DAY_OF_YEAR, days);
            // Marks the weekday of the given day position on the current primary week view only.
            primaryView.setSelectedDayOfWeek(MindCalendar.correctDayOfWeekIndex(time.get(Calendar.DAY_OF_WEEK)), true);
        }

        public void updateSelectedDay(MindCalendar time) {
            for (WeekView view : views) {
                MindCalendar startTime = (MindCalendar) view.getTag();
                // The end of the range is six days after the week start. Each live view whose
                // range contains the time shows it selected, and all other views are cleared with -1.
                MindCalendar endTime = startTime.copy().shift(Calendar.DAY_OF_WEEK, DAYS_IN_WEEK - 1);
                if (time.betweenInclusive(startTime, endTime)) {
                    view.setSelectedDayOfWeek(MindCalendar.correctDayOfWeekIndex(time.get(Calendar.DAY_OF_WEEK)), true);
                } else {
                    view.setSelectedDayOfWeek(-1, true);
                }
            }
        }

        public void reset() {
            primaryView = null;
        }

        @Override
        public void onDayOfWeekSelected(int day) {
            if (primaryView != null) {
                MindCalendar startTime = (MindCalendar) primaryView.getTag();
                // The tapped index is used as a day offset from the primary week's first day. For
                // example, index 3 on the week starting at day 12 gives day 15.
                MindCalendar time = startTime.copy().shift(Calendar.DAY_OF_YEAR, day);
                controller.setVisibleDayTime(time, weeksViewPager);
            }
        }
    }

    private class DayNamesScrollListener extends AdvancedOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (isScrolledByUser()) {
                // The position maps directly to a day; only user scrolls are reported, with this
                // pager as originator.
                MindCalendar time = MindCalendar.unixEraStart().shift(Calendar.DAY_OF_YEAR, position);
                controller.setVisibleDayTime(time, dayNamesViewPager);
            }
        }
    }
}
