/*
 * Shows the chat toggle on the video screen with the unread-message count as its badge. Clicks go
 * straight to the owner's Interface. The count follows ChatController: it is read when listeners
 * attach and again whenever a message or the message set changes. The subscription ends when
 * listeners detach.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.chat.ChatController;
import com.lanneria.android.client.util.Locator;

/**
 * Chat button of the video screen: opens or closes the chat panel and shows the number of unread
 * messages as its counter.
 */
public class ChatButtonController extends VideoButtonController implements ChatController.Listener {

    private final ChatController chatController = Locator.locate(ChatController.class);
    private final Interface anInterface;

    public ChatButtonController(Interface anInterface) {
        this.anInterface = anInterface;
        setIconResId(R.drawable.selector_chat_fs);
    }

    @Override
    public void onClick() {
        anInterface.onToggleChat();
    }

    /**
     * The chat controller holds its listeners weakly; the owner of this controller keeps it alive.
     */
    @Override
    protected void onAttachListeners() {
        super.onAttachListeners();
        // Removing first keeps a single registration even if attach runs twice without a detach in
        // between.
        chatController.removeListener(this);
        chatController.addListener(this);
        // Read now because changes made while detached were not heard.
        setCount(chatController.getUnreadMessagesCount());
    }

    @Override
    protected void onDetachListeners() {
        super.onDetachListeners();
        chatController.removeListener(this);
    }

    @Override
    public void onSomeMessageChanged(ChatController chatController) {
        // Both message callbacks read the full count again rather than adjusting the badge, so it
        // always matches the controller's current state.
        setCount(chatController.getUnreadMessagesCount());
    }

    @Override
    public void onMessageSetChanged(ChatController chatController) {
        setCount(chatController.getUnreadMessagesCount());
    }

    @Override
    public void onChatControllerStateChanged(ChatController chatController) {
    }

    @Override
    public void onMessageSent(boolean isSuccessfully) {
    }

    @Override
    public void onRecipientChanged(ChatController chatController) {
    }

    public interface Interface {
        void onToggleChat();
    }
}
