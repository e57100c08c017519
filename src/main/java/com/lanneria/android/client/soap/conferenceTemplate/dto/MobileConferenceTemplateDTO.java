/*
 * Maps a mobile conference template between Java fields and a flat SOAP object, writing with
 * saveToSoapObject and reading back with loadFromSoapObject. The enum-like fields go over the wire
 * as the text produced by their wrapper's saveToString and are rebuilt through a fresh wrapper's
 * loadFromString. The id is a nested SoapObject, and the flags are booleans. Both methods call the
 * parent's version first, so anything the parent adds on save precedes this class's properties. A
 * null field is left out on save, and a field stays null on load when its property is absent.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Conference template DTO for mobile devices.
 */
public class MobileConferenceTemplateDTO extends MindDTO {
    public ConferenceTemplateId mId;
    public String mName;
    public String mDescription;
    public ConferenceRunType mRunType;
    public ConferenceType mConferenceType;
    public ConferenceTemplateIconType mIconType;
    public Boolean mIsDefault;
    public Boolean mCallAudioParticipants;
    public Boolean mShowNamesInChat;
    public Boolean mSelfRegistrationEnabled;
    /**
     * Starts as an empty list so save can iterate without a null check and load can append; each
     * entry becomes a separate attendeeRules property.
     */
    public List<com.lanneria.android.client.soap.conferenceTemplate.dto.ConferencePermissionType> mAttendeeRules = new ArrayList<com.lanneria.android.client.soap.conferenceTemplate.dto.ConferencePermissionType>();
    public MediaState mAttendeeMediaState;
    /**
     * Shares the MediaState type with mAttendeeMediaState but is written and read under its own
     * subscribeLimit name.
     */
    public MediaState mSubscribeLimit;
    public ConferenceTemplateOwnerType mOwnerType;
    public ConferenceTemplateAudioTranslationType mAudioTranslationType;
    /**
     * Same scheme as mAttendeeRules: non-null from the start, with one conferenceFeatures property
     * per non-null entry.
     */
    public List<com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceFeatureType> mConferenceFeatures = new ArrayList<com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceFeatureType>();
    public SharingLevel mSharingLevel;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        if (mId != null) {
            // The id goes in a child SoapObject with an empty namespace and the name id, which is
            // how loadFromSoapObject finds it again by name.
            SoapObject obj = new SoapObject("", "id");
            mId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mName != null) {
            soapObj.addProperty("name", mName);
        }
        if (mDescription != null) {
            soapObj.addProperty("description", mDescription);
        }
        if (mRunType != null) {
            soapObj.addProperty("runType", mRunType.saveToString());
        }
        if (mConferenceType != null) {
            soapObj.addProperty("conferenceType", mConferenceType.saveToString());
        }
        if (mIconType != null) {
            soapObj.addProperty("iconType", mIconType.saveToString());
        }
        if (mIsDefault != null) {
            // The boxed Boolean is added as an object, not as text; an unset flag is omitted
            // rather than sent as false.
            soapObj.addProperty("isDefault", mIsDefault);
        }
        if (mCallAudioParticipants != null) {
            soapObj.addProperty("callAudioParticipants", mCallAudioParticipants);
        }
        if (mShowNamesInChat != null) {
            soapObj.addProperty("showNamesInChat", mShowNamesInChat);
        }
        if (mSelfRegistrationEnabled != null) {
            soapObj.addProperty("selfRegistrationEnabled", mSelfRegistrationEnabled);
        }
        // A list of three rules yields three sibling attendeeRules properties in list order; null
        // entries are skipped, so a list holding only a null writes nothing.
        for (com.lanneria.android.client.soap.conferenceTemplate.dto.ConferencePermissionType element : mAttendeeRules) {
            if (element != null) {
                soapObj.addProperty("attendeeRules", element.saveToString());
            }
        }
        if (mAttendeeMediaState != null) {
            soapObj.addProperty("attendeeMediaState", mAttendeeMediaState.saveToString());
        }
        if (mSubscribeLimit != null) {
            soapObj.addProperty("subscribeLimit", mSubscribeLimit.saveToString());
        }
        if (mOwnerType != null) {
            soapObj.addProperty("ownerType", mOwnerType.saveToString());
        }
        if (mAudioTranslationType != null) {
            soapObj.addProperty("audioTranslationType", mAudioTranslationType.saveToString());
        }
        for (com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceFeatureType element : mConferenceFeatures) {
            if (element != null) {
                soapObj.addProperty("conferenceFeatures", element.saveToString());
            }
        }
        if (mSharingLevel != null) {
            soapObj.addProperty("sharingLevel", mSharingLevel.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        // One PropertyInfo is refilled by getPropertyInfo for each index, so its name and value
        // must be read before the next iteration.
        final PropertyInfo pi = new PropertyInfo();
        final int size = object.getPropertyCount();

        // Properties are visited in order; when a single-valued name appears twice, the later
        // value overwrites the earlier one, and names not tested below are ignored.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            // The property's own name is used when set, otherwise the name of its nested
            // SoapObject; with neither, name is null and every branch below is skipped.
            String name = pi.name != null ? pi.name : soapObj instanceof SoapObject ? ((SoapObject)soapObj).getName() : null;
            if ("id".equals(name)) {
                // The id value must be a nested SoapObject or the cast throws ClassCastException;
                // the instance comes from the inherited createSoapObject and then loads its own
                // properties.
                ConferenceTemplateId element = createSoapObject(ConferenceTemplateId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                mId = element;
            }
            if ("name".equals(name)) {
                // A value that is itself a SoapObject yields an empty name rather than its
                // structure.
                if (!(soapObj instanceof SoapObject)) {
                    mName = String.valueOf(soapObj.toString());
                } else {
                    mName = "";
                }
            }
            if ("description".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mDescription = String.valueOf(soapObj.toString());
                } else {
                    mDescription = "";
                }
            }
            if ("runType".equals(name)) {
                ConferenceRunType element = new ConferenceRunType();
                element.loadFromString(soapObj.toString());
                mRunType = element;
            }
            if ("conferenceType".equals(name)) {
                ConferenceType element = new ConferenceType();
                element.loadFromString(soapObj.toString());
                mConferenceType = element;
            }
            if ("iconType".equals(name)) {
                ConferenceTemplateIconType element = new ConferenceTemplateIconType();
                element.loadFromString(soapObj.toString());
                mIconType = element;
            }
            if ("isDefault".equals(name)) {
                try {
                    // parseBoolean returns true only for "true" in any letter case, so "1", "yes"
                    // or an empty value all load as false.
                    mIsDefault = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mIsDefault = false;
                }
            }
            if ("callAudioParticipants".equals(name)) {
                try {
                    mCallAudioParticipants = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mCallAudioParticipants = false;
                }
            }
            if ("showNamesInChat".equals(name)) {
                try {
                    mShowNamesInChat = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mShowNamesInChat = false;
                }
            }
            if ("selfRegistrationEnabled".equals(name)) {
                try {
                    mSelfRegistrationEnabled = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mSelfRegistrationEnabled = false;
                }
            }
            if ("attendeeRules".equals(name)) {
                com.lanneria.android.client.soap.conferenceTemplate.dto.ConferencePermissionType element = new com.lanneria.android.client.soap.conferenceTemplate.dto.ConferencePermissionType();
                element.loadFromString(soapObj.toString());
                // Entries are appended to whatever mAttendeeRules already holds, so repeated
                // attendeeRules properties build the list in document order and earlier entries
                // are kept.
                mAttendeeRules.add(element);
            }
            if ("attendeeMediaState".equals(name)) {
                // Text such as AUDIO_VIDEO sets that constant, while unknown text leaves the new
                // object's value null but still replaces mAttendeeMediaState.
                MediaState element = new MediaState();
                element.loadFromString(soapObj.toString());
                mAttendeeMediaState = element;
            }
            if ("subscribeLimit".equals(name)) {
                MediaState element = new MediaState();
                element.loadFromString(soapObj.toString());
                mSubscribeLimit = element;
            }
            if ("ownerType".equals(name)) {
                ConferenceTemplateOwnerType element = new ConferenceTemplateOwnerType();
                element.loadFromString(soapObj.toString());
                mOwnerType = element;
            }
            if ("audioTranslationType".equals(name)) {
                ConferenceTemplateAudioTranslationType element = new ConferenceTemplateAudioTranslationType();
                element.loadFromString(soapObj.toString());
                mAudioTranslationType = element;
            }
            if ("conferenceFeatures".equals(name)) {
                com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceFeatureType element = new com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceFeatureType();
                element.loadFromString(soapObj.toString());
                // Appended like attendeeRules, one entry per conferenceFeatures property.
                mConferenceFeatures.add(element);
            }
            if ("sharingLevel".equals(name)) {
                SharingLevel element = new SharingLevel();
                element.loadFromString(soapObj.toString());
                mSharingLevel = element;
            }
        }
    }
}
