package com.lanneria.android.client.controller.activeApiTask;

/**
 * Tasks that require previous logging in to the API will be wrapped in ActiveApiTask object and performed by {@link
 * ActiveApiTaskManager}.
 */
public abstract class ActiveApiTask {
    /**
     * Runs on a background thread; throwing InterruptedException stops the whole queue run, and
     * doWhenReady is then skipped for this task.
     */
    protected abstract void doWhenLoggedIn() throws InterruptedException;

    protected abstract void doWhenReady();
}
