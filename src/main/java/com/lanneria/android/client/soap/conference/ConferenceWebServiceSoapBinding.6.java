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
import com.lanneria.android.client.soap.conference.dto.DoHandUpAsModerator;
import com.lanneria.android.client.soap.conference.dto.DoHandUpAsModeratorResponse;
import com.lanneria.android.client.soap.conference.dto.GetCurrentConferenceAttendeePermissions;
import com.lanneria.android.client.soap.conference.dto.GetCurrentConferenceAttendeePermissionsResponse;
import com.lanneria.android.client.soap.conference.dto.GetMosaic4;
import com.lanneria.android.client.soap.conference.dto.GetMosaic4Response;
import com.lanneria.android.client.soap.conference.dto.SaveAnswers;
import com.lanneria.android.client.soap.conference.dto.SaveAnswersResponse;
import com.lanneria.android.client.soap.conference.dto.SetMaxMediaProfile;
import com.lanneria.android.client.soap.conference.dto.SetMaxMediaProfileResponse;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOn;
import com.lanneria.android.client.soap.conference.dto.TurnAudioOnResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;

/**
 * Client for the conference SOAP service. Every public method makes one remote call, retries it
 * under a shared policy and maps the reply body onto the matching response type. The methods
 * differ only in the operation name and the response class, so a change to the retry or header
 * logic has to be made in all of them.
 */
public class ConferenceWebServiceSoapBinding extends SoapBinding {

  /**
   * Registered on each envelope so float fields in the request and response can be written and
   * read. Without it the serializer has no mapping for float values.
   */
  private Marshal mFloatMarshaller = new MarshalFloat();
  private String mEndpoint;
  private int mPort;
  private String mFile;

  /**
   * Sends setMaxMediaProfile and returns the parsed reply. It either returns a response or throws
   * ApiException, calling notifyError first. How many attempts it makes depends on the kind of
   * failure, as described in the catch blocks below.
   */
  public SetMaxMediaProfileResponse
  setMaxMediaProfile(SetMaxMediaProfile parameters) throws ApiException, InterruptedException {
    SoapObject inSoapObject = null;
    // An empty SOAPAction is sent, so the server picks the operation from the body element name
    // below.
    String action = "";
    SoapSerializationEnvelope env = null;
    Object innerResult = null;
    String name = "setMaxMediaProfile";
    String namespace = "http://api.soap.web.videoconference.mind.com/";
    inSoapObject = new SoapObject(namespace, name);
    // The request body is serialized once, before the loop. Every retry resends the same envelope
    // with only the headers replaced.
    parameters.saveToSoapObject(inSoapObject);
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    // With implicitTypes set, values are written without xsi:type attributes. With dotNet off,
    // ksoap2 uses its default (non-.NET) encoding rules.
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    mFloatMarshaller.register(env);
    
    // attempts counts failures within the current cycle. cycles counts how many times a retryable
    // non-level-1/4 error has reset attempts, and it caps the otherwise unbounded retries on that
    // path.
    int cycles = 0;
    int attempts = 0;
    while (true) {
      // The headers are rebuilt on every pass, so a retry carries whatever session and locale
      // tokens getApi() returns at that moment rather than the ones from the failed attempt.
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      // The session token is fetched inside the loop, so this call can block before each attempt.
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      // The Sosm header is only sent while sosmHeaderContent is set. Its content goes in as CDATA,
      // so markup in it is not parsed as part of the header.
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        // A new transport is created for each attempt, using the current request timeout.
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        transportER.call(action, env, this.httpHeaders);
        innerResult = env.bodyIn;
        // A fault returned in the body is rethrown, so it reaches the generic Exception handler
        // and is classified by ApiError.inferFromException. It is not treated as a normal reply.
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        // Any body that is neither a fault nor a SoapObject, null included, counts as an
        // unexpected server error (level 4, not retryable). It is handled by the ApiException
        // branch below.
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          SetMaxMediaProfileResponse obj = new SetMaxMediaProfileResponse();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        // On this branch a non-retryable error is still tried once more. It only throws once
        // attempts reaches 2.
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          // A retryable error resets attempts, so only cycles limits it. For example, the first
          // retryable failure gives attempts 1, then 0, cycles 1, a notification and a retry. The
          // second gives cycles 2 and throws.
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              // When the cycle limit is hit, the listener is told the user session was terminated.
              // The exception thrown still carries the last inferred error, not this one.
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            // This error is reported even though the call goes on to retry, so listeners can see
            // intermediate failures.
            this.notifyError(apiError);
          }
          continue;
        }
        // Levels 1 and 4 throw at once when not retryable. Otherwise they are retried once,
        // falling through to the next loop pass, and throw on the second failure.
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

