/*
 * Converts a conference template between public Java fields and a kSOAP object tree, on top of the
 * fields MindDTO handles. saveToSoapObject lets the superclass write first, then appends one child
 * for each non-null field in field order. Enum-like wrappers go out as their text, lists as
 * repeated same-named children, and the two translation maps as wrapper elements holding
 * entry/key/value nodes. loadFromSoapObject walks the children of a received node, matches each
 * one by name and fills the field it names, appending to the lists and maps rather than replacing
 * them.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Every field is public and optional: null means the element is not sent. The list and map fields
 * start empty, so they are never null unless reassigned.
 */
public class ConferenceTemplateDTO extends MindDTO {

    /**
     * Written as a nested id node that ConferenceTemplateId fills itself, not as a plain text
     * property.
     */
    public ConferenceTemplateId mId;

    public String mName;

    public String mOriginalName;

    public String mDescription;

    public String mOriginalDescription;

    public ConferenceRunType mRunType;

    public ConferenceType mConferenceType;

    public ConferenceTemplateIconType mIconType;

    public Boolean mIsDefault;

    public Boolean mShowNamesInChat;

    public Boolean mSelfRegistrationEnabled;

    /**
     * Zero or more permission values; each non-null entry is written as its own attendeeRules
     * element, and loading appends one entry for each such element.
     */
    public List<ConferencePermissionType> mAttendeeRules = new ArrayList<ConferencePermissionType>();

    public MediaState mAttendeeMediaState;

    /**
     * Uses the same MediaState type as mAttendeeMediaState but is sent under the subscribeLimit
     * name.
     */
    public MediaState mSubscribeLimit;

    public ConferenceTemplateOwnerType mOwnerType;

    public ConferenceTemplateAudioTranslationType mAudioTranslationType;

    public SharingLevel mSharingLevel;

    public List<ConferenceFeatureType> mConferenceFeatures = new ArrayList<ConferenceFeatureType>();

    public String mDomainId;

    /**
     * Text pairs sent inside a nameTranslations element. Loading stores a pair only when both key
     * and value were found, which a Hashtable needs because it rejects null keys and values.
     */
    public Map<String, String> mNameTranslations = new Hashtable<String, String>();

    public Map<String, String> mDescriptionTranslations = new Hashtable<String, String>();

    public Boolean mAutoStartStop;

    public LayoutPreference mLayoutPreference;

    public MediaServerDistribution mMediaServerDistribution;

    public ConferenceTemplateDTO() {
    }

