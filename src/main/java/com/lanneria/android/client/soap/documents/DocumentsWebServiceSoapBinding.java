/*
 * Sends one remote SOAP operation per public method over HTTPS and returns the reply as a typed
 * response object, the operation being named by the string each method puts in its body element.
 * Every method takes the same path. The request DTO writes itself into a SoapObject, a SOAP 1.1
 * envelope carries it, and each pass of a retry loop attaches fresh SessionToken and optional Sosm
 * headers. A new HttpsTransportSE then sends the envelope to the endpoint, port and file fixed at
 * construction, and the reply body is loaded into a new response DTO. Failures are classified
 * through ApiError and then retried, or reported through notifyError and thrown as ApiException,
 * or, after a second reset cycle, reported as a terminated session. Methods share only the
 * connection fields, the float marshaller and the api, headers, timeout and Sosm content taken
 * from SoapBinding.
 */
package com.lanneria.android.client.soap.documents;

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
import com.lanneria.android.client.soap.documents.dto.CanUploadDocument;
import com.lanneria.android.client.soap.documents.dto.CanUploadDocumentResponse;
import com.lanneria.android.client.soap.documents.dto.CanUploadDocumentToConference;
import com.lanneria.android.client.soap.documents.dto.CanUploadDocumentToConferenceResponse;
import com.lanneria.android.client.soap.documents.dto.CommitResource;
import com.lanneria.android.client.soap.documents.dto.CommitResourceResponse;
import com.lanneria.android.client.soap.documents.dto.Copy;
import com.lanneria.android.client.soap.documents.dto.CopyInConference;
import com.lanneria.android.client.soap.documents.dto.CopyInConferenceResponse;
import com.lanneria.android.client.soap.documents.dto.CopyResponse;
import com.lanneria.android.client.soap.documents.dto.CreateDocument;
import com.lanneria.android.client.soap.documents.dto.CreateDocumentInConference;
import com.lanneria.android.client.soap.documents.dto.CreateDocumentInConferenceResponse;
import com.lanneria.android.client.soap.documents.dto.CreateDocumentResponse;
import com.lanneria.android.client.soap.documents.dto.CreateFolder;
import com.lanneria.android.client.soap.documents.dto.CreateFolderResponse;
import com.lanneria.android.client.soap.documents.dto.CreateResource;
import com.lanneria.android.client.soap.documents.dto.CreateResourceResponse;
import com.lanneria.android.client.soap.documents.dto.Delete;
import com.lanneria.android.client.soap.documents.dto.DeleteInConference;
import com.lanneria.android.client.soap.documents.dto.DeleteInConferenceResponse;
import com.lanneria.android.client.soap.documents.dto.DeleteResource;
import com.lanneria.android.client.soap.documents.dto.DeleteResourceResponse;
import com.lanneria.android.client.soap.documents.dto.DeleteResponse;
import com.lanneria.android.client.soap.documents.dto.GetDocumentById;
import com.lanneria.android.client.soap.documents.dto.GetDocumentByIdResponse;
import com.lanneria.android.client.soap.documents.dto.GetRootDirectory;
import com.lanneria.android.client.soap.documents.dto.GetRootDirectoryResponse;
import com.lanneria.android.client.soap.documents.dto.ListDirectory;
import com.lanneria.android.client.soap.documents.dto.ListDirectoryResponse;
import com.lanneria.android.client.soap.documents.dto.Move;
import com.lanneria.android.client.soap.documents.dto.MoveResponse;
import com.lanneria.android.client.soap.documents.dto.Rename;
import com.lanneria.android.client.soap.documents.dto.RenameInConference;
import com.lanneria.android.client.soap.documents.dto.RenameInConferenceResponse;
import com.lanneria.android.client.soap.documents.dto.RenameResponse;
import com.lanneria.android.client.soap.documents.dto.SetDemonstrationDocument;
import com.lanneria.android.client.soap.documents.dto.SetDemonstrationDocumentResponse;
import com.lanneria.android.client.soap.documents.dto.SetDocumentSourceIsPublic;
import com.lanneria.android.client.soap.documents.dto.SetDocumentSourceIsPublicResponse;
import com.lanneria.android.client.soap.documents.dto.ShowDocumentPage;
import com.lanneria.android.client.soap.documents.dto.ShowDocumentPageResponse;
import com.lanneria.android.client.soap.documents.dto.UpdateCursorViewState;
import com.lanneria.android.client.soap.documents.dto.UpdateCursorViewStateResponse;

import java.util.ArrayList;

import org.kxml2.kdom.Element;

/**
 * Holds the connection settings read by every operation method; httpHeaders, sosmHeaderContent,
 * getApi, getRequestTimeout and notifyError are not declared here and come from SoapBinding. The
 * methods assign no fields of this class, so each call works only on its own locals plus these
 * shared values.
 */
public class DocumentsWebServiceSoapBinding extends SoapBinding {
    /**
     * Host handed to every HttpsTransportSE together with mPort and mFile; only the four-argument
     * constructor assigns it.
     */
    private String mEndpoint;
    /**
     * Port passed to each transport; it stays 0 when the one-argument constructor is used.
     */
    private int mPort;
    /**
     * Path part of the service address, passed as the third HttpsTransportSE argument on every
     * pass of every method.
     */
    private String mFile;
    /**
     * One MarshalFloat created per binding and registered on each envelope the methods build, so
     * every call uses the same marshaller instance.
     */
    private Marshal mFloatMarshaller = new MarshalFloat();

