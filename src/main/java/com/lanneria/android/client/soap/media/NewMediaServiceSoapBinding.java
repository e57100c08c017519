/*
 * Sends eight SOAP 1.1 operations to one HTTPS endpoint and turns each reply into a typed response
 * object. Every public method takes the same path. The request DTO writes itself into a
 * SoapObject, and the envelope gets float marshalling. A loop then rebuilds the SessionToken
 * header, plus an optional Sosm CDATA header, from the Api and the base binding's state, calls the
 * transport and loads the reply into a new response DTO. Failures are classified with
 * ApiError.inferFromException and are either retried or passed to notifyError before an
 * ApiException leaves the method. The endpoint, port and file fields are set only in the
 * constructor and are read by every call.
 */
package com.lanneria.android.client.soap.media;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.ksoap2.SoapFault;
import com.lanneria.android.client.ksoap2.serialization.Marshal;
import com.lanneria.android.client.ksoap2.serialization.MarshalFloat;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.ksoap2.serialization.SoapSerializationEnvelope;
import com.lanneria.android.client.ksoap2.transport.HttpsTransportSE;
import com.lanneria.android.client.soap.SoapBinding;
import com.lanneria.android.client.soap.media.dto.LoadRoomInfo;
import com.lanneria.android.client.soap.media.dto.LoadRoomInfoOldClient;
import com.lanneria.android.client.soap.media.dto.LoadRoomInfoOldClientResponse;
import com.lanneria.android.client.soap.media.dto.LoadRoomInfoResponse;
import com.lanneria.android.client.soap.media.dto.OnAudioAttached;
import com.lanneria.android.client.soap.media.dto.OnAudioAttachedResponse;
import com.lanneria.android.client.soap.media.dto.OnAudioDetached;
import com.lanneria.android.client.soap.media.dto.OnAudioDetachedResponse;
import com.lanneria.android.client.soap.media.dto.OnVideoAttached;
import com.lanneria.android.client.soap.media.dto.OnVideoAttachedResponse;
import com.lanneria.android.client.soap.media.dto.OnVideoDetached;
import com.lanneria.android.client.soap.media.dto.OnVideoDetachedResponse;
import com.lanneria.android.client.soap.media.dto.ReportMediaStateChange;
import com.lanneria.android.client.soap.media.dto.ReportMediaStateChangeResponse;
import com.lanneria.android.client.soap.media.dto.SetParticipantMediaState;
import com.lanneria.android.client.soap.media.dto.SetParticipantMediaStateResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Each operation method keeps its retry counters in locals, so calls on one instance share only
 * the fields below and the base binding's header, HTTP header and timeout state.
 */
public class NewMediaServiceSoapBinding extends SoapBinding {
    /**
     * One marshaller instance is registered on every envelope this binding builds, so float-typed
     * values can be written and read the same way in all eight operations.
     */
    private Marshal mFloatMarshaller = new MarshalFloat();

    /**
     * Host handed to HttpsTransportSE on each attempt; the one-argument constructor leaves it null
     * and it is passed on unchanged.
     */
    private String mEndpoint;
    /**
     * Port for every transport; it stays zero when the one-argument constructor is used.
     */
    private int mPort;
    /**
     * Path part of the service address, passed to each transport as-is; it stays null after the
     * one-argument constructor.
     */
    private String mFile;

    /**
     * Only the base binding receives the Api; endpoint, port and file stay at their default
     * values.
     */
    public NewMediaServiceSoapBinding(Api api) {
        super(api);
    }

    /**
     * No value is checked here, so a bad host, port or file shows up only when the first transport
     * is built or called inside a try and its exception goes through the retry rules.
     */
    public NewMediaServiceSoapBinding(Api api, String endpoint, int port, String file) {
        super(api);

        mEndpoint = endpoint;
        mPort = port;
        mFile = file;
    }

