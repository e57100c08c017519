/*
 * Carries one conference session's details to and from a ksoap2 SoapObject, mapping each field to
 * a named property. saveToSoapObject lets the parent class write its properties first. It then
 * appends every non-null field under a fixed property name, nesting object-valued fields in child
 * elements and writing enum-like types through saveToString. loadFromSoapObject walks the incoming
 * properties once, matches each by name and converts its text to a string, number, boolean or
 * helper type. Fields whose property is absent are left untouched, and the two lists are created
 * in the constructor and only grown by loading.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileConferenceSessionInfoDTO extends MindDTO {
    /**
     * Travels as a nested "id" element rather than a plain property, so it is saved and loaded
     * through its own SoapObject methods.
     */
    public ConferenceSessionId mId;
    public ConferenceRunType mRunType;
    public ConferenceId mConferenceId;
    public String mName;
    public String mDescription;
    /**
     * Dates are kept as the raw strings received; nothing here parses them or checks their format.
     */
    public String mStartDate;
    /**
     * Filled from the "duration" property; unparsable text becomes 0 rather than null.
     */
    public Long mDuration;
    public String mOwnerName;
    /**
     * Each role travels as its own repeated "currentUserRoles" property; saveToSoapObject iterates
     * this list without a null check, so it must stay non-null.
     */
    public List<ConferenceRoleType> mCurrentUserRoles;
    /**
     * Boxed so that null can mean the property was not received; null fields are left out on save.
     */
    public Boolean mIsAllowRecordAccess;
    public Boolean mIsAllowUploadDocumentAccess;
    public Integer mCountUsers;
    public Integer mCountOnlineUsers;
    public Boolean mPeriodical;
    public Integer mSessionNumber;
    /**
     * Each moderator is a nested "moderators" element; like the role list, this must not be set to
     * null because saving iterates it directly.
     */
    public List<ProfileDTO> mModerators;
    public Boolean mOnlySessionModerator;
    public ConferenceSessionState mState;
    public InviteResponseType mInviteResponseType;
    public Boolean mHasQuestionnaire;
    public Boolean mIsExistStoppedSessionOfConference;
    public String mActualStartDate;
    public ConferenceTemplateAudioTranslationType mAudioTranslation;
    public String mRoomStartDate;
    public Boolean mHidePoll;
    public Boolean mDeleted;
    public Boolean mRoom;
    public ConferenceType mConferenceType;
    public Boolean mIsSubscriptionActive;
    public Boolean mAllSessionsParticipant;
    public Boolean mIsPasscodeRequired;


    /**
     * Starts both lists empty, so saving a fresh instance writes no role or moderator entries and
     * loading can append without a null check; every other field starts null and is skipped on
     * save.
     */
    public MobileConferenceSessionInfoDTO() {
        super();
        mCurrentUserRoles = new ArrayList<ConferenceRoleType>();
        mModerators = new ArrayList<ProfileDTO>();
    }

    @Override
    public void saveToSoapObject(SoapObject parent) {
        // The parent's properties are added first, so they come before this class's properties in
        // the output.
        super.saveToSoapObject(parent);

        if (mId != null) {
            // The wrapper has an empty namespace and the element name "id"; the id object writes
            // into it, and the wrapper is then attached as a child of parent.
            SoapObject propertyInfo = new SoapObject("", "id");
            mId.saveToSoapObject(propertyInfo);
            parent.addSoapObject(propertyInfo);
        }
        if (mRunType != null) {
            // Enum-like values are written in their string form, which loadFromSoapObject reads
            // back with loadFromString.
            parent.addProperty("runType", mRunType.saveToString());
        }
        if (mConferenceId != null) {
            SoapObject propertyInfo = new SoapObject("", "conferenceId");
            mConferenceId.saveToSoapObject(propertyInfo);
            parent.addSoapObject(propertyInfo);
        }
        if (mName != null) {
            parent.addProperty("name", mName);
        }
        if (mDescription != null) {
            parent.addProperty("description", mDescription);
        }
        if (mStartDate != null) {
            parent.addProperty("startDate", mStartDate);
        }
        if (mDuration != null) {
            parent.addProperty("duration", mDuration);
        }
        if (mOwnerName != null) {
            parent.addProperty("ownerName", mOwnerName);
        }
        // Writes one property per role, all under the same name; roles [A, null, B] produce two
        // "currentUserRoles" entries because null elements are skipped.
        for (ConferenceRoleType element : mCurrentUserRoles) {
            if (element != null) {
                parent.addProperty("currentUserRoles", element.saveToString());
            }
        }
        if (mIsAllowRecordAccess != null) {
            parent.addProperty("isAllowRecordAccess", mIsAllowRecordAccess);
        }
        if (mIsAllowUploadDocumentAccess != null) {
            parent.addProperty("isAllowUploadDocumentAccess", mIsAllowUploadDocumentAccess);
        }
        if (mCountUsers != null) {
            parent.addProperty("countUsers", mCountUsers);
        }
        if (mCountOnlineUsers != null) {
            parent.addProperty("countOnlineUsers", mCountOnlineUsers);
        }
        if (mPeriodical != null) {
            parent.addProperty("periodical", mPeriodical);
        }
        if (mSessionNumber != null) {
            parent.addProperty("sessionNumber", mSessionNumber);
        }
        // Each moderator gets its own "moderators" wrapper, matching the one-ProfileDTO-per-child
        // rule used when loading.
        for (ProfileDTO element : mModerators) {
            if (element != null) {
                SoapObject propertyInfo = new SoapObject("", "moderators");
                element.saveToSoapObject(propertyInfo);
                parent.addSoapObject(propertyInfo);
            }
        }
        if (mOnlySessionModerator != null) {
            parent.addProperty("onlySessionModerator", mOnlySessionModerator);
        }
        if (mState != null) {
            parent.addProperty("state", mState.saveToString());
        }
        if (mInviteResponseType != null) {
            parent.addProperty("inviteResponseType", mInviteResponseType.saveToString());
        }
        if (mHasQuestionnaire != null) {
            parent.addProperty("hasQuestionnaire", mHasQuestionnaire);
        }
        if (mIsExistStoppedSessionOfConference != null) {
            parent.addProperty("isExistStoppedSessionOfConference", mIsExistStoppedSessionOfConference);
        }
        if (mActualStartDate != null) {
            parent.addProperty("actualStartDate", mActualStartDate);
        }
        if (mAudioTranslation != null) {
            parent.addProperty("audioTranslation", mAudioTranslation.saveToString());
        }
        if (mRoomStartDate != null) {
            parent.addProperty("roomStartDate", mRoomStartDate);
        }
        if (mHidePoll != null) {
            parent.addProperty("hidePoll", mHidePoll);
        }
        if (mDeleted != null) {
            parent.addProperty("deleted", mDeleted);
        }
        if (mRoom != null) {
            parent.addProperty("room", mRoom);
        }
        if (mConferenceType != null) {
            parent.addProperty("conferenceType", mConferenceType.saveToString());
        }
        if (mIsSubscriptionActive != null) {
            parent.addProperty("isSubscriptionActive", mIsSubscriptionActive);
        }
        if (mAllSessionsParticipant != null) {
            parent.addProperty("allSessionsParticipant", mAllSessionsParticipant);
        }
        if (mIsPasscodeRequired != null) {
            parent.addProperty("isPasscodeRequired", mIsPasscodeRequired);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject soap) {
        super.loadFromSoapObject(soap);

        // One PropertyInfo is reused; getPropertyInfo overwrites it on each pass, so name and
        // value are copied into locals before the checks.
        PropertyInfo info = new PropertyInfo();

        // The checks below are separate ifs, not else-ifs, so each property is compared with every
        // name. A name that appears twice overwrites scalar fields, so the last one wins, and
        // appends to list fields.
        for (int i = 0, size = soap.getPropertyCount(); i < size; i++) {
            soap.getPropertyInfo(i, info);
            Object value = info.getValue();
            String name = info.name;
            if (name == null && value instanceof SoapObject) {
                // Unnamed properties fall back to the nested object's element name
                name = ((SoapObject) value).getName();
            }
            if ("id".equals(name)) {
                // The value is cast to SoapObject, so a plain text value under this name throws
                // ClassCastException; the instance comes from createSoapObject and is then filled
                // from the same nested object.
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mId = element;
            }
            if ("runType".equals(name)) {
                ConferenceRunType element = new ConferenceRunType();
                // The type parses the same string form that saveToString produced on save.
                element.loadFromString(value.toString());
                mRunType = element;
            }
            if ("conferenceId".equals(name)) {
                ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mConferenceId = element;
            }
            if ("name".equals(name)) {
                // A nested object found under a text field is stored as an empty string rather
                // than as its toString output.
                if (!(value instanceof SoapObject)) {
                    mName = String.valueOf(value.toString());
                } else {
                    mName = "";
                }
            }
            if ("description".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mDescription = String.valueOf(value.toString());
                } else {
                    mDescription = "";
                }
            }
            if ("startDate".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mStartDate = String.valueOf(value.toString());
                } else {
                    mStartDate = "";
                }
            }
            if ("duration".equals(name)) {
                try {
                    // "3600" gives 3600, while text such as "abc" or a number beyond the long
                    // range gives 0L.
                    mDuration = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    mDuration = 0L;
                }
            }
            if ("ownerName".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mOwnerName = String.valueOf(value.toString());
                } else {
                    mOwnerName = "";
                }
            }
            if ("currentUserRoles".equals(name)) {
                ConferenceRoleType element = new ConferenceRoleType();
                element.loadFromString(value.toString());
                // Appended to the existing list without clearing it first, so roles already held
                // remain alongside the new ones.
                mCurrentUserRoles.add(element);
            }
            if ("isAllowRecordAccess".equals(name)) {
                try {
                    // parseBoolean returns true only for "true" in any letter case; "1", "yes" and
                    // "" all give false.
                    mIsAllowRecordAccess = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mIsAllowRecordAccess = false;
                }
            }
            if ("isAllowUploadDocumentAccess".equals(name)) {
                try {
                    mIsAllowUploadDocumentAccess = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mIsAllowUploadDocumentAccess = false;
                }
            }
            if ("countUsers".equals(name)) {
                try {
                    // Limited to the int range: "3000000000" overflows, throws
                    // NumberFormatException and becomes 0, as do "" and "12a".
                    mCountUsers = Integer.parseInt(value.toString());
                } catch (NumberFormatException e) {
                    mCountUsers = 0;
                }
            }
            if ("countOnlineUsers".equals(name)) {
                try {
                    mCountOnlineUsers = Integer.parseInt(value.toString());
                } catch (NumberFormatException e) {
                    mCountOnlineUsers = 0;
                }
            }
            if ("periodical".equals(name)) {
                try {
                    mPeriodical = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mPeriodical = false;
                }
            }
            if ("sessionNumber".equals(name)) {
                try {
                    mSessionNumber = Integer.parseInt(value.toString());
                } catch (NumberFormatException e) {
                    mSessionNumber = 0;
                }
            }
            if ("moderators".equals(name)) {
                // Each "moderators" child becomes a new ProfileDTO appended after any moderators
                // already held; a non-SoapObject value fails the cast.
                ProfileDTO element = createSoapObject(ProfileDTO.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mModerators.add(element);
            }
            if ("onlySessionModerator".equals(name)) {
                try {
                    mOnlySessionModerator = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mOnlySessionModerator = false;
                }
            }
            if ("state".equals(name)) {
                ConferenceSessionState element = new ConferenceSessionState();
                element.loadFromString(value.toString());
                mState = element;
            }
            if ("inviteResponseType".equals(name)) {
                InviteResponseType element = new InviteResponseType();
                element.loadFromString(value.toString());
                mInviteResponseType = element;
            }
            if ("hasQuestionnaire".equals(name)) {
                try {
                    mHasQuestionnaire = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mHasQuestionnaire = false;
                }
            }
            if ("isExistStoppedSessionOfConference".equals(name)) {
                try {
                    mIsExistStoppedSessionOfConference = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mIsExistStoppedSessionOfConference = false;
                }
            }
            if ("actualStartDate".equals(name)) {
                // The same text-or-empty rule as the other string fields: a nested object here
                // yields "".
                if (!(value instanceof SoapObject)) {
                    mActualStartDate = String.valueOf(value.toString());
                } else {
                    mActualStartDate = "";
                }
            }
            if ("audioTranslation".equals(name)) {
                ConferenceTemplateAudioTranslationType element = new ConferenceTemplateAudioTranslationType();
                element.loadFromString(value.toString());
                mAudioTranslation = element;
            }
            if ("roomStartDate".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    mRoomStartDate = String.valueOf(value.toString());
                } else {
                    mRoomStartDate = "";
                }
            }
            if ("hidePoll".equals(name)) {
                try {
                    mHidePoll = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mHidePoll = false;
                }
            }
            if ("deleted".equals(name)) {
                try {
                    mDeleted = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mDeleted = false;
                }
            }
            if ("room".equals(name)) {
                try {
                    mRoom = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mRoom = false;
                }
            }
            // The type is created afresh for each matching property, so a repeated
            // "conferenceType" leaves only the last one.
            if ("conferenceType".equals(name)) {
                ConferenceType element = new ConferenceType();
                element.loadFromString(value.toString());
                mConferenceType = element;
            }
            if ("isSubscriptionActive".equals(name)) {
                try {
                    mIsSubscriptionActive = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mIsSubscriptionActive = false;
                }
            }
            if ("allSessionsParticipant".equals(name)) {
                try {
                    mAllSessionsParticipant = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mAllSessionsParticipant = false;
                }
            }
            if ("isPasscodeRequired".equals(name)) {
                try {
                    // The same boolean rule applies here; a missing property leaves the previous
                    // value, which is null on a fresh instance.
                    mIsPasscodeRequired = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    mIsPasscodeRequired = false;
                }
            }
        }
    }
}
