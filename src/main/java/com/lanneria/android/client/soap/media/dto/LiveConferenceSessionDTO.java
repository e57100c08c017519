/*
 * Describes one live conference session and converts it to and from a SOAP object: its
 * identifiers, name and description, dates and duration, state, schedule, features, audio, layout
 * and sharing options, links and nested event style. Saving writes the superclass properties first
 * and then each non-null field in declaration order. Each goes out as a boxed value, as text from
 * an enum-like wrapper's saveToString, or as a named child object for identifiers and nested DTOs.
 * Loading makes a single pass over all properties and dispatches on the name. Unknown names are
 * skipped, and a repeated name overwrites the field except for "features", which accumulates.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class LiveConferenceSessionDTO extends MindDTO {

    public ConferenceSessionId mId;
    public String mName;
    public String mDescription;
    public ConferenceId mConferenceId;
    public ProfileId mOwnerProfileId;
    public Boolean mRecording;
    public String mStartDate;
    public String mActualStartDate;
    /**
     * Duration is read and written as a bare number; no unit conversion happens in this class.
     */
    public Long mDuration;
    public ConferenceSessionState mState;
    public Boolean mPeriodical;
    public ScheduleDTO mSchedule;
    public ResourceIdElement mRootFolderId;
    /**
     * Starts empty rather than null, so saving iterates it with no null check; loading only
     * appends, so loading into an instance that already holds features keeps the old entries next
     * to the new ones.
     */
    public List<ConferenceFeatureType> mFeatures = new ArrayList<>();
    public Boolean mHasVVoIPSupport;
    public Boolean mIsAudioOnlyMode;
    public ConferenceTemplateAudioTranslationType mAudioTranslationType;
    public ConferenceType mConferenceType;
    public Boolean mRoom;
    public SubscriptionDTO mSubscription;
    public String mConferenceSystemTicketLink;
    public Long mConferenceNumber;
    public SharingLevel mSharingLevel;
    public EventStyleDTO mEventStyle;
    public String mGuestLink;
    public String mSelfRegistrationLink;
    public Boolean mAutoStartStop;
    public LayoutPreference mLayoutPreference;
    /**
     * Plain integer, unlike mLayoutPreference, which is written as constant-name text.
     */
    public Integer mLayoutId;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Every field is written only when non-null, so null and absent look the same in the
        // output, and an empty DTO adds nothing beyond the superclass properties.
        if (mId != null) {
            // Identifiers and nested DTOs are each written into a fresh child with an empty
            // namespace, named after the property that loading matches on.
            SoapObject soapId = new SoapObject("", "id");
            mId.saveToSoapObject(soapId);
            soapObj.addSoapObject(soapId);
        }
        if (mName != null) {
            soapObj.addProperty("name", mName);
        }
        if (mDescription != null) {
            soapObj.addProperty("description", mDescription);
        }
        if (mConferenceId != null) {
            SoapObject soapConferenceId = new SoapObject("", "conferenceId");
            mConferenceId.saveToSoapObject(soapConferenceId);
            soapObj.addSoapObject(soapConferenceId);
        }
        if (mOwnerProfileId != null) {
            SoapObject soapOwnerProfileId = new SoapObject("", "ownerProfileId");
            mOwnerProfileId.saveToSoapObject(soapOwnerProfileId);
            soapObj.addSoapObject(soapOwnerProfileId);
        }
        if (mRecording != null) {
            // Booleans, longs and the integer layoutId are added as boxed values, leaving their
            // text form to the SOAP serialization layer.
            soapObj.addProperty("recording", mRecording);
        }
        if (mStartDate != null) {
            soapObj.addProperty("startDate", mStartDate);
        }
        if (mActualStartDate != null) {
            soapObj.addProperty("actualStartDate", mActualStartDate);
        }
        if (mDuration != null) {
            soapObj.addProperty("duration", mDuration);
        }
        if (mState != null) {
            // Enum-like wrappers go out as the text from their saveToString and come back through
            // toString and loadFromString; audioTranslationType, conferenceType, sharingLevel and
            // layoutPreference use the same pairing.
            soapObj.addProperty("state", mState.saveToString());
        }
        if (mPeriodical != null) {
            soapObj.addProperty("periodical", mPeriodical);
        }
        if (mSchedule != null) {
            SoapObject soapSchedule = new SoapObject("", "schedule");
            mSchedule.saveToSoapObject(soapSchedule);
            soapObj.addSoapObject(soapSchedule);
        }
        if (mRootFolderId != null) {
            SoapObject soapRootFolderId = new SoapObject("", "rootFolderId");
            mRootFolderId.saveToSoapObject(soapRootFolderId);
            soapObj.addSoapObject(soapRootFolderId);
        }
        // Each non-null feature becomes its own sibling "features" property with no wrapping list
        // element, so two features give two entries and null items are dropped.
        for (ConferenceFeatureType item : mFeatures) {
            if (item != null) {
                soapObj.addProperty("features", item.saveToString());
            }
        }
        if (mHasVVoIPSupport != null) {
            // Property names are written exactly as shown, including the mixed case of
            // "hasVVoIPSupport", and loading matches them case-sensitively with equals.
            soapObj.addProperty("hasVVoIPSupport", mHasVVoIPSupport);
        }
        if (mIsAudioOnlyMode != null) {
            soapObj.addProperty("isAudioOnlyMode", mIsAudioOnlyMode);
        }
        if (mAudioTranslationType != null) {
            soapObj.addProperty("audioTranslationType", mAudioTranslationType.saveToString());
        }
        if (mConferenceType != null) {
            soapObj.addProperty("conferenceType", mConferenceType.saveToString());
        }
        if (mRoom != null) {
            soapObj.addProperty("room", mRoom);
        }
        if (mSubscription != null) {
            SoapObject soapSubscription = new SoapObject("", "subscription");
            mSubscription.saveToSoapObject(soapSubscription);
            soapObj.addSoapObject(soapSubscription);
        }
        if (mConferenceSystemTicketLink != null) {
            soapObj.addProperty("conferenceSystemTicketLink", mConferenceSystemTicketLink);
        }
        if (mConferenceNumber != null) {
            soapObj.addProperty("conferenceNumber", mConferenceNumber);
        }
        if (mSharingLevel != null) {
            soapObj.addProperty("sharingLevel", mSharingLevel.saveToString());
        }
        if (mEventStyle != null) {
            SoapObject soapEventStyle = new SoapObject("", "eventStyle");
            mEventStyle.saveToSoapObject(soapEventStyle);
            soapObj.addSoapObject(soapEventStyle);
        }
        if (mGuestLink != null) {
            soapObj.addProperty("guestLink", mGuestLink);
        }
        if (mSelfRegistrationLink != null) {
            soapObj.addProperty("selfRegistrationLink", mSelfRegistrationLink);
        }
        if (mAutoStartStop != null) {
            soapObj.addProperty("autoStartStop", mAutoStartStop);
        }
        if (mLayoutPreference != null) {
            // The wrapper is non-null here, but an unset inner value is still written, as the text
            // "null".
            soapObj.addProperty("layoutPreference", mLayoutPreference.saveToString());
        }
        if (mLayoutId != null) {
            soapObj.addProperty("layoutId", mLayoutId);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
        // One PropertyInfo is handed to getPropertyInfo for each index, so each iteration works
        // only with the name and value read for that index.
        PropertyInfo pi = new PropertyInfo();
        int size = object.getPropertyCount();
        // Each class in the hierarchy runs its own pass, so names handled by the superclass are
        // simply skipped here.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            String propName = pi.name;
            // Entries without a property name take the name of the nested SoapObject they carry,
            // which lets child elements be matched by name.
            if (propName == null && soapObj instanceof SoapObject) {
                propName = ((SoapObject)soapObj).getName();
            }
            if ("id".equals(propName)) {
                // The inherited createSoapObject helper supplies the instance for a child element,
                // which is then filled from that same child; the other nested fields below follow
                // this two-step pattern.
                ConferenceSessionId node = createSoapObject(ConferenceSessionId.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mId = node;
            }
            if ("name".equals(propName)) {
                // Text fields take the value's string form, but a nested SoapObject in their place
                // yields "" rather than its contents.
                if (!(soapObj instanceof SoapObject)) {
                    mName = String.valueOf(soapObj.toString());
                } else {
                    mName = "";            	
                }
            }
            if ("description".equals(propName)) {
                if (!(soapObj instanceof SoapObject)) {
                    mDescription = String.valueOf(soapObj.toString());
                } else {
                    mDescription = "";            	
                }
            }
            if ("conferenceId".equals(propName)) {
                ConferenceId node = createSoapObject(ConferenceId.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mConferenceId = node;
            }
            if ("ownerProfileId".equals(propName)) {
                ProfileId node = createSoapObject(ProfileId.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mOwnerProfileId = node;
            }
            if ("recording".equals(propName)) {
                try {
                    // parseBoolean is true only for "true" in any letter case; "True" gives true,
                    // while "1", "yes" or an empty string give false.
                    mRecording = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mRecording = false;
                }
            }
            if ("startDate".equals(propName)) {
                if (!(soapObj instanceof SoapObject)) {
                    mStartDate = String.valueOf(soapObj.toString());
                } else {
                    mStartDate = "";            	
                }
            }
            if ("actualStartDate".equals(propName)) {
                if (!(soapObj instanceof SoapObject)) {
                    mActualStartDate = String.valueOf(soapObj.toString());
                } else {
                    mActualStartDate = "";            	
                }
            }
            if ("duration".equals(propName)) {
                try {
                    // Non-numeric text falls to 0: "3600" gives 3600, while "12.5", "" or a value
                    // beyond the long range give 0L.
                    mDuration = Long.parseLong(soapObj.toString());
                } catch (NumberFormatException e) {
                    mDuration = 0L;
                }
            }
            if ("state".equals(propName)) {
                // A fresh wrapper is made for each "state" entry, so only the last one found is
                // kept.
                ConferenceSessionState item = new ConferenceSessionState();
                item.loadFromString(soapObj.toString());
                mState = item;
            }
            if ("periodical".equals(propName)) {
                try {
                    mPeriodical = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mPeriodical = false;
                }
            }
            if ("schedule".equals(propName)) {
                ScheduleDTO node = createSoapObject(ScheduleDTO.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mSchedule = node;
            }
            if ("rootFolderId".equals(propName)) {
                ResourceIdElement node = createSoapObject(ResourceIdElement.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject) soapObj);
                mRootFolderId = node;
            }
            if ("features".equals(propName)) {
                // Each "features" entry is parsed by its own loadFromString and appended, keeping
                // the order of the entries in the response.
                ConferenceFeatureType item = new ConferenceFeatureType();
                item.loadFromString(soapObj.toString());
                mFeatures.add(item);
            }
            if ("hasVVoIPSupport".equals(propName)) {
                try {
                    mHasVVoIPSupport = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mHasVVoIPSupport = false;
                }
            }
            if ("isAudioOnlyMode".equals(propName)) {
                try {
                    mIsAudioOnlyMode = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mIsAudioOnlyMode = false;
                }
            }
            if ("audioTranslationType".equals(propName)) {
                ConferenceTemplateAudioTranslationType item = new ConferenceTemplateAudioTranslationType();
                item.loadFromString(soapObj.toString());
                mAudioTranslationType = item;
            }
            if ("conferenceType".equals(propName)) {
                ConferenceType item = new ConferenceType();
                item.loadFromString(soapObj.toString());
                mConferenceType = item;
            }
            if ("room".equals(propName)) {
                try {
                    mRoom = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mRoom = false;
                }
            }
            if ("subscription".equals(propName)) {
                SubscriptionDTO node = createSoapObject(SubscriptionDTO.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mSubscription = node;
            }
            if ("conferenceSystemTicketLink".equals(propName)) {
                if (!(soapObj instanceof SoapObject)) {
                    mConferenceSystemTicketLink = String.valueOf(soapObj.toString());
                } else {
                    mConferenceSystemTicketLink = "";            	
                }
            }
            if ("conferenceNumber".equals(propName)) {
                try {
                    // Same fallback as duration: "42" gives 42, and anything that is not a whole
                    // number within the long range gives 0L.
                    mConferenceNumber = Long.parseLong(soapObj.toString());
                } catch (NumberFormatException e) {
                    mConferenceNumber = 0L;
                }
            }
            if ("sharingLevel".equals(propName)) {
                SharingLevel item = new SharingLevel();
                item.loadFromString(soapObj.toString());
                mSharingLevel = item;
            }
            if ("eventStyle".equals(propName)) {
                // The nested style parses its own logos and info-block fields, so this one call
                // loads the whole subtree.
                EventStyleDTO node = createSoapObject(EventStyleDTO.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mEventStyle = node;
            }
            if ("guestLink".equals(propName)) {
                if (!(soapObj instanceof SoapObject)) {
                    mGuestLink = String.valueOf(soapObj.toString());
                } else {
                    mGuestLink = "";            	
                }
            }
            if ("selfRegistrationLink".equals(propName)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSelfRegistrationLink = String.valueOf(soapObj.toString());
                } else {
                    mSelfRegistrationLink = "";            	
                }
            }
            if ("autoStartStop".equals(propName)) {
                try {
                    mAutoStartStop = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mAutoStartStop = false;
                }
            }
            if ("layoutPreference".equals(propName)) {
                // An unknown constant name still sets a LayoutPreference, whose inner value is
                // then null, rather than leaving this field null.
                LayoutPreference item = new LayoutPreference();
                item.loadFromString(soapObj.toString());
                mLayoutPreference = item;
            }
            if ("layoutId".equals(propName)) {
                try {
                    // Integer range applies here: "7" gives 7, while "3000000000" overflows an int
                    // and, like non-numeric text, gives 0.
                    mLayoutId = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mLayoutId = 0;
                }
            }
        }
    }

}
