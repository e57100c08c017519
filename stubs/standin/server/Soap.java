// Stands in for the conference server: the wire helpers of the in-process stand-in (SOAP envelope
// in and out through the app's ksoap2 replacement, faults, dates, XML of comet events).
package standin.server;

import com.lanneria.android.client.ksoap2.SoapEnvelope;
import com.lanneria.android.client.ksoap2.SoapFault;
import com.lanneria.android.client.ksoap2.serialization.AttributeInfo;
import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.ksoap2.serialization.SoapSerializationEnvelope;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Envelope reading and writing, faults and dates as the client expects them.
 */
final class Soap {

    static final String FAULT_NS = "http://api.soap.web.videoconference.mind.com/";
    static final String SESSION_ENDED = "java.lang.RuntimeException: User session has already ended";

    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private Soap() {
    }

    /**
     * A refusal the server answers with a SOAP fault: a faultstring and, when exception is set, a
     * detail {@code <ns2:exception><reason/><message/></ns2:exception>}.
     */
    static final class Fault extends RuntimeException {
        final String exception;
        final String reason;

        Fault(String faultstring, String exception, String reason) {
            super(faultstring);
            this.exception = exception;
            this.reason = reason;
        }
    }

    static Fault fault(String exception, String reason) {
        return new Fault(exception + ": " + reason, exception, reason);
    }

    static Fault sessionEnded() {
        return new Fault(SESSION_ENDED, null, null);
    }

    static SoapSerializationEnvelope read(InputStream in) throws Exception {
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.parse(parser);
        return envelope;
    }

    /**
     * The text of header child {@code name} of header element {@code header}, by local names.
     */
    static String header(SoapSerializationEnvelope envelope, String header, String name) {
        if (envelope.headerIn != null) {
            for (Element element : envelope.headerIn) {
                if (header.equals(element.getName())) {
                    for (int i = 0; i < element.getChildCount(); i++) {
                        if (element.getType(i) == Node.ELEMENT && name.equals(element.getElement(i).getName())) {
                            return element.getElement(i).getText(0);
                        }
                    }
                }
            }
        }
        return null;
    }

    static byte[] write(Object body) throws IOException {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = body;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(out, "UTF-8");
        writer.startDocument("UTF-8", null);
        envelope.write(writer);
        writer.endDocument();
        return out.toByteArray();
    }

    static SoapFault toSoapFault(Fault fault) {
        SoapFault soapFault = new SoapFault();
        soapFault.faultcode = "soap:Server";
        soapFault.faultstring = fault.getMessage();
        if (fault.exception != null) {
            Node holder = new Node();
            Element detail = holder.createElement("", "detail");
            holder.addChild(Node.ELEMENT, detail);
            Element exception = detail.createElement(FAULT_NS, fault.exception);
            detail.addChild(Node.ELEMENT, exception);
            Element reason = exception.createElement("", "reason");
            reason.addChild(Node.TEXT, fault.reason);
            exception.addChild(Node.ELEMENT, reason);
            Element message = exception.createElement("", "message");
            message.addChild(Node.TEXT, fault.getMessage());
            exception.addChild(Node.ELEMENT, message);
            soapFault.detail = holder;
        }
        return soapFault;
    }

    /**
     * The XML of a SoapObject tree as written by a DTO, unqualified, for a comet event.
     */
    static String xml(SoapObject object) {
        try {
            StringWriter out = new StringWriter();
            KXmlSerializer writer = new KXmlSerializer();
            writer.setOutput(out);
            writeObject(writer, object.getName(), object);
            writer.flush();
            return out.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeObject(XmlSerializer writer, String name, SoapObject object) throws IOException {
        writer.startTag("", name);
        AttributeInfo attribute = new AttributeInfo();
        for (int i = 0; i < object.getAttributeCount(); i++) {
            object.getAttributeInfo(i, attribute);
            writer.attribute("", attribute.getName(), String.valueOf(attribute.getValue()));
        }
        PropertyInfo property = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, property);
            Object value = property.getValue();
            if (value instanceof SoapObject) {
                writeObject(writer, property.name, (SoapObject) value);
            } else {
                writer.startTag("", property.name);
                writer.text(String.valueOf(value));
                writer.endTag("", property.name);
            }
        }
        writer.endTag("", name);
    }

    static String date(Instant instant) {
        return instant == null ? null : DATE.format(instant);
    }

    /**
     * Reads a date the client sent: ISO with 'Z', +hh:mm or +hhmm, with or without milliseconds.
     */
    static Instant parseDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String iso = text.trim().replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2");
        return OffsetDateTime.parse(iso).toInstant();
    }
}
