/*
 * Sends the two mobile-app SOAP operations over HTTPS and turns each reply into a response object.
 * Each public method puts its request object's properties into a SoapObject inside a SOAP 1.1
 * envelope. It then loops: it rebuilds a SessionToken header from the Api's session and
 * localization tokens, calls the transport and loads the reply body into a new response object.
 * Failures go through a shared retry scheme that counts attempts and cycles, reports through
 * notifyError and in the end throws ApiException. Endpoint, port and file are set by the
 * four-argument constructor and read on every call.
 */
package com.lanneria.android.client.soap.mobileApp;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.ksoap2.SoapEnvelope;
import com.lanneria.android.client.ksoap2.SoapFault;
import com.lanneria.android.client.ksoap2.serialization.Marshal;
import com.lanneria.android.client.ksoap2.serialization.MarshalFloat;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.ksoap2.serialization.SoapSerializationEnvelope;
import com.lanneria.android.client.ksoap2.transport.HttpsTransportSE;
import com.lanneria.android.client.soap.SoapBinding;
import com.lanneria.android.client.soap.mobileApp.dto.GetMobileApiVersion;
import com.lanneria.android.client.soap.mobileApp.dto.GetMobileApiVersionResponse;
import com.lanneria.android.client.soap.mobileApp.dto.GetUserAgreementLink;
import com.lanneria.android.client.soap.mobileApp.dto.GetUserAgreementLinkResponse;

