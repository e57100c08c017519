/*
 * Sends nine inquiry and answer operations to a SOAP 1.1 web service over HTTPS and turns each
 * reply into a typed response object. Every public method follows the same path: the request DTO
 * writes itself into a SoapObject, the envelope gets a SessionToken header and an optional Sosm
 * header, a fresh HttpsTransportSE posts it, and the reply body is loaded into a new response DTO.
 * Failures feed a retry loop that counts fault attempts and recovery cycles, reports through
 * notifyError, and finally throws ApiException. The only fields declared here are the float
 * marshaller and the endpoint triple; session, locale, headers, timeout and error reporting come
 * from inherited SoapBinding members.
 */
package com.lanneria.android.client.soap.inquiry;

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
import com.lanneria.android.client.soap.inquiry.dto.AddInquiry;
import com.lanneria.android.client.soap.inquiry.dto.AddInquiryResponse;
import com.lanneria.android.client.soap.inquiry.dto.BeginInquiry;
import com.lanneria.android.client.soap.inquiry.dto.BeginInquiryResponse;
import com.lanneria.android.client.soap.inquiry.dto.EditAnswer;
import com.lanneria.android.client.soap.inquiry.dto.EditAnswerResponse;
import com.lanneria.android.client.soap.inquiry.dto.EditInquiry;
import com.lanneria.android.client.soap.inquiry.dto.EditInquiryResponse;
import com.lanneria.android.client.soap.inquiry.dto.FindInquiryList;
import com.lanneria.android.client.soap.inquiry.dto.FindInquiryListForConferenceRecord;
import com.lanneria.android.client.soap.inquiry.dto.FindInquiryListForConferenceRecordResponse;
import com.lanneria.android.client.soap.inquiry.dto.FindInquiryListResponse;
import com.lanneria.android.client.soap.inquiry.dto.RemoveInquiry;
import com.lanneria.android.client.soap.inquiry.dto.RemoveInquiryResponse;
import com.lanneria.android.client.soap.inquiry.dto.StopInquiry;
import com.lanneria.android.client.soap.inquiry.dto.StopInquiryResponse;
import com.lanneria.android.client.soap.inquiry.dto.SubmitAnswer;
import com.lanneria.android.client.soap.inquiry.dto.SubmitAnswerResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Each method builds its own request, envelope and counters, so separate calls share only the
 * marshaller and the three endpoint fields.
 */
public class InquiryWebServiceSoapBinding extends SoapBinding {

	/**
	 * One MarshalFloat instance is registered on every envelope so the envelope has a mapping for
	 * floating-point values when writing requests and parsing replies.
	 */
	private Marshal mFloatMarshaller = new MarshalFloat();

	/**
	 * Leaves mEndpoint, mPort and mFile at null, 0 and null, and every call passes those values
	 * unchanged to the transport constructor.
	 */
	public InquiryWebServiceSoapBinding(Api api) {
		super(api);
	}

	/**
	 * Host handed to HttpsTransportSE on each attempt; only the four-argument constructor sets it.
	 */
	private String mEndpoint;

	/**
	 * HTTPS port for the transport; it stays 0 unless the four-argument constructor supplies one.
	 */
	private int mPort;

	/**
	 * Path part of the service address, passed as the transport's file argument.
	 */
	private String mFile;

	/**
	 * The values are read on every attempt rather than used here. The transport is built inside
	 * the try block, so any exception it raises for them goes through the retry handlers.
	 */
	public InquiryWebServiceSoapBinding(Api api, String endpoint, int port, String file) {
		super(api);
		this.mEndpoint = endpoint;
		this.mPort = port;
		this.mFile = file;
	}

