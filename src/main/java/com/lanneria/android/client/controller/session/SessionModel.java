/*
 * Holds the client's snapshot of one conference session: media room info, a merged participant
 * list, conference info, polls, moderator permissions and mosaic stream info, and derives from it
 * what the UI shows. The static fetch helpers call the service API to build these pieces, and most
 * of them take the media room info returned by fetchMediaInfo, which must therefore be loaded
 * first. Participants must also be fetched before permissions, because the permission lookup finds
 * the current user in the merged list. Instance methods then filter participants by session type
 * and the user's role, count unanswered polls, and build WebRTC subscribe, content and publish
 * URLs, rewriting their media host through the server's address map.
 */
package com.lanneria.android.client.controller.session;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.polls.Inquiry;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.ClientMosaicDTO;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.GetCurrentConferenceAttendeePermissions;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutData;
import com.lanneria.android.client.soap.conference.dto.GetMosaic4;
import com.lanneria.android.client.soap.conference.dto.LayoutPreference;
import com.lanneria.android.client.soap.conference.dto.MobileAttendeePermissionsDTO;
import com.lanneria.android.client.soap.conference.dto.MosaicMediaQualityDTO;
import com.lanneria.android.client.soap.inquiry.dto.FindInquiryList;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryResultsDTO;
import com.lanneria.android.client.soap.inquiry.dto.QuizStateType;
import com.lanneria.android.client.soap.login.dto.Pair;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.media.dto.ConferenceTemplateAudioTranslationType;
import com.lanneria.android.client.soap.media.dto.ConferenceType;
import com.lanneria.android.client.soap.media.dto.DocumentPresentationDTO;
import com.lanneria.android.client.soap.media.dto.LoadRoomInfo;
import com.lanneria.android.client.soap.media.dto.MediaState;
import com.lanneria.android.client.soap.media.dto.MediaStreamInfoDTO;
import com.lanneria.android.client.soap.media.dto.MediaStreamType;
import com.lanneria.android.client.soap.media.dto.MobileMediaRoomInfoDTO;
import com.lanneria.android.client.soap.media.dto.ParticipantDTO;
import com.lanneria.android.client.soap.media.dto.PresentationDTO;
import com.lanneria.android.client.soap.media.dto.VideoFilePresentationDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.GetInvitedParticipants;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileInvitedConferenceSessionParticipantDTO;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The constructor sets every field; afterwards only permissions and mosaicInfo are reassigned
 * through setters, while the participant and inquiry lists change in place through addParticipant
 * and replaceInquiry.
 */
public class SessionModel implements Serializable {

    /**
     * The three filters hold no state, so one static instance of each is shared by every model,
     * and selectParticipantFilter picks one on each call.
     */
    private static final ParticipantFilter FILTER_ALL = new FilterAcceptAll();
    private static final ParticipantFilter FILTER_ONLINE = new FilterAcceptOnlyOnline();
    private static final ParticipantFilter FILTER_MODERATORS_AND_SPEAKERS_ONLINE = new FilterAcceptOnlyModeratorsAndSpeakersOnline();

    /**
     * The initializer is replaced by the constructor argument, so addParticipant adds to whatever
     * list the caller passed in.
     */
    private List<ParticipantAggregator> participants = new ArrayList<ParticipantAggregator>();
    private ConferenceInfo conference;
    private MobileMediaRoomInfoDTO mediaRoomInfo;
    private MobileAttendeePermissionsDTO permissions;
    private ClientMosaicDTO mosaicInfo;
    /**
     * May be null; getVisibleInquiries and getUnansweredInquiryCount treat null as having no
     * polls.
     */
    private List<Inquiry> inquiries;

    /**
     * Stores the given references as they are, with no copying or null checks.
     */
    public SessionModel(MobileMediaRoomInfoDTO mediaRoomInfo, ConferenceInfo conferenceInfo, List<ParticipantAggregator> participants, List<Inquiry> inquiries, MobileAttendeePermissionsDTO permissions, ClientMosaicDTO clientMosaicDTO) {
        this.participants = participants;
        this.conference = conferenceInfo;
        this.mediaRoomInfo = mediaRoomInfo;
        this.inquiries = inquiries;
        this.permissions = permissions;
        this.mosaicInfo = clientMosaicDTO;
    }

