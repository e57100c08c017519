/*
 * Runs queued ActiveApiTask objects once the Api reports LOGGED_IN, through a small state machine
 * of idle, intermediate and logged-in states that follow Api state changes through listeners.
 * Tasks are added under the instance lock and handed to the current state. State switches are
 * posted to the main looper, so the old state's onExit runs before the new state's onEnter. In the
 * logged-in state an AsyncTask drains the queue, calling doWhenLoggedIn on a background thread and
 * doWhenReady on the main thread, while a partial wake lock is held. When a run ends with an empty
 * queue and logoff still flagged, the process kills itself.
 */
package com.lanneria.android.client.controller.activeApiTask;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.util.LinkedList;
import java.util.Queue;

public class ActiveApiTaskManagerImpl implements ActiveApiTaskManager {
    private Queue<ActiveApiTask> tasksToPerform;
    /**
     * Volatile because it is written by the notify methods and by doInBackground, and read in
     * onPostExecute. It starts true, so a process that only ran queued tasks ends itself unless
     * notifyUserWantsToLogin is called.
     */
    private volatile boolean logoffWhenFinished;
    @Nullable
    private PowerManager.WakeLock wakeLock;
    private State currentState;
    /**
     * Bound to the main looper, so posted state changes run on the main thread after the callback
     * that asked for them has returned.
     */
    private Handler handler;

    public ActiveApiTaskManagerImpl() {
        tasksToPerform = new LinkedList<>();
        logoffWhenFinished = true;
        handler = new Handler(Looper.getMainLooper());
        // Called directly rather than posted; IdleState.onEnter then either moves on to the
        // logged-in state or starts listening to the Api.
        changeState(new IdleState());
    }

    @Override
    public void executeWhenLoggedIn(ActiveApiTask task) {
        pushTask(task);
    }

    private synchronized void pushTask(ActiveApiTask task) {
        tasksToPerform.add(task);
        // Each state decides what a new task means: idle starts a login, logged-in starts a run if
        // none is active, and intermediate leaves the task queued until the logged-in state
        // enters.
        currentState.onTaskAdded();
    }

    @Nullable
    private synchronized ActiveApiTask popTask() {
        return tasksToPerform.poll();
    }

    private synchronized boolean isHasTasks() {
        return !tasksToPerform.isEmpty();
    }

    @Override
    public void notifyUserWantsToLogin() {
        logoffWhenFinished = false;
    }

    @Override
    public void notifyUserWantsToLogoff() {
        logoffWhenFinished = true;
    }

    /**
     * Exit before enter, so the old state removes its listener and cancels any running LoadingTask
     * before the new one registers. Sharing the lock with pushTask keeps onTaskAdded from reaching
     * a half-switched state.
     */
    private synchronized void changeState(State state) {
        if (currentState != null) {
            currentState.onExit();
        }

        currentState = state;

        if (currentState != null) {
            currentState.onEnter();
            Debug.log(ActiveApiTaskManager.class, "Entering state " + currentState.getClass().getSimpleName());
        }
    }