	/**
	 * Returns on the first attempt whose reply body is a SoapObject. Otherwise it loops until the
	 * counters force a throw, and notifyError runs before every final ApiException.
	 */
	public AddInquiryResponse addInquiry(AddInquiry parameters) throws ApiException, InterruptedException {
		// An empty SOAPAction is sent; the request body element, named after methodName,
		// identifies the operation.
		String action = "";
		String methodName = "addInquiry";
		String namespace = "http://api.soap.web.videoconference.vendor.example/";
		// saveToSoapObject adds the DTO's properties once, before the loop, so every retry resends
		// identical parameters.
		SoapObject soapRequest = new SoapObject(namespace, methodName);
		parameters.saveToSoapObject(soapRequest);
		// implicitTypes true stops ksoap2 from writing type attributes for the properties, and
		// dotNet false leaves .NET compatibility mode off.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.implicitTypes = true;
	    envelope.dotNet = false;
	    envelope.setOutputSoapObject(soapRequest);
	    // Registration must happen before the first call, because the envelope uses the mapping
	    // both to write the request and to parse the reply.
	    mFloatMarshaller.register(envelope);
		// The fault count tracks failures within the current recovery cycle. A retryable error of
		// a level other than 1 or 4 resets it to start a new cycle, and the connection count
		// records those cycles without ever being reset within a call.
		int faultRecoveryAttemptsCount = 0;
		int connectionRecoveryAttemptsCount = 0;
	    // Each pass is one attempt. The loop exits only by return or throw.
	    while (true) {
	    	// Headers are rebuilt on every pass, so each retry reads the token, locale and Sosm
	    	// content current at that moment.
	    	ArrayList<Element> SoapHeaderList = new  ArrayList<Element>();
	    	Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.vendor.example");
			// A null namespace makes Session and Locale unqualified children of the SessionToken
			// element.
			Element csessionTokenElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement);
			// Header building runs outside the try block. Anything thrown while obtaining the
			// token or locale skips the retry handlers and reaches the caller directly.
			csessionTokenElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element csessionTokenElement2 = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement2);
			csessionTokenElement2.addChild(Node.TEXT, getApi().getLocalizationToken());
			SoapHeaderList.add(sessionTokenElement);
			// The Sosm header is added only while sosmHeaderContent is non-null. Its text is
			// written as a CDATA section, so markup inside it is not escaped.
			if (sosmHeaderContent != null) {
				Element sosmHeaderElement = new Element();
				sosmHeaderElement.setName("Sosm");
				sosmHeaderElement.setNamespace("http://services.vendor.example");
				sosmHeaderElement.addChild(Node.CDSECT, sosmHeaderContent);
				SoapHeaderList.add(sosmHeaderElement);
			}
	    	// The list always holds at least the SessionToken header, so headerOut is replaced on
	    	// every pass.
	    	if (SoapHeaderList.size() > 0) {
		    	Element[] SoapHeaderArr = new Element[SoapHeaderList.size()];
		    	envelope.headerOut = SoapHeaderList.toArray(SoapHeaderArr);
	    	}
	    	try {
				// A new transport is created per attempt with getRequestTimeout(), so a timeout
				// changed between attempts applies to the next one.
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// After call returns, envelope.bodyIn holds the parsed body, which is read on the
				// next line.
				httpTransport.call(action, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				// A fault body is thrown rather than returned, so the general handler classifies
				// it through ApiError.inferFromException.
				if (response instanceof SoapFault) {
					throw (SoapFault)response;
				}
				// Any other body that is not a SoapObject, including null, becomes an ApiException
				// with the unexpected-server-error message. It is thrown inside the try, so the
				// ApiException handler catches it.
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				SoapObject soapResponse = (SoapObject)response;
				AddInquiryResponse result = new AddInquiryResponse();
				// loadFromSoapObject copies the reply into the new DTO, and returning here is the
				// loop's only normal exit.
				result.loadFromSoapObject(soapResponse);
				return result;
			} catch (ApiException e) {
				faultRecoveryAttemptsCount++;
				if (faultRecoveryAttemptsCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// The inferred ApiError's level and retry flag drive the switch. This failure
				// counts toward the same counter the ApiException handler uses.
				ApiError error = ApiError.inferFromException(e);
				faultRecoveryAttemptsCount++;
				// levels 1 and 4 are only retried while attempts remain; other levels may start a new recovery cycle
				switch (error.getLevel()) {
				case 1:
				case 4:
					// Example: a retryable level-1 error on the first attempt makes the count 1,
					// so the loop retries without notifying. The same error again makes it 2, so
					// notifyError runs and the call throws. A non-retryable error at these levels
					// throws at once.
					if (error.isRetryPossible() && faultRecoveryAttemptsCount < 2) {
						continue;
					}
					notifyError(error);
					throw new ApiException(error);
				default:
					// The limit can be reached because of an earlier failure of a different kind,
					// since both handlers share this counter.
					if (faultRecoveryAttemptsCount >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
					// Trace for a persistent retryable error here: the first failure resets the
					// count to 0, sets the connection count to 1, notifies and retries. The second
					// failure sets the connection count to 2 and throws.
					if (error.isRetryPossible()) {
						faultRecoveryAttemptsCount = 0;
						connectionRecoveryAttemptsCount++;
						if (connectionRecoveryAttemptsCount >= 2) {
							// The notification carries the session-terminated message, but the
							// thrown exception still wraps the original error.
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);
						}
						notifyError(error);
					}
					// A non-retryable error at these levels is also retried, silently and without
					// a reset, so a second failure of any kind hits the limit check and throws.
					continue;
				}
			}
	    }
	}

