/*
 * Extends the loaded range to cover the prefetch window. On the task's background thread it fills
 * the past gap (prefetch start to loaded start) and then the future gap (loaded end to prefetch
 * end), each only if the prefetch window reaches past that edge and the controller still allows
 * loading from that side. On the UI thread it merges the sessions, updates the side flags and sure
 * bounds, and posts a follow-up task if the prefetch window changed meanwhile.
 */
package com.lanneria.android.client.controller.conferenceList;

import android.util.Pair;

import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.util.MindCalendar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

class ConferenceControllerUpdateWindowTask
    extends ConferenceControllerAsyncTask<List<SessionWrapper>>
{
    private final TimeWindow prefetchWindow;
    private final TimeWindow loadedWindow;
    /**
     * Stays null when the past gap is skipped and is passed to consumeLoadedSessions as null.
     */
    private final AtomicReference<MindCalendar> sureStartTime =
        new AtomicReference<>(null);
    private final AtomicReference<MindCalendar> sureEndTime =
        new AtomicReference<>(null);
    /**
     * Default true, so a skipped side never disables further loading.
     */
    private final AtomicBoolean shouldLoadMoreFromFuture = new AtomicBoolean(true);
    private final AtomicBoolean shouldLoadMoreFromPast = new AtomicBoolean(true);

    //region Constructor
    public ConferenceControllerUpdateWindowTask(ConferenceListControllerImpl controller,
                                                final TimeWindow prefetchWindow,
                                                final TimeWindow loadedWindow)
    {
        super(controller);
        this.prefetchWindow = prefetchWindow;
        this.loadedWindow = loadedWindow;
    }
    //endregion

    //region Initializing
    @Override
    protected List<SessionWrapper> doTask() throws ApiException, InterruptedException {
        List<SessionWrapper> sessions = new ArrayList<>();
        // Example: prefetch starting earlier than the loaded start, with past loading still
        // allowed, fetches only the uncovered earlier span.
        if (this.prefetchWindow.getStartTime().before(this.loadedWindow.getStartTime())
            && getController().willLoadFromPast())
        {
            ConferenceControllerPastRequestTask pastRequest = new ConferenceControllerPastRequestTask(
                getController(),
                this.prefetchWindow.getStartTime(),
                this.loadedWindow.getStartTime());
            // Sub-tasks are run synchronously on this thread through doTask, not executed as
            // AsyncTasks.
            List<SessionWrapper> newSessions = pastRequest.doTask();
            sessions.addAll(newSessions);
            this.sureStartTime.set(pastRequest.getSureStartTime());
            this.shouldLoadMoreFromPast.set(newSessions.size() >= 20);
        }

        if (this.prefetchWindow.getEndTime().after(this.loadedWindow.getEndTime())
            && getController().willLoadFromFuture())
        {
            ConferenceControllerFutureRequestTask futureRequest = new ConferenceControllerFutureRequestTask(
                getController(),
                this.loadedWindow.getEndTime(),
                this.prefetchWindow.getEndTime());
            List<SessionWrapper> newSessions = futureRequest.doTask();
            sessions.addAll(newSessions);
            this.sureEndTime.set(futureRequest.getSureEndTime());
            // Fewer than 20 sessions from the future gap switches off loading from the future.
            this.shouldLoadMoreFromFuture.set(newSessions.size() >= 20);
        }

        // Past sessions come first, then future sessions; each part is sorted but the whole list
        // is not re-sorted here.
        return sessions;
    }

    @Override
    protected void onPostExecute(Pair<List<SessionWrapper>, Throwable> result) {
        if (result.first != null && !isDropped()) {
            if (!this.shouldLoadMoreFromFuture.get()) {
                getController().setWillNotLoadFromFuture();
            }
            if (!this.shouldLoadMoreFromPast.get()) {
                getController().setWillNotLoadFromPast();
            }
            getController().consumeLoadedSessions(
                result.first, this.sureStartTime.get(), this.sureEndTime.get());
            // The follow-up is built from the controller's current prefetch and loaded windows, so
            // it fetches only what is still uncovered after this merge.
            if (!getController().getPrefetchWindow().equals(this.prefetchWindow)) {
                getController().postTask(
                    new ConferenceControllerUpdateWindowTask(
                        getController(),
                        getController().getPrefetchWindow(),
                        getController().getLoadedWindow()));
            }
        }
        // Called after the merge, so the finished notification follows the model update.
        super.onPostExecute(result);
    }
    //endregion

    @Override
    public ConferenceControllerAsyncTask copy() {
        // Reuses the same window snapshots as this task, not the controller's current ones.
        return new ConferenceControllerUpdateWindowTask(
            getController(), prefetchWindow, loadedWindow);
    }
}
