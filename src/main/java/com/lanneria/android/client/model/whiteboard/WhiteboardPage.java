/*
 * Models one whiteboard page: a list of drawn elements plus an optional background document image,
 * both sized to the page. A page is built from a WbPageDTO or created as an empty default. It is
 * then kept current by updateByCometMessage. That method parses XML change entries, applies ADD,
 * CHANGE and DELETE to the element list, and reports the added, changed and removed elements to
 * the registered Listener. getSvg renders the whole page as one SVG string. compareTo sorts pages
 * by their index.
 */
package com.lanneria.android.client.model.whiteboard;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.soap.whiteboard.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.whiteboard.dto.ElementType;
import com.lanneria.android.client.soap.whiteboard.dto.OperationType;
import com.lanneria.android.client.soap.whiteboard.dto.ResourceId;
import com.lanneria.android.client.soap.whiteboard.dto.WbElementChangeDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WbElementDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WbPageDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WbshapeId;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.XML;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class WhiteboardPage implements Comparable<WhiteboardPage> {
    private final int mWidth;
    private final int mHeight;
    private final int mIndex;
    /**
     * List order is drawing order in getSvg, so later elements paint over earlier ones.
     */
    private final List<WhiteboardElement> mElementList;
    @Nullable
    private final WhiteboardElement mDocumentElement;
    @Nullable private Listener listener;

    public WhiteboardPage(WbPageDTO data) {
        mWidth = data.mPageWidth.intValue();
        mHeight = data.mPageHeight.intValue();
        mIndex = data.mIndex;
        mElementList = new ArrayList<>(data.mElementDTOs.size());
        for (WbElementDTO el : data.mElementDTOs) {
            mElementList.add(WhiteboardElement.create(el));
        }
        if (data.mDocumentPageId != null) {
            mDocumentElement = new ImageWhiteboardElement(data.mDocumentPageId, mWidth, mHeight);
        } else {
            mDocumentElement = null;
        }
    }

    /**
     * Creates an empty 1000x1000 page without a document.
     */
    public WhiteboardPage() {
        mWidth = mHeight = 1000;
        mIndex = 0;
        mElementList = new ArrayList<>();
        mDocumentElement = null;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    public int compareTo(@NonNull WhiteboardPage another) {
        // Ascending by index; for example, index 2 against index 5 gives -3, so page 2 sorts
        // first.
        return mIndex - another.mIndex;
    }

    public Collection<WhiteboardElement> getElements() {
        // Read-only view backed by the live list, so later updates show through it.
        return Collections.unmodifiableList(mElementList);
    }

    @Nullable
    public WhiteboardElement getDocumentElement() {
        return mDocumentElement;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getIndex() {
        return mIndex;
    }

    @Nullable
    public WhiteboardElement findElementById(String elementId) {
        for (WhiteboardElement el : getElements()) {
            if (elementId.equals(el.getId())) {
                return el;
            }
        }
        return null;
    }

    /**
     * Every change, DELETE included, is first turned into an element so its id can be looked up.
     * This is why parseWbElementChangeDto supplies an element type even for deletes. The listener
     * is called even when all three lists are empty.
     */
    void updateByCometMessage(XML.Node root) {
        Collection<WbElementChangeDTO> changes = parseCometMessage(root);
        List<WhiteboardElement> changedEls = new ArrayList<>();
        List<WhiteboardElement> addedEls = new ArrayList<>();
        List<WhiteboardElement> removedEls = new ArrayList<>();
        for (WbElementChangeDTO el : changes) {
            WhiteboardElement whEl = WhiteboardElement.create(el);
            WhiteboardElement oldEl = findElementById(whEl.getId());
            switch (el.mOperationType.mValue) {
                case ADD:
                    // ADD does not check for an existing id; a duplicate is appended, and
                    // findElementById then returns the older one.
                    mElementList.add(whEl);
                    addedEls.add(whEl);
                    break;
                case CHANGE:
                    if (oldEl != null) {
                        // Replacing at the old index keeps the element's place in the drawing
                        // order; a CHANGE for an unknown id is ignored.
                        mElementList.set(mElementList.indexOf(oldEl), whEl);
                        changedEls.add(whEl);
                    }
                    break;
                case DELETE:
                    if (oldEl != null) {
                        // DELETE for an unknown id is ignored; the removed instance reported is
                        // the old one from the list.
                        mElementList.remove(oldEl);
                        removedEls.add(oldEl);
                    }
                    break;
            }
        }

        Debug.log(Whiteboard.class, String.format("Page change: %d new, %d updated, %d deleted",
                addedEls.size(),
                changedEls.size(),
                removedEls.size()));

        if (listener != null) {
            listener.onPageChanged(this, addedEls, changedEls, removedEls);
        }
    }

    private Collection<WbElementChangeDTO> parseCometMessage(XML.Node node) {
        List<WbElementChangeDTO> result = new ArrayList<>();
        for (XML.Node el : node.nodes("elementChangeDTOs")) {
            try {
                // A malformed entry is dropped and the others still apply. Three entries with one
                // bad operationType yield two changes.
                result.add(parseWbElementChangeDto(el));
            } catch (RuntimeException exc) {
                // Swallow any errors
            }
        }
        return result;
    }

    /**
     * Enum valueOf throws IllegalArgumentException on an unknown name. Integer.parseInt throws
     * NumberFormatException, a subclass of it. The caller catches both.
     */
    private WbElementChangeDTO parseWbElementChangeDto(XML.Node node) throws IllegalArgumentException {
        WbElementChangeDTO dto = new WbElementChangeDTO();
        dto.mAttrs = node.node("attrs").value();
        dto.mAuthor = node.node("author").value();
        dto.mElementId = new WbshapeId();
        dto.mElementId.mId = node.node("elementId").node("id").value();
        dto.mSvg = node.node("svg").value();
        dto.mResourceId = new ResourceId();
        dto.mResourceId.mId = node.node("resourceId").node("id").value();
        dto.mParticipantId = new ConferenceSessionParticipantId();
        dto.mParticipantId.mId = node.node("participantId").node("id").value();

        dto.mOperationType = new OperationType(OperationType.Value.valueOf(node.node("operationType").value()));
        dto.mGroupIndex = Integer.parseInt(node.node("groupIndex").value());
        if (dto.mOperationType.mValue != OperationType.Value.DELETE) {
            dto.mElementType = new ElementType(ElementType.Value.valueOf(node.node("elementType").value()));
        } else {
            // Delete entries need no real type, so PEN is used here and the elementType node is
            // never read.
            dto.mElementType = new ElementType(ElementType.Value.PEN); // Dummy element
        }
        return dto;
    }

    public String getSvg() {
        final String HEADER = "<svg version=\"1.1\" viewBox=\"0 0 %d %d\" "
                + "xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" preserveAspectRatio=\"xMidYMid\">";
        final String FOOTER = "</svg>";
        // The viewBox is in page units; a 1000x1000 page gives "0 0 1000 1000", and xMidYMid
        // centres it while keeping the aspect ratio.
        final String header = String.format(HEADER, mWidth, mHeight);
        final String footer = FOOTER;
        StringBuilder sb = new StringBuilder(header);
        if (mDocumentElement != null) {
            // The document goes first so every element is painted on top of it.
            sb.append(mDocumentElement.getSvg());
        }
        for (WhiteboardElement el : mElementList) {
            sb.append(el.getSvg());
        }
        sb.append(footer);
        return sb.toString();
    }

    public interface Listener {
        void onPageChanged(WhiteboardPage page,
                           Collection<WhiteboardElement> newElements,
                           Collection<WhiteboardElement> changedElements,
                           Collection<WhiteboardElement> removedElements);
    }
}
