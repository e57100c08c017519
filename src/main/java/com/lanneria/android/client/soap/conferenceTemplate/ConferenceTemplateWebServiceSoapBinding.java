/*
 * Sends the getConferenceTemplates SOAP request over HTTPS and turns the reply into a
 * GetConferenceTemplatesResponse, retrying on failure. The request body is built once from the
 * parameters, while the session header is rebuilt on every pass of the loop so each attempt reads
 * the session and locale tokens from the Api again. A fault or a non-object reply is thrown inside
 * the try and handled by the same retry rules as transport errors. Errors are reported through
 * notifyError before the final exception leaves the method.
 */
package com.lanneria.android.client.soap.conferenceTemplate;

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
import com.lanneria.android.client.soap.conferenceTemplate.dto.GetConferenceTemplates;
import com.lanneria.android.client.soap.conferenceTemplate.dto.GetConferenceTemplatesResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;

public class ConferenceTemplateWebServiceSoapBinding extends SoapBinding {

    private Marshal mFloatMarshaller = new MarshalFloat();

    private String mEndpoint;

    private int mPort;

    private String mFile;

    /**
     * Leaves endpoint, port and file unset; only the four-argument form gives the transport a
     * target.
     */
    public ConferenceTemplateWebServiceSoapBinding(Api api) {
        super(api);
    }

    public ConferenceTemplateWebServiceSoapBinding(Api api, String endpoint, int port, String file) {
        super(api);
        mEndpoint = endpoint;
        mPort = port;
        mFile = file;
    }

    public GetConferenceTemplatesResponse getConferenceTemplates(GetConferenceTemplates parameters) throws ApiException, InterruptedException {
        final String action = "";
        final String name = "getConferenceTemplates";
        final String namespace = "http://api.soap.web.videoconference.mind.com/";

        final SoapObject soapObject = new SoapObject(namespace, name);
        parameters.saveToSoapObject(soapObject);

        final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // implicitTypes leaves out xsi:type attributes on written values, and MarshalFloat is
        // registered below so float and double values can be written and read.
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = false;
        soapEnvelope.setOutputSoapObject(soapObject);
        mFloatMarshaller.register(soapEnvelope);

        // attemptsDone counts failures within the current cycle and cyclesDone counts cycles
        // restarted after a retryable error; both limits are 2.
        int cyclesDone = 0;
        int attemptsDone = 0;
        while (true) {

            ArrayList<Element> headersList = new ArrayList<Element>();

            Element sessionTokenHeader = new Element();
            sessionTokenHeader.setName("SessionToken");
            sessionTokenHeader.setNamespace("http://services.lanneria.com");

            // The token calls sit outside the try, so anything they throw bypasses the retry
            // handling below.
            Element session = sessionTokenHeader.createElement(null, "Session");
            sessionTokenHeader.addChild(Element.ELEMENT, session);
            session.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());

            Element localization = sessionTokenHeader.createElement(null, "Locale");
            sessionTokenHeader.addChild(Element.ELEMENT, localization);
            localization.addChild(Element.TEXT, getApi().getLocalizationToken());

            headersList.add(sessionTokenHeader);

            if (headersList.size() > 0) {
                Element[] headersArray = new Element[headersList.size()];
                soapEnvelope.headerOut = headersList.toArray(headersArray);
            }

            try {
                final HttpsTransportSE httpTransportSE = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                httpTransportSE.call(action, soapEnvelope, httpHeaders);

                Object retObject = soapEnvelope.bodyIn;
                if (retObject instanceof SoapFault) {
                    throw (SoapFault)retObject;
                } else if (!(retObject instanceof SoapObject)) {
                    throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
                }
                SoapObject retSoapObject = (SoapObject)retObject;

                GetConferenceTemplatesResponse response = new GetConferenceTemplatesResponse();
                response.loadFromSoapObject(retSoapObject);
                return response;
            } catch (ApiException ex) {
                attemptsDone++;
                if (attemptsDone >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception e) {
                final ApiError error = ApiError.inferFromException(e);
                attemptsDone++;

                // For errors at levels 1 and 4, a retryable error gets one more attempt; otherwise
                // it is reported and thrown at once.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (error.isRetryPossible() && attemptsDone < 2) {
                        continue;
                    }
                    notifyError(error);
                    throw new ApiException(error);
                }

                // For other levels a retryable error resets attemptsDone and starts a new cycle.
                // Trace: the first such error gives attemptsDone 1, reset to 0, cyclesDone 1,
                // notify and loop; a second gives cyclesDone 2, reports userSessionTerminated and
                // throws. A non-retryable error on the first attempt loops again without
                // notifying; on the second it is reported and thrown.
                if (attemptsDone < 2) {
                    if (error.isRetryPossible()) {
                        attemptsDone = 0;

                        cyclesDone++;
                        if (cyclesDone >= 2) {
                            notifyError(new ApiError(2, false, R.string.userSessionTerminated));
                            throw new ApiException(error);
                        } else {
                            notifyError(error);
                        }
                    }
                } else {
                    notifyError(error);
                    throw new ApiException(error);
                }
            }
        }
    }

}
