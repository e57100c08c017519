package com.lanneria.android.client.soap.conference;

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
import com.lanneria.android.client.soap.conference.dto.CreateConference;
import com.lanneria.android.client.soap.conference.dto.CreateConferenceResponse;
import com.lanneria.android.client.soap.conference.dto.DeletePlannedConferenceSession;
import com.lanneria.android.client.soap.conference.dto.DeletePlannedConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.GetActiveSubscriptionsByTemplate;
import com.lanneria.android.client.soap.conference.dto.GetActiveSubscriptionsByTemplateResponse;
import com.lanneria.android.client.soap.conference.dto.SetCurrentConferenceAttendeePermissions;
import com.lanneria.android.client.soap.conference.dto.SetCurrentConferenceAttendeePermissionsResponse;
import com.lanneria.android.client.soap.conference.dto.SetCustomParticipantPermissions;
import com.lanneria.android.client.soap.conference.dto.SetCustomParticipantPermissionsResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Client binding for the conference web service. Every operation follows the same flow: it builds
 * the request once, then loops, resending it with fresh session headers until a response is parsed
 * or the retry limits below are reached.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {

	/**
	 * Registered on each envelope so that float values in request and response bodies can be
	 * marshalled.
	 */
	private Marshal mFloatMarshaller = new MarshalFloat();
	private String mEndpoint;
	private int mPort;
	private String mFile;
	
	/**
	 * Leaves the endpoint null and the port 0, so calls made through this instance have no target
	 * until those fields are set some other way.
	 */
	public ConferenceWebServiceSoapBinding(Api api) {
		super(api);
	}

	/**
	 * The endpoint, port and file are passed unchanged to a new HTTPS transport on every attempt.
	 */
	public ConferenceWebServiceSoapBinding(Api api, String endpoint, int port, String file) {
		super(api);
		this.mEndpoint = endpoint;
		this.mPort = port;
		this.mFile = file;
	}

	/**
	 * Sends setCurrentConferenceAttendeePermissions and returns the parsed response. It may block
	 * while waiting for a session token, hence InterruptedException. It throws ApiException once
	 * the retries are used up or an error is not retryable, and it reports that error through
	 * notifyError before throwing.
	 */
	public SetCurrentConferenceAttendeePermissionsResponse setCurrentConferenceAttendeePermissions(SetCurrentConferenceAttendeePermissions parameters) throws ApiException, InterruptedException {
		/* SOAPAction */
		String action = "";
		String name = "setCurrentConferenceAttendeePermissions";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// The parameters are serialized once, outside the loop, so every retry sends the same
		// body.
		parameters.saveToSoapObject(soapObject);
		// 110 selects SOAP 1.1 in ksoap2's version constants.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// This must happen before the call, or float fields would have no marshaller.
		mFloatMarshaller.register(soapEnvelope);

		// attemptsDone counts failures within one cycle. cyclesDone counts how many times a
		// retryable generic error has reset that count. Both limits are 2. For example, a
		// non-level-1/4 retryable error increments the cycle, and a second such error ends the
		// call with userSessionTerminated.
		int cyclesDone = 0;
		int attemptsDone = 0;
		// The headers are rebuilt on every pass. This lets a retry pick up a session or locale
		// token that changed after the previous failure.
		while (true) {
			/* SOAP HEADERS */
			ArrayList<Element> headersList = new ArrayList<Element>();
			/* SessionToken */
			Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.lanneria.com");
			Element sessionElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, sessionElement);
			// This blocks until a session token is available, so a retry after a session error
			// waits for the new token instead of resending the old one.
			sessionElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element localeElement = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, localeElement);
			localeElement.addChild(Node.TEXT, getApi().getLocalizationToken());
			headersList.add(sessionTokenElement);
			/* Sosm header */
			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			// The session header is added on every pass, so this check is always true here. Each
			// pass replaces the previous headers rather than adding to them.
			if (headersList.size() > 0) {
				Element[] headersArray = new Element[headersList.size()];
				soapEnvelope.headerOut = headersList.toArray(headersArray);
			}

			try {
				// A new transport is created on each attempt so that the current request timeout
				// is used.
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
				
				Object retObject = soapEnvelope.bodyIn;
				// A server fault is rethrown as an exception so that the generic handler below
				// turns it into an ApiError.
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
				}

				// A body that is neither a fault nor an object cannot be parsed. It is raised as
				// ApiException, so the handler below allows one resend.
				if ((retObject instanceof SoapObject) == false) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject retSoapObject = (SoapObject) retObject;
				SetCurrentConferenceAttendeePermissionsResponse response = new SetCurrentConferenceAttendeePermissionsResponse();
				response.loadFromSoapObject(retSoapObject);
				return response;

			} catch (ApiException ex) {
				// An ApiException gets exactly one resend. The second one is reported and rethrown
				// unchanged. The first one falls through and the loop repeats.
				attemptsDone++;
				if (attemptsDone >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				
				// The level of the inferred error and its retry flag decide which branch below
				// handles it.
				ApiError apiError = ApiError.inferFromException(ex);
				attemptsDone++;
				
				// Levels 1 and 4 never reset the attempt count. They are resent once if retryable,
				// then reported. Resending silently here means only the final failure reaches
				// notifyError.
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() == false || attemptsDone >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					} else {
						continue;
					}
				}
				
				// Any other error on its second attempt within a cycle is reported and thrown.
				if (attemptsDone >= 2) {
					notifyError(apiError);
					throw new ApiException(apiError);
				}
				
				// A retryable error starts a new cycle with a fresh attempt count and is reported
				// before the resend. A non-retryable error on its first attempt falls through and
				// is resent without notification.
				if (apiError.isRetryPossible()) {
					attemptsDone = 0;
					cyclesDone++;
					// On the second cycle the listener is told the user session ended, but the
					// thrown exception still carries the original error.
					if (cyclesDone >= 2) {
						notifyError(new ApiError(2, false, R.string.userSessionTerminated));
						throw new ApiException(apiError);
					}
					notifyError(apiError);
					continue;
				}
			}
		}
	}

	/**
	 * Sends getActiveSubscriptionsByTemplate using the same header, retry and error-reporting
	 * rules as setCurrentConferenceAttendeePermissions above.
	 */
	public GetActiveSubscriptionsByTemplateResponse getActiveSubscriptionsByTemplate(GetActiveSubscriptionsByTemplate parameters) throws ApiException, InterruptedException {
		/* SOAPAction */
		String action = "";
		String name = "getActiveSubscriptionsByTemplate";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);

		int cyclesDone = 0;
		int attemptsDone = 0;
		// Headers and the session token are rebuilt on each pass, as above.
		while (true) {
			/* SOAP HEADERS */
			ArrayList<Element> headersList = new ArrayList<Element>();
			/* SessionToken */
			Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.lanneria.com");
			Element sessionElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, sessionElement);
			sessionElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element localeElement = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, localeElement);
			localeElement.addChild(Node.TEXT, getApi().getLocalizationToken());
			headersList.add(sessionTokenElement);
			/* Sosm header */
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
				// A fault goes to the generic handler, and a non-object body goes to the
				// ApiException handler, as in the first operation.
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
				}

				if ((retObject instanceof SoapObject) == false) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject retSoapObject = (SoapObject) retObject;
				GetActiveSubscriptionsByTemplateResponse response = new GetActiveSubscriptionsByTemplateResponse();
				response.loadFromSoapObject(retSoapObject);
				return response;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				
				ApiError apiError = ApiError.inferFromException(ex);
				attemptsDone++;
				
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() == false || attemptsDone >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					} else {
						continue;
					}
				}
				
				if (attemptsDone >= 2) {
					notifyError(apiError);
					throw new ApiException(apiError);
				}
				
				if (apiError.isRetryPossible()) {
					attemptsDone = 0;
					cyclesDone++;
					if (cyclesDone >= 2) {
						notifyError(new ApiError(2, false, R.string.userSessionTerminated));
						throw new ApiException(apiError);
					}
					notifyError(apiError);
					continue;
				}
			}
		}
	}

	/**
	 * Sends createConference with the same retry rules. A resend after a timeout may reach a
	 * server that already handled the first request.
	 */
	public CreateConferenceResponse createConference(CreateConference parameters) throws ApiException, InterruptedException {
		/* SOAPAction */
		String action = "";
		String name = "createConference";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);

		int cyclesDone = 0;
		int attemptsDone = 0;
		// The same loop and limits apply: at most two attempts per cycle and two cycles.
		while (true) {
			/* SOAP HEADERS */
			ArrayList<Element> headersList = new ArrayList<Element>();
			/* SessionToken */
			Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.lanneria.com");
			Element sessionElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, sessionElement);
			sessionElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element localeElement = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, localeElement);
			localeElement.addChild(Node.TEXT, getApi().getLocalizationToken());
			headersList.add(sessionTokenElement);
			/* Sosm header */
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
				}

				if ((retObject instanceof SoapObject) == false) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject retSoapObject = (SoapObject) retObject;
				CreateConferenceResponse response = new CreateConferenceResponse();
				response.loadFromSoapObject(retSoapObject);
				return response;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				
				ApiError apiError = ApiError.inferFromException(ex);
				attemptsDone++;
				
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() == false || attemptsDone >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					} else {
						continue;
					}
				}
				
				if (attemptsDone >= 2) {
					notifyError(apiError);
					throw new ApiException(apiError);
				}
				
				if (apiError.isRetryPossible()) {
					attemptsDone = 0;
					cyclesDone++;
					if (cyclesDone >= 2) {
						notifyError(new ApiError(2, false, R.string.userSessionTerminated));
						throw new ApiException(apiError);
					}
					notifyError(apiError);
					continue;
				}
			}
		}
	}

	/**
	 * Sends deletePlannedConferenceSession with the same header, retry and error-reporting rules
	 * as the operations above.
	 */
	public DeletePlannedConferenceSessionResponse deletePlannedConferenceSession(DeletePlannedConferenceSession parameters) throws ApiException, InterruptedException {
		/* SOAPAction */
		String action = "";
		String name = "deletePlannedConferenceSession";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);

		int cyclesDone = 0;
		int attemptsDone = 0;
		// The same loop and limits apply: at most two attempts per cycle and two cycles.
		while (true) {
			/* SOAP HEADERS */
			ArrayList<Element> headersList = new ArrayList<Element>();
			/* SessionToken */
			Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.lanneria.com");
			Element sessionElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, sessionElement);
			sessionElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element localeElement = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, localeElement);
			localeElement.addChild(Node.TEXT, getApi().getLocalizationToken());
			headersList.add(sessionTokenElement);
			/* Sosm header */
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
				}

				if ((retObject instanceof SoapObject) == false) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject retSoapObject = (SoapObject) retObject;
				DeletePlannedConferenceSessionResponse response = new DeletePlannedConferenceSessionResponse();
				response.loadFromSoapObject(retSoapObject);
				return response;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				
				ApiError apiError = ApiError.inferFromException(ex);
				attemptsDone++;
				
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() == false || attemptsDone >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					} else {
						continue;
					}
				}
				
				if (attemptsDone >= 2) {
					notifyError(apiError);
					throw new ApiException(apiError);
				}
				
				if (apiError.isRetryPossible()) {
					attemptsDone = 0;
					cyclesDone++;
					if (cyclesDone >= 2) {
						notifyError(new ApiError(2, false, R.string.userSessionTerminated));
						throw new ApiException(apiError);
					}
					notifyError(apiError);
					continue;
				}
			}
		}
	}

	/**
	 * Sends setCustomParticipantPermissions with the same header, retry and error-reporting rules
	 * as the operations above.
	 */
	public SetCustomParticipantPermissionsResponse setCustomParticipantPermissions(SetCustomParticipantPermissions parameters) throws ApiException, InterruptedException {
		/* SOAPAction */
		String action = "";
		String name = "setCustomParticipantPermissions";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);

		int cyclesDone = 0;
		int attemptsDone = 0;
		// The same loop and limits apply: at most two attempts per cycle and two cycles.
		while (true) {
			/* SOAP HEADERS */
			ArrayList<Element> headersList = new ArrayList<Element>();
			/* SessionToken */
			Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.lanneria.com");
			Element sessionElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, sessionElement);
			sessionElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element localeElement = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, localeElement);
			localeElement.addChild(Node.TEXT, getApi().getLocalizationToken());
			headersList.add(sessionTokenElement);
			/* Sosm header */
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
				}

				if ((retObject instanceof SoapObject) == false) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject retSoapObject = (SoapObject) retObject;
				SetCustomParticipantPermissionsResponse response = new SetCustomParticipantPermissionsResponse();
				response.loadFromSoapObject(retSoapObject);
				return response;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				
				ApiError apiError = ApiError.inferFromException(ex);
				attemptsDone++;
				
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() == false || attemptsDone >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					} else {
						continue;
					}
				}
				
				if (attemptsDone >= 2) {
					notifyError(apiError);
					throw new ApiException(apiError);
				}
				
				if (apiError.isRetryPossible()) {
					attemptsDone = 0;
					cyclesDone++;
					if (cyclesDone >= 2) {
						notifyError(new ApiError(2, false, R.string.userSessionTerminated));
						throw new ApiException(apiError);
					}
					notifyError(apiError);
					continue;
				}
			}
		}
	}

}
