/*
 * Shows the conferences of one selected day in a filterable list, with an optional month calendar
 * that marks days holding sessions and a "next event" header that counts down to the coming
 * session. Three loaders supply the data: the day's sessions, the next event and the set of days
 * with sessions in the calendar's visible range. Each result feeds its own adapter. Comet messages
 * starting with "conference", a switch to the logged-in state, a committed conference edit and the
 * countdown reaching its last second all reload the data through restartAllLoaders. Listeners are
 * registered in onAttach and removed in onDetach, and view references are dropped in onDestroyView
 * so that late callbacks skip the UI.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.controller.calendar.CalendarController;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.conference.dto.PlannedConferenceSessionId;
import com.lanneria.android.client.ui.CalendarCardActivity;
import com.lanneria.android.client.ui.ConferenceCardActivity;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.SessionStartActivity;
import com.lanneria.android.client.ui.fragment.MindFragment;
import com.lanneria.android.client.ui.fragment.conference.editing.ConferenceCreateOrEditFragment;
import com.lanneria.android.client.ui.view.CalendarView;
import com.lanneria.android.client.ui.view.ConferenceView;
import com.lanneria.android.client.ui.view.FilterView;
import com.lanneria.android.client.ui.view.NoResultsView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.ui.view.TimerView;
import com.lanneria.android.client.util.ClickTracker;
import com.lanneria.android.client.util.FilterableListAdapter;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MergeAdapter;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.SingleViewAdapter;
import com.lanneria.android.client.util.Strings;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fragment with a list of conferences for some days
 */