    /**
     * The conference-service session id is converted to the new-mobile-app service's own id type
     * by copying mId, and the invited list that comes back is merged with the participants
     * currently in the media room.
     */
    static List<ParticipantAggregator> fetchConferenceParticipants(Api api, ConferenceSessionId id, MobileMediaRoomInfoDTO mediaRoomInfo) throws ApiException, InterruptedException {
        com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId csId = new com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId();
        csId.mId = id.mId;
        List<MobileInvitedConferenceSessionParticipantDTO> participantsDTOList = api.getNewMobileAppService().getInvitedParticipants(new GetInvitedParticipants(csId)).mReturn;
        return aggregateParticipants(participantsDTOList, mediaRoomInfo.mParticipants);
    }

    static MobileMediaRoomInfoDTO fetchMediaInfo(Api api) throws InterruptedException, ApiException {
        return api.getNewMediaService().loadRoomInfo(new LoadRoomInfo()).mReturn;
    }

    static ConferenceInfoEditable createConferenceInfo(MobileMediaRoomInfoDTO mediaRoomInfoDTO) throws InterruptedException, ApiException {
        return new MediaRoomInfoFacade(mediaRoomInfoDTO);
    }

    /**
     * The Application found by Locator is the Context each Inquiry is built with; the result has
     * one Inquiry per result DTO, in the order the server returned them.
     */
    static List<Inquiry> fetchInquiryList(Api api) throws InterruptedException, ApiException {
        Context context = Locator.locate(Application.class);
        List<MobileInquiryResultsDTO> responses = api.getInquiryService().findInquiryList(new FindInquiryList()).mReturn;
        List<Inquiry> inquiries = new ArrayList<Inquiry>(responses.size());
        for (MobileInquiryResultsDTO response : responses) {
            inquiries.add(new Inquiry(context, response));
        }
        return inquiries;
    }

    // This method must be invoked after #fetchConferenceParticipants,
    // otherwise there will be NPE
    static MobileAttendeePermissionsDTO fetchAttendeePermissions(Api api, List<ParticipantAggregator> participants, MobileMediaRoomInfoDTO mediaRoomInfo) throws InterruptedException, com.lanneria.android.client.api.ApiException {
        // me is the merged participant whose id equals the current session participant id reported
        // by the media room.
        ParticipantAggregator me = findParticipantById(participants, mediaRoomInfo.mCurrentConferenceSessionParticipantId.mId);

        // Only moderators fetch attendee permissions; for any other role the method returns null,
        // which is why getPermissions is marked @Nullable.
        return me.hasRole(ConferenceRoleType.Value.MODERATOR) ? api.getConferenceService()
                                                                    .getCurrentConferenceAttendeePermissions(new GetCurrentConferenceAttendeePermissions()).mReturn : null;
    }

    /**
     * Scans the raw media room participants rather than the merged list and returns the layout id
     * of the current user's entry; it returns 0 when that entry is not found, which
     * fetchMosaicInfo treats as having no personal layout.
     */
    public static Integer fetchCurrentUserLayoutId(MobileMediaRoomInfoDTO mediaRoomInfo) {
        Integer id = 0;
        for (ParticipantDTO p : mediaRoomInfo.mParticipants) {
            if (p.mId.mId.equals(mediaRoomInfo.mCurrentConferenceSessionParticipantId.mId)) {
                id = p.mLayoutId;
                break;
            }
        }

        return id;
    }

