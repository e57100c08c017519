package com.lanneria.android.client.controller.download;

import android.net.Uri;

/**
 * Downloads data from different sources and make this data available to users
 */
public interface DownloadController 
{

    /**
     * Token that specifies that an Object does not represent any download (as real download tokens are not negative)
     */
    int INVALID_TOKEN = -1;

    /**
     * ERROR is the only state from which posting the same task again restarts it.
     */
    public static enum DownloadState
    {

        /**
         * Download not started yet
         */
        IDLE,

        /**
         * Download in progress
         */
        DOWNLOADING,

        /**
         * Download is finished successfully
         */
        DOWNLOADED,

        /**
         * Download is finished with error
         */
        ERROR
    }

    public static interface Listener
    {
        /**
         * Called on the thread that changes the state, usually a pool thread, so listeners must
         * switch threads themselves for UI work.
         */
        void onDownloadStateChanged(int downloadToken);

    }

    /**
     * Returns INVALID_TOKEN when no registered download has an equal task.
     */
    int findDownload(DownloadTask token);

    /**
     * Uses no queue, only a thread pool.
     */
    int postDownload(DownloadTask downloadTask);

    /**
     * Aborts all download tasks and clears tasks pool.
     * Use it with caution!
     */
    void abortAllDownloadTasks();

    /**
     * Returns current state of the specified download task
     */
    DownloadState getDownloadState(int downloadToken);

    /**
     * Returns URI to download file
     */
    Uri getDownloadUri(int downloadToken);

    /**
     * Listeners are held weakly, so the caller must keep its own reference or it stops receiving
     * events.
     */
    void addListener(Listener listener);

    void removeListener(Listener listener);

}
