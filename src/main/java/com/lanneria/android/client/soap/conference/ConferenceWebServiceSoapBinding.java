/*
 * Sends conference operations to one SOAP 1.1 endpoint over HTTPS and turns each reply into a
 * typed response object. Every public method follows the same path. The request object writes
 * itself into a body element, and one envelope is built around it. A loop then rebuilds the
 * SessionToken header (session and locale text from the Api) and an optional CDATA Sosm header,
 * sends through a new HttpsTransportSE, and loads a SoapObject reply into a new response object.
 * Faults and other failures are mapped to an ApiError whose level and retry flag choose a quiet
 * resend, an immediate throw, or a restart reported through notifyError, and two counters cap a
 * call at three sends. Calls share only the endpoint fields, one float marshaller and what the
 * class inherits: the Api, request timeout, HTTP headers and Sosm content.
 */
package com.lanneria.android.client.soap.conference;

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
import com.lanneria.android.client.soap.conference.dto.BindTicket2;
import com.lanneria.android.client.soap.conference.dto.BindTicket2Response;
import com.lanneria.android.client.soap.conference.dto.BindTicket;
import com.lanneria.android.client.soap.conference.dto.BindTicketResponse;
import com.lanneria.android.client.soap.conference.dto.CreateConference;
import com.lanneria.android.client.soap.conference.dto.CreateConferenceResponse;
import com.lanneria.android.client.soap.conference.dto.DeleteConference;
import com.lanneria.android.client.soap.conference.dto.DeleteConferenceResponse;
import com.lanneria.android.client.soap.conference.dto.DeleteConferenceSession;
import com.lanneria.android.client.soap.conference.dto.DeleteConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.DeletePlannedConferenceSession;
import com.lanneria.android.client.soap.conference.dto.DeletePlannedConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.DoHandUp;
import com.lanneria.android.client.soap.conference.dto.DoHandUpAsModerator;
import com.lanneria.android.client.soap.conference.dto.DoHandUpAsModeratorResponse;
import com.lanneria.android.client.soap.conference.dto.DoHandUpResponse;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSession;
import com.lanneria.android.client.soap.conference.dto.FindConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.FindOldConferenceSessions;
import com.lanneria.android.client.soap.conference.dto.FindOldConferenceSessionsResponse;
import com.lanneria.android.client.soap.conference.dto.FindRooms;
import com.lanneria.android.client.soap.conference.dto.FindRoomsResponse;
import com.lanneria.android.client.soap.conference.dto.GetActiveSubscriptions;
import com.lanneria.android.client.soap.conference.dto.GetActiveSubscriptionsByTemplate;
import com.lanneria.android.client.soap.conference.dto.GetActiveSubscriptionsByTemplateResponse;
import com.lanneria.android.client.soap.conference.dto.GetActiveSubscriptionsResponse;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptions;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsByTemplate;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsByTemplateResponse;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferencePollList;
import com.lanneria.android.client.soap.conference.dto.GetConferencePollListResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfo;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById2;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById2Response;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoByIdResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionJoinInfo;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionJoinInfoResponse;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants2;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants2Response;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipantsResponse;
import com.lanneria.android.client.soap.conference.dto.GetCurrentConferenceAttendeePermissions;
import com.lanneria.android.client.soap.conference.dto.GetCurrentConferenceAttendeePermissionsResponse;
import com.lanneria.android.client.soap.conference.dto.GetCustomParticipantPermissions;
import com.lanneria.android.client.soap.conference.dto.GetCustomParticipantPermissionsResponse;
import com.lanneria.android.client.soap.conference.dto.GetFullConferenceSessionInfo2;
import com.lanneria.android.client.soap.conference.dto.GetFullConferenceSessionInfo2Response;
import com.lanneria.android.client.soap.conference.dto.GetFullConferenceSessionInfo;
import com.lanneria.android.client.soap.conference.dto.GetFullConferenceSessionInfoResponse;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3Response;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutData;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutDataResponse;
import com.lanneria.android.client.soap.conference.dto.GetMosaic4;
import com.lanneria.android.client.soap.conference.dto.GetMosaic4Response;
import com.lanneria.android.client.soap.conference.dto.GetParticipantSettings;
import com.lanneria.android.client.soap.conference.dto.GetParticipantSettingsResponse;
import com.lanneria.android.client.soap.conference.dto.GetQuestionnaire;
import com.lanneria.android.client.soap.conference.dto.GetQuestionnaireResponse;
import com.lanneria.android.client.soap.conference.dto.KickParticipant;
import com.lanneria.android.client.soap.conference.dto.KickParticipantResponse;
import com.lanneria.android.client.soap.conference.dto.LeaveConferenceSession;
import com.lanneria.android.client.soap.conference.dto.LeaveConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.ResponseToConferenceInvitation;
import com.lanneria.android.client.soap.conference.dto.ResponseToConferenceInvitationResponse;
import com.lanneria.android.client.soap.conference.dto.ResponseToConferenceSessionInvitation;
import com.lanneria.android.client.soap.conference.dto.ResponseToConferenceSessionInvitationResponse;
import com.lanneria.android.client.soap.conference.dto.SaveAnswers;
import com.lanneria.android.client.soap.conference.dto.SaveAnswersResponse;
import com.lanneria.android.client.soap.conference.dto.SetCurrentConferenceAttendeePermissions;
import com.lanneria.android.client.soap.conference.dto.SetCurrentConferenceAttendeePermissionsResponse;
import com.lanneria.android.client.soap.conference.dto.SetCustomParticipantPermissions;
import com.lanneria.android.client.soap.conference.dto.SetCustomParticipantPermissionsResponse;
import com.lanneria.android.client.soap.conference.dto.SetMaxMediaProfile;
import com.lanneria.android.client.soap.conference.dto.SetMaxMediaProfileResponse;
import com.lanneria.android.client.soap.conference.dto.SetModerators;
import com.lanneria.android.client.soap.conference.dto.SetModeratorsResponse;
import com.lanneria.android.client.soap.conference.dto.SetParticipantName;
import com.lanneria.android.client.soap.conference.dto.SetParticipantNameResponse;
import com.lanneria.android.client.soap.conference.dto.SetParticipantSettings;
import com.lanneria.android.client.soap.conference.dto.SetParticipantSettingsResponse;
import com.lanneria.android.client.soap.conference.dto.SetSpeakers;
import com.lanneria.android.client.soap.conference.dto.SetSpeakersResponse;
import com.lanneria.android.client.soap.conference.dto.StartNewConference2;
import com.lanneria.android.client.soap.conference.dto.StartNewConference2Response;
import com.lanneria.android.client.soap.conference.dto.StartNewConference;
import com.lanneria.android.client.soap.conference.dto.StartNewConferenceNow;
import com.lanneria.android.client.soap.conference.dto.StartNewConferenceNowResponse;
import com.lanneria.android.client.soap.conference.dto.StartNewConferenceResponse;
import com.lanneria.android.client.soap.conference.dto.StopCurrentConferenceSession;
import com.lanneria.android.client.soap.conference.dto.StopCurrentConferenceSessionResponse;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOff;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOffForAll;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOffForAllResponse;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOffResponse;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOn;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOnResponse;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOff;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOffForAll;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOffForAllResponse;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOffResponse;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOn;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOnForAll;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOnForAllResponse;
import com.lanneria.android.client.soap.conference.dto.TurnVideoOnResponse;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConference;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConferenceResponse;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConferenceSession;
import com.lanneria.android.client.soap.conference.dto.UnsubscribeConferenceSessionResponse;

