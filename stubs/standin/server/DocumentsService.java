// Stands in for the conference server: its DocumentsWebService (a conference's documents,
// resources for uploads) in the in-process stand-in.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.documents.dto.CanUploadDocumentResponse;
import com.lanneria.android.client.soap.documents.dto.CanUploadDocumentToConferenceResponse;
import com.lanneria.android.client.soap.documents.dto.CreateDocumentInConference;
import com.lanneria.android.client.soap.documents.dto.CreateDocumentInConferenceResponse;
import com.lanneria.android.client.soap.documents.dto.CreateResource;
import com.lanneria.android.client.soap.documents.dto.CreateResourceResponse;
import com.lanneria.android.client.soap.documents.dto.DeleteInConference;
import com.lanneria.android.client.soap.documents.dto.DeleteInConferenceResponse;
import com.lanneria.android.client.soap.documents.dto.DocumentConversionState;
import com.lanneria.android.client.soap.documents.dto.DocumentFormat;
import com.lanneria.android.client.soap.documents.dto.DocumentStateDTO;
import com.lanneria.android.client.soap.documents.dto.DocumentResourceDto;
import com.lanneria.android.client.soap.documents.dto.FsNodeDTO;
import com.lanneria.android.client.soap.documents.dto.GetDocumentById;
import com.lanneria.android.client.soap.documents.dto.GetDocumentByIdResponse;
import com.lanneria.android.client.soap.documents.dto.ListDirectory;
import com.lanneria.android.client.soap.documents.dto.ListDirectoryResponse;
import com.lanneria.android.client.soap.documents.dto.ProfileId;
import com.lanneria.android.client.soap.documents.dto.ResourceDTO;
import com.lanneria.android.client.soap.documents.dto.ResourceId;
import com.lanneria.android.client.soap.documents.dto.ResourceIdElement;
import com.lanneria.android.client.soap.documents.dto.ResourceObjectInnerType;
import com.lanneria.android.client.soap.documents.dto.ResourceObjectType;
import com.lanneria.android.client.soap.documents.dto.SetDemonstrationDocument;
import com.lanneria.android.client.soap.documents.dto.SetDemonstrationDocumentResponse;
import com.lanneria.android.client.soap.documents.dto.ShowDocumentPage;
import com.lanneria.android.client.soap.documents.dto.ShowDocumentPageResponse;
import com.lanneria.android.client.soap.documents.dto.UpdateCursorViewState;
import com.lanneria.android.client.soap.documents.dto.UpdateCursorViewStateResponse;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Documents service. Each conference has one folder (its sessions' rootFolderId). An upload is
 * createResource, POST /services/resource, then createDocumentInConference, while the
 * subscription's disk space is not used up; an uploaded image is its own single page, other files
 * have no converter here (NOT_SUPPORTED). Presenting a document is the session's presentation
 * (see Presentations).
 */
final class DocumentsService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        Store store = call.store;
        Store.UserSession user = call.user();
        switch (call.op) {
            case "createResource": {
                ResourceDTO dto = call.read(new CreateResource()).mResource;
                // without a type given, the file name's extension tells it
                String mimeType = dto.mMimeType != null ? dto.mMimeType : dto.mName == null ? null : URLConnection.guessContentTypeFromName(dto.mName);
                Store.Resource resource = store.resource(dto.mName, mimeType == null ? "application/octet-stream" : mimeType, new byte[0]);
                return new CreateResourceResponse(Call.id(new ResourceId(), resource.id));
            }
            case "canUploadDocument": {
                // also refused once the documents of the subscription's conferences fill its disk space
                Store.Participant participant = call.participant();
                return new CanUploadDocumentResponse(MediaService.permissions(participant).contains("UPLOAD_DOCUMENT")
                        && hasSpace(store, participant.session.conference.subscription));
            }
            case "canUploadDocumentToConference": {
                Store.Participant participant = call.participant();
                return new CanUploadDocumentToConferenceResponse(MediaService.permissions(participant).contains("UPLOAD_DOCUMENT")
                        && hasSpace(store, participant.session.conference.subscription));
            }
            case "listDirectory": {
                Store.Conference conference = folder(call, Call.id(call.read(new ListDirectory()).mDirectoryId));
                List<FsNodeDTO> nodes = new ArrayList<>();
                for (Store.Document document : conference.documents) {
                    nodes.add(document(conference, document));
                }
                return new ListDirectoryResponse(nodes);
            }
            case "getDocumentById": {
                Store.Document document = store.document(Call.id(call.read(new GetDocumentById()).mDocumentId));
                Store.Conference conference = document == null ? null : owner(store, document);
                if (conference == null || !conference.invited.containsKey(user.account) && user.ticket != conference) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                return new GetDocumentByIdResponse(document(conference, document));
            }
            case "createDocumentInConference": {
                CreateDocumentInConference request = call.read(new CreateDocumentInConference());
                Store.Participant participant = call.participant();
                Store.Conference conference = folder(call, Call.id(request.mFolderId));
                if (conference != participant.session.conference || !MediaService.permissions(participant).contains("UPLOAD_DOCUMENT")) {
                    throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
                }
                if (!hasSpace(store, conference.subscription)) {
                    throw Soap.fault("MindAccessControlException", "FS_LIMIT_RESTRICTION");
                }
                Store.Resource resource = store.resources.get(Call.id(request.mResource));
                if (resource == null) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                Store.Document document = new Store.Document(resource.name, resource, user.account);
                if (resource.mimeType.startsWith("image")) {
                    document.pages.add(resource);
                }
                conference.documents.add(document);
                DocumentResourceDto dto = document(conference, document);
                event(store, conference, "event_document_create", dto);
                return new CreateDocumentInConferenceResponse(dto);
            }
            case "deleteInConference": {
                Store.Document document = store.document(Call.id(call.read(new DeleteInConference()).mDocumentId));
                Store.Participant participant = call.participant();
                Store.Conference conference = document == null ? null : owner(store, document);
                if (conference != participant.session.conference || !participant.isModerator() && document.owner != user.account) {
                    throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
                }
                conference.documents.remove(document);
                event(store, conference, "event_document_delete", document(conference, document));
                return new DeleteInConferenceResponse();
            }
            case "setDemonstrationDocument": {
                SetDemonstrationDocument request = call.read(new SetDemonstrationDocument());
                Store.Participant me = call.participant();
                Store.Presentation current = me.session.presentation;
                if (request.mDocumentId == null) {
                    if (current != null && current.owner == me && Presentations.DOCUMENT.equals(current.roomState)) {
                        store.present(me.session, null);
                    }
                    return new SetDemonstrationDocumentResponse();
                }
                Store.Document document = store.document(Call.id(request.mDocumentId));
                MediaService.require(me, "DEMONSTRATE_DOCUMENTS");
                if (document == null || !me.session.conference.documents.contains(document) || document.pages.isEmpty()) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                Store.Presentation presentation = Store.Presentation.document(me, document);
                view(presentation, request.mDocumentStateDTO);
                store.present(me.session, presentation);
                return new SetDemonstrationDocumentResponse();
            }
            case "showDocumentPage":
                view(Presentations.mine(call, Presentations.DOCUMENT), call.read(new ShowDocumentPage()).mNewState);
                Presentations.stateChanged(store, call);
                return new ShowDocumentPageResponse();
            case "updateCursorViewState": {
                UpdateCursorViewState request = call.read(new UpdateCursorViewState());
                Presentations.pointerChanged(call, Presentations.DOCUMENT, request.mLeft, request.mTop, request.mVisible);
                return new UpdateCursorViewStateResponse();
            }
            default:
                return null;
        }
    }

    /** The page (from 1, one of the document's) and the part of it the presenter shows. */
    private static void view(Store.Presentation presentation, DocumentStateDTO state) {
        if (state == null || state.mPageIndex == null || state.mPageIndex < 1 || state.mPageIndex > presentation.document.pages.size()) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        presentation.page = state.mPageIndex;
        presentation.left = state.mLeftSide == null ? 0 : state.mLeftSide;
        presentation.top = state.mTopSide == null ? 0 : state.mTopSide;
        presentation.right = state.mRightSide == null ? 0 : state.mRightSide;
        presentation.bottom = state.mBottomSide == null ? 0 : state.mBottomSide;
    }

    /** Whether the documents of the subscription's conferences leave room on its disk space. */
    private static boolean hasSpace(Store store, Store.Subscription subscription) {
        long used = 0;
        for (Store.Conference conference : store.conferences) {
            if (subscription != null && conference.subscription == subscription) {
                for (Store.Document document : conference.documents) {
                    used += document.resource.data.length;
                }
            }
        }
        return subscription == null || used < subscription.diskSpace;
    }

    private static Store.Conference folder(Call call, String folderId) {
        Store.Conference conference = call.store.conferenceByFolder(folderId);
        Store.UserSession user = call.user();
        if (conference == null || !conference.invited.containsKey(user.account) && user.ticket != conference) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        return conference;
    }

    private static Store.Conference owner(Store store, Store.Document document) {
        for (Store.Conference conference : store.conferences) {
            if (conference.documents.contains(document)) {
                return conference;
            }
        }
        return null;
    }

    /** Tells everyone in the conference's sessions: payload id (the document) and resourceDTO. */
    private static void event(Store store, Store.Conference conference, String name, DocumentResourceDto dto) {
        SoapObject event = new SoapObject("", name);
        event.addSoapObject(ConferenceService.idElement("id", Call.id(dto.mId)));
        SoapObject resource = new SoapObject("", "resourceDTO");
        dto.saveToSoapObject(resource);
        event.addSoapObject(resource);
        for (Store.Session session : conference.sessions) {
            store.post(store.tokensIn(session), Soap.xml(event));
        }
    }

    static DocumentResourceDto document(Store.Conference conference, Store.Document document) {
        DocumentResourceDto dto = new DocumentResourceDto();
        dto.putAttribute("type", "ns2:documentResourceDto");
        dto.mId = Call.id(new ResourceIdElement(), document.id);
        dto.mParentFolderId = Call.id(new ResourceIdElement(), conference.rootFolderId);
        dto.mName = document.name;
        dto.mOwner = Call.id(new ProfileId(), document.owner.id);
        dto.mAuthorName = document.owner.name;
        dto.mCreated = Soap.date(document.created);
        dto.mModified = dto.mCreated;
        dto.mFormat = Call.value(new DocumentFormat(), format(document.name));
        if (dto.mFormat.mValue == null) {
            dto.mFormat = Call.value(new DocumentFormat(), "UNDEFINED");
        }
        ResourceDTO resource = new ResourceDTO();
        resource.mId = Call.id(new ResourceId(), document.resource.id);
        resource.mName = document.resource.name;
        resource.mShared = false;
        resource.mSize = (long) document.resource.data.length;
        resource.mMimeType = document.resource.mimeType;
        resource.mCreatedDate = Soap.date(document.resource.created);
        resource.mObjectInnerType = Call.value(new ResourceObjectInnerType(), "DOCUMENT");
        resource.mObjectType = Call.value(new ResourceObjectType(), "DOCUMENT");
        dto.mResource = resource;
        boolean converted = !document.pages.isEmpty();
        dto.mConvertingProgress = converted ? 100 : 0;
        dto.mConversionState = Call.value(new DocumentConversionState(), converted ? "COMPLETED" : "NOT_SUPPORTED");
        for (Store.Resource page : document.pages) {
            dto.mConvertedPages.add(Call.id(new ResourceId(), page.id));
        }
        dto.mPublicSource = false;
        dto.mStorageDate = dto.mCreated;
        dto.mResourceObjectType = Call.value(new ResourceObjectType(), "DOCUMENT");
        dto.mRecord = false;
        return dto;
    }

    /** The DocumentFormat name of a file name's extension (jpg is JPEG, 3gp is MEDIA_3GP). */
    private static String format(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toUpperCase(Locale.ROOT);
        return extension.equals("JPG") ? "JPEG" : extension.equals("3GP") ? "MEDIA_3GP" : extension;
    }
}
