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
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionJoinInfo;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionJoinInfoResponse;
import com.lanneria.android.client.soap.conference.dto.GetFullConferenceSessionInfo;
import com.lanneria.android.client.soap.conference.dto.GetFullConferenceSessionInfoResponse;
import com.lanneria.android.client.soap.conference.dto.SetParticipantName;
import com.lanneria.android.client.soap.conference.dto.SetParticipantNameResponse;
import com.lanneria.android.client.soap.conference.dto.StartNewConferenceNow;
import com.lanneria.android.client.soap.conference.dto.StartNewConferenceNowResponse;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOffForAll;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOffForAllResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * SOAP binding for the conference web service: each operation call builds a SOAP
 * request, sends it over HTTPS, retries on recoverable errors and returns the
 * parsed response.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {
    /**
     * One float marshaller instance is shared by every call and registered on each new envelope,
     * so float fields serialize the same way across all operations.
     */
    private Marshal mFloatMarshaller = new MarshalFloat();
    /**
     * Together with mPort and mFile, this addresses the HTTPS transport that every operation
     * creates on each attempt.
     */
    private String mEndpoint;
    private int mPort;
    private String mFile;

    /**
     * Sends setParticipantName and returns the parsed response. A failed attempt may be retried,
     * and the last error is reported through notifyError before it is thrown as an ApiException.
     */
    public SetParticipantNameResponse setParticipantName(SetParticipantName parameters)
            throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "setParticipantName";
        String methodNamespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(methodNamespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        // The envelope and request body are built once, outside the retry loop, and reused by
        // every attempt. Only the headers and the transport are rebuilt per attempt.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
        // Types stay implicit and the envelope is not in .NET mode, so values go out without
        // per-element type attributes.
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapRequest);
        // Register custom marshallers.
        mFloatMarshaller.register(soapEnvelope);
        // curRetries counts failed attempts within the current session. curSessionRetries counts
        // how many times a retryable error reset that count. Both must start at zero for each
        // call.
        int curRetries = 0;
        int curSessionRetries = 0;
        do {
            // Prepare headers.
            ArrayList<Element> headers = new ArrayList<>();
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.lanneria.com");
            Element session = sessionToken.createElement(null, "Session");
            sessionToken.addChild(Node.ELEMENT, session);
            // This call may block until a session token is available, which is why the method
            // declares InterruptedException.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element locale = sessionToken.createElement(null, "Locale");
            sessionToken.addChild(Node.ELEMENT, locale);
            locale.addChild(Node.TEXT, getApi().getLocalizationToken());
            headers.add(sessionToken);
            // The Sosm header is sent only while sosmHeaderContent is non-null. Its content goes
            // in a CDATA section, so markup inside it is not parsed as XML.
            if (sosmHeaderContent != null) {
                Element sosm = new Element();
                sosm.setName("Sosm");
                sosm.setNamespace("http://services.lanneria.com");
                sosm.addChild(Node.CDSECT, sosmHeaderContent);
                headers.add(sosm);
            }
            // headerOut is replaced on each pass, so a header left over from an earlier attempt is
            // never sent.
            if (headers.size() > 0) {
                Element[] buffer = new Element[headers.size()];
                soapEnvelope.headerOut = headers.toArray(buffer);
            }
            try {
                // A new transport is created per attempt, so a change to getRequestTimeout() takes
                // effect on the next retry.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                androidHttpTransport.call(soapAction, soapEnvelope, httpHeaders);
                Object soapResult = soapEnvelope.bodyIn;
                // A fault is rethrown inside the try so it goes through the same classification as
                // transport errors below.
                if (soapResult instanceof SoapFault) {
                    throw (SoapFault) soapResult;
                } else if (soapResult instanceof SoapObject) {
                    SoapObject soapResponse = (SoapObject) soapResult;
                    SetParticipantNameResponse result = new SetParticipantNameResponse();
                    result.loadFromSoapObject(soapResponse);
                    return result;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // ApiExceptions get exactly one retry. The second consecutive one is reported and
                // rethrown unchanged, without the session-retry handling below.
                curRetries += 1;
                if (curRetries >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Everything else is mapped to an ApiError first, so the retry decisions below
                // depend only on its level and isRetryPossible().
                ApiError apiError = ApiError.inferFromException(e);
                curRetries++;
                // For these two levels there is no session reset. A retryable error gets one more
                // attempt; otherwise, or on the second failure, it is reported and thrown at once.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() && (curRetries < 2)) {
                        continue;
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                }
                // For other levels, the second failure in the current session always ends the
                // call, whether or not the error is retryable.
                if (curRetries >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                } else if (apiError.isRetryPossible()) {
                    curRetries = 0;
                    curSessionRetries += 1;
                    // The second session reset gives up. The user is notified that the session is
                    // terminated, but the thrown exception still carries the original error.
                    if (curSessionRetries >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(apiError);
                    } else {
                      // The first session reset is reported but not thrown, and the loop goes
                      // round again. Not shown here: a non-retryable error on the first attempt is
                      // retried silently once, with nothing reported.
                      notifyError(apiError);
                    }
                }
            }
        } while(true);
    }

    /**
     * Sends turnAudioOffForAll. Its request setup, headers and retry rules match
     * setParticipantName: at most two attempts per session round and at most one session reset.
     */
    public TurnAudioOffForAllResponse turnAudioOffForAll(TurnAudioOffForAll parameters)
            throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "turnAudioOffForAll";
        String methodNamespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(methodNamespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapRequest);
        // Register custom marshallers.
        mFloatMarshaller.register(soapEnvelope);
        int curRetries = 0;
        int curSessionRetries = 0;
        // Each pass rebuilds the headers, waiting for the session token if needed, so a retry
        // after a session error uses the current token.
        do {
            // Prepare headers.
            ArrayList<Element> headers = new ArrayList<>();
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.lanneria.com");
            Element session = sessionToken.createElement(null, "Session");
            sessionToken.addChild(Node.ELEMENT, session);
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element locale = sessionToken.createElement(null, "Locale");
            sessionToken.addChild(Node.ELEMENT, locale);
            locale.addChild(Node.TEXT, getApi().getLocalizationToken());
            headers.add(sessionToken);
            if (sosmHeaderContent != null) {
                Element sosm = new Element();
                sosm.setName("Sosm");
                sosm.setNamespace("http://services.lanneria.com");
                sosm.addChild(Node.CDSECT, sosmHeaderContent);
                headers.add(sosm);
            }
            if (headers.size() > 0) {
                Element[] buffer = new Element[headers.size()];
                soapEnvelope.headerOut = headers.toArray(buffer);
            }
            try {
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                androidHttpTransport.call(soapAction, soapEnvelope, httpHeaders);
                Object soapResult = soapEnvelope.bodyIn;
                if (soapResult instanceof SoapFault) {
                    throw (SoapFault) soapResult;
                } else if (soapResult instanceof SoapObject) {
                    SoapObject soapResponse = (SoapObject) soapResult;
                    TurnAudioOffForAllResponse result = new TurnAudioOffForAllResponse();
                    result.loadFromSoapObject(soapResponse);
                    return result;
                } else {
                    // An unrecognised body counts as an ApiException and is retried once before
                    // being reported.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                curRetries += 1;
                if (curRetries >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);
                curRetries++;
                // These two levels never reset the session count. They are either retried once or
                // reported and thrown.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() && (curRetries < 2)) {
                        continue;
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                }
                if (curRetries >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                } else if (apiError.isRetryPossible()) {
                    // A retryable failure resets the attempt count and uses up one of the two
                    // session rounds.
                    curRetries = 0;
                    curSessionRetries += 1;
                    if (curSessionRetries >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(apiError);
                    } else {
                      notifyError(apiError);
                    }
                }
            }
        } while(true);
    }

    /**
     * Sends getConferenceSessionJoinInfo with the same envelope, headers and retry limits as the
     * other operations here.
     */
    public GetConferenceSessionJoinInfoResponse getConferenceSessionJoinInfo(GetConferenceSessionJoinInfo parameters)
            throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "getConferenceSessionJoinInfo";
        String methodNamespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(methodNamespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapRequest);
        // Register custom marshallers.
        mFloatMarshaller.register(soapEnvelope);
        int curRetries = 0;
        int curSessionRetries = 0;
        do {
            // Prepare headers.
            ArrayList<Element> headers = new ArrayList<>();
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.lanneria.com");
            Element session = sessionToken.createElement(null, "Session");
            sessionToken.addChild(Node.ELEMENT, session);
            // The token is fetched again on every attempt rather than cached, so a session renewed
            // between attempts is used at once.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element locale = sessionToken.createElement(null, "Locale");
            sessionToken.addChild(Node.ELEMENT, locale);
            locale.addChild(Node.TEXT, getApi().getLocalizationToken());
            headers.add(sessionToken);
            if (sosmHeaderContent != null) {
                Element sosm = new Element();
                sosm.setName("Sosm");
                sosm.setNamespace("http://services.lanneria.com");
                sosm.addChild(Node.CDSECT, sosmHeaderContent);
                headers.add(sosm);
            }
            if (headers.size() > 0) {
                Element[] buffer = new Element[headers.size()];
                soapEnvelope.headerOut = headers.toArray(buffer);
            }
            try {
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                androidHttpTransport.call(soapAction, soapEnvelope, httpHeaders);
                Object soapResult = soapEnvelope.bodyIn;
                if (soapResult instanceof SoapFault) {
                    throw (SoapFault) soapResult;
                } else if (soapResult instanceof SoapObject) {
                    SoapObject soapResponse = (SoapObject) soapResult;
                    GetConferenceSessionJoinInfoResponse result = new GetConferenceSessionJoinInfoResponse();
                    result.loadFromSoapObject(soapResponse);
                    return result;
                } else {
                    // This error is raised inside the try, so the ApiException handler below
                    // treats it as a retryable failure.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                curRetries += 1;
                if (curRetries >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);
                curRetries++;
                // Only a retryable error gets the single extra attempt here. Anything else is
                // reported and thrown straight away.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() && (curRetries < 2)) {
                        continue;
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                }
                if (curRetries >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                } else if (apiError.isRetryPossible()) {
                    // The attempt budget is refilled for a new session round. The second such
                    // round ends the call with a session-terminated notice.
                    curRetries = 0;
                    curSessionRetries += 1;
                    if (curSessionRetries >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(apiError);
                    } else {
                      notifyError(apiError);
                    }
                }
            }
        } while(true);
    }

    /**
     * Sends startNewConferenceNow. A retry resends the same request body, so the server may
     * receive this request more than once.
     */
    public StartNewConferenceNowResponse startNewConferenceNow(StartNewConferenceNow parameters)
            throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "startNewConferenceNow";
        String methodNamespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(methodNamespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapRequest);
        // Register custom marshallers.
        mFloatMarshaller.register(soapEnvelope);
        int curRetries = 0;
        int curSessionRetries = 0;
        do {
            // Prepare headers.
            ArrayList<Element> headers = new ArrayList<>();
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.lanneria.com");
            Element session = sessionToken.createElement(null, "Session");
            sessionToken.addChild(Node.ELEMENT, session);
            // This may block until a session token is available.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element locale = sessionToken.createElement(null, "Locale");
            sessionToken.addChild(Node.ELEMENT, locale);
            locale.addChild(Node.TEXT, getApi().getLocalizationToken());
            headers.add(sessionToken);
            if (sosmHeaderContent != null) {
                Element sosm = new Element();
                sosm.setName("Sosm");
                sosm.setNamespace("http://services.lanneria.com");
                sosm.addChild(Node.CDSECT, sosmHeaderContent);
                headers.add(sosm);
            }
            if (headers.size() > 0) {
                Element[] buffer = new Element[headers.size()];
                soapEnvelope.headerOut = headers.toArray(buffer);
            }
            try {
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                androidHttpTransport.call(soapAction, soapEnvelope, httpHeaders);
                Object soapResult = soapEnvelope.bodyIn;
                if (soapResult instanceof SoapFault) {
                    throw (SoapFault) soapResult;
                } else if (soapResult instanceof SoapObject) {
                    SoapObject soapResponse = (SoapObject) soapResult;
                    StartNewConferenceNowResponse result = new StartNewConferenceNowResponse();
                    result.loadFromSoapObject(soapResponse);
                    return result;
                } else {
                    // An unrecognised body is retried once through the ApiException handler before
                    // it is reported.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                curRetries += 1;
                if (curRetries >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);
                curRetries++;
                // These two levels never reset the session count. They are either retried once or
                // reported and thrown.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() && (curRetries < 2)) {
                        continue;
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                }
                if (curRetries >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                } else if (apiError.isRetryPossible()) {
                    // A retryable failure begins a new session round with a fresh attempt count.
                    curRetries = 0;
                    curSessionRetries += 1;
                    if (curSessionRetries >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(apiError);
                    } else {
                      notifyError(apiError);
                    }
                }
            }
        } while(true);
    }

    /**
     * Sends getFullConferenceSessionInfo with the same envelope, headers and retry limits as the
     * other operations here.
     */
    public GetFullConferenceSessionInfoResponse getFullConferenceSessionInfo(GetFullConferenceSessionInfo parameters)
            throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "getFullConferenceSessionInfo";
        String methodNamespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(methodNamespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapRequest);
        // Register custom marshallers.
        mFloatMarshaller.register(soapEnvelope);
        int curRetries = 0;
        int curSessionRetries = 0;
        do {
            // Prepare headers.
            ArrayList<Element> headers = new ArrayList<>();
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.lanneria.com");
            Element session = sessionToken.createElement(null, "Session");
            sessionToken.addChild(Node.ELEMENT, session);
            // The session token is read again on every pass, so a retry uses the current one.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element locale = sessionToken.createElement(null, "Locale");
            sessionToken.addChild(Node.ELEMENT, locale);
            locale.addChild(Node.TEXT, getApi().getLocalizationToken());
            headers.add(sessionToken);
            if (sosmHeaderContent != null) {
                Element sosm = new Element();
                sosm.setName("Sosm");
                sosm.setNamespace("http://services.lanneria.com");
                sosm.addChild(Node.CDSECT, sosmHeaderContent);
                headers.add(sosm);
            }
            if (headers.size() > 0) {
                Element[] buffer = new Element[headers.size()];
                soapEnvelope.headerOut = headers.toArray(buffer);
            }
            try {
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                androidHttpTransport.call(soapAction, soapEnvelope, httpHeaders);
                Object soapResult = soapEnvelope.bodyIn;
                if (soapResult instanceof SoapFault) {
                    throw (SoapFault) soapResult;
                } else if (soapResult instanceof SoapObject) {
                    SoapObject soapResponse = (SoapObject) soapResult;
                    GetFullConferenceSessionInfoResponse result = new GetFullConferenceSessionInfoResponse();
                    result.loadFromSoapObject(soapResponse);
                    return result;
                } else {
                    // An unrecognised body is retried once through the ApiException handler before
                    // it is reported.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                curRetries += 1;
                if (curRetries >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);
                curRetries++;
                // These two levels never reset the session count. They are either retried once or
                // reported and thrown.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() && (curRetries < 2)) {
                        continue;
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                }
                if (curRetries >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                } else if (apiError.isRetryPossible()) {
                    // A retryable failure refills the attempt count. A second refill ends the call
                    // with a session-terminated notice.
                    curRetries = 0;
                    curSessionRetries += 1;
                    if (curSessionRetries >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(apiError);
                    } else {
                      notifyError(apiError);
                    }
                }
            }
        } while(true);
    }

}
