/*
 * Shows the conference list controller's sessions as one scrolling list of day headers and session
 * rows, with a spacer footer at the end when there is no query and no more future data is
 * expected. The fragment registers with a shared controller. Each model change rebuilds a sorted
 * item list in the adapter, which diffs it against the previous one. The fragment then keeps or
 * moves the scroll position depending on whether rows were inserted at the top or bottom.
 * Scrolling flows back the other way: the scroll listener reports the visible time span to the
 * controller, and reports scroll direction or bottom-reached events to the host activity. Scroll
 * targets are computed from fixed per-type row heights plus divider offsets rather than from
 * measured views.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.conferenceList.ConferenceListController;
import com.lanneria.android.client.controller.conferenceList.ConferenceListControllerFactory;
import com.lanneria.android.client.controller.conferenceList.ConferenceListModel;
import com.lanneria.android.client.controller.conferenceList.SessionWrapper;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.conference.dto.PlannedConferenceSessionId;
import com.lanneria.android.client.ui.view.ConferenceViewCondensed;
import com.lanneria.android.client.ui.view.NoResultsView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.AndroidUtils;
import com.lanneria.android.client.util.ClickTracker;
import com.lanneria.android.client.util.CollectionDifference;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The hosting activity must implement both Interface and ConferenceListHostFragment.Interface,
 * because onAttach, onCreateView, onBindViewHolder and the scroll listener cast it to each;
 * otherwise a ClassCastException is thrown.
 */
