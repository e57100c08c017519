/*
 * Client-side SOAP 1.1 binding for the user web service. Each public method writes one request DTO
 * into a SoapObject, sends it over HTTPS to the endpoint, port and path fixed at construction, and
 * turns a SoapObject reply body into the matching response DTO. Every method runs the same loop.
 * It rebuilds the SessionToken header and the optional Sosm header from the Api and the inherited
 * sosmHeaderContent, then calls a fresh transport with the inherited httpHeaders. Failures are
 * classified through ApiError to decide whether to try again, or to report through notifyError and
 * throw ApiException. A single MarshalFloat instance is registered on the envelope that each call
 * builds.
 */
package com.lanneria.android.client.soap.user;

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
import com.lanneria.android.client.soap.user.dto.ChangePassword;
import com.lanneria.android.client.soap.user.dto.ChangePasswordResponse;
import com.lanneria.android.client.soap.user.dto.ConfirmSmsSend;
import com.lanneria.android.client.soap.user.dto.ConfirmSmsSendResponse;
import com.lanneria.android.client.soap.user.dto.GetCurrentProfile;
import com.lanneria.android.client.soap.user.dto.GetCurrentProfileResponse;
import com.lanneria.android.client.soap.user.dto.GetPublicProfile;
import com.lanneria.android.client.soap.user.dto.GetPublicProfileResponse;
import com.lanneria.android.client.soap.user.dto.GetSipConnectInfo;
import com.lanneria.android.client.soap.user.dto.GetSipConnectInfoResponse;
import com.lanneria.android.client.soap.user.dto.Login;
import com.lanneria.android.client.soap.user.dto.LoginResponse;
import com.lanneria.android.client.soap.user.dto.Logout;
import com.lanneria.android.client.soap.user.dto.LogoutResponse;
import com.lanneria.android.client.soap.user.dto.SendMailToSupport;
import com.lanneria.android.client.soap.user.dto.SendMailToSupportResponse;
import com.lanneria.android.client.soap.user.dto.SendRecoveryPasswordToken;
import com.lanneria.android.client.soap.user.dto.SendRecoveryPasswordTokenResponse;
import com.lanneria.android.client.soap.user.dto.UpdateUser;
import com.lanneria.android.client.soap.user.dto.UpdateUserResponse;

import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Element;

/**
 * Holds only connection coordinates and a marshaller. The session, locale, extra HTTP headers,
 * request timeout and error reporting all come from the superclass and the Api it wraps.
 */
public class UserWebServiceSoapBinding extends SoapBinding {
    /**
     * Host handed to every HttpsTransportSE. Together with mPort and mFile it fixes where each
     * call goes, and the shown code assigns all three only in the four-argument constructor.
     */
    private String mEndpoint;
    /**
     * Port for the HTTPS connection; it stays 0 when the Api-only constructor is used.
     */
    private int mPort;
    /**
     * Path part of the service URL, passed to the transport as its file argument.
     */
    private String mFile;
    /**
     * A single MarshalFloat shared by all operations. It is registered on each fresh envelope so
     * that floating-point values in the DTOs can be written and read.
     */
    private Marshal mFloatMarshaller = new MarshalFloat();

    /**
     * Leaves endpoint, port and path at null, 0 and null, and every operation then passes those
     * values to HttpsTransportSE unchanged.
     */
    public UserWebServiceSoapBinding(Api api) {
        super(api);
    }

    /**
     * Sets the coordinates used for every request: ep is the host and file is the path, in the
     * order the HttpsTransportSE constructor takes them.
     */
    public UserWebServiceSoapBinding(Api api, String ep, int port, String file) {
        super(api);
        mEndpoint = ep;
        mPort = port;
        mFile = file;
    }

