/*
 * Coordinates upload tasks by routing adds, aborts and task events through one Handler, so the
 * task list and executor change on that handler's thread. Added tasks run on a fixed pool of three
 * low-priority threads. Aborting replaces the pool and reports each queued task that had not
 * started. Terminal events drop the task from the list before listeners are told.
 */
package com.lanneria.android.client.controller.upload;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.lanneria.android.client.util.EventDispatcher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * This is a deafult implementation of upload controller. Method calls should be done in UI thread,
 * that is used specific handler to sending thread pool events to UI thread.
 */
public class UploadControllerImpl implements UploadController {
  /**
   * At most three uploads run at once; further tasks wait in the pool's queue, and that queue is
   * what an abort hands back.
   */
  private static final int POUL_OF_THREADS = 3;

  private final EventDispatcher<Listener> eventDispatcher = new EventDispatcher<>();
  private ExecutorService service = createExecutorService();
  private final Handler handler = new Handler(new HandlerCallback());
  private final List<UploadTask> tasks = new LinkedList<>();

  @Override
  public void startUploadTask(UploadTask task) {
    // Even the add goes through the handler, so the task is executed and listed on the handler's
    // thread rather than the caller's.
    handler.sendMessage(handler.obtainMessage(Message.MESSAGE_ADD_UPLOAD.ordinal(), task));
  }

  @Override
  public void abortAllUploadTasks() {
    handler.sendMessage(handler.obtainMessage(Message.MESSAGE_ABORT_ALL.ordinal()));
  }

  @Override
  public void postEvent(Event event, UploadTask uploadTask) {
    // The event travels as its ordinal in arg1 and is rebuilt in the callback; pool threads report
    // task stages to the handler thread by this path.
    handler.sendMessage(handler.obtainMessage(Message.MESSAGE_EVENT.ordinal(), event.ordinal(), 0, uploadTask));
  }

  @Override
  public List<UploadTask> getUploads() {
    // Returning copy
    return new ArrayList<>(tasks);
  }

  @Override
  public void addListener(Listener listener) {
    eventDispatcher.addListener(listener);
  }

  @Override
  public void removeListener(Listener listener) {
    eventDispatcher.removeListener(listener);
  }

  /*
  Private methods
   */
  private static ExecutorService createExecutorService() {
    return Executors.newFixedThreadPool(POUL_OF_THREADS, new UploadThreadFactory());
  }

  /*
  Private classes
   */
  private static class UploadThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(@NonNull Runnable runnable) {
      Thread thread = new Thread(runnable, "Upload thread");
      // Upload threads run at minimum priority so they yield CPU to other threads.
      thread.setPriority(Thread.MIN_PRIORITY);
      return thread;
    }
  }

  // UI thread handler
  private class HandlerCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(android.os.Message msg) {
      boolean result = true;

      UploadTask uploadTask = (UploadTask) msg.obj;
      Message message = Message.values()[msg.what];

      switch (message) {

        case MESSAGE_EVENT:
          Event event = Event.values()[msg.arg1];
          switch (event) {
            case UPLOAD_ABORTED:
            case UPLOAD_ABORTED_BY_ERROR:
            case UPLOAD_ABORTED_NOT_FOUND:
            case UPLOAD_SUCCESS:
              // Terminal events remove the task before listeners run, so a listener calling
              // getUploads no longer sees it; UPLOAD_ADD and UPLOAD_START leave the list
              // unchanged.
              tasks.remove(uploadTask);
              break;
          }
          for (Listener listener : eventDispatcher) {
            listener.onUploadEvent(event, UploadControllerImpl.this, uploadTask);
          }
          break;

        case MESSAGE_ABORT_ALL:
          // shutdownNow interrupts running uploads and returns the queued ones that never started.
          // Only those queued tasks get UPLOAD_ADORTED here, which later removes them from the
          // list; running tasks report only what their own run posts.
          List<Runnable> runnables = service.shutdownNow();
          // A shut-down executor rejects new work, so a fresh pool is needed for later
          // startUploadTask calls to run.
          service = createExecutorService();
          for (Runnable runnable : runnables) {
            postEvent(Event.UPLOAD_ABORTED, (UploadTask) runnable);
          }
          break;

        case MESSAGE_ADD_UPLOAD:
          // Queued runnables must be the tasks themselves so they can be reported on abort
          service.execute(uploadTask);
          tasks.add(uploadTask);
          // execute comes first, so a pool thread can post UPLOAD_START before this UPLOAD_ADD is
          // queued, and listeners may see the two in either order.
          postEvent(Event.UPLOAD_ADD, uploadTask);
          break;

        default:
          result = false;
          break;
      }

      return result;
    }
  }

  private enum Message {
    MESSAGE_EVENT,
    MESSAGE_ADD_UPLOAD,
    MESSAGE_ABORT_ALL
  }
}