public class EndlessEventListFragment extends BaseEventListFragment implements
         ConferenceListHostFragment.DimCapable, ConferenceListController.Listener {

     /**
      * Set in onAttach and cleared in onDetach; the click listener checks it for null, so clicks
      * after detach do nothing.
      */
     @Nullable
     private Interface anInterface;
     /**
      * The same instance is added to the RecyclerView and also queried by getItemOffsetFromTop, so
      * computed scroll offsets include the divider spacing the view actually applies.
      */
     private final RecyclerView.ItemDecoration sessionDecorator = new SessionDividerDecoration();
     /**
      * Obtained once in the constructor and kept for the fragment's whole life, so model callbacks
      * can arrive while no view exists.
      */
     private final ConferenceListController controller;
     /**
      * Created with the fragment and reused across view recreation; onDestroyView detaches it from
      * the old RecyclerView.
      */
     private final EventRecyclerAdapter eventRecyclerAdapter;

     /**
      * This view field and the ones below are set in onCreateView and nulled in onDestroyView, so
      * every use outside those two methods checks for null first.
      */
     @Nullable
     private NoResultsView emptyView;
     @Nullable
     private View progressBar;
     @Nullable
     private EventListScrollListener eventListScrollListener;
     @Nullable
     private ProgressContainerView progressContainerView;
     @Nullable
     private LinearLayoutManager eventRecyclerLayoutManager;
     @Nullable
     private RecyclerView eventRecyclerView;
     /**
      * Shared source of the random ids that AdditionalItem instances use as stable adapter ids.
      */
     private static final Random random = new Random();
     /**
      * True until the first model sync's posted runnable has run; that runnable scrolls to the
      * selected day and then clears the flag.
      */
     private boolean mFirstLoad;

        public interface Interface {
            /**
             * sessionNumber is -1 when the session id is not a planned id.
             */
            void showEventDetails(String sessionId, int sessionNumber);

            void goToVideo(String sessionId, String sessionName);
        }

        /**
         * The controller must exist before the adapter, because the adapter's constructor builds
         * its first item list from the controller model.
         */
        public EndlessEventListFragment() {
            mFirstLoad = true;
            controller = Locator.locate(ConferenceListControllerFactory.class).obtain();
            eventRecyclerAdapter = new EventRecyclerAdapter(controller);
        }

        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
            // Throws ClassCastException if the activity does not implement Interface.
            anInterface = (Interface)activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Paired with removeListener in onDestroy rather than with the view callbacks, so
            // model updates keep reaching the adapter while the view is destroyed.
            controller.addListener(this);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View result = inflater.inflate(R.layout.fragment_endless_event_list, container, false);

            emptyView = (NoResultsView)result.findViewById(R.id.emptyView);
            progressBar = result.findViewById(R.id.containerProgressBar);
            progressContainerView = (ProgressContainerView)result.findViewById(R.id.containerProgress);

            eventRecyclerView = (RecyclerView)result.findViewById(R.id.recyclerEvents);
            eventRecyclerView.addItemDecoration(sessionDecorator);
            // With no view cache, each row scrolled back into sight is rebound. As a result, the
            // footer's onBindViewHolder sends BOTTOM_REACHED again every time it reappears.
            eventRecyclerView.setItemViewCacheSize(0);

            this.eventRecyclerLayoutManager = new LinearLayoutManager(container.getContext());
            eventRecyclerView.setLayoutManager(this.eventRecyclerLayoutManager);
            RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
            ((android.support.v7.widget.SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            eventRecyclerView.setItemAnimator(animator);
            eventRecyclerView.setAdapter(eventRecyclerAdapter);

            // Touch slop in pixels; the scroll listener adds up dy and sends a direction event
            // only once the total reaches this value.
            int eventListScrollListenerThreshold = ViewConfiguration.get(result.getContext()).getScaledTouchSlop();
            eventListScrollListener = new EventListScrollListener(eventListScrollListenerThreshold,
                    (ConferenceListHostFragment.Interface)getActivity());
            eventRecyclerView.addOnScrollListener(eventListScrollListener);

            // The thin progress bar starts hidden without a fade; later state syncs animate it.
            setIntermediateProgress(false, false);
            setContainerDim(result.findViewById(R.id.containerDim));
            // Applies the current loading/empty state at once, so a controller that is already
            // loaded shows no spinner.
            syncWithControllerState(controller);
            // The list stays invisible until the posted runnable has scrolled to the selected day.
            // The post runs after the first layout, when setListPosition can read a laid-out first
            // child, and the user does not see a jump from the top.
            eventRecyclerView.setVisibility(View.INVISIBLE);
            eventRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The view may be destroyed before the posted runnable runs, which nulls this
                    // field.
                    if (eventRecyclerView != null) {
                        syncWithSelectedDate(controller.getSelectedDayTime(), false);
                        eventRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
            return result;
        }

        @Override
        public void onDestroyView() {
            assert eventRecyclerView != null;
            eventRecyclerView.stopScroll();
            // Detaching the adapter lets the adapter, which outlives this view, stop updating the
            // destroyed RecyclerView.
            eventRecyclerView.setAdapter(null);
            eventRecyclerView.removeOnScrollListener(eventListScrollListener);
            this.emptyView = null;
            this.progressBar = null;
            this.eventListScrollListener = null;
            this.progressContainerView = null;
            this.eventRecyclerLayoutManager = null;
            this.eventRecyclerView = null;
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            // Stops controller callbacks; paired with addListener in onCreate.
            controller.removeListener(this);
            super.onDestroy();
        }

        @Override
        public void onDetach() {
            anInterface = null;
            super.onDetach();
        }

        @Override
        public void onSelectedDayChanged(ConferenceListController controller, Object originator) {
            if (this.eventRecyclerView != null && originator != eventRecyclerView && originator != controller) {
                syncWithSelectedDate(controller.getSelectedDayTime(), true);
            } else if (originator == controller) {
                // Reattaching the adapter drops all items at once instead of animating their removal.
                if (eventRecyclerView != null)
                    eventRecyclerView.setAdapter(null);
                // drop runs even without a view, so the adapter is empty either way; with a view,
                // the adapter is detached around the drop and then reattached.
                eventRecyclerAdapter.drop();
                if (eventRecyclerView != null)
                    eventRecyclerView.setAdapter(eventRecyclerAdapter);
            }
        }

        @Override
        public void onConferenceListControllerStateChanged(ConferenceListController controller) {
            syncWithControllerState(controller);
        }

        @Override
        public void onConferenceListControllerModelChanged(ConferenceListController controller,  ConferenceListController.Transaction transaction) {
            syncWithControllerModel(controller);
        }

        /**
         * Swaps in the new model and then decides how to position the list. The first load scrolls
         * to the selected day. If rows were inserted at the top while the first row was visible,
         * the list scrolls to the inserted rows. If rows were inserted at the bottom while the
         * last row was visible, it follows them. If the list was empty before, it may ask the host
         * to react as if scrolling down.
         */
        private void syncWithControllerModel(ConferenceListController controller) {
            RecyclerView view = eventRecyclerView;
            LinearLayoutManager manager = eventRecyclerLayoutManager;
            EventListScrollListener listener = eventListScrollListener;
            EventRecyclerAdapter adapter = eventRecyclerAdapter;
            // Adapter notifications and view reads below must happen on the main thread, so other
            // threads are rejected with a RuntimeException.
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId())
                throw new RuntimeException("Sync is not expected from non-UI thread");
            // Without a view only the adapter's items are replaced, so the next onCreateView shows
            // the current model.
            if (view == null || manager == null || listener == null) {
                adapter.applyNewModel(controller);
                return;
            }

            // Store scroll position.
            int firstVisible = adapter.getItemCount() > 0 ? manager.findFirstVisibleItemPosition() : -1;
            final boolean isFirstVisible = firstVisible == 0;
            int lastVisible = adapter.getItemCount() > 0 ? manager.findLastVisibleItemPosition() : -1;
            // With an empty adapter both sides are -1, so isLastVisible is true while
            // isFirstVisible is false.
            final boolean isLastVisible = lastVisible == adapter.getItemCount() - 1;
            // The selected day is captured now and used later in the posted first-load runnable.
            MindCalendar selectedDate = controller.getSelectedDayTime();
            final CompareCallbackAdapter.ChangeCharacteristics change = adapter.applyNewModel(controller);
            // The listener's remembered positions refer to the old item list, so they are cleared;
            // the next scroll then reports the visible time span even if the indices happen to
            // match.
            listener.reset();

            // Restore position logic.
            if (mFirstLoad) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        EndlessEventListFragment.this.syncWithSelectedDate(selectedDate, false);
                        mFirstLoad = false;
                    }
                });
            } else if (change.getType() == CompareCallbackAdapter.ChangeType.INSERT_AT_TOP && isFirstVisible) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        setListPosition(true, change.getCount() - 1, Gravity.TOP);
                    }
                });
            } else if (change.getType() == CompareCallbackAdapter.ChangeType.INSERT_AT_BOTTOM && isLastVisible) {
                final int lastVisibleCopy = lastVisible;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        setListPosition(true, Math.min(lastVisibleCopy + 2, adapter.getItemCount() - 1), Gravity.BOTTOM);
                    }
                });
            } else if (firstVisible == -1 && lastVisible == -1 && eventListScrollListener != null) {
                if (controller.willLoadFromFuture()) {
                    eventListScrollListener.anInterface.notifyScrollStateEvent(ConferenceListHostFragment.ScrollStateEvent.SCROLLING_DOWN);
                }
            }
        }

        /**
         * Scrolls so the last day header not later than dayTime sits near the top, and does
         * nothing when there are no rows.
         */
        private void syncWithSelectedDate(MindCalendar dayTime, boolean smoothScroll) {
            if (eventRecyclerAdapter.getItemCount() > 0) {
                try {
                    setListPosition(smoothScroll, eventRecyclerAdapter.findFirstItemForDay(dayTime), Gravity.TOP);
                } catch (NullPointerException ex) {
                    // A NullPointerException from positioning is logged instead of propagated, and
                    // the scroll stays where it was.
                    Debug.log(ex);
                }

                // Redraw all items.
                if (!smoothScroll && eventRecyclerAdapter.getItemCountWithoutLoadingViews() > 0)
                    eventRecyclerAdapter.notifyItemRangeChanged(0, eventRecyclerAdapter.getItemCount());
            }
        }

        /**
         * Loading with no data shows the full progress view. Loading with data fades in the thin
         * progress bar. Not loading with no data shows the empty view. The empty text depends on
         * whether a query is set.
         */
        private void syncWithControllerState(ConferenceListController controller) {
            boolean isLoading = controller.getState() == ConferenceListController.State.LOADING;
            boolean isEmpty = controller.getModel().isEmpty();

            setProgress(isLoading && isEmpty);
            setIntermediateProgress(isLoading && !isEmpty, true);
            setEmptyViewVisible(!isLoading && isEmpty);
            setEmptyViewText(Strings.isNullOrEmpty(controller.getQuery()) ? R.string.noEventsScheduled : R.string.noResultsFound);
        }

        /**
         * Only alpha changes, so the bar keeps its layout space whether shown or hidden.
         */
        private void setIntermediateProgress(boolean isProgress, boolean animate) {
            if (this.progressBar != null) {
                float targetAlpha = isProgress ? 1 : 0;
                if (animate) {
                    this.progressBar.animate().alpha(targetAlpha);
                } else {
                    this.progressBar.setAlpha(targetAlpha);
                }
            }
        }

        private void setEmptyViewText(int textStringId) {
            if (this.emptyView != null)
                this.emptyView.setText(textStringId);
        }

        private void setEmptyViewVisible(boolean visible) {
            if (this.emptyView != null)
                this.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        private void setProgress(boolean progress) {
            if (this.progressContainerView != null)
                this.progressContainerView.setProgress(progress);
        }

        // Scrolls list to make sure given item is in position honoring given gravity.
        private void setListPosition(boolean smoothScroll, int position, int gravity) {
            if (eventRecyclerView != null) {
                // Item is placed at the top or bottom of the list depending on gravity;
                // any other gravity leaves the current scroll untouched.
                View topChild = eventRecyclerView.getChildAt(0);
                EventRecyclerAdapter adapter = eventRecyclerAdapter;
                int firstChildPosition = eventRecyclerView.getChildViewHolder(topChild).getAdapterPosition();
                // Example: the first attached child is at adapter position 3, and each row above
                // it is 100 px including dividers, giving 300. The child's top is at -40 and top
                // padding is 0, so the list is scrolled 340 px from its start.
                int currentItemOffsetTop = adapter.getItemOffsetFromTop(firstChildPosition) - topChild.getTop()
                        + eventRecyclerView.getPaddingTop();
                int desiredItemOffsetTop;
                // A margin of 3 dp, so a row aligned to the top or bottom is not flush with the
                // edge.
                final float topOffset = AndroidUtils.getPixelsInDip(getActivity()) * 3;
                int viewHeight = this.eventRecyclerView.getHeight() - this.eventRecyclerView.getPaddingTop()
                        - this.eventRecyclerView.getPaddingBottom();
                switch (gravity) {
                    case Gravity.TOP:
                        // itemTop - topOffset
                        desiredItemOffsetTop = (int)(adapter.getItemOffsetFromTop(position) - topOffset);
                        break;
                    case Gravity.BOTTOM:
                        // itemBottom - viewHeight - topOffset
                        desiredItemOffsetTop = (int)(adapter.getItemOffsetFromTop(position) - topOffset - viewHeight
                                + adapter.getItemHeight(adapter.getItemViewType(position)));
                        break;
                    default:
                        // leave current offset.
                        desiredItemOffsetTop = currentItemOffsetTop;
                        break;
                }

                // A positive delta scrolls down toward later rows; smoothScrollBy animates, while
                // scrollBy jumps.
                int deltaToTarget = desiredItemOffsetTop - currentItemOffsetTop;
                if (smoothScroll) {
                    eventRecyclerView.smoothScrollBy(0, deltaToTarget);
                } else {
                    eventRecyclerView.scrollBy(0, deltaToTarget);
                }
            }
        }

        // Helper classes

        private static class ConferenceViewHeader extends LinearLayout {

            /**
             * Formats as full weekday, a comma, the day number and the full month name in the
             * device locale.
             */
            private final DateFormat format = new SimpleDateFormat("EEEE',' d MMMM", Locale.getDefault());
            private TextView textDate;
            private View separator;

            private ConferenceViewHeader(Context context) {
                super(context);
                this.setOrientation(VERTICAL);
                LayoutInflater.from(context).inflate(R.layout.view_list_conference_header, this);
                textDate = (TextView)findViewById(R.id.textDate);
                separator = findViewById(R.id.separator);
            }

            /**
             * Shows the today string when the date, after strip(Calendar.HOUR_OF_DAY) on a copy,
             * equals MindCalendar.today(). Otherwise it shows the formatted date with its first
             * letter capitalised, followed by a space and the year when the year differs from
             * today's.
             */
            public void setDate(MindCalendar date) {
                String dateStr;
                MindCalendar todayDate = MindCalendar.today();
                if (date.copy().strip(Calendar.HOUR_OF_DAY).equals(todayDate)) {
                    // SHOW TODAY MARKER.
                    dateStr = getResources().getString(R.string.today);
                } else {
                    dateStr = format.format(date.getTime());
                    dateStr = Strings.capitaliseFirst(dateStr);
                    if (date.get(Calendar.YEAR) != todayDate.get(Calendar.YEAR))
                        dateStr += " " + date.get(Calendar.YEAR);
                }
                textDate.setText(dateStr);
            }

            /**
             * INVISIBLE rather than GONE keeps the separator's space, so headers stay the same
             * height.
             */
            public void setSeparatorEnabled(boolean isEnabled) {
                separator.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * A new instance is attached on each bind, holding the session of that bind.
         */
        private class SessionClickListener implements View.OnClickListener {

            private final SessionWrapper session;

            public SessionClickListener(SessionWrapper session) {
                this.session = session;
            }

            @Override
            public void onClick(View v) {
                // Clicks are ignored when ClickTracker refuses them or the fragment is detached.
                if (ClickTracker.isClickAllowed() && anInterface != null) {
                    MobileConferenceSessionInfoDTO dto = this.session.getDto();
                    // Active sessions open video; all others open details, with the planned
                    // session number when the id is a PlannedConferenceSessionId, or -1 otherwise.
                    if (dto.mState.mValue == ConferenceSessionState.Value.ACTIVE) {
                        anInterface.goToVideo(dto.mId.mId, dto.mName);
                    } else {
                        int sessionNumber = -1;
                        if (Utils.isPlanned(dto.mId))
                            sessionNumber = ((PlannedConferenceSessionId)dto.mId).mSessionNumber;
                        anInterface.showEventDetails(dto.mId.mId, sessionNumber);
                    }
                }
            }
        }

        /**
         * The paint is built lazily on the first draw, because the divider colour needs a context
         * that is taken from the parent view.
         */
        private class SessionDividerDecoration extends DividerDecoration {

            private Paint paint;

            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                if (paint == null) {
                    paint = new Paint();
                    paint.setStrokeWidth(1);
                    paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.nlConferenceDividerBg));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setAntiAlias(false);
                }

                super.onDraw(c, parent);
            }

            @Override
            protected void drawDivider(Canvas c, int left, int y, int right) {
                // Drawn one pixel above y, as a 1-pixel, non-antialiased stroke.
                c.drawLine(left, y - 1, right, y - 1, paint);
            }

            /**
             * Only session rows get the base class's divider offsets. Other rows, and positions
             * past the end of the adapter, get none. getItemOffsetFromTop calls this too, so
             * scroll maths uses the same spacing.
             */
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Positions past the end of the adapter get no offsets.
                if (itemPosition >= eventRecyclerAdapter.getItemCount()) {
                    outRect.set(0,0,0,0);
                    return;
                }

                switch (eventRecyclerAdapter.getItemViewType(itemPosition)) {
                    case EventRecyclerAdapter.TYPE_SESSION:
                        super.getItemOffsets(outRect, itemPosition, parent);
                        break;
                    default:
                        outRect.set(0, 0, 0, 0);
                        break;
                }
            }
        }

        /**
         * Holds a flat, sorted list in which each day header is followed by its sessions, and an
         * optional footer comes last. It also serves as the Comparator that defines that order.
         */
        private class EventRecyclerAdapter extends CompareCallbackAdapter<EventRecyclerAdapter.ViewHolder, Object>
                implements Comparator<Object> {

            private static final int TYPE_DAY = 0;
            private static final int TYPE_SESSION = 1;
            private static final int TYPE_LOADING_VIEW = 2;
            private static final int TYPE_FOOTER = 3;

            private boolean hasFooter;
            /**
             * Replaced as a whole by applyNewModel, and cleared in place by drop.
             */
            private List<Object> itemsIndex;

            public EventRecyclerAdapter(ConferenceListController controller) {
                this.itemsIndex = new ArrayList<>(Collections.singletonList(new ItemFooter()));
                // Stable ids come from getItemId: random ids for footer and loading items, and
                // hashCode for days and sessions.
                this.setHasStableIds(true);
                this.itemsIndex = cacheItems(controller);
            }

            /**
             * Builds the new sorted list, installs it, and compares the old and new lists through
             * CollectionDifference, passing this adapter twice. It returns the accumulated change
             * summary from processAndDumpChangeLog, which syncWithControllerModel uses to choose
             * how to restore scroll.
             */
            public CompareCallbackAdapter.ChangeCharacteristics applyNewModel(ConferenceListController controller) {
                List<Object> oldItemsIndex = this.itemsIndex;

                // Create new indexes.
                List<Object> newItemsIndex = cacheItems(controller);
                this.itemsIndex = newItemsIndex;

                CollectionDifference.compareLists(oldItemsIndex, newItemsIndex, this, this);
                return processAndDumpChangeLog();
            }

            /**
             * An empty list causes no notification.
             */
            public void drop() {
                if (this.itemsIndex.size() > 0) {
                    this.notifyItemRangeRemoved(0, this.itemsIndex.size());
                    this.itemsIndex.clear();
                }
            }

            /**
             * The order of insertion does not matter, because the final sort by compare decides
             * it; the sort places each session after its day header and the footer last.
             */
            private List<Object> cacheItems(ConferenceListController controller) {
                List<Object> result = new ArrayList<>();
                List<ConferenceListModel.Day> days = controller.getModel().createDaysList();
                for (ConferenceListModel.Day day : days) {
                    result.add(day);
                    for (SessionWrapper w : day.getSessions()) {
                        result.add(w);
                    }
                }

                // Footer.
                this.hasFooter = Strings.isNullOrEmpty(controller.getQuery()) && !controller.willLoadFromFuture();
                if (hasFooter)
                    result.add(new ItemFooter());

                Collections.sort(result, this);
                return result;
            }

            @Override
            public int getItemCount() {
                return this.itemsIndex.size();
            }

            /**
             * Subtracts only the footer; other additional items are not counted here.
             */
            public int getItemCountWithoutLoadingViews() {
                return this.itemsIndex.size() - (this.hasFooter ? 1 : 0);
            }

            public Object getItem(int position) {
                return this.itemsIndex.get(position);
            }

            @Override
            public long getItemId(int position) {
                Object item = getItem(position);
                // Each cacheItems call creates a new footer object, so the footer's id differs
                // between rebuilds, while days and sessions keep ids from their hashCode.
                return item instanceof EndlessEventListFragment.AdditionalItem
                        ? ((AdditionalItem)item).getId() : item.hashCode();
            }

            @Override
            public int getItemViewType(int position) {
                Object item = getItem(position);
                return getItemViewType(item);
            }

            /**
             * Any item that is not a day, a session or a footer maps to TYPE_LOADING_VIEW.
             */
            private int getItemViewType(Object item) {
                return item instanceof ConferenceListModel.Day
                        ? TYPE_DAY
                        : item instanceof SessionWrapper
                        ? TYPE_SESSION
                        : (item instanceof ItemFooter ? TYPE_FOOTER : TYPE_LOADING_VIEW);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
                // Day headers wrap their content; all other rows get the fixed height from
                // getItemHeight, the same value that scroll offsets are computed with.
                View view = null;
                switch (itemViewType) {
                    case TYPE_DAY:
                        view = new ConferenceViewHeader(viewGroup.getContext());
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        break;
                    case TYPE_SESSION:
                        ConferenceViewCondensed session = new ConferenceViewCondensed(viewGroup.getContext(),
                                viewGroup.getResources().getDimensionPixelSize(R.dimen.nlCondensedConferenceViewPaddingLeftNormal));
                        session.setMultiline(false);
                        view = session;
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                getItemHeight(itemViewType)));
                        break;
                    case TYPE_LOADING_VIEW:
                        ProgressContainerView progressContainerView = new ProgressContainerView(viewGroup.getContext());
                        progressContainerView.setProgress(true, false);
                        view = progressContainerView;
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                getItemHeight(itemViewType)));
                        break;
                    case TYPE_FOOTER:
                        view = new Space(viewGroup.getContext());
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                getItemHeight(itemViewType)));
                        break;
                }
                return new ViewHolder(view);
            }

            /**
             * Example: at a density of 2, a day header counts as 32 * 2 + 1 = 65 px; unknown types
             * count as 0. The header's own layout wraps its content.
             */
            public int getItemHeight(int itemViewType) {
                int result = 0;
                switch (itemViewType) {
                    case TYPE_DAY:
                        result = (int)(32 * AndroidUtils.getPixelsInDip(getActivity()) + 1);
                        break;
                    case TYPE_SESSION:
                        result = getResources().getDimensionPixelSize(R.dimen.nlCondensedConferenceViewHeight);
                        break;
                    case TYPE_LOADING_VIEW:
                        result = getResources().getDimensionPixelSize(R.dimen.nlLoadingViewHeight);
                        break;
                    case TYPE_FOOTER:
                        result = getResources().getDimensionPixelSize(R.dimen.nlPhonePanelHeight);
                        break;
                }
                return result;
            }

            /**
             * Sums the height and divider offsets of every row before position, so it costs one
             * pass per call. Example: for the list [day, session, session] at position 2, the
             * result is the header height plus one session height plus that session's divider
             * offsets.
             */
            public int getItemOffsetFromTop(int position) {
                Rect rect = new Rect();
                int offset = 0;
                for (int i = 0; i < position; i++) {
                    offset += getItemHeight(getItemViewType(i));
                    sessionDecorator.getItemOffsets(rect, i, eventRecyclerView);
                    offset += rect.top + rect.bottom;
                    // The rect is cleared between rows, so a row that gets no offsets cannot
                    // inherit the previous row's values.
                    rect.set(0,0,0,0);
                }
                return offset;
            }

            @Override
            public void onBindViewHolder(ViewHolder viewHolder, int position) {
                switch (getItemViewType(position)) {
                    case TYPE_DAY:
                        ConferenceViewHeader view = (ConferenceViewHeader)viewHolder.itemView;
                        ConferenceListModel.Day day = (ConferenceListModel.Day)getItem(position);
                        view.setDate(day.getTime());
                        // The first row has no separator above it.
                        view.setSeparatorEnabled(position > 0);
                        break;
                    case TYPE_SESSION:
                        ConferenceViewCondensed session = (ConferenceViewCondensed)viewHolder.itemView;
                        SessionWrapper sessionWrapper = (SessionWrapper)getItem(position);
                        session.setDto(sessionWrapper.getDto());
                        session.setOnClickListener(new SessionClickListener(sessionWrapper));
                        break;
                    case TYPE_FOOTER:
                        ((ConferenceListHostFragment.Interface)getActivity())
                                .notifyScrollStateEvent(ConferenceListHostFragment.ScrollStateEvent.BOTTOM_REACHED);
                        break;
                    case TYPE_LOADING_VIEW:
                        break;
                }
            }

            /**
             * Nulls go last. ItemLoadingPast goes before everything, the footer after everything,
             * and ItemLoadingFuture after everything except the footer. Days sort by time, and
             * sessions by their own compareTo. A day precedes any session starting at or after its
             * time. Example: a Monday header comes before a Monday 10:00 session but after a
             * Sunday session.
             */
            @Override
            public int compare(Object lhs, Object rhs) {
                if (lhs == null && rhs == null)
                    return 0;
                else if (lhs == null && rhs != null)
                    return 1;
                else if (lhs != null && rhs == null)
                    return -1;
                else if (lhs == rhs)
                    return 0;
                if (lhs instanceof ItemLoadingPast)
                    return -1;
                else if (rhs instanceof ItemLoadingPast)
                    return 1;
                else if (lhs instanceof  ItemFooter)
                    return 1;
                else if (rhs instanceof ItemFooter)
                    return -1;
                else if (lhs instanceof ItemLoadingFuture)
                    return 1;
                else if (rhs instanceof ItemLoadingFuture)
                    return -1;

                if (lhs instanceof ConferenceListModel.Day && rhs instanceof ConferenceListModel.Day) {
                    MindCalendar lTime = ((ConferenceListModel.Day)lhs).getTime();
                    MindCalendar rTime = ((ConferenceListModel.Day)rhs).getTime();
                    return lTime.compareTo(rTime);
                } else if (lhs instanceof SessionWrapper && rhs instanceof SessionWrapper) {
                    SessionWrapper lSession = (SessionWrapper)lhs;
                    SessionWrapper rSession = (SessionWrapper)rhs;
                    return lSession.compareTo(rSession);
                } else if (lhs instanceof ConferenceListModel.Day && rhs instanceof SessionWrapper) {
                    MindCalendar lTime = ((ConferenceListModel.Day)lhs).getTime();
                    SessionWrapper rSession = (SessionWrapper)rhs;
                    if (rSession.getStartTime().equalsOrAfter(lTime))
                        return -1;
                    else
                        return 1;
                } else if (lhs instanceof  SessionWrapper && rhs instanceof ConferenceListModel.Day) {
                    SessionWrapper lSession = (SessionWrapper)lhs;
                    MindCalendar rTime = ((ConferenceListModel.Day)rhs).getTime();
                    if (lSession.getStartTime().equalsOrAfter(rTime))
                        return 1;
                    else
                        return -1;
                }

                // Other mixed pairs compare as equal, so their relative order is left to the
                // sort's stability.
                return 0;
            }

            @Override
            protected boolean isSameItemType(Object item1, Object item2) {
                // For the diff, any two items with the same view type count as the same kind of
                // item.
                return item1 == item2 || getItemViewType(item1) == getItemViewType(item2);
            }

            /**
             * Scans backward and returns the index of the last day header whose time is not after
             * dayTime, or 0 if there is none. Example: headers at indices 0, 5 and 9 for Monday,
             * Tuesday and Thursday, with a Wednesday dayTime, give 5.
             */
            public int findFirstItemForDay(MindCalendar dayTime) {
                for (int i = this.itemsIndex.size() - 1; i >= 0; i--) {
                    Object item = getItem(i);
                    if (item instanceof ConferenceListModel.Day) {
                        MindCalendar itemTime = ((ConferenceListModel.Day)item).getTime();
                        if (itemTime.equalsOrBefore(dayTime))
                            return i;
                    }
                }
                return 0;
            }

            public class ViewHolder extends RecyclerView.ViewHolder {

                public ViewHolder(View itemView) {
                    super(itemView);
                }
            }
        }

        /**
         * Reports the visible time span to the controller when the fully visible rows change. It
         * also tells the host about bottom-reached or scroll-direction changes.
         */
        private class EventListScrollListener extends RecyclerView.OnScrollListener {

            private final int threshold;
            private final ConferenceListHostFragment.Interface anInterface;

            private int lastUsedFirstItem;
            private int lastUsedLastItem;
            /**
             * Sum of dy since the last direction event or reset; it can be negative.
             */
            private int scrollAcc = 0;

            private EventListScrollListener(int threshold, ConferenceListHostFragment.Interface anInterface) {
                this.threshold = threshold;
                this.anInterface = anInterface;
                reset();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                assert eventRecyclerLayoutManager != null;
                assert eventRecyclerView != null;

                // Horizontal-only or zero movement is ignored.
                if (dy != 0) {
                    int firstVisibleItem = eventRecyclerLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // Capped at two below the count, so the final row is never used as the end of
                    // the span. Example: with 10 rows the index is at most 8.
                    int lastVisibleItem = Math.min(eventRecyclerAdapter.getItemCount() - 2,
                            eventRecyclerLayoutManager.findLastCompletelyVisibleItemPosition());
                    boolean adapterNotEmpty = eventRecyclerAdapter.getItemCountWithoutLoadingViews() > 0;
                    // The controller is told only when the first or last fully visible index has
                    // changed.
                    boolean newPosition = lastUsedFirstItem != firstVisibleItem || lastUsedLastItem != lastVisibleItem;

                    if (adapterNotEmpty && newPosition) {
                        lastUsedLastItem = lastVisibleItem;
                        lastUsedFirstItem = firstVisibleItem;

                        Object firstItem = eventRecyclerAdapter.getItem(firstVisibleItem);
                        Object lastItem = eventRecyclerAdapter.getItem(lastVisibleItem);

                        // Visible rows are assumed to be day headers or sessions: a session gives
                        // its start or end time, and a header gives its day time.
                        MindCalendar startTime = firstItem instanceof SessionWrapper ? ((SessionWrapper)firstItem).getStartTime() : ((ConferenceListModel.Day)firstItem).getTime();
                        MindCalendar endTime = lastItem instanceof SessionWrapper ? ((SessionWrapper) lastItem).getEndTime() : ((ConferenceListModel.Day)lastItem).getTime();
                        // The RecyclerView is passed as the originator, which onSelectedDayChanged
                        // ignores so the list does not scroll itself again.
                        controller.setVisibleTime(startTime, endTime, eventRecyclerView);
                    }

                    scrollAcc += dy;
                    if (anInterface != null) {
                        boolean bottomVisible = false;
                        // The bottom counts as visible when the last attached child is the
                        // adapter's final row.
                        if (eventRecyclerView.getChildCount() > 0) {
                            View lastChild = eventRecyclerView.getChildAt(eventRecyclerView.getChildCount() - 1);
                            int lastChildPositionInAdapter = eventRecyclerView.getChildViewHolder(lastChild).getAdapterPosition();
                            bottomVisible = lastChildPositionInAdapter == eventRecyclerAdapter.getItemCount() - 1;
                        }

                        if (bottomVisible) {
                            // At the bottom, BOTTOM_REACHED is sent only when no more future data
                            // will load, and the accumulator is left as it is.
                            if (!controller.willLoadFromFuture())
                                anInterface.notifyScrollStateEvent(ConferenceListHostFragment.ScrollStateEvent.BOTTOM_REACHED);
                        } else if (Math.abs(scrollAcc) >= this.threshold) {
                            scrollAcc = 0;
                            anInterface.notifyScrollStateEvent(dy > 0
                                    ? ConferenceListHostFragment.ScrollStateEvent.SCROLLING_DOWN
                                    : ConferenceListHostFragment.ScrollStateEvent.SCROLLING_UP);
                        }
                    }
                }
            }

            public void reset() {
                // -1 makes the next scroll with fully visible rows differ from the stored
                // positions, so it reports again.
                this.lastUsedLastItem = this.lastUsedFirstItem = -1;
                this.scrollAcc = 0;
            }
        }

        /**
         * Base for non-data rows; each instance draws its own random id at construction.
         */
        private abstract class AdditionalItem {

            private long id = EndlessEventListFragment.random.nextLong();

            public long getId() {
                return id;
            }

            @Override
            public String toString() {
                // Returns the simple class name, such as ItemFooter.
                return this.getClass().getSimpleName();
            }
        }

        /**
         * Marks the trailing spacer row; compare always places it last.
         */
        private class ItemFooter extends EndlessEventListFragment.AdditionalItem {
        }

        /**
         * compare places this before every other item.
         */
        private class ItemLoadingPast extends EndlessEventListFragment.AdditionalItem {
        }

        /**
         * compare places this after everything except the footer.
         */
        private class ItemLoadingFuture extends EndlessEventListFragment.AdditionalItem {
        }

}
