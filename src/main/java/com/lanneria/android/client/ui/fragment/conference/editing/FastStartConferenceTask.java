/*
 * Runs the model's immediate start off the main thread. onPreExecute locks the positive button and
 * shows progress. doInBackground calls startImmediately on the first model. onPostExecute either
 * restores the button or hands the new session id to the fragment.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.os.AsyncTask;

import com.lanneria.android.client.api.ApiException;

/**
 * Starts a conference at once for the editor, the "start now" twin of CommitModelAsyncTask; on
 * success the editor goes to the video screen of the new session.
 */
class FastStartConferenceTask extends AsyncTask<ConferenceModel.FastStartInterface, Void, String> {

  /**
   * The UI callbacks use this fragment on the main thread after the background call returns, for
   * as long as the task lives.
   */
  private final ConferenceCreateOrEditFragment fragment;

  FastStartConferenceTask(ConferenceCreateOrEditFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // The button is disabled while starting so a second tap cannot start another conference.
    if (fragment.getPositiveButton() != null) {
      fragment.getPositiveButton().setEnabled(false);
    }
    fragment.setProgress(true);
  }

  @Override
  protected String doInBackground(ConferenceModel.FastStartInterface... models) {
    try {
      // Only the first argument is used, so execute must be given at least one model.
      return models[0].startImmediately();
    } catch (InterruptedException | ApiException e) {
      // Both failure kinds collapse to null, so the user only gets the button back, with no
      // message from this task.
      return null;
    }
  }

  @Override
  protected void onPostExecute(String sessionId) {
    // Null means the start failed, either by exception or because startImmediately returned null;
    // the progress and button are undone only on this path.
    if (sessionId == null) {
      fragment.setProgress(false);
      if (fragment.getPositiveButton() != null) {
        fragment.getPositiveButton().setEnabled(true);
      }
    } else {
      fragment.goToVideo(sessionId);
    }
  }
}
