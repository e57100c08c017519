// Stands in for the conference server: its LoginWebService (login, guest login, registration,
// domain and join-by-number look-ups) in the in-process stand-in.
package standin.server;

import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.login.dto.ClientBroadcastNotificationDTO;
import com.lanneria.android.client.soap.login.dto.ClientSettingsDTO;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.GetConferenceSessionInfo;
import com.lanneria.android.client.soap.login.dto.GetConferenceSessionInfoResponse;
import com.lanneria.android.client.soap.login.dto.GetConferenceSessionJoinInfo;
import com.lanneria.android.client.soap.login.dto.GetConferenceSessionJoinInfoResponse;
import com.lanneria.android.client.soap.login.dto.GetCurrentUserSessionInfoResponse;
import com.lanneria.android.client.soap.login.dto.GetDomainInfo;
import com.lanneria.android.client.soap.login.dto.GetDomainInfoResponse;
import com.lanneria.android.client.soap.login.dto.GetUserSessionInfo;
import com.lanneria.android.client.soap.login.dto.GetUserSessionInfoResponse;
import com.lanneria.android.client.soap.login.dto.Login;
import com.lanneria.android.client.soap.login.dto.LoginAsGuest;
import com.lanneria.android.client.soap.login.dto.LoginAsGuestResponse;
import com.lanneria.android.client.soap.login.dto.LoginResponse;
import com.lanneria.android.client.soap.login.dto.LoginWithToken;
import com.lanneria.android.client.soap.login.dto.LoginWithTokenResponse;
import com.lanneria.android.client.soap.login.dto.MindLicenseParametersDTO;
import com.lanneria.android.client.soap.login.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.login.dto.MobileConferenceSessionSystemJoinDTO;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.login.dto.RegisterUserWithDetails;
import com.lanneria.android.client.soap.login.dto.RegisterUserWithDetailsResponse;
import com.lanneria.android.client.soap.login.dto.SystemSettingsConstants;
import com.lanneria.android.client.soap.login.dto.UserSessionId;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;

import java.time.Instant;
import java.util.Hashtable;
import java.util.UUID;

/**
 * Login service. A registered user logs in with login and password; a guest with the conference
 * system token as ticket ("t" + token). Registration creates the account and mails it a password
 * (kept in {@link Store#mails}).
 */
