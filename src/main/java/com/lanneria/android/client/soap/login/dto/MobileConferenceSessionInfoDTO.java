/*
 * Maps one conference session's details to and from a SOAP object tree, with one public field per
 * element and null meaning "absent". saveToSoapObject lets the base class write its part first,
 * then appends each non-null field in declaration order. Nested identifiers and moderator profiles
 * go into child objects, enum-like values go in as their saveToString text, and list fields become
 * one repeated property per entry. loadFromSoapObject walks every property of the incoming object
 * and matches it by name. Along the way it turns text into strings, numbers, booleans and nested
 * objects, and unparseable numbers fall back to zero instead of failing the load.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileConferenceSessionInfoDTO extends MindDTO {
    public ConferenceSessionId mId;
    public ConferenceRunType mRunType;
    public ConferenceId mConferenceId;
    public String mName;
    public String mDescription;
    /**
     * Dates are kept as the raw text of the message on both save and load; nothing here parses or
     * checks their format.
     */
    public String mStartDate;
    /**
     * Boxed so that null can mean "not sent": a null duration is left out on save, while a present
     * but unparseable one loads as 0.
     */
    public Long mDuration;
    public String mOwnerName;
    /**
     * Starts as an empty list rather than null, so the save loop and the load-time add never need
     * a null check; each entry maps to one repeated "currentUserRoles" property.
     */
    public List<ConferenceRoleType> mCurrentUserRoles = new ArrayList<>();
    public Boolean mIsAllowRecordAccess;
    public Boolean mIsAllowUploadDocumentAccess;
    public Integer mCountUsers;
    public Integer mCountOnlineUsers;
    public Boolean mPeriodical;
    public Integer mSessionNumber;
    /**
     * Like the roles list, this starts empty and holds one entry per "moderators" child element,
     * kept in message order.
     */
    public List<ProfileDTO> mModerators = new ArrayList<>();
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
    

    public MobileConferenceSessionInfoDTO() {
    }

    
    /**
     * Writes the fields in declaration order, so the child sequence inside rootObject matches this
     * field order; the caller supplies rootObject already named for wherever this object sits in
     * the message.
     */
    public void saveToSoapObject(SoapObject rootObject) {
        // Runs first so the base class's properties come before this class's own in rootObject.
        super.saveToSoapObject(rootObject);
        if (mId != null) {
            // A child element with an empty namespace and the name "id" is created, the session id
            // writes itself into it, and the child is then attached, so the id travels as a nested
            // structure rather than as a flat value.
            SoapObject idObject = new SoapObject("", "id");
            mId.saveToSoapObject(idObject);
            rootObject.addSoapObject(idObject);
        }
        if (mRunType != null) {
            // Enum-like types are sent as their saveToString text, and loadFromSoapObject reads
            // that same text back through loadFromString.
            rootObject.addProperty("runType", mRunType.saveToString());
        }
        if (mConferenceId != null) {
            SoapObject conferenceIdObject = new SoapObject("", "conferenceId");
            mConferenceId.saveToSoapObject(conferenceIdObject);
            rootObject.addSoapObject(conferenceIdObject);
        }
        if (mName != null) {
            rootObject.addProperty("name", mName);
        }
        if (mDescription != null) {
            rootObject.addProperty("description", mDescription);
        }
        if (mStartDate != null) {
            rootObject.addProperty("startDate", mStartDate);
        }
        if (mDuration != null) {
            rootObject.addProperty("duration", mDuration);
        }
        if (mOwnerName != null) {
            rootObject.addProperty("ownerName", mOwnerName);
        }
        // Each non-null role becomes its own "currentUserRoles" property, so three roles give
        // three same-named properties; null entries are skipped and an empty list writes nothing
        // at all.
        for (ConferenceRoleType element : mCurrentUserRoles) {
            if (element != null) {
                rootObject.addProperty("currentUserRoles", element.saveToString());
            }
        }
        if (mIsAllowRecordAccess != null) {
            rootObject.addProperty("isAllowRecordAccess", mIsAllowRecordAccess);
        }
        if (mIsAllowUploadDocumentAccess != null) {
            rootObject.addProperty("isAllowUploadDocumentAccess", mIsAllowUploadDocumentAccess);
        }
        if (mCountUsers != null) {
            rootObject.addProperty("countUsers", mCountUsers);
        }
        if (mCountOnlineUsers != null) {
            rootObject.addProperty("countOnlineUsers", mCountOnlineUsers);
        }
        if (mPeriodical != null) {
            rootObject.addProperty("periodical", mPeriodical);
        }
        if (mSessionNumber != null) {
            rootObject.addProperty("sessionNumber", mSessionNumber);
        }
        // Each moderator gets its own child object named "moderators", so the receiver sees a
        // repeated element, one per profile; null profiles are skipped.
        for (ProfileDTO element : mModerators) {
            if (element != null) {
                SoapObject soapObjectE = new SoapObject("", "moderators");
                element.saveToSoapObject(soapObjectE);
                rootObject.addSoapObject(soapObjectE);
            }
        }
        if (mOnlySessionModerator != null) {
            rootObject.addProperty("onlySessionModerator", mOnlySessionModerator);
        }
        if (mState != null) {
            rootObject.addProperty("state", mState.saveToString());
        }
        if (mInviteResponseType != null) {
            rootObject.addProperty("inviteResponseType", mInviteResponseType.saveToString());
        }
        if (mHasQuestionnaire != null) {
            rootObject.addProperty("hasQuestionnaire", mHasQuestionnaire);
        }
        if (mIsExistStoppedSessionOfConference != null) {
            rootObject.addProperty("isExistStoppedSessionOfConference", mIsExistStoppedSessionOfConference);
        }
        if (mActualStartDate != null) {
            rootObject.addProperty("actualStartDate", mActualStartDate);
        }
        if (mAudioTranslation != null) {
            rootObject.addProperty("audioTranslation", mAudioTranslation.saveToString());
        }
        if (mRoomStartDate != null) {
            rootObject.addProperty("roomStartDate", mRoomStartDate);
        }
        if (mHidePoll != null) {
            rootObject.addProperty("hidePoll", mHidePoll);
        }
        if (mDeleted != null) {
            rootObject.addProperty("deleted", mDeleted);
        }
        if (mRoom != null) {
            rootObject.addProperty("room", mRoom);
        }
        if (mConferenceType != null) {
            rootObject.addProperty("conferenceType", mConferenceType.saveToString());
        }
        if (mIsSubscriptionActive != null) {
            rootObject.addProperty("isSubscriptionActive", mIsSubscriptionActive);
        }
        if (mAllSessionsParticipant != null) {
            rootObject.addProperty("allSessionsParticipant", mAllSessionsParticipant);
        }
        if (mIsPasscodeRequired != null) {
            rootObject.addProperty("isPasscodeRequired", mIsPasscodeRequired);
        }
    }

    /**
     * Fills the fields from whatever properties are present; fields with no matching property keep
     * their current values, so loading does not reset this instance.
     */
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        // One PropertyInfo is reused for every index, and getPropertyInfo overwrites it on each
        // pass, so its contents are valid only within the current iteration.
        PropertyInfo propertyInfo = new PropertyInfo();
        // The property count is read once before the loop, so the number of iterations is fixed by
        // the object's size at the start.
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, propertyInfo);
            Object obj = propertyInfo.getValue();
            String attrName = propertyInfo.name;
            // When a property carries no name of its own but its value is a nested SoapObject,
            // that object's element name is used instead, so nested children can still be matched
            // by name.
            if (attrName == null && obj instanceof SoapObject) {
                attrName = ((SoapObject) obj).getName();
            }
            // The checks are separate ifs, not an else-if chain, so every name is tested against
            // every field; unknown names match nothing and are ignored, and for single-valued
            // fields a repeated name leaves the last value.
            if ("id".equals(attrName)) {
                // The value must be a nested SoapObject here, since it is cast before the
                // inherited createSoapObject provides the element that then reads its own content.
                ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, (SoapObject) obj);
                element.loadFromSoapObject((SoapObject) obj);
                mId = element;
            }
            if ("runType".equals(attrName)) {
                ConferenceRunType element = new ConferenceRunType();
                // The value's toString text, the same text saveToString wrote, is handed to
                // loadFromString to rebuild the enum-like value.
                element.loadFromString(obj.toString());
                mRunType = element;
            }
            if ("conferenceId".equals(attrName)) {
                ConferenceId element = createSoapObject(ConferenceId.class, (SoapObject) obj);
                element.loadFromSoapObject((SoapObject) obj);
                mConferenceId = element;
            }
            if ("name".equals(attrName)) {
                // A plain value becomes its string form; if the element arrived as a nested
                // SoapObject instead of text, the field is set to "" rather than to the object's
                // string form.
                if (!(obj instanceof SoapObject)) {
                    mName = String.valueOf(obj.toString());
                } else {
                    mName = "";
                }
            }
            if ("description".equals(attrName)) {
                if (!(obj instanceof SoapObject)) {
                    mDescription = String.valueOf(obj.toString());
                } else {
                    mDescription = "";
                }
            }
            if ("startDate".equals(attrName)) {
                if (!(obj instanceof SoapObject)) {
                    mStartDate = String.valueOf(obj.toString());
                } else {
                    mStartDate = "";
                }
            }
            if ("duration".equals(attrName)) {
                try {
                    // For example "5400" loads as 5400; "90.5", "" or a number beyond the long
                    // range throws NumberFormatException and sets 0.
                    mDuration = Long.parseLong(obj.toString());
                } catch (NumberFormatException e) {
                    mDuration = 0L;
                }
            }
            if ("ownerName".equals(attrName)) {
                if (!(obj instanceof SoapObject)) {
                    mOwnerName = String.valueOf(obj.toString());
                } else {
                    mOwnerName = "";
                }
            }
            // Each "currentUserRoles" property appends one entry, so the list order follows the
            // message; any entries already in the list stay ahead of the new ones.
            if ("currentUserRoles".equals(attrName)) {
                ConferenceRoleType element = new ConferenceRoleType();
                element.loadFromString(obj.toString());
                mCurrentUserRoles.add(element);
            }
            if ("isAllowRecordAccess".equals(attrName)) {
                try {
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so
                    // "TRUE" gives true while "1", "yes" or "" give false.
                    mIsAllowRecordAccess = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mIsAllowRecordAccess = false;
                }
            }
            if ("isAllowUploadDocumentAccess".equals(attrName)) {
                try {
                    mIsAllowUploadDocumentAccess = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mIsAllowUploadDocumentAccess = false;
                }
            }
            if ("countUsers".equals(attrName)) {
                try {
                    // For example "12" loads as 12, while "3000000000" exceeds the int range,
                    // throws NumberFormatException and leaves 0.
                    mCountUsers = Integer.parseInt(obj.toString());
                } catch (NumberFormatException e) {
                    mCountUsers = 0;
                }
            }
            if ("countOnlineUsers".equals(attrName)) {
                try {
                    mCountOnlineUsers = Integer.parseInt(obj.toString());
                } catch (NumberFormatException e) {
                    mCountOnlineUsers = 0;
                }
            }
            if ("periodical".equals(attrName)) {
                try {
                    mPeriodical = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mPeriodical = false;
                }
            }
            if ("sessionNumber".equals(attrName)) {
                try {
                    mSessionNumber = Integer.parseInt(obj.toString());
                } catch (NumberFormatException e) {
                    mSessionNumber = 0;
                }
            }
            if ("moderators".equals(attrName)) {
                // Each "moderators" child is cast to a SoapObject and read into its own profile
                // before being appended, so the list keeps the message's element order.
                ProfileDTO element = createSoapObject(ProfileDTO.class, (SoapObject) obj);
                element.loadFromSoapObject((SoapObject) obj);
                mModerators.add(element);
            }
            if ("onlySessionModerator".equals(attrName)) {
                try {
                    mOnlySessionModerator = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mOnlySessionModerator = false;
                }
            }
            if ("state".equals(attrName)) {
                ConferenceSessionState element = new ConferenceSessionState();
                element.loadFromString(obj.toString());
                mState = element;
            }
            if ("inviteResponseType".equals(attrName)) {
                InviteResponseType element = new InviteResponseType();
                element.loadFromString(obj.toString());
                mInviteResponseType = element;
            }
            if ("hasQuestionnaire".equals(attrName)) {
                try {
                    mHasQuestionnaire = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mHasQuestionnaire = false;
                }
            }
            if ("isExistStoppedSessionOfConference".equals(attrName)) {
                try {
                    mIsExistStoppedSessionOfConference = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mIsExistStoppedSessionOfConference = false;
                }
            }
            if ("actualStartDate".equals(attrName)) {
                if (!(obj instanceof SoapObject)) {
                    mActualStartDate = String.valueOf(obj.toString());
                } else {
                    mActualStartDate = "";
                }
            }
            if ("audioTranslation".equals(attrName)) {
                ConferenceTemplateAudioTranslationType element = new ConferenceTemplateAudioTranslationType();
                element.loadFromString(obj.toString());
                mAudioTranslation = element;
            }
            if ("roomStartDate".equals(attrName)) {
                if (!(obj instanceof SoapObject)) {
                    mRoomStartDate = String.valueOf(obj.toString());
                } else {
                    mRoomStartDate = "";
                }
            }
            if ("hidePoll".equals(attrName)) {
                try {
                    mHidePoll = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mHidePoll = false;
                }
            }
            if ("deleted".equals(attrName)) {
                try {
                    mDeleted = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mDeleted = false;
                }
            }
            if ("room".equals(attrName)) {
                try {
                    mRoom = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mRoom = false;
                }
            }
            if ("conferenceType".equals(attrName)) {
                ConferenceType element = new ConferenceType();
                element.loadFromString(obj.toString());
                mConferenceType = element;
            }
            if ("isSubscriptionActive".equals(attrName)) {
                try {
                    mIsSubscriptionActive = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mIsSubscriptionActive = false;
                }
            }
            if ("allSessionsParticipant".equals(attrName)) {
                try {
                    mAllSessionsParticipant = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mAllSessionsParticipant = false;
                }
            }
            if ("isPasscodeRequired".equals(attrName)) {
                try {
                    mIsPasscodeRequired = Boolean.parseBoolean(obj.toString());
                } catch (NumberFormatException e) {
                    mIsPasscodeRequired = false;
                }
            }
        }
    }
}