	/**
	 * Returns the parsed ReportMediaStateChangeResponse or throws ApiException. At most three
	 * transport calls happen. attemptsDone is lowered only by the cycle reset, which needs
	 * attemptsDone to be 1 right after its increment. For example, a retryable failure outside
	 * levels 1 and 4 resets it, a retryable level-1 failure makes it 1, and any third failure
	 * makes it 2 and ends the method.
	 */
	public ReportMediaStateChangeResponse reportMediaStateChange(ReportMediaStateChange parameters)
            throws ApiException, InterruptedException {
        // The SOAPAction is empty, so the operation is identified by the body element's name and
        // namespace built next.
        String action = "";
        String name = "reportMediaStateChange";
        String namespace = "http://api.soap.web.videoconference.mind.com/";

        // The body is filled once, before the loop, so every retry resends exactly the same
        // request properties.
        SoapObject soapObject = new SoapObject(namespace, name);
        parameters.saveToSoapObject(soapObject);

        // The envelope uses SOAP 1.1. implicitTypes keeps xsi:type attributes off the written
        // properties, and dotNet false selects ksoap2's non-.NET serialization mode.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapObject);
        // Registration happens before the first call, so the envelope has the float marshaller
        // both when it writes the request and when the transport parses the reply.
        mFloatMarshaller.register(soapEnvelope);

        // cyclesDone counts resets done for retryable errors outside levels 1 and 4, and a second
        // reset ends the method. attemptsDone counts failures since the last reset, and reaching 2
        // ends it.
        int cyclesDone = 0;
        int attemptsDone = 0;
		while (true) {
            // Headers are rebuilt on every pass, so a retry sends the session token, locale and
            // Sosm content current at that moment rather than the values from the failed attempt.
            ArrayList<Element> headersList = new ArrayList<Element>();

            Element seqElement = new Element();
            seqElement.setName("SessionToken");
            seqElement.setNamespace("http://services.lanneria.com");

            Element session = seqElement.createElement(null, "Session");
            seqElement.addChild(Node.ELEMENT, session);

            // This runs outside the try, so anything thrown while the token is fetched leaves the
            // method directly, uncounted and without notifyError.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element localization = seqElement.createElement(null, "Locale");
            seqElement.addChild(Node.ELEMENT, localization);

            localization.addChild(Node.TEXT, getApi().getLocalizationToken());

            headersList.add(seqElement);


            // sosmHeaderContent belongs to the base binding. When it is null, only the
            // SessionToken header is sent. When present, CDSECT writes it as a CDATA section, so
            // its markup characters are not escaped.
            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");

                sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
                headersList.add(sosmElement);
            }

            if (headersList.size() > 0) {
                Element[] headersArray = new Element[headersList.size()];
                // A fresh array replaces the previous pass's headerOut, so headers from a failed
                // attempt are not sent twice.
                soapEnvelope.headerOut = headersList.toArray(headersArray);
            }

            try {
				// A new transport is built for each attempt with the base binding's current
				// timeout, and exceptions from both its construction and its call fall into the
				// catches below.
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);

				// bodyIn holds whatever the transport parsed. A fault found there is thrown, so it
				// is classified by the catch blocks just like a transport failure.
				Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    // A body that is neither a fault nor a SoapObject becomes this ApiException,
                    // which the first catch handles. A malformed reply is therefore retried at
                    // most once before it is surfaced.
                    throw new ApiException(new ApiError(4, false,
                            R.string.unexpectedServerError));
                }

				SoapObject retSoapObject = (SoapObject) retObject;

                // The DTO reads its fields from the returned element; returning here is the loop's
                // only normal exit.
                ReportMediaStateChangeResponse response = new ReportMediaStateChangeResponse();
                response.loadFromSoapObject(retSoapObject);

