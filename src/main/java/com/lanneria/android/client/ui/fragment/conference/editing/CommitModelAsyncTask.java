/*
 * Commits a ConferenceModel off the UI thread on behalf of a ConferenceCreateOrEditFragment.
 * Before the work starts, it disables the fragment's positive button and shows progress. On
 * failure it hides progress and re-enables the button. On success it announces a
 * "conferenceSessionCommit" comet through the located Api and sends the fragment back. The model
 * committed is the one given to the constructor, not the arguments passed to execute.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.os.AsyncTask;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.util.Locator;

class CommitModelAsyncTask extends AsyncTask<ConferenceModel, Void, Object> {

  private final ConferenceModel model;
  private ConferenceCreateOrEditFragment fragment;

  CommitModelAsyncTask(ConferenceCreateOrEditFragment fragment, ConferenceModel model) {
    this.fragment = fragment;
    this.model = model;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (fragment.getPositiveButton() != null) {
      fragment.getPositiveButton().setEnabled(false);
    }
    fragment.setProgress(true);
  }

  @Override
  protected Object doInBackground(ConferenceModel... conferenceModels) {
    try {
      model.commit();
      // The varargs array is never null, so returning it serves only as a success marker for
      // onPostExecute.
      return conferenceModels;
    } catch (InterruptedException | ApiException  e) {
      // A null result tells onPostExecute to restore the button and leave the fragment open.
      return null;
    }
  }

  @Override
  protected void onPostExecute(Object response) {
    if (response == null) {
      fragment.setProgress(false);
      if (fragment.getPositiveButton() != null) {
        fragment.getPositiveButton().setEnabled(true);
      }
    } else {
      Api api = Locator.locate(Api.class);
      api.notifyCometArrived(new Comet("conferenceSessionCommit"));
      fragment.goBack();
    }
  }
}
