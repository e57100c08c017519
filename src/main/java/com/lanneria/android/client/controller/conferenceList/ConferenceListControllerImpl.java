/*
 * Keeps a day-grouped list of conference sessions loaded for a sliding time window around the
 * visible range, and tells listeners about state and model changes. Callers move the visible
 * window or change the query; the controller compares the prefetch window with the loaded one and
 * then does nothing, queues an incremental window task, or drops the model and queues an init
 * task. Tasks run one at a time from a FIFO queue on the main thread, report back through the
 * notifyTask methods and add sessions through consumeLoadedSessions, whose edits collect in a
 * pending transaction until a task finishes. A generation counter is bumped on every
 * reinitialisation, and login, time-zone and conference comet events also reinitialise.
 */
package com.lanneria.android.client.controller.conferenceList;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSession;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.EventDispatcher;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ConferenceListControllerImpl implements
		ConferenceListController, Api.CometListener, Api.Listener, TimeChangeBroadcastReceiver.Listener {

	public static final int LOOKUP_DAYS_COUNT = 365;
	/**
	 * Days added on each side of the visible window to form the prefetch window.
	 */
	public static final int PREFETCH_DAYS_COUNT = 1;
	public static final int PREFETCH_SESSIONS_COUNT = 20;
	/**
	 * Set when a window-update task is posted and cleared when one finishes successfully; together
	 * with the LOADING state it keeps repeated overlapping moves from queuing duplicate window
	 * updates.
	 */
	private boolean mWindowUpdateExecuting;
	/**
	 * Created on the constructing thread, so runnables posted to it run on that thread's looper.
	 */
	private final Handler handler = new Handler();
	private State state = State.IDLE;
	private LinkedList<ConferenceControllerAsyncTask> tasksQueue = new LinkedList<ConferenceControllerAsyncTask>();
	private EventDispatcher<Listener> eventDispatcher = new EventDispatcher<Listener>();
	/**
	 * Collects session additions, changes and deletions until dumpTransaction hands them to
	 * listeners.
	 */
	private ConferenceListControllerTransaction pendingTransaction = new ConferenceListControllerTransaction();
	/**
	 * Range already fetched; it only widens through consumeLoadedSessions and is reset to an empty
	 * range by deinitialize.
	 */
	private TimeWindow loadedWindow;
	private TimeWindow visibleWindow;
	private ConferenceListModel conferenceListModel;
	private boolean willLoadFromFuture = true;
	private boolean willLoadFromPast = true;
	private String query = "";
	/**
	 * Bumped by deinitialize and read through getGeneration.
	 */
	private AtomicInteger generation = new AtomicInteger(0);

	/**
	 * The loaded window starts empty (start equals end), so the init task loads the whole prefetch
	 * window around a visible day running from time to its end of day. The listeners registered
	 * here are removed again in recycle.
	 */
	public ConferenceListControllerImpl(MindCalendar time) {
		TimeChangeBroadcastReceiver.DISPATCHER.addWeakListener(this);
		conferenceListModel = new ConferenceListModel();
		visibleWindow = new TimeWindow(time, time.endOfADay());
		loadedWindow = new TimeWindow(time, time);
		ConferenceControllerInitTask initTask = new ConferenceControllerInitTask(this, time, getPrefetchWindow());
		postTask(initTask);
		Api api = Locator.locate(Api.class);
		api.addCometListener(this);
		api.addListener(this);
	}

	@Override
	public void onTimeZoneChanged() {
		Debug.log(ConferenceListController.class, "Time zone changed. Reinit!");
		reinit();
	}

	@Override
	public void recycle() {
		TimeChangeBroadcastReceiver.DISPATCHER.removeListener(this);
		Api api = Locator.locate(Api.class);
		api.removeListener(this);
		api.removeCometListener(this);
	}

	TimeWindow getLoadedWindow() {
		return loadedWindow;
	}

	TimeWindow getVisibleWindow() {
		return visibleWindow;
	}

	TimeWindow getPrefetchWindow() {
		return visibleWindow.enlarge(PREFETCH_DAYS_COUNT);
	}

	public boolean isDayLoaded(MindCalendar dateTime) {
		return loadedWindow.isContains(dateTime);
	}

	public ConferenceListModel getModel() {
		return conferenceListModel;
	}

	/**
	 * Throws off the main thread; listeners hear only real transitions, so setting the same state
	 * twice fires nothing.
	 */
	private void setState(State state) {
		if (!isMainThread()) {
			throw new RuntimeException();
		}
		if (this.state != state) {
			this.state = state;
			for (Listener listener : eventDispatcher) {
				listener.onConferenceListControllerStateChanged(this);
			}
		}
	}

	/**
	 * Does nothing when the transaction is empty; otherwise every listener gets the same instance,
	 * and a fresh one replaces it so the delivered lists stop changing.
	 */
	private void dumpTransaction() {
		if (!isMainThread()) {
			throw new RuntimeException();
		}
		if (pendingTransaction.getChangesCount() > 0) {
			for (Listener listener : eventDispatcher) {
				listener.onConferenceListControllerModelChanged(this, pendingTransaction);
			}
			pendingTransaction = new ConferenceListControllerTransaction();
		}
	}

	public State getState() {
		return state;
	}

	public void addListener(Listener listener) {
		eventDispatcher.addWeakListener(listener);
	}

	public void removeListener(Listener listener) {
		eventDispatcher.removeListener(listener);
	}

	/**
	 * Copies the day list first because removeDay edits the list that the model's read-only view
	 * wraps, and iterating that view while removing would fail. Every session of each day is
	 * recorded as deleted.
	 */
	void dropModel() {
		List<MindCalendar> dayDates = new ArrayList<MindCalendar>(getModel().getDayTimes());
		for (MindCalendar day : dayDates) {
			ConferenceListModel.Day dayModel = getModel().findDay(day);
			if (dayModel != null) {
				for (SessionWrapper session : dayModel.getSessions()) {
					pendingTransaction.addDeletedSession(session);
				}
			}
			getModel().removeDay(day);
		}
	}

	void setWillNotLoadFromPast() {
		willLoadFromPast = false;
		Debug.log(ConferenceListController.class, "No sessions from past will be loaded");
	}

	void setWillNotLoadFromFuture() {
		willLoadFromFuture = false;
		Debug.log(ConferenceListController.class, "No sessions from future will be loaded");
	}

	/**
	 * Files each session under its start time stripped from HOUR_OF_DAY, creating the day when
	 * needed; Day.addSession tells new sessions from ones whose id is already present. The loaded
	 * window can only widen: a new start is taken only if not after the current start, a new end
	 * only if not before the current end. Example: with 10th to 12th loaded, a newStartTime of the
	 * 9th is taken and one of the 11th is ignored.
	 */
	void consumeLoadedSessions(List<SessionWrapper> sessions, @Nullable MindCalendar newStartTime, @Nullable MindCalendar newEndTime) {
		if (sessions.size() > 0) {
			Debug.log(ConferenceListController.class, String.format("Consuming %d sessions", sessions.size()));
			for (SessionWrapper session : sessions) {
				MindCalendar dayTime = session.getStartTime().strip(Calendar.HOUR_OF_DAY);
				ConferenceListModel.Day dayModel = conferenceListModel.findDay(dayTime);
				if (dayModel == null) {
					dayModel = new ConferenceListModel.Day(dayTime);
					conferenceListModel.addDay(dayModel);
				}
				boolean sessionIsNew = dayModel.addSession(session);
				if (sessionIsNew) {
					pendingTransaction.addNewSession(session);
				} else {
					pendingTransaction.addChangedSession(session);
				}
			}
		}
		if (newStartTime != null) {
			if (loadedWindow.startTime.equalsOrAfter(newStartTime)) {
				loadedWindow.setStartTime(newStartTime);
				Debug.log(ConferenceListController.class, "Start time now " + newStartTime);
			} else {
				Debug.log(ConferenceListController.class, "New start time setting suppressed: " + newStartTime);
			}
		}
		if (newEndTime != null) {
			if (loadedWindow.endTime.equalsOrBefore(newEndTime)) {
				loadedWindow.setEndTime(newEndTime);
				Debug.log(ConferenceListController.class, "End time now " + newEndTime);
			} else {
				Debug.log(ConferenceListController.class, "New end time setting suppressed: " + newEndTime);
			}
		}
	}

	public void setVisibleDayTime(MindCalendar selectedDayTime, Object originator) {
		setVisibleTime(selectedDayTime, selectedDayTime.endOfADay(), originator);
	}

	@Override
	public void setVisibleTime(MindCalendar startTime, MindCalendar endTime, Object originator) {
		Debug.log(ConferenceListController.class, "New selected window: " + startTime + " - " + endTime);
		visibleWindow.setStartTime(startTime);
		visibleWindow.setEndTime(endTime);
		// Example: for a visible window from 10 March 09:00 to the end of that day, the prefetch
		// window starts 9 March 09:00 and ends one day past the stripped end time.
		TimeWindow neededWindow = getPrefetchWindow();
		// Three cases: the prefetch window is already loaded, it overlaps what is loaded, or it
		// lies wholly outside it.
		if (neededWindow.isInsideOf(loadedWindow)) {
			Debug.log(ConferenceListController.class, "No update needed");
			notifySelectedDayChanged(originator);
		} else if (neededWindow.isIntersectsWith(loadedWindow)) {
			Debug.log(ConferenceListController.class, "Soft update performed");
			// avoid queuing another window update while one is already loading
			if (getState() != State.LOADING || !mWindowUpdateExecuting) {
				// The task receives a copy of loadedWindow, so later widening by
				// consumeLoadedSessions does not change what it was given.
				postTask(new ConferenceControllerUpdateWindowTask(this, neededWindow, loadedWindow.copy()));
				mWindowUpdateExecuting = true;
			}
			notifySelectedDayChanged(originator);
		} else {
			Debug.log(ConferenceListController.class, "Hard update performed prefetchWindow: " + neededWindow + ", loadedWindow: " + loadedWindow);
			// Listeners get the controller itself as originator here, not the caller's originator,
			// before the model is dropped.
			notifySelectedDayChanged(this);
			dropModelAndReinit(startTime, neededWindow);
		}
	}

	private void notifySelectedDayChanged(Object originator) {
		for (Listener listener : eventDispatcher) {
			listener.onSelectedDayChanged(this, originator);
		}
	}

	public void reinit() {
		dropModelAndReinit(getSelectedDayTime(), getPrefetchWindow());
	}

	/**
	 * The deletions recorded by dropModel wait in the pending transaction and reach listeners when
	 * the next task reports finishing.
	 */
	private void dropModelAndReinit(MindCalendar selectedDayTime, TimeWindow window) {
		deinitialize(selectedDayTime);
		dropModel();
		postTask(new ConferenceControllerInitTask(this, visibleWindow.startTime, window));
	}

	/**
	 * Unlike dropModelAndReinit the model is kept, so sessions already held are reported as
	 * changed when reloaded instead of deleted and added again.
	 */
	private void reinitSoftly(MindCalendar selectedDayTime, TimeWindow window) {
		deinitialize(selectedDayTime);
		postTask(new ConferenceControllerInitTask(this, visibleWindow.startTime, window));
	}

	/**
	 * The state field is written directly rather than through setState, so no state-change event
	 * fires; with the queue emptied, the next postTask runs its task at once. Queued tasks are
	 * dropped without running.
	 */
	private void deinitialize(MindCalendar selectedDayTime) {
		// this should be the first one, to stop all generation-dependent tasks
		generation.incrementAndGet();
		state = State.IDLE;
		tasksQueue.clear();
		// Resets to an empty range at the selected day so the results of the next init task define
		// it afresh.
		loadedWindow = new TimeWindow(selectedDayTime, selectedDayTime);
		willLoadFromPast = true;
		willLoadFromFuture = true;
	}

	/**
	 * Works on a copy so that stripping cannot alter the start time held by visibleWindow.
	 */
	public MindCalendar getSelectedDayTime() {
		return visibleWindow.getStartTime().copy().strip(Calendar.HOUR_OF_DAY);
	}

	private boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	/**
	 * Runs the task at once only when nothing is queued and the state is IDLE; otherwise,
	 * including during ERROR, it waits at the queue tail until an earlier task finishes or
	 * retryLoading is called.
	 */
	void postTask(ConferenceControllerAsyncTask task) {
		if (!isMainThread()) {
			throw new RuntimeException("Should be called in UI thread");
		}
		if (tasksQueue.isEmpty() && getState() == State.IDLE) {
			setState(State.LOADING);
			task.execute();
		} else {
			tasksQueue.offer(task);
		}
	}

	@Override
	public void retryLoading() {
		// Acts only in ERROR, where notifyTaskFinishedWithError has put a copy of the failed task
		// at the queue head, so that task is retried first.
		if (state == State.ERROR) {
			if (tasksQueue.isEmpty()) {
				setState(State.IDLE);
			} else {
				setState(State.LOADING);
				tasksQueue.poll().execute();
			}
		}
	}

	@Override
	public void resetToIdle() {
		// Clears the queue, including a failed task waiting for retry, and returns to IDLE; a task
		// already executing is not stopped.
		if (state != State.IDLE) {
			tasksQueue.clear();
			setState(State.IDLE);
		}
	}

	public boolean willLoadFromFuture() {
		return willLoadFromFuture;
	}

	public boolean willLoadFromPast() {
		return willLoadFromPast;
	}

	void notifyTaskStarted() {
		setState(State.LOADING);
	}

	/**
	 * Delivers this task's model changes, then runs the next queued task or goes IDLE; the state
	 * stays LOADING between chained tasks.
	 */
	void notifyTaskFinishedSuccessfully(ConferenceControllerAsyncTask task) {
		if (task instanceof ConferenceControllerUpdateWindowTask) {
			mWindowUpdateExecuting = false;
		}
		dumpTransaction();
		if (tasksQueue.isEmpty()) {
			setState(State.IDLE);
		} else {
			tasksQueue.poll().execute();
		}
	}

	/**
	 * Changes made before the failure are still delivered; a copy of the task goes to the queue
	 * head and the controller waits in ERROR for retryLoading or resetToIdle.
	 */
	void notifyTaskFinishedWithError(ConferenceControllerAsyncTask task) {
		dumpTransaction();
		tasksQueue.addFirst(task.copy());
		setState(State.ERROR);
	}

	/**
	 * Wraps each DTO and returns the list sorted by session start time; an empty input gives an
	 * empty list.
	 */
	static List<SessionWrapper> convertDtosIntoSessions(List<MobileConferenceSessionInfoDTO> dtos) {
		List<SessionWrapper> result = new ArrayList<SessionWrapper>(dtos.size());
		for (MobileConferenceSessionInfoDTO dto : dtos) {
			SessionWrapper session = new SessionWrapper(dto);
			result.add(session);
		}
		Collections.sort(result);
		return result;
	}

	@Override
	public boolean onCometArrived(Comet comet) {
		// Posted with zero delay, so the soft reinit runs on the handler's thread after this
		// callback returns rather than inside it. Returns false in every case.
		if (comet.hasMessagesStartsWith("conference")) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					reinitSoftly(getSelectedDayTime(), getPrefetchWindow());
				}
			}, 0);
		}
		return false;
	}

	FindConferenceSession buildRequest() {
		FindConferenceSession request = new FindConferenceSession();
		// A null or empty query leaves mNameContains unset; otherwise the query is sent
		// lowercased.
		if (!Strings.isNullOrEmpty(query)) {
			request.mNameContains = query.toLowerCase();
		}
		return request;
	}

	@Override
	public void setQuery(@Nullable String newQuery) {
		// Both the old and new values pass through Strings.indemnify before comparing, and only a
		// different query drops the model and reloads.
		newQuery = Strings.indemnify(newQuery);
		if (!Strings.indemnify(query).equals(newQuery)) {
			Debug.log(ConferenceListController.class, String.format("Changing query from [%s] to [%s]", query, newQuery));
			query = newQuery;
			dropModelAndReinit(getSelectedDayTime(), getPrefetchWindow());
		}
	}

	@Override
	public String getQuery() {
		return query;
	}

	int getGeneration() {
		return generation.get();
	}

	@Override
	public void onErrorOccurred(ApiError apiError) {

	}

	@Override
	public void onStateChange(Api.StateType newState) {
		// A fresh login drops all loaded sessions and starts over at the selected day.
		if (newState == Api.StateType.LOGGED_IN) {
			dropModelAndReinit(getSelectedDayTime(), getPrefetchWindow());
		}
	}

	/**
	 * Matches a session by the id inside its DTO and reports that only one instance should match.
	 */
	private static class SessionIdSearchFilter implements SessionSearchFilter {

		private final String sessionId;

		private SessionIdSearchFilter(final String sessionId) {
			this.sessionId = sessionId;
		}

		@Override
		public boolean isShouldBeOnlyOneInstance() {
			return true;
		}

		@Override
		public boolean isInstanceAcceptable(final SessionWrapper instance) {
			return sessionId.equals(instance.getDto().mId.mId);
		}
	}

	private interface SessionSearchFilter {

		boolean isShouldBeOnlyOneInstance();

		boolean isInstanceAcceptable(SessionWrapper instance);
	}
}
