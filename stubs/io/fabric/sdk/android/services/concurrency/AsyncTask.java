// Stand-in for io.fabric.sdk.android.services.concurrency.AsyncTask (the Fabric SDK's copy of
// Android's AsyncTask, which no registry serves): the platform AsyncTask does the same work,
// doInBackground on a background thread and the results on the main thread.
package io.fabric.sdk.android.services.concurrency;

/**
 * A task run in the background.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
