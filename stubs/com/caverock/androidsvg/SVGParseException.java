// Stand-in for com.caverock.androidsvg.SVGParseException (AndroidSVG; the served jar keeps the
// classes the whiteboard reads protected, so the subset it reads is written here).
package com.caverock.androidsvg;

/**
 * Thrown when a document is not SVG that can be read.
 */
public class SVGParseException extends Exception {

    /**
     * Only this message-and-cause constructor exists here; AndroidSVG's SVGParseException also has
     * one taking only a message.
     */
    public SVGParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
