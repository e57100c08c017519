/*
 * Base for uploads run on the controller's pool. run wraps the subclass's upload between a start
 * event and an outcome event, all posted back to the controller. Progress is a fraction that the
 * worker thread writes and other threads read.
 */
package com.lanneria.android.client.controller.upload;

import android.content.Context;

/**
 * Each upload tasks should extend this class and implements upload process via overriding upload method.
 */
public abstract class UploadTask implements Runnable {
  private volatile float progress = 0F;

  private final UploadController controller;
  private final String name;

  protected UploadTask(UploadController controller, String name) {
    this.controller = controller;
    this.name = name;
  }

  @Override
  public final void run() {
    // One outcome follows UPLOAD_START: success, ABORTED_BY_ERROR for an interruption, or the
    // event carried by an UploadException; other exceptions escape run with no outcome event.
    try {
      controller.postEvent(UploadController.Event.UPLOAD_START, UploadTask.this);
      upload();
      controller.postEvent(UploadController.Event.UPLOAD_SUCCESS, UploadTask.this);
    } catch (InterruptedException e) {
      controller.postEvent(UploadController.Event.UPLOAD_ABORTED_BY_ERROR, UploadTask.this);
    } catch (UploadController.UploadException ex) {
      controller.postEvent(ex.getEvent(), UploadTask.this);
    }
  }

  public abstract void upload() throws InterruptedException, UploadController.UploadException;

  protected synchronized void publishProgress(float value) {
    this.progress = value;
  }

  public boolean isProgressPublishAvailable() {
    return true;
  }

  /*
  Getters
   */
  public String getName() {
    return name;
  }

  public UploadController getController() {
    return controller;
  }

  public synchronized float getProgress() {
    return progress;
  }

  public abstract String getProcessDescription(Context context);
}
