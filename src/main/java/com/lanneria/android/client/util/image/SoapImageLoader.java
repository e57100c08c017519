/*
 * Fetches images by resource id through the Api's resource stream, decodes and scales them on a
 * pool of three worker threads, and hands the drawable to an ImageView or ImageSwitcher on the
 * main thread. Each request becomes a LoadingTask keyed by its target view, so a newer request for
 * the same view aborts the older one. While paused, requests are parked in a second map and
 * submitted again on resume. Both maps are touched only under this loader's monitor, which
 * LoadingTask also locks for its abort flag. Subclasses shape results through
 * createDrawableForBitmap, createDefaultDrawable and deliverResult.
 */
package com.lanneria.android.client.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.user.UserWebServiceSoapBinding;
import com.lanneria.android.client.soap.user.dto.GetPublicProfile;
import com.lanneria.android.client.soap.user.dto.GetPublicProfileResponse;
import com.lanneria.android.client.soap.user.dto.ProfileId;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Generic asynchronous loading class which fetches data from soap service and delivers it to targets.
 *
 */
public class SoapImageLoader implements ImageLoader<String> {

    /**
     * Target edge in pixels. The server is asked for three times this width, and decoded bitmaps
     * wider than this are scaled down.
     */
    private final int requestWidth;
    private final Context context;

    /**
     * When true, each task first treats its id as a profile id and downloads that profile's avatar
     * resource instead.
     */
    private boolean loadByProfileId = false;
    private String serverUrl;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * worker calls deliverResult.
     */
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps a target view to its submitted but not yet delivered task; each view has at most one
     * entry.
     */
    private final Map<Object, LoadingTask> taskMap = new HashMap<>();
    /**
     * Maps a target view to the request made while paused; a later paused request for the same
     * view replaces the earlier one.
     */
    private final Map<Object, LoadingTask> delayedTaskMap = new HashMap<>();

    /**
     * At most three downloads run at once; further tasks wait in the executor's queue.
     */
    private final Executor executor = Executors.newFixedThreadPool(3);

    private boolean isRunning = true;


    /**
     * Creates new loader which will be able to load data and deliver them in width-sized image. The image aspect
     * ratio is maintained when scaling.
     *
     * @param context context used for creating drawable
     * @param requestWidth image width to be loaded
     */
    public SoapImageLoader(final Context context, final int requestWidth) {
        this.requestWidth = requestWidth;
        this.context = context;

        try {
            // Resolved once. If the credentials throw ApiException, serverUrl stays null for this
            // loader's lifetime and every load delivers the default drawable.
            this.serverUrl = "http://" + Locator.locate(Api.class).getCredentials().getServer() + "/";
        } catch (ApiException e) {
            this.serverUrl = null;
        }
    }

    public void loadByProfileId(boolean loadByProfileId){
        this.loadByProfileId = loadByProfileId;
    }

    /**
     * Requests data load and delivery to given target.
     *
     * @param deliverer data target container
     * @param resourceId resource to be loaded
     * @param listener optional listener for callbacks (execute, delivery or errors)
     */
    private void requestLoad(final Deliverer deliverer, final String resourceId, final Listener listener) {
        // Runs under the loader lock, since every caller is synchronized.
        final LoadingTask task = this.new LoadingTask(resourceId, deliverer, listener);
        final Object token = deliverer.getToken();

        if(isRunning) {
            // The old task for this view still finishes its download but is flagged aborted, so
            // its result never reaches the view. Replacing the entry makes the new task the one
            // deliverResult matches.
            if (taskMap.containsKey(token)) {
                taskMap.get(token).abort();
            }
            taskMap.put(token, task);
            Debug.log(SoapImageLoader.class, task + "created and posted for execute");
            executor.execute(task);
        } else {
            Debug.log(SoapImageLoader.class, task + "created and delayed");
            delayedTaskMap.put(token, task);
        }
    }

    @Override
    public synchronized void requestLoad(@NonNull ImageView target, @Nullable String resourceId, @Nullable Listener listener) {
        requestLoad(new ImageViewDeliverer(target), resourceId, listener);
    }

    @Override
    public synchronized void requestLoad(@NonNull ImageSwitcher target, @Nullable String resourceId, @Nullable Listener listener) {
        requestLoad(new ImageSwitcherDeliverer(target), resourceId, listener);
    }

