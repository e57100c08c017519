/*
 * Holds the server host, port and conference ticket that an Api instance uses, and builds each
 * SOAP service binding from them. Concrete subclasses supply login() and
 * isConferenceManagementSupported(). They are persisted through save and onSave into the
 * "credentials" preferences, and load reads the stored class name to rebuild the object through
 * that class's (Api, SharedPreferences) constructor. Before a conference is joined, setTicket
 * stores a ticket and prepareForJoin binds it with the current session token, through a conference
 * binding whose Api is replaced by a minimal stub. The static verifyServer host is shared by all
 * instances and is overwritten by each constructor that parses or loads a server.
 */
package com.lanneria.android.client.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.soap.chat.ChatWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.BindTicket2;
import com.lanneria.android.client.soap.conferenceTemplate.ConferenceTemplateWebServiceSoapBinding;
import com.lanneria.android.client.soap.contact.ContactWebServiceSoapBinding;
import com.lanneria.android.client.soap.documents.DocumentsWebServiceSoapBinding;
import com.lanneria.android.client.soap.inquiry.InquiryWebServiceSoapBinding;
import com.lanneria.android.client.soap.login.LoginWebServiceSoapBinding;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.soap.media.NewMediaServiceSoapBinding;
import com.lanneria.android.client.soap.mobileApp.MobileAppWebServiceSoapBinding;
import com.lanneria.android.client.soap.newMobileApp.NewMobileAppWebServiceSoapBinding;
import com.lanneria.android.client.soap.notification.NotificationWebServiceSoapBinding;
import com.lanneria.android.client.soap.user.UserWebServiceSoapBinding;
import com.lanneria.android.client.soap.userRecovery.UserRecoveryWebServiceSoapBinding;
import com.lanneria.android.client.soap.whiteboard.WhiteboardWebServiceSoapBinding;
import com.lanneria.android.client.util.Debug;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;

public abstract class ApiCredentials {

    /**
     * Marks a port that was neither given in the server string nor stored; getPortSafe maps it to
     * DEFAULT_PORT.
     */
    public static final int UNDEFINED_PORT = -1;
    public static final int DEFAULT_PORT = 443;

    /**
     * Returns the host most recently set by either constructor, across all instances, or null
     * before any has run.
     */
    public static synchronized String getVerifyServer() {
        return verifyServer;
    }

    private final Api api;
    private String server;
    private int port;
    private String ticketId;
    private String conferenceSessionId;
    private TicketSource ticketSource;
    private String passcode;
    /**
     * Static, so it reflects the last credentials constructed or loaded rather than this
     * particular instance.
     */
    private static String verifyServer;

    private static final String SCHEME_PATTERN = "^[a-zA-Z]+://";

    public ApiCredentials(@NonNull String server, Api api) {
        this.api = api;
        if (server == null) {
            port = UNDEFINED_PORT;
            this.server = "";
        } else {
            try {
                // Always use a secure connection, whatever scheme was given
                String url = "https://" + server.replaceFirst(SCHEME_PATTERN, "").replaceFirst(SCHEME_PATTERN, "");
                URI uri = new URI(url);
                // URI.getPort already returns -1 when no port is present, which matches
                // UNDEFINED_PORT, so the parsed port is kept as is.
                port = uri.getPort() != UNDEFINED_PORT ? uri.getPort() : UNDEFINED_PORT;

                this.server = uri.getHost();
                verifyServer = uri.getHost();
            } catch (URISyntaxException e) {
                Debug.log(e);
            }
        }
    }

    /**
     * Called by load through reflection, so subclasses must expose a public constructor with this
     * signature for load to find it. It reads the same keys that onSave writes and also resets the
     * shared verifyServer.
     */
    protected ApiCredentials(Api api, SharedPreferences prefs) {
        this.api = api;
        server = prefs.getString("server", "");
        verifyServer = server;
        port = prefs.getInt("port", UNDEFINED_PORT);
        ticketId = prefs.getString("ticket", null);
        conferenceSessionId = prefs.getString("conferenceSessionId", null);
        passcode = prefs.getString("passcode", null);
    }


