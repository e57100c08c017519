// Stands in for the conference server: its NotificationWebService (a notification by id, as a push
// names it) in the in-process stand-in.
package standin.server;

import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.notification.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.notification.dto.GetNotificationById;
import com.lanneria.android.client.soap.notification.dto.GetNotificationByIdResponse;
import com.lanneria.android.client.soap.notification.dto.MobileBaseNotificationDTO;
import com.lanneria.android.client.soap.notification.dto.MobileConferenceSessionInvitationDTO;
import com.lanneria.android.client.soap.notification.dto.MobileContactInvitationDTO;
import com.lanneria.android.client.soap.notification.dto.NotificationId;
import com.lanneria.android.client.soap.notification.dto.ProfileId;

import java.time.Instant;

/**
 * Notification service: the caller's pending contact requests and session invitations, each by
 * the id its push carried.
 */
final class NotificationService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        if (!call.op.equals("getNotificationById")) {
            return null;
        }
        Store.Account me = call.user().account;
        String id = Call.id(call.read(new GetNotificationById()).mNotificationId);
        for (Store.Invitation invitation : call.store.invitations) {
            if (invitation.id.equals(id) && invitation.to == me) {
                MobileContactInvitationDTO dto = new MobileContactInvitationDTO();
                dto.mSourceUserId = Call.id(new ProfileId(), invitation.from.id);
                dto.mSourceUserName = invitation.from.name;
                return new GetNotificationByIdResponse(base(dto, "mobileContactInvitationDTO", id, me));
            }
        }
        for (Store.SessionInvitation invitation : call.store.sessionInvitations) {
            if (invitation.id.equals(id) && invitation.to == me) {
                Store.Session session = invitation.session;
                MobileConferenceSessionInvitationDTO dto = new MobileConferenceSessionInvitationDTO();
                dto.mSourceUserId = Call.id(new ProfileId(), invitation.from.id);
                dto.mSourceUserName = invitation.from.name;
                dto.mConferenceSessionTitle = session.conference.name;
                dto.mConferenceSessionId = Call.id(new ConferenceSessionId(), session.id);
                // rooms have no start date
                dto.mConferenceSessionStartDate = session.conference.room ? null : Soap.date(session.start);
                dto.mIsStarted = "ACTIVE".equals(session.state) || "PAUSE".equals(session.state);
                return new GetNotificationByIdResponse(base(dto, "mobileConferenceSessionInvitationDTO", id, me));
            }
        }
        throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
    }

    private static MobileBaseNotificationDTO base(MobileBaseNotificationDTO dto, String type, String id, Store.Account to) {
        dto.putAttribute("type", "ns2:" + type);
        dto.mId = Call.id(new NotificationId(), id);
        dto.mUserId = Call.id(new ProfileId(), to.id);
        dto.mDate = Soap.date(Instant.now());
        return dto;
    }
}
