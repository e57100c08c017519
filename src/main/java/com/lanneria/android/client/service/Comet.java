/*
 * Turns one parsed numbered push document into a list of named events, each pairing an event name
 * with the XML node that carries its data. The XML constructor walks the root's children once. A
 * child named "bulk" adds one event for each inner element whose name ends in "events" and whose
 * xsi:type attribute is not the empty string. Any child whose local name is a key in the fixed
 * table also adds one event under the mapped name. The String constructor builds a single event
 * over an empty document instead, and callers read events through getMessages or test names with
 * hasMessagesStartsWith.
 */
package com.lanneria.android.client.service;

import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.XML;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Comet {

    /**
     * Maps a child element's local name, with its namespace prefix removed, to the event name
     * handed to listeners. Children whose name is not a key add nothing unless they are "bulk".
     * The map is filled by double-brace initialization, which creates an anonymous Hashtable
     * subclass.
     */
    private static final Map<String, String> PREDEFINED_MESSAGES = new Hashtable<String, String>() {{
        put("event_conference_session_participant_action_state_changed_notification_element", "conferenceSessionOnlineParticipantsCountChangedEvent");
        put("event_conference_session_removed", "conferenceSessionRemovedEvent");
        put("event_conference_session_leaved", "conferenceSessionLeaveEvent");
        put("conference_session_finished", "conferenceSessionFinishedEvent");
        put("conference_session_start_online_invitation", "conferenceSessionStartOnlineInvitationEvent");
        put("conference_session_invitation", "conferenceSessionInvitationEvent");
        put("conference_session_changed", "conferenceSessionChangedEvent");
        put("event_conference_created_notification_element", "conferenceCreatedEvent");
        put("event_conference_removed", "conferenceRemovedEvent");
        put("conference_invitation", "conferenceInvitationEvent");
        put("event_conference_removed_notification", "conferenceRemovedNotificationEvent");
        put("invitation_created", "invitationCreatedEvent");
        put("invitation_rejected", "invitationRejectedEvent");
        put("invitation_accepted", "invitationAcceptedEvent");
        put("contact_online_status_change", "contactOnlineEvent");
        put("contact_removed", "contactRemovedEvent");
        put("contact_changed", "contactChangedEvent");
        put("contact_added", "contactAddedEvent");
        put("participant_change_role", "participantChangeRoleEvent");
        put("participant_change_permissions", "participantChangePermissionsEvent");
        put("participant_session_started", "participantSessionStartedEvent");
        put("participant_session_finished", "participantSessionFinishedEvent");
        put("media_participant_state_changed", "mediaParticipantStateChangedEvent");
        put("chat_remove_participant_message", "chatRemoveParticipantMessagesEvent");
        put("chat_message", "chatMessageEvent");
        put("chat_remove_message", "chatRemoveMessageEvent");
        put("chat_cleared", "chatClearedEvent");
        put("presentation_state_change", "presentationStateChangedEvent");
        put("media_room_state_change", "mediaRoomStateChangedEvent");
        put("media_room_stream_change", "mediaRoomStreamChangedEvent");
        put("remove_notification", "removeNotificationEvent");
        put("event_document_create", "documentCreateEvent");
        put("conference_record_state", "recordStateChangedEvent");
        put("live_conference_session_changed", "liveConferenceSessionChangedEvent");
        put("event_conference_session_participants_added", "conferenceSessionParticipantAddedEvent");
        put("event_conference_session_participant_removed", "conferenceSessionParticipantRemovedEvent");
        put("sms_notification", "smsNotificationEvent");
        put("participant_call_request", "participantCallRequestEvent");
        put("participant_hand_state", "participantHandStateChangedEvent");
        put("inquiry_answer_change", "inquiryAnswerChangeEvent");
        put("inquiry_change", "inquiryChangeEvent");
        put("presentation_pointer_state_change", "presentationPointerStateChangedEvent");
        put("event_document_create", "documentCreateEvent");
        put("event_document_delete", "documentDeleteEvent");
        put("event_document_update", "documentUpdateEvent");
        put("whiteboard_save_change", "saveChangeEvent");
        put("publish_presets_changed", "publishPresetsChangedEvent");
        put("participant_data_changed", "participantDataChangeEvent");
        put("participant_max_media_profile_changed", "participantMaxMediaProfileChanged");
        put("whiteboard_add_book", "addBookEvent");
        put("participant_layout_change_event", "participantLayoutChangeEvent");
        put("layout_change_event", "layoutChangeEvent");
    }};

    /**
     * The document the events came from; for the String constructor it is a new empty XML whose
     * root is the only payload.
     */
    private final XML xml;
    private final List<Message> messages;

    /**
     * Events are extracted here, so getMessages later does no parsing.
     */
    public Comet(XML xml) {
        this.xml = xml;
        this.messages = extractMessages(xml);
    }

    /**
     * The list is a Collections.singletonList, so unlike the list built from XML it cannot be
     * added to.
     */
    public Comet(String messageName) {
        this.xml = new XML();
        this.messages = Collections.singletonList(new Message(messageName, xml.root()));
    }

    /**
     * Returns an empty list unless the root is named exactly "numberedMessage". Events keep
     * document order, and for a "bulk" child its inner events come first. "bulk" is not a table
     * key, so only its inner events are added.
     */
    private List<Message> extractMessages(XML xml) {
        List<Message> messages = new ArrayList<>();
        if (xml.root().name().equals("numberedMessage")) {
            for (XML.Node numMessageNode : xml.root().nodes()) {
                // Example: a child named "ns:chat_message" gives "chat_message", which the table
                // maps to "chatMessageEvent".
                String name = extractName(numMessageNode.name());
                if ("bulk".equals(name)) {
                    for (XML.Node event : numMessageNode.nodes()) {
                        // The event name is the xsi:type value as written, prefix included. The
                        // payload is the inner event element, not the "bulk" child.
                        if (event.name().endsWith("events") && !event.attr("xsi:type").value().equals("")) {
                            Message message = new Message(event.attr("xsi:type").value(), event);
                            Debug.log(Comet.class, "Add event " + message.getName() + " from event node");
                            messages.add(message);
                        }
                    }
                }
                if (PREDEFINED_MESSAGES.containsKey(name)) {
                    Message message = new Message(PREDEFINED_MESSAGES.get(name), numMessageNode);
                    Debug.log(Comet.class, "Add event " + message.getName() + " mapped from predefined");
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Cuts at the first colon only: "a:b:c" yields "b:c", and a name with no colon comes back
     * unchanged.
     */
    private String extractName(String nameWithNs) {
        return nameWithNs.contains(":")
                ? nameWithNs.substring(nameWithNs.indexOf(':') + 1)
                : nameWithNs;
    }

    public XML getXml() {
        return xml;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Matches when any event name contains the text anywhere, not only at its start. For example,
     * "needRefreshEvent" matches "xyz:needRefreshEvent". Returns false when there are no events.
     */
    public boolean hasMessagesStartsWith(String substring) {
        for (Message message : getMessages()) {
            if (message.getName().contains(substring)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-static inner class, so each event keeps a reference to its enclosing Comet.
     */
    public class Message {

        private final String name;
        private final XML.Node node;

        public Message(String name, XML.Node node) {
            this.name = name;
            this.node = node;
        }

        public String getName() {
            return name;
        }

        /**
         * The child element for table events, the inner element for bulk events, or the empty
         * document's root for the String constructor.
         */
        public XML.Node getPayload() {
            return node;
        }
    }
}
