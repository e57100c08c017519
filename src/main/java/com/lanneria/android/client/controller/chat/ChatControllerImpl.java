/*
 * Keeps the client-side chat of a conference session: a time-ordered message list with an id
 * index, the user's draft and chosen recipient, per-message read and deleted flags, and a loading
 * state. Session state changes either reload the full history through LoadChatAsyncTask or reset
 * everything. Comet events add, rename, remove or flag messages as they arrive. Each change is
 * announced to registered listeners, either as a whole-set change or as a change to some messages.
 * Sending, removing and moderating run as AsyncTasks against the chat SOAP service, and of these
 * only the history load and the send report back to this controller.
 */
package com.lanneria.android.client.controller.chat;

import android.app.Application;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.chat.ChatWebServiceSoapBinding;
import com.lanneria.android.client.soap.chat.dto.ChatMessageId;
import com.lanneria.android.client.soap.chat.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.chat.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.chat.dto.LoadChatHistory;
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
import com.lanneria.android.client.ui.fragment.video.controls.ChatButtonController;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.EventDispatcher;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.XML;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatControllerImpl implements ChatController,
		SessionController.Listener, Api.CometListener {

	/**
	 * Set by the UI; together with isVisible it decides whether newly arriving messages start as
	 * read.
	 */
	private boolean isScrolledToTheBottom;

	/**
	 * Session state seen at the previous callback, used to skip reloading history when ACTIVE
	 * follows UPDATE.
	 */
	private SessionController.State previousState;

	private boolean isVisible = true;

	/**
	 * Refilled whenever the session model reports a participant change; read by
	 * getParticipantRole.
	 */
	private RoleCache roleCache = new RoleCache();

	@Nullable
	private String messageDraft;

	@Nullable
	private String messageRecipientId;

	/**
	 * Index by message id over the same ChatMessage objects held in messages; both must be updated
	 * together so duplicates are detected and removal events find their entry.
	 */
	private Map<String, ChatMessage> messageMap = new HashMap<>();

	/**
	 * Kept sorted by send time. Structural changes build a new list and swap it in instead of
	 * editing in place, so a list already handed out by getMessages keeps its contents, though
	 * flags on the shared ChatMessage objects still change.
	 */
	private List<ChatMessage> messages = new ArrayList<>();

	private EventDispatcher<Listener> eventDispatcher = new EventDispatcher<>();

	/**
	 * Switches to LOADING while the history is fetched and back to IDLE afterwards.
	 */
	private State state = State.IDLE;

	/**
	 * SessionController and Api must already be registered in Locator; the controller stays
	 * subscribed to both, since nothing here unregisters it.
	 */
	public ChatControllerImpl() {
		Locator.locate(SessionController.class).addListener(this);
		Locator.locate(Api.class).addCometListener(this);
	}

	@Override
	public void setMessageDraft(@Nullable String message) {
		messageDraft = message;
	}

	@Override
	public @Nullable
	String getMessageDraft() {
		return messageDraft;
	}

	@Override
	public void setMessageRecipientId(@Nullable String id) {
		// Listeners are told on every call, even when the id is unchanged.
		messageRecipientId = id;
		for (Listener listener : eventDispatcher) {
			listener.onRecipientChanged(this);
		}
	}

	@Override
	public @Nullable
	String getMessageRecipientId() {
		return messageRecipientId;
	}

	@Override
	public void onSessionStateChanged(SessionController controller, @Nullable Object context) {
		switch (controller.getStateType()) {
		case ACTIVE:
			// ACTIVE reached from UPDATE keeps the current messages; any other way into ACTIVE
			// reloads the whole history.
			if (previousState != SessionController.State.UPDATE) {
				new LoadChatAsyncTask().execute();
			}
			break;
		case IDLE:
			// Leaving the session drops the unsent draft and all messages, and listeners see an
			// empty set.
			messageDraft = null;
			onChatCleared();
			break;
		}
		// Recorded after the switch so the ACTIVE check above compares against the state before
		// this call.
		previousState = controller.getStateType();

	}

	@Override
	public void onModelChanged(@Nullable SessionModel model,
			int changedFieldsMask) {
		if (model != null) {
			// Roles are recomputed only when the mask has the bit of value 4 set, so a mask of 6
			// triggers it and a mask of 3 does not. Listeners are told some messages changed
			// because role labels of existing messages may now differ.
			if ((changedFieldsMask & 4) > 0) {
				roleCache.cacheRoles(model.getParticipants());
				notifySomeMessageChanged();
			}
		}
	}

	@Override
	public boolean onCometArrived(Comet comet) {
		// Each message in the batch is dispatched by its name and unknown names are ignored; the
		// method returns false whatever was handled.
		for (Comet.Message message : comet.getMessages()) {
			String name = message.getName();
			if ("chatMessageEvent".equals(name)) {
				onChatMessageReceived(message);
			} else if ("chatRemoveMessageEvent".equals(name)) {
				onChatMessageRemoved(message);
			} else if ("chatClearedEvent".equals(name)) {
				onChatCleared();
			} else if ("chatRemoveParticipantMessagesEvent".equals(name)) {
				onParticipantMessagesRemoved(message);
			} else if ("participantDataChangeEvent".equals(name)) {
				onParticipantDataChange(message);
			}
		}
		return false;
	}

	private void onParticipantDataChange(Comet.Message message) {
		// Renames the author on every stored message from that participant and notifies only if at
		// least one matched; the message set itself is unchanged.
		String participantIdToChange = message.getPayload().node(
				"participantId").node("id").value();
		String newParticipantName = message.getPayload().node("name").value();
		boolean nameChanged = false;
		for (ChatMessage chatMessage : messageMap.values()) {
			if (chatMessage.getDto().mAuthorId.mId
					.equals(participantIdToChange)) {
				chatMessage.getDto().mAuthorName = newParticipantName;
				nameChanged = true;
			}
		}
		if (nameChanged) {
			notifySomeMessageChanged();
		}

	}

	private void onParticipantMessagesRemoved(Comet.Message message) {
		String participantId = message.getPayload().node("participantId")
				.node("id").value();
		String initiatorId = message.getPayload().node("initiator").node("id")
				.value();
		// Events lacking either id are ignored.
		if (!Strings.isNullOrEmpty(participantId)
				&& !Strings.isNullOrEmpty(initiatorId)) {
			List<ChatMessage> removedItems = new ArrayList<>();
			for (ChatMessage chatMessage : messages) {
				if (participantId.equals(chatMessage.getDto().mAuthorId.mId)) {
					removedItems.add(chatMessage);
				}
			}

			// When the current user's messages are removed by someone else, they stay visible but
			// are flagged blocked, moderated and deleted. In every other case they are dropped
			// from both the map and the list.
			if (isCurrentParticipantId(participantId)
					&& !isCurrentParticipantId(initiatorId)) {
				for (ChatMessage removedItem : removedItems) {
					removedItem.getDto().mBlocked = true;
					removedItem.getDto().mModerated = true;
					removedItem.setDeleted(true);
				}
				notifySomeMessageChanged();
			} else {
				for (Iterator<Map.Entry<String, ChatMessage>> iterator = messageMap
						.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<String, ChatMessage> entry = iterator.next();
					if (participantId.equals(entry.getValue().getDto().mAuthorId.mId)) {
						iterator.remove();
					}
				}

				// A new list is built and swapped in; removeAll matches by message id through
				// ChatMessage.equals.
				List<ChatMessage> itemsCopy = new ArrayList<>();
				itemsCopy.addAll(this.messages);
				itemsCopy.removeAll(removedItems);
				this.messages = itemsCopy;
				notifyMessageSetChanged();
			}
		}
	}

	/**
	 * False whenever the session controller has no model.
	 */
	private boolean isCurrentParticipantId(String participantId) {
		SessionModel model = Locator.locate(SessionController.class).getModel();
		return model != null ? model.isCurrentParticipantId(participantId)
				: false;
	}

	private boolean isCurrentParticipantModerator() {
		SessionModel model = Locator.locate(SessionController.class).getModel();
		return model != null ? model.getUserParticipant().isModerator() : false;
	}

	private void onChatCleared() {
		clearChat();
		notifyMessageSetChanged();
	}

	/**
	 * Replaces the list rather than clearing it so that previously returned lists are left intact;
	 * callers are responsible for notifying listeners.
	 */
	private void clearChat() {
		messages = new ArrayList<>();
		messageMap.clear();
	}

	private void onChatMessageRemoved(Comet.Message message) {
		String chatMessageId = message.getPayload().node("chatMessageId")
				.node("id").value();
		String ownerId = message.getPayload().node("owner").node("id").value();
		String initiatorId = message.getPayload().node("initiator").node("id")
				.value();
		// Does nothing unless all three ids are present and the message is known locally.
		if (!Strings.isNullOrEmpty(chatMessageId)
				&& !Strings.isNullOrEmpty(ownerId)
				&& !Strings.isNullOrEmpty(initiatorId)
				&& messageMap.containsKey(chatMessageId)) {
			// Same rule as for participant removal: the owner keeps seeing their message, marked
			// moderated and deleted, when another participant removed it; otherwise it is removed
			// outright.
			if (isCurrentParticipantId(ownerId) && !isCurrentParticipantId(initiatorId)) {
				ChatMessage chatMessage = messageMap.get(chatMessageId);
				chatMessage.getDto().mModerated = true;
				chatMessage.setDeleted(true);
				notifySomeMessageChanged();
			} else {
				ChatMessage removedMsg = messageMap.remove(chatMessageId);
				List<ChatMessage> items = new ArrayList<>();
				for (ChatMessage chatMessage : messages) {
					// Compared by identity, since removedMsg is the very object held in both
					// structures.
					if (chatMessage == removedMsg) {
						continue;
					}
					items.add(chatMessage);
				}
				messages = items;
				notifyMessageSetChanged();
			}
		}
	}

	private void onChatMessageReceived(Comet.Message message) {
		// parseIncomingChatMessage throws NullPointerException when the payload has no message id,
		// and that exception propagates out of onCometArrived.
		MobileChatMessageDTO messageDTO = parseIncomingChatMessage(message);
		insertMessages(messageDTO);
	}

	private MobileChatMessageDTO parseIncomingChatMessage(Comet.Message message) {
		MobileChatMessageDTO dto = new MobileChatMessageDTO();
		XML.Node messageNode = message.getPayload().node("chatMessageDTO");
		// The id is required because it is the key in messageMap; the other fields are copied as
		// given.
		if (messageNode.node("id").node("id").exists()) {
			dto.mId = new ChatMessageId();
			dto.mId.mId = messageNode.node("id").node("id").value();
		} else {
			throw  new NullPointerException("id");
		}
		dto.mConferenceSessionId = new ConferenceSessionId();
		dto.mConferenceSessionId.mId = messageNode.node("conferenceSessionId")
				.node("id").value();
		dto.mAuthorId = new ConferenceSessionParticipantId();
		dto.mAuthorId.mId = messageNode.node("authorId").node("id").value();
		dto.mAuthorProfileId = new ProfileId();
		dto.mAuthorProfileId.mId = messageNode.node("authorProfileId")
				.node("id").value();
		dto.mAuthorName = messageNode.node("authorName").value();
		dto.mColor = messageNode.node("color").value();
		dto.mMessage = messageNode.node("message").value().trim();
		dto.mSendDate = messageNode.node("sendDate").value();
		// Boolean fields are true only for the text true in any letter case; a missing or
		// different value gives false.
		dto.mModerated = "true".equalsIgnoreCase(messageNode.node("moderated")
				.value());
		dto.mBlocked = "true".equalsIgnoreCase(messageNode.node("blocked")
				.value());
		dto.mShowName = "true".equalsIgnoreCase(messageNode.node("showName")
				.value());
		dto.mTargetName = messageNode.node("targetName").value();
		return dto;
	}

	/**
	 * Merges DTOs into the chat and returns how many were new. An id already in messageMap only
	 * updates that message's blocked and moderated flags. New messages start as read only if the
	 * chat is visible and scrolled to the bottom, and the merged list is re-sorted by send time.
	 * Example: with A and B stored, inserting B again plus a new C returns 1, updates B's flags
	 * and notifies a set change, while inserting only B returns 0 and notifies a some-messages
	 * change.
	 */
	private int insertMessages(MobileChatMessageDTO... newMessages) {
		int addedCount = 0;
		// The capacity covers the case where every DTO is new.
		ArrayList<ChatMessage> list = new ArrayList<>(newMessages.length + messages.size());
		list.addAll(messages);
		for (MobileChatMessageDTO message : newMessages) {
			String messageId = message.mId.mId;
			if (messageMap.containsKey(messageId)) {
				MobileChatMessageDTO dto = messageMap.get(messageId).getDto();
				dto.mBlocked = message.mBlocked;
				dto.mModerated = message.mModerated;
				continue;
			}
			ChatMessage chatMessage = new ChatMessage(message);
			chatMessage.setRead(isVisible && isScrolledToTheBottom);
			messageMap.put(messageId, chatMessage);
			addedCount++;
			list.add(chatMessage);
		}
		if (addedCount > 0) {

			Collections.sort(list);
			messages = list;
			notifyMessageSetChanged();
		} else {
			// only flags of already known messages changed
			notifySomeMessageChanged();
		}
		
		return addedCount;
	}

	@Override
	public ChatMessage.Role getParticipantRole(@Nullable String participantId) {
		return roleCache.getRole(participantId);
	}

	@Override
	public void addListener(Listener listener) {
		eventDispatcher.addWeakListener(listener);
	}

	@Override
	public void removeListener(Listener listener) {
		eventDispatcher.removeListener(listener);
	}

	private void notifySomeMessageChanged() {
		for (Listener listener : eventDispatcher) {
			listener.onSomeMessageChanged(this);
		}
	}


	private void notifyMessageSetChanged() {
		for (Listener listener : eventDispatcher) {
			listener.onMessageSetChanged(this);
		}
	}

	private void notifyMessageSent(boolean success) {
		for (Listener listener : eventDispatcher) {
			listener.onMessageSent(success);
		}
	}

	private void notifyStateChanged() {
		for (Listener listener : eventDispatcher) {
			listener.onChatControllerStateChanged(this);
		}
	}

	/**
	 * Reaches only listeners that are ChatButtonController instances, so other listeners are not
	 * told when setReadMessages marks messages read.
	 */
	private void updateChatButtonCounter() {
		for (Listener listener : eventDispatcher) {
			if (listener instanceof ChatButtonController) {
				listener.onSomeMessageChanged(this);
			}
		}
	}

	@Override
	public List<ChatMessage> getMessages() {
		return messages;
	}

	/**
	 * Returns true if at least one message was unread beforehand, so callers notify only when
	 * something changed.
	 */
	private boolean markAllMessagesAsRead() {
		boolean markedAsRead = false;
		for (ChatMessage message : messages) {
			markedAsRead |= !message.isRead();
			message.setRead(true);
		}
		return markedAsRead;
	}

	@Override
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
		// Becoming visible while scrolled to the bottom marks everything read; becoming hidden
		// changes only the flag used for future messages.
		if (isVisible && isScrolledToTheBottom && markAllMessagesAsRead()) {
			notifySomeMessageChanged();
		}
	}

	@Override
	public void setIsScrolledToTheBottom(boolean isScrolledToTheBottom) {
		// Only stored; it takes effect on the next setVisible call or incoming message.
		this.isScrolledToTheBottom = isScrolledToTheBottom;
	}

	@Override
	public void setReadMessages(List<ChatMessage> messages) {
		// Marks the passed objects themselves as read; the unread count changes only for those
		// that are also in the current list.
		for (ChatMessage message : messages) {
			message.setRead(true);
		}
		updateChatButtonCounter();
	}

	@Override
	public int getUnreadMessagesCount() {
		// Counted on each call by scanning the whole list.
		int count = 0;
		for (ChatMessage message : messages) {
			if (!message.isRead()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Fetches the full chat history. onPreExecute and onPostExecute run on the main thread and
	 * change controller state, while doInBackground only calls the service.
	 */
	private class LoadChatAsyncTask extends
			AsyncTask<Void, Void, List<MobileChatMessageDTO>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setState(State.LOADING);
		}

		@Override
		protected List<MobileChatMessageDTO> doInBackground(Void... params) {
			// Stays null when the call fails with ApiException or InterruptedException.
			List<MobileChatMessageDTO> messages = null;
			try {
				Api api = Locator.locate(Api.class);
				messages = api.getChatService()
						.loadChatHistory(new LoadChatHistory())
						.mReturn;
			} catch (ApiException | InterruptedException ex) {

			}
			return messages;
		}

		@Override
		protected void onPostExecute(List<MobileChatMessageDTO> messages) {
			// The chat is cleared even when loading failed, so a failed load leaves an empty chat
			// with state IDLE.
			clearChat();
			setState(State.IDLE);
			if (messages != null) {
				// After clearChat every loaded message counts as new, so insertMessages sorts them
				// and notifies; markAllMessagesAsRead then marks the whole history read regardless
				// of visibility.
				ChatControllerImpl.this.insertMessages(messages.toArray(new MobileChatMessageDTO[messages.size()]));
				markAllMessagesAsRead();
			}
			// A set change is announced in every outcome, including failure.
			notifyMessageSetChanged();

		}
	}

	/**
	 * params[0] is the message text and params[1] the recipient participant id or null.
	 */
	private class SendMessageTask extends AsyncTask<String, Void, Object> {

		/**
		 * Returns the parameters on success and null on failure.
		 */
		@Override
		protected Object doInBackground(String... params) {
			ConferenceSessionParticipantId recipientId = null;
			try {
				// A null recipient id sends the message without a recipient DTO.
				if (params[1] != null) {
					recipientId = new ConferenceSessionParticipantId();
					recipientId.mId = params[1];
				}
				Debug.log(SendMessageTask.class, "Sending message \""
						+ params[0] + "\"");
				ChatWebServiceSoapBinding chatService = Locator
						.locate(Api.class).getChatService();
				boolean enableSosm = Locator.locate(Application.class)
						.getResources().getBoolean(R.bool.enableSosm);
				// When the enableSosm boolean resource is true, a header built from the current
				// profile id and the text, plus the cookie header, are set on the service before
				// sending.
				if (enableSosm) {
					String currentParticipantId = Locator.locate(Api.class)
							.getProfileInfo().mId.mId;
					String sosmHeaderContent = SosmDataBuilder
							.getHeaderForSendChatMessage(currentParticipantId,
									params[0]);
					chatService.setSosmHeaderContent(sosmHeaderContent);
					chatService.setCookieHeader();
				}
				chatService.sendChatMessage(new SendChatMessage(params[0],
						recipientId));
				Debug.log(SendMessageTask.class, "Message \"" + params[0]
						+ "\" sent");
			} catch (InterruptedException e) {
				// Null tells onPostExecute that sending failed.
				params = null;
			} catch (ApiException e) {
				params = null;
			}
			return params;
		}

		@Override
		protected void onPostExecute(Object reponse) {
			// The draft is cleared whether or not sending succeeded; listeners receive the outcome
			// as a boolean.
			messageDraft = null;
			ChatControllerImpl.this.notifyMessageSent(reponse != null);
		}
	}

	@Override
	public ChatController.State getState() {
		return state;
	}

	@Override
	public void sendMessageDraft() {
		// Null or empty drafts are not sent. The draft and recipient are read at this moment, so
		// later edits do not affect this send.
		if (!Strings.isNullOrEmpty(messageDraft)) {
			new SendMessageTask().execute(messageDraft, messageRecipientId);
		}
	}

	/**
	 * Each state change goes through here so listeners are notified.
	 */
	private void setState(State state) {
		this.state = state;
		notifyStateChanged();
	}

	/**
	 * Asks the service to delete all messages of one author and ignores the result; the local chat
	 * changes only when the matching comet events are handled.
	 */
	private static class RemoveAllMessagesTask
			extends
			AsyncTask<ConferenceSessionParticipantId, Void, RemoveAllMessagesResponse> {
		private boolean mDisablePublication;

		public RemoveAllMessagesTask(boolean disablePublication) {
			super();
			this.mDisablePublication = disablePublication;
		}

		@Override
		protected RemoveAllMessagesResponse doInBackground(
				ConferenceSessionParticipantId... params) {
			RemoveAllMessagesResponse removeAllMessagesResponse = null;
			// Only the first argument is used.
			ConferenceSessionParticipantId participantId = params[0];
			Debug.log(RemoveAllMessagesTask.class,
					"Removing all chat messages for authorId="
							+ participantId.mId);
			Api api = Locator.locate(Api.class);
			RemoveAllMessages removeAllMessages = new RemoveAllMessages(
					participantId, mDisablePublication);
			try {
				ChatWebServiceSoapBinding mService = api.getChatService();
				removeAllMessagesResponse = mService
						.removeAllMessages(removeAllMessages);
			} catch (ApiException e) {
				Debug.log(e);
			} catch (InterruptedException e) {
				Debug.log(e);
			}
			return removeAllMessagesResponse;
		}

		@Override
		protected void onPostExecute(
				RemoveAllMessagesResponse removeAllMessagesResponse) {
		}
	}

	@Override
	public void removeAllMessagesFromAuthor(
			ConferenceSessionParticipantId authorId,
			boolean disablePublication) {
		RemoveAllMessagesTask removeAllMessagesTask = new RemoveAllMessagesTask(
				disablePublication);
		removeAllMessagesTask.execute(authorId);
	}

	/**
	 * Deletes one message on the server; like the other removal tasks, it changes nothing locally.
	 */
	private static class RemoveMessageTask extends
			AsyncTask<ChatMessageId, Void, RemoveMessageResponse> {

		@Override
		protected RemoveMessageResponse doInBackground(ChatMessageId... params) {
			RemoveMessageResponse removeMessageResponse = null;
			ChatMessageId chatMessageId = params[0];
			Api api = Locator.locate(Api.class);
			Debug.log(RemoveMessageTask.class,
					"Removing chat message with id=" + chatMessageId.mId);
			RemoveMessage removeMessage = new RemoveMessage(chatMessageId);
			try {
				ChatWebServiceSoapBinding mService = api.getChatService();
				removeMessageResponse = mService.removeMessage(removeMessage);
			} catch (ApiException e) {
				Debug.log(e);
			} catch (InterruptedException e) {
				Debug.log(e);
			}
			return removeMessageResponse;
		}

		@Override
		protected void onPostExecute(RemoveMessageResponse removeMessageResponse) {
		}
	}

	@Override
	public void removeMessage(ChatMessageId chatMessageId) {
		RemoveMessageTask removeMessageTask = new RemoveMessageTask();
		removeMessageTask.execute(chatMessageId);
	}

	/**
	 * Sends the moderated flag for one message; the response is discarded.
	 */
	private static class ModerateMessageTask extends
			AsyncTask<Void, Void, ModerateMessageResponse> {
		private ChatMessageId mChatMessageId;
		private boolean mIsModerated;

		public ModerateMessageTask(ChatMessageId chatMessageId,
				boolean isModerated) {
			super();
			this.mChatMessageId = chatMessageId;
			this.mIsModerated = isModerated;
		}

		@Override
		protected ModerateMessageResponse doInBackground(Void... params) {
			ModerateMessageResponse moderateMessageResponse = null;
			Api api = Locator.locate(Api.class);
			Debug.log(ModerateMessageTask.class,
					"Sending moderate request for message with id="
							+ mChatMessageId.mId
							+ " with moderated value=" + mIsModerated);
			ModerateMessage moderateMessage = new ModerateMessage(
					mChatMessageId, mIsModerated);
			try {
				ChatWebServiceSoapBinding mService = api.getChatService();
				moderateMessageResponse = mService
						.moderateMessage(moderateMessage);
			} catch (ApiException e) {
				Debug.log(e);
			} catch (InterruptedException e) {
				Debug.log(e);
			}
			return moderateMessageResponse;
		}

		@Override
		protected void onPostExecute(
				ModerateMessageResponse moderateMessageResponse) {
		}
	}

	@Override
	public void moderateMessage(ChatMessageId chatMessageId, boolean isModerated) {
		ModerateMessageTask moderateMessageTask = new ModerateMessageTask(chatMessageId, isModerated);
		moderateMessageTask.execute();
	}

	/**
	 * Deletes every message of a conference session on the server; on failure the result is null,
	 * nothing is logged, and the result is not used.
	 */
	private static class RemoveAllConferenceSessionMessagesTask
			extends AsyncTask<Void, Void, RemoveConferenceSessionMessagesResponse> {
		private ConferenceSessionId mConferenceSessionId;

		public RemoveAllConferenceSessionMessagesTask(ConferenceSessionId conferenceSessionId) {
			super();
			this.mConferenceSessionId = conferenceSessionId;
		}

		@Override
		protected RemoveConferenceSessionMessagesResponse doInBackground(
				Void... params) {
			RemoveConferenceSessionMessagesResponse removeConferenceSessionMessagesResponse = null;
			Api api = Locator.locate(Api.class);
			Debug.log(RemoveAllConferenceSessionMessagesTask.class,
					"Removing all chat messages for session="
							+ mConferenceSessionId.mId);
			RemoveConferenceSessionMessages removeConferenceSessionMessages = new RemoveConferenceSessionMessages(
					mConferenceSessionId);
			try {
				ChatWebServiceSoapBinding mService = api.getChatService();
				removeConferenceSessionMessagesResponse = mService
						.removeConferenceSessionMessages(removeConferenceSessionMessages);
			} catch (ApiException e) {

			} catch (InterruptedException e) {

			}
			return removeConferenceSessionMessagesResponse;
		}
	}

	@Override
	public void removeAllConferenceSessionMessages(ConferenceSessionId conferenceSessionId) {
		RemoveAllConferenceSessionMessagesTask removeAllConferenceSessionMessagesTask = new RemoveAllConferenceSessionMessagesTask(conferenceSessionId);
		removeAllConferenceSessionMessagesTask.execute();
	}
}
