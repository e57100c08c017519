/*
 * Base for whiteboard shapes built from server DTOs. create() picks ImageWhiteboardElement for
 * IMAGE elements and RegularWhiteboardElement for every other type. The constructor copies the
 * type, the author name and the author participant id from the DTO. Subclasses render the SVG,
 * which toString also returns.
 */
package com.lanneria.android.client.model.whiteboard;

import com.lanneria.android.client.soap.whiteboard.dto.ElementType;
import com.lanneria.android.client.soap.whiteboard.dto.WbElementDTO;

public abstract class WhiteboardElement {

	public static WhiteboardElement create(WbElementDTO dto) {
		WhiteboardElement res;

		switch (dto.mElementType.mValue) {
			case IMAGE:
				res = new ImageWhiteboardElement(dto);
				break;
			default:
				res = new RegularWhiteboardElement(dto);
				break;
		}

		return res;
	}

	private final ElementType.Value mElementType;
	private final String mAuthorName;
	private final String mAuthorParticipantId;

	protected final WbElementDTO dto;

	public WhiteboardElement(WbElementDTO dto) {
		this.dto = dto;
		mElementType = dto.mElementType.mValue;
		mAuthorName = dto.mAuthor;
		// The participant id is null when the DTO has no author participant.
		mAuthorParticipantId = dto.mAuthorParticipantId != null ? dto.mAuthorParticipantId.mId : null;
	}

	protected WbElementDTO getDto() {
		return dto;
	}

	public String getId() {
		return dto.mElementId.mId;
	}

	@Override
	public String toString() {
		return getSvg();
	}

	public abstract String getSvg();

	public ElementType.Value getElementType() {
		return mElementType;
	}

	public String getAuthorName() {
		return mAuthorName;
	}

	public String getAuthorParticipantId() {
		return mAuthorParticipantId;
	}
}
