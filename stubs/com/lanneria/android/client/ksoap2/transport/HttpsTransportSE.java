// Stands in for the ksoap2 SOAP library (its HttpsTransportSE), which the code imports under this
// package and no registry serves: posts one SOAP 1.1 envelope over HTTPS and parses the answer.
package com.lanneria.android.client.ksoap2.transport;

import com.lanneria.android.client.ksoap2.HeaderProperty;
import com.lanneria.android.client.ksoap2.serialization.SoapSerializationEnvelope;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends a request to https://host:port/file through {@link HttpsURLConnection}, so the
 * process-wide socket factory and host name verifier apply. A 200 or 500 answer is parsed into the
 * envelope (a Fault lands in bodyIn, not thrown); any other status throws an IOException.
 */
public class HttpsTransportSE {

    private final String mHost;
    private final int mPort;
    private final String mFile;
    private final int mTimeout;

    public HttpsTransportSE(String host, int port, String file, int timeout) {
        mHost = host;
        mPort = port;
        mFile = file;
        mTimeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
            throws IOException, XmlPullParserException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(body, "UTF-8");
        writer.startDocument("UTF-8", null);
        envelope.write(writer);
        writer.endDocument();
        byte[] request = body.toByteArray();

        HttpsURLConnection connection = (HttpsURLConnection) new URL("https", mHost, mPort, mFile).openConnection();
        connection.setConnectTimeout(mTimeout);
        connection.setReadTimeout(mTimeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(request.length);
        // ksoap2 also sends its own User-Agent, Connection: close and Accept-Encoding: gzip, and
        // unzips a gzip answer; this stub does none of these.
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        // The action is always put in quotes here; ksoap2 sends it as given, with an empty quoted
        // pair only when it is null.
        connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
        if (headers != null) {
            // Added, not set: a Cookie may come twice. A User-Agent given here replaces the
            // connection's default one.
            for (HeaderProperty header : headers) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }

        int status = connection.getResponseCode();
        if (status != HttpsURLConnection.HTTP_OK && status != HttpsURLConnection.HTTP_INTERNAL_ERROR) {
            throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
        }
        InputStream in = status == HttpsURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + status + " without a body");
        }
        // Closing the stream, not disconnecting, leaves the connection for the next call.
        try {
            KXmlParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            envelope.parse(parser);
        } finally {
            in.close();
        }
    }
}
