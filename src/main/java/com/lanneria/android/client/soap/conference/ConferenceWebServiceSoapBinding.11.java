package com.lanneria.android.client.soap.conference;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.ksoap2.SoapFault;
import com.lanneria.android.client.ksoap2.serialization.Marshal;
import com.lanneria.android.client.ksoap2.serialization.MarshalFloat;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.ksoap2.serialization.SoapSerializationEnvelope;
import com.lanneria.android.client.ksoap2.transport.HttpsTransportSE;
import com.lanneria.android.client.soap.SoapBinding;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipantsResponse;
import com.lanneria.android.client.soap.conference.dto.GetCustomParticipantPermissions;
import com.lanneria.android.client.soap.conference.dto.GetCustomParticipantPermissionsResponse;
import com.lanneria.android.client.soap.conference.dto.GetFullConferenceSessionInfo2;
import com.lanneria.android.client.soap.conference.dto.GetFullConferenceSessionInfo2Response;
import com.lanneria.android.client.soap.conference.dto.ResponseToConferenceInvitation;
import com.lanneria.android.client.soap.conference.dto.ResponseToConferenceInvitationResponse;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConferenceSession;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConferenceSessionResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;

/**
 * SOAP binding for the conference web service. Each call builds the request envelope with
 * session and locale headers, sends it, parses the response and retries on recoverable errors.
 */
