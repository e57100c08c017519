package com.lanneria.android.client.controller.activeApiTask;

/**
 * Holds queue of {@link ActiveApiTask} tasks that will be performed in the sequence they was added. If the user is not
 * logged in, the appropriate attempt will be made.
 * <p/>
 * If the user wants to log off, the manager will terminate the application.
 */
public interface ActiveApiTaskManager {
    /**
     * The task is queued and run in order once the API reports a logged-in state.
     */
    void executeWhenLoggedIn(ActiveApiTask task);

    void notifyUserWantsToLogin();

    /**
     * Only sets a flag; the process is killed once the queue drains.
     */
    void notifyUserWantsToLogoff();
}
