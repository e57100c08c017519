// Stands in for the conference server: its ChatWebService (chat of the joined session) in the
// in-process stand-in.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.chat.dto.ChatMessageId;
import com.lanneria.android.client.soap.chat.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.chat.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.chat.dto.LoadChatHistoryResponse;
import com.lanneria.android.client.soap.chat.dto.MobileChatMessageDTO;
import com.lanneria.android.client.soap.chat.dto.ProfileId;
import com.lanneria.android.client.soap.chat.dto.SendChatMessage;
import com.lanneria.android.client.soap.chat.dto.SendChatMessageResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat service. A sent message comes back to everyone it is for (the sender too) as a comet
 * chat_message; a message to one participant is for the two of them only.
 */
final class ChatService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        Store.Participant me = call.participant();
        Store.Session session = me.session;
        switch (call.op) {
            case "sendChatMessage": {
                SendChatMessage request = call.read(new SendChatMessage());
                if (request.mMessage == null || request.mMessage.trim().isEmpty()) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                if (!MediaService.permissions(me).contains("PUBLISH_MESSAGES_IN_CHAT")) {
                    throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
                }
                Store.Participant target = null;
                if (request.mTargetParticipantId != null && request.mTargetParticipantId.mId != null) {
                    target = session.participant(request.mTargetParticipantId.mId);
                    if (target == null) {
                        throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                    }
                }
                Store.ChatMessage message = new Store.ChatMessage(me, target, request.mMessage);
                session.chat.add(message);
                SoapObject event = new SoapObject("", "chat_message");
                SoapObject dto = new SoapObject("", "chatMessageDTO");
                message(message).saveToSoapObject(dto);
                event.addSoapObject(dto);
                List<String> tokens = new ArrayList<>();
                for (Store.UserSession user : call.store.sessions.values()) {
                    if (user.participant != null && user.participant.session == session && isFor(message, user.participant)) {
                        tokens.add(user.token);
                    }
                }
                call.store.post(tokens, Soap.xml(event));
                return new SendChatMessageResponse();
            }
            case "loadChatHistory": {
                List<MobileChatMessageDTO> messages = new ArrayList<>();
                for (Store.ChatMessage message : session.chat) {
                    if (isFor(message, me)) {
                        messages.add(message(message));
                    }
                }
                return new LoadChatHistoryResponse(messages);
            }
            default:
                return null;
        }
    }

    private static boolean isFor(Store.ChatMessage message, Store.Participant participant) {
        return message.target == null || message.target == participant || message.author == participant;
    }

    private static MobileChatMessageDTO message(Store.ChatMessage message) {
        MobileChatMessageDTO dto = new MobileChatMessageDTO();
        dto.mId = Call.id(new ChatMessageId(), message.id);
        dto.mConferenceSessionId = Call.id(new ConferenceSessionId(), message.author.session.id);
        dto.mAuthorId = Call.id(new ConferenceSessionParticipantId(), message.author.id);
        dto.mAuthorProfileId = Call.id(new ProfileId(), message.author.account.id);
        dto.mAuthorName = message.author.name;
        dto.mIsAuthorGuest = message.author.account.guest;
        dto.mColor = message.author.color;
        if (message.target != null) {
            dto.mTargetId = Call.id(new ProfileId(), message.target.account.id);
            dto.mTargetName = message.target.name;
        }
        dto.mMessage = message.text;
        dto.mSendDate = Soap.date(message.sent);
        dto.mModerated = false;
        dto.mBlocked = false;
        dto.mShowName = true;
        return dto;
    }
}
