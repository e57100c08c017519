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
import com.lanneria.android.client.soap.conference.dto.BindTicket2;
import com.lanneria.android.client.soap.conference.dto.BindTicket2Response;
import com.lanneria.android.client.soap.conference.dto.DeleteConferenceSession;
import com.lanneria.android.client.soap.conference.dto.DeleteConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.FindRooms;
import com.lanneria.android.client.soap.conference.dto.FindRoomsResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById2;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById2Response;
import com.lanneria.android.client.soap.conference.dto.SetParticipantSettings;
import com.lanneria.android.client.soap.conference.dto.SetParticipantSettingsResponse;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOffForAll;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOffForAllResponse;

import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Element;

/*
 * SOAP operations that send a request envelope with session and locale headers, retry
 * on recoverable errors, and parse the response into a result object.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {

    private String mEndpoint;

    private String mFile;

    private int mPort;

    private Marshal mFloatMarshaller = new MarshalFloat();

    /**
     * Runs getConferenceSessionInfoById2 through the shared retry loop and returns the parsed
     * response. It blocks while waiting for a session token, which is why InterruptedException is
     * declared. Every failure that escapes is reported through notifyError before an ApiException
     * is thrown.
     */
    public GetConferenceSessionInfoById2Response getConferenceSessionInfoById2(GetConferenceSessionInfoById2 request)
            throws ApiException, InterruptedException {

        final String action = "";
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "getConferenceSessionInfoById2");
        request.saveToSoapObject(rpc);

        // 110 is the SOAP 1.1 envelope version code used by ksoap2.
        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(110);

        // Leaves type attributes off the elements written for the request.
        envelopeOut.implicitTypes = true;

        // Uses plain SOAP encoding rather than the .NET-style variant.
        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        // Registers float handling on this envelope only. It must run before the call so that
        // float fields in the request and response can be serialized.
        mFloatMarshaller.register(envelopeOut);

        // attempts counts failures within the current token. tokensTried counts how many times a
        // retryable error made the loop start over with a fresh token. For example, one retryable
        // failure on the first token sets attempts back to 0 and tokensTried to 1, and a second
        // one ends the call.
        int attempts = 0;
        int tokensTried = 0;

        // Exits only by returning parsed data or by throwing.
        while (true) {

            // The headers are rebuilt on every pass so that a retry picks up the current session
            // token and locale instead of the ones used on the failed attempt.
            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            // This may block until the API has a session token, so a retry can wait here for the
            // token to be renewed.
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            // The Sosm header is sent only when content has been set, and its content is wrapped
            // as CDATA so it is not escaped as text.
            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                // A new transport is created for each attempt, so each retry reads the current
                // request timeout.
                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                ht.call(action, envelopeOut, httpHeaders);


                // After the call, bodyIn holds either a fault or the response object.
                Object response = envelopeOut.bodyIn;

                // A fault returned in the body is rethrown so that it is classified like any other
                // exception in the general handler below.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                // Any other body type, including an empty one, counts as an unexpected server
                // error at level 4.
                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                GetConferenceSessionInfoById2Response data = new GetConferenceSessionInfoById2Response();
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                // Turns the exception into an ApiError. Its level and retry flag decide the path
                // taken below.
                ApiError error = ApiError.inferFromException(e);

                attempts++;

                // Levels other than 1 and 4: a second failure on the same token always ends the
                // call. A retryable first failure instead starts over with a fresh token.
                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    if (error.isRetryPossible()) {

                        // Resetting attempts gives the new token its own budget of two attempts.
                        attempts = 0;
                        tokensTried++;

                        // A second token that also fails with a retryable error is reported as a
                        // terminated user session. The original error is still what gets thrown.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            // Reports the first retryable failure and then loops, which fetches
                            // the token again.
                            notifyError(error);
                        }
                    }
                } else {
                    // Levels 1 and 4: retried on the same token only while the error is retryable
                    // and fewer than two attempts have been made. Otherwise the error is reported
                    // and thrown.
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

    /**
     * Runs bindTicket2 through the same header, retry and parse sequence as
     * getConferenceSessionInfoById2.
     */
    public BindTicket2Response bindTicket2(BindTicket2 request)
            throws ApiException, InterruptedException {

        final String action = "";
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "bindTicket2");
        request.saveToSoapObject(rpc);

        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(110);

        envelopeOut.implicitTypes = true;

        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        mFloatMarshaller.register(envelopeOut);

        // Same budgets as above: two attempts per token and at most two tokens.
        int attempts = 0;
        int tokensTried = 0;

        while (true) {

            // Rebuilt on each pass so that retries send the current token.
            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // A body fault is rethrown so that it is classified by the general handler.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                BindTicket2Response data = new BindTicket2Response();
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                ApiError error = ApiError.inferFromException(e);

                attempts++;

                // Levels other than 1 and 4 can switch to a fresh token, while levels 1 and 4
                // retry on the same one.
                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // A second token failing with a retryable error reports a terminated
                        // session.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

    /**
     * Runs setParticipantSettings through the shared header, retry and parse sequence.
     */
    public SetParticipantSettingsResponse setParticipantSettings(SetParticipantSettings request)
            throws ApiException, InterruptedException {

        final String action = "";
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "setParticipantSettings");
        request.saveToSoapObject(rpc);

        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(110);

        envelopeOut.implicitTypes = true;

        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        mFloatMarshaller.register(envelopeOut);

        // Two attempts per token and at most two tokens, as in the methods above.
        int attempts = 0;
        int tokensTried = 0;

        while (true) {

            // Rebuilt on each pass so that retries send the current token.
            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // A body fault is rethrown so that it is classified by the general handler.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                SetParticipantSettingsResponse data = new SetParticipantSettingsResponse();
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                ApiError error = ApiError.inferFromException(e);

                attempts++;

                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // A second token failing with a retryable error reports a terminated
                        // session.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

    /**
     * Runs turnVideoOffForAll through the shared header, retry and parse sequence.
     */
    public TurnVideoOffForAllResponse turnVideoOffForAll(TurnVideoOffForAll request)
            throws ApiException, InterruptedException {

        final String action = "";
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "turnVideoOffForAll");
        request.saveToSoapObject(rpc);

        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(110);

        envelopeOut.implicitTypes = true;

        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        mFloatMarshaller.register(envelopeOut);

        // Two attempts per token and at most two tokens.
        int attempts = 0;
        int tokensTried = 0;

        while (true) {

            // Rebuilt on each pass so that retries send the current token.
            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // A body fault is rethrown so that it is classified by the general handler.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                TurnVideoOffForAllResponse data = new TurnVideoOffForAllResponse();
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                ApiError error = ApiError.inferFromException(e);

                attempts++;

                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // A second token failing with a retryable error reports a terminated
                        // session.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

    /**
     * Runs findRooms through the shared header, retry and parse sequence.
     */
    public FindRoomsResponse findRooms(FindRooms request)
            throws ApiException, InterruptedException {

        final String action = "";
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "findRooms");
        request.saveToSoapObject(rpc);

        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(110);

        envelopeOut.implicitTypes = true;

        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        mFloatMarshaller.register(envelopeOut);

        // Two attempts per token and at most two tokens.
        int attempts = 0;
        int tokensTried = 0;

        while (true) {

            // Rebuilt on each pass so that retries send the current token.
            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // A body fault is rethrown so that it is classified by the general handler.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                FindRoomsResponse data = new FindRoomsResponse();
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                ApiError error = ApiError.inferFromException(e);

                attempts++;

                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // A second token failing with a retryable error reports a terminated
                        // session.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

    /**
     * Runs deleteConferenceSession through the shared header, retry and parse sequence.
     */
    public DeleteConferenceSessionResponse deleteConferenceSession(DeleteConferenceSession request)
            throws ApiException, InterruptedException {

        final String action = "";
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "deleteConferenceSession");
        request.saveToSoapObject(rpc);

        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(110);

        envelopeOut.implicitTypes = true;

        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        mFloatMarshaller.register(envelopeOut);

        // Two attempts per token and at most two tokens.
        int attempts = 0;
        int tokensTried = 0;

        while (true) {

            // Rebuilt on each pass so that retries send the current token.
            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // A body fault is rethrown so that it is classified by the general handler.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                DeleteConferenceSessionResponse data = new DeleteConferenceSessionResponse();
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                ApiError error = ApiError.inferFromException(e);

                attempts++;

                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // A second token failing with a retryable error reports a terminated
                        // session.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

}