    /**
     * Inherited properties come first, then this class's elements in the order of the checks
     * below. A freshly built DTO writes only two empty wrappers here, nameTranslations and
     * descriptionTranslations, because both maps start non-null.
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        if (mId != null) {
            // The id goes in a child node named id with an empty namespace, and
            // ConferenceTemplateId fills that child rather than soapObj.
            SoapObject idSoapObject = new SoapObject("", "id");
            mId.saveToSoapObject(idSoapObject);
            soapObj.addSoapObject(idSoapObject);
        }
        if (mName != null) {
            soapObj.addProperty("name", mName);
        }
        if (mOriginalName != null) {
            soapObj.addProperty("originalName", mOriginalName);
        }
        if (mDescription != null) {
            soapObj.addProperty("description", mDescription);
        }
        if (mOriginalDescription != null) {
            soapObj.addProperty("originalDescription", mOriginalDescription);
        }
        if (mRunType != null) {
            // Enum wrappers are sent as their saveToString text, so a wrapper whose mValue is null
            // is still sent, as the text null, rather than left out.
            soapObj.addProperty("runType", mRunType.saveToString());
        }
        if (mConferenceType != null) {
            soapObj.addProperty("conferenceType", mConferenceType.saveToString());
        }
        if (mIconType != null) {
            soapObj.addProperty("iconType", mIconType.saveToString());
        }
        if (mIsDefault != null) {
            // The Boolean object itself is added as the property value, not converted text.
            soapObj.addProperty("isDefault", mIsDefault);
        }
        if (mShowNamesInChat != null) {
            soapObj.addProperty("showNamesInChat", mShowNamesInChat);
        }
        if (mSelfRegistrationEnabled != null) {
            soapObj.addProperty("selfRegistrationEnabled", mSelfRegistrationEnabled);
        }
        // The list field is not null-checked, so it must hold a list when saving; null elements
        // inside it are skipped. With rules [A, null, B], two attendeeRules elements are added, A
        // then B.
        for (ConferencePermissionType element : mAttendeeRules) {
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
        if (mSharingLevel != null) {
            soapObj.addProperty("sharingLevel", mSharingLevel.saveToString());
        }
        for (ConferenceFeatureType element : mConferenceFeatures) {
            if (element != null) {
                soapObj.addProperty("conferenceFeatures", element.saveToString());
            }
        }
        if (mDomainId != null) {
            soapObj.addProperty("domainId", mDomainId);
        }
        if (mNameTranslations != null) {
            // An empty map still produces an empty nameTranslations element, because only a null
            // map is skipped.
            SoapObject nameTranslationsSoapObject = new SoapObject("", "nameTranslations");
            for (Map.Entry<String, String> entry : mNameTranslations.entrySet()) {
                // Each pair becomes an entry child holding key and value, and a missing half is
                // left out rather than sent empty. Pairs follow the map's iteration order.
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                String mKey = entry.getKey();
                String mValue = entry.getValue();
                if (mKey != null) {
                    keyValueSoapObject.addProperty("key", mKey);
                }
                if (mValue != null) {
                    keyValueSoapObject.addProperty("value", mValue);
                }
                nameTranslationsSoapObject.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(nameTranslationsSoapObject);
        }
        if (mDescriptionTranslations != null) {
            // Same layout as the name translations above, under descriptionTranslations.
            SoapObject descriptionTranslationsSoapObject = new SoapObject("", "descriptionTranslations");
            for (Map.Entry<String, String> entry : mDescriptionTranslations.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                String mKey = entry.getKey();
                String mValue = entry.getValue();
                if (mKey != null) {
                    keyValueSoapObject.addProperty("key", mKey);
                }
                if (mValue != null) {
                    keyValueSoapObject.addProperty("value", mValue);
                }
                descriptionTranslationsSoapObject.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(descriptionTranslationsSoapObject);
        }
        if (mAutoStartStop != null) {
            soapObj.addProperty("autoStartStop", mAutoStartStop);
        }
        if (mLayoutPreference != null) {
            soapObj.addProperty("layoutPreference", mLayoutPreference.saveToString());
        }
        if (mMediaServerDistribution != null) {
            soapObj.addProperty("mediaServerDistribution", mMediaServerDistribution.saveToString());
        }
    }

    /**
     * Reads each direct child of object once, in order, and compares its name against every known
     * element; names not listed are ignored. A plain field is overwritten by each later element of
     * the same name, while the two lists and two maps only grow. Loading into an object that
     * already holds data therefore adds to it.
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        // One PropertyInfo is refilled for each child, so its value and name are copied out before
        // the next getPropertyInfo call.
        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // An unnamed child that is a node takes the node's own name; an unnamed plain value
            // keeps a null name and matches nothing below.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            if ("id".equals(name)) {
                // The inherited createSoapObject helper first turns the nested node into an
                // instance, which is then filled from the same node.
                ConferenceTemplateId element = createSoapObject(ConferenceTemplateId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mId = element;
            }
            if ("name".equals(name)) {
                String element;
                // A text value is kept as its string. If the element arrived as a node instead,
                // the field gets the empty string rather than null.
                if (!(soapObj instanceof SoapObject)) {
                    element = String.valueOf(soapObj.toString());
                } else {
                    element = "";
                }
                mName = element;
            }
            if ("originalName".equals(name)) {
                String element;
                if (!(soapObj instanceof SoapObject)) {
                    element = String.valueOf(soapObj.toString());
                } else {
                    element = "";
                }
                mOriginalName = element;
            }
            if ("description".equals(name)) {
                String element;
                if (!(soapObj instanceof SoapObject)) {
                    element = String.valueOf(soapObj.toString());
                } else {
                    element = "";
                }
                mDescription = element;
            }
            if ("originalDescription".equals(name)) {
                String element;
                if (!(soapObj instanceof SoapObject)) {
                    element = String.valueOf(soapObj.toString());
                } else {
                    element = "";
                }
                mOriginalDescription = element;
            }
            if ("runType".equals(name)) {
                // The field always receives a new wrapper, even when the text matches no constant;
                // in that case only the wrapper's mValue is null. For example, the text null,
                // which save writes for an empty wrapper, loads back as a wrapper with a null
                // mValue.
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
                Boolean element;
                try {
                    // parseBoolean gives true only for the text true in any letter case, so TRUE
                    // gives true while 1 or yes gives false.
                    element = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    element = false;
                }
                mIsDefault = element;
            }
            if ("showNamesInChat".equals(name)) {
                Boolean element;
                try {
                    element = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    element = false;
                }
                mShowNamesInChat = element;
            }
            if ("selfRegistrationEnabled".equals(name)) {
                Boolean element;
                try {
                    element = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    element = false;
                }
                mSelfRegistrationEnabled = element;
            }
            if ("attendeeRules".equals(name)) {
                ConferencePermissionType element = new ConferencePermissionType();
                // Each attendeeRules child adds one entry, and the list is not cleared first.
                element.loadFromString(soapObj.toString());
                mAttendeeRules.add(element);
            }
            if ("attendeeMediaState".equals(name)) {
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
            if ("sharingLevel".equals(name)) {
                SharingLevel element = new SharingLevel();
                element.loadFromString(soapObj.toString());
                mSharingLevel = element;
            }
            // Same append rule as attendeeRules.
            if ("conferenceFeatures".equals(name)) {
                ConferenceFeatureType element = new ConferenceFeatureType();
                element.loadFromString(soapObj.toString());
                mConferenceFeatures.add(element);
            }
            if ("domainId".equals(name)) {
                String element;
                if (!(soapObj instanceof SoapObject)) {
                    element = String.valueOf(soapObj.toString());
                } else {
                    element = "";
                }
                mDomainId = element;
            }
            // The nameTranslations node is walked one level down: each entry child is read for its
            // key and value children, and children with other names are skipped.
            if ("nameTranslations".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                SoapObject listSoapObject = (SoapObject) soapObj;
                for (int j = 0, listSize = listSoapObject.getPropertyCount(); j < listSize; j++) {
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    String listEntryInfoName = listEntryInfo.name;
                    // An unnamed child here is cast to a node and asked for its name.
                    if (listEntryInfoName == null) {
                        listEntryInfoName = ((SoapObject) listEntryInfo.getValue()).getName();
                    }
                    if ("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject = (SoapObject) listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();
                        // Reset for each entry, so a key or value from one entry never carries
                        // into the next.
                        String mKey = null;
                        String mValue = null;
                        // Within one entry, a repeated key or value child overwrites the earlier
                        // one.
                        for (int k = 0, size2 = entrySoapObject.getPropertyCount(); k < size2; k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            String keyValueName = keyValueInfo.name;
                            if (keyValueName == null && keyValueSoapObject instanceof SoapObject) {
                                keyValueName = ((SoapObject) keyValueSoapObject).getName();
                            }
                            if ("key".equals(keyValueName)) {
                                // A key sent as a node becomes the empty string, so that pair is
                                // still stored.
                                if (!(keyValueSoapObject instanceof SoapObject)) {
                                    mKey = String.valueOf(keyValueSoapObject.toString());
                                } else {
                                    mKey = "";
                                }
                            }
                            if ("value".equals(keyValueName)) {
                                if (!(keyValueSoapObject instanceof SoapObject)) {
                                    mValue = String.valueOf(keyValueSoapObject.toString());
                                } else {
                                    mValue = "";
                                }
                            }
                        }
                        // Pairs missing either half are dropped, and a key already in the map is
                        // overwritten. An entry with key de and value Vorlage stores de to
                        // Vorlage, while an entry with only key de stores nothing.
                        if (mKey != null && mValue != null) {
                            mNameTranslations.put(mKey, mValue);
                        }
                    }
                }
            }
            // Read exactly like nameTranslations above, filling mDescriptionTranslations.
            if ("descriptionTranslations".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                SoapObject listSoapObject = (SoapObject) soapObj;
                for (int j = 0, listSize = listSoapObject.getPropertyCount(); j < listSize; j++) {
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    String listEntryInfoName = listEntryInfo.name;
                    if (listEntryInfoName == null) {
                        listEntryInfoName = ((SoapObject) listEntryInfo.getValue()).getName();
                    }
                    if ("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject = (SoapObject) listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();
                        String mKey = null;
                        String mValue = null;
                        for (int k = 0, size2 = entrySoapObject.getPropertyCount(); k < size2; k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            String keyValueName = keyValueInfo.name;
                            if (keyValueName == null && keyValueSoapObject instanceof SoapObject) {
                                keyValueName = ((SoapObject) keyValueSoapObject).getName();
                            }
                            if ("key".equals(keyValueName)) {
                                if (!(keyValueSoapObject instanceof SoapObject)) {
                                    mKey = String.valueOf(keyValueSoapObject.toString());
                                } else {
                                    mKey = "";
                                }
                            }
                            if ("value".equals(keyValueName)) {
                                if (!(keyValueSoapObject instanceof SoapObject)) {
                                    mValue = String.valueOf(keyValueSoapObject.toString());
                                } else {
                                    mValue = "";
                                }
                            }
                        }
                        if (mKey != null && mValue != null) {
                            mDescriptionTranslations.put(mKey, mValue);
                        }
                    }
                }
            }
            // Same boolean parsing as isDefault.
            if ("autoStartStop".equals(name)) {
                Boolean element;
                try {
                    element = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    element = false;
                }
                mAutoStartStop = element;
            }
            if ("layoutPreference".equals(name)) {
                LayoutPreference element = new LayoutPreference();
                element.loadFromString(soapObj.toString());
                mLayoutPreference = element;
            }
            // Same wrapper rule as runType: a non-null wrapper is stored even for unknown text.
            if ("mediaServerDistribution".equals(name)) {
                MediaServerDistribution element = new MediaServerDistribution();
                element.loadFromString(soapObj.toString());
                mMediaServerDistribution = element;
            }
        }
    }

}