@AnalyticsScreen("eventsList")
public class ConferenceListFragment extends MindFragment implements LoaderManager.LoaderCallbacks, Api.CometListener, Api.Listener
        , ConferenceCreateOrEditFragment.Interface, CalendarController.DataFlowListener
{

    /**
     * These keys serve both the loader argument bundles and the navigation extras.
     * EXTRA_SELECTED_DAY is also the saved-state key, and EXTRA_SELECTED_CONFERENCE is the
     * argument key that onLoadFinished consumes.
     */
    public static final String EXTRA_DATE_END = "extra_date_end";
    public static final String EXTRA_DATE_START = "extra_date_start";
    public static final String EXTRA_SELECTED_CONFERENCE = "selected_conference";
    public static final String EXTRA_SELECTED_DAY = "selected_day";
    private static final String EXTRA_FILTER_VALUE = "extra_filter_value";
    /**
     * Loader ids dispatched by onCreateLoader and onLoadFinished; onCreateLoader throws
     * IllegalArgumentException for any other id.
     */
    private static final int LOADER_CONFERENCES_IN_A_DAY = 2;
    private static final int LOADER_NEXT_EVENT_DATE = 3;
    private static final String EXTRA_DISCARD_EXISTING_DATA = "extra_discard_existing_data";
    private static final int LOADER_MONTH_EVENTS = 4;

    protected static final int PAGE_SIZE = 20;

    private final Calendar todayDay = new GregorianCalendar();
    /**
     * The day whose sessions are listed. The list query reads only its year, month and day fields.
     * It is saved as epoch millis in onSaveInstanceState.
     */
    private Calendar displayDay = new GregorianCalendar();

    private ConferenceListAdapter conferencesListAdapter;
    /**
     * Created with the fragment rather than the view, so it outlives view recreation; createView
     * rebinds it to each new layout.
     */
    private NextEventViewAdapter nextEventViewAdapter = new NextEventViewAdapter();
    /**
     * Exists only when the layout contains a calendar; the month-events loader fills it with the
     * days to mark.
     */
    private CalendarStyleAdapter mDayStyleAdapter;

    /**
     * The view fields are nullable because some layouts omit the calendar and the filter is
     * created only with the options menu, and because onDestroyView clears all of them.
     */
    @Nullable
    private ListView mConferencesView;
    @Nullable
    private CalendarView mCalendarView;
    @Nullable
    private ProgressContainerView mProgressContainerView;
    @Nullable
    private NoResultsView mEmptyView;
    @Nullable
    private FilterView mFilterView;
    @Nullable
    private Interface anInterface;

    /**
     * Filter text restored from saved state. It is held until onCreateOptionsMenu creates the
     * FilterView, which receives it once before it is cleared.
     */
    private String pendingFilterValue;


    public ConferenceListFragment()
    {
        // truncate to the start of the current day
        displayDay.setTimeInMillis(System.currentTimeMillis());
        displayDay.set(Calendar.MILLISECOND, 0);
        displayDay.set(Calendar.SECOND, 0);
        displayDay.set(Calendar.MINUTE, 0);
        displayDay.set(Calendar.HOUR_OF_DAY, 0);

        // todayDay starts at the same midnight instant as displayDay.
        todayDay.setTimeInMillis(displayDay.getTimeInMillis());
    }


    /**
     * The host context must implement Interface; otherwise the cast throws ClassCastException.
     * Each listener registered here has a matching removal in onDetach.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        anInterface = (Interface) context;
        conferencesListAdapter = new ConferenceListAdapter();
        Locator.locate(Api.class).addCometListener(this);
        Locator.locate(Api.class).addListener(this);
        Locator.locate(CalendarController.class).addDataFlowListener(this);
    }


    /**
     * setHasOptionsMenu is required for onCreateOptionsMenu to run, which creates the filter and
     * the add and calendar actions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            pendingFilterValue = savedInstanceState.getString(EXTRA_FILTER_VALUE);
        }
        setHasOptionsMenu(true);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        getActivity().setTitle(R.string.events);
    }


    /**
     * Undoes onAttach, so Api and CalendarController stop calling into a detached fragment.
     */
    @Override
    public void onDetach()
    {
        anInterface = null;
        Locator.locate(Api.class).removeCometListener(this);
        Locator.locate(Api.class).removeListener(this);
        Locator.locate(CalendarController.class).removeDataFlowListener(this);
        super.onDetach();
    }


    /**
     * Builds the arguments for the day loader: the start of displayDay and the start of the
     * following day, both formatted with Utils.convertDateToString. For example, displayDay 31
     * January gives a start of 31 January and an end of 1 February, because add(DATE, 1) rolls
     * over the month. The flag tells onCreateLoader whether to clear the visible list first.
     */
    private Bundle getUpdateConferenceListParams(boolean discardExistingData)
    {
        // The year-month-day constructor leaves the time at midnight, so any time of day left in
        // displayDay does not leak into the range.
        Calendar startDay = new GregorianCalendar(displayDay.get(Calendar.YEAR),
                displayDay.get(Calendar.MONTH),
                displayDay.get(Calendar.DAY_OF_MONTH));
        Calendar endDay = new GregorianCalendar(displayDay.get(Calendar.YEAR),
                displayDay.get(Calendar.MONTH),
                displayDay.get(Calendar.DAY_OF_MONTH));
        endDay.add(Calendar.DATE, 1);
        Bundle args = new Bundle();
        Date startDayTime = startDay.getTime();
        String startDateString = Utils.convertDateToString(startDayTime);
        Date endDayTime = endDay.getTime();
        String endDateString = Utils.convertDateToString(endDayTime);
        args.putString(EXTRA_DATE_START, startDateString);
        args.putString(EXTRA_DATE_END, endDateString);
        args.putBoolean(EXTRA_DISCARD_EXISTING_DATA, discardExistingData);
        return args;
    }


    /**
     * A date remembered by CalendarController takes precedence over the saved day, and it is reset
     * after use so it applies only once. The layout decides whether a calendar exists and where
     * the next-event view goes. The loaders are initialised only after the views and adapters
     * exist.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        CalendarController calendarController = Locator.locate(CalendarController.class);
        if (calendarController.getLastDateSelected() != null)
        {
            displayDay.setTime(calendarController.getLastDateSelected().getTime());
            calendarController.resetLastDateSelected();
        } else
        {
            if (savedInstanceState != null)
            {
                displayDay.setTimeInMillis(savedInstanceState.getLong(EXTRA_SELECTED_DAY));
            }
        }
        View view = inflater.inflate(R.layout.fragment_conference_list, container, false);
        mCalendarView = (CalendarView) view.findViewById(R.id.calendar);
        if (mCalendarView != null)
        {
            // A layout with a built-in calendar tells the controller so before the calendar is set
            // up.
            calendarController.notifyNoNeedInExternalCalendar();
            // Starts with no marked days; updateMeetingDays replaces the set when the month loader
            // delivers.
            mDayStyleAdapter = new CalendarStyleAdapter(getActivity(), new HashSet<Calendar>());
            mCalendarView.setDateStyleAdapter(mDayStyleAdapter);
            mCalendarView.setDate(displayDay.getTimeInMillis(), false, false);
            mCalendarView.setOnDateChangeListener(new MyOnDateChangeListener());
        }
        mEmptyView = (NoResultsView) view.findViewById(R.id.emptyViewText);
        // Kept hidden until the list adapter reports an empty result, so it does not flash during
        // loading.
        mEmptyView.setVisibility(View.INVISIBLE);
        mConferencesView = (ListView) view.findViewById(R.id.listEvents);
        ViewGroup nextEventContainer = (ViewGroup) view.findViewById(R.id.containerNextEvent);
        // Without a separate container, the next-event row is merged as the first list row. This
        // shifts every list position by one, and MyOnItemClickListener compensates for the shift.
        if (nextEventContainer == null)
        {
            mConferencesView.setAdapter(new MergeAdapter(nextEventViewAdapter, conferencesListAdapter));
            nextEventViewAdapter.setListenYourself(false);
        } else
        {
            // In the container case, the next-event view uses its standalone layout and the list
            // shows only conferences.
            View nextEventView = nextEventViewAdapter.createView(nextEventContainer, R.layout.view_next_event);
            nextEventContainer.addView(nextEventView);
            mConferencesView.setAdapter(conferencesListAdapter);
            nextEventViewAdapter.setListenYourself(true);
        }
        mConferencesView.setOnItemClickListener(new MyOnItemClickListener());
        mProgressContainerView = (ProgressContainerView) view.findViewById(R.id.progressContainer);
        // The progress indicator stays on until the day loader finishes in onLoadFinished.
        mProgressContainerView.setProgress(true);
        View scrollCalendarUpButton = view.findViewById(R.id.buttonScrollUp);
        if (scrollCalendarUpButton != null)
        {
            scrollCalendarUpButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mCalendarView != null)
                    {
                        mCalendarView.scrollUp();
                        // Scrolling changes the first and last shown dates, so the marked days are
                        // reloaded for the new range.
                        getLoaderManager().restartLoader(LOADER_MONTH_EVENTS, getUpdateMonthEventsBundle(), ConferenceListFragment.this);
                    }
                }
            });
        }
        View scrollCalendarDownButton = view.findViewById(R.id.buttonScrollDown);
        if (scrollCalendarDownButton != null)
        {
            scrollCalendarDownButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mCalendarView != null)
                    {
                        mCalendarView.scrollDown();
                        getLoaderManager().restartLoader(LOADER_MONTH_EVENTS, getUpdateMonthEventsBundle(), ConferenceListFragment.this);
                    }
                }
            });
        }
        // Shows the no-next-event state until the next-event loader delivers.
        updateNextEventTimer(null);
        LoaderManager loaderManager = getLoaderManager();
        // initLoader reuses a loader that already exists under the same id, such as after a
        // configuration change. The discard flag of true clears any old rows only when a new
        // loader is created.
        if (loaderManager != null)
        {
            loaderManager.initLoader(LOADER_CONFERENCES_IN_A_DAY, getUpdateConferenceListParams(true), this);
            loaderManager.initLoader(LOADER_NEXT_EVENT_DATE, null, this);
            if (mCalendarView != null)
            {
                // Requested only with a calendar, because getUpdateMonthEventsBundle reads the
                // calendar's shown range.
                loaderManager.initLoader(LOADER_MONTH_EVENTS, getUpdateMonthEventsBundle(), this);
            }
        }
        return view;
    }


    /**
     * Ignores the day already displayed, to avoid a reload. Otherwise it moves displayDay and
     * restarts the day loader with discard set, which clears the rows and shows progress. For
     * example, choosing 5 March while 4 March is shown changes only the day field and reloads.
     * forceLoad starts the work immediately.
     */
    public void onDateSelected(int year, int month, int dayOfMonth)
    {
        boolean dayIsTheSameAsDisplayedSoDoNotUpdate =
                displayDay.get(Calendar.DAY_OF_MONTH) == dayOfMonth &&
                        displayDay.get(Calendar.MONTH) == month &&
                        displayDay.get(Calendar.YEAR) == year;
        if (dayIsTheSameAsDisplayedSoDoNotUpdate) return;
        displayDay.set(Calendar.YEAR, year);
        displayDay.set(Calendar.MONTH, month);
        displayDay.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        LoaderManager loaderManager = getLoaderManager();
        if (loaderManager != null)
        {
            loaderManager.restartLoader(LOADER_CONFERENCES_IN_A_DAY, getUpdateConferenceListParams(true), this).forceLoad();
        }
    }


    /**
     * Interface callback that reduces a Calendar to its date fields. The next-event click also
     * calls it when no calendar view exists.
     */
    @Override
    public void onDateSelected(Calendar calendar)
    {
        onDateSelected(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Packs the calendar's first and last shown dates as Serializable values. It needs
     * mCalendarView to be non-null, which every caller checks.
     */
    private Bundle getUpdateMonthEventsBundle()
    {
        Calendar startDate = mCalendarView.getFirstShownDate();
        Calendar endDate = mCalendarView.getLastShownDate();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DATE_START, startDate);
        bundle.putSerializable(EXTRA_DATE_END, endDate);
        return bundle;
    }


    private void updateNextEventTimer(@Nullable MobileConferenceSessionInfoDTO nextEvent)
    {
        nextEventViewAdapter.setItem(nextEvent);
    }


    /**
     * Opens SessionStartActivity for the session. The back intent returns to MainActivity on the
     * "events" fragment with today and this conference as arguments; EXTRA_SELECTED_CONFERENCE is
     * the key that onLoadFinished reads to scroll to the item. FLAG_ACTIVITY_CLEAR_TOP lets the
     * return reuse an existing MainActivity instead of stacking a new one.
     */
    private void goToVideo(MobileConferenceSessionInfoDTO item)
    {
        Intent goHomeIntent = new Intent(getActivity(), MainActivity.class);
        goHomeIntent.putExtra("extra_required_fragment", "events");
        Bundle args = new Bundle();
        args.putLong(EXTRA_SELECTED_DAY, MindCalendar.today().getTimeInMillis());
        args.putString(EXTRA_SELECTED_CONFERENCE, item.mId.mId);
        goHomeIntent.putExtra("extra_required_fragment_args", args);
        goHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Locator.locate(Crossroad.class).from(getActivity()).toActivity(SessionStartActivity.class).
                withExtra("conference_session_id", item.mId.mId).
                withExtra("conference_session_name", item.mName).
                withExtra("extra_back_intent", goHomeIntent).
                go();
    }


    /**
     * Opens the conference card by session id. The session number is added only when
     * Utils.isPlanned confirms the id, which is what allows the cast to
     * PlannedConferenceSessionId.
     */
    private void showConferenceCard(MobileConferenceSessionInfoDTO item)
    {
        Intent intent = new Intent(getActivity(), ConferenceCardActivity.class);
        intent.putExtra("extra_session_id", item.mId.mId);
        if (Utils.isPlanned(item.mId))
        {
            intent.putExtra("extra_session_number", ((PlannedConferenceSessionId) item.mId).mSessionNumber);
        }
        startActivity(intent);
    }


    /**
     * Clearing the view fields makes the null checks in loader and adapter callbacks skip UI work
     * after the view is gone. recycle detaches the countdown listener.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mConferencesView = null;
        mCalendarView = null;
        mProgressContainerView = null;
        mEmptyView = null;
        mFilterView = null;
        nextEventViewAdapter.recycle();
    }


    /**
     * The discard flag exists only for the day loader. With true, the old day's rows are cleared
     * and progress is shown before loading starts. With false, as from restartAllLoaders, the
     * current rows stay until the new data replaces them.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        NewThreadLoader loader;
        switch (id)
        {
            case LOADER_CONFERENCES_IN_A_DAY:
                // args is non-null here because every request for this id passes a bundle.
                boolean discardExistingData = args.getBoolean(EXTRA_DISCARD_EXISTING_DATA, false);
                if (discardExistingData)
                {
                    conferencesListAdapter.setItems(Collections.<MobileConferenceSessionInfoDTO>emptyList());
                    if (mProgressContainerView != null)
                    {
                        mProgressContainerView.setProgress(true);
                    }
                    if (mEmptyView != null)
                    {
                        mEmptyView.setVisibility(View.INVISIBLE);
                    }
                }
                loader = new ConferenceListLoader(getActivity(), args.getString(EXTRA_DATE_START), args.getString(EXTRA_DATE_END));
                break;
            case LOADER_NEXT_EVENT_DATE:
                loader = new NextEventLoader(getActivity());
                break;
            case LOADER_MONTH_EVENTS:
                loader = new MonthSessionsLoader(getActivity(),
                        (Calendar) args.getSerializable(EXTRA_DATE_START),
                        (Calendar) args.getSerializable(EXTRA_DATE_END));
                break;
            default:
                throw new IllegalArgumentException("Unexpected loader id, should not reach here");
        }
        return loader;
    }


    /**
     * Loader results arrive untyped, so each case casts to the type that its loader produces.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        switch (loader.getId())
        {
            case LOADER_CONFERENCES_IN_A_DAY:
                List<MobileConferenceSessionInfoDTO> list = (List<MobileConferenceSessionInfoDTO>) data;
                conferencesListAdapter.setItems(list);
                // A conference selected through the arguments is scrolled to once. It is then
                // removed, so later reloads do not scroll back to it.
                if (getArguments() != null && getArguments().containsKey(EXTRA_SELECTED_CONFERENCE))
                {
                    tryToSelectConferenceInList(getArguments().getString(EXTRA_SELECTED_CONFERENCE));
                    getArguments().remove(EXTRA_SELECTED_CONFERENCE);
                }
                if (mProgressContainerView != null)
                {
                    mProgressContainerView.setProgress(false);
                }
                break;
            case LOADER_NEXT_EVENT_DATE:
                MobileConferenceSessionInfoDTO dto = (MobileConferenceSessionInfoDTO) data;
                updateNextEventTimer(dto);
                break;
            case LOADER_MONTH_EVENTS:
                // A null result leaves the previously marked days in place.
                Set<Calendar> response = (Set<Calendar>) data;
                if (response != null)
                {
                    updateMeetingDays(response);
                }
                break;
        }
    }


    /**
     * Replaces the set of marked days and redraws all week rows so that the new marks appear.
     */
    private void updateMeetingDays(@NonNull Set<Calendar> response)
    {
        if (mCalendarView != null)
        {
            mDayStyleAdapter.setConferenceDays(response);
            mCalendarView.invalidateAllWeekViews();
        }
    }


    /**
     * No loader data is held outside the adapters, so nothing needs releasing.
     */
    @Override
    public void onLoaderReset(Loader loader)
    {
    }


    /**
     * Searches the adapter items linearly and stops at the first id match. Items without an id are
     * skipped. The selection is posted so it applies after the list has processed the new data.
     */
    private void tryToSelectConferenceInList(String conferenceId)
    {
        if (mConferencesView != null)
        {
            List<MobileConferenceSessionInfoDTO> items = conferencesListAdapter.getItems();
            for (int i = 0; i < items.size(); i++)
            {
                MobileConferenceSessionInfoDTO dto = items.get(i);
                if (dto.mId != null && dto.mId.mId != null)
                {
                    if (dto.mId.mId.equals(conferenceId))
                    {
                        final int position = i;
                        mConferencesView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mConferencesView.setSelection(position);
                            }
                        });
                        return;
                    }
                }
            }
        }
    }


    /**
     * A created or edited conference can change the day list, the next event and the marked days,
     * so all three reload.
     */
    @Override
    public void onConferenceCommited()
    {
        restartAllLoaders();
    }


    /**
     * The day is stored as epoch millis and is read back in onCreateView when no controller date
     * exists. Filter text is saved only if the menu has created the FilterView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_SELECTED_DAY, displayDay.getTimeInMillis());
        if (mFilterView != null)
        {
            outState.putString(EXTRA_FILTER_VALUE, mFilterView.getText());
        }
    }


    /**
     * Any comet message with a "conference" prefix triggers a full reload; other messages are
     * ignored.
     */
    @Override
    public boolean onCometArrived(Comet comet)
    {
        if (comet.hasMessagesStartsWith("conference"))
        {
            restartAllLoaders();
        }
        return false;
    }


    /**
     * Reloads after login, because data loaded before it may be missing or stale.
     */
    @Override
    public void onStateChange(Api.StateType stateType)
    {
        if (stateType == Api.StateType.LOGGED_IN)
        {
            restartAllLoaders();
        }
    }


    @Override
    public void onErrorOccurred(ApiError error)
    {
    }


    /**
     * Reloads everything without discarding the visible rows. The day and next-event loaders are
     * forced to start at once, while the month loader is only restarted. Callbacks can arrive
     * while the fragment is not in a state to restart loaders, and then getLoaderManager or
     * restartLoader can throw IllegalStateException.
     */
    private void restartAllLoaders()
    {
        try
        {
            LoaderManager loaderManager = getLoaderManager();
            if (loaderManager != null)
            {
                loaderManager.restartLoader(LOADER_CONFERENCES_IN_A_DAY, getUpdateConferenceListParams(false), this).forceLoad();
                loaderManager.restartLoader(LOADER_NEXT_EVENT_DATE, null, this).forceLoad();
                if (mCalendarView != null)
                {
                    loaderManager.restartLoader(LOADER_MONTH_EVENTS, getUpdateMonthEventsBundle(), this);
                }
            }
        } catch (IllegalStateException ignored)
        {
            // loaders that can't be restarted now are skipped
        }

    }


    /**
     * The search action's view serves as the filter field, and each text change refilters the list
     * adapter. Text restored from saved state is applied once, then dropped.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_search, menu);
        inflater.inflate(R.menu.fragment_conference_list, menu);
        mFilterView = (FilterView) menu.findItem(R.id.action_search).getActionView();
        assert mFilterView != null;
        mFilterView.setHint(getString(R.string.eventName));
        mFilterView.setListener(new FilterView.Listener()
        {
            @Override
            public void onTextChanged(String text)
            {
                conferencesListAdapter.setFilter(text);
            }
        });
        if (!Strings.isNullOrEmpty(pendingFilterValue))
        {
            mFilterView.setText(pendingFilterValue);
            pendingFilterValue = null;
        }
    }


    /**
     * The add action hands the currently displayed day to the host as the start date of the new
     * event. The calendar action opens the separate calendar screen. Other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        assert anInterface != null;
        switch (item.getItemId())
        {
            case R.id.action_add_conference:
                anInterface.createEvent(displayDay);
                break;
            case R.id.action_show_calendar:
                showCalendarActivity();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * The guard skips navigation when the fragment has no activity. The displayed day is passed as
     * a formatted string.
     */
    private void showCalendarActivity()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            Intent intent = new Intent(activity, CalendarCardActivity.class);
            intent.putExtra("EXTRA_INITIAL_DATE", Utils.convertDateToString(displayDay));
            activity.startActivity(intent);
        }
    }

    /**
     * Adds empty-state handling to the filterable list: every change of items or filter
     * re-evaluates the no-results view.
     */
    private class ConferenceListAdapter extends FilterableListAdapter<MobileConferenceSessionInfoDTO>
    {
        @Override
        public void setItems(List<MobileConferenceSessionInfoDTO> items)
        {
            super.setItems(items);
            updateNoResultsView();
        }


        @Override
        public void setFilter(String fiter)
        {
            super.setFilter(fiter);
            updateNoResultsView();
        }


        /**
         * Visible when the filtered list is null or empty. The message depends on whether a filter
         * is set. For example, filter "abc" with no matches shows noResultsFound, while an empty
         * day with no filter shows noEventsScheduled.
         */
        private void updateNoResultsView()
        {
            if (mEmptyView != null)
            {
                List<MobileConferenceSessionInfoDTO> items = getFilteredItems();
                boolean isEmpty = items == null || items.isEmpty();
                boolean hasFilter = !Strings.isNullOrEmpty(getFilter());
                mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
                mEmptyView.setText(hasFilter ? R.string.noResultsFound : R.string.noEventsScheduled);
            }
        }


        /**
         * Case-insensitive substring match on the name; items with no name never match a filter.
         * For example, "Weekly Sync" is accepted by the filter "sync".
         */
        @Override
        protected boolean acceptItem(MobileConferenceSessionInfoDTO item, String filter)
        {
            return item.mName != null && item.mName.toLowerCase().contains(filter.toLowerCase());
        }


        /**
         * Each row is a fresh ConferenceView, which updateView then binds.
         */
        @Override
        protected View createView(View parent, int position)
        {
            return new ConferenceView(ConferenceListFragment.this.getContext());
        }


        /**
         * convertView is assumed to be the ConferenceView made by createView, so the cast holds.
         */
        @Override
        protected void updateView(MobileConferenceSessionInfoDTO item, View convertView)
        {
            ((ConferenceView) convertView).setDto(item);
        }
    }


    /**
     * Drives the single next-event view, either merged as a list row or placed in its own
     * container. It shows a countdown for an event today or a day count for a later event. Its
     * timer triggers a reload as the event starts, and a click opens the event's day and card.
     */
    private class NextEventViewAdapter extends SingleViewAdapter<MobileConferenceSessionInfoDTO>
            implements View.OnClickListener, TimerView.OnTickListener
    {
        /**
         * These fields refer to the views from the latest createView; applyItem writes to them
         * rather than to its view parameter.
         */
        private TextView textNextEvent;
        private TimerView timerNextEvent;
        private View imageArrow;
        private View container;


        /**
         * recycle runs first, so the previous timer stops reporting ticks to this adapter before
         * the fields are replaced.
         */
        protected View createView(ViewGroup parent, int layoutResId)
        {
            recycle();
            View view = LayoutInflater.from(ConferenceListFragment.this.getContext()).inflate(layoutResId, parent, false);
            textNextEvent = (TextView) view.findViewById(R.id.textNextEvent);
            timerNextEvent = (TimerView) view.findViewById(R.id.timerNextEvent);
            imageArrow = view.findViewById(R.id.imageArrow);
            container = view;
            timerNextEvent.setOnTickListener(this);
            return view;
        }


        /**
         * Detaches the tick listener and clears the start time.
         */
        protected void recycle()
        {
            if (timerNextEvent != null)
            {
                timerNextEvent.setOnTickListener(null);
                timerNextEvent.setStartTime(null);
            }
        }


        /**
         * A tick of 0:00:01 means the counted-down event is about to start. Reloading at that
         * moment lets the next event and the day list move on.
         */
        @Override
        public void onTick(int hours, int minutes, int seconds)
        {
            if (hours == 0 && minutes == 0 && seconds == 1)
            {
                restartAllLoaders();
            }
        }


        /**
         * The merged list case uses the list-item variant of the next-event layout.
         */
        @Override
        protected View createView(ViewGroup parent)
        {
            return createView(parent, R.layout.view_next_event_as_list_item);
        }


        /**
         * With an event, the header becomes clickable and shows either a live countdown for today
         * or the number of days until the event. Without one, it shows a no-events message in a
         * dim colour, hides the timer and arrow, and removes the click listener.
         */
        @Override
        protected void applyItem(View view, MobileConferenceSessionInfoDTO nextEvent)
        {
            if (nextEvent != null)
            {
                container.setOnClickListener(this);
                textNextEvent.setText(R.string.nextEventIn);
                textNextEvent.setTextColor(ContextCompat.getColorStateList(ConferenceListFragment.this.getActivity(), R.color.selector_text_bright_clickable));
                timerNextEvent.setVisibility(View.VISIBLE);
                imageArrow.setVisibility(View.VISIBLE);
                MindCalendar calendar = MindCalendar.fromSoapTime(nextEvent.mStartDate);

                if (calendar.isToday())
                {
                    timerNextEvent.setStartTime(calendar);
                } else
                {
                    // The countdown is cleared so the timer shows only the day-count text.
                    timerNextEvent.setStartTime(null);
                    timerNextEvent.setText(getDaysText(calendar.getDaysAfterToday()));
                }
            } else
            {
                container.setOnClickListener(null);
                textNextEvent.setText(R.string.noEventsForThisMonth);
                textNextEvent.setTextColor(ContextCompat.getColor(ConferenceListFragment.this.getActivity(), R.color.mindDimFg));
                timerNextEvent.setVisibility(View.GONE);
                imageArrow.setVisibility(View.GONE);
            }
        }


        /**
         * The resource boolean isRus chooses Russian or English wording. For example, 3 in English
         * gives "3 days".
         */
        private String getDaysText(int amount)
        {
            boolean isRus = ConferenceListFragment.this.getResources().getBoolean(R.bool.isRus);
            return isRus ? amount + " " + getDayStringRu(amount) : amount + " " + getDayStringEn(amount);
        }


        /**
         * Returns one of three Russian word forms. Amounts 1, 21 and 31 get the first form;
         * amounts 2 to 4, 22 to 24 and 32 get the second; all other amounts get the third.
         */
        private String getDayStringRu(int amount)
        {
            String string;
            switch (amount)
            {
                case 1:
                case 21:
                case 31:
                    string = "день";
                    break;
                case 2:
                case 3:
                case 4:
                case 22:
                case 23:
                case 24:
                case 32:
                    string = "дня";
                    break;
                default:
                    string = "дней";
            }
            return string;
        }


        /**
         * Returns "day" only for exactly 1; 0 and every other amount get "days".
         */
        private String getDayStringEn(int amont)
        {
            return amont == 1 ? "day" : "days";
        }


        /**
         * Clicks are enabled only while an item is set, so getItem is non-null here. The event's
         * day is selected through the calendar view when one exists, or directly through
         * onDateSelected when it does not. The conference card opens afterwards.
         */
        @Override
        public void onClick(View v)
        {
            MindCalendar calendar = MindCalendar.fromSoapTime(getItem().mStartDate);
            if (mCalendarView != null)
            {
                mCalendarView.setDate(calendar.getTimeInMillis());
            } else
            {
                onDateSelected(calendar);
            }
            showConferenceCard(getItem());
        }
    }


    /**
     * ClickTracker.isClickAllowed gates every click. In the merged layout, position 0 is the
     * next-event row, which the decrement turns into -1 so it is skipped.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (ClickTracker.isClickAllowed())
            {
                assert mConferencesView != null;
                if (mConferencesView.getAdapter() instanceof MergeAdapter)
                {
                    position--; // cause first adapter is item that shows next event
                }
                if (position >= 0)
                {
                    MobileConferenceSessionInfoDTO item = conferencesListAdapter.getItem(position);
                    // Sessions that are not started or are stopped open the card; every other
                    // state goes to the session start screen.
                    switch (item.mState.mValue)
                    {
                        case NO_STARTED:
                        case STOPPED:
                            showConferenceCard(item);
                            break;
                        default:
                            goToVideo(item);
                            break;
                    }
                }
            }
        }
    }


    /**
     * Selecting a day reloads the list for that day. Changing the displayed month reloads the
     * marked days for the new range.
     */
    private class MyOnDateChangeListener implements CalendarView.OnDateChangeListener
    {
        @Override
        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
        {
            onDateSelected(year, month, dayOfMonth);
        }


        @Override
        public void onDisplayedMonthChanged(Calendar calendar)
        {
            getLoaderManager().restartLoader(LOADER_MONTH_EVENTS, getUpdateMonthEventsBundle(), ConferenceListFragment.this);
        }

    }


    /**
     * Must be implemented by the host context, as enforced by the cast in onAttach. createEvent
     * receives the day currently displayed.
     */
    public interface Interface
    {
        void createEvent(Calendar startDate);
    }
}