    @Override
    public synchronized void pauseLoading() {
        // Cleared before the loop so each re-request below lands in delayedTaskMap. If re-requests
        // went into taskMap, the HashMap being iterated would change and the iteration would
        // throw.
        isRunning = false;
        for(LoadingTask task : taskMap.values()) {
            if(task != null && !task.isAborted()) {
                task.abort();
                Debug.log(SoapImageLoader.class, task + " aborted and re-requested during pause");
                // The running task is aborted and a fresh copy with the same target, id and
                // listener is parked, so the download starts over after resume.
                requestLoad(task.deliverer, task.resourceId, task.listener);
            }
        }

        taskMap.clear();
    }

    @Override
    public synchronized void resumeLoading() {
        // Set first so the re-requests below are submitted and stored in taskMap, not put back
        // into the delayed map being iterated.
        isRunning = true;
        for(LoadingTask task : delayedTaskMap.values()) {
            if(task != null && !task.isAborted()) {
                Debug.log(SoapImageLoader.class, task + " re-requested during resume");
                requestLoad(task.deliverer, task.resourceId, task.listener);
            }
        }

        delayedTaskMap.clear();
    }

    @Override
    public synchronized void abortLoading() {
        // Only submitted tasks need the flag, which blocks their delivery once their download
        // ends; delayed tasks never ran, so clearing their map is enough.
        for(LoadingTask task : taskMap.values()) {
            if(task != null) {
                task.abort();
            }
        }

        taskMap.clear();
        delayedTaskMap.clear();
    }

    @Override
    public synchronized void abortLoading(Object view) {
        // The view object is the key in both maps, so this cancels whichever request targets that
        // view, running or parked.
        if(taskMap.containsKey(view)) {
            taskMap.get(view).abort();
            taskMap.remove(view);
        }
        if(delayedTaskMap.containsKey(view)) {
            delayedTaskMap.get(view).abort();
            delayedTaskMap.remove(view);
        }
    }

