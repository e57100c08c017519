/*
 * Declares a contract for the chat screen's state. This covers the current recipient and draft,
 * the message list with removal and moderation, the unread count and a loading state. It also
 * covers whether the view is visible and scrolled to the bottom. Changes reach listeners through
 * callbacks split by kind: controller state, a single message, the whole message set, a send
 * result and the recipient.
 */
package com.lanneria.android.client.controller.chat;

import android.support.annotation.Nullable;

import com.lanneria.android.client.soap.chat.dto.ChatMessageId;
import com.lanneria.android.client.soap.chat.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.chat.dto.ConferenceSessionParticipantId;

import java.util.List;

public interface ChatController {
    void setMessageRecipientId(@Nullable String messageRecipientId);

    @Nullable
    String getMessageRecipientId();

    void setMessageDraft(@Nullable String messageDraft);

    @Nullable
    String getMessageDraft();

    /**
     * Accepts a null participant id and still returns a role.
     */
    ChatMessage.Role getParticipantRole(@Nullable String participantId);

    void setReadMessages(List<ChatMessage> readMessages);

    void removeAllConferenceSessionMessages(ConferenceSessionId conferenceSessionId);

    void removeAllMessagesFromAuthor(ConferenceSessionParticipantId participantId, boolean isModerated);

    void removeMessage(ChatMessageId messageId);

    void moderateMessage(ChatMessageId message, boolean isModerated);

    /**
     * Sends whatever draft was set earlier. The outcome is reported through onMessageSent rather
     * than a return value.
     */
    void sendMessageDraft();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    int getUnreadMessagesCount();

    State getState();

    List<ChatMessage> getMessages();

    /**
     * The view reports its scroll position and visibility here, so the controller can take both
     * into account.
     */
    void setIsScrolledToTheBottom(boolean isScrolledToTheBottom);

    void setVisible(boolean isVisible);

    enum State {
        IDLE,
        LOADING;
    }

    interface Listener {
        void onChatControllerStateChanged(ChatController chatController);

        void onSomeMessageChanged(ChatController chatController);

        void onMessageSetChanged(ChatController chatController);

        /**
         * Carries only a success flag, with no controller reference, unlike the other callbacks.
         */
        void onMessageSent(boolean isSuccessfully);

        void onRecipientChanged(ChatController chatController);
    }
}
