/*
 * Calls a remote whiteboard SOAP service over HTTPS and turns each reply into a typed response
 * object, with one public method per remote operation. Every method follows the same path: its
 * request DTO writes itself into a SoapObject, which goes into a SOAP 1.1 envelope with the shared
 * float marshaller registered. A loop then adds a session header, sends the envelope and reads the
 * reply. Failures become ApiError values and are either retried, reported through notifyError and
 * rethrown as ApiException, or passed to a re-login round. All calls share the endpoint, port and
 * file set at construction, and each attempt opens a new transport with the current request
 * timeout.
 */
package com.lanneria.android.client.soap.whiteboard;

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
import com.lanneria.android.client.soap.whiteboard.dto.AddBook;
import com.lanneria.android.client.soap.whiteboard.dto.AddBookBasedOnDocument;
import com.lanneria.android.client.soap.whiteboard.dto.AddBookBasedOnDocumentResponse;
import com.lanneria.android.client.soap.whiteboard.dto.AddBookResponse;
import com.lanneria.android.client.soap.whiteboard.dto.AddMarker;
import com.lanneria.android.client.soap.whiteboard.dto.AddMarkerResponse;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboard;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboardFull;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboardFullResponse;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboardResponse;
import com.lanneria.android.client.soap.whiteboard.dto.RenameBook;
import com.lanneria.android.client.soap.whiteboard.dto.RenameBookResponse;
import com.lanneria.android.client.soap.whiteboard.dto.SaveChange;
import com.lanneria.android.client.soap.whiteboard.dto.SaveChangeResponse;
import com.lanneria.android.client.soap.whiteboard.dto.SetWhiteboardDemonstration;
import com.lanneria.android.client.soap.whiteboard.dto.SetWhiteboardDemonstrationResponse;
import com.lanneria.android.client.soap.whiteboard.dto.Undo;
import com.lanneria.android.client.soap.whiteboard.dto.UndoResponse;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateCursorViewState;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateCursorViewStateResponse;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateWhiteboardDemonstrationViewState;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateWhiteboardDemonstrationViewStateResponse;

import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Element;

/**
 * Per-call state, such as the envelope and the two retry counters, lives in local variables of
 * each method. The fields below are only read once construction is done.
 */
public class WhiteboardWebServiceSoapBinding extends SoapBinding {

    /**
     * Host handed to every HttpsTransportSE the call methods create; together with mPort and mFile
     * it decides where each request goes.
     */
    private String mEndpoint;
    /**
     * Port for the HTTPS connection; it stays 0 when the single-argument constructor is used.
     */
    private int mPort;
    /**
     * Path on the server that each request is posted to, passed as the third transport argument.
     */
    private String mFile;

    /**
     * One MarshalFloat instance shared by every call. Each method builds a new envelope per call,
     * so each method registers this instance on its own envelope.
     */
    private Marshal mFloatMarshaller = new MarshalFloat();



    /**
     * Passes only the Api reference to the base class and leaves mEndpoint and mFile null and
     * mPort 0; the call methods hand those values to the transport as they are.
     */
    public WhiteboardWebServiceSoapBinding(Api api) {
        super(api);
    }

    /**
     * Stores the connection target that every call method uses; nothing in this class changes
     * these values later.
     */
    public WhiteboardWebServiceSoapBinding(Api api, String endpoint, int port, String file) {
        super(api);
        mEndpoint = endpoint;
        mPort = port;
        mFile = file;
    }



