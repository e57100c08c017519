// Stands in for the ksoap2 SOAP library (its SoapSerializationEnvelope), which the code imports
// under this package and no registry serves: writes a SoapObject body as XML and reads the
// response body back into SoapObjects.
package com.lanneria.android.client.ksoap2.serialization;

import com.lanneria.android.client.ksoap2.SoapEnvelope;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * A SOAP 1.1 envelope whose body is a {@link SoapObject}. Written: the body element in its
 * namespace, properties as unqualified elements in order, leaf text from toString(), attributes
 * unqualified as given, no xsi:type. Read: an element with child elements gives a SoapObject, an
 * empty one an empty SoapObject, a text-only one a String; attributes by local name.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * Kept for the callers; types are always implicit (no xsi:type is written).
     */
    public boolean implicitTypes;

    /**
     * Kept for the callers; properties are always written unqualified.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut != null) {
            SoapObject body = (SoapObject) bodyOut;
            writeObject(writer, body.getName(), body);
        }
    }

    private static void writeObject(XmlSerializer writer, String name, SoapObject object) throws IOException {
        String namespace = object.getNamespace() == null ? "" : object.getNamespace();
        writer.startTag(namespace, name);
        AttributeInfo attribute = new AttributeInfo();
        for (int i = 0; i < object.getAttributeCount(); i++) {
            object.getAttributeInfo(i, attribute);
            writer.attribute("", attribute.name, attribute.value == null ? "" : attribute.value.toString());
        }
        PropertyInfo property = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, property);
            if (property.value instanceof SoapObject) {
                writeObject(writer, property.name, (SoapObject) property.value);
            } else {
                writer.startTag("", property.name);
                // A null value gives an empty element here; ksoap2 marks it with an xsi null or
                // nil attribute instead.
                if (property.value != null) {
                    writer.text(property.value.toString());
                }
                writer.endTag("", property.name);
            }
        }
        writer.endTag(namespace, name);
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readElement(parser);
    }

    /**
     * Reads the element whose start tag the parser stands on, up to and including its end tag.
     */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        // ksoap2 also follows href and id references between elements (multiRef); this stub keeps
        // them as plain attributes.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                hasChildren = true;
                String name = parser.getName();
                object.addProperty(name, readElement(parser));
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
        // Text between child elements is layout only; an element without children or text
        // (void responses, nil values) stays an empty SoapObject.
        if (hasChildren || text.length() == 0) {
            return object;
        }
        // ksoap2 gives a SoapPrimitive for a text-only element; this stub gives the bare String,
        // so its attributes are dropped, though toString() yields the text either way.
        return text.toString();
    }
}