    /**
     * Posting keeps changeState from being re-entered from inside onEnter or a listener callback
     * of the state that is being replaced.
     */
    private void postChangeState(final State state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeState(state);
            }
        });
    }

    private void createWakeLock() {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) Locator.locate(Application.class).getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "notification-fetch-log");
            // Timed acquire, so the lock frees itself after 60000 ms even if releaseWakeLock is
            // never reached. Because wakeLock stays non-null after the timeout, a later run in the
            // same logged-in state acquires no new lock.
            wakeLock.acquire(60000); // one minute
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            // A timed lock may already have expired, and releasing a lock that is not held throws.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    /**
     * Each state looks up the Api from Locator when constructed; onEnter and onExit do nothing
     * unless overridden.
     */
    private abstract class State {
        private final Api api;

        private State() {
            this.api = Locator.locate(Api.class);
        }

        public Api getApi() {
            return api;
        }

        void onEnter() { }

        void onExit() { }

        abstract void onTaskAdded();
    }

    private class IdleState extends State implements Api.Listener {
        private IdleState() {
            super();
        }

        @Override
        void onTaskAdded() {
            // The switch to intermediate is posted before login is requested, so the queued task
            // waits there until the Api reaches LOGGED_IN.
            postChangeState(new IntermediateState());
            getApi().login(false);
        }

        @Override
        void onEnter() {
            // When already logged in it moves on without registering; onExit still calls
            // removeListener either way.
            if (getApi().getState() == Api.StateType.LOGGED_IN) {
                postChangeState(new LoggedInState());
            } else {
                getApi().addListener(this);
            }
        }

        @Override
        void onExit() {
            getApi().removeListener(this);
        }

        @Override
        public void onStateChange(Api.StateType stateType) {
            switch (stateType) {
                case LOGGED_IN:
                    postChangeState(new LoggedInState());
                    break;
                case INTERMEDIATE:
                    postChangeState(new IntermediateState());
                    break;
            }
        }

        @Override
        public void onErrorOccurred(ApiError error) { }
    }

    private class LoggedInState extends State implements Api.Listener {

        @Nullable
        private volatile LoadingTask task;

        private LoggedInState() {
            super();
        }

        @Override
        void onTaskAdded() {
            // A run that is still active picks up the new task when it next polls the queue, so a
            // second LoadingTask is started only when none is running.
            if (task == null) {
                startTasksExecuting();
            }
        }

        @Override
        void onEnter() {
            // The Api state is checked again, since it may have changed between the posted switch
            // and this call.
            switch (getApi().getState()) {
                case LOGGED_IN:
                    startTasksExecuting();
                    getApi().addListener(this);
                    break;
                case LOGGED_OUT:
                    postChangeState(new IdleState());
                    break;
                case INTERMEDIATE:
                    postChangeState(new IntermediateState());
                    break;
            }
        }

        @Override
        void onExit() {
            getApi().removeListener(this);
            // Cancelling with interruption lets a task blocked in doWhenLoggedIn end the loop
            // through InterruptedException. A cancelled AsyncTask does not call onPostExecute, so
            // no restart happens after exit.
            cancelTasksExecuting();
        }

        @Override
        public void onStateChange(Api.StateType stateType) {
            switch (stateType) {
                case LOGGED_OUT:
                    postChangeState(new IdleState());
                    break;
                case INTERMEDIATE:
                    postChangeState(new IntermediateState());
                    break;
            }
        }

        @Override
        public void onErrorOccurred(ApiError error) { }

        private void startTasksExecuting() {
            createWakeLock();
            LoadingTask task = new LoadingTask();
            task.execute();
            this.task = task;
        }

        private void cancelTasksExecuting() {
            LoadingTask currentTask = task;
            if (currentTask != null) {
                currentTask.cancel(true);
                this.task = null;
            }
            releaseWakeLock();
        }

        private class LoadingTask extends AsyncTask<Void, ActiveApiTask, Void> {
            @Override
            protected Void doInBackground(Void... nothing) {
                // If a run starts with an empty queue, for example on entering the logged-in state
                // with nothing queued, the logoff flag is cleared and the process is not killed
                // afterwards.
                if (!isHasTasks()) {
                    logoffWhenFinished = false;
                }
                // Drains until the queue is empty, the run is cancelled or a task is interrupted;
                // an interrupted task is not published, so its doWhenReady never runs.
                while (!isCancelled()) {
                    ActiveApiTask task = popTask();
                    if (task != null) {
                        try {
                            task.doWhenLoggedIn();

                            // Hands the finished task to the main thread, where doWhenReady runs
                            // in the order the tasks completed.
                            publishProgress(task);
                        } catch (InterruptedException e) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(ActiveApiTask... tasks) {
                for (ActiveApiTask task : tasks) {
                    task.doWhenReady();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Debug.log(ActiveApiTaskManager.class, "Entering on postExecute");
                // Cleared only if this run is still the state's current one, so that onTaskAdded
                // will start a new run.
                if (LoggedInState.this.task == this) {
                    LoggedInState.this.task = null;
                }
                // Catches tasks that were added after the loop's last poll while the task field
                // still pointed at this run.
                if (isHasTasks()) {
                    Debug.log(ActiveApiTaskManager.class, "Has more tasks to execute, restarting");
                    startTasksExecuting();
                } else if (logoffWhenFinished) {
                    Debug.log(ActiveApiTaskManager.class, "Shutdown process");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    }

    private class IntermediateState extends State implements Api.Listener {
        private IntermediateState() {
            super();
        }

        /**
         * Tasks added during login stay queued; LoggedInState.onEnter starts a run for them.
         */
        @Override
        void onTaskAdded() { }

        @Override
        void onEnter() {
            // It also listens while LOGGED_OUT, so that onStateChange can return to idle.
            switch (getApi().getState()) {
                case LOGGED_IN:
                    postChangeState(new LoggedInState());
                    break;
                case LOGGED_OUT:
                case INTERMEDIATE:
                    getApi().addListener(this);
                    break;
            }
        }

        @Override
        void onExit() {
            getApi().removeListener(this);
        }

        @Override
        public void onStateChange(Api.StateType stateType) {
            switch (stateType) {
                case LOGGED_IN:
                    postChangeState(new LoggedInState());
                    break;
                case LOGGED_OUT:
                    postChangeState(new IdleState());
                    break;
            }
        }

        @Override
        public void onErrorOccurred(ApiError error) { }
    }
}
