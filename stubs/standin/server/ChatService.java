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
import com.lanneria.android.client.soap.chat.dto.ModerateMessage;
import com.lanneria.android.client.soap.chat.dto.ModerateMessageResponse;
import com.lanneria.android.client.soap.chat.dto.ProfileId;
import com.lanneria.android.client.soap.chat.dto.RemoveAllMessages;
import com.lanneria.android.client.soap.chat.dto.RemoveAllMessagesResponse;
import com.lanneria.android.client.soap.chat.dto.RemoveConferenceSessionMessages;
import com.lanneria.android.client.soap.chat.dto.RemoveConferenceSessionMessagesResponse;
import com.lanneria.android.client.soap.chat.dto.RemoveMessage;
import com.lanneria.android.client.soap.chat.dto.RemoveMessageResponse;
import com.lanneria.android.client.soap.chat.dto.SendChatMessage;
import com.lanneria.android.client.soap.chat.dto.SendChatMessageResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat service. A sent message comes back to everyone it is for (the sender too) as a comet
 * chat_message; a message to one participant is for the two of them only. Moderators delete
 * messages (one, an author's, all of the session) and allow or block them; those in the session
 * hear of it on comet.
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
                MediaService.require(me, "PUBLISH_MESSAGES_IN_CHAT");
                Store.Participant target = null;
                if (request.mTargetParticipantId != null && request.mTargetParticipantId.mId != null) {
                    target = session.participant(request.mTargetParticipantId.mId);
                    if (target == null) {
                        throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                    }
                }
                send(call.store, me, target, request.mMessage);
                return new SendChatMessageResponse();
            }
            case "removeMessage": {
                Store.ChatMessage message = moderated(call, Call.id(call.read(new RemoveMessage()).mMessageId));
                session.chat.remove(message);
                SoapObject event = new SoapObject("", "chat_remove_message");
                event.addSoapObject(ConferenceService.idElement("chatMessageId", message.id));
                event.addSoapObject(ConferenceService.idElement("owner", message.author.id));
                event.addSoapObject(ConferenceService.idElement("initiator", me.id));
                call.store.post(call.store.tokensIn(session), Soap.xml(event));
                return new RemoveMessageResponse();
            }
            case "removeAllMessages": {
                Moderation.moderator(call);
                RemoveAllMessages request = call.read(new RemoveAllMessages());
                Store.Participant author = session.participant(Call.id(request.mParticipantId));
                if (author == null) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                session.chat.removeIf(message -> message.author == author);
                if (Boolean.TRUE.equals(request.mDisablePublication)) {
                    author.customPermissions.put("PUBLISH_MESSAGES_IN_CHAT", false);
                }
                SoapObject event = new SoapObject("", "chat_remove_participant_message");
                event.addSoapObject(ConferenceService.idElement("participantId", author.id));
                event.addSoapObject(ConferenceService.idElement("initiator", me.id));
                call.store.post(call.store.tokensIn(session), Soap.xml(event));
                return new RemoveAllMessagesResponse();
            }
            case "moderateMessage": {
                ModerateMessage request = call.read(new ModerateMessage());
                Store.ChatMessage message = moderated(call, Call.id(request.mMessageId));
                message.moderated = true;
                message.blocked = !Boolean.TRUE.equals(request.mModerated);
                post(call.store, message);
                return new ModerateMessageResponse();
            }
            case "removeConferenceSessionMessages": {
                Moderation.moderator(call);
                String id = Call.id(call.read(new RemoveConferenceSessionMessages()).mConferenceSessionId);
                if (!session.id.equals(id)) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                session.chat.clear();
                SoapObject event = new SoapObject("", "chat_cleared");
                event.addSoapObject(ConferenceService.idElement("conferenceSessionId", session.id));
                call.store.post(call.store.tokensIn(session), Soap.xml(event));
                return new RemoveConferenceSessionMessagesResponse();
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

    /** Adds a message to the author's session and sends it to those in the session it is for. */
    static Store.ChatMessage send(Store store, Store.Participant author, Store.Participant target, String text) {
        Store.ChatMessage message = new Store.ChatMessage(author, target, text);
        // without that right a message waits for a moderator to allow it
        message.moderated = MediaService.permissions(author).contains("CHAT_SEND_WITHOUT_PREMODERATION");
        author.session.chat.add(message);
        post(store, message);
        return message;
    }

    private static void post(Store store, Store.ChatMessage message) {
        SoapObject event = new SoapObject("", "chat_message");
        SoapObject dto = new SoapObject("", "chatMessageDTO");
        message(message).saveToSoapObject(dto);
        event.addSoapObject(dto);
        List<String> tokens = new ArrayList<>();
        for (Store.UserSession user : store.sessions.values()) {
            if (user.participant != null && user.participant.session == message.author.session && isFor(message, user.participant)) {
                tokens.add(user.token);
            }
        }
        store.post(tokens, Soap.xml(event));
    }

    /** A message of the caller's session that the caller, a moderator, acts on. */
    private static Store.ChatMessage moderated(Call call, String messageId) {
        Store.Participant me = Moderation.moderator(call);
        for (Store.ChatMessage message : me.session.chat) {
            if (message.id.equals(messageId)) {
                return message;
            }
        }
        throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
    }

    /**
     * A message to one participant is for the two of them; one waiting for moderation only for
     * its author and the moderators.
     */
    private static boolean isFor(Store.ChatMessage message, Store.Participant participant) {
        return (message.target == null || message.target == participant || message.author == participant)
                && (message.moderated || message.author == participant || participant.isModerator());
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
        dto.mModerated = message.moderated;
        dto.mBlocked = message.blocked;
        dto.mShowName = true;
        return dto;
    }
}