                return response;
			} catch (ApiException ex) {
                if (++attemptsDone >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception e) {
                // Other exceptions, including transport failures, are mapped to an ApiError whose
                // level and retry flag pick the branch below.
                ApiError error = ApiError.inferFromException(e);

                ++attemptsDone;

                // Levels 1 and 4 get one more attempt only when the error allows retrying. A
                // non-retryable error at these levels is reported and thrown after the first call.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && attemptsDone < 2) {
                        continue;
                    }
                } else {
                    // For other levels, take a retryable error that occurs twice. The first
                    // failure raises attemptsDone to 1, then resets it to 0 and sets cyclesDone to
                    // 1, reports the error and loops. The second failure does the same, but
                    // cyclesDone reaches 2, so the session-terminated path throws.
                    if (attemptsDone < 2) {
                        if (error.isRetryPossible()) {
                            // The reset gives the next pass a fresh attempt budget, so repeated
                            // retryable errors are limited by cyclesDone rather than by
                            // attemptsDone.
                            attemptsDone = 0;

                            ++cyclesDone;
                            if (cyclesDone < 2) {
                                notifyError(error);
                                continue;
                            }

                            // notifyError receives a separate error built with 2, false and the
                            // userSessionTerminated message, while the thrown ApiException still
                            // wraps the original error.
                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        }

                        // A non-retryable error at these levels still gets exactly one more pass,
                        // without notifyError. A second failure raises attemptsDone to 2 and
                        // reaches the final report and throw.
                        continue;
                    }
                }

                // This is reached when a level-1 or level-4 error cannot be retried or has used
                // its one retry, or when any other level arrives with attemptsDone already at 2.
                notifyError(error);
                throw new ApiException(error);
            }
        }
	}

	/**
	 * Sends the onVideoDetached body and returns the parsed OnVideoDetachedResponse. It uses the
	 * same header rebuild, transport and retry rules as reportMediaStateChange, with the counters
	 * starting at zero on each call.
	 */
	public OnVideoDetachedResponse onVideoDetached(OnVideoDetached parameters)
			throws ApiException, InterruptedException {
        String action = "";
        String name = "onVideoDetached";
        String namespace = "http://api.soap.web.videoconference.mind.com/";

		SoapObject soapObject = new SoapObject(namespace, name);
        parameters.saveToSoapObject(soapObject);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(soapEnvelope);

        int cyclesDone = 0;
        int attemptsDone = 0;
        while (true) {
            ArrayList<Element> headersList = new ArrayList<Element>();

            Element seqElement = new Element();
            seqElement.setName("SessionToken");
            seqElement.setNamespace("http://services.lanneria.com");

            Element session = seqElement.createElement(null, "Session");
            seqElement.addChild(Node.ELEMENT, session);

            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element localization = seqElement.createElement(null, "Locale");
            seqElement.addChild(Node.ELEMENT, localization);

            localization.addChild(Node.TEXT, getApi().getLocalizationToken());

            headersList.add(seqElement);


            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");

                sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
                headersList.add(sosmElement);
            }

            if (headersList.size() > 0) {
                Element[] headersArray = new Element[headersList.size()];
                soapEnvelope.headerOut = headersList.toArray(headersArray);
            }

            try {
                HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // The base binding's httpHeaders go with every attempt; nothing here changes them
                // between retries.
                httpTransportSE.call(action, soapEnvelope, httpHeaders);

                Object retObject = soapEnvelope.bodyIn;
                if (retObject instanceof SoapFault) {
                    throw (SoapFault) retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false,
                            R.string.unexpectedServerError));
                }

                SoapObject retSoapObject = (SoapObject) retObject;

                OnVideoDetachedResponse response = new OnVideoDetachedResponse();
                response.loadFromSoapObject(retSoapObject);

				return response;
            } catch (ApiException ex) {
                if (++attemptsDone >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
			} catch (Exception e) {
                ApiError error = ApiError.inferFromException(e);

                ++attemptsDone;

                // Take a retryable level-1 error that occurs twice. Call one fails and
                // attemptsDone becomes 1, so the loop continues. Call two fails, attemptsDone
                // becomes 2 and the condition is false, so the error is reported and thrown after
                // two calls.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && attemptsDone < 2) {
                        continue;
                    }
                } else {
                    if (attemptsDone < 2) {
                        if (error.isRetryPossible()) {
                            attemptsDone = 0;

                            ++cyclesDone;
                            if (cyclesDone < 2) {
                                notifyError(error);
                                continue;
                            }

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        }

                        continue;
                    }
                }

                // notifyError runs once for this failure just before the wrapped exception leaves,
                // so callers get both the notification and the ApiException.
                notifyError(error);
                throw new ApiException(error);
            }
		}
	}

	/**
	 * Builds the setParticipantMediaState request from the DTO and returns the parsed
	 * SetParticipantMediaStateResponse, or throws once the shared retry rules give up.
	 */
	public SetParticipantMediaStateResponse setParticipantMediaState(SetParticipantMediaState parameters)
            throws ApiException, InterruptedException {
        String action = "";
        String name = "setParticipantMediaState";
        String namespace = "http://api.soap.web.videoconference.mind.com/";

        SoapObject soapObject = new SoapObject(namespace, name);
        // A null DTO throws NullPointerException here, before any header is built or request is
        // sent.
        parameters.saveToSoapObject(soapObject);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(soapEnvelope);

        int cyclesDone = 0;
        int attemptsDone = 0;
		while (true) {
            ArrayList<Element> headersList = new ArrayList<Element>();

            Element seqElement = new Element();
            seqElement.setName("SessionToken");
            seqElement.setNamespace("http://services.lanneria.com");

            Element session = seqElement.createElement(null, "Session");
            seqElement.addChild(Node.ELEMENT, session);

            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element localization = seqElement.createElement(null, "Locale");
            seqElement.addChild(Node.ELEMENT, localization);

            localization.addChild(Node.TEXT, getApi().getLocalizationToken());

            headersList.add(seqElement);


            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");

                sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
                headersList.add(sosmElement);
            }

            if (headersList.size() > 0) {
                Element[] headersArray = new Element[headersList.size()];
                soapEnvelope.headerOut = headersList.toArray(headersArray);
            }

            try {
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);

				Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false,
                            R.string.unexpectedServerError));
                }

				SoapObject retSoapObject = (SoapObject) retObject;

                SetParticipantMediaStateResponse response = new SetParticipantMediaStateResponse();
                response.loadFromSoapObject(retSoapObject);

                return response;
			} catch (ApiException ex) {
                if (++attemptsDone >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception e) {
                ApiError error = ApiError.inferFromException(e);

                ++attemptsDone;

                // Take a level-4 error that is not retryable. It raises attemptsDone to 1 and
                // fails the retry test, so execution falls to the final notify and throw after one
                // call.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && attemptsDone < 2) {
                        continue;
                    }
                } else {
                    if (attemptsDone < 2) {
                        if (error.isRetryPossible()) {
                            attemptsDone = 0;

                            ++cyclesDone;
                            if (cyclesDone < 2) {
                                notifyError(error);
                                continue;
                            }

                            // This is the second cycle for a retryable error outside levels 1 and
                            // 4. Two calls were made, and the listener sees the session-terminated
                            // error rather than the original one.
                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        }

                        continue;
                    }
                }

                notifyError(error);
                throw new ApiException(error);
            }
        }
	}

	/**
	 * Sends onAudioDetached with the caller's DTO and maps the reply into OnAudioDetachedResponse.
	 * Failures follow the same two-counter retry scheme as the other operations.
	 */
	public OnAudioDetachedResponse onAudioDetached(OnAudioDetached parameters)
			throws ApiException, InterruptedException {
        String action = "";
        String name = "onAudioDetached";
        String namespace = "http://api.soap.web.videoconference.mind.com/";

		SoapObject soapObject = new SoapObject(namespace, name);
        parameters.saveToSoapObject(soapObject);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(soapEnvelope);

        int cyclesDone = 0;
        int attemptsDone = 0;
        while (true) {
            ArrayList<Element> headersList = new ArrayList<Element>();

            Element seqElement = new Element();
            seqElement.setName("SessionToken");
            seqElement.setNamespace("http://services.lanneria.com");

            Element session = seqElement.createElement(null, "Session");
            seqElement.addChild(Node.ELEMENT, session);

            // The session text is read again on every pass, so a token that changed after a failed
            // call is the one the retry carries.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element localization = seqElement.createElement(null, "Locale");
            seqElement.addChild(Node.ELEMENT, localization);

            localization.addChild(Node.TEXT, getApi().getLocalizationToken());

            headersList.add(seqElement);


            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");

                sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
                headersList.add(sosmElement);
            }

            if (headersList.size() > 0) {
                Element[] headersArray = new Element[headersList.size()];
                soapEnvelope.headerOut = headersList.toArray(headersArray);
            }

            try {
                HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpTransportSE.call(action, soapEnvelope, httpHeaders);

                Object retObject = soapEnvelope.bodyIn;
                if (retObject instanceof SoapFault) {
                    throw (SoapFault) retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false,
                            R.string.unexpectedServerError));
                }

                SoapObject retSoapObject = (SoapObject) retObject;

                OnAudioDetachedResponse response = new OnAudioDetachedResponse();
                response.loadFromSoapObject(retSoapObject);

				return response;
            } catch (ApiException ex) {
                // Take a retryable level-1 error followed by an ApiException. The generic catch
                // raises attemptsDone to 1 and retries, then this increment makes it 2, so the
                // ApiException is reported and rethrown after two calls.
                if (++attemptsDone >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
			} catch (Exception e) {
                ApiError error = ApiError.inferFromException(e);

                ++attemptsDone;

                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && attemptsDone < 2) {
                        continue;
                    }
                } else {
                    if (attemptsDone < 2) {
                        // Only a retryable error outside levels 1 and 4 that arrives with
                        // attemptsDone at 1 after its increment enters here; all other errors skip
                        // the reset.
                        if (error.isRetryPossible()) {
                            attemptsDone = 0;

                            ++cyclesDone;
                            if (cyclesDone < 2) {
                                notifyError(error);
                                continue;
                            }

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        }

                        continue;
                    }
                }

                notifyError(error);
                throw new ApiException(error);
            }
		}
	}

	/**
	 * Sends loadRoomInfoOldClient and returns LoadRoomInfoOldClientResponse, built from the reply
	 * by the same header, transport and retry steps.
	 */
	public LoadRoomInfoOldClientResponse loadRoomInfoOldClient(LoadRoomInfoOldClient parameters)
            throws ApiException, InterruptedException {
        String action = "";
        String name = "loadRoomInfoOldClient";
        String namespace = "http://api.soap.web.videoconference.mind.com/";

        SoapObject soapObject = new SoapObject(namespace, name);
        parameters.saveToSoapObject(soapObject);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(soapEnvelope);

        int cyclesDone = 0;
        int attemptsDone = 0;
		while (true) {
            ArrayList<Element> headersList = new ArrayList<Element>();

            Element seqElement = new Element();
            seqElement.setName("SessionToken");
            seqElement.setNamespace("http://services.lanneria.com");

            Element session = seqElement.createElement(null, "Session");
            seqElement.addChild(Node.ELEMENT, session);

            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element localization = seqElement.createElement(null, "Locale");
            seqElement.addChild(Node.ELEMENT, localization);

            localization.addChild(Node.TEXT, getApi().getLocalizationToken());

            headersList.add(seqElement);


            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");

                sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
                headersList.add(sosmElement);
            }

            if (headersList.size() > 0) {
                Element[] headersArray = new Element[headersList.size()];
                soapEnvelope.headerOut = headersList.toArray(headersArray);
            }

            try {
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);

				Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false,
                            R.string.unexpectedServerError));
                }

				SoapObject retSoapObject = (SoapObject) retObject;

                // The response object is created only after the body is known to be a SoapObject,
                // so loadFromSoapObject never sees a fault or an unexpected type.
                LoadRoomInfoOldClientResponse response = new LoadRoomInfoOldClientResponse();
                response.loadFromSoapObject(retSoapObject);

                return response;
			} catch (ApiException ex) {
                if (++attemptsDone >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception e) {
                ApiError error = ApiError.inferFromException(e);

                ++attemptsDone;

                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && attemptsDone < 2) {
                        continue;
                    }
                } else {
                    // Take a non-retryable error outside levels 1 and 4, followed by a retryable
                    // one. The first raises attemptsDone to 1 and loops. The second raises it to
                    // 2, so this test fails, no reset happens, and it is reported and thrown after
                    // two calls.
                    if (attemptsDone < 2) {
                        if (error.isRetryPossible()) {
                            attemptsDone = 0;

                            ++cyclesDone;
                            if (cyclesDone < 2) {
                                notifyError(error);
                                continue;
                            }

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        }

                        continue;
                    }
                }

                notifyError(error);
                throw new ApiException(error);
            }
        }
	}

	/**
	 * Sends onVideoAttached and returns the OnVideoAttachedResponse read from the reply. Each call
	 * starts its own attempt and cycle counts.
	 */
	public OnVideoAttachedResponse onVideoAttached(OnVideoAttached parameters)
			throws ApiException, InterruptedException {
        String action = "";
        String name = "onVideoAttached";
        String namespace = "http://api.soap.web.videoconference.mind.com/";

		SoapObject soapObject = new SoapObject(namespace, name);
        parameters.saveToSoapObject(soapObject);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(soapEnvelope);

        int cyclesDone = 0;
        int attemptsDone = 0;
        while (true) {
            ArrayList<Element> headersList = new ArrayList<Element>();

            Element seqElement = new Element();
            seqElement.setName("SessionToken");
            seqElement.setNamespace("http://services.lanneria.com");

            Element session = seqElement.createElement(null, "Session");
            seqElement.addChild(Node.ELEMENT, session);

            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element localization = seqElement.createElement(null, "Locale");
            seqElement.addChild(Node.ELEMENT, localization);

            localization.addChild(Node.TEXT, getApi().getLocalizationToken());

            headersList.add(seqElement);


            // The Sosm header is added on each pass only if the base binding holds content at that
            // moment, so a retry can gain or lose it.
            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");

                sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
                headersList.add(sosmElement);
            }

            if (headersList.size() > 0) {
                Element[] headersArray = new Element[headersList.size()];
                soapEnvelope.headerOut = headersList.toArray(headersArray);
            }

            try {
                HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpTransportSE.call(action, soapEnvelope, httpHeaders);

                Object retObject = soapEnvelope.bodyIn;
                if (retObject instanceof SoapFault) {
                    throw (SoapFault) retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false,
                            R.string.unexpectedServerError));
                }

                SoapObject retSoapObject = (SoapObject) retObject;

                OnVideoAttachedResponse response = new OnVideoAttachedResponse();
                response.loadFromSoapObject(retSoapObject);

				return response;
            } catch (ApiException ex) {
                if (++attemptsDone >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
			} catch (Exception e) {
                ApiError error = ApiError.inferFromException(e);

                ++attemptsDone;

                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && attemptsDone < 2) {
                        continue;
                    }
                } else {
                    // Take three failures outside levels 1 and 4: retryable, then non-retryable,
                    // then anything. The first resets attemptsDone to 0 and sets cyclesDone to 1.
                    // The second raises attemptsDone to 1 and loops. The third raises it to 2 and
                    // ends the method after three calls.
                    if (attemptsDone < 2) {
                        if (error.isRetryPossible()) {
                            attemptsDone = 0;

                            ++cyclesDone;
                            if (cyclesDone < 2) {
                                notifyError(error);
                                continue;
                            }

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        }

                        continue;
                    }
                }

                notifyError(error);
                throw new ApiException(error);
            }
		}
	}

	/**
	 * Sends onAudioAttached with the given DTO and returns the parsed OnAudioAttachedResponse,
	 * throwing ApiException when the retry rules run out.
	 */
	public OnAudioAttachedResponse onAudioAttached(OnAudioAttached parameters)
			throws ApiException, InterruptedException {
        String action = "";
        String name = "onAudioAttached";
        String namespace = "http://api.soap.web.videoconference.mind.com/";

        SoapObject soapObject = new SoapObject(namespace, name);
        parameters.saveToSoapObject(soapObject);

        // A new envelope per invocation keeps this method's headers and reply separate from other
        // operations on the same binding.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(soapEnvelope);

        int cyclesDone = 0;
        int attemptsDone = 0;
        while (true) {
            ArrayList<Element> headersList = new ArrayList<Element>();

            Element seqElement = new Element();
            seqElement.setName("SessionToken");
            seqElement.setNamespace("http://services.lanneria.com");

            Element session = seqElement.createElement(null, "Session");
            seqElement.addChild(Node.ELEMENT, session);

            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element localization = seqElement.createElement(null, "Locale");
            seqElement.addChild(Node.ELEMENT, localization);

            localization.addChild(Node.TEXT, getApi().getLocalizationToken());

            headersList.add(seqElement);


            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");

                sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
                headersList.add(sosmElement);
            }

            if (headersList.size() > 0) {
                Element[] headersArray = new Element[headersList.size()];
                soapEnvelope.headerOut = headersList.toArray(headersArray);
            }

            try {
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);

				Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false,
                            R.string.unexpectedServerError));
                }

				SoapObject retSoapObject = (SoapObject) retObject;

                OnAudioAttachedResponse response = new OnAudioAttachedResponse();
                response.loadFromSoapObject(retSoapObject);

                return response;
			} catch (ApiException ex) {
                if (++attemptsDone >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception e) {
                ApiError error = ApiError.inferFromException(e);

                ++attemptsDone;

                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && attemptsDone < 2) {
                        continue;
                    }
                } else {
                    if (attemptsDone < 2) {
                        if (error.isRetryPossible()) {
                            // Take a retryable error, then two ApiExceptions. The reset leaves
                            // attemptsDone at 0 with cyclesDone at 1. The first ApiException
                            // raises attemptsDone to 1 and retries, and the second raises it to 2
                            // and is rethrown, for three calls in total.
                            attemptsDone = 0;

                            ++cyclesDone;
                            if (cyclesDone < 2) {
                                notifyError(error);
                                continue;
                            }

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        }

                        continue;
                    }
                }

                notifyError(error);
                throw new ApiException(error);
            }
        }
	}

	/**
	 * Sends loadRoomInfo and returns the LoadRoomInfoResponse parsed from the server's reply,
	 * under the same retry and error-reporting rules.
	 */
	public LoadRoomInfoResponse loadRoomInfo(LoadRoomInfo parameters)
			throws ApiException, InterruptedException {
        String action = "";
        String name = "loadRoomInfo";
        String namespace = "http://api.soap.web.videoconference.mind.com/";

		SoapObject soapObject = new SoapObject(namespace, name);
        parameters.saveToSoapObject(soapObject);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(soapEnvelope);

        int cyclesDone = 0;
        int attemptsDone = 0;
        while (true) {
            ArrayList<Element> headersList = new ArrayList<Element>();

            Element seqElement = new Element();
            seqElement.setName("SessionToken");
            seqElement.setNamespace("http://services.lanneria.com");

            Element session = seqElement.createElement(null, "Session");
            seqElement.addChild(Node.ELEMENT, session);

            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element localization = seqElement.createElement(null, "Locale");
            seqElement.addChild(Node.ELEMENT, localization);

            localization.addChild(Node.TEXT, getApi().getLocalizationToken());

            headersList.add(seqElement);


            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");

                sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
                headersList.add(sosmElement);
            }

            if (headersList.size() > 0) {
                Element[] headersArray = new Element[headersList.size()];
                soapEnvelope.headerOut = headersList.toArray(headersArray);
            }

            try {
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);

				Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false,
                            R.string.unexpectedServerError));
                }

				SoapObject retSoapObject = (SoapObject) retObject;

                // A new response object is filled per successful call; nothing from earlier
                // attempts is carried into it.
                LoadRoomInfoResponse response = new LoadRoomInfoResponse();
                response.loadFromSoapObject(retSoapObject);

				return response;
			} catch (ApiException ex) {
                if (++attemptsDone >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception e) {
                ApiError error = ApiError.inferFromException(e);

                ++attemptsDone;

                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && attemptsDone < 2) {
                        continue;
                    }
                } else {
                    if (attemptsDone < 2) {
                        if (error.isRetryPossible()) {
                            attemptsDone = 0;

                            ++cyclesDone;
                            if (cyclesDone < 2) {
                                notifyError(error);
                                continue;
                            }

                            // The session-terminated notice goes to notifyError only on this path,
                            // which needs two resets for retryable errors outside levels 1 and 4.
                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        }

                        continue;
                    }
                }

                // Every exit by exception from the generic catch passes an error to notifyError
                // first, either the inferred one here or the session-terminated one above.
                notifyError(error);
                throw new ApiException(error);
            }
        }
	}
}
