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
import com.lanneria.android.client.soap.conference.dto.FindOldConferenceSessions;
import com.lanneria.android.client.soap.conference.dto.FindOldConferenceSessionsResponse;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsByTemplate;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsByTemplateResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferencePollList;
import com.lanneria.android.client.soap.conference.dto.GetConferencePollListResponse;
import com.lanneria.android.client.soap.conference.dto.GetParticipantSettings;
import com.lanneria.android.client.soap.conference.dto.GetParticipantSettingsResponse;
import com.lanneria.android.client.soap.conference.dto.SetSpeakers;
import com.lanneria.android.client.soap.conference.dto.SetSpeakersResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;

/**
 * SOAP binding for the conference web service. Each call builds the request envelope with
 * session and locale headers, sends it, and retries or reports errors.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {
	/**
	 * One marshaller is shared by every call and is registered on each new envelope.
	 */
	private Marshal mFloatMarshaller = new MarshalFloat();
    private String mEndpoint;
    private int mPort;
    private String mFile;
	

	/**
	 * Sends getConferencePollList with the session and locale headers and retries according to the
	 * rules in the loop. When it gives up, it reports the error through notifyError and throws an
	 * ApiException.
	 */
	public GetConferencePollListResponse getConferencePollList(GetConferencePollList parameters) throws ApiException, InterruptedException {
		final String action = "";
		String name = "getConferencePollList";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
	
		// 110 is the ksoap2 constant for a SOAP 1.1 envelope.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// The float marshaller has to be registered before the call so that float values in the
		// request and response can be serialized.
		mFloatMarshaller.register(soapEnvelope);  // Modification for float.
			
		// numCallRetries limits attempts within one session, and numSessionRetries limits how many
		// times the call counter is reset for a fresh session. With both limits at 2, a
		// session-type retryable error on the first attempt gives counters call=0 and session=1. A
		// second one gives session=2, and the method gives up.
		int numSessionRetries = 0;
		int numCallRetries = 0;
		
		// Each pass rebuilds the headers, so a retry after a session error sends whatever session
		// token the API holds at that moment rather than the one from the failed attempt. The loop
		// only ends by returning a result or throwing.
		while (true) {
			// You'd think that headerOut and headerIn could be either Element or Array<Element>,
			// but they are not and they can only ever be Element[] arrays. 
			ArrayList<Element> soapHeaders = new ArrayList<>();
			
			// The session and locale values travel as children of one SessionToken header element.
			Element sessionElement = new Element();
			sessionElement.setName("SessionToken");
			sessionElement.setNamespace("http://services.lanneria.com");
			Element sessionTokenElement = sessionElement.createElement(null,"Session");
			sessionElement.addChild(Element.ELEMENT,sessionTokenElement);
			// This call may block until a session token is available, which is why the method
			// declares InterruptedException.
			sessionTokenElement.addChild(Element.TEXT,getApi().getSessionTokenOrWaitForIt());

			Element localeElement = sessionElement.createElement(null, "Locale");
			sessionElement.addChild(Element.ELEMENT, localeElement);
			localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			soapHeaders.add(sessionElement);

			// The Sosm header is optional and only sent when content is set. Its content goes in a
			// CDATA section so it is not escaped as text.
			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				soapHeaders.add(sosmElement);
			}

			// headerOut must be an Element array. It is assigned on every pass so the envelope
			// never keeps headers from an earlier attempt.
			if (soapHeaders.size() > 0) {
				Element[] elements = new Element[soapHeaders.size()];
				soapEnvelope.headerOut = soapHeaders.toArray(elements);
			}
			
			try {
		        // A new transport is made for every attempt, so each one uses the current request
		        // timeout.
		        HttpsTransportSE transportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        
		        transportSE.call(action, soapEnvelope, httpHeaders);
				
				Object resultObject = soapEnvelope.bodyIn;
				// A server fault comes back as the body instead of being thrown. Throwing it here
				// sends it through the same catch handling as transport errors.
				if (resultObject instanceof SoapFault) {
					throw (SoapFault) resultObject;
				}
				
				// Any other body type, including null, cannot be loaded into a response and is
				// turned into an unexpected-server-error ApiException.
				if (!(resultObject instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				
				SoapObject resultSoapObject = (SoapObject)resultObject;
	
				GetConferencePollListResponse result = new GetConferencePollListResponse();
				result.loadFromSoapObject(resultSoapObject);
				return result;
			} catch (ApiException ex) {
				// Both an unexpected body type and any ApiException raised inside the try get
				// exactly one more attempt. On the second failure the error is reported and the
				// same exception is rethrown.
				++numCallRetries;
				if (numCallRetries >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				// Faults, transport errors and parse errors all arrive here. Their ApiError
				// decides the path: its level chooses the branch, and isRetryPossible decides
				// whether another pass is allowed.
				ApiError apiError = ApiError.inferFromException(ex);
				++numCallRetries;
				
				// Levels 1 and 4 never touch the session counter. A retryable error gets one more
				// attempt, and anything else is reported and thrown at once.
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && numCallRetries < 2) {
						// Retried on the next pass of the loop.
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					// This check comes before the session handling, so two failures in a row under
					// the same session end the call even when the error says a retry is possible.
					if (numCallRetries >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
					
					// A retryable error here is treated as a session problem. The call counter
					// goes back to 0 so the new session gets its own attempts. A non-retryable
					// error with fewer than 2 attempts falls through and loops again without
					// notifying.
					if (apiError.isRetryPossible()) {
						numCallRetries = 0;
						++numSessionRetries;
						// On the second session retry the user is told the session ended. The
						// exception thrown still carries the underlying apiError, not the
						// session-terminated one.
						if (numSessionRetries >= 2) {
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
	 * Same request and retry flow as getConferencePollList, for getAllSubscriptionsByTemplate.
	 */
	public GetAllSubscriptionsByTemplateResponse getAllSubscriptionsByTemplate(GetAllSubscriptionsByTemplate parameters) throws ApiException, InterruptedException {
		final String action = "";
		String name = "getAllSubscriptionsByTemplate";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);  // Modification for float.

		int numSessionRetries = 0;
		int numCallRetries = 0;

		while (true) {
			// You'd think that headerOut and headerIn could be either Element or Array<Element>,
			// but they are not and they can only ever be Element[] arrays.
			ArrayList<Element> soapHeaders = new ArrayList<>();

			Element sessionElement = new Element();
			sessionElement.setName("SessionToken");
			sessionElement.setNamespace("http://services.lanneria.com");
			Element sessionTokenElement = sessionElement.createElement(null,"Session");
			sessionElement.addChild(Element.ELEMENT,sessionTokenElement);
			sessionTokenElement.addChild(Element.TEXT,getApi().getSessionTokenOrWaitForIt());

			Element localeElement = sessionElement.createElement(null, "Locale");
			sessionElement.addChild(Element.ELEMENT, localeElement);
			localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			soapHeaders.add(sessionElement);

			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				soapHeaders.add(sosmElement);
			}

			if (soapHeaders.size() > 0) {
				Element[] elements = new Element[soapHeaders.size()];
				soapEnvelope.headerOut = soapHeaders.toArray(elements);
			}

			try {
				HttpsTransportSE transportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

				transportSE.call(action, soapEnvelope, httpHeaders);

				Object resultObject = soapEnvelope.bodyIn;
				if (resultObject instanceof SoapFault) {
					throw (SoapFault) resultObject;
				}

				if (!(resultObject instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject resultSoapObject = (SoapObject)resultObject;

				GetAllSubscriptionsByTemplateResponse result = new GetAllSubscriptionsByTemplateResponse();
				result.loadFromSoapObject(resultSoapObject);
				return result;
			} catch (ApiException ex) {
				++numCallRetries;
				if (numCallRetries >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				ApiError apiError = ApiError.inferFromException(ex);
				++numCallRetries;

				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && numCallRetries < 2) {
						// Retried on the next pass of the loop.
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if (numCallRetries >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					}

					if (apiError.isRetryPossible()) {
						numCallRetries = 0;
						++numSessionRetries;
						if (numSessionRetries >= 2) {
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
	 * Same request and retry flow as getConferencePollList, for findOldConferenceSessions.
	 */
	public FindOldConferenceSessionsResponse findOldConferenceSessions(FindOldConferenceSessions parameters) throws ApiException, InterruptedException {
		final String action = "";
		String name = "findOldConferenceSessions";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);  // Modification for float.

		int numSessionRetries = 0;
		int numCallRetries = 0;

		while (true) {
			// You'd think that headerOut and headerIn could be either Element or Array<Element>,
			// but they are not and they can only ever be Element[] arrays.
			ArrayList<Element> soapHeaders = new ArrayList<>();

			Element sessionElement = new Element();
			sessionElement.setName("SessionToken");
			sessionElement.setNamespace("http://services.lanneria.com");
			Element sessionTokenElement = sessionElement.createElement(null,"Session");
			sessionElement.addChild(Element.ELEMENT,sessionTokenElement);
			sessionTokenElement.addChild(Element.TEXT,getApi().getSessionTokenOrWaitForIt());

			Element localeElement = sessionElement.createElement(null, "Locale");
			sessionElement.addChild(Element.ELEMENT, localeElement);
			localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			soapHeaders.add(sessionElement);

			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				soapHeaders.add(sosmElement);
			}

			if (soapHeaders.size() > 0) {
				Element[] elements = new Element[soapHeaders.size()];
				soapEnvelope.headerOut = soapHeaders.toArray(elements);
			}

			try {
				HttpsTransportSE transportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

				transportSE.call(action, soapEnvelope, httpHeaders);

				Object resultObject = soapEnvelope.bodyIn;
				if (resultObject instanceof SoapFault) {
					throw (SoapFault) resultObject;
				}

				if (!(resultObject instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject resultSoapObject = (SoapObject)resultObject;

				FindOldConferenceSessionsResponse result = new FindOldConferenceSessionsResponse();
				result.loadFromSoapObject(resultSoapObject);
				return result;
			} catch (ApiException ex) {
				++numCallRetries;
				if (numCallRetries >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				ApiError apiError = ApiError.inferFromException(ex);
				++numCallRetries;

				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && numCallRetries < 2) {
						// Retried on the next pass of the loop.
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if (numCallRetries >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					}

					if (apiError.isRetryPossible()) {
						numCallRetries = 0;
						++numSessionRetries;
						if (numSessionRetries >= 2) {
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
	 * Same request and retry flow as getConferencePollList, for getParticipantSettings.
	 */
	public GetParticipantSettingsResponse getParticipantSettings(GetParticipantSettings parameters) throws ApiException, InterruptedException {
		final String action = "";
		String name = "getParticipantSettings";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);  // Modification for float.

		int numSessionRetries = 0;
		int numCallRetries = 0;

		while (true) {
			// You'd think that headerOut and headerIn could be either Element or Array<Element>,
			// but they are not and they can only ever be Element[] arrays.
			ArrayList<Element> soapHeaders = new ArrayList<>();

			Element sessionElement = new Element();
			sessionElement.setName("SessionToken");
			sessionElement.setNamespace("http://services.lanneria.com");
			Element sessionTokenElement = sessionElement.createElement(null,"Session");
			sessionElement.addChild(Element.ELEMENT,sessionTokenElement);
			sessionTokenElement.addChild(Element.TEXT,getApi().getSessionTokenOrWaitForIt());

			Element localeElement = sessionElement.createElement(null, "Locale");
			sessionElement.addChild(Element.ELEMENT, localeElement);
			localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			soapHeaders.add(sessionElement);

			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				soapHeaders.add(sosmElement);
			}

			if (soapHeaders.size() > 0) {
				Element[] elements = new Element[soapHeaders.size()];
				soapEnvelope.headerOut = soapHeaders.toArray(elements);
			}

			try {
				HttpsTransportSE transportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

				transportSE.call(action, soapEnvelope, httpHeaders);

				Object resultObject = soapEnvelope.bodyIn;
				if (resultObject instanceof SoapFault) {
					throw (SoapFault) resultObject;
				}

				if (!(resultObject instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject resultSoapObject = (SoapObject)resultObject;

				GetParticipantSettingsResponse result = new GetParticipantSettingsResponse();
				result.loadFromSoapObject(resultSoapObject);
				return result;
			} catch (ApiException ex) {
				++numCallRetries;
				if (numCallRetries >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				ApiError apiError = ApiError.inferFromException(ex);
				++numCallRetries;

				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && numCallRetries < 2) {
						// Retried on the next pass of the loop.
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if (numCallRetries >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					}

					if (apiError.isRetryPossible()) {
						numCallRetries = 0;
						++numSessionRetries;
						if (numSessionRetries >= 2) {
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
	 * Same request and retry flow as getConferencePollList, for setSpeakers.
	 */
	public SetSpeakersResponse setSpeakers(SetSpeakers parameters) throws ApiException, InterruptedException {
		final String action = "";
		String name = "setSpeakers";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);  // Modification for float.

		int numSessionRetries = 0;
		int numCallRetries = 0;

		while (true) {
			// You'd think that headerOut and headerIn could be either Element or Array<Element>,
			// but they are not and they can only ever be Element[] arrays.
			ArrayList<Element> soapHeaders = new ArrayList<>();

			Element sessionElement = new Element();
			sessionElement.setName("SessionToken");
			sessionElement.setNamespace("http://services.lanneria.com");
			Element sessionTokenElement = sessionElement.createElement(null,"Session");
			sessionElement.addChild(Element.ELEMENT,sessionTokenElement);
			sessionTokenElement.addChild(Element.TEXT,getApi().getSessionTokenOrWaitForIt());

			Element localeElement = sessionElement.createElement(null, "Locale");
			sessionElement.addChild(Element.ELEMENT, localeElement);
			localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			soapHeaders.add(sessionElement);

			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				soapHeaders.add(sosmElement);
			}

			if (soapHeaders.size() > 0) {
				Element[] elements = new Element[soapHeaders.size()];
				soapEnvelope.headerOut = soapHeaders.toArray(elements);
			}

			try {
				HttpsTransportSE transportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

				transportSE.call(action, soapEnvelope, httpHeaders);

				Object resultObject = soapEnvelope.bodyIn;
				if (resultObject instanceof SoapFault) {
					throw (SoapFault) resultObject;
				}

				if (!(resultObject instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject resultSoapObject = (SoapObject)resultObject;

				SetSpeakersResponse result = new SetSpeakersResponse();
				result.loadFromSoapObject(resultSoapObject);
				return result;
			} catch (ApiException ex) {
				++numCallRetries;
				if (numCallRetries >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				ApiError apiError = ApiError.inferFromException(ex);
				++numCallRetries;

				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && numCallRetries < 2) {
						// Retried on the next pass of the loop.
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if (numCallRetries >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					}

					if (apiError.isRetryPossible()) {
						numCallRetries = 0;
						++numSessionRetries;
						if (numSessionRetries >= 2) {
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
