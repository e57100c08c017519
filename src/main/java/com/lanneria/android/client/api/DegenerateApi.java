/*
 * Api implementation that does nothing. Login, logoff, network notices and all listener
 * registration are ignored, so no listener registered through it ever receives a state change,
 * error or comet. Every SOAP service getter throws an unchecked RuntimeException instead of the
 * declared ApiException, so a caller that catches only ApiException will not stop it. Query
 * methods return fixed defaults: LOGGED_OUT state, UNKNOWN credentials type, false flags, and null
 * or empty values.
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

import java.io.InputStream;

public class DegenerateApi extends Api {

    /**
     * No state change follows, so a caller waiting for LOGGED_IN or LOGGED_OUT, such as
     * ApiLoginSimplifier, gets no answer.
     */
    @Override
    public void login(boolean isUserIntended) {
    }

    @Override
    public void logoff(boolean isUserIntended) {
    }

    @Override
    @NonNull
    public MobileAppWebServiceSoapBinding getMobileAppService() throws ApiException {
        // A RuntimeException, not an ApiException: it passes through catch blocks written for the
        // declared checked exception, here and in every service getter below.
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public NotificationWebServiceSoapBinding getNotificationService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public LoginWebServiceSoapBinding getLoginService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public ConferenceWebServiceSoapBinding getConferenceService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public NewMobileAppWebServiceSoapBinding getNewMobileAppService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public ContactWebServiceSoapBinding getContactService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public ConferenceTemplateWebServiceSoapBinding getConferenceTemplateService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public DocumentsWebServiceSoapBinding getDocumentsService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public InquiryWebServiceSoapBinding getInquiryService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public WhiteboardWebServiceSoapBinding getWhiteboardService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public ChatWebServiceSoapBinding getChatService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @Override
    @NonNull
    public UserWebServiceSoapBinding getUserService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @NonNull
    @Override
    public NewMediaServiceSoapBinding getNewMediaService() throws ApiException {
        throw new RuntimeException("Dummy!");
    }

    @NonNull
    @Override
    public String getSessionToken() {
        // Returns the empty string at once, and getSessionTokenOrWaitForIt likewise never blocks.
        return "";
    }

    @NonNull
    @Override
    public String getLocalizationToken() {
        return null;
    }

    @NonNull
    @Override
    public String getSessionTokenOrWaitForIt() throws InterruptedException, ApiException {
        return "";
    }

    @Override
    public void notifyNetworkLost() {
    }

    @Override
    public void notifyNetworkRestored() {
    }

    /**
     * The listener is dropped, so an ApiStateKeeperImpl or ApiLoginSimplifier that registers here
     * receives nothing.
     */
    @Override
    public void addListener(Listener listener) {
    }

    @Override
    public void removeListener(Listener listener) {
    }

    @Override
    public void addCometListener(CometListener listener) {
    }

    @Override
    public void removeCometListener(CometListener listener) {
    }

    /**
     * Comets and errors are discarded without reaching any listener.
     */
    @Override
    public void notifyCometArrived(Comet comet) {
    }

    @Override
    public void notifyError(ApiError error) {
    }

    @Override
    public ApiCredentials getCredentials() throws ApiException {
        // Returns null without throwing. ApiLoginSimplifier.isEqualCredentials therefore compares
        // its credentials with null and gets false, and GetDomainInfoTask is handed null
        // credentials.
        return null;
    }

    @Override
    public void setCredentials(ApiCredentials credentials) {
    }

    @Override
    public CredentialsType getCredentialsType() {
        // UNKNOWN, since no credentials are ever held.
        return CredentialsType.UNKNOWN;
    }

    @Override
    public StateType getState() {
        // LOGGED_OUT whatever login calls came before, since no state is kept.
        return StateType.LOGGED_OUT;
    }

    @Override
    public ProfileDTO getProfileInfo() {
        return null;
    }

    @Override
    public DomainDTO getDomainInfo() {
        return null;
    }

    @Override
    public UserSessionInfoDTO getUserSessionInfo() {
        return null;
    }

    @Override
    public boolean isUserDriven() {
        // False, so ApiStateKeeperImpl would never store a change even if it were notified.
        return false;
    }

    @Override
    public boolean isSystemSettingEnabled(SystemSettingsConstants.Value sipIntegrationEnabled) {
        // Every system setting reads as disabled, whatever value is passed.
        return false;
    }

    @Override
    public InputStream openStream(String path) throws ApiException {
        // A null stream instead of an exception, so callers must check it before reading.
        return null;
    }
}