import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Each public method sends one named operation to the address fixed at construction. The class
 * adds only the endpoint fields and the float marshaller to what it inherits from SoapBinding,
 * which supplies getApi, getRequestTimeout, notifyError, httpHeaders and sosmHeaderContent.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {

	/**
	 * One MarshalFloat instance serves every operation; each method registers it on its own new
	 * envelope, so float values get its type mapping on that call.
	 */
	private Marshal mFloatMarshaller = new MarshalFloat();
	/**
	 * Host passed to every HttpsTransportSE built in this class; together with mPort and mFile it
	 * is assigned only by the four-argument constructor.
	 */
	private String mEndpoint;
	/**
	 * Port passed to each transport, read again on every send.
	 */
	private int mPort;
	/**
	 * Path part of the service address, passed as the third argument of each HttpsTransportSE.
	 */
	private String mFile;
	
	/**
	 * Only the Api reaches the superclass here; mEndpoint and mFile stay null and mPort stays 0,
	 * as nothing else in this class assigns them.
	 */
	public ConferenceWebServiceSoapBinding(Api api) {
		super(api);
	}

	/**
	 * Fixes the service address for the binding's lifetime; endpoint, port and file go unchanged
	 * into every transport the operations build.
	 */
	public ConferenceWebServiceSoapBinding(Api api, String endpoint, int port, String file) {
		super(api);
		this.mEndpoint = endpoint;
		this.mPort = port;
		this.mFile = file;
	}

	/**
	 * Sends setCurrentConferenceAttendeePermissions and returns the reply loaded into a new
	 * response object; it never returns null, and every failure path ends in an ApiException once
	 * the counters below run out, after at most three sends.
	 */
	public SetCurrentConferenceAttendeePermissionsResponse setCurrentConferenceAttendeePermissions(SetCurrentConferenceAttendeePermissions parameters) throws ApiException, InterruptedException {
		/* SOAPAction */
		String action = "";
		// This element name and the namespace on the next line form the request body element; the
		// SOAPAction handed to the transport is the empty string above.
		String name = "setCurrentConferenceAttendeePermissions";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// The DTO writes its fields into the body element before the loop, so an exception from
		// saveToSoapObject escapes at once, with no retry and no notifyError.
		parameters.saveToSoapObject(soapObject);
		// A single SOAP 1.1 envelope serves every pass; the body set here is serialized again on
		// each resend, and only headerOut and bodyIn change between passes.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// In ksoap2 terms, implicitTypes true leaves xsi:type attributes out of the serialized
		// request, and dotNet false (next line) keeps the plain, non-.NET encoding.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// Registers the shared marshaller's float mappings on this new envelope; without it the
		// envelope has no mapping for float values on this call.
		mFloatMarshaller.register(soapEnvelope);

		// cyclesDone counts restarts and attemptsDone counts failures since the last restart; both
		// live outside the loop, which ends only through return or throw.
		int cyclesDone = 0;
		int attemptsDone = 0;
		// Each pass rebuilds the headers, so a resend carries whatever session token and locale
		// the Api holds at that moment.
		while (true) {
			/* SOAP HEADERS */
			ArrayList<Element> headersList = new ArrayList<Element>();
			/* SessionToken */
			Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.lanneria.com");
			Element sessionElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, sessionElement);
			// Header building sits outside the try, so an exception from
			// getSessionTokenOrWaitForIt or getLocalizationToken leaves the method directly,
			// uncounted and unreported.
			sessionElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element localeElement = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, localeElement);
			localeElement.addChild(Node.TEXT, getApi().getLocalizationToken());
			headersList.add(sessionTokenElement);
			/* Sosm header */
			if (sosmHeaderContent != null) {
				// A Sosm element is built only when the inherited sosmHeaderContent is non-null,
				// and that field is read again on every pass.
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// The content goes in as a CDATA section, so markup characters inside it are not
				// escaped by the serializer.
				sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			if (headersList.size() > 0) {
				Element[] headersArray = new Element[headersList.size()];
				// headerOut takes a plain Element array and is replaced rather than appended to,
				// so each resend carries one fresh SessionToken element and nothing left over from
				// the previous pass.
				soapEnvelope.headerOut = headersList.toArray(headersArray);
			}

			try {
				// A new transport per pass picks up the current getRequestTimeout value; endpoint,
				// port and file come from the constructor.
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				// The inherited httpHeaders go out with the request, and the parsed reply body
				// lands in soapEnvelope.bodyIn.
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
				
				Object retObject = soapEnvelope.bodyIn;
				// A fault body is thrown so the catch clauses below classify it like any failure
				// raised by the transport.
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
				}

				// A body that is neither a fault nor a SoapObject becomes an ApiException with the
				// unexpectedServerError message, which the first catch counts as one attempt.
				if ((retObject instanceof SoapObject) == false) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject retSoapObject = (SoapObject) retObject;
				SetCurrentConferenceAttendeePermissionsResponse response = new SetCurrentConferenceAttendeePermissionsResponse();
				// This runs inside the try, so if loadFromSoapObject throws, that failure is
				// counted and possibly resent like a failed send.
				response.loadFromSoapObject(retSoapObject);
				return response;

			} catch (ApiException ex) {
				// ApiExceptions skip classification: the first one loops back without a report,
				// and the second (attemptsDone 2) is reported and rethrown as the same object, not
				// wrapped.
				attemptsDone++;
				if (attemptsDone >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				
				// inferFromException turns the failure into an ApiError whose level and retry flag
				// pick one of three paths below.
				ApiError apiError = ApiError.inferFromException(ex);
				attemptsDone++;
				
				// Levels 1 and 4 never touch cyclesDone. Example: a retryable level 4 failure
				// gives attemptsDone 1 and an unreported resend; a second gives 2, then
				// notifyError and a throw. A non-retryable one is reported and thrown on its first
				// occurrence.
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() == false || attemptsDone >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					} else {
						continue;
					}
				}
				
				// For every other level this check runs before the retry flag is read, so a second
				// failure within one cycle is thrown even when it is retryable.
				if (attemptsDone >= 2) {
					notifyError(apiError);
					throw new ApiException(apiError);
				}
				
				// A retryable failure on the first attempt of a cycle restarts: attemptsDone
				// returns to 0 and cyclesDone rises. Trace: first failure gives cycles 1, a
				// notifyError and a resend with a freshly read token; a second such failure gives
				// cycles 2 and ends the call.
				if (apiError.isRetryPossible()) {
					attemptsDone = 0;
					cyclesDone++;
					if (cyclesDone >= 2) {
						// notifyError receives a new error built with 2, false and the
						// userSessionTerminated message, while the thrown ApiException still wraps
						// the original apiError.
						notifyError(new ApiError(2, false, R.string.userSessionTerminated));
						throw new ApiException(apiError);
					}
					// Restarts are reported before the resend, unlike level 1 and 4 retries. A
					// non-retryable failure of another level at attemptsDone 1 skips this block
					// and also loops again, so the next failure of any kind throws.
					notifyError(apiError);
					continue;
				}
			}
		}
	}

	/**
	 * Same request, header and retry scheme as the permissions call above, for
	 * getActiveSubscriptionsByTemplate; the result is a new
	 * GetActiveSubscriptionsByTemplateResponse filled from the reply body.
	 */
	public GetActiveSubscriptionsByTemplateResponse getActiveSubscriptionsByTemplate(GetActiveSubscriptionsByTemplate parameters) throws ApiException, InterruptedException {
		/* SOAPAction */
		String action = "";
		String name = "getActiveSubscriptionsByTemplate";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// Serialization of the request DTO happens once, outside the retry loop; every resend
		// reuses this same body element.
		parameters.saveToSoapObject(soapObject);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// This envelope is new, so the float mappings have to be added again even though the
		// marshaller object is shared.
		mFloatMarshaller.register(soapEnvelope);

		// Both counters start at zero on every call, so one call's failures never shorten another
		// call's retry budget.
		int cyclesDone = 0;
		int attemptsDone = 0;
		while (true) {
			/* SOAP HEADERS */
			ArrayList<Element> headersList = new ArrayList<Element>();
			/* SessionToken */
			Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.lanneria.com");
			Element sessionElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, sessionElement);
			// Fetched again on every pass; if the Api holds a new token after a restart, the
			// resend uses it.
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
				// CDATA wrapping keeps any XML inside the inherited content intact on the wire.
				sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			if (headersList.size() > 0) {
				Element[] headersArray = new Element[headersList.size()];
				// Overwrites the previous pass's header array on the shared envelope.
				soapEnvelope.headerOut = headersList.toArray(headersArray);
			}

			try {
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
				
				Object retObject = soapEnvelope.bodyIn;
				// Throwing the fault hands it to the generic catch, where inferFromException
				// decides whether it can be retried.
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
				}

				if ((retObject instanceof SoapObject) == false) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject retSoapObject = (SoapObject) retObject;
				GetActiveSubscriptionsByTemplateResponse response = new GetActiveSubscriptionsByTemplateResponse();
				// Only a SoapObject body reaches this line; the response DTO reads its fields from
				// it.
				response.loadFromSoapObject(retSoapObject);
				return response;

			} catch (ApiException ex) {
				// An ApiException from this pass counts once; on the second count it is reported
				// and rethrown as is.
				attemptsDone++;
				if (attemptsDone >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				
				ApiError apiError = ApiError.inferFromException(ex);
				attemptsDone++;
				
				// Worked case: a retryable level 1 failure first gives attemptsDone 1 and a silent
				// resend; if the resend fails the same way, attemptsDone 2 reports and throws.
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
				
				// Reachable only when attemptsDone is 1, which means the first failure of the call
				// or the first after a restart; the reset gives the new cycle its own two
				// attempts.
				if (apiError.isRetryPossible()) {
					attemptsDone = 0;
					cyclesDone++;
					if (cyclesDone >= 2) {
						// Second restart: the call gives up and reports a session-terminated error
						// instead of the underlying one.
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
	 * Sends createConference and returns its parsed CreateConferenceResponse; the request is
	 * serialized once and may be sent up to three times before an ApiException ends the call.
	 */
	public CreateConferenceResponse createConference(CreateConference parameters) throws ApiException, InterruptedException {
		/* SOAPAction */
		String action = "";
		String name = "createConference";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// Any exception thrown while the DTO fills the body element propagates before the loop and
		// is not reported through notifyError.
		parameters.saveToSoapObject(soapObject);
		// Reused across passes: only headerOut is replaced and bodyIn overwritten by each send.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// The shared marshaller is registered on this call's own envelope, not on one kept by the
		// class.
		mFloatMarshaller.register(soapEnvelope);

		// cyclesDone can reach 1 only through a restart; the second restart ends the call.
		int cyclesDone = 0;
		int attemptsDone = 0;
		while (true) {
			/* SOAP HEADERS */
			ArrayList<Element> headersList = new ArrayList<Element>();
			/* SessionToken */
			Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.lanneria.com");
			Element sessionElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, sessionElement);
			// Because this runs outside the try, a failure while obtaining the token is neither
			// counted nor retried.
			sessionElement.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element localeElement = sessionTokenElement.createElement(null, "Locale");
			sessionTokenElement.addChild(Node.ELEMENT, localeElement);
			localeElement.addChild(Node.TEXT, getApi().getLocalizationToken());
			headersList.add(sessionTokenElement);
			/* Sosm header */
			if (sosmHeaderContent != null) {
				// Skipped entirely when sosmHeaderContent is null; then headerOut holds only the
				// SessionToken element.
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			if (headersList.size() > 0) {
				Element[] headersArray = new Element[headersList.size()];
				// Copying into an array sized to the list gives headerOut exactly one or two
				// elements.
				soapEnvelope.headerOut = headersList.toArray(headersArray);
			}

			try {
				// Each pass opens a new transport with the constructor's endpoint fields and the
				// current request timeout.
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
				
				Object retObject = soapEnvelope.bodyIn;
				// Faults are rethrown from the reply body so they go through the same
				// classification as errors thrown by the transport.
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
				}

				// Unexpected body types fail with an ApiException, counted by the catch right
				// below.
				if ((retObject instanceof SoapObject) == false) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject retSoapObject = (SoapObject) retObject;
				CreateConferenceResponse response = new CreateConferenceResponse();
				response.loadFromSoapObject(retSoapObject);
				return response;

			} catch (ApiException ex) {
				// Shares attemptsDone with the generic catch, so mixed failure kinds still end the
				// call on the second count.
				attemptsDone++;
				if (attemptsDone >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				
				// The inferred error, not the raw exception, is what gets reported and wrapped
				// from here on.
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
				
				// Example: a non-retryable failure of a level other than 1 or 4 leaves
				// attemptsDone 1 and loops; a further failure reaches 2 here and is thrown.
				if (attemptsDone >= 2) {
					notifyError(apiError);
					throw new ApiException(apiError);
				}
				
				// A restart is possible only when attemptsDone has just become 1, that is, on the
				// first failure of the call or the first after a restart.
				if (apiError.isRetryPossible()) {
					attemptsDone = 0;
					cyclesDone++;
					if (cyclesDone >= 2) {
						notifyError(new ApiError(2, false, R.string.userSessionTerminated));
						throw new ApiException(apiError);
					}
					// Reported before resending, so notifyError sees the first session-level
					// failure even if the resend then succeeds.
					notifyError(apiError);
					continue;
				}
			}
		}
	}

	/**
	 * Runs deletePlannedConferenceSession through the same two-counter retry loop and returns the
	 * filled DeletePlannedConferenceSessionResponse.
	 */
	public DeletePlannedConferenceSessionResponse deletePlannedConferenceSession(DeletePlannedConferenceSession parameters) throws ApiException, InterruptedException {
		/* SOAPAction */
		String action = "";
		String name = "deletePlannedConferenceSession";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// Body fields are written once here; every resend serializes this same body element.
		parameters.saveToSoapObject(soapObject);
		// SOAP 1.1 is fixed here for every attempt of this call.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// Adds float handling to this envelope before any pass serializes it.
		mFloatMarshaller.register(soapEnvelope);

		// cyclesDone allows one restart; attemptsDone allows two failures within a cycle.
		int cyclesDone = 0;
		int attemptsDone = 0;
		while (true) {
			/* SOAP HEADERS */
			ArrayList<Element> headersList = new ArrayList<Element>();
			/* SessionToken */
			Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.lanneria.com");
			Element sessionElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, sessionElement);
			// The token text is taken from the Api on each pass, not kept by this method.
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
				// The Sosm header carries the inherited content verbatim as CDATA.
				sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			if (headersList.size() > 0) {
				Element[] headersArray = new Element[headersList.size()];
				// Assignment, not merge: a pass never sends headers built for an earlier pass.
				soapEnvelope.headerOut = headersList.toArray(headersArray);
			}

			try {
				// Transport objects are not reused; each send starts from a new one.
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
				
				Object retObject = soapEnvelope.bodyIn;
				// A SoapFault in bodyIn is thrown rather than returned, so the caller only ever
				// gets a response object or an exception.
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
				}

				// Non-SoapObject bodies become an ApiException and count as one failed attempt.
				if ((retObject instanceof SoapObject) == false) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject retSoapObject = (SoapObject) retObject;
				DeletePlannedConferenceSessionResponse response = new DeletePlannedConferenceSessionResponse();
				response.loadFromSoapObject(retSoapObject);
				return response;

			} catch (ApiException ex) {
				// First ApiException: loop and resend without notifying; second: notifyError, then
				// rethrow of the same exception object.
				attemptsDone++;
				if (attemptsDone >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				
				ApiError apiError = ApiError.inferFromException(ex);
				attemptsDone++;
				
				// Level 1 or 4 with the retry flag set earns one unreported resend; otherwise the
				// error is reported and wrapped at once.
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
				
				// Reset trace: attemptsDone 1 becomes 0 and cyclesDone 0 becomes 1; notifyError
				// runs, and the loop rebuilds the headers with a newly read token.
				if (apiError.isRetryPossible()) {
					attemptsDone = 0;
					cyclesDone++;
					if (cyclesDone >= 2) {
						// cyclesDone 2 means a second restart was needed, so the call stops with
						// the session-terminated report.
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
	 * Sends setCustomParticipantPermissions and returns a SetCustomParticipantPermissionsResponse;
	 * failures follow the shared retry rules, with at most three sends.
	 */
	public SetCustomParticipantPermissionsResponse setCustomParticipantPermissions(SetCustomParticipantPermissions parameters) throws ApiException, InterruptedException {
		/* SOAPAction */
		String action = "";
		String name = "setCustomParticipantPermissions";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// Serialization of the DTO precedes the loop and is not covered by the retry catches.
		parameters.saveToSoapObject(soapObject);
		// Created once per call, so two calls of this method never share an envelope.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// Without this registration the envelope carries no mapping for float values.
		mFloatMarshaller.register(soapEnvelope);

		// Loop counters are local; nothing about retries is stored on the binding.
		int cyclesDone = 0;
		int attemptsDone = 0;
		while (true) {
			/* SOAP HEADERS */
			ArrayList<Element> headersList = new ArrayList<Element>();
			/* SessionToken */
			Element sessionTokenElement = new Element();
			sessionTokenElement.setName("SessionToken");
			sessionTokenElement.setNamespace("http://services.lanneria.com");
			Element sessionElement = sessionTokenElement.createElement(null, "Session");
			sessionTokenElement.addChild(Node.ELEMENT, sessionElement);
			// Read per pass, so a token replaced in the Api between passes is what the resend
			// carries.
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
				// CDATA keeps the shared content from being escaped inside the header.
				sosmElement.addChild(Node.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			if (headersList.size() > 0) {
				Element[] headersArray = new Element[headersList.size()];
				// The header array is swapped wholesale on the reused envelope.
				soapEnvelope.headerOut = headersList.toArray(headersArray);
			}

			try {
				// Built with the current getRequestTimeout value on each pass.
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
				
				Object retObject = soapEnvelope.bodyIn;
				// Server faults reach the generic catch by being thrown here.
				if (retObject instanceof SoapFault) {
					throw (SoapFault) retObject;
				}

				// Neither fault nor SoapObject: treated as an unexpected server error and counted
				// like any ApiException.
				if ((retObject instanceof SoapObject) == false) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject retSoapObject = (SoapObject) retObject;
				SetCustomParticipantPermissionsResponse response = new SetCustomParticipantPermissionsResponse();
				response.loadFromSoapObject(retSoapObject);
				return response;

			} catch (ApiException ex) {
				// Counts toward the same limit of two as the classified errors below.
				attemptsDone++;
				if (attemptsDone >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				
				ApiError apiError = ApiError.inferFromException(ex);
				attemptsDone++;
				
				// Fast path for levels 1 and 4: no restart and no report on the first retryable
				// failure.
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() == false || attemptsDone >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					} else {
						continue;
					}
				}
				
				// Second failure in the current cycle, whatever its retry flag, ends the call
				// here.
				if (attemptsDone >= 2) {
					notifyError(apiError);
					throw new ApiException(apiError);
				}
				
				// A retryable failure opening a cycle starts a new one after reporting it.
				if (apiError.isRetryPossible()) {
					attemptsDone = 0;
					cyclesDone++;
					if (cyclesDone >= 2) {
						// On the second restart the report names session termination while the
						// exception keeps the inferred error.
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
	 * Sends getConferencePollList and returns a filled GetConferencePollListResponse;
	 * numCallRetries and numSessionRetries play the attempt and restart roles of the counters in
	 * the methods above.
	 */
	public GetConferencePollListResponse getConferencePollList(GetConferencePollList parameters) throws ApiException, InterruptedException {
		final String action = "";
		String name = "getConferencePollList";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// The body element is filled once; all passes send it unchanged.
		parameters.saveToSoapObject(soapObject);
	
		// One SOAP 1.1 envelope for the whole call; headerOut is the only part rewritten per pass.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 flags: no xsi:type attributes in the request, and non-.NET encoding.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);  // Modification for float.
			
		// numSessionRetries rises only when a retryable failure of a level other than 1 or 4
		// resets numCallRetries; at 2 the call gives up.
		int numSessionRetries = 0;
		int numCallRetries = 0;
		
		// This variant has no explicit continue: any catch path that neither returns nor throws
		// falls to the end of the loop body and the next pass starts.
		while (true) {
			// You'd think that headerOut and headerIn could be either Element or Array<Element>,
			// but they are not and they can only ever be Element[] arrays. 
			ArrayList<Element> soapHeaders = new ArrayList<>();
			
			Element sessionElement = new Element();
			sessionElement.setName("SessionToken");
			sessionElement.setNamespace("http://services.lanneria.com");
			Element sessionTokenElement = sessionElement.createElement(null,"Session");
			sessionElement.addChild(Element.ELEMENT,sessionTokenElement);
			// Read afresh on each pass; this call sits outside the try, so its failures bypass the
			// retry counters.
			sessionTokenElement.addChild(Element.TEXT,getApi().getSessionTokenOrWaitForIt());

			Element localeElement = sessionElement.createElement(null, "Locale");
			sessionElement.addChild(Element.ELEMENT, localeElement);
			localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			soapHeaders.add(sessionElement);

			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// The inherited content is wrapped as CDATA inside the Sosm element.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				soapHeaders.add(sosmElement);
			}

			if (soapHeaders.size() > 0) {
				Element[] elements = new Element[soapHeaders.size()];
				soapEnvelope.headerOut = soapHeaders.toArray(elements);
			}
			
			try {
		        // A fresh transport for each pass, using the endpoint fields and the current
		        // timeout.
		        HttpsTransportSE transportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        
		        // The inherited httpHeaders are sent with every attempt; bodyIn then holds the
		        // reply.
		        transportSE.call(action, soapEnvelope, httpHeaders);
				
				Object resultObject = soapEnvelope.bodyIn;
				// A fault reply is thrown into the generic catch below.
				if (resultObject instanceof SoapFault) {
					throw (SoapFault) resultObject;
				}
				
				// Unexpected reply shapes fail with an ApiException, caught by the first handler.
				if (!(resultObject instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
				
				SoapObject resultSoapObject = (SoapObject)resultObject;
	
				GetConferencePollListResponse result = new GetConferencePollListResponse();
				// Any exception from loading the response is handled by the same catches as a send
				// failure.
				result.loadFromSoapObject(resultSoapObject);
				return result;
			} catch (ApiException ex) {
				// Second ApiException in a cycle: reported and rethrown unchanged.
				++numCallRetries;
				if (numCallRetries >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				// The inferred ApiError decides between a quick resend, an immediate throw, or a
				// restart.
				ApiError apiError = ApiError.inferFromException(ex);
				++numCallRetries;
				
				// Levels 1 and 4 resend once while the retry flag allows and never restart.
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && numCallRetries < 2) {
						// Retried on the next pass of the loop.
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					// For other levels the second failure of a cycle is reported and thrown
					// without looking at the retry flag.
					if (numCallRetries >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
					
					// Trace: a first retryable failure sets numCallRetries 0 and numSessionRetries
					// 1, then reports; the next identical failure takes numSessionRetries to 2 and
					// throws.
					if (apiError.isRetryPossible()) {
						numCallRetries = 0;
						++numSessionRetries;
						if (numSessionRetries >= 2) {
							// The reported error differs from the thrown one: session termination
							// is reported, the inferred error is wrapped.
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
	 * getAllSubscriptionsByTemplate version of the poll-list call, returning a
	 * GetAllSubscriptionsByTemplateResponse.
	 */
	public GetAllSubscriptionsByTemplateResponse getAllSubscriptionsByTemplate(GetAllSubscriptionsByTemplate parameters) throws ApiException, InterruptedException {
		final String action = "";
		String name = "getAllSubscriptionsByTemplate";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// Done before the loop, so an error here is neither counted nor reported.
		parameters.saveToSoapObject(soapObject);

		// The same envelope object is resent on every pass.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);  // Modification for float.

		// Counters local to this call; they start at zero each time the method runs.
		int numSessionRetries = 0;
		int numCallRetries = 0;

		// Leaves only by return or throw; catch paths that do neither fall through to the next
		// pass.
		while (true) {
			// You'd think that headerOut and headerIn could be either Element or Array<Element>,
			// but they are not and they can only ever be Element[] arrays.
			ArrayList<Element> soapHeaders = new ArrayList<>();

			Element sessionElement = new Element();
			sessionElement.setName("SessionToken");
			sessionElement.setNamespace("http://services.lanneria.com");
			Element sessionTokenElement = sessionElement.createElement(null,"Session");
			sessionElement.addChild(Element.ELEMENT,sessionTokenElement);
			// The session token goes into Session and the localization token into Locale, both
			// read anew each pass.
			sessionTokenElement.addChild(Element.TEXT,getApi().getSessionTokenOrWaitForIt());

			Element localeElement = sessionElement.createElement(null, "Locale");
			sessionElement.addChild(Element.ELEMENT, localeElement);
			localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			soapHeaders.add(sessionElement);

			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// Sent as CDATA so the content's own markup survives serialization.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				soapHeaders.add(sosmElement);
			}

			if (soapHeaders.size() > 0) {
				Element[] elements = new Element[soapHeaders.size()];
				// Replaces the envelope's outgoing headers for this pass.
				soapEnvelope.headerOut = soapHeaders.toArray(elements);
			}

			try {
				// New transport each pass; the timeout is read again through getRequestTimeout.
				HttpsTransportSE transportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

				transportSE.call(action, soapEnvelope, httpHeaders);

				Object resultObject = soapEnvelope.bodyIn;
				// Faults are rethrown for classification rather than returned.
				if (resultObject instanceof SoapFault) {
					throw (SoapFault) resultObject;
				}

				// A missing or other body type counts as an unexpected server error.
				if (!(resultObject instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject resultSoapObject = (SoapObject)resultObject;

				GetAllSubscriptionsByTemplateResponse result = new GetAllSubscriptionsByTemplateResponse();
				// The response DTO is filled from the SoapObject; a throw here is treated as a
				// failed pass.
				result.loadFromSoapObject(resultSoapObject);
				return result;
			} catch (ApiException ex) {
				// The first ApiException loops without a report; the second is reported and
				// rethrown.
				++numCallRetries;
				if (numCallRetries >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				ApiError apiError = ApiError.inferFromException(ex);
				++numCallRetries;

				// Level 1 or 4: a retryable error at numCallRetries 1 is resent without
				// notifyError.
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && numCallRetries < 2) {
						// Retried on the next pass of the loop.
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					// Second failure of a cycle for the other levels.
					if (numCallRetries >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					}

					// Only a retryable error at numCallRetries 1 opens a new cycle.
					if (apiError.isRetryPossible()) {
						numCallRetries = 0;
						++numSessionRetries;
						if (numSessionRetries >= 2) {
							// Both cycles used: session-terminated report, original error thrown.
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
	 * Sends findOldConferenceSessions and returns the loaded FindOldConferenceSessionsResponse,
	 * with the same retry limits as the poll-list call.
	 */
	public FindOldConferenceSessionsResponse findOldConferenceSessions(FindOldConferenceSessions parameters) throws ApiException, InterruptedException {
		final String action = "";
		String name = "findOldConferenceSessions";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// Request fields are serialized once into the body element, outside the loop.
		parameters.saveToSoapObject(soapObject);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// Float mappings go onto this call's envelope before the first send.
		mFloatMarshaller.register(soapEnvelope);  // Modification for float.

		// At most one restart per call: numSessionRetries reaching 2 throws.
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
			// The session text may differ between passes if the Api's token changed in between.
			sessionTokenElement.addChild(Element.TEXT,getApi().getSessionTokenOrWaitForIt());

			Element localeElement = sessionElement.createElement(null, "Locale");
			sessionElement.addChild(Element.ELEMENT, localeElement);
			localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			soapHeaders.add(sessionElement);

			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// Included only when the inherited content is non-null; otherwise a single header
				// element is sent.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				soapHeaders.add(sosmElement);
			}

			if (soapHeaders.size() > 0) {
				Element[] elements = new Element[soapHeaders.size()];
				// headerOut is reassigned on every pass of the shared envelope.
				soapEnvelope.headerOut = soapHeaders.toArray(elements);
			}

			try {
				// Constructor endpoint values plus the current request timeout build each
				// transport.
				HttpsTransportSE transportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

				transportSE.call(action, soapEnvelope, httpHeaders);

				Object resultObject = soapEnvelope.bodyIn;
				// The thrown fault reaches the generic catch and inferFromException.
				if (resultObject instanceof SoapFault) {
					throw (SoapFault) resultObject;
				}

				// Wrong body type: ApiException with the unexpectedServerError message.
				if (!(resultObject instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject resultSoapObject = (SoapObject)resultObject;

				FindOldConferenceSessionsResponse result = new FindOldConferenceSessionsResponse();
				result.loadFromSoapObject(resultSoapObject);
				return result;
			} catch (ApiException ex) {
				// ApiExceptions never restart a cycle; they only count toward the limit of two.
				++numCallRetries;
				if (numCallRetries >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				ApiError apiError = ApiError.inferFromException(ex);
				++numCallRetries;

				// Quick-resend branch for levels 1 and 4; a failed resend ends the call.
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && numCallRetries < 2) {
						// Retried on the next pass of the loop.
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					// Checked before the retry flag, so two failures in one cycle are fatal for
					// these levels.
					if (numCallRetries >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					}

					// Example: numCallRetries 1 with a retryable error gives numCallRetries 0,
					// numSessionRetries 1 and a report.
					if (apiError.isRetryPossible()) {
						numCallRetries = 0;
						++numSessionRetries;
						if (numSessionRetries >= 2) {
							// Reached on the second restart; the call ends with a
							// session-terminated report.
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
	 * Sends getParticipantSettings and returns its GetParticipantSettingsResponse; up to three
	 * sends happen when the first failure triggers a restart.
	 */
	public GetParticipantSettingsResponse getParticipantSettings(GetParticipantSettings parameters) throws ApiException, InterruptedException {
		final String action = "";
		String name = "getParticipantSettings";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// The DTO writes its values once; resends reuse the same element.
		parameters.saveToSoapObject(soapObject);

		// The envelope lives for the whole call; its bodyIn is overwritten by every send.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);  // Modification for float.

		// Per-call counters, so retries do not carry over between calls.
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
			// Obtained again each pass, outside the try block.
			sessionTokenElement.addChild(Element.TEXT,getApi().getSessionTokenOrWaitForIt());

			Element localeElement = sessionElement.createElement(null, "Locale");
			sessionElement.addChild(Element.ELEMENT, localeElement);
			localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			soapHeaders.add(sessionElement);

			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// CDATA section holding the inherited content.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				soapHeaders.add(sosmElement);
			}

			if (soapHeaders.size() > 0) {
				Element[] elements = new Element[soapHeaders.size()];
				// The envelope's header array is rebuilt from scratch per pass.
				soapEnvelope.headerOut = soapHeaders.toArray(elements);
			}

			try {
				// The transport is recreated on each pass.
				HttpsTransportSE transportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

				transportSE.call(action, soapEnvelope, httpHeaders);

				Object resultObject = soapEnvelope.bodyIn;
				// A server fault becomes an exception here and is classified below.
				if (resultObject instanceof SoapFault) {
					throw (SoapFault) resultObject;
				}

				// Only SoapObject replies can be loaded; anything else counts as an unexpected
				// error.
				if (!(resultObject instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject resultSoapObject = (SoapObject)resultObject;

				GetParticipantSettingsResponse result = new GetParticipantSettingsResponse();
				result.loadFromSoapObject(resultSoapObject);
				return result;
			} catch (ApiException ex) {
				// First ApiException retried without a report; the second is reported and
				// rethrown.
				++numCallRetries;
				if (numCallRetries >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				ApiError apiError = ApiError.inferFromException(ex);
				++numCallRetries;

				// Levels 1 and 4 bypass the restart logic entirely.
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && numCallRetries < 2) {
						// Retried on the next pass of the loop.
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					// Other levels end the call on the second failure of a cycle.
					if (numCallRetries >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					}

					// A retryable first failure of a cycle resets the attempt count and starts
					// another cycle, after reporting.
					if (apiError.isRetryPossible()) {
						numCallRetries = 0;
						++numSessionRetries;
						if (numSessionRetries >= 2) {
							// Two restarts used up: notifyError gets a session-terminated error,
							// and the throw wraps the inferred one.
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
	 * Sends setSpeakers and returns a SetSpeakersResponse filled from the reply, using the same
	 * counters and limits as the calls above.
	 */
	public SetSpeakersResponse setSpeakers(SetSpeakers parameters) throws ApiException, InterruptedException {
		final String action = "";
		String name = "setSpeakers";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		// Serialization happens before any retry handling begins.
		parameters.saveToSoapObject(soapObject);

		// Body and envelope are shared by all passes of this call.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);  // Modification for float.

		// Restart counter: one restart is allowed, the second throws.
		int numSessionRetries = 0;
		int numCallRetries = 0;

		// Each pass rebuilds the headers; a catch path with no throw falls through to the next
		// pass.
		while (true) {
			// You'd think that headerOut and headerIn could be either Element or Array<Element>,
			// but they are not and they can only ever be Element[] arrays.
			ArrayList<Element> soapHeaders = new ArrayList<>();

			Element sessionElement = new Element();
			sessionElement.setName("SessionToken");
			sessionElement.setNamespace("http://services.lanneria.com");
			Element sessionTokenElement = sessionElement.createElement(null,"Session");
			sessionElement.addChild(Element.ELEMENT,sessionTokenElement);
			// Read per pass so a renewed token is picked up by the resend.
			sessionTokenElement.addChild(Element.TEXT,getApi().getSessionTokenOrWaitForIt());

			Element localeElement = sessionElement.createElement(null, "Locale");
			sessionElement.addChild(Element.ELEMENT, localeElement);
			localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			soapHeaders.add(sessionElement);

			if (sosmHeaderContent != null) {
				Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// The Sosm content is wrapped in CDATA.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				soapHeaders.add(sosmElement);
			}

			if (soapHeaders.size() > 0) {
				Element[] elements = new Element[soapHeaders.size()];
				// The previous pass's headers are discarded here.
				soapEnvelope.headerOut = soapHeaders.toArray(elements);
			}

			try {
				// Built anew per pass with the current timeout.
				HttpsTransportSE transportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

				transportSE.call(action, soapEnvelope, httpHeaders);

				Object resultObject = soapEnvelope.bodyIn;
				// Faults go to the generic catch.
				if (resultObject instanceof SoapFault) {
					throw (SoapFault) resultObject;
				}

				// Other body types are treated as an unexpected server error.
				if (!(resultObject instanceof SoapObject)) {
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}

				SoapObject resultSoapObject = (SoapObject)resultObject;

				SetSpeakersResponse result = new SetSpeakersResponse();
				result.loadFromSoapObject(resultSoapObject);
				return result;
			} catch (ApiException ex) {
				// ApiException: silent first retry, reported rethrow on the second.
				++numCallRetries;
				if (numCallRetries >= 2) {
					notifyError(ex.getApiError());
					throw ex;
				}
			} catch (Exception ex) {
				ApiError apiError = ApiError.inferFromException(ex);
				++numCallRetries;

				// Levels 1 and 4 get only the quick resend.
				if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
					if (apiError.isRetryPossible() && numCallRetries < 2) {
						// Retried on the next pass of the loop.
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					// Second failure of a cycle for any other level.
					if (numCallRetries >= 2) {
						notifyError(apiError);
						throw new ApiException(apiError);
					}

					// Restart on a retryable first failure, reported before resending.
					if (apiError.isRetryPossible()) {
						numCallRetries = 0;
						++numSessionRetries;
						if (numSessionRetries >= 2) {
							// The second restart ends the call with a session-terminated report.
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
     * Sends stopCurrentConferenceSession and returns its StopCurrentConferenceSessionResponse;
     * attemptsCount and renewSessionCount keep the same limits as the other methods, at most three
     * sends.
     */
    public StopCurrentConferenceSessionResponse stopCurrentConferenceSession(StopCurrentConferenceSession parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        // The operation name and target namespace form the request body element; the empty
        // SOAP_ACTION is what the transport receives.
        final String OPERATION_NAME = "stopCurrentConferenceSession";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // Filled once, before the loop and outside its catches.
        parameters.saveToSoapObject(rpc);
        // Changing the version changes the envelope namespace the server receives.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // ksoap2 flags: implicit types in the request, no .NET encoding.
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        // Float mappings are added to this new envelope.
        mFloatMarshaller.register(envelope);

        // attemptsCount is bumped inside each branch of the catches below, keeping the same totals
        // as the other layouts.
        int attemptsCount = 0;
        int renewSessionCount = 0;
        // Exits only by return or throw; catch paths that do neither start another pass.
        while (true) {
            { //add headers here
                // The braces only scope the header-building locals; each pass builds a new list.
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // Token read on every pass; any exception from it is outside the try and
                        // so not retried.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        // The Locale text comes from the Api's localization token.
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                // Optional second header, present only when the inherited content is non-null.
                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        // Stored as a CDATA section.
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    // Replaces the previous pass's header array on the reused envelope.
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                // Fresh transport per pass with the current request timeout.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                // Fault replies are thrown into the generic catch, SoapObject replies are loaded
                // and returned, and anything else is an unexpected server error.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    StopCurrentConferenceSessionResponse resultVar = new StopCurrentConferenceSessionResponse();
                    // An exception from loading counts as a failed pass.
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Pre-increment: the first ApiException leaves attemptsCount at 1 and loops; the
                // second reaches 2, reports and rethrows.
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Sorts failures other than ApiException into quick resend, immediate throw, or
                // restart.
                ApiError apiError = ApiError.inferFromException(e);

                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // Counted inside this branch; the other branch counts in its own condition.
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // A second failure of a cycle is thrown regardless of its retry flag.
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // Restart: attemptsCount back to 0, and renewSessionCount reaching 2 ends
                        // the call.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
                            // The report names session termination; the thrown exception carries
                            // the inferred error.
                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(apiError);
                        } else {
                            // The first restart is reported, then the loop resends with a freshly
                            // read token.
                            notifyError(apiError);
                        }
                    }
                }
            }
        }
    }


    /**
     * getAllSubscriptions through the same nested-block layout and retry rules as the stop call
     * above; returns a GetAllSubscriptionsResponse.
     */
    public GetAllSubscriptionsResponse getAllSubscriptions(GetAllSubscriptions parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "getAllSubscriptions";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // Body fields are written once, before any send.
        parameters.saveToSoapObject(rpc);
        // One SOAP 1.1 envelope for every pass of this call.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        // Registers the shared float marshaller on this envelope.
        mFloatMarshaller.register(envelope);

        // Attempt and restart counters, both zero at the start of each call.
        int attemptsCount = 0;
        int renewSessionCount = 0;
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // A new token is read each pass; this is not inside the try, so failures
                        // here skip the counters.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                // Sosm is added only when there is content to send.
                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    // headerOut must be an Element array, so the list is copied into one of
                    // matching size.
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                // Transport objects are built per pass.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                // A fault is rethrown for the catch clauses to classify.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    GetAllSubscriptionsResponse resultVar = new GetAllSubscriptionsResponse();
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    // Unexpected reply type: counts as one ApiException.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Two ApiExceptions end the call; one causes a silent resend.
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                // Levels 1 and 4 resend once without notifyError while the retry flag allows.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // For other levels, the second failure in a cycle is final.
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // A retryable first failure starts a new cycle after reporting it.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
                            // Second cycle exhausted: session-terminated report.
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
     * Sends getActiveSubscriptions and returns a GetActiveSubscriptionsResponse built from the
     * reply body.
     */
    public GetActiveSubscriptionsResponse getActiveSubscriptions(GetActiveSubscriptions parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "getActiveSubscriptions";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // The DTO fills the request element once; it is not rebuilt on retries.
        parameters.saveToSoapObject(rpc);
        // Envelope created once; the headers change per pass, the body does not.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        // Float mappings for this call's envelope.
        mFloatMarshaller.register(envelope);

        // Counters persist across passes but not across calls.
        int attemptsCount = 0;
        int renewSessionCount = 0;
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // Fetched each pass so a restart can send a renewed token.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        // CDATA wrapping for the inherited Sosm content.
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    // Outgoing headers are replaced as a whole each pass.
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                // Built from the constructor's endpoint, port and file and the timeout of the
                // moment.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                // The reply is either a fault (thrown), a SoapObject (loaded and returned), or
                // something else (unexpected server error).
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    GetActiveSubscriptionsResponse resultVar = new GetActiveSubscriptionsResponse();
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // The same ApiException object is rethrown after two counts.
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                // Quick-resend levels; a second failure or a non-retryable one is reported and
                // wrapped.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // Checked first for other levels, so the retry flag matters only at
                    // attemptsCount 1.
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // Example: a first retryable failure at a level other than 1 or 4 gives
                        // attemptsCount 0, renewSessionCount 1, a report and a resend.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
                            // Second restart: session-terminated report and throw.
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
     * Sends unsubscribeConference and returns its parsed UnsubscribeConferenceResponse, with at
     * most three sends per call.
     */
    public UnsubscribeConferenceResponse unsubscribeConference(UnsubscribeConference parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "unsubscribeConference";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // Serialized once, outside the loop.
        parameters.saveToSoapObject(rpc);
        // The single envelope is resent on each pass.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        // Float mappings registered on this envelope.
        mFloatMarshaller.register(envelope);

        // attemptsCount resets on each restart; renewSessionCount never resets within the call.
        int attemptsCount = 0;
        int renewSessionCount = 0;
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // Session text read anew for every pass.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        // The content is placed as CDATA.
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    // Swaps in this pass's header array.
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                // New transport each pass.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                // A fault body goes to the generic catch as an exception.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    UnsubscribeConferenceResponse resultVar = new UnsubscribeConferenceResponse();
                    // A failure while loading is handled like a failed send.
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    // Non-SoapObject bodies count as an unexpected server error.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // ApiException: resend once, then report and rethrow.
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                // Levels 1 and 4 never restart a cycle.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // A second failure in a cycle is final for other levels.
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // Restart path for a retryable first failure.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
                            // Two restarts end the call.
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
     * Sends kickParticipant and returns a KickParticipantResponse; failures follow the attempt and
     * restart limits of the methods above.
     */
    public KickParticipantResponse kickParticipant(KickParticipant parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "kickParticipant";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // Request serialization runs once and is not covered by the catches.
        parameters.saveToSoapObject(rpc);
        // One envelope per call, reused by every pass.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        // Registers float handling on this envelope.
        mFloatMarshaller.register(envelope);

        // Counters begin at zero on each call.
        int attemptsCount = 0;
        int renewSessionCount = 0;
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // Token obtained per pass, outside the try.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        // CDATA child of the Sosm element.
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    // The previous header array is discarded.
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                // Transport recreated per pass with the current timeout.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                // Fault replies are thrown, not returned.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    KickParticipantResponse resultVar = new KickParticipantResponse();
                    // Loading runs inside the try, so its exceptions are classified too.
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    // Anything but a fault or a SoapObject is unexpected.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // A second ApiException ends the call with the original exception.
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                // Levels 1 and 4: one quiet resend when retryable.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // Other levels: thrown at the second failure of a cycle.
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // A retryable first failure resets attemptsCount and begins a second
                        // cycle.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
                            // Second restart: session-terminated report, inferred error thrown.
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
     * Sends turnVideoOnForAll and returns the loaded TurnVideoOnForAllResponse under the shared
     * retry limits.
     */
    public TurnVideoOnForAllResponse turnVideoOnForAll(TurnVideoOnForAll parameters) throws ApiException, InterruptedException {
        final String SOAP_ACTION = "";
        final String OPERATION_NAME = "turnVideoOnForAll";
        final String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.vendor.example/";

        SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // Filled once, before the loop.
        parameters.saveToSoapObject(rpc);
        // The same envelope serves every pass.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);
        // Float registration on this envelope.
        mFloatMarshaller.register(envelope);

        // Attempt and restart counters for this call only.
        int attemptsCount = 0;
        int renewSessionCount = 0;
        while (true) {
            { //add headers here
                List<Element> headers = new ArrayList<Element>();

                {
                    Element root = new Element();
                    root.setName("SessionToken");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        Element elementToken = root.createElement(null, "Session");
                        root.addChild(Element.ELEMENT, elementToken);
                        // Read each pass so a resend after a restart carries the Api's current
                        // token.
                        elementToken.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    }
                    { //add subelement
                        Element elementToken = root.createElement(null, "Locale");
                        root.addChild(Element.ELEMENT, elementToken);
                        elementToken.addChild(Element.TEXT, getApi().getLocalizationToken());
                    }
                    headers.add(root);

                }

                if (sosmHeaderContent != null) {
                    Element root = new Element();
                    root.setName("Sosm");
                    root.setNamespace("http://services.provider.example");

                    { //add subelement
                        // Content stored as CDATA.
                        root.addChild(Element.CDSECT, sosmHeaderContent);
                    }
                    headers.add(root);
                }

                if (headers.size() > 0) {
                    Element[] headersArray = new Element[headers.size()];
                    // headerOut replaced for this pass.
                    envelope.headerOut = headers.toArray(headersArray);
                }
            }

            try {
                // Transport built per pass.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);

                Object retObj = envelope.bodyIn;
                // Faults thrown for classification.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject) {
                    SoapObject result = (SoapObject) retObj;
                    TurnVideoOnForAllResponse resultVar = new TurnVideoOnForAllResponse();
                    // A throw while loading counts as a failed pass.
                    resultVar.loadFromSoapObject(result);
                    return resultVar;
                } else {
                    // An unexpected reply type becomes an ApiException.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // One ApiException resends, two end the call.
                if (++attemptsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                ApiError apiError = ApiError.inferFromException(e);

                // Quick resend for retryable levels 1 and 4.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    ++attemptsCount;
                    if (apiError.isRetryPossible() && attemptsCount < 2) {
                        //just try again fast
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // A second failure of a cycle ends the call for other levels.
                    if (++attemptsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else if (apiError.isRetryPossible()) {
                        // Restart after a retryable first failure.
                        attemptsCount = 0;
                        if (++renewSessionCount >= 2) {
                            // Give-up point after two restarts.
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
     * Sends doHandUp and returns a DoHandUpResponse; retryAttempt counts failures within a cycle
     * and retryCount counts restarts, with the same limits as the other methods.
     */
    public DoHandUpResponse doHandUp(
            DoHandUp parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "doHandUp";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        // The body element is made from the namespace and method name, then filled once by the
        // DTO.
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // Serialization before the loop: exceptions here are neither retried nor reported.
        parameters.saveToSoapObject(rpc);

        // SOAP 1.1 envelope shared by all passes of the call.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // ksoap2 flags: no xsi:type attributes, non-.NET encoding.
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        // Float mappings on this envelope.
        mFloatMarshaller.register(envelope);

        // retryAttempt resets on each restart; retryCount does not.
        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            // A fresh list each pass; elem holds the SessionToken element first and then, if
            // present, the Sosm element.
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            // Session token read per pass, outside the try.
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            // elemChild is reassigned to the Locale child once the Session child is attached.
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            if (sosmHeaderContent != null) {
                // elem is pointed at a new element only when Sosm content exists; the SessionToken
                // element is already in the list.
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                // toArray fills the sized array, which then becomes the envelope's header array.
                headers = headerContent.toArray(headers);
                envelope.headerOut = headers;
            }

            try {
                // New transport per pass.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                // bodyIn is read once after the call.
                final Object retObj = envelope.bodyIn;
                // Faults are thrown to the generic catch, SoapObject replies are loaded, and
                // anything else is an unexpected server error.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    DoHandUpResponse response = new DoHandUpResponse();
                    // Exceptions from loading go through the same catches.
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // ApiExceptions: the first loops, the second is reported and rethrown.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                // Classification drives the three branches below; a non-retryable error of another
                // level at retryAttempt 1 matches none of them, and the loop resends.
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Example: retryable level 1 at retryAttempt 1 continues; the next failure brings
                // retryAttempt to 2 and throws.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    // Other levels: a second failure in a cycle is thrown even if retryable.
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    // retryCount counts restarts; the second ends the call.
                    retryCount++;
                    if (retryCount >= 2) {
                        // Session-terminated report, while the thrown exception wraps the inferred
                        // error.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends getMosaic3WithoutData and returns its GetMosaic3WithoutDataResponse, built and retried
     * like doHandUp.
     */
    public GetMosaic3WithoutDataResponse getMosaic3WithoutData(
            GetMosaic3WithoutData parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "getMosaic3WithoutData";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // Written once into the body element; resends reuse it.
        parameters.saveToSoapObject(rpc);

        // Envelope kept for the whole call.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        // Registers float mappings.
        mFloatMarshaller.register(envelope);

        // Failures per cycle and restarts per call.
        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            ArrayList<Element> headerContent = new ArrayList<Element>();
            // elem serves both header elements in turn.
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            // Token read per pass, outside the try.
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            // Sosm element added only when the inherited content is non-null.
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                // Header array set for this pass.
                envelope.headerOut = headers;
            }

            try {
                // New transport per pass.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                final Object retObj = envelope.bodyIn;
                // Fault thrown into the catches.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    GetMosaic3WithoutDataResponse response = new GetMosaic3WithoutDataResponse();
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    // Unexpected reply type.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // A second ApiException ends the call.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Levels 1 and 4: quiet resend or immediate throw.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    // Second failure of a cycle for other levels.
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    // Restart counter; the second restart gives up.
                    retryCount++;
                    if (retryCount >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends getConferenceSessionParticipants2 and returns a
     * GetConferenceSessionParticipants2Response, retrying under the same counters as doHandUp.
     */
    public GetConferenceSessionParticipants2Response getConferenceSessionParticipants2(
            GetConferenceSessionParticipants2 parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "getConferenceSessionParticipants2";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // Body filled once before the loop.
        parameters.saveToSoapObject(rpc);

        // Envelope reused by every pass.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        // Float mappings for this envelope.
        mFloatMarshaller.register(envelope);

        // Per-call counters.
        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            // The Api's current token for this pass.
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            // The same child variable is reused for Locale.
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            // Optional Sosm header.
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                // Outgoing headers replaced.
                envelope.headerOut = headers;
            }

            try {
                // Transport rebuilt per pass.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                final Object retObj = envelope.bodyIn;
                // Fault thrown for classification.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    GetConferenceSessionParticipants2Response response = new GetConferenceSessionParticipants2Response();
                    // Load failures are retried like send failures.
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    // Unexpected body type.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // Two ApiExceptions end the call.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Quick-resend levels.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    // Thrown on the second failure of a cycle.
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    // Restart counting; the second restart is final.
                    retryCount++;
                    if (retryCount >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends turnVideoOn and returns a TurnVideoOnResponse, with the doHandUp retry layout.
     */
    public TurnVideoOnResponse turnVideoOn(
            TurnVideoOn parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "turnVideoOn";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // The DTO fills the body once; no rebuild on retry.
        parameters.saveToSoapObject(rpc);

        // One envelope for all passes.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        // Float mappings registered here.
        mFloatMarshaller.register(envelope);

        // Attempt counter per cycle, restart counter per call.
        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            // Token read per pass; a failure here is not caught.
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            // The Locale child reuses the child variable.
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            // Sosm header only with non-null content.
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                // Header array for this pass.
                envelope.headerOut = headers;
            }

            try {
                // New transport, current timeout.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                final Object retObj = envelope.bodyIn;
                // Faults are thrown, not returned.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    TurnVideoOnResponse response = new TurnVideoOnResponse();
                    // A load failure counts as a failed pass.
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    // Unexpected reply type.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // The second ApiException is reported and rethrown.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Levels 1 and 4 never restart.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    // Second failure of a cycle, other levels.
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    // A retryable first failure restarts; two restarts end the call.
                    retryCount++;
                    if (retryCount >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }


    
    /**
     * Sends getQuestionnaire and returns a GetQuestionnaireResponse under the doHandUp retry
     * rules.
     */
    public GetQuestionnaireResponse getQuestionnaire(
            GetQuestionnaire parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "getQuestionnaire";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // Serialized before the loop, outside the catches.
        parameters.saveToSoapObject(rpc);

        // The envelope is reused on every pass.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        // Float mappings on this envelope.
        mFloatMarshaller.register(envelope);

        // Counters reset on each call.
        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            // Session token read per pass.
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            // Optional Sosm element.
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                // This pass's headers replace the last.
                envelope.headerOut = headers;
            }

            try {
                // Transport per pass.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                final Object retObj = envelope.bodyIn;
                // Fault routed to the catches.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    GetQuestionnaireResponse response = new GetQuestionnaireResponse();
                    // Load errors are classified too.
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    // Unexpected body type.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // Two ApiExceptions end the call.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Quick-resend levels 1 and 4.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    // Final failure of a cycle.
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    // Restart counter.
                    retryCount++;
                    if (retryCount >= 2) {
                        // Session-terminated report after two restarts.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }


    /**
     * Sends startNewConference2 and returns a StartNewConference2Response, retried under the
     * doHandUp rules.
     */
    public StartNewConference2Response startNewConference2(
            StartNewConference2 parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String METHOD_NAME = "startNewConference2";
        String NAMESPACE = "http://api.soap.web.videoconference.mind.com/";

        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

        // The body is filled once.
        parameters.saveToSoapObject(rpc);

        // Envelope shared by all passes.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(rpc);

        // Float mappings on this envelope.
        mFloatMarshaller.register(envelope);

        // Attempt and restart counters.
        int retryAttempt = 0;
        int retryCount = 0;
        while (true) {
            ArrayList<Element> headerContent = new ArrayList<Element>();
            Element elem = null;

            elem = new Element();
            elem.setName("SessionToken");
            elem.setNamespace("http://services.lanneria.com");
            Element elemChild = elem.createElement(null, "Session");
            elem.addChild(Element.ELEMENT, elemChild);
            // Token read per pass, outside the try.
            elemChild.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            elemChild = elem.createElement(null, "Locale");
            elem.addChild(Element.ELEMENT, elemChild);
            elemChild.addChild(Element.TEXT, getApi().getLocalizationToken());
            headerContent.add(elem);
            // Sosm header when content exists.
            if (sosmHeaderContent != null) {
                elem = new Element();
                elem.setName("Sosm");
                elem.setNamespace("http://services.lanneria.com");
                elem.addChild(5, sosmHeaderContent);
                headerContent.add(elem);
            }
            if (headerContent.size() > 0) {
                Element[] headers = new Element[headerContent.size()];
                headers = headerContent.toArray(headers);
                // Headers set for this pass.
                envelope.headerOut = headers;
            }
            // The try covers only sending and loading; header building above is uncaught.
            try {
                // New transport per pass.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpsTransport.call(SOAP_ACTION, envelope, httpHeaders);
                final Object retObj = envelope.bodyIn;
                // Faults thrown for classification.
                if (retObj instanceof SoapFault) {
                    SoapFault fault = (SoapFault) retObj;
                    throw fault;
                } else if (retObj instanceof SoapObject){
                    final SoapObject result = (SoapObject) retObj;
                    StartNewConference2Response response = new StartNewConference2Response();
                    // A load failure counts as a failed pass.
                    response.loadFromSoapObject(result);
                    return response;
                } else {
                    // Unexpected body type.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException apiException) {
                // The second ApiException ends the call.
                retryAttempt++;
                if (retryAttempt >= 2) {
                    notifyError(apiException.getApiError()); 
                    throw apiException;
                }
            } catch (Exception exception) {
                ApiError error = ApiError.inferFromException(exception);
                retryAttempt++;
                // Levels 1 and 4 resend quietly or throw.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // Retry without reporting while possible; otherwise report and throw.
                    if (error.isRetryPossible() && retryAttempt < 2)
                        continue;
                    notifyError(error);
                    throw new ApiException(error);
                } else if (retryAttempt >= 2) {
                    // Second failure of a cycle.
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    // Reset the attempt counter for user session recovery
                    retryAttempt = 0;
                    // Restart; the second one is final.
                    retryCount++;
                    if (retryCount >= 2) {
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(error);
                    }
                    else
                        // An error event is fired for every recovery attempt
                        notifyError(error);
                }
            }
        }
    }



	// ************ Operations ***********************
	
	public TurnVideoOffResponse turnVideoOff(final TurnVideoOff parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		// Operation turnVideoOff: the name and namespace below make the body element, filled once
		// by the DTO; the reply is returned as a TurnVideoOffResponse, and failures use the same
		// two-counter retry as the methods above.
		final String name = "turnVideoOff";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		// Serialized outside the loop, so errors here are not retried.
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 flags: implicit types, non-.NET encoding.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// The shared float marshaller goes onto this envelope.
		mFloatMarshaller.register(soapEnvelope);
		
		// cyclesDone counts restarts, attemptsDone failures in the current cycle.
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Ends only by return or throw.
		while (true) {
			// A new header list each pass.
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			// Token read per pass, outside the try.
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			// Locale from the Api's localization token.
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			// Sosm element only with non-null inherited content.
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// Stored as CDATA.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				// Header array replaced on the reused envelope.
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				// New transport with the current timeout.
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				// Fault thrown into the catches.
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final TurnVideoOffResponse result = new TurnVideoOffResponse();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					// The only return in the method.
					return result;
				} else {
					// Unexpected body type.
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// Pre-increment: the second ApiException reports and rethrows.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				// Maps the failure to an ApiError.
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				// Example: retryable level 4 at attemptsDone 1 resends; at 2 it reports and
				// throws.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					// Second failure of a cycle, whatever the retry flag.
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// Retryable first failure: reset and restart.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						// Second restart: session-terminated report.
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						// First restart reported before the resend.
						notifyError(error);
					}
				}
			}
		}
	}
	
	/**
	 * Sends responseToConferenceSessionInvitation and returns the filled
	 * ResponseToConferenceSessionInvitationResponse, with the turnVideoOff retry layout.
	 */
	public ResponseToConferenceSessionInvitationResponse responseToConferenceSessionInvitation(final ResponseToConferenceSessionInvitation parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "responseToConferenceSessionInvitation";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		// Body written once, before the loop.
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 flags on the reused envelope.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// Float mappings for this envelope.
		mFloatMarshaller.register(soapEnvelope);
		
		// Per-call counters.
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Loop exits only by return or throw.
		while (true) {
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			// Token read per pass.
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			// Optional Sosm header.
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// CDATA content.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				// Headers for this pass.
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				// Transport per pass.
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				// Fault thrown for classification.
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final ResponseToConferenceSessionInvitationResponse result = new ResponseToConferenceSessionInvitationResponse();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					// Returned only for a SoapObject reply.
					return result;
				} else {
					// Unexpected body type.
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// Two ApiExceptions end the call.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				// Quick resend for levels 1 and 4.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					// Second failure of a cycle.
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// A restart resets attemptsDone.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						// Two restarts: give up.
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						// Report before the resend.
						notifyError(error);
					}
				}
			}
		}
	}
	
	/**
	 * Sends findConferenceSession and returns a FindConferenceSessionResponse under the same retry
	 * rules.
	 */
	public FindConferenceSessionResponse findConferenceSession(final FindConferenceSession parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "findConferenceSession";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		// DTO serialized once.
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 flags.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// Float mappings.
		mFloatMarshaller.register(soapEnvelope);
		
		// Restart and attempt counters.
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Loop until return or throw.
		while (true) {
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			// Token refreshed per pass.
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			// Sosm only with content.
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// CDATA section.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				// Header array replaced.
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				// New transport.
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				// Fault thrown to the catches.
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final FindConferenceSessionResponse result = new FindConferenceSessionResponse();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					// Successful result.
					return result;
				} else {
					// Unexpected body type.
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// The second ApiException is final.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				// Levels 1 and 4: one quiet resend.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					// Second failure of a cycle.
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// Restart on a retryable first failure.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						// Second restart ends the call.
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						// Restart reported.
						notifyError(error);
					}
				}
			}
		}
	}
	
	/**
	 * Sends getMosaic3 and returns a GetMosaic3Response, retried like turnVideoOff.
	 */
	public GetMosaic3Response getMosaic3(final GetMosaic3 parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "getMosaic3";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		// Body filled once.
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 flags.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// Float mappings.
		mFloatMarshaller.register(soapEnvelope);
		
		// Counters.
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Loop until return or throw.
		while (true) {
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			// Token per pass.
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			// Optional Sosm.
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// CDATA.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				// Headers replaced.
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				// Transport per pass.
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				// Fault thrown.
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final GetMosaic3Response result = new GetMosaic3Response();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					// Result returned.
					return result;
				} else {
					// Unexpected body.
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// Second ApiException is final.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				// Quick-resend levels.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					// Second failure of a cycle.
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// Restart.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						// Give up after two restarts.
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						// Restart reported.
						notifyError(error);
					}
				}
			}
		}
	}
	
	/**
	 * Sends getConferenceSessionInfoById and returns a GetConferenceSessionInfoByIdResponse under
	 * the shared retry limits.
	 */
	public GetConferenceSessionInfoByIdResponse getConferenceSessionInfoById(final GetConferenceSessionInfoById parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "getConferenceSessionInfoById";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		// Serialized once.
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 flags.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// Float mappings.
		mFloatMarshaller.register(soapEnvelope);
		
		// Counters.
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Loop until return or throw.
		while (true) {
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			// Token per pass, uncaught on failure.
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			// Optional Sosm.
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// CDATA.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				// Headers replaced.
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				// New transport.
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				// Fault thrown.
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final GetConferenceSessionInfoByIdResponse result = new GetConferenceSessionInfoByIdResponse();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					// Result returned.
					return result;
				} else {
					// Unexpected body.
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// Second ApiException is final.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				// Levels 1 and 4.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					// Second failure of a cycle.
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// Restart.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						// Second restart is final.
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						// Restart reported.
						notifyError(error);
					}
				}
			}
		}
	}
	
	/**
	 * Sends bindTicket and returns a BindTicketResponse, with the same retry layout as the calls
	 * above.
	 */
	public BindTicketResponse bindTicket(final BindTicket parameters) throws ApiException, InterruptedException {
		// Call the operation
		final String action = "";
		final String name = "bindTicket";
		final String namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject soapObject = new SoapObject(namespace, name);
		// Body filled once.
		parameters.saveToSoapObject(soapObject);
		// Create an envelope and register type mapping for the input object
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 flags.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		// Float mappings.
		mFloatMarshaller.register(soapEnvelope);
		
		// Counters.
		int cyclesDone = 0;
		int attemptsDone = 0;
		
		// Loop until return or throw.
		while (true) {
			final ArrayList<Element> headersList = new ArrayList<Element> ();
		
			final Element soapHeaderElement = new Element();
			soapHeaderElement.setName("SessionToken");
			soapHeaderElement.setNamespace("http://services.lanneria.com");
			
			final Element soapSessionElement = soapHeaderElement.createElement(null, "Session");
			soapHeaderElement.addChild(Element.ELEMENT, soapSessionElement);
			// Token per pass.
			soapSessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt()); 
			
			final Element soapLocaleElement = soapHeaderElement.createElement(null, "Locale");
			soapHeaderElement.addChild(Element.ELEMENT, soapLocaleElement);
			soapLocaleElement.addChild(Element.TEXT, getApi().getLocalizationToken());
			
			headersList.add(soapHeaderElement);
		
			// Optional Sosm.
			if (sosmHeaderContent != null) {
				final Element sosmElement = new Element();
				sosmElement.setName("Sosm");
				sosmElement.setNamespace("http://services.lanneria.com");
				// CDATA.
				sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
				headersList.add(sosmElement);
			}
			
			if (headersList.size() > 0) {
				final Element[] headerOut = new Element[headersList.size()];
				// Headers replaced.
				soapEnvelope.headerOut = headersList.toArray(headerOut);
			}
			
			try {
				// New transport.
				final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
	
				// Get the response
				final Object retObject = soapEnvelope.bodyIn;
				// Fault thrown.
				if (retObject instanceof SoapFault) {
					throw (SoapFault)retObject;
				} else if (retObject instanceof SoapObject){
					final SoapObject retSoapObject = (SoapObject)retObject;
					final BindTicketResponse result = new BindTicketResponse();
					// Fill the result object from the response
					result.loadFromSoapObject(retSoapObject);
		
					// Result returned.
					return result;
				} else {
					// Unexpected body.
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (final ApiException e) {
				// Second ApiException is final.
				if (++attemptsDone >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (final Exception e) {
				final ApiError error = ApiError.inferFromException(e);
				attemptsDone++;
				// Levels 1 and 4.
				if (error.getLevel() == 1 || error.getLevel() == 4) {
					if (error.isRetryPossible() && attemptsDone < 2) {
						// retry without notifying yet
					} else {
						notifyError(error);
						throw new ApiException(error);  
					}
				} else {
					// Second failure of a cycle.
					if (attemptsDone >= 2) {
						notifyError(error);
						throw new ApiException(error);  
					}
					// Restart.
					if (error.isRetryPossible()) {
						attemptsDone = 0;
						// Second restart is final.
						if (++cyclesDone >= 2) {
							notifyError(new ApiError(2, false, R.string.userSessionTerminated));
							throw new ApiException(error);  
						}
						// Restart reported.
						notifyError(error);
					}
				}
			}
		}
	}
	

  /**
   * Sends setMaxMediaProfile and returns a SetMaxMediaProfileResponse; this layout tests for
   * levels other than 1 and 4 first, with the same outcomes as the other methods.
   */
  public SetMaxMediaProfileResponse
  setMaxMediaProfile(SetMaxMediaProfile parameters) throws ApiException, InterruptedException {
    // Locals declared up front and assigned below; innerResult is overwritten on every pass.
    SoapObject inSoapObject = null;
    String action = "";
    SoapSerializationEnvelope env = null;
    Object innerResult = null;
    String name = "setMaxMediaProfile";
    String namespace = "http://api.soap.web.videoconference.mind.com/";
    inSoapObject = new SoapObject(namespace, name);
    // The DTO fills the body once, before the loop and outside the catches.
    parameters.saveToSoapObject(inSoapObject);
    // SOAP 1.1, named through SoapSerializationEnvelope.
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    // Float mappings on this envelope.
    mFloatMarshaller.register(env);
    
    // cycles counts restarts, attempts counts failures since the last one.
    int cycles = 0;
    int attempts = 0;
    // Leaves only by return or throw.
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      // Token read via this.getApi() each pass, outside the try.
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      // Sosm header only with non-null content.
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        // CDATA child.
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        // Header array replaced per pass.
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        // New transport each pass with the current timeout.
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        // The inherited httpHeaders go out with each request.
        transportER.call(action, env, this.httpHeaders);
        innerResult = env.bodyIn;
        // Fault thrown to the generic catch.
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        // Only a SoapObject is loaded; other types raise an unexpected server error.
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          SetMaxMediaProfileResponse obj = new SetMaxMediaProfileResponse();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        // ApiException count; the explicit continue does what falling out of the catch would do.
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        // Branch for every level other than 1 and 4; it ends in a throw or the continue below, so
        // the final check sees only levels 1 and 4.
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          // Second failure in a cycle ends the call.
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          // Retryable first failure: reset attempts, count a cycle, report, resend.
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              // Second restart: session-terminated report.
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          // Non-retryable first failures of these levels resend as well.
          continue;
        }
        // Levels 1 and 4: thrown unless retryable and on the first attempt; otherwise the loop
        // resends without a report.
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

  /**
   * Sends getMosaic4 and returns a GetMosaic4Response with the setMaxMediaProfile retry layout.
   */
  public GetMosaic4Response
  getMosaic4(GetMosaic4 parameters) throws ApiException, InterruptedException {
    SoapObject inSoapObject = null;
    String action = "";
    SoapSerializationEnvelope env = null;
    Object innerResult = null;
    String name = "getMosaic4";
    String namespace = "http://api.soap.web.videoconference.mind.com/";
    inSoapObject = new SoapObject(namespace, name);
    // Body filled once.
    parameters.saveToSoapObject(inSoapObject);
    // SOAP 1.1 envelope, reused.
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    // Float mappings.
    mFloatMarshaller.register(env);
    
    // Restart and attempt counters.
    int cycles = 0;
    int attempts = 0;
    // Loop until return or throw.
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      // Token per pass.
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      // Optional Sosm.
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        // CDATA.
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        // Headers replaced.
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        // New transport.
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        transportER.call(action, env, this.httpHeaders);
        // Reply body for this pass.
        innerResult = env.bodyIn;
        // Fault thrown.
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        // SoapObject replies are loaded and returned.
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          GetMosaic4Response obj = new GetMosaic4Response();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          // Unexpected body.
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        // Second ApiException is final.
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        // Levels other than 1 and 4.
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          // Second failure of a cycle.
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          // Restart on a retryable first failure.
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              // Second restart: give up.
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          // Resend.
          continue;
        }
        // Levels 1 and 4: throw or quiet resend.
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

  /**
   * Sends turnAudioOn and returns a TurnAudioOnResponse with the setMaxMediaProfile retry layout.
   */
  public TurnAudioOnResponse
  turnAudioOn(TurnAudioOn parameters) throws ApiException, InterruptedException {
    SoapObject inSoapObject = null;
    String action = "";
    SoapSerializationEnvelope env = null;
    Object innerResult = null;
    String name = "turnAudioOn";
    String namespace = "http://api.soap.web.videoconference.mind.com/";
    inSoapObject = new SoapObject(namespace, name);
    // Body filled once.
    parameters.saveToSoapObject(inSoapObject);
    // Reused envelope.
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    // Float mappings.
    mFloatMarshaller.register(env);
    
    // Counters.
    int cycles = 0;
    int attempts = 0;
    // Loop until return or throw.
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      // Token per pass.
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      // Optional Sosm.
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        // CDATA.
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        // Headers replaced.
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        // New transport.
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        transportER.call(action, env, this.httpHeaders);
        // Reply body.
        innerResult = env.bodyIn;
        // Fault thrown.
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        // Load and return.
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          TurnAudioOnResponse obj = new TurnAudioOnResponse();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          // Unexpected body.
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        // Second ApiException is final.
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        // Levels other than 1 and 4.
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          // Second failure of a cycle.
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          // Restart.
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              // Second restart: give up.
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          // Resend.
          continue;
        }
        // Levels 1 and 4.
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

  /**
   * Sends getCurrentConferenceAttendeePermissions and returns its response object, with the
   * setMaxMediaProfile retry layout.
   */
  public GetCurrentConferenceAttendeePermissionsResponse
  getCurrentConferenceAttendeePermissions(GetCurrentConferenceAttendeePermissions parameters) throws ApiException, InterruptedException {
    SoapObject inSoapObject = null;
    String action = "";
    SoapSerializationEnvelope env = null;
    Object innerResult = null;
    String name = "getCurrentConferenceAttendeePermissions";
    String namespace = "http://api.soap.web.videoconference.mind.com/";
    inSoapObject = new SoapObject(namespace, name);
    // Body filled once.
    parameters.saveToSoapObject(inSoapObject);
    // Reused envelope.
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    // Float mappings.
    mFloatMarshaller.register(env);
    
    // Counters.
    int cycles = 0;
    int attempts = 0;
    // Loop until return or throw.
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      // Token per pass.
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      // Optional Sosm.
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        // CDATA.
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        // Headers replaced.
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        // New transport.
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        transportER.call(action, env, this.httpHeaders);
        // Reply body.
        innerResult = env.bodyIn;
        // Fault thrown.
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        // Load and return.
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          GetCurrentConferenceAttendeePermissionsResponse obj = new GetCurrentConferenceAttendeePermissionsResponse();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          // Unexpected body.
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        // Second ApiException is final.
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        // Levels other than 1 and 4.
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          // Second failure of a cycle.
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          // Restart.
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              // Second restart: give up.
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          // Resend.
          continue;
        }
        // Levels 1 and 4.
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

  /**
   * Sends saveAnswers and returns a SaveAnswersResponse, with the setMaxMediaProfile retry layout.
   */
  public SaveAnswersResponse
  saveAnswers(SaveAnswers parameters) throws ApiException, InterruptedException {
    SoapObject inSoapObject = null;
    String action = "";
    SoapSerializationEnvelope env = null;
    Object innerResult = null;
    String name = "saveAnswers";
    String namespace = "http://api.soap.web.videoconference.mind.com/";
    inSoapObject = new SoapObject(namespace, name);
    // Body filled once.
    parameters.saveToSoapObject(inSoapObject);
    // Reused envelope.
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    // Float mappings.
    mFloatMarshaller.register(env);
    
    // Counters.
    int cycles = 0;
    int attempts = 0;
    // Loop until return or throw.
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      // Token per pass.
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      // Optional Sosm.
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        // CDATA.
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        // Headers replaced.
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        // New transport.
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        transportER.call(action, env, this.httpHeaders);
        // Reply body.
        innerResult = env.bodyIn;
        // Fault thrown.
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        // Load and return.
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          SaveAnswersResponse obj = new SaveAnswersResponse();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          // Unexpected body.
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        // Second ApiException is final.
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        // Levels other than 1 and 4.
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          // Second failure of a cycle.
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          // Restart.
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              // Second restart: give up.
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          // Resend.
          continue;
        }
        // Levels 1 and 4.
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

  /**
   * Sends doHandUpAsModerator and returns a DoHandUpAsModeratorResponse, with the
   * setMaxMediaProfile retry layout.
   */
  public DoHandUpAsModeratorResponse
  doHandUpAsModerator(DoHandUpAsModerator parameters) throws ApiException, InterruptedException {
    SoapObject inSoapObject = null;
    String action = "";
    SoapSerializationEnvelope env = null;
    Object innerResult = null;
    String name = "doHandUpAsModerator";
    String namespace = "http://api.soap.web.videoconference.mind.com/";
    inSoapObject = new SoapObject(namespace, name);
    // Body filled once.
    parameters.saveToSoapObject(inSoapObject);
    // Reused envelope.
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    // Float mappings.
    mFloatMarshaller.register(env);
    
    // Counters.
    int cycles = 0;
    int attempts = 0;
    // Loop until return or throw.
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      // Token per pass.
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      // Optional Sosm.
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        // CDATA.
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        // Headers replaced.
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        // New transport.
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        transportER.call(action, env, this.httpHeaders);
        // Reply body.
        innerResult = env.bodyIn;
        // Fault thrown.
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        // Load and return.
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          DoHandUpAsModeratorResponse obj = new DoHandUpAsModeratorResponse();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          // Unexpected body.
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        // Second ApiException is final.
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        // Levels other than 1 and 4.
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          // Second failure of a cycle.
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          // Restart.
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              // Second restart: give up.
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          // Resend.
          continue;
        }
        // Levels 1 and 4.
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

	/**
	 * Sends getConferenceSessionInfo and returns a GetConferenceSessionInfoResponse; errorCount
	 * and headersReinitCount play the attempt and restart roles.
	 */
	public GetConferenceSessionInfoResponse getConferenceSessionInfo(GetConferenceSessionInfo parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "getConferenceSessionInfo";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		// DTO serialization before the loop, outside the catches.
		parameters.saveToSoapObject(_soapObject);
		// The envelope is built once and reused on every pass;
		// only headerOut changes between attempts.
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		// Float mappings on the reused envelope.
		mFloatMarshaller.register(_envelope);

		// Failures since the last restart.
		int errorCount = 0;

		// Restarts so far; the second one ends the call.
		int headersReinitCount = 0;
		// The label names the only loop, so continue newHeaders acts as a plain continue.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			// Token read per pass; failures here are not caught.
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			// Optional Sosm header from the inherited content.
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				// CDATA section.
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 // Outgoing headers for this pass.
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    // New transport per pass.
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// Fault thrown for classification.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					GetConferenceSessionInfoResponse _resultObject = new GetConferenceSessionInfoResponse();
					// Load failures are treated like failed sends.
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				// The second ApiException is reported and rethrown.
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Maps the exception to an ApiError.
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					// Example: retryable with errorCount 1 resends quietly; errorCount 2 reports
					// and throws.
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						// Second failure of a cycle for other levels.
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						// Restart: errorCount back to 0.
						errorCount = 0;
						headersReinitCount++;
						if (headersReinitCount >= 2) {
							// Session-terminated error reported; inferred error thrown.
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							notifyError(apiError);
						}
						// Explicit jump to a fresh pass; a non-retryable first failure of another
						// level reaches the loop end and resends too.
						continue newHeaders;
				}
			}
		}
	}
	/**
	 * Sends setModerators and returns a SetModeratorsResponse, with the labeled-loop layout of
	 * getConferenceSessionInfo.
	 */
	public SetModeratorsResponse setModerators(SetModerators parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "setModerators";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		// Body filled once.
		parameters.saveToSoapObject(_soapObject);
		// Reused envelope.
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		// Float mappings.
		mFloatMarshaller.register(_envelope);

		// Failures per cycle.
		int errorCount = 0;

		// Restarts per call.
		int headersReinitCount = 0;
		// Single labeled loop.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			// Token per pass.
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			// Optional Sosm.
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				// CDATA.
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 // Headers replaced.
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    // New transport.
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 _transport.call(_action, _envelope, httpHeaders);
				// Reply body.
				final Object _response = _envelope.bodyIn;
				// Fault thrown.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					SetModeratorsResponse _resultObject = new SetModeratorsResponse();
					// Load and return.
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				// Second ApiException is final.
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				ApiError apiError = ApiError.inferFromException(e);
					// Counts every classified failure.
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					// Quick resend for levels 1 and 4.
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						// Second failure of a cycle.
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						// Restart.
						errorCount = 0;
						headersReinitCount++;
						if (headersReinitCount >= 2) {
							// Second restart: give up.
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							notifyError(apiError);
						}
						// Next pass.
						continue newHeaders;
				}
			}
		}
	}
	/**
	 * Sends deleteConference and returns a DeleteConferenceResponse, with the labeled-loop layout.
	 */
	public DeleteConferenceResponse deleteConference(DeleteConference parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "deleteConference";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		// Body filled once.
		parameters.saveToSoapObject(_soapObject);
		// Reused envelope.
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		// Float mappings.
		mFloatMarshaller.register(_envelope);

		// Failures per cycle.
		int errorCount = 0;

		// Restarts per call.
		int headersReinitCount = 0;
		// Single labeled loop.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			// Token per pass.
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			// Optional Sosm.
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				// CDATA.
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 // Headers replaced.
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    // New transport.
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 // Send.
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// Fault thrown.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					DeleteConferenceResponse _resultObject = new DeleteConferenceResponse();
					// Load and return.
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				// Second ApiException is final.
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Classify.
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					// Quick resend.
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						// Second failure of a cycle.
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						// Restart.
						errorCount = 0;
						headersReinitCount++;
						if (headersReinitCount >= 2) {
							// Second restart: give up.
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							// Restart reported.
							notifyError(apiError);
						}
						// Next pass.
						continue newHeaders;
				}
			}
		}
	}
	/**
	 * Sends startNewConference and returns a StartNewConferenceResponse, with the labeled-loop
	 * layout.
	 */
	public StartNewConferenceResponse startNewConference(StartNewConference parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "startNewConference";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		// Body filled once.
		parameters.saveToSoapObject(_soapObject);
		// Reused envelope.
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		// Float mappings.
		mFloatMarshaller.register(_envelope);

		// Failures per cycle.
		int errorCount = 0;

		// Restarts per call.
		int headersReinitCount = 0;
		// Single labeled loop.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			// Token per pass.
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			// Optional Sosm.
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				// CDATA.
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 // Headers replaced.
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    // New transport.
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 // Send.
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// Fault thrown.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					StartNewConferenceResponse _resultObject = new StartNewConferenceResponse();
					// Load and return.
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				// Second ApiException is final.
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Classify.
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					// Quick resend.
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						// Second failure of a cycle.
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						// Restart.
						errorCount = 0;
						headersReinitCount++;
						if (headersReinitCount >= 2) {
							// Second restart: give up.
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							// Restart reported.
							notifyError(apiError);
						}
						// Next pass.
						continue newHeaders;
				}
			}
		}
	}
	/**
	 * Sends turnAudioOff and returns a TurnAudioOffResponse, with the labeled-loop layout.
	 */
	public TurnAudioOffResponse turnAudioOff(TurnAudioOff parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "turnAudioOff";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		// Body filled once.
		parameters.saveToSoapObject(_soapObject);
		// Reused envelope.
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		// Float mappings.
		mFloatMarshaller.register(_envelope);

		// Failures per cycle.
		int errorCount = 0;

		// Restarts per call.
		int headersReinitCount = 0;
		// Single labeled loop.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			// Token per pass.
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			// Optional Sosm.
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				// CDATA.
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 // Headers replaced.
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    // New transport.
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 // Send.
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// Fault thrown.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					TurnAudioOffResponse _resultObject = new TurnAudioOffResponse();
					// Load and return.
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				// Second ApiException is final.
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Classify.
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					// Quick resend.
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						// Second failure of a cycle.
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						// Restart.
						errorCount = 0;
						headersReinitCount++;
						if (headersReinitCount >= 2) {
							// Second restart: give up.
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							// Restart reported.
							notifyError(apiError);
						}
						// Next pass.
						continue newHeaders;
				}
			}
		}
	}
	/**
	 * Sends leaveConferenceSession and returns a LeaveConferenceSessionResponse, with the
	 * labeled-loop layout.
	 */
	public LeaveConferenceSessionResponse leaveConferenceSession(LeaveConferenceSession parameters) throws ApiException, InterruptedException {
		final String _action = "";
		final String _methodName = "leaveConferenceSession";
		final String _namespace = "http://api.soap.web.videoconference.mind.com/";
		final SoapObject _soapObject = new SoapObject(_namespace, _methodName);
		// Body filled once.
		parameters.saveToSoapObject(_soapObject);
		// Reused envelope.
		final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		_envelope.implicitTypes = true;
		_envelope.dotNet = false;
		_envelope.setOutputSoapObject(_soapObject);
		// Float mappings.
		mFloatMarshaller.register(_envelope);

		// Failures per cycle.
		int errorCount = 0;

		// Restarts per call.
		int headersReinitCount = 0;
		// Single labeled loop.
		newHeaders: while (true) {
			
			ArrayList<Element> _headerList = new ArrayList<Element>();

			Element _SessionToken = new Element();
			_SessionToken.setName("SessionToken");
			_SessionToken.setNamespace("http://services.lanneria.com");
			Element __Session = _SessionToken.createElement(null, "Session");
			_SessionToken.addChild(Element.ELEMENT, __Session);
			// Token per pass.
			__Session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			Element __Locale = _SessionToken.createElement(null, "Locale");
			_SessionToken.addChild(Element.ELEMENT, __Locale);
			__Locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			_headerList.add(_SessionToken);
			// Optional Sosm.
			if (sosmHeaderContent!=null) {
				Element _Sosm = new Element();
				_Sosm.setName("Sosm");
				_Sosm.setNamespace("http://services.lanneria.com");
				// CDATA.
				_Sosm.addChild(Element.CDSECT, sosmHeaderContent);
				_headerList.add(_Sosm);				
			}
			
			if (_headerList.size()>0) {
				Element[] headerOutArray = new Element[_headerList.size()];
				 // Headers replaced.
				 _envelope.headerOut = _headerList.toArray(headerOutArray);
			}
			try {
			    // New transport.
			    final HttpsTransportSE _transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				 // Send.
				 _transport.call(_action, _envelope, httpHeaders);
				final Object _response = _envelope.bodyIn;
				// Fault thrown.
				if (_response instanceof SoapFault) {
					throw (SoapFault) _response;
				}
				else if (_response instanceof SoapObject) {
					SoapObject _result = (SoapObject) _response;
					LeaveConferenceSessionResponse _resultObject = new LeaveConferenceSessionResponse();
					// Load and return.
					_resultObject.loadFromSoapObject(_result);
					return _resultObject;
				} else {
					// unexpected body type
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				}
			} catch (ApiException e) {
				// Second ApiException is final.
				errorCount++;
				if (errorCount >= 2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Classify.
				ApiError apiError = ApiError.inferFromException(e);
					errorCount++;
				// levels 1 and 4 get one more try; other retryable errors restart with a fresh session
				if (apiError.getLevel() == 1
						|| apiError.getLevel() == 4) {
					// Quick resend.
					if (apiError.isRetryPossible() && errorCount < 2) {
						continue;//try once more
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else if (errorCount >= 2) {
						// Second failure of a cycle.
						notifyError(apiError);
						throw new ApiException(apiError);
				} else if (apiError.isRetryPossible()){
						// Restart.
						errorCount = 0;
						headersReinitCount++;
						if (headersReinitCount >= 2) {
							// Second restart: give up.
							notifyError(new ApiError(2
									, false
									, R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							// Restart reported.
							notifyError(apiError);
						}
						// Next pass.
						continue newHeaders;
				}
			}
		}
	}

    /**
     * Sends getConferenceSessionInfoById2 and returns its response object; attempts counts
     * failures per cycle and tokensTried counts restarts, with the same limits as the other
     * methods.
     */
    public GetConferenceSessionInfoById2Response getConferenceSessionInfoById2(GetConferenceSessionInfoById2 request)
            throws ApiException, InterruptedException {

        final String action = "";
        // The body element is built straight from the namespace and operation name.
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "getConferenceSessionInfoById2");
        // Serialized once, outside the catches.
        request.saveToSoapObject(rpc);

        // One SOAP 1.1 envelope for every pass.
        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // No xsi:type attributes in the request.
        envelopeOut.implicitTypes = true;

        // Non-.NET encoding.
        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        // Float mappings.
        mFloatMarshaller.register(envelopeOut);

        // Failures since the last restart.
        int attempts = 0;
        // Restarts so far.
        int tokensTried = 0;

        // Loop until return or throw.
        while (true) {

            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            // Token per pass, outside the try.
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            // Locale from the Api.
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                // Headers replaced.
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                // New transport.
                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                // Send with the inherited HTTP headers.
                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                // Unexpected body type.
                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                GetConferenceSessionInfoById2Response data = new GetConferenceSessionInfoById2Response();
                // Load and return.
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 // Second ApiException is final.
                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                // Classify.
                ApiError error = ApiError.inferFromException(e);

                attempts++;

                // Levels other than 1 and 4 are handled first here.
                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    // Second failure of a cycle.
                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    // Restart on a retryable first failure.
                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // Second restart: give up.
                        if (tokensTried >= 2) {

                            // Session-terminated report; inferred error thrown.
                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            // Restart reported.
                            notifyError(error);
                        }
                    }
                } else {
                    // Levels 1 and 4: quiet resend or throw.
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        // Reported and wrapped.
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

    /**
     * Sends bindTicket2 and returns a BindTicket2Response, with the getConferenceSessionInfoById2
     * layout.
     */
    public BindTicket2Response bindTicket2(BindTicket2 request)
            throws ApiException, InterruptedException {

        final String action = "";
        // Body element from namespace and operation name.
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "bindTicket2");
        // Serialized once.
        request.saveToSoapObject(rpc);

        // Reused envelope.
        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // No xsi:type attributes.
        envelopeOut.implicitTypes = true;

        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        // Float mappings.
        mFloatMarshaller.register(envelopeOut);

        // Failures per cycle.
        int attempts = 0;
        // Restarts per call.
        int tokensTried = 0;

        // Loop until return or throw.
        while (true) {

            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            // Token per pass.
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                // Headers replaced.
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                // New transport.
                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                // Send.
                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                // Unexpected body.
                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                BindTicket2Response data = new BindTicket2Response();
                // Load and return.
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 // Second ApiException is final.
                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                // Classify.
                ApiError error = ApiError.inferFromException(e);

                attempts++;

                // Levels other than 1 and 4.
                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    // Second failure of a cycle.
                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    // Restart.
                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // Second restart: give up.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    // Levels 1 and 4.
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

    /**
     * Sends setParticipantSettings and returns a SetParticipantSettingsResponse, with the
     * getConferenceSessionInfoById2 layout.
     */
    public SetParticipantSettingsResponse setParticipantSettings(SetParticipantSettings request)
            throws ApiException, InterruptedException {

        final String action = "";
        // Body element from namespace and operation name.
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "setParticipantSettings");
        // Serialized once.
        request.saveToSoapObject(rpc);

        // Reused envelope.
        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // No xsi:type attributes.
        envelopeOut.implicitTypes = true;

        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        // Float mappings.
        mFloatMarshaller.register(envelopeOut);

        // Failures per cycle.
        int attempts = 0;
        // Restarts per call.
        int tokensTried = 0;

        // Loop until return or throw.
        while (true) {

            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            // Token per pass.
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                // Headers replaced.
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                // New transport.
                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                // Send.
                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                // Unexpected body.
                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                SetParticipantSettingsResponse data = new SetParticipantSettingsResponse();
                // Load and return.
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 // Second ApiException is final.
                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                // Classify.
                ApiError error = ApiError.inferFromException(e);

                attempts++;

                // Levels other than 1 and 4.
                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    // Second failure of a cycle.
                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    // Restart.
                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // Second restart: give up.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    // Levels 1 and 4.
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

    /**
     * Sends turnVideoOffForAll and returns a TurnVideoOffForAllResponse, with the
     * getConferenceSessionInfoById2 layout.
     */
    public TurnVideoOffForAllResponse turnVideoOffForAll(TurnVideoOffForAll request)
            throws ApiException, InterruptedException {

        final String action = "";
        // Body element from namespace and operation name.
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "turnVideoOffForAll");
        // Serialized once.
        request.saveToSoapObject(rpc);

        // Reused envelope.
        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // No xsi:type attributes.
        envelopeOut.implicitTypes = true;

        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        // Float mappings.
        mFloatMarshaller.register(envelopeOut);

        // Failures per cycle.
        int attempts = 0;
        // Restarts per call.
        int tokensTried = 0;

        // Loop until return or throw.
        while (true) {

            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            // Token per pass.
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                // Headers replaced.
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                // New transport.
                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                // Send.
                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                // Unexpected body.
                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                TurnVideoOffForAllResponse data = new TurnVideoOffForAllResponse();
                // Load and return.
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 // Second ApiException is final.
                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                // Classify.
                ApiError error = ApiError.inferFromException(e);

                attempts++;

                // Levels other than 1 and 4.
                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    // Second failure of a cycle.
                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    // Restart.
                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // Second restart: give up.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    // Levels 1 and 4.
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

    /**
     * Sends findRooms and returns a FindRoomsResponse, with the getConferenceSessionInfoById2
     * layout.
     */
    public FindRoomsResponse findRooms(FindRooms request)
            throws ApiException, InterruptedException {

        final String action = "";
        // Body element from namespace and operation name.
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "findRooms");
        // Serialized once.
        request.saveToSoapObject(rpc);

        // Reused envelope.
        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // No xsi:type attributes.
        envelopeOut.implicitTypes = true;

        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        // Float mappings.
        mFloatMarshaller.register(envelopeOut);

        // Failures per cycle.
        int attempts = 0;
        // Restarts per call.
        int tokensTried = 0;

        // Loop until return or throw.
        while (true) {

            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            // Token per pass.
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                // Headers replaced.
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                // New transport.
                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                // Send.
                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                // Unexpected body.
                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                FindRoomsResponse data = new FindRoomsResponse();
                // Load and return.
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 // Second ApiException is final.
                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                // Classify.
                ApiError error = ApiError.inferFromException(e);

                attempts++;

                // Levels other than 1 and 4.
                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    // Second failure of a cycle.
                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    // Restart.
                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // Second restart: give up.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    // Levels 1 and 4.
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }

    /**
     * Sends deleteConferenceSession and returns a DeleteConferenceSessionResponse, with the
     * getConferenceSessionInfoById2 layout.
     */
    public DeleteConferenceSessionResponse deleteConferenceSession(DeleteConferenceSession request)
            throws ApiException, InterruptedException {

        final String action = "";
        // Body element from namespace and operation name.
        final SoapObject rpc = new SoapObject("http://api.soap.web.videoconference.mind.com/",
                "deleteConferenceSession");
        // Serialized once.
        request.saveToSoapObject(rpc);

        // Reused envelope.
        SoapSerializationEnvelope envelopeOut = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // No xsi:type attributes.
        envelopeOut.implicitTypes = true;

        envelopeOut.dotNet = false;

        envelopeOut.setOutputSoapObject(rpc);

        // Float mappings.
        mFloatMarshaller.register(envelopeOut);

        // Failures per cycle.
        int attempts = 0;
        // Restarts per call.
        int tokensTried = 0;

        // Loop until return or throw.
        while (true) {

            List<Element> elementList = new ArrayList<Element>();

            Element session = new Element();
            session.setName("SessionToken");
            session.setNamespace("http://services.lanneria.com");

            Element sessionElement = session.createElement(null, "Session");
            session.addChild(Element.ELEMENT, sessionElement);
            // Token per pass.
            sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element locale = session.createElement(null, "Locale");
            session.addChild(Element.ELEMENT, locale);
            locale.addChild(Element.TEXT, getApi().getLocalizationToken());

            elementList.add(session);

            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosmElement = new Element();
                sosmElement.setName("Sosm");
                sosmElement.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosmElement.addChild(Element.CDSECT, sosmHeaderContent);
                elementList.add(sosmElement);
            }

            if (elementList.size() > 0) {
                Element[] headerOutArray = new Element[elementList.size()];
                headerOutArray = elementList.toArray(headerOutArray);
                // Headers replaced.
                envelopeOut.headerOut = headerOutArray;
            }

            try {

                // New transport.
                HttpsTransportSE ht = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                // Send.
                ht.call(action, envelopeOut, httpHeaders);


                Object response = envelopeOut.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault) response;
                }

                // Unexpected body.
                if (!(response instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject object = (SoapObject) response;

                DeleteConferenceSessionResponse data = new DeleteConferenceSessionResponse();
                // Load and return.
                data.loadFromSoapObject(object);

                return data;

             } catch (ApiException e) {

                 // Second ApiException is final.
                 attempts++;
                 if (attempts >= 2) {

                     notifyError(e.getApiError());
                     throw e;
                 }

            } catch (Exception e) {

                // Classify.
                ApiError error = ApiError.inferFromException(e);

                attempts++;

                // Levels other than 1 and 4.
                if (!(error.getLevel() == 1 || error.getLevel() == 4)) {

                    // Second failure of a cycle.
                    if (attempts >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }

                    // Restart.
                    if (error.isRetryPossible()) {

                        attempts = 0;
                        tokensTried++;

                        // Second restart: give up.
                        if (tokensTried >= 2) {

                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    // Levels 1 and 4.
                    if (error.isRetryPossible() && attempts < 2) {
                        // retry
                    } else {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                }
            }
        }
    }


    /**
     * Sends setParticipantName and returns a SetParticipantNameResponse; curRetries and
     * curSessionRetries are the attempt and restart counters, with the usual limits.
     */
    public SetParticipantNameResponse setParticipantName(SetParticipantName parameters)
            throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "setParticipantName";
        String methodNamespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(methodNamespace, methodName);
        // Serialized once, outside the catches.
        parameters.saveToSoapObject(soapRequest);
        // Reused SOAP 1.1 envelope.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // ksoap2 flags: implicit types, non-.NET encoding.
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapRequest);
        // Register custom marshallers.
        mFloatMarshaller.register(soapEnvelope);
        // Failures since the last restart.
        int curRetries = 0;
        // Restarts so far.
        int curSessionRetries = 0;
        // In a do-while(true), continue jumps to the always-true condition, so it starts the next
        // pass just as in a while loop.
        do {
            // Prepare headers.
            ArrayList<Element> headers = new ArrayList<>();
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.lanneria.com");
            Element session = sessionToken.createElement(null, "Session");
            sessionToken.addChild(Node.ELEMENT, session);
            // Token per pass, outside the try.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element locale = sessionToken.createElement(null, "Locale");
            sessionToken.addChild(Node.ELEMENT, locale);
            locale.addChild(Node.TEXT, getApi().getLocalizationToken());
            headers.add(sessionToken);
            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosm = new Element();
                sosm.setName("Sosm");
                sosm.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosm.addChild(Node.CDSECT, sosmHeaderContent);
                headers.add(sosm);
            }
            if (headers.size() > 0) {
                Element[] buffer = new Element[headers.size()];
                // Headers replaced.
                soapEnvelope.headerOut = headers.toArray(buffer);
            }
            try {
                // New transport with the current timeout.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Send.
                androidHttpTransport.call(soapAction, soapEnvelope, httpHeaders);
                Object soapResult = soapEnvelope.bodyIn;
                // Fault thrown.
                if (soapResult instanceof SoapFault) {
                    throw (SoapFault) soapResult;
                } else if (soapResult instanceof SoapObject) {
                    SoapObject soapResponse = (SoapObject) soapResult;
                    SetParticipantNameResponse result = new SetParticipantNameResponse();
                    // Load and return.
                    result.loadFromSoapObject(soapResponse);
                    return result;
                } else {
                    // Unexpected body.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Second ApiException is final.
                curRetries += 1;
                if (curRetries >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Classify.
                ApiError apiError = ApiError.inferFromException(e);
                curRetries++;
                // Levels 1 and 4: quiet resend or throw.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() && (curRetries < 2)) {
                        continue;
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                }
                // Second failure of a cycle.
                if (curRetries >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                } else if (apiError.isRetryPossible()) {
                    // Restart.
                    curRetries = 0;
                    curSessionRetries += 1;
                    if (curSessionRetries >= 2) {
                        // Second restart: give up.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(apiError);
                    } else {
                      // Restart reported.
                      notifyError(apiError);
                    }
                }
            }
        } while(true);
    }

    /**
     * Sends turnAudioOffForAll and returns a TurnAudioOffForAllResponse, with the
     * setParticipantName layout.
     */
    public TurnAudioOffForAllResponse turnAudioOffForAll(TurnAudioOffForAll parameters)
            throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "turnAudioOffForAll";
        String methodNamespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(methodNamespace, methodName);
        // Serialized once.
        parameters.saveToSoapObject(soapRequest);
        // Reused envelope.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapRequest);
        // Register custom marshallers.
        mFloatMarshaller.register(soapEnvelope);
        // Failures per cycle.
        int curRetries = 0;
        int curSessionRetries = 0;
        // Loop until return or throw.
        do {
            // Prepare headers.
            ArrayList<Element> headers = new ArrayList<>();
            // Header element built fresh each pass.
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.lanneria.com");
            Element session = sessionToken.createElement(null, "Session");
            sessionToken.addChild(Node.ELEMENT, session);
            // Token per pass.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element locale = sessionToken.createElement(null, "Locale");
            sessionToken.addChild(Node.ELEMENT, locale);
            locale.addChild(Node.TEXT, getApi().getLocalizationToken());
            headers.add(sessionToken);
            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosm = new Element();
                sosm.setName("Sosm");
                sosm.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosm.addChild(Node.CDSECT, sosmHeaderContent);
                headers.add(sosm);
            }
            if (headers.size() > 0) {
                Element[] buffer = new Element[headers.size()];
                // Headers replaced.
                soapEnvelope.headerOut = headers.toArray(buffer);
            }
            try {
                // New transport.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Send.
                androidHttpTransport.call(soapAction, soapEnvelope, httpHeaders);
                Object soapResult = soapEnvelope.bodyIn;
                // Fault thrown.
                if (soapResult instanceof SoapFault) {
                    throw (SoapFault) soapResult;
                } else if (soapResult instanceof SoapObject) {
                    SoapObject soapResponse = (SoapObject) soapResult;
                    TurnAudioOffForAllResponse result = new TurnAudioOffForAllResponse();
                    // Load and return.
                    result.loadFromSoapObject(soapResponse);
                    return result;
                } else {
                    // Unexpected body.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Second ApiException is final.
                curRetries += 1;
                if (curRetries >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Classify.
                ApiError apiError = ApiError.inferFromException(e);
                curRetries++;
                // Levels 1 and 4.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() && (curRetries < 2)) {
                        // Quiet resend.
                        continue;
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                }
                // Second failure of a cycle.
                if (curRetries >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                } else if (apiError.isRetryPossible()) {
                    // Restart.
                    curRetries = 0;
                    curSessionRetries += 1;
                    if (curSessionRetries >= 2) {
                        // Second restart: give up.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(apiError);
                    } else {
                      // Restart reported.
                      notifyError(apiError);
                    }
                }
            }
        } while(true);
    }

    /**
     * Sends getConferenceSessionJoinInfo and returns its response object, with the
     * setParticipantName layout.
     */
    public GetConferenceSessionJoinInfoResponse getConferenceSessionJoinInfo(GetConferenceSessionJoinInfo parameters)
            throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "getConferenceSessionJoinInfo";
        String methodNamespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(methodNamespace, methodName);
        // Serialized once.
        parameters.saveToSoapObject(soapRequest);
        // Reused envelope.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapRequest);
        // Register custom marshallers.
        mFloatMarshaller.register(soapEnvelope);
        // Failures per cycle.
        int curRetries = 0;
        int curSessionRetries = 0;
        // Loop until return or throw.
        do {
            // Prepare headers.
            ArrayList<Element> headers = new ArrayList<>();
            // Header element built fresh each pass.
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.lanneria.com");
            Element session = sessionToken.createElement(null, "Session");
            sessionToken.addChild(Node.ELEMENT, session);
            // Token per pass.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element locale = sessionToken.createElement(null, "Locale");
            sessionToken.addChild(Node.ELEMENT, locale);
            locale.addChild(Node.TEXT, getApi().getLocalizationToken());
            headers.add(sessionToken);
            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosm = new Element();
                sosm.setName("Sosm");
                sosm.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosm.addChild(Node.CDSECT, sosmHeaderContent);
                headers.add(sosm);
            }
            if (headers.size() > 0) {
                Element[] buffer = new Element[headers.size()];
                // Headers replaced.
                soapEnvelope.headerOut = headers.toArray(buffer);
            }
            try {
                // New transport.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Send.
                androidHttpTransport.call(soapAction, soapEnvelope, httpHeaders);
                Object soapResult = soapEnvelope.bodyIn;
                // Fault thrown.
                if (soapResult instanceof SoapFault) {
                    throw (SoapFault) soapResult;
                } else if (soapResult instanceof SoapObject) {
                    SoapObject soapResponse = (SoapObject) soapResult;
                    GetConferenceSessionJoinInfoResponse result = new GetConferenceSessionJoinInfoResponse();
                    // Load and return.
                    result.loadFromSoapObject(soapResponse);
                    return result;
                } else {
                    // Unexpected body.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Second ApiException is final.
                curRetries += 1;
                if (curRetries >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Classify.
                ApiError apiError = ApiError.inferFromException(e);
                curRetries++;
                // Levels 1 and 4.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() && (curRetries < 2)) {
                        // Quiet resend.
                        continue;
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                }
                // Second failure of a cycle.
                if (curRetries >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                } else if (apiError.isRetryPossible()) {
                    // Restart.
                    curRetries = 0;
                    curSessionRetries += 1;
                    if (curSessionRetries >= 2) {
                        // Second restart: give up.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(apiError);
                    } else {
                      // Restart reported.
                      notifyError(apiError);
                    }
                }
            }
        } while(true);
    }

    /**
     * Sends startNewConferenceNow and returns a StartNewConferenceNowResponse, with the
     * setParticipantName layout.
     */
    public StartNewConferenceNowResponse startNewConferenceNow(StartNewConferenceNow parameters)
            throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "startNewConferenceNow";
        String methodNamespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(methodNamespace, methodName);
        // Serialized once.
        parameters.saveToSoapObject(soapRequest);
        // Reused envelope.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapRequest);
        // Register custom marshallers.
        mFloatMarshaller.register(soapEnvelope);
        // Failures per cycle.
        int curRetries = 0;
        int curSessionRetries = 0;
        // Loop until return or throw.
        do {
            // Prepare headers.
            ArrayList<Element> headers = new ArrayList<>();
            // Header element built fresh each pass.
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.lanneria.com");
            Element session = sessionToken.createElement(null, "Session");
            sessionToken.addChild(Node.ELEMENT, session);
            // Token per pass.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element locale = sessionToken.createElement(null, "Locale");
            sessionToken.addChild(Node.ELEMENT, locale);
            locale.addChild(Node.TEXT, getApi().getLocalizationToken());
            headers.add(sessionToken);
            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosm = new Element();
                sosm.setName("Sosm");
                sosm.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosm.addChild(Node.CDSECT, sosmHeaderContent);
                headers.add(sosm);
            }
            if (headers.size() > 0) {
                Element[] buffer = new Element[headers.size()];
                // Headers replaced.
                soapEnvelope.headerOut = headers.toArray(buffer);
            }
            try {
                // New transport.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Send.
                androidHttpTransport.call(soapAction, soapEnvelope, httpHeaders);
                Object soapResult = soapEnvelope.bodyIn;
                // Fault thrown.
                if (soapResult instanceof SoapFault) {
                    throw (SoapFault) soapResult;
                } else if (soapResult instanceof SoapObject) {
                    SoapObject soapResponse = (SoapObject) soapResult;
                    StartNewConferenceNowResponse result = new StartNewConferenceNowResponse();
                    // Load and return.
                    result.loadFromSoapObject(soapResponse);
                    return result;
                } else {
                    // Unexpected body.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Second ApiException is final.
                curRetries += 1;
                if (curRetries >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Classify.
                ApiError apiError = ApiError.inferFromException(e);
                curRetries++;
                // Levels 1 and 4.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() && (curRetries < 2)) {
                        // Quiet resend.
                        continue;
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                }
                // Second failure of a cycle.
                if (curRetries >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                } else if (apiError.isRetryPossible()) {
                    // Restart.
                    curRetries = 0;
                    curSessionRetries += 1;
                    if (curSessionRetries >= 2) {
                        // Second restart: give up.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(apiError);
                    } else {
                      // Restart reported.
                      notifyError(apiError);
                    }
                }
            }
        } while(true);
    }

    /**
     * Sends getFullConferenceSessionInfo and returns its response object, with the
     * setParticipantName layout.
     */
    public GetFullConferenceSessionInfoResponse getFullConferenceSessionInfo(GetFullConferenceSessionInfo parameters)
            throws ApiException, InterruptedException {
        String soapAction = "";
        String methodName = "getFullConferenceSessionInfo";
        String methodNamespace = "http://api.soap.web.videoconference.mind.com/";
        SoapObject soapRequest = new SoapObject(methodNamespace, methodName);
        // Serialized once.
        parameters.saveToSoapObject(soapRequest);
        // Reused envelope.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapRequest);
        // Register custom marshallers.
        mFloatMarshaller.register(soapEnvelope);
        // Failures per cycle.
        int curRetries = 0;
        int curSessionRetries = 0;
        // Loop until return or throw.
        do {
            // Prepare headers.
            ArrayList<Element> headers = new ArrayList<>();
            // Header element built fresh each pass.
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.lanneria.com");
            Element session = sessionToken.createElement(null, "Session");
            sessionToken.addChild(Node.ELEMENT, session);
            // Token per pass.
            session.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
            Element locale = sessionToken.createElement(null, "Locale");
            sessionToken.addChild(Node.ELEMENT, locale);
            locale.addChild(Node.TEXT, getApi().getLocalizationToken());
            headers.add(sessionToken);
            // Optional Sosm.
            if (sosmHeaderContent != null) {
                Element sosm = new Element();
                sosm.setName("Sosm");
                sosm.setNamespace("http://services.lanneria.com");
                // CDATA.
                sosm.addChild(Node.CDSECT, sosmHeaderContent);
                headers.add(sosm);
            }
            if (headers.size() > 0) {
                Element[] buffer = new Element[headers.size()];
                // Headers replaced.
                soapEnvelope.headerOut = headers.toArray(buffer);
            }
            try {
                // New transport.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Send.
                androidHttpTransport.call(soapAction, soapEnvelope, httpHeaders);
                Object soapResult = soapEnvelope.bodyIn;
                // Fault thrown.
                if (soapResult instanceof SoapFault) {
                    throw (SoapFault) soapResult;
                } else if (soapResult instanceof SoapObject) {
                    SoapObject soapResponse = (SoapObject) soapResult;
                    GetFullConferenceSessionInfoResponse result = new GetFullConferenceSessionInfoResponse();
                    // Load and return.
                    result.loadFromSoapObject(soapResponse);
                    return result;
                } else {
                    // Unexpected body.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Second ApiException is final.
                curRetries += 1;
                if (curRetries >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Classify.
                ApiError apiError = ApiError.inferFromException(e);
                curRetries++;
                // Levels 1 and 4.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    if (apiError.isRetryPossible() && (curRetries < 2)) {
                        // Quiet resend.
                        continue;
                    } else {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                }
                // Second failure of a cycle.
                if (curRetries >= 2) {
                    notifyError(apiError);
                    throw new ApiException(apiError);
                } else if (apiError.isRetryPossible()) {
                    // Restart.
                    curRetries = 0;
                    curSessionRetries += 1;
                    if (curSessionRetries >= 2) {
                        // Second restart: give up.
                        notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                        throw new ApiException(apiError);
                    } else {
                      // Restart reported.
                      notifyError(apiError);
                    }
                }
            }
        } while(true);
    }


    /**
     * Sends turnAudioOnForAll and returns its response object; soapMethodCallRetryCount counts
     * failures per cycle and soapTransportRetryCount counts restarts, with the same limits as the
     * other methods.
     */
    public com.lanneria.android.client.soap.conference.dto.TurnAudioOnForAllResponse turnAudioOnForAll(com.lanneria.android.client.soap.conference.dto.TurnAudioOnForAll parameters) throws ApiException, InterruptedException {

        final String soapAction = "";
        final String methodName = "turnAudioOnForAll";
        // The operation name and this namespace make up the request body element.
        final String targetNamespace = "http://api.soap.web.videoconference.service.example/";

        SoapObject soapRequest = new SoapObject(targetNamespace, methodName);
        // Serialized once, outside the catches.
        parameters.saveToSoapObject(soapRequest);
        
		// Reused SOAP 1.1 envelope.
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2 flags: implicit types, non-.NET encoding.
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		// Float mappings.
		mFloatMarshaller.register(envelope);
		
		// Restarts so far; at 2 the call gives up.
		int soapTransportRetryCount = 0;
		// Failures since the last restart.
		int soapMethodCallRetryCount = 0;
		// continue inside this do-while jumps to the always-true condition and starts the next
		// pass.
		do {
			final ArrayList<Element> headers = new ArrayList<Element>();
			final Element securityContext = new Element();
			securityContext.setName("SessionToken");
			securityContext.setNamespace("http://services.vendor.example");
			final Element session = securityContext.createElement(null, "Session");
			securityContext.addChild(Element.ELEMENT, session);
			// Token per pass, outside the try.
			session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			final Element locale = securityContext.createElement(null, "Locale");
			securityContext.addChild(Element.ELEMENT, locale);
			locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			headers.add(securityContext);
			// Optional Sosm.
			if (sosmHeaderContent != null) {
				final Element sosmContext = new Element();
				sosmContext.setName("Sosm");
				sosmContext.setNamespace("http://services.vendor.example");
				// CDATA.
				sosmContext.addChild(Element.CDSECT, sosmHeaderContent);
				headers.add(sosmContext);
			}
			if (headers.size()>0) {
				final Element[] headerArray = new Element[headers.size()];
				// Headers replaced.
				envelope.headerOut = headers.toArray(headerArray);
			}

			try {
		        // New transport with the current timeout.
		        final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        // Send.
		        androidHttpTransport.call(soapAction, envelope, httpHeaders);
	            final Object response = envelope.bodyIn;
	            // Fault thrown.
	            if (response instanceof SoapFault) {
	            	final SoapFault fault = (SoapFault) response;
	            	throw fault;
	            }
	            // Unexpected body.
	            if (!(response instanceof SoapObject)) {
		            throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	            }
				final SoapObject resultObject = (SoapObject) response;
				final com.lanneria.android.client.soap.conference.dto.TurnAudioOnForAllResponse result = new com.lanneria.android.client.soap.conference.dto.TurnAudioOnForAllResponse();
				// Load and return.
				result.loadFromSoapObject(resultObject);
				return result;
			} catch (ApiException e) {
				// Pre-increment: the second ApiException is final.
				if (++soapMethodCallRetryCount>=2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Classify.
				final ApiError error = ApiError.inferFromException(e);
				soapMethodCallRetryCount++;
				// Levels 1 and 4.
				if (error.getLevel()==1||error.getLevel()==4) {
					// Thrown when not retryable or on the second failure; otherwise the continue
					// below resends quietly.
					if (error.isRetryPossible()==false||soapMethodCallRetryCount >= 2) {
						notifyError(error);
						throw new ApiException(error);						
					}
					continue;
				}
				// Second failure of a cycle.
				if (soapMethodCallRetryCount >= 2) {
					notifyError(error);
					throw new ApiException(error);
				}
				// A non-retryable first failure of another level resends without counting a
				// restart.
				if (error.isRetryPossible()==false) {
					continue;
				}
				// Retryable first failure: new cycle.
				soapMethodCallRetryCount = 0;
				
				// Second restart: give up.
				if (++soapTransportRetryCount>=2) {
					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
					throw new ApiException(error);
				}
				// Restart reported, then the loop resends.
				notifyError(error);
			}
		} while (true);
	}

    /**
     * Sends startCurrentConferenceSession and returns its response object, with the
     * turnAudioOnForAll layout.
     */
    public com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSessionResponse startCurrentConferenceSession(com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSession parameters) throws ApiException, InterruptedException {

        final String soapAction = "";
        final String methodName = "startCurrentConferenceSession";
        final String targetNamespace = "http://api.soap.web.videoconference.service.example/";

        // Body element from namespace and operation name.
        SoapObject soapRequest = new SoapObject(targetNamespace, methodName);
        // Serialized once.
        parameters.saveToSoapObject(soapRequest);
        
		// Reused envelope.
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		// Float mappings.
		mFloatMarshaller.register(envelope);
		
		// Restarts per call.
		int soapTransportRetryCount = 0;
		// Failures per cycle.
		int soapMethodCallRetryCount = 0;
		// Loop until return or throw.
		do {
			final ArrayList<Element> headers = new ArrayList<Element>();
			final Element securityContext = new Element();
			securityContext.setName("SessionToken");
			securityContext.setNamespace("http://services.vendor.example");
			final Element session = securityContext.createElement(null, "Session");
			securityContext.addChild(Element.ELEMENT, session);
			// Token per pass.
			session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			final Element locale = securityContext.createElement(null, "Locale");
			securityContext.addChild(Element.ELEMENT, locale);
			locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			headers.add(securityContext);
			// Optional Sosm.
			if (sosmHeaderContent != null) {
				final Element sosmContext = new Element();
				sosmContext.setName("Sosm");
				sosmContext.setNamespace("http://services.vendor.example");
				// CDATA.
				sosmContext.addChild(Element.CDSECT, sosmHeaderContent);
				headers.add(sosmContext);
			}
			if (headers.size()>0) {
				final Element[] headerArray = new Element[headers.size()];
				// Headers replaced.
				envelope.headerOut = headers.toArray(headerArray);
			}

			try {
		        // New transport.
		        final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        // Send.
		        androidHttpTransport.call(soapAction, envelope, httpHeaders);
	            final Object response = envelope.bodyIn;
	            // Fault thrown.
	            if (response instanceof SoapFault) {
	            	final SoapFault fault = (SoapFault) response;
	            	throw fault;
	            }
	            // Unexpected body.
	            if (!(response instanceof SoapObject)) {
		            throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	            }
				final SoapObject resultObject = (SoapObject) response;
				final com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSessionResponse result = new com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSessionResponse();
				// Load and return.
				result.loadFromSoapObject(resultObject);
				return result;
			} catch (ApiException e) {
				// Second ApiException is final.
				if (++soapMethodCallRetryCount>=2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Classify.
				final ApiError error = ApiError.inferFromException(e);
				soapMethodCallRetryCount++;
				// Levels 1 and 4.
				if (error.getLevel()==1||error.getLevel()==4) {
					if (error.isRetryPossible()==false||soapMethodCallRetryCount >= 2) {
						notifyError(error);
						throw new ApiException(error);						
					}
					// Quiet resend.
					continue;
				}
				// Second failure of a cycle.
				if (soapMethodCallRetryCount >= 2) {
					notifyError(error);
					throw new ApiException(error);
				}
				// Non-retryable: resend without restart.
				if (error.isRetryPossible()==false) {
					continue;
				}
				// New cycle.
				soapMethodCallRetryCount = 0;
				
				// Second restart: give up.
				if (++soapTransportRetryCount>=2) {
					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
					throw new ApiException(error);
				}
				// Restart reported.
				notifyError(error);
			}
		} while (true);
	}

    /**
     * Sends getMosaic2 and returns its response object, with the turnAudioOnForAll layout.
     */
    public com.lanneria.android.client.soap.conference.dto.GetMosaic2Response getMosaic2(com.lanneria.android.client.soap.conference.dto.GetMosaic2 parameters) throws ApiException, InterruptedException {

        final String soapAction = "";
        final String methodName = "getMosaic2";
        final String targetNamespace = "http://api.soap.web.videoconference.service.example/";

        // Body element from namespace and operation name.
        SoapObject soapRequest = new SoapObject(targetNamespace, methodName);
        // Serialized once.
        parameters.saveToSoapObject(soapRequest);
        
		// Reused envelope.
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		// Float mappings.
		mFloatMarshaller.register(envelope);
		
		// Restarts per call.
		int soapTransportRetryCount = 0;
		int soapMethodCallRetryCount = 0;
		// Loop until return or throw.
		do {
			final ArrayList<Element> headers = new ArrayList<Element>();
			final Element securityContext = new Element();
			securityContext.setName("SessionToken");
			securityContext.setNamespace("http://services.vendor.example");
			final Element session = securityContext.createElement(null, "Session");
			securityContext.addChild(Element.ELEMENT, session);
			// Token per pass.
			session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			final Element locale = securityContext.createElement(null, "Locale");
			securityContext.addChild(Element.ELEMENT, locale);
			locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			headers.add(securityContext);
			// Optional Sosm.
			if (sosmHeaderContent != null) {
				final Element sosmContext = new Element();
				sosmContext.setName("Sosm");
				sosmContext.setNamespace("http://services.vendor.example");
				// CDATA.
				sosmContext.addChild(Element.CDSECT, sosmHeaderContent);
				headers.add(sosmContext);
			}
			if (headers.size()>0) {
				final Element[] headerArray = new Element[headers.size()];
				// Headers replaced.
				envelope.headerOut = headers.toArray(headerArray);
			}

			try {
		        // New transport.
		        final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        // Send.
		        androidHttpTransport.call(soapAction, envelope, httpHeaders);
	            final Object response = envelope.bodyIn;
	            // Fault thrown.
	            if (response instanceof SoapFault) {
	            	final SoapFault fault = (SoapFault) response;
	            	throw fault;
	            }
	            // Unexpected body.
	            if (!(response instanceof SoapObject)) {
		            throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	            }
				final SoapObject resultObject = (SoapObject) response;
				final com.lanneria.android.client.soap.conference.dto.GetMosaic2Response result = new com.lanneria.android.client.soap.conference.dto.GetMosaic2Response();
				// Load and return.
				result.loadFromSoapObject(resultObject);
				return result;
			} catch (ApiException e) {
				// Second ApiException is final.
				if (++soapMethodCallRetryCount>=2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Classify.
				final ApiError error = ApiError.inferFromException(e);
				soapMethodCallRetryCount++;
				// Levels 1 and 4.
				if (error.getLevel()==1||error.getLevel()==4) {
					if (error.isRetryPossible()==false||soapMethodCallRetryCount >= 2) {
						notifyError(error);
						throw new ApiException(error);						
					}
					// Quiet resend.
					continue;
				}
				// Second failure of a cycle.
				if (soapMethodCallRetryCount >= 2) {
					notifyError(error);
					throw new ApiException(error);
				}
				// Non-retryable: resend without restart.
				if (error.isRetryPossible()==false) {
					continue;
				}
				// New cycle.
				soapMethodCallRetryCount = 0;
				
				// Second restart: give up.
				if (++soapTransportRetryCount>=2) {
					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
					throw new ApiException(error);
				}
				// Restart reported.
				notifyError(error);
			}
		} while (true);
	}

    /**
     * Sends getMosaicWithoutData and returns its response object, with the turnAudioOnForAll
     * layout.
     */
    public com.lanneria.android.client.soap.conference.dto.GetMosaicWithoutDataResponse getMosaicWithoutData(com.lanneria.android.client.soap.conference.dto.GetMosaicWithoutData parameters) throws ApiException, InterruptedException {

        final String soapAction = "";
        final String methodName = "getMosaicWithoutData";
        final String targetNamespace = "http://api.soap.web.videoconference.service.example/";

        // Body element from namespace and operation name.
        SoapObject soapRequest = new SoapObject(targetNamespace, methodName);
        // Serialized once.
        parameters.saveToSoapObject(soapRequest);
        
		// Reused envelope.
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		// Float mappings.
		mFloatMarshaller.register(envelope);
		
		// Restarts per call.
		int soapTransportRetryCount = 0;
		int soapMethodCallRetryCount = 0;
		// Loop until return or throw.
		do {
			final ArrayList<Element> headers = new ArrayList<Element>();
			final Element securityContext = new Element();
			securityContext.setName("SessionToken");
			securityContext.setNamespace("http://services.vendor.example");
			final Element session = securityContext.createElement(null, "Session");
			securityContext.addChild(Element.ELEMENT, session);
			// Token per pass.
			session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			final Element locale = securityContext.createElement(null, "Locale");
			securityContext.addChild(Element.ELEMENT, locale);
			locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			headers.add(securityContext);
			// Optional Sosm.
			if (sosmHeaderContent != null) {
				final Element sosmContext = new Element();
				sosmContext.setName("Sosm");
				sosmContext.setNamespace("http://services.vendor.example");
				// CDATA.
				sosmContext.addChild(Element.CDSECT, sosmHeaderContent);
				headers.add(sosmContext);
			}
			if (headers.size()>0) {
				final Element[] headerArray = new Element[headers.size()];
				// Headers replaced.
				envelope.headerOut = headers.toArray(headerArray);
			}

			try {
		        // New transport.
		        final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        // Send.
		        androidHttpTransport.call(soapAction, envelope, httpHeaders);
	            final Object response = envelope.bodyIn;
	            // Fault thrown.
	            if (response instanceof SoapFault) {
	            	final SoapFault fault = (SoapFault) response;
	            	throw fault;
	            }
	            // Unexpected body.
	            if (!(response instanceof SoapObject)) {
		            throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	            }
				final SoapObject resultObject = (SoapObject) response;
				final com.lanneria.android.client.soap.conference.dto.GetMosaicWithoutDataResponse result = new com.lanneria.android.client.soap.conference.dto.GetMosaicWithoutDataResponse();
				// Load and return.
				result.loadFromSoapObject(resultObject);
				return result;
			} catch (ApiException e) {
				// Second ApiException is final.
				if (++soapMethodCallRetryCount>=2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Classify.
				final ApiError error = ApiError.inferFromException(e);
				soapMethodCallRetryCount++;
				// Levels 1 and 4.
				if (error.getLevel()==1||error.getLevel()==4) {
					if (error.isRetryPossible()==false||soapMethodCallRetryCount >= 2) {
						notifyError(error);
						throw new ApiException(error);						
					}
					// Quiet resend.
					continue;
				}
				// Second failure of a cycle.
				if (soapMethodCallRetryCount >= 2) {
					notifyError(error);
					throw new ApiException(error);
				}
				// Non-retryable: resend without restart.
				if (error.isRetryPossible()==false) {
					continue;
				}
				// New cycle.
				soapMethodCallRetryCount = 0;
				
				// Second restart: give up.
				if (++soapTransportRetryCount>=2) {
					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
					throw new ApiException(error);
				}
				// Restart reported.
				notifyError(error);
			}
		} while (true);
	}

    /**
     * Sends joinConferenceSession and returns its response object, with the turnAudioOnForAll
     * layout.
     */
    public com.lanneria.android.client.soap.conference.dto.JoinConferenceSessionResponse joinConferenceSession(com.lanneria.android.client.soap.conference.dto.JoinConferenceSession parameters) throws ApiException, InterruptedException {

        final String soapAction = "";
        final String methodName = "joinConferenceSession";
        final String targetNamespace = "http://api.soap.web.videoconference.service.example/";

        // Body element from namespace and operation name.
        SoapObject soapRequest = new SoapObject(targetNamespace, methodName);
        // Serialized once.
        parameters.saveToSoapObject(soapRequest);
        
		// Reused envelope.
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapRequest);
		// Float mappings.
		mFloatMarshaller.register(envelope);
		
		// Restarts per call.
		int soapTransportRetryCount = 0;
		int soapMethodCallRetryCount = 0;
		// Loop until return or throw.
		do {
			final ArrayList<Element> headers = new ArrayList<Element>();
			final Element securityContext = new Element();
			securityContext.setName("SessionToken");
			securityContext.setNamespace("http://services.vendor.example");
			final Element session = securityContext.createElement(null, "Session");
			securityContext.addChild(Element.ELEMENT, session);
			// Token per pass.
			session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			final Element locale = securityContext.createElement(null, "Locale");
			securityContext.addChild(Element.ELEMENT, locale);
			locale.addChild(Element.TEXT, getApi().getLocalizationToken());
			headers.add(securityContext);
			// Optional Sosm.
			if (sosmHeaderContent != null) {
				final Element sosmContext = new Element();
				sosmContext.setName("Sosm");
				sosmContext.setNamespace("http://services.vendor.example");
				// CDATA.
				sosmContext.addChild(Element.CDSECT, sosmHeaderContent);
				headers.add(sosmContext);
			}
			if (headers.size()>0) {
				final Element[] headerArray = new Element[headers.size()];
				// Headers replaced.
				envelope.headerOut = headers.toArray(headerArray);
			}

			try {
		        // New transport.
		        final HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
		        // Send.
		        androidHttpTransport.call(soapAction, envelope, httpHeaders);
	            final Object response = envelope.bodyIn;
	            // Fault thrown.
	            if (response instanceof SoapFault) {
	            	final SoapFault fault = (SoapFault) response;
	            	throw fault;
	            }
	            // Unexpected body.
	            if (!(response instanceof SoapObject)) {
		            throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	            }
				final SoapObject resultObject = (SoapObject) response;
				final com.lanneria.android.client.soap.conference.dto.JoinConferenceSessionResponse result = new com.lanneria.android.client.soap.conference.dto.JoinConferenceSessionResponse();
				// Load and return.
				result.loadFromSoapObject(resultObject);
				return result;
			} catch (ApiException e) {
				// Second ApiException is final.
				if (++soapMethodCallRetryCount>=2) {
					notifyError(e.getApiError());
					throw e;
				}
			} catch (Exception e) {
				// Classify.
				final ApiError error = ApiError.inferFromException(e);
				soapMethodCallRetryCount++;
				// Levels 1 and 4.
				if (error.getLevel()==1||error.getLevel()==4) {
					if (error.isRetryPossible()==false||soapMethodCallRetryCount >= 2) {
						notifyError(error);
						throw new ApiException(error);						
					}
					// Quiet resend.
					continue;
				}
				// Second failure of a cycle.
				if (soapMethodCallRetryCount >= 2) {
					notifyError(error);
					throw new ApiException(error);
				}
				// Non-retryable: resend without restart.
				if (error.isRetryPossible()==false) {
					continue;
				}
				// New cycle.
				soapMethodCallRetryCount = 0;
				
				// Second restart: give up.
				if (++soapTransportRetryCount>=2) {
					notifyError(new ApiError(2, false, R.string.userSessionTerminated));
					throw new ApiException(error);
				}
				// Restart reported.
				notifyError(error);
			}
		} while (true);
	}








    /**
     * Sends getFullConferenceSessionInfo2 and returns its response object; errorsCount counts
     * failures per cycle and unauthorizedExceptionCount counts restarts, with the same limits as
     * the other methods.
     */
    public GetFullConferenceSessionInfo2Response getFullConferenceSessionInfo2(GetFullConferenceSessionInfo2 parameters)
            throws ApiException, InterruptedException
    {
        final String action = "";
        final String name = "getFullConferenceSessionInfo2";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        // Body element from namespace and operation name.
        SoapObject request = new SoapObject(namespace, name);
        // Serialized once, outside the catches.
        parameters.saveToSoapObject(request);

        // Reused SOAP 1.1 envelope.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // No xsi:type attributes; non-.NET encoding follows.
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        // Float mappings.
        mFloatMarshaller.register(envelope);

        // Declared outside the loop and overwritten on each pass.
        Object response;
        // Failures since the last restart.
        int errorsCount = 0;
        // Restarts so far.
        int unauthorizedExceptionCount = 0;

        // Loop until return or throw.
        while (true) {
            // SOAP headers
            {
                ArrayList<Element> headerList = new ArrayList<Element>();

                // session and locale
                Element headerElement = new Element();
                headerElement.setName("SessionToken");
                headerElement.setNamespace("http://services.lanneria.com");

                Element sessionElement = headerElement.createElement(null, "Session");
                headerElement.addChild(Element.ELEMENT, sessionElement);
                // Token per pass, outside the try.
                sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

                Element localeElement = headerElement.createElement(null, "Locale");
                headerElement.addChild(Element.ELEMENT, localeElement);
                // Locale from the Api.
                localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());

                headerList.add(headerElement);

                // SOSM
                if (sosmHeaderContent != null) {
                    // headerElement is reused for the Sosm element after the SessionToken element
                    // is in the list.
                    headerElement = new Element();
                    headerElement.setName("Sosm");
                    headerElement.setNamespace("http://services.lanneria.com");
                    // CDATA.
                    headerElement.addChild(Element.CDSECT, sosmHeaderContent);
                    headerList.add(headerElement);
                }

                if (headerList.size() > 0) {
                    Element[] headerArray = new Element[headerList.size()];
                    // Headers replaced.
                    envelope.headerOut = headerList.toArray(headerArray);
                }
            }

            try {
                // New transport with the current timeout.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Send.
                androidHttpTransport.call(action, envelope, httpHeaders);
                response = envelope.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault)response;
                } else if (response instanceof SoapObject) {
                    SoapObject result = (SoapObject)response;
                    GetFullConferenceSessionInfo2Response resultObject = new GetFullConferenceSessionInfo2Response();
                    // Load and return.
                    resultObject.loadFromSoapObject(result);
                    return resultObject;
                } else {
                    // Unexpected body.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Second ApiException is final.
                errorsCount++;
                if (errorsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Classify.
                ApiError apiError = ApiError.inferFromException(e);

                errorsCount++;
                // Levels 1 and 4: a retryable first failure falls through to the next pass.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // these levels are retried only while the error allows it
                    if (!apiError.isRetryPossible() || errorsCount >= 2) {
                        // Reported and wrapped.
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // Second failure of a cycle.
                    if (errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else {
                        // try again
                        if (apiError.isRetryPossible()) {
                            // Restart.
                            errorsCount = 0;
                            unauthorizedExceptionCount++;
                            if (unauthorizedExceptionCount >= 2) {
                                // Second restart: give up.
                                notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            } else {
                                // Restart reported.
                                notifyError(apiError);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends getCustomParticipantPermissions and returns its response object, with the
     * getFullConferenceSessionInfo2 layout.
     */
    public GetCustomParticipantPermissionsResponse getCustomParticipantPermissions(GetCustomParticipantPermissions parameters)
            throws ApiException, InterruptedException
    {
        final String action = "";
        final String name = "getCustomParticipantPermissions";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        // Body element from namespace and operation name.
        SoapObject request = new SoapObject(namespace, name);
        // Serialized once.
        parameters.saveToSoapObject(request);

        // Reused envelope.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        // Float mappings.
        mFloatMarshaller.register(envelope);

        // Overwritten on each pass.
        Object response;
        // Failures per cycle.
        int errorsCount = 0;
        // Restarts per call.
        int unauthorizedExceptionCount = 0;

        // Loop until return or throw.
        while (true) {
            // SOAP headers
            {
                ArrayList<Element> headerList = new ArrayList<Element>();

                // session and locale
                Element headerElement = new Element();
                headerElement.setName("SessionToken");
                headerElement.setNamespace("http://services.lanneria.com");

                Element sessionElement = headerElement.createElement(null, "Session");
                headerElement.addChild(Element.ELEMENT, sessionElement);
                // Token per pass.
                sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

                Element localeElement = headerElement.createElement(null, "Locale");
                headerElement.addChild(Element.ELEMENT, localeElement);
                localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());

                headerList.add(headerElement);

                // SOSM
                if (sosmHeaderContent != null) {
                    // Reused for the Sosm element.
                    headerElement = new Element();
                    headerElement.setName("Sosm");
                    headerElement.setNamespace("http://services.lanneria.com");
                    // CDATA.
                    headerElement.addChild(Element.CDSECT, sosmHeaderContent);
                    headerList.add(headerElement);
                }

                if (headerList.size() > 0) {
                    Element[] headerArray = new Element[headerList.size()];
                    // Headers replaced.
                    envelope.headerOut = headerList.toArray(headerArray);
                }
            }

            try {
                // New transport.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Send.
                androidHttpTransport.call(action, envelope, httpHeaders);
                // Reply body.
                response = envelope.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault)response;
                } else if (response instanceof SoapObject) {
                    SoapObject result = (SoapObject)response;
                    GetCustomParticipantPermissionsResponse resultObject = new GetCustomParticipantPermissionsResponse();
                    // Load and return.
                    resultObject.loadFromSoapObject(result);
                    return resultObject;
                } else {
                    // Unexpected body.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Second ApiException is final.
                errorsCount++;
                if (errorsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Classify.
                ApiError apiError = ApiError.inferFromException(e);

                errorsCount++;
                // Levels 1 and 4.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // these levels are retried only while the error allows it
                    if (!apiError.isRetryPossible() || errorsCount >= 2) {
                        // Reported and wrapped.
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // Second failure of a cycle.
                    if (errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else {
                        // try again
                        if (apiError.isRetryPossible()) {
                            // Restart.
                            errorsCount = 0;
                            unauthorizedExceptionCount++;
                            if (unauthorizedExceptionCount >= 2) {
                                // Second restart: give up.
                                notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            } else {
                                // Restart reported.
                                notifyError(apiError);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends unsubscribeConferenceSession and returns its response object, with the
     * getFullConferenceSessionInfo2 layout.
     */
    public UnsubscribeConferenceSessionResponse unsubscribeConferenceSession(UnsubscribeConferenceSession parameters)
            throws ApiException, InterruptedException
    {
        final String action = "";
        final String name = "unsubscribeConferenceSession";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        // Body element from namespace and operation name.
        SoapObject request = new SoapObject(namespace, name);
        // Serialized once.
        parameters.saveToSoapObject(request);

        // Reused envelope.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        // Float mappings.
        mFloatMarshaller.register(envelope);

        // Overwritten on each pass.
        Object response;
        // Failures per cycle.
        int errorsCount = 0;
        // Restarts per call.
        int unauthorizedExceptionCount = 0;

        // Loop until return or throw.
        while (true) {
            // SOAP headers
            {
                ArrayList<Element> headerList = new ArrayList<Element>();

                // session and locale
                Element headerElement = new Element();
                headerElement.setName("SessionToken");
                headerElement.setNamespace("http://services.lanneria.com");

                Element sessionElement = headerElement.createElement(null, "Session");
                headerElement.addChild(Element.ELEMENT, sessionElement);
                // Token per pass.
                sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

                Element localeElement = headerElement.createElement(null, "Locale");
                headerElement.addChild(Element.ELEMENT, localeElement);
                localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());

                headerList.add(headerElement);

                // SOSM
                if (sosmHeaderContent != null) {
                    // Reused for the Sosm element.
                    headerElement = new Element();
                    headerElement.setName("Sosm");
                    headerElement.setNamespace("http://services.lanneria.com");
                    // CDATA.
                    headerElement.addChild(Element.CDSECT, sosmHeaderContent);
                    headerList.add(headerElement);
                }

                if (headerList.size() > 0) {
                    Element[] headerArray = new Element[headerList.size()];
                    // Headers replaced.
                    envelope.headerOut = headerList.toArray(headerArray);
                }
            }

            try {
                // New transport.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Send.
                androidHttpTransport.call(action, envelope, httpHeaders);
                // Reply body.
                response = envelope.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault)response;
                } else if (response instanceof SoapObject) {
                    SoapObject result = (SoapObject)response;
                    UnsubscribeConferenceSessionResponse resultObject = new UnsubscribeConferenceSessionResponse();
                    // Load and return.
                    resultObject.loadFromSoapObject(result);
                    return resultObject;
                } else {
                    // Unexpected body.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Second ApiException is final.
                errorsCount++;
                if (errorsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Classify.
                ApiError apiError = ApiError.inferFromException(e);

                errorsCount++;
                // Levels 1 and 4.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // these levels are retried only while the error allows it
                    if (!apiError.isRetryPossible() || errorsCount >= 2) {
                        // Reported and wrapped.
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // Second failure of a cycle.
                    if (errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else {
                        // try again
                        if (apiError.isRetryPossible()) {
                            // Restart.
                            errorsCount = 0;
                            unauthorizedExceptionCount++;
                            if (unauthorizedExceptionCount >= 2) {
                                // Second restart: give up.
                                notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            } else {
                                // Restart reported.
                                notifyError(apiError);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends responseToConferenceInvitation and returns its response object, with the
     * getFullConferenceSessionInfo2 layout.
     */
    public ResponseToConferenceInvitationResponse responseToConferenceInvitation(ResponseToConferenceInvitation parameters)
            throws ApiException, InterruptedException
    {
        final String action = "";
        final String name = "responseToConferenceInvitation";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        // Body element from namespace and operation name.
        SoapObject request = new SoapObject(namespace, name);
        // Serialized once.
        parameters.saveToSoapObject(request);

        // Reused envelope.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        // Float mappings.
        mFloatMarshaller.register(envelope);

        // Overwritten on each pass.
        Object response;
        // Failures per cycle.
        int errorsCount = 0;
        // Restarts per call.
        int unauthorizedExceptionCount = 0;

        // Loop until return or throw.
        while (true) {
            // SOAP headers
            {
                ArrayList<Element> headerList = new ArrayList<Element>();

                // session and locale
                Element headerElement = new Element();
                headerElement.setName("SessionToken");
                headerElement.setNamespace("http://services.lanneria.com");

                Element sessionElement = headerElement.createElement(null, "Session");
                headerElement.addChild(Element.ELEMENT, sessionElement);
                // Token per pass.
                sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

                Element localeElement = headerElement.createElement(null, "Locale");
                headerElement.addChild(Element.ELEMENT, localeElement);
                localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());

                headerList.add(headerElement);

                // SOSM
                if (sosmHeaderContent != null) {
                    // Reused for the Sosm element.
                    headerElement = new Element();
                    headerElement.setName("Sosm");
                    headerElement.setNamespace("http://services.lanneria.com");
                    // CDATA.
                    headerElement.addChild(Element.CDSECT, sosmHeaderContent);
                    headerList.add(headerElement);
                }

                if (headerList.size() > 0) {
                    Element[] headerArray = new Element[headerList.size()];
                    // Headers replaced.
                    envelope.headerOut = headerList.toArray(headerArray);
                }
            }

            try {
                // New transport.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Send.
                androidHttpTransport.call(action, envelope, httpHeaders);
                // Reply body.
                response = envelope.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault)response;
                } else if (response instanceof SoapObject) {
                    SoapObject result = (SoapObject)response;
                    ResponseToConferenceInvitationResponse resultObject = new ResponseToConferenceInvitationResponse();
                    // Load and return.
                    resultObject.loadFromSoapObject(result);
                    return resultObject;
                } else {
                    // Unexpected body.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Second ApiException is final.
                errorsCount++;
                if (errorsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Classify.
                ApiError apiError = ApiError.inferFromException(e);

                errorsCount++;
                // Levels 1 and 4.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // these levels are retried only while the error allows it
                    if (!apiError.isRetryPossible() || errorsCount >= 2) {
                        // Reported and wrapped.
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // Second failure of a cycle.
                    if (errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else {
                        // try again
                        if (apiError.isRetryPossible()) {
                            // Restart.
                            errorsCount = 0;
                            unauthorizedExceptionCount++;
                            if (unauthorizedExceptionCount >= 2) {
                                // Second restart: give up.
                                notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            } else {
                                // Restart reported.
                                notifyError(apiError);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends getConferenceSessionParticipants and returns its response object, with the
     * getFullConferenceSessionInfo2 layout.
     */
    public GetConferenceSessionParticipantsResponse getConferenceSessionParticipants(GetConferenceSessionParticipants parameters)
            throws ApiException, InterruptedException
    {
        final String action = "";
        final String name = "getConferenceSessionParticipants";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        // Body element from namespace and operation name.
        SoapObject request = new SoapObject(namespace, name);
        // Serialized once.
        parameters.saveToSoapObject(request);

        // Reused envelope.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        // Float mappings.
        mFloatMarshaller.register(envelope);

        // Overwritten on each pass.
        Object response;
        // Failures per cycle.
        int errorsCount = 0;
        // Restarts per call.
        int unauthorizedExceptionCount = 0;

        // Loop until return or throw.
        while (true) {
            // SOAP headers
            {
                ArrayList<Element> headerList = new ArrayList<Element>();

                // session and locale
                Element headerElement = new Element();
                headerElement.setName("SessionToken");
                headerElement.setNamespace("http://services.lanneria.com");

                Element sessionElement = headerElement.createElement(null, "Session");
                headerElement.addChild(Element.ELEMENT, sessionElement);
                // Token per pass.
                sessionElement.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

                Element localeElement = headerElement.createElement(null, "Locale");
                headerElement.addChild(Element.ELEMENT, localeElement);
                localeElement.addChild(Element.TEXT, getApi().getLocalizationToken());

                headerList.add(headerElement);

                // SOSM
                if (sosmHeaderContent != null) {
                    // Reused for the Sosm element.
                    headerElement = new Element();
                    headerElement.setName("Sosm");
                    headerElement.setNamespace("http://services.lanneria.com");
                    // CDATA.
                    headerElement.addChild(Element.CDSECT, sosmHeaderContent);
                    headerList.add(headerElement);
                }

                if (headerList.size() > 0) {
                    Element[] headerArray = new Element[headerList.size()];
                    // Headers replaced.
                    envelope.headerOut = headerList.toArray(headerArray);
                }
            }

            try {
                // New transport.
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Send.
                androidHttpTransport.call(action, envelope, httpHeaders);
                // Reply body.
                response = envelope.bodyIn;

                // Fault thrown.
                if (response instanceof SoapFault) {
                    throw (SoapFault)response;
                } else if (response instanceof SoapObject) {
                    SoapObject result = (SoapObject)response;
                    GetConferenceSessionParticipantsResponse resultObject = new GetConferenceSessionParticipantsResponse();
                    // Load and return.
                    resultObject.loadFromSoapObject(result);
                    return resultObject;
                } else {
                    // Unexpected body.
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
            } catch (ApiException e) {
                // Second ApiException is final.
                errorsCount++;
                if (errorsCount >= 2) {
                    notifyError(e.getApiError());
                    throw e;
                }
            } catch (Exception e) {
                // Classify.
                ApiError apiError = ApiError.inferFromException(e);

                errorsCount++;
                // Levels 1 and 4.
                if (apiError.getLevel() == 1 || apiError.getLevel() == 4) {
                    // these levels are retried only while the error allows it
                    if (!apiError.isRetryPossible() || errorsCount >= 2) {
                        // Reported and wrapped.
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                } else {
                    // Second failure of a cycle.
                    if (errorsCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    } else {
                        // try again
                        if (apiError.isRetryPossible()) {
                            // Restart.
                            errorsCount = 0;
                            unauthorizedExceptionCount++;
                            if (unauthorizedExceptionCount >= 2) {
                                // Second restart: give up.
                                notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            } else {
                                // Restart reported.
                                notifyError(apiError);
                            }
                        }
                    }
                }
            }
        }
    }

}