    /**
     * Subclasses that add fields can extend this to write them to the same editor; these keys must
     * match those read by the preferences constructor. ticketSource is not written, so a loaded
     * instance has it null.
     */
    protected void onSave(SharedPreferences.Editor editor) {
        editor.putString("server", server)
                .putInt("port", port)
                .putString("ticket", ticketId)
                .putString("conferenceSessionId", conferenceSessionId)
                .putString("passcode", passcode);
    }

    /**
     * The login and user-recovery bindings are built without the Api, while the other bindings
     * take it.
     */
    public LoginWebServiceSoapBinding createLoginService() {
        return new LoginWebServiceSoapBinding(getServer(), getPortSafe(),
                generateFilePart("Login"));
    }

    public ConferenceWebServiceSoapBinding createConferenceService() {
        return new ConferenceWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("Conference"));
    }

    public NewMobileAppWebServiceSoapBinding createNewMobileAppService() {
        return new NewMobileAppWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("NewMobileApp"));
    }

    public MobileAppWebServiceSoapBinding createMobileAppService() {
        return new MobileAppWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("MobileApp"));
    }

    public ContactWebServiceSoapBinding createContactService() {
        return new ContactWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("Contact"));
    }

    public ConferenceTemplateWebServiceSoapBinding createConferenceTemplateService() {
        return new ConferenceTemplateWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("ConferenceTemplate"));
    }

    public ChatWebServiceSoapBinding createChatService() {
        return new ChatWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("Chat"));
    }

    public UserWebServiceSoapBinding createUserService() {
        return new UserWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("User"));
    }

    public UserRecoveryWebServiceSoapBinding createUserRecoveryService() {
        return new UserRecoveryWebServiceSoapBinding(getServer(), getPortSafe(),
                generateFilePart("UserRecovery"));
    }

    public NotificationWebServiceSoapBinding createNotificationService() {
        return new NotificationWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("Notification"));
    }

    public DocumentsWebServiceSoapBinding createDocumentsService() {
        return new DocumentsWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("Documents"));
    }

    public InquiryWebServiceSoapBinding createInquiryService() {
        return new InquiryWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("Inquiry"));
    }

    public WhiteboardWebServiceSoapBinding createWhiteboardService() {
        return new WhiteboardWebServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                generateFilePart("Whiteboard"));
    }

    /**
     * The media binding uses its own fixed path rather than the generateFilePart pattern.
     */
    public NewMediaServiceSoapBinding createNewMediaService() {
        return new NewMediaServiceSoapBinding(getApi(), getServer(), getPortSafe(),
                "/com.mind.videoconference.server/NewMediaService/Media");
    }

    /**
     * Builds the endpoint path from the service name: "Chat" gives the fixed server prefix
     * followed by "ChatWebService/Chat".
     */
    private String generateFilePart(String name) {
        return "/com.mind.videoconference.server/" + name + "WebService/" + name;
    }

    public abstract UserSessionInfoDTO login() throws ApiException;

    public abstract boolean isConferenceManagementSupported();

    /**
     * Writes the concrete class name under "type" first so that load can recreate the same
     * subclass; apply commits asynchronously.
     */
    public void save(Context context) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("type", getClass().getName());
        onSave(editor);
        editor.apply();
    }

    protected static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing was saved, or when the stored class cannot be found, lacks a
     * public (Api, SharedPreferences) constructor, fails while constructing, or is not an
     * ApiCredentials.
     */
    @Nullable
    public static ApiCredentials load(Context context, Api api) {
        SharedPreferences prefs = getPreferences(context);
        String type = prefs.getString("type", null);
        if (type == null) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(type);
            Constructor<?> c = clazz.getConstructor(Api.class, SharedPreferences.class);
            return (ApiCredentials) c.newInstance(api, prefs);
        } catch (InstantiationException | IllegalAccessException
                | ClassNotFoundException | NoSuchMethodException
                | InvocationTargetException | ClassCastException ignore) {
            return null;
        }
    }

    /**
     * Prepare credentials for conference joining. Should be called before the conference is joined.
     *
     * @throws ApiException
     */
    public void prepareForJoin(String sessionServerId) throws ApiException {
        // Does nothing unless a ticket is stored for exactly the session id being joined; the
        // session token is taken from the live Api.
        if (ticketId != null && ticketId.startsWith("t") && conferenceSessionId != null && conferenceSessionId.equals(sessionServerId)) {
            // A ticket starting with "t" for this session has to be bound before joining.
            bindTicket(getApi().getSessionToken());
        }
    }

    /**
     * Binds the current ticket using the given session token.
     *
     * @param sessionToken Session Token
     * @return true if the ticket was bound and false if the call was interrupted
     * @throws com.lanneria.android.client.api.ApiException
     */
    private boolean bindTicket(String sessionToken) throws ApiException {
        // A fresh conference binding is pointed at a stub Api so that the call uses the given
        // token rather than waiting on the live Api. An interruption returns false, while an
        // ApiException propagates to the caller.
        boolean joinedSuccessfully = false;
        try {
            ConferenceWebServiceSoapBinding conference = createConferenceService();
            Api stubbedApi = createStubbedApi(sessionToken);
            conference.setApi(stubbedApi);
            conference.bindTicket2(new BindTicket2(ticketId, passcode));
            joinedSuccessfully = true;
        } catch (InterruptedException ignore) {
        }

        return joinedSuccessfully;
    }

    /**
     * Set ticket Id for joining.
     */
    public void setTicket(String ticketId, String conferenceSessionId, TicketSource ticketSource, String passcode) {
        // The four fields are overwritten together; passing nulls clears the ticket, so
        // prepareForJoin then skips binding.
        this.ticketId = ticketId;
        this.conferenceSessionId = conferenceSessionId;
        this.ticketSource = ticketSource;
        this.passcode = passcode;
    }

    public String getTicketId() {
        return ticketId;
    }

    public TicketSource getTicketSource() {
        return ticketSource;
    }

    /**
     * The stub answers only the session token, the user session info (null) and the localization
     * ("en"); everything else comes from DegenerateApi.
     */
    private Api createStubbedApi(final String sessionToken) {
        return new DegenerateApi() {

            @NonNull
            @Override
            public String getSessionTokenOrWaitForIt() throws InterruptedException, ApiException {
                return sessionToken;
            }

            @Override
            public UserSessionInfoDTO getUserSessionInfo() {
                return null;
            }

            @NonNull
            @Override
            public String getLocalizationToken() {
                return "en";
            }

        };
    }

    public Api getApi() {
        return api;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    /**
     * Gives the port to actually connect to: UNDEFINED_PORT becomes 443 and any other value is
     * passed through.
     */
    public int getPortSafe() {
        return port == UNDEFINED_PORT ? DEFAULT_PORT : port;
    }

    /**
     * Equality requires the exact same runtime class and compares only server, ticket id and
     * conference session id. Port, passcode and ticket source are ignored, and hashCode uses the
     * same three fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApiCredentials that = (ApiCredentials) o;

        if (conferenceSessionId != null ? !conferenceSessionId.equals(that.conferenceSessionId) : that.conferenceSessionId != null)
            return false;
        if (server != null ? !server.equals(that.server) : that.server != null) return false;
        if (ticketId != null ? !ticketId.equals(that.ticketId) : that.ticketId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = server != null ? server.hashCode() : 0;
        result = 31 * result + (ticketId != null ? ticketId.hashCode() : 0);
        result = 31 * result + (conferenceSessionId != null ? conferenceSessionId.hashCode() : 0);
        return result;
    }

    public String getConferenceSessionId() {
        return conferenceSessionId;
    }

    /**
     * Changing this after setTicket can make prepareForJoin skip binding, because it compares this
     * value with the session being joined.
     */
    public void setConferenceSessionId(String conferenceSessionId) {
        this.conferenceSessionId = conferenceSessionId;
    }

    public enum TicketSource {
        GID, LINK
    }

}
