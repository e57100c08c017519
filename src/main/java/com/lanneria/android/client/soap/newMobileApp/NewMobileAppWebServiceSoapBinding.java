/*
 * Turns nineteen operations of a SOAP web service into blocking Java calls, and every one of them
 * runs the same body. It copies a request DTO into a SoapObject named after the operation and
 * wraps it in a SOAP 1.1 serialization envelope. It then loops, sending the envelope over
 * HttpsTransportSE to the endpoint, port and file given at construction. Each pass rebuilds the
 * SessionToken header from the Api's current session and localization tokens, and adds a Sosm
 * header when the inherited sosmHeaderContent is set. A SoapObject reply is loaded into a new
 * response DTO and returned. Other outcomes are classified through ApiError and resent within a
 * bounded budget, or passed to notifyError and thrown as ApiException.
 */
package com.lanneria.android.client.soap.newMobileApp;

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
import com.lanneria.android.client.soap.newMobileApp.dto.CallParticipants;
import com.lanneria.android.client.soap.newMobileApp.dto.CallParticipantsResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.CreateConference;
import com.lanneria.android.client.soap.newMobileApp.dto.CreateConferenceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.DeregisterDevice;
import com.lanneria.android.client.soap.newMobileApp.dto.DeregisterDeviceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetConferenceForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetConferenceForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetInvitedParticipants;
import com.lanneria.android.client.soap.newMobileApp.dto.GetInvitedParticipantsResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetMeetingDays;
import com.lanneria.android.client.soap.newMobileApp.dto.GetMeetingDaysResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetNonPeriodicalConferenceForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetNonPeriodicalConferenceForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalConferenceSessionForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalConferenceSessionForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalPlannedConferenceSessionForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetPeriodicalPlannedConferenceSessionForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.GetRoomForEdit;
import com.lanneria.android.client.soap.newMobileApp.dto.GetRoomForEditResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.HasConferenceRecord;
import com.lanneria.android.client.soap.newMobileApp.dto.HasConferenceRecordResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.InviteToCurrentConference;
import com.lanneria.android.client.soap.newMobileApp.dto.InviteToCurrentConferenceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.RegisterDevice;
import com.lanneria.android.client.soap.newMobileApp.dto.RegisterDeviceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.RemoveFromConference;
import com.lanneria.android.client.soap.newMobileApp.dto.RemoveFromConferenceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.SetRecording;
import com.lanneria.android.client.soap.newMobileApp.dto.SetRecordingResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdateNonPeriodicalConference;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdateNonPeriodicalConferenceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdatePeriodicalConference;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdatePeriodicalConferenceResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdatePeriodicalConferenceSession;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdatePeriodicalConferenceSessionResponse;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdateRoom;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdateRoomResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Binds one service location per instance, while the session, locale, Sosm and extra HTTP header
 * state comes from SoapBinding and its Api. The public methods differ only in the operation name,
 * the request DTO type and the response DTO type, so a change to the retry or header logic has to
 * be made in every one of them to keep them consistent.
 */
public class NewMobileAppWebServiceSoapBinding extends SoapBinding {

	/**
	 * A single marshaller instance is shared by all calls on this binding; each method registers
	 * it on the new envelope it builds before the first send.
	 */
	private Marshal mFloatMarshaller = new MarshalFloat();
	
	/**
	 * Host handed to HttpsTransportSE on every attempt; it stays null when the single-argument
	 * constructor is used.
	 */
	private String mEndpoint;
	/**
	 * Port handed to the transport with the host; 0 unless the four-argument constructor set it.
	 */
	private int mPort;
	/**
	 * Path of the service on the host, passed to HttpsTransportSE as its file argument on each
	 * attempt.
	 */
	private String mFile;
	
	/**
	 * Supplies only the Api to the superclass and leaves endpoint, port and file at null, 0 and
	 * null; the operation methods pass these values to the transport as they are.
	 */
	public NewMobileAppWebServiceSoapBinding(Api api) {
		super(api);
	}
	
	/**
	 * Stores the service location used by every operation. Nothing is checked here, so a bad host
	 * or port shows up only when a call builds its transport and the resulting exception goes
	 * through the retry handling.
	 */
	public NewMobileAppWebServiceSoapBinding(Api api, String endpoint, int port, String file) {
		super(api);
		mEndpoint = endpoint;
		mPort = port;
		mFile = file;
	}
	
