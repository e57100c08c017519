/*
 * Declares the contract of the server client that MindApplication creates as ApiImpl and registers
 * in Locator: session state, credentials, login and logoff, account and domain info, and one
 * accessor per SOAP web service binding. Listener objects are told of state changes and errors,
 * while CometListener objects receive Comet messages. The session token can be read directly or
 * awaited; the waiting form declares InterruptedException, so it may block.
 */
package com.lanneria.android.client.api;

import android.support.annotation.NonNull;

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
import com.lanneria.android.client.util.Version;

import java.io.InputStream;

@SuppressWarnings("UnusedDeclaration")
public abstract class Api {
    /**
     * getState returns one of these, and Listener.onStateChange receives the state being entered.
     */
    public enum StateType {
        LOGGED_IN, LOGGED_OUT, INTERMEDIATE
    }

    /**
     * getCredentialsType reports which of these kinds the current credentials are.
     */
    public enum CredentialsType {
        UNKNOWN, GUEST, TOKEN, DEMO_ROOM, REGISTERED_USER
    }

    /**
     * Configuration the Api takes from the app; MindApplication registers ResourcesDefaults under
     * this type in Locator.
     */
    public interface Defaults {

        Version getSupportedApiVersion();
        String getRegistrationUrl();

    }

    /**
     * The two listener kinds are added and removed separately: Listener for state and errors,
     * CometListener for Comet messages.
     */
    public abstract void addListener(Listener listener);
    public abstract void removeListener(Listener listener);
    public abstract void addCometListener(CometListener listener);
    public abstract void removeCometListener(CometListener listener);

    public abstract void notifyCometArrived(Comet comet);

    @NonNull
    public abstract String getLocalizationToken();

    /**
     * Errors enter through this method, while listeners receive them through onErrorOccurred.
     */
    public abstract void notifyError(ApiError error);


    /**
     * At startup MindApplication calls this only with RegisteredUserCredentials, and before any
     * login.
     */
    public abstract void setCredentials(ApiCredentials credentials);

    /**
     * Network loss and return are reported to the Api from outside; neither call carries data.
     */
    public abstract void notifyNetworkLost();

    public abstract void notifyNetworkRestored();

    public abstract boolean isUserDriven();

    /**
     * MindApplication passes false for the automatic login at startup.
     */
    public abstract void login(boolean retry);

    public abstract void logoff(boolean isWorkOfflineTriedOnRemoteSupport);

    public abstract DomainDTO getDomainInfo();

    public abstract ProfileDTO getProfileInfo();

    public abstract UserSessionInfoDTO getUserSessionInfo();

    public abstract StateType getState();

    public abstract boolean isSystemSettingEnabled(SystemSettingsConstants.Value value);

    public abstract CredentialsType getCredentialsType();

    /**
     * Unlike getCredentialsType, reading the credentials themselves may fail with ApiException.
     */
    public abstract ApiCredentials getCredentials() throws ApiException;

    // SOAP STUFF

    public abstract InputStream openStream(String url) throws ApiException;

    @NonNull
    public abstract String getSessionToken();

    /**
     * Declares InterruptedException, so the calling thread may block here while waiting for a
     * token.
     */
    @NonNull
    public abstract String getSessionTokenOrWaitForIt() throws InterruptedException, ApiException;

    // -------------------------
    // endpoints
    // -------------------------


    @NonNull
    public abstract LoginWebServiceSoapBinding getLoginService() throws ApiException;

    /**
     * Each service accessor is non-null and signals failure with ApiException instead of returning
     * null.
     */
    @NonNull
    public abstract ConferenceWebServiceSoapBinding getConferenceService()  throws ApiException;

    @NonNull
    public abstract ConferenceTemplateWebServiceSoapBinding getConferenceTemplateService() throws ApiException;

    @NonNull
    public abstract ContactWebServiceSoapBinding getContactService() throws ApiException;

    @NonNull
    public abstract ChatWebServiceSoapBinding getChatService() throws ApiException;

    @NonNull
    public abstract UserWebServiceSoapBinding getUserService() throws ApiException;

    @NonNull
    public abstract DocumentsWebServiceSoapBinding getDocumentsService() throws ApiException;

    @NonNull
    public abstract InquiryWebServiceSoapBinding getInquiryService() throws ApiException;

    @NonNull
    public abstract MobileAppWebServiceSoapBinding getMobileAppService() throws ApiException;

    @NonNull
    public abstract NewMobileAppWebServiceSoapBinding getNewMobileAppService() throws ApiException;

    @NonNull
    public abstract WhiteboardWebServiceSoapBinding getWhiteboardService() throws ApiException;

    @NonNull
    public abstract NewMediaServiceSoapBinding getNewMediaService() throws ApiException;

    @NonNull
    public abstract NotificationWebServiceSoapBinding getNotificationService() throws ApiException;

    // -------------------------
    // listeners interfaces
    // -------------------------

    public interface Listener {
        void onStateChange(final StateType toState);
        void onErrorOccurred(final ApiError error);
    }

    /**
     * Kept apart from Listener; it receives each Comet passed in and returns a boolean to the
     * implementation.
     */
    public interface CometListener {
        boolean onCometArrived(final Comet comet);
    }
}
