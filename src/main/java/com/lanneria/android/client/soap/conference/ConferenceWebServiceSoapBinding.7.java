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
import com.lanneria.android.client.soap.conference.dto.DeleteConference;
import com.lanneria.android.client.soap.conference.dto.DeleteConferenceResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfo;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoResponse;
import com.lanneria.android.client.soap.conference.dto.LeaveConferenceSession;
import com.lanneria.android.client.soap.conference.dto.LeaveConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.SetModerators;
import com.lanneria.android.client.soap.conference.dto.SetModeratorsResponse;
import com.lanneria.android.client.soap.conference.dto.StartNewConference;
import com.lanneria.android.client.soap.conference.dto.StartNewConferenceResponse;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOff;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOffResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;

/**
 * SOAP binding for the conference web service. Every public method follows the same pattern: it
 * builds one envelope, then loops, resending it with freshly built headers until a response is
 * parsed or the retry rules below give up.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {

	private Marshal mFloatMarshaller = new MarshalFloat();
	private String mEndpoint;
	private int mPort;
	private String mFile;

	/**
	 * Fetches session info for a conference. The retry rules are the same in every method of this
	 * class. A generic exception counts toward errorCount, which caps attempts at two. The
	 * exception is levels 1 and 4, which are never reset. Any other retryable error resets
	 * errorCount and rebuilds the session headers instead. Example: a level-3 retryable error on
	 * the first try restarts with a new token (reinit 1). If the next try hits the same error, it
	 * also restarts and gives up (reinit 2). So at most three sends occur on that path.
	 */
	public GetConferenceSessionInfoResponse getConferenceSessionInfo(GetConferenceSessionInfo parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "getConferenceSessionInfo";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		parameters.saveToSoapObject(_soapObject);
		// 110 selects SOAP 1.1 in ksoap2. The envelope is built once and reused on every pass;
		// only headerOut changes between attempts.
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(110);
		// With implicitTypes set, ksoap2 omits xsi:type attributes on the serialized parameters.
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		// Lets float, double and BigDecimal values in the request and response be marshalled;
		// without it, those fields fail to serialize.
		mFloatMarshaller.register(_envelope);

		int errorCount = 0;

		int headersReinitCount = 0;
		// Headers are rebuilt on every pass, including plain retries via continue. Each attempt
		// therefore asks the API for the current session token, which a restart relies on to pick
		// up a new session.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			// This call may block until a session token exists, which is why the method declares
			// InterruptedException.
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			// The Sosm header is sent only when content is set. It is wrapped in CDATA so the
			// payload is not escaped or parsed as XML.
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			// This is always true here, since SessionToken is always added. headerOut is still
			// overwritten each pass, so a Sosm header dropped between passes does not linger.
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    // A new transport is made per attempt, so a changed request timeout applies to the
			    // next try.
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// A fault body is rethrown inside the try so the catch(Exception) branch
				// classifies it through inferFromException, like a transport error.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					GetConferenceSessionInfoResponse _resultObject = new GetConferenceSessionInfoResponse();
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				// An ApiException from the try never resets the counter. The second one in a row,
				// counting any earlier generic failures, ends the call.
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Every non-ApiException, including SoapFault and I/O failures, is mapped to an
				// ApiError here. The level and retry flag of that ApiError decide what happens
				// next.
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					// A non-retryable level-1/4 error fails at once, even on the first attempt.
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						// errorCount is reset so the request after a session restart gets its own
						// two attempts.
						errorCount = 0;
						headersReinitCount++;
						// A second session restart ends the call. The user-facing notice reports a
						// terminated session, but the thrown exception still carries the original
						// error.
						if (headersReinitCount >= 2) {
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							// The first restart is reported before resending so listeners can
							// react, for example by refreshing the session token read at the top
							// of the loop.
							notifyError(apiError);
						}
						continue newHeaders;
				}
			}
		}
	}
	/**
	 * Sets the moderators of a conference. Envelope setup, header rebuilding and retry limits are
	 * the same as in getConferenceSessionInfo.
	 */
	public SetModeratorsResponse setModerators(SetModerators parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "setModerators";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		parameters.saveToSoapObject(_soapObject);
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(110);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		mFloatMarshaller.register(_envelope);

		int errorCount = 0;

		int headersReinitCount = 0;
		// Headers and the session token are rebuilt on each pass so a session restart takes effect
		// on the resend.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// A fault is rethrown to be classified by inferFromException below.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					SetModeratorsResponse _resultObject = new SetModeratorsResponse();
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						errorCount = 0;
						headersReinitCount++;
						if (headersReinitCount >= 2) {
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							notifyError(apiError);
						}
						continue newHeaders;
				}
			}
		}
	}
	/**
	 * Deletes a conference. Envelope setup, header rebuilding and retry limits are the same as in
	 * getConferenceSessionInfo.
	 */
	public DeleteConferenceResponse deleteConference(DeleteConference parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "deleteConference";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		parameters.saveToSoapObject(_soapObject);
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(110);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		mFloatMarshaller.register(_envelope);

		int errorCount = 0;

		int headersReinitCount = 0;
		// Headers and the session token are rebuilt on each pass so a session restart takes effect
		// on the resend.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// A fault is rethrown to be classified by inferFromException below.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					DeleteConferenceResponse _resultObject = new DeleteConferenceResponse();
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						errorCount = 0;
						headersReinitCount++;
						if (headersReinitCount >= 2) {
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							notifyError(apiError);
						}
						continue newHeaders;
				}
			}
		}
	}
	/**
	 * Starts a new conference. Envelope setup, header rebuilding and retry limits are the same as
	 * in getConferenceSessionInfo.
	 */
	public StartNewConferenceResponse startNewConference(StartNewConference parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "startNewConference";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		parameters.saveToSoapObject(_soapObject);
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(110);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		mFloatMarshaller.register(_envelope);

		int errorCount = 0;

		int headersReinitCount = 0;
		// Headers and the session token are rebuilt on each pass so a session restart takes effect
		// on the resend.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// A fault is rethrown to be classified by inferFromException below.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					StartNewConferenceResponse _resultObject = new StartNewConferenceResponse();
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						errorCount = 0;
						headersReinitCount++;
						if (headersReinitCount >= 2) {
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							notifyError(apiError);
						}
						continue newHeaders;
				}
			}
		}
	}
	/**
	 * Turns audio off. Envelope setup, header rebuilding and retry limits are the same as in
	 * getConferenceSessionInfo.
	 */
	public TurnAudioOffResponse turnAudioOff(TurnAudioOff parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "turnAudioOff";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		parameters.saveToSoapObject(_soapObject);
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(110);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		mFloatMarshaller.register(_envelope);

		int errorCount = 0;

		int headersReinitCount = 0;
		// Headers and the session token are rebuilt on each pass so a session restart takes effect
		// on the resend.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// A fault is rethrown to be classified by inferFromException below.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					TurnAudioOffResponse _resultObject = new TurnAudioOffResponse();
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						errorCount = 0;
						headersReinitCount++;
						if (headersReinitCount >= 2) {
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							notifyError(apiError);
						}
						continue newHeaders;
				}
			}
		}
	}
	/**
	 * Leaves a conference session. Envelope setup, header rebuilding and retry limits are the same
	 * as in getConferenceSessionInfo.
	 */
	public LeaveConferenceSessionResponse leaveConferenceSession(LeaveConferenceSession parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "leaveConferenceSession";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		parameters.saveToSoapObject(_soapObject);
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(110);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		mFloatMarshaller.register(_envelope);

		int errorCount = 0;

		int headersReinitCount = 0;
		// Headers and the session token are rebuilt on each pass so a session restart takes effect
		// on the resend.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// A fault is rethrown to be classified by inferFromException below.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					LeaveConferenceSessionResponse _resultObject = new LeaveConferenceSessionResponse();
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						errorCount = 0;
						headersReinitCount++;
						// The second restart reports a terminated session and throws the original
						// error, as in the other methods.
						if (headersReinitCount >= 2) {
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							notifyError(apiError);
						}
						continue newHeaders;
				}
			}
		}
	}
}