    protected synchronized void deliverResult(final LoadingTask task, final Drawable drawable, boolean shouldCache) {
        // Removes the entry by view key only while it still holds this task; an
        // aborted task is still blocked again on the UI thread.
        if (taskMap.get(task.deliverer.getToken()) == task) {
            taskMap.remove(task.deliverer.getToken());
        }

        // Runs on a worker thread. Only the map update happens here; listener and view are touched
        // on the main thread, listener first.
        if (drawable != null) {
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!task.isAborted()) {
                        if(task.listener != null) {
                            task.listener.onResultDelivered(drawable);
                        }

                        task.deliverer.deliverResult(drawable);
                        Debug.log(SoapImageLoader.class, task + " loaded and delivered to " + task.deliverer);
                    } else {
                        Debug.log(SoapImageLoader.class, task + " loaded but not delivered due to abortion");
                    }
                }
            });
        } else if (task.listener != null) {
            // A null drawable never reaches the view, which keeps what it showed; only a listener
            // hears of it, through onError. With this class's null createDefaultDrawable, every
            // failure ends here.
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Debug.log(SoapImageLoader.class, task + " not loaded due to error");
                    task.listener.onError();
                }
            });
        }
    }

    @NonNull
    protected Drawable createDrawableForBitmap(Context context, Bitmap bitmap) {
        // Default conversion after a successful decode; the resources let the drawable account for
        // display density.
        return new BitmapDrawable( context.getResources(), bitmap );
    }

    @Nullable
    protected Drawable createDefaultDrawable(Context context) {
        return null;
    }

    int getRequestWidth() {
        return requestWidth;
    }

    protected Resources getResources() {
        return context.getResources();
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Representation of single execute, containing targets with neccessary data for delivery and requested resource
     * name.
     *
     */
    class LoadingTask implements Runnable {

        /**
         * Set once by abort and never cleared, so an aborted task stays aborted.
         */
        private volatile boolean isAborted = false;

        private final String resourceId;
        private final Deliverer deliverer;
        private final Listener listener;

        private LoadingTask(String resourceId, Deliverer deliverer, Listener listener) {
            this.resourceId = resourceId;
            this.deliverer = deliverer;
            this.listener = listener;
        }


        /**
         * Only marks the task: run is not interrupted, and the download still completes, but the
         * posted delivery then drops the result.
         */
        private void abort() {
            Debug.log(SoapImageLoader.class, this + " aborted");
            synchronized (SoapImageLoader.this) {
                isAborted = true;
            }
        }

        private boolean isAborted() {
            synchronized (SoapImageLoader.this) {
                return isAborted;
            }
        }

        @Override
        public void run() {
            if( !loadByProfileId ){
                load(resourceId);
            } else {
                // Load avatar by profile id
                try {
                    // The id is treated as a profile id, and the public profile's avatar resource
                    // id is what gets downloaded.
                    Api api = Locator.locate(Api.class);
                    ProfileId profileId = new ProfileId();
                    profileId.mId = resourceId;

                    UserWebServiceSoapBinding userService = api.getUserService();
                    userService.suppressErrors(ApiError.LEVEL_USER);
                    GetPublicProfileResponse getPublicProfileResponse = userService.getPublicProfile(new GetPublicProfile(profileId));
                    // A missing response, profile or avatar resource all lead to load(null), which
                    // delivers the default drawable without caching it.
                    if (getPublicProfileResponse != null && getPublicProfileResponse.mReturn != null
                            && getPublicProfileResponse.mReturn.mAvatarResource != null) {
                        load(getPublicProfileResponse.mReturn.mAvatarResource.mId);
                    } else {
                        load(null);
                    }
                } catch (ApiException | InterruptedException e) {
                    // Lookup failures are handled the same way as a profile without an avatar.
                    load(null);
                }
            }
        }

        private void load(String resourceId){
            // Both cases skip the network: a null serverUrl means the credentials were unavailable
            // at construction, and a null id means there is nothing to fetch.
            if (serverUrl == null || resourceId == null) {
                Debug.log(SoapImageLoader.class, this + " serverUrl == null || resourceId == null. Delivering default drawable");
                deliverResult(this, SoapImageLoader.this.createDefaultDrawable(getContext()), false);
                return;
            }
            try {
                // Requests three times the target width, for example width=288 for a 96 pixel
                // loader; the decoded bitmap is then scaled below.
                String path = String.format(Locale.getDefault(), "/services/resource?resourceId=%s&width=%d",
                        resourceId, requestWidth * 3);
                InputStream inputStream = Locator.locate(Api.class).openStream(path);
                Bitmap myBitmap;
                try {
                    // decodeStream returns null for data it cannot decode. The finally block
                    // closes the stream either way and ignores a failing close.
                    myBitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (myBitmap != null) {
                    // Only bitmaps wider than requestWidth are scaled; narrower or equal ones are
                    // used as decoded, even when taller.
                    if (myBitmap.getWidth() > requestWidth) {
                        // Scaling keeps the aspect ratio and makes the shorter side equal
                        // requestWidth. With 96, a 288x192 bitmap gets ratioX 1.5 and becomes
                        // 144x96, 192x288 becomes 96x144, and 288x288 becomes 96x96; the int cast
                        // truncates the long side.
                        if (myBitmap.getWidth() > myBitmap.getHeight()) {
                            double ratioX = ((double) myBitmap.getWidth()) / (double) myBitmap.getHeight();
                            myBitmap = Bitmap.createScaledBitmap(myBitmap, (int) (requestWidth * ratioX), requestWidth, true);
                        } else if (myBitmap.getWidth() < myBitmap.getHeight()) {
                            double ratioY = ((double) myBitmap.getHeight()) / (double) myBitmap.getWidth();
                            myBitmap = Bitmap.createScaledBitmap(myBitmap, requestWidth, (int) (requestWidth * ratioY), true);
                        } else {
                            myBitmap = Bitmap.createScaledBitmap(myBitmap, requestWidth, requestWidth, true);
                        }
                    }
                    // The only path that passes shouldCache true. createDrawableForBitmap runs on
                    // this worker thread.
                    deliverResult(this, createDrawableForBitmap(context, myBitmap), true);
                } else {
                    Debug.log(SoapImageLoader.class, this + " Factory cannot decode bitmap. Delivering default drawable.");
                    deliverResult(this, createDefaultDrawable(context), false);
                }
            } catch (ApiException e) {
                Debug.log(SoapImageLoader.class, this + " ApiException during loading bitmap. Delivering default drawable.");
                deliverResult(this, createDefaultDrawable(context), false);
            }
        }

        /**
         * Returns the id as requested, which is the profile id when loading by profile, not the
         * avatar resource id actually downloaded.
         */
        public String getResourceId() {
            return resourceId;
        }

        @Override
        public String toString() {
            return "Request@ " + System.identityHashCode(this) + " [src: " + resourceId + ", dst:" + deliverer + "]";
        }
    }

    /**
     * Covers both target kinds; getToken's value is the key in both task maps.
     */
    private interface Deliverer {
        void deliverResult(@NonNull Drawable drawable);

        Object getToken();
    }

    private static class ImageViewDeliverer implements Deliverer {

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
            // The view itself is the key, so two requests clash only when they target the same
            // view object.
            return imageView;
        }

        @Override
        public String toString() {
            return "ImageView@" + System.identityHashCode(imageView);
        }
    }

    private static class ImageSwitcherDeliverer implements Deliverer {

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
            return imageSwitcher;
        }

        @Override
        public String toString() {
            return "ImageSwitcher@" + System.identityHashCode(imageSwitcher);
        }
    }
}
