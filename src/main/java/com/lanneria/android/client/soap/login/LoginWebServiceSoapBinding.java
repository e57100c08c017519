/*
 * Client stubs for one SOAP web service: each public method puts its request object into a
 * SoapObject named after the operation, sends it over HTTPS and fills the matching response object
 * from the reply. All eleven methods follow one pattern. The request and a SOAP 1.1 envelope are
 * built once, then a loop rebuilds the optional Sosm header from the inherited sosmHeaderContent,
 * opens a fresh HttpsTransportSE to the stored endpoint, port and file, and calls it with the
 * inherited httpHeaders. Every failure ends as an ApiException, and an attempt counter shared by
 * both catch blocks allows at most two transport attempts per call.
 */
package com.lanneria.android.client.soap.login;

import com.lanneria.android.client.R;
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
import com.lanneria.android.client.soap.login.dto.DestroyAuthToken;
import com.lanneria.android.client.soap.login.dto.DestroyAuthTokenResponse;
import com.lanneria.android.client.soap.login.dto.GetConferenceSessionInfo;
import com.lanneria.android.client.soap.login.dto.GetConferenceSessionInfoResponse;
import com.lanneria.android.client.soap.login.dto.GetConferenceSessionJoinInfo;
import com.lanneria.android.client.soap.login.dto.GetConferenceSessionJoinInfoResponse;
import com.lanneria.android.client.soap.login.dto.GetCurrentUserSessionInfo;
import com.lanneria.android.client.soap.login.dto.GetCurrentUserSessionInfoResponse;
import com.lanneria.android.client.soap.login.dto.GetDomainInfo;
import com.lanneria.android.client.soap.login.dto.GetDomainInfoResponse;
import com.lanneria.android.client.soap.login.dto.GetUserSessionInfo;
import com.lanneria.android.client.soap.login.dto.GetUserSessionInfoResponse;
import com.lanneria.android.client.soap.login.dto.Login;
import com.lanneria.android.client.soap.login.dto.LoginAsGuest;
import com.lanneria.android.client.soap.login.dto.LoginAsGuestResponse;
import com.lanneria.android.client.soap.login.dto.LoginResponse;
import com.lanneria.android.client.soap.login.dto.LoginWithToken;
import com.lanneria.android.client.soap.login.dto.LoginWithTokenResponse;
import com.lanneria.android.client.soap.login.dto.RegisterUser;
import com.lanneria.android.client.soap.login.dto.RegisterUserResponse;
import com.lanneria.android.client.soap.login.dto.RegisterUserWithDetails;
import com.lanneria.android.client.soap.login.dto.RegisterUserWithDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Element;

/**
 * The constructor sets the three connection fields, and nothing here changes them afterwards.
 * sosmHeaderContent, httpHeaders and getRequestTimeout() come from SoapBinding and are read again
 * on every attempt, so a change made through the base class applies to the next attempt of any
 * call.
 */
public class LoginWebServiceSoapBinding extends SoapBinding {

	/**
	 * Passed unchanged, together with mPort and mFile, to each HttpsTransportSE that a call
	 * creates.
	 */
	private String mEndpoint;
	private int mPort;
	private String mFile;
	/**
	 * One marshaller instance is shared by every call, but each method registers it on its own new
	 * envelope, because no envelope outlives the call that built it.
	 */
	private Marshal mFloatMarshaller = new MarshalFloat();

	/**
	 * No validation happens here. A bad endpoint, port or file shows up only when a call builds or
	 * uses the transport inside its try block, where it is classified like any other failure.
	 */
	public LoginWebServiceSoapBinding(String endpoint, int port, String file) {
		mEndpoint = endpoint;
		mPort = port;
		mFile = file;
	}

