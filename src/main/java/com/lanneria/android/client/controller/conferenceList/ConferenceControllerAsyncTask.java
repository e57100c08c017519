/*
 * Base for the conference list's background jobs. It runs doTask off the UI thread, packs the
 * value or a caught ApiException/InterruptedException into a Pair, and reports start and outcome
 * to the controller on the UI thread. Each task records the controller's generation when it is
 * constructed. Once the generation moves on, the task counts as dropped: checkNotDropped turns
 * that into an InterruptedException inside doTask, and onPostExecute stays silent. copy builds a
 * new, unstarted task with the same arguments.
 */
package com.lanneria.android.client.controller.conferenceList;

import android.os.AsyncTask;
import android.util.Pair;

import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.util.Debug;

abstract class ConferenceControllerAsyncTask<R>
    extends AsyncTask<Object, Void, Pair<R, Throwable>>
{
    private final ConferenceListControllerImpl controller;
    /**
     * Taken at construction, not at execute, so a task built before a generation change is already
     * dropped when it starts.
     */
    private final int initialGeneration;

    //region Constructor
    public ConferenceControllerAsyncTask(ConferenceListControllerImpl controller) {
        this.controller = controller;
        this.initialGeneration = controller.getGeneration();
    }
    //endregion

    public abstract ConferenceControllerAsyncTask copy();

    protected ConferenceListControllerImpl getController() {
        return controller;
    }

    protected abstract R doTask() throws ApiException, InterruptedException;

    @Override
    protected final Pair<R, Throwable> doInBackground(Object... params) {
        Pair<R, Throwable> result;
        try {
            // Only the two checked exceptions are caught; a runtime exception from doTask is not
            // turned into a Pair.
            result = new Pair<>(this.doTask(), null);
        } catch (ApiException | InterruptedException e) {
            result = new Pair<>(null, e);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Debug.log(getClass(), "Notifying task started");
        this.controller.notifyTaskStarted();
    }

    @Override
    protected void onPostExecute(Pair<R, Throwable> result) {
        super.onPostExecute(result);
        // A dropped task sends no finish notification, even though onPreExecute already reported
        // it as started.
        if (!isDropped()) {
            if (result.second == null) {
                Debug.log(getClass(), "Notifying task finished successfully");
                this.controller.notifyTaskFinishedSuccessfully(this);
            } else {
                Debug.log(getClass(), "Notifying task finished with error");
                this.controller.notifyTaskFinishedWithError(this);
            }
        }
    }

    /**
     * Lets doTask bail out through the normal catch path, which gives Pair(null,
     * InterruptedException).
     */
    protected void checkNotDropped() throws InterruptedException {
        if (isDropped()) {
            throw new InterruptedException();
        }
    }

    protected boolean isDropped() {
        return this.initialGeneration != this.controller.getGeneration();
    }
}
