/*
 * Carries per-participant permission overrides, a map from ConferencePermissionType to Boolean,
 * plus an optional MediaState, and converts them to and from a SoapObject. The map is written as a
 * customPermissions node holding one entry node per pair, each with key and value properties. The
 * media state is written as a plain string property. Loading walks the same shape back, turning
 * key strings into ConferencePermissionType objects and value strings into Booleans, and adds each
 * complete pair to mCustomPermissions.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.Hashtable;
import java.util.Map;

public class CustomParticipantPermissionsDTO extends MindDTO {
    /**
     * customPermissions
     */
    public Map<ConferencePermissionType, Boolean> mCustomPermissions;
    /**
     * customMediaState
     */
    public MediaState mCustomMediaState;

    /**
     * Default constructor for <code>CustomParticipantPermissionsDTO</code> class
     */
    public CustomParticipantPermissionsDTO() {
        // The default constructor starts with an empty map because loadFromSoapObject adds pairs
        // into the existing map instead of creating a new one.
        this.mCustomPermissions = new Hashtable<>();
    }

    /**
     * Prepared constructor for <code>CustomParticipantPermissionsDTO</code> class
     * @param customPermissions - customPermissions
     * @param customMediaState - customMediaState
     */
    public CustomParticipantPermissionsDTO(Map<ConferencePermissionType, Boolean> customPermissions, MediaState customMediaState) {
        this.mCustomPermissions = customPermissions;
        this.mCustomMediaState = customMediaState;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null map writes nothing, while an empty map still writes an empty customPermissions
        // node.
        if (this.mCustomPermissions != null) {
            SoapObject mapObj = new SoapObject("", "customPermissions");
            for (Map.Entry<ConferencePermissionType, Boolean> entrySoapObject : this.mCustomPermissions.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                ConferencePermissionType mKey = entrySoapObject.getKey();
                Boolean mValue = entrySoapObject.getValue();
                // Key and value are checked separately. An entry whose key or value is null is
                // still added without that property, and loading later drops such an entry.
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
        if (this.mCustomMediaState != null) {
            soapObj.addProperty("customMediaState", this.mCustomMediaState.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            // Check the property information
            Object soapObj = info.getValue();
            // Check the property name
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }

            // Pairs are put into the current map, so pairs already present stay, and a key seen
            // again takes the later value.
            if ("customPermissions".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                SoapObject listSoapObject = (SoapObject) soapObj;
                for (int j = 0; j < listSoapObject.getPropertyCount(); j++) {
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    // Check the property name
                    String listEntryInfoName = listEntryInfo.name;
                    if (listEntryInfoName == null) {
                        listEntryInfoName = ((SoapObject)listEntryInfo.getValue()).getName();
                    }

                    if ("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject  = (SoapObject)listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();

                        // mKey and mValue are reset for every entry, so a half-filled entry never
                        // borrows a key or value from the entry before it.
                        ConferencePermissionType mKey = null;
                        Boolean mValue = null;
                        // Key and value may appear in either order inside an entry; both are
                        // collected before the pair is stored.
                        for (int k = 0; k < entrySoapObject.getPropertyCount(); k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            // Check the property information
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            // Check the property name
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
                                    // parseBoolean ignores case: "TRUE" gives true, while "yes" or
                                    // "1" gives false.
                                    mValue = Boolean.parseBoolean(keyValueSoapObject.toString());
                                } catch(NumberFormatException e) {
                                    mValue = false;
                                }
                            }
                        }
                        // Only entries that yielded both a key and a value reach the map. This
                        // also keeps nulls out of the default Hashtable, whose put throws on a
                        // null key or value.
                        if (mKey != null && mValue != null) {
                            mCustomPermissions.put(mKey, mValue);
                        }
                    }
                }
            }
            if ("customMediaState".equals(name)) {
                MediaState element = new MediaState();
                // The media state is rebuilt from the property's string form through
                // MediaState.loadFromString.
                element.loadFromString(soapObj.toString());
                this.mCustomMediaState = element;
            }
        }
    }
}
