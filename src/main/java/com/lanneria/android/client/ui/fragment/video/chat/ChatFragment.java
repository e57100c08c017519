/*
 * Shows the chat of the current session as a list fed by ChatController, which the fragment
 * listens to from view creation until the view is destroyed. It also tells the controller whether
 * the chat is visible and whether the list sits at its end, driven by resume, pause, show and
 * scroll events. A long press builds a context menu whose items depend on who wrote the message
 * and on the user's moderator role. A chosen item posts a ReplyToMessage on the bus, copies the
 * message to the clipboard, or calls a moderation method on the controller.
 */
package com.lanneria.android.client.ui.fragment.video.chat;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.chat.ChatController;
import com.lanneria.android.client.controller.chat.ChatMessage;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.chat.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.chat.dto.MobileChatMessageDTO;
import com.lanneria.android.client.ui.fragment.video.GeneralDisplayFragment;
import com.lanneria.android.client.ui.view.ChatMessageView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.BaseListAdapter;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.image.AvatarImageLoader;
import com.squareup.otto.Bus;

/**
 * Chat panel of the video screen: the session's messages, with a long-press menu to reply
 * privately or publicly, copy, and (for moderators) delete, block or allow messages or clear the
 * whole chat. Replies are posted on the bus for MessageInputFragment.
 */
public class ChatFragment extends GeneralDisplayFragment implements ChatController.Listener, AbsListView.OnScrollListener {

    /**
     * Item ids of the context menu; they only need to be distinct within the list's group.
     */
    private static final int ACTION_REPLY_PRIVATE = 1;
    private static final int ACTION_REPLY_PUBLIC = 2;
    private static final int ACTION_COPY = 3;
    private static final int ACTION_DELETE = 4;
    private static final int ACTION_DELETE_ALL = 5;
    private static final int ACTION_DELETE_ALL_DENY = 6;
    private static final int ACTION_ALLOW = 7;
    private static final int ACTION_BLOCK = 8;
    private static final int ACTION_CLEAR = 9;

