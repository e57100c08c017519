/*
 * Merges participant data from profile, contact, live conference and invited-session DTOs into one
 * mutable record that the UI can sort, match and filter. Each aggregate overload overwrites or
 * fills its own set of fields, so the final state depends on which DTOs were merged and in what
 * order. Privacy scopes can only grow during merging, and they gate the viewer-scoped getters for
 * email, phone and extra contact. Enum values from other DTO packages are converted by ordinal
 * position. Participants are matched by id, then profile id, email or phone.
 */
package com.lanneria.android.client.soap;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.soap.conference.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.conference.dto.ContactId;
import com.lanneria.android.client.soap.conference.dto.InviteResponseType;
import com.lanneria.android.client.soap.conference.dto.MobileAbstractParticipantDTO;
import com.lanneria.android.client.soap.conference.dto.MobileParticipantsSettingsDTO;
import com.lanneria.android.client.soap.conference.dto.ProfileId;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.media.dto.AudioParticipantInfoDTO;
import com.lanneria.android.client.soap.media.dto.MediaState;
import com.lanneria.android.client.soap.media.dto.ParticipantDTO;
import com.lanneria.android.client.soap.media.dto.ResourceId;
import com.lanneria.android.client.soap.media.dto.WebParticipantInfoDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MobileInvitedConferenceSessionParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.Status;
import com.lanneria.android.client.soap.user.dto.MobileProfileDTO;
import com.lanneria.android.client.soap.user.dto.Privacy;
import com.lanneria.android.client.ui.fragment.contacts.MobileContactDtoWrapper;
import com.lanneria.android.client.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ParticipantAggregator implements Serializable, Comparable<ParticipantAggregator> {

    /**
     * Ordered from widest to narrowest audience. A larger number means fewer viewers, and a viewer
     * with scope s sees every field whose scope is at most s.
     */
    public static final int SCOPE_PUBLIC = 0;
    public static final int SCOPE_CONTACT = 1;
    public static final int SCOPE_AUTHOR = 2;

    /**
     * ***************************************************
     * GENERAL VALUES
     * ***************************************************
     */
    //conference participants/other
    private String mId;
    /**
     * These boxed flags stay null until some DTO or setter fills them. The boolean is... getters
     * read null as false.
     */
    private Boolean mOnlySessionModerator;
    private Boolean mModeratorOfAllSessions;
    private String mColor;
    private ContactId mContactId;

    //conference participants/settings
    private Map<ConferencePermissionType, Boolean> mCustomPermissions;
    private String mEmail;
    private InviteResponseType mInviteResponseType;
    private String mName;
    private String mPhone;
    private ProfileId mProfileId;
    /**
     * Starts empty rather than null, but setRoles can replace it with any list, including null.
     */
    private List<ConferenceRoleType> mRoles = new ArrayList<>();

    //conference
    private AudioParticipantInfoDTO mAudioInfo;
    private WebParticipantInfoDTO mWebInfo;

    //mobile/session/startMobileConferenceSession
    private ResourceId mAvatarResource;
    private MediaState mMediaState;
    /**
     * Filled by aggregate(AbstractParticipantDTO), setInvitedBySms or setParticipantSettings.
     */
    private Boolean mInviteBySms;
    private Boolean mDialAtStart;

    //participant is loaded from newMobileConference API
    private Boolean mConnectedToAudio;
    private Boolean mConnectedToWeb;
    private Boolean mDialing;
    /**
     * Derived, not copied: it is true only when the invited-session DTO reports a call detail
     * whose status is REDIAL.
     */
    private Boolean mWaitingForRedial;
    /**
     * Set to true only by aggregate(ParticipantDTO). It is never reset to false except through a
     * fresh instance.
     */
    private boolean isJoined;

    //mobile profile
    private String mExtraContact;
    private String mAbout;
    private String mNote;
    private String mCompany;
    private String mDivision;
    
    //mobile contact
    private List<String> mTags;

    //privacy
    private int mEmailScope = SCOPE_PUBLIC;
    /**
     * The three privacy scopes all start at SCOPE_PUBLIC and can only be raised by aggregateScope.
     */
    private int mPhoneScope = SCOPE_PUBLIC;
    private int mExtraContactScope = SCOPE_PUBLIC;
    /**
     * Kept unless a merged MobileContactDTO carries a type.
     */
    private ContactType.Value mContactType = ContactType.Value.FOREIGN;

    //guest
    private Boolean mGuest;

    //is local contact
    private Boolean mIsLocalContact;

    // local contact id for contacts
    private String mLocalContactId;

    public ParticipantAggregator() {
    }

    /**
     * mCustomPermissions, mRoles and mTags get new collections holding the same elements. Every
     * other field copied here shares the original's reference.
     */
    public ParticipantAggregator(final ParticipantAggregator original) {
        mId = original.getId();
        mOnlySessionModerator = original.mOnlySessionModerator;
        mModeratorOfAllSessions = original.mModeratorOfAllSessions;
        mColor = original.mColor;
        mContactId = original.mContactId;
        if(original.mCustomPermissions != null){
            mCustomPermissions = new Hashtable<>(original.mCustomPermissions);
        }
        mEmail = original.mEmail;
        mInviteResponseType = original.mInviteResponseType;
        mName = original.mName;
        mPhone = original.mPhone;
        mProfileId = original.mProfileId;

        if(original.mRoles != null){
            mRoles = new ArrayList<>(original.mRoles);
        }

        mAudioInfo = original.mAudioInfo;
        mWebInfo = original.mWebInfo;
        mAvatarResource = original.mAvatarResource;
        mMediaState = original.mMediaState;
        mInviteBySms = original.mInviteBySms;
        mDialAtStart = original.mDialAtStart;
        mConnectedToAudio = original.mConnectedToAudio;
        mConnectedToWeb = original.mConnectedToWeb;
        mDialing = original.mDialing;
        mWaitingForRedial = original.mWaitingForRedial;
        isJoined = original.isJoined;
        mExtraContact = original.mExtraContact;
        mAbout = original.mAbout;
        mNote = original.mNote;
        mCompany = original.mCompany;
        mDivision = original.mDivision;

        if(original.mTags != null)
            mTags = new ArrayList<>(original.mTags);

        mEmailScope = original.mEmailScope;
        mPhoneScope = original.mPhoneScope;
        mExtraContactScope = original.mExtraContactScope;
        mContactType = original.mContactType;

        mGuest = original.mGuest;
    }

    /**
     * For name, email and phone, the current value is passed as the second argument of
     * Strings.firstNotNull, with the DTO value first.
     */
    public void aggregate(final MobileAbstractParticipantDTO data) {
        mName = Strings.firstNotNull(data.mName, mName);
        mEmail = Strings.firstNotNull(data.mEmail, mEmail);
        mPhone = Strings.firstNotNull(data.mPhone, mPhone);
    }

    /**
     * Profile and avatar ids are copied into new objects only when non-empty, so an empty id never
     * replaces a stored one. The name and the guest flag are assigned directly and can become
     * null. Group names are joined with ", " into one division string.
     */
    public void aggregate(final MobileProfileDTO data) {
        //profile id
        if(data.mId != null && !Strings.isNullOrEmpty(data.mId.mId)) {
            mProfileId = new ProfileId();
            mProfileId.mId = data.mId.mId;
        }
        //avatar resource
        if (data.mAvatarResource != null && !Strings.isNullOrEmpty(data.mAvatarResource.mId)) {
            mAvatarResource = new ResourceId();
            mAvatarResource.mId = data.mAvatarResource.mId;
        }
        //contact name
        mName = data.mName;
        //contact value data
        if (data.mPrimaryEmail != null) {
            mEmail = Strings.firstNotNull(data.mPrimaryEmail.mContent, mEmail);
            // Whenever the primary email is present, mPrivacySetting must be non-null.
            // aggregateScope then keeps the stricter of the old and new scopes.
            mEmailScope = aggregateScope(mEmailScope, data.mPrimaryEmail.mPrivacySetting.mValue);
        }
        if (data.mPrimaryPhone != null) {
        mPhone = Strings.firstNotNull(data.mPrimaryPhone.mContent, mPhone);
            mPhoneScope = aggregateScope(mPhoneScope, data.mPrimaryPhone.mPrivacySetting.mValue);
        }
        if (data.mAdditionalContact != null) {
        mExtraContact = Strings.firstNotNull(data.mAdditionalContact.mContent, mExtraContact);
            mExtraContactScope = aggregateScope(mExtraContactScope, data.mAdditionalContact.mPrivacySetting.mValue);
        }
        //profile group names
        mDivision = Strings.firstNotNull(Strings.join(", ", data.mGroupNames), mDivision);
        //profile company name
        mCompany = Strings.firstNotNull(data.mCompanyName, mCompany);
        //user note
        mAbout = Strings.firstNotNull(data.mNote, mAbout);

        mGuest = data.mGuest;
    }

    /**
     * Contact id, profile id and avatar are replaced only by non-empty ids. mTags takes the DTO's
     * list reference directly, which may be null. A null type keeps the previous contact type,
     * FOREIGN by default.
     */
    public void aggregate(final MobileContactDTO data) {
        //profile id
        if(data.mProfileId != null && !Strings.isNullOrEmpty(data.mProfileId.mId)) {
            mProfileId = new ProfileId();
            mProfileId.mId = data.mProfileId.mId;
        }
        //avatar resource
        if (data.mAvatarResource != null && !Strings.isNullOrEmpty(data.mAvatarResource.mId)) {
            mAvatarResource = new ResourceId();
            mAvatarResource.mId = data.mAvatarResource.mId;
        }
        //id
        if(data.mId != null && !Strings.isNullOrEmpty(data.mId.mId)) {
            mContactId = new ContactId();
            mContactId.mId = data.mId.mId;
        }
        //contact name
        mName = Strings.firstNotNull(data.mName, mName);
        //contact emails
        mEmail = Strings.firstNotNull(data.mEmail, mEmail);
        //contact phones
        mPhone = Strings.firstNotNull(data.mPhone, mPhone);
        //contact note
        mNote = Strings.firstNotNull(data.mNote, mNote);
        //contact tags
        mTags = data.mTags;
        //profile note
        mAbout = Strings.firstNotNull(data.mProfileNote, mAbout);
        //profile company name
        mCompany = Strings.firstNotNull(data.mCompany, mCompany);
        //profile group names
        mDivision = Strings.firstNotNull(Strings.join(", ", data.mGroupNames), mDivision);
        //contact type
        mContactType = data.mType != null ? data.mType.mValue : mContactType;
    }

    /**
     * Runs the contact merge first, then records the local-contact fields that only the wrapper
     * carries.
     */
    public void aggregate(final MobileContactDtoWrapper data) {
        aggregate((MobileContactDTO)data);
        mIsLocalContact = data.isLocalContact;
        mLocalContactId = data.localContactId;
    }
    
    /**
     * data.mId must be non-null. Id, name, color, media info, media state, avatar and the guest
     * flag are overwritten directly, including with nulls. Roles are replaced only when the DTO
     * lists them.
     */
    public void aggregate(final ParticipantDTO data) {
        // This is the only place the joined flag is raised.
        isJoined = true;
        //participant ID
        mId = data.mId.mId;
        //participant name
        mName = data.mName;
        //moderator of all sessions
        mModeratorOfAllSessions = data.mModeratorOfAllSessions;
        //participant color
        mColor = data.mColor;
        //audio participant info
        mAudioInfo = data.mAudioInfo;
        //web participant info
        mWebInfo = data.mWebInfo;
        //participant media state
        mMediaState = data.mMediaState;
        //user avatar resource
        mAvatarResource = data.mAvatarResource;
        //participant roles
        if (data.mRoles != null) {
            mRoles = new ArrayList<>();
            for (final com.lanneria.android.client.soap.media.dto.ConferenceRoleType participantRole : data.mRoles) {
                // The media-package role is mapped by ordinal, so both ConferenceRoleType.Value
                // enums must declare their constants in the same order. An ordinal past the end of
                // this enum throws ArrayIndexOutOfBoundsException.
                ConferenceRoleType newRole = new ConferenceRoleType(ConferenceRoleType.Value.values()[participantRole.mValue.ordinal()]);
                mRoles.add(newRole);
            }
        }
        //guest
        mGuest = data.mUserIsGuest;
    }

    /**
     * Sets mId to "" so this participant has no usable id, and isMatchesWith falls back to profile
     * id, email or phone.
     */
    public void aggregate(final AbstractParticipantDTO data) {
        //participant id
        mId = "";
        //participant name
        mName = data.mName;
        //participant color
        mColor = data.mColor;
        //participant phone
        mPhone = data.mPhone;
        //send invite by sms flag
        mInviteBySms = data.mNotifyBySms;
        //dial at start flag
        mDialAtStart = data.mDialAtStart;
        //participant custom permissions
        if(data.mCustomPermissions != null){
            mCustomPermissions = new Hashtable<>();
            for (final Map.Entry<com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType, Boolean> permission : data.mCustomPermissions.entrySet()) {
                // Permission keys from the newMobileApp package are converted by ordinal, as roles
                // are, and each boolean is kept unchanged.
                mCustomPermissions.put(new ConferencePermissionType(ConferencePermissionType.Value.values()[permission.getKey().mValue.ordinal()]), permission.getValue());
            }
        }
        //participant profileID
        if(data.mProfileId != null) {
            mProfileId = new ProfileId();
            mProfileId.mId = data.mProfileId.mId;
        }
        //participant email
        mEmail = data.mEmail;
        //media state
        if (data.mMediaState != null) {
            // MediaState values are likewise mapped by ordinal position.
            mMediaState = new MediaState(MediaState.Value.values()[data.mMediaState.mValue.ordinal()]);
        }
        //participant roles
        if (data.mRoles != null) {
            mRoles = new ArrayList<>();
            for (final com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType participantRole : data.mRoles) {
                ConferenceRoleType newRole = new ConferenceRoleType(ConferenceRoleType.Value.values()[participantRole.mValue.ordinal()]);
                mRoles.add(newRole);
            }
        }
    }

    /**
     * data.mId must be non-null. Profile id and avatar are copied whenever their holder objects
     * exist, even with a null inner id. For the redial flag, mStatus must be non-null whenever
     * mCallDetail is set.
     */
    public void aggregate(final MobileInvitedConferenceSessionParticipantDTO data) {
        //participant ID
        mId = data.mId.mId;
        //profileID
        if(data.mProfileId != null) {
            mProfileId = new ProfileId();
            mProfileId.mId = data.mProfileId.mId;
        }
        //participant name
        mName = data.mName;
        //participant email
        mEmail = data.mEmail;
        //participant phone
        mPhone = data.mPhone;
        //participant roles
        if (data.mRoles != null) {
            mRoles = new ArrayList<>();
            for (final com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType participantRole : data.mRoles) {
                ConferenceRoleType newRole = new ConferenceRoleType(ConferenceRoleType.Value.values()[participantRole.mValue.ordinal()]);
                mRoles.add(newRole);
            }
        }
        //entire session moderator flag
        mModeratorOfAllSessions = data.mIsAllSessionsModerator;
        //user avatar resource
        if (data.mAvatarResource != null){
            mAvatarResource = new ResourceId();
            mAvatarResource.mId = data.mAvatarResource.mId;
        }
        //connected to audio
        mConnectedToAudio = data.mConnectedToAudio;
        //connected to web
        mConnectedToWeb = data.mConnectedToWeb;
        //is dialing
        mDialing = data.mDialing;
        //waiting for redial
        mWaitingForRedial = data.mCallDetail != null && data.mCallDetail.mStatus.mValue == Status.Value.REDIAL;
    }

    /**
     * Maps PUBLIC to 0, AUTHORIZED to 1 and NOBODY to 2, then returns the larger of that and
     * oldScope. Example: an email already at SCOPE_CONTACT (1) merged with PUBLIC (0) stays at 1,
     * while NOBODY (2) raises it to 2. A null value makes the switch throw NullPointerException.
     */
    private int aggregateScope(final int oldScope, final Privacy.Value newScopeValue) {
        int newScope = SCOPE_PUBLIC;
        switch (newScopeValue) {
            case PUBLIC:
                newScope = SCOPE_PUBLIC;
                break;
            case AUTHORIZED:
                newScope = SCOPE_CONTACT;
                break;
            case NOBODY:
                newScope = SCOPE_AUTHOR;
                break;
        }
        return Math.max(newScope, oldScope);
    }

    public List<String> getTags() {
        return mTags;
    }

    public String getAbout() {
        return mAbout;
    }

    public String getNote() {
        return mNote;
    }

    public String getCompany() {
        return mCompany;
    }

    public String getDivision() {
        return mDivision;
    }

    public String getExtraContact() {
        return mExtraContact;
    }

    /**
     * Returns "" rather than null when the viewer's scope is below the field's scope.
     */
    public String getExtraContact(final int viewerScope) {
        return isHasAccess(mExtraContactScope, viewerScope) ? getExtraContact() : "";
    }

    public String getId() {
        return mId;
    }

    public Boolean getOnlySessionModerator() {
        return mOnlySessionModerator;
    }

    public String getColor() {
        return mColor;
    }

    public ContactId getContactId() {
        return mContactId;
    }

    /**
     * A null flag counts as not a guest, so the boxed result is never null.
     */
    public Boolean isGuest() {
        return mGuest != null && mGuest;
    }

    @Nullable
    public Map<ConferencePermissionType, Boolean> getCustomPermissions() {
        return mCustomPermissions;
    }

    /**
     * Creates the map on first use. The key is a new ConferencePermissionType wrapping the given
     * value.
     */
    public void setCustomPermission(final ConferencePermissionType.Value permissionValue, final boolean enabled) {
        if(mCustomPermissions == null){
            mCustomPermissions = new Hashtable<>();
        }
        mCustomPermissions.put(new ConferencePermissionType(permissionValue), enabled);
    }

    public String getEmail() {
        return mEmail;
    }

    public String getEmail(final int viewerScope) {
        return isHasAccess(mEmailScope, viewerScope) ? getEmail() : "";
    }

    public InviteResponseType getInviteResponseType() {
        return mInviteResponseType;
    }

    public String getName() {
        return mName;
    }

    public String getPhone() {
        return mPhone;
    }

    /**
     * Example: with mPhoneScope at SCOPE_CONTACT, a viewer passing SCOPE_PUBLIC gets "", while one
     * passing SCOPE_CONTACT or SCOPE_AUTHOR gets the phone.
     */
    public String getPhone(final int viewerScope) {
        return isHasAccess(mPhoneScope, viewerScope) ? getPhone() : "";
    }

    private boolean isHasAccess(final int requiredScope, final int viewerScope) {
        return viewerScope >= requiredScope;
    }

    public ProfileId getProfileId() {
        return mProfileId;
    }

    public List<ConferenceRoleType> getRoles() {
        return mRoles;
    }

    public void setRoles(final List<ConferenceRoleType> mRoles) {
        this.mRoles = mRoles;
    }

    /**
     * Removing first and then adding keeps an enabled role from appearing twice, as long as equal
     * role values compare equal. Disabling only removes. With mRoles null nothing happens, so no
     * list is created.
     */
    public void enableRole(final ConferenceRoleType.Value roleValue, final boolean enabled){
        final ConferenceRoleType role = new ConferenceRoleType(roleValue);
        if(mRoles != null) {
            mRoles.remove(role);
            if (enabled) {
                mRoles.add(role);
            }
        }
    }

    public AudioParticipantInfoDTO getAudioInfo() {
        return mAudioInfo;
    }

    public WebParticipantInfoDTO getWebInfo() {
        return mWebInfo;
    }

    public ResourceId getAvatarResource() {
        return mAvatarResource;
    }

    public boolean isInvitedBySms() {
        return mInviteBySms != null && mInviteBySms;
    }

    public void setInvitedBySms(boolean mInviteBySms) {
        this.mInviteBySms = mInviteBySms;
    }

    /**
     * Returns the value that was just stored.
     */
    public boolean setDialAtStart(boolean mDialAtStart) {
        return this.mDialAtStart = mDialAtStart;
    }

    public boolean isDialAtStart() {
        return mDialAtStart != null && mDialAtStart;
    }

    public void setDialing(boolean isDialing){
        mDialing = isDialing;
    }

    public boolean isDialing() {
        return mDialing != null && mDialing;
    }

    public void setWaitingForRedial(boolean isWaitingForRedial){
        mWaitingForRedial = isWaitingForRedial;
    }

    public boolean isWaitingForRedial() {
        return mWaitingForRedial != null && mWaitingForRedial;
    }

    public boolean isConnectedToAudio() {
        return mConnectedToAudio != null && mConnectedToAudio;
    }

    public boolean isConnectedToWeb() {
        return mConnectedToWeb != null && mConnectedToWeb;
    }

    public boolean isEventCreator(){
        return mModeratorOfAllSessions != null && mModeratorOfAllSessions;
    }

    public void setAvatarResource(String ResourceID)
    {
        mAvatarResource = new ResourceId();
        mAvatarResource.mId = ResourceID;
    }

    public MediaState getMediaState() {
        return mMediaState;
    }

    public boolean isJoined() {
        return isJoined;
    }

    /**
     * Iterates getRoles() directly, so mRoles must not be null when this is called.
     */
    public boolean hasRole(ConferenceRoleType.Value roleValue) {

        for (final ConferenceRoleType role : getRoles()) {
            if (role.mValue == roleValue)
                return true;
        }
        return false;
    }

    public void setMediaState(MediaState.Value mediaStateValue){
        this.mMediaState = new MediaState(mediaStateValue);
    }

    /**
     * Skips null and empty values in turn: name, then email, then phone, and otherwise "".
     */
    private String getStringForComparison() {
        return Strings.isNotNullOrEmpty(getName()) ? getName() :
                Strings.isNotNullOrEmpty(getEmail()) ? getEmail() :
                        Strings.isNotNullOrEmpty(getPhone())? getPhone() : "";
    }

    /**
     * Uses String.compareTo, which is case-sensitive by UTF-16 code, so "Zed" sorts before "anna".
     * Participants without a name, email or phone sort first because their key is the empty
     * string.
     */
    @Override
    public int compareTo(@NonNull ParticipantAggregator other) {
        final String lname = getStringForComparison();
        final String rname = other.getStringForComparison();
        return lname.compareTo(rname);
    }

    /**
     * Only the first identifier present on this side is checked. With a profile id set, email and
     * phone are ignored even if the profile ids differ. With none of the three present, nothing
     * matches.
     */
    public boolean isMatchesWith(final AbstractParticipantDTO other) {
        if (getProfileId() != null) {
            return other.mProfileId != null && (other.mProfileId.mId !=null) && other.mProfileId.mId.equals(getProfileId().mId);
        } else if (!Strings.isNullOrEmpty(getEmail())) {
            return getEmail().equals(other.mEmail);
        } else if (!Strings.isNullOrEmpty(getPhone())) {
            return getPhone().equals(other.mPhone);
        }
        return false;
    }

    /**
     * Equal non-empty ids match at once. Empty ids do not count as equal, so participants
     * aggregated from AbstractParticipantDTO are compared by the identifiers below.
     */
    public boolean isMatchesWith(final ParticipantAggregator other) {
        if (!Strings.isNullOrEmpty(getId()) && getId().equals(other.getId())) {
            return true;
        }
        // Past the id check, the rule is the same as in the DTO overload: the first identifier
        // present on this side decides.
        if (getProfileId() != null) {
            return (other.mProfileId != null && (other.mProfileId.mId !=null)) && other.mProfileId.mId.equals(getProfileId().mId);
        } else if (!Strings.isNullOrEmpty(getEmail())) {
            return getEmail().equals(other.mEmail);
        } else if (!Strings.isNullOrEmpty(getPhone())) {
            return getPhone().equals(other.mPhone);
        }
        return false;
    }

    public boolean isModerator(){
        return hasRole(ConferenceRoleType.Value.MODERATOR);
    }

    public boolean isSpeaker(){
        return hasRole(ConferenceRoleType.Value.SPEAKER);
    }

    public void setConnectedToAudio(boolean connected) {
        this.mConnectedToAudio = connected;
    }

    /**
     * True for an audio-only participant: audio info is present and web info is absent.
     */
    public boolean isAudioParticipant() {
        return mWebInfo == null && mAudioInfo != null;
    }

    /**
     * Replaces the permission map with the settings' own map rather than a copy.
     * settings.mCustomParticipantPermissions must be non-null.
     */
    public void setParticipantSettings(MobileParticipantsSettingsDTO settings){
        this.mCustomPermissions = settings.mCustomParticipantPermissions.mCustomPermissions;
        this.mInviteBySms = settings.mNotifyBySms;
    }
    /**
     * AUDIO or AUDIO_VIDEO allows the microphone. A null media state allows neither the microphone
     * nor the camera.
     */
    public boolean isMicAllowed() {
        return (getMediaState() != null) && (getMediaState().mValue == MediaState.Value.AUDIO || getMediaState().mValue == MediaState.Value.AUDIO_VIDEO);
    }

    public boolean isCamAllowed() {
        return (getMediaState() != null) && (getMediaState().mValue == MediaState.Value.VIDEO || getMediaState().mValue == MediaState.Value.AUDIO_VIDEO);
    }

    /**
     * Prefers the name, then the email, then the phone, through Strings.firstNotNull. Unlike
     * getStringForComparison, it makes no empty-string test here.
     */
    public String getBestName() {
        return Strings.firstNotNull(getName(), getEmail(), getPhone());
    }

    public ContactType.Value getContactType() {
        return this.mContactType;
    }

    /**
     * A null flag counts as false. The flag is only set through the wrapper merge.
     */
    public boolean isLocalContact() {
        return mIsLocalContact != null && mIsLocalContact;
    }
    
    public String getLocalContactId() {
        return mLocalContactId;
    }

    public void setName(String userNamw) {
        this.mName = userNamw;
    }

}
