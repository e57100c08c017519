/*
 * Sends chat-related SOAP 1.1 operations to one HTTPS endpoint and turns each reply body into a
 * typed response object. The operations are sending a message, loading history, moderating, and
 * several kinds of removal. Every operation method follows the same sequence: the request DTO
 * writes itself into a SoapObject, one envelope is built, and a loop rebuilds the SessionToken and
 * optional Sosm headers, opens a new transport and sends. Faults and transport exceptions become
 * ApiError values handled by a bounded retry scheme with a network counter and a session counter.
 * A final failure goes to notifyError before an ApiException leaves the method.
 */
package com.lanneria.android.client.soap.chat;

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
import com.lanneria.android.client.soap.chat.dto.LoadChatHistory;
import com.lanneria.android.client.soap.chat.dto.LoadChatHistoryResponse;
import com.lanneria.android.client.soap.chat.dto.ModerateMessage;
import com.lanneria.android.client.soap.chat.dto.ModerateMessageResponse;
import com.lanneria.android.client.soap.chat.dto.RemoveAllMessages;
import com.lanneria.android.client.soap.chat.dto.RemoveAllMessagesResponse;
import com.lanneria.android.client.soap.chat.dto.RemoveConferenceMessages;
import com.lanneria.android.client.soap.chat.dto.RemoveConferenceMessagesResponse;
import com.lanneria.android.client.soap.chat.dto.RemoveConferenceSessionMessages;
import com.lanneria.android.client.soap.chat.dto.RemoveConferenceSessionMessagesResponse;
import com.lanneria.android.client.soap.chat.dto.RemoveMessage;
import com.lanneria.android.client.soap.chat.dto.RemoveMessageResponse;
import com.lanneria.android.client.soap.chat.dto.SendChatMessage;
import com.lanneria.android.client.soap.chat.dto.SendChatMessageResponse;

import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Relies on members inherited from SoapBinding (getApi, getRequestTimeout, notifyError and the
 * httpHeaders and sosmHeaderContent fields), which every operation below reads but this class does
 * not declare.
 */
public class ChatWebServiceSoapBinding extends SoapBinding {

	/**
	 * Host, port and path passed unchanged to every HttpsTransportSE the operations create; only
	 * the four-argument constructor sets them.
	 */
	private String				mEndpoint;
	private int					mPort;
	private String				mFile;
    
    /**
     * One MarshalFloat instance is shared by all operations and registered on each new envelope so
     * float and double values can be serialized; registration is repeated per call because each
     * call builds its own envelope.
     */
    private Marshal				mFloatMarshaller = new MarshalFloat();
	
    /**
     * Leaves endpoint, port and file at null and 0, and operations on such an instance pass those
     * values straight to the transport.
     */
    public ChatWebServiceSoapBinding(final Api api) {
        super(api);
    }
    
    /**
     * Stores the connection target without validation, so a bad host or port only shows up as a
     * transport exception inside the retry loop of the first call.
     */
    public ChatWebServiceSoapBinding(final Api api, final String endpoint, final int port, final String file) {
        super(api);

		this.mEndpoint = endpoint;
		this.mPort = port;
		this.mFile = file;
    }
    