    /**
     * Sends changePassword and returns the parsed ChangePasswordResponse. This is the reference
     * copy of the request-and-retry loop that every other operation below repeats, with only the
     * operation name and the response type changed. InterruptedException can escape only from the
     * steps outside the try block, such as fetching the session token, because anything thrown
     * inside the try is caught and classified.
     */
    public ChangePasswordResponse changePassword(ChangePassword parameters) throws ApiException, InterruptedException {
        // An empty SOAPAction is sent, so the request is identified only by the body element named
        // by OPERATION_NAME in the namespace below.
        String SOAP_ACTION = "";
        String OPERATION_NAME = "changePassword";
        String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.example/";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        // The DTO writes its own fields as properties of the request. This happens once before the
        // loop, so every attempt sends the same request object.
        parameters.saveToSoapObject(request);
        // SOAP 1.1 envelope. Setting implicitTypes to true leaves xsi:type attributes off the
        // outgoing values, and dotNet false keeps the non-.NET encoding style.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        // Registration attaches the float mapping to this envelope only, which is why each method
        // repeats it on the envelope it has just created.
        mFloatMarshaller.register(envelope);
        // Counts how many times a retryable error outside levels 1 and 4 has reset attempt to 0.
        // It survives those resets, and its limit of 2 is what keeps the reset path from looping
        // forever.
        int cycleAttempt = 0;
        // The loop ends only by returning a response or by throwing, and attempt counts failures
        // since the last reset. Traced through the handlers, one invocation makes at most three
        // transport calls: a reset cycle, then one non-terminal failure, then a failure that
        // pushes attempt to 2.
        for (int attempt = 0;;) {
            // The headers are rebuilt on every pass. A retry therefore carries the session token
            // and locale that the Api holds at that moment, not those of the failed attempt.
            List<Element> heads = new ArrayList<Element>();

            // The SessionToken header is a namespaced element whose unqualified Session and Locale
            // children carry plain text.
            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.vendor.example");
            {
                Element v = sessionToken.createElement(null, "Session");
                sessionToken.addChild(Element.ELEMENT, v);
                // This call sits outside the try, so anything it throws, including
                // InterruptedException, leaves the method at once without a retry or a notifyError
                // call.
                v.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            }
            {
                Element v = sessionToken.createElement(null, "Locale");
                sessionToken.addChild(Element.ELEMENT, v);
                // The locale text is fetched again on every pass, alongside the token.
                v.addChild(Element.TEXT, getApi().getLocalizationToken());
            }
            heads.add(sessionToken);

            // The Sosm header is added only when the inherited sosmHeaderContent is non-null. Its
            // text goes in as a CDATA section, so markup inside it is sent unescaped.
            if (sosmHeaderContent != null) {
                Element sosmHeader = new Element();
                sosmHeader.setName("Sosm");
                sosmHeader.setNamespace("http://services.vendor.example");
                sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
                heads.add(sosmHeader);
            }

            if (heads.size() > 0) {
                Element[] el = new Element[heads.size()];
                // Replaces headerOut as a whole on each pass, so headers from an earlier attempt
                // do not pile up on the reused envelope.
                envelope.headerOut = heads.toArray(el);
            }

            try {
                // A new transport is created for each attempt, using the fixed coordinates and
                // whatever getRequestTimeout returns at that moment.
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                // Sends the envelope along with the inherited httpHeaders. When this returns
                // normally, the parsed reply is read from envelope.bodyIn just below.
                transport.call(SOAP_ACTION, envelope, httpHeaders);

                Object result = envelope.bodyIn;
                // A fault body is thrown here so that the catch clauses below classify it like any
                // other failure instead of treating it as a reply.
                if (result instanceof SoapFault) {
                    throw (SoapFault) result;
                } else if (result instanceof SoapObject) {
                    SoapObject soapObject = (SoapObject) result;
                    ChangePasswordResponse response = new ChangePasswordResponse();
                    response.loadFromSoapObject(soapObject);
                    return response;
                } else {
                    // Any other body, including null, becomes an ApiError built from 4, false and
                    // unexpectedServerError, which the ApiException handler below then counts.
                    throw new ApiException(new ApiError(
                                                        4,
                                                        false,
                                                        R.string.unexpectedServerError));
                }
            } catch (ApiException ex) {
                // ApiExceptions are counted against attempt without looking at their level or
                // retry flag. The first one leads to another pass, and the second is reported
                // through notifyError and rethrown unchanged. For example, a non-SoapObject body
                // twice in a row gives attempt 1, then 2, then a throw after two calls.
                if (++attempt >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception ex) {
                // Every other exception, faults included, is mapped to an ApiError. Its level and
                // retry flag choose the branch below.
                ApiError error = ApiError.inferFromException(ex);
                // attempt is incremented before any test, so the attempt >= 2 checks already
                // include this failure.
                ++attempt;
                // For levels 1 and 4, a non-retryable error stops at once after one notification.
                // A retryable one allows exactly one more pass: seen twice, it moves attempt from
                // 1 to 2 and is thrown on the second failure.
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (!error.isRetryPossible() || attempt >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                } else if (attempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    attempt = 0;
                    ++cycleAttempt;
                    // The second such cycle ends the method. The user is notified with an ApiError
                    // built from 2, false and userSessionTerminated, while the thrown ApiException
                    // wraps the original error. Trace: the same retryable error twice gives
                    // cycleAttempt 1, which notifies and loops, then cycleAttempt 2, which throws.
                    if (cycleAttempt >= 2) {
                        notifyError(new ApiError(
                                                 2,
                                                 false,
                                                 R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends sendMailToSupport and returns a SendMailToSupportResponse parsed from a SoapObject
     * body, using the same envelope, headers and retry rules as changePassword. Trace: a retryable
     * level 1 failure followed by a success makes two transport calls and reports nothing through
     * notifyError, because that branch notifies only when it gives up.
     */
    public SendMailToSupportResponse sendMailToSupport(SendMailToSupport parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String OPERATION_NAME = "sendMailToSupport";
        String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.example/";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(request);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);
        int cycleAttempt = 0;
        for (int attempt = 0;;) {
            List<Element> heads = new ArrayList<Element>();

            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.vendor.example");
            {
                Element v = sessionToken.createElement(null, "Session");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            }
            {
                Element v = sessionToken.createElement(null, "Locale");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getLocalizationToken());
            }
            heads.add(sessionToken);

            if (sosmHeaderContent != null) {
                Element sosmHeader = new Element();
                sosmHeader.setName("Sosm");
                sosmHeader.setNamespace("http://services.vendor.example");
                sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
                heads.add(sosmHeader);
            }

            if (heads.size() > 0) {
                Element[] el = new Element[heads.size()];
                envelope.headerOut = heads.toArray(el);
            }

            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(SOAP_ACTION, envelope, httpHeaders);

                // The reply is read only after call has returned normally; a failed call skips
                // straight to the catch clauses.
                Object result = envelope.bodyIn;
                if (result instanceof SoapFault) {
                    throw (SoapFault) result;
                } else if (result instanceof SoapObject) {
                    SoapObject soapObject = (SoapObject) result;
                    SendMailToSupportResponse response = new SendMailToSupportResponse();
                    response.loadFromSoapObject(soapObject);
                    return response;
                } else {
                    throw new ApiException(new ApiError(
                                                        4,
                                                        false,
                                                        R.string.unexpectedServerError));
                }
            } catch (ApiException ex) {
                if (++attempt >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception ex) {
                ApiError error = ApiError.inferFromException(ex);
                ++attempt;
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (!error.isRetryPossible() || attempt >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                } else if (attempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    attempt = 0;
                    ++cycleAttempt;
                    if (cycleAttempt >= 2) {
                        notifyError(new ApiError(
                                                 2,
                                                 false,
                                                 R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends sendRecoveryPasswordToken and returns the parsed SendRecoveryPasswordTokenResponse.
     * Failures are handled case by case: an ApiException first sets attempt to 1. A retryable
     * error at a level other than 1 or 4 then raises attempt to 2, and because the attempt check
     * comes before the reset branch, the method throws after two calls without starting a new
     * cycle.
     */
    public SendRecoveryPasswordTokenResponse sendRecoveryPasswordToken(SendRecoveryPasswordToken parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String OPERATION_NAME = "sendRecoveryPasswordToken";
        String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.example/";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(request);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);
        int cycleAttempt = 0;
        for (int attempt = 0;;) {
            List<Element> heads = new ArrayList<Element>();

            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.vendor.example");
            {
                Element v = sessionToken.createElement(null, "Session");
                sessionToken.addChild(Element.ELEMENT, v);
                // Like every operation here, this request also waits for the session token and
                // sends the SessionToken header before the first attempt.
                v.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            }
            {
                Element v = sessionToken.createElement(null, "Locale");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getLocalizationToken());
            }
            heads.add(sessionToken);

            if (sosmHeaderContent != null) {
                Element sosmHeader = new Element();
                sosmHeader.setName("Sosm");
                sosmHeader.setNamespace("http://services.vendor.example");
                sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
                heads.add(sosmHeader);
            }

            if (heads.size() > 0) {
                Element[] el = new Element[heads.size()];
                envelope.headerOut = heads.toArray(el);
            }

            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(SOAP_ACTION, envelope, httpHeaders);

                Object result = envelope.bodyIn;
                if (result instanceof SoapFault) {
                    throw (SoapFault) result;
                } else if (result instanceof SoapObject) {
                    SoapObject soapObject = (SoapObject) result;
                    SendRecoveryPasswordTokenResponse response = new SendRecoveryPasswordTokenResponse();
                    response.loadFromSoapObject(soapObject);
                    return response;
                } else {
                    throw new ApiException(new ApiError(
                                                        4,
                                                        false,
                                                        R.string.unexpectedServerError));
                }
            } catch (ApiException ex) {
                if (++attempt >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception ex) {
                ApiError error = ApiError.inferFromException(ex);
                ++attempt;
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (!error.isRetryPossible() || attempt >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                } else if (attempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    attempt = 0;
                    ++cycleAttempt;
                    if (cycleAttempt >= 2) {
                        notifyError(new ApiError(
                                                 2,
                                                 false,
                                                 R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends confirmSmsSend and returns the parsed ConfirmSmsSendResponse. Trace of the longest
     * path: a retryable error outside levels 1 and 4 sets cycleAttempt to 1 and is notified; an
     * ApiException then sets attempt to 1; any further failure sets attempt to 2 and ends in a
     * throw after three transport calls.
     */
    public ConfirmSmsSendResponse confirmSmsSend(ConfirmSmsSend parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String OPERATION_NAME = "confirmSmsSend";
        String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.example/";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(request);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);
        int cycleAttempt = 0;
        for (int attempt = 0;;) {
            List<Element> heads = new ArrayList<Element>();

            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.vendor.example");
            {
                Element v = sessionToken.createElement(null, "Session");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            }
            {
                Element v = sessionToken.createElement(null, "Locale");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getLocalizationToken());
            }
            heads.add(sessionToken);

            if (sosmHeaderContent != null) {
                Element sosmHeader = new Element();
                sosmHeader.setName("Sosm");
                sosmHeader.setNamespace("http://services.vendor.example");
                sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
                heads.add(sosmHeader);
            }

            if (heads.size() > 0) {
                Element[] el = new Element[heads.size()];
                envelope.headerOut = heads.toArray(el);
            }

            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(SOAP_ACTION, envelope, httpHeaders);

                Object result = envelope.bodyIn;
                if (result instanceof SoapFault) {
                    throw (SoapFault) result;
                } else if (result instanceof SoapObject) {
                    SoapObject soapObject = (SoapObject) result;
                    ConfirmSmsSendResponse response = new ConfirmSmsSendResponse();
                    response.loadFromSoapObject(soapObject);
                    return response;
                } else {
                    throw new ApiException(new ApiError(
                                                        4,
                                                        false,
                                                        R.string.unexpectedServerError));
                }
            } catch (ApiException ex) {
                if (++attempt >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception ex) {
                // The mapping happens before any counting, so even a SoapFault goes through
                // ApiError.inferFromException and takes its level and retry flag from there.
                ApiError error = ApiError.inferFromException(ex);
                ++attempt;
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (!error.isRetryPossible() || attempt >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                } else if (attempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    attempt = 0;
                    ++cycleAttempt;
                    if (cycleAttempt >= 2) {
                        notifyError(new ApiError(
                                                 2,
                                                 false,
                                                 R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends getCurrentProfile and returns the GetCurrentProfileResponse loaded from the reply
     * body. A non-retryable error at a level other than 1 or 4 does not stop the method the first
     * time: it matches no branch, a second call is made, and only a second failure throws.
     */
    public GetCurrentProfileResponse getCurrentProfile(GetCurrentProfile parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String OPERATION_NAME = "getCurrentProfile";
        String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.example/";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(request);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);
        int cycleAttempt = 0;
        for (int attempt = 0;;) {
            List<Element> heads = new ArrayList<Element>();

            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.vendor.example");
            {
                Element v = sessionToken.createElement(null, "Session");
                sessionToken.addChild(Element.ELEMENT, v);
                // The token is fetched again here on each pass, so a retry after a cycle reset
                // sends the token the Api holds at that point.
                v.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            }
            {
                Element v = sessionToken.createElement(null, "Locale");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getLocalizationToken());
            }
            heads.add(sessionToken);

            if (sosmHeaderContent != null) {
                Element sosmHeader = new Element();
                sosmHeader.setName("Sosm");
                sosmHeader.setNamespace("http://services.vendor.example");
                sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
                heads.add(sosmHeader);
            }

            if (heads.size() > 0) {
                Element[] el = new Element[heads.size()];
                envelope.headerOut = heads.toArray(el);
            }

            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(SOAP_ACTION, envelope, httpHeaders);

                Object result = envelope.bodyIn;
                if (result instanceof SoapFault) {
                    throw (SoapFault) result;
                } else if (result instanceof SoapObject) {
                    SoapObject soapObject = (SoapObject) result;
                    GetCurrentProfileResponse response = new GetCurrentProfileResponse();
                    response.loadFromSoapObject(soapObject);
                    return response;
                } else {
                    throw new ApiException(new ApiError(
                                                        4,
                                                        false,
                                                        R.string.unexpectedServerError));
                }
            } catch (ApiException ex) {
                if (++attempt >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception ex) {
                ApiError error = ApiError.inferFromException(ex);
                ++attempt;
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (!error.isRetryPossible() || attempt >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                } else if (attempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    attempt = 0;
                    ++cycleAttempt;
                    if (cycleAttempt >= 2) {
                        notifyError(new ApiError(
                                                 2,
                                                 false,
                                                 R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends getSipConnectInfo and returns the parsed GetSipConnectInfoResponse. notifyError can
     * fire more than once per invocation: the same retryable error outside levels 1 and 4, seen
     * twice, first notifies that error on the reset and then notifies the userSessionTerminated
     * error before throwing.
     */
    public GetSipConnectInfoResponse getSipConnectInfo(GetSipConnectInfo parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String OPERATION_NAME = "getSipConnectInfo";
        String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.example/";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(request);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);
        int cycleAttempt = 0;
        for (int attempt = 0;;) {
            List<Element> heads = new ArrayList<Element>();

            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.vendor.example");
            {
                Element v = sessionToken.createElement(null, "Session");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            }
            {
                Element v = sessionToken.createElement(null, "Locale");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getLocalizationToken());
            }
            heads.add(sessionToken);

            if (sosmHeaderContent != null) {
                Element sosmHeader = new Element();
                sosmHeader.setName("Sosm");
                sosmHeader.setNamespace("http://services.vendor.example");
                sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
                heads.add(sosmHeader);
            }

            if (heads.size() > 0) {
                Element[] el = new Element[heads.size()];
                envelope.headerOut = heads.toArray(el);
            }

            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(SOAP_ACTION, envelope, httpHeaders);

                Object result = envelope.bodyIn;
                if (result instanceof SoapFault) {
                    throw (SoapFault) result;
                } else if (result instanceof SoapObject) {
                    SoapObject soapObject = (SoapObject) result;
                    // The response DTO is created only when a SoapObject body has arrived, so a
                    // failed attempt never produces a partially filled response.
                    GetSipConnectInfoResponse response = new GetSipConnectInfoResponse();
                    response.loadFromSoapObject(soapObject);
                    return response;
                } else {
                    throw new ApiException(new ApiError(
                                                        4,
                                                        false,
                                                        R.string.unexpectedServerError));
                }
            } catch (ApiException ex) {
                if (++attempt >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception ex) {
                ApiError error = ApiError.inferFromException(ex);
                ++attempt;
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (!error.isRetryPossible() || attempt >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                } else if (attempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    attempt = 0;
                    ++cycleAttempt;
                    if (cycleAttempt >= 2) {
                        notifyError(new ApiError(
                                                 2,
                                                 false,
                                                 R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends login and returns the parsed LoginResponse. Like every operation here, it still builds
     * the SessionToken header, so it proceeds to the first transport call only after
     * getSessionTokenOrWaitForIt has returned.
     */
    public LoginResponse login(Login parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String OPERATION_NAME = "login";
        String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.example/";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(request);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);
        int cycleAttempt = 0;
        for (int attempt = 0;;) {
            List<Element> heads = new ArrayList<Element>();

            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.vendor.example");
            {
                Element v = sessionToken.createElement(null, "Session");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            }
            {
                Element v = sessionToken.createElement(null, "Locale");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getLocalizationToken());
            }
            heads.add(sessionToken);

            if (sosmHeaderContent != null) {
                Element sosmHeader = new Element();
                sosmHeader.setName("Sosm");
                sosmHeader.setNamespace("http://services.vendor.example");
                sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
                heads.add(sosmHeader);
            }

            if (heads.size() > 0) {
                Element[] el = new Element[heads.size()];
                envelope.headerOut = heads.toArray(el);
            }

            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(SOAP_ACTION, envelope, httpHeaders);

                Object result = envelope.bodyIn;
                if (result instanceof SoapFault) {
                    throw (SoapFault) result;
                } else if (result instanceof SoapObject) {
                    SoapObject soapObject = (SoapObject) result;
                    LoginResponse response = new LoginResponse();
                    response.loadFromSoapObject(soapObject);
                    return response;
                } else {
                    throw new ApiException(new ApiError(
                                                        4,
                                                        false,
                                                        R.string.unexpectedServerError));
                }
            } catch (ApiException ex) {
                if (++attempt >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception ex) {
                ApiError error = ApiError.inferFromException(ex);
                ++attempt;
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    // For a non-retryable level 1 or 4 error on login, the method stops after a
                    // single call, with one notification carrying the same error it throws.
                    if (!error.isRetryPossible() || attempt >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                } else if (attempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    attempt = 0;
                    ++cycleAttempt;
                    if (cycleAttempt >= 2) {
                        notifyError(new ApiError(
                                                 2,
                                                 false,
                                                 R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends logout and returns the parsed LogoutResponse. A reply body that is not a SoapObject is
     * tried once more through the ApiException handler, even though its ApiError is built with the
     * retry argument false. A second such reply is reported and thrown.
     */
    public LogoutResponse logout(Logout parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String OPERATION_NAME = "logout";
        String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.example/";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(request);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);
        int cycleAttempt = 0;
        for (int attempt = 0;;) {
            List<Element> heads = new ArrayList<Element>();

            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.vendor.example");
            {
                Element v = sessionToken.createElement(null, "Session");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            }
            {
                Element v = sessionToken.createElement(null, "Locale");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getLocalizationToken());
            }
            heads.add(sessionToken);

            if (sosmHeaderContent != null) {
                Element sosmHeader = new Element();
                sosmHeader.setName("Sosm");
                sosmHeader.setNamespace("http://services.vendor.example");
                sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
                heads.add(sosmHeader);
            }

            if (heads.size() > 0) {
                Element[] el = new Element[heads.size()];
                envelope.headerOut = heads.toArray(el);
            }

            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(SOAP_ACTION, envelope, httpHeaders);

                Object result = envelope.bodyIn;
                if (result instanceof SoapFault) {
                    throw (SoapFault) result;
                } else if (result instanceof SoapObject) {
                    SoapObject soapObject = (SoapObject) result;
                    LogoutResponse response = new LogoutResponse();
                    response.loadFromSoapObject(soapObject);
                    return response;
                } else {
                    throw new ApiException(new ApiError(
                                                        4,
                                                        false,
                                                        R.string.unexpectedServerError));
                }
            } catch (ApiException ex) {
                if (++attempt >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception ex) {
                ApiError error = ApiError.inferFromException(ex);
                ++attempt;
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (!error.isRetryPossible() || attempt >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                } else if (attempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    attempt = 0;
                    ++cycleAttempt;
                    if (cycleAttempt >= 2) {
                        notifyError(new ApiError(
                                                 2,
                                                 false,
                                                 R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends getPublicProfile and returns the parsed GetPublicProfileResponse. Trace: a retryable
     * level 4 error sets attempt to 1 without notifying. If the next reply is not a SoapObject,
     * the ApiException handler raises attempt to 2, notifies that error and throws, after two
     * transport calls in total.
     */
    public GetPublicProfileResponse getPublicProfile(GetPublicProfile parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String OPERATION_NAME = "getPublicProfile";
        String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.example/";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(request);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);
        int cycleAttempt = 0;
        for (int attempt = 0;;) {
            List<Element> heads = new ArrayList<Element>();

            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.vendor.example");
            {
                Element v = sessionToken.createElement(null, "Session");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            }
            {
                Element v = sessionToken.createElement(null, "Locale");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getLocalizationToken());
            }
            heads.add(sessionToken);

            if (sosmHeaderContent != null) {
                Element sosmHeader = new Element();
                sosmHeader.setName("Sosm");
                sosmHeader.setNamespace("http://services.vendor.example");
                sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
                heads.add(sosmHeader);
            }

            if (heads.size() > 0) {
                Element[] el = new Element[heads.size()];
                envelope.headerOut = heads.toArray(el);
            }

            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(SOAP_ACTION, envelope, httpHeaders);

                Object result = envelope.bodyIn;
                if (result instanceof SoapFault) {
                    throw (SoapFault) result;
                } else if (result instanceof SoapObject) {
                    SoapObject soapObject = (SoapObject) result;
                    GetPublicProfileResponse response = new GetPublicProfileResponse();
                    response.loadFromSoapObject(soapObject);
                    return response;
                } else {
                    throw new ApiException(new ApiError(
                                                        4,
                                                        false,
                                                        R.string.unexpectedServerError));
                }
            } catch (ApiException ex) {
                if (++attempt >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception ex) {
                ApiError error = ApiError.inferFromException(ex);
                ++attempt;
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (!error.isRetryPossible() || attempt >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                } else if (attempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    attempt = 0;
                    ++cycleAttempt;
                    if (cycleAttempt >= 2) {
                        notifyError(new ApiError(
                                                 2,
                                                 false,
                                                 R.string.userSessionTerminated));
                        throw new ApiException(error);
                    } else
                        notifyError(error);
                }
            }
        }
    }

    /**
     * Sends updateUser and returns the parsed UpdateUserResponse. In every exit by exception, the
     * notified error is the one the thrown ApiException carries, with one exception: the second
     * cycle reset notifies userSessionTerminated but throws the original error.
     */
    public UpdateUserResponse updateUser(UpdateUser parameters) throws ApiException, InterruptedException {
        String SOAP_ACTION = "";
        String OPERATION_NAME = "updateUser";
        String WSDL_TARGET_NAMESPACE = "http://api.soap.web.videoconference.example/";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        parameters.saveToSoapObject(request);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request);
        mFloatMarshaller.register(envelope);
        int cycleAttempt = 0;
        for (int attempt = 0;;) {
            List<Element> heads = new ArrayList<Element>();

            Element sessionToken = new Element();
            sessionToken.setName("SessionToken");
            sessionToken.setNamespace("http://services.vendor.example");
            {
                Element v = sessionToken.createElement(null, "Session");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
            }
            {
                Element v = sessionToken.createElement(null, "Locale");
                sessionToken.addChild(Element.ELEMENT, v);
                v.addChild(Element.TEXT, getApi().getLocalizationToken());
            }
            heads.add(sessionToken);

            if (sosmHeaderContent != null) {
                Element sosmHeader = new Element();
                sosmHeader.setName("Sosm");
                sosmHeader.setNamespace("http://services.vendor.example");
                sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
                heads.add(sosmHeader);
            }

            if (heads.size() > 0) {
                Element[] el = new Element[heads.size()];
                envelope.headerOut = heads.toArray(el);
            }

            try {
                HttpsTransportSE transport = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
                transport.call(SOAP_ACTION, envelope, httpHeaders);

                Object result = envelope.bodyIn;
                if (result instanceof SoapFault) {
                    throw (SoapFault) result;
                } else if (result instanceof SoapObject) {
                    SoapObject soapObject = (SoapObject) result;
                    UpdateUserResponse response = new UpdateUserResponse();
                    response.loadFromSoapObject(soapObject);
                    return response;
                } else {
                    throw new ApiException(new ApiError(
                                                        4,
                                                        false,
                                                        R.string.unexpectedServerError));
                }
            } catch (ApiException ex) {
                if (++attempt >= 2) {
                    notifyError(ex.getApiError());
                    throw ex;
                }
            } catch (Exception ex) {
                ApiError error = ApiError.inferFromException(ex);
                ++attempt;
                if (error.getLevel() == 1 || error.getLevel() == 4) {
                    if (!error.isRetryPossible() || attempt >= 2) {
                        notifyError(error);
                        throw new ApiException(error);
                    }
                } else if (attempt >= 2) {
                    notifyError(error);
                    throw new ApiException(error);
                } else if (error.isRetryPossible()) {
                    attempt = 0;
                    ++cycleAttempt;
                    if (cycleAttempt >= 2) {
                        notifyError(new ApiError(
                                                 2,
                                                 false,
                                                 R.string.userSessionTerminated));
                        // The error wrapped here is the retryable one that triggered the second
                        // cycle, not the userSessionTerminated error passed to notifyError just
                        // before.
                        throw new ApiException(error);
                    } else
                        notifyError(error);
                }
            }
        }
    }

}
