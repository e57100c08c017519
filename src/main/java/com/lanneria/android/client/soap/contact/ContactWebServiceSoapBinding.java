/*
 * Wraps each contact operation of a remote SOAP service in a blocking call. The call writes the
 * request DTO into a SoapObject, sends it over HTTPS with a session header and decodes the reply
 * into the matching response DTO. Every operation method builds a SOAP 1.1 envelope once and then
 * loops. On each pass it rebuilds the SessionToken header from getApi(), opens a fresh
 * HttpsTransportSE and either returns the decoded response or classifies the failure to decide
 * whether to try again. The only state shared between calls is the endpoint, port and file set by
 * the four-argument constructor, plus the float marshaller; getApi, getRequestTimeout, httpHeaders
 * and notifyError are inherited from SoapBinding.
 */
package com.lanneria.android.client.soap.contact;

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
import com.lanneria.android.client.soap.contact.dto.AcceptInvitation;
import com.lanneria.android.client.soap.contact.dto.AcceptInvitationResponse;
import com.lanneria.android.client.soap.contact.dto.CreateNoteContact;
import com.lanneria.android.client.soap.contact.dto.CreateNoteContactResponse;
import com.lanneria.android.client.soap.contact.dto.FindContacts;
import com.lanneria.android.client.soap.contact.dto.FindContactsResponse;
import com.lanneria.android.client.soap.contact.dto.FindPersonalContactAndNote;
import com.lanneria.android.client.soap.contact.dto.FindPersonalContactAndNoteResponse;
import com.lanneria.android.client.soap.contact.dto.FindPersonalContacts;
import com.lanneria.android.client.soap.contact.dto.FindPersonalContactsResponse;
import com.lanneria.android.client.soap.contact.dto.GetContact;
import com.lanneria.android.client.soap.contact.dto.GetContactList;
import com.lanneria.android.client.soap.contact.dto.GetContactListResponse;
import com.lanneria.android.client.soap.contact.dto.GetContactResponse;
import com.lanneria.android.client.soap.contact.dto.GetPersonalTagList;
import com.lanneria.android.client.soap.contact.dto.GetPersonalTagListResponse;
import com.lanneria.android.client.soap.contact.dto.InviteContact;
import com.lanneria.android.client.soap.contact.dto.InviteContactResponse;
import com.lanneria.android.client.soap.contact.dto.RejectInvitation;
import com.lanneria.android.client.soap.contact.dto.RejectInvitationResponse;
import com.lanneria.android.client.soap.contact.dto.RemoveContact;
import com.lanneria.android.client.soap.contact.dto.RemoveContactResponse;
import com.lanneria.android.client.soap.contact.dto.UpdateNoteContactName;
import com.lanneria.android.client.soap.contact.dto.UpdateNoteContactNameResponse;
import com.lanneria.android.client.soap.contact.dto.UpdateNoteContactPhone;
import com.lanneria.android.client.soap.contact.dto.UpdateNoteContactPhoneResponse;
import com.lanneria.android.client.soap.contact.dto.UpdatePersonalContactInfos;
import com.lanneria.android.client.soap.contact.dto.UpdatePersonalContactInfosResponse;
import com.lanneria.android.client.soap.contact.dto.UpdatePersonalNote;
import com.lanneria.android.client.soap.contact.dto.UpdatePersonalNoteResponse;
import com.lanneria.android.client.soap.contact.dto.UpdatePersonalTags;
import com.lanneria.android.client.soap.contact.dto.UpdatePersonalTagsResponse;

import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Element;

/**
 * All per-request state (envelope, headers, transport, retry counters) lives in method locals, and
 * no field is reassigned after construction, so one instance can serve repeated calls.
 */
