/*
 * Holds the settings to update for one conference session participant and converts them to and
 * from a SOAP object tree. saveToSoapObject writes the inherited properties first, then each
 * non-null field of this class in a fixed order. loadFromSoapObject lets the superclass read the
 * same object, then walks every property once more and keeps only the names handled here. The two
 * maps are written as a wrapper element holding one "entry" child per pair. Each entry carries a
 * "key" string and a "value" boolean, and loading rebuilds the maps from that same shape.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.Hashtable;
import java.util.Map;

public class MobileUpdateParticipantsSettingsDTO extends MindDTO {

    ///////////////////////////////////////////////////////////////////////////
    // Public Fields

    public ConferenceSessionParticipantId mSessionParticipantId;
    /**
     * Hashtable refuses null keys and values, so every pair stored here has both. Loading adds
     * pairs to whatever the map already holds and never clears it.
     */
    public Map<ConferencePermissionType,Boolean> mCustomPermissions = new Hashtable<ConferencePermissionType,Boolean>();
    public MediaState mCustomMediaState;
    /**
     * Same storage rules as mCustomPermissions: no null keys or values, and loading merges into
     * the existing contents.
     */
    public Map<ConferenceRoleType,Boolean> mRoles = new Hashtable<ConferenceRoleType,Boolean>();
    public Integer mMaxProfile;
    public Boolean mDialAtStart;
    public Boolean mNotifyBySms;
    public CascadeType mCascadeType;
    public Integer mLayoutId;
    public Long mMaxBitrate;
    public Boolean mShowOwnVideo;
    public Integer mVolume;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    public MobileUpdateParticipantsSettingsDTO() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Serialize

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // Writing the inherited properties first puts them ahead of this class's properties in the
        // output.
        super.saveToSoapObject(soapObj);

        // The identifier is written as a nested object named "sessionParticipantId", which the
        // identifier fills with its own properties.
        if (mSessionParticipantId != null) {
            SoapObject obj = new SoapObject("", "sessionParticipantId");
            mSessionParticipantId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        // Only a null map is skipped, so an empty map still writes an empty "customPermissions"
        // element. Hashtable iteration order is unspecified, so the order of the "entry" children
        // may differ between calls for the same contents.
        if (mCustomPermissions != null) {
            SoapObject mapObj = new SoapObject("", "customPermissions");
            for (Map.Entry<ConferencePermissionType,Boolean> entry : mCustomPermissions.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                ConferencePermissionType mKey = entry.getKey();
                Boolean mValue = entry.getValue();
                if (mKey != null) {
                    // The key goes out as the string from saveToString, and loading reads it back
                    // through loadFromString.
                    keyValueSoapObject.addProperty("key", mKey.saveToString());
                }
                if (mValue != null) {
                    keyValueSoapObject.addProperty("value", mValue);
                }
                mapObj.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(mapObj);
        }
        // Enum-like fields are written as plain string properties rather than as nested objects.
        if (mCustomMediaState != null) {
            soapObj.addProperty("customMediaState", mCustomMediaState.saveToString());
        }
        if (mRoles != null) {
            // Written the same way as customPermissions: a "roles" wrapper holding key/value
            // "entry" children.
            SoapObject mapObj = new SoapObject("", "roles");
            for (Map.Entry<ConferenceRoleType,Boolean> entry : mRoles.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                ConferenceRoleType mKey = entry.getKey();
                Boolean mValue = entry.getValue();
                if (mKey != null) {
                    keyValueSoapObject.addProperty("key", mKey.saveToString());
                }
                if (mValue != null) {
                    keyValueSoapObject.addProperty("value", mValue);
                }
                mapObj.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(mapObj);
        }
        // Each scalar is added only when set, so a null field leaves no property at all, and
        // loading then leaves that field untouched.
        if (mMaxProfile != null) {
            soapObj.addProperty("maxProfile", mMaxProfile);
        }
        if (mDialAtStart != null) {
            soapObj.addProperty("dialAtStart", mDialAtStart);
        }
        if (mNotifyBySms != null) {
            soapObj.addProperty("notifyBySms", mNotifyBySms);
        }
        if (mCascadeType != null) {
            soapObj.addProperty("cascadeType", mCascadeType.saveToString());
        }
        if (mLayoutId != null) {
            soapObj.addProperty("layoutId", mLayoutId);
        }
        if (mMaxBitrate != null) {
            soapObj.addProperty("maxBitrate", mMaxBitrate);
        }
        if (mShowOwnVideo != null) {
            soapObj.addProperty("showOwnVideo", mShowOwnVideo);
        }
        if (mVolume != null) {
            soapObj.addProperty("volume", mVolume);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        // The superclass reads its own properties from the same object first. The loop below then
        // matches only the names of this class, and any other name is ignored. If a scalar name
        // appears twice, the later value wins.
        super.loadFromSoapObject(object);

        // One PropertyInfo is reused and refilled for each index, so its name and value are read
        // before the next call overwrites them.
        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // An unnamed property that is a nested SoapObject is identified by that object's own
            // name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            if ("sessionParticipantId".equals(name)) {
                // The instance comes from createSoapObject and is then filled from the nested
                // object's properties.
                ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mSessionParticipantId = element;
            }
            if ("customPermissions".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                SoapObject listSoapObject = (SoapObject) soapObj;
                // Only children named "entry" are treated as pairs, and other children are
                // skipped.
                for (int j = 0; j < listSoapObject.getPropertyCount(); j++) {
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    String listEntryInfoName = listEntryInfo.name;
                    if (listEntryInfoName == null) {
                        listEntryInfoName = ((SoapObject)listEntryInfo.getValue()).getName();
                    }
                    if ("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject = (SoapObject)listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();
                        ConferencePermissionType mKey = null;
                        Boolean mValue = null;

                        // Within one entry, "key" and "value" may come in either order. If either
                        // is repeated, the last one read is kept.
                        for (int k = 0; k < entrySoapObject.getPropertyCount(); k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            String keyValueName = keyValueInfo.name;
                            if (keyValueName == null && keyValueSoapObject instanceof SoapObject) {
                                keyValueName = ((SoapObject)keyValueSoapObject).getName();
                            }
                            if ("key".equals(keyValueName)) {
                                ConferencePermissionType element = new ConferencePermissionType();
                                element.loadFromString(keyValueSoapObject.toString());
                                mKey = element;
                            }
                            if ("value".equals(keyValueName)) {
                                try {
                                    // parseBoolean returns true only for "true" in any letter
                                    // case, so "TRUE" gives true while "1" or "yes" gives false.
                                    mValue = Boolean.parseBoolean(keyValueSoapObject.toString());
                                } catch (NumberFormatException e) {
                                    mValue = false;
                                }
                            }
                        }
                        // An entry without a key or without a value is dropped. Hashtable.put
                        // would throw NullPointerException on either being null.
                        if (mKey != null && mValue != null) {
                            // If a stored key is equal to this one, put replaces its value, so a
                            // later entry overrides an earlier one.
                            mCustomPermissions.put(mKey, mValue);
                        }
                    }
                }
            }
            if ("customMediaState".equals(name)) {
                MediaState element = new MediaState();
                element.loadFromString(soapObj.toString());
                mCustomMediaState = element;
            }
            // Parsed exactly like customPermissions, with ConferenceRoleType keys placed into
            // mRoles.
            if ("roles".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                SoapObject listSoapObject = (SoapObject) soapObj;
                for (int j = 0; j < listSoapObject.getPropertyCount(); j++) {
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    String listEntryInfoName = listEntryInfo.name;
                    if (listEntryInfoName == null) {
                        listEntryInfoName = ((SoapObject)listEntryInfo.getValue()).getName();
                    }
                    if ("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject = (SoapObject)listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();
                        ConferenceRoleType mKey = null;
                        Boolean mValue = null;

                        for (int k = 0; k < entrySoapObject.getPropertyCount(); k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            String keyValueName = keyValueInfo.name;
                            if (keyValueName == null && keyValueSoapObject instanceof SoapObject) {
                                keyValueName = ((SoapObject)keyValueSoapObject).getName();
                            }
                            if ("key".equals(keyValueName)) {
                                ConferenceRoleType element = new ConferenceRoleType();
                                element.loadFromString(keyValueSoapObject.toString());
                                mKey = element;
                            }
                            if ("value".equals(keyValueName)) {
                                try {
                                    mValue = Boolean.parseBoolean(keyValueSoapObject.toString());
                                } catch (NumberFormatException e) {
                                    mValue = false;
                                }
                            }
                        }
                        if (mKey != null && mValue != null) {
                            mRoles.put(mKey, mValue);
                        }
                    }
                }
            }
            if ("maxProfile".equals(name)) {
                try {
                    // Text that is not a decimal int falls back to 0. For example "abc", "" or
                    // "2147483648" (one past Integer.MAX_VALUE) all give 0.
                    mMaxProfile = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mMaxProfile = 0;
                }
            }
            if ("dialAtStart".equals(name)) {
                try {
                    // Any text other than "true", ignoring case, becomes false.
                    mDialAtStart = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mDialAtStart = false;
                }
            }
            if ("notifyBySms".equals(name)) {
                try {
                    mNotifyBySms = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mNotifyBySms = false;
                }
            }
            if ("cascadeType".equals(name)) {
                CascadeType element = new CascadeType();
                element.loadFromString(soapObj.toString());
                mCascadeType = element;
            }
            if ("layoutId".equals(name)) {
                try {
                    mLayoutId = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mLayoutId = 0;
                }
            }
            if ("maxBitrate".equals(name)) {
                try {
                    // Parsed as a long, so values beyond the int range such as "3000000000" are
                    // kept, while non-numeric text falls back to 0L.
                    mMaxBitrate = Long.parseLong(soapObj.toString());
                } catch (NumberFormatException e) {
                    mMaxBitrate = 0L;
                }
            }
            if ("showOwnVideo".equals(name)) {
                try {
                    mShowOwnVideo = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mShowOwnVideo = false;
                }
            }
            if ("volume".equals(name)) {
                try {
                    // As with the other int fields, malformed or out-of-range text becomes 0.
                    mVolume = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mVolume = 0;
                }
            }
        }
    }
}