    /**
     * Nothing in this class assigns the connection fields after construction, so an instance built
     * this way hands a null endpoint and file and port 0 to every HttpsTransportSE it creates.
     */
    public DocumentsWebServiceSoapBinding(Api api) {
        super(api);
    }

    /**
     * The three values are not validated here; whatever they hold is passed as-is to each
     * HttpsTransportSE on every call.
     */
    public DocumentsWebServiceSoapBinding(Api api, String endpoint, int port, String file) {
        super(api);
        mEndpoint=endpoint;
        mPort=port;
        mFile=file;
    }

    /**
     * Calls the listDirectory operation and returns a ListDirectoryResponse, or throws
     * ApiException after at most three transport calls; the trace at the reset block below shows
     * how that bound arises.
     */
    public ListDirectoryResponse listDirectory(ListDirectory parameters) throws ApiException, java.lang.InterruptedException {
        // An empty string is sent as the SOAPAction value on each call; the operation is
        // identified only by the body element that rpc creates.
        String soapAction="";
        // Becomes the local name of the body element, so it must equal the remote operation name
        // exactly, including case.
        String methodName="listDirectory";
        // Namespace of the body element; every method here uses the same one, which differs from
        // the namespace of the SessionToken and Sosm headers.
        String nameSpace="http://api.soap.web.videoconference.mind.com/";
        // The body element is built once per call and sent unchanged on every pass; only the
        // headers are rebuilt inside the loop.
        SoapObject rpc=new SoapObject(nameSpace,methodName);
        // The DTO decides which children rpc gets; a null parameters argument fails here with a
        // NullPointerException, outside the retry handling and before any network work.
        parameters.saveToSoapObject(rpc);
        // One envelope serves all passes of this call; bodyIn is read after each transport call to
        // get that pass's reply.
        SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // With implicitTypes true the ksoap2 serializer leaves out xsi:type attributes on the
        // request elements.
        envelope.implicitTypes=true;
        // dotNet false keeps ksoap2's default, non-.NET serialization of the body.
        envelope.dotNet=false;
        // Must be set before the transport call, which serializes whatever body the envelope holds
        // at that moment.
        envelope.setOutputSoapObject(rpc);
        // Type mappings are added to this envelope, so every new envelope in every method needs
        // its own register call.
        mFloatMarshaller.register(envelope);
        // Counts reset cycles taken by the retryable branch for levels other than 1 and 4; at 2
        // the call ends with a terminated-session notification.
        int reauthCount=0;
        // Counts failed passes in the current cycle; the catch blocks give up when it reaches 2,
        // and the reset branch sets it back to 0.
        int retryCount=0;
        // Each pass rebuilds headers and sends once. It then returns a response, throws, or falls
        // through to another pass, with no pause between passes.
        while(true) {

                // The header list is rebuilt on every pass, so a later pass sends the session
                // token and locale current at that moment rather than those of the first pass.
                ArrayList<Element> list = new ArrayList<Element>();
                // The SessionToken wrapper is always the first header and holds a Session child
                // followed by a Locale child.
                Element __h = new Element();
                __h.setName("SessionToken");
                __h.setNamespace("http://services.lanneria.com");
                Element __e;
                // Children are created with a null namespace, so only the SessionToken wrapper
                // carries the header namespace.
                __e = __h.createElement(null, "Session");
                __h.addChild(Element.ELEMENT, __e);
                // May block until the api has a session token; anything thrown here escapes the
                // method at once, because this code is outside the try and skips retry counting
                // and notifyError.
                __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                __e = __h.createElement(null, "Locale");
                __h.addChild(Element.ELEMENT, __e);
                // The locale text is read from the api anew on every pass, like the session token.
                __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                list.add(__h);
                // The Sosm header is added only while the inherited sosmHeaderContent is non-null,
                // and it is read each pass, so a change between passes applies to the next send.
                if (sosmHeaderContent != null) {
                    Element __eSosm = new Element();
                    __eSosm.setName("Sosm");
                    __eSosm.setNamespace("http://services.lanneria.com");
                    // The content goes in as a CDATA section, so markup characters in it are sent
                    // without entity escaping.
                    __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                    list.add(__eSosm);
                }
                // Replacing headerOut on each pass keeps headers built in an earlier pass from
                // being sent again.
                if (list.size() > 0) {
                    Element[] __ha = new Element[list.size()];
                    envelope.headerOut = list.toArray(__ha);
                }
                // Everything from building the transport to loading the response sits in this try,
                // so any failure there, a SOAP fault or a DTO parse error included, goes through
                // the retry rules below.
                try {
                    // A new transport is made per pass from the fixed connection fields and from
                    // the timeout returned by getRequestTimeout at that moment.
                    HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                    // Sends the envelope with the inherited httpHeaders; on return the parsed
                    // reply body is in envelope.bodyIn.
                    ht.call(soapAction, envelope, httpHeaders);
                    Object ro=envelope.bodyIn;
                    // A fault reply is thrown here so the catch blocks below decide whether to
                    // retry it; it never reaches a response DTO.
                    if (ro instanceof SoapFault) {
                        throw (SoapFault) ro;
                    } else {
                        // Any other non-SoapObject body, including null when nothing was parsed,
                        // becomes an ApiException with level 4, retry not possible and the
                        // unexpectedServerError message.
                        if (!(ro instanceof SoapObject)) {
                            throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                        }
                        SoapObject root=(SoapObject) ro;
                        // A new response DTO is filled by its own loadFromSoapObject, which
                        // decides which children of root are read.
                        ListDirectoryResponse r=new ListDirectoryResponse();
                        r.loadFromSoapObject(root);
                        return r;
                    }
                } catch (ApiException e) {
                    // The error's retry flag is not consulted in this branch. Example: an
                    // unexpected body on pass 1 sets retryCount to 1 and sends again; a second one
                    // sets it to 2, so notifyError gets that error and the same exception is
                    // rethrown.
                    retryCount++;
                    if (retryCount < 2) continue;
                    notifyError(e.getApiError());
                    throw e;
                } catch (Exception e1) {
                    // Every other exception, a thrown SoapFault included, is mapped to an ApiError
                    // whose level and retry flag choose among the three paths below.
                    ApiError apiError=ApiError.inferFromException(e1);
                    // Incremented before any test, so the checks see the number of failed passes
                    // in this cycle, this one included.
                    retryCount++;
                    // Levels 1 and 4 get at most one more pass per cycle, and only when the error
                    // allows it. Example: a retryable level-1 error on pass 1 makes retryCount 1
                    // and continues; on pass 2 it becomes 2, so the error is reported and thrown.
                    if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                        if(retryCount<2 && apiError.isRetryPossible()) continue;
                        notifyError(apiError);
                        // The new ApiException wraps only the inferred error; the caught exception
                        // object is not attached to it here.
                        throw new ApiException(apiError);
                    }
                    // For any other level, a second failure in the same cycle ends the call
                    // whether or not the error is retryable.
                    if (retryCount >= 2) {
                        notifyError(apiError);
                        throw new ApiException(apiError);
                    }
                    // A retryable error of another level on a cycle's first failure starts a new
                    // cycle; a non-retryable one skips this block and leads to one more pass with
                    // retryCount still at 1.
                    if (apiError.isRetryPossible()) {
                        // start a new cycle of attempts; give up after the second cycle
                        retryCount=0;
                        // Reachable only when retryCount was 0 before this failure. Worst case:
                        // pass 1 fails here (reauthCount 1, retryCount 0), pass 2 fails with a
                        // retryable level-1 error (retryCount 1, continue), and pass 3 fails again
                        // (retryCount 2, thrown), so three transport calls in all.
                        reauthCount++;
                        // On a second reset the caller is notified with a level-2, non-retryable
                        // userSessionTerminated error, while the thrown ApiException still carries
                        // the error inferred for this failure.
                        if (reauthCount >= 2) {
                            notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                            throw new ApiException(apiError);
                        }
                        // On the first reset the error is reported but not thrown, and the loop
                        // starts another pass that reads the session token again.
                        notifyError(apiError);
                    }
                }
            }
        }
        /**
         * Calls the setDocumentSourceIsPublic operation and returns a
         * SetDocumentSourceIsPublicResponse; header building, transport and retry rules match
         * listDirectory, and only the operation string and the two DTO types differ.
         */
        public SetDocumentSourceIsPublicResponse setDocumentSourceIsPublic(SetDocumentSourceIsPublic parameters) throws ApiException, java.lang.InterruptedException {
            String soapAction="";
            // The body element's local name; the remote side receives exactly this string as the
            // operation.
            String methodName="setDocumentSourceIsPublic";
            String nameSpace="http://api.soap.web.videoconference.mind.com/";
            SoapObject rpc=new SoapObject(nameSpace,methodName);
            // saveToSoapObject runs once per call, so every pass resends the body built here and
            // later passes never read parameters again.
            parameters.saveToSoapObject(rpc);
            SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes=true;
            envelope.dotNet=false;
            envelope.setOutputSoapObject(rpc);
            // Registered on this call's own envelope; envelopes are never shared between calls or
            // methods.
            mFloatMarshaller.register(envelope);
            int reauthCount=0;
            int retryCount=0;
            while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // A blocking lookup repeated on every pass, so a pass that follows a reset
                    // cycle sends whatever token the api holds by then.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        // Omitted entirely when sosmHeaderContent is null, which leaves the
                        // SessionToken element as the only header.
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        // If creating the transport throws, the generic catch handles it like a
                        // network failure of this pass.
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        // Example of a fault on pass 1: it is thrown here, caught by the generic
                        // branch, classified by inferFromException and then retried, reported or
                        // thrown depending on the inferred level and retry flag.
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // Created only after bodyIn is known to be a SoapObject, so
                            // loadFromSoapObject never receives a fault or a null body.
                            SetDocumentSourceIsPublicResponse r=new SetDocumentSourceIsPublicResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // A second ApiException in the same cycle is final, even when the first
                        // failure of the cycle had a different cause.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        // The inferred error, not the raw exception, is what notifyError receives
                        // and what the thrown ApiException carries.
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        // A retryable error outside levels 1 and 4 on a cycle's first failure sets
                        // retryCount back to 0, so the next pass starts a fresh cycle.
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                // Callers can therefore see two notifications for one call: the
                                // error from the first reset and then this terminated-session
                                // error.
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the move operation and returns a MoveResponse, with the shared header,
             * transport and retry handling of this class.
             */
            public MoveResponse move(Move parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="move";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // Move's own serializer decides the body children; nothing is added to rpc after
                // this.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Without this registration the envelope would have no mapping for the
                // marshaller's types; it is done once per call, before the loop.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Read again on every pass, so a token changed by the api between passes is
                    // picked up by the next send.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // Checked per pass; content set while a call is retrying appears from the next
                    // pass on.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        // Because getRequestTimeout is called on each pass, a changed timeout
                        // applies from the next attempt.
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            // Example: if the reply body is something other than a SoapObject on
                            // pass 1, this ApiException goes to the first catch, retryCount
                            // becomes 1 and the request is sent again; a repeat on pass 2 reports
                            // and throws it.
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // A fresh MoveResponse per successful pass; nothing from a failed pass
                            // carries into it.
                            MoveResponse r=new MoveResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // For levels 1 and 4, a non-retryable error ends the call on its first
                        // occurrence, with no second pass.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            // Reaching a second reset ends the call even if retryCount had room
                            // left, since this check comes before any further pass.
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the commitResource operation and returns a CommitResourceResponse, or throws
             * ApiException once the retry rules are exhausted.
             */
            public CommitResourceResponse commitResource(CommitResource parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="commitResource";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The CommitResource DTO fills rpc once, so all passes of this call send identical
                // body content.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Each call builds and registers its own envelope, so parallel calls on one
                // binding do not share envelope state.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    // The SessionToken header is added before the optional Sosm header, so
                    // headerOut lists them in that order.
                    list.add(__h);
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // If this call throws, nothing after it in the try runs, so no response
                        // object is created for a failed pass.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // Reached only when the reply body is a SoapObject; the DTO then
                            // parses root into its own fields.
                            CommitResourceResponse r=new CommitResourceResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        // Example: a retryable error of a level other than 1 or 4 on pass 1 gives
                        // retryCount 1, then the reset block sets it to 0 and reauthCount to 1,
                        // reports the error and loops; if pass 2 succeeds, a
                        // CommitResourceResponse is returned although notifyError was already
                        // called once.
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        // When this check fires, retryCount is exactly 2, because each earlier
                        // path either continues with 1 or resets to 0.
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            // The limit of 2 counts resets across the whole call; it is never
                            // lowered once raised.
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the getRootDirectory operation and returns a GetRootDirectoryResponse through
             * the same build, send, check and retry steps as the other methods.
             */
            public GetRootDirectoryResponse getRootDirectory(GetRootDirectory parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="getRootDirectory";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The request DTO writes itself into rpc; whatever it leaves out is simply absent
                // from the sent body.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Done before the loop, so the registration made here serves every pass of this
                // call.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // As in every method here, the token is fetched outside the try, so a failure
                    // to get it is not retried.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // Sends the SOAP 1.1 envelope with the same httpHeaders map on every pass.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                // A body that is neither a fault nor a SoapObject is treated as a
                                // server-side error through this level-4 ApiException.
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // The response DTO is returned straight away; no field of the binding
                            // records it.
                            GetRootDirectoryResponse r=new GetRootDirectoryResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        // Example: a non-retryable error of a level other than 1 or 4 on pass 1
                        // gives retryCount 1, passes both checks below without notifying, and
                        // loops; a second such failure makes retryCount 2, so it is reported and
                        // thrown.
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        // Non-retryable errors never reach the reset block, so they never raise
                        // reauthCount.
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                // The error passed to ApiException here is the one from this pass,
                                // not the session-terminated error just reported.
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the showDocumentPage operation and returns a ShowDocumentPageResponse, using
             * the shared header and retry handling.
             */
            public ShowDocumentPageResponse showDocumentPage(ShowDocumentPage parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="showDocumentPage";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // ShowDocumentPage controls the body content; this method only wraps it in the
                // envelope and headers.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // The session token is fetched before anything is sent, so no request leaves
                    // while the api still lacks a token.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // The Sosm header goes after SessionToken and only while the inherited content
                    // is non-null at the time of this pass.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    // Assigned anew each pass, replacing the array from the previous pass.
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // Transport failures thrown here are all handled by the generic catch,
                        // since they are not ApiException instances built in this method.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // The typed response is created only on a successful pass.
                            ShowDocumentPageResponse r=new ShowDocumentPageResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        // Example: a level-4 error marked non-retryable on pass 1 gives retryCount
                        // 1, fails the retry condition, and is reported and thrown at once, so
                        // only one transport call is made.
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        // The reset block is the only path that sends the loop round again after
                        // notifyError has been called.
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                // notifyError receives the session-terminated error and the
                                // caller's exception carries the cause from this pass, so the two
                                // can differ.
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the getDocumentById operation and returns a GetDocumentByIdResponse, or throws
             * ApiException once retries are exhausted.
             */
            public GetDocumentByIdResponse getDocumentById(GetDocumentById parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="getDocumentById";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The id and any other request fields reach the server only through this
                // serializer call on rpc.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // The same marshaller object is registered on every call's envelope; register is
                // called once per envelope.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                // The loop ends only by returning the response or by throwing; each failing path
                // either continues or throws before the next pass.
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Fetched per pass, so each resend after a failure carries the token current
                    // at that time.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        // mEndpoint, mPort and mFile are passed as they are, so a binding built
                        // with the one-argument constructor sends null and 0 here.
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            // A reply without a parsable body element reaches this check as a
                            // non-SoapObject and becomes the unexpectedServerError ApiException.
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            GetDocumentByIdResponse r=new GetDocumentByIdResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // The counter is shared with the generic branch, so an ApiException after
                        // one generic failure in the same cycle is already the second failure and
                        // ends the call.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Level 1 or 4 with retry allowed gets exactly one retry; a second such
                        // failure ends the call even if the error is retryable.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        // After a reset the next pass gets a full cycle again, so it may still use
                        // the level-1 or level-4 retry once.
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the createDocument operation and returns a CreateDocumentResponse; a failed
             * pass resends the same body, so the operation can reach the server again on the next
             * pass.
             */
            public CreateDocumentResponse createDocument(CreateDocument parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="createDocument";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The CreateDocument DTO is serialized once; changes made to parameters after this
                // line are not sent.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Registration happens after setOutputSoapObject and before the first send; both
                // steps precede the loop.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Reading the token inside the loop is what lets a pass after a reset use a
                    // newer token.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        // Built fresh per pass, so no connection object from a failed pass is
                        // reused.
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // Created only after the fault and type checks above have both passed.
                            CreateDocumentResponse r=new CreateDocumentResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Example: an ApiException on pass 1 after a reset in an earlier cycle
                        // still gets its one retry, because the reset left retryCount at 0.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Level 1 and level 4 errors stop at two failures per cycle, and at one
                        // when they are not retryable.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        // Reached only for levels other than 1 and 4; a second failure in the
                        // cycle is reported and thrown here.
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            // The first reset only reports; the exception is held back and the
                            // request is sent again.
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the canUploadDocumentToConference operation and returns a
             * CanUploadDocumentToConferenceResponse through the shared request, header and retry
             * flow.
             */
            public CanUploadDocumentToConferenceResponse canUploadDocumentToConference(CanUploadDocumentToConference parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="canUploadDocumentToConference";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // What is being checked is decided by the fields the DTO writes into rpc; this
                // method passes them on without inspection.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // The marshaller registration is per envelope and is needed before the send below
                // serializes the body.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Outside the try, so an interruption or failure while waiting for the token
                    // leaves the method without notifyError.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // Sosm content is optional; when absent the request carries the SessionToken
                    // header alone.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // Any transport exception here skips the remaining try statements and goes
                        // straight to the catch that matches its type.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // The boolean-style answer is whatever loadFromSoapObject reads from
                            // root; this method adds no interpretation of it.
                            CanUploadDocumentToConferenceResponse r=new CanUploadDocumentToConferenceResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Example: if pass 1 and pass 2 both end in ApiException, the second one
                        // is reported and rethrown unchanged to the caller.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Levels 1 and 4 never enter the reset block, so they never raise
                        // reauthCount.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                // At this point two reset cycles have happened, each one started
                                // by a retryable failure of a level other than 1 or 4.
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the delete operation and returns a DeleteResponse; because failed passes are
             * resent, the same delete request may be sent up to three times.
             */
            public DeleteResponse delete(Delete parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="delete";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The Delete DTO writes its fields into rpc; this is the only place the request
                // content is set.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Registered on this call's envelope only; other calls register on their own
                // envelopes.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Fetched per pass from the api, so a token renewed during this call is used
                    // from the next pass on.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        // headerOut holds one or two elements: SessionToken and, when present,
                        // Sosm.
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        // The transport is rebuilt on every pass with the same connection fields
                        // and the current timeout.
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // Reached only after a SoapObject reply, so the DTO always parses a
                            // real body element.
                            DeleteResponse r=new DeleteResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // The ApiException branch ignores the error's level; levels matter only in
                        // the generic branch.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        // Example: a retryable level-4 error on pass 1 followed by an ApiException
                        // on pass 2 ends the call, since retryCount reaches 2 in the ApiException
                        // branch.
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        // Example: a retryable error of a level other than 1 or 4 on passes 1 and
                        // 2 reaches a second reset on pass 2, so the call ends after two transport
                        // calls with the terminated-session notification.
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the rename operation and returns a RenameResponse, using the header, transport
             * and retry steps shared by all methods here.
             */
            public RenameResponse rename(Rename parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="rename";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The new name and target travel only in the fields that the Rename DTO writes
                // into rpc.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // The float marshaller registration is repeated here because this envelope is new
                // to this call.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Each pass reads the token again, so a resend never relies on a token cached
                    // from an earlier pass.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // Sosm content is read per pass and wrapped as CDATA; when null no Sosm
                    // element is created.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // A call that throws leaves bodyIn unread for this pass; the catch blocks
                        // decide whether another pass follows.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // The returned RenameResponse reflects only the reply of the pass that
                            // succeeded.
                            RenameResponse r=new RenameResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // The first ApiException of a cycle always leads to one more pass, even
                        // one built with retry not possible.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Example: a retryable level-1 error on pass 1 continues with retryCount
                        // 1; a non-retryable error of another level on pass 2 makes it 2 and is
                        // reported and thrown by the check below.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            // The reset is counted before the limit check, so the second reset
                            // hits the limit on the same pass.
                            reauthCount++;
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the updateCursorViewState operation and returns an
             * UpdateCursorViewStateResponse, with the same headers and retry behaviour as every
             * other method here.
             */
            public UpdateCursorViewStateResponse updateCursorViewState(UpdateCursorViewState parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="updateCursorViewState";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The cursor and view values are serialized by the DTO into rpc, once per call.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Registration precedes the loop, so the loop never repeats it on resends.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Waits for a session token before each send; the wait happens outside the try
                    // and is not counted as a failed pass.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // The check is repeated per pass, so clearing sosmHeaderContent during a call
                    // drops the Sosm header from later passes.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // The envelope still holds the body set before the loop; only its headers
                        // have changed since the previous pass.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // Built and returned in the same pass; the loop does not continue
                            // after a successful parse.
                            UpdateCursorViewStateResponse r=new UpdateCursorViewStateResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Counted together with generic failures of the same cycle, so mixed
                        // failure types still stop at two.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // For levels 1 and 4, a non-retryable error is thrown on its first failure
                        // in the cycle, and a retryable one on its second.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            // Example: a reset on pass 1 followed by a reset on pass 2 reaches
                            // this limit, so the second pass ends the call.
                            reauthCount++;
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the canUploadDocument operation and returns a CanUploadDocumentResponse
             * through the shared build, send and retry steps.
             */
            public CanUploadDocumentResponse canUploadDocument(CanUploadDocument parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="canUploadDocument";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The CanUploadDocument DTO writes the request fields; this method sends them
                // without checks of its own.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // The marshaller is registered once for this envelope, which every pass of the
                // call reuses.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Fetched per pass; an exception here leaves the loop immediately, whatever
                    // the counters hold.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // Optional header; present only while the shared sosmHeaderContent is
                    // non-null.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // The reply body becomes available through envelope.bodyIn once this
                        // returns normally.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // A fresh CanUploadDocumentResponse is filled from root and returned
                            // to the caller.
                            CanUploadDocumentResponse r=new CanUploadDocumentResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Example: a single ApiException on pass 1 followed by success on pass 2
                        // returns the response without any notifyError call.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Retry of levels 1 and 4 requires both retryCount below 2 and the error's
                        // retry flag; if either fails, the error is reported and thrown.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        // Reached only on the first failure of a cycle, because a second one has
                        // already been thrown by the check above.
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the copyInConference operation and returns a CopyInConferenceResponse, with
             * the retry handling shared by all methods here.
             */
            public CopyInConferenceResponse copyInConference(CopyInConference parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="copyInConference";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The copy source and target are whatever the CopyInConference DTO writes into
                // rpc.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Each call registers on its own envelope; the registration does not carry over to
                // later calls.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // The token is fetched outside the try on every pass, so a failure to obtain
                    // it is never counted as a failed pass.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // Read from the inherited field each pass; no copy is kept between passes.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // Failures here go to the generic catch unless they are ApiException
                        // instances, which go to the first catch.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // Created after the checks on bodyIn, so only a well-formed reply is
                            // parsed.
                            CopyInConferenceResponse r=new CopyInConferenceResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // The ApiException branch never resets retryCount or touches reauthCount.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Example: a retryable level-4 error on pass 1 gives retryCount 1 and
                        // continues; if pass 2 succeeds, the response is returned and nothing was
                        // reported.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                // This path notifies the caller twice over the whole call: once at
                                // the first reset and once here.
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the createResource operation and returns a CreateResourceResponse; a failed
             * pass resends the same body on the next pass.
             */
            public CreateResourceResponse createResource(CreateResource parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="createResource";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The CreateResource DTO writes its own fields into rpc, once per call.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Registered before the loop; every pass sends through this same envelope.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Each pass sends the token the api holds at that moment, not one saved from
                    // earlier.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        // The new array replaces the previous headers so each pass sends only this
                        // pass's elements.
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // Uses the inherited httpHeaders map as it is at the time of each pass.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // The response is parsed only from a SoapObject body; faults and other
                            // bodies never reach this point.
                            CreateResourceResponse r=new CreateResourceResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Example: ApiException on pass 1 (retryCount 1, continue) and success on
                        // pass 2 returns the CreateResourceResponse from pass 2.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Levels 1 and 4 end the call inside this block; only other levels reach
                        // the checks below.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            // Two resets mean the call ends here even if the latest error is
                            // retryable.
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the renameInConference operation and returns a RenameInConferenceResponse,
             * following the same steps as the other methods.
             */
            public RenameInConferenceResponse renameInConference(RenameInConference parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="renameInConference";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The DTO fills rpc once; later passes reuse that body.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Registration on this envelope is needed before the first call below serializes
                // it.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Blocking token fetch, repeated for each pass outside the retry handling.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // The Sosm element is added after SessionToken, so header order stays fixed
                    // across passes.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // Sends once per pass; a thrown exception moves control to one of the two
                        // catch blocks.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // The response DTO reads root through its own loadFromSoapObject.
                            RenameInConferenceResponse r=new RenameInConferenceResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Example: two ApiExceptions in a row end the call after two transport
                        // calls, and the second exception is the one thrown.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Example: a retryable level-1 error after a reset gets retryCount 1 and
                        // one more pass, since the reset started a new cycle.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                // The notification uses a fresh, non-retryable level-2 error,
                                // while the thrown exception keeps this pass's error.
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the setDemonstrationDocument operation and returns a
             * SetDemonstrationDocumentResponse, with the same header, send and retry steps as the
             * rest of the class.
             */
            public SetDemonstrationDocumentResponse setDemonstrationDocument(SetDemonstrationDocument parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="setDemonstrationDocument";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The choice of document and any flags travel only in the fields the DTO writes
                // into rpc.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // The registration covers every pass of this call because the envelope is reused.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                        ArrayList<Element> list = new ArrayList<Element>();
                        Element __h = new Element();
                        __h.setName("SessionToken");
                        __h.setNamespace("http://services.lanneria.com");
                        Element __e;
                        __e = __h.createElement(null, "Session");
                        __h.addChild(Element.ELEMENT, __e);
                        // Fetched fresh per pass, so after a reset the resend carries any newer
                        // token the api has.
                        __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                        __e = __h.createElement(null, "Locale");
                        __h.addChild(Element.ELEMENT, __e);
                        __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                        list.add(__h);
                        // The header is built only when the inherited content is non-null at the
                        // start of this pass.
                        if (sosmHeaderContent != null) {
                            Element __eSosm = new Element();
                            __eSosm.setName("Sosm");
                            __eSosm.setNamespace("http://services.lanneria.com");
                            __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                            list.add(__eSosm);
                        }
                        if (list.size() > 0) {
                            Element[] __ha = new Element[list.size()];
                            envelope.headerOut = list.toArray(__ha);
                        }
                    try {
                            HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                            // One transport call per pass; the loop calls it at most three times
                            // per method call.
                            ht.call(soapAction, envelope, httpHeaders);
                            Object ro=envelope.bodyIn;
                            if (ro instanceof SoapFault) {
                                throw (SoapFault) ro;
                            } else {
                                if (!(ro instanceof SoapObject)) {
                                    throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                                }
                                SoapObject root=(SoapObject) ro;
                                // Filled from the reply body of the successful pass and returned
                                // at once.
                                SetDemonstrationDocumentResponse r=new SetDemonstrationDocumentResponse();
                                r.loadFromSoapObject(root);
                                return r;
                            }
                    } catch (ApiException e) {
                            // The first ApiException of a cycle sends the request again; the
                            // second reports and rethrows it.
                            retryCount++;
                            if (retryCount < 2) continue;
                            notifyError(e.getApiError());
                            throw e;
                    } catch (Exception e1) {
                            ApiError apiError=ApiError.inferFromException(e1);
                            retryCount++;
                            // Example: a retryable level-4 error on pass 1 and the same on pass 2
                            // give retryCount 2 on pass 2, so the error is reported and thrown
                            // there.
                            if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                                if(retryCount<2 && apiError.isRetryPossible()) continue;
                                notifyError(apiError);
                                throw new ApiException(apiError);
                            }
                            if (retryCount >= 2) {
                                notifyError(apiError);
                                throw new ApiException(apiError);
                            }
                            // Reset path: starts a new cycle after reporting the error, unless
                            // this is the second reset.
                            if (apiError.isRetryPossible()) {
                                // start a new cycle of attempts; give up after the second cycle
                                retryCount=0;
                                reauthCount++;
                                if (reauthCount >= 2) {
                                    notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                    throw new ApiException(apiError);
                                }
                                notifyError(apiError);
                            }
                    }
                }
            }
            /**
             * Calls the createDocumentInConference operation and returns a
             * CreateDocumentInConferenceResponse; a failed pass resends the same body on the next
             * pass.
             */
            public CreateDocumentInConferenceResponse createDocumentInConference(CreateDocumentInConference parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="createDocumentInConference";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The CreateDocumentInConference DTO writes its fields into rpc once; later passes
                // send that same body.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Registered once on this envelope, before the loop that reuses it.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Read per pass outside the try, so it cannot be retried by this loop if it
                    // fails.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // The request timeout used here was read from getRequestTimeout when the
                        // transport was built on this pass.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // A new response object per successful pass, returned to the caller
                            // without being stored.
                            CreateDocumentInConferenceResponse r=new CreateDocumentInConferenceResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Example: an ApiException on pass 1 and a generic failure of any level on
                        // pass 2 leave retryCount at 2, so the generic branch reports and throws.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Level checks use the inferred ApiError, so the same exception type can
                        // take different paths depending on how it is classified.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        // When the error is not retryable, nothing happens here and the loop just
                        // sends once more.
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the deleteInConference operation and returns a DeleteInConferenceResponse,
             * using the shared header and retry handling.
             */
            public DeleteInConferenceResponse deleteInConference(DeleteInConference parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="deleteInConference";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The DeleteInConference DTO decides what is sent; it is serialized once per call.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // The marshaller is registered on this call's envelope only.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Each pass gets the token anew from the api, blocking until one is available.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // The content is checked each pass; when null, no Sosm element is built.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // Failures from this send are classified by the catch blocks below, never
                        // passed to the caller unchanged except an ApiException on its second
                        // occurrence.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // Filled by the DTO's own parser from the SoapObject reply.
                            DeleteInConferenceResponse r=new DeleteInConferenceResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Example: an ApiException on pass 1 and success on pass 2 return the
                        // pass-2 response silently.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Example: a non-retryable level-1 error on any first failure of a cycle
                        // is reported and thrown at once.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            // The limit stops the call on the second reset; the first only reports
                            // and resends.
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the copy operation and returns a CopyResponse, with the same header, transport
             * and retry steps as the other methods.
             */
            public CopyResponse copy(Copy parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="copy";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The Copy DTO writes the source and target fields into rpc once per call.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Needed on each new envelope before it is serialized by the transport call.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Repeated per pass so every resend carries the token current at that moment.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // Added after SessionToken only while sosmHeaderContent is non-null.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // Sends the same body on every pass; only headers and transport objects
                        // are new.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // Reached only on a SoapObject reply, so parsing works on a real body
                            // element.
                            CopyResponse r=new CopyResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Example: a second ApiException in a cycle is rethrown as the same object
                        // after notifyError receives its error.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Example: after a reset, a retryable level-1 error can still get one more
                        // pass, giving at most three transport calls.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            // A second reset reports the session as terminated and ends the call.
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the deleteResource operation and returns a DeleteResourceResponse; failed
             * passes resend the same request.
             */
            public DeleteResourceResponse deleteResource(DeleteResource parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="deleteResource";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The resource to delete is whatever the DeleteResource DTO writes into rpc.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // Registered once before the loop, so all passes of this call share the
                // registration.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // Read per pass outside the try, so a failure to get it skips notifyError and
                    // the retry counters.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // Optional CDATA header, built from the shared content on each pass.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // One send per pass with the inherited httpHeaders; failures go to the
                        // catches below.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // The parsed DeleteResourceResponse is returned as soon as the reply
                            // passes both checks.
                            DeleteResourceResponse r=new DeleteResourceResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Example: ApiException on pass 1 and pass 2 report and rethrow the second
                        // one, after two transport calls.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Example: a level-4 error with retry allowed on pass 1 leads to one
                        // resend; if that also fails with level 4, it is reported and thrown.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            // Reached only on the second reset of the call, which then ends with
                            // the terminated-session notification.
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
            /**
             * Calls the createFolder operation and returns a CreateFolderResponse; a failed pass
             * resends the same body on the next pass.
             */
            public CreateFolderResponse createFolder(CreateFolder parameters) throws ApiException, java.lang.InterruptedException {
                String soapAction="";
                String methodName="createFolder";
                String nameSpace="http://api.soap.web.videoconference.mind.com/";
                SoapObject rpc=new SoapObject(nameSpace,methodName);
                // The CreateFolder DTO writes the folder fields into rpc once; later passes send
                // that same body.
                parameters.saveToSoapObject(rpc);
                SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes=true;
                envelope.dotNet=false;
                envelope.setOutputSoapObject(rpc);
                // The marshaller registration belongs to this envelope and covers every pass of
                // this call.
                mFloatMarshaller.register(envelope);
                int reauthCount=0;
                int retryCount=0;
                while(true) {

                    ArrayList<Element> list = new ArrayList<Element>();
                    Element __h = new Element();
                    __h.setName("SessionToken");
                    __h.setNamespace("http://services.lanneria.com");
                    Element __e;
                    __e = __h.createElement(null, "Session");
                    __h.addChild(Element.ELEMENT, __e);
                    // The token is fetched for each pass; a newer token held by the api is used by
                    // the next resend.
                    __e.addChild(Element.TEXT, getApi().getSessionTokenOrWaitForIt());
                    __e = __h.createElement(null, "Locale");
                    __h.addChild(Element.ELEMENT, __e);
                    __e.addChild(Element.TEXT, getApi().getLocalizationToken());
                    list.add(__h);
                    // Optional Sosm header; its content is read from the shared field on every
                    // pass.
                    if (sosmHeaderContent != null) {
                        Element __eSosm = new Element();
                        __eSosm.setName("Sosm");
                        __eSosm.setNamespace("http://services.lanneria.com");
                        __eSosm.addChild(Element.CDSECT, sosmHeaderContent);
                        list.add(__eSosm);
                    }
                    if (list.size() > 0) {
                        Element[] __ha = new Element[list.size()];
                        envelope.headerOut = list.toArray(__ha);
                    }
                    try {
                        HttpsTransportSE ht= new HttpsTransportSE(mEndpoint,mPort,mFile,getRequestTimeout());
                        // Sends the envelope once per pass with the current headers and timeout.
                        ht.call(soapAction, envelope, httpHeaders);
                        Object ro=envelope.bodyIn;
                        if (ro instanceof SoapFault) {
                            throw (SoapFault) ro;
                        } else {
                            if (!(ro instanceof SoapObject)) {
                                throw new ApiException(new ApiError(4,false,R.string.unexpectedServerError));
                            }
                            SoapObject root=(SoapObject) ro;
                            // Created and filled only after a SoapObject reply, then returned
                            // directly.
                            CreateFolderResponse r=new CreateFolderResponse();
                            r.loadFromSoapObject(root);
                            return r;
                        }
                    } catch (ApiException e) {
                        // Example: a single ApiException on pass 1 followed by success returns the
                        // response from pass 2 without any notification.
                        retryCount++;
                        if (retryCount < 2) continue;
                        notifyError(e.getApiError());
                        throw e;
                    } catch (Exception e1) {
                        ApiError apiError=ApiError.inferFromException(e1);
                        retryCount++;
                        // Levels 1 and 4 are handled entirely here and never reach the reset
                        // block.
                        if (apiError.getLevel()==1 || apiError.getLevel()==4) {
                            if(retryCount<2 && apiError.isRetryPossible()) continue;
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (retryCount >= 2) {
                            notifyError(apiError);
                            throw new ApiException(apiError);
                        }
                        if (apiError.isRetryPossible()) {
                            // start a new cycle of attempts; give up after the second cycle
                            retryCount=0;
                            reauthCount++;
                            // Two resets end the call; the thrown exception carries this pass's
                            // error, not the session-terminated one.
                            if (reauthCount >= 2) {
                                notifyError(new ApiError(2,false,R.string.userSessionTerminated));
                                throw new ApiException(apiError);
                            }
                            notifyError(apiError);
                        }
                    }
                }
            }
        }
