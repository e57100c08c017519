/*
 * Runs the login screen. It hosts the login, registration, password recovery and join-by-GID
 * forms, and each form calls back into it through its Interface methods. At creation it picks the
 * first form from the enableAuthorization resource flag. A plain login goes through the shared Api
 * with an inner ApiListener. The listener shows progress, opens the main lists on success and
 * shows an error dialog on logout; onErrorOccurred prepares that dialog in delayedDialogBuilder
 * before the LOGGED_OUT state arrives. Joining a conference hands the credentials to
 * LoginAndJoinProgressFragment, whose success or questionnaire callback starts the video or poll
 * screen.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.GuestCredentials;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.controller.analytics.Analytics;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.controller.gcm.GcmController;
import com.lanneria.android.client.controller.hostHistory.HostUsingHistoryController;
import com.lanneria.android.client.controller.session.polls.QuestionnaireController;
import com.lanneria.android.client.ui.BackHandler;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.PollCardActivity;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.ui.view.HexagonLoadingView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.XML;

import java.util.List;

public class DefaultLoginActivity
	extends BaseLoginActivity implements
		        CredentialsFormFragment	.Interface,
				RegisterFormFragment.Interface,
				RecoverPasswordFormFragment.Interface,
				DefaultLoginFragment.Interface,
				JoinWithGidFormFragment.Interface,
	            LoginAndJoinProgressFragment.Interface {

	/**
	 * Read once when the class loads, from the Application found through Locator. True starts on
	 * the choice screen (DefaultLoginFragment); false goes straight to the GID join form and makes
	 * cancel close the activity.
	 */
	private static final boolean ENABLE_AUTHORIZATION = Locator.locate(Application.class).getResources().getBoolean(R.bool.enableAuthorization);

	/**
	 * FRAGMENT_PROGRESS and FRAGMENT_JOIN_WITH_GID_FORM are also used to look fragments up later,
	 * so these tags must stay in step with those lookups.
	 */
	private static final String FRAGMENT_PROGRESS = "fragment_progress";
	private static final String FRAGMENT_LOGIN_FORM = "login_fragment";
	private static final String FRAGMENT_RECOVER_PASSWORD = "recover_password_fragment";
	private static final String FRAGMENT_REGISTER_USER = "register_user_fragment";
	private static final String FRAGMENT_LOGIN_DEFAULT = "fragment_login_default";
	private static final String FRAGMENT_JOIN_WITH_GID_FORM = "fragment_join_with_gid_form";

	/**
	 * Name of the private SharedPreferences file that holds the last GID conference number and
	 * guest name.
	 */
	public static final String JOIN_WITH_GID_PREFERENCES = "gid_preferences";

	private final Api api = Locator.locate(Api.class);
	private final GcmController gcmController = Locator.locate(GcmController.class);
	/**
	 * Dialog prepared by onErrorOccurred and shown, then cleared, by showLoginFailed when the Api
	 * reports LOGGED_OUT. Null means showLoginFailed builds its generic error dialog with a retry
	 * button.
	 */
	private AlertDialog.Builder delayedDialogBuilder;
	private ProgressContainerView progressContainerView;
	/**
	 * Listener currently registered with api for a login in progress, or null; kept so onDestroy
	 * can unregister it.
	 */
	private ApiListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		progressContainerView = (ProgressContainerView) findViewById(R.id.containerProgress);
		progressContainerView.setCustomProgressView(new HexagonLoadingView(this));
		progressContainerView.setShowProgressInFront(true);
		progressContainerView.setProgress(false, false);
		// The request code passed here is the one onActivityResult checks, so both must stay
		// equal.
		if (gcmController.checkPlayServicesAvailable(this, 9000)){
			Debug.log(getClass(), "Trying to register in GCM...");
			gcmController.registerInGcm(this);
		}
		// Runs only on a fresh start, because after recreation the fragment manager restores the
		// fragment that was showing.
		if (savedInstanceState == null){
			if(ENABLE_AUTHORIZATION) {
				showFragment(new DefaultLoginFragment(), FRAGMENT_LOGIN_DEFAULT, true);
			}
			else {
				showFragment(new JoinWithGidFormFragment(), FRAGMENT_JOIN_WITH_GID_FORM, true);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Only the GID join form is asked to handle back. If it is absent, is not a BackHandler,
		// or its onBack returns false, the default back behaviour runs.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_JOIN_WITH_GID_FORM);
		if (!(fragment instanceof BackHandler) || !((BackHandler) fragment).onBack()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The user backed out of the Play services prompt started in onCreate, so the controller
		// is told not to offer the installation again.
		if (requestCode == 9000 && resultCode == RESULT_CANCELED){
			gcmController.disallowInstallationOfGoogleServices();
		}
	}

	@Override
	protected void onDestroy(){
		// Unregistering stops the shared Api from calling into this destroyed activity and its
		// views.
		if (listener != null){
			api.removeListener(listener);
			listener = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens MainActivity as the root of a new task, clearing the login screen, but only when the
	 * credentials support conference management. Otherwise, or if getCredentials throws
	 * ApiException, the user stays on this screen.
	 */
	public void goToLists() {
		try{
			if(api.getCredentials().isConferenceManagementSupported()) {
				Debug.log(DefaultLoginActivity.class, "Going to lists");
				final Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}
		catch(ApiException e){
		}
	}

	@Override
	public String getInitialLogin() {
		return getInitialUserCredentials().getLogin();
	}

	@Override
	public String getInitialPassword() {
		// The password field always starts empty.
		return "";
	}

	@Override
	public boolean isServerSelectionEnabled() {
		return getResources().getBoolean(R.bool.enableEditApiUri);
	}

	@Override
	public List<String> getServersList() {
		return Locator.locate(HostUsingHistoryController.class).getHosts();
	}

	@Override
	public boolean isCancelEnabled() {
		return true;
	}

	@Override
	public void onJoinWithGid(String confId, String ticketId, String server, String guestName, String gidPasscode ){
		// Guest join: the credentials carry only the server and guest name, and the GID ticket is
		// attached before the progress fragment takes over.
		ApiCredentials credentials = new GuestCredentials(
				Locator.locate(Api.class),
				server,
				guestName,
				null);
		credentials.setTicket(ticketId, confId, ApiCredentials.TicketSource.GID, gidPasscode);
		joinWithCredentials(credentials);
	}

	@Override
	public void onJoinWithGid(String confId, String ticketId, String server, String login, String password, String gidPasscode ){
		ApiCredentials credentials =  new RegisteredUserCredentials(Locator.locate(Api.class),login, password,server);
		credentials.setTicket(ticketId, confId, ApiCredentials.TicketSource.GID, gidPasscode);
		joinWithCredentials(credentials);
	}

	/**
	 * The progress fragment does the login and join with these credentials and reports back
	 * through onLoginAndJoinSuccess, onLoginAndJoinFailed or onQuestionnaireAnswerNeeded.
	 * commitAllowingStateLoss lets this run even after the activity state has been saved.
	 */
	private void joinWithCredentials(ApiCredentials credentials) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.containerProgressFragment, new LoginAndJoinProgressFragment(credentials), FRAGMENT_PROGRESS)
				.commitAllowingStateLoss();
	}

	@Override
	public void onLoginAndJoinFailed(){
		removeProgressFragment();
	}

	@Override
	public void onQuestionnaireAnswerNeeded(){
		removeProgressFragment();
		try {
			ApiCredentials credentials = Locator.locate(Api.class).getCredentials();
			// When the credentials lack conference management there are no lists to go to, so this
			// screen's own intent is passed as the back and abort target; otherwise null is
			// passed.
			Intent backIntentIfClientOld = (credentials.isConferenceManagementSupported() ? null: getIntent());
			// Starts loading the questionnaire for the session before PollCardActivity opens.
			Locator.locate(QuestionnaireController.class).load(credentials.getConferenceSessionId());
			Locator.locate(Crossroad.class).from(this).toActivity(PollCardActivity.class)
					.withExtra("conference_session_id", credentials.getConferenceSessionId())
					.withExtra("extra_back_intent", backIntentIfClientOld)
					.withExtra("extra_abort_intent", backIntentIfClientOld)
					.go();
		}
		catch(ApiException ex){
			Debug.log(ex);
		}
	}

	@Override
	public void onLoginAndJoinSuccess(String conferenceSessionId, String sessionName){
		removeProgressFragment();
		try {
			Intent backIntentIfClientOld = (Locator.locate(Api.class).getCredentials().isConferenceManagementSupported() ? null: getIntent());
			Locator.locate(Crossroad.class).from(this).toActivity(VideoActivity.class)
					.withExtra("conference_session_id", conferenceSessionId)
					.withExtra("conference_session_name", sessionName)
					.withExtra("extra_back_intent", backIntentIfClientOld)
					.withExtra("extra_abort_intent", backIntentIfClientOld)
					.withNewTask()
					.go();
			// The video screen starts in a new task, so this login screen is finished rather than
			// left underneath it.
			finish();
		}
		catch(ApiException ex){
			Debug.log(ex);
		}
	}

	@Override
	public void saveHostToPreferences() {
		Locator.locate(HostUsingHistoryController.class).notifyLoggedIn();
	}

	@Override
	public void saveConferenceNumberToPreferences(Long conferenceNumber) {
		SharedPreferences sharedPreferences = getSharedPreferences(JOIN_WITH_GID_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("gid", conferenceNumber);
		editor.apply();
	}

	@Override
	public Long loadConferenceNumberFromPreferences() {
		SharedPreferences sharedPreferences = getSharedPreferences(JOIN_WITH_GID_PREFERENCES, Context.MODE_PRIVATE);
		// Returns 0 when no number has been saved yet.
		return sharedPreferences.getLong("gid", 0);
	}

	@Override
	public void saveGuestNameToPreferences(String guestName) {
		SharedPreferences sharedPreferences = getSharedPreferences(JOIN_WITH_GID_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("guestName", guestName);
		editor.apply();
	}

	@Override
	public String loadGuestNameFromPreferences() {
		SharedPreferences sharedPreferences = getSharedPreferences(JOIN_WITH_GID_PREFERENCES, Context.MODE_PRIVATE);
		// Returns an empty string when no guest name has been saved yet.
		return sharedPreferences.getString("guestName", "");
	}

	/**
	 * Does nothing when no progress fragment is attached, for example when it has already been
	 * removed.
	 */
	private void removeProgressFragment() {
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_PROGRESS) != null) {
			getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(FRAGMENT_PROGRESS)).commitAllowingStateLoss();
		}
	}

	/**
	 * Follows the Api state during a plain login started by login or by the retry button. It
	 * unregisters itself once the state settles to LOGGED_IN or LOGGED_OUT, while INTERMEDIATE
	 * only shows the progress overlay.
	 */
	private class ApiListener implements Api.Listener{

		@Override
		public void onStateChange(final Api.StateType stateType){
			Debug.log(DefaultLoginActivity.class, "New api state: " + stateType);
			switch(stateType){
				case LOGGED_IN:
					// Cleared here so onDestroy has nothing left to unregister.
					listener = null;
					api.removeListener(this);
					progressContainerView.setProgress(false);
					Locator.locate(HostUsingHistoryController.class).notifyLoggedIn();
					goToLists();
					break;
				case LOGGED_OUT:
					// Any message that onErrorOccurred prepared for this login is the one shown
					// here.
					showLoginFailed();
					listener = null;
					api.removeListener(this);
					progressContainerView.setProgress(false);
					break;
				case INTERMEDIATE:
					progressContainerView.setProgress(true);
					break;
			}
		}

		private void showLoginFailed(){
			// Without a prepared message, the generic server error is shown with a retry button.
			// Retry reloads the saved credentials (login saves them before logging in) and
			// registers this same listener again.
			if(delayedDialogBuilder == null){
				delayedDialogBuilder = new AlertDialog.Builder(DefaultLoginActivity.this)
						.setMessage(R.string.unexpectedServerError)
						.setNeutralButton(R.string.ok, null)
						.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener(){

							@Override
							public void onClick(final DialogInterface dialog, final int which){
								final ApiCredentials credentials = ApiCredentials.load(DefaultLoginActivity.this, api);
								if(credentials != null){
									listener = ApiListener.this;
									api.addListener(ApiListener.this);
									api.setCredentials(credentials);
									api.login(true);
								}
							}
						});
			}
			// Every path gets the loginFailed title, and the builder is cleared so an old message
			// is not reused on the next failure.
			delayedDialogBuilder.setTitle(R.string.loginFailed).show();
			delayedDialogBuilder = null;
		}

		@Override
		public void onErrorOccurred(final ApiError error){
			// Level 4 errors are matched by their message resource, and level 2 errors are SOAP
			// faults whose detail XML names the exception. Other levels, and cases that match
			// nothing, leave delayedDialogBuilder unchanged.
			if(error.getLevel() == 4){
				switch(error.getLocalizedMessageResourceId()){
					case R.string.clientIsTooOld:
						delayedDialogBuilder = new AlertDialog.Builder(DefaultLoginActivity.this)
								.setMessage(R.string.clientIsTooOld)
								.setNegativeButton(R.string.cancel, null)
								.setPositiveButton(R.string.updateApplication, new DialogInterface.OnClickListener(){

									@Override
									public void onClick(final DialogInterface dialog, final int which){
										goToAppUpdate();
									}
								});
						break;
					case R.string.serverIsTooOld:
						delayedDialogBuilder = new AlertDialog.Builder(DefaultLoginActivity.this)
								.setMessage(R.string.serverIsTooOld)
								.setNeutralButton(R.string.ok, null);
						break;
					case R.string.serverNotResponding:
						// With no active network, or one that is neither connected nor connecting,
						// the message says the connection was lost instead of saying the server is
						// not responding.
						final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						boolean isNetworkAvailable;
						if(cm.getActiveNetworkInfo() != null){
							isNetworkAvailable = cm.getActiveNetworkInfo().isConnectedOrConnecting();
						} else {
							isNetworkAvailable = false;
						}
						delayedDialogBuilder = new AlertDialog.Builder(DefaultLoginActivity.this)
								.setMessage(isNetworkAvailable ? R.string.serverNotResponding : R.string.networkConnectionLost)
								.setNeutralButton(R.string.ok, null);
						break;
				}
			}else if(error.getLevel() == 2){
				if(error.getFault() != null && error.getFault().detail != null){
					XML xml = new XML(error.getFault().detail);
					if(xml.root().node("loginFailedException").exists()){
						delayedDialogBuilder = new AlertDialog.Builder(DefaultLoginActivity.this)
								.setMessage(R.string.wrongEmailOrPassword)
								.setNeutralButton(R.string.ok, null);
					}

					// Checked after the login failure node, so if both nodes are present this
					// message replaces the wrong email or password one.
					if(xml.root().node("mindAccessControlException").exists()){
						delayedDialogBuilder = new AlertDialog.Builder(DefaultLoginActivity.this)
								.setMessage(R.string.soapErrorNumberOfAttemptsExceeded)
								.setNeutralButton(R.string.ok, null);
					}

				}
			}
		}
	}

	@Override
	public boolean isRegisterEnabled() {
		return getResources().getBoolean(R.bool.enableRegistration);
	}

	@Override
	public void login(final String login, final String password, final String server)
	{
		// Credentials are saved first so the retry button in showLoginFailed can load them again
		// with ApiCredentials.load.
		RegisteredUserCredentials credentials = new RegisteredUserCredentials(api, login, password, server);
		credentials.save(Locator.locate(Application.class));
		listener = new ApiListener();
		Debug.log(DefaultLoginActivity.class, "State before login: " + api.getState());
		api.addListener(listener);
		api.setCredentials(credentials);
		api.login(true);
	}

	@Override
	public void onRegistrationSuccess(String server, String email, String name, String phone, String company) {
		// Stores the registered email with no password and sets it on the Api without logging in.
		RegisteredUserCredentials credentials = new RegisteredUserCredentials(Locator.locate(Api.class), email, null,server);
		credentials.save(Locator.locate(Application.class));
		api.setCredentials(credentials);
		HostUsingHistoryController hostUsingController = Locator.locate(HostUsingHistoryController.class);
		hostUsingController.notifyRegistered();
	}

	@Override
	public void onCancel()
	{
		// With authorization enabled, cancel pops the fragment back stack. Without it, the GID
		// join form is the starting screen, so cancel closes the activity.
		if(ENABLE_AUTHORIZATION) {
			getSupportFragmentManager().popBackStack();
		}
		else {
			finish();
		}
	}

	@Override
	public void onRegister(String server) {
		Locator.locate(Analytics.class).trackEvent("navigation", "goToRegister", null, null);
		showFragment(RegisterFormFragment.create(server), FRAGMENT_REGISTER_USER);
	}

	@Override
	public boolean isPasswordRecoveryEnabled() {
		return true;
	}

	@Override
	public void onRecoverPassword(String email, String server) {
		showFragment(RecoverPasswordFormFragment.create(email, server), FRAGMENT_RECOVER_PASSWORD );
	}

	@Override
	public void onShowLoginAsOrganizerForm() {
		showFragment(new CredentialsFormFragment(), FRAGMENT_LOGIN_FORM);
	}

	@Override
	public void onShowLoginWithGidForm() {
		showFragment(new JoinWithGidFormFragment(), FRAGMENT_JOIN_WITH_GID_FORM);
	}

}
