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
import com.lanneria.android.client.soap.conference.dto.DoHandUp;
import com.lanneria.android.client.soap.conference.dto.DoHandUpResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants2;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants2Response;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutData;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutDataResponse;
import com.lanneria.android.client.soap.conference.dto.GetQuestionnaire;
import com.lanneria.android.client.soap.conference.dto.GetQuestionnaireResponse;
import com.lanneria.android.client.soap.conference.dto.StartNewConference2;
import com.lanneria.android.client.soap.conference.dto.StartNewConference2Response;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOn;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOnResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;

/**
 * Each public method sends one SOAP operation to the endpoint given by mEndpoint, mPort and mFile.
 * All of them share the same header building and the same retry and error-reporting rules, so a
 * change to one method's loop should be made in all six.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {

    /**
     * One marshaller instance is registered on every envelope this binding builds. Without it,
     * float and double fields in the DTOs could not be written to or read from the envelope.
     */
    private Marshal mFloatMarshaller = new MarshalFloat();
    private String mEndpoint;
    private int mPort;
    private String mFile;

    /**
     * Sends doHandUp. It returns the parsed response, or throws ApiException once retries are used
     * up. A blocking wait for the session token can raise InterruptedException. Every throw that
     * follows a failure calls notifyError first, so listeners always hear about the final error.
     */
    public DoHandUpResponse doHandUp(
            DoHandUp parameters) throws ApiException, InterruptedException {
        // The SOAP action is left empty, so the operation is chosen by the body element name and
        // namespace alone.
        String SOAP_ACTION = "";
        String METHOD_NAME = "doHandUp";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        parameters.saveToSoapObject(rpc);

        // 110 is the ksoap2 constant for SOAP 1.1.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        // Implicit types leave xsi:type attributes out of the request. With dotNet off, the body
        // is encoded with namespace-qualified elements.
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        // This must come after the envelope exists and before the first call, or float fields in
        // the parameters fail to serialize.
        mFloatMarshaller.register(envelope);

        // retryAttempt counts failures within the current recovery round. retryCount counts
        // session-recovery rounds and is never reset. Worked example: a recoverable session error
        // (round 1, attempt reset to 0), then two ApiExceptions (attempt 1 retries silently,
        // attempt 2 throws) gives three calls in total.
        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            // Headers are rebuilt on every pass, not once before the loop. After a
            // session-recovery round, the next request then carries whatever token getApi() holds
            // at that moment, not the stale one.
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            // This can block until a session token is available, which is where
            // InterruptedException comes from. It runs before every attempt.
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            // The Sosm header is added only when content is set. It is read fresh on each pass, so
            // a change made between attempts is picked up.
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            // The SessionToken header is always added, so this is always true here. The check only
            // matters if that header ever becomes conditional.
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                envelope.headerOut = headers;
            }

            try {
                // A new transport is built per attempt, so the current getRequestTimeout() value
                // applies to each try.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                // The envelope is reused across attempts. bodyIn is taken only after a call that
                // did not throw, so it belongs to this attempt.
                final Object retObj = envelope.bodyIn;
                // A fault in the body is rethrown, so it goes through the same catch and retry
                // rules as a transport failure.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    DoHandUpResponse response = new DoHandUpResponse();
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    // A body that is neither a fault nor an object is treated as an ApiException,
                    // so it gets exactly one silent retry before being reported.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // ApiExceptions are retried once without any notification. The second one in the
                // same round is reported and rethrown unchanged.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                // Retry decisions below depend only on the level and retry flag of the inferred
                // error, not on the exception type.
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Levels 1 and 4 never enter session recovery. Worked example: a retryable level-1
                // error gets at most 2 calls, with notifyError fired only on the second failure.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    // Only one recovery round is allowed. The first recoverable error notifies and
                    // retries, and the second one ends the call.
                    retryCount++;
                    if (retryCount >= 2) {
                        // Listeners are told the session has ended, but the exception thrown still
                        // carries the original inferred error. Callers and listeners therefore see
                        // different errors.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends getMosaic3WithoutData under the same header, retry and notification rules as doHandUp.
     */
    public GetMosaic3WithoutDataResponse getMosaic3WithoutData(
            GetMosaic3WithoutData parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "getMosaic3WithoutData";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        parameters.saveToSoapObject(rpc);

        // SOAP 1.1 with implicit types and non-.NET encoding, the same as every other operation in
        // this binding.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        mFloatMarshaller.register(envelope);

        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            // Rebuilt per attempt so a token refreshed during recovery is sent.
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                envelope.headerOut = headers;
            }

            try {
                // A fresh transport per attempt picks up the current timeout.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                final Object retObj = envelope.bodyIn;
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    GetMosaic3WithoutDataResponse response = new GetMosaic3WithoutDataResponse();
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // One silent retry, then report and rethrow.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Levels 1 and 4 retry at most once and skip session recovery.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    retryCount++;
                    if (retryCount >= 2) {
                        // The listener gets the session-terminated error, while the thrown
                        // exception keeps the original.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends getConferenceSessionParticipants2 under the same header, retry and notification rules
     * as doHandUp.
     */
    public GetConferenceSessionParticipants2Response getConferenceSessionParticipants2(
            GetConferenceSessionParticipants2 parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "getConferenceSessionParticipants2";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        parameters.saveToSoapObject(rpc);

        // SOAP 1.1 with implicit types and non-.NET encoding.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        mFloatMarshaller.register(envelope);

        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            // Rebuilt per attempt so a token refreshed during recovery is sent.
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                envelope.headerOut = headers;
            }

            try {
                // A fresh transport per attempt picks up the current timeout.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                final Object retObj = envelope.bodyIn;
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    GetConferenceSessionParticipants2Response response = new GetConferenceSessionParticipants2Response();
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // One silent retry, then report and rethrow.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Levels 1 and 4 retry at most once and skip session recovery.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    retryCount++;
                    if (retryCount >= 2) {
                        // The listener gets the session-terminated error, while the thrown
                        // exception keeps the original.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends turnVideoOn under the same header, retry and notification rules as doHandUp. A retry
     * after a transport failure may resend a request the server already received.
     */
    public TurnVideoOnResponse turnVideoOn(
            TurnVideoOn parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "turnVideoOn";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        parameters.saveToSoapObject(rpc);

        // SOAP 1.1 with implicit types and non-.NET encoding.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        mFloatMarshaller.register(envelope);

        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            // Rebuilt per attempt so a token refreshed during recovery is sent.
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                envelope.headerOut = headers;
            }

            try {
                // A fresh transport per attempt picks up the current timeout.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                final Object retObj = envelope.bodyIn;
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    TurnVideoOnResponse response = new TurnVideoOnResponse();
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // One silent retry, then report and rethrow.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Levels 1 and 4 retry at most once and skip session recovery.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    retryCount++;
                    if (retryCount >= 2) {
                        // The listener gets the session-terminated error, while the thrown
                        // exception keeps the original.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }


    
    /**
     * Sends getQuestionnaire under the same header, retry and notification rules as doHandUp.
     */
    public GetQuestionnaireResponse getQuestionnaire(
            GetQuestionnaire parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "getQuestionnaire";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        parameters.saveToSoapObject(rpc);

        // SOAP 1.1 with implicit types and non-.NET encoding.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        mFloatMarshaller.register(envelope);

        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            // Rebuilt per attempt so a token refreshed during recovery is sent.
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                envelope.headerOut = headers;
            }

            try {
                // A fresh transport per attempt picks up the current timeout.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                final Object retObj = envelope.bodyIn;
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    GetQuestionnaireResponse response = new GetQuestionnaireResponse();
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // One silent retry, then report and rethrow.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Levels 1 and 4 retry at most once and skip session recovery.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    retryCount++;
                    if (retryCount >= 2) {
                        // The listener gets the session-terminated error, while the thrown
                        // exception keeps the original.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }


    /**
     * Sends startNewConference2 under the same header, retry and notification rules as doHandUp.
     * Because failures are retried, the same start request can reach the server more than once.
     */
    public StartNewConference2Response startNewConference2(
            StartNewConference2 parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "startNewConference2";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        parameters.saveToSoapObject(rpc);

        // SOAP 1.1 with implicit types and non-.NET encoding.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        mFloatMarshaller.register(envelope);

        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            // Rebuilt per attempt so a token refreshed during recovery is sent.
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                // A fresh transport per attempt picks up the current timeout.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                final Object retObj = envelope.bodyIn;
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    StartNewConference2Response response = new StartNewConference2Response();
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // One silent retry, then report and rethrow.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Levels 1 and 4 retry at most once and skip session recovery.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    retryCount++;
                    if (retryCount >= 2) {
                        // The listener gets the session-terminated error, while the thrown
                        // exception keeps the original.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }


}
