/*
 * Hosts the conference list screen. It puts a custom action bar view with search, join and create
 * icons, switches between an endless list and a per-day event list, and shows a sliding month
 * calendar backed by a ViewPager. The list is a FakeFragment whose lifecycle this class drives by
 * hand. The ConferenceListController holds the selected day and the search query and reports state
 * changes back through its listener, while the calendar and the Today button push days into it. A
 * loader finds which days in a six-week window have conferences so the current calendar page can
 * mark them, and the chosen list mode is kept in shared preferences and restored on the first
 * resume.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.controller.conferenceList.ConferenceListController;
import com.lanneria.android.client.controller.conferenceList.ConferenceListControllerFactory;
import com.lanneria.android.client.controller.conferenceList.TimeChangeBroadcastReceiver;
import com.lanneria.android.client.ui.BackHandler;
import com.lanneria.android.client.ui.fakefragments.FakeFragment;
import com.lanneria.android.client.ui.fragment.MindFragment;
import com.lanneria.android.client.ui.view.CustomActionView;
import com.lanneria.android.client.ui.view.MonthView;
import com.lanneria.android.client.util.AndroidUtils;
import com.lanneria.android.client.util.ClickTracker;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.Throttler;
import com.lanneria.android.client.util.ViewPagerAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@AnalyticsScreen("eventsList")
public class ConferenceListHostFragment extends MindFragment implements ConferenceListController.Listener,
        View.OnClickListener, BackHandler, TimeChangeBroadcastReceiver.Listener, LoaderManager.LoaderCallbacks {

    /**
     * Contract the hosting activity must fulfil; onAttach casts the context to it and fails with a
     * RuntimeException if the activity does not implement it.
     */
    public interface Interface extends HostInterface {
        void notifyScrollStateEvent(ScrollStateEvent event);
        void joinWithGid();
        void createEvent(Calendar startTime);
    }

    /**
     * Implemented by list fake fragments that can react to the calendar or search overlay;
     * dimBackground forwards the style only when the current fakeFragment implements this.
     */
    public interface DimCapable {
        enum Style {NORMAL, DIMMED, CLEAR_VIEWPORT}
        void dimItself(Style dimStyle, boolean animated);
    }


    /**
     * Scroll signals from the list; notifyScrollStateEvent maps them to hiding or showing the
     * bottom controls.
     */
    public enum ScrollStateEvent {SCROLLING_UP, SCROLLING_DOWN, BOTTOM_REACHED}

    /**
     * Only loader id handled by onCreateLoader and onLoadFinished; any other id yields a null
     * loader.
     */
    private static final int CONFERENCE_DAYS_LOADER_ID = 1;
    private static final String EXTRA_START_DATE = "EXTRA_START_DATE";
    private static final String EXTRA_END_DATE = "EXTRA_END_DATE";
    /**
     * Key under which the list fake fragment's state is saved in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String EXTRA_SAVED_FAKE_FRAGMENT_STATE = "extra_saved_fake_fragment_state";
    private static final String PREFERENCES_NAME = "event_list_preferences";
    /**
     * The mode is stored by enum ordinal, so reordering Mode changes what a stored value means.
     */
    private static final String KEY_PREFERRED_MODE = "preferred_mode";


    /**
     * LLLL gives the standalone month name and yyyy the four-digit year for the calendar header.
     */
    private final DateFormat monthDateFormat = new SimpleDateFormat("LLLL yyyy");

    /**
     * Starts true because the controls are visible before any scroll event; showControls compares
     * against it to skip no-op animations.
     */
    private boolean isControlsShown = true;
    private boolean isCalendarShown;
    private boolean isSearchShown;

    private ConferenceListController conferenceListController;
    /**
     * Last calendar page chosen by the user; the pages are tagged with their position so
     * onLoadFinished can find this page's MonthView.
     */
    private int mSelectedCalendarPage;
    private CalendarPagerAdapter mCalendarPagerAdapter;
    private final Throttler throttler = new Throttler(500);
    private final Handler handler = new Handler();
    /**
     * Set by onTimeZoneChanged so the next onResume rebuilds the list even when the mode did not
     * change.
     */
    private boolean forceChangeModeAfterResume = false;


    /**
     * Null until the first onResume loads the preferred mode.
     */
    private Mode mode;
    /**
     * Current list, created and torn down only through doChangeMode and onDestroyView, which call
     * its lifecycle methods in a fixed order.
     */
    private FakeFragment fakeFragment;
    /**
     * Pending list state, handed to the next fake fragment's create call and then cleared so it is
     * applied once only.
     */
    private Bundle savedFragmentState;

    private CustomActionView actionView;
    private TextView calendarMonthName;
    private ViewPager calendarViewPager;
    private ImageButton buttonListEndless;
    private ImageButton buttonListDay;
    private ImageButton buttonListMonth;
    private ViewGroup containerCalendar;
    private View containerCalendarCloser;
    private ViewGroup containerControls;
    private AlertDialog alertDialog;

    private Interface anInterface;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Registered here and removed in onDestroyView; while registered a time zone change only
        // sets a flag that onResume acts on.
        TimeChangeBroadcastReceiver.DISPATCHER.addWeakListener(this);

        savedFragmentState = savedInstanceState != null ? savedInstanceState.getBundle(EXTRA_SAVED_FAKE_FRAGMENT_STATE) : null;

        // The instance survives configuration changes, so onCreate does not run again then;
        // onDestroyView keeps the list state in savedFragmentState for the new view.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Fails fast with a wrapped exception rather than a later ClassCastException deep in a
        // callback.
        try {
            anInterface = (Interface) context;
        }
        catch (ClassCastException e) {
            throw new RuntimeException("Hosting activity should implement " + Interface.class.getName() + "interface", e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        assert anInterface != null;


        // The action bar custom view is replaced on each view creation because onDestroyView drops
        // the reference to the old one.
        actionView = createCustomActionView();
        getActivity().getActionBar().setCustomView(actionView, createCustomActionViewLayoutParams());

        return inflater.inflate(R.layout.fragment_conference_list_host, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // A controller is obtained for each new view and this fragment subscribes to it;
        // onDestroyView unsubscribes again.
        conferenceListController = Locator.locate(ConferenceListControllerFactory.class).obtain();
        conferenceListController.addListener(this);

        view.findViewById(R.id.buttonToday).setOnClickListener(this);
        view.findViewById(R.id.buttonPreviousMonth).setOnClickListener(this);
        view.findViewById(R.id.buttonNextMonth).setOnClickListener(this);
        calendarMonthName = (TextView) view.findViewById(R.id.textMonth);
        calendarViewPager = (ViewPager) view.findViewById(R.id.calendarPager);
        // Pages are spaced by twice the margin dimension.
        calendarViewPager.setPageMargin(getActivity().getResources().getDimensionPixelSize(R.dimen.nlCalendarPageMargin)*2);
        mCalendarPagerAdapter = new CalendarPagerAdapter();
        calendarViewPager.setAdapter(mCalendarPagerAdapter);
        calendarViewPager.addOnPageChangeListener(new CalendarPageChangedListener());

        buttonListEndless = (ImageButton) view.findViewById(R.id.buttonEventListEndless);
        buttonListEndless.setOnClickListener(this);
        buttonListDay = (ImageButton) view.findViewById(R.id.buttonEventListDay);
        buttonListDay.setOnClickListener(this);
        buttonListMonth = (ImageButton) view.findViewById(R.id.buttonEventListMonth);
        buttonListMonth.setOnClickListener(this);
        containerControls = (ViewGroup) view.findViewById(R.id.containerControls);
        containerCalendar = (ViewGroup) view.findViewById(R.id.containerCalendar);
        containerCalendarCloser = view.findViewById(R.id.containerCalendarCloseTapDetector);

        // Forced so the retained calendar flag is applied to the fresh views even though
        // isCalendarShown already matches it.
        showCalendar(isCalendarShown, false, true);

        if (isSearchShown) {
            showSearch(true, false, true);
        }

        // Runs the state handler once by hand so an error the controller already holds still shows
        // its dialog.
        onConferenceListControllerStateChanged(conferenceListController);
        updateButtonsState();
        updateMonthText(conferenceListController.getSelectedDayTime());

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mode is read from preferences only once per retained instance; later resumes keep the
        // in-memory mode.
        if (mode == null) {
            this.loadPreferredMode();
        }

        assert mode != null;
        // Builds the list immediately, not after the 300 ms delay; with the force flag set after a
        // time zone change the list is recreated even if mode and fakeFragment are unchanged.
        this.doChangeMode(mode, false, forceChangeModeAfterResume);
        forceChangeModeAfterResume = false;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list keeps its own state, so it is saved under a separate key next to the fragment's
        // state.
        if (fakeFragment != null) {
            Bundle fragmentState = this.fakeFragment.saveInstanceState();
            outState.putBundle(EXTRA_SAVED_FAKE_FRAGMENT_STATE, fragmentState);
        }
    }

    @Override
    public void onDestroyView() {
        // Restores the home/up buttons that showSearch hides while searching.
        this.showMenuAccessor(true);

        calendarViewPager = null;
        calendarMonthName = null;
        buttonListEndless = null;
        buttonListMonth = null;
        buttonListDay = null;
        containerControls = null;
        actionView = null;

        // The state is saved before teardown and kept in the field, which survives because the
        // instance is retained; the next doChangeMode hands it to the new list.
        if (fakeFragment != null) {
            savedFragmentState = fakeFragment.saveInstanceState();

            // Teardown runs in the reverse of the set-up order used in doChangeMode: pause, stop,
            // destroyView, destroy, detach.
            fakeFragment.pause();
            fakeFragment.stop();
            fakeFragment.destroyView();
            fakeFragment.destroy();
            fakeFragment.detach();
            fakeFragment = null;
        }

        TimeChangeBroadcastReceiver.DISPATCHER.removeListener(this);

        conferenceListController.removeListener(this);

        // Dismissing triggers the dialog's dismiss listener, which resets the controller to idle.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        anInterface = null;
    }

    @Override
    public void onClick(final View v) {
        assert calendarViewPager != null;

        switch (v.getId()) {
            // The dim overlay behind the calendar or search; a tap on it closes both.
            case R.id.containerCalendarCloseTapDetector:
                showCalendar(false, true, false);
                showSearch(false, true, false);
                break;
            case R.id.buttonToday:
                // The button view is passed as originator so listeners can tell where the change
                // came from.
                conferenceListController.setVisibleDayTime(MindCalendar.today(), v);
                break;
            case R.id.buttonEventListEndless:
                // Mode buttons rebuild the list after a delay; only the currently inactive mode's
                // button is enabled (see updateButtonsState).
                this.doChangeMode(Mode.ENDLESS, true, false);
                break;
            case R.id.buttonEventListDay:
                this.doChangeMode(Mode.DAILY, true, false);
                break;
            case R.id.buttonEventListMonth:
                // The month button toggles the calendar.
                showCalendar(!isCalendarShown, true, false);
                break;
            case R.id.buttonPreviousMonth:
                // Months are pager pages, so previous and next month are adjacent items.
                calendarViewPager.setCurrentItem(calendarViewPager.getCurrentItem() - 1, true);
                break;
            case R.id.buttonNextMonth:
                calendarViewPager.setCurrentItem(calendarViewPager.getCurrentItem() + 1, true);
                break;
        }
    }

    //  End of View.OnClickListener implementation
    //-----------------------------------------------------------------------

    @Override
    public boolean onBack() {
        // Returns true when the back press was consumed by closing the calendar first, or
        // otherwise the search; false lets the host handle it.
        boolean result;
        if (isCalendarShown) {
            showCalendar(false, true, false);
            result = true;
        }
        else if (isSearchShown) {
            showSearch(false, true, false);
            result = true;
        }
        else {
            result = false;
        }
        return result;
    }

    @Override
    public void onSelectedDayChanged(final ConferenceListController controller, final Object originator) {
        // Any day change closes the calendar, including one picked on the calendar itself or via
        // the Today button.
        showCalendar(false, true, false);
    }

    //-----------------------------------------------------------------------
    // ConferenceListController.Listener implementation

    @Override
    public void onConferenceListControllerStateChanged(final ConferenceListController controller) {
        // Skipped while detached, since the dialog needs the activity.
        if (anInterface != null) {
            if (controller.getState() == ConferenceListController.State.ERROR) {
                // OK and cancel only dismiss, which resets the controller to idle; Retry reloads
                // and then clears the dismiss listener so the dismissal that follows the click
                // does not reset the retried load.
                alertDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.unexpectedServerError)
                        .setNeutralButton(R.string.ok, null).setPositiveButton(R.string.retry,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        controller.retryLoading();
                                        ((AlertDialog) dialog).setOnDismissListener(null);
                                    }
                                }).setCancelable(true)
                        .create();
                assert alertDialog != null;
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        controller.resetToIdle();
                    }
                });
                alertDialog.show();
            }
        }
    }

    @Override
    public void onConferenceListControllerModelChanged(final ConferenceListController controller,
            final ConferenceListController.Transaction transaction) {
        // Do nothing
    }


    /**
     * Maps a date to its calendar pager position, counting months from year 1970 with zero-based
     * Calendar.MONTH; for example YEAR 1972 and MONTH 2 give (1972-1970)*12 + 2 = 26.
     */
    private static int getMonthsSinceUnixEra(MindCalendar time) {
        return (time.get(Calendar.YEAR) - 1970) * 12 + time.get(Calendar.MONTH);
    }

    public void notifyScrollStateEvent(final ScrollStateEvent event) {
        // While searching the controls stay hidden, so scroll events are ignored.
        if (!isSearchShown) {
            switch (event) {
                case SCROLLING_DOWN:
                    showControls(false, true, false);
                    break;
                case SCROLLING_UP:
                case BOTTOM_REACHED:
                    showControls(true, true, false);
                    break;
            }
        }
    }

    /**
     * Slides the bottom controls down by their own height to hide them and back to zero to show
     * them; force reapplies even when the flag already matches.
     */
    private void showControls(final boolean isShown, final boolean animated, final boolean force) {
        if (containerControls != null) {
            // Before layout the height is 0 and the hidden offset would be wrong, so the call is
            // replayed without animation after the next layout and the one-shot listener removes
            // itself.
            if (containerControls.getHeight() <= 0) {
                containerControls.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(final View v, final int left, final int top, final int right,
                            final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                        ConferenceListHostFragment.this.showControls(isShown, false, force);
                        v.removeOnLayoutChangeListener(this);
                    }
                });
            }
            else {
                if (isShown != isControlsShown || force) {
                    isControlsShown = isShown;
                    final int targetTranslation = isShown ? 0 : containerControls.getHeight();
                    if (animated) {
                        containerControls.animate().translationY(targetTranslation);
                    }
                    else {
                        containerControls.setTranslationY(targetTranslation);
                    }
                }
            }
        }
    }

    /**
     * Slides the calendar in or out like showControls, waiting for layout when the height is still
     * 0, and also updates the dim overlay, the month button and the conference-days loader.
     */
    private void showCalendar(final boolean isShown, final boolean animated, final boolean force) {
        if (containerCalendar != null) {
            if (containerCalendar.getHeight() <= 0) {
                containerCalendar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(final View v, final int left, final int top, final int right,
                                               final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                        ConferenceListHostFragment.this.showCalendar(isShown, false, force);
                        v.removeOnLayoutChangeListener(this);
                    }
                });
            }
            else {
                if (isShown != isCalendarShown || force) {
                    isCalendarShown = isShown;
                    if (isShown) {
                        assert calendarViewPager != null;
                        MindCalendar selectedDayTime = conferenceListController.getSelectedDayTime();
                        // Opens on the month of the selected day without animation, so the pager
                        // does not scroll through months.
                        int item = getMonthsSinceUnixEra(selectedDayTime);
                        calendarViewPager.setCurrentItem(item, false);
                        // Null originator means every live page gets the selected date.
                        mCalendarPagerAdapter.updateSelectedDate(selectedDayTime, null);

                        if (anInterface != null) {
                            // The host is told when the horizontally scrolling pager appears and
                            // disappears.
                            anInterface.notifyHorizontalScrollingViewShown(calendarViewPager);
                        }
                    }
                    else if (anInterface != null) {
                        anInterface.notifyHorizontalScrollingViewHidden(calendarViewPager);
                    }

                    DimCapable.Style dimStyle = DimCapable.Style.NORMAL;
                    if (isShown) {
                        // The resource decides between clearing the list area and merely dimming
                        // it when the calendar opens.
                        if (getResources().getBoolean(R.bool.nlUseFullScreenCalendar)) {
                            dimStyle = DimCapable.Style.CLEAR_VIEWPORT;
                        }
                        else {
                            dimStyle = DimCapable.Style.DIMMED;
                        }
                    }

                    this.dimBackground(dimStyle, animated);

                    final int targetTranslation = isShown ? 0 : containerCalendar.getHeight();
                    if (animated) {
                        containerCalendar.animate().translationY(targetTranslation);
                    }
                    else {
                        containerCalendar.setTranslationY(targetTranslation);
                    }

                    updateButtonsState();

                    // initLoader keeps an existing loader with this id and its old arguments;
                    // loading a new month range is done by restartLoader in the page change
                    // listener.
                    this.getLoaderManager().initLoader(CONFERENCE_DAYS_LOADER_ID, getConferenceDaysLoaderBundle(conferenceListController.getSelectedDayTime()), this);

                }
            }
        }
    }

    /**
     * Opening search puts a text field into the action bar, hides calendar and controls and
     * switches to the endless list; closing clears the query, removes the field, hides the
     * keyboard and brings controls back.
     */
    private void showSearch(final boolean show, final boolean animated, final boolean force) {
        if (isSearchShown != show || force) {
            isSearchShown = show;

            if (show) {
                if (actionView != null) {
                    actionView.setMainView(createSearchView(), true, animated);
                }

                showCalendar(false, animated, force);
                showControls(false, animated, force);

                // Search results are shown in the endless list, so the mode changes at once
                // without the usual delay.
                doChangeMode(Mode.ENDLESS, false, false);


                // With an empty query the list is dimmed; the dim is posted to run on a later pass
                // of the handler rather than inline.
                if (Strings.isNullOrEmpty(conferenceListController.getQuery())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dimBackground(DimCapable.Style.DIMMED, animated);
                        }
                    });
                }

                this.showMenuAccessor(false);
            }
            else {
                // Clearing the query first makes the list show unfiltered events once search
                // closes.
                conferenceListController.setQuery(null);

                if (actionView != null) {
                    actionView.clearMainView(true);
                }

                dimBackground(DimCapable.Style.NORMAL, animated);

                showControls(true, animated, force);

                if (this.getView() != null) {
                    // The keyboard opened for the search field is hidden using this fragment's
                    // window token.
                    final InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
                }

                this.showMenuAccessor(true);
            }
        }
    }

    /**
     * Shows or hides the action bar home icon and up arrow; does nothing when detached or without
     * an action bar.
     */
    private void showMenuAccessor(final boolean isVisible) {
        if (this.getActivity() != null && this.getActivity().getActionBar() != null) {
            this.getActivity().getActionBar().setDisplayShowHomeEnabled(isVisible);
            this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(isVisible);
        }
    }

    private void dimBackground(final DimCapable.Style dimStyle, final boolean animated) {
        assert containerCalendarCloser != null;

        // Any dimmed style makes the overlay visible and tappable so a tap closes the calendar or
        // search; NORMAL hides it and turns off its clicks.
        if (dimStyle != DimCapable.Style.NORMAL) {
            containerCalendarCloser.setOnClickListener(this);
            containerCalendarCloser.setVisibility(View.VISIBLE);
        }
        else {
            containerCalendarCloser.setOnClickListener(null);
            containerCalendarCloser.setClickable(false);
            containerCalendarCloser.setVisibility(View.GONE);
        }

        if (fakeFragment instanceof DimCapable) {
            ((DimCapable) fakeFragment).dimItself(dimStyle, animated);
        }
    }


    /**
     * Rebuilds the list when the mode differs, when there is no list yet, or when forced; the old
     * list is torn down at once, and the new one is built now or after 300 ms if delayed.
     */
    private void doChangeMode(final Mode mode, final boolean delayed, final boolean force) {
        assert getActivity() != null;

        if (this.mode != mode || fakeFragment == null || force) {
            this.mode = mode;
            // Buttons update at once even when the list itself is built after the delay.
            updateButtonsState();


            if (fakeFragment != null) {
                fakeFragment.pause();
                fakeFragment.stop();
                fakeFragment.destroyView();
                fakeFragment.destroy();
                fakeFragment.detach();
                fakeFragment = null;
            }

            // Without a view there is no container, so only the mode and buttons change; onResume
            // builds the list later.
            if (this.getView() != null) {
                final Runnable changeModeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The view may be destroyed during the 300 ms delay, in which case nothing
                        // is built.
                        if (ConferenceListHostFragment.this.getView() == null) {
                            return;
                        }
                        // Reads the field at run time, so a mode change made during the delay
                        // decides which list is built.
                        fakeFragment = createListFragment(ConferenceListHostFragment.this.mode);

                        final ViewGroup parent = (ViewGroup) ConferenceListHostFragment.this.getView().findViewById(R.id.containerList);

                        // Lifecycle calls follow the normal fragment order up to resume before the
                        // view is added to the container.
                        fakeFragment.attach(getActivity());
                        fakeFragment.create(savedFragmentState);
                        fakeFragment.createView(LayoutInflater.from(getActivity()), parent);
                        fakeFragment.start();
                        fakeFragment.resume();

                        // Any previous list view is cleared so only one list is in the container.
                        parent.removeAllViews();
                        parent.addView(fakeFragment.getView());

                        // The saved state applies to one rebuild only; later mode changes start
                        // fresh.
                        savedFragmentState = null;

                        // Each successful rebuild stores the mode, including the ENDLESS switch
                        // forced by search.
                        ConferenceListHostFragment.this.savePreferredMode();
                    }
                };


                if (!delayed) {
                    changeModeRunnable.run();
                }
                else {
                    this.getView().postDelayed(changeModeRunnable, 300);
                }
            }
        }

    }


    /**
     * Each list button is enabled only while the other mode is active, so the active mode's button
     * cannot be pressed again.
     */
    private void updateButtonsState() {
        assert buttonListEndless != null;
        assert buttonListDay != null;
        assert buttonListMonth != null;

        if (mode != null) {
            buttonListEndless.setSelected(mode == Mode.ENDLESS);
            buttonListEndless.setEnabled(mode == Mode.DAILY);
            buttonListDay.setSelected(mode == Mode.DAILY);
            buttonListDay.setEnabled(mode == Mode.ENDLESS);
        }

        // The month button's selected state reflects whether the calendar is open, independent of
        // the mode.
        buttonListMonth.setSelected(isCalendarShown);
    }

    private FakeFragment createListFragment(final Mode mode) {
        BaseEventListFragment result;

        switch (mode) {
            case DAILY:
                result = new PaginatedDayListsFragment();
                break;
            case ENDLESS:
                result = new EndlessEventListFragment();
                break;
            default:
                // Reached only if a Mode constant is added without a matching list here.
                throw new RuntimeException("Not implemented");
        }

        return result;

    }

    private void updateMonthText(Calendar calendar) {
        assert calendarMonthName != null;

        // Standalone month names can be lower case in some locales, so the first letter is
        // capitalised.
        calendarMonthName.setText(Strings.capitaliseFirst(monthDateFormat.format(calendar.getTime())));
    }

    private ActionBar.LayoutParams createCustomActionViewLayoutParams() {
        return new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private CustomActionView createCustomActionView() {
        final CustomActionView actionView = new CustomActionView(getActivity());
        // Icons are added in order: search, join by gid, create event.
        actionView.addIcon(R.drawable.selector_action_search, new SearchStartListener());
        actionView.addIcon(R.drawable.selector_action_join_by_gid, new JoinByGidListener());
        actionView.addIcon(R.drawable.selector_action_new, new CreateNewEventListener());

        return actionView;
    }

    private View createSearchView() {
        final EditText result = new EditText(getActivity());
        // Starts with the controller's current query so reopening search shows the earlier text.
        result.setText(Strings.indemnify(conferenceListController.getQuery()));
        result.addTextChangedListener(new SearchTextChangedListener());
        result.setGravity(Gravity.CENTER_VERTICAL);
        // Left padding of 16 dp, converted with the pixels-per-dip factor.
        result.setPadding((int) (AndroidUtils.getPixelsInDip(getActivity()) * 16), 0, 0, 0);
        result.setBackgroundColor(Color.TRANSPARENT);
        result.setHint(R.string.eventName);
        result.setMaxLines(1);
        result.setSingleLine();
        result.setEllipsize(TextUtils.TruncateAt.END);
        result.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        result.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.nlDisabledText));
        return result;
    }


    /**
     * Failures such as a missing activity are only logged, since losing the preference just means
     * the default mode next time.
     */
    private void savePreferredMode() {
        try {
            //noinspection ConstantConditions
            getActivity().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(KEY_PREFERRED_MODE, mode.ordinal())
                    .apply();
        }
        catch (final Throwable ex) {
            Debug.log(ex);
        }
    }

    /**
     * The stored ordinal is turned back into a Mode; a missing value gives 0, the first constant,
     * and an out-of-range index throws and falls back to ENDLESS.
     */
    private void loadPreferredMode() {
        try {
            //noinspection ConstantConditions
            final int modeIndex = getActivity().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getInt(KEY_PREFERRED_MODE, 0);
            mode = Mode.values()[modeIndex];
        }
        catch (final Throwable ex) {
            mode = Mode.ENDLESS; // default mode
            Debug.log(ex);
        }
    }

    @Override
    public void onTimeZoneChanged() {
        // Only a flag is set; the list is rebuilt in onResume so it is not done while the fragment
        // is paused.
        forceChangeModeAfterResume = true;
    }

    //-------------------------------------------------------------------
    // Inner classes

    private enum Mode {ENDLESS, DAILY}

    private class JoinByGidListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only acts while attached and when ClickTracker allows the click.
            if (ClickTracker.isClickAllowed()
                    && ConferenceListHostFragment.this.anInterface != null) {
                ConferenceListHostFragment.this.anInterface.joinWithGid();
            }
        }
    }

    private class CreateNewEventListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (ClickTracker.isClickAllowed()
                    && ConferenceListHostFragment.this.anInterface != null) {
                // The new event is given the controller's selected day as its start time.
                ConferenceListHostFragment.this.anInterface.createEvent(ConferenceListHostFragment.this.conferenceListController.getSelectedDayTime());
            }
        }
    }

    private class SearchStartListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            assert actionView != null;
            showSearch(true, true, false);
        }
    }

    private class SearchTextChangedListener implements TextWatcher {
        /**
         * Tracks the last dim applied so dimBackground is only called when emptiness of the text
         * changes; starts false, matching the undimmed list.
         */
        private boolean backgroundDimmed;


        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Query updates go through the shared throttler, while the dim state below reacts to
            // every keystroke.
            throttler.run(new Runnable() {
                @Override
                public void run() {
                    conferenceListController.setQuery(Strings.indemnify(s));
                }
            });
            boolean shouldDimBackground = Strings.isNullOrEmpty(Strings.indemnify(s));
            if (shouldDimBackground != backgroundDimmed) {
                backgroundDimmed = shouldDimBackground;
                dimBackground(backgroundDimmed ? DimCapable.Style.DIMMED : DimCapable.Style.NORMAL, true);
            }


        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Do nothing
        }
    }

    //  End of SearchTextChangedListener
    //-----------------------------------------------------------------------

    private class CalendarPageChangedListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            // Do nothing
        }

        @Override
        public void onPageSelected(final int position) {
            mSelectedCalendarPage = position;

            // Page position counts months from the era start, the same numbering
            // getMonthsSinceUnixEra gives for showCalendar.
            MindCalendar result = MindCalendar.unixEraStart()
                    .shift(MindCalendar.MONTH, position)
                    .shift(MindCalendar.DAY_OF_YEAR, 1);

            updateMonthText(result);
            // restartLoader is needed here, as initLoader would keep the previous page's range.
            ConferenceListHostFragment.this.getLoaderManager().restartLoader(CONFERENCE_DAYS_LOADER_ID,
                    ConferenceListHostFragment.this.getConferenceDaysLoaderBundle(result), ConferenceListHostFragment.this);
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Do nothing
        }

    }

    private class CalendarPagerAdapter extends ViewPagerAdapter implements MonthView.Listener {

        /**
         * Page count is the era start year times 24 months.
         */
        private final int monthsTotal = MindCalendar.unixEraStart().get(MindCalendar.YEAR) * 2 * 12;
        private MonthView mCurrentItem;
        /**
         * Pages currently created by the pager, so a new selected day can be pushed to each of
         * them.
         */
        private final List<MonthView> views = new LinkedList<>();

        @Override
        public View getView(final int position, final ViewPager pager) {
            final View result = LayoutInflater.from(pager.getContext()).inflate(R.layout.view_calendar_lightweight_page, pager, false);
            final MonthView monthView = (MonthView) result.findViewById(R.id.viewMonth);
            views.add(monthView);

            final MindCalendar month = MindCalendar.unixEraStart()
                    .shift(MindCalendar.MONTH, position)
                    .shift(MindCalendar.DAY_OF_YEAR, 1);
            // The tag is the page position, which onLoadFinished uses to find the page for
            // mSelectedCalendarPage.
            monthView.setTag(position);
            monthView.setMonth(month);
            monthView.setDayActivated(MindCalendar.today());
            monthView.setDaySelected(conferenceListController.getSelectedDayTime().strip(Calendar.HOUR));
            monthView.setListener(CalendarPagerAdapter.this);

            return result;
        }

        @Override
        public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks the page on screen so onDaySelected can skip it when updating the others.
            mCurrentItem = (MonthView) ((View) object).findViewById(R.id.viewMonth);
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            // Destroyed pages are dropped so the list holds live pages only.
            views.remove(((View) object).findViewById(R.id.viewMonth));
        }

        @Override
        public int getCount() {
            return monthsTotal;
        }

        @Override
        public void onDaySelected(final MindCalendar day) {
            // The adapter is passed as originator; the controller's change then reaches
            // onSelectedDayChanged, which closes the calendar.
            conferenceListController.setVisibleDayTime(day, this);
            // The page where the tap happened is skipped and the other live pages are updated.
            updateSelectedDate(day, mCurrentItem);
        }

        public void updateSelectedDate(MindCalendar calendar, Object originator) {
            // Updates every tracked page except the originator; a null originator updates all of
            // them.
            for (MonthView view : views) {
                if (view != originator) {
                    view.setDaySelected(calendar);
                }
            }
        }
    }




    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        // Returns null for any id other than CONFERENCE_DAYS_LOADER_ID.
        MonthSessionsLoader result = null;

        switch (id) {
            case CONFERENCE_DAYS_LOADER_ID:
                result = new MonthSessionsLoader(this.getActivity(),
                        (Calendar) args.getSerializable(EXTRA_START_DATE),
                        (Calendar) args.getSerializable(EXTRA_END_DATE));
                break;
        }

        return result;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()) {
            case CONFERENCE_DAYS_LOADER_ID:
                // The loader delivers the set of days that have conferences in the requested
                // range.
                Set<Calendar> response = (Set<Calendar>) data;


                calendarViewPager.findViewWithTag(mSelectedCalendarPage);

                // Only the page found by mSelectedCalendarPage gets the days; if that page is not
                // created yet, the result is dropped.
                MonthView monthView = (MonthView) calendarViewPager.findViewWithTag(mSelectedCalendarPage);
                if (monthView != null) {
                    monthView.setConferenceDays(response);
                }

                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Builds the loader range for the six weeks a month page can show, starting on the first day
     * of the week that contains date.
     */
    private Bundle getConferenceDaysLoaderBundle(MindCalendar date) {

        // A positive index means date is past the first day of its week; for example an index of 3
        // moves it back 3 days.
        int dayOfWeek = MindCalendar.correctDayOfWeekIndex(date.get(MindCalendar.DAY_OF_WEEK));


        if (dayOfWeek > 0) {
            date.shift(MindCalendar.DAY_OF_YEAR, -dayOfWeek);
        }

        // Six weeks of days, starting at the beginning of the week
        Calendar start = date.copy();
        // start holds the week-start day before date is moved forward 42 days (six weeks of seven)
        // to give end.
        Calendar end = date.shift(MindCalendar.DAY_OF_YEAR, 42);

        Bundle result = new Bundle();
        result.putSerializable(EXTRA_START_DATE, start);
        result.putSerializable(EXTRA_END_DATE, end);

        return result;
    }
}
