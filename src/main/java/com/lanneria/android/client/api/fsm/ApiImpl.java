/*
 * Implements the API on top of a StateMachineSupervisor. Login and logoff go to the supervisor,
 * and each service getter builds a SOAP binding from the current state's credentials, throwing
 * ApiException when the state has none. The supervisor reports back through the Api.Listener
 * methods. Entering INTERMEDIATE creates a CountDownLatch, and LOGGED_IN or LOGGED_OUT releases
 * it, so threads in getSessionTokenOrWaitForIt can block until a login settles. State and error
 * events are posted to listeners on the main thread, while comets are delivered synchronously
 * until one listener consumes them.
 */
package com.lanneria.android.client.api.fsm;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.GuestCredentials;
import com.lanneria.android.client.api.LocalizationNameProvider;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.api.TokenCredentials;
import com.lanneria.android.client.controller.activeApiTask.ActiveApiTaskManager;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.chat.ChatWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conferenceTemplate.ConferenceTemplateWebServiceSoapBinding;
import com.lanneria.android.client.soap.contact.ContactWebServiceSoapBinding;
import com.lanneria.android.client.soap.documents.DocumentsWebServiceSoapBinding;
import com.lanneria.android.client.soap.inquiry.InquiryWebServiceSoapBinding;
import com.lanneria.android.client.soap.login.LoginWebServiceSoapBinding;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.login.dto.SystemSettingsConstants;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.soap.media.NewMediaServiceSoapBinding;
import com.lanneria.android.client.soap.mobileApp.MobileAppWebServiceSoapBinding;
import com.lanneria.android.client.soap.newMobileApp.NewMobileAppWebServiceSoapBinding;
import com.lanneria.android.client.soap.notification.NotificationWebServiceSoapBinding;
import com.lanneria.android.client.soap.user.UserWebServiceSoapBinding;
import com.lanneria.android.client.soap.whiteboard.WhiteboardWebServiceSoapBinding;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.EventDispatcher;
import com.lanneria.android.client.util.Locator;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class ApiImpl extends Api implements Api.Listener {

	private final EventDispatcher<Listener> apiListenerEventDispatcher = new EventDispatcher<Listener>();
	/**
	 * Bound to the main looper, so state and error listeners run on the UI thread whichever thread
	 * reported the change.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * This object is the supervisor's listener, so state changes and errors come back through
	 * onStateChange and onErrorOccurred.
	 */
	private final StateMachineSupervisor supervisor = new StateMachineSupervisor(this);
	/**
	 * Non-null only between entering INTERMEDIATE and reaching LOGGED_IN or LOGGED_OUT, or after a
	 * retryable level-2 error. It is written only in enableLatch under this object's lock and read
	 * through obtainLatch.
	 */
	private volatile CountDownLatch latch;
	private final EventDispatcher<CometListener> cometListenerEventDispatcher = new EventDispatcher<CometListener>();
	private LocalizationNameProvider localizationNameProvider;

	public ApiImpl() {
		// Resolved once through the locator, so a LocalizationNameProvider must be registered
		// before this object is built.
		localizationNameProvider = Locator.locate(LocalizationNameProvider.class);
	}

	@Override
	public void login(boolean isUserIntended) {
		// getCredentialsType falls back to UNKNOWN, so this log line works before any credentials
		// are set.
		Crashlytics.log("Trying to log in... Credentials type: " + getCredentialsType().toString());
		if (isUserIntended) {
			// Only user-initiated requests are reported to the task manager; automatic ones go
			// straight to the supervisor.
			Locator.locate(ActiveApiTaskManager.class).notifyUserWantsToLogin();
		}
		supervisor.login(isUserIntended);
	}

	@Override
	public void logoff(boolean isUserIntended) {
		Crashlytics.log("Trying to log out...");
		if (isUserIntended) {
			Locator.locate(ActiveApiTaskManager.class).notifyUserWantsToLogoff();
		}
		supervisor.logout(isUserIntended);
	}

	/**
	 * Shared by every service getter. The credentials belong to the supervisor's current state,
	 * and when there are none an ApiException is thrown instead of returning null.
	 */
	private ApiCredentials obtainCredentialsOrDie() throws ApiException {
		ApiCredentials credentials;
		credentials = supervisor.getCredentials();
		if (credentials == null) {
			throw new ApiException("No credentials available in current state");
		}
		return credentials;
	}

	@Override
	@NonNull
	public LoginWebServiceSoapBinding getLoginService() throws ApiException {
		return obtainCredentialsOrDie().createLoginService();
	}

	@Override
	@NonNull
	public ConferenceWebServiceSoapBinding getConferenceService() throws ApiException {
		return obtainCredentialsOrDie().createConferenceService();
	}

	@Override
	@NonNull
	public NewMobileAppWebServiceSoapBinding getNewMobileAppService() throws ApiException {
		return obtainCredentialsOrDie().createNewMobileAppService();
	}

	@Override
	@NonNull
	public ContactWebServiceSoapBinding getContactService() throws ApiException {
		return obtainCredentialsOrDie().createContactService();
	}

	@Override
	@NonNull
	public ConferenceTemplateWebServiceSoapBinding getConferenceTemplateService() throws ApiException {
		return obtainCredentialsOrDie().createConferenceTemplateService();
	}

	@Override
	@NonNull
	public ChatWebServiceSoapBinding getChatService() throws ApiException {
		return obtainCredentialsOrDie().createChatService();
	}

	@Override
	@NonNull
	public UserWebServiceSoapBinding getUserService() throws ApiException {
		return obtainCredentialsOrDie().createUserService();
	}

	@Override
	@NonNull
	public NewMediaServiceSoapBinding getNewMediaService() throws ApiException {
		return obtainCredentialsOrDie().createNewMediaService();
	}

	@Override
	@NonNull
	public MobileAppWebServiceSoapBinding getMobileAppService() throws ApiException {
		return obtainCredentialsOrDie().createMobileAppService();
	}

	@Override
	@NonNull
	public NotificationWebServiceSoapBinding getNotificationService() throws ApiException {
		return obtainCredentialsOrDie().createNotificationService();
	}

	@Override
	@NonNull
	public DocumentsWebServiceSoapBinding getDocumentsService() throws ApiException {
		return obtainCredentialsOrDie().createDocumentsService();
	}

	@Override
	@NonNull
	public InquiryWebServiceSoapBinding getInquiryService() throws ApiException {
		return obtainCredentialsOrDie().createInquiryService();
	}

	@Override
	@NonNull
	public WhiteboardWebServiceSoapBinding getWhiteboardService() throws ApiException {
		return obtainCredentialsOrDie().createWhiteboardService();
	}

	@Override
	@NonNull
	public String getSessionTokenOrWaitForIt() throws InterruptedException, ApiException {
		// Starts as a first attempt, which may ask the state machine for one retry.
		return getSessionTokenOrWaitForItRecursive(false);
	}

	@NonNull
	public String getSessionTokenOrWaitForItRecursive(boolean secondTry) throws InterruptedException, ApiException {
		// On the second try the session read is skipped, so the call goes straight to the latch.
		String sessionToken = secondTry ? null : getExistingSession();
		if (sessionToken == null) {
			CountDownLatch latch = obtainLatch();
			if (latch == null) {
				if (!secondTry) {
					// Ask the state machine to retry so that a latch becomes available to wait on
					supervisor.retry();
					latch = obtainLatch();
				}
				if (latch != null) {
					Debug.log(Api.class, "Api retrying...");
					sessionToken = getSessionTokenOrWaitForItRecursive(true);
				} else {
					Debug.log(Api.class, "No clue to wait for a session");
					throw new ApiException("No clue to wait for a session");
				}
			} else {
				Debug.log(Api.class, "Waiting for latch...");
				// The result of await is ignored; a timeout and a release are told apart only by
				// whether a session exists afterwards. An interrupt propagates as
				// InterruptedException.
				latch.await(15, TimeUnit.SECONDS);
				sessionToken = getExistingSession();
				if (sessionToken == null) {
					Debug.log(Api.class, "No session has became available in 15 seconds");
					throw new ApiException("No session has became available in 15 seconds");
				} else {
					Debug.log(Api.class, "Session restored and passed out: " + sessionToken);
				}
			}
		}
		return sessionToken;
	}

	/**
	 * Reads the state type and session while holding the supervisor's monitor. Only LOGGED_IN and
	 * INTERMEDIATE can yield a token; every other state gives null.
	 */
	private String getExistingSession() {
		synchronized (supervisor) {
			String sessionToken = null;
			switch (supervisor.getStateType()) {
				case LOGGED_IN:
				case INTERMEDIATE:
					UserSessionInfoDTO userSessionInfoDTO = supervisor.getSession();
					// A null session in these states also gives null.
					sessionToken = userSessionInfoDTO != null ? userSessionInfoDTO.mSessionId.mId : null;
					break;
			}
			return sessionToken;
		}
	}

	/**
	 * Synchronized on the same lock as enableLatch, so the reader sees the latch as last set or
	 * cleared there.
	 */
	private synchronized CountDownLatch obtainLatch() {
		return latch;
	}

	@Override
	@NonNull
	public String getSessionToken() {
		// Never returns null: when there is no active session, the result is an empty string.
		final String token = getExistingSession();
		return token != null ? token : "";
	}

	@Override
	@NonNull
	public String getLocalizationToken() {
		return localizationNameProvider.getLocalizationToken();
	}

	@Override
	public void notifyNetworkLost() {
		// Network loss goes through the same error path as supervisor errors, so listeners hear
		// about it on the main thread.
		onErrorOccurred(new ApiError(2, false, R.string.networkConnectionLost));
	}

	@Override
	public void notifyNetworkRestored() {
		// A restored network only asks the state machine to retry; no login call is made here.
		supervisor.retry();
	}

	@Override
	public void addListener(Listener listener) {
		synchronized (apiListenerEventDispatcher) {
			// Dispatcher changes are guarded by the dispatcher's own monitor, as are the other add
			// and remove methods.
			apiListenerEventDispatcher.addWeakListener(listener);
		}
	}

	@Override
	public void removeListener(Listener listener) {
		synchronized (apiListenerEventDispatcher) {
			apiListenerEventDispatcher.removeListener(listener);
		}
	}

	@Override
	public void addCometListener(CometListener listener) {
		synchronized (cometListenerEventDispatcher) {
			cometListenerEventDispatcher.addWeakListener(listener);
		}
	}

	@Override
	public void removeCometListener(CometListener listener) {
		synchronized (cometListenerEventDispatcher) {
			cometListenerEventDispatcher.removeListener(listener);
		}
	}

	@Override
	public void notifyCometArrived(Comet comet) {
		// Listeners are copied, then called in order until one returns true, which stops delivery
		// to the rest. Unlike state and error events, this runs on the caller's thread while the
		// dispatcher's monitor is held.
		final List<CometListener> localList = new ArrayList<CometListener>();
		synchronized (cometListenerEventDispatcher) {
			Iterable<CometListener> list = cometListenerEventDispatcher.getListeners();
			for (CometListener listener : list) {
				localList.add(listener);
			}
			for (CometListener listener : localList) {
				if (listener.onCometArrived(comet)) {
					break;
				}
			}
		}
	}

	@Override
	public void notifyError(ApiError error) {
		onErrorOccurred(error);
	}

	@Override
	public ApiCredentials getCredentials() throws ApiException {
		return obtainCredentialsOrDie();
	}

	@Override
	public void setCredentials(ApiCredentials credentials) {
		supervisor.setCredentials(credentials);
	}

	@Override
	public CredentialsType getCredentialsType() {
		// The instanceof checks run in the order below, so a subclass reports the first type it
		// matches. Null or any other class gives UNKNOWN.
		ApiCredentials apiCredentials = supervisor.getCredentials();
		if (apiCredentials != null) {
			if (apiCredentials instanceof RegisteredUserCredentials) {
				return CredentialsType.REGISTERED_USER;
			} else if (apiCredentials instanceof GuestCredentials) {
				return CredentialsType.GUEST;
			} else if (apiCredentials instanceof TokenCredentials) {
				return CredentialsType.TOKEN;
			} else if (apiCredentials instanceof DemoRoomCredentials) {
				return CredentialsType.DEMO_ROOM;
			}
		}
		return CredentialsType.UNKNOWN;
	}

	@Override
	public StateType getState() {
		return supervisor.getStateType();
	}

	@Override
	public ProfileDTO getProfileInfo() {
		UserSessionInfoDTO sessionInfo = supervisor.getSession();
		return sessionInfo != null ? sessionInfo.mProfile : null;
	}

	@Override
	public DomainDTO getDomainInfo() {
		UserSessionInfoDTO sessionInfo = supervisor.getSession();
		return sessionInfo != null ? sessionInfo.mDomain : null;
	}

	@Override
	public UserSessionInfoDTO getUserSessionInfo() {
		return supervisor.getSession();
	}

	@Override
	public boolean isUserDriven() {
		return supervisor.isUserDriven();
	}

	@Override
	public boolean isSystemSettingEnabled(SystemSettingsConstants.Value element) {
		// A null anywhere along the path (no session, no client settings or no settings map) is
		// caught and read as disabled. A setting is enabled only when its stored text equals
		// "true", ignoring case.
		try {
			SystemSettingsConstants systemSettingsConstants = new SystemSettingsConstants(element);
			UserSessionInfoDTO info = getUserSessionInfo();
			return String.valueOf(true).equalsIgnoreCase(info.mClientSettings.mSettings.get(systemSettingsConstants));
		} catch (NullPointerException e) {
			return false;
		}
	}

	@Override
	public InputStream openStream(String url) throws ApiException {
		try {
			// Builds an https URL from the credentials' server and port and the given path. Any
			// failure, including missing credentials, is rethrown as ApiException carrying the
			// cause.
			String server = getCredentials().getServer();
			int port = getCredentials().getPortSafe();
			URL urlToOpen = new URL("https", server, port, url);
			HttpsURLConnection urlConnection = (HttpsURLConnection) urlToOpen.openConnection();
			return urlConnection.getInputStream();
		} catch (Exception ex) {
			throw new ApiException(ex.getMessage(), ex, null);
		}
	}

	@Override
	public void onStateChange(Api.StateType symbol) {
		// Keeps the latch in step with the state. INTERMEDIATE creates one for waiters, while
		// LOGGED_IN or LOGGED_OUT releases it so waiters re-read the session. Other state types
		// leave the latch unchanged.
		switch (symbol) {
			case INTERMEDIATE:
				enableLatch(true);
				break;
			case LOGGED_IN:
			case LOGGED_OUT:
				enableLatch(false);
				break;
		}
		// Listeners are told after the latch update, so a woken waiter may run before the posted
		// callbacks do.
		notifyListenersAboutStateChange(symbol);
	}

	private void notifyListenersAboutStateChange(final StateType symbol) {
		final Iterable<Listener> listeners = apiListenerEventDispatcher.getListeners();
		for (final Listener listener : listeners) {
			// Each listener gets its own Runnable on the main looper; the Runnables run later, in
			// posting order.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStateChange(symbol);
				}
			});
		}
	}

	/**
	 * Enabling keeps an existing latch, so current waiters stay on it. Disabling counts the latch
	 * down, which wakes every thread in await, and drops it so the next INTERMEDIATE gets a fresh
	 * one.
	 */
	private synchronized void enableLatch(boolean enable) {
		if (enable) {
			if (latch == null) {
				latch = new CountDownLatch(1);
			}
		} else {
			if (latch != null) {
				latch.countDown();
			}
			latch = null;
		}
	}

	@Override
	public void onErrorOccurred(final ApiError error) {
		Debug.log(Api.class, "Notified about error: " + error);
		// A level-2 error stops the machine. When a retry is possible a latch is kept, so
		// waiters keep blocking for the retry.
		if (error.getLevel() == 2) {
			supervisor.shutdown(error.isRetryPossible());
			enableLatch(error.isRetryPossible());
		}
		// Errors of any other level are only forwarded to listeners.
		notifyListenersAboutErrorOccurred(error);
	}

	private void notifyListenersAboutErrorOccurred(final ApiError error) {
		Iterable<Listener> listeners = apiListenerEventDispatcher.getListeners();
		for (final Listener listener : listeners) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onErrorOccurred(error);
				}
			});
		}
	}

}
