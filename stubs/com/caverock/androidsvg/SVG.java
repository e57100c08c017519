// Stand-in for com.caverock.androidsvg.SVG (AndroidSVG; the served jar keeps the element classes
// the whiteboard reads protected, so the subset it reads is written here): the document tree of
// circle, ellipse, rect, path, image and text elements with the style properties the whiteboard
// draws from.
package com.caverock.androidsvg;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed SVG document. Elements other than the ones below are left out of the tree.
 */
public class SVG {

    private final Svg mRootElement;

    SVG(Svg rootElement) {
        mRootElement = rootElement;
    }

    public static SVG getFromString(String svg) throws SVGParseException {
        // The tree comes from this package's reduced SVGParser, and its root has no width, height
        // or viewBox, unlike AndroidSVG, whose document also keeps these and groups.
        return new SVG(new SVGParser().parse(svg));
    }

    public Svg getRootElement() {
        return mRootElement;
    }

    public static class SvgObject {
    }

    /**
     * An element with its style: {@code baseStyle} from the presentation attributes (fill="…"),
     * {@code style} from the style attribute; each is null when the element has none.
     */
    public static class SvgElement extends SvgObject {
        public Style baseStyle;
        public Style style;
    }

    public static class SvgContainer extends SvgElement {
        public List<SvgObject> children = new ArrayList<>();
    }

    /**
     * The root svg element.
     */
    public static class Svg extends SvgContainer {
    }

    public static class Circle extends SvgElement {
        public Length cx;
        public Length cy;
        public Length r;
    }

    public static class Ellipse extends SvgElement {
        public Length cx;
        public Length cy;
        public Length rx;
        public Length ry;
    }

    public static class Rect extends SvgElement {
        public Length x;
        public Length y;
        public Length width;
        public Length height;
    }

    public static class Path extends SvgElement {
        public PathDefinition d;
    }

    public static class Image extends SvgElement {
        public String href;
        public Length x;
        public Length y;
        public Length width;
        public Length height;
    }

    /**
     * Text and its spans hold their positions and their pieces of text (TextSequence) and spans.
     */
    public static class Text extends SvgContainer {
        public List<Length> x;
        public List<Length> y;
    }

    public static class TSpan extends SvgContainer {
        public List<Length> x;
        public List<Length> y;
    }

    public static class TextSequence extends SvgObject {
        public String text;

        TextSequence(String text) {
            this.text = text;
        }
    }

    /**
     * The style properties read; a null field is not set.
     */
    public static class Style {
        public SvgPaint fill;
        public Float fillOpacity;
        public SvgPaint stroke;
        public Float strokeOpacity;
        public Length strokeWidth;
        public Length fontSize;
    }

    public abstract static class SvgPaint {
    }

    /**
     * A colour as 0xRRGGBB, without alpha.
     */
    public static class Colour extends SvgPaint {
        public int colour;

        Colour(int colour) {
            this.colour = colour;
        }
    }

    /**
     * A length as written, its unit not applied.
     */
    public static class Length {
        final float value;

        Length(float value) {
            this.value = value;
        }

        public float floatValue() {
            return value;
        }
    }

    /**
     * Path data in absolute coordinates: each segment is a command followed by its points.
     */
    public static class PathDefinition {
        static final int MOVETO = 0;
        static final int LINETO = 1;
        static final int CUBICTO = 2;
        static final int QUADTO = 3;
        /** rx, ry, x-axis rotation, large-arc flag, sweep flag, x, y */
        static final int ARCTO = 4;
        static final int CLOSE = 8;

        /**
         * Each segment is one array holding the command and then its points; AndroidSVG's
         * PathDefinition keeps commands and coordinates in separate arrays and hands them out
         * through enumeratePath.
         */
        final List<float[]> segments = new ArrayList<>();

        void add(float... segment) {
            segments.add(segment);
        }
    }
}
