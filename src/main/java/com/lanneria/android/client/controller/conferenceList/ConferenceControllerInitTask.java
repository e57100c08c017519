/*
 * Performs the initial load around startTime. The past query (prefetch start to startTime) and the
 * future query (startTime to prefetch end) run in parallel on two plain threads, and their results
 * are merged and sorted. On the UI thread the result replaces the model. The merge passes the sure
 * bounds from the two sub-tasks and turns off further loading from any side that returned fewer
 * than 20 sessions.
 */
package com.lanneria.android.client.controller.conferenceList;

import android.util.Pair;

import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.util.MindCalendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

class ConferenceControllerInitTask
    extends ConferenceControllerAsyncTask<List<SessionWrapper>>
{
    private final MindCalendar startTime;
    private final TimeWindow prefetchWindow;
    private final ConferenceControllerFutureRequestTask futureRequestTask;
    private final ConferenceControllerPastRequestTask pastRequestTask;
    /**
     * Start true; each worker thread sets its flag false when its side returned fewer than 20
     * sessions.
     */
    private final AtomicBoolean shouldLoadMoreFromFuture = new AtomicBoolean(true);
    private final AtomicBoolean shouldLoadMoreFromPast = new AtomicBoolean(true);
    /**
     * Runnable cannot throw checked exceptions, so each worker stores its failure here and doTask
     * rethrows it after both joins.
     */
    private final AtomicReference<Exception> futureException = new AtomicReference<>();
    private final AtomicReference<Exception> pastException = new AtomicReference<>();

    //region Constructor
    public ConferenceControllerInitTask(ConferenceListControllerImpl controller,
                                        final MindCalendar startTime,
                                        final TimeWindow prefetchWindow)
    {
        super(controller);
        this.startTime = startTime;
        this.prefetchWindow = prefetchWindow;
        this.futureRequestTask = new ConferenceControllerFutureRequestTask(
            getController(), startTime, prefetchWindow.getEndTime());
        this.pastRequestTask = new ConferenceControllerPastRequestTask(
            getController(), prefetchWindow.getStartTime(), startTime);
    }
    //endregion

    //region Initializing
    @Override
    protected List<SessionWrapper> doTask() throws ApiException, InterruptedException {
        checkNotDropped();
        // Synchronized because both worker threads call addAll at the same time.
        final List<SessionWrapper> tasks = Collections.synchronizedList(
            new ArrayList<SessionWrapper>());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<SessionWrapper> result = futureRequestTask.doTask();
                    shouldLoadMoreFromFuture.set(result.size() >= 20);
                    tasks.addAll(result);
                } catch (ApiException | InterruptedException e) {
                    futureException.set(e);
                }
            }
        });
        thread.start();
        checkNotDropped();
        Thread t2 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<SessionWrapper> result = pastRequestTask.doTask();
                    shouldLoadMoreFromPast.set(result.size() >= 20);
                    tasks.addAll(result);
                } catch (ApiException | InterruptedException e) {
                    pastException.set(e);
                }
            }
        });
        t2.start();
        checkNotDropped();
        // Both threads must finish before their flags, exceptions and sure bounds are read.
        thread.join();
        t2.join();

        // The future failure is checked first; if both sides failed, only the future one is thrown
        // and the past one is discarded.
        if (this.futureException.get() != null) {
            Exception ex = this.futureException.get();
            if (ex instanceof ApiException) {
                throw (ApiException)ex;
            } else if (ex instanceof InterruptedException) {
                throw (InterruptedException)ex;
            }
        }

        if (this.pastException.get() != null) {
            Exception ex = this.pastException.get();
            if (ex instanceof ApiException) {
                throw (ApiException)ex;
            } else if (ex instanceof InterruptedException) {
                throw (InterruptedException)ex;
            }
        }

        checkNotDropped();
        // Each side arrives sorted on its own, but the combined list has to be sorted again as a
        // whole.
        Collections.sort(tasks);
        return tasks;
    }

    @Override
    protected void onPostExecute(Pair<List<SessionWrapper>, Throwable> result) {
        // On failure result.first is null, so only the base class's error notification happens.
        if (result.first != null && !isDropped()) {
            // The model is dropped before consuming, so an init replaces the loaded data instead
            // of merging into it.
            getController().dropModel();
            if (!this.shouldLoadMoreFromFuture.get()) {
                getController().setWillNotLoadFromFuture();
            }
            if (!this.shouldLoadMoreFromPast.get()) {
                getController().setWillNotLoadFromPast();
            }
            getController().consumeLoadedSessions(
                result.first,
                this.pastRequestTask.getSureStartTime(),
                this.futureRequestTask.getSureEndTime());
        }
        // Called last, so the finished notification goes out after the model has been updated.
        super.onPostExecute(result);
    }
    //endregion

    @Override
    public ConferenceControllerAsyncTask copy() {
        // The constructor rebuilds both sub-tasks, so the copy shares no flags, exceptions or sure
        // bounds with this one.
        return new ConferenceControllerInitTask(
            getController(), startTime, prefetchWindow);
    }
}