    static ClientMosaicDTO fetchMosaicInfo(Api api, LayoutPreference layoutPreference, Integer currentUserLayoutId) throws InterruptedException,
                                                                                                                            ApiException {
        // The requested mosaic quality is copied field by field from the user's video quality
        // setting.
        VideoQuality quality = Locator.locate(Settings.class).getVideoQuality();
        MosaicMediaQualityDTO mediaQuality = new MosaicMediaQualityDTO();
        mediaQuality.mWidth = quality.width;
        mediaQuality.mHeight = quality.height;
        mediaQuality.mFps = quality.fps;
        mediaQuality.mBitrate = quality.bitrate;

        // With no personal layout id (null or 0), the mosaic is requested by layout preference
        // through getMosaic3WithoutData; any other id goes to getMosaic4 for that specific layout.
        if (currentUserLayoutId == null || currentUserLayoutId == 0) {
            // A SELECTED_BY_USER preference is resolved to the user's stored layout, converted by
            // enum name to the login DTO type because the session's client layouts are keyed by
            // that type. If the stored layout is one of mClientLayouts it becomes the preference;
            // if it is absent, or there is no session info, DEFAULT is used.
            if (layoutPreference.mValue == LayoutPreference.Value.SELECTED_BY_USER) {
                com.lanneria.android.client.soap.login.dto.LayoutPreference.Value selectedLayout = com.lanneria.android.client.soap.login.dto.LayoutPreference.Value.valueOf(Locator.locate(
                        Settings.class).getVideoLayoutPreference().name());
                com.lanneria.android.client.soap.login.dto.LayoutPreference l = new com.lanneria.android.client.soap.login.dto.LayoutPreference(selectedLayout);

                if (api.getUserSessionInfo() != null && api.getUserSessionInfo().mClientSettings.mClientLayouts.containsKey(l)) {
                    layoutPreference = new LayoutPreference(LayoutPreference.Value.valueOf(selectedLayout.name()));
                } else {
                    layoutPreference = new LayoutPreference(LayoutPreference.Value.DEFAULT);
                }
            }

            // The resolved preference is written back to settings, converted by enum name through
            // the media DTO type, so that settings hold the layout actually requested. Every one
            // of these name conversions requires the enums to share constant names, since valueOf
            // throws IllegalArgumentException otherwise.
            Locator.locate(Settings.class).setVideoLayoutPreference(new com.lanneria.android.client.soap.media.dto.LayoutPreference(com.lanneria.android.client.soap.media.dto.LayoutPreference.Value.valueOf(layoutPreference.mValue.name())).mValue);
            return api.getConferenceService().getMosaic3WithoutData(new GetMosaic3WithoutData(mediaQuality, layoutPreference)).mReturn;
        }

        return api.getConferenceService().getMosaic4(new GetMosaic4(mediaQuality, currentUserLayoutId, true)).mReturn;
    }

    /**
     * Merges the two lists by participant id. Because the id set is the union of both lists, each
     * id found in either list yields exactly one aggregator. For example, invited {a, b} and media
     * {b, c} give three aggregators: b receives both DTOs, a receives only its invited DTO, and c
     * receives only its media DTO. The invited DTO is always passed to aggregate before the media
     * DTO.
     */
    private static List<ParticipantAggregator> aggregateParticipants(List<MobileInvitedConferenceSessionParticipantDTO> participantsDTOList,
                                                                     List<ParticipantDTO> mediaParticipantsList) {
        Set<String> ids = new HashSet<String>();
        Hashtable<String, ParticipantDTO> participants1 = new Hashtable<String, ParticipantDTO>(mediaParticipantsList.size());
        for (ParticipantDTO dto : mediaParticipantsList) {
            String id = dto.mId.mId.intern();
            participants1.put(id, dto);
            ids.add(id);
        }
        Hashtable<String, MobileInvitedConferenceSessionParticipantDTO> participants2 = new Hashtable<String, MobileInvitedConferenceSessionParticipantDTO>(
            participantsDTOList.size());
        for (MobileInvitedConferenceSessionParticipantDTO dto : participantsDTOList) {
            String id = dto.mId.mId.intern();
            participants2.put(id, dto);
            ids.add(id);
        }

        List<ParticipantAggregator> participants = new ArrayList<ParticipantAggregator>(ids.size());
        // HashSet iteration order is arbitrary, so the sort after this loop sets the final order
        // using ParticipantAggregator's natural ordering.
        for (String id : ids) {
            ParticipantAggregator aggregator = new ParticipantAggregator();
            if (participants2.containsKey(id)) {
                aggregator.aggregate(participants2.get(id));
            }
            if (participants1.containsKey(id)) {
                aggregator.aggregate(participants1.get(id));
            }
            participants.add(aggregator);
        }

        Collections.sort(participants);
        return participants;
    }

    public MobileMediaRoomInfoDTO getMediaRoomInfo() {
        return mediaRoomInfo;
    }

    public List<ParticipantAggregator> getParticipants() {
        return participants;
    }

    public ConferenceInfo getConference() {
        return conference;
    }

    /**
     * Returns a new editor on every call.
     */
    public SessionEditor edit() {
        return new SessionEditorImpl();
    }

    /**
     * Validity depends only on the conference info, so a model without one is never valid.
     */
    public boolean isValid() {
        return (conference != null && conference.isValid());
    }

    @Nullable
    public MobileAttendeePermissionsDTO getPermissions() {
        return permissions;
    }