final class LoginService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        Store store = call.store;
        switch (call.op) {
            case "login": {
                Login request = call.read(new Login());
                Store.Account account = store.account(request.mArg0);
                if (account == null || account.guest || !account.password.equals(request.mArg1)) {
                    throw Soap.fault("LoginFailedException", "WRONG_PASSWORD");
                }
                return new LoginResponse(sessionInfo(store, store.logIn(account, host(request.mArg2, call))));
            }
            case "loginAsGuest": {
                LoginAsGuest request = call.read(new LoginAsGuest());
                // A guest may log in first and bind the ticket after (an invitation link).
                Store.Conference conference = ticket(store, request.mTicketLink);
                if (conference == null && request.mTicketLink != null && !request.mTicketLink.isEmpty()) {
                    throw Soap.fault("TicketBindingException", "TICKET_INVALID");
                }
                Store.Account guest = store.register(null, null, request.mGuestName);
                guest.guest = true;
                guest.note = request.mGuestDescription;
                Store.UserSession user = store.logIn(guest, host(request.mHost, call));
                user.ticket = conference;
                return new LoginAsGuestResponse(sessionInfo(store, user));
            }
            case "loginWithToken": {
                // The token of a session the user already has (the web client's), handed on in a link.
                Store.UserSession web = store.sessions.get(call.read(new LoginWithToken()).mToken);
                if (web == null || web.account.guest) {
                    throw Soap.fault("LoginFailedException", "WRONG_PASSWORD");
                }
                return new LoginWithTokenResponse(sessionInfo(store, store.logIn(web.account, call.host)));
            }
            case "getDomainInfo":
                return new GetDomainInfoResponse(domain(store, host(call.read(new GetDomainInfo()).mHost, call)));
            case "getConferenceSessionJoinInfo": {
                Long number = call.read(new GetConferenceSessionJoinInfo()).mConferenceNumber;
                Store.Conference conference = number == null ? null : store.conferenceByNumber(number);
                GetConferenceSessionJoinInfoResponse response = new GetConferenceSessionJoinInfoResponse();
                if (conference != null) {
                    response.mReturn = Call.map(ConferenceService.joinInfo(conference, null),
                            new MobileConferenceSessionSystemJoinDTO());
                }
                return response;
            }
            case "getConferenceSessionInfo": {
                Store.Conference conference = ticket(store, call.read(new GetConferenceSessionInfo()).mTicketId);
                GetConferenceSessionInfoResponse response = new GetConferenceSessionInfoResponse();
                if (conference != null) {
                    response.mReturn = Call.map(ConferenceService.sessionInfo(conference.session(), null, false),
                            new MobileConferenceSessionInfoDTO());
                }
                return response;
            }
            case "registerUserWithDetails": {
                RegisterUserWithDetails request = call.read(new RegisterUserWithDetails());
                if (request.mLogin == null || !request.mLogin.contains("@")) {
                    throw Soap.fault("RegistrationException", "INVALID_EMAIL");
                }
                if (store.account(request.mLogin) != null) {
                    throw Soap.fault("RegistrationException", "USER_ALREADY_EXIST");
                }
                String password = UUID.randomUUID().toString().substring(0, 8);
                Store.Account account = store.register(request.mLogin, password,
                        request.mFullName == null || request.mFullName.isEmpty() ? request.mLogin : request.mFullName);
                account.phone = request.mPhone;
                account.company = request.mOrganization;
                store.mails.put(request.mLogin, password);
                return new RegisterUserWithDetailsResponse();
            }
            case "getCurrentUserSessionInfo":
            case "getUserSessionInfo": {
                // The web session the request names: a session id, or the session cookie.
                String token = call.op.equals("getUserSessionInfo")
                        ? Call.id(call.read(new GetUserSessionInfo()).mSessionId) : call.cookie;
                Store.UserSession user = token == null ? null : store.sessions.get(token);
                UserSessionInfoDTO info = user == null ? null : sessionInfo(store, user);
                if (call.op.equals("getUserSessionInfo")) {
                    if (user == null) {
                        throw Soap.sessionEnded();
                    }
                    return new GetUserSessionInfoResponse(info);
                }
                return new GetCurrentUserSessionInfoResponse(info);
            }
            default:
                return null;
        }
    }

    /** The conference a ticket names: "t" + its system token, or the token itself. */
    static Store.Conference ticket(Store store, String ticket) {
        if (ticket != null) {
            for (Store.Conference conference : store.conferences) {
                if (!conference.deleted && (ticket.equals("t" + conference.token) || ticket.equals(conference.token))) {
                    return conference;
                }
            }
        }
        return null;
    }

    private static String host(String given, Call call) {
        return given != null && !given.isEmpty() ? given : call.host;
    }

    static UserSessionInfoDTO sessionInfo(Store store, Store.UserSession user) {
        UserSessionInfoDTO info = new UserSessionInfoDTO();
        info.mSessionId = Call.id(new UserSessionId(), user.token);
        info.mProfile = Call.map(UserService.profile(user.account), new ProfileDTO());
        info.mDomain = domain(store, user.host);
        ClientSettingsDTO settings = new ClientSettingsDTO();
        settings.mClientIp = "127.0.0.1";
        settings.mHasAdminAccess = false;
        // What each session layout rule shows on a mobile client (the user picks among them when
        // a session leaves the layout to the user).
        String[][] layouts = {{"DEFAULT", "DEFAULT"}, {"ALTERNATIVE1", "ONE_BIG_VIDEO"},
                {"ALTERNATIVE2", "ONE_BIG_VIDEO_WITH_SOME_SMALL"}};
        for (String[] layout : layouts) {
            settings.mClientLayouts.put(Call.value(new com.lanneria.android.client.soap.login.dto.LayoutPreference(), layout[0]),
                    Call.value(new com.lanneria.android.client.soap.login.dto.ClientLayoutMode(), layout[1]));
        }
        if (store.appVersion != null) {
            settings.mSettings.put(new SystemSettingsConstants(SystemSettingsConstants.Value.ANDROID_APP_VERSION), store.appVersion);
        }
        if (store.sipPhone != null) {
            settings.mSettings.put(new SystemSettingsConstants(SystemSettingsConstants.Value.SIP_PHONE), store.sipPhone);
        }
        info.mClientSettings = settings;
        if (store.licenceUntil != null) {
            MindLicenseParametersDTO licence = new MindLicenseParametersDTO();
            licence.mIsExpired = false;
            licence.mNotBefore = Soap.date(store.licenceFrom);
            licence.mNotAfter = Soap.date(store.licenceUntil);
            info.mMindLicense = licence;
        }
        if (store.noticeId != null) {
            info.mBroadcastNotification = new ClientBroadcastNotificationDTO(new Hashtable<>(store.notice), store.noticeId);
        }
        info.mTimestamp = Soap.date(Instant.now());
        return info;
    }

    static DomainDTO domain(Store store, String host) {
        DomainDTO domain = new DomainDTO();
        domain.mName = store.domain;
        domain.mFullName = store.domain;
        domain.mHostUrl = host;
        domain.mConferenceReferenceHost = host;
        domain.mRegistrationAvailable = true;
        domain.mPasswordModification = true;
        domain.mOutgoingCallAvailable = store.outgoingCalls;
        domain.mNotificationBySmsAvailable = store.notificationBySms;
        domain.mRecordDeletionEnabled = store.recordDeletion;
        domain.mMinPhoneLength = 5;
        domain.mMaxPhoneLength = 15;
        domain.mMobileAppAndroidDownloadLink = store.appDownloadLink;
        domain.mSupportEmail = "support@" + store.domain.toLowerCase() + ".example";
        return domain;
    }
}
