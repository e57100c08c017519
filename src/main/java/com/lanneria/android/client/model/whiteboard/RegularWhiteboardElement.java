/*
 * Takes the DTO's ready-made SVG markup and inserts id="<element id>" after its first space, so
 * "<path d=..." becomes "<path id=\"...\" d=...".
 */
package com.lanneria.android.client.model.whiteboard;

import com.lanneria.android.client.soap.whiteboard.dto.WbElementDTO;

public class RegularWhiteboardElement extends WhiteboardElement {

	private final String svg;

	public RegularWhiteboardElement(WbElementDTO dto) {
		super(dto);

		svg = dto.mSvg.replaceFirst(" ", String.format(" id=\"%s\" ", getId()));
	}

	@Override
	public String getSvg() {
		return svg;
	}
}
