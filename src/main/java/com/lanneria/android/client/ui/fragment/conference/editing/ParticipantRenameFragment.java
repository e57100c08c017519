/*
 * Shows a card where the user renames one conference participant. The participant arrives
 * serialized in the fragment arguments, is kept across recreation through the saved state, and its
 * name fills the edit field. Save starts a background call to the conference service with the
 * participant id and the typed name. On a non-null response the local participant object takes the
 * new name, and the screen goes back whether or not the call succeeded.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.conference.dto.SetParticipantName;
import com.lanneria.android.client.soap.conference.dto.SetParticipantNameResponse;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.lang.ref.WeakReference;

public class ParticipantRenameFragment extends CardFragment {

  private static final String DTO_TAG = "dto";

  private ParticipantAggregator mParticipant;
  private EditText mNameEdit;
  private ProgressContainerView mProgressView;
  private ButtonLocker locker = new ButtonLocker();

  /**
   * The participant is stored under DTO_TAG, and onCreate expects these arguments to be present
   * when it reads it back.
   */
  public static ParticipantRenameFragment newInstance(ParticipantAggregator participant) {
    Bundle arg = new Bundle();
    arg.putSerializable(DTO_TAG, participant);
    ParticipantRenameFragment f = new ParticipantRenameFragment();
    f.setArguments(arg);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mParticipant = (ParticipantAggregator) getArguments().getSerializable(DTO_TAG);
  }

  @Override
  public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_rename_participant_card, container, false);
  }

  @Override
  public void onSetupButtons() {
    getNegativeButton()
      .setText(R.string.cancel)
      .displayAsHome()
      .setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          goBack();
        }
      });

    getPositiveButton()
      .setText(R.string.save)
      .displayAsAction(0)
      .setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The name is read when save is tapped; later edits do not reach the running task.
          new ChangeNameAsyncTask(ParticipantRenameFragment.this, mNameEdit.getText().toString())
                  .execute(mParticipant);
        }
      });

    locker.attachToButtons(getPositiveButton());
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A saved copy takes priority over the argument, so a name already changed by a successful
    // save survives recreation.
    if (savedInstanceState != null) {
      mParticipant = (ParticipantAggregator) savedInstanceState.getSerializable(DTO_TAG);
    }

    setTitle(R.string.changeName);

    mNameEdit = (EditText) view.findViewById(R.id.participant_name);
    mNameEdit.setText(mParticipant.getName());

    mProgressView = (ProgressContainerView) view.findViewById(R.id.progressContainer);

    locker.attachToTextFields(mNameEdit);

    mNameEdit.requestFocus();
    // Focus is requested at once, but showing the keyboard is queued on the view so it runs after
    // the current setup pass.
    mNameEdit.post(new Runnable() {
      @Override
      public void run() {
        showKbd(mNameEdit);
      }
    });
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Writes the current participant object, including any name set by a completed save.
    outState.putSerializable(DTO_TAG, mParticipant);
    super.onSaveInstanceState(outState);
  }

  /**
   * Static, with only a weak reference to the fragment, so the running request does not keep a
   * closed fragment alive.
   */
  private static class ChangeNameAsyncTask extends AsyncTask<ParticipantAggregator, Void, SetParticipantNameResponse> {
    private WeakReference<ParticipantRenameFragment> mHost;
    private String mNewName;

    public ChangeNameAsyncTask(ParticipantRenameFragment host, String name) {
      mHost = new WeakReference<>(host);
      mNewName = name;
    }

    @Override
    protected void onPreExecute() {
      mHost.get().mProgressView.setProgress(true);
    }

    @Override
    protected SetParticipantNameResponse doInBackground(ParticipantAggregator... params) {
      // The response stays null if the service throws ApiException, which is logged, or if the
      // thread is interrupted; onPostExecute treats null as failure.
      SetParticipantNameResponse response = null;
      // Only the first participant passed to execute is used.
      ParticipantAggregator participant = params[0];
      Api api = Locator.locate(Api.class);
      ConferenceSessionParticipantId participantId = new ConferenceSessionParticipantId();
      participantId.mId = participant.getId();
      SetParticipantName request = new SetParticipantName(participantId, mNewName);
      try {
        response = api.getConferenceService().setParticipantName(request);
      } catch (ApiException e) {
        Debug.log(e);
      } catch (InterruptedException e) {
      }
      return response;
    }

    @Override
    protected void onPostExecute(SetParticipantNameResponse result) {
      ParticipantRenameFragment host = mHost.get();
      // If the fragment has already been collected, the result is dropped and nothing is updated.
      if (host != null) {
        host.mProgressView.setProgress(false);
        if (result != null) {
          host.mParticipant.setName(mNewName);
        }
        // Leaves the screen after both success and failure; no message is shown here on failure.
        host.goBack();
      }
    }
  }
}
