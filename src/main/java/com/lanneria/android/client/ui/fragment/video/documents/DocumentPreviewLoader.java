/*
 * Loads document preview bitmaps off the main thread and puts them into ImageView or ImageSwitcher
 * widgets. The public request methods wrap the widget in a deliverer whose token is the widget
 * itself, so each widget has at most one current task in taskMap. Tasks run on a shared pool of
 * three threads and hand their drawable back through deliverResult, which posts delivery to the
 * main thread. Pausing moves live tasks into delayedTaskMap, and resuming resubmits them. All map
 * access happens under the instance lock.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.lanneria.android.client.model.documents.DocumentEntry;
import com.lanneria.android.client.util.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DocumentPreviewLoader implements ImageLoader<DocumentEntry.PreviewDownloader> {
    /**
     * Static, so the three worker threads are shared by every loader instance.
     */
    private static final Executor executor = Executors.newFixedThreadPool(3);
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Tasks submitted to the executor, keyed by the target widget; an entry is removed when its
     * task delivers or is aborted.
     */
    private final Map<Object, LoadingTask> taskMap = new HashMap<Object, LoadingTask>();
    /**
     * Requests made while paused, keyed by widget; a later request for the same widget replaces
     * the earlier one here without aborting it.
     */
    private final Map<Object, LoadingTask> delayedTaskMap = new HashMap<Object, LoadingTask>();
    private final int requestWidth;
    private final Context context;

    private boolean isRunning = true;

    public DocumentPreviewLoader(Context context, int requestWidth) {
        this.requestWidth = requestWidth;
        this.context = context;
    }

    /**
     * Callers must hold the instance lock, which every caller of this method does. While running,
     * a new request for a widget aborts that widget's previous task, so only the latest image
     * lands. For example, two quick binds of one recycled ImageView leave only the second task
     * able to deliver.
     */
    private void requestLoad(
            Deliverer deliverer,
            @Nullable DocumentEntry.PreviewDownloader mediaContent,
            ImageLoader.Listener listener) {

        LoadingTask task = new LoadingTask(mediaContent, deliverer, listener);

        Object token = deliverer.getToken();

        if (isRunning) {
            if (taskMap.containsKey(token)) taskMap.get(token).abort();
            taskMap.put(token, task);
            executor.execute(task);
        }
        else {
            delayedTaskMap.put(token, task);
        }
    }

    @Override
    public synchronized void requestLoad(
            @NonNull ImageView imageView,
            @Nullable DocumentEntry.PreviewDownloader mediaContent,
            @Nullable ImageLoader.Listener listener) {

        requestLoad(new ImageViewDeliverer(imageView), mediaContent, listener);
    }

    @Override
    public synchronized void requestLoad(
            @NonNull ImageSwitcher imageSwitcher,
            @Nullable DocumentEntry.PreviewDownloader mediaContent,
            @Nullable ImageLoader.Listener listener) {

        requestLoad(new ImageSwitcherDeliverer(imageSwitcher), mediaContent, listener);
    }


    @Override
    public synchronized void pauseLoading() {
        // Must be set before the loop so the requestLoad calls below park new tasks in
        // delayedTaskMap instead of resubmitting them.
        isRunning = false;
        for (LoadingTask task: taskMap.values()) {
            if (task != null && !task.isAborted()) {
                // The aborted task may still finish its download, but its result is dropped; a
                // fresh task with the same arguments waits for resume.
                task.abort();
                requestLoad(task.deliverer, task.downloader, task.listener);
            }
        }
        taskMap.clear();
    }

    @Override
    public synchronized void resumeLoading() {
        // Set first so requestLoad submits to the executor rather than re-adding to delayedTaskMap
        // while that map is being iterated.
        isRunning = true;
        for (LoadingTask task: delayedTaskMap.values()) {
            if (task != null && !task.isAborted()) {
                requestLoad(task.deliverer, task.downloader, task.listener);
            }
        }
        delayedTaskMap.clear();
    }

    @Override
    public synchronized void abortLoading() {
        for (LoadingTask task: taskMap.values()) {
            // Delayed tasks were never submitted, so clearing delayedTaskMap is enough to drop
            // them.
            if (task != null) task.abort();
        }
        taskMap.clear();
        delayedTaskMap.clear();
    }

    @Override
    public synchronized void abortLoading(Object view) {
        if (taskMap.containsKey(view)) {
            taskMap.get(view).abort();
            taskMap.remove(view);
        }

        if (delayedTaskMap.containsKey(view)) {
            delayedTaskMap.get(view).abort();
            delayedTaskMap.remove(view);
        }
    }

    protected synchronized void deliverResult(final LoadingTask task, final  Drawable drawable) {
        // Removes the entry only if it still belongs to this task, because a newer request for the
        // same widget may already have replaced it.
        if (taskMap.get(task.deliverer.getToken()) == task) taskMap.remove(task.deliverer.getToken());
        if (drawable != null) {
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the main thread, so an abort that happens after posting still
                    // suppresses delivery.
                    if (!task.isAborted()) {
                        if (task.listener != null) task.listener.onResultDelivered(drawable);
                        task.deliverer.deliverResult(drawable);
                    }
                }
            });
        }
        else {
            // A null drawable means there is no preview and no default, and onError is posted
            // without checking whether the task was aborted.
            if (task.listener != null) {
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.listener.onError();
                    }
                });
            }
        }
    }

    @NonNull
    protected Drawable createDrawableForBitmap(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    @Nullable
    protected Drawable createDefaultDrawable(Context context) {
        return null;
    }

    protected Resources getResources() {
        return context.getResources();
    }

    protected Context getContext() {
        return context;
    }

    private interface Deliverer {
        void deliverResult(@NonNull Drawable drawable);
        Object getToken();
    }

    /**
     * Runs on a worker thread; aborting only stops delivery, not the download itself.
     */
    protected class LoadingTask implements Runnable {
        private final DocumentEntry.PreviewDownloader downloader;
        private volatile boolean isAborted = false;
        private final Deliverer deliverer;
        private final ImageLoader.Listener listener;

        private LoadingTask(
                DocumentEntry.PreviewDownloader downloader,
                Deliverer deliverer,
                ImageLoader.Listener listener) {

            this.downloader = downloader;
            this.deliverer = deliverer;
            this.listener = listener;
        }

        private void abort() {
            // Uses the loader's lock so the flag stays consistent with the map updates made under
            // that lock.
            synchronized (DocumentPreviewLoader.this) {
                isAborted = true;
            }
        }

        private boolean isAborted() {
            synchronized (DocumentPreviewLoader.this) {
                return isAborted;
            }
        }


        @Override
        public void run() {
            // Requests a square size of requestWidth by requestWidth.
            Bitmap bitmap = downloader.downloadPreview(requestWidth, requestWidth);

            if (bitmap != null) {
                deliverResult(this, createDrawableForBitmap(context, bitmap));
            }
            else {
                deliverResult(this, createDefaultDrawable(context));
            }
        }
    }

    private class ImageSwitcherDeliverer implements Deliverer {
        private final ImageSwitcher imageSwitcher;

        private ImageSwitcherDeliverer(ImageSwitcher imageSwitcher) {
            this.imageSwitcher = imageSwitcher;
        }

        @Override
        public void deliverResult(@NonNull Drawable drawable) {
            imageSwitcher.setImageDrawable(drawable);
        }

        @Override
        public Object getToken() {
            // The widget itself serves as the map key, so requests are tracked per widget.
            return imageSwitcher;
        }
    }

    private class ImageViewDeliverer implements Deliverer {
        private final ImageView imageView;

        private ImageViewDeliverer(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void deliverResult(@NonNull Drawable drawable) {
            imageView.setImageDrawable(drawable);
        }

        @Override
        public Object getToken() {
            return imageView;
        }
    }
}