	/**
	 * Sends removeInquiry using the same build, header, transport and retry steps as addInquiry,
	 * and returns a RemoveInquiryResponse parsed from the reply body.
	 */
	public RemoveInquiryResponse removeInquiry(RemoveInquiry parameters) throws ApiException, InterruptedException {
		String action = "";
		String methodName = "removeInquiry";
		String namespace = "http://api.soap.web.videoconference.vendor.example/";
		SoapObject soapRequest = new SoapObject(namespace, methodName);
		// Serialization happens once, outside the try, so a DTO that cannot be written throws
		// straight to the caller without any notifyError call.
		parameters.saveToSoapObject(soapRequest);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.implicitTypes = true;
	    envelope.dotNet = false;
	    envelope.setOutputSoapObject(soapRequest);
	    mFloatMarshaller.register(envelope);
		int faultRecoveryAttemptsCount = 0;
		int connectionRecoveryAttemptsCount = 0;
	    // At most three attempts are made per call. Only the first failure can reset the fault
	    // count, and only if it is a retryable error outside levels 1 and 4. After that, one more
	    // failure is absorbed and the next throws.
	    while (true) {
	    	ArrayList<Element> SoapHeaderList = new  ArrayList<Element>();
	    	Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.vendor.example");
			Element csessionTokenElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement);
			csessionTokenElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element csessionTokenElement2 = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement2);
			csessionTokenElement2.addChild(Node.TEXT, getApi().getLocalizationToken());
			SoapHeaderList.add(sessionTokenElement);
			if (sosmHeaderContent != null) {
				Element sosmHeaderElement = new Element();
				sosmHeaderElement.setName("Sosm");
				sosmHeaderElement.setNamespace("http://services.vendor.example");
				sosmHeaderElement.addChild(Node.CDSECT, sosmHeaderContent);
				SoapHeaderList.add(sosmHeaderElement);
			}
	    	if (SoapHeaderList.size() > 0) {
		    	Element[] SoapHeaderArr = new Element[SoapHeaderList.size()];
		    	envelope.headerOut = SoapHeaderList.toArray(SoapHeaderArr);
	    	}
	    	try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The same envelope object is reused on every pass: headerOut is replaced before
				// each call and bodyIn is read after it.
				httpTransport.call(action, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
					throw (SoapFault)response;
				}
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				SoapObject soapResponse = (SoapObject)response;
				RemoveInquiryResponse result = new RemoveInquiryResponse();
				result.loadFromSoapObject(soapResponse);
				return result;
			} catch (ApiException e) {
				faultRecoveryAttemptsCount++;
				if (faultRecoveryAttemptsCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError error = ApiError.inferFromException(e);
				faultRecoveryAttemptsCount++;
				// levels 1 and 4 are only retried while attempts remain; other levels may start a new recovery cycle
				switch (error.getLevel()) {
				case 1:
				case 4:
					if (error.isRetryPossible() && faultRecoveryAttemptsCount < 2) {
						continue;
					}
					notifyError(error);
					throw new ApiException(error);
				default:
					if (faultRecoveryAttemptsCount >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
					if (error.isRetryPossible()) {
						faultRecoveryAttemptsCount = 0;
						connectionRecoveryAttemptsCount++;
						if (connectionRecoveryAttemptsCount >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);
						}
						notifyError(error);
					}
					continue;
				}
			}
	    }
	}

	/**
	 * Sends submitAnswer and returns the parsed SubmitAnswerResponse. Because failures are
	 * retried, the same serialized request can be posted up to three times in one call.
	 */
	public SubmitAnswerResponse submitAnswer(SubmitAnswer parameters) throws ApiException, InterruptedException {
		String action = "";
		String methodName = "submitAnswer";
		String namespace = "http://api.soap.web.videoconference.vendor.example/";
		SoapObject soapRequest = new SoapObject(namespace, methodName);
		parameters.saveToSoapObject(soapRequest);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.implicitTypes = true;
	    envelope.dotNet = false;
	    envelope.setOutputSoapObject(soapRequest);
	    mFloatMarshaller.register(envelope);
		int faultRecoveryAttemptsCount = 0;
		int connectionRecoveryAttemptsCount = 0;
	    while (true) {
	    	ArrayList<Element> SoapHeaderList = new  ArrayList<Element>();
	    	Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.vendor.example");
			Element csessionTokenElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement);
			// The token is read again on each pass, so a retry carries whatever token the Api
			// holds at that moment, not the one from the failed attempt.
			csessionTokenElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element csessionTokenElement2 = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement2);
			csessionTokenElement2.addChild(Node.TEXT, getApi().getLocalizationToken());
			SoapHeaderList.add(sessionTokenElement);
			if (sosmHeaderContent != null) {
				Element sosmHeaderElement = new Element();
				sosmHeaderElement.setName("Sosm");
				sosmHeaderElement.setNamespace("http://services.vendor.example");
				sosmHeaderElement.addChild(Node.CDSECT, sosmHeaderContent);
				SoapHeaderList.add(sosmHeaderElement);
			}
	    	if (SoapHeaderList.size() > 0) {
		    	Element[] SoapHeaderArr = new Element[SoapHeaderList.size()];
		    	envelope.headerOut = SoapHeaderList.toArray(SoapHeaderArr);
	    	}
	    	try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransport.call(action, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
					throw (SoapFault)response;
				}
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				SoapObject soapResponse = (SoapObject)response;
				SubmitAnswerResponse result = new SubmitAnswerResponse();
				result.loadFromSoapObject(soapResponse);
				return result;
			} catch (ApiException e) {
				faultRecoveryAttemptsCount++;
				if (faultRecoveryAttemptsCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Example of shared counting: an ApiException on attempt one sets the count to 1.
				// A retryable level-4 failure on attempt two then raises it to 2 and throws, even
				// though its retry flag is set.
				ApiError error = ApiError.inferFromException(e);
				faultRecoveryAttemptsCount++;
				// levels 1 and 4 are only retried while attempts remain; other levels may start a new recovery cycle
				switch (error.getLevel()) {
				case 1:
				case 4:
					if (error.isRetryPossible() && faultRecoveryAttemptsCount < 2) {
						continue;
					}
					notifyError(error);
					throw new ApiException(error);
				default:
					if (faultRecoveryAttemptsCount >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
					if (error.isRetryPossible()) {
						faultRecoveryAttemptsCount = 0;
						connectionRecoveryAttemptsCount++;
						if (connectionRecoveryAttemptsCount >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);
						}
						notifyError(error);
					}
					continue;
				}
			}
	    }
	}

	/**
	 * Sends findInquiryListForConferenceRecord and returns its response DTO, filled by
	 * loadFromSoapObject from the reply body.
	 */
	public FindInquiryListForConferenceRecordResponse findInquiryListForConferenceRecord(FindInquiryListForConferenceRecord parameters) throws ApiException, InterruptedException {
		String action = "";
		String methodName = "findInquiryListForConferenceRecord";
		String namespace = "http://api.soap.web.videoconference.vendor.example/";
		SoapObject soapRequest = new SoapObject(namespace, methodName);
		parameters.saveToSoapObject(soapRequest);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.implicitTypes = true;
	    envelope.dotNet = false;
	    envelope.setOutputSoapObject(soapRequest);
	    mFloatMarshaller.register(envelope);
		int faultRecoveryAttemptsCount = 0;
		int connectionRecoveryAttemptsCount = 0;
	    while (true) {
	    	ArrayList<Element> SoapHeaderList = new  ArrayList<Element>();
	    	Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.vendor.example");
			Element csessionTokenElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement);
			csessionTokenElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element csessionTokenElement2 = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement2);
			csessionTokenElement2.addChild(Node.TEXT, getApi().getLocalizationToken());
			SoapHeaderList.add(sessionTokenElement);
			// With sosmHeaderContent null, only the SessionToken header is sent. The check is
			// repeated each pass, so content set between attempts is included in the next one.
			if (sosmHeaderContent != null) {
				Element sosmHeaderElement = new Element();
				sosmHeaderElement.setName("Sosm");
				sosmHeaderElement.setNamespace("http://services.vendor.example");
				sosmHeaderElement.addChild(Node.CDSECT, sosmHeaderContent);
				SoapHeaderList.add(sosmHeaderElement);
			}
	    	if (SoapHeaderList.size() > 0) {
		    	Element[] SoapHeaderArr = new Element[SoapHeaderList.size()];
		    	envelope.headerOut = SoapHeaderList.toArray(SoapHeaderArr);
	    	}
	    	try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// A timeout or connection failure raised here goes to the general handler. Whether
				// the request is retried depends on the level and retry flag that
				// inferFromException assigns.
				httpTransport.call(action, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
					throw (SoapFault)response;
				}
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				SoapObject soapResponse = (SoapObject)response;
				FindInquiryListForConferenceRecordResponse result = new FindInquiryListForConferenceRecordResponse();
				result.loadFromSoapObject(soapResponse);
				return result;
			} catch (ApiException e) {
				faultRecoveryAttemptsCount++;
				if (faultRecoveryAttemptsCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError error = ApiError.inferFromException(e);
				faultRecoveryAttemptsCount++;
				// levels 1 and 4 are only retried while attempts remain; other levels may start a new recovery cycle
				switch (error.getLevel()) {
				case 1:
				case 4:
					if (error.isRetryPossible() && faultRecoveryAttemptsCount < 2) {
						continue;
					}
					notifyError(error);
					throw new ApiException(error);
				default:
					if (faultRecoveryAttemptsCount >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
					if (error.isRetryPossible()) {
						faultRecoveryAttemptsCount = 0;
						connectionRecoveryAttemptsCount++;
						// Two recovery cycles means two retryable failures outside levels 1 and 4
						// within this call; the second one ends it.
						if (connectionRecoveryAttemptsCount >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);
						}
						notifyError(error);
					}
					continue;
				}
			}
	    }
	}

	/**
	 * Sends editAnswer and returns EditAnswerResponse. notifyError can run more than once per
	 * call, for example for a recovered error and again for the session-terminated report.
	 */
	public EditAnswerResponse editAnswer(EditAnswer parameters) throws ApiException, InterruptedException {
		String action = "";
		String methodName = "editAnswer";
		String namespace = "http://api.soap.web.videoconference.vendor.example/";
		SoapObject soapRequest = new SoapObject(namespace, methodName);
		// The parameters argument must not be null, because saveToSoapObject is invoked on it
		// before any network work.
		parameters.saveToSoapObject(soapRequest);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.implicitTypes = true;
	    envelope.dotNet = false;
	    envelope.setOutputSoapObject(soapRequest);
	    mFloatMarshaller.register(envelope);
		int faultRecoveryAttemptsCount = 0;
		int connectionRecoveryAttemptsCount = 0;
	    while (true) {
	    	ArrayList<Element> SoapHeaderList = new  ArrayList<Element>();
	    	Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.vendor.example");
			Element csessionTokenElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement);
			csessionTokenElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element csessionTokenElement2 = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement2);
			csessionTokenElement2.addChild(Node.TEXT, getApi().getLocalizationToken());
			SoapHeaderList.add(sessionTokenElement);
			if (sosmHeaderContent != null) {
				Element sosmHeaderElement = new Element();
				sosmHeaderElement.setName("Sosm");
				sosmHeaderElement.setNamespace("http://services.vendor.example");
				sosmHeaderElement.addChild(Node.CDSECT, sosmHeaderContent);
				SoapHeaderList.add(sosmHeaderElement);
			}
	    	if (SoapHeaderList.size() > 0) {
		    	Element[] SoapHeaderArr = new Element[SoapHeaderList.size()];
		    	envelope.headerOut = SoapHeaderList.toArray(SoapHeaderArr);
	    	}
	    	try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransport.call(action, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
					throw (SoapFault)response;
				}
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				SoapObject soapResponse = (SoapObject)response;
				EditAnswerResponse result = new EditAnswerResponse();
				result.loadFromSoapObject(soapResponse);
				return result;
			} catch (ApiException e) {
				faultRecoveryAttemptsCount++;
				if (faultRecoveryAttemptsCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// InterruptedException is a checked Exception, so if one arises inside the try,
				// this handler classifies it like any other failure instead of passing it to the
				// caller unchanged.
				ApiError error = ApiError.inferFromException(e);
				faultRecoveryAttemptsCount++;
				// levels 1 and 4 are only retried while attempts remain; other levels may start a new recovery cycle
				switch (error.getLevel()) {
				case 1:
				case 4:
					if (error.isRetryPossible() && faultRecoveryAttemptsCount < 2) {
						continue;
					}
					notifyError(error);
					throw new ApiException(error);
				default:
					if (faultRecoveryAttemptsCount >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
					// Notifying before continuing lets listeners see a recoverable error even when
					// the retry then succeeds.
					if (error.isRetryPossible()) {
						faultRecoveryAttemptsCount = 0;
						connectionRecoveryAttemptsCount++;
						if (connectionRecoveryAttemptsCount >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);
						}
						notifyError(error);
					}
					continue;
				}
			}
	    }
	}
	/**
	 * Sends findInquiryList and returns FindInquiryListResponse, populated from the reply body by
	 * loadFromSoapObject.
	 */
	public FindInquiryListResponse findInquiryList(FindInquiryList parameters) throws ApiException, InterruptedException {
		String action = "";
		String methodName = "findInquiryList";
		String namespace = "http://api.soap.web.videoconference.vendor.example/";
		SoapObject soapRequest = new SoapObject(namespace, methodName);
		parameters.saveToSoapObject(soapRequest);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.implicitTypes = true;
	    envelope.dotNet = false;
	    envelope.setOutputSoapObject(soapRequest);
	    mFloatMarshaller.register(envelope);
		int faultRecoveryAttemptsCount = 0;
		int connectionRecoveryAttemptsCount = 0;
	    while (true) {
	    	ArrayList<Element> SoapHeaderList = new  ArrayList<Element>();
	    	Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.vendor.example");
			Element csessionTokenElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement);
			csessionTokenElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element csessionTokenElement2 = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement2);
			csessionTokenElement2.addChild(Node.TEXT, getApi().getLocalizationToken());
			SoapHeaderList.add(sessionTokenElement);
			if (sosmHeaderContent != null) {
				Element sosmHeaderElement = new Element();
				sosmHeaderElement.setName("Sosm");
				sosmHeaderElement.setNamespace("http://services.vendor.example");
				sosmHeaderElement.addChild(Node.CDSECT, sosmHeaderContent);
				SoapHeaderList.add(sosmHeaderElement);
			}
	    	if (SoapHeaderList.size() > 0) {
		    	Element[] SoapHeaderArr = new Element[SoapHeaderList.size()];
		    	envelope.headerOut = SoapHeaderList.toArray(SoapHeaderArr);
	    	}
	    	try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The transport posts to the host, port and file stored at construction, so every
				// operation in this binding targets the same service address.
				httpTransport.call(action, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
					throw (SoapFault)response;
				}
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				SoapObject soapResponse = (SoapObject)response;
				FindInquiryListResponse result = new FindInquiryListResponse();
				result.loadFromSoapObject(soapResponse);
				return result;
			} catch (ApiException e) {
				faultRecoveryAttemptsCount++;
				if (faultRecoveryAttemptsCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError error = ApiError.inferFromException(e);
				faultRecoveryAttemptsCount++;
				// levels 1 and 4 are only retried while attempts remain; other levels may start a new recovery cycle
				switch (error.getLevel()) {
				case 1:
				case 4:
					if (error.isRetryPossible() && faultRecoveryAttemptsCount < 2) {
						continue;
					}
					notifyError(error);
					throw new ApiException(error);
				default:
					if (faultRecoveryAttemptsCount >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
					if (error.isRetryPossible()) {
						faultRecoveryAttemptsCount = 0;
						connectionRecoveryAttemptsCount++;
						if (connectionRecoveryAttemptsCount >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);
						}
						notifyError(error);
					}
					// Continuing keeps the serialized request and the envelope but rebuilds
					// headers and transport at the top of the next pass.
					continue;
				}
			}
	    }
	}

	/**
	 * Sends beginInquiry and returns BeginInquiryResponse, following the same request and recovery
	 * sequence as the other operations.
	 */
	public BeginInquiryResponse beginInquiry(BeginInquiry parameters) throws ApiException, InterruptedException {
		String action = "";
		String methodName = "beginInquiry";
		String namespace = "http://api.soap.web.videoconference.vendor.example/";
		SoapObject soapRequest = new SoapObject(namespace, methodName);
		parameters.saveToSoapObject(soapRequest);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.implicitTypes = true;
	    envelope.dotNet = false;
	    envelope.setOutputSoapObject(soapRequest);
	    // Registering on each new envelope is required, because the mapping belongs to the
	    // envelope and not to the shared marshaller.
	    mFloatMarshaller.register(envelope);
		int faultRecoveryAttemptsCount = 0;
		int connectionRecoveryAttemptsCount = 0;
	    while (true) {
	    	ArrayList<Element> SoapHeaderList = new  ArrayList<Element>();
	    	Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.vendor.example");
			Element csessionTokenElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement);
			csessionTokenElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element csessionTokenElement2 = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement2);
			csessionTokenElement2.addChild(Node.TEXT, getApi().getLocalizationToken());
			SoapHeaderList.add(sessionTokenElement);
			if (sosmHeaderContent != null) {
				Element sosmHeaderElement = new Element();
				sosmHeaderElement.setName("Sosm");
				sosmHeaderElement.setNamespace("http://services.vendor.example");
				sosmHeaderElement.addChild(Node.CDSECT, sosmHeaderContent);
				SoapHeaderList.add(sosmHeaderElement);
			}
	    	if (SoapHeaderList.size() > 0) {
		    	Element[] SoapHeaderArr = new Element[SoapHeaderList.size()];
		    	envelope.headerOut = SoapHeaderList.toArray(SoapHeaderArr);
	    	}
	    	try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransport.call(action, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
					throw (SoapFault)response;
				}
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				SoapObject soapResponse = (SoapObject)response;
				BeginInquiryResponse result = new BeginInquiryResponse();
				result.loadFromSoapObject(soapResponse);
				return result;
			} catch (ApiException e) {
				faultRecoveryAttemptsCount++;
				if (faultRecoveryAttemptsCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError error = ApiError.inferFromException(e);
				faultRecoveryAttemptsCount++;
				// levels 1 and 4 are only retried while attempts remain; other levels may start a new recovery cycle
				switch (error.getLevel()) {
				case 1:
				case 4:
					// The count is checked after incrementing, so the value 2 marks the second
					// failure in the current cycle.
					if (error.isRetryPossible() && faultRecoveryAttemptsCount < 2) {
						continue;
					}
					notifyError(error);
					throw new ApiException(error);
				default:
					if (faultRecoveryAttemptsCount >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
					if (error.isRetryPossible()) {
						faultRecoveryAttemptsCount = 0;
						connectionRecoveryAttemptsCount++;
						if (connectionRecoveryAttemptsCount >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);
						}
						notifyError(error);
					}
					continue;
				}
			}
	    }
	}

	/**
	 * Sends editInquiry and returns EditInquiryResponse parsed from the reply body.
	 */
	public EditInquiryResponse editInquiry(EditInquiry parameters) throws ApiException, InterruptedException {
		String action = "";
		String methodName = "editInquiry";
		String namespace = "http://api.soap.web.videoconference.vendor.example/";
		SoapObject soapRequest = new SoapObject(namespace, methodName);
		parameters.saveToSoapObject(soapRequest);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.implicitTypes = true;
	    envelope.dotNet = false;
	    envelope.setOutputSoapObject(soapRequest);
	    mFloatMarshaller.register(envelope);
		int faultRecoveryAttemptsCount = 0;
		int connectionRecoveryAttemptsCount = 0;
	    while (true) {
	    	ArrayList<Element> SoapHeaderList = new  ArrayList<Element>();
	    	Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.vendor.example");
			Element csessionTokenElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement);
			csessionTokenElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element csessionTokenElement2 = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement2);
			csessionTokenElement2.addChild(Node.TEXT, getApi().getLocalizationToken());
			SoapHeaderList.add(sessionTokenElement);
			if (sosmHeaderContent != null) {
				Element sosmHeaderElement = new Element();
				sosmHeaderElement.setName("Sosm");
				sosmHeaderElement.setNamespace("http://services.vendor.example");
				sosmHeaderElement.addChild(Node.CDSECT, sosmHeaderContent);
				SoapHeaderList.add(sosmHeaderElement);
			}
	    	if (SoapHeaderList.size() > 0) {
		    	Element[] SoapHeaderArr = new Element[SoapHeaderList.size()];
		    	envelope.headerOut = SoapHeaderList.toArray(SoapHeaderArr);
	    	}
	    	try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransport.call(action, envelope, httpHeaders);
				// bodyIn is read only after call returns normally. A transport exception skips
				// these checks and goes straight to a handler.
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
					throw (SoapFault)response;
				}
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				SoapObject soapResponse = (SoapObject)response;
				EditInquiryResponse result = new EditInquiryResponse();
				result.loadFromSoapObject(soapResponse);
				return result;
			} catch (ApiException e) {
				faultRecoveryAttemptsCount++;
				if (faultRecoveryAttemptsCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError error = ApiError.inferFromException(e);
				faultRecoveryAttemptsCount++;
				// levels 1 and 4 are only retried while attempts remain; other levels may start a new recovery cycle
				switch (error.getLevel()) {
				case 1:
				case 4:
					if (error.isRetryPossible() && faultRecoveryAttemptsCount < 2) {
						continue;
					}
					notifyError(error);
					throw new ApiException(error);
				default:
					if (faultRecoveryAttemptsCount >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
					if (error.isRetryPossible()) {
						// Resetting the count gives the new cycle one fresh failure allowance; the
						// connection count limits resets to one per call.
						faultRecoveryAttemptsCount = 0;
						connectionRecoveryAttemptsCount++;
						if (connectionRecoveryAttemptsCount >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);
						}
						notifyError(error);
					}
					continue;
				}
			}
	    }
	}

	/**
	 * Sends stopInquiry and returns StopInquiryResponse; its failure handling matches every other
	 * operation here.
	 */
	public StopInquiryResponse stopInquiry(StopInquiry parameters) throws ApiException, InterruptedException {
		String action = "";
		String methodName = "stopInquiry";
		String namespace = "http://api.soap.web.videoconference.vendor.example/";
		SoapObject soapRequest = new SoapObject(namespace, methodName);
		parameters.saveToSoapObject(soapRequest);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.implicitTypes = true;
	    envelope.dotNet = false;
	    envelope.setOutputSoapObject(soapRequest);
	    mFloatMarshaller.register(envelope);
		int faultRecoveryAttemptsCount = 0;
		int connectionRecoveryAttemptsCount = 0;
	    while (true) {
	    	ArrayList<Element> SoapHeaderList = new  ArrayList<Element>();
	    	Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.vendor.example");
			Element csessionTokenElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement);
			csessionTokenElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element csessionTokenElement2 = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, csessionTokenElement2);
			csessionTokenElement2.addChild(Node.TEXT, getApi().getLocalizationToken());
			SoapHeaderList.add(sessionTokenElement);
			if (sosmHeaderContent != null) {
				Element sosmHeaderElement = new Element();
				sosmHeaderElement.setName("Sosm");
				sosmHeaderElement.setNamespace("http://services.vendor.example");
				sosmHeaderElement.addChild(Node.CDSECT, sosmHeaderContent);
				SoapHeaderList.add(sosmHeaderElement);
			}
	    	if (SoapHeaderList.size() > 0) {
		    	Element[] SoapHeaderArr = new Element[SoapHeaderList.size()];
		    	envelope.headerOut = SoapHeaderList.toArray(SoapHeaderArr);
	    	}
	    	try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransport.call(action, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
					throw (SoapFault)response;
				}
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				SoapObject soapResponse = (SoapObject)response;
				StopInquiryResponse result = new StopInquiryResponse();
				result.loadFromSoapObject(soapResponse);
				// Returning here ends the call; the counters are local, so the next call starts
				// again from zero.
				return result;
			} catch (ApiException e) {
				faultRecoveryAttemptsCount++;
				if (faultRecoveryAttemptsCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError error = ApiError.inferFromException(e);
				faultRecoveryAttemptsCount++;
				// levels 1 and 4 are only retried while attempts remain; other levels may start a new recovery cycle
				switch (error.getLevel()) {
				case 1:
				case 4:
					if (error.isRetryPossible() && faultRecoveryAttemptsCount < 2) {
						continue;
					}
					notifyError(error);
					throw new ApiException(error);
				default:
					if (faultRecoveryAttemptsCount >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
					if (error.isRetryPossible()) {
						faultRecoveryAttemptsCount = 0;
						connectionRecoveryAttemptsCount++;
						if (connectionRecoveryAttemptsCount >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);
						}
						notifyError(error);
					}
					// Retrying without notification, as here, leaves the caller unaware of the
					// first non-retryable failure unless a later one throws.
					continue;
				}
			}
	    }
	}
}
