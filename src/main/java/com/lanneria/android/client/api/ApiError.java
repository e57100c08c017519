/*
 * Classifies failures of server calls into a level, a retry flag and a user-facing string
 * resource, keeping the originating SOAP fault or exception for logging. inferFromException is the
 * entry point: network exceptions map directly by type, and SOAP faults go to inferFromSoapFault.
 * That method checks known fault strings and then probes the fault detail XML for typed exception
 * reasons. Each parse helper turns a reason name into its enum and maps known values to an error,
 * returning null otherwise so that the next probe or the generic unexpected-error fallback
 * applies.
 */
package com.lanneria.android.client.api;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ksoap2.SoapFault;
import com.lanneria.android.client.soap.conference.dto.ConferenceJoinFaultReason;
import com.lanneria.android.client.soap.conference.dto.TicketBindingFaultReason;
import com.lanneria.android.client.soap.contact.dto.ContactInvitationFaultReason;
import com.lanneria.android.client.soap.login.dto.MindAccessControlFaultReason;
import com.lanneria.android.client.soap.user.dto.ChangePasswordFaultReason;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.XML;

import java.io.IOException;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ApiError implements Serializable {

    /**
     * Scope of the failure, shown in toString as operation-, session- or user-level; the values
     * are distinct powers of two.
     */
    public static final int LEVEL_OPERATION = 1;
    public static final int LEVEL_SESSION = 2;
    public static final int LEVEL_USER = 4;

    /**
     * Readable names for the isRetryPossible constructor argument.
     */
    public static final boolean SHOULD_RETRY = true;
    public static final boolean SHOULD_NOT_RETRY = false;

    /**
     * Compared for exact equality with the SOAP faultstring; any difference in wording falls
     * through to detail parsing.
     */
    private static final String SESSION_EXPIRED_MSG = "java.lang.RuntimeException: User session has already ended";
    private static final String CONTACT_ALREADY_INVITED_MSG = "Contact is already invited";
    private static final String CAN_NOT_DELETE_SESSION_WITH_RECORD = "CAN_NOT_DELETE_SESSION_WITH_RECORD";

    private final int level;
    private final boolean isRetryPossible;
    /**
     * Zero means no localized message, and getLocalizedMessage then returns null.
     */
    @StringRes
    private final int reasonStringResourceId;
    /**
     * At most one of these two is set, depending on the constructor used; both stay null for the
     * constructors without a fault or exception.
     */
    private SoapFault soapFault;
    private Exception exception;


    public ApiError(int level, boolean isRetryPossible, @StringRes int reasonStringResourceId) {
        this.level = level;
        this.isRetryPossible = isRetryPossible;
        this.reasonStringResourceId = reasonStringResourceId;
    }

    private ApiError(int level, boolean isRetryPossible) {
        this.level = level;
        this.isRetryPossible = isRetryPossible;
        reasonStringResourceId = 0;
    }

    public ApiError(int level, boolean isRetryPossible, @StringRes int reasonStringResourceId, SoapFault fault) {
        this.level = level;
        this.isRetryPossible = isRetryPossible;
        this.reasonStringResourceId = reasonStringResourceId;
        soapFault = fault;
    }

    public ApiError(int level, boolean isRetryPossible, @StringRes int reasonStringResourceId, Exception ex) {
        this.level = level;
        this.isRetryPossible = isRetryPossible;
        this.reasonStringResourceId = reasonStringResourceId;
        exception = ex;
    }

    /**
     * Order matters: SocketTimeoutException, UnknownHostException and ConnectException are
     * IOException subclasses, so they are tested before the generic IOException branch. A timeout
     * is retryable at operation level, an unreachable host is a non-retryable user error, other
     * I/O errors are retryable with no message, and anything else becomes an unexpected server
     * error.
     */
    public static ApiError inferFromException(Exception e) {
        ApiError error;
        if (e instanceof SoapFault) {
            error = inferFromSoapFault((SoapFault) e);
        } else if (e instanceof SocketTimeoutException) {
            error = new ApiError(LEVEL_OPERATION, SHOULD_RETRY, R.string.serverNotResponding);
        } else if (e instanceof UnknownHostException ||
                e instanceof ConnectException) {
            error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.serverNotResponding);
        } else if (e instanceof IOException){
            error = new ApiError(LEVEL_OPERATION, SHOULD_RETRY, 0, e);
        } else {
            error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.unexpectedServerError, e);
        }

        // Every inferred error is logged together with the exception that produced it.
        Debug.error(Api.class, "Api error [" + error + "] inferred from " + e);
        Debug.log(e);
        return error;
    }

    /**
     * Checks in this order: the session-expired faultstring (session-level, retryable, no
     * message), the already-invited contact, then the detail XML. Within the detail, the
     * record-deletion reason comes first, then the join, ticket binding, access control, password
     * change and invitation reasons, and the first that maps to an error wins. A fault with no
     * detail, or whose reasons are all unrecognised, becomes a non-retryable unexpected server
     * error.
     */
    private static ApiError inferFromSoapFault(SoapFault fault) {
        ApiError error;
        Debug.log(Api.class, "Fault occurred: " + fault);
        if (SESSION_EXPIRED_MSG.equals(fault.faultstring)) {
            error = new ApiError(LEVEL_SESSION, SHOULD_RETRY, 0, fault);
        } else if (CONTACT_ALREADY_INVITED_MSG.equals(fault.faultstring)) {
            error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.contactAlreadyInvited, fault);
        } else {
            // Each probe looks for a specific exception element under the detail root and reads
            // its reason child.
            if (fault.detail != null) {
                XML xml = new XML(fault.detail);
                if (CAN_NOT_DELETE_SESSION_WITH_RECORD.equals(xml.root().node("conferenceEditException").node("reason").value())) {
                    return new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.cannotDeleteSessionWithRecord, fault);
                }

                XML.Node reasonNode = xml.root().node("conferenceJoinException").node("reason");
                // A reason that exists but is not recognised gives null here, so probing continues
                // with the next exception type.
                if (reasonNode.exists()) {
                    error = parseJoinFaultReason(reasonNode.value(), fault);
                    if (error != null) {
                        return error;
                    }
                }

                reasonNode = xml.root().node("ticketBindingException").node("reason");
                if (reasonNode.exists()) {
                    error = parseTicketBindingFaultReason(reasonNode.value(), fault);
                    if (error != null) {
                        return error;
                    }
                }

                reasonNode = xml.root().node("mindAccessControlException").node("reason");
                if (reasonNode.exists()) {
                    error = parseAccessControlFaultReason(reasonNode.value(), fault);
                    if (error != null) {
                        return error;
                    }
                }

                reasonNode = xml.root().node("changePasswordException").node("reason");
                if (reasonNode.exists()) {
                    error = parseChangePasswordFaultReason(reasonNode.value(), fault);
                    if (error != null) {
                        return error;
                    }
                }

                reasonNode = xml.root().node("contactInvitationException").node("reason");
                if (reasonNode.exists()) {
                    error = parseInvitationFaultReason(reasonNode.value(), fault);
                    if (error != null) {
                        return error;
                    }
                }

            }
            error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.unexpectedServerError, fault);
        }
        return error;
    }

    /**
     * valueOf rejects unknown names, which gives null; enum values without a case below also give
     * null.
     */
    private static ApiError parseInvitationFaultReason(String reason, SoapFault fault) {
        ApiError error = null;
        ContactInvitationFaultReason.Value enumValue;
        try {
            enumValue = ContactInvitationFaultReason.Value.valueOf(reason);
        } catch (IllegalArgumentException e) {
            return error;
        }
        switch (enumValue) {
            case NOT_INVITATION_OWNER:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.invitationDoesNotBelongToTheUser, fault);
                break;
            case INVITATION_NOT_FOUND:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.invitationNotFound, fault);
                break;
        }
        return error;
    }

    /**
     * Only the two password validation reasons are mapped; any other name yields null.
     */
    private static ApiError parseChangePasswordFaultReason(String reason, SoapFault fault) {
        ChangePasswordFaultReason.Value enumValue;
        ApiError error = null;
        try {
            enumValue = ChangePasswordFaultReason.Value.valueOf(reason);
        } catch (IllegalArgumentException e) {
            return error;
        }

        switch (enumValue) {
            case INVALID_NEW_PASSWORD:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.invalidNewPassword, fault);
                break;
            case INVALID_OLD_PASSWORD:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.invalidOldPassword, fault);
                break;
        }
        return error;
    }

    /**
     * Most join failures are final. Retry is allowed only for
     * LICENSE_RESTRICTION_TOTAL_PARTICIPANTS and the two subscription participant limits. Values
     * with no case here return null, which lets inferFromSoapFault fall back to the next probe.
     */
    private static ApiError parseJoinFaultReason(String reason, SoapFault fault) {
        ApiError error = null;
        ConferenceJoinFaultReason.Value enumValue;
        try {
            enumValue = ConferenceJoinFaultReason.Value.valueOf(reason);
        } catch (IllegalArgumentException e) {
            return error;
        }

        switch (enumValue) {
            case CONFERENCE_SESSION_NOT_STARTED:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorConferenceSessionNotStarted, fault);
                break;
            case PARTICIPANT_DELETED:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorParticipantDeleted, fault);
                break;
            case CONFERENCE_SESSION_DELETED:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorConferenceSessionDeleted, fault);
                break;
            case CONFERENCE_SESSION_ALREADY_STOPPED:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorConferenceSessionAlreadyStopped, fault);
                break;
            case CONFERENCE_IS_BLOCKED_BY_SYSTEM_ADMIN:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorConferenceIsBlockedBySystemAdmin, fault);
                break;
            case LICENSE_RESTRICTION_TOTAL_PARTICIPANTS:
                error = new ApiError(LEVEL_USER, SHOULD_RETRY, R.string.joinErrorLicenseRestrictionTotalUsers, fault);
                break;
            case SUBSCRIPTION_RESTRICTION_MAX_CONFERENCE_PARTICIPANTS:
                error = new ApiError(LEVEL_USER, SHOULD_RETRY, R.string.joinErrorSubscriptionRestrictionMaxConferenceParticipants, fault);
                break;
            case SUBSCRIPTION_RESTRICTION_TOTAL_ACTIVE_CONFERENCE:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorSubscriptionRestrictionTotalActiveConference, fault);
                break;
            case SUBSCRIPTION_RESTRICTION_TOTAL_PARTICIPANTS:
                error = new ApiError(LEVEL_USER, SHOULD_RETRY, R.string.joinErrorSubscriptionRestrictionTotalParticipants, fault);
                break;
            case LICENSE_INVALID:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorLicenseInvalid, fault);
                break;
            case LICENSE_NOT_FOUND:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorLicenseNotFound, fault);
                break;
            case LICENSE_RESTRICTION_TOTAL_CONFERENCES:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorLicenseRestrictionTotalConferences, fault);
                break;
            case CONFERENCE_NOT_FOUND:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorConferenceNotFound, fault);
                break;
            case NO_ACTIVE_SUBSCRIPTION_FOUND:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorNoActiveSubscriptionFound, fault);
                break;
            case LICENSE_RESTRICTION_DOMAIN:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorLicenseRestrictionDomain, fault);
                break;
            // This reason is reported with the questionnaire message resource rather than a
            // joinError one.
            case QUESTIONNAIRE_NOT_ANSWERED:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.questionnairesAreNotAvailableInThisVersion, fault);
                break;
            case CONFERENCE_NO_ANY_ADMINISTRATOR_OR_SPEAKER:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorNoAnyAdministratorOrSpeaker, fault);
                break;

            case SUBSCRIPTION_IP_RESTRICTION:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.joinErrorIpRestriction, fault);
                break;
        }
        return error;
    }

    /**
     * The connection-limit and not-active reasons are retryable, and an UNKNOWN reason maps to the
     * generic unexpected error.
     */
    private static ApiError parseTicketBindingFaultReason(String reason, SoapFault fault) {
        ApiError error = null;
        TicketBindingFaultReason.Value enumValue;
        try {
            enumValue = TicketBindingFaultReason.Value.valueOf(reason);
        } catch (IllegalArgumentException e) {
            return error;
        }

        switch (enumValue) {
            case TICKET_INVALID:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.soapErrorTicketInvalid, fault);
                break;
            case TICKET_INVALID_PASSCODE:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.soapErrorTicketInvalidPasscode, fault);
                break;
            case CONFERENCE_SESSION_DELETED:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.soapErrorConferenceSessionDeleted, fault);
                break;
            case CONFERENCE_SESSION_FINISHED:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.soapErrorConferenceSessionFinished, fault);
                break;
            case TICKET_CONNECTIONS_LIMIT_EXCEEDED:
                error = new ApiError(LEVEL_USER, SHOULD_RETRY, R.string.soapErrorTicketConnectionsLimitExceeded, fault);
                break;
            case UNKNOWN:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.unexpectedServerError, fault);
                break;
            case CONFERENCE_SESSION_IS_NOT_ACTIVE:
                error = new ApiError(LEVEL_USER, SHOULD_RETRY, R.string.soapErrorConferenceSessionIsNotActive, fault);
                break;
        }
        return error;
    }

    /**
     * Because of the default branch, any recognised enum value yields an error, so this returns
     * null only for unrecognised names.
     */
    private static ApiError parseAccessControlFaultReason(String reason, SoapFault fault) {
        ApiError error = null;
        MindAccessControlFaultReason.Value enumValue;
        try {
            enumValue = MindAccessControlFaultReason.Value.valueOf(reason);
        } catch (IllegalArgumentException e) {
            return error;
        }

        switch (enumValue) {
            case INSUFFICIENT_RIGHTS:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.soapErrorInsufficientRights, fault);
                break;
            case NUMBER_OF_ATTEMPTS_EXCEEDED:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.soapErrorNumberOfAttemptsExceeded, fault);
                break;
            default:
                error = new ApiError(LEVEL_USER, SHOULD_NOT_RETRY, R.string.unexpectedServerError, fault);
                break;
        }
        return error;
    }

    public int getLocalizedMessageResourceId() {
        return reasonStringResourceId;
    }

    /**
     * Returns null for resource id 0, as with the session-expired and generic I/O errors.
     */
    @Nullable
    public String getLocalizedMessage(Context context) {
        return reasonStringResourceId > 0 ? context.getString(reasonStringResourceId) : null;
    }

    public int getLevel() {
        return level;
    }

    public boolean isRetryPossible() {
        return isRetryPossible;
    }

    public SoapFault getFault() {
        return soapFault;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }

    /**
     * For example, a timeout prints as "ApiError: operation-level, recoverable".
     */
    @Override
    public String toString() {
        return "ApiError: " +
                getLevelText() + ", " +
                getRecoverableText();
    }

    private String getRecoverableText() {
        return isRetryPossible ? "recoverable" : "unrecoverable";
    }

    /**
     * Level values other than the three constants give empty text.
     */
    private String getLevelText() {
        String levelText;
        switch (level) {
            case LEVEL_OPERATION:
                levelText = "operation-level";
                break;
            case LEVEL_SESSION:
                levelText = "session-level";
                break;
            case LEVEL_USER:
                levelText = "user-level";
                break;
            default:
                levelText = "";
                break;
        }
        return levelText;
    }

}
