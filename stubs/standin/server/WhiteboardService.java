// Stands in for the conference server: its WhiteboardWebService (the joined session's whiteboard
// books and drawn elements) in the in-process stand-in.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.whiteboard.dto.AddBookResponse;
import com.lanneria.android.client.soap.whiteboard.dto.AddMarker;
import com.lanneria.android.client.soap.whiteboard.dto.AddMarkerResponse;
import com.lanneria.android.client.soap.whiteboard.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.whiteboard.dto.ElementType;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboard;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboardFullResponse;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboardResponse;
import com.lanneria.android.client.soap.whiteboard.dto.OperationType;
import com.lanneria.android.client.soap.whiteboard.dto.RenameBook;
import com.lanneria.android.client.soap.whiteboard.dto.RenameBookResponse;
import com.lanneria.android.client.soap.whiteboard.dto.ResourceId;
import com.lanneria.android.client.soap.whiteboard.dto.SaveChange;
import com.lanneria.android.client.soap.whiteboard.dto.SaveChangeResponse;
import com.lanneria.android.client.soap.whiteboard.dto.SetWhiteboardDemonstration;
import com.lanneria.android.client.soap.whiteboard.dto.SetWhiteboardDemonstrationResponse;
import com.lanneria.android.client.soap.whiteboard.dto.Undo;
import com.lanneria.android.client.soap.whiteboard.dto.UndoResponse;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateCursorViewState;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateCursorViewStateResponse;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateWhiteboardDemonstrationViewState;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateWhiteboardDemonstrationViewStateResponse;
import com.lanneria.android.client.soap.whiteboard.dto.WbBookDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WbElementChangeDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WbElementDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WbPageDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WbshapeId;
import com.lanneria.android.client.soap.whiteboard.dto.WhiteboardDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WhiteboardStateDTO;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Whiteboard service. A session's whiteboard starts with one empty book; saved changes (add,
 * change, delete of elements) go to everyone else in the session as whiteboard_save_change, a
 * marker and an undo (the caller's last element of the page) to everyone. Presenting it is the
 * session's presentation (see Presentations).
 */
final class WhiteboardService implements StandInServer.Service {

    private static final float PAGE_SIZE = 1000f;

    @Override
    public ComplexSoapObject call(Call call) {
        Store.Participant me = call.participant();
        Store.Session session = me.session;
        if (session.books.isEmpty()) {
            call.store.addBook(session, session.conference.name);
        }
        switch (call.op) {
            case "loadWhiteboardFull":
                return new LoadWhiteboardFullResponse(whiteboard(session));
            case "loadWhiteboard": {
                // just the book asked for, at the page asked for
                LoadWhiteboard request = call.read(new LoadWhiteboard());
                page(session, request.mBookIndex, request.mPageIndex);
                WhiteboardDTO dto = whiteboard(session);
                dto.mBookDTO.removeIf(book -> book.mIndex.intValue() != request.mBookIndex);
                return new LoadWhiteboardResponse(dto);
            }
            case "addBook": {
                MediaService.require(me, "BOARD_DRAWING");
                call.store.addBook(session, session.conference.name + " " + (session.books.size() + 1));
                int index = session.books.size();
                SoapObject event = new SoapObject("", "whiteboard_add_book");
                event.addProperty("bookIndex", index);
                // the caller's board learns of the book from the event too
                call.store.post(call.store.tokensIn(session), Soap.xml(event));
                AddBookResponse response = new AddBookResponse();
                response.mReturn = index;
                return response;
            }
            case "saveChange": {
                MediaService.require(me, "BOARD_DRAWING");
                SaveChange request = call.read(new SaveChange());
                Store.Page page = book(session, request.mBookIndex).pages.get(0);
                List<WbElementChangeDTO> saved = new ArrayList<>();
                for (WbElementChangeDTO change : request.mElementChangeDTOs) {
                    saved.add(apply(page, me, change));
                }
                List<String> others = call.store.tokensIn(session);
                others.remove(call.token);
                changed(call, others, request.mBookIndex, page, saved);
                return new SaveChangeResponse(saved);
            }
            case "setWhiteboardDemonstration": {
                SetWhiteboardDemonstration request = call.read(new SetWhiteboardDemonstration());
                Store.Presentation current = session.presentation;
                if (!Boolean.TRUE.equals(request.mActive)) {
                    if (current != null && current.owner == me && Presentations.WHITEBOARD.equals(current.roomState)) {
                        call.store.present(session, null);
                    }
                    return new SetWhiteboardDemonstrationResponse();
                }
                MediaService.require(me, "DEMONSTRATE_DOCUMENTS");
                Store.Presentation presentation = Store.Presentation.whiteboard(me);
                view(session, presentation, request.mNewState);
                call.store.present(session, presentation);
                return new SetWhiteboardDemonstrationResponse();
            }
            case "updateWhiteboardDemonstrationViewState":
                view(session, Presentations.mine(call, Presentations.WHITEBOARD),
                        call.read(new UpdateWhiteboardDemonstrationViewState()).mNewState);
                Presentations.stateChanged(call.store, call);
                return new UpdateWhiteboardDemonstrationViewStateResponse();
            case "updateCursorViewState": {
                UpdateCursorViewState request = call.read(new UpdateCursorViewState());
                Presentations.pointerChanged(call, Presentations.WHITEBOARD, request.mLeft, request.mTop, request.mVisible);
                return new UpdateCursorViewStateResponse();
            }
            case "renameBook": {
                RenameBook request = call.read(new RenameBook());
                if (!MediaService.permissions(me).contains("BOARD_DRAWING") || request.mName == null || request.mName.trim().isEmpty()) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                book(session, request.mBookIndex).name = request.mName.trim();
                // an added book's event with its name renames it; the renamer's board learns it too
                SoapObject event = new SoapObject("", "whiteboard_add_book");
                event.addProperty("bookIndex", request.mBookIndex);
                event.addProperty("bookName", request.mName.trim());
                call.store.post(call.store.tokensIn(session), Soap.xml(event));
                return new RenameBookResponse();
            }
            case "addMarker": {
                MediaService.require(me, "BOARD_DRAWING");
                AddMarker request = call.read(new AddMarker());
                Store.Page page = page(session, request.mBookIndex, request.mPageIndex);
                if (request.mMarker == null) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                request.mMarker.mOperationType = Call.value(new OperationType(), "ADD");
                request.mMarker.mElementType = Call.value(new ElementType(), "MARKER");
                changed(call, call.store.tokensIn(session), request.mBookIndex, page, List.of(apply(page, me, request.mMarker)));
                return new AddMarkerResponse();
            }
            case "undo": {
                Undo request = call.read(new Undo());
                Store.Page page = page(session, request.mBookIndex, request.mPageIndex);
                // the caller's last element on the page goes
                Store.Element last = null;
                for (Store.Element element : page.elements) {
                    last = element.author == me ? element : last;
                }
                List<WbElementChangeDTO> undone = new ArrayList<>();
                if (last != null) {
                    WbElementChangeDTO change = new WbElementChangeDTO();
                    change.mOperationType = Call.value(new OperationType(), "DELETE");
                    change.mElementId = Call.id(new WbshapeId(), last.id);
                    undone.add(apply(page, me, change));
                    changed(call, call.store.tokensIn(session), request.mBookIndex, page, undone);
                }
                return new UndoResponse(undone);
            }
            default:
                return null;
        }
    }

    /**
     * Tells those with the tokens about changes of a page's elements (after addMarker and undo the
     * client that made them too: their answers are not applied to its board).
     */
    private static void changed(Call call, List<String> tokens, int bookIndex, Store.Page page, List<WbElementChangeDTO> changes) {
        SoapObject event = new SoapObject("", "whiteboard_save_change");
        event.addProperty("bookIndex", bookIndex);
        event.addProperty("pageIndex", page.index);
        for (WbElementChangeDTO change : changes) {
            SoapObject element = new SoapObject("", "elementChangeDTOs");
            change.saveToSoapObject(element);
            event.addSoapObject(element);
        }
        call.store.post(tokens, Soap.xml(event));
    }

    private static Store.Page page(Store.Session session, Integer bookIndex, Integer pageIndex) {
        Store.Book book = book(session, bookIndex);
        if (pageIndex == null || pageIndex < 1 || pageIndex > book.pages.size()) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        return book.pages.get(pageIndex - 1);
    }

    /** The book and page (from 1), the offset and the zoom the presenter shows. */
    private static void view(Store.Session session, Store.Presentation presentation, WhiteboardStateDTO state) {
        if (state == null) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        int book = state.mBookIndex == null ? 1 : state.mBookIndex;
        int page = state.mPageIndex == null ? 1 : state.mPageIndex;
        page(session, book, page);
        presentation.book = book;
        presentation.page = page;
        presentation.left = state.mLeftSide == null ? 0 : state.mLeftSide;
        presentation.top = state.mTopSide == null ? 0 : state.mTopSide;
        presentation.zoom = state.mZoom == null ? 1 : state.mZoom;
    }

    private static Store.Book book(Store.Session session, Integer index) {
        if (index == null || index < 1 || index > session.books.size()) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        return session.books.get(index - 1);
    }

    /** Applies one change to the page; an added element without an id gets one. */
    private static WbElementChangeDTO apply(Store.Page page, Store.Participant author, WbElementChangeDTO change) {
        String operation = Call.value(change.mOperationType);
        String id = Call.id(change.mElementId);
        Store.Element element = null;
        for (Store.Element e : page.elements) {
            element = e.id.equals(id) ? e : element;
        }
        if ("ADD".equals(operation)) {
            element = new Store.Element();
            element.id = id == null || id.isEmpty() ? Store.nextId() : id;
            page.elements.add(element);
        } else if (element == null || operation == null) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        } else if ("DELETE".equals(operation)) {
            page.elements.remove(element);
        }
        if (!"DELETE".equals(operation)) {
            element.type = change.mElementType == null ? element.type : Call.value(change.mElementType);
            element.attrs = change.mAttrs;
            element.svg = change.mSvg;
            element.resourceId = Call.id(change.mResourceId);
            element.author = author;
            element.changed = Instant.now();
        }
        WbElementChangeDTO dto = new WbElementChangeDTO();
        fill(dto, element);
        dto.mOperationType = Call.value(new OperationType(), operation);
        dto.mGroupIndex = change.mGroupIndex == null ? 0 : change.mGroupIndex;
        dto.mParticipantId = Call.id(new ConferenceSessionParticipantId(), author.id);
        return dto;
    }

    private static void fill(WbElementDTO dto, Store.Element element) {
        dto.mElementId = Call.id(new WbshapeId(), element.id);
        dto.mElementType = Call.value(new ElementType(), element.type == null ? "PEN" : element.type);
        dto.mAttrs = element.attrs;
        dto.mSvg = element.svg;
        if (element.resourceId != null) {
            dto.mResourceId = Call.id(new ResourceId(), element.resourceId);
        }
        if (element.author != null) {
            dto.mAuthor = element.author.name;
            dto.mAuthorParticipantId = Call.id(new ConferenceSessionParticipantId(), element.author.id);
        }
        dto.mChangeDate = Soap.date(element.changed);
    }

    private static WhiteboardDTO whiteboard(Store.Session session) {
        WhiteboardDTO dto = new WhiteboardDTO();
        for (int i = 0; i < session.books.size(); i++) {
            Store.Book book = session.books.get(i);
            Store.Page page = book.pages.get(0);
            WbPageDTO pageDto = new WbPageDTO();
            pageDto.mIndex = page.index;
            if (page.documentPageId != null) {
                pageDto.mDocumentPageId = Call.id(new ResourceId(), page.documentPageId);
            }
            pageDto.mPageWidth = PAGE_SIZE;
            pageDto.mPageHeight = PAGE_SIZE;
            for (Store.Element element : page.elements) {
                WbElementDTO elementDto = new WbElementDTO();
                fill(elementDto, element);
                pageDto.mElementDTOs.add(elementDto);
            }
            WbBookDTO bookDto = new WbBookDTO();
            bookDto.mPage = pageDto;
            bookDto.mName = book.name;
            bookDto.mIndex = i + 1;
            bookDto.mPageCount = book.pages.size();
            dto.mBookDTO.add(bookDto);
        }
        dto.mBookCount = session.books.size();
        return dto;
    }
}
