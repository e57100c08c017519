/*
 * Client binding for a notification SOAP service with three operations: delete,
 * getNotificationById and getCurrentUserNotifications. Each method writes its request DTO into a
 * SoapObject named after the operation and wraps it in a SOAP 1.1 envelope. It then loops: it adds
 * a header holding the session and locale tokens from the Api, posts over HTTPS to the configured
 * endpoint, and loads the reply body into the matching response DTO. All three methods apply the
 * same retry rules, which give each error at most two tries, report errors through notifyError and
 * finally throw ApiException. The methods share the endpoint fields and the float marshaller, plus
 * the Api and httpHeaders from the base class.
 */
package com.lanneria.android.client.soap.notification;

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
import com.lanneria.android.client.soap.notification.dto.Delete;
import com.lanneria.android.client.soap.notification.dto.DeleteResponse;
import com.lanneria.android.client.soap.notification.dto.GetCurrentUserNotifications;
import com.lanneria.android.client.soap.notification.dto.GetCurrentUserNotificationsResponse;
import com.lanneria.android.client.soap.notification.dto.GetNotificationById;
import com.lanneria.android.client.soap.notification.dto.GetNotificationByIdResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;

public class NotificationWebServiceSoapBinding extends SoapBinding {
    /**
     * One MarshalFloat instance is registered on the new envelope of every call so floating-point
     * values can be written and read; it holds nothing specific to one request.
     */
    private Marshal mFloatMarshaller = new MarshalFloat();
    /**
     * Host, port and file path handed to HttpsTransportSE on every attempt; only the four-argument
     * constructor assigns them.
     */
    private String mEndpoint;
    private int mPort;
    private String mFile;

    /**
     * Leaves mEndpoint and mFile null and mPort zero, and no method here assigns them later, so
     * calls pass those values to the transport.
     */
    public NotificationWebServiceSoapBinding(Api api) {
        super(api);
    }

    public NotificationWebServiceSoapBinding(Api api, String endpoint, int port, String file) {
        super(api);
        mEndpoint = endpoint;
        mPort = port;
        mFile = file;
    }

