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

import java.util.ArrayList;

import org.kxml2.kdom.Element;

/*
 * SOAP call methods that build a request envelope with session and locale headers,
 * send it over HTTPS, retry on recoverable errors and map the reply to a response object.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {

	private Marshal mFloatMarshaller = new MarshalFloat();
	private String mEndpoint;
	private int mPort;
	private String mFile;

    /**
     * Sends turnAudioOnForAll and returns the parsed reply. It may block while the session token
     * is awaited, which is why InterruptedException is declared. On failure it either retries or
     * throws ApiException after passing the error to notifyError.
     */
    public com.lanneria.android.client.soap.conference.dto.TurnAudioOnForAllResponse turnAudioOnForAll(com.lanneria.android.client.soap.conference.dto.TurnAudioOnForAll parameters) throws ApiException, InterruptedException {

        final String soapAction = "";
        final String methodName = "turnAudioOnForAll";
        final String targetNamespace = "http://api.soap.web.videoconference.service.example/";

        SoapObject soapRequest = new SoapObject(targetNamespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        
		// The envelope is built once and reused across attempts. Each call overwrites bodyIn, so a
		// reply is never read from an earlier attempt.
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		// The float marshaller must be registered before the call so that float fields in the
		// request and reply can be serialized.
		mFloatMarshaller.register(envelope);
		
		// Two separate budgets apply. The method counter limits repeats of the same call. The
		// transport counter limits repeats after recoverable transport-level errors and is never
		// reset inside the loop.
		int soapTransportRetryCount = 0;
		int soapMethodCallRetryCount = 0;
		do {
			// Headers are rebuilt on every attempt so that each retry carries the current session
			// token and locale rather than the values from the first try.
			final ArrayList<Element> headers = new ArrayList<Element>();
			final Element securityContext = new Element();
			securityContext.setName("SessionToken");
			securityContext.setNamespace("http://services.vendor.example");
			final Element session = securityContext.createElement(null, "Session");
			securityContext.addChild(Element.ELEMENT, session);
			// This can block until a session token exists. It runs inside the loop, so a retry can
			// wait here again.
			session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			final Element locale = securityContext.createElement(null, "Locale");
			securityContext.addChild(Element.ELEMENT, locale);
			locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			headers.add(securityContext);
			// The Sosm header is only added when content is set. Its text goes in as CDATA, so
			// markup in the content reaches the server unescaped.
			if (sosmHeaderContent != null) {
				final Element sosmContext = new Element();
				sosmContext.setName("Sosm");
				sosmContext.setNamespace("http://services.vendor.example");
				sosmContext.addChild(Element.CDSECT, sosmHeaderContent);
				headers.add(sosmContext);
			}
			// The session header is always added, so the list is never empty here. The check only
			// matters if that header ever becomes optional.
			if (headers.size()>0) {
				final Element[] headerArray = new Element[headers.size()];
				envelope.headerOut = headers.toArray(headerArray);
			}

			try {
		        // A new transport is created for each attempt, so every attempt uses the current
		        // request timeout.
		        final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        androidHttpTransport.call(soapAction, envelope, httpHeaders);
	            final Object response = envelope.bodyIn;
	            // A fault reply is rethrown so the generic handler below classifies it with
	            // ApiError.inferFromException. It is not treated as a result.
	            if (response instanceof SoapFault) {
	            	final SoapFault fault = (SoapFault) response;
	            	throw fault;
	            }
	            // Any reply that is neither a fault nor a SoapObject counts as a level 4,
	            // non-retryable error. Because it is thrown as an ApiException, the first catch
	            // still allows one more attempt.
	            if (!(response instanceof SoapObject)) {
		            throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	            }
				final SoapObject resultObject = (SoapObject) response;
				final com.lanneria.android.client.soap.conference.dto.TurnAudioOnForAllResponse result = new com.lanneria.android.client.soap.conference.dto.TurnAudioOnForAllResponse();
				result.loadFromSoapObject(resultObject);
				return result;
			} catch (ApiException e) {
				if (++soapMethodCallRetryCount>=2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Any other exception is first mapped to an ApiError. Its level and retry flag
				// decide the path below.
				final ApiError error = ApiError.inferFromException(e);
				soapMethodCallRetryCount++;
				// Levels 1 and 4 are retried once, and only if the error allows a retry. Otherwise
				// they are reported and thrown without touching the transport budget.
				if (error.getLevel()==1||error.getLevel()==4) {
					if (error.isRetryPossible()==false||soapMethodCallRetryCount >= 2) {
						notifyError(error);
						throw new ApiException(error);						
					}
					continue;
				}
				// For other levels, the second consecutive method-level failure ends the call.
				if (soapMethodCallRetryCount >= 2) {
					notifyError(error);
					throw new ApiException(error);
				}
				// A non-retryable error at another level goes straight back to the top of the loop
				// without notifying. It is not thrown here, so the method counter is what
				// eventually stops it.
				if (error.isRetryPossible()==false) {
					continue;
				}
				// Clearing the method counter gives each transport retry a fresh pair of method
				// attempts.
				soapMethodCallRetryCount = 0;
				
				// Example: with retryable transport errors, the first failure sets transport to 1,
				// notifies and retries. The second failure sets it to 2 and stops. So at most two
				// attempts are made along this path.
				if (++soapTransportRetryCount>=2) {
					// The listener is told the session ended, while the caller receives the
					// original error.
					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
					throw new ApiException(error);
				}
				notifyError(error);
			}
		} while (true);
	}

    /**
     * Sends startCurrentConferenceSession. Envelope, headers and retry limits are the same as in
     * turnAudioOnForAll.
     */
    public com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSessionResponse startCurrentConferenceSession(com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSession parameters) throws ApiException, InterruptedException {

        final String soapAction = "";
        final String methodName = "startCurrentConferenceSession";
        final String targetNamespace = "http://api.soap.web.videoconference.service.example/";

        SoapObject soapRequest = new SoapObject(targetNamespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		mFloatMarshaller.register(envelope);
		
		int soapTransportRetryCount = 0;
		int soapMethodCallRetryCount = 0;
		do {
			// Rebuilt on every attempt so that a retry carries the current token.
			final ArrayList<Element> headers = new ArrayList<Element>();
			final Element securityContext = new Element();
			securityContext.setName("SessionToken");
			securityContext.setNamespace("http://services.vendor.example");
			final Element session = securityContext.createElement(null, "Session");
			securityContext.addChild(Element.ELEMENT, session);
			session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			final Element locale = securityContext.createElement(null, "Locale");
			securityContext.addChild(Element.ELEMENT, locale);
			locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			headers.add(securityContext);
			if (sosmHeaderContent != null) {
				final Element sosmContext = new Element();
				sosmContext.setName("Sosm");
				sosmContext.setNamespace("http://services.vendor.example");
				sosmContext.addChild(Element.CDSECT, sosmHeaderContent);
				headers.add(sosmContext);
			}
			if (headers.size()>0) {
				final Element[] headerArray = new Element[headers.size()];
				envelope.headerOut = headers.toArray(headerArray);
			}

			// The transport and timeout are fresh on every attempt.
			try {
		        final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        androidHttpTransport.call(soapAction, envelope, httpHeaders);
	            final Object response = envelope.bodyIn;
	            if (response instanceof SoapFault) {
	            	final SoapFault fault = (SoapFault) response;
	            	throw fault;
	            }
	            if (!(response instanceof SoapObject)) {
		            throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	            }
				final SoapObject resultObject = (SoapObject) response;
				final com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSessionResponse result = new com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSessionResponse();
				result.loadFromSoapObject(resultObject);
				return result;
			} catch (ApiException e) {
				if (++soapMethodCallRetryCount>=2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				soapMethodCallRetryCount++;
				if (error.getLevel()==1||error.getLevel()==4) {
					if (error.isRetryPossible()==false||soapMethodCallRetryCount >= 2) {
						notifyError(error);
						throw new ApiException(error);						
					}
					continue;
				}
				if (soapMethodCallRetryCount >= 2) {
					notifyError(error);
					throw new ApiException(error);
				}
				if (error.isRetryPossible()==false) {
					continue;
				}
				// The method budget is reset, while the transport budget keeps counting up to 2.
				soapMethodCallRetryCount = 0;
				
				if (++soapTransportRetryCount>=2) {
					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
					throw new ApiException(error);
				}
				notifyError(error);
			}
		} while (true);
	}

    /**
     * Sends getMosaic2. The behaviour matches the other calls; only the response type differs.
     */
    public com.lanneria.android.client.soap.conference.dto.GetMosaic2Response getMosaic2(com.lanneria.android.client.soap.conference.dto.GetMosaic2 parameters) throws ApiException, InterruptedException {

        final String soapAction = "";
        final String methodName = "getMosaic2";
        final String targetNamespace = "http://api.soap.web.videoconference.service.example/";

        SoapObject soapRequest = new SoapObject(targetNamespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		mFloatMarshaller.register(envelope);
		
		int soapTransportRetryCount = 0;
		int soapMethodCallRetryCount = 0;
		// Headers are rebuilt on each attempt, which may wait for a session token.
		do {
			final ArrayList<Element> headers = new ArrayList<Element>();
			final Element securityContext = new Element();
			securityContext.setName("SessionToken");
			securityContext.setNamespace("http://services.vendor.example");
			final Element session = securityContext.createElement(null, "Session");
			securityContext.addChild(Element.ELEMENT, session);
			session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			final Element locale = securityContext.createElement(null, "Locale");
			securityContext.addChild(Element.ELEMENT, locale);
			locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			headers.add(securityContext);
			if (sosmHeaderContent != null) {
				final Element sosmContext = new Element();
				sosmContext.setName("Sosm");
				sosmContext.setNamespace("http://services.vendor.example");
				sosmContext.addChild(Element.CDSECT, sosmHeaderContent);
				headers.add(sosmContext);
			}
			if (headers.size()>0) {
				final Element[] headerArray = new Element[headers.size()];
				envelope.headerOut = headers.toArray(headerArray);
			}

			try {
		        final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        androidHttpTransport.call(soapAction, envelope, httpHeaders);
	            final Object response = envelope.bodyIn;
	            if (response instanceof SoapFault) {
	            	final SoapFault fault = (SoapFault) response;
	            	throw fault;
	            }
	            if (!(response instanceof SoapObject)) {
		            throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	            }
				final SoapObject resultObject = (SoapObject) response;
				final com.lanneria.android.client.soap.conference.dto.GetMosaic2Response result = new com.lanneria.android.client.soap.conference.dto.GetMosaic2Response();
				result.loadFromSoapObject(resultObject);
				return result;
			} catch (ApiException e) {
				if (++soapMethodCallRetryCount>=2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				soapMethodCallRetryCount++;
				if (error.getLevel()==1||error.getLevel()==4) {
					if (error.isRetryPossible()==false||soapMethodCallRetryCount >= 2) {
						notifyError(error);
						throw new ApiException(error);						
					}
					continue;
				}
				if (soapMethodCallRetryCount >= 2) {
					notifyError(error);
					throw new ApiException(error);
				}
				if (error.isRetryPossible()==false) {
					continue;
				}
				// Resetting here lets each transport retry spend up to two method attempts.
				soapMethodCallRetryCount = 0;
				
				if (++soapTransportRetryCount>=2) {
					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
					throw new ApiException(error);
				}
				notifyError(error);
			}
		} while (true);
	}

    /**
     * Sends getMosaicWithoutData. The envelope, headers and retry rules are the same as in
     * turnAudioOnForAll.
     */
    public com.lanneria.android.client.soap.conference.dto.GetMosaicWithoutDataResponse getMosaicWithoutData(com.lanneria.android.client.soap.conference.dto.GetMosaicWithoutData parameters) throws ApiException, InterruptedException {

        final String soapAction = "";
        final String methodName = "getMosaicWithoutData";
        final String targetNamespace = "http://api.soap.web.videoconference.service.example/";

        SoapObject soapRequest = new SoapObject(targetNamespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		mFloatMarshaller.register(envelope);
		
		int soapTransportRetryCount = 0;
		int soapMethodCallRetryCount = 0;
		// Each attempt builds new headers, so token changes between retries are picked up.
		do {
			final ArrayList<Element> headers = new ArrayList<Element>();
			final Element securityContext = new Element();
			securityContext.setName("SessionToken");
			securityContext.setNamespace("http://services.vendor.example");
			final Element session = securityContext.createElement(null, "Session");
			securityContext.addChild(Element.ELEMENT, session);
			session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			final Element locale = securityContext.createElement(null, "Locale");
			securityContext.addChild(Element.ELEMENT, locale);
			locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			headers.add(securityContext);
			if (sosmHeaderContent != null) {
				final Element sosmContext = new Element();
				sosmContext.setName("Sosm");
				sosmContext.setNamespace("http://services.vendor.example");
				sosmContext.addChild(Element.CDSECT, sosmHeaderContent);
				headers.add(sosmContext);
			}
			if (headers.size()>0) {
				final Element[] headerArray = new Element[headers.size()];
				envelope.headerOut = headers.toArray(headerArray);
			}

			try {
		        final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        androidHttpTransport.call(soapAction, envelope, httpHeaders);
	            final Object response = envelope.bodyIn;
	            if (response instanceof SoapFault) {
	            	final SoapFault fault = (SoapFault) response;
	            	throw fault;
	            }
	            if (!(response instanceof SoapObject)) {
		            throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	            }
				final SoapObject resultObject = (SoapObject) response;
				final com.lanneria.android.client.soap.conference.dto.GetMosaicWithoutDataResponse result = new com.lanneria.android.client.soap.conference.dto.GetMosaicWithoutDataResponse();
				result.loadFromSoapObject(resultObject);
				return result;
			} catch (ApiException e) {
				if (++soapMethodCallRetryCount>=2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				soapMethodCallRetryCount++;
				if (error.getLevel()==1||error.getLevel()==4) {
					if (error.isRetryPossible()==false||soapMethodCallRetryCount >= 2) {
						notifyError(error);
						throw new ApiException(error);						
					}
					continue;
				}
				if (soapMethodCallRetryCount >= 2) {
					notifyError(error);
					throw new ApiException(error);
				}
				if (error.isRetryPossible()==false) {
					continue;
				}
				soapMethodCallRetryCount = 0;
				
				// The second transport-level failure ends the call and reports a terminated
				// session.
				if (++soapTransportRetryCount>=2) {
					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
					throw new ApiException(error);
				}
				notifyError(error);
			}
		} while (true);
	}

    /**
     * Sends joinConferenceSession. The retry rules are shared with the other calls: level 1 and 4
     * errors get at most one repeat, and transport errors at most two attempts.
     */
    public com.lanneria.android.client.soap.conference.dto.JoinConferenceSessionResponse joinConferenceSession(com.lanneria.android.client.soap.conference.dto.JoinConferenceSession parameters) throws ApiException, InterruptedException {

        final String soapAction = "";
        final String methodName = "joinConferenceSession";
        final String targetNamespace = "http://api.soap.web.videoconference.service.example/";

        SoapObject soapRequest = new SoapObject(targetNamespace, methodName);
        parameters.saveToSoapObject(soapRequest);
        
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		mFloatMarshaller.register(envelope);
		
		int soapTransportRetryCount = 0;
		int soapMethodCallRetryCount = 0;
		// The loop only ends by returning a result or by throwing.
		do {
			final ArrayList<Element> headers = new ArrayList<Element>();
			final Element securityContext = new Element();
			securityContext.setName("SessionToken");
			securityContext.setNamespace("http://services.vendor.example");
			final Element session = securityContext.createElement(null, "Session");
			securityContext.addChild(Element.ELEMENT, session);
			session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			final Element locale = securityContext.createElement(null, "Locale");
			securityContext.addChild(Element.ELEMENT, locale);
			locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			headers.add(securityContext);
			if (sosmHeaderContent != null) {
				final Element sosmContext = new Element();
				sosmContext.setName("Sosm");
				sosmContext.setNamespace("http://services.vendor.example");
				sosmContext.addChild(Element.CDSECT, sosmHeaderContent);
				headers.add(sosmContext);
			}
			if (headers.size()>0) {
				final Element[] headerArray = new Element[headers.size()];
				envelope.headerOut = headers.toArray(headerArray);
			}

			try {
		        final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        androidHttpTransport.call(soapAction, envelope, httpHeaders);
	            final Object response = envelope.bodyIn;
	            if (response instanceof SoapFault) {
	            	final SoapFault fault = (SoapFault) response;
	            	throw fault;
	            }
	            if (!(response instanceof SoapObject)) {
		            throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	            }
				final SoapObject resultObject = (SoapObject) response;
				final com.lanneria.android.client.soap.conference.dto.JoinConferenceSessionResponse result = new com.lanneria.android.client.soap.conference.dto.JoinConferenceSessionResponse();
				result.loadFromSoapObject(resultObject);
				return result;
			} catch (ApiException e) {
				if (++soapMethodCallRetryCount>=2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// The mapped error decides between retrying, resetting the budgets or throwing.
				final ApiError error = ApiError.inferFromException(e);
				soapMethodCallRetryCount++;
				if (error.getLevel()==1||error.getLevel()==4) {
					if (error.isRetryPossible()==false||soapMethodCallRetryCount >= 2) {
						notifyError(error);
						throw new ApiException(error);						
					}
					continue;
				}
				if (soapMethodCallRetryCount >= 2) {
					notifyError(error);
					throw new ApiException(error);
				}
				if (error.isRetryPossible()==false) {
					continue;
				}
				soapMethodCallRetryCount = 0;
				
				// Stops after two transport-level failures and reports a terminated session.
				if (++soapTransportRetryCount>=2) {
					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
					throw new ApiException(error);
				}
				notifyError(error);
			}
		} while (true);
	}

}