    /**
     * Both controllers are looked up once, when the fragment object is constructed.
     */
    private final ChatController chatController = Locator.locate(ChatController.class);
    private final SessionController sessionController = Locator.locate(SessionController.class);
    private final MessagesAdapter adapter = new MessagesAdapter();
    /**
     * Null outside the view's lifetime, so callbacks that arrive then must check it.
     */
    @Nullable
    private ListView listMessages;
    @Nullable
    private ProgressContainerView progressContainerView;
    /**
     * Created anew on each onCreateView and shared by every message view the adapter creates.
     */
    private AvatarImageLoader avatarLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        avatarLoader = new AvatarImageLoader(getActivity(), R.dimen.avatarHeightSmall, R.color.mindLightFg);
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerChatProgress);
        listMessages = (ListView) view.findViewById(R.id.listMessages);
        // New messages scroll the list only while its end is in view.
        listMessages.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listMessages.setAdapter(adapter);
        listMessages.setOnScrollListener(this);
        registerForContextMenu(listMessages);

        // Registering and then calling both callbacks by hand fills the list and the spinner at
        // once, instead of waiting for the first change.
        chatController.addListener(this);
        onMessageSetChanged(chatController);
        onChatControllerStateChanged(chatController);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming marks the chat visible only if the panel is also shown.
        chatController.setVisible(isShown());
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so the controller stops treating the chat as on screen as
        // soon as the screen leaves.
        chatController.setVisible(false);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The listener goes first, so no later callback reaches the views that are nulled below.
        chatController.removeListener(this);
        if (listMessages != null) {
            unregisterForContextMenu(listMessages);
        }
        listMessages = null;
        progressContainerView = null;
        super.onDestroyView();
    }

    @Override
    public void show(boolean isShown, boolean animated) {
        super.show(isShown, animated);
        // Messages count as read only while the panel is on screen.
        chatController.setVisible(isShown());
    }

    /**
     * Called by the activity after Back closed the panel; the keyboard of the message field goes
     * with it.
     */
    public void onBackPressed() {
        View view = getView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onChatControllerStateChanged(ChatController chatController) {
        if (progressContainerView != null) {
            // The spinner shows only in the LOADING state.
            progressContainerView.setProgress(chatController.getState() == ChatController.State.LOADING);
        }
    }

    @Override
    public void onSomeMessageChanged(ChatController chatController) {
        // A change inside a message keeps the list and only redraws its rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageSetChanged(ChatController chatController) {
        adapter.setItems(chatController.getMessages());
    }

    @Override
    public void onMessageSent(boolean isSuccessfully) {
    }

    @Override
    public void onRecipientChanged(ChatController chatController) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: rows 10 to 14 visible out of 15 give 10 + 5 >= 15, so at the bottom; an empty
        // list, 0 + 0 >= 0, also counts as at the bottom.
        boolean atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
        chatController.setIsScrolledToTheBottom(atBottom);
        // Reaching the end while shown marks the chat visible again; leaving the end never sets it
        // to false here.
        if (atBottom && isShown()) {
            chatController.setVisible(true);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menus for any other view get the default handling.
        if (v != listMessages) {
            super.onCreateContextMenu(menu, v, menuInfo);
            return;
        }
        ChatMessage message = adapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        MobileChatMessageDTO dto = message.getDto();
        boolean own = isOwn(message);
        // The list's id groups the items, so selections from other menus are told apart.
        int group = R.id.listMessages;
        // A private reply to one's own message is not offered.
        if (!own) {
            menu.add(group, ACTION_REPLY_PRIVATE, 0, R.string.chatReplyPrivate);
        }
        menu.add(group, ACTION_REPLY_PUBLIC, 0, R.string.chatReplyPublic);
        menu.add(group, ACTION_COPY, 0, R.string.chatCopyMessage);
        SessionModel model = sessionController.getModel();
        // Moderator items need a session model, a moderator user and a message not yet deleted.
        if (model != null && model.getUserParticipant().isModerator() && !message.isDeleted()) {
            // Null flags read as false.
            boolean moderated = dto.mModerated != null && dto.mModerated;
            boolean blocked = dto.mBlocked != null && dto.mBlocked;
            // Allow is hidden only for a message that is moderated and not blocked, and Block only
            // for one that is moderated and blocked; an unmoderated message shows both.
            if (!moderated || blocked) {
                menu.add(group, ACTION_ALLOW, 0, R.string.chatAllowMessage);
            }
            if (!moderated || !blocked) {
                menu.add(group, ACTION_BLOCK, 0, R.string.chatBlockMessage);
            }
            menu.add(group, ACTION_DELETE, 0, R.string.chatDeleteMessage);
            // Removing all of an author's messages is offered only for other people's messages.
            if (!own) {
                menu.add(group, ACTION_DELETE_ALL, 0, R.string.chatDeleteAllMessages);
                menu.add(group, ACTION_DELETE_ALL_DENY, 0, R.string.chatDeleteAllMessagesDenyInFuture);
            }
            menu.add(group, ACTION_CLEAR, 0, R.string.chatClearHistory);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items from other menus are told apart by their group id and get the default handling.
        if (item.getGroupId() != R.id.listMessages) {
            return super.onContextItemSelected(item);
        }
        // The message is fetched again from the adapter by the long-pressed position held in the
        // menu info.
        ChatMessage message = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        MobileChatMessageDTO dto = message.getDto();
        switch (item.getItemId()) {
            case ACTION_REPLY_PRIVATE:
                // Posted to the bus located at click time; this fragment does not handle the event
                // itself.
                Locator.locate(Bus.class).post(new ReplyToMessage(ReplyType.PRIVATE, message));
                break;
            case ACTION_REPLY_PUBLIC:
                Locator.locate(Bus.class).post(new ReplyToMessage(ReplyType.PUBLIC, message));
                break;
            case ACTION_COPY:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The author name is the clip's label and the message text its content.
                clipboard.setPrimaryClip(ClipData.newPlainText(dto.mAuthorName, dto.mMessage));
                break;
            case ACTION_DELETE:
                chatController.removeMessage(dto.mId);
                break;
            case ACTION_DELETE_ALL:
                // The flag follows the two menu labels: false removes the messages, true also
                // denies the author later ones.
                chatController.removeAllMessagesFromAuthor(dto.mAuthorId, false);
                break;
            case ACTION_DELETE_ALL_DENY:
                chatController.removeAllMessagesFromAuthor(dto.mAuthorId, true);
                break;
            case ACTION_ALLOW:
                // True allows the message and false blocks it.
                chatController.moderateMessage(dto.mId, true);
                break;
            case ACTION_BLOCK:
                chatController.moderateMessage(dto.mId, false);
                break;
            case ACTION_CLEAR:
                // Clearing asks first; only Yes builds the session id from the session controller
                // and clears the chat.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.chatClearHistoryConfirmationTitle)
                        .setMessage(R.string.chatClearHistoryConfirmationBody)
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConferenceSessionId sessionId = new ConferenceSessionId();
                                sessionId.mId = sessionController.getConferenceSessionId();
                                chatController.removeAllConferenceSessionMessages(sessionId);
                            }
                        })
                        .show();
                break;
        }
        // Every item of this group counts as handled, including ids the switch does not know.
        return true;
    }

    private boolean isOwn(ChatMessage message) {
        SessionModel model = sessionController.getModel();
        // Without a session model no message counts as the user's own.
        return model != null && model.isCurrentParticipantId(message.getDto().mAuthorId.mId);
    }

    public enum ReplyType {PRIVATE, PUBLIC}

    /**
     * Bus event asking the message field to answer a message: privately to its author, or in
     * public with a quote header.
     */
    public static class ReplyToMessage {
        private final ReplyType replyType;
        private final ChatMessage chatMessage;

        public ReplyToMessage(ReplyType replyType, ChatMessage chatMessage) {
            this.replyType = replyType;
            this.chatMessage = chatMessage;
        }

        public ReplyType getReplyType() {
            return replyType;
        }

        public ChatMessage getChatMessage() {
            return chatMessage;
        }
    }

    /**
     * Own and foreign messages are two view types, since their bubbles are different layouts.
     */
    private class MessagesAdapter extends BaseListAdapter<ChatMessage> {

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // 0 for own messages and 1 for others, within the two declared types.
            return isOwn(getItem(position)) ? 0 : 1;
        }

        @Override
        protected View createView(View parent, int position) {
            // Whether a view draws an own message is fixed when it is created, so the view types
            // keep the two kinds from being reused for each other.
            return new ChatMessageView(parent.getContext(), isOwn(getItem(position)), avatarLoader);
        }

        /**
         * Each bind passes the author's role as the controller reports it.
         */
        @Override
        protected void updateView(ChatMessage message, View view) {
            ((ChatMessageView) view).setDto(message, chatController.getParticipantRole(message.getDto().mAuthorId.mId));
        }
    }
}
