/*
 * Runs downloads on a pool of three threads, copying each task's stream into a file named after
 * the task in the cache directory. Each posted task is wrapped in a Download runnable and kept in
 * a map under an integer token, which callers use to poll state, fetch the file URI and match
 * listener callbacks. State changes are made under this controller's lock and reach listeners only
 * while the token is still in the map. abortAllDownloadTasks stops the pool, deletes the files and
 * forgets every token.
 */
package com.lanneria.android.client.controller.download;

import android.net.Uri;

import com.lanneria.android.client.util.EventDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadControllerImpl implements DownloadController
{

    /**
     * At most three downloads run at once; a fourth waits in the queue, in IDLE, for a free
     * thread.
     */
    private static final int MAX_THREADS = 3;
    private static final int KEEP_ALIVE_TIME = 60;

    /**
     * Tokens start at 0 and only increase, even across abortAllDownloadTasks, so they stay
     * non-negative and an old token is never reused.
     */
    private final AtomicInteger taskCounter = new AtomicInteger();
    /**
     * Keeps every download posted since the last abort, finished and failed ones included, which
     * lets postDownload find duplicates and retry failures.
     */
    private final Map<Integer, Download> tasksMap = new ConcurrentHashMap<Integer, Download>();
    private final EventDispatcher<Listener> eventDispatcher = new EventDispatcher<Listener>();

    /**
     * Not final because abortAllDownloadTasks replaces it: a pool that has been shut down accepts
     * no new tasks.
     */
    private ExecutorService executorService;
    private final File cacheDirectory;

    public DownloadControllerImpl(File cacheDirectory)
    {
        this.cacheDirectory = cacheDirectory;
        this.executorService = createThreadPoolExecutor();
    }

    @Override
    public synchronized int findDownload(DownloadTask task)
    {
        // Linear scan matching tasks by equals; returns INVALID_TOKEN when none matches, whereas
        // the private findDownload(int) throws.
        for (Map.Entry<Integer, Download> taskEntry : tasksMap.entrySet())
        {
            Download download = taskEntry.getValue();
            if (download.task.equals(task))
            {
                return download.id;
            }

        }

        return INVALID_TOKEN;
    }

    @Override
    public synchronized int postDownload(DownloadTask task)
    {
        if (task == null)
        {
            throw new NullPointerException("task");
        }

        // A task equal to one already posted is not downloaded twice, and only a download in ERROR
        // is reset to IDLE and resubmitted. Example: posting A gives 0; posting A again while it
        // runs or after it finishes gives 0 with no new work; posting it after a failure reruns it
        // under 0.
        for (Map.Entry<Integer, Download> taskEntry : tasksMap.entrySet())
        {
            Download download = taskEntry.getValue();
            if (download.task.equals(task))
            {
                if (download.getState() == DownloadState.ERROR)
                {
                    download.setState(DownloadState.IDLE);
                    executorService.execute(download);
                }

                return download.id;
            }

        }

        Integer id = taskCounter.getAndIncrement();
        Download download = new Download(task, id, createTempFile(task.getName()));
        tasksMap.put(id, download);
        executorService.execute(download);
        return id;

    }

    @Override
    public synchronized void abortAllDownloadTasks()
    {
        // shutdownNow interrupts running downloads and drops queued ones. A worker that still
        // calls setState waits for this lock, and by then its token is gone from the map, so no
        // listener hears of it.
        executorService.shutdownNow();

        for (Map.Entry<Integer, Download> taskEntry : tasksMap.entrySet())
        {
            File tempFile = taskEntry.getValue().tempFile;
            // Finished downloads are deleted too, so URIs handed out earlier no longer point at
            // data.
            tempFile.delete();

        }

        tasksMap.clear();
        executorService = createThreadPoolExecutor();

    }

    private File createTempFile(String fileName)
    {
        return new File(cacheDirectory, fileName);
    }

    @Override
    public synchronized DownloadState getDownloadState(int downloadToken)
    {
        return findDownload(downloadToken).getState();
    }

    @Override
    public synchronized Uri getDownloadUri(int downloadToken)
    {
        return findDownload(downloadToken).getUri();
    }

    private Download findDownload(int downloadToken)
    {
        Download download = tasksMap.get(downloadToken);
        if (download == null)
        {
            throw new IllegalArgumentException("No task with token " + downloadToken + " is exists");
        }

        return download;
    }

    /**
     * Listeners run on whichever thread changed the state, usually a pool thread, while this
     * controller's lock is held.
     */
    private synchronized void dispatchTaskStateChanged(int downloadToken)
    {
        if (tasksMap.containsKey(downloadToken))
        {
            for (Listener listener : eventDispatcher)
            {
                listener.onDownloadStateChanged(downloadToken);
            }
        }
    }

    @Override
    public void addListener(Listener listener)
    {
        eventDispatcher.addWeakListener(listener);
    }

    @Override
    public void removeListener(Listener listener)
    {
        eventDispatcher.removeListener(listener);
    }

    private ThreadPoolExecutor createThreadPoolExecutor()
    {
        // Core and maximum sizes are equal and the queue is unbounded, so extra downloads wait
        // instead of being rejected; core timeout lets all threads exit after KEEP_ALIVE_TIME idle
        // seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(MAX_THREADS, MAX_THREADS, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private class Download implements Runnable
    {

        private final DownloadTask task;
        private final File tempFile;
        private final int id;
        /**
         * Atomic so getState reads it without the controller lock; stays IDLE until a pool thread
         * picks the download up.
         */
        private AtomicReference<DownloadState> state = new AtomicReference<DownloadState>(DownloadState.IDLE);

        private Download(DownloadTask task, int id, File tempFile)
        {
            this.task = task;
            this.id = id;
            this.tempFile = tempFile;
        }

        @Override
        public void run()
        {
            // Moves from IDLE to DOWNLOADING, then to DOWNLOADED, or to ERROR on IOException;
            // ERROR is the state postDownload retries.
            try
            {
                setState(DownloadState.DOWNLOADING);
                performDownload();
                setState(DownloadState.DOWNLOADED);
            }
            catch (IOException e)
            {
                setState(DownloadState.ERROR);
            }

        }

        private void performDownload() throws IOException
        {
            InputStream inputStream = task.openStream();
            // FileOutputStream truncates the file, so a retry overwrites partial data left by the
            // failed run.
            OutputStream outputStream = new FileOutputStream(tempFile);
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = inputStream.read(buf)) > 0)
            {
                outputStream.write(buf, 0, len);
            }

            inputStream.close();
            outputStream.flush();
            outputStream.close();
        }

        private void setState(DownloadState newState)
        {
            // Locking the outer controller makes the state write and the dispatch one step that
            // cannot interleave with postDownload or abortAllDownloadTasks.
            synchronized (DownloadControllerImpl.this)
            {
                this.state.set(newState);
                dispatchTaskStateChanged(id);
            }
        }

        public DownloadState getState()
        {
            return state.get();
        }

        public Uri getUri()
        {
            // The URI is built whatever the state, so the file is complete only once the state is
            // DOWNLOADED.
            return Uri.fromFile(tempFile);
        }

    }

}
