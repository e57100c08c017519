/*
 * Hosts the conference create/edit screens and keeps the ConferenceModel they edit, restoring it
 * from saved state before the base activity is created. Fragments read the model through loadModel
 * and replace it through commitModel. The participant card, contact search and permissions dialogs
 * call back here. Each callback finds the model's participant DTO that matches the given
 * aggregator, then edits or inspects that DTO. Most edits end with notifyModelChanged, which
 * pushes the same model to every attached BaseConferenceEditFragment. Option states are gated on
 * the fast-create flag, the current user's profile, the domain's SMS and outgoing-call flags, and
 * the conference template.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceTemplateAudioTranslationType;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceTemplateDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceType;
import com.lanneria.android.client.soap.newMobileApp.dto.MediaState;
import com.lanneria.android.client.soap.newMobileApp.dto.ProfileId;
import com.lanneria.android.client.ui.CardActivity;
import com.lanneria.android.client.ui.fragment.ParticipantsSearchFragment;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.VVoIPAddressValidationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ConferenceCreateOrEditActivity extends CardActivity implements BaseConferenceEditFragment.Interface, ParticipantCardFragment.HostInterface, ParticipantsSearchFragment.Interface, ConferencePermissionsFragment.Interface {
    /**
     * Intent key for the serializable session DTO read in onCreateInitialFragment; when it is
     * absent, a new conference or room is created instead of editing an existing one.
     */
    public static final String EXTRA_DTO = "extra_dto";

    /**
     * Intent key whose string value isRoom compares against EXTRA_TYPE_ROOM; any other value, or
     * none, means an ordinary conference.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TYPE_ROOM = "extra_type_room";

    /**
     * Bundle key under which the model is saved in onSaveInstanceState and read back in onCreate.
     */
    public static final String EXTRA_MODEL = "extra_model";

    /**
     * Boolean intent key passed to the initial fragment's setFastCreate; a missing extra counts as
     * true.
     */
    public static final String EXTRA_IS_FAST_CREATE = "extra_is_fast_create";

    /**
     * String intent key forwarded only to createForNewConference, so it has no effect when editing
     * or when creating a room.
     */
    public static final String EXTRA_TIME = "extra_time";

    /**
     * Permissions getDefaultPermissions adds for participants holding the speaker role, on top of
     * the conference's custom attendee rules.
     */
    public static final List<ConferencePermissionType> SPEAKER_PERMISSIONS;
    /**
     * Permissions getDefaultPermissions adds for moderators; several entries overlap with
     * SPEAKER_PERMISSIONS, which is harmless because the result is only checked with contains.
     */
    public static final List<ConferencePermissionType> MODERATOR_PERMISSIONS;

    /**
     * Null until restored in onCreate or set by commitModel. Many callbacks below dereference it
     * directly, so they require a fragment to have committed a model first.
     */
    private ConferenceModel model;
    /**
     * Fragments registered through the attach callbacks; notifyModelChanged iterates this list, so
     * a fragment only gets updates between attach and detach.
     */
    private List<BaseConferenceEditFragment> attachedFragments;

    static {
        // Both lists are wrapped as unmodifiable so the shared constants cannot be altered;
        // getDefaultPermissions copies their items into its own list.
        SPEAKER_PERMISSIONS = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(new ConferencePermissionType(ConferencePermissionType.Value.SPEAKER_OTHER), new ConferencePermissionType(ConferencePermissionType.Value.UPLOAD_DOCUMENT), new ConferencePermissionType(ConferencePermissionType.Value.BOARD_DRAWING), new ConferencePermissionType(ConferencePermissionType.Value.POLLING_CREATION), new ConferencePermissionType(ConferencePermissionType.Value.DEMONSTRATE_DOCUMENTS))));
        MODERATOR_PERMISSIONS = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(new ConferencePermissionType(ConferencePermissionType.Value.RECORD_ACCESS), new ConferencePermissionType(ConferencePermissionType.Value.UPLOAD_DOCUMENT), new ConferencePermissionType(ConferencePermissionType.Value.BOARD_DRAWING), new ConferencePermissionType(ConferencePermissionType.Value.POLLING_CREATION), new ConferencePermissionType(ConferencePermissionType.Value.INVITING_PARTICIPANTS), new ConferencePermissionType(ConferencePermissionType.Value.MODERATOR_OTHER), new ConferencePermissionType(ConferencePermissionType.Value.SEND_REQUEST_REMOTE_ACCESS), new ConferencePermissionType(ConferencePermissionType.Value.DEMONSTRATE_DOCUMENTS), new ConferencePermissionType(ConferencePermissionType.Value.DOWNLOAD_DOCUMENTS), new ConferencePermissionType(ConferencePermissionType.Value.DOWNLOAD_RECORD))));
    }

    /**
     * The list is created here, before any fragment can attach and call
     * onBaseConferenceFragmentAttached.
     */
    public ConferenceCreateOrEditActivity() {
        attachedFragments = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restoring before super.onCreate lets fragments recreated during the base onCreate find
        // the model through loadModel.
        if (savedInstanceState != null) {
            model = (ConferenceModel) savedInstanceState.getSerializable(EXTRA_MODEL);
        }
        super.onCreate(savedInstanceState);
        setIcon(R.drawable.ic_conference_header_fg);
    }

    @Override
    protected Fragment onCreateInitialFragment() {
        // Null for a new conference or room; createFragmentForCreateOrEdit branches on it.
        MobileConferenceSessionInfoDTO dto = (MobileConferenceSessionInfoDTO) getIntent().getSerializableExtra(EXTRA_DTO);
        ConferenceCreateOrEditFragment fragment = createFragmentForCreateOrEdit(dto, false, isRoom());
        // Fast create is the default whenever the launching intent did not set the flag.
        fragment.setFastCreate(getIntent().getBooleanExtra(EXTRA_IS_FAST_CREATE, true));
        return fragment;
    }

    private boolean isRoom() {
        return EXTRA_TYPE_ROOM.equals(getIntent().getStringExtra(EXTRA_TYPE));
    }


    /**
     * Chooses the factory in this order: a non-null dto always means editing, and isRoom is then
     * ignored; with no dto, isRoom picks a new room, otherwise a new conference seeded with the
     * EXTRA_TIME string. onCreateInitialFragment always passes editThisOnly as false.
     */
    protected ConferenceCreateOrEditFragment createFragmentForCreateOrEdit(MobileConferenceSessionInfoDTO dto, boolean editThisOnly, boolean isRoom) {
        return dto == null ? !isRoom ?
                ConferenceCreateOrEditFragment.createForNewConference(getIntent().getStringExtra(EXTRA_TIME)) :
                ConferenceCreateOrEditFragment.createForNewRoom() :
                ConferenceCreateOrEditFragment.createForExistingConference(dto, editThisOnly);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipping a null model means a restore finds no entry and model stays null until a
        // fragment commits one.
        if (model != null) {
            outState.putSerializable(EXTRA_MODEL, model);
        }
    }

    @Override
    public void onBaseConferenceFragmentAttached(BaseConferenceEditFragment fragment) {
        // Registers the fragment so later model edits reach it through notifyModelChanged.
        attachedFragments.add(fragment);
    }

    @Override
    public void onBaseConferenceFragmentDetached(BaseConferenceEditFragment fragment) {
        // Removes the fragment so notifyModelChanged stops calling a detached fragment.
        attachedFragments.remove(fragment);
    }

    @Override
    public ConferenceModel loadModel() {
        return model;
    }

    @Override
    public void commitModel(ConferenceModel model) {
        // Replaces the shared model and immediately broadcasts it, including back to the fragment
        // that committed it.
        this.model = model;
        notifyModelChanged();
    }

    @Override
    public ParticipantAggregator updateParticipantInfo(ParticipantAggregator participant) {
        // Returns the aggregator unchanged; no extra data is merged in here.
        return participant;
    }

    @Override
    public void onDeleteParticipant(ParticipantAggregator participant) {
        // Removes only the first participant DTO that matches, then stops. Fragments are notified
        // even when nothing matched.
        Iterator<AbstractParticipantDTO> iterator = model.getConferenceParticipants().iterator();
        while (iterator.hasNext()) {
            if (participant.isMatchesWith(iterator.next())) {
                iterator.remove();
                break;
            }
        }
        notifyModelChanged();
    }

    @Override
    public void onSetModerator(ParticipantAggregator participant, boolean isModerator) {
        // switchRole already notifies fragments. Granting the role then clears the stored media
        // state so it falls back to getDefaultMediaState, which is AUDIO_VIDEO for moderators. No
        // second notification follows that clear. Revoking the role leaves any stored media state
        // as it was.
        switchRole(participant, ConferenceRoleType.Value.MODERATOR, isModerator);
        AbstractParticipantDTO actualParticipant = findActualParticipant(participant);
        if (actualParticipant != null && isModerator) {
            actualParticipant.mMediaState = null;
        }
    }

    @Override
    public void onSetSpeaker(ParticipantAggregator participant, boolean isSpeaker) {
        // Same sequence as onSetModerator for the speaker role: the role is switched and notified,
        // and only granting it resets the media state to the role default.
        switchRole(participant, ConferenceRoleType.Value.SPEAKER, isSpeaker);
        AbstractParticipantDTO actualParticipant = findActualParticipant(participant);
        if (actualParticipant != null && isSpeaker) {
            actualParticipant.mMediaState = null;
        }
    }

    @Override
    public void onSendSmsNotificationEnabled(ParticipantAggregator participant, boolean isSmsEnabled) {
        // Writes the flag on the first matching DTO and mirrors it on the aggregator. It does not
        // call notifyModelChanged, so fragments are not told about this change.
        List<AbstractParticipantDTO> participants = model.getConferenceParticipants();
        for (AbstractParticipantDTO dto : participants) {
            if (participant.isMatchesWith(dto)) {
                dto.mNotifyBySms = isSmsEnabled;
                break;
            }
        }
        participant.setInvitedBySms(isSmsEnabled);
    }

    @Override
    public void onCallEnabled(ParticipantAggregator participant, boolean isEnabled) {
        // Same pattern as the SMS flag, for dialing the participant when the conference starts; it
        // also does not notify fragments.
        List<AbstractParticipantDTO> participants = model.getConferenceParticipants();
        for (AbstractParticipantDTO dto : participants) {
            if (participant.isMatchesWith(dto)) {
                dto.mDialAtStart = isEnabled;
                break;
            }
        }
        participant.setDialAtStart(isEnabled);
    }

    @Override
    public ParticipantCardFragment.HostInterface.ParticipantOptionState getModeratorOptionState(ParticipantAggregator participant) {
        ParticipantCardFragment.HostInterface.ParticipantOptionState result;
        if (model == null || model.isIntendedToBeFastCreated()) {
            result = ParticipantCardFragment.HostInterface.ParticipantOptionState.HIDDEN;
        } else {
            if (participant.getProfileId() == null) {
                result = ParticipantCardFragment.HostInterface.ParticipantOptionState.ENABLED;
            } else {
                AbstractParticipantDTO dto = findActualParticipant(participant);
                Api api = Locator.locate(Api.class);
                ProfileDTO profile = api.getProfileInfo();
                boolean enabled = participant.getProfileId() != null && (model != null && profile != null && !Strings.indemnify(participant.getProfileId().mId).equals(profile.mId.mId)) && dto != null && !model.isOwner(dto);
                result = enabled ? ParticipantCardFragment.HostInterface.ParticipantOptionState.ENABLED : ParticipantCardFragment.HostInterface.ParticipantOptionState.DISABLED;
            }
        }
        return result;
    }

    @Override
    public ParticipantCardFragment.HostInterface.ParticipantOptionState getSpeakerOptionState(ParticipantAggregator participant) {
        // Unlike the moderator option, this has no per-participant checks: every participant gets
        // ENABLED unless there is no model or the conference is fast-created.
        return model != null && !model.isIntendedToBeFastCreated() ? ParticipantCardFragment.HostInterface.ParticipantOptionState.ENABLED : ParticipantCardFragment.HostInterface.ParticipantOptionState.HIDDEN;
    }

    @Override
    public boolean canBeRemovedFromSession(ParticipantAggregator participant) {
        boolean result = true;
        if (participant.getProfileId() != null) {
            Api api = Locator.locate(Api.class);
            ProfileDTO profile = api.getProfileInfo();
            result = profile != null && !Strings.indemnify(participant.getProfileId().mId).equals(profile.mId.mId) && !participant.isEventCreator();
        }
        return result;
    }

    @Override
    public boolean canBeInvitedBySms(ParticipantAggregator participant) {
        Api api = Locator.locate(Api.class);
        ProfileDTO profile = api.getProfileInfo();
        DomainDTO domain = api.getDomainInfo();
        AbstractParticipantDTO dto = findActualParticipant(participant);
        return model != null && !model.isIntendedToBeFastCreated() && domain != null && domain.mNotificationBySmsAvailable == Boolean.TRUE && !Strings.isNullOrEmpty(participant.getPhone()) && !VVoIPAddressValidationUtils.isValidVVoIPAddress(participant.getPhone()) && !model.isOwner(dto) && profile != null && (participant.getProfileId() == null || !Strings.indemnify(participant.getProfileId().mId).equals(profile.mId.mId));
    }

    @Override
    public boolean canSwitchOffHand(ParticipantAggregator participant) {
        return false;
    }

    @Override
    public boolean canBeRenamed(ParticipantAggregator participant) {
        return false;
    }

    @Override
    public void switchOffHand(ParticipantAggregator participant) {
    }

    @Override
    public ParticipantCardFragment.HostInterface.CallButtonState getCallButtonState(ParticipantAggregator participant) {
        ParticipantCardFragment.HostInterface.CallButtonState result;
        if (model == null || model.isIntendedToBeFastCreated()) {
            result = ParticipantCardFragment.HostInterface.CallButtonState.HIDDEN;
        } else {
            Api api = Locator.locate(Api.class);
            ProfileDTO profile = api.getProfileInfo();
            DomainDTO domain = api.getDomainInfo();
            ConferenceTemplateDTO template = model.getConferenceTemplate();
            boolean enabled;
            enabled = domain != null && domain.mOutgoingCallAvailable != null
                    && domain.mOutgoingCallAvailable && !Strings.isNullOrEmpty(participant.getPhone())
                    && profile != null && (participant.getProfileId() == null || !Strings.indemnify(participant.getProfileId().mId).equals(profile.mId.mId)) && template != null
                    && template.mAudioTranslationType != null && template.mAudioTranslationType.mValue == ConferenceTemplateAudioTranslationType.Value.PHONE_ONLY;
            result = enabled ? ParticipantCardFragment.HostInterface.CallButtonState.CAN_CALL_AT_FUTURE : ParticipantCardFragment.HostInterface.CallButtonState.HIDDEN;
        }
        return result;
    }

    @Override
    public ParticipantCardFragment.HostInterface.ParticipantOptionState getStreamTypeOptionState(ParticipantAggregator participant) {
        AbstractParticipantDTO dto = findActualParticipant(participant);
        Api api = Locator.locate(Api.class);
        ProfileDTO profile = api.getProfileInfo();
        boolean isMe;
        // Compares the DTO's profile id directly with the current profile id, without
        // Strings.indemnify.
        isMe = dto != null && dto.mProfileId != null && profile != null && profile.mId.mId.equals(dto.mProfileId.mId);
        boolean isWebinar;
        isWebinar = model.getConferenceTemplate() != null && model.getConferenceTemplate().mConferenceType != null && model.getConferenceTemplate().mConferenceType.mValue == ConferenceType.Value.WEBINAR;
        boolean canSetMediaState;
        canSetMediaState = dto != null && !model.isOwner(dto) && !isMe;
        ParticipantCardFragment.HostInterface.ParticipantOptionState result;
        if(dto == null || model == null || model.isIntendedToBeFastCreated()) {
            result =  ParticipantCardFragment.HostInterface.ParticipantOptionState.HIDDEN;
        } else if(!canSetMediaState) {
            result =  ParticipantCardFragment.HostInterface.ParticipantOptionState.HIDDEN;
        } else if(hasRole(dto, ConferenceRoleType.Value.MODERATOR) || hasRole(dto, ConferenceRoleType.Value.SPEAKER) || isWebinar) {
            result =  ParticipantCardFragment.HostInterface.ParticipantOptionState.DISABLED;
        } else {
            result = ParticipantCardFragment.HostInterface.ParticipantOptionState.ENABLED;
        }
        return  result;
    }

    @Override
    public ParticipantCardFragment.HostInterface.ParticipantOptionState getCustomPermissionsOptionState(ParticipantAggregator participant) {
        AbstractParticipantDTO dto = findActualParticipant(participant);
        Api api = Locator.locate(Api.class);
        ProfileDTO profile = api.getProfileInfo();
        boolean isMe;
        isMe = dto != null && dto.mProfileId != null && profile != null && profile.mId.mId.equals(dto.mProfileId.mId);
        return dto != null && !model.isOwner(dto) && !isMe && !model.isIntendedToBeFastCreated() ? ParticipantCardFragment.HostInterface.ParticipantOptionState.ENABLED : ParticipantCardFragment.HostInterface.ParticipantOptionState.HIDDEN;
    }

    @Override
    public void onCustomPermissionSet(ParticipantAggregator participant, ConferencePermissionType.Value permission, boolean isEnabled) {
        AbstractParticipantDTO dto = findActualParticipant(participant);
        if (dto != null) {
            if (dto.mCustomPermissions == null) {
                dto.mCustomPermissions = new Hashtable<>();
            }
            dto.mCustomPermissions.put(new ConferencePermissionType(permission), isEnabled);
            notifyModelChanged();
        }
    }

    @Override
    public boolean isCustomPermissionSet(ParticipantAggregator participant, ConferencePermissionType.Value value) {
        boolean result = false;
        AbstractParticipantDTO dto = findActualParticipant(participant);
        if (dto != null) {
            ConferencePermissionType permissionType = new ConferencePermissionType(value);
            // A new key is built for each lookup, so finding the stored entry relies on
            // ConferencePermissionType equality rather than identity.
            if (dto.mCustomPermissions != null && dto.mCustomPermissions.containsKey(permissionType)) {
                Boolean isEnabled = dto.mCustomPermissions.get(permissionType);
                if(isEnabled != null && isEnabled) {
                    result = true;
                }
            } else {
                result = getDefaultPermissions(dto).contains(permissionType);
            }
        }
        return result;
    }

    /**
     * Builds a fresh list each call: the conference's custom attendee rules, plus the speaker and
     * moderator lists for each role the DTO holds. Role changes and attendee-rule edits therefore
     * change defaults immediately for participants without overrides.
     */
    private Collection<ConferencePermissionType> getDefaultPermissions(AbstractParticipantDTO dto) {
        ArrayList<ConferencePermissionType> permissions = new ArrayList<>();
        permissions.addAll(model.getCustomAttendeeRules());
        if (hasRole(dto, ConferenceRoleType.Value.SPEAKER)) {
            permissions.addAll(SPEAKER_PERMISSIONS);
        }
        if (hasRole(dto, ConferenceRoleType.Value.MODERATOR)) {
            permissions.addAll(MODERATOR_PERMISSIONS);
        }
        return permissions;
    }

    @Override
    public void onVideoStreamEnabled(ParticipantAggregator participant, boolean isEnabled) {
        AbstractParticipantDTO dto = findActualParticipant(participant);
        if(dto != null) {
            if(dto.mMediaState == null) {
                // Copies only the default value into a new MediaState, so the switch below never
                // writes into the object getDefaultMediaState returned, which for attendees comes
                // from the model.
                dto.mMediaState = new MediaState(getDefaultMediaState(dto).mValue);
            }
            switch(dto.mMediaState.mValue) {
                case NONE:  {
                    if(isEnabled) {
                        dto.mMediaState.mValue = MediaState.Value.VIDEO;
                    }
                    break;
                }
                case AUDIO: {
                    if(isEnabled) {
                        dto.mMediaState.mValue = MediaState.Value.AUDIO_VIDEO;
                    }
                    break;
                }
                case VIDEO: {
                    if(!isEnabled) {
                        dto.mMediaState.mValue = MediaState.Value.NONE;
                    }
                    break;
                }
                case AUDIO_VIDEO: {
                    if(!isEnabled) {
                        dto.mMediaState.mValue = MediaState.Value.AUDIO;
                    }
                    break;
                }
            }
            notifyModelChanged();
        }
    }

    @Override
    public boolean isVideoStreamEnabled(ParticipantAggregator participant) {
        AbstractParticipantDTO dto = findActualParticipant(participant);
        boolean result;
        if(dto == null || dto.mMediaState == null || dto.mMediaState.mValue == null) {
            result = model.getConferenceTemplate() != null && isVideoStreamEnabled(getDefaultMediaState(dto));
        } else {
            result = isVideoStreamEnabled(dto.mMediaState);

        }
        return result;
    }

    /**
     * True for VIDEO or AUDIO_VIDEO; a null state counts as off.
     */
    private boolean isVideoStreamEnabled(MediaState mediaState) {
        return mediaState != null && (mediaState.mValue == MediaState.Value.VIDEO || mediaState.mValue == MediaState.Value.AUDIO_VIDEO);
    }

    @Override
    public void onAudioStreamEnabled(ParticipantAggregator participant, boolean isEnabled) {
        AbstractParticipantDTO dto = findActualParticipant(participant);
        if(dto != null) {
            if(dto.mMediaState == null) {
                // Like the video toggle, this starts from the effective default, so toggling audio
                // keeps the video part already shown to the user.
                dto.mMediaState = new MediaState(getDefaultMediaState(dto).mValue);
            }
            switch(dto.mMediaState.mValue) {
                case NONE:  {
                    if(isEnabled) {
                        dto.mMediaState.mValue = MediaState.Value.AUDIO;
                    }
                    break;
                }
                case AUDIO: {
                    if(!isEnabled) {
                        dto.mMediaState.mValue = MediaState.Value.NONE;
                    }
                    break;
                }
                case VIDEO: {
                    if(isEnabled) {
                        dto.mMediaState.mValue = MediaState.Value.AUDIO_VIDEO;
                    }
                    break;
                }
                case AUDIO_VIDEO: {
                    if(!isEnabled) {
                        dto.mMediaState.mValue = MediaState.Value.VIDEO;
                    }
                    break;
                }
            }
            notifyModelChanged();
        }
    }

    @Override
    public boolean isAudioStreamEnabled(ParticipantAggregator participant) {
        AbstractParticipantDTO dto = findActualParticipant(participant);
        boolean result;
        if(dto == null || dto.mMediaState == null || dto.mMediaState.mValue == null) {
            result = model.getConferenceTemplate() != null && isAudioStreamEnabled(getDefaultMediaState(dto));
        } else {
            result = isAudioStreamEnabled(dto.mMediaState);

        }
        return result;
    }

    @Override
    public List<ConferenceRoleType> getRoles(ParticipantAggregator participant) {
        AbstractParticipantDTO dto = findActualParticipant(participant);
        List<ConferenceRoleType> list;
        if(dto != null) {
            list = new ArrayList<>();
            if (dto.mRoles != null) {
                for(com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType role: dto.mRoles) {
                    list.add(new ConferenceRoleType(ConferenceRoleType.Value.values()[role.mValue.ordinal()]));
                }
            }
        } else {
            list = Collections.emptyList();
        }
        return  list;
    }

    /**
     * Moderators and speakers default to AUDIO_VIDEO. Everyone else, including a null DTO, gets
     * the model's custom attendee media state.
     */
    private MediaState getDefaultMediaState(AbstractParticipantDTO dto) {
        return dto != null && (hasRole(dto, ConferenceRoleType.Value.MODERATOR) || hasRole(dto, ConferenceRoleType.Value.SPEAKER)) ? new MediaState(MediaState.Value.AUDIO_VIDEO) : model.getCustomAttendeeMediaState();
    }

    /**
     * The parameter accepts any role despite its name. The role is mapped by ordinal into the
     * DTO's role type and found through contains. The DTO must be non-null.
     */
    private boolean hasRole(AbstractParticipantDTO dto, ConferenceRoleType.Value moderator) {
        return dto.mRoles != null && dto.mRoles.contains(new com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType(com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType.Value.values()[moderator.ordinal()]));
    }

    /**
     * True for AUDIO or AUDIO_VIDEO; a null state counts as off.
     */
    private boolean isAudioStreamEnabled(MediaState mediaState) {
        return mediaState != null && (mediaState.mValue == MediaState.Value.AUDIO || mediaState.mValue == MediaState.Value.AUDIO_VIDEO);
    }

    @Nullable
    private AbstractParticipantDTO findActualParticipant(ParticipantAggregator token) {
        List<AbstractParticipantDTO> list = model.getConferenceParticipants();
        for (AbstractParticipantDTO dto : list) {
            if (token.isMatchesWith(dto)) {
                return dto;
            }
        }
        return null;
    }

    /**
     * Notifies fragments only when a matching DTO was found and changed.
     */
    private void switchRole(ParticipantAggregator token, ConferenceRoleType.Value role, boolean enable) {
        AbstractParticipantDTO dto = findActualParticipant(token);
        if (dto != null) {
            switchRole(dto, role, enable);
            notifyModelChanged();
        }
    }

    /**
     * Removes every entry with this role before optionally adding one, so afterwards the list
     * holds the role at most once. For example, [SPEAKER, SPEAKER] becomes [] when disabling and
     * [SPEAKER] when enabling.
     */
    private void switchRole(AbstractParticipantDTO dto, ConferenceRoleType.Value role, boolean enable) {
        if (dto.mRoles == null) {
            dto.mRoles = new ArrayList<>();
        }
        for (Iterator<com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType> i = dto.mRoles.iterator(); i.hasNext(); ) {
            com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType roleType = i.next();
            if (roleType.mValue.ordinal() == role.ordinal()) {
                i.remove();
            }
        }
        if (enable) {
            com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType roleType = new com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType();
            roleType.mValue = com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType.Value.values()[role.ordinal()];
            dto.mRoles.add(roleType);
        }
    }

    /**
     * Pushes the same model instance to each attached fragment; it does nothing while no model
     * exists.
     */
    private void notifyModelChanged() {
        if (model != null) {
            for (BaseConferenceEditFragment fragment : attachedFragments) {
                fragment.notifyModelChanged(model);
            }
        }
    }

    @Override
    public void onAddContacts(Iterable<MobileContactDTO> contactsToInvite, boolean notifyBySms, boolean isPerformCall) {
        for (MobileContactDTO contact : contactsToInvite) {
            if (!isContactAdded(contact.mProfileId != null ? contact.mProfileId.mId : null, contact.mEmail)) {
                ConferenceParticipantDTO participant = createParticipantFromContact(contact);
                participant.mNotifyBySms = !Strings.isNullOrEmpty(contact.mPhone) && notifyBySms;
                participant.mDialAtStart = !Strings.isNullOrEmpty(contact.mPhone) && isPerformCall;
                model.getConferenceParticipants().add(participant);
            }
        }
        notifyModelChanged();
    }

    /**
     * Copies name, email, phone and a new ProfileId holding only the id. Roles, media state and
     * permissions stay unset, so the role and attendee defaults apply.
     */
    private ConferenceParticipantDTO createParticipantFromContact(MobileContactDTO mobileContactDTO) {
        ConferenceParticipantDTO dto = new ConferenceParticipantDTO();
        dto.mName = mobileContactDTO.mName;
        dto.mEmail = mobileContactDTO.mEmail;
        if (mobileContactDTO.mProfileId != null) {
            dto.mProfileId = new ProfileId();
            dto.mProfileId.mId = mobileContactDTO.mProfileId.mId;
        }
        dto.mPhone = mobileContactDTO.mPhone;
        return dto;
    }

    /**
     * A contact with a profile id is compared only against participants' profile ids; one without
     * is compared only by email. A contact with neither never matches and is always added.
     */
    private boolean isContactAdded(String profileId, String email) {
        boolean result = true;
        for (AbstractParticipantDTO dto : model.getConferenceParticipants()) {
            if (profileId == null ? dto.mEmail != null && dto.mEmail.equals(email) :
                    dto.mProfileId != null && dto.mProfileId.mId.equals(profileId)) {
                return result;
            }
        }
        return false;
    }

    @Override
    public boolean canInviteBySms() {
        Api api = Locator.locate(Api.class);
        DomainDTO domain = api.getDomainInfo();
        return model != null && !model.isIntendedToBeFastCreated() && domain != null && domain.mNotificationBySmsAvailable == Boolean.TRUE;
    }

    @Override
    public boolean outgoingCallAvailable() {
        boolean result = false;
        Api api = Locator.locate(Api.class);
        DomainDTO domain = api.getDomainInfo();
        try {
            result = domain.mOutgoingCallAvailable && model.getConferenceTemplate().mAudioTranslationType.mValue == ConferenceTemplateAudioTranslationType.Value.PHONE_ONLY;
        } catch (NullPointerException e) {
        }
        return result;
    }

    @Override
    public boolean isAlreadyAdded(MobileContactDTO contact) {
        return isContactAdded(contact.mProfileId != null ? contact.mProfileId.mId : null, contact.mEmail);
    }

    @Override
    public ParticipantsSearchFragment.Interface.CallCheckboxType getCallCheckboxType() {
        ParticipantsSearchFragment.Interface.CallCheckboxType result;
        if (model == null || model.isIntendedToBeFastCreated()) {
            result = ParticipantsSearchFragment.Interface.CallCheckboxType.HIDDEN;
        } else {
            Api api = Locator.locate(Api.class);
            DomainDTO domain = api.getDomainInfo();
            ConferenceTemplateDTO template = model.getConferenceTemplate();
            boolean enabled;
            enabled = domain != null && domain.mOutgoingCallAvailable != null
                    && domain.mOutgoingCallAvailable && template != null
                    && template.mAudioTranslationType != null && template.mAudioTranslationType.mValue == ConferenceTemplateAudioTranslationType.Value.PHONE_ONLY;
            result = enabled ? ParticipantsSearchFragment.Interface.CallCheckboxType.CAN_CALL_AT_FUTURE : ParticipantsSearchFragment.Interface.CallCheckboxType.HIDDEN;
        }
        return result;
    }

    @Override
    public boolean isFastCreateConference() {
        return model.isIntendedToBeFastCreated();
    }

    @Override
    public MediaState.Value getConferenceMediaState() {
        return model.getCustomAttendeeMediaState().mValue;
    }

    @Override
    public void setConferenceMediaState(MediaState.Value value) {
        model.backupCustomParameters();
        model.getCustomAttendeeMediaState().mValue = value;
        model.notifyCustomParametersSet();
    }

    @Override
    public boolean isConferenceCustomPermissionEnabled(ConferencePermissionType.Value permission) {
        return model.getCustomAttendeeRules().contains(new ConferencePermissionType(permission));
    }

    @Override
    public void setConferenceCustomPermission(ConferencePermissionType.Value permission, boolean isEnabled) {
        model.backupCustomParameters();
        List<ConferencePermissionType> rules = model.getCustomAttendeeRules();
        ConferencePermissionType permissionType = new ConferencePermissionType(permission);
        while(rules.remove(permissionType)) {
            // do nothing
        }
        if(isEnabled) {
            rules.add(permissionType);
        }
        model.notifyCustomParametersSet();
    }

    @Override
    public void commitPermissionsChanges() {
        model.dropCustomParametersBackup();
        notifyModelChanged();
    }

    @Override
    public void cancelPermissionsChanges() {
        model.restoreCustomParametersFromBackup();
        notifyModelChanged();
    }

    @Override
    public boolean isCanSetConferenceMediaState() {
        return (model.getConferenceTemplate() == null || model.getConferenceTemplate().mConferenceType.mValue != ConferenceType.Value.WEBINAR);
    }

    @Override
    public boolean isCancelSupported() {
        return true;
    }
}
