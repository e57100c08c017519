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
import com.lanneria.android.client.soap.conference.dto.BindTicket;
import com.lanneria.android.client.soap.conference.dto.BindTicketResponse;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSession;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoByIdResponse;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3Response;
import com.lanneria.android.client.soap.conference.dto.ResponseToConferenceSessionInvitation;
import com.lanneria.android.client.soap.conference.dto.ResponseToConferenceSessionInvitationResponse;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOff;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOffResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;

/**
 * A SOAP client for the conference web service. Every operation sends the session token, the
 * locale and an optional Sosm header, then applies the same two-level retry policy before
 * reporting an error through notifyError.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {

	/**
	 * This float marshaller is shared by all operations of this binding. It is registered on each
	 * new envelope so that float values in the request and response are serialized.
	 */
	private Marshal mFloatMarshaller = new MarshalFloat();
	
	/**
	 * These fields give the host, port and path used to build the HTTPS transport for every
	 * attempt of every operation.
	 */
	private String mEndpoint;  // host 
	private int mPort;
	private String mFile;

	// ************ Operations ***********************
	
	public TurnVideoOffResponse turnVideoOff(final TurnVideoOff parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "turnVideoOff";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		// Types are left implicit and non-.NET encoding is used. The request therefore carries no
		// xsi:type attributes beyond what the serializer adds for registered marshallers.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);
		
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Each pass through this loop is one send of the same envelope. The loop only ends by
		// returning a result or by throwing, so every catch branch below that neither throws nor
		// returns causes a resend.
		while (true) {
			// The headers are rebuilt on every pass rather than once before the loop. This lets a
			// retry pick up a session token that changed after a failed attempt.
			// getSessionTokenOrWaitForIt may block until a token is available.
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			// The Sosm header is added only while sosmHeaderContent is set. It is read again on
			// each pass, so a value set between attempts is sent on the retry.
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			// The SessionToken element is always added above, so this list is never empty here.
			// headerOut is replaced on every pass and never accumulates headers from earlier
			// attempts.
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				// A new transport is built per attempt, so each retry uses the current endpoint,
				// port, file and request timeout.
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				// A fault returned by the server is thrown here so it goes through the same retry
				// handling as transport failures.
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final TurnVideoOffResponse result = new TurnVideoOffResponse();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					return result;
				} else {
					// Anything other than a fault or a SoapObject becomes a level-4, non-retryable
					// ApiException. It is still caught by the ApiException branch below and
					// retried once.
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// An ApiException gets exactly one retry. This also covers the unexpected-body
				// case thrown just above. The second consecutive ApiException is reported through
				// notifyError and rethrown unchanged.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				// Other failures are classified by ApiError.inferFromException. The attempt
				// counter is bumped before the level is checked, so it already counts this
				// failure.
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				// Levels 1 and 4 allow at most one retry, and only when the error says a retry is
				// possible. The first retry is silent; any other case notifies once and throws.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					// For other levels, two failures in a row without a reset end the call. This
					// happens when the first failure was not retryable: it leaves attemptsDone at
					// 1, and the next failure brings it to 2.
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// A retryable error here starts a new cycle and resets the attempt count.
					// Example: the first failure gives attempts 1, which resets to 0, cycles
					// becomes 1, and the error is notified before resending. A second failure of
					// the same kind gives cycles 2. That reports a session-terminated error, yet
					// throws the inferred error rather than that one.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						notifyError(error);
					}
				}
			}
		}
	}
	
	/**
	 * This operation works like turnVideoOff; only the operation name and the response type
	 * differ.
	 */
	public ResponseToConferenceSessionInvitationResponse responseToConferenceSessionInvitation(final ResponseToConferenceSessionInvitation parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "responseToConferenceSessionInvitation";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);
		
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Headers are rebuilt on every pass so that a retry sends the current session token and
		// Sosm content.
		while (true) {
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final ResponseToConferenceSessionInvitationResponse result = new ResponseToConferenceSessionInvitationResponse();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					return result;
				} else {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// One retry for ApiException; the second consecutive one is notified and rethrown.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// A retryable error resets the attempts and counts a cycle. The second cycle
					// ends the call with a session-terminated notification.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						notifyError(error);
					}
				}
			}
		}
	}
	
	/**
	 * This operation works like turnVideoOff; only the operation name and the response type
	 * differ.
	 */
	public FindConferenceSessionResponse findConferenceSession(final FindConferenceSession parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "findConferenceSession";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);
		
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Headers are rebuilt on every pass so that a retry sends the current session token and
		// Sosm content.
		while (true) {
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final FindConferenceSessionResponse result = new FindConferenceSessionResponse();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					return result;
				} else {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// One retry for ApiException; the second consecutive one is notified and rethrown.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// A retryable error resets the attempts and counts a cycle. The second cycle
					// ends the call with a session-terminated notification.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						notifyError(error);
					}
				}
			}
		}
	}
	
	/**
	 * This operation works like turnVideoOff; only the operation name and the response type
	 * differ.
	 */
	public GetMosaic3Response getMosaic3(final GetMosaic3 parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "getMosaic3";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);
		
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Headers are rebuilt on every pass so that a retry sends the current session token and
		// Sosm content.
		while (true) {
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final GetMosaic3Response result = new GetMosaic3Response();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					return result;
				} else {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// One retry for ApiException; the second consecutive one is notified and rethrown.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// A retryable error resets the attempts and counts a cycle. The second cycle
					// ends the call with a session-terminated notification.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						notifyError(error);
					}
				}
			}
		}
	}
	
	/**
	 * This operation works like turnVideoOff; only the operation name and the response type
	 * differ.
	 */
	public GetConferenceSessionInfoByIdResponse getConferenceSessionInfoById(final GetConferenceSessionInfoById parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "getConferenceSessionInfoById";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);
		
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Headers are rebuilt on every pass so that a retry sends the current session token and
		// Sosm content.
		while (true) {
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final GetConferenceSessionInfoByIdResponse result = new GetConferenceSessionInfoByIdResponse();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					return result;
				} else {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// One retry for ApiException; the second consecutive one is notified and rethrown.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// A retryable error resets the attempts and counts a cycle. The second cycle
					// ends the call with a session-terminated notification.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						notifyError(error);
					}
				}
			}
		}
	}
	
	/**
	 * This operation works like turnVideoOff; only the operation name and the response type
	 * differ.
	 */
	public BindTicketResponse bindTicket(final BindTicket parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "bindTicket";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);
		
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Headers are rebuilt on every pass so that a retry sends the current session token and
		// Sosm content.
		while (true) {
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final BindTicketResponse result = new BindTicketResponse();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					return result;
				} else {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// One retry for ApiException; the second consecutive one is notified and rethrown.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// A retryable error resets the attempts and counts a cycle. The second cycle
					// ends the call with a session-terminated notification.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						notifyError(error);
					}
				}
			}
		}
	}
	
}
