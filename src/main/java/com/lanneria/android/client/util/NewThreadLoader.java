/*
 * Runs each load on a plain thread while keeping every state change on the main thread. Each
 * forced load takes the lock, interrupts the previous thread and raises the token. The worker
 * calls loadInBackground with its token and posts the result back, where it is stored and
 * delivered only if the token is still current. Abandon and reset raise the token the same way,
 * and reset also drops the stored result so the next start loads again.
 */
package com.lanneria.android.client.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

/**
 * Loader that runs each load on a thread of its own and delivers the result on the main thread.
 * Every load gets a new token; a load that a newer load, an abandon or a reset has superseded is
 * interrupted and its result is dropped.
 */
public abstract class NewThreadLoader<D> extends Loader<D> {

    /**
     * Posting to the main looper keeps the result on the thread that runs the loader callbacks,
     * both for storing and for delivery.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards mToken and mThread, which load threads read through isInterrupted.
     */
    private final Object mLock = new Object();
    private int mToken;
    private Thread mThread;
    /**
     * Read and written only on the main thread, by the posted result and by the loader callbacks.
     */
    private D mData;
    private boolean mHasData;

    public NewThreadLoader(Context context) {
        super(context);
    }

    /**
     * Runs on the load thread. Should check {@link #isInterrupted(int)} between long steps.
     */
    protected abstract D loadInBackground(int token) throws InterruptedException;

    /**
     * True once the load with this token has been superseded.
     */
    protected boolean isInterrupted(int token) {
        synchronized (mLock) {
            return token != mToken;
        }
    }

    @Override
    protected void onStartLoading() {
        // A stored result is shown at once, even when a reload follows.
        if (mHasData) {
            deliverResult(mData);
        }
        // takeContentChanged also clears the changed flag, so one change triggers one reload.
        if (takeContentChanged() || !mHasData) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        final int token;
        synchronized (mLock) {
            token = supersede();
            // The thread is named after the loader class and its token, which tells overlapping
            // loads apart in thread dumps.
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A subclass may stop early by throwing InterruptedException once
                        // isInterrupted(token) turns true.
                        final D result = loadInBackground(token);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread, because a newer load, an
                                // abandon or a reset may come between the post and this run.
                                if (!isInterrupted(token)) {
                                    mData = result;
                                    mHasData = true;
                                    deliverResult(result);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // A superseded load ends quietly, and nothing is posted for it.
                        Debug.log(NewThreadLoader.class, "Load " + token + " interrupted");
                    }
                }
            }, getClass().getSimpleName() + "#" + token);
            mThread.start();
        }
    }

    @Override
    protected void onAbandon() {
        synchronized (mLock) {
            supersede();
        }
    }

    @Override
    protected void onReset() {
        synchronized (mLock) {
            supersede();
        }
        // The superseded load's posted result sees a stale token, so the stored result stays empty
        // until a new load finishes.
        mData = null;
        mHasData = false;
    }

    /**
     * Interrupts the running load and returns the next token. Call with mLock held.
     */
    private int supersede() {
        if (mThread != null) {
            // interrupt only sets the flag and wakes blocking calls. The thread runs on until
            // loadInBackground returns or throws.
            mThread.interrupt();
            mThread = null;
        }
        // Pre-increment gives the first load token 1. The new value is current at once, so every
        // earlier token reads as interrupted.
        return ++mToken;
    }
}
