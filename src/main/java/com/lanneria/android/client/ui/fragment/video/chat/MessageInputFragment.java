/*
 * Runs the chat message entry panel of a video session: an edit field, a send button and a
 * recipient chooser backed by RecipientSelector. Every edit is copied into the ChatController
 * draft. Changes in session state, the session model, chat state or the text all re-run
 * updateUiLock to enable or disable the buttons. Sending trims blank lines, checks the model's
 * publishing permissions, validates, then hands the text to the controller as a draft and asks it
 * to send. Reply requests arrive over the Otto bus, and the controller listeners and bus
 * registration added during view creation are removed in onDestroyView.
 */
package com.lanneria.android.client.ui.fragment.video.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.chat.ChatController;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.ui.KbdHidingBaseActivity;
import com.lanneria.android.client.ui.fragment.video.GeneralDisplayFragment;
import com.lanneria.android.client.util.KeyboardHelper;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class MessageInputFragment extends GeneralDisplayFragment implements
		SessionController.Listener, ChatController.Listener, TextWatcher, TextView.OnEditorActionListener,
		View.OnClickListener {
	
	/**
	 * Both controllers come from Locator at construction and are shared with other listeners, so
	 * each must be unregistered when the view goes away.
	 */
	private final ChatController chatController;
	private final SessionController sessionController;

	@Nullable
	private EditText messageText;
	@Nullable
	private TextView recipientNameTextView;
	@Nullable
	private View selectRecipientButton, sendMessageButton;
	@Nullable
	private AlertDialog alertDialog;
	@Nullable
	private RecipientSelector recipientSelector;

	public MessageInputFragment() {
		super();
		chatController = Locator.locate(ChatController.class);
		sessionController = Locator.locate(SessionController.class);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_message_input, container, false);
		
		assert mView != null;
		messageText = (EditText) mView.findViewById(R.id.textMessage);
		// The draft is restored before the text watcher is added, so this setText does not write
		// the same text back into the controller.
		messageText.setText(chatController.getMessageDraft());
		messageText.addTextChangedListener(this);
		messageText.setImeActionLabel(getString(R.string.send), EditorInfo.IME_ACTION_SEND);
		messageText.setOnEditorActionListener(this);

		selectRecipientButton = mView.findViewById(R.id.buttonSelectRecipient);
		selectRecipientButton.setOnClickListener(this);
		KbdHidingBaseActivity.preventKbdHidingOnClick(selectRecipientButton);

		sendMessageButton = mView.findViewById(R.id.buttonSend);
		sendMessageButton.setOnClickListener(this);
		KbdHidingBaseActivity.preventKbdHidingOnClick(sendMessageButton);

		recipientNameTextView = (TextView) mView.findViewById(R.id.textSelectedRecipient);
		// Layouts without a separate recipient label reuse the select button as the label when it
		// is a TextView.
		if (recipientNameTextView == null && selectRecipientButton instanceof TextView) {
			recipientNameTextView = (TextView) selectRecipientButton;
		}
		if (recipientNameTextView != null) {
			recipientNameTextView.setOnClickListener(this);
		}

		// A change mask of -1 has every bit set, so the bit-4 test in onModelChanged passes and
		// the recipient check runs once on creation.
		onModelChanged(sessionController.getModel(), -1);
		onSessionStateChanged(sessionController, null);
		onRecipientChanged(chatController);

		sessionController.addListener(this);
		chatController.addListener(this);

		// Init RecipientSelector data
		if (savedInstanceState != null) {
			// A restored selector carries only its shown flag, so a dropdown that was open is
			// rebuilt when the anchor is attached below.
			recipientSelector = savedInstanceState.getParcelable("recipientSelector");
		}
		if (recipientSelector == null) {
			recipientSelector = new RecipientSelector();
		}

		View anchor = mView.findViewById(R.id.containerRecipient);
		if (anchor == null) {
			anchor = selectRecipientButton;
		}
		// Attaching registers the selector with the SessionController and, if it is marked shown,
		// opens the dropdown right away.
		recipientSelector.attachAnchor(anchor, Gravity.BOTTOM, Gravity.LEFT);
		
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bus bus = Locator.locate(Bus.class);
		bus.register(this);
		
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (recipientSelector != null) {
			outState.putParcelable("recipientSelector", recipientSelector);
		}
	}

	private void onSelectRecipient() {
		if (recipientSelector != null && !recipientSelector.isShown()) {
			recipientSelector.setShown(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The selector is detached before the reference is dropped so that its session listener
		// and layout listener are removed and any open dropdown is dismissed.
		if (recipientSelector != null) {
			recipientSelector.detachAnchor();
		}
		
		Bus bus = Locator.locate(Bus.class);
		bus.unregister(this);
		
		this.recipientSelector = null;
		
		sessionController.removeListener(this);
		chatController.removeListener(this);
		
		this.messageText = null;
		this.selectRecipientButton = null;
		
		// An alert still open would otherwise outlive the view.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}
	
	@Subscribe
	public void onReplyToMessageReceived(ChatFragment.ReplyToMessage replyToMessage) {
		// PRIVATE keeps the typed text and targets the message author; PUBLIC clears the recipient
		// and replaces the text with the formatted reply header plus a space, with the cursor
		// placed after it.
		switch (replyToMessage.getReplyType()) {
			case PRIVATE:
				chatController.setMessageRecipientId(replyToMessage.getChatMessage().getDto().mAuthorId.mId);
				
				requestFocusAndShowKeyboard(messageText);
			
				break;
			case PUBLIC:
				String messageHead = getResources().getString(R.string.chatReplyToMessageHeader,
						replyToMessage.getChatMessage().getDto().mAuthorName) + " ";
				
				chatController.setMessageRecipientId(null);
				
				messageText.setText(messageHead);
				messageText.setSelection(messageHead.length());
				
				requestFocusAndShowKeyboard(messageText);
			
				break;
			default:
				break;
		
		}
	}

	private void requestFocusAndShowKeyboard(View v) {
		v.requestFocus();
		KeyboardHelper kh = new KeyboardHelper();
		kh.attach(getActivity());
		kh.showKeyboard(v);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nop
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every keystroke, so the controller draft always matches the field; a null
		// sequence is stored as null.
		chatController.setMessageDraft(s == null ? null : s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Re-evaluated after each edit so that an emptied field disables the send button.
		updateUiLock();
	}

	@Override
	public void show(boolean shown, boolean useAnimation) {
		// The root view is shown or gone in step with the parent's visibility, and focus follows
		// it.
		super.show(shown, useAnimation);

		if (shown) {
			showUi();
		} else {
			hideUi();
		}
	}

	/**
	 * Unlike show(boolean, boolean), this only moves focus to the text field and leaves visibility
	 * unchanged.
	 */
	public void show() {
		if (messageText != null) {
			messageText.requestFocus();
		}
	}

	public void hide() {
	}

	private void showUi() {
		if ((messageText != null) && (getView() != null)) {
			getView().setVisibility(View.VISIBLE);
			messageText.requestFocus();
		}
	}

	private void hideUi() {
		if ((messageText != null) && (getView() != null)) {
			getView().setVisibility(View.GONE);
			messageText.clearFocus();
		}
	}

	private void updateUiLock() {
		if (sendMessageButton != null) {
			// Send is enabled only when the session is ACTIVE or UPDATE, the chat controller is
			// IDLE and the field is non-empty. Whitespace-only text still enables the button;
			// sendMessage then clears it.
			boolean isSessionAcive = (sessionController.getStateType() == SessionController.State.ACTIVE || sessionController
					.getStateType() == SessionController.State.UPDATE);
			boolean isChatReady = (chatController.getState() == ChatController.State.IDLE);
			boolean isMessagePresent = Strings.indemnify(messageText).length() > 0;
			sendMessageButton.setEnabled(isSessionAcive && isChatReady && isMessagePresent);
		}
		if (selectRecipientButton != null) {
			// Without a model the select button keeps whatever enabled state it already had.
			if (sessionController.getModel() != null) {
				selectRecipientButton.setEnabled(isCanSendPrivateMessage());
			}
		}
	}

	private boolean isCanSendPrivateMessage() {
		SessionModel model = sessionController.getModel();
		// A missing model counts as permitted. Private messaging requires the
		// CHAT_SEND_WITHOUT_PREMODERATION permission.
		return (model == null) || model.userHasPermission(ConferencePermissionType.Value.CHAT_SEND_WITHOUT_PREMODERATION);
	}

	private void sendMessage() {
		Context context = getActivity();
		SessionModel model = sessionController.getModel();
		// Returns silently when the view, the session model or the activity is gone.
		if (messageText == null || model == null || context == null) {
			return;
		}

		boolean isPublicationEnabled = model.userHasPermission(ConferencePermissionType.Value.PUBLISH_MESSAGES_IN_CHAT);
		boolean isUrlAndEmailPublicationEnabled = model
				.userHasPermission(ConferencePermissionType.Value.PUBLISH_HTTP_REFERENCE_IN_CHAT);

		// Filter and get message
		String messageBody = filterOutgoingMessage(Strings.indemnify(messageText));
		// A message made only of blank lines clears the field without any alert. The remaining
		// checks run in order: no publish permission, then links or emails without the link
		// permission, then validation.
		if (messageBody == null) {
			messageText.setText("");
		}
		// Validate and continue publish message
		else if (!isPublicationEnabled) {
			// Show that publication is disabled (by role)
			alertDialog = (new AlertDialog.Builder(context)).setMessage(R.string.publicationDisabledByModerator)
					.setNegativeButton(R.string.ok, null).show();
		} else if (!isUrlAndEmailPublicationEnabled && Strings.isContainsUrlOrEmail(messageBody)) {
			// Show that URL and email publication is disabled (by role)
			alertDialog = (new AlertDialog.Builder(context)).setMessage(R.string.linksPublicationIsForbiddenByModerator)
					.setNeutralButton(R.string.ok, null).show();
		} else {
			// Clearing the field fires onTextChanged, which resets the draft to empty, so the body
			// is stored as the draft again afterwards, just before sendMessageDraft. On
			// ValidationException the text is kept and only the alert is shown.
			try {
				// Validate
				Validator.validate(messageBody, R.string.message, Validator.TYPE_CHAT_MESSAGE);
				// Clear UI and send the message as draft
				messageText.setText("");
				chatController.setMessageDraft(messageBody);
				chatController.sendMessageDraft();
			} catch (ValidationException ex) {
				Validator.showAlert(context, ex);
			}
		}
	}

	/**
	 * Splits on every CR or LF, trims each line and drops empty ones. For example, "  hi \r\n\r\n
	 * there " gives "hi\nthere". Returns null for null, empty or all-blank input.
	 */
	private String filterOutgoingMessage(String message) {
		String result = null;
		if (!Strings.isNullOrEmpty(message)) {
			StringBuilder entireResult = new StringBuilder();
			for (String part : message.split("\\n|\\r")) {
				part = part.trim();
				if (part.length() > 0) {
					entireResult.append(part).append('\n');
				}
			}
			message = entireResult.toString().trim();
			if (!Strings.isNullOrEmpty(message)) {
				result = message;
			}
		}
		return result;
	}

	@Override
	public void onSessionStateChanged(SessionController controller, Object source) {
		updateUiLock();
	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changeMask) {
		updateUiLock();

		// When bit value 4 of the change mask is set, a private recipient is dropped as soon as
		// the user loses the permission to send private messages.
		if ((model != null) && ((changeMask & 4) > 0)) {
			// If private messages are no longer allowed, reset recipient to all
			if ((chatController.getMessageRecipientId() != null) && !isCanSendPrivateMessage()) {
				chatController.setMessageRecipientId(null);
			}
		}
	}

	/**
	 * Required by ChatController.Listener; this panel does not react to message list changes or
	 * send results.
	 */
	@Override
	public void onSomeMessageChanged(ChatController controller) {

	}

	@Override
	public void onMessageSetChanged(ChatController controller) {

	}

	@Override
	public void onMessageSent(boolean isSentSuccessfully) {

	}

	@Override
	public void onRecipientChanged(ChatController controller) {
		SessionModel model = sessionController.getModel();
		if ((recipientNameTextView == null) || (model == null)) {
			return;
		}

		String recipientId = chatController.getMessageRecipientId();
		// A null or empty id means the message goes to everyone. An id not found among the model's
		// participants shows an empty label.
		boolean isGeneralToAll = Strings.isNullOrEmpty(recipientId);

		if (isGeneralToAll) {
			recipientNameTextView.setText(R.string.sendToAll);
		} else {
			ParticipantAggregator recipient = model.findParticipantById(recipientId);
			if (recipient != null) {
				recipientNameTextView.setText(recipient.getName());
			} else {
				recipientNameTextView.setText("");
			}
		}

		// The label and the select button swap visibility only when the label is a separate view:
		// for everyone the button shows, and for a specific recipient the label shows. When the
		// button itself is the label, only its text changes.
		if (recipientNameTextView.getId() == R.id.textSelectedRecipient) {
			if (selectRecipientButton != null) {
				recipientNameTextView.setVisibility(isGeneralToAll ? View.GONE : View.VISIBLE);
				selectRecipientButton.setVisibility(isGeneralToAll ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onChatControllerStateChanged(ChatController controller) {
		updateUiLock();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the IME send action; other editor actions are left to the
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			sendMessage();
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// Both the label and the button open the selector; onSelectRecipient ignores the click if
		// the selector is already shown.
		switch (v.getId()) {
		case R.id.textSelectedRecipient:
		case R.id.buttonSelectRecipient:
			onSelectRecipient();
			break;
		case R.id.buttonSend:
			sendMessage();
			break;
		}
	}
}
