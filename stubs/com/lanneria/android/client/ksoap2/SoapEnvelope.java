// Stands in for the ksoap2 SOAP library (its SoapEnvelope), which the code imports under this
// package and no registry serves: the SOAP 1.1 Envelope frame (Header, Body, Fault), written and
// read with kxml2.
package com.lanneria.android.client.ksoap2;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP 1.1 envelope: header elements and one Body child each way. The Body content other than a
 * Fault is written and read by the subclass. Element names are matched by local name only.
 */
public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * What {@link #write} puts into the Body: a SoapObject or a {@link SoapFault}.
     */
    public Object bodyOut;

    /**
     * What {@link #parse} found as the first Body child: a SoapObject (or a String for a text-only
     * element) or a {@link SoapFault}.
     */
    public Object bodyIn;

    /**
     * Elements written inside Header; no Header is written while this is null.
     */
    public Element[] headerOut;

    /**
     * Elements {@link #parse} found inside Header; empty when there was none.
     */
    public Element[] headerIn;

    /**
     * Only VER11 is accepted here, while ksoap2's SoapEnvelope also takes its VER10 and VER12
     * versions; this class is also abstract, while ksoap2's is concrete and its own writeBody and
     * parseBody handle kdom nodes.
     */
    protected SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("Only SOAP 1.1 is supported: " + version);
        }
    }

    /**
     * Writes the whole Envelope; the caller starts and ends the document.
     */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("soap", ENV);
        writer.startTag(ENV, "Envelope");
        if (headerOut != null) {
            writer.startTag(ENV, "Header");
            for (Element header : headerOut) {
                header.write(writer);
            }
            writer.endTag(ENV, "Header");
        }
        writer.startTag(ENV, "Body");
        if (bodyOut instanceof SoapFault) {
            writeFault(writer, (SoapFault) bodyOut);
        } else {
            writeBody(writer);
        }
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    private void writeFault(XmlSerializer writer, SoapFault fault) throws IOException {
        writer.startTag(ENV, "Fault");
        writeText(writer, "faultcode", fault.faultcode);
        writeText(writer, "faultstring", fault.faultstring);
        writeText(writer, "faultactor", fault.faultactor);
        if (fault.detail != null) {
            // The node holds the <detail> element itself, as a parsed fault does.
            fault.detail.writeChildren(writer);
        }
        writer.endTag(ENV, "Fault");
    }

    private static void writeText(XmlSerializer writer, String name, String text) throws IOException {
        if (text != null) {
            writer.startTag("", name);
            writer.text(text);
            writer.endTag("", name);
        }
    }

    /**
     * Reads a whole Envelope from a namespace-aware parser placed before or on its start tag.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<Element> headers = new ArrayList<>();
        bodyIn = null;
        // ksoap2 always calls nextTag() first and requires Envelope, Header and Body in the
        // envelope namespace; this stub also accepts a parser already on the start tag and checks
        // local names only.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            parser.nextTag();
        }
        requireName(parser, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            int type = nextTagEvent(parser);
            while (type == XmlPullParser.START_TAG) {
                Element header = new Element().createElement(parser.getNamespace(), parser.getName());
                // Leaves the parser on whatever follows the header's end tag.
                header.parse(parser);
                headers.add(header);
                type = tagEvent(parser);
            }
            parser.nextTag();
        }
        headerIn = headers.toArray(new Element[headers.size()]);
        requireName(parser, "Body");
        // Reading stops after the Body's first child, with no check of what follows; ksoap2 goes
        // on to require the end tags of Body and Envelope.
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            bodyIn = "Fault".equals(parser.getName()) ? parseFault(parser) : parseBody(parser);
        }
    }

    private SoapFault parseFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapFault fault = new SoapFault();
        int type = parser.nextTag();
        while (type == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("detail".equals(name)) {
                fault.detail = new Node();
                // Node.parse reads up to the end tag of Fault and stops on it.
                fault.detail.parse(parser);
                type = tagEvent(parser);
                continue;
            }
            if ("faultcode".equals(name)) {
                fault.faultcode = parser.nextText();
            } else if ("faultstring".equals(name)) {
                fault.faultstring = parser.nextText();
            } else if ("faultactor".equals(name)) {
                fault.faultactor = parser.nextText();
            } else {
                skip(parser);
            }
            type = parser.nextTag();
        }
        return fault;
    }

    private static void requireName(XmlPullParser parser, String name) throws XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG || !name.equals(parser.getName())) {
            throw new XmlPullParserException("Expected <" + name + ">", parser, null);
        }
    }

    /**
     * Skips the element the parser stands on, leaving it on that element's end tag.
     */
    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                depth++;
            } else if (type == XmlPullParser.END_TAG) {
                depth--;
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
    }

    private static int nextTagEvent(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.next();
        return tagEvent(parser);
    }

    /**
     * Moves past text, comments and the like to the next start or end tag, unless already on one.
     */
    private static int tagEvent(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
            type = parser.next();
        }
        return type;
    }

    /**
     * Writes bodyOut, which is not a fault, as the Body's single child.
     */
    protected abstract void writeBody(XmlSerializer writer) throws IOException;

    /**
     * Reads the Body child the parser stands on (its start tag) and returns it.
     */
    protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;
}
