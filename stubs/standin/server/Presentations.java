// Stands in for the conference server: what a participant presents in a session (a document, the
// whiteboard, a screen, a video file) as its media room reports it, and the events about it, in
// the in-process stand-in.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.media.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.media.dto.DocumentPresentationDTO;
import com.lanneria.android.client.soap.media.dto.DocumentResourceDto;
import com.lanneria.android.client.soap.media.dto.DocumentStateDTO;
import com.lanneria.android.client.soap.media.dto.MediaState;
import com.lanneria.android.client.soap.media.dto.MediaStreamInfoDTO;
import com.lanneria.android.client.soap.media.dto.MediaStreamType;
import com.lanneria.android.client.soap.media.dto.ParticipantDTO;
import com.lanneria.android.client.soap.media.dto.ParticipantType;
import com.lanneria.android.client.soap.media.dto.PresentationDTO;
import com.lanneria.android.client.soap.media.dto.PresentationIdElement;
import com.lanneria.android.client.soap.media.dto.ResourceIdElement;
import com.lanneria.android.client.soap.media.dto.ScreenSharePresentationDTO;
import com.lanneria.android.client.soap.media.dto.VideoFilePresentationDTO;
import com.lanneria.android.client.soap.media.dto.WhiteboardPresentationDTO;
import com.lanneria.android.client.soap.media.dto.WhiteboardStateDTO;

import java.util.List;

/**
 * The session's presentation as loadRoomInfo gives it, the presenter's screen stream, and the
 * events telling the session about a new presentation (media_room_state_change, with
 * participant_data_changed for the presenter's new stream of a shared screen), a new page or view
 * (presentation_state_change) and the pointer (presentation_pointer_state_change).
 */
final class Presentations {

    static final String DOCUMENT = "DOCUMENT_DEMONSTRATION";
    static final String WHITEBOARD = "WHITEBOARD_DEMONSTRATION";
    static final String SCREEN = "SCREENSHARE_DEMONSTRATION";

    private Presentations() {
    }

    /** The caller's own presentation of that kind; presenting nothing of it is refused. */
    static Store.Presentation mine(Call call, String roomState) {
        Store.Participant me = call.participant();
        Store.Presentation presentation = me.session.presentation;
        if (presentation == null || presentation.owner != me || !presentation.roomState.equals(roomState)) {
            throw Soap.fault("MindAccessControlException", "NOT_IN_PRESENTATION");
        }
        return presentation;
    }

    /** The media room's presentation, null when nothing is presented. */
    static PresentationDTO dto(Store.Session session, String host) {
        Store.Presentation presentation = session.presentation;
        if (presentation == null) {
            return null;
        }
        PresentationDTO dto;
        switch (presentation.roomState) {
            case DOCUMENT: {
                DocumentPresentationDTO document = new DocumentPresentationDTO();
                document.mDocument = Call.map(DocumentsService.document(session.conference, presentation.document), new DocumentResourceDto());
                DocumentStateDTO state = new DocumentStateDTO(presentation.right, presentation.bottom);
                state.putAttribute("type", "ns2:documentStateDTO");
                document.mState = state;
                dto = document;
                break;
            }
            case WHITEBOARD: {
                WhiteboardStateDTO state = new WhiteboardStateDTO(presentation.book, presentation.zoom);
                state.putAttribute("type", "ns2:whiteboardStateDTO");
                dto = new WhiteboardPresentationDTO();
                dto.mState = state;
                break;
            }
            case SCREEN:
                dto = new ScreenSharePresentationDTO();
                break;
            default: {
                VideoFilePresentationDTO file = new VideoFilePresentationDTO();
                file.mSubscribeURI = MediaService.mediaUrl(host, session, "file-" + presentation.id);
                file.mSecondarySubscribeURI = file.mSubscribeURI;
                file.mFileName = presentation.fileName;
                file.mFsNodeId = Call.id(new ResourceIdElement(), presentation.id);
                file.mStartPosition = 0.0;
                file.mStartDate = Soap.date(presentation.started);
                file.mDuration = presentation.duration;
                dto = file;
                break;
            }
        }
        if (dto.mState != null) {
            dto.mState.mLeftSide = presentation.left;
            dto.mState.mTopSide = presentation.top;
            dto.mState.mPageIndex = presentation.page;
        }
        String type = dto.getClass().getSimpleName();
        dto.putAttribute("type", "ns2:" + Character.toLowerCase(type.charAt(0)) + type.substring(1));
        dto.mId = Call.id(new PresentationIdElement(), presentation.id);
        dto.mOwnerId = Call.id(new ConferenceSessionParticipantId(), presentation.owner.id);
        dto.mCursorX = presentation.cursorX;
        dto.mCursorY = presentation.cursorY;
        dto.mCursorVisible = presentation.cursorVisible;
        return dto;
    }

