// Stand-in for com.caverock.androidsvg.SVGParser (AndroidSVG; the served jar is not used, see
// SVG.java): reads the SVG the whiteboard receives into the SVG element classes, with the
// platform's XmlPullParser.
package com.caverock.androidsvg;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses circle, ellipse, rect, path, image and text (with tspan) elements under the root svg
 * element, and their fill, stroke, opacity, stroke width and font size, whether given as
 * attributes or in the style attribute. Other elements are skipped with their content; a value
 * that cannot be read is left unset. A geometry attribute that is missing reads as 0, its initial
 * value in SVG.
 */
class SVGParser {

    /**
     * The unit is matched but dropped, so "2em", "50%" and "10mm" all read as their bare numbers;
     * AndroidSVG's Length keeps the unit and converts it when drawing.
     */
    private static final Pattern LENGTH =
            Pattern.compile("\\s*([+-]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?)(px|pt|pc|mm|cm|in|em|ex|%)?\\s*");
    /**
     * Only three-value rgb() is read; rgba(), hsl() and hsla(), which AndroidSVG also reads, give
     * null here.
     */
    private static final Pattern RGB =
            Pattern.compile("rgb\\(\\s*([\\d.]+)(%?)\\s*,\\s*([\\d.]+)(%?)\\s*,\\s*([\\d.]+)(%?)\\s*\\)");
    /**
     * Any colour name not in this short table gives null here, while AndroidSVG knows the full SVG
     * colour keyword list.
     */
    private static final Map<String, Integer> COLOUR_NAMES = new HashMap<>();

    static {
        String[] names = {"black", "silver", "gray", "grey", "white", "maroon", "red", "purple", "fuchsia",
                "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua", "orange"};
        int[] colours = {0x000000, 0xc0c0c0, 0x808080, 0x808080, 0xffffff, 0x800000, 0xff0000, 0x800080,
                0xff00ff, 0x008000, 0x00ff00, 0x808000, 0xffff00, 0x000080, 0x0000ff, 0x008080, 0x00ffff, 0xffa500};
        for (int i = 0; i < names.length; i++) {
            COLOUR_NAMES.put(names[i], colours[i]);
        }
    }

