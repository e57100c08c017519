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
import com.lanneria.android.client.soap.conference.dto.GetActiveSubscriptions;
import com.lanneria.android.client.soap.conference.dto.GetActiveSubscriptionsResponse;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptions;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsResponse;
import com.lanneria.android.client.soap.conference.dto.KickParticipant;
import com.lanneria.android.client.soap.conference.dto.KickParticipantResponse;
import com.lanneria.android.client.soap.conference.dto.StopCurrentConferenceSession;
import com.lanneria.android.client.soap.conference.dto.StopCurrentConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOnForAll;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOnForAllResponse;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConference;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConferenceResponse;

import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Element;

/**
 * SOAP client for the conference operations. Every public method repeats the same pattern: build
 * the request once, then loop. Each pass rebuilds the headers, makes a fresh transport call and
 * either returns the parsed response or applies the shared retry rules.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {

    /**
     * One float marshaller instance is registered into each new envelope, so float values in
     * requests and responses are handled by this marshaller.
     */
    private Marshal mFloatMarshaller = new MarshalFloat();
    private String mEndpoint;
    private int mPort;
    private String mFile;

    /**
     * Stops the current conference session. Retry example: a retryable failure of a level other
     * than 1 or 4, on both tries, first sends one notifyError and loops. On the second failure it
     * sends the userSessionTerminated notice and throws, so that path makes at most two calls.
     */
    public StopCurrentConferenceSessionResponse stopCurrentConferenceSession(StopCurrentConferenceSession parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "stopCurrentConferenceSession";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        // The request body is built once before the loop and reused unchanged by every retry. Only
        // the headers are rebuilt per pass.
        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(rpc);
        // 110 is the ksoap2 code for SOAP 1.1. Changing it changes the envelope namespace the
        // server receives.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        // Must run after the envelope is created and before the call, or float fields are not
        // marshalled.
        mFloatMarshaller.register(envelope);

        // attemptsCount is shared by both catch branches. Any two consecutive failures that are
        // not reset end the call.
        int attemptsCount = 0;
        // renewSessionCount is never reset, so the session-renewal path can run only once per call
        // before the method gives up.
        int renewSessionCount = 0;
        // Loops until a response is returned or an exception is thrown. No path exits the loop any
        // other way.
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // The token is fetched again on each pass, so a session renewed after a
                        // failure is picked up on the next try. The name suggests this call may
                        // block until a token is available.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                // The Sosm header is sent only while sosmHeaderContent is non-null. It is read
                // afresh on each pass.
                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        // The content goes in as a CDATA section, so markup inside it is not
                        // escaped or parsed as XML.
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                // The list always holds the SessionToken element, so this check always passes
                // here. headerOut is replaced, not appended to, on each pass.
                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                // A new transport is created per attempt with the current request timeout.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                // A fault body is rethrown into the generic Exception branch below, where
                // ApiError.inferFromException classifies it.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    StopCurrentConferenceSessionResponse resultVar = new StopCurrentConferenceSessionResponse();
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    // Any body that is neither a fault nor a SoapObject becomes an ApiException.
                    // The catch just below counts it, so it is retried once before being rethrown.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // ApiException failures ignore isRetryPossible. The first one retries silently,
                // and the second notifies and rethrows the same exception.
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Every other exception, including the SoapFault thrown above, is mapped to an
                // ApiError whose level and retry flag drive the branches below.
                ApiError apiError = ApiError.inferFromException(e);

                // Levels 1 and 4 never touch the session counter. They get one silent fast retry
                // if retryable; otherwise they notify and throw at once.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // For every other level, a second consecutive failure always ends the call,
                    // whatever isRetryPossible says.
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // Resetting attemptsCount gives the request a full fresh set of attempts
                        // after the session is renewed.
                        attemptsCount = 0;
                        // A second retryable failure on this path stops the whole call. The user
                        // is told the session ended, but the exception thrown carries the original
                        // error.
                        if (++renewSessionCount >= 2) {
                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(apiError);
                        } else {
                            // Notifying here, before looping, is what lets the session token be
                            // renewed. The header rebuild at the top of the next pass then picks
                            // up the new token.
                            notifyError(apiError);
                        }
                    }
                }
            }
        }
    }


    /**
     * Fetches all subscriptions. The request building, per-pass header rebuild and retry rules
     * match stopCurrentConferenceSession exactly, so a change to one method must be copied to all
     * six.
     */
    public GetAllSubscriptionsResponse getAllSubscriptions(GetAllSubscriptions parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "getAllSubscriptions";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(rpc);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        mFloatMarshaller.register(envelope);

        int attemptsCount = 0;
        int renewSessionCount = 0;
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // Fetched again each pass so a renewed session token is used on retry.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    GetAllSubscriptionsResponse resultVar = new GetAllSubscriptionsResponse();
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    // Counted by the ApiException catch below, so it is retried once before being
                    // rethrown.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // Fresh attempts after a session renewal. renewSessionCount still caps
                        // renewals at one per call.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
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


    /**
     * Fetches active subscriptions, with the same request, header and retry handling as
     * stopCurrentConferenceSession.
     */
    public GetActiveSubscriptionsResponse getActiveSubscriptions(GetActiveSubscriptions parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "getActiveSubscriptions";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(rpc);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        mFloatMarshaller.register(envelope);

        int attemptsCount = 0;
        int renewSessionCount = 0;
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // Fetched again each pass so a renewed session token is used on retry.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    GetActiveSubscriptionsResponse resultVar = new GetActiveSubscriptionsResponse();
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    // Counted by the ApiException catch below, so it is retried once before being
                    // rethrown.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // Fresh attempts after a session renewal. renewSessionCount still caps
                        // renewals at one per call.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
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


    /**
     * Unsubscribes from a conference, with the same request, header and retry handling as
     * stopCurrentConferenceSession. A failed attempt may be sent again, so the server sees the
     * request up to several times.
     */
    public UnsubscribeConferenceResponse unsubscribeConference(UnsubscribeConference parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "unsubscribeConference";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(rpc);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        mFloatMarshaller.register(envelope);

        int attemptsCount = 0;
        int renewSessionCount = 0;
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // Fetched again each pass so a renewed session token is used on retry.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    UnsubscribeConferenceResponse resultVar = new UnsubscribeConferenceResponse();
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    // Counted by the ApiException catch below, so it is retried once before being
                    // rethrown.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // Fresh attempts after a session renewal. renewSessionCount still caps
                        // renewals at one per call.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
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


    /**
     * Removes a participant, with the same request, header and retry handling as
     * stopCurrentConferenceSession. Because of retries, the same request can reach the server more
     * than once.
     */
    public KickParticipantResponse kickParticipant(KickParticipant parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "kickParticipant";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(rpc);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        mFloatMarshaller.register(envelope);

        int attemptsCount = 0;
        int renewSessionCount = 0;
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // Fetched again each pass so a renewed session token is used on retry.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    KickParticipantResponse resultVar = new KickParticipantResponse();
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    // Counted by the ApiException catch below, so it is retried once before being
                    // rethrown.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // Fresh attempts after a session renewal. renewSessionCount still caps
                        // renewals at one per call.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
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


    /**
     * Turns video on for all participants, with the same request, header and retry handling as
     * stopCurrentConferenceSession.
     */
    public TurnVideoOnForAllResponse turnVideoOnForAll(TurnVideoOnForAll parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "turnVideoOnForAll";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(rpc);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        mFloatMarshaller.register(envelope);

        int attemptsCount = 0;
        int renewSessionCount = 0;
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // Fetched again each pass so a renewed session token is used on retry.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    TurnVideoOnForAllResponse resultVar = new TurnVideoOnForAllResponse();
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    // Counted by the ApiException catch below, so it is retried once before being
                    // rethrown.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // Fresh attempts after a session renewal. renewSessionCount still caps
                        // renewals at one per call.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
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
