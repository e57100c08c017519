/*
 * Handles a deep link that opens a conference. It reads the link's host, its "sid" and
 * "userSessionId" query parameters and its "join:" or "conference:" fragment from the launching
 * intent, and sorts the link into a JoinType. It then moves the user through form fragments (guest
 * name, credentials, passcode, demo room), which call back into the activity through their
 * Interface types. Every path ends by giving ApiCredentials to a LoginAndJoinProgressFragment,
 * whose callbacks lead to the video screen, the poll card screen or back to a form. The userType
 * and conferenceSessionId fields are kept across recreation, while all link data is read fresh
 * from getIntent() on every call.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.ApiLoginSimplifier;
import com.lanneria.android.client.api.GuestCredentials;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.api.TokenCredentials;
import com.lanneria.android.client.api.fsm.DemoRoomCredentials;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.controller.gcm.GcmController;
import com.lanneria.android.client.controller.hostHistory.HostUsingHistoryController;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.polls.QuestionnaireController;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.ui.PollCardActivity;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the callback interface of every form fragment it shows, so each form reports back
 * here and the activity decides which fragment or screen comes next.
 */
public class JoinWithUriActivity extends BaseLoginActivity implements DemoRoomFormFragment.Interface,
    JoinWithUriFormFragment.Interface, GuestNameFormFragment.Interface, PasscodeFormFragment.Interface,
    CredentialsFormFragment.Interface, LoginAndJoinProgressFragment.Interface,
    RecoverPasswordFormFragment.Interface {

  /**
   * Keys for the two fields written in onSaveInstanceState and read back in onCreate.
   */
  private static final String EXTRA_CONFERENCE_SESSION_ID = "extra_conference_session_id";
  private static final String EXTRA_USER_TYPE = "extra_user_type";

  /**
   * Tags used to show fragments and later to find and remove them, as in skipJoinWithUriFragment
   * and removeIntermediateFragments.
   */
  static final String FRAGMENT_PROGRESS = "fragment_progress";
  static final String FRAGMENT_JOIN_WITH_URI = "fragment_join_with_uri";
  static final String FRAGMENT_CREDENTIALS_FORM = "fragment_credentials_form";
  static final String FRAGMENT_CHECK_PASSCODE_AND_JOIN = "fragment_check_passcode_and_join";
  static final String FRAGMENT_GUEST_NAME = "fragment_guest_name";
  static final String FRAGMENT_DEMO_ROOM = "fragment_demo_room";
  static final String FRAGMENT_RECOVER_PASSWORD = "fragment_recover_password";

  /**
   * Name of the private preferences file where the last guest name is stored.
   */
  public static final String JOIN_WITH_GID_PREFERENCES = "gid_preferences";

  /**
   * Read once, when the class loads, from the application's resources, so it stays fixed for the
   * whole process.
   */
  private static final boolean ENABLE_AUTHORIZATION =
      Locator.locate(Application.class).getResources().getBoolean(R.bool.enableAuthorization);

  private final Api apiController = Locator.locate(Api.class);
  private final GcmController gcmController = Locator.locate(GcmController.class);
  private final ApiLoginSimplifier apiLoginSimplifier = new ApiLoginSimplifier();

  /**
   * Set by a form through setConferenceSessionId rather than parsed from the link, and then used
   * for tickets, the questionnaire and the video screen; getConferenceSessionId reads the link
   * instead.
   */
  @Nullable
  private String conferenceSessionId;
  /**
   * Starts as UNKNOWN and changes only when the user picks a way to join; it is restored from
   * saved state on recreation.
   */
  @Nullable
  private UserType userType = UserType.UNKNOWN;

  public enum UserType {
    GUEST,
    REGISTERED_USER,
    SID,
    UNKNOWN
  }

  public enum JoinType {
    TICKET,
    SID,
    PERSONAL,
    DEMO_ROOM,
    UNKNOWN,
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Any session that is not idle is left first, so the new link never joins on top of a running
    // session.
    SessionController.State state = Locator.locate(SessionController.class).getStateType();
    if (state != SessionController.State.IDLE) {
      Locator.locate(SessionController.class).leave();
    }

    // A link with neither a "sid" parameter nor a join fragment has nothing to join, so the
    // default login screen opens in a new task.
    if (getSid() == null && getJoin() == null) {
      finish();
      Locator.locate(Crossroad.class)
          .from(this)
          .toActivity(DefaultLoginActivity.class)
          .withNewTask()
          .go();
    } else if (savedInstanceState == null) {
      // When API URI editing is turned off, the link's host is swapped for the default host and
      // written back into the intent, so getServer and every later credential use the default
      // host.
      if (!getResources().getBoolean(R.bool.enableEditApiUri)) {
        Uri data = getIntent().getData();
        Uri newData = Uri.parse(
            data.toString()
                .replace(data.getHost(), Locator.locate(HostUsingHistoryController.class).getDefaultHost()));
        getIntent().setData(newData);
      }

      JoinType joinType = getJoinType();

      Crashlytics.log("Deep link opened. Type: " + joinType.toString());

      switch (joinType) {
        case DEMO_ROOM:
          // Request code 9000 is the one onActivityResult checks when the Play Services dialog
          // returns.
          if (gcmController.checkPlayServicesAvailable(this, 9000)) {
            Debug.log(getClass(), "Trying to register in GCM...");
            gcmController.registerInGcm(this);
          }
          // Demo-room links return here, which skips both logoff checks below and the
          // join-with-URI form.
          showFragment(new DemoRoomFormFragment(), FRAGMENT_DEMO_ROOM, true);
          return;
        case SID:
          // An SID link joins with token credentials, so a registered session on the same server
          // is logged off first; control then falls through to the server check.
          if (isLoggedIn()) {
            apiController.logoff(true);
          }
          break;
      }
      // A registered login kept for a different server than the link's host is logged off, so the
      // join form never offers credentials that belong to another server.
      if (getServer() != null && !getServer().equals(getInitialUserCredentials().getServer())
          && isLoggedIn()) {
        apiController.logoff(true);
      }
      showFragment(new JoinWithUriFormFragment(), FRAGMENT_JOIN_WITH_URI, true);
    } else {
      conferenceSessionId = savedInstanceState.getString(EXTRA_CONFERENCE_SESSION_ID);
      userType = (UserType) savedInstanceState.getSerializable(EXTRA_USER_TYPE);
    }
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(EXTRA_CONFERENCE_SESSION_ID, conferenceSessionId);
    outState.putSerializable(EXTRA_USER_TYPE, userType);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelling the Play Services dialog opened with code 9000 stops the app from prompting for
    // it again.
    if (requestCode == 9000 && resultCode == RESULT_CANCELED) {
      gcmController.disallowInstallationOfGoogleServices();
    }
  }

  @Override
  public JoinType getJoinType() {
    // Requires a join value, then checks in order: it starts with "t", a "sid" parameter exists,
    // both a userSessionId and a conference id exist. For example
    // "?userSessionId=u#conference:abc,def" gives join "abc,def" and conference id "abc", so
    // DEMO_ROOM; "#join:t42" gives TICKET; a "sid" with no fragment gives UNKNOWN.
    return getJoin() != null ?
        getJoin().startsWith("t") ? JoinType.TICKET :
            getSid() != null ? JoinType.SID :
                getUserSessionIdFromUrl() != null && getConferenceSessionIdFromUrl() != null ? JoinType.DEMO_ROOM :
                    JoinType.PERSONAL
        : JoinType.UNKNOWN;
  }

  @Override
  public void setConferenceSessionId(@Nullable String conferenceSessionId) {
    this.conferenceSessionId = conferenceSessionId;
  }

  @Override
  public void skipJoinWithUriFragment() {
    // The join form is removed before the guest name form is shown; commitAllowingStateLoss lets
    // this run even after state has been saved.
    Fragment joinWithUriFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_JOIN_WITH_URI);
    if (joinWithUriFragment != null) {
      getSupportFragmentManager().beginTransaction()
          .remove(joinWithUriFragment)
          .commitAllowingStateLoss();
    }
    showFragment(new GuestNameFormFragment(), FRAGMENT_GUEST_NAME, true);
  }

  @Override
  public void onJoinWithCurrentCredentialsSelected() {
    // Reuses the API's current login; the passcode form then builds its credentials through
    // getCredentialsForPasscodeCheck.
    userType = UserType.REGISTERED_USER;
    showFragment(new PasscodeFormFragment(), FRAGMENT_CHECK_PASSCODE_AND_JOIN);
  }

  @Override
  public void onJoinWithOtherCredentialsSelected() {
    userType = UserType.REGISTERED_USER;
    showFragment(new CredentialsFormFragment(), FRAGMENT_CREDENTIALS_FORM);
  }

  @Override
  public void onEnterAppSelected() {
    // Opens the default login screen in a new task without finishing this activity.
    Locator.locate(Crossroad.class)
        .from(this)
        .toActivity(DefaultLoginActivity.class)
        .withNewTask()
        .go();
  }

  @Override
  public void onGoToMainWithError(String errorString) {
    Locator.locate(Crossroad.class)
        .from(this)
        .toActivity(DefaultLoginActivity.class)
        .withExtra("extra_error", errorString)
        .withNewTask()
        .go();
  }

  @Override
  public void onJoinAsGuestSelected() {
    userType = UserType.GUEST;
    showFragment(new GuestNameFormFragment(), FRAGMENT_GUEST_NAME);
  }

  @Override
  public boolean isLoggedIn() {
    // True only when the API is not logged out, holds registered-user credentials, and those
    // credentials name the same server as the link host; an ApiException counts as not logged in.
    boolean loggedIn = false;
    try {
      String server = getServer();
      if (apiController.getState() != Api.StateType.LOGGED_OUT
          && apiController.getCredentials() instanceof RegisteredUserCredentials) {
        if (server != null && server.equals(apiController.getCredentials().getServer())) {
          loggedIn = true;
        }
      }
    } catch (ApiException e) {
      //  ignore
    }
    return loggedIn;
  }

  @Override
  public void onCancel() {
    // Pops the last form off the back stack, so the user returns to the previous form.
    getSupportFragmentManager().popBackStack();
  }

  @Override
  public ApiCredentials getCredentialsForPasscodeCheck(String passcode) {
    // Takes the API's current credentials and attaches a LINK ticket built from the join value,
    // the conferenceSessionId field and the passcode; returns null when the API has no credentials
    // or throws.
    ApiCredentials credentials = null;
    try {
      credentials = apiController.getCredentials();
      if (credentials == null) {
        return credentials;
      }
    } catch (ApiException e) {
      return credentials;
    }
    credentials.setTicket(getJoin(), conferenceSessionId, ApiCredentials.TicketSource.LINK, passcode);
    return credentials;
  }

  @Override
  public void join(ApiCredentials credentials) {
    // Guest, token and demo credentials first log off any current session; registered credentials
    // keep it.
    if (!(credentials instanceof RegisteredUserCredentials)) {
      apiController.logoff(true);
    }
    // Replacing the fragment in containerProgressFragment means only one login-and-join attempt is
    // shown at a time.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.containerProgressFragment, new LoginAndJoinProgressFragment(credentials), FRAGMENT_PROGRESS)
        .commitAllowingStateLoss();
  }

  @Override
  public ApiCredentials createDemoRoomCredentials(UserSessionInfoDTO userSessionInfoDTO) {
    // Demo credentials use the link host and the conference id parsed from the link, not the
    // field.
    return new DemoRoomCredentials(apiController, getServer(), getConferenceSessionId(),
        userSessionInfoDTO);
  }

  @Override
  public String getConferenceSessionId() {
    // Parsed from the link each time, so it can differ from the conferenceSessionId field.
    return getConferenceSessionIdFromUrl();
  }

  @Override
  public String getInitialLogin() {
    return getInitialUserCredentials().getLogin();
  }

  @Override
  public String getInitialPassword() {
    // The credentials form always starts with an empty password, even when a login is filled in.
    return "";
  }

  @Override
  public boolean isServerSelectionEnabled() {
    return false;
  }

  @Override
  public List<String> getServersList() {
    // The link host is the only server offered, which matches isServerSelectionEnabled returning
    // false.
    return new ArrayList<>(Collections.singletonList(getServer()));
  }

  @Override
  public boolean isRegisterEnabled() {
    return false;
  }

  /**
   * Does nothing, matching isRegisterEnabled returning false.
   */
  @Override
  public void onRegister(String server) {
  }

  @Override
  public boolean isPasswordRecoveryEnabled() {
    return true;
  }

  @Override
  public void onRecoverPassword(String email, String server) {
    showFragment(RecoverPasswordFormFragment.create(email, server), FRAGMENT_RECOVER_PASSWORD);
  }

  @Override
  public boolean isCancelEnabled() {
    return true;
  }

  private String getSid() {
    // Null when there is no intent, no data or no "sid" parameter.
    return getIntent() != null && getIntent().getData() != null ? getIntent().getData().getQueryParameter
        ("sid") : null;
  }

  @Override
  public String getJoin() {
    if (getIntent() != null && getIntent().getData() != null) {
      String fragment = Strings.indemnify(getIntent().getData().getFragment());
      if (fragment.startsWith("join:")) {
        return fragment.substring("join:".length());
      }
      if (fragment.startsWith("conference:")) {
        return fragment.substring("conference:".length());
      }
    }
    return null;
  }

  @Nullable
  @Override
  public UserType getUserType() {
    return userType;
  }

  /**
   * Keeps only the text before the first comma: "conference:abc,def" gives "abc" and "conference:"
   * gives an empty string; a "join:" fragment gives null.
   */
  private String getConferenceSessionIdFromUrl() {
    if (getIntent() != null && getIntent().getData() != null) {
      String fragment = Strings.indemnify(getIntent().getData().getFragment());
      if (fragment.startsWith("conference:")) {
        return fragment.substring("conference:".length()).split(",")[0];
      }
    }
    return null;
  }

  @Override
  public String getUserSessionIdFromUrl() {
    return getIntent() != null && getIntent().getData() != null ?
        getIntent().getData().getQueryParameter("userSessionId") : null;
  }

  @Override
  public String getServer() {
    return getIntent() != null && getIntent().getData() != null ? getIntent().getData().getHost()
        : null;
  }

  @Override
  public GuestCredentials onGuestNameSelected(String guestName) {
    // The guest joins the link host under the chosen name.
    return new GuestCredentials(apiController, getServer(), guestName, "");
  }

  @Override
  public void checkPasscodeAndJoin() {
    showFragment(new PasscodeFormFragment(), FRAGMENT_CHECK_PASSCODE_AND_JOIN);
  }

  @Override
  public void onJoinAsSidSelected() {
    // Builds token credentials from the link's "sid" and a LINK ticket with no passcode. Plain
    // commit() is used here, so calling this after the state has been saved throws, unlike the
    // other progress transactions.
    userType = UserType.SID;
    TokenCredentials credentials = new TokenCredentials(apiController, getServer(), getSid());
    credentials.setTicket(getJoin(), conferenceSessionId, ApiCredentials.TicketSource.LINK, null);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.containerProgressFragment, new LoginAndJoinProgressFragment(credentials), FRAGMENT_PROGRESS)
        .commit();
  }

  @Override
  public void login(String login, String password, String server) {
    RegisteredUserCredentials credentials = new RegisteredUserCredentials(apiController, login,
        password,
        getServer());
    login(credentials);
  }

  private void login(ApiCredentials credentials) {
    // Progress updates are ignored and a failed login changes nothing here; only success moves on
    // to the passcode form.
    apiLoginSimplifier.login(credentials,
        new ApiLoginSimplifier.Interface() {
          @Override
          public void onProgress(boolean isProgress) {

          }

          @Override
          public void onLoginFinished(boolean success) {
            if (success) {
              checkPasscodeAndJoin();
            }
          }

          @Override
          public Context getContext() {
            return JoinWithUriActivity.this;
          }
        });
  }

  @Override
  public void onErrorFetchingUserSessionInfo() {
    finish();
  }

  @Override
  public void onLoginAndJoinFailed() {
    // Removing the progress and demo fragments leaves the last form on screen so the user can try
    // again.
    removeIntermediateFragments();
  }

  @Override
  public void onQuestionnaireAnswerNeeded() {
    removeIntermediateFragments();
    // The questionnaire for the conferenceSessionId field is loaded before the poll card opens;
    // the back and abort actions both use the intent from getBackIntent.
    Locator.locate(QuestionnaireController.class)
        .load(conferenceSessionId);
    Intent backIntent = getBackIntent();
    Locator.locate(Crossroad.class)
        .from(this)
        .toActivity(PollCardActivity.class)
        .withExtra("conference_session_id", conferenceSessionId)
        .withExtra("extra_back_intent", backIntent)
        .withExtra("extra_abort_intent", backIntent)
        .go();
  }

  @Override
  public void onLoginAndJoinSuccess(String conferenceSessionId, String sessionName) {
    removeIntermediateFragments();
    goToVideo(sessionName);
  }

  private void goToVideo(String sessionName) {
    Intent backIntent;
    // Demo-room joins, and builds with authorization disabled, return to the default login screen;
    // other joins use getBackIntent, which may be null.
    if (getJoinType() != JoinType.DEMO_ROOM && ENABLE_AUTHORIZATION) {
      backIntent = getBackIntent();
    } else {
      backIntent = getDefaultLoginActivityIntent();
    }
    Locator.locate(Crossroad.class)
        .from(this)
        .toActivity(VideoActivity.class)
        .withExtra("conference_session_id", conferenceSessionId)
        .withExtra("conference_session_name", sessionName)
        .withExtra("extra_back_intent", backIntent)
        .withExtra("extra_abort_intent", backIntent)
        .withNewTask()
        .go();
    // Finishing after starting the video screen in a new task keeps this activity out of the back
    // stack.
    finish();
  }

  /**
   * Does nothing; conference numbers are not stored for link joins.
   */
  @Override
  public void saveConferenceNumberToPreferences(Long conferenceNumber) {

  }

  /**
   * Does nothing; the host comes from the link on every launch.
   */
  @Override
  public void saveHostToPreferences() {
  }

  @Override
  public void saveGuestNameToPreferences(String guestName) {
    // apply() writes in the background, so the call returns before the write reaches storage.
    SharedPreferences preferences = getSharedPreferences(JOIN_WITH_GID_PREFERENCES, MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("guestName", guestName);
    editor.apply();
  }

  @Override
  public String loadGuestNameFromPreferences() {
    // Returns an empty string when no guest name has been saved yet.
    return getSharedPreferences(JOIN_WITH_GID_PREFERENCES, MODE_PRIVATE).getString("guestName",
        "");
  }

  /**
   * Returns this activity's launch intent only when the current credentials report no conference
   * management support; otherwise, or on an ApiException, the result is null.
   */
  private Intent getBackIntent() {
    Intent intent = null;
    try {
      if (!apiController.getCredentials().isConferenceManagementSupported()) {
        intent = getIntent();
      }
    } catch (ApiException e) {
      //  nothing
    }
    return intent;
  }

  private Intent getDefaultLoginActivityIntent() {
    return new Intent(this, DefaultLoginActivity.class);
  }

  /**
   * Each fragment is removed in its own transaction, only if present, and allowing state loss so
   * the removal still runs after state has been saved.
   */
  private void removeIntermediateFragments() {
    if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_PROGRESS) != null) {
      getSupportFragmentManager().beginTransaction()
          .remove(getSupportFragmentManager().findFragmentByTag(FRAGMENT_PROGRESS))
          .commitAllowingStateLoss();
    }
    if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_DEMO_ROOM) != null) {
      getSupportFragmentManager().beginTransaction()
          .remove(getSupportFragmentManager().findFragmentByTag(FRAGMENT_DEMO_ROOM))
          .commitAllowingStateLoss();
    }
  }

}
