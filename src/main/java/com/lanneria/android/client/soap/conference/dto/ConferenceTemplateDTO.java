/*
 * Carries a conference template's settings between the client and a SOAP service by turning them
 * into a SoapObject tree and back. saveToSoapObject calls the superclass first and then writes
 * each non-null field as a named property. Strings and Booleans go in directly, enum wrappers go
 * in through saveToString, and the id goes in as a nested "id" element. Lists become repeated
 * properties, and each translation map becomes a nested element of key/value "entry" children.
 * loadFromSoapObject reverses this by walking every property of the incoming object and
 * dispatching on its name. It fills the lists and maps the constructor created, and it ignores
 * names it does not know.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ConferenceTemplateDTO extends MindDTO {
    
    /**
     * Written as a nested "id" element, not as a flat property.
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
     * Each element becomes its own repeated "attendeeRules" property; non-null after construction,
     * and loading appends to it.
     */
    public List<ConferencePermissionType> mAttendeeRules;
    public MediaState mAttendeeMediaState;
    public MediaState mSubscribeLimit;
    public ConferenceTemplateOwnerType mOwnerType;
    public ConferenceTemplateAudioTranslationType mAudioTranslationType;
    public SharingLevel mSharingLevel;
    /**
     * Written and read the same way as mAttendeeRules, under the repeated name
     * "conferenceFeatures".
     */
    public List<ConferenceFeatureType> mConferenceFeatures;
    public String mDomainId;
    /**
     * Each pair is written as an "entry" child holding "key" and "value" inside a
     * "nameTranslations" element.
     */
    public Map<String, String> mNameTranslations;
    public Map<String, String> mDescriptionTranslations;
    public Boolean mAutoStartStop;
    public LayoutPreference mLayoutPreference;
    public MediaServerDistribution mMediaServerDistribution;
    
    /* Constructor -------------------------------------------------------------- */
    public ConferenceTemplateDTO() {
        // Collections start empty, not null, so the save loops can iterate them and loading can
        // append without null checks.
        mAttendeeRules = new ArrayList<ConferencePermissionType>();
        mConferenceFeatures = new ArrayList<ConferenceFeatureType>();
        mNameTranslations = new Hashtable<String, String>();
        mDescriptionTranslations = new Hashtable<String, String>();
    }
    
    public void saveToSoapObject(SoapObject soapObj) {
        // Superclass properties are written first, so they come before this DTO's own properties
        // in the SOAP object.
        super.saveToSoapObject(soapObj);
        
        if(mId != null) {
            // Child element with an empty namespace, filled with the identifier's properties by
            // ConferenceTemplateId.
            SoapObject obj = new SoapObject("", "id");
            mId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        
        // Each optional field is emitted only when non-null, so a cleared field is left out of the
        // object instead of being sent empty.
        if(mName != null) soapObj.addProperty("name", mName);
        if(mOriginalName != null) soapObj.addProperty("originalName", mOriginalName);
        if(mDescription != null) soapObj.addProperty("description", mDescription);
        if(mOriginalDescription != null) soapObj.addProperty("originalDescription", mOriginalDescription);
        // A wrapper is written even when its mValue is null, and it then carries the literal text
        // "null".
        if(mRunType != null) soapObj.addProperty("runType", mRunType.saveToString());
        if(mConferenceType != null) soapObj.addProperty("conferenceType", mConferenceType.saveToString());
        if(mIconType != null) soapObj.addProperty("iconType", mIconType.saveToString());
        if(mIsDefault != null) soapObj.addProperty("isDefault", mIsDefault);
        if(mShowNamesInChat != null) soapObj.addProperty("showNamesInChat", mShowNamesInChat);
        if(mSelfRegistrationEnabled != null) soapObj.addProperty("selfRegistrationEnabled", mSelfRegistrationEnabled);
        
        // One property per element, all under the same name, with null elements skipped; a list
        // [A, null, B] writes two "attendeeRules" properties.
        for(ConferencePermissionType element : mAttendeeRules) {
            if(element != null) soapObj.addProperty("attendeeRules", element.saveToString());
        }
        
        if(mAttendeeMediaState != null) soapObj.addProperty("attendeeMediaState", mAttendeeMediaState.saveToString());
        if(mSubscribeLimit != null) soapObj.addProperty("subscribeLimit", mSubscribeLimit.saveToString());
        if(mOwnerType != null) soapObj.addProperty("ownerType", mOwnerType.saveToString());
        if(mAudioTranslationType != null) soapObj.addProperty("audioTranslationType", mAudioTranslationType.saveToString());
        if(mSharingLevel != null) soapObj.addProperty("sharingLevel", mSharingLevel.saveToString());
        
        for(ConferenceFeatureType element : mConferenceFeatures) {
            if(element != null) soapObj.addProperty("conferenceFeatures", element.saveToString());
        }
        
        if(mDomainId != null) soapObj.addProperty("domainId", mDomainId);
        
        // Only a null map is omitted; an empty map still writes an empty "nameTranslations"
        // element.
        if(mNameTranslations != null) {
            SoapObject mapObj = new SoapObject("", "nameTranslations");
            
            for(Map.Entry<String, String> entry : mNameTranslations.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                
                String mKey = entry.getKey();
                String mValue = entry.getValue();
                
                // With the constructor's Hashtable neither key nor value can be null; a
                // replacement map holding nulls gets entries written without that part.
                if(mKey != null) keyValueSoapObject.addProperty("key", mKey);
                if(mValue != null) keyValueSoapObject.addProperty("value", mValue);
                mapObj.addSoapObject(keyValueSoapObject);
            }
            
            soapObj.addSoapObject(mapObj);
        }
        
        // Same layout as nameTranslations, under a "descriptionTranslations" element.
        if(mDescriptionTranslations != null) {
            SoapObject mapObj = new SoapObject("", "descriptionTranslations");
            
            for(Map.Entry<String, String> entry : mDescriptionTranslations.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                
                String mKey = entry.getKey();
                String mValue = entry.getValue();
                
                if(mKey != null) keyValueSoapObject.addProperty("key", mKey);
                if(mValue != null) keyValueSoapObject.addProperty("value", mValue);
                mapObj.addSoapObject(keyValueSoapObject);
            }
            
            soapObj.addSoapObject(mapObj);
        }
        
        if(mAutoStartStop != null) soapObj.addProperty("autoStartStop", mAutoStartStop);
        if(mLayoutPreference != null) soapObj.addProperty("layoutPreference", mLayoutPreference.saveToString());
        if(mMediaServerDistribution != null) soapObj.addProperty("mediaServerDistribution", mMediaServerDistribution.saveToString());
    }
    
    public void loadFromSoapObject(SoapObject object) {
        // Superclass properties are read first; this loop then acts only on the names listed below
        // and skips the rest.
        super.loadFromSoapObject(object);
        
        String name;
        Object soapObj;
        
        // One PropertyInfo is reused for every index, because getPropertyInfo overwrites it, so
        // each value is taken out before the next pass.
        PropertyInfo info = new PropertyInfo();
        
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            
            object.getPropertyInfo(i, info);
            soapObj = info.getValue();
            
            name = info.name;
            // A child with no property name is identified by its nested SoapObject's element name;
            // an unnamed plain value matches no branch.
            if(name == null) if(soapObj instanceof SoapObject) name = ((SoapObject)soapObj).getName();
            
            if("id".equals(name)) {
                // The instance from createSoapObject is filled by its own loadFromSoapObject
                // before being stored.
                ConferenceTemplateId element = createSoapObject(ConferenceTemplateId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                mId = element;
            }
            
            if("name".equals(name)) {
                
                // A plain value is taken as text; if the element came as a nested SoapObject
                // instead, the field becomes the empty string, not null.
                if(!(soapObj instanceof SoapObject)) {
                    mName = String.valueOf(soapObj.toString());
                } else {
                    mName = "";
                }
            }
            
            if("originalName".equals(name)) {
                
                if(!(soapObj instanceof SoapObject)) {
                    mOriginalName = String.valueOf(soapObj.toString());
                } else {
                    mOriginalName = "";
                }
            }
            
            if("description".equals(name)) {
                
                if(!(soapObj instanceof SoapObject)) {
                    mDescription = String.valueOf(soapObj.toString());
                } else {
                    mDescription = "";
                }
            }
            
            if("originalDescription".equals(name)) {
                
                if(!(soapObj instanceof SoapObject)) {
                    mOriginalDescription = String.valueOf(soapObj.toString());
                } else {
                    mOriginalDescription = "";
                }
            }
            
            // An unrecognised name still creates a wrapper, just with a null mValue, so loading
            // "XYZ" leaves mRunType non-null but holding no constant.
            if("runType".equals(name)) {
                ConferenceRunType element = new ConferenceRunType();
                element.loadFromString(soapObj.toString());
                mRunType = element;
            }
            
            if("conferenceType".equals(name)) {
                ConferenceType element = new ConferenceType();
                element.loadFromString(soapObj.toString());
                mConferenceType = element;
            }
            
            if("iconType".equals(name)) {
                ConferenceTemplateIconType element = new ConferenceTemplateIconType();
                element.loadFromString(soapObj.toString());
                mIconType = element;
            }
            
            if("isDefault".equals(name)) {
                try {
                    // parseBoolean gives true only for "true" in any letter case; "1", "yes" or an
                    // empty value all give false.
                    mIsDefault = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException ex) {
                    mIsDefault = false;
                }
            }
            
            if("showNamesInChat".equals(name)) {
                try {
                    mShowNamesInChat = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException ex) {
                    mShowNamesInChat = false;
                }
            }
            
            if("selfRegistrationEnabled".equals(name)) {
                try {
                    mSelfRegistrationEnabled = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException ex) {
                    mSelfRegistrationEnabled = false;
                }
            }
            
            // Repeated "attendeeRules" properties are appended in arrival order, and loading into
            // an instance that already holds entries adds to them without clearing.
            if("attendeeRules".equals(name)) {
                ConferencePermissionType element = new ConferencePermissionType();
                element.loadFromString(soapObj.toString());
                mAttendeeRules.add(element);
            }
            
            if("attendeeMediaState".equals(name)) {
                MediaState element = new MediaState();
                element.loadFromString(soapObj.toString());
                mAttendeeMediaState = element;
            }
            
            // Reuses the MediaState wrapper, parsed in the same way as attendeeMediaState.
            if("subscribeLimit".equals(name)) {
                MediaState element = new MediaState();
                element.loadFromString(soapObj.toString());
                mSubscribeLimit = element;
            }
            
            if("ownerType".equals(name)) {
                ConferenceTemplateOwnerType element = new ConferenceTemplateOwnerType();
                element.loadFromString(soapObj.toString());
                mOwnerType = element;
            }
            
            if("audioTranslationType".equals(name)) {
                ConferenceTemplateAudioTranslationType element = new ConferenceTemplateAudioTranslationType();
                element.loadFromString(soapObj.toString());
                mAudioTranslationType = element;
            }
            
            if("sharingLevel".equals(name)) {
                SharingLevel element = new SharingLevel();
                element.loadFromString(soapObj.toString());
                mSharingLevel = element;
            }
            
            if("conferenceFeatures".equals(name)) {
                ConferenceFeatureType element = new ConferenceFeatureType();
                element.loadFromString(soapObj.toString());
                mConferenceFeatures.add(element);
            }
            
            if("domainId".equals(name)) {
                
                if(!(soapObj instanceof SoapObject)) {
                    mDomainId = String.valueOf(soapObj.toString());
                } else {
                    mDomainId = "";
                }
            }
            
            // The map arrives as a nested element whose "entry" children each hold one pair;
            // children with any other name are skipped.
            if("nameTranslations".equals(name)) {
                
                PropertyInfo listEntryInfo = new PropertyInfo();
                
                SoapObject listSoapObject = (SoapObject) soapObj;
                
                for (int j = 0; j < listSoapObject.getPropertyCount(); j++) {
                    
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    
                    String listEntryInfoName = listEntryInfo.name;
                    // An unnamed child is treated as a SoapObject and identified by its element
                    // name.
                    if(listEntryInfoName == null) {
                        listEntryInfoName = ((SoapObject)listEntryInfo.getValue()).getName();
                    }
                    
                    if("entry".equals(listEntryInfoName)) {
                        
                        SoapObject entrySoapObject = (SoapObject) listEntryInfo.getValue();
                        
                        PropertyInfo keyValueInfo = new PropertyInfo();
                        
                        // Both parts start null for each entry so that a missing part can be
                        // detected after the inner loop.
                        String mKey = null;
                        String mValue = null;
                        
                        for (int k = 0; k < entrySoapObject.getPropertyCount(); k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            
                            String keyValueName = keyValueInfo.name;
                            
                            if(keyValueName == null) {
                                if(keyValueSoapObject instanceof SoapObject) {
                                    keyValueName = ((SoapObject)keyValueSoapObject).getName();
                                }
                            }
                            
                            // If "key" appears twice in one entry, the last one wins; a nested
                            // SoapObject in its place gives the empty string.
                            if("key".equals(keyValueName)) {
                                if(!(keyValueSoapObject instanceof SoapObject)) {
                                    mKey = String.valueOf(keyValueSoapObject.toString());
                                } else {
                                    mKey = "";
                                }
                            }
                            if("value".equals(keyValueName)) {
                                if(!(keyValueSoapObject instanceof SoapObject)) {
                                    mValue = String.valueOf(keyValueSoapObject.toString());
                                } else {
                                    mValue = "";
                                }
                            }
                        }
                        // An entry missing its key or value is dropped, and a repeated key
                        // overwrites the earlier value, so entries en→A then en→B leave en→B.
                        if(mKey != null && mValue != null) {
                            mNameTranslations.put(mKey, mValue);
                        }
                    }
                }
            }
            
            // Parsed exactly like nameTranslations, but fills mDescriptionTranslations.
            if("descriptionTranslations".equals(name)) {
                
                PropertyInfo listEntryInfo = new PropertyInfo();
                
                SoapObject listSoapObject = (SoapObject) soapObj;
                
                for (int j = 0; j < listSoapObject.getPropertyCount(); j++) {
                    
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    
                    String listEntryInfoName = listEntryInfo.name;
                    if(listEntryInfoName == null) {
                        listEntryInfoName = ((SoapObject)listEntryInfo.getValue()).getName();
                    }
                    
                    if("entry".equals(listEntryInfoName)) {
                        
                        SoapObject entrySoapObject = (SoapObject) listEntryInfo.getValue();
                        
                        PropertyInfo keyValueInfo = new PropertyInfo();
                        
                        String mKey = null;
                        String mValue = null;
                        
                        for (int k = 0; k < entrySoapObject.getPropertyCount(); k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            
                            String keyValueName = keyValueInfo.name;
                            
                            if(keyValueName == null) {
                                if(keyValueSoapObject instanceof SoapObject) {
                                    keyValueName = ((SoapObject)keyValueSoapObject).getName();
                                }
                            }
                            
                            if("key".equals(keyValueName)) {
                                if(!(keyValueSoapObject instanceof SoapObject)) {
                                    mKey = String.valueOf(keyValueSoapObject.toString());
                                } else {
                                    mKey = "";
                                }
                            }
                            if("value".equals(keyValueName)) {
                                if(!(keyValueSoapObject instanceof SoapObject)) {
                                    mValue = String.valueOf(keyValueSoapObject.toString());
                                } else {
                                    mValue = "";
                                }
                            }
                        }
                        if(mKey != null && mValue != null) {
                            mDescriptionTranslations.put(mKey, mValue);
                        }
                    }
                }
            }
            
            // Follows the same rule as the other flags: anything but "true" in any case becomes
            // false.
            if("autoStartStop".equals(name)) {
                try {
                    mAutoStartStop = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException ex) {
                    mAutoStartStop = false;
                }
            }
            
            if("layoutPreference".equals(name)) {
                LayoutPreference element = new LayoutPreference();
                element.loadFromString(soapObj.toString());
                mLayoutPreference = element;
            }
            
            // Like the other enum wrappers, an unknown name leaves a wrapper whose mValue is null.
            if("mediaServerDistribution".equals(name)) {
                MediaServerDistribution element = new MediaServerDistribution();
                element.loadFromString(soapObj.toString());
                mMediaServerDistribution = element;
            }
        }
    }
}
