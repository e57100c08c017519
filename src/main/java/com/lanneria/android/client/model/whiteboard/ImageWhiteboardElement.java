/*
 * Turns a whiteboard image DTO into an SVG <image> element. The SVG string is built once in the
 * constructor and then returned unchanged. Its position and size come from the DTO's attribute
 * string, or from explicit sizes when the element is built from a bare resource id. The image link
 * is a relative resource URL that carries the resource id and the integer width.
 */
package com.lanneria.android.client.model.whiteboard;

import com.lanneria.android.client.soap.whiteboard.dto.ElementType;
import com.lanneria.android.client.soap.whiteboard.dto.ResourceId;
import com.lanneria.android.client.soap.whiteboard.dto.WbElementDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WbshapeId;
import com.lanneria.android.client.util.Strings;

import java.util.Locale;

public class ImageWhiteboardElement extends WhiteboardElement {


	private float y;
	private float x;
	private float width;
	private float height;

	private final String svg;

	public ImageWhiteboardElement(WbElementDTO dto) {
		super(dto);

		parseAttrs(dto.mAttrs);
		// This must come after parseAttrs, because the string reads x, y, width and height.
		svg = createSvgString();
	}

	public ImageWhiteboardElement(ResourceId resourceId, int width, int height) {
		// Builds a DTO that has only the resource id, the IMAGE type and the element id
		// "document"; the image sits at the origin.
		super(createFakeDto(resourceId));

		this.x = 0;
		this.y = 0;
        this.width = width;
        this.height = height;

		svg = createSvgString();
	}

	private String createSvgString() {
		return String.format(
				Locale.ENGLISH,
				"<image xlink:href=\"%s\" x=\"%fpx\" y=\"%fpx\" width=\"%fpx\" height=\"%fpx\" id=\"%s\"/>",
				createDownloadLink(), x, y, width, height, getId());
	}

	private static WbElementDTO createFakeDto(ResourceId id) {
		WbElementDTO fakeDto = new WbElementDTO();
		fakeDto.mResourceId = id;
		fakeDto.mElementType = new ElementType(ElementType.Value.IMAGE);
		fakeDto.mElementId = new WbshapeId();
		fakeDto.mElementId.mId = "document";
		return fakeDto;
	}

	@Override
	public String getSvg() {
		return svg;
	}

	private void parseAttrs(String attrs) {
		// Expects "name:value" pairs separated by ';', such as "x:10;width:200". Names are matched
		// case-insensitively. Entries without exactly one ':', with an unknown name or with a
		// non-numeric value are skipped, and the field keeps its previous value (0 from
		// construction).
		String[] parts = Strings.indemnify(attrs).split(";");

		for (String svgAttr : parts) {
			String[] nameValue = svgAttr.split(":");

			final int partsLen = nameValue.length;
			try {
				if (partsLen == 2) {
					String attrName = nameValue[0].trim().toLowerCase();
					float attrValue = Float.parseFloat(nameValue[1].trim());
					if ("x".equals(attrName)) {
						x = attrValue;
					} else if ("y".equals(attrName)) {
						y = attrValue;
					} else if ("width".equals(attrName)) {
						width = attrValue;
					} else if ("height".equals(attrName)) {
						height = attrValue;
					}
				}
			} catch (NumberFormatException exc) {
			}
		}
	}

	private String createDownloadLink() {
		// &amp; is the escaped '&' inside the XML attribute. A width of 200.9 is sent as
		// width=200.
		return String.format("/services/resource?resourceId=%s&amp;width=%d", getDto().mResourceId.mId, (int) width);
	}
}
