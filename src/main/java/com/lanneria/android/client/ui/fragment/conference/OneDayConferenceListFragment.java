package com.lanneria.android.client.ui.fragment.conference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.conferenceList.ConferenceListController;
import com.lanneria.android.client.controller.conferenceList.ConferenceListControllerFactory;
import com.lanneria.android.client.controller.conferenceList.ConferenceListModel;
import com.lanneria.android.client.controller.conferenceList.SessionWrapper;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.conference.dto.PlannedConferenceSessionId;
import com.lanneria.android.client.ui.fakefragments.FakeFragment;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.ui.view.RulerLayout;
import com.lanneria.android.client.ui.view.RulerView;
import com.lanneria.android.client.ui.view.SupersessionView;
import com.lanneria.android.client.util.AndroidUtils;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Ruler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.SECOND;

/**
 * Класс, реализующий логику отображения одного сконкретного дня в общем списке обычной конференции <br>
 * Позволяет определить видимое время, автоматич. инфлейтит все события,имеющие пересечения(суперсессии), кастомные рулеры.
 */
public class OneDayConferenceListFragment extends FakeFragment
        implements ConferenceListController.Listener, SupersessionView.Listener {
    private static final int HOURS_IN_DAY = 24;

    public static final String ARG_DAY = "arg_day";

    private final ConferenceListController controller = Locator.locate(ConferenceListControllerFactory.class).obtain();
    @SuppressWarnings("do not use directly, use 'inflateSupersessions()'. ")
    private List<Supersession> supersessions;
    /*
     * Ruler shared by the events, times and dividers views; initially covers one day
     */
    private Ruler ruler = new Ruler(HOURS_IN_DAY);
    private int rulerScale;

    private MindCalendar currentDay;
    @Nullable
    private Interface anInterface;
    @Nullable
    private ProgressContainerView progressContainer;
    @Nullable
    private ScrollView scrollContainer;
    @Nullable
    private OneDayScrollListener scrollListener;
    @Nullable
    private RulerView rulerDividers;
    @Nullable
    private RulerView rulerTimes;
    @Nullable
    private RulerLayout rulerEvents;

    private MindCalendar pendingVisibleTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        anInterface = (Interface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //read day on which events are displayed
        currentDay = (MindCalendar) getArguments().getSerializable(ARG_DAY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Matched by removeListener in onDestroyView, so callbacks reach only a fragment that has
        // its views.
        controller.addListener(this);
        //pixels per hour
        rulerScale = container.getResources().getDimensionPixelSize(R.dimen.nlOneHourInConferenceListHeight);

        View view = inflater.inflate(R.layout.fragment_conference_list_one_day, container, false);
        scrollContainer = (ScrollView) view.findViewById(R.id.containerScroll);
        scrollContainer.setSmoothScrollingEnabled(true);
        int threshold = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        scrollListener = new OneDayScrollListener(scrollContainer, threshold,
                (ConferenceListHostFragment.Interface) getActivity());

        // Registered on the view tree observer and removed from it in onDestroyView.
        scrollContainer.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        progressContainer = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        {
            rulerDividers = (RulerView) view.findViewById(R.id.rulerDividers);
            rulerDividers.setRulerScale(rulerScale);
            rulerDividers.setRuler(ruler);
        }
        rulerEvents = (RulerLayout) view.findViewById(R.id.rulerEvents);
        rulerEvents.setRulerScale(rulerScale);
        rulerTimes = (RulerView) view.findViewById(R.id.rulerTimes);
        rulerTimes.setRulerScale(rulerScale);
        rulerTimes.setRuler(ruler);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        syncViewWithControllerModel();
        syncViewWithControllerState();
    }

    @Override
    public void onDestroyView() {
        assert getActivity() != null;
        controller.removeListener(this);
        rulerEvents = null;
        rulerDividers = null;
        rulerTimes = null;
        if (scrollListener != null) {
            // The pager removes the page before destroying it, so the scroll view may be detached
            // already; the window's observer, reached through the decor view, holds the listener.
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        scrollListener = null;
        scrollContainer = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        anInterface = null;
        super.onDetach();
    }

    //----------------------------------------------------------------------------------------------------------------------
    // 4. Callbacks
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onSelectedDayChanged(ConferenceListController controller, Object originator) {}

    @Override
    public void onConferenceListControllerStateChanged(ConferenceListController controller) {
        // Callbacks may arrive after the fragment was detached; without an activity the views and
        // asserts below are not valid.
        if (getActivity() != null) {
            syncViewWithControllerState();
        }
    }

    @Override
    public void onConferenceListControllerModelChanged(ConferenceListController controller,
            ConferenceListController.Transaction transaction) {

        // This check guards our fragment from other transactions
        if (getActivity() != null && transactionContainsCurrentDay(transaction)) {
            syncViewWithControllerModel();
        }
    }

    //called when a supersession item is clicked
    @Override
    public void onSessionClicked(SessionWrapper session) {
        if (anInterface != null) {
            final MobileConferenceSessionInfoDTO dto = session.getDto();
            if (dto.mState.mValue == ConferenceSessionState.Value.ACTIVE) {
                anInterface.goToVideo(dto.mId.mId, dto.mName);
            } else {
                // Only planned sessions carry a session number; any other id passes -1.
                final int sessionNumber = Utils.isPlanned(dto.mId) ?
                        ((PlannedConferenceSessionId) dto.mId).mSessionNumber : -1;
                    anInterface.showEventDetails(dto.mId.mId, sessionNumber);
            }
        }
    }

    //checks if given transaction has changes for the current day
    private boolean transactionContainsCurrentDay(ConferenceListController.Transaction transaction) {
        // Events sent by transactions on days other than this.day should not interfere and reflect on our state
        boolean result = false;
        // Capacity hint only; new, changed and deleted sessions are all checked, because a
        // deletion on this day must also trigger a redraw.
        final ArrayList<SessionWrapper> allChanges = new ArrayList<>(transaction.getChangesCount());
        allChanges.addAll(transaction.getNewSessions());
        allChanges.addAll(transaction.getChangedSessions());
        allChanges.addAll(transaction.getDeletedSessions());
        MindCalendar nextDay = getNextDay();
        for (SessionWrapper session : allChanges) {
            //accept event if it starts not earlier than start of current day and strictly before(not equal) of next day
            if (session.getStartTime().equals(currentDay) ||
                    (session.getStartTime().after(currentDay) && session.getStartTime().before(nextDay))) {
                result = true;
                break;
            }
        }
        return result;
    }

    //----------------------------------------------------------------------------------------------------------------------
    // 5. Implementation Details
    //----------------------------------------------------------------------------------------------------------------------
    // updates data after received new 'Transaction'
    private void syncViewWithControllerModel() {
        assert rulerEvents != null;
        //day which was obtained from model for current day
        ConferenceListModel.Day day = controller.getModel().findDay(currentDay);
        // A missing or empty day still goes through inflateSupersessions with an empty list, which
        // clears stale views and resets the ruler to 24 hours.
        if (day != null && !day.isEmpty()) {
            // When we have 2 or more different session of the same conference in one time range, we can not display more
            // than one item per real time moment. We must divide supersessions to groups which do not intersect with each
            // other
            supersessions = extractSupersessions(day.getSessions());
            Debug.log(OneDayConferenceListFragment.class,
                    String.format("%s: get %d supersessions from %s", System.identityHashCode(this), supersessions.size(),
                            currentDay));

            //when layout was already measured and has real dimensions
            if (rulerEvents.getWidth() > 0) {
                inflateSupersessions(supersessions);
                updatePendingVisibleTime();
            } else
                //wait until the layout layout is ready and gets its real width
                if (rulerEvents != null) {
                    ((View) rulerEvents.getParent()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                int oldRight, int oldBottom) {
                            // onLayoutChanged may be called synchronously by a layout, when we can't layout a child
                            // synchronously (for example, layouting for ScrollView or ListView). ScrollView.onMeasureChanged(...)
                            // is an example of such layout, and we can't layout child views synchronously from this call back,
                            // because ScrollView must know its child's height before doing its child's layout.
                            // Therefore, we need to postpone the relayout of the child till after the current layout pass ends.
                            // I.e, we need to add relayout as a new runnable to the UI message loop. "post" allows just that.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    inflateSupersessions(supersessions);
                                    updatePendingVisibleTime();
                                }
                            });
                            // More importantly, because this call back is called that many times during the processing,
                            // and there we post this runnable, we need this runnable run just once. Otherwise, if this run
                            // multiple times, multiple instances of this runnable can be posted to the UI thread simultaneously,
                            // and that leads to the breakage of the whole thing.
                            v.removeOnLayoutChangeListener(this);
                        }
                    });
                }
        } else {
            Debug.log(OneDayConferenceListFragment.class,
                    String.format("%s: no supersessions found for %s in %s", System.identityHashCode(this), currentDay,
                            controller.getModel().getDayTimes()));
            inflateSupersessions(Collections.<Supersession> emptyList());
            updatePendingVisibleTime();
        }
    }

    //shows progress bar if controller is in data loading state(no data from server)
    private void syncViewWithControllerState() {
        assert getActivity() != null;
        assert progressContainer != null;
        boolean currentDayLoaded = controller.isDayLoaded(currentDay);
        boolean controllerIsInLoadingState = controller.getState() == ConferenceListController.State.LOADING;
        // The spinner shows only when this day has no data and a load is in progress; a day
        // already loaded stays visible during reloads of other days.
        progressContainer.setProgress(!currentDayLoaded && controllerIsInLoadingState);
    }

    // We must divide supersessions to groups which do not intersect with each other.
    private List<Supersession> extractSupersessions(List<SessionWrapper> sessions) {
        List<Supersession> supersessions = new ArrayList<>(sessions.size());
        Supersession supersession = new Supersession();
        for (SessionWrapper session : sessions) {
            // Relies on the sessions arriving ordered by start time: a session that does not
            // overlap the current group closes it and opens a new one, and each group is compared
            // only with the session that follows it.
            if (!supersession.addIntersectingSession(session)) {
                supersessions.add(supersession);
                supersession = new Supersession();
                supersession.addIntersectingSession(session);
            }
        }

        // Don't forget about the last one
        if (!supersession.isEmpty()) {
            supersessions.add(supersession);
        }

        return supersessions;
    }

    //correctly sets distorsion in events ruler and adds items to view
    private void inflateSupersessions(List<Supersession> supersessions) {
        assert rulerEvents != null;
        Debug.log(ConferenceListController.class,
                String.format("Inflating %d supersessions for day %s", supersessions.size(), currentDay));

        rulerEvents.removeAllViews();
        //rule which is needed to correctly display view: views which take extra space will apply corrupted Ruler to make more
        //space occupation
        Ruler ruler = new Ruler(findDayLength(supersessions));

        for (Supersession supersession : supersessions) {
            SupersessionView view = new SupersessionView(rulerEvents.getContext());
            view.setListener(this);
            view.setSupersession(supersession);
            float startPoint = getHourOfDay(supersession.getStartTime(), false);
            float endPoint = getHourOfDay(supersession.getEndTime(), false);
            view.measure(View.MeasureSpec.makeMeasureSpec(rulerEvents.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec
                            .makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
            // Here "distortion" means the discrepancy between ruler-expected size of a view on the one hand, and its real
            // size on the other hand. If this value is more than 1, the view must be larger than expected, and we should
            // adjust the position of this view accordingly; if this value is less than 1, the view must be shorter than
            // expected, and we also must adjust the position of this view.
            // TODO: however we will ignore a case with distortion less than 1 because we can't adjust the
            // views' positions with setTranslationX/Y because if currentDay has some duration, we can not adjust first
            // view, and so, all views after it, will have effect of other distortion (more then 1) and we serioulsy can
            // lose proper view's layout, from this point to the end of the list, if some distortion (with value < 1
            // with respect to decrasing scrolled area - will have source in that view
            float expected = (endPoint - startPoint) * rulerScale;
            // The view was measured just above with the full layout width and up to 10000 px of
            // height, so this is the height the content wants, independent of the ruler.
            float real = view.getMeasuredHeight();
            if (real > expected) {
                // Stretches only the hours this supersession covers, by real/expected, so later
                // items and the hour labels shift down together. Example: a 1-hour slot at 120
                // px/hour whose view measures 180 px gives distortion 1.5 over that hour. Views
                // shorter than expected are left undistorted.
                ruler.addDistortion(startPoint, (endPoint - startPoint), real / expected);
            }
            rulerEvents.addView(view, new RulerLayout.LayoutParams(startPoint, endPoint));
        }

        applyRuler(ruler);
    }

    private int findDayLength(List<Supersession> supersessions) {
        double maxEndTime = HOURS_IN_DAY;
        for (Supersession supersession : supersessions) {
            // Hours are counted from the start of currentDay, so a session ending at 01:30 the
            // next day gives 25.5, rounded up to 26, and the ruler becomes 26 hours long.
            double endTime = Math.ceil(getHourOfDay(supersession.getEndTime(), false));
            maxEndTime = Math.max(maxEndTime, endTime);
        }
        return (int) Math.round(maxEndTime);
    }

    // Converts the specified moment to hours counted from the start of currentDay. With stripToDay the difference in
    // days is ignored and only the time of day is returned.
    private float getHourOfDay(MindCalendar moment, boolean stripToDay) {
        //day of the year minus day of current
        int dayShift = HOURS_IN_DAY * (moment.get(DAY_OF_YEAR) - currentDay.get(DAY_OF_YEAR));
        float result = moment.get(HOUR_OF_DAY) + moment.get(MINUTE) / 60.0f
                + moment.get(SECOND) / 3600.0f;
        // With stripToDay the result stays within 0 up to 24, which is what setVisibleTime needs
        // for a scroll offset within one day.
        return stripToDay ? result : result + dayShift;
    }

    // Distribute new ruler to ruled views (at the moment, to all views) everywhere
    private void applyRuler(Ruler ruler) {
        assert rulerEvents != null;
        assert rulerTimes != null;
        assert rulerDividers != null;
        // The field is replaced so getVisibleTime and setVisibleTime use the same distortions that
        // the three views draw with.
        this.ruler = ruler;
        rulerEvents.setRuler(ruler);
        rulerTimes.setRuler(ruler);
        rulerDividers.setRuler(ruler);

        // Re-applied after every ruler change because a pending time maps to a different pixel
        // offset under the new distortions.
        updatePendingVisibleTime();
    }

    private MindCalendar getCurrentDay() {
        return currentDay;
    }

    private MindCalendar getNextDay() {
        //shift on one day
        return getCurrentDay().copy().shift(DAY_OF_YEAR, 1);
    }

    //returns time, which is visible now on the screen
    public MindCalendar getVisibleTime() {
        MindCalendar result;
        if (scrollContainer == null || ruler == null || rulerScale <= 0) {
            result = pendingVisibleTime != null ? pendingVisibleTime : currentDay.copy();
        } else {
            //distorted ruler offset in hours, from the amount of pixels which has been scrolled
            double distorted = scrollContainer.getScrollY() / (double) rulerScale;
            // The scroll offset is in distorted hours; converting back through the ruler undoes
            // the stretching added for tall supersessions, so the returned time matches the labels
            // on screen.
            double clean = ruler.getCleanCoordinate(distorted);
            // Fractions of a second are truncated, so two calls around the same scroll position
            // may differ by under a second of clean time.
            int seconds = (int) (clean * 60 * 60);
            result = currentDay.copy().shift(SECOND, seconds);
        }
        return result;
    }

    /**
     * Scrolls the list of sessions to the specified visible time. The meaning of "visible" is the top boundary of the screen.
     * If the views are not ready or not measured yet, the time is remembered and applied later.
     *
     * @param fakeVisibleTime the time, which should have position which equal to screen's top boundary.
     * @param animate         {@code true} if the transition with animation, {@code false} otherwise
     */
    public void setVisibleTime(MindCalendar fakeVisibleTime, boolean animate) {
        if (scrollContainer == null || ruler == null || rulerScale <= 0) {
            // Views are not created yet or were destroyed; the time is stored and applied by
            // updatePendingVisibleTime after the next inflate or layout.
            pendingVisibleTime = fakeVisibleTime;
        } else if (scrollContainer.getHeight() <= 0) {
            // Wait until the scrollView is measured
            pendingVisibleTime = fakeVisibleTime;
            // The listener removes itself after the first layout pass so repeated layouts do not
            // scroll again and again.
            scrollContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
                    updatePendingVisibleTime();
                    v.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            // Cleared before scrolling so later layout or inflate passes do not override a
            // position the user has since changed.
            pendingVisibleTime = null;
            // Set scrollY so that the scroll view content plane is at <code>fakeVisibleTime</code> hour
            float scrollingY = getHourOfDay(fakeVisibleTime, true);
            // Inverse of getVisibleTime: clean hours are mapped to distorted hours and then to
            // pixels, so a time set here reads back as roughly the same time.
            double countedScroll = rulerScale * ruler.getDistortedCoordinate(scrollingY);
            if (animate) {
                scrollContainer.smoothScrollTo(0, (int) countedScroll);
            } else {
                scrollContainer.scrollTo(0, (int) countedScroll);
            }
        }
    }

    //if pendingVisibleTime not null - set it as current position on the screen
    private void updatePendingVisibleTime() {
        if (pendingVisibleTime != null) {
            setVisibleTime(pendingVisibleTime, false);
        }
    }

    public MindCalendar getDay() {
        return currentDay;
    }

    //----------------------------------------------------------------------------------------------------------------------
    // 7. Inner/Anonymous Classes
    //----------------------------------------------------------------------------------------------------------------------
    //all Interface methods will be called after click on item from 'SupersessionView'(needed to handle events:
    //go to video, etc.)
    public interface Interface {
        void goToVideo(String id, String name);

        void showEventDetails(String id, int sessionNumber);

    }

    public static class HoursRulerView extends RulerView {

        private Rect tmpRect = new Rect();
        private Rect tmpRect2 = new Rect();
        private Paint textPaint;

        public HoursRulerView(Context context) {
            super(context);
            init(context);
        }

        public HoursRulerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        private void init(Context context) {
            setDrawDivisionInBottomPadding(false);

            textPaint = new Paint();
            textPaint.setTextSize(AndroidUtils.getPixelsInSp(context) * 14);
            textPaint.setColor(0xff000000);
            textPaint.setAntiAlias(true);
        }

        @Override
        protected void onDrawDivision(Canvas canvas, int divisionNumber) {
            // Division n is labelled with hour n+1 modulo 24, so a ruler longer than 24 hours
            // wraps to 00:00, 01:00 for the next day.
            String text = String.format("%02d:00", (divisionNumber + 1) % HOURS_IN_DAY);
            textPaint.getTextBounds(text, 0, text.length(), tmpRect);
            canvas.getClipBounds(tmpRect2);
            // Baseline is placed so the text bottom sits on the bottom edge of the division's clip
            // area; tmpRect.top is negative, so subtracting it moves the baseline down.
            canvas.drawText(text, 0, tmpRect2.height() - tmpRect.height() - tmpRect.top, textPaint);
        }

    }

    public static class DividersRulerView extends RulerView {

        private Paint dividerPaint;
        private Rect tmpRect2 = new Rect();

        public DividersRulerView(Context context) {
            super(context);
            init();
        }

        public DividersRulerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            setDrawDivisionInBottomPadding(false);

            dividerPaint = new Paint();
            dividerPaint.setColor(0xff959596);
            dividerPaint.setAntiAlias(false);
            dividerPaint.setStyle(Paint.Style.STROKE);
            dividerPaint.setStrokeWidth(1);
        }

        @Override
        protected void onDrawDivision(Canvas canvas, int divisionNumber) {
            canvas.getClipBounds(tmpRect2);
            // Drawn one pixel above the clip bottom so the line stays inside the division's area.
            canvas.drawLine(0, tmpRect2.height() - 1, tmpRect2.width(), tmpRect2.height() - 1, dividerPaint);
        }

    }

    private class OneDayScrollListener implements ViewTreeObserver.OnScrollChangedListener {

        private final ScrollView scrollView;
        private final int touchSlop;
        private final ConferenceListHostFragment.Interface anInterface;
        /**
         * MAX_VALUE marks that no scroll position has been recorded yet; the first callback only
         * records a baseline.
         */
        private int previousScroll = Integer.MAX_VALUE;
        private int lastSentScroll;

        private OneDayScrollListener(ScrollView scrollView, int touchSlop, ConferenceListHostFragment.Interface anInterface) {
            this.scrollView = scrollView;
            this.touchSlop = touchSlop;
            this.anInterface = anInterface;
        }

        // This method sometimes sets scrolling down/up on zero change in Y, so we skip this event
        @Override
        public void onScrollChanged() {
            if (previousScroll == Integer.MAX_VALUE) {
                previousScroll = scrollView.getScrollY();
                lastSentScroll = previousScroll;
            } else {
                if (previousScroll != scrollView.getScrollY()) {
                    // Sending SCROLLING_UP or SCROLLING_DOWN event
                    int scrollDistance = scrollView.getScrollY() - lastSentScroll;
                    previousScroll = scrollView.getScrollY();
                    if (anInterface != null && Math.abs(scrollDistance) >= touchSlop) {
                        anInterface
                                .notifyScrollStateEvent(scrollDistance > 0 ?
                                        ConferenceListHostFragment.ScrollStateEvent.SCROLLING_DOWN :
                                        ConferenceListHostFragment.ScrollStateEvent.SCROLLING_UP);
                        lastSentScroll = previousScroll;
                    }

                    // Sending BOTTOM_REACHED event
                    int bottomGap = scrollView.getChildAt(0).getHeight() + scrollView.getPaddingTop()
                            + scrollView.getPaddingBottom() - scrollView.getHeight() - scrollView.getScrollY();

                    if (Math.abs(bottomGap) <= 0 && anInterface != null) {
                        anInterface.notifyScrollStateEvent(ConferenceListHostFragment.ScrollStateEvent.BOTTOM_REACHED);
                    }
                }
            }
        }

    }
}