    /**
     * The filter is chosen again on every call from the current session settings and the user's
     * role in the merged list.
     */
    public List<ParticipantAggregator> getVisibleParticipants() {
        return filterParticipants(getParticipants(), selectParticipantFilter());
    }

    /**
     * Applies the online filter on top of the visible list; for speakers that filter was already
     * applied, and for everyone else it narrows the list further or leaves it the same.
     */
    public List<ParticipantAggregator> getVisibleOnlineParticipants() {
        return filterParticipants(getVisibleParticipants(), FILTER_ONLINE);
    }

    private List<ParticipantAggregator> filterParticipants(List<ParticipantAggregator> participants, ParticipantFilter filter) {
        List<ParticipantAggregator> accepted = new ArrayList<ParticipantAggregator>(participants.size());
        for (ParticipantAggregator aggregator : participants) {
            if (filter.accept(aggregator)) {
                accepted.add(aggregator);
            }
        }
        return accepted;
    }

    /**
     * Checks the permission list carried in the media room info, not the moderator permissions DTO
     * held in permissions.
     */
    public boolean userHasPermission(ConferencePermissionType.Value permission) {
        for (ConferencePermissionType p : mediaRoomInfo.mPermissions) {
            if (p.mValue == permission) {
                return true;
            }
        }
        return false;
    }

    public ParticipantAggregator findParticipantById(String id) {
        return findParticipantById(getParticipants(), id);
    }

    /**
     * Linear search that returns the first participant with an equal id, or null when none
     * matches; id must be non-null because equals is called on it.
     */
    public static ParticipantAggregator findParticipantById(List<ParticipantAggregator> participants, String id) {
        for (ParticipantAggregator participant : participants) {
            if (id.equals(participant.getId())) {
                return participant;
            }
        }
        return null;
    }

    public boolean isCurrentParticipantId(String participantId) {
        // Avoiding to discover NPE..
        participantId = Strings.indemnify(participantId);
        return participantId.equals(getMediaRoomInfo().mCurrentConferenceSessionParticipantId.mId);
    }

    /**
     * Only a moderator can stop the session, and not when the conference is a room.
     */
    public boolean isStopable() {
        return getUserParticipant().hasRole(ConferenceRoleType.Value.MODERATOR) && !getConference().isRoom();
    }

    /**
     * Returns null when the current session participant id is not in the merged list.
     */
    public ParticipantAggregator getUserParticipant() {
        return findParticipantById(getMediaRoomInfo().mCurrentConferenceSessionParticipantId.mId);
    }

    /**
     * The order of checks matters: phone-only audio and equitable conversations show everyone
     * whatever the role; otherwise moderators see all participants, speakers see everyone online,
     * and anyone else sees only online moderators and speakers. For example, a plain listener in
     * an ordinary conference sees a joined speaker but not another joined listener.
     */
    private ParticipantFilter selectParticipantFilter() {
        if (mediaRoomInfo.mCurrentSession.mAudioTranslationType.mValue == ConferenceTemplateAudioTranslationType.Value.PHONE_ONLY) {
            return FILTER_ALL;
        }

        if (mediaRoomInfo.mCurrentSession.mConferenceType.mValue == ConferenceType.Value.EQUITABLE_CONVERSATION) {
            return FILTER_ALL;
        }

        ParticipantAggregator me = getUserParticipant();

        if (me.hasRole(ConferenceRoleType.Value.MODERATOR)) {
            return FILTER_ALL;
        }

        if (me.hasRole(ConferenceRoleType.Value.SPEAKER)) {
            return FILTER_ONLINE;
        }

        return FILTER_MODERATORS_AND_SPEAKERS_ONLINE;
    }

    /**
     * True when the user's media state includes video, that is VIDEO or AUDIO_VIDEO.
     */
    public boolean isMustTranslateVideo() {
        ParticipantAggregator me = getUserParticipant();
        return me.getMediaState().mValue == MediaState.Value.VIDEO || me.getMediaState().mValue == MediaState.Value.AUDIO_VIDEO;
    }

    /**
     * True when the user's media state includes audio, that is AUDIO or AUDIO_VIDEO;
     * getWebrtcSubscribeUrl uses this to choose the mosaic stream.
     */
    public boolean isMustTranslateAudio() {
        ParticipantAggregator me = getUserParticipant();
        return me.getMediaState().mValue == MediaState.Value.AUDIO || me.getMediaState().mValue == MediaState.Value.AUDIO_VIDEO;
    }

    public List<Inquiry> getInquiries() {
        return inquiries;
    }

