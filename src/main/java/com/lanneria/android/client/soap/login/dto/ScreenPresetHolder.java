/*
 * Converts a map from media preset levels to screen-share quality settings into a nested SOAP
 * structure, and reads it back. Saving writes one "levels" child. That child holds one "entry"
 * child per map entry, and each entry has a "key" string property and a "value" child object.
 * Loading walks the same three levels by element name and rebuilds the map entries. Both
 * directions call the parent's save or load first, so inherited fields travel alongside the map.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.Hashtable;
import java.util.Map;

public class ScreenPresetHolder extends MindDTO {

    /**
     * Starts as an empty Hashtable, which rejects null keys and values. The loader only puts an
     * entry when both its key and its value were found.
     */
    public Map<MediaPresetLevel, ScreenShareQualityDTO> mLevels = new Hashtable<MediaPresetLevel, ScreenShareQualityDTO>();

    public ScreenPresetHolder() {

    }

    /**
     * Stores the given map reference rather than a copy, so later loads add into the caller's map.
     * A null map makes saving skip the "levels" element entirely.
     */
    public ScreenPresetHolder(Map<MediaPresetLevel, ScreenShareQualityDTO> levels) {
        this.mLevels = levels;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mLevels != null) {
            // The map is wrapped in one container element, so that an empty map still produces an
            // empty "levels" child.
            SoapObject mapObj = new SoapObject("", "levels");
            for (Map.Entry<MediaPresetLevel, ScreenShareQualityDTO> entry : mLevels.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                MediaPresetLevel mKey = entry.getKey();
                ScreenShareQualityDTO mValue = entry.getValue();
                // A null key or value is left out rather than written as an empty property. Such
                // an entry therefore has fewer children and is dropped again on load.
                if (mKey != null) {
                    keyValueSoapObject.addProperty("key", mKey.saveToString());
                }
                if (mValue != null) {
                    SoapObject obj = new SoapObject("", "value");
                    mValue.saveToSoapObject(obj);
                    keyValueSoapObject.addSoapObject(obj);
                }
                mapObj.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(mapObj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;

            // Children added as nested SOAP objects may carry no property name, so the nested
            // object's own element name is used instead.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("levels".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                // Assumes the "levels" child is a nested object, which is the shape saving
                // produces.
                SoapObject listSoapObject = (SoapObject) soapObj;
                for (int j = 0; j < listSoapObject.getPropertyCount(); j++) {
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    String listEntryInfoName = listEntryInfo.name;
                    if (listEntryInfoName == null) {
                        listEntryInfoName = ((SoapObject) listEntryInfo.getValue()).getName();
                    }
                    if ("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject = (SoapObject) listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();
                        MediaPresetLevel mKey = null;
                        ScreenShareQualityDTO mValue = null;
                        for (int k = 0; k < entrySoapObject.getPropertyCount(); k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            String keyValueName = keyValueInfo.name;
                            if (keyValueName == null && keyValueSoapObject instanceof SoapObject) {
                                keyValueName = ((SoapObject) keyValueSoapObject).getName();
                            }

                            if ("key".equals(keyValueName)) {
                                MediaPresetLevel element = new MediaPresetLevel();
                                // The key travels as a plain string, so it is rebuilt through the
                                // level's string loader.
                                element.loadFromString(keyValueSoapObject.toString());
                                mKey = element;
                            }

                            if ("value".equals(keyValueName)) {
                                // The value is a nested object. It is created through the
                                // inherited createSoapObject and then filled from that same child.
                                ScreenShareQualityDTO element = createSoapObject(ScreenShareQualityDTO.class, (SoapObject) keyValueSoapObject);
                                element.loadFromSoapObject((SoapObject) keyValueSoapObject);
                                mValue = element;
                            }

                        }
                        // Entries missing either a key or a value are skipped. A repeated key
                        // overwrites the earlier one, so the last entry with that key wins.
                        if (mKey != null && mValue != null) {
                            mLevels.put(mKey, mValue);
                        }
                    }
                }
            }
        }
    }
}