	/**
	 * Fetches a periodical conference session for editing: the argument writes its fields into the
	 * request and the reply is parsed into a new GetPeriodicalConferenceSessionForEditResponse.
	 * The calling thread is blocked for the whole exchange, including waits for a session token
	 * and any resends, and the method returns only a parsed DTO or throws.
	 */
	public GetPeriodicalConferenceSessionForEditResponse getPeriodicalConferenceSessionForEdit(GetPeriodicalConferenceSessionForEdit periodicalConferenceSessionForEdit) throws ApiException, InterruptedException {
        String SOAPAction = "";
        // The method name becomes the element name of the request body, so it must match the
        // operation the service exposes letter for letter; the response DTO is chosen to match it
        // further down.
        String methodName = "getPeriodicalConferenceSessionForEdit";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // saveToSoapObject runs once, before the loop, so every resend carries exactly the
        // properties written here; the argument is not read again by this method.
        periodicalConferenceSessionForEdit.saveToSoapObject(request);

        // Built once and reused across attempts: only headerOut is replaced on each pass, and
        // bodyIn is overwritten by each transport call.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        // Together with implicitTypes on the line above, this has ksoap2 write parameters without
        // xsi:type attributes and without .NET-style encoding.
        envelope.dotNet=false;
        // The request becomes the envelope body; the marshaller registration after it must also
        // happen before the first send, or float values in the body would not be handled by it.
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        // cycleCount counts new cycles, which start on retryable failures whose level is neither 1
        // nor 4. retryCount counts failed attempts in the current cycle and goes back to 0 when a
        // cycle starts. The call ends once either counter reaches 2.
        int cycleCount = 0;
        int retryCount = 0;
        // The loop exits only by return or throw. Trace with two retryable failures of another
        // level: attempt 1 fails, retryCount becomes 1, then is reset to 0 with cycleCount 1,
        // notifyError fires and the loop repeats. Attempt 2 fails, cycleCount reaches 2,
        // userSessionTerminated is notified and the original error is thrown.
        while(true) {
        	// Headers are rebuilt from scratch on each pass, so a resend picks up a session token,
        	// locale or Sosm content that changed after the previous attempt.
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	// The SessionToken element lives in the services namespace and carries two unqualified
        	// children, Session and Locale, filled in below.
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	// This call is outside the try block, so anything it throws leaves the method
        	// directly, without counting as an attempt and without notifyError.
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	// The localization token is read fresh on every pass, just like the session token
        	// above it.
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	headerList.add(h);
        	// sosmHeaderContent is inherited and read on each pass; when it is null, only the
        	// SessionToken header is sent.
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		// The content goes in as a CDATA section, so markup characters in it reach the
        		// server without escaping.
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	// At this point the list holds one or two elements, always with the SessionToken
        	// header first.
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		// headerOut is replaced as a whole, so headers from an earlier pass never pile up
        		// on the reused envelope.
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				// A new transport is built for each attempt from the stored location and the
				// inherited request timeout, so a timeout changed between attempts applies to the
				// next one.
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// Sends the envelope with the inherited extra HTTP headers. It blocks until the
				// reply is parsed into envelope.bodyIn or an exception is thrown.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				// The fault is rethrown inside the try so that the catch blocks below classify it
				// like any other failure instead of returning it.
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	GetPeriodicalConferenceSessionForEditResponse periodicalConferenceSessionForEditResponse = new GetPeriodicalConferenceSessionForEditResponse();
		        	// The DTO fills itself from the reply body. An exception while parsing is
		        	// caught below like a transport failure, so the whole request can be sent
		        	// again.
		        	periodicalConferenceSessionForEditResponse.loadFromSoapObject(result);
					return periodicalConferenceSessionForEditResponse;
				} else {
		        	// Any other body produces an unexpectedServerError ApiError. Because it is
		        	// thrown inside the try, it lands in the ApiException catch below and counts
		        	// as one failed attempt, so the request is sent once more before the error
		        	// escapes.
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				// This path ignores the error's level and retry flag. The first ApiException in a
				// cycle is resent; the second is passed to notifyError and rethrown unchanged.
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// Turns the caught exception into an ApiError whose level and retry flag drive the
				// branches below.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				// Levels 1 and 4 never start a new cycle. A retryable error gets one more attempt
				// in place; otherwise, or on the second such failure, the error is notified and
				// thrown.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// For other levels the budget is checked before the retry flag, so a second
					// failure in the same cycle ends the call whatever the flag says.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			// A retryable error starts a new cycle. A non-retryable error with budget left
	    			// falls through to the end of the catch, and the loop repeats within the same
	    			// cycle.
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				// Example: the first new cycle leaves cycleCount at 1 and the loop
	    				// continues; the next retryable failure of this kind raises it to 2 and
	    				// ends the call.
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					// Two different errors are used here: notifyError receives a new
	    					// userSessionTerminated error, while the thrown ApiException carries
	    					// the error from the last failure.
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// notifyError fires even though the loop will resend, so observers hear of
	    				// the failure before the next attempt begins.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Deregisters a device. The DeregisterDevice argument fills a request named deregisterDevice,
	 * and a successful reply is parsed into a new DeregisterDeviceResponse. A failure that happens
	 * after the server has acted, such as an unreadable reply, still causes a resend, so the
	 * server can receive the operation more than once.
	 */
	public DeregisterDeviceResponse deregisterDevice(DeregisterDevice deregisterDevice) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "deregisterDevice";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        deregisterDevice.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        // Upper bound on attempts, worked through the counters. Only a first failure can start a
        // new cycle without ending the call; after that reset, any two further failures bring
        // retryCount or cycleCount to 2, and every branch then throws. The transport is therefore
        // used at most three times per call.
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	// The wait for a session token can happen on every pass, including the one after a new
        	// cycle starts, so the total blocking time can exceed a few request timeouts.
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The call either fills envelope.bodyIn or throws. Transport and parsing
				// exceptions that are not ApiExceptions reach the generic catch below.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	DeregisterDeviceResponse deregisterDeviceResponse = new DeregisterDeviceResponse();
		        	// An exception from loading the reply is handled like a transport failure, so
		        	// deregisterDevice is sent again while budget remains.
		        	deregisterDeviceResponse.loadFromSoapObject(result);
					return deregisterDeviceResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					// Worked case: a retryable level-1 error on the first attempt sets retryCount
					// to 1 and continues. If the second attempt fails the same way, retryCount is
					// 2, the condition is false, and the error is notified and thrown.
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// At this point cycleCount is exactly 1, because the check above has just
	    				// ended the call if it reached 2.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Removes participants or entries described by the RemoveFromConference argument from a
	 * conference. It returns the parsed RemoveFromConferenceResponse, or throws ApiException after
	 * notifyError has seen the final error.
	 */
	public RemoveFromConferenceResponse removeFromConference(RemoveFromConference removeFromConference) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "removeFromConference";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        removeFromConference.saveToSoapObject(request);

        // The envelope outlives the loop; between attempts only headerOut and bodyIn change, so
        // the body sent on a resend is identical to the first.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	headerList.add(h);
        	// Checked on every pass, so Sosm content set or cleared elsewhere between attempts
        	// changes what the next attempt sends.
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				// Returning a fault is never treated as success; it always goes through the same
				// catch classification as a network error.
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	RemoveFromConferenceResponse removeFromConferenceResponse = new RemoveFromConferenceResponse();
		        	removeFromConferenceResponse.loadFromSoapObject(result);
					return removeFromConferenceResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				// Worked case: if the reply body is neither a fault nor a SoapObject twice in a
				// row, the first pass leaves retryCount at 1 and loops. The second raises it to 2,
				// calls notifyError with the exception's own error and rethrows it.
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				// cycleCount only ever grows within one call; nothing lowers it, so two
	    				// new cycles in total end the call regardless of how far apart they
	    				// happen.
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// Only this branch notifies and then keeps looping; every other
	    				// notifyError call in this method is followed by a throw.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Invites people to the conference currently in progress, as described by the
	 * InviteToCurrentConference argument, and parses the reply into an
	 * InviteToCurrentConferenceResponse. A resend after a late failure can issue the invitation a
	 * second time.
	 */
	public InviteToCurrentConferenceResponse inviteToCurrentConference(InviteToCurrentConference inviteToCurrentConference) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "inviteToCurrentConference";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        inviteToCurrentConference.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        // Exit points: the return after parsing, and four throw sites in the catches — the
        // ApiException rethrow, the immediate throw for levels 1 and 4, the budget check for other
        // levels and the second-cycle check. Anything thrown while building headers also escapes.
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	// The locale sent can differ between attempts if the Api's localization token changes
        	// while the loop is running.
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				// Building a transport for each attempt means no transport object from a failed
				// attempt is carried into the next one.
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	InviteToCurrentConferenceResponse inviteToCurrentConferenceResponse = new InviteToCurrentConferenceResponse();
		        	inviteToCurrentConferenceResponse.loadFromSoapObject(result);
					return inviteToCurrentConferenceResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// The generic catch also receives the rethrown fault, so a server fault is
				// classified by inferFromException and never surfaces as a raw SoapFault.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				// continue skips notifyError, so an in-place resend at level 1 or 4 stays
	    				// silent unless the resend fails too.
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			// With retryCount already checked against 2, reaching this test means this is
	    			// the first failure of the current cycle.
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// Observers are told about each new cycle, so one call can produce up to
	    				// two notifyError calls before its final outcome.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Saves changes to a non-periodical conference from the UpdateNonPeriodicalConference argument
	 * and returns the parsed UpdateNonPeriodicalConferenceResponse. Resends carry the same update,
	 * so an update already applied by the server can be sent again.
	 */
	public UpdateNonPeriodicalConferenceResponse updateNonPeriodicalConference(UpdateNonPeriodicalConference updateNonPeriodicalConference) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "updateNonPeriodicalConference";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // Writing the request before the loop ties every attempt to this snapshot of the DTO; a
        // later change to the argument is not sent by this call.
        updateNonPeriodicalConference.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	// A new Element is used only as a factory here; the elements it returns are kept, and
        	// the factory itself is dropped.
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		// toArray fills the pre-sized array and returns it, so headerOut gets exactly the
        		// elements gathered on this pass.
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The extra HTTP headers come from inherited state and are passed unchanged on
				// every attempt, unlike the SOAP headers rebuilt above.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	UpdateNonPeriodicalConferenceResponse updateNonPeriodicalConferenceResponse = new UpdateNonPeriodicalConferenceResponse();
		        	updateNonPeriodicalConferenceResponse.loadFromSoapObject(result);
					return updateNonPeriodicalConferenceResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				// Worked case: a level-4 error that is not retryable on the first attempt goes
				// straight to notifyError and throw with retryCount at 1; no second attempt is
				// made.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// Worked case: a non-retryable level-3 error on the first attempt leaves
					// retryCount at 1 and the loop repeats; the same error on the second attempt
					// raises it to 2 and ends the call here.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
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
	 * Creates a conference from the CreateConference argument and returns the parsed
	 * CreateConferenceResponse. Because a failed attempt is resent with the same body, a failure
	 * after the server has processed the request can produce a second create request.
	 */
	public CreateConferenceResponse createConference(CreateConference createConference) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "createConference";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // The DTO is written once, so any identifiers or times it carries stay the same on every
        // resend.
        createConference.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// The SessionToken header is always the first entry in the list, before any Sosm
        	// header.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The request timeout bounds each attempt separately; a call that uses all three
				// attempts can take about three timeouts plus any token waits.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	CreateConferenceResponse createConferenceResponse = new CreateConferenceResponse();
		        	createConferenceResponse.loadFromSoapObject(result);
					// A new response DTO is created on each successful call, and nothing from
					// earlier calls is cached or reused.
					return createConferenceResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				ApiError error = ApiError.inferFromException(ex);
				// retryCount is raised before any branch is chosen, so every failure in this catch
				// uses up budget, whether or not it leads to a resend.
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			// The retry flag chooses between a new cycle and a plain repeat: retryable
	    			// errors reset retryCount and advance cycleCount, while others keep both and
	    			// rely on the budget check above to stop at the second failure.
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// Observers receive the same error object that triggered the new cycle,
	    				// before the loop tries again.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Loads a non-periodical conference for editing from the GetNonPeriodicalConferenceForEdit
	 * argument and returns the parsed GetNonPeriodicalConferenceForEditResponse; a read like this
	 * can be resent without changing anything on the server.
	 */
	public GetNonPeriodicalConferenceForEditResponse getNonPeriodicalConferenceForEdit(GetNonPeriodicalConferenceForEdit getNonPeriodicalConferenceForEdit) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "getNonPeriodicalConferenceForEdit";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // The request properties come only from the argument; the session and locale travel
        // separately in the SOAP header built inside the loop.
        getNonPeriodicalConferenceForEdit.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// The SessionToken header is added without any check on the token values; whatever the
        	// Api returns is sent as text.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// If the call throws before filling bodyIn, the response check below is skipped
				// and the catch blocks decide whether to try again.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	GetNonPeriodicalConferenceForEditResponse getNonPeriodicalConferenceForEditResponse = new GetNonPeriodicalConferenceForEditResponse();
		        	// Parsing happens inside the try, so a reply that cannot be loaded counts as a
		        	// failed attempt instead of returning a partly filled DTO.
		        	getNonPeriodicalConferenceForEditResponse.loadFromSoapObject(result);
					return getNonPeriodicalConferenceForEditResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// inferFromException is the only place a non-ApiException failure is given a level
				// and retry flag; changing its mapping changes how every method here retries.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// When budget is exhausted the caught exception is wrapped in a new
					// ApiException, so the original exception object is not thrown from here.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					// The thrown ApiException and the notified error differ on this path
	    					// only; callers catching the exception see the cause of the last
	    					// failure, not the session-terminated error.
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
	 * Registers a device with the service from the RegisterDevice argument and returns the parsed
	 * RegisterDeviceResponse. Resends after a late failure can register the same device data more
	 * than once.
	 */
	public RegisterDeviceResponse registerDevice(RegisterDevice registerDevice) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "registerDevice";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        registerDevice.saveToSoapObject(request);
        // The envelope is created right after the request is filled; its body is set below and
        // stays the same for the life of the call.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	// Blocks until a session token is available, on each pass; an interruption during this
        	// wait leaves the method without going through the retry counters.
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The envelope's headerOut was set just above, so the headers sent with this
				// attempt are the ones built on this pass.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	RegisterDeviceResponse registerDeviceResponse = new RegisterDeviceResponse();
		        	// The DTO is only returned after loadFromSoapObject has finished without
		        	// throwing.
		        	registerDeviceResponse.loadFromSoapObject(result);
					return registerDeviceResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// Failures from the transport, a fault body or parsing all end up here unless they
				// are already ApiExceptions.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// Checking the budget first means a failure that would start a new cycle is
					// instead final if it is the second failure in this cycle.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					// Ending on the second cycle limits new cycles per call to one,
	    					// whatever the retry flags say.
	    					throw new ApiException(error);
	    				}
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Calls the participants described by the CallParticipants argument and returns the parsed
	 * CallParticipantsResponse. A resend after a failure that happens once the server has acted
	 * can repeat the calls.
	 */
	public CallParticipantsResponse callParticipants(CallParticipants callParticipants) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "callParticipants";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // All attempts send this one request object; retries do not call saveToSoapObject again.
        callParticipants.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	headerList.add(h);
        	// The Sosm header is optional per attempt; a pass with null content sends just the
        	// SessionToken header.
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The transport call is the only blocking step inside the try block; header
				// building and token waits happen before it, outside the try.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	CallParticipantsResponse callParticipantsResponse = new CallParticipantsResponse();
		        	// An empty or incomplete SoapObject reply is still a success at this level; it
		        	// is whatever loadFromSoapObject makes of it.
		        	callParticipantsResponse.loadFromSoapObject(result);
					return callParticipantsResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				// A second unexpected body or other ApiException in the same cycle ends the call,
				// but a new cycle earlier in the call resets this count and allows two more.
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				// An in-place resend for levels 1 and 4 keeps cycleCount unchanged, so it
	    				// never uses up the cycle limit.
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// After this notification the loop starts the new cycle with retryCount at
	    				// 0, allowing up to two more failures before the call ends.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Saves changes to one session of a periodical conference from the
	 * UpdatePeriodicalConferenceSession argument and returns the parsed
	 * UpdatePeriodicalConferenceSessionResponse. A resend repeats the same update.
	 */
	public UpdatePeriodicalConferenceSessionResponse updatePeriodicalConferenceSession(UpdatePeriodicalConferenceSession updatePeriodicalConferenceSession) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "updatePeriodicalConferenceSession";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // Fields from the DTO become properties of the operation element; their names and order
        // are decided by the DTO, not here.
        updatePeriodicalConferenceSession.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	// The token value fetched here can belong to a new session if the Api replaced its
        	// session while this call was retrying.
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The envelope passed here is the same object on every attempt, so bodyIn from a
				// failed attempt is replaced by the next call's result.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	UpdatePeriodicalConferenceSessionResponse updatePeriodicalConferenceSessionResponse = new UpdatePeriodicalConferenceSessionResponse();
		    	    // The response DTO is filled in place and then returned; no copy is made here.
		    	    updatePeriodicalConferenceSessionResponse.loadFromSoapObject(result);
					return updatePeriodicalConferenceSessionResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// A fresh ApiError is inferred for each failure, so the branch taken can differ
				// from one attempt to the next in the same call.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// Worked case: a level-3 non-retryable failure followed by a level-3 retryable
					// failure ends the call here, because retryCount reaches 2 before the retry
					// flag is read.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					// Reached only when a second new cycle would start; the first one
	    					// passes this check with cycleCount 1.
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
	 * Saves changes to a whole periodical conference from the UpdatePeriodicalConference argument
	 * and returns the parsed UpdatePeriodicalConferenceResponse. As with the other updates, a
	 * failed attempt resends the full update.
	 */
	public UpdatePeriodicalConferenceResponse updatePeriodicalConference(UpdatePeriodicalConference updatePeriodicalConference) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "updatePeriodicalConference";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // The request is filled before the envelope exists; swapping these steps would make no
        // difference, but the filling has to finish before setOutputSoapObject.
        updatePeriodicalConference.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// Only this header element and the optional Sosm element are sent; nothing else is
        	// added to headerOut.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// Exceptions thrown here carry no attempt number; the counters in the catches are
				// the only record of how many attempts have failed.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	UpdatePeriodicalConferenceResponse updatePeriodicalConferenceResponse = new UpdatePeriodicalConferenceResponse();
		        	// Reaching this line means the body was a SoapObject and not a fault; fault
		        	// bodies never get here.
		        	updatePeriodicalConferenceResponse.loadFromSoapObject(result);
					return updatePeriodicalConferenceResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// The level read below comes only from this inferred error; the original exception
				// is not inspected again.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					if (retryCount >= 2) {
	        			// The error thrown here is the one inferred for this failure, wrapped in a
	        			// new ApiException after notifyError.
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// The notified error is the same one that would be thrown if the next
	    				// cycle also failed, unless a different failure happens first.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Loads a conference for editing from the GetConferenceForEdit argument and returns the parsed
	 * GetConferenceForEditResponse. Repeating this read on a resend does not change server data
	 * through this method.
	 */
	public GetConferenceForEditResponse getConferenceForEdit(GetConferenceForEdit getConferenceForEdit) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "getConferenceForEdit";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // The method name passed above and the DTO written here together define the whole request
        // body.
        getConferenceForEdit.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// Headers are added in a fixed order, SessionToken then Sosm, on every pass.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// A slow server uses up one attempt per timeout; the retry handling then decides
				// whether to wait for another full timeout.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	GetConferenceForEditResponse getConferenceForEditResponse = new GetConferenceForEditResponse();
		        	// The DTO type created here must match the operation name, since nothing else
		        	// checks that the reply belongs to this operation.
		        	getConferenceForEditResponse.loadFromSoapObject(result);
					return getConferenceForEditResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// The inferred error is what notifyError and the thrown ApiException carry on
				// every path in this catch except the new-cycle limit, where notifyError gets a
				// separate error.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// This check also covers errors that are not retryable, so they get exactly
					// one resend within a cycle before the call ends.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					// The thrown exception carries the failure that triggered the limit,
	    					// which keeps its own level and retry flag for callers to inspect.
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
	 * Loads a room for editing from the GetRoomForEdit argument and returns the parsed
	 * GetRoomForEditResponse, or throws ApiException once the retry budget or cycle limit is
	 * reached.
	 */
	public GetRoomForEditResponse getRoomForEdit(GetRoomForEdit getRoomForEdit) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "getRoomForEdit";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // Retries resend the room request exactly as written here, with only the SOAP headers
        // rebuilt.
        getRoomForEdit.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// The list is discarded at the end of the pass; only the array copied into headerOut
        	// stays on the envelope.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The inherited httpHeaders are passed by reference on each attempt, so changes
				// made to them elsewhere between attempts are visible to the next send.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	GetRoomForEditResponse getRoomForEditResponse = new GetRoomForEditResponse();
		        	// Parsing success is the only way to leave the loop without an exception.
		        	getRoomForEditResponse.loadFromSoapObject(result);
					return getRoomForEditResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// Every exception in the try except ApiException is routed here, including faults
				// rethrown by the response check.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// Reaching this check means the level is neither 1 nor 4.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					// Worked case: a retryable level-2 failure on attempt 1 starts cycle
	    					// 1; a retryable level-2 failure on attempt 2 brings cycleCount to 2
	    					// and ends the call here.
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
	 * Changes the recording state of a conference as described by the SetRecording argument and
	 * returns the parsed SetRecordingResponse. A late failure followed by a resend sends the same
	 * setting again.
	 */
	public SetRecordingResponse setRecording(SetRecording setRecording) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "setRecording";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // The recording setting is captured in the request here, once; retries do not read the
        // argument again.
        setRecording.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// The session and locale values in this header are the only per-user data added by
        	// this method; everything else comes from the DTO.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The request timeout is read when the transport is built, one line above, not
				// during the call itself.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	SetRecordingResponse setRecordingResponse = new SetRecordingResponse();
		        	// The response DTO carries whatever the server reported about the recording
		        	// change; this method does not check its contents.
		        	setRecordingResponse.loadFromSoapObject(result);
					return setRecordingResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// After this line the caught exception is used only through the inferred error;
				// its stack trace is not passed on by this catch.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				// This continue is the only way the level-1 and level-4 branch resends;
	    				// every other outcome there throws.
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// After this notification the loop goes back to rebuilding headers, so the
	    				// next attempt uses whatever session token the Api holds at that point.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Reads meeting days for the range or filter given by the GetMeetingDays argument and returns
	 * the parsed GetMeetingDaysResponse; the same request is resent on recoverable failures.
	 */
	public GetMeetingDaysResponse getMeetingDays(GetMeetingDays getMeetingDays) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "getMeetingDays";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // Any dates or ranges in the argument are serialised here, before the loop, so every
        // attempt asks for the same period.
        getMeetingDays.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// Adding the header to the list does not send it; it reaches the envelope only when
        	// headerOut is assigned below.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The response is read from envelope.bodyIn after this call, not from a return
				// value, which is why the envelope must stay shared between call and check.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	GetMeetingDaysResponse getMeetingDaysResponse = new GetMeetingDaysResponse();
		        	// A large reply is parsed fully here before returning, so parsing time counts
		        	// toward this call's latency but not toward the transport timeout.
		        	getMeetingDaysResponse.loadFromSoapObject(result);
					return getMeetingDaysResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// The same inference applies to timeouts, connection failures and parsing errors;
				// only the resulting level and retry flag tell them apart here.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// Worked case: a level-3 retryable failure (new cycle, retryCount back to 0)
					// followed by a non-retryable one leaves retryCount at 1, and the loop makes a
					// third attempt.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// This call happens before the loop repeats, so it must not block for
	    				// long, or it delays the next attempt.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Asks whether the conference described by the HasConferenceRecord argument has a recording
	 * and returns the parsed HasConferenceRecordResponse; repeating this query on a resend is
	 * harmless as far as this method is concerned.
	 */
	public HasConferenceRecordResponse hasConferenceRecord(HasConferenceRecord hasConferenceRecord) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "hasConferenceRecord";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // The conference identity sent with the query is fixed here for all attempts of this call.
        hasConferenceRecord.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// The SessionToken header is present on every attempt, so the service sees the session
        	// even on resends.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// Each attempt sends the full envelope again; no partial resend or resume takes
				// place.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	HasConferenceRecordResponse hasConferenceRecordResponse = new HasConferenceRecordResponse();
		        	// The answer is only as complete as loadFromSoapObject makes it; a missing
		        	// field in the reply is not reported as an error here.
		        	hasConferenceRecordResponse.loadFromSoapObject(result);
					return hasConferenceRecordResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// For this query, as for the others, the retry decision depends only on the
				// inferred error and the counters, not on the operation.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// With retryCount at 2 the call ends even for a retryable error, because this
					// check comes first.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// This notification marks the start of cycle 1; there is no second
	    				// notification of this kind, because the next one ends the call.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Saves changes to a room from the UpdateRoom argument and returns the parsed
	 * UpdateRoomResponse. A failure after the server has applied the change still triggers a
	 * resend of the same update.
	 */
	public UpdateRoomResponse updateRoom(UpdateRoom updateRoom) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "updateRoom";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // The room data is written into the request once, so the same update goes out on every
        // attempt.
        updateRoom.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// Without this header on the list the envelope would go out with only a Sosm header,
        	// or none, since headerOut is taken from this list alone.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// Network errors here do not leave the loop directly; they are counted and may
				// lead to another attempt with a new transport.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	UpdateRoomResponse updateRoomResponse = new UpdateRoomResponse();
		        	// The update's result is available only after this parse succeeds; a failed
		        	// parse means the update may have been applied even though the call goes on to
		        	// resend or throw.
		        	updateRoomResponse.loadFromSoapObject(result);
					return updateRoomResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// The inferred level decides whether a failure can start a new cycle; only levels
				// other than 1 and 4 can.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// Worked case: a level-3 error on the second attempt of a cycle is final here,
					// whether or not it is retryable.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// Notifying before the loop repeats lets observers react while this thread
	    				// continues with the next attempt.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Lists the participants invited to the conference described by the GetInvitedParticipants
	 * argument and returns the parsed GetInvitedParticipantsResponse; a recoverable failure
	 * resends the same query.
	 */
	public GetInvitedParticipantsResponse getInvitedParticipants(GetInvitedParticipants getInvitedParticipants) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "getInvitedParticipants";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // The query parameters are set here once and do not change between attempts.
        getInvitedParticipants.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// One SessionToken element is added per pass, and headerOut is replaced rather than
        	// appended to, so the envelope never carries duplicates.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// If this call returns normally, bodyIn holds the parsed reply of this attempt,
				// never one left over from an earlier attempt.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	GetInvitedParticipantsResponse getInvitedParticipantsResponse = new GetInvitedParticipantsResponse();
		        	// Every entry in the reply is loaded into this one DTO; the method returns it
		        	// without filtering.
		        	getInvitedParticipantsResponse.loadFromSoapObject(result);
					return getInvitedParticipantsResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// The error inferred here decides the whole outcome of this failure; nothing else
				// about the exception is looked at.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// A second failure in the cycle ends the call here for levels other than 1 and
					// 4, after notifyError has been called with the inferred error.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
	    					
	    					throw new ApiException(error);
	    				}
	    				// Only a retryable error of another level reaches this line, and only once
	    				// per call.
	    				notifyError(error);
	    			}
				}
			}
        }
	}

	/**
	 * Loads a planned session of a periodical conference for editing from the
	 * GetPeriodicalPlannedConferenceSessionForEdit argument and returns the parsed
	 * GetPeriodicalPlannedConferenceSessionForEditResponse. It uses the same loop, headers and
	 * limits as the other operations.
	 */
	public GetPeriodicalPlannedConferenceSessionForEditResponse getPeriodicalPlannedConferenceSessionForEdit(GetPeriodicalPlannedConferenceSessionForEdit getPeriodicalPlannedConferenceSessionForEdit) throws ApiException, InterruptedException {
        String SOAPAction = "";
        String methodName = "getPeriodicalPlannedConferenceSessionForEdit";
        String namespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject request = new SoapObject(namespace, methodName);
        // Which planned session is requested is fixed here for all attempts; the argument is not
        // read again.
        getPeriodicalPlannedConferenceSessionForEdit.saveToSoapObject(request);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // set output SOAP object
        envelope.implicitTypes = true;
        envelope.dotNet=false;
        envelope.setOutputSoapObject(request);
        // add the custom marshalling object
        mFloatMarshaller.register(envelope);
        
        int cycleCount = 0;
        int retryCount = 0;
        while(true) {
        	ArrayList<Element> headerList = new ArrayList<Element>();
        	Element h = new Element().createElement("http://services.lanneria.com", "SessionToken");
        	Element session = h.createElement(null, "Session");
        	h.addChild(Node.ELEMENT, session);
        	session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
        	Element locale = h.createElement(null, "Locale");
        	h.addChild(Node.ELEMENT, locale);
        	locale.addChild(Node.TEXT, getApi().getLocalizationToken());
        	// Both the session and the locale are read on every pass, so this header reflects the
        	// Api's state at the start of each attempt.
        	headerList.add(h);
        	if (sosmHeaderContent != null) {
        		Element sosmHeader = new Element().createElement("http://services.lanneria.com", "Sosm");
        		sosmHeader.addChild(Node.CDSECT, sosmHeaderContent);
        		headerList.add(sosmHeader);
			}
        	
        	if (headerList.size() > 0) {
        		Element[] headers = new Element[headerList.size()];
        		envelope.headerOut = headerList.toArray(headers);
			}

			try {
				HttpsTransportSE httpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// This is the last point at which the attempt can fail on the network; everything
				// after it is checking and parsing the reply.
				httpTransport.call(SOAPAction, envelope, httpHeaders);
				Object response = envelope.bodyIn;
				if (response instanceof SoapFault) {
		            throw (SoapFault)response;
		        } else if (response instanceof SoapObject) {
		        	SoapObject result = (SoapObject)response;
		        	GetPeriodicalPlannedConferenceSessionForEditResponse getPeriodicalPlannedConferenceSessionForEditResponse = new GetPeriodicalPlannedConferenceSessionForEditResponse();
		        	// A parse failure here is counted as a failed attempt, which sends the same
		        	// request again while budget remains.
		        	getPeriodicalPlannedConferenceSessionForEditResponse.loadFromSoapObject(result);
					return getPeriodicalPlannedConferenceSessionForEditResponse;
				} else {
		        	ApiError error = new ApiError(4, false, R.string.unexpectedServerError);
		        	throw new ApiException(error);
		        }					
			} catch (ApiException ex) {
				retryCount++;
    			if (retryCount >= 2) {
        			notifyError(ex.getApiError());
    				throw ex;
    			}
			} catch (Exception ex) {
				// Failures are counted per call; a new call to any method here starts again with
				// both counters at 0.
				ApiError error = ApiError.inferFromException(ex);
				retryCount++;
				
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && retryCount < 2) {
	    				continue;
	    			} else {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}    				
				} else {
					// When this throws, notifyError has already received the same inferred error
					// that the exception carries.
					if (retryCount >= 2) {
	        			notifyError(error);
	        			throw new ApiException(error);
	    			}
	    				
	    			if (error.isRetryPossible()) {
	    				// start new session
	    				retryCount = 0;
	    				cycleCount ++;
	    				if (cycleCount >= 2) {
	    					// As in every method here, the last step before the exception escapes
	    					// is a userSessionTerminated notification, which is separate from the
	    					// error the caller receives.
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