	/**
	 * Sends the registerUserWithDetails operation and returns the parsed
	 * RegisterUserWithDetailsResponse, or throws ApiException. The steps are explained here; the
	 * ten methods below repeat them and change only the operation name and the response type.
	 */
	public RegisterUserWithDetailsResponse registerUserWithDetails(
			RegisterUserWithDetails parameters) throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "registerUserWithDetails";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		// saveToSoapObject runs once, before the retry loop, so a retry resends exactly the same
		// parameters. An exception thrown while saving is outside the try and reaches the caller
		// without being counted or converted.
		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		// implicitTypes leaves out xsi:type attributes, and dotNet false keeps the standard
		// encoding. Every method below uses these same settings.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		// Counts failed attempts across both catch blocks. The loop ends only by returning or
		// throwing, and every failure adds one, so a second failure of any kind always ends the
		// call.
		int attemptsDone = 0;
		while (true) {
			// The header list is rebuilt on each attempt, so the value sosmHeaderContent holds at
			// that moment is what gets sent; when it is null, no Sosm element is built.
			List<Element> headersOut = new ArrayList<Element>();
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				// The same sosmHeaderContent object becomes the only child of a new Sosm element;
				// the first argument sets the node kind of that child.
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			// headerOut is assigned only when a header exists. With none, it keeps whatever the
			// envelope already held: its default on the first attempt, or the previous attempt's
			// array on a retry.
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}