    /** The participant, with the stream of the screen it shares if it does. */
    static ParticipantDTO streams(ParticipantDTO dto, Store.Participant participant, String host) {
        Store.Presentation presentation = participant.session.presentation;
        if (presentation != null && presentation.owner == participant && SCREEN.equals(presentation.roomState)) {
            String url = MediaService.mediaUrl(host, participant.session, "screen-" + participant.id);
            dto.mWebInfo.mParticipantStreams.put(Call.value(new MediaStreamType(), "SCREENSHARE"), new MediaStreamInfoDTO(url, url,
                    Call.value(new MediaState(), "VIDEO"), Call.value(new ParticipantType(), "WEB")));
        }
        return dto;
    }

    /** Tells everyone in the session what is presented now (the room's state and presentation). */
    static void roomStateChanged(Store store, Store.Session session) {
        Store.Presentation presentation = session.presentation;
        String host = host(store, session);
        StringBuilder events = new StringBuilder();
        if (presentation != null && SCREEN.equals(presentation.roomState)) {
            // the presenter has a new stream: the clients reload the room with it
            SoapObject changed = new SoapObject("", "participant_data_changed");
            changed.addSoapObject(ConferenceService.idElement("participantId", presentation.owner.id));
            changed.addProperty("name", presentation.owner.name);
            events.append(Soap.xml(changed));
        }
        SoapObject event = new SoapObject("", "media_room_state_change");
        event.addProperty("activeState", presentation == null ? "DEFAULT" : presentation.roomState);
        PresentationDTO dto = dto(session, host);
        if (dto != null) {
            SoapObject xml = new SoapObject("", "presentation");
            dto.saveToSoapObject(xml);
            event.addSoapObject(xml);
        }
        events.append(Soap.xml(event));
        store.post(store.tokensIn(session), events.toString());
    }

    /** Tells the others in the session the presenter's new page or view. */
    static void stateChanged(Store store, Call call) {
        Store.Session session = call.participant().session;
        PresentationDTO dto = dto(session, call.host);
        SoapObject state = new SoapObject("", "presentationState");
        dto.mState.saveToSoapObject(state);
        state.addAttribute("xsi:type", WHITEBOARD.equals(session.presentation.roomState) ? "whiteboardStateDTO" : "documentStateDTO");
        SoapObject event = new SoapObject("", "presentation_state_change");
        event.addSoapObject(state);
        others(store, call, Soap.xml(event));
    }

    /** Moves the pointer over the caller's presentation of that kind and tells the others in the session. */
    static void pointerChanged(Call call, String roomState, Integer left, Integer top, Boolean visible) {
        Store.Presentation presentation = mine(call, roomState);
        presentation.cursorX = left == null ? 0 : left;
        presentation.cursorY = top == null ? 0 : top;
        presentation.cursorVisible = Boolean.TRUE.equals(visible);
        SoapObject event = new SoapObject("", "presentation_pointer_state_change");
        event.addProperty("left", presentation.cursorX);
        event.addProperty("top", presentation.cursorY);
        event.addProperty("cursorVisible", presentation.cursorVisible);
        others(call.store, call, Soap.xml(event));
    }

    /** Posts the event to everyone in the caller's session but the caller. */
    static void others(Store store, Call call, String eventXml) {
        List<String> others = store.tokensIn(call.participant().session);
        others.remove(call.token);
        store.post(others, eventXml);
    }

    /** The server address the session's clients use, for the media addresses. */
    private static String host(Store store, Store.Session session) {
        for (Store.UserSession user : store.sessions.values()) {
            if (user.participant != null && user.participant.session == session) {
                return user.host;
            }
        }
        return "localhost";
    }
}
