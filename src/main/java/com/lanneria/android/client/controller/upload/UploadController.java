package com.lanneria.android.client.controller.upload;

import java.io.IOException;
import java.util.List;

/**
 * Interface for uploads controller. All events and tasks management should be done through this interface.
 */
public interface UploadController {
  /* Starts specific upload task */
  void startUploadTask(UploadTask task);

  /* Abort all active upload tasks */
  void abortAllUploadTasks();

  /**
   * Called from worker threads; implementations must hand the event to the thread that owns task
   * state.
   */
  void postEvent(Event event, UploadTask task);

  List<UploadTask> getUploads();

  void addListener(Listener listener);

  void removeListener(Listener listener);

  interface Listener {
    void onUploadEvent(Event event, UploadController controller, UploadTask task);
  }

  enum Event {
    UPLOAD_ADD,
    UPLOAD_START,
    UPLOAD_ABORTED,
    UPLOAD_ABORTED_BY_ERROR,
    UPLOAD_ABORTED_NOT_FOUND,
    UPLOAD_SUCCESS;
  }

  /**
   * Thrown by an upload to end with a specific event instead of the generic error event.
   */
  class UploadException extends IOException {
    private final Event event;

    public UploadException(Event event) {
      this.event = event;
    }

    public Event getEvent() {
      return event;
    }
  }
}