			try {
				// A new transport is built for each attempt, using the timeout current at that
				// moment. Because it is created inside the try, a failure in its constructor is
				// classified and may be retried like a failed call.
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				// A server fault is thrown, not parsed, so the general Exception handler below
				// maps it through ApiError.inferFromException.
				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				// Any body that is neither a fault nor a SoapObject becomes an ApiException whose
				// retry flag is false. It still gets one retry, because the ApiException handler
				// only counts attempts and never reads that flag.
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				RegisterUserWithDetailsResponse lrObj =
						new RegisterUserWithDetailsResponse();
				// loadFromSoapObject fills the response from the reply. An ApiException thrown
				// while loading is handled like the ones above, so it repeats the whole network
				// call once.
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;

			} catch (ApiException ex) {
				// Example: the first attempt gets an unexpected body, attemptsDone goes from 0 to
				// 1 and the loop runs again. If the second attempt fails the same way,
				// attemptsDone reaches 2 and that same exception is rethrown unchanged.
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				// Every other exception, including a server fault, a transport error or a parsing
				// error, is turned into an ApiError whose level and retry flag decide what happens
				// next.
				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				// Only levels 1 and 4 can be retried, and only when the error allows it and this
				// was the first attempt; any other level is thrown at once. Example: a retryable
				// level-4 error sets attemptsDone to 1 and continues, and the same error again
				// sets it to 2 and is thrown inside a new ApiException.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}


	/**
	 * Sends destroyAuthToken with the same envelope settings, Sosm header and two-attempt rule as
	 * registerUserWithDetails, and returns a DestroyAuthTokenResponse filled from the reply.
	 */
	public DestroyAuthTokenResponse destroyAuthToken(DestroyAuthToken parameters)
			throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "destroyAuthToken";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		// One counter covers both failure kinds here as well: an ApiException on the first attempt
		// followed by a transport error on the second still ends the call after two attempts.
		int attemptsDone = 0;
		while (true) {
			List<Element> headersOut = new ArrayList<Element>();
			// If sosmHeaderContent changes between the two attempts, the second attempt sends the
			// new value.
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}

			try {
				// getRequestTimeout() is called again on a retry, so each attempt uses the timeout
				// in force when it starts.
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				DestroyAuthTokenResponse lrObj =
						new DestroyAuthTokenResponse();
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				// The original exception is not kept as a cause here; only the inferred ApiError
				// is wrapped in the new ApiException.
				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}


	/**
	 * Sends getConferenceSessionInfo and returns a GetConferenceSessionInfoResponse, retrying
	 * under the same rules as the methods above.
	 */
	public GetConferenceSessionInfoResponse getConferenceSessionInfo(
			GetConferenceSessionInfo parameters) throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "getConferenceSessionInfo";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		int attemptsDone = 0;
		while (true) {
			List<Element> headersOut = new ArrayList<Element>();
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}

			try {
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				// The fault check comes first. Without it, a fault would fall into the generic
				// unexpected-server-error case below and lose the classification that
				// inferFromException gives it.
				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				GetConferenceSessionInfoResponse lrObj =
						new GetConferenceSessionInfoResponse();
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;

			} catch (ApiException ex) {
				// An ApiException is rethrown as the same object on the second failure, not
				// wrapped again, so its ApiError reaches the caller unchanged.
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					// A retryable error on the second attempt is not retried: attemptsDone is
					// already 2 here, so the error goes to the throw in the else branch.
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}


	/**
	 * Sends loginAsGuest and returns a LoginAsGuestResponse. Because a retry resends the same
	 * request, a call whose first attempt reached the server but failed afterwards can reach the
	 * server twice.
	 */
	public LoginAsGuestResponse loginAsGuest(LoginAsGuest parameters) throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "loginAsGuest";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		// Same two-attempt limit as the other methods: at most two calls to transport.call per
		// invocation.
		int attemptsDone = 0;
		while (true) {
			List<Element> headersOut = new ArrayList<Element>();
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}

			try {
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The call sends the inherited httpHeaders with every attempt, alongside any Sosm
				// header already set on the envelope.
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				LoginAsGuestResponse lrObj =
						new LoginAsGuestResponse();
				// The reply is loaded only after it has passed both type checks, so
				// loadFromSoapObject always receives a SoapObject.
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}


	/**
	 * Sends registerUser and returns a RegisterUserResponse, using the same request, header and
	 * retry steps as registerUserWithDetails.
	 */
	public RegisterUserResponse registerUser(RegisterUser parameters)
			throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "registerUser";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		// The request element's name is the operation name and its namespace is nsUri, so the
		// operation name must match the one the service expects.
		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		// The counter starts at zero for each invocation, so retries from an earlier call never
		// reduce the attempts of a later one.
		int attemptsDone = 0;
		while (true) {
			List<Element> headersOut = new ArrayList<Element>();
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}

			try {
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				RegisterUserResponse lrObj =
						new RegisterUserResponse();
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;
			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				// Errors at any level other than 1 or 4 end the call on the first failure,
				// whatever their retry flag says.
				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}

	/**
	 * Sends login and returns a LoginResponse; failures follow the same classification and
	 * two-attempt limit as the other methods.
	 */
	public LoginResponse login(Login parameters) throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "login";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		// The loop has no delay between attempts, so the retry starts as soon as the first failure
		// has been handled.
		int attemptsDone = 0;
		while (true) {
			List<Element> headersOut = new ArrayList<Element>();
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}

			try {
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// Both the transport and the envelope are used synchronously here, so the method
				// blocks until the reply arrives, the timeout expires or the call fails.
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				LoginResponse lrObj =
						new LoginResponse();
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				// Example: a level-1 error whose retry flag is false is thrown on the first
				// attempt, with attemptsDone left at 1 and no second call made.
				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}


	/**
	 * Sends getDomainInfo and returns a GetDomainInfoResponse filled from the reply, under the
	 * same retry rules.
	 */
	public GetDomainInfoResponse getDomainInfo(GetDomainInfo parameters) throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "getDomainInfo";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		int attemptsDone = 0;
		while (true) {
			List<Element> headersOut = new ArrayList<Element>();
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			// With a non-null sosmHeaderContent, the list holds exactly one element, so headerOut
			// becomes a one-element array.
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}

			try {
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				// R.string.unexpectedServerError is a resource id carried by the ApiError; callers
				// are expected to resolve it to text themselves.
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				GetDomainInfoResponse lrObj =
						new GetDomainInfoResponse();
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}


	/**
	 * Sends getConferenceSessionJoinInfo and returns a GetConferenceSessionJoinInfoResponse; the
	 * request, envelope, header and retry handling match the other methods.
	 */
	public GetConferenceSessionJoinInfoResponse getConferenceSessionJoinInfo(
			GetConferenceSessionJoinInfo parameters) throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "getConferenceSessionJoinInfo";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		int attemptsDone = 0;
		while (true) {
			List<Element> headersOut = new ArrayList<Element>();
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}

			try {
				// The endpoint, port and file are the same on both attempts; only the timeout and
				// the header can differ between them.
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				GetConferenceSessionJoinInfoResponse lrObj =
						new GetConferenceSessionJoinInfoResponse();
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;

			} catch (ApiException ex) {
				// The ApiException path ignores the error level entirely, unlike the general
				// handler below, which retries only levels 1 and 4.
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}


	/**
	 * Sends loginWithToken and returns a LoginWithTokenResponse, using the same envelope settings
	 * and the same two-attempt limit.
	 */
	public LoginWithTokenResponse loginWithToken(LoginWithToken parameters) throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "loginWithToken";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		// Reaching the return on either attempt ends the loop; the code after the catch blocks
		// only runs when a retry continues.
		int attemptsDone = 0;
		while (true) {
			List<Element> headersOut = new ArrayList<Element>();
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}

			try {
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				LoginWithTokenResponse lrObj =
						new LoginWithTokenResponse();
				// A response that fails to load on the second attempt is thrown to the caller, and
				// no partly filled LoginWithTokenResponse is returned.
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}


	/**
	 * Sends getUserSessionInfo and returns a GetUserSessionInfoResponse, retrying once at most,
	 * under the same rules as the other methods.
	 */
	public GetUserSessionInfoResponse getUserSessionInfo(GetUserSessionInfo parameters)
			throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "getUserSessionInfo";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		int attemptsDone = 0;
		while (true) {
			List<Element> headersOut = new ArrayList<Element>();
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			// The header array is replaced on each attempt that has content, so a retry never
			// keeps a stale Sosm element while sosmHeaderContent is set.
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}


			try {
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				// A null bodyIn also fails this instanceof check, so an empty reply is reported as
				// an unexpected server error and retried once.
				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				GetUserSessionInfoResponse lrObj =
						new GetUserSessionInfoResponse();
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}


	/**
	 * Sends getCurrentUserSessionInfo and returns a GetCurrentUserSessionInfoResponse, with the
	 * same request building, Sosm header and retry handling as every method above.
	 */
	public GetCurrentUserSessionInfoResponse getCurrentUserSessionInfo(
			GetCurrentUserSessionInfo parameters) throws ApiException {
		final String SOAP_ACTION = "";
		String methodName = "getCurrentUserSessionInfo";
		String nsUri = "http://api.soap.web.videoconference.mind.com/";

		SoapObject request = new SoapObject(nsUri, methodName);
		parameters.saveToSoapObject(request);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);

		// to serialize Float
		mFloatMarshaller.register(envelope);

		// As in every method, the counter is local, so concurrent calls on one instance keep
		// separate attempt counts while reading the same inherited header and timeout state.
		int attemptsDone = 0;
		while (true) {
			List<Element> headersOut = new ArrayList<Element>();
			if (sosmHeaderContent != null) {
				Element sosmHeader = new Element();
				sosmHeader.setName("Sosm");
				sosmHeader.setNamespace("http://services.lanneria.com");
				sosmHeader.addChild(5, sosmHeaderContent);
				headersOut.add(sosmHeader);
			}
			if (headersOut.size() > 0) {
				envelope.headerOut = new Element[headersOut.size()];
				headersOut.toArray(envelope.headerOut);
			}

			try {
				HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				transport.call(SOAP_ACTION, envelope, httpHeaders);
				Object response = envelope.bodyIn;

				if (response instanceof SoapFault) {
					throw (SoapFault) response;
				}

				if (!(response instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject soapObject = (SoapObject) response;
				GetCurrentUserSessionInfoResponse lrObj =
						new GetCurrentUserSessionInfoResponse();
				lrObj.loadFromSoapObject(soapObject);
				return lrObj;

			} catch (ApiException ex) {
				attemptsDone++;
				if (attemptsDone >= 2) {
					throw ex;
				}

			} catch (Exception ex) {

				// The classification depends only on the exception that was thrown, so the same
				// failure type always gets the same decision, whichever operation hit it.
				ApiError error = ApiError.inferFromException(ex);
				attemptsDone++;
				// Example: a retryable level-1 error on the first attempt sets attemptsDone to 1
				// and continues; a non-retryable level-4 error on the second is thrown at once.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						continue;
					} else {
						throw new ApiException(error);
					}
				} else {
					throw new ApiException(error);
				}
			}
		}
	}


}