    SVG.Svg parse(String document) throws SVGParseException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(document));
            while (parser.next() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new SVGParseException("No root element", null);
                }
            }
            if (!"svg".equals(localName(parser.getName()))) {
                throw new SVGParseException("The root element is not svg: " + parser.getName(), null);
            }
            SVG.Svg root = new SVG.Svg();
            parseStyle(parser, root);
            parseChildren(parser, root, false);
            return root;
        } catch (XmlPullParserException | IOException e) {
            throw new SVGParseException("Invalid SVG: " + e.getMessage(), e);
        }
    }

    /**
     * Reads up to the end tag of the current element, adding the elements it knows to the
     * container. Inside text, character data becomes text sequences.
     */
    private void parseChildren(XmlPullParser parser, SVG.SvgContainer container, boolean inText)
            throws XmlPullParserException, IOException {
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                return;
            }
            if (event == XmlPullParser.TEXT && inText) {
                // Runs of white space always collapse to one space; AndroidSVG also honours
                // xml:space="preserve".
                String text = parser.getText().replaceAll("\\s+", " ");
                if (!text.isEmpty()) {
                    container.children.add(new SVG.TextSequence(text));
                }
            } else if (event == XmlPullParser.START_TAG) {
                SVG.SvgElement element = parseElement(parser, inText);
                if (element != null) {
                    container.children.add(element);
                } else {
                    skip(parser);
                }
            }
        }
    }

    /**
     * Reads the element at the current start tag, with its content; returns null, reading nothing,
     * for an element that is not known here.
     */
    private SVG.SvgElement parseElement(XmlPullParser parser, boolean inText)
            throws XmlPullParserException, IOException {
        String name = localName(parser.getName());
        SVG.SvgElement element;
        if (inText) {
            // Only tspan is kept inside text; AndroidSVG also reads tref and textPath there.
            if (!"tspan".equals(name)) {
                return null;
            }
            SVG.TSpan span = new SVG.TSpan();
            span.x = lengthList(attribute(parser, "x"));
            span.y = lengthList(attribute(parser, "y"));
            parseStyle(parser, span);
            parseChildren(parser, span, true);
            return span;
        }
        switch (name) {
            case "circle":
                SVG.Circle circle = new SVG.Circle();
                circle.cx = length(attribute(parser, "cx"));
                circle.cy = length(attribute(parser, "cy"));
                circle.r = length(attribute(parser, "r"));
                element = circle;
                break;
            case "ellipse":
                SVG.Ellipse ellipse = new SVG.Ellipse();
                ellipse.cx = length(attribute(parser, "cx"));
                ellipse.cy = length(attribute(parser, "cy"));
                ellipse.rx = length(attribute(parser, "rx"));
                ellipse.ry = length(attribute(parser, "ry"));
                element = ellipse;
                break;
            case "rect":
                SVG.Rect rect = new SVG.Rect();
                rect.x = length(attribute(parser, "x"));
                rect.y = length(attribute(parser, "y"));
                rect.width = length(attribute(parser, "width"));
                rect.height = length(attribute(parser, "height"));
                element = rect;
                break;
            case "path":
                SVG.Path path = new SVG.Path();
                path.d = parsePath(attribute(parser, "d"));
                element = path;
                break;
            case "image":
                SVG.Image image = new SVG.Image();
                image.href = attribute(parser, "href");
                image.x = length(attribute(parser, "x"));
                image.y = length(attribute(parser, "y"));
                image.width = length(attribute(parser, "width"));
                image.height = length(attribute(parser, "height"));
                element = image;
                break;
            case "text":
                SVG.Text text = new SVG.Text();
                text.x = lengthList(attribute(parser, "x"));
                text.y = lengthList(attribute(parser, "y"));
                parseStyle(parser, text);
                parseChildren(parser, text, true);
                trimText(text.children);
                return text;
            // Unknown elements, including g, line, polyline, polygon, use and style, are skipped
            // with all their content, so shapes inside a group never reach the tree; AndroidSVG
            // keeps groups with their children and applies style sheets.
            default:
                return null;
        }
        parseStyle(parser, element);
        skip(parser);
        return element;
    }

    /**
     * Presentation attributes go into baseStyle, the style attribute into style.
     */
    private void parseStyle(XmlPullParser parser, SVG.SvgElement element) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = localName(parser.getAttributeName(i));
            if ("style".equals(name)) {
                for (String declaration : parser.getAttributeValue(i).split(";")) {
                    int colon = declaration.indexOf(':');
                    if (colon > 0) {
                        if (element.style == null) {
                            element.style = new SVG.Style();
                        }
                        setProperty(element.style, declaration.substring(0, colon).trim(),
                                declaration.substring(colon + 1).trim());
                    }
                }
            } else if (isStyleProperty(name)) {
                if (element.baseStyle == null) {
                    element.baseStyle = new SVG.Style();
                }
                setProperty(element.baseStyle, name, parser.getAttributeValue(i).trim());
            }
        }
    }

    private static boolean isStyleProperty(String name) {
        switch (name) {
            case "fill":
            case "fill-opacity":
            case "stroke":
            case "stroke-opacity":
            case "stroke-width":
            case "font-size":
                return true;
            default:
                return false;
        }
    }

    private static void setProperty(SVG.Style style, String name, String value) {
        switch (name) {
            case "fill":
                style.fill = paint(value);
                break;
            case "fill-opacity":
                style.fillOpacity = opacity(value);
                break;
            case "stroke":
                style.stroke = paint(value);
                break;
            case "stroke-opacity":
                style.strokeOpacity = opacity(value);
                break;
            case "stroke-width":
                style.strokeWidth = parseLength(value);
                break;
            // Keywords such as "medium" do not match LENGTH and leave the size unset, while
            // AndroidSVG maps font-size keywords to lengths.
            case "font-size":
                style.fontSize = parseLength(value);
                break;
            default:
                break;
        }
    }

    /**
     * A colour; "none" and anything that is not a colour give null.
     */
    private static SVG.Colour paint(String value) {
        // "currentColor" and url(#…) references give null here; AndroidSVG turns them into a
        // current-colour paint and a paint reference.
        String v = value.toLowerCase(Locale.ROOT);
        try {
            if (v.startsWith("#") && v.length() == 7) {
                return new SVG.Colour(Integer.parseInt(v.substring(1), 16));
            }
            if (v.startsWith("#") && v.length() == 4) {
                int rgb = Integer.parseInt(v.substring(1), 16);
                int r = rgb >> 8;
                int g = (rgb >> 4) & 0xf;
                int b = rgb & 0xf;
                return new SVG.Colour((r * 0x11) << 16 | (g * 0x11) << 8 | b * 0x11);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        Matcher m = RGB.matcher(v);
        if (m.matches()) {
            return new SVG.Colour(channel(m.group(1), m.group(2)) << 16 | channel(m.group(3), m.group(4)) << 8
                    | channel(m.group(5), m.group(6)));
        }
        Integer named = COLOUR_NAMES.get(v);
        return named != null ? new SVG.Colour(named) : null;
    }

    private static int channel(String number, String percent) {
        float value = Float.parseFloat(number);
        if (!percent.isEmpty()) {
            value = value * 255 / 100;
        }
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private static Float opacity(String value) {
        try {
            return Math.max(0f, Math.min(1f, Float.parseFloat(value)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static SVG.Length parseLength(String value) {
        Matcher m = LENGTH.matcher(value);
        return m.matches() ? new SVG.Length(Float.parseFloat(m.group(1))) : null;
    }

    private static SVG.Length length(String value) {
        SVG.Length length = value != null ? parseLength(value) : null;
        return length != null ? length : new SVG.Length(0);
    }

    private static List<SVG.Length> lengthList(String value) {
        List<SVG.Length> list = new ArrayList<>();
        if (value != null) {
            for (String item : value.trim().split("[\\s,]+")) {
                SVG.Length length = parseLength(item);
                if (length != null) {
                    list.add(length);
                }
            }
        }
        if (list.isEmpty()) {
            list.add(new SVG.Length(0));
        }
        return list;
    }

    /**
     * Drops the space at the start and the end of a text element's content.
     */
    private static void trimText(List<SVG.SvgObject> children) {
        if (!children.isEmpty() && children.get(0) instanceof SVG.TextSequence) {
            SVG.TextSequence first = (SVG.TextSequence) children.get(0);
            first.text = first.text.replaceAll("^ ", "");
        }
        if (!children.isEmpty() && children.get(children.size() - 1) instanceof SVG.TextSequence) {
            SVG.TextSequence last = (SVG.TextSequence) children.get(children.size() - 1);
            last.text = last.text.replaceAll(" $", "");
        }
    }

    /**
     * Reads path data into absolute segments. Reading stops at the first error, keeping the
     * segments before it.
     */
    static SVG.PathDefinition parsePath(String d) {
        SVG.PathDefinition path = new SVG.PathDefinition();
        if (d == null) {
            return path;
        }
        PathScanner s = new PathScanner(d);
        float x = 0, y = 0, startX = 0, startY = 0, controlX = 0, controlY = 0;
        char command = 0;
        char previous = 0;
        try {
            while (s.skipSeparators()) {
                if (Character.isLetter(s.peek())) {
                    command = s.next();
                } else if (command == 0 || Character.toUpperCase(command) == 'Z') {
                    break;
                }
                boolean relative = Character.isLowerCase(command);
                float dx = relative ? x : 0;
                float dy = relative ? y : 0;
                switch (Character.toUpperCase(command)) {
                    case 'M':
                        x = s.number() + dx;
                        y = s.number() + dy;
                        path.add(SVG.PathDefinition.MOVETO, x, y);
                        startX = x;
                        startY = y;
                        // Further coordinate pairs are lines.
                        command = relative ? 'l' : 'L';
                        break;
                    case 'L':
                        x = s.number() + dx;
                        y = s.number() + dy;
                        path.add(SVG.PathDefinition.LINETO, x, y);
                        break;
                    case 'H':
                        x = s.number() + dx;
                        path.add(SVG.PathDefinition.LINETO, x, y);
                        break;
                    case 'V':
                        y = s.number() + dy;
                        path.add(SVG.PathDefinition.LINETO, x, y);
                        break;
                    case 'C':
                    case 'S': {
                        float x1;
                        float y1;
                        if (Character.toUpperCase(command) == 'C') {
                            x1 = s.number() + dx;
                            y1 = s.number() + dy;
                        } else {
                            boolean afterCubic = previous == 'C' || previous == 'S';
                            x1 = afterCubic ? 2 * x - controlX : x;
                            y1 = afterCubic ? 2 * y - controlY : y;
                        }
                        controlX = s.number() + dx;
                        controlY = s.number() + dy;
                        x = s.number() + dx;
                        y = s.number() + dy;
                        path.add(SVG.PathDefinition.CUBICTO, x1, y1, controlX, controlY, x, y);
                        break;
                    }
                    case 'Q':
                    case 'T':
                        if (Character.toUpperCase(command) == 'Q') {
                            controlX = s.number() + dx;
                            controlY = s.number() + dy;
                        } else {
                            boolean afterQuad = previous == 'Q' || previous == 'T';
                            controlX = afterQuad ? 2 * x - controlX : x;
                            controlY = afterQuad ? 2 * y - controlY : y;
                        }
                        x = s.number() + dx;
                        y = s.number() + dy;
                        path.add(SVG.PathDefinition.QUADTO, controlX, controlY, x, y);
                        break;
                    case 'A': {
                        float rx = s.number();
                        float ry = s.number();
                        float angle = s.number();
                        float largeArc = s.flag();
                        float sweep = s.flag();
                        x = s.number() + dx;
                        y = s.number() + dy;
                        path.add(SVG.PathDefinition.ARCTO, rx, ry, angle, largeArc, sweep, x, y);
                        break;
                    }
                    case 'Z':
                        path.add(SVG.PathDefinition.CLOSE);
                        x = startX;
                        y = startY;
                        break;
                    default:
                        throw new NumberFormatException("unknown path command " + command);
                }
                previous = Character.toUpperCase(command);
            }
        } catch (NumberFormatException e) {
            // The segments read so far are kept.
        }
        return path;
    }

    private static String attribute(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(localName(parser.getAttributeName(i)))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    private static String localName(String name) {
        return name.substring(name.indexOf(':') + 1);
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Reads numbers and flags from path data.
     */
    private static class PathScanner {
        private final String mData;
        private int mPosition;

        PathScanner(String data) {
            mData = data;
        }

        /**
         * Skips spaces and commas; false at the end.
         */
        boolean skipSeparators() {
            while (mPosition < mData.length()
                    && (Character.isWhitespace(mData.charAt(mPosition)) || mData.charAt(mPosition) == ',')) {
                mPosition++;
            }
            return mPosition < mData.length();
        }

        char peek() {
            return mData.charAt(mPosition);
        }

        char next() {
            return mData.charAt(mPosition++);
        }

        float number() {
            skipSeparators();
            int start = mPosition;
            if (mPosition < mData.length() && (peek() == '+' || peek() == '-')) {
                mPosition++;
            }
            skipDigits();
            if (mPosition < mData.length() && peek() == '.') {
                mPosition++;
                skipDigits();
            }
            if (mPosition < mData.length() && (peek() == 'e' || peek() == 'E') && mPosition > start) {
                int exponent = mPosition++;
                if (mPosition < mData.length() && (peek() == '+' || peek() == '-')) {
                    mPosition++;
                }
                int digits = mPosition;
                skipDigits();
                if (mPosition == digits) {
                    mPosition = exponent;
                }
            }
            // Throws NumberFormatException when there is no number here.
            return Float.parseFloat(mData.substring(start, mPosition));
        }

        /**
         * An arc flag is one character, 0 or 1, which may be followed directly by the next number.
         */
        float flag() {
            skipSeparators();
            if (mPosition < mData.length() && (peek() == '0' || peek() == '1')) {
                return next() - '0';
            }
            throw new NumberFormatException("arc flag expected");
        }

        private void skipDigits() {
            while (mPosition < mData.length() && Character.isDigit(mData.charAt(mPosition))) {
                mPosition++;
            }
        }
    }
}