    /**
     * Sends a delete request and returns the parsed reply; it waits until a session token is
     * available and throws ApiException once the retry rules below give up. The other two methods
     * repeat these steps and differ only in operation name and response type.
     */
    public DeleteResponse delete(Delete parameters) throws ApiException, InterruptedException {
        // An empty SOAPAction is sent with every call, so the operation is named only by the body
        // element.
        String soapAction = "";
        String methodName = "delete";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapObject = new SoapObject(namespace, methodName);
        // The request DTO adds its fields as children of the operation element; for Delete a null
        // notificationId is simply left out.
        parameters.saveToSoapObject(soapObject);
        // Every method here uses the same envelope version.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // implicitTypes keeps xsi:type attributes off the written elements.
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        // The envelope and its body are built once and reused across attempts; only headerOut is
        // replaced on each pass.
        envelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(envelope);
        // requestAttempts counts retryable failures of levels other than 1 and 4 and is never
        // reset; errorAttempts counts failures since the last such retry.
        int requestAttempts = 0;
        int errorAttempts = 0;
        while (true) {
            // Headers are rebuilt on every pass, so each attempt sends the tokens the Api holds at
            // that moment.
            ArrayList<Element> headers = new ArrayList<Element>();
            {
                Element soapHeader = new Element();
                soapHeader.setName("SessionToken");
                soapHeader.setNamespace("http://services.lanneria.com");
                Element child = soapHeader.createElement(null, "Session");
                soapHeader.addChild(Element.ELEMENT, child);
                // This call sits outside the try block, so an InterruptedException while waiting
                // for the token leaves the method at once and is never retried.
                child.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                child = soapHeader.createElement(null, "Locale");
                soapHeader.addChild(Element.ELEMENT, child);
                child.addChild(Element.TEXT, getApi().getLocalizationToken());
                headers.add(soapHeader);
            }
            // Always true here, since one header is added just above.
            if (headers.size() > 0) {
                Element[] headersArray = new Element[headers.size()];
                envelope.headerOut = headers.toArray(headersArray);
            }
            try {
                // A fresh transport per attempt, using whatever timeout the base class returns at
                // that moment.
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // After the call the parsed reply body is in envelope.bodyIn.
                transport.call(soapAction, envelope, httpHeaders);
                Object response = envelope.bodyIn;
                // A fault in the reply is thrown here so the catch blocks below handle it like any
                // other failure.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }
                // Any other body that is not an object, null included, becomes an ApiException
                // that the first catch block handles.
                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) response;
                DeleteResponse result = new DeleteResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException e) {
                errorAttempts++;
                if (errorAttempts >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Other failures are mapped to an ApiError, whose level and retry flag choose the
                // branch below.
                ApiError error = ApiError.inferFromException(e);
                errorAttempts++;
                // levels 1 and 4 are retried only while the error allows it
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Trace: the first failure sets errorAttempts to 1 and loops again; a second
                    // failure reaches 2 and is reported and thrown. A non-retryable error is
                    // thrown on the first failure.
                    if (error.isRetryPossible() && errorAttempts < 2) {
                        continue;
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
                // For other levels a second failure without a reset is final. A first
                // non-retryable failure falls past both checks and loops again silently, so it too
                // gets exactly one more try.
                if (errorAttempts >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                }
                if (error.isRetryPossible()) {
                    // A retryable failure clears errorAttempts and counts a request retry instead.
                    // Trace: the first one sets requestAttempts to 1, notifies and loops; a second
                    // one reaches 2, reports the level 2 userSessionTerminated error and throws
                    // the original error.
                    errorAttempts = 0;
                    requestAttempts++;
                    if (requestAttempts >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else {
                        // The error is reported before the retry, so listeners hear of it even if
                        // the next attempt succeeds.
                        notifyError(error);
                    }
                }
            }
        }
    }

    /**
     * Fetches one notification by id with the same envelope, header and retry steps as delete; the
     * reply's return element becomes mReturn of the result, which stays null if the reply has
     * none.
     */
    public GetNotificationByIdResponse getNotificationById(GetNotificationById parameters) throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "getNotificationById";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapObject = new SoapObject(namespace, methodName);
        parameters.saveToSoapObject(soapObject);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(envelope);
        int requestAttempts = 0;
        int errorAttempts = 0;
        while (true) {
            ArrayList<Element> headers = new ArrayList<Element>();
            {
                Element soapHeader = new Element();
                soapHeader.setName("SessionToken");
                soapHeader.setNamespace("http://services.lanneria.com");
                Element child = soapHeader.createElement(null, "Session");
                soapHeader.addChild(Element.ELEMENT, child);
                child.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                child = soapHeader.createElement(null, "Locale");
                soapHeader.addChild(Element.ELEMENT, child);
                child.addChild(Element.TEXT, getApi().getLocalizationToken());
                headers.add(soapHeader);
            }
            if (headers.size() > 0) {
                Element[] headersArray = new Element[headers.size()];
                envelope.headerOut = headers.toArray(headersArray);
            }
            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(soapAction, envelope, httpHeaders);
                Object response = envelope.bodyIn;
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }
                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) response;
                GetNotificationByIdResponse result = new GetNotificationByIdResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException e) {
                errorAttempts++;
                if (errorAttempts >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError error = ApiError.inferFromException(e);
                errorAttempts++;
                // levels 1 and 4 are retried only while the error allows it
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && errorAttempts < 2) {
                        continue;
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
                if (errorAttempts >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                }
                if (error.isRetryPossible()) {
                    errorAttempts = 0;
                    requestAttempts++;
                    if (requestAttempts >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else {
                        notifyError(error);
                    }
                }
            }
        }
    }

    /**
     * Lists notifications with the same steps as delete; the request body is empty, so the session
     * header is the only per-user data sent.
     */
    public GetCurrentUserNotificationsResponse getCurrentUserNotifications(GetCurrentUserNotifications parameters) throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "getCurrentUserNotifications";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapObject = new SoapObject(namespace, methodName);
        parameters.saveToSoapObject(soapObject);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(envelope);
        int requestAttempts = 0;
        int errorAttempts = 0;
        while (true) {
            ArrayList<Element> headers = new ArrayList<Element>();
            {
                Element soapHeader = new Element();
                soapHeader.setName("SessionToken");
                soapHeader.setNamespace("http://services.lanneria.com");
                Element child = soapHeader.createElement(null, "Session");
                soapHeader.addChild(Element.ELEMENT, child);
                child.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                child = soapHeader.createElement(null, "Locale");
                soapHeader.addChild(Element.ELEMENT, child);
                child.addChild(Element.TEXT, getApi().getLocalizationToken());
                headers.add(soapHeader);
            }
            if (headers.size() > 0) {
                Element[] headersArray = new Element[headers.size()];
                envelope.headerOut = headers.toArray(headersArray);
            }
            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(soapAction, envelope, httpHeaders);
                Object response = envelope.bodyIn;
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }
                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) response;
                // Each return element in the reply becomes one list entry; a reply with none gives
                // an empty list, not null.
                GetCurrentUserNotificationsResponse result = new GetCurrentUserNotificationsResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException e) {
                errorAttempts++;
                if (errorAttempts >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError error = ApiError.inferFromException(e);
                errorAttempts++;
                // levels 1 and 4 are retried only while the error allows it
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && errorAttempts < 2) {
                        continue;
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
                if (errorAttempts >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                }
                if (error.isRetryPossible()) {
                    errorAttempts = 0;
                    requestAttempts++;
                    if (requestAttempts >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else {
                        notifyError(error);
                    }
                }
            }
        }
    }

}
