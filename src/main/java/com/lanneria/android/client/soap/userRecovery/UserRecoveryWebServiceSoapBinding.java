/*
 * Sends the sendRecoveryPasswordToken request as a SOAP 1.1 call over HTTPS and turns the reply
 * into a response object or an ApiException. The constructor stores the endpoint, port and file
 * from which each attempt builds its transport. The request envelope is built once and reused on
 * every attempt. Both catch paths share one attempt counter, so the call is made at most twice.
 */
package com.lanneria.android.client.soap.userRecovery;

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
import com.lanneria.android.client.soap.userRecovery.dto.SendRecoveryPasswordToken;
import com.lanneria.android.client.soap.userRecovery.dto.SendRecoveryPasswordTokenResponse;

/**
 * SOAP service stub of the user recovery web service.
 */
public class UserRecoveryWebServiceSoapBinding extends SoapBinding {
	
	/**
	 * This marshaller is registered on each request envelope before the first attempt.
	 */
	private Marshal mFloatMarshaller = new MarshalFloat();
	private String mEndpoint;
	private int mPort;
	private String mFile;
	
	public UserRecoveryWebServiceSoapBinding(String endpoint, int port,
			String file) {
		super();
		mEndpoint = endpoint;
		mPort = port;
		mFile = file;

	}
	public SendRecoveryPasswordTokenResponse sendRecoveryPasswordToken(SendRecoveryPasswordToken parameters) throws ApiException {
		String action = "";
		String name = "sendRecoveryPasswordToken";
		String namespace = "http://api.soap.web.videoconference.mind.com/";
		SoapObject soapObject = new SoapObject(namespace, name);
		parameters.saveToSoapObject(soapObject);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = false;
		soapEnvelope.setOutputSoapObject(soapObject);
		mFloatMarshaller.register(soapEnvelope);
		
		int attemptsDone = 0;
		while(true) {
			try {
				// Each attempt gets a fresh transport using the superclass request timeout, but it
				// sends the same envelope.
				HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
				httpTransportSE.call(action, soapEnvelope, httpHeaders);
				Object retObject = soapEnvelope.bodyIn;
				if (retObject instanceof SoapFault) {
					SoapFault fault = (SoapFault)retObject;
					throw fault;
				} else if (!(retObject instanceof SoapObject)) {
					// A reply body that is neither a fault nor a SoapObject becomes a level 4
					// error. The ApiException handler below catches this error, so it gets one
					// more attempt before being rethrown.
					throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
				} else {
					SoapObject retSoapObject = (SoapObject)retObject;
					SendRecoveryPasswordTokenResponse response = new SendRecoveryPasswordTokenResponse();
					response.loadFromSoapObject(retSoapObject);
					return response;
				}
			} catch (ApiException ex) {
				// The first ApiException raises attemptsDone to 1 and loops again; the second
				// raises it to 2 and is rethrown.
				if (++attemptsDone >= 2) {
					throw ex;
				}
			} catch (Exception ex) {
				ApiError error = ApiError.inferFromException(ex);
				// only errors of level 1 and 4 may be retried
				if (++attemptsDone < 2 && (error.getLevel() == 1 || error.getLevel() == 4)) {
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