  /**
   * Sends getMosaic4. The envelope setup, per-attempt headers and retry policy are the same as in
   * setMaxMediaProfile.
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
    parameters.saveToSoapObject(inSoapObject);
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    mFloatMarshaller.register(env);
    
    int cycles = 0;
    int attempts = 0;
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        transportER.call(action, env, this.httpHeaders);
        // A fault body is rethrown so it is classified and retried like any other transport
        // failure.
        innerResult = env.bodyIn;
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          GetMosaic4Response obj = new GetMosaic4Response();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        // Levels 1 and 4 skip this branch and use the one-retry rule at the bottom.
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          // Each retryable error resets attempts. The second one ends the call through the cycles
          // limit.
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          continue;
        }
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

  /**
   * Sends turnAudioOn. The envelope setup, per-attempt headers and retry policy are the same as in
   * setMaxMediaProfile.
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
    parameters.saveToSoapObject(inSoapObject);
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    mFloatMarshaller.register(env);
    
    int cycles = 0;
    int attempts = 0;
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      // The token is read on every pass, so a retry uses the current session.
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        transportER.call(action, env, this.httpHeaders);
        innerResult = env.bodyIn;
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          TurnAudioOnResponse obj = new TurnAudioOnResponse();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        // Other levels retry even non-retryable errors once. Retryable ones are capped by cycles.
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          continue;
        }
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

  /**
   * Sends getCurrentConferenceAttendeePermissions. The envelope setup, per-attempt headers and
   * retry policy are the same as in setMaxMediaProfile.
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
    parameters.saveToSoapObject(inSoapObject);
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    mFloatMarshaller.register(env);
    
    int cycles = 0;
    int attempts = 0;
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        transportER.call(action, env, this.httpHeaders);
        innerResult = env.bodyIn;
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        // A null or non-object body becomes a level 4 unexpected-server error, which gets one
        // retry through the ApiException branch.
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          GetCurrentConferenceAttendeePermissionsResponse obj = new GetCurrentConferenceAttendeePermissionsResponse();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          // attempts resets here, so the attempts >= 2 check above can only fire for errors that
          // are not retryable.
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          continue;
        }
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

  /**
   * Sends saveAnswers. The envelope setup, per-attempt headers and retry policy are the same as in
   * setMaxMediaProfile. The same request body can be sent up to several times when failures occur.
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
    parameters.saveToSoapObject(inSoapObject);
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    mFloatMarshaller.register(env);
    
    int cycles = 0;
    int attempts = 0;
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        // If this call fails after the server has processed the request, the retry sends the same
        // answers again.
        transportER.call(action, env, this.httpHeaders);
        innerResult = env.bodyIn;
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          SaveAnswersResponse obj = new SaveAnswersResponse();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          // A retryable error starts a new cycle. The second such error throws after reporting
          // that the session was terminated.
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          continue;
        }
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }

  /**
   * Sends doHandUpAsModerator. The envelope setup, per-attempt headers and retry policy are the
   * same as in setMaxMediaProfile.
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
    parameters.saveToSoapObject(inSoapObject);
    env = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    env.implicitTypes = true;
    env.dotNet = false;
    env.setOutputSoapObject(inSoapObject);
    mFloatMarshaller.register(env);
    
    int cycles = 0;
    int attempts = 0;
    while (true) {
      ArrayList<Element> headerList = new ArrayList<Element>();
      Element header = new Element();
      
      header.setName("SessionToken");
      header.setNamespace("http://services.lanneria.com");
      
      Element session = header.createElement(null, "Session");
      header.addChild(Element.ELEMENT, session);
      session.addChild(Element.TEXT, this.getApi().getSessionTokenOrWaitForIt());
      
      Element locale = header.createElement(null, "Locale");
      header.addChild(Element.ELEMENT, locale);
      locale.addChild(Element.TEXT, this.getApi().getLocalizationToken());
      
      headerList.add(header);
      
      if (sosmHeaderContent != null) {
        Element sosmHeader = new Element();
        sosmHeader.setName("Sosm");
        sosmHeader.setNamespace("http://services.lanneria.com");
        
        sosmHeader.addChild(Element.CDSECT, sosmHeaderContent);
        headerList.add(sosmHeader);
      }
      
      if (headerList.size() > 0) {
        Element[] headers = new Element[headerList.size()];
        env.headerOut = headerList.toArray(headers);
      }
      
      try {
        HttpsTransportSE transportER = new HttpsTransportSE(mEndpoint, mPort, mFile, getRequestTimeout());
        transportER.call(action, env, this.httpHeaders);
        innerResult = env.bodyIn;
        // A fault body is rethrown so it is classified by ApiError.inferFromException like any
        // other failure.
        if (innerResult instanceof SoapFault) {
          throw (SoapFault)innerResult;
        }
        if (innerResult instanceof SoapObject) {
          SoapObject inner = (SoapObject)innerResult;
          DoHandUpAsModeratorResponse obj = new DoHandUpAsModeratorResponse();
          obj.loadFromSoapObject(inner);
          return obj;
        } else {
          throw new ApiException(new ApiError(4, false, R.string.unexpectedServerError));
        }
      } catch (ApiException e) {
        attempts++;
        if (attempts >= 2) {
          this.notifyError(e.getApiError());
          throw e;
        }
        continue;
      } catch (Exception e) {
        ApiError apiError = ApiError.inferFromException(e);
        attempts++;
        // Levels 1 and 4 skip this branch and get a single retry only if the error is retryable.
        if (apiError.getLevel() != 1 && apiError.getLevel() != 4) {
          if (attempts >= 2) {
            this.notifyError(apiError);
            throw new ApiException(apiError);
          }
          if (apiError.isRetryPossible()) {
            // start a new cycle of attempts
            attempts = 0;
            cycles++;
            if (cycles >= 2) {
              // The listener sees the session-terminated error, while the caller receives the last
              // inferred error.
              this.notifyError(new ApiError(2, false, R.string.userSessionTerminated));
              throw new ApiException(apiError);
            }
            this.notifyError(apiError);
          }
          continue;
        }
        if (!apiError.isRetryPossible() || attempts >= 2) {
          this.notifyError(apiError);
          throw new ApiException(apiError);
        }
      }
    }
  }
}