    /**
     * Sends the loadWhiteboardFull operation and returns the parsed LoadWhiteboardFullResponse.
     * The counters requestSendings and reloginAndRetry decide when the request is sent again, when
     * the failure is reported through notifyError and when ApiException is thrown.
     */
    public LoadWhiteboardFullResponse loadWhiteboardFull(LoadWhiteboardFull parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "loadWhiteboardFull";
        // Together with methodName, this namespace names the body element of the request.
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        // The DTO writes its fields into the body element. This runs before the loop and outside
        // the try, so an exception from it propagates without counting as a send.
        parameters.saveToSoapObject(soapRequest);
        // The envelope and request body are built once and reused by every retry.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // implicitTypes set to true leaves type attributes off the serialized values, and dotNet
        // set to false keeps the plain, non-.NET style of encoding.
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        // Registers MarshalFloat on this envelope, so float-typed properties are written and read
        // through it.
        mFloatMarshaller.register(envelope);
        // Counts failed sends since the last reset. Every caught failure raises it, and reaching 2
        // ends the call with an exception.
        int requestSendings = 0;
        // Counts re-login rounds. It grows only for retryable errors outside levels 1 and 4, and
        // the second such round ends the call.
        int reloginAndRetry = 0;
        // The loop ends only by returning a parsed response or by throwing. Any catch branch that
        // does not throw falls through to another pass.
        while (true) {
            // The headers are rebuilt on every pass, so each attempt reads the session token and
            // locale from getApi() again instead of resending the values of a failed attempt.
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            // This call sits outside the try block, so anything it throws, InterruptedException
            // included, leaves the method directly and never touches the retry counters.
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            // The locale token is a second child of the same SessionToken element, next to
            // Session.
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            // After the single SessionToken element added above, the array holds exactly one
            // header. Assigning it replaces the headers set on the previous pass.
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                // A new transport for each attempt uses the current getRequestTimeout() value and
                // reuses no connection object from a failed attempt.
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // httpHeaders comes from SoapBinding and goes out with each request. After the
                // call, the envelope's bodyIn holds the parsed reply.
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                // A SOAP fault arrives as the body, not as an exception. Throwing it here sends it
                // through the same catch handling as transport failures.
                if (bodyIn instanceof SoapFault) {
                    throw (SoapFault) bodyIn;
                }
                // This covers a null body as well as any other type. The ApiException it creates
                // has retry disabled, yet it still goes to the first catch, which counts only
                // sends. With two empty replies in a row, the first raises requestSendings to 1
                // and loops, and the second raises it to 2 and throws.
                if (!(bodyIn instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                LoadWhiteboardFullResponse result = new LoadWhiteboardFullResponse();
                // The response DTO fills itself from the reply. An exception thrown while parsing
                // is also caught below and counted like a failed send.
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException apiException) {
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                // Turns any caught failure that is not an ApiException into an ApiError. Its level
                // and retry flag choose the branch below.
                ApiError apiError = ApiError.inferFromException(exception);
                // The count rises before any branch, so the limit of two sends holds on every path
                // unless the re-login branch resets it.
                requestSendings++;
                // Errors at level 1 or 4 never start a re-login round. A non-retryable one fails
                // at once, and a retryable one is sent again only while fewer than two sends have
                // failed.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // For other levels, the send limit is checked before the retry flag. For
                    // example, a non-retryable error first raises requestSendings to 1 and loops
                    // without any report, and a second failure of any kind then reaches 2 and ends
                    // the call here.
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    // A retryable error at these levels starts a re-login round instead of a plain
                    // resend. A non-retryable one skips this block and loops silently.
                    if (apiError.isRetryPossible()) {
                        // The reset gives each round a fresh budget, so the limit of two sends
                        // counts from the start of each round.
                        requestSendings = 0;
                        // With two retryable errors at such a level, the first sets
                        // requestSendings to 1, resets it to 0, raises reloginAndRetry to 1,
                        // reports the error and loops. The second does the same until
                        // reloginAndRetry reaches 2, which ends the call.
                        if (++reloginAndRetry >= 2) {
                            // Built with level 2 and retry disabled, and used only for the
                            // notification.
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
                            // The listener receives the session-terminated error, while the thrown
                            // ApiException carries the error inferred from the last failure.
                            throw new ApiException(apiError);
                        } else {
                            // The error is reported before the next pass, so listeners see the
                            // first failure of a round even when the next send succeeds.
                            notifyError(apiError);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the setWhiteboardDemonstration operation with the given DTO and returns the parsed
     * SetWhiteboardDemonstrationResponse. Envelope setup, header and retry rules are the same as
     * in loadWhiteboardFull, so a change to one of these loops has to be repeated in each method
     * of this class to keep them alike.
     */
    public SetWhiteboardDemonstrationResponse setWhiteboardDemonstration(SetWhiteboardDemonstration parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "setWhiteboardDemonstration";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        // Like every call method here, the request is serialized once, before the loop, and each
        // retry resends the same body element.
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        mFloatMarshaller.register(envelope);
        int requestSendings = 0;
        int reloginAndRetry = 0;
        while (true) {
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            // Read again on every pass, so a pass after a re-login round sends whatever token
            // getApi() returns at that moment.
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                // Uses mEndpoint, mPort and mFile as set in the constructor; with the one-argument
                // constructor, these are null and 0.
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                if (bodyIn instanceof SoapFault) {
                    throw (SoapFault) bodyIn;
                }
                if (!(bodyIn instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                SetWhiteboardDemonstrationResponse result = new SetWhiteboardDemonstrationResponse();
                result.loadFromSoapObject(soapResponse);
                // Returning from inside the loop is the only way to succeed. Nothing is reported
                // through notifyError on success, even after earlier failed attempts.
                return result;
            } catch (ApiException apiException) {
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError apiError = ApiError.inferFromException(exception);
                requestSendings++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    if (apiError.isRetryPossible()) {
                        requestSendings = 0;
                        if (++reloginAndRetry >= 2) {
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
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
     * Sends the updateCursorViewState operation with the given DTO and returns the parsed
     * UpdateCursorViewStateResponse through the same send-and-retry loop as the other methods.
     */
    public UpdateCursorViewStateResponse updateCursorViewState(UpdateCursorViewState parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "updateCursorViewState";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        // The registration happens once per call, before the loop, and covers every retry on this
        // envelope.
        mFloatMarshaller.register(envelope);
        int requestSendings = 0;
        int reloginAndRetry = 0;
        while (true) {
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                if (bodyIn instanceof SoapFault) {
                    throw (SoapFault) bodyIn;
                }
                // Reached when the body is neither a fault nor a SoapObject. The error it throws
                // counts as one failed send in the first catch below.
                if (!(bodyIn instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                UpdateCursorViewStateResponse result = new UpdateCursorViewStateResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException apiException) {
                // Because of the pre-increment, the first ApiException leaves the counter at 1 and
                // loops. A failure of another type in between also counts toward the same limit of
                // 2.
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError apiError = ApiError.inferFromException(exception);
                requestSendings++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    if (apiError.isRetryPossible()) {
                        // A re-login round clears only the send count and leaves reloginAndRetry
                        // growing, so the call ends after the second round.
                        requestSendings = 0;
                        if (++reloginAndRetry >= 2) {
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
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
     * Sends the loadWhiteboard operation with the given DTO and returns the parsed
     * LoadWhiteboardResponse. It has the same failure rules as loadWhiteboardFull, and only the
     * operation name and response type differ.
     */
    public LoadWhiteboardResponse loadWhiteboard(LoadWhiteboard parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "loadWhiteboard";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        mFloatMarshaller.register(envelope);
        int requestSendings = 0;
        int reloginAndRetry = 0;
        // Every pass rebuilds the header and a new transport but sends the one envelope created
        // above.
        while (true) {
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                // A fault body is thrown so that ApiError.inferFromException can classify it in
                // the second catch below.
                if (bodyIn instanceof SoapFault) {
                    throw (SoapFault) bodyIn;
                }
                if (!(bodyIn instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                LoadWhiteboardResponse result = new LoadWhiteboardResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException apiException) {
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                // The level and retry flag of this inferred error decide whether the loop resends,
                // starts a re-login round or throws.
                ApiError apiError = ApiError.inferFromException(exception);
                requestSendings++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    if (apiError.isRetryPossible()) {
                        // Resetting here means a retryable error at these levels never hits the
                        // send limit itself; only reloginAndRetry can stop the loop on this path.
                        requestSendings = 0;
                        if (++reloginAndRetry >= 2) {
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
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
     * Sends the addBook operation with the given DTO and returns the parsed AddBookResponse, using
     * the shared retry loop of this class.
     */
    public AddBookResponse addBook(AddBook parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "addBook";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        // The AddBook DTO decides which child elements the body gets. This method only wraps them
        // in the envelope.
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        mFloatMarshaller.register(envelope);
        int requestSendings = 0;
        int reloginAndRetry = 0;
        while (true) {
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // If this call throws, bodyIn is not inspected on this pass. The exception goes
                // straight to the matching catch below.
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                if (bodyIn instanceof SoapFault) {
                    throw (SoapFault) bodyIn;
                }
                if (!(bodyIn instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                // A new response object is filled on each successful pass, and no state from
                // failed passes is carried into it.
                AddBookResponse result = new AddBookResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException apiException) {
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError apiError = ApiError.inferFromException(exception);
                requestSendings++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    // A retryable error at levels other than 1 and 4 is reported here before the
                    // loop resends. A non-retryable one at those levels loops again without a
                    // report until the send limit is reached.
                    if (apiError.isRetryPossible()) {
                        requestSendings = 0;
                        if (++reloginAndRetry >= 2) {
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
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
     * Sends the undo operation with the given DTO and returns the parsed UndoResponse through the
     * same send-and-retry loop as the other methods.
     */
    public UndoResponse undo(Undo parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "undo";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        mFloatMarshaller.register(envelope);
        int requestSendings = 0;
        int reloginAndRetry = 0;
        while (true) {
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // A failure raised after a reply arrived, for example while parsing it, is handled
                // like a failed send and leads to another send of the same undo request.
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                if (bodyIn instanceof SoapFault) {
                    throw (SoapFault) bodyIn;
                }
                if (!(bodyIn instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                UndoResponse result = new UndoResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException apiException) {
                // After a second ApiException, the original exception object is rethrown, so the
                // caller sees the error raised on that last pass.
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError apiError = ApiError.inferFromException(exception);
                requestSendings++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // For levels 1 and 4, a retryable error is sent again at most once, because
                    // the counter is never reset on this branch.
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    if (apiError.isRetryPossible()) {
                        requestSendings = 0;
                        if (++reloginAndRetry >= 2) {
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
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
     * Sends the addBookBasedOnDocument operation with the given DTO and returns the parsed
     * AddBookBasedOnDocumentResponse, using the shared retry loop of this class.
     */
    public AddBookBasedOnDocumentResponse addBookBasedOnDocument(AddBookBasedOnDocument parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "addBookBasedOnDocument";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        // The DTO writes its own fields; this method adds nothing to the body element beyond the
        // operation name and namespace.
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        mFloatMarshaller.register(envelope);
        int requestSendings = 0;
        int reloginAndRetry = 0;
        while (true) {
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                if (bodyIn instanceof SoapFault) {
                    throw (SoapFault) bodyIn;
                }
                if (!(bodyIn instanceof SoapObject)) {
                    // The level 4 error built here is caught by the first catch, not the second,
                    // so its level does not take part in choosing a branch.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                AddBookBasedOnDocumentResponse result = new AddBookBasedOnDocumentResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException apiException) {
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError apiError = ApiError.inferFromException(exception);
                requestSendings++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    if (apiError.isRetryPossible()) {
                        requestSendings = 0;
                        // The second re-login round ends the call, even if the error is still
                        // marked retryable.
                        if (++reloginAndRetry >= 2) {
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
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
     * Sends the renameBook operation with the given DTO and returns the parsed RenameBookResponse
     * through the same send-and-retry loop as the other methods.
     */
    public RenameBookResponse renameBook(RenameBook parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "renameBook";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        mFloatMarshaller.register(envelope);
        int requestSendings = 0;
        int reloginAndRetry = 0;
        while (true) {
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            // If the session token changed between passes, the later pass sends the new value,
            // because the header is built inside the loop.
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                if (bodyIn instanceof SoapFault) {
                    // Once thrown, the fault counts against the same send limit as a network
                    // failure, through the second catch below.
                    throw (SoapFault) bodyIn;
                }
                if (!(bodyIn instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                RenameBookResponse result = new RenameBookResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException apiException) {
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError apiError = ApiError.inferFromException(exception);
                requestSendings++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // This returns early for a non-retryable error at level 1 or 4 even on the
                    // first failure, with requestSendings still at 1.
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    if (apiError.isRetryPossible()) {
                        requestSendings = 0;
                        if (++reloginAndRetry >= 2) {
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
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
     * Sends the addMarker operation with the given DTO and returns the parsed AddMarkerResponse,
     * using the shared retry loop of this class.
     */
    public AddMarkerResponse addMarker(AddMarker parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "addMarker";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        mFloatMarshaller.register(envelope);
        int requestSendings = 0;
        int reloginAndRetry = 0;
        while (true) {
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                // The timeout is read for each attempt, so a change to the base class's request
                // timeout takes effect on the next pass.
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                if (bodyIn instanceof SoapFault) {
                    throw (SoapFault) bodyIn;
                }
                if (!(bodyIn instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                AddMarkerResponse result = new AddMarkerResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException apiException) {
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError apiError = ApiError.inferFromException(exception);
                requestSendings++;
                // Only levels 1 and 4 are handled here. Every other level, level 2 included, goes
                // to the else branch with its re-login round.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    if (apiError.isRetryPossible()) {
                        requestSendings = 0;
                        // The first retryable failure at these levels raises reloginAndRetry to 1
                        // and loops, and the second raises it to 2 and throws.
                        if (++reloginAndRetry >= 2) {
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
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
     * Sends the updateWhiteboardDemonstrationViewState operation with the given DTO and returns
     * the parsed UpdateWhiteboardDemonstrationViewStateResponse through the same send-and-retry
     * loop as the other methods.
     */
    public UpdateWhiteboardDemonstrationViewStateResponse updateWhiteboardDemonstrationViewState(UpdateWhiteboardDemonstrationViewState parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "updateWhiteboardDemonstrationViewState";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        // Like every method here, it registers the shared marshaller on its own envelope, so
        // concurrent calls work on different envelopes.
        mFloatMarshaller.register(envelope);
        int requestSendings = 0;
        int reloginAndRetry = 0;
        while (true) {
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                if (bodyIn instanceof SoapFault) {
                    throw (SoapFault) bodyIn;
                }
                if (!(bodyIn instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                UpdateWhiteboardDemonstrationViewStateResponse result = new UpdateWhiteboardDemonstrationViewStateResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException apiException) {
                // The first catch takes precedence because it comes first. An ApiException never
                // reaches the classification in the catch below.
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError apiError = ApiError.inferFromException(exception);
                requestSendings++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // This limit check comes first on this branch, so a failure that follows an
                    // ApiException, which left the counter at 1, ends the call here even when it
                    // is retryable.
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    if (apiError.isRetryPossible()) {
                        requestSendings = 0;
                        if (++reloginAndRetry >= 2) {
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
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
     * Sends the saveChange operation with the given DTO and returns the parsed SaveChangeResponse,
     * using the shared retry loop of this class.
     */
    public SaveChangeResponse saveChange(SaveChange parameters) throws ApiException, InterruptedException {
        String action = "";
        String methodName = "saveChange";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(namespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapRequest);
        mFloatMarshaller.register(envelope);
        int requestSendings = 0;
        int reloginAndRetry = 0;
        while (true) {
            List<Element> soapHeaders = new ArrayList<Element>();
            // SessionToken header carrying the session token and the locale
            Element e = new Element();
            e.setName("SessionToken");
            e.setNamespace("http://services.lanneria.com");
            Element elementSession = e.createElement(null, "Session");
            e.addChild(Element.ELEMENT, elementSession);
            elementSession.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element elementLocale = e.createElement(null, "Locale");
            e.addChild(Element.ELEMENT, elementLocale);
            elementLocale.addChild(Element.TEXT, getApi().getLocalizationToken());
            soapHeaders.add(e);
            if (soapHeaders.size() > 0) {
                Element[] headers = new Element[soapHeaders.size()];
                headers = soapHeaders.toArray(headers);
                envelope.headerOut = headers;
            }
            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // A failure raised after the reply arrived, for example while parsing, leads to
                // another send of the same change request.
                transport.call(action, envelope, httpHeaders);
                Object bodyIn = envelope.bodyIn;
                if (bodyIn instanceof SoapFault) {
                    throw (SoapFault) bodyIn;
                }
                if (!(bodyIn instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject soapResponse = (SoapObject) bodyIn;
                SaveChangeResponse result = new SaveChangeResponse();
                result.loadFromSoapObject(soapResponse);
                return result;
            } catch (ApiException apiException) {
                // Every failing path calls notifyError before throwing, so a caller that catches
                // ApiException need not report the error again.
                if (++requestSendings >= 2) {
                    notifyError(apiException.getApiError());
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError apiError = ApiError.inferFromException(exception);
                requestSendings++;
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (!apiError.isRetryPossible() || requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    if (requestSendings >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    // If the error is not retryable, this block is skipped and the loop sends
                    // again with the counter at 1.
                    if (apiError.isRetryPossible()) {
                        requestSendings = 0;
                        if (++reloginAndRetry >= 2) {
                            ApiError sessionError = new ApiError(2, false, R.string.userSessionTerminated);
                            notifyError(sessionError);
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
