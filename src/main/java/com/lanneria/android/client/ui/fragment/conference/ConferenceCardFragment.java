/*
 * Shows the card for one conference session or room and lets the user start, join, edit, hide or
 * delete it. A loader fetches session info and participants over SOAP into a
 * ConferenceSessionModel, and updateViews pushes that model into the header texts, the expandable
 * description/participants list, the buttons and the options menu. Phone and tablet differences go
 * through an Agent chosen in onAttach; the agent's createView both finds the shared view fields
 * and starts the loader. Hide and delete run as AsyncTasks that tear down the loader and comet
 * listener before the server call and pop the card on success. Comet messages and a main-thread
 * timer re-render or reload the card while it is shown.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.conference.dto.ConferenceType;
import com.lanneria.android.client.soap.conference.dto.DeleteConference;
import com.lanneria.android.client.soap.conference.dto.DeleteConferenceSession;
import com.lanneria.android.client.soap.conference.dto.DeletePlannedConferenceSession;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById2;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants2;
import com.lanneria.android.client.soap.conference.dto.MobileAbstractParticipantDTO;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionParticipantDTO;
import com.lanneria.android.client.soap.conference.dto.MobileFullConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.conference.dto.PlannedConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConference;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConferenceSession;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.newMobileApp.NewMobileAppWebServiceSoapBinding;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceId;
import com.lanneria.android.client.soap.newMobileApp.dto.HasConferenceRecord;
import com.lanneria.android.client.soap.newMobileApp.dto.HasConferenceRecordResponse;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.fragment.AggregatedProfileFragment;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.fragment.conference.editing.ConferenceCreateOrEditFragment;
import com.lanneria.android.client.ui.view.ConferenceCardGroupItemView;
import com.lanneria.android.client.ui.view.ParticipantView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.AndroidUtils;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.AvatarImageLoader;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as its own callback for the single loader and as a comet listener, registered in onAttach
 * and removed in onDetach or by the hide and delete tasks.
 */