public class ConferenceWebServiceSoapBinding
    extends SoapBinding
{

    /**
     * Endpoint host, port and path handed to a new HttpsTransportSE on every attempt.
     */
    private String mEndpoint;

    private int mPort;

    private String mFile;

    /**
     * Registered on each envelope so that float and double values in requests and responses can be
     * serialized. A single instance is shared by all calls of this binding.
     */
    private Marshal mFloatMarshaller = new MarshalFloat();


    /**
     * Fetches the full session info. Headers are rebuilt and the transport recreated on every
     * attempt. An ApiException is thrown once the retry rules below run out. Returns only when the
     * response body is a SoapObject.
     */
    public GetFullConferenceSessionInfo2Response getFullConferenceSessionInfo2(GetFullConferenceSessionInfo2 parameters)
            throws ApiException, InterruptedException
    {
        final String action = "";
        final String name = "getFullConferenceSessionInfo2";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        SoapObject request = new SoapObject(namespace, name);
        parameters.saveToSoapObject(request);

        // Built once per call and reused across retries. Only headerOut is replaced on each pass
        // of the loop.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        // Leaves out xsi:type attributes on outgoing values, so the server must infer types from
        // the element names.
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);

        Object response;
        // errorsCount limits consecutive failures to two. unauthorizedExceptionCount counts how
        // often a retryable error of a level other than 1 or 4 reset errorsCount. A second such
        // reset ends the call.
        int errorsCount = 0;
        int unauthorizedExceptionCount = 0;

        // Exits only by returning a parsed response or by throwing.
        while (true) {
            // SOAP headers
            {
                // Rebuilt on every attempt so that the session and locale tokens are read again
                // after a failure. A retry can then carry a renewed session.
                ArrayList<Element> headerList = new ArrayList<Element>();

                // session and locale
                Element headerElement = new Element();
                headerElement.setName("SessionToken");
                headerElement.setNamespace("http://services.lanneria.com");

                Element sessionElement = headerElement.createElement(null, "Session");
                headerElement.addChild(Element.ELEMENT, sessionElement);
                // The token is fetched while the header is built, so every attempt calls
                // getSessionTokenOrWaitForIt again.
                sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

                Element localeElement = headerElement.createElement(null, "Locale");
                headerElement.addChild(Element.ELEMENT, localeElement);
                localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());

                headerList.add(headerElement);

                // SOSM
                if (sosmHeaderContent != null) {
                    headerElement = new Element();
                    headerElement.setName("Sosm");
                    headerElement.setNamespace("http://services.lanneria.com");
                    headerElement.addChild(Element.CDSECT, sosmHeaderContent);
                    headerList.add(headerElement);
                }

                // The SessionToken header is always added above, so the list is never empty here.
                if (headerList.size() > 0) {
                    Element[] headerArray = new Element[headerList.size()];
                    envelope.headerOut = headerList.toArray(headerArray);
                }
            }

            try {
                // A new transport per attempt picks up the current value of getRequestTimeout().
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                androidHttpTransport.call(action, envelope, httpHeaders);
                response = envelope.bodyIn;

                // A fault in the body is thrown so that it goes through the same retry handling as
                // transport errors.
                if (response instanceof SoapFault) {
                    throw (SoapFault)response;
                } else if (response instanceof SoapObject) {
                    SoapObject result = (SoapObject)response;
                    GetFullConferenceSessionInfo2Response resultObject = new GetFullConferenceSessionInfo2Response();
                    resultObject.loadFromSoapObject(result);
                    return resultObject;
                } else {
                    // Neither a fault nor an object, for example a missing body. It is treated
                    // like other ApiExceptions: retried once, then reported.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // ApiExceptions get exactly one retry. The second in a row is reported and
                // rethrown as is, whatever its level or retry flag.
                errorsCount++;
                if (errorsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // All other exceptions are mapped to an ApiError, whose level and retry flag
                // choose the branch below.
                ApiError apiError = ApiError.inferFromException(e);

                errorsCount++;
                // Levels 1 and 4 fail at once when the error says no retry is possible. Otherwise
                // they get one retry without notifying. The second error of this kind fails the
                // call.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // these levels are retried only while the error allows it
                    if (!apiError.isRetryPossible() || errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // For other levels, the second consecutive error fails the call whatever its
                    // retry flag.
                    if (errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else {
                        // try again
                        if (apiError.isRetryPossible()) {
                            // Resetting lets the next attempt fail once more before the two-error
                            // limit. unauthorizedExceptionCount bounds these resets. Two retryable
                            // errors of this kind in a row give counts (0,1) then (0,2), and the
                            // call ends on the second.
                            errorsCount = 0;
                            unauthorizedExceptionCount++;
                            if (unauthorizedExceptionCount >= 2) {
                                // The user is told the session ended, but the exception carries
                                // the original error, not this one.
                                notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            } else {
                                // The error is reported even though the call goes on to retry.
                                notifyError(apiError);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Fetches custom participant permissions. Header building, retry and error rules are the same
     * as in getFullConferenceSessionInfo2.
     */
    public GetCustomParticipantPermissionsResponse getCustomParticipantPermissions(GetCustomParticipantPermissions parameters)
            throws ApiException, InterruptedException
    {
        final String action = "";
        final String name = "getCustomParticipantPermissions";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        SoapObject request = new SoapObject(namespace, name);
        parameters.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);

        Object response;
        int errorsCount = 0;
        int unauthorizedExceptionCount = 0;

        while (true) {
            // SOAP headers
            {
                // Rebuilt each attempt so that a renewed session token and the current Sosm
                // content are sent on retry.
                ArrayList<Element> headerList = new ArrayList<Element>();

                // session and locale
                Element headerElement = new Element();
                headerElement.setName("SessionToken");
                headerElement.setNamespace("http://services.lanneria.com");

                Element sessionElement = headerElement.createElement(null, "Session");
                headerElement.addChild(Element.ELEMENT, sessionElement);
                sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

                Element localeElement = headerElement.createElement(null, "Locale");
                headerElement.addChild(Element.ELEMENT, localeElement);
                localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());

                headerList.add(headerElement);

                // SOSM
                if (sosmHeaderContent != null) {
                    headerElement = new Element();
                    headerElement.setName("Sosm");
                    headerElement.setNamespace("http://services.lanneria.com");
                    headerElement.addChild(Element.CDSECT, sosmHeaderContent);
                    headerList.add(headerElement);
                }

                // Always true, since the SessionToken header is always present.
                if (headerList.size() > 0) {
                    Element[] headerArray = new Element[headerList.size()];
                    envelope.headerOut = headerList.toArray(headerArray);
                }
            }

            try {
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                androidHttpTransport.call(action, envelope, httpHeaders);
                response = envelope.bodyIn;

                // Faults go through the same retry handling as transport errors.
                if (response instanceof SoapFault) {
                    throw (SoapFault)response;
                } else if (response instanceof SoapObject) {
                    SoapObject result = (SoapObject)response;
                    GetCustomParticipantPermissionsResponse resultObject = new GetCustomParticipantPermissionsResponse();
                    resultObject.loadFromSoapObject(result);
                    return resultObject;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // One retry for ApiExceptions, then report and rethrow.
                errorsCount++;
                if (errorsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                errorsCount++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // these levels are retried only while the error allows it
                    if (!apiError.isRetryPossible() || errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else {
                        // try again
                        if (apiError.isRetryPossible()) {
                            errorsCount = 0;
                            unauthorizedExceptionCount++;
                            if (unauthorizedExceptionCount >= 2) {
                                notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            } else {
                                notifyError(apiError);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Unsubscribes from a conference session. Header building, retry and error rules are the same
     * as in getFullConferenceSessionInfo2. A retry may resend the request after the server already
     * acted on it.
     */
    public UnsubscribeConferenceSessionResponse unsubscribeConferenceSession(UnsubscribeConferenceSession parameters)
            throws ApiException, InterruptedException
    {
        final String action = "";
        final String name = "unsubscribeConferenceSession";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        SoapObject request = new SoapObject(namespace, name);
        parameters.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);

        Object response;
        int errorsCount = 0;
        int unauthorizedExceptionCount = 0;

        while (true) {
            // SOAP headers
            {
                // Rebuilt each attempt so that a renewed session token and the current Sosm
                // content are sent on retry.
                ArrayList<Element> headerList = new ArrayList<Element>();

                // session and locale
                Element headerElement = new Element();
                headerElement.setName("SessionToken");
                headerElement.setNamespace("http://services.lanneria.com");

                Element sessionElement = headerElement.createElement(null, "Session");
                headerElement.addChild(Element.ELEMENT, sessionElement);
                sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

                Element localeElement = headerElement.createElement(null, "Locale");
                headerElement.addChild(Element.ELEMENT, localeElement);
                localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());

                headerList.add(headerElement);

                // SOSM
                if (sosmHeaderContent != null) {
                    headerElement = new Element();
                    headerElement.setName("Sosm");
                    headerElement.setNamespace("http://services.lanneria.com");
                    headerElement.addChild(Element.CDSECT, sosmHeaderContent);
                    headerList.add(headerElement);
                }

                if (headerList.size() > 0) {
                    Element[] headerArray = new Element[headerList.size()];
                    envelope.headerOut = headerList.toArray(headerArray);
                }
            }

            try {
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                androidHttpTransport.call(action, envelope, httpHeaders);
                response = envelope.bodyIn;

                // Faults go through the same retry handling as transport errors.
                if (response instanceof SoapFault) {
                    throw (SoapFault)response;
                } else if (response instanceof SoapObject) {
                    SoapObject result = (SoapObject)response;
                    UnsubscribeConferenceSessionResponse resultObject = new UnsubscribeConferenceSessionResponse();
                    resultObject.loadFromSoapObject(result);
                    return resultObject;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // One retry for ApiExceptions, then report and rethrow.
                errorsCount++;
                if (errorsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                errorsCount++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // these levels are retried only while the error allows it
                    if (!apiError.isRetryPossible() || errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else {
                        // try again
                        if (apiError.isRetryPossible()) {
                            // Reset the error limit and count the reset. The second reset ends the
                            // call with a session-terminated notice but rethrows the original
                            // error.
                            errorsCount = 0;
                            unauthorizedExceptionCount++;
                            if (unauthorizedExceptionCount >= 2) {
                                notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            } else {
                                notifyError(apiError);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends the answer to a conference invitation. Header building, retry and error rules are the
     * same as in getFullConferenceSessionInfo2. A retry may resend the answer after the server
     * already received it.
     */
    public ResponseToConferenceInvitationResponse responseToConferenceInvitation(ResponseToConferenceInvitation parameters)
            throws ApiException, InterruptedException
    {
        final String action = "";
        final String name = "responseToConferenceInvitation";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        SoapObject request = new SoapObject(namespace, name);
        parameters.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);

        Object response;
        int errorsCount = 0;
        int unauthorizedExceptionCount = 0;

        while (true) {
            // SOAP headers
            {
                // Rebuilt each attempt so that a renewed session token and the current Sosm
                // content are sent on retry.
                ArrayList<Element> headerList = new ArrayList<Element>();

                // session and locale
                Element headerElement = new Element();
                headerElement.setName("SessionToken");
                headerElement.setNamespace("http://services.lanneria.com");

                Element sessionElement = headerElement.createElement(null, "Session");
                headerElement.addChild(Element.ELEMENT, sessionElement);
                sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

                Element localeElement = headerElement.createElement(null, "Locale");
                headerElement.addChild(Element.ELEMENT, localeElement);
                localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());

                headerList.add(headerElement);

                // SOSM
                if (sosmHeaderContent != null) {
                    headerElement = new Element();
                    headerElement.setName("Sosm");
                    headerElement.setNamespace("http://services.lanneria.com");
                    headerElement.addChild(Element.CDSECT, sosmHeaderContent);
                    headerList.add(headerElement);
                }

                if (headerList.size() > 0) {
                    Element[] headerArray = new Element[headerList.size()];
                    envelope.headerOut = headerList.toArray(headerArray);
                }
            }

            try {
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                androidHttpTransport.call(action, envelope, httpHeaders);
                response = envelope.bodyIn;

                // Faults go through the same retry handling as transport errors.
                if (response instanceof SoapFault) {
                    throw (SoapFault)response;
                } else if (response instanceof SoapObject) {
                    SoapObject result = (SoapObject)response;
                    ResponseToConferenceInvitationResponse resultObject = new ResponseToConferenceInvitationResponse();
                    resultObject.loadFromSoapObject(result);
                    return resultObject;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // One retry for ApiExceptions, then report and rethrow.
                errorsCount++;
                if (errorsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                errorsCount++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // these levels are retried only while the error allows it
                    if (!apiError.isRetryPossible() || errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else {
                        // try again
                        if (apiError.isRetryPossible()) {
                            // Reset the error limit and count the reset. The second reset ends the
                            // call with a session-terminated notice but rethrows the original
                            // error.
                            errorsCount = 0;
                            unauthorizedExceptionCount++;
                            if (unauthorizedExceptionCount >= 2) {
                                notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            } else {
                                notifyError(apiError);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Fetches the participants of a conference session. Header building, retry and error rules are
     * the same as in getFullConferenceSessionInfo2.
     */
    public GetConferenceSessionParticipantsResponse getConferenceSessionParticipants(GetConferenceSessionParticipants parameters)
            throws ApiException, InterruptedException
    {
        final String action = "";
        final String name = "getConferenceSessionParticipants";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        SoapObject request = new SoapObject(namespace, name);
        parameters.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);

        Object response;
        int errorsCount = 0;
        int unauthorizedExceptionCount = 0;

        while (true) {
            // SOAP headers
            {
                // Rebuilt each attempt so that a renewed session token and the current Sosm
                // content are sent on retry.
                ArrayList<Element> headerList = new ArrayList<Element>();

                // session and locale
                Element headerElement = new Element();
                headerElement.setName("SessionToken");
                headerElement.setNamespace("http://services.lanneria.com");

                Element sessionElement = headerElement.createElement(null, "Session");
                headerElement.addChild(Element.ELEMENT, sessionElement);
                sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

                Element localeElement = headerElement.createElement(null, "Locale");
                headerElement.addChild(Element.ELEMENT, localeElement);
                localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());

                headerList.add(headerElement);

                // SOSM
                if (sosmHeaderContent != null) {
                    headerElement = new Element();
                    headerElement.setName("Sosm");
                    headerElement.setNamespace("http://services.lanneria.com");
                    headerElement.addChild(Element.CDSECT, sosmHeaderContent);
                    headerList.add(headerElement);
                }

                if (headerList.size() > 0) {
                    Element[] headerArray = new Element[headerList.size()];
                    envelope.headerOut = headerList.toArray(headerArray);
                }
            }

            try {
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                androidHttpTransport.call(action, envelope, httpHeaders);
                response = envelope.bodyIn;

                // Faults go through the same retry handling as transport errors.
                if (response instanceof SoapFault) {
                    throw (SoapFault)response;
                } else if (response instanceof SoapObject) {
                    SoapObject result = (SoapObject)response;
                    GetConferenceSessionParticipantsResponse resultObject = new GetConferenceSessionParticipantsResponse();
                    resultObject.loadFromSoapObject(result);
                    return resultObject;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // One retry for ApiExceptions, then report and rethrow.
                errorsCount++;
                if (errorsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                errorsCount++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // these levels are retried only while the error allows it
                    if (!apiError.isRetryPossible() || errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else {
                        // try again
                        if (apiError.isRetryPossible()) {
                            // Reset the error limit and count the reset. The second reset ends the
                            // call with a session-terminated notice but rethrows the original
                            // error.
                            errorsCount = 0;
                            unauthorizedExceptionCount++;
                            if (unauthorizedExceptionCount >= 2) {
                                notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            } else {
                                notifyError(apiError);
                            }
                        }
                    }
                }
            }
        }
    }

}