import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class MobileAppWebServiceSoapBinding extends SoapBinding {
    /**
     * Host, port and path handed to each new HttpsTransportSE.
     */
    private String mEndpoint;
    private int mPort;
    private String mFile;
    /**
     * One float marshaller shared by both operations and registered on each new envelope, so
     * floating-point values can be written and read.
     */
    private Marshal mFloatMarshaller = new MarshalFloat();

    /**
     * Sets only the Api, so endpoint, port and file keep their Java defaults of null, 0 and null.
     */
    public MobileAppWebServiceSoapBinding(Api api) {
        super(api);
    }

    public MobileAppWebServiceSoapBinding(
            Api api,
            String endpoint, int port, String file) {
        super(api);
        mEndpoint = endpoint;
        mPort = port;
        mFile = file;
    }

    /**
     * Returns the parsed version reply. Every ApiException it throws is first passed to
     * notifyError, either with the same error or, when cycles run out, with a session-terminated
     * error.
     */
    public GetMobileApiVersionResponse getMobileApiVersion(GetMobileApiVersion parameters)
            throws ApiException, InterruptedException {

        // The SOAPAction is empty; the operation is named by the body element and its namespace.
        String action = "";
        String name = "getMobileApiVersion";
        String namespace = "http://api.soap.web.videoconference.mind.com/";

        SoapObject soapObject = new SoapObject(namespace, name);

        // The request object adds its properties as children of the operation element.
        parameters.saveToSoapObject(soapObject);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Types stay implicit in the request XML and the .NET-style encoding is switched off.
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;

        // The envelope and its body are built once and reused by every attempt; only headerOut is
        // replaced on each pass.
        soapEnvelope.setOutputSoapObject(soapObject);

        mFloatMarshaller.register(soapEnvelope);

        // attempts counts failures in the current cycle and goes back to 0 when a cycle ends;
        // cycles counts those resets, and reaching 2 ends the call.
        int cycles = 0;
        int attempts = 0;
        do {

            // The header is rebuilt on each pass, so a retry sends the session and localization
            // tokens the Api holds at that moment.
            List<Element> headerList = new ArrayList<Element>();
            Element element = new Element();
            element.setName("SessionToken");
            element.setNamespace("http://services.lanneria.com");
            Element sub = element.createElement(null, "Session");
            element.addChild(Node.ELEMENT, sub);
            sub.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            sub = element.createElement(null, "Locale");
            element.addChild(Node.ELEMENT, sub);
            sub.addChild(Node.TEXT, getApi().getLocalizationToken());
            headerList.add(element);
            if (headerList.size() > 0) {
                Element[] headerOut = new Element[headerList.size()];
                soapEnvelope.headerOut = headerList.toArray(headerOut);
            }

            try {
                // Each attempt gets a new transport, bounded by the base binding's request
                // timeout.
                HttpsTransportSE httpTransportSE = new HttpsTransportSE(
                        mEndpoint, mPort, mFile,
                        getRequestTimeout());

                // httpHeaders comes from the base binding; the call leaves the parsed reply in
                // soapEnvelope.bodyIn.
                httpTransportSE.call(action, soapEnvelope, httpHeaders);

                Object retObject = soapEnvelope.bodyIn;
                // A SOAP fault is rethrown so that it reaches the generic Exception handler below.
                // Any other body that is not a SoapObject becomes a level-4, non-retryable
                // ApiError.
                if (retObject instanceof SoapFault) {
                    throw (SoapFault) retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    throw new ApiException(new ApiError(
                            4,
                            false,
                            R.string.unexpectedServerError));
                }

                SoapObject retSoapObject = (SoapObject) retObject;
                GetMobileApiVersionResponse retClass = new GetMobileApiVersionResponse();
                retClass.loadFromSoapObject(retSoapObject);
                return retClass;
            } catch (ApiException e) {
                attempts++;
                if (attempts >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Every other exception, SOAP faults included, is mapped to an ApiError that
                // supplies a level and a retry flag.
                ApiError apiError = ApiError.inferFromException(e);
                attempts++;
                // Level 1 and level 4 errors stay in the current cycle: a non-retryable one fails
                // at once, and a retryable one gets one more pass.
                if (apiError.getLevel() == 1 ||
                        apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() == false || attempts >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    continue;
                }
                if (attempts >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                }
                // For other levels, a non-retryable error loops again without ending the cycle, so
                // a second failure then throws because attempts is 2.
                if (!apiError.isRetryPossible())
                    continue;
                // Example: a retryable error at another level sets attempts to 1, then resets it
                // to 0 with cycles 1 and reports it. If the same error comes on the next pass,
                // cycles becomes 2, a session-terminated error is reported and the original
                // ApiError is thrown.
                attempts = 0;
                cycles++;
                if (cycles >= 2) {
                    notifyError(new ApiError(
                            2,
                            false,
                            R.string.userSessionTerminated));
                    throw new ApiException(apiError);
                } else {
                    notifyError(apiError);
                }
            }
        } while (true);

    }

    /**
     * Uses the same envelope, header and retry flow as getMobileApiVersion, for the user-agreement
     * link operation; the parameters carry the domain name.
     */
    public GetUserAgreementLinkResponse getUserAgreementLink(GetUserAgreementLink parameters)
            throws ApiException, InterruptedException {

        String action = "";
        String name = "getUserAgreementLink";
        String namespace = "http://api.soap.web.videoconference.mind.com/";

        SoapObject soapObject = new SoapObject(namespace, name);

        parameters.saveToSoapObject(soapObject);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;

        soapEnvelope.setOutputSoapObject(soapObject);

        mFloatMarshaller.register(soapEnvelope);

        int cycles = 0;
        int attempts = 0;
        do {

            List<Element> headerList = new ArrayList<Element>();
            Element element = new Element();
            element.setName("SessionToken");
            element.setNamespace("http://services.lanneria.com");
            Element sub = element.createElement(null, "Session");
            element.addChild(Node.ELEMENT, sub);
            sub.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            sub = element.createElement(null, "Locale");
            element.addChild(Node.ELEMENT, sub);
            sub.addChild(Node.TEXT, getApi().getLocalizationToken());
            headerList.add(element);
            if (headerList.size() > 0) {
                Element[] headerOut = new Element[headerList.size()];
                soapEnvelope.headerOut = headerList.toArray(headerOut);
            }

            try {
                HttpsTransportSE httpTransportSE = new HttpsTransportSE(
                        mEndpoint, mPort, mFile,
                        getRequestTimeout());

                httpTransportSE.call(action, soapEnvelope, httpHeaders);

                Object retObject = soapEnvelope.bodyIn;
                if (retObject instanceof SoapFault) {
                    throw (SoapFault) retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    throw new ApiException(new ApiError(
                            4,
                            false,
                            R.string.unexpectedServerError));
                }

                SoapObject retSoapObject = (SoapObject) retObject;
                // The reply's "return" property becomes the link text in mReturn.
                GetUserAgreementLinkResponse retClass = new GetUserAgreementLinkResponse();
                retClass.loadFromSoapObject(retSoapObject);
                return retClass;
            } catch (ApiException e) {
                attempts++;
                if (attempts >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);
                attempts++;
                if (apiError.getLevel() == 1 ||
                        apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() == false || attempts >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    continue;
                }
                if (attempts >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                }
                if (!apiError.isRetryPossible())
                    continue;
                attempts = 0;
                cycles++;
                if (cycles >= 2) {
                    notifyError(new ApiError(
                            2,
                            false,
                            R.string.userSessionTerminated));
                    throw new ApiException(apiError);
                } else {
                    notifyError(apiError);
                }
            }
        } while (true);

    }

}