public class ConferenceCardFragment extends CardFragment
    implements LoaderManager.LoaderCallbacks<ConferenceCardFragment.ConferenceSessionModel>, Api.CometListener {

  /**
   * Argument keys written by newInstance and read by onCreateLoader, reload and
   * PhoneAgent.updateTitle; the room flag only affects the title before data arrives.
   */
  public static final String EXTRA_CONFERENCE_SESSION_ID = "conference_id";
  public static final String EXTRA_SESSION_NUMBER = "conference_session_number";
  public static final String EXTRA_ROOM = "extra_room";

  /**
   * The only loader this card uses; initLoader, restartLoader and destroyLoader all address it by
   * this id.
   */
  private static final int LOADER_ID = 0;

  private ProgressContainerView progressContainerView;

  private ExpandableListView participantsList;
  private ImageView imageWarning;
  private TextView textWarning;
  private ImageView imageType;
  private ImageView imageDuration;
  private TextView textType;
  private TextView textDuration;
  /**
   * Created lazily on the main looper the first time a refresh timer is needed; onPause drops
   * everything posted to it.
   */
  private Handler uiHandler;
  @Nullable
  private ConferenceSessionModel model;
  /**
   * Chosen in onAttach before any view is built and cleared in onDetach; every view-building and
   * view-updating call is delegated through it.
   */
  private Agent agent;
  /**
   * Built with the fragment instead of the view, so the same adapter and its avatar loader are
   * reused when the view is recreated.
   */
  private ParticipantsExpandableAdapter participantsAdapter = new ParticipantsExpandableAdapter();

  /**
   * A null sessionNumber leaves EXTRA_SESSION_NUMBER out of the bundle, and onCreateLoader turns
   * that missing key back into null, which selects the plain session requests rather than the
   * planned-session ones.
   */
  public static ConferenceCardFragment newInstance(String conferenceSessionId, Integer sessionNumber, boolean room) {
    Bundle params = new Bundle();
    params.putString(EXTRA_CONFERENCE_SESSION_ID, conferenceSessionId);
    if (sessionNumber != null) {
      params.putInt(EXTRA_SESSION_NUMBER, sessionNumber);
    }
    params.putBoolean(EXTRA_ROOM, room);
    ConferenceCardFragment fragment = new ConferenceCardFragment();
    fragment.setArguments(params);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Locator.locate(Api.class).addCometListener(this);
    agent = context.getResources().getBoolean(R.bool.isPhone) ? new PhoneAgent() : new TabletAgent();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    if (model != null && (model.isEditable() || model.isDeletable() || model.isHideable())) {
      if (model.isPeriodical()) {
        inflater.inflate(agent.getMenuResId(true), menu);
        if (!model.isEditable()) {
          menu.findItem(R.id.action_edit_dropdown).setVisible(false);
        }
        if (!model.isDeletable()) {
          menu.findItem(R.id.action_remove_dropdown).setVisible(false);
        }
        if (!model.isHideable()) {
          menu.findItem(R.id.action_hide_conference_dropdown).setVisible(false);
        }
      } else {
        inflater.inflate(agent.getMenuResId(false), menu);
        if (!model.isEditable()) {
          menu.findItem(R.id.action_edit).setVisible(false);
        }
        if (!model.isDeletable()) {
          menu.findItem(R.id.action_remove).setVisible(false);
        }
        if (!model.isHideable()) {
          menu.findItem(R.id.action_hide).setVisible(false);
        }
      }
    }
  }

  @Override
  public void onSetupButtons() {
    agent.updateButtons();
  }

  @Override
  public View onCreateCardView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The agent's createView also starts the loader, so data loading begins as soon as the card
    // view exists.
    return agent.createView(inflater, container, savedInstanceState);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case R.id.action_edit:
      case R.id.action_edit_this_only:
        editConference(true);
        break;
      case R.id.action_remove:
      case R.id.action_remove_this_only:
        askForRemoveConference(true);
        break;
      case R.id.action_hide:
      case R.id.action_hide_this_only:
        askForHideConference(true);
        break;
      case R.id.action_edit_all:
        editConference(false);
        break;
      case R.id.action_remove_all:
        askForRemoveConference(false);
        break;
      case R.id.action_hide_all:
        askForHideConference(false);
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (model != null) {
      setRefreshTimerIfNeedToBeRefreshed(model);
    }
    agent.updateTitle();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clears the pending re-render so it cannot touch views while the card is paused.
    if (uiHandler != null) {
      uiHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void onDestroyView() {
    // View references are dropped so loader results or comet reloads that arrive without a view
    // are ignored by the null checks in the update methods.
    super.onDestroyView();
    participantsList = null;
    textWarning = null;
    textDuration = null;
    textType = null;
    imageWarning = null;
    imageDuration = null;
    imageType = null;
    progressContainerView = null;
  }

  @Override
  public void onDetach() {
    // The agent is released before the superclass detaches, together with the comet listener, so
    // nothing calls back into this card after it leaves its activity.
    agent = null;
    Locator.locate(Api.class).removeCometListener(this);
    super.onDetach();
  }

  @Override
  public Loader<ConferenceSessionModel> onCreateLoader(int id, Bundle args) {
    return new FullConferenceInfoLoader(getActivity(), args.getString(EXTRA_CONFERENCE_SESSION_ID),
        args.containsKey(EXTRA_SESSION_NUMBER) ? args.getInt(EXTRA_SESSION_NUMBER) : null);
  }

  @Override
  public void onLoadFinished(Loader<ConferenceSessionModel> loader, ConferenceSessionModel data) {
    model = data;
    if (data != null) {
      updateViews(model);
    } else {
      goBack();
    }
  }

  @Override
  public void onLoaderReset(Loader<ConferenceSessionModel> loader) {
  }

  /**
   * thisOnly true edits just this session of a periodical conference; false edits the conference
   * as a whole.
   */
  private void editConference(boolean thisOnly) {
    if (model != null) {
      showFragment(
          ConferenceCreateOrEditFragment.createForExistingConference(model.sessionInfo, thisOnly));
    }
  }

  private void askForHideConference(boolean thisOnly) {
    assert model != null;
    // Rooms use the room question regardless of thisOnly; otherwise the choice is between the
    // session and the whole conference wording.
    int messageResId = model.isRoom() ? R.string.hideRoomQuestion :
        thisOnly ? R.string.hideSessionQuestion : R.string.hideConferenceQuestion;
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setMessage(messageResId)
        .setNegativeButton(android.R.string.no, null)
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The task gets the model as it is at the moment of confirmation, not when the dialog
            // was built.
            HideConferenceTask task = new HideConferenceTask(thisOnly, model, ConferenceCardFragment.this);
            task.execute();
          }
        });
    builder.show();
  }

  /**
   * The confirmation is built on a background thread because it may need a server round trip, and
   * is shown in onPostExecute on the UI thread. Cases: thisOnly skips the record check; a domain
   * with record deletion enabled also skips it; otherwise a true hasConferenceRecord answer
   * selects the records warning, and a false or missing answer falls through to the ordinary
   * message.
   */
  private void askForRemoveConference(final boolean thisOnly) {
    new AsyncTask<ConferenceSessionModel, Void, AlertDialog.Builder>() {
      @Override
      protected AlertDialog.Builder doInBackground(ConferenceSessionModel... params) {
        AlertDialog.Builder builder = null;
        ConferenceSessionModel model = params[0];
        Api api = Locator.locate(Api.class);
        DomainDTO domainInfo = api.getDomainInfo();
        // Whole-conference removal warns first when the conference has records that will not be kept
        if (!thisOnly && (domainInfo == null || !domainInfo.mRecordDeletionEnabled)) {
          // The record query takes the newMobileApp ConferenceId type, so the id string is copied
          // over from the conference DTO's own id object.
          ConferenceId id = new ConferenceId();
          id.mId = model.getSessionInfo().mConferenceId.mId;
          try {
            NewMobileAppWebServiceSoapBinding binding = api.getNewMobileAppService();
            HasConferenceRecordResponse response = binding.hasConferenceRecord(new HasConferenceRecord(id));
            // mReturn is a Boolean; null is treated the same as false, so only an explicit true
            // selects the records dialog.
            if (response != null && response.mReturn != null && response.mReturn) {
              return new AlertDialog.Builder(getActivity())
                  .setMessage(R.string.conferenceHasRecordsQuestion)
                  .setTitle(R.string.deleting)
                  .setNegativeButton(R.string.no, null)
                  .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                      postRemoveConference(thisOnly);
                    }
                  });
            }
          } catch (ApiException | InterruptedException ignore) {
            // builder is still null at this point, so a failed record query leads onPostExecute to
            // close the card without asking.
            return builder;
          }
        }
        // Rooms get the room message whatever thisOnly is; otherwise the session or the whole
        // event message is chosen.
        int messageResId = model.isRoom() ? R.string.roomDeletingMessage :
            thisOnly ? R.string.sessionDeletingMessage : R.string.eventDeletingMessage;
        builder = new AlertDialog.Builder(getActivity())
            .setMessage(messageResId)
            .setNegativeButton(R.string.no, null)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                postRemoveConference(thisOnly);
              }
            });
        return builder;
      }

      @Override
      protected void onPostExecute(AlertDialog.Builder builder) {
        // A null builder only comes from the failed record query above.
        if (builder != null) {
          builder.show();
        } else {
          goBack();
        }
      }
    }.execute(model);
  }

  private void postRemoveConference(boolean thisOnly) {
    // Passes the model field as it is when the user confirms, after the dialog has been shown.
    new DeleteConferenceTask(thisOnly, model, this).execute();
  }

  private void goToVideo() {
    // Opens video for this session using its id and display name; nothing happens before data has
    // loaded.
    if (model != null) {
      MainActivity.goToVideo(getActivity(), model.sessionInfo.mId.mId,
          model.sessionInfo.mName);
    }
  }

  @Override
  public boolean isModal() {
    return false;
  }

  /**
   * Called from onLoadFinished and from the refresh runnable. Progress is cleared only after texts
   * and list are filled, and updateButtons runs before the warning so the menu invalidation and
   * title colour both reflect the same model.
   */
  private void updateViews(@NonNull ConferenceSessionModel model) {
    setRefreshTimerIfNeedToBeRefreshed(model);
    setTypeText(model);
    setOnlineTimeText(model);
    setParticipantsList(model);
    setProgress(false);
    updateButtons(model);
    updateWarningAndTitle();
  }

  /**
   * Only non-room sessions that cannot yet be started get a timer. Example: start 10:00 with the
   * 30 minute threshold gives an update time of 09:30; at server time 09:10 the runnable is posted
   * with a delay of 1,200,000 ms. When it fires, updateViews calls back here, and since the window
   * has then opened, nothing new is posted.
   */
  private void setRefreshTimerIfNeedToBeRefreshed(@NonNull final ConferenceSessionModel model) {
    if (!model.isStartable() && !model.isRoom()) {
      if (uiHandler == null) {
        uiHandler = new Handler(Looper.getMainLooper());
      }
      MindCalendar timeWhenUpdate = MindCalendar.fromSoapTime(model.sessionInfo.mStartDate);
      timeWhenUpdate.add(Calendar.MINUTE, -ConferenceSessionModel.CONFERENCE_EARLY_START_THRESHOLD);
      MindCalendar now = MindCalendar.serverTime();

      // Refresh the card once the early start window opens
      if (!now.after(timeWhenUpdate)) {
        // The runnable re-renders with the model captured here, not with whatever the field holds
        // when it runs.
        uiHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            updateViews(model);
          }
        }, timeWhenUpdate.getTimeInMillis() - now.getTimeInMillis());
      }
    }
  }

  private void updateButtons(ConferenceSessionModel model) {
    agent.updateButtons(model);
  }

  /**
   * Tolerates being called after onDestroyView has cleared the container.
   */
  private void setProgress(boolean progress) {
    if (progressContainerView != null) {
      progressContainerView.setProgress(progress);
    }
  }

  private void setTypeText(@NonNull ConferenceSessionModel model) {
    agent.updateTypeText(model);
  }

  private void setOnlineTimeText(@NonNull ConferenceSessionModel model) {
    agent.updateOnlineTimeText(model);
  }

  /**
   * Builds one HTML string for the description group: the session description, two line breaks,
   * then the bold connection-parameter title and its items joined by double breaks. LINK items put
   * the value on its own line; others render as "name: value". If both the description and the
   * parameters are empty, the adapter gets null or "" and shows no description group.
   */
  private void setParticipantsList(@NonNull ConferenceSessionModel conferenceInfo) {
    String description = conferenceInfo.sessionInfo.mDescription;
    if (!Strings.isNullOrEmpty(description)) {
      description += "<br/><br/>";
    }
    if (model != null) {
      ConnectionParams params = model.collectConnectionsParams(getActivity());
      if (!params.isEmpty()) {
        if (description == null) {
          description = "";
        }
        description += "<b>" + params.getName() + "</b><br/><br/>"
            + Strings.join("<br/><br/>", params.getItems(), new
            Strings.StringRenderer<ConnectionParams.ConnectionItem>() {
              @Override
              public String toString(ConnectionParams.ConnectionItem object) {
                String s;
                switch (object.type) {
                  case LINK:
                    s = object.name + ":<br/><br/>" + object.value;
                    break;
                  default:
                    s = object.name + ": " + object.value;
                    break;
                }
                return s;
              }
            });
      }
    }
    participantsAdapter.setData(filterParticipantList(conferenceInfo.participantList), description);
  }

  /**
   * Moderators, and a card without a model, see every participant; other users see only themselves
   * and the moderators. Example: a plain attendee viewing a list of one moderator and five
   * attendees sees two rows, the moderator first after sorting.
   */
  private List<MobileConferenceSessionParticipantDTO> filterParticipantList(
      List<MobileConferenceSessionParticipantDTO> everybody) {
    List<MobileConferenceSessionParticipantDTO> filteredList = new ArrayList<>();
    if (model == null || model.userIsConferenceModerator()) {
      filteredList.addAll(everybody);
    } else {
      for (MobileConferenceSessionParticipantDTO part : everybody) {
        if (model.isParticipantAUser(part)) {
          filteredList.add(part);
        } else if (model.isParticipantAModerator(part)) {
          filteredList.add(part);
        }
      }
    }
    Collections.sort(filteredList, PARTICIPANTS_LIST_COMPARATOR);
    return filteredList;
  }

  /**
   * Both warning widgets are hidden first and shown again only for a matching case. An expired
   * subscription (level 1) is reported for rooms and not-started sessions and takes priority over
   * an overdue start (level 0). updateWarningState is called in every branch with a model, because
   * the agents also write the session name there.
   */
  private void updateWarningAndTitle() {
    if (textWarning != null && imageWarning != null) {
      imageWarning.setVisibility(View.GONE);
      textWarning.setVisibility(View.GONE);
      if (model != null) {
        if (!model.isSubscriptionGood() && (model.isRoom() ||
            model.sessionInfo.mState.mValue == ConferenceSessionState.Value.NO_STARTED)) {
          imageWarning.setVisibility(View.VISIBLE);
          textWarning.setVisibility(View.VISIBLE);
          imageWarning.setImageLevel(1);
          textWarning.setText(R.string.subscriptionHasExpiredErrorText);
          agent.updateWarningState(true);
        } else if (model.isOverdue()) {
          imageWarning.setVisibility(View.VISIBLE);
          textWarning.setVisibility(View.VISIBLE);
          imageWarning.setImageLevel(0);
          textWarning.setText(R.string.overdueErrorText);
          agent.updateWarningState(true);
        } else {
          agent.updateWarningState(false);
        }
      }
    }
  }

  /**
   * The connection parameters are rebuilt from the current session info each time the copy dialog
   * is requested.
   */
  protected void showCopyMenu() {
    if (model != null) {
      Activity activity = getActivity();
      ConnectionParams params = model.collectConnectionsParams(activity);
      params.showCopyDialog(activity);
    }
  }

  @Override
  public boolean onCometArrived(Comet comet) {
    if (comet.hasMessagesStartsWith("conferenceSession")) {
      reload();
    }
    return false;
  }

  /**
   * forceLoad makes the restarted loader fetch again at once. Reloads are refused before the first
   * result (null model) and after a successful delete, whose task has already removed the
   * listener.
   */
  private void reload() {
    if (model != null && !model.isDeleted()) {
      getLoaderManager().restartLoader(LOADER_ID, getArguments(), this).forceLoad();
    } else {
      Debug.log(ConferenceCardFragment.class, "Model reloading rejected");
    }
  }

  /**
   * Static with a weak reference so the running task does not keep a closed card alive; the model
   * is fixed at construction.
   */
  private static class HideConferenceTask extends AsyncTask<Void, Void, Object> {
    private final boolean mThisOnly;
    private final ConferenceSessionModel mModel;
    private final WeakReference<ConferenceCardFragment> mHost;

    public HideConferenceTask(boolean thisOnly, ConferenceSessionModel model, ConferenceCardFragment host) {
      mThisOnly = thisOnly;
      mModel = model;
      mHost = new WeakReference<>(host);
    }

    @Override
    protected void onPreExecute() {
      // Stops the loader and comet-driven reloads before the unsubscribe call, so a comet caused
      // by the change cannot restart loading on this card.
      ConferenceCardFragment host = mHost.get();
      host.getLoaderManager().destroyLoader(LOADER_ID);
      Locator.locate(Api.class).removeCometListener(host);
    }

    @Override
    protected Object doInBackground(Void... params) {
      ComplexSoapObject object = null;
      if (mModel != null) {
        try {
          Api api = Locator.locate(Api.class);
          ConferenceWebServiceSoapBinding conferenceService = api.getConferenceService();
          if (mThisOnly) {
            ConferenceSessionId id = new ConferenceSessionId();
            id.mId = mModel.getSessionInfo().mId.mId;
            object = conferenceService.unsubscribeConferenceSession(
                new UnsubscribeConferenceSession(id));
          } else {
            object = conferenceService.unsubscribeConference(
                new UnsubscribeConference(mModel.getSessionInfo().mConferenceId));
          }
        } catch (ApiException | InterruptedException ignore) {
        }
      }
      return object;
    }

    @Override
    protected void onPostExecute(Object result) {
      ConferenceCardFragment host = mHost.get();
      if (host != null && result != null) {
        mModel.setHidden();
        host.goBack();
      }
    }
  }

  /**
   * Mirrors the hide task for deletion, with three request shapes: a planned session, an ordinary
   * session, or the whole conference.
   */
  private static class DeleteConferenceTask extends AsyncTask<ConferenceSessionModel, Void, Object> {
    private final boolean mThisOnly;
    private final ConferenceSessionModel mModel;
    private final WeakReference<ConferenceCardFragment> mHost;

    public DeleteConferenceTask(boolean thisOnly, ConferenceSessionModel model, ConferenceCardFragment host) {
      mThisOnly = thisOnly;
      mModel = model;
      mHost = new WeakReference<>(host);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      ConferenceCardFragment host = mHost.get();
      host.getLoaderManager().destroyLoader(LOADER_ID);
      Locator.locate(Api.class).removeCometListener(host);
    }

    @Override
    protected Object doInBackground(ConferenceSessionModel... conferenceSessionModels) {
      ComplexSoapObject object = null;
      if (mModel != null) {
        try {
          Api api = Locator.locate(Api.class);
          ConferenceWebServiceSoapBinding conferenceService = api.getConferenceService();
          Application application = Locator.locate(Application.class);
          boolean sosmEnabled = application.getResources().getBoolean(R.bool.enableSosm);
          if (mThisOnly) {
            // A planned session is addressed by id plus session number; the id carries a type
            // attribute naming the ns-prefixed planned type, and the request declares that ns
            // prefix on itself.
            if (mModel.isPlanned()) {
              PlannedConferenceSessionId id = new PlannedConferenceSessionId();
              id.mId = mModel.getSessionInfo().mId.mId;
              id.mSessionNumber = mModel.getSessionNumber();
              id.putAttribute("type", "ns:planned_conference_session_id");

              DeletePlannedConferenceSession request = new DeletePlannedConferenceSession(id);
              request.putAttribute("xmlns:ns", "http://mind.com/videoconference");
              // The extra header content is built only when the enableSosm resource is true and
              // cleared to null otherwise; it and the cookie header are set on the binding right
              // before each delete call.
              String headerContent = sosmEnabled ?
                      SosmDataBuilder.getHeaderForDeleteConference(id.mId) : null;
              conferenceService.setSosmHeaderContent(headerContent);
              conferenceService.setCookieHeader();
              object = conferenceService.deletePlannedConferenceSession(request);
            } else {
              ConferenceSessionId id = new ConferenceSessionId();
              id.mId = mModel.getSessionInfo().mId.mId;
              String headerContent = sosmEnabled ?
                      SosmDataBuilder.getHeaderForDeleteConference(id.mId) : null;
              conferenceService.setSosmHeaderContent(headerContent);
              conferenceService.setCookieHeader();
              object = conferenceService.deleteConferenceSession(new DeleteConferenceSession(id));
            }
          } else {
            // Fully qualified because the imported ConferenceId is the newMobileApp type, not the
            // conference DTO held in the session info.
            com.lanneria.android.client.soap.conference.dto.ConferenceId id = mModel.getSessionInfo().mConferenceId;
            conferenceService.setSosmHeaderContent(sosmEnabled ?
              SosmDataBuilder.getHeaderForDeleteConference(id.mId) : null);
            conferenceService.setCookieHeader();
            object = conferenceService.deleteConference(new DeleteConference
                (id));
          }
        } catch (ApiException | InterruptedException ignore) {
        }
      }
      return object;
    }

    @Override
    protected void onPostExecute(Object response) {
      ConferenceCardFragment host = mHost.get();
      // As with hiding, only a successful response with the card alive marks the model deleted,
      // which also makes reload refuse further loads.
      if (response != null && host != null) {
        mModel.setDeleted();
        host.goBack();
      }
    }

  }

  /**
   * Higher role masks sort first, so a moderator (4) precedes a speaker-attendee (3), which
   * precedes a plain attendee (1). Equal masks fall back to comparing the names after
   * Strings.indemnify.
   */
  private static final Comparator<? super MobileConferenceSessionParticipantDTO> PARTICIPANTS_LIST_COMPARATOR = new Comparator<MobileConferenceSessionParticipantDTO>() {
    @Override
    public int compare(MobileConferenceSessionParticipantDTO dto1,
        MobileConferenceSessionParticipantDTO dto2) {
      int permMask1 = computeRoleMask(dto1.mRoles);
      int permMask2 = computeRoleMask(dto2.mRoles);
      return permMask1 > permMask2 ? -1 : permMask1 < permMask2 ? 1 : Strings.indemnify(dto1.mName)
          .compareTo(Strings.indemnify(dto2.mName));
    }
  };

  /**
   * Each known role sets one bit: attendee 1, speaker 2, moderator 4; repeated roles change
   * nothing. Example: attendee plus moderator gives 5. The same mask feeds the sort order and
   * ParticipantView.setRole.
   */
  private static int computeRoleMask(List<ConferenceRoleType> roles) {
    int mask = 0;
    for (ConferenceRoleType roleType : roles) {
      switch (roleType.mValue) {
        case ATTENDEE:
          mask |= 1;
          break;
        case SPEAKER:
          mask |= 2;
          break;
        case MODERATOR:
          mask |= 4;
          break;
      }
    }
    return mask;
  }

  /**
   * Child type 1 is the description row and opens the copy dialog; type 0 is a participant and
   * opens a profile card with the participant DTO and scope 0. The public profile id is added only
   * when the participant has one. The click is consumed in both cases.
   */
  private class ListItemClickListener implements ExpandableListView.OnChildClickListener {
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view,
        int groupPosition, int childPosition, long id) {
      int childType = participantsAdapter.getChildType(groupPosition, childPosition);
      switch (childType) {
        case 1:
          showCopyMenu();
          break;
        case 0:
          MobileAbstractParticipantDTO dto = (MobileAbstractParticipantDTO) participantsAdapter.getChild(groupPosition, childPosition);
          if (dto != null) {
            Bundle args = new Bundle();
            args.putString("extra_card_name", getResources().getString(R.string.participant));
            args.putSerializable("extra_participant_dto", dto);
            args.putInt("extra_scope", 0);
            if (dto.mProfileId != null) {
              args.putString("extra_public_profile_id", dto.mProfileId.mId);
            }
            AggregatedProfileFragment fragment = new AggregatedProfileFragment();
            fragment.setArguments(args);
            showFragment(fragment);
          }
          break;
      }
      return true;
    }
  }

  /**
   * Only child rows consume the long press, and only the description row reacts by opening the
   * copy dialog; header and group rows return false so default handling applies.
   */
  private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
      boolean result = true;
      if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
        int groupPosition = ExpandableListView.getPackedPositionGroup(id);
        int childPosition = ExpandableListView.getPackedPositionChild(id);
        if (participantsAdapter.getChildType(groupPosition, childPosition) == 1) {
          showCopyMenu();
        }
      } else {
        result = false;
      }
      return result;
    }
  }

  /**
   * Keeps the group expand indicator at the right edge after each layout: right is the list width
   * minus the agent's padding, left is 36dp further in. Example at 3 pixels per dp on a 1080 px
   * wide phone list: right = 1080 - 72 = 1008, left = 1008 - 108 = 900. API 18 and above use the
   * relative variant.
   */
  private class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
      if (participantsList != null) {
        int right = participantsList.getWidth() - agent.getAdditionalRightPadding();
        int left = (int) (right - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics()));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
          participantsList.setIndicatorBounds(left, right);
        } else {
          participantsList.setIndicatorBoundsRelative(left, right);
        }
      }
    }
  }

  /**
   * Group layout depends on the description: with one, group 0 is the description (one child) and
   * group 1 holds the participants; without, group 0 holds the participants. Every position check
   * tests "groupPosition == 0 && description != null" for this reason.
   */
  private class ParticipantsExpandableAdapter extends BaseExpandableListAdapter {
    private AvatarImageLoader loader;
    private List<MobileConferenceSessionParticipantDTO> dtos = new ArrayList<>();
    private String description;

    public void setData(List<MobileConferenceSessionParticipantDTO> dtos, String description) {
      this.description = description;
      // An empty description is normalised to null so no empty description group appears.
      if ("".equals(description)) {
        this.description = null;
      }
      this.dtos = dtos;
      notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
      return description == null ? 1 : 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      // The description group always has exactly one child; the participants group has one per
      // filtered DTO.
      return groupPosition == 0 && description != null ? 1 : dtos.size();
    }

    @Nullable
    @Override
    public Object getGroup(int groupPosition) {
      return groupPosition == 0 && description != null ? description : dtos;
    }

    @Nullable
    @Override
    public Object getChild(int groupPosition, int childPosition) {
      // Returns the description string for the description row, otherwise the participant DTO the
      // click listener casts.
      return groupPosition == 0 && description != null ? description : dtos.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      // Child ids stay distinct only while a group has fewer than 1000 children; group 1 child 5
      // gives 1005.
      return groupPosition * 1000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Nullable
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
      ConferenceCardGroupItemView view;
      if (convertView == null) {
        // Group rows are recycled by casting convertView, so all group views must come from
        // ConferenceCardGroupItemView.
        view = new ConferenceCardGroupItemView(getContext(), agent.getListGroupHeaderLayout());
      } else {
        view = (ConferenceCardGroupItemView)convertView;
      }
      if (groupPosition == 0 && description != null) {
        view.setIcon(agent.getInfoDrawable());
        view.setName(getString(R.string.description));
      } else {
        view.setIcon(agent.getParticipantsDrawable());
        view.setName(getString(R.string.participants));
      }
      return view;
    }

    @Nullable
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {

      View view;
      // Because getChildTypeCount reports two types, a recycled convertView here is already a
      // description view; the HTML is parsed again on every bind.
      if (getChildType(groupPosition, childPosition) == 1) {
        if (convertView != null) {
          view = convertView;
        } else {
          view = agent.createDescriptionView(getContext(), parent);
        }
        agent.updateDescriptionView(view, Html.fromHtml(description));
      } else {
        ParticipantView participantView = null;
        // Guards against a recycled view of the other child type before reusing it as a
        // participant row.
        if (convertView != null && convertView instanceof ParticipantView) {
          participantView = (ParticipantView) convertView;
          view = participantView;
        } else {
          // One avatar loader is created on first need and shared by all participant rows.
          if (loader == null) {
            loader = new AvatarImageLoader(getContext(), R.dimen.avatarHeightSmall, R.color.mindLightFg);
            loader.loadByProfileId(true);
          }
          participantView = agent.createParticipantView(getContext(), loader);
          view = participantView;
        }
        MobileConferenceSessionParticipantDTO item = (MobileConferenceSessionParticipantDTO) getChild(groupPosition, childPosition);
        participantView.setName(item.mName);
        participantView.setRole(computeRoleMask(item.mRoles));
        // Participants without a profile get a null avatar id.
        participantView.setAvatar(item.mProfileId != null ? item.mProfileId.mId : null);
      }
      return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }

    @Override
    public int getChildTypeCount() {
      return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
      // Type 1 marks the description row and type 0 a participant row; the click listeners rely on
      // these values.
      return description != null && groupPosition == 0 ? 1 : 0;
    }
  }

  /**
   * Chooses the request pair by session number: null uses the plain session id, otherwise a
   * planned-session id with the number and the "2" variants of both calls. User-level errors are
   * suppressed on the binding; an ApiException is logged and yields null, which makes the card
   * close.
   */
  private static class FullConferenceInfoLoader
      extends NewThreadLoader<ConferenceSessionModel> {

    private final String conferenceSessionId;
    private final Integer sessionNumber;

    private FullConferenceInfoLoader(Context context, String id, Integer sessionNumber) {
      super(context);
      conferenceSessionId = id;
      this.sessionNumber = sessionNumber;
    }

    @Override
    protected ConferenceSessionModel loadInBackground(int token)
        throws InterruptedException {
      Debug.log(ConferenceCardFragment.class, "Loading info");
      ConferenceSessionModel model = null;
      try {
        Api api = Locator.locate(Api.class);
        ConferenceWebServiceSoapBinding conferenceService = api.getConferenceService();
        conferenceService.suppressErrors(ApiError.LEVEL_USER);
        MobileFullConferenceSessionInfoDTO sessionInfo;
        List<MobileConferenceSessionParticipantDTO> participantsList;
        if (sessionNumber == null) {
          ConferenceSessionId id = new ConferenceSessionId();
          id.mId = conferenceSessionId;
          sessionInfo = conferenceService.getConferenceSessionInfoById(
              new GetConferenceSessionInfoById(id)).mReturn;
          participantsList = conferenceService.getConferenceSessionParticipants(
              new GetConferenceSessionParticipants(id)).mReturn;
        } else {
          PlannedConferenceSessionId id = new PlannedConferenceSessionId();
          id.mId = conferenceSessionId;
          id.mSessionNumber = sessionNumber;
          sessionInfo = conferenceService.getConferenceSessionInfoById2(
              new GetConferenceSessionInfoById2(id)).mReturn;
          participantsList = conferenceService.getConferenceSessionParticipants2(
              new GetConferenceSessionParticipants2(id)).mReturn;
        }
        // The session number is kept in the model so isPlanned and the delete task can address a
        // planned session later.
        model = new ConferenceSessionModel(sessionNumber, sessionInfo, participantsList);
      } catch (ApiException e) {
        Debug.log(e);
      }
      return model;
    }
  }

  /**
   * Phone layout: the name, warning and duration sit in a list header view, starting or joining
   * goes through an in-layout button, and the title comes from the arguments.
   */
  private class PhoneAgent extends Agent {
    @Override
    ParticipantView createParticipantView(Context context, AvatarImageLoader loader) {
      ParticipantView view = new ParticipantView(context, loader);
      view.getChildAt(0).setPadding(dpToPx(7), 0, 0, 0);
      return view;
    }

    private TextView nameTextView;
    private Button startEventButton;
    /**
     * Evaluated when the agent is built in onAttach, after super.onAttach, so the fragment already
     * has its activity.
     */
    private final float pixelsInDp = AndroidUtils.getPixelsInDip(getActivity());

    /**
     * initLoader comes last because it can deliver an existing result to onLoadFinished straight
     * away, and updateViews needs every view field set. Progress is shown only on a fresh start.
     */
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View headerView = inflater.inflate(R.layout.fragment_nl_conference_card_header, null);
      View view = inflater.inflate(R.layout.fragment_nl_conference_card, container, false);
      progressContainerView = (ProgressContainerView) view.findViewById(
          R.id.progressContainer);
      if (savedInstanceState == null) {
        progressContainerView.setProgress(true);
      }
      participantsList = (ExpandableListView) view.findViewById(R.id.listParticipantsAndDescription);
      participantsList.addHeaderView(headerView);
      participantsList.setAdapter(participantsAdapter);
      participantsList.expandGroup(0);
      participantsList.expandGroup(1);
      participantsList.setBackgroundColor(getListItemBackgroundColor());
      participantsList.getViewTreeObserver()
          .addOnGlobalLayoutListener(new MyOnGlobalLayoutListener());
      participantsList.setOnChildClickListener(new ListItemClickListener());
      participantsList.setOnItemLongClickListener(new MyOnItemLongClickListener());
      startEventButton = (Button) view.findViewById(R.id.buttonStartEvent);
      startEventButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          goToVideo();
        }
      });
      imageWarning = (ImageView) headerView.findViewById(R.id.imageWarning);
      textWarning = (TextView) headerView.findViewById(R.id.textWarning);
      imageType = (ImageView) view.findViewById(R.id.imageType);
      textType = (TextView) view.findViewById(R.id.textType);
      textDuration = (TextView) headerView.findViewById(R.id.textDuration);
      imageDuration = (ImageView) view.findViewById(R.id.imageDuration);
      nameTextView = (TextView) headerView.findViewById(R.id.textEventName);
      getLoaderManager().initLoader(LOADER_ID, getArguments(), ConferenceCardFragment.this);
      return view;
    }

    @Override
    View createDescriptionView(Context context, ViewGroup parent) {
      View view = LayoutInflater.from(context).inflate(R.layout.view_conference_card_description_view, parent, false);
      view.setPadding(dpToPx(24), 0, 0, 0);
      return view;
    }

    @Override
    void updateDescriptionView(View view, Spanned text) {
      ((TextView)((ViewGroup)view).getChildAt(0)).setText(text);
    }

    @Override
    void updateTypeText(@NonNull ConferenceSessionModel model) {
      if (textType != null && imageType != null) {
        MobileConferenceSessionInfoDTO session = model.getSessionInfo();
        int eventTypeLevel = Utils
            .getEventTypeLevel(session.mConferenceType.mValue.ordinal(),
                session.mAudioTranslation == null ?
                    1 : session.mAudioTranslation.mValue
                    .ordinal());
        imageType.getDrawable().setLevel(eventTypeLevel);
        String[] names = getResources().getStringArray(R.array.eventName);
        textType.setText(names[eventTypeLevel]);
      }
    }

    @Override
    void updateOnlineTimeText(@NonNull ConferenceSessionModel model) {
      if (textDuration != null && imageDuration != null) {
        if (model.isRoom()) {
          textDuration.setVisibility(View.GONE);
          imageDuration.setVisibility(View.GONE);
        } else {
          textDuration.setVisibility(View.VISIBLE);
          imageDuration.setVisibility(View.VISIBLE);
          Date date = Utils.convertStringToDate(
              Strings.firstNotNull(model.sessionInfo.mActualStartDate, model.sessionInfo.mStartDate));
          DateFormat format = android.text.format.DateFormat.getTimeFormat(textDuration.getContext());
          String startDate = format.format(date);
          date.setTime(date.getTime() + model.sessionInfo.mDuration);
          String endDate = format.format(date);
          textDuration.setText(startDate + " - " + endDate);
        }
      }
    }

    @Override
    public int getMenuResId(boolean isPeriodical) {
      return isPeriodical ? R.menu.fragment_nl_conference_card_periodical :
          R.menu.fragment_nl_conference_card;
    }

    /**
     * Reads the argument flag rather than the model, so the right title shows before data has
     * loaded.
     */
    public void updateTitle() {
      if (getArguments().getBoolean(EXTRA_ROOM, false)) {
        setTitle(R.string.room);
      } else {
        setTitle(R.string.event);
      }
    }

    @Override
    public void updateWarningState(boolean isWarning) {
      if (nameTextView != null && model != null) {
        int color = Color.BLACK;
        if (isWarning) {
          color = ContextCompat.getColor(getActivity(), R.color.mindWarning);
        }
        nameTextView.setText(model.getSessionInfo().mName);
        nameTextView.setTextColor(color);
      }
    }

    @Override
    public void updateButtons() {
      getNeutralButton().setText(R.string.close).displayAsHome().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          goBack();
        }
      });
    }

    @Override
    void updateButtons(ConferenceSessionModel model) {
      if (model.isStartable()) {
        startEventButton.setVisibility(View.VISIBLE);
        startEventButton.setText(R.string.start_conference);
      } else if (model.isJoinable()) {
        startEventButton.setVisibility(View.VISIBLE);
        startEventButton.setText(getJoinButtonText(model));
      } else {
        startEventButton.setVisibility(View.GONE);
      }
      Activity activity = getActivity();
      if (activity != null) {
        activity.invalidateOptionsMenu();
      }
    }

    @Override
    public int getListItemBackgroundColor() {
      return Color.TRANSPARENT;
    }

    @Override
    public Drawable getParticipantsDrawable() {
      return createBoundedBitmap(R.drawable.selector_nl_participants, R.drawable
              .ic_nl_participants);
    }

    @Override
    public Drawable getInfoDrawable() {
      return createBoundedBitmap(R.drawable.selector_nl_info, R.drawable
              .ic_nl_info);
    }

    @Override
    int getAdditionalRightPadding() {
      return dpToPx(24);
    }

    @Override
    int getListGroupHeaderLayout() {
      return R.layout.view_nl_conference_card_list_group;
    }

    /**
     * Truncates toward zero: 7dp at 2.625 pixels per dp gives 18.375, so 18 px.
     */
    int dpToPx(int dp) {
      return (int) (pixelsInDp * dp);
    }
  }

  /**
   * Tablet layout: warning and type widgets are in the card layout itself, the name goes into the
   * action bar title, and joining uses the card's positive button.
   */
  private class TabletAgent extends Agent {
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_conference_card, container, false);
      participantsList = (ExpandableListView) view.findViewById(R.id.listParticipantsAndDescription);
      participantsList.setAdapter(participantsAdapter);
      participantsList.expandGroup(0);
      participantsList.expandGroup(1);
      participantsList.setBackgroundColor(getListItemBackgroundColor());
      participantsList.getViewTreeObserver()
          .addOnGlobalLayoutListener(new MyOnGlobalLayoutListener());
      participantsList.setOnChildClickListener(new ListItemClickListener());
      participantsList.setOnItemLongClickListener(new MyOnItemLongClickListener());

      imageWarning = (ImageView) view.findViewById(R.id.imageWarning);
      textWarning = (TextView) view.findViewById(R.id.textWarning);
      imageType = (ImageView) view.findViewById(R.id.imageType);
      textType = (TextView) view.findViewById(R.id.textType);
      imageDuration = (ImageView) view.findViewById(R.id.imageDuration);
      textDuration = (TextView) view.findViewById(R.id.textDuration);
      progressContainerView = (ProgressContainerView) view.findViewById(
          R.id.progressContainer);
      // Unlike the phone layout, progress is shown on every view creation, including after
      // restore.
      progressContainerView.setProgress(true);
      getLoaderManager()
          .initLoader(LOADER_ID, getArguments(), ConferenceCardFragment.this);
      return view;
    }

    @Override
    ParticipantView createParticipantView(Context context, AvatarImageLoader loader) {
      return new ParticipantView(context, loader);
    }

    @Override
    View createDescriptionView(Context context, ViewGroup parent) {
      return LayoutInflater.from(context).inflate(R.layout.view_conference_card_description_view, parent, false);
    }

    @Override
    void updateDescriptionView(View view, Spanned text) {
      ((TextView)((ViewGroup)view).getChildAt(0)).setText(text);
    }

    @Override
    void updateTypeText(@NonNull ConferenceSessionModel model) {
      if (textType != null && imageType != null) {
        MobileConferenceSessionInfoDTO session = model.getSessionInfo();
        int eventTypeLevel = Utils
            .getEventTypeLevel(session.mConferenceType.mValue.ordinal(),
                session.mAudioTranslation == null ?
                    1 : session.mAudioTranslation.mValue
                    .ordinal());
        imageType.getDrawable().setLevel(eventTypeLevel);
        String[] names = getResources().getStringArray(R.array.eventName);
        textType.setText(names[eventTypeLevel]);
      }
    }

    @Override
    void updateOnlineTimeText(@NonNull ConferenceSessionModel model) {
      if (textDuration != null && imageDuration != null) {
        if (model.isRoom()) {
          textDuration.setVisibility(View.GONE);
          imageDuration.setVisibility(View.GONE);
        } else {
          textDuration.setVisibility(View.VISIBLE);
          imageDuration.setVisibility(View.VISIBLE);
          Date date = Utils.convertStringToDate(
              Strings.firstNotNull(model.sessionInfo.mActualStartDate, model.sessionInfo.mStartDate));
          DateFormat format =
              android.text.format.DateFormat.getTimeFormat(getContext());
          String startDate = format.format(date);
          date.setTime(date.getTime() + model.sessionInfo.mDuration);
          String endDate = format.format(date);
          textDuration.setText(startDate + " - " + endDate);
        }
      }
    }

    @Override
    public int getMenuResId(boolean isPeriodical) {
      return isPeriodical ? R.menu.fragment_conference_card_periodical :
          R.menu.fragment_conference_card;
    }

    /**
     * Left empty because the tablet title is written by updateWarningState.
     */
    public void updateTitle() {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void updateWarningState(boolean isWarning) {
      // Drops the alpha byte and prints the colour as hex inside a font tag; for example
      // 0xFFCC3300 becomes <font color='#cc3300'>, and the name is empty while no model is loaded.
      if (getActivity() != null && getActivity().getActionBar() != null) {
        int colorResId = R.color.mindColoredDimFg;
        if (isWarning) {
          colorResId = R.color.mindWarning;
        }
        String html = String.format("<font color='#%x'>%s</font>",
            ContextCompat.getColor(getActivity(), colorResId) & 0xffffff,
            model != null ? model.getSessionInfo().mName : "");
        getActivity().getActionBar().setTitle(Html.fromHtml(html));
      }
    }

    @Override
    public void updateButtons() {
      getPositiveButton().setText(getJoinButtonText(model))
          .setVisible(model != null && model.isJoinable()).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          goToVideo();
        }
      });
      getNeutralButton().setText(R.string.close).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          goBack();
        }
      });
    }

    @Override
    void updateButtons(ConferenceSessionModel model) {
      if (model.isStartable()) {
        getPositiveButton().setVisible(true).setText(R.string.start_conference);
      } else if (model.isJoinable()) {
        getPositiveButton().setVisible(true).setText(getJoinButtonText(model));
      } else {
        getPositiveButton().setVisible(false);
      }
      Activity activity = getActivity();
      if (activity != null) {
        activity.invalidateOptionsMenu();
      }
    }

    @Override
    public int getListItemBackgroundColor() {
      // Tablet rows use the card background colour, where phone rows are transparent.
      return ContextCompat.getColor(getActivity(), R.color.cardBgColor);
    }

    @Override
    public Drawable getParticipantsDrawable() {
      return createBoundedBitmap(R.drawable.selector_people_icon, R.drawable
              .ic_people_icon);
    }

    @Override
    public Drawable getInfoDrawable() {
      return createBoundedBitmap(R.drawable.selector_info, R.drawable
              .ic_info);
    }

    @Override
    int getAdditionalRightPadding() {
      return 0;
    }

    @Override
    int getListGroupHeaderLayout() {
      return R.layout.view_conference_card_list_group;
    }
  }

  /**
   * Room text only when a loaded model says room; a null model gets the generic join text.
   */
  private int getJoinButtonText(ConferenceSessionModel model) {
    return model != null && model.isRoom() ? R.string.joinTheRoom : R.string.join;
  }

  /**
   * Inner non-static class so implementations can write the fragment's view fields directly. The
   * no-argument updateButtons is called from onSetupButtons, the model overload from updateViews.
   */
  private abstract class Agent {
    abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    abstract View createDescriptionView(Context context, ViewGroup parent);
    abstract ParticipantView createParticipantView(Context context, AvatarImageLoader loader);
    abstract void updateDescriptionView(View view, Spanned text);
    abstract void updateTypeText(@NonNull ConferenceSessionModel model);
    abstract void updateOnlineTimeText(@NonNull ConferenceSessionModel model);
    abstract public int getMenuResId(boolean isPeriodical);
    abstract public void updateTitle();
    abstract public void updateButtons();
    abstract void updateButtons(ConferenceSessionModel model);
    abstract public int getListItemBackgroundColor();
    abstract public Drawable getParticipantsDrawable();
    abstract public Drawable getInfoDrawable();
    abstract public void updateWarningState(boolean isWarning);
    abstract int getAdditionalRightPadding();
    abstract int getListGroupHeaderLayout();

    @SuppressLint("deprecation")
    Drawable createBoundedBitmap(int bitmapToBoundResId, int sizeProbeResId) {
      Drawable drawable, sizeProbe;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        drawable = getResources().getDrawable(bitmapToBoundResId, null);
        sizeProbe = getResources().getDrawable(sizeProbeResId, null);
      } else {
        drawable = ContextCompat.getDrawable(getContext(), bitmapToBoundResId);
        sizeProbe = ContextCompat.getDrawable(getContext(), sizeProbeResId);
      }
      assert drawable != null;
      assert sizeProbe != null;
      drawable.setBounds(0, 0, sizeProbe.getIntrinsicWidth(), sizeProbe.getIntrinsicHeight());
      return drawable;
    }
  }

  /**
   * Static so the loader can build it off the main thread without a fragment reference; it bundles
   * the session info, the participant list, the planned session number and the deleted and hidden
   * flags.
   */
  public static class ConferenceSessionModel {
    /**
     * Minutes before the planned start from which a moderator may start the session; the refresh
     * timer uses the same value.
     */
    public static final int CONFERENCE_EARLY_START_THRESHOLD = 30;
    private Api api = Locator.locate(Api.class);
    private MobileFullConferenceSessionInfoDTO sessionInfo;
    private List<MobileConferenceSessionParticipantDTO> participantList;
    /**
     * Set from the tasks' onPostExecute and read by reload; atomic so the value is visible across
     * threads.
     */
    private AtomicBoolean isDeleted = new AtomicBoolean(false);
    private AtomicBoolean isHidden = new AtomicBoolean(false);
    private Integer sessionNumber;

    private ConferenceSessionModel(Integer sessionNumber, MobileFullConferenceSessionInfoDTO sessionInfo,
        List<MobileConferenceSessionParticipantDTO> participantList) {
      this.sessionNumber = sessionNumber;
      this.sessionInfo = sessionInfo;
      this.participantList = participantList;
    }

    public void setDeleted() {
      isDeleted.set(true);
    }

    public void setHidden() {
      isHidden.set(true);
    }

    public boolean isDeleted() {
      return isDeleted.get();
    }

    /**
     * Both a session number and a PlannedConferenceSessionId at run time are needed before a
     * delete is sent as a planned-session request.
     */
    public boolean isPlanned() {
      return sessionNumber != null && sessionInfo != null && sessionInfo.mId instanceof
          PlannedConferenceSessionId;
    }

    /**
     * Null maps to 0, the value then placed into the planned id.
     */
    public int getSessionNumber() {
      return sessionNumber == null ? 0 : sessionNumber;
    }

    public MobileFullConferenceSessionInfoDTO getSessionInfo() {
      return sessionInfo;
    }

    /**
     * A missing flag counts as not periodical.
     */
    public boolean isPeriodical() {
      return (sessionInfo.mPeriodical != null && sessionInfo.mPeriodical);
    }

    /**
     * Rooms are never editable; sessions are editable while not stopped and only by a moderator.
     */
    public boolean isEditable() {
      return !isRoom() && sessionInfo != null && sessionInfo.mState.mValue != ConferenceSessionState.Value.STOPPED &&
          userIsConferenceModerator();
    }

    /**
     * Rooms can be deleted by any moderator; sessions only by a moderator and not while active or
     * paused.
     */
    public boolean isDeletable() {
      return !isRoom() ? sessionInfo != null && sessionInfo.mState.mValue != ConferenceSessionState.Value.ACTIVE &&
          sessionInfo.mState.mValue != ConferenceSessionState.Value.PAUSE && userIsConferenceModerator() :
          userIsConferenceModerator();
    }

    /**
     * The exact complement of isDeletable, so the menu offers hide wherever delete is not allowed.
     */
    public boolean isHideable() {
      return !isDeletable();
    }

    /**
     * The first participant whose profile id matches the signed-in profile decides; no profile or
     * no match means false.
     */
    public boolean userIsConferenceModerator() {
      ProfileDTO profile = Locator.locate(Api.class).getProfileInfo();
      if (profile != null) {
        for (MobileConferenceSessionParticipantDTO participant : participantList) {
          if (participant.mProfileId != null && participant.mProfileId.mId.equals(profile.mId.mId)) {
            return isParticipantAModerator(participant);
          }
        }
      }
      return false;
    }

    /**
     * Matches on the profile id; a participant without a profile never counts as the user.
     */
    public boolean isParticipantAUser(MobileConferenceSessionParticipantDTO participant) {
      ProfileDTO profile = api.getProfileInfo();
      return profile != null && participant.mProfileId != null
          && participant.mProfileId.mId.equals(profile.mId.mId);
    }

    public boolean isParticipantAModerator(MobileConferenceSessionParticipantDTO participant) {
      return isParticipantHasARole(participant, ConferenceRoleType.Value.MODERATOR);
    }

    public boolean isParticipantHasARole(MobileConferenceSessionParticipantDTO participant,
        ConferenceRoleType.Value role) {
      // True as soon as any of the participant's roles equals the requested one.
      for (ConferenceRoleType roleType : participant.mRoles) {
        if (roleType.mValue == role) {
          return true;
        }
      }
      return false;
    }

    /**
     * Returns the first participant matching the signed-in profile, or null when the user is not
     * listed.
     */
    public MobileConferenceSessionParticipantDTO getUserParticipant() {
      for (MobileConferenceSessionParticipantDTO participant : participantList) {
        if (isParticipantAUser(participant)) {
          return participant;
        }
      }
      return null;
    }

    /**
     * All conditions must hold: the state is known and NO_STARTED, it is not a room, the user
     * moderates, the early start window is open and the subscription is active.
     */
    public boolean isStartable() {

      return sessionInfo.mState != null && sessionInfo.mState.mValue == ConferenceSessionState.Value.NO_STARTED &&
          !isRoom() && userIsConferenceModerator() && isItTimeToStartConference() && isSubscriptionGood();
    }

    private boolean isItTimeToStartConference() {
      // Example: a 10:00 start becomes 09:30, so starting is allowed from just after 09:30 server
      // time.
      MindCalendar time = MindCalendar.fromSoapTime(sessionInfo.mStartDate);
      time.add(Calendar.MINUTE, -CONFERENCE_EARLY_START_THRESHOLD);
      // This compares against serverTime(), as the refresh timer and isOverdue do.
      return time.before(MindCalendar.serverTime());
    }

    /**
     * Needs an active subscription; rooms are then joinable in any state, sessions only while
     * ACTIVE or PAUSE.
     */
    public boolean isJoinable() {
      boolean joinable = false;
      if (isSubscriptionGood()) {
        if (isRoom()) {
          joinable = true;
        } else if (sessionInfo != null && sessionInfo.mState != null) {
          switch (sessionInfo.mState.mValue) {
            case ACTIVE:
            case PAUSE:
              joinable = true;
              break;
          }
        }
      }
      return joinable;
    }

    public boolean isRoom() {
      return sessionInfo != null && sessionInfo.mRoom != null && sessionInfo.mRoom;
    }

    public boolean isWebinar() {
      return sessionInfo.mConferenceType != null && sessionInfo.mConferenceType.mValue == ConferenceType.Value.WEBINAR;
    }

    /**
     * A missing subscription flag is treated as active.
     */
    public boolean isSubscriptionGood() {
      return sessionInfo.mIsSubscriptionActive == null || sessionInfo.mIsSubscriptionActive;
    }

    /**
     * Overdue means a non-room session still NO_STARTED whose start (actual if present, else
     * planned) lies before server time minus one minute. Example: start 10:00 at 10:02 compares
     * against 10:01, so it is overdue; at 10:00:30 it compares against 09:59:30 and is not.
     */
    public boolean isOverdue() {
      MindCalendar startTime = MindCalendar
          .fromSoapTime(Strings.firstNotNull(sessionInfo.mActualStartDate, sessionInfo.mStartDate));
      return !isRoom() && sessionInfo.mState.mValue == ConferenceSessionState.Value.NO_STARTED &&
          startTime.before(MindCalendar.serverTime().shift(Calendar.MINUTE, -1));
    }

    /**
     * Wraps the current session info in a facade and lets ConnectionParams extract the entries
     * shown in the description and the copy dialog.
     */
    public ConnectionParams collectConnectionsParams(Context context) {
      return ConnectionParams.extract(context, new ConferenceSessionInfoFacade(sessionInfo));
    }
  }
}