public class ContactWebServiceSoapBinding extends SoapBinding {
	/**
	 * Leaves mEndpoint, mPort and mFile at their defaults (null, 0, null), and every operation
	 * passes these unchanged to HttpsTransportSE; only the four-argument constructor supplies a
	 * destination.
	 */
	public ContactWebServiceSoapBinding(final Api api) {
		super(api);
	}
	/**
	 * Stores the HTTPS destination used by every operation: the host, the port number and the path
	 * on the server, each handed unchanged to every new HttpsTransportSE.
	 */
	public ContactWebServiceSoapBinding(final Api api, String endpoint, int port, String file) {
		super(api);
		mEndpoint=endpoint;
		mPort=port;
		mFile=file;
	}
	/**
	 * Field initializers run before either constructor body. The same MarshalFloat instance is
	 * registered into each new envelope so that float, double and decimal values in the DTOs can
	 * be serialized and parsed.
	 */
	private Marshal mFloatMarshaller = new MarshalFloat();
	private String mEndpoint;
	private int mPort;
	private String mFile;
	/**
	 * Sends findContacts and returns the decoded FindContactsResponse, or throws ApiException once
	 * the retry budget below is spent. An InterruptedException raised inside the try would be
	 * caught and classified like any other Exception, so it can only propagate from the header
	 * construction above the try.
	 */
	public FindContactsResponse findContacts(FindContacts parameters) throws ApiException,InterruptedException {
		// The empty string goes out as the SOAPAction value; the operation itself is carried by
		// the name of the request element built next.
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","findContacts");
		// The DTO writes its own properties into the request. This runs once, before the loop, so
		// every retry resends exactly the same body.
		parameters.saveToSoapObject(request);
		// The envelope is built once and reused across attempts: only headerOut is replaced on
		// each pass, and each transport.call overwrites bodyIn with the latest reply.
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// With implicitTypes true, ksoap2 does not write xsi:type attributes on serialized values;
		// dotNet false keeps the non-.NET encoding style.
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		// Registration belongs to this envelope only, and it has to happen before transport.call,
		// which is where the envelope is first written out.
		mFloatMarshaller.register(envelope);
		
		// Counts failures in the current round. Any branch that sees it reach 2 gives up, and only
		// a retryable error whose level is neither 1 nor 4 sets it back to 0.
		int soapSessionRetryIndex=0;
		// Counts restarted rounds, and the second restart ends the call. Together the two counters
		// cap a call at three transport attempts. Example: a retryable level-3 error resets the
		// round (rounds 1), then an ApiException raises the count to 1, then any further failure
		// brings it to 2 and throws on the third attempt.
		int regularRetryIndex=0;
		// The loop ends only by returning a decoded response or by throwing. Nothing in it pauses
		// between attempts apart from whatever getSessionTokenOrWaitForIt does.
		while(true){
			// The header is rebuilt on every pass so that a retry sends whatever session token
			// getApi() holds at that moment, not the one from the failed attempt.
			final List<Element> headerList = new ArrayList<Element>();

			// Builds one SessionToken element with two children, Session and Locale, each holding
			// a single text node.
			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			// This call sits outside the try, so an exception it throws, including the declared
			// InterruptedException, leaves the method directly without touching the retry counters
			// or calling notifyError.
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			// The locale text comes from getLocalizationToken and is also read again on each
			// attempt.
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			// headerOut is replaced by a fresh array on each pass, so headers from earlier
			// attempts never accumulate.
			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				// Creates a new transport for each attempt from the constructor's destination
				// fields and the current getRequestTimeout value.
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				// httpHeaders is the inherited field sent with every request. call writes the
				// request envelope and parses the reply into envelope.bodyIn.
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				// A SOAP fault returned as the body is thrown here, so it reaches the catch blocks
				// and counts as a failed attempt instead of being returned to the caller.
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					FindContactsResponse response=new FindContactsResponse();
					// The response DTO reads its fields from the reply body. An exception raised
					// while loading is caught below and counts as a failed attempt.
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					// A body that is neither a fault nor a SoapObject, for instance null, becomes
					// an ApiException that the first catch handles. The level and retry flag of
					// the ApiError built here are therefore never examined.
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				// ApiException failures ignore level and retry flag. The first one in a round
				// loops again silently; the second passes its ApiError to notifyError and rethrows
				// the same exception object.
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				// Every other exception is mapped to an ApiError, whose level and retry flag
				// choose among the outcomes below.
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				// Levels 1 and 4 never restart a round. A retryable error gets one more attempt
				// within the round, and a non-retryable one is reported and thrown at once.
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					// For any other level the count check comes first, so a failure that brings
					// the count to 2 is thrown even when retry is possible.
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						// Example: the first attempt fails with a retryable level-3 error, giving
						// count 1, reset to 0, rounds 1, the error reported, and another pass. The
						// second attempt fails the same way, giving count 1, reset, rounds 2, and
						// a throw.
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							// The error reported here is a new ApiError built with
							// userSessionTerminated, while the thrown exception still carries the
							// original apiError, so listeners and the caller see different errors.
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							// The intermediate error is reported even though the loop goes on, so
							// notifyError can fire before a later attempt succeeds.
							notifyError(apiError);
						}
					}
				}
			}
		}
	}
	/**
	 * Sends updateNoteContactPhone with the same envelope setup, header and retry rules as
	 * findContacts, and returns a new UpdateNoteContactPhoneResponse for each successful call.
	 */
	public UpdateNoteContactPhoneResponse updateNoteContactPhone(UpdateNoteContactPhone parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","updateNoteContactPhone");
		// Serialization happens before any network step, so an exception thrown by
		// saveToSoapObject reaches the caller with no retry and no notifyError call.
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			// Each retry calls getSessionTokenOrWaitForIt again, so a token that getApi() replaced
			// between attempts is the one the next attempt sends.
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					UpdateNoteContactPhoneResponse response=new UpdateNoteContactPhoneResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				// The retry counters are locals, so every call to this method starts with a full
				// budget, whatever failed in earlier calls or in other operations.
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						// Trace: a first attempt whose inferred error has level 1 or 4 and is not
						// retryable is reported and thrown here with the count at 1, so no second
						// request is sent.
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends updateNoteContactName and decodes UpdateNoteContactNameResponse. Its body and error
	 * handling match the other operations line for line, so any change to the retry rules has to
	 * be made in each method.
	 */
	public UpdateNoteContactNameResponse updateNoteContactName(UpdateNoteContactName parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","updateNoteContactName");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				// The request timeout is read again for each new transport, so a changed
				// getRequestTimeout value takes effect on the next attempt.
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				// SoapFault is an exception type in ksoap2, so throwing it inside the try sends it
				// to the matching catch block, where it counts against the current round.
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					UpdateNoteContactNameResponse response=new UpdateNoteContactNameResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				// Trace of two ApiExceptions: the first attempt sets the count to 1 with no report
				// and loops; the second sets it to 2, calls notifyError with its ApiError and
				// rethrows the same exception object.
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends getContactList and returns a GetContactListResponse filled by loadFromSoapObject from
	 * the reply body.
	 */
	public GetContactListResponse getContactList(GetContactList parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		// The request element carries the operation name within the service namespace, and the DTO
		// adds its properties to it on the next line.
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","getContactList");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				// Assigning headerOut before transport.call is what places the SessionToken
				// element in the SOAP Header of the outgoing envelope.
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					GetContactListResponse response=new GetContactListResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					// The ApiException thrown here is caught by the first catch below, so an
					// unexpected body is resent at most once before the call fails.
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				// Mixed trace: an ApiException first (count 1), then a retryable level-1 error
				// (count 2), ends the call here, because both catch blocks share one counter.
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends updatePersonalContactInfos and returns UpdatePersonalContactInfosResponse on success.
	 * Otherwise it throws ApiException, and each ApiException thrown from a catch block is
	 * preceded by a notifyError call.
	 */
	public UpdatePersonalContactInfosResponse updatePersonalContactInfos(UpdatePersonalContactInfos parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","updatePersonalContactInfos");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		// setOutputSoapObject makes the request the body written by each transport.call, and
		// nothing in the loop replaces it.
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				// On success the method returns from inside the try, so both counters matter only
				// after a failure.
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					UpdatePersonalContactInfosResponse response=new UpdatePersonalContactInfosResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				// inferFromException receives the raw exception, which may be a rethrown SoapFault
				// or a failure raised while loading the response DTO.
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						// Reached only when the count was 0 before this failure, that is, on the
						// first failure of a round, which is why a round can be restarted at most
						// once without throwing.
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends findPersonalContacts and decodes FindPersonalContactsResponse through the shared
	 * envelope, header and retry sequence.
	 */
	public FindPersonalContactsResponse findPersonalContacts(FindPersonalContacts parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","findPersonalContacts");
		// This step is outside the retry loop; with a null parameters argument the call fails here
		// with a NullPointerException, before any header or network work.
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				// Each attempt opens its own HttpsTransportSE, so no transport object is carried
				// from a failed attempt into the next one.
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					FindPersonalContactsResponse response=new FindPersonalContactsResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				// The counter is raised before any check, so both the level-1/4 branch and the
				// other-level branch see a value that includes this failure.
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						// With rounds already at 1 from an earlier restart, this increment reaches
						// 2 and ends the call on the second retryable other-level failure,
						// whatever the current count.
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends updatePersonalTags and returns UpdatePersonalTagsResponse. Like every operation here,
	 * it blocks the calling thread for the whole request-and-retry sequence.
	 */
	public UpdatePersonalTagsResponse updatePersonalTags(UpdatePersonalTags parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","updatePersonalTags");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		// Nothing is serialized until transport.call, so these setup steps only have to finish
		// before the loop; their order among themselves does not matter.
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					UpdatePersonalTagsResponse response=new UpdatePersonalTagsResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					// Whatever values this ApiError carries, the retry logic does not read them,
					// because the ApiException catch checks only the counter.
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						// Non-retryable errors of level 1 or 4 are reported and thrown on their
						// first occurrence, whatever the counters hold.
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends createNoteContact and returns CreateNoteContactResponse. A retry resends the identical
	 * request body that was built before the loop.
	 */
	public CreateNoteContactResponse createNoteContact(CreateNoteContact parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","createNoteContact");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			// The token is added as a TEXT child of the Session element, which kxml2 writes as
			// that element's content.
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			// Locale follows Session inside the same SessionToken element; both children are
			// created through createElement on the parent with a null namespace.
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					CreateNoteContactResponse response=new CreateNoteContactResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							// Reaching this line means the loop runs again after the report, and
							// the next attempt rebuilds the header with a freshly fetched session
							// token.
							notifyError(apiError);
						}
					}
				}
			}
		}
	}
	/**
	 * Sends findPersonalContactAndNote and decodes FindPersonalContactAndNoteResponse through the
	 * shared envelope, header and retry sequence.
	 */
	public FindPersonalContactAndNoteResponse findPersonalContactAndNote(FindPersonalContactAndNote parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","findPersonalContactAndNote");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				// toArray fills the array sized to the list, so headerOut gets exactly the
				// elements collected on this pass.
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					FindPersonalContactAndNoteResponse response=new FindPersonalContactAndNoteResponse();
					response.loadFromSoapObject(soapObject);
					// A new response object is created for each successful call; nothing from an
					// earlier call is reused.
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							// Reaching this throw requires a retryable level-1 or level-4 error on
							// an attempt that brings the count to 2, for example two such errors
							// in a row.
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends inviteContact and returns InviteContactResponse, following the same request, header
	 * and retry steps as the other operations.
	 */
	public InviteContactResponse inviteContact(InviteContact parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","inviteContact");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				// If call throws, bodyIn is not read on this pass and control goes straight to the
				// catch blocks.
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					InviteContactResponse response=new InviteContactResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							// At count 2 a retryable level-1 or level-4 error is reported and
							// thrown. At count 1 the branch falls through and the loop repeats
							// without any report.
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends acceptInvitation and decodes AcceptInvitationResponse through the shared envelope,
	 * header and retry sequence.
	 */
	public AcceptInvitationResponse acceptInvitation(AcceptInvitation parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","acceptInvitation");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				// Each pass writes the same envelope: headerOut has just been replaced and the
				// request body is unchanged.
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					AcceptInvitationResponse response=new AcceptInvitationResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						// This path reports and throws without consulting either counter.
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends removeContact and decodes RemoveContactResponse through the shared envelope, header
	 * and retry sequence.
	 */
	public RemoveContactResponse removeContact(RemoveContact parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","removeContact");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					RemoveContactResponse response=new RemoveContactResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				// The ApiException branch never resets the round, so an ApiException on the first
				// attempt leaves at most one more attempt.
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					// Example: a level-3 error that is not retryable, on the second failing
					// attempt of a round, brings the count to 2 and is reported and thrown here.
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends getContact and decodes GetContactResponse through the shared envelope, header and
	 * retry sequence.
	 */
	public GetContactResponse getContact(GetContact parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","getContact");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		// Each method creates its own envelope, so the float marshaller has to be registered again
		// for this one.
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					GetContactResponse response=new GetContactResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				// This is the only place in the loop where a raw exception becomes an ApiError,
				// and the level and retry flag chosen here decide which branch runs.
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					// After a retryable other-level error has restarted the round, a later failure
					// that pushes the count to 2 ends the call here rather than through the round
					// limit.
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends getPersonalTagList and decodes GetPersonalTagListResponse through the shared envelope,
	 * header and retry sequence.
	 */
	public GetPersonalTagListResponse getPersonalTagList(GetPersonalTagList parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","getPersonalTagList");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			// getLocalizationToken is called on every attempt, and its value is sent as-is in the
			// Locale element.
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					GetPersonalTagListResponse response=new GetPersonalTagListResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				// The counter never exceeds 2, because every branch that brings it to 2 throws.
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends rejectInvitation and decodes RejectInvitationResponse through the shared envelope,
	 * header and retry sequence.
	 */
	public RejectInvitationResponse rejectInvitation(RejectInvitation parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","rejectInvitation");
		// The parameters object is only read here. A retry reuses the request already built from
		// it, so changes made to the DTO during the call are not sent.
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				// The returned body decides the outcome of this attempt: a fault or unexpected
				// type leads into the catch blocks, and a SoapObject ends the method.
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					RejectInvitationResponse response=new RejectInvitationResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						// An error of another level is thrown here once its count reaches 2, even
						// when it was marked retryable.
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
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
	 * Sends updatePersonalNote and decodes UpdatePersonalNoteResponse through the shared envelope,
	 * header and retry sequence.
	 */
	public UpdatePersonalNoteResponse updatePersonalNote(UpdatePersonalNote parameters) throws ApiException,InterruptedException {
		final String soapAction="";
		final SoapObject request = new SoapObject("http://api.soap.web.videoconference.mind.com/","updatePersonalNote");
		parameters.saveToSoapObject(request);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		mFloatMarshaller.register(envelope);
		
		int soapSessionRetryIndex=0;
		int regularRetryIndex=0;
		while(true){
			final List<Element> headerList = new ArrayList<Element>();

			Element headerElement_0 = new Element();
			headerElement_0.setName("SessionToken");
			headerElement_0.setNamespace("http://services.lanneria.com");
			
			Element headerElement_1 = headerElement_0.createElement(null,"Session");
			headerElement_0.addChild(Element.ELEMENT, headerElement_1);
			headerElement_1.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
			
			Element headerElement_2 = headerElement_0.createElement(null,"Locale");
			headerElement_0.addChild(Element.ELEMENT,headerElement_2);
			headerElement_2.addChild(Element.TEXT,getApi().getLocalizationToken());
			
			headerList.add(headerElement_0);

			if(headerList.size()>0){
				Element[] headerArr = new Element[headerList.size()];
				envelope.headerOut=headerList.toArray(headerArr);
			}

			try {
				final HttpsTransportSE transport=new HttpsTransportSE(
						mEndpoint,mPort,mFile,getRequestTimeout());
				// The send uses the inherited httpHeaders together with the envelope prepared
				// above, and its outcome decides whether the loop returns or counts a failure.
				transport.call(soapAction,envelope,httpHeaders);
				Object result=envelope.bodyIn;
				if(result instanceof SoapFault){
					throw (SoapFault)result;
				}else if(result instanceof SoapObject) {
					SoapObject soapObject=(SoapObject)result;
					UpdatePersonalNoteResponse response=new UpdatePersonalNoteResponse();
					response.loadFromSoapObject(soapObject);
					return response;
				} else {
					throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
				}
			} catch(ApiException ae){
				soapSessionRetryIndex++;
				if(soapSessionRetryIndex>=2){
					notifyError(ae.getApiError());
					throw ae;
				}
			} catch(Exception e){
				ApiError apiError=ApiError.inferFromException(e);
				soapSessionRetryIndex++;
				if(apiError.getLevel()==1||apiError.getLevel()==4){
					if(apiError.isRetryPossible()){
						if(soapSessionRetryIndex>=2){
							notifyError(apiError);
							throw new ApiException(apiError);
						}
					} else {
						notifyError(apiError);
						throw new ApiException(apiError);
					}
				} else {
					if(soapSessionRetryIndex>=2){
						notifyError(apiError);
						throw new ApiException(apiError);
					} else if(apiError.isRetryPossible()) {
						// start a new round of attempts, at most two rounds
						soapSessionRetryIndex=0;
						regularRetryIndex++;
						if(regularRetryIndex>=2){
							notifyError(new ApiError(2,false,R.string.userSessionTerminated));
							throw new ApiException(apiError);
						} else {
							// This is the only branch that reports an error and then continues the
							// loop; every other notifyError call is followed by a throw.
							notifyError(apiError);
						}
					}
				}
			}
		}
	}
}