    public List<Inquiry> getVisibleInquiries() {
        // Only inquiries that are in progress or finished are shown
        List<Inquiry> visible;
        if (inquiries == null) {
            visible = Collections.emptyList();
        } else {
            // The switch has no default, so any state other than IN_PROGRESS or FINISHED is
            // dropped.
            visible = new ArrayList<Inquiry>(getInquiries().size());
            for (Inquiry quiz : inquiries) {
                switch (quiz.getState()) {
                    case IN_PROGRESS:
                    case FINISHED:
                        visible.add(quiz);
                        break;
                }
            }
        }

        return visible;
    }

    /**
     * Matches on id and replaces the entry in place, so the poll keeps its position; if no id
     * matches, the list stays unchanged.
     */
    public void replaceInquiry(Inquiry newInquiry) {
        for (int i = 0; i < inquiries.size(); i++) {
            Inquiry inquiry = inquiries.get(i);
            if (newInquiry.getId().equals(inquiry.getId())) {
                inquiries.set(i, newInquiry);
                // There must be only one enquiry, so abort further search
                break;
            }
        }
    }

    public Inquiry findInquiry(String inquiryId) {
        for (Inquiry inquiry : inquiries) {
            if (inquiryId.equals(inquiry.getId())) {
                return inquiry;
            }
        }
        return null;
    }

    public void setPermissions(MobileAttendeePermissionsDTO permissions) {
        this.permissions = permissions;
    }

    /**
     * Counts only visible polls that are in progress and not yet answered, so finished polls are
     * never counted. For example, visible polls in the states in-progress unanswered, in-progress
     * answered and finished give a count of 1.
     */
    public int getUnansweredInquiryCount() {
        if (inquiries == null) {
            return 0;
        }

        int notAnsweredCount = 0;
        for (Inquiry quiz : getVisibleInquiries()) {
            boolean activeUnanswered = quiz.getState() == QuizStateType.Value.IN_PROGRESS && !quiz.isAnswered();
            if (activeUnanswered) {
                notAnsweredCount += 1;
            }
        }
        return notAnsweredCount;
    }

    /**
     * Returns null unless room info exists and its presentation is a document that has a resource;
     * in that case it returns the resource's id.
     */
    public String getPresentedDocumentId() {
        String documentId = null;
        if (mediaRoomInfo != null && mediaRoomInfo.mPresentation instanceof DocumentPresentationDTO) {
            DocumentPresentationDTO presentation = DocumentPresentationDTO.class.cast(mediaRoomInfo.mPresentation);
            if (presentation.mDocument != null && presentation.mDocument.mResource != null) {
                documentId = presentation.mDocument.mResource.mId.mId;
            }
        }
        return documentId;
    }

    public void setMosaicInfo(ClientMosaicDTO clientMosaicDTO) {
        this.mosaicInfo = clientMosaicDTO;
    }

    public ClientMosaicDTO getMosaicInfo() {
        return mosaicInfo;
    }

    /**
     * Users whose media state includes audio subscribe to the personal mosaic stream, and all
     * others to the public mosaic; both use the secondary subscribe URL.
     */
    public String getWebrtcSubscribeUrl() {
        String uri = isMustTranslateAudio() ? getMosaicInfo().mPersonalMosaicStream.mSubscribeUrlSecondary
                                            : getMosaicInfo().mPublicMosaicStream.mSubscribeUrlSecondary;
        return transformWebrtcUrl(uri);
    }

    /**
     * Only screenshare and video-file demonstrations yield a content URL; in any other room state
     * uri stays null before it is transformed.
     */
    public String getWebrtcContentUrl() {
        String uri = null;
        switch (getMediaRoomInfo().mCurrentRoomState.mValue) {
            case SCREENSHARE_DEMONSTRATION:
                // Finds the presentation owner among the media room participants, takes the
                // SCREENSHARE stream from their web info, and falls back to the secondary audio
                // stream URL when no screenshare stream was found.
                String ownerId = getMediaRoomInfo().mPresentation.mOwnerId.mId;
                for (ParticipantDTO participantDTO : getMediaRoomInfo().mParticipants) {
                    if (participantDTO.mId.mId.equals(ownerId)) {
                        if (participantDTO.mWebInfo != null) {
                            for (Map.Entry<MediaStreamType, MediaStreamInfoDTO> entry : participantDTO.mWebInfo.mParticipantStreams.entrySet()) {
                                if (entry.getKey().mValue == MediaStreamType.Value.SCREENSHARE) {
                                    uri = entry.getValue().mSubscribeUrlSecondary;
                                    break;
                                }
                            }
                        }
                        if (uri == null && participantDTO.mAudioInfo.mSecondaryStreamInfo.mSubscribeUrlSecondary != null) {
                            uri = participantDTO.mAudioInfo.mSecondaryStreamInfo.mSubscribeUrlSecondary;
                        }
                    }
                }
                break;
            case VIDEOFILE_DEMONSTRATION:
                PresentationDTO presentation = getMediaRoomInfo().mPresentation;
                if (presentation instanceof VideoFilePresentationDTO) {
                    uri = ((VideoFilePresentationDTO) presentation).mSecondarySubscribeURI;
                }
                break;
        }
        return transformWebrtcUrl(uri);
    }