	/**
	 * Posts a chat message and returns a SendChatMessageResponse. The loop can only end by
	 * returning a freshly loaded response or by throwing ApiException, so the result is never
	 * null.
	 */
	public SendChatMessageResponse sendChatMessage(final SendChatMessage parameters) throws ApiException, InterruptedException {
		// An empty SOAPAction is sent, so the operation is identified only by the body element
		// name and namespace.
		String          soapActionString = "";
		String          methodNameString = "sendChatMessage";
		String          namespaceString  = "http://api.soap.web.videoconference.mind.com/";

		// The request element is named after the operation and qualified by the service namespace,
		// and the DTO adds its child properties to it.
		SoapObject call = new SoapObject(namespaceString, methodNameString);

        SoapSerializationEnvelope envelope = null;

        // Parameters are written once, before the loop, so every retry resends the same request
        // object; only the headers are rebuilt per attempt.
        parameters.saveToSoapObject(call);
        
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		// implicitTypes leaves type attributes off the outgoing values, and dotNet false keeps
		// ksoap2's standard non-.NET serialization rules.
		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(call);

		// Must run after the envelope exists and before the first send, or float fields would have
		// no marshaller.
		mFloatMarshaller.register(envelope);

		// networkAttempt counts every failed send and is reset only when sessionAttempt advances.
		// Both limits are 2, so the loop sends at most three times: a reset that continues the
		// loop can only happen on the first send (networkAttempt going 0 to 1), and after it two
		// more failures end the call.
		int sessionAttempt = 0;
		int networkAttempt = 0;

        // Each pass rebuilds the headers, so every attempt reads the current session token and
        // locale instead of reusing the first ones. Exceptions thrown while building them are
        // outside the try and bypass the retry counters.
        while (true) {
        	final List<Element> headers = new ArrayList<Element>();

			// The SessionToken header carries two unqualified children, Session and Locale, both
			// read from the Api at send time.
			final Element header0 = new Element().createElement("http://services.lanneria.com", "SessionToken");

				final Element child = header0.createElement(null, "Session");
				child.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
				header0.addChild(Node.ELEMENT, child);

				final Element lchild = header0.createElement(null, "Locale");
				lchild.addChild(Node.TEXT, getApi().getLocalizationToken());
				header0.addChild(Node.ELEMENT, lchild);

			headers.add(header0);

			// The Sosm header is added only while the inherited sosmHeaderContent is non-null. Its
			// text goes in a CDATA section, so markup inside it is not parsed as XML.
			if (sosmHeaderContent != null)
			{
				final Element header1 = new Element().createElement("http://services.lanneria.com", "Sosm");
				header1.addChild(Node.CDSECT, sosmHeaderContent);

				headers.add(header1);
			}

	        if (headers.size() > 0)
	        {
	        	// Assigning headerOut replaces the previous pass's headers, so a retry sends one
	        	// SessionToken and at most one Sosm header rather than accumulating copies.
	        	final Element[] headersArray = new Element[headers.size()];
	        	envelope.headerOut = headers.toArray(headersArray);
	        }

	        
        	try {
                // A new transport with the inherited request timeout is created per attempt; no
                // connection object is kept between passes.
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                // httpHeaders is the inherited set of extra HTTP headers; after the call the
                // parsed reply body is read from bodyIn.
                transport.call(soapActionString, envelope, httpHeaders);
                final Object retObject = envelope.bodyIn;

                // The fault is rethrown inside the try, so the catch blocks below classify it like
                // any other failure.
                if (retObject instanceof SoapFault) {
	        		final SoapFault error = (SoapFault) retObject;
	        		throw error;
                } else {
	                if (retObject instanceof SoapObject) {
	                	final SoapObject result = (SoapObject) retObject;
	
						// The response DTO fills its own fields from the returned SoapObject.
						// Anything thrown while loading it is still inside the try and counts as a
						// failed attempt.
						final SendChatMessageResponse response = new SendChatMessageResponse();        		                		
	    				response.loadFromSoapObject(result);
	    				
	            		return response;
	                } else {
	                	// Any body that is neither a fault nor a SoapObject, including a null
	                	// bodyIn, lands here as a level 4 error without retry permission, and the
	                	// ApiException branch just below catches it.
	                	throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	                }
                }
        	} catch (ApiException error) {
        		// Counts the failure without checking the retry flag. The first unexpected body
        		// loops again; the second (networkAttempt 2) is reported once and rethrown
        		// unchanged. ApiExceptions raised by the transport or by loadFromSoapObject also
        		// arrive here.
        		networkAttempt++;
        		if (networkAttempt >= 2) {
            		notifyError(error.getApiError());
        			throw error;
        		}
        	} catch (Exception exception) {
        		// Every other exception is mapped to an ApiError whose level picks the path:
        		// levels 1 and 4 follow the network rule, and all other levels follow the session
        		// rule.
        		final ApiError error = ApiError.inferFromException(exception);
        		if (1 == error.getLevel() || 4 == error.getLevel()) {
        			networkAttempt++;
					// Network rule: a non-retryable error fails on its first occurrence, and a
					// retryable one gets one more send. Example: two retryable level-1 failures
					// give networkAttempt 1 then 2, so the second is reported and thrown.
					if (!error.isRetryPossible() || networkAttempt >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
        		}
        		else {
        			// other levels restart the attempts and count a session cycle when a retry is possible
        			networkAttempt++;
        			// Reached when a failure already happened in this cycle. Example: a retryable
        			// level-1 failure followed by a retryable other-level failure gives
        			// networkAttempt 2 here, and the call fails without a session retry.
        			if (networkAttempt >= 2) {
        				notifyError(error);
        				throw new ApiException(error);
        			}
        			else {
        				// A retryable error starts a new cycle by clearing networkAttempt. A
        				// non-retryable one leaves networkAttempt at 1 and loops once more without
        				// notifying, so a second failure of any kind ends the call.
        				if (error.isRetryPossible()) {
        					networkAttempt = 0;
        					sessionAttempt++;
        					// On the second retryable session failure the listener receives a
        					// fixed level-2 userSessionTerminated error, while the thrown
        					// exception still wraps the original error. Example: two retryable
        					// failures in a row give sessionAttempt 1 (notify, retry) then 2
        					// (terminate).
        					if (sessionAttempt >= 2) {
        						notifyError(new ApiError(2, false, R.string.userSessionTerminated));
        						throw new ApiException(error);
            				}
            				// Unlike the network rule, the first retryable session failure is
            				// reported to notifyError even though the call continues.
            				notifyError(error);
        				}
        			}
        		}
        	}
        }		
	}		
	
    /**
     * Sends removeAllMessages with the same envelope setup, header rebuilding and retry counters
     * as sendChatMessage, and returns a RemoveAllMessagesResponse loaded from the reply
     * SoapObject.
     */
    public RemoveAllMessagesResponse removeAllMessages(final RemoveAllMessages parameters) throws ApiException, InterruptedException {
		String          soapActionString = "";
		String          methodNameString = "removeAllMessages";
		String          namespaceString  = "http://api.soap.web.videoconference.mind.com/";

		SoapObject call = new SoapObject(namespaceString, methodNameString);

        SoapSerializationEnvelope envelope = null;

        // A failed attempt resends this same removal request, so the server can receive it more
        // than once if a reply was lost after it was processed.
        parameters.saveToSoapObject(call);
        
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(call);

		mFloatMarshaller.register(envelope);

		int sessionAttempt = 0;
		int networkAttempt = 0;

        while (true) {
        	final List<Element> headers = new ArrayList<Element>();

			// The token and locale are read again here on every pass, exactly as in the other
			// operations.
			final Element header0 = new Element().createElement("http://services.lanneria.com", "SessionToken");

				final Element child = header0.createElement(null, "Session");
				child.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
				header0.addChild(Node.ELEMENT, child);

				final Element lchild = header0.createElement(null, "Locale");
				lchild.addChild(Node.TEXT, getApi().getLocalizationToken());
				header0.addChild(Node.ELEMENT, lchild);

			headers.add(header0);

			if (sosmHeaderContent != null)
			{
				final Element header1 = new Element().createElement("http://services.lanneria.com", "Sosm");
				header1.addChild(Node.CDSECT, sosmHeaderContent);

				headers.add(header1);
			}

	        if (headers.size() > 0)
	        {
	        	final Element[] headersArray = new Element[headers.size()];
	        	envelope.headerOut = headers.toArray(headersArray);
	        }

	        
        	try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                transport.call(soapActionString, envelope, httpHeaders);
                final Object retObject = envelope.bodyIn;

                if (retObject instanceof SoapFault) {
	        		final SoapFault error = (SoapFault) retObject;
	        		throw error;
                } else {
	                if (retObject instanceof SoapObject) {
	                	final SoapObject result = (SoapObject) retObject;
	
						final RemoveAllMessagesResponse response = new RemoveAllMessagesResponse();        		                		
	    				response.loadFromSoapObject(result);
	    				
	            		return response;
	                } else {
	                	throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	                }
                }
        	} catch (ApiException error) {
        		// As in every operation here, an unexpected body or ApiException gets one resend
        		// before it is reported and rethrown.
        		networkAttempt++;
        		if (networkAttempt >= 2) {
            		notifyError(error.getApiError());
        			throw error;
        		}
        	} catch (Exception exception) {
        		final ApiError error = ApiError.inferFromException(exception);
        		if (1 == error.getLevel() || 4 == error.getLevel()) {
        			networkAttempt++;
					if (!error.isRetryPossible() || networkAttempt >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
        		}
        		else {
        			// other levels restart the attempts and count a session cycle when a retry is possible
        			networkAttempt++;
        			if (networkAttempt >= 2) {
        				notifyError(error);
        				throw new ApiException(error);
        			}
        			else {
        				if (error.isRetryPossible()) {
        					// Clearing networkAttempt gives the session cycle a fresh pair of
        					// sends, limited overall by sessionAttempt reaching 2.
        					networkAttempt = 0;
        					sessionAttempt++;
        					if (sessionAttempt >= 2) {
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
	
    /**
     * Fetches chat history through the same loop. The whole reply is parsed by
     * LoadChatHistoryResponse.loadFromSoapObject, and any exception during that parsing counts as
     * a failed attempt and can cause the request to be sent again.
     */
    public LoadChatHistoryResponse loadChatHistory(final LoadChatHistory parameters) throws ApiException, InterruptedException {
		String          soapActionString = "";
		String          methodNameString = "loadChatHistory";
		String          namespaceString  = "http://api.soap.web.videoconference.mind.com/";

		SoapObject call = new SoapObject(namespaceString, methodNameString);

        SoapSerializationEnvelope envelope = null;

        parameters.saveToSoapObject(call);
        
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(call);

		// Registered before the loop because the envelope object is reused by every attempt of
		// this call.
		mFloatMarshaller.register(envelope);

		int sessionAttempt = 0;
		int networkAttempt = 0;

        while (true) {
        	final List<Element> headers = new ArrayList<Element>();

			final Element header0 = new Element().createElement("http://services.lanneria.com", "SessionToken");

				final Element child = header0.createElement(null, "Session");
				child.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
				header0.addChild(Node.ELEMENT, child);

				final Element lchild = header0.createElement(null, "Locale");
				lchild.addChild(Node.TEXT, getApi().getLocalizationToken());
				header0.addChild(Node.ELEMENT, lchild);

			headers.add(header0);

			if (sosmHeaderContent != null)
			{
				final Element header1 = new Element().createElement("http://services.lanneria.com", "Sosm");
				header1.addChild(Node.CDSECT, sosmHeaderContent);

				headers.add(header1);
			}

	        if (headers.size() > 0)
	        {
	        	final Element[] headersArray = new Element[headers.size()];
	        	envelope.headerOut = headers.toArray(headersArray);
	        }

	        
        	try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                transport.call(soapActionString, envelope, httpHeaders);
                // bodyIn is read from the shared envelope right after the call, so it reflects
                // only this attempt's reply.
                final Object retObject = envelope.bodyIn;

                if (retObject instanceof SoapFault) {
	        		final SoapFault error = (SoapFault) retObject;
	        		throw error;
                } else {
	                if (retObject instanceof SoapObject) {
	                	final SoapObject result = (SoapObject) retObject;
	
						final LoadChatHistoryResponse response = new LoadChatHistoryResponse();        		                		
	    				response.loadFromSoapObject(result);
	    				
	            		return response;
	                } else {
	                	// A null or non-SoapObject body becomes a level 4 error and is retried
	                	// once through the ApiException branch.
	                	throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	                }
                }
        	} catch (ApiException error) {
        		networkAttempt++;
        		if (networkAttempt >= 2) {
            		notifyError(error.getApiError());
        			throw error;
        		}
        	} catch (Exception exception) {
        		final ApiError error = ApiError.inferFromException(exception);
        		if (1 == error.getLevel() || 4 == error.getLevel()) {
        			networkAttempt++;
					if (!error.isRetryPossible() || networkAttempt >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
        		}
        		else {
        			// other levels restart the attempts and count a session cycle when a retry is possible
        			networkAttempt++;
        			if (networkAttempt >= 2) {
        				notifyError(error);
        				throw new ApiException(error);
        			}
        			else {
        				if (error.isRetryPossible()) {
        					networkAttempt = 0;
        					sessionAttempt++;
        					if (sessionAttempt >= 2) {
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
	
    /**
     * Sends moderateMessage and returns a ModerateMessageResponse, with retry and notification
     * behaviour identical to sendChatMessage.
     */
    public ModerateMessageResponse moderateMessage(final ModerateMessage parameters) throws ApiException, InterruptedException {
		String          soapActionString = "";
		String          methodNameString = "moderateMessage";
		String          namespaceString  = "http://api.soap.web.videoconference.mind.com/";

		SoapObject call = new SoapObject(namespaceString, methodNameString);

        SoapSerializationEnvelope envelope = null;

        parameters.saveToSoapObject(call);
        
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(call);

		// Float registration is repeated here because each operation builds its own envelope.
		mFloatMarshaller.register(envelope);

		int sessionAttempt = 0;
		int networkAttempt = 0;

        while (true) {
        	final List<Element> headers = new ArrayList<Element>();

			final Element header0 = new Element().createElement("http://services.lanneria.com", "SessionToken");

				final Element child = header0.createElement(null, "Session");
				child.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
				header0.addChild(Node.ELEMENT, child);

				final Element lchild = header0.createElement(null, "Locale");
				lchild.addChild(Node.TEXT, getApi().getLocalizationToken());
				header0.addChild(Node.ELEMENT, lchild);

			headers.add(header0);

			// The Sosm header is included only when the inherited content is set at the moment of
			// this pass, so it can appear on a retry even if it was absent on the first send.
			if (sosmHeaderContent != null)
			{
				final Element header1 = new Element().createElement("http://services.lanneria.com", "Sosm");
				header1.addChild(Node.CDSECT, sosmHeaderContent);

				headers.add(header1);
			}

	        if (headers.size() > 0)
	        {
	        	final Element[] headersArray = new Element[headers.size()];
	        	envelope.headerOut = headers.toArray(headersArray);
	        }

	        
        	try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                transport.call(soapActionString, envelope, httpHeaders);
                final Object retObject = envelope.bodyIn;

                if (retObject instanceof SoapFault) {
	        		final SoapFault error = (SoapFault) retObject;
	        		throw error;
                } else {
	                if (retObject instanceof SoapObject) {
	                	final SoapObject result = (SoapObject) retObject;
	
						final ModerateMessageResponse response = new ModerateMessageResponse();        		                		
	    				response.loadFromSoapObject(result);
	    				
	            		return response;
	                } else {
	                	throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	                }
                }
        	} catch (ApiException error) {
        		networkAttempt++;
        		if (networkAttempt >= 2) {
            		notifyError(error.getApiError());
        			throw error;
        		}
        	} catch (Exception exception) {
        		final ApiError error = ApiError.inferFromException(exception);
        		if (1 == error.getLevel() || 4 == error.getLevel()) {
        			networkAttempt++;
					// A non-retryable level 1 or 4 error fails immediately, even on the first
					// attempt.
					if (!error.isRetryPossible() || networkAttempt >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
        		}
        		else {
        			// other levels restart the attempts and count a session cycle when a retry is possible
        			networkAttempt++;
        			if (networkAttempt >= 2) {
        				notifyError(error);
        				throw new ApiException(error);
        			}
        			else {
        				if (error.isRetryPossible()) {
        					networkAttempt = 0;
        					sessionAttempt++;
        					if (sessionAttempt >= 2) {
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
	
	/**
	 * Removes conference messages through the same header, transport and retry sequence, returning
	 * a RemoveConferenceMessagesResponse.
	 */
	public RemoveConferenceMessagesResponse removeConferenceMessages(final RemoveConferenceMessages parameters) throws ApiException, InterruptedException {
		String          soapActionString = "";
		String          methodNameString = "removeConferenceMessages";
		String          namespaceString  = "http://api.soap.web.videoconference.mind.com/";

		SoapObject call = new SoapObject(namespaceString, methodNameString);

        SoapSerializationEnvelope envelope = null;

        parameters.saveToSoapObject(call);
        
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(call);

		mFloatMarshaller.register(envelope);

		int sessionAttempt = 0;
		int networkAttempt = 0;

        while (true) {
        	final List<Element> headers = new ArrayList<Element>();

			final Element header0 = new Element().createElement("http://services.lanneria.com", "SessionToken");

				final Element child = header0.createElement(null, "Session");
				child.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
				header0.addChild(Node.ELEMENT, child);

				final Element lchild = header0.createElement(null, "Locale");
				lchild.addChild(Node.TEXT, getApi().getLocalizationToken());
				header0.addChild(Node.ELEMENT, lchild);

			headers.add(header0);

			if (sosmHeaderContent != null)
			{
				final Element header1 = new Element().createElement("http://services.lanneria.com", "Sosm");
				header1.addChild(Node.CDSECT, sosmHeaderContent);

				headers.add(header1);
			}

	        if (headers.size() > 0)
	        {
	        	final Element[] headersArray = new Element[headers.size()];
	        	envelope.headerOut = headers.toArray(headersArray);
	        }

	        
        	// A new transport is built per attempt here too, so the timeout is read again before
        	// every send.
        	try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                transport.call(soapActionString, envelope, httpHeaders);
                final Object retObject = envelope.bodyIn;

                if (retObject instanceof SoapFault) {
	        		final SoapFault error = (SoapFault) retObject;
	        		throw error;
                } else {
	                if (retObject instanceof SoapObject) {
	                	final SoapObject result = (SoapObject) retObject;
	
						final RemoveConferenceMessagesResponse response = new RemoveConferenceMessagesResponse();        		                		
	    				response.loadFromSoapObject(result);
	    				
	            		return response;
	                } else {
	                	throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	                }
                }
        	} catch (ApiException error) {
        		networkAttempt++;
        		if (networkAttempt >= 2) {
            		notifyError(error.getApiError());
        			throw error;
        		}
        	} catch (Exception exception) {
        		final ApiError error = ApiError.inferFromException(exception);
        		if (1 == error.getLevel() || 4 == error.getLevel()) {
        			networkAttempt++;
					if (!error.isRetryPossible() || networkAttempt >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
        		}
        		else {
        			// other levels restart the attempts and count a session cycle when a retry is possible
        			networkAttempt++;
        			if (networkAttempt >= 2) {
        				notifyError(error);
        				throw new ApiException(error);
        			}
        			else {
        				if (error.isRetryPossible()) {
        					networkAttempt = 0;
        					sessionAttempt++;
        					// The listener receives the fixed session-terminated error, but
        					// callers catch an ApiException carrying the original error.
        					if (sessionAttempt >= 2) {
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
	
	/**
	 * Removes the messages of one conference session using the shared sequence and returns a
	 * RemoveConferenceSessionMessagesResponse.
	 */
	public RemoveConferenceSessionMessagesResponse removeConferenceSessionMessages(final RemoveConferenceSessionMessages parameters) throws ApiException, InterruptedException {
		String          soapActionString = "";
		String          methodNameString = "removeConferenceSessionMessages";
		String          namespaceString  = "http://api.soap.web.videoconference.mind.com/";

		SoapObject call = new SoapObject(namespaceString, methodNameString);

        SoapSerializationEnvelope envelope = null;

        parameters.saveToSoapObject(call);
        
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(call);

		mFloatMarshaller.register(envelope);

		int sessionAttempt = 0;
		int networkAttempt = 0;

        while (true) {
        	final List<Element> headers = new ArrayList<Element>();

			final Element header0 = new Element().createElement("http://services.lanneria.com", "SessionToken");

				final Element child = header0.createElement(null, "Session");
				child.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
				header0.addChild(Node.ELEMENT, child);

				final Element lchild = header0.createElement(null, "Locale");
				lchild.addChild(Node.TEXT, getApi().getLocalizationToken());
				header0.addChild(Node.ELEMENT, lchild);

			headers.add(header0);

			if (sosmHeaderContent != null)
			{
				final Element header1 = new Element().createElement("http://services.lanneria.com", "Sosm");
				header1.addChild(Node.CDSECT, sosmHeaderContent);

				headers.add(header1);
			}

	        if (headers.size() > 0)
	        {
	        	final Element[] headersArray = new Element[headers.size()];
	        	// Replacing headerOut keeps retries from duplicating headers on this reused
	        	// envelope.
	        	envelope.headerOut = headers.toArray(headersArray);
	        }

	        
        	try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                transport.call(soapActionString, envelope, httpHeaders);
                final Object retObject = envelope.bodyIn;

                if (retObject instanceof SoapFault) {
	        		final SoapFault error = (SoapFault) retObject;
	        		throw error;
                } else {
	                if (retObject instanceof SoapObject) {
	                	final SoapObject result = (SoapObject) retObject;
	
						final RemoveConferenceSessionMessagesResponse response = new RemoveConferenceSessionMessagesResponse();        		                		
	    				response.loadFromSoapObject(result);
	    				
	            		return response;
	                } else {
	                	throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	                }
                }
        	} catch (ApiException error) {
        		networkAttempt++;
        		if (networkAttempt >= 2) {
            		notifyError(error.getApiError());
        			throw error;
        		}
        	} catch (Exception exception) {
        		final ApiError error = ApiError.inferFromException(exception);
        		if (1 == error.getLevel() || 4 == error.getLevel()) {
        			networkAttempt++;
					if (!error.isRetryPossible() || networkAttempt >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
        		}
        		else {
        			// other levels restart the attempts and count a session cycle when a retry is possible
        			networkAttempt++;
        			if (networkAttempt >= 2) {
        				notifyError(error);
        				throw new ApiException(error);
        			}
        			else {
        				// A non-retryable other-level error skips this block and is not reported
        				// until a second failure ends the call.
        				if (error.isRetryPossible()) {
        					networkAttempt = 0;
        					sessionAttempt++;
        					if (sessionAttempt >= 2) {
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
	
	/**
	 * Removes a single message through the same loop; like the other removals, a retried attempt
	 * resends the identical request and returns a RemoveMessageResponse on success.
	 */
	public RemoveMessageResponse removeMessage(final RemoveMessage parameters) throws ApiException, InterruptedException {
		String          soapActionString = "";
		String          methodNameString = "removeMessage";
		String          namespaceString  = "http://api.soap.web.videoconference.mind.com/";

		SoapObject call = new SoapObject(namespaceString, methodNameString);

        SoapSerializationEnvelope envelope = null;

        parameters.saveToSoapObject(call);
        
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.implicitTypes = true;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(call);

		mFloatMarshaller.register(envelope);

		int sessionAttempt = 0;
		int networkAttempt = 0;

        while (true) {
        	final List<Element> headers = new ArrayList<Element>();

			final Element header0 = new Element().createElement("http://services.lanneria.com", "SessionToken");

				final Element child = header0.createElement(null, "Session");
				child.addChild(Node.TEXT, getApi().getSessionTokenOrWaitForIt());
				header0.addChild(Node.ELEMENT, child);

				final Element lchild = header0.createElement(null, "Locale");
				lchild.addChild(Node.TEXT, getApi().getLocalizationToken());
				header0.addChild(Node.ELEMENT, lchild);

			headers.add(header0);

			if (sosmHeaderContent != null)
			{
				final Element header1 = new Element().createElement("http://services.lanneria.com", "Sosm");
				header1.addChild(Node.CDSECT, sosmHeaderContent);

				headers.add(header1);
			}

	        if (headers.size() > 0)
	        {
	        	final Element[] headersArray = new Element[headers.size()];
	        	envelope.headerOut = headers.toArray(headersArray);
	        }

	        
        	try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());

                transport.call(soapActionString, envelope, httpHeaders);
                // Only a SoapObject body yields a response; a fault is rethrown for classification
                // and any other type becomes a level 4 error.
                final Object retObject = envelope.bodyIn;

                if (retObject instanceof SoapFault) {
	        		final SoapFault error = (SoapFault) retObject;
	        		throw error;
                } else {
	                if (retObject instanceof SoapObject) {
	                	final SoapObject result = (SoapObject) retObject;
	
						final RemoveMessageResponse response = new RemoveMessageResponse();        		                		
	    				response.loadFromSoapObject(result);
	    				
	            		return response;
	                } else {
	                	throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
	                }
                }
        	} catch (ApiException error) {
        		// The ApiException branch ignores the error's retry flag and fails only when
        		// networkAttempt reaches 2.
        		networkAttempt++;
        		if (networkAttempt >= 2) {
            		notifyError(error.getApiError());
        			throw error;
        		}
        	} catch (Exception exception) {
        		final ApiError error = ApiError.inferFromException(exception);
        		if (1 == error.getLevel() || 4 == error.getLevel()) {
        			networkAttempt++;
					if (!error.isRetryPossible() || networkAttempt >= 2) {
						notifyError(error);
						throw new ApiException(error);
					}
        		}
        		else {
        			// other levels restart the attempts and count a session cycle when a retry is possible
        			networkAttempt++;
        			if (networkAttempt >= 2) {
        				notifyError(error);
        				throw new ApiException(error);
        			}
        			else {
        				if (error.isRetryPossible()) {
        					networkAttempt = 0;
        					sessionAttempt++;
        					// The session limit of 2 is reached after two retryable other-level
        					// failures, each of which reset networkAttempt to 0.
        					if (sessionAttempt >= 2) {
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
	

}
