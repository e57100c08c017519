/*
 * Tests the chat panel of a running session through VideoSteps, which holds the app, the server,
 * the seeded accounts and the weekly conference, and stops them after each test. Other
 * participants act through steps.store, whose lambda runs against the store under its lock; the
 * app acts through taps and typing. Each test then compares the screen with the chat list in the
 * store. Messages from ben are put into the store before anna enters, so they reach her as
 * history.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

/**
 * The chat panel of a running session, and its moderation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private final VideoSteps steps = new VideoSteps();
    /**
     * This is the same AppRunner that steps uses, so taps made here and the waits in steps act on
     * one app.
     */
    private final AppRunner app = steps.app;

    @After
    public void stop() {
        steps.stop();
    }

    /** The chat shows what was said before Anna came, and her message goes to everyone. */
    @Test
    public void historyAndAMessageToEveryone() throws Exception {
        Store.Participant ben = steps.connect(steps.ben);
        // A null target sends the message to everyone, the same form the app's own message is
        // checked for below.
        steps.store(store -> store.say(ben, null, "Hello everyone"));
        steps.enter("anna@example.org");
        app.click(R.id.buttonShowChat);
        steps.waitForText("Hello everyone");
        app.type(R.id.fragmentMessageInput, "Hi Ben");
        app.click(R.id.buttonSend);
        steps.waitForText("Hi Ben");
        Store.ChatMessage sent = last();
        assertEquals("Hi Ben", sent.text);
        assertEquals(steps.anna, sent.author.account);
        assertNull(sent.target);
    }

    /** A message to Ben alone, picked in the recipient list; then a reply to everyone. */
    @Test
    public void aMessageToOnePersonAndAReply() throws Exception {
        Store.Participant ben = steps.connect(steps.ben);
        steps.store(store -> store.say(ben, null, "Who has the slides?"));
        steps.enter("anna@example.org");
        app.click(R.id.buttonShowChat);
        steps.waitForText("Who has the slides?");
        app.click(R.id.buttonSelectRecipient);
        // Picking the displayed name sets the recipient label to that same name.
        steps.clickText("Ben Jones");
        assertEquals("Ben Jones", ((TextView) app.view(R.id.textSelectedRecipient)).getText().toString());
        app.type(R.id.fragmentMessageInput, "I do");
        app.click(R.id.buttonSend);
        steps.waitForText("I do");
        assertEquals(ben, last().target);

        // Reply to everyone fills the input with a prefix that names the author and keeps no
        // target; sending it unchanged stores just that prefix.
        steps.chooseFromContextMenu("Who has the slides?", "Reply to everyone");
        app.click(R.id.buttonSend);
        steps.waitForText("Reply to Ben Jones:");
        assertEquals("Reply to Ben Jones:", last().text);
        assertNull(last().target);
    }

    /** Refused: an empty or blank message is not sent. */
    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        steps.enter("anna@example.org");
        app.click(R.id.buttonShowChat);
        // Send starts out disabled while the input is empty.
        assertFalse(app.view(R.id.buttonSend).isEnabled());
        app.type(R.id.fragmentMessageInput, "   ");
        app.click(R.id.buttonSend);
        app.settle();
        // The text view inside the input fragment is read, because the fragment view itself is not
        // a TextView.
        assertEquals("", ((TextView) app.view(R.id.fragmentMessageInput).findViewById(R.id.textMessage)).getText().toString());
        // weekly.session() is read inside steps.store, so it is read under the store's lock.
        assertTrue(steps.store(store -> steps.weekly.session().chat.isEmpty()));
    }

    /**
     * Messages wait for the moderator, who allows one, blocks one, deletes one, deletes an
     * author's messages and stops them writing, and clears the chat.
     */
    @Test
    public void moderatingTheChat() throws Exception {
        // Without this rule, attendee messages wait for the moderator, which is what the Allow and
        // Block items act on.
        steps.weekly.attendeeRules.remove("CHAT_SEND_WITHOUT_PREMODERATION");
        Store.Participant ben = steps.connect(steps.ben);
        for (String text : new String[]{"First", "Second", "Third"}) {
            // text is a fresh variable on each pass, so each lambda captures its own string.
            steps.store(store -> store.say(ben, null, text));
        }
        steps.enter("anna@example.org");
        app.click(R.id.buttonShowChat);

        steps.chooseFromContextMenu("First", "Allow");
        // Allow is polled for because the new state reaches the store in the background; the
        // message must be moderated and not blocked.
        assertTrue(app.waitFor(() -> steps.store(store -> message("First").moderated && !message("First").blocked), AppRunner.TIMEOUT));
        steps.chooseFromContextMenu("Second", "Block");
        steps.waitForText("Blocked by the moderator");
        assertTrue(steps.store(store -> message("Second").blocked));
        steps.chooseFromContextMenu("Third", "Delete");
        assertTrue(app.waitFor(() -> !app.texts().contains("Third"), AppRunner.TIMEOUT));
        // message returns null once the text is gone from the store.
        assertNull(steps.store(store -> message("Third")));

        steps.chooseFromContextMenu("First", "Delete all messages of this author and stop them writing");
        assertTrue(app.waitFor(() -> !app.texts().contains("First"), AppRunner.TIMEOUT));
        // The permission map must hold the key: a missing PUBLISH_MESSAGES_IN_CHAT would throw
        // when the null is unboxed for the negation.
        assertTrue(steps.store(store -> steps.weekly.session().chat.isEmpty() && !ben.customPermissions.get("PUBLISH_MESSAGES_IN_CHAT")));

        app.type(R.id.fragmentMessageInput, "Let us start");
        app.click(R.id.buttonSend);
        steps.chooseFromContextMenu("Let us start", "Clear chat");
        // Clear chat asks first; the positive answer is what empties the store's chat.
        app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.waitFor(() -> !app.texts().contains("Let us start"), AppRunner.TIMEOUT));
        assertTrue(steps.store(store -> steps.weekly.session().chat.isEmpty()));
    }

    // ------------------------------------------------------------------------

    /** The session's last message, as the stand-in has it. */
    private Store.ChatMessage last() {
        // The chat is copied into a list so its last element can be indexed; an empty chat makes
        // get(-1) throw.
        return steps.store(store -> {
            List<Store.ChatMessage> chat = new ArrayList<>(steps.weekly.session().chat);
            return chat.get(chat.size() - 1);
        });
    }

    /** The session's message with the text (the store locked by the caller), or null. */
    private Store.ChatMessage message(String text) {
        // A linear scan that returns the first message with equal text, so for duplicate texts the
        // earliest one wins.
        for (Store.ChatMessage message : steps.weekly.session().chat) {
            if (message.text.equals(text)) {
                return message;
            }
        }
        return null;
    }
}