    public String getWebrtcPublishUrl() {
        String uri = getMediaRoomInfo().mSpeakerStreamPublishUrl;
        return transformWebrtcUrl(uri);
    }

    /**
     * Uses the first map entry whose key occurs in the uri and whose two addresses are not both
     * null or empty; Strings.firstNotNull checks mB before mA.
     */
    private String transformWebrtcUrl(String uri) {
        // Replaces the media host in the uri according to the server's media address map
        Api api = Locator.locate(Api.class);
        try {
            String translatedMediaHost = "";
            String translatedMediaServer = "";
            for (Map.Entry<String, Pair> entry : api.getUserSessionInfo().mClientSettings.mMediaServerAddressMap.entrySet()) {
                if (uri.contains(entry.getKey()) && (!Strings.isNullOrEmpty(entry.getValue().mA) || !Strings.isNullOrEmpty(entry.getValue().mB))) {
                    translatedMediaHost = entry.getKey();
                    translatedMediaServer = Strings.firstNotNull(entry.getValue().mB, entry.getValue().mA);
                    break;
                }
            }
            if (!Strings.isNullOrEmpty(translatedMediaHost) && !Strings.isNullOrEmpty(translatedMediaServer)) {
                if (!translatedMediaServer.contains("://")) {
                    translatedMediaServer = String.format("https://%s%s", api.getCredentials().getServer(), translatedMediaServer);
                }
                Debug.log(SessionController.class, String.format("Webrtc uri transformed from %s to %s", uri, uri.replaceFirst(translatedMediaHost, translatedMediaServer.toLowerCase()
                                                                                                                                                                                .replace("<host>",
                                                                                                                                                                                            api.getCredentials()
                                                                                                                                                                                                .getServer()))));

                uri = uri.replaceFirst(translatedMediaHost, translatedMediaServer.toLowerCase().replace("<host>", api.getCredentials().getServer()));
            }
        } catch (NullPointerException e) {
            Debug.log(SessionController.class, "Webrtc uri transform cancelled due to NPE");
        } catch (ApiException e) {
            Debug.log(SessionController.class, "Webrtc uri transform cancelled due to ApiException");
        }

        return uri;
    }

    /**
     * Appends without checking whether a participant with the same id is already present.
     */
    public void addParticipant(ParticipantAggregator participant) {
        participants.add(participant);
    }

    private interface ParticipantFilter {

        boolean accept(ParticipantAggregator aggregator);
    }

    /**
     * This is the same phone-only audio test that selectParticipantFilter applies first.
     */
    public boolean isAudioConference() {
        return mediaRoomInfo.mCurrentSession.mAudioTranslationType.mValue == ConferenceTemplateAudioTranslationType.Value.PHONE_ONLY;
    }

    private static class FilterAcceptAll implements ParticipantFilter {

        @Override
        public boolean accept(ParticipantAggregator aggregator) {
            return true;
        }
    }

    private static class FilterAcceptOnlyOnline implements ParticipantFilter {

        @Override
        public boolean accept(ParticipantAggregator aggregator) {
            return aggregator.isJoined();
        }
    }

    /**
     * Requires the participant to be joined and also to hold the moderator or speaker role.
     */
    private static class FilterAcceptOnlyModeratorsAndSpeakersOnline implements ParticipantFilter {

        @Override
        public boolean accept(ParticipantAggregator aggregator) {
            return aggregator.isJoined() && (aggregator.hasRole(ConferenceRoleType.Value.MODERATOR) || aggregator.hasRole(ConferenceRoleType.Value.SPEAKER));
        }
    }
}
