/*
 * Holds a poll's answer statistics and converts them to and from a ksoap2 SoapObject tree. It
 * keeps three string-keyed maps and two participant counts. saveToSoapObject writes each map as a
 * named element that holds one "entry" child per mapping, each with optional "key" and "value"
 * children, and then writes the two counts as plain properties. loadFromSoapObject walks the same
 * layout and adds what it reads to the current maps. The counts are overwritten with the parsed
 * values. Both methods call the parent's version first, so anything MindDTO reads or writes comes
 * before this class's fields.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.Hashtable;
import java.util.Map;

public class AnswersRatingDTO extends com.lanneria.android.client.soap.newMobileApp.dto.MindDTO {
    /**
     * Maps each key to the StringArray written under "freeAnswers". A Hashtable rejects null keys
     * and values, which is why loading skips incomplete entries.
     */
    public Map<String, com.lanneria.android.client.soap.newMobileApp.dto.StringArray> mFreeAnswers = new Hashtable<String, com.lanneria.android.client.soap.newMobileApp.dto.StringArray>();
    /**
     * Integer per key, written under "freeMatchAnswers". It uses the same entry layout as
     * mAnswerRating.
     */
    public Map<String, Integer> mFreeMatchAnswers = new Hashtable<String, Integer>();
    /**
     * Integer per key, written under "answerRating".
     */
    public Map<String, Integer> mAnswerRating = new Hashtable<String, Integer>();
    /**
     * Stays null unless set or loaded. When null, saveToSoapObject writes no property for it.
     */
    public Integer mCountAnsweredParticipants;
    public Integer mCountNotAnsweredParticipants;

    public AnswersRatingDTO() {
    }

    /**
     * Stores the given maps as they are, without copying them. Later changes to the caller's maps
     * show up here, and a null map is skipped when saving.
     */
    public AnswersRatingDTO(Map<String, com.lanneria.android.client.soap.newMobileApp.dto.StringArray> mFreeAnswers, Map<String, Integer> mFreeMatchAnswers, Map<String, Integer> mAnswerRating, Integer mCountAnsweredParticipants, Integer mCountNotAnsweredParticipants) {
        
        this.mFreeAnswers = mFreeAnswers;
        this.mFreeMatchAnswers = mFreeMatchAnswers;
        this.mAnswerRating = mAnswerRating;
        this.mCountAnsweredParticipants = mCountAnsweredParticipants;
        this.mCountNotAnsweredParticipants = mCountNotAnsweredParticipants;
    }

    /**
     * Builds the element as parent properties, then freeAnswers, freeMatchAnswers, answerRating
     * and the two counts. Any null field is left out entirely. Entries appear in the map's
     * iteration order, which for a Hashtable is not insertion order.
     */
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mFreeAnswers != null) {
            // An empty map still produces an empty "freeAnswers" element, while a null map
            // produces none. On load, both cases leave the map with nothing added.
            SoapObject mapObj = new SoapObject("", "freeAnswers");
            for(Map.Entry<String, com.lanneria.android.client.soap.newMobileApp.dto.StringArray> entry : mFreeAnswers.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                String mKey = entry.getKey();
                com.lanneria.android.client.soap.newMobileApp.dto.StringArray mValue = entry.getValue();
                // A missing key or value only drops that child, and the "entry" element is still
                // added. When read back, such an entry fails the null check and is not stored.
                if(mKey !=  null) {
                    keyValueSoapObject.addProperty("key", mKey);
                }
                if(mValue != null) {
                    SoapObject obj = new SoapObject("", "value");
                    // The StringArray serializes itself into a nested "value" element, unlike the
                    // Integer maps, which store the number as a plain property.
                    mValue.saveToSoapObject(obj);
                    keyValueSoapObject.addSoapObject(obj);
                }
                mapObj.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(mapObj);
        }
        if(mFreeMatchAnswers != null) {
            SoapObject mapObj = new SoapObject("", "freeMatchAnswers");
            for(Map.Entry<String, Integer> entry : mFreeMatchAnswers.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                String mKey = entry.getKey();
                Integer mValue = entry.getValue();
                if(mKey !=  null) {
                    keyValueSoapObject.addProperty("key", mKey);
                }
                if(mValue != null) {
                    // The Integer goes in as a property value, so its text form (for example "3")
                    // is what the loader parses back.
                    keyValueSoapObject.addProperty("value", mValue);
                }
                mapObj.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(mapObj);
        }
        if(mAnswerRating != null) {
            SoapObject mapObj = new SoapObject("", "answerRating");
            for(Map.Entry<String, Integer> entry : mAnswerRating.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                String mKey = entry.getKey();
                Integer mValue = entry.getValue();
                if(mKey !=  null) {
                    keyValueSoapObject.addProperty("key", mKey);
                }
                if(mValue != null) {
                    keyValueSoapObject.addProperty("value", mValue);
                }
                mapObj.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(mapObj);
        }
        // The counts are written after all three maps. A null count is left out, so loading leaves
        // that field unchanged.
        if(mCountAnsweredParticipants != null) {
            soapObj.addProperty("countAnsweredParticipants", mCountAnsweredParticipants);
        }
        if(mCountNotAnsweredParticipants != null) {
            soapObj.addProperty("countNotAnsweredParticipants", mCountNotAnsweredParticipants);
        }
    }

    /**
     * Walks the top-level properties once and dispatches on each one's name. Map entries are added
     * to the existing maps without clearing them first, so loading into a filled object merges the
     * results. Where the same key appears twice, the later entry wins.
     */
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            // A property's own name is used when present. Otherwise the element name of its nested
            // SoapObject is used, and a non-object value with no name matches no field.
            String name = info.name != null ? info.name : ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null);
            if("freeAnswers".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                SoapObject listSoapObject = (SoapObject)soapObj;
                for(int j = 0, count = listSoapObject.getPropertyCount(); j < count ; j++) {
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    // An unnamed child here is treated as a SoapObject and takes its element name.
                    // Children not named "entry" are ignored.
                    String listEntryInfoName = listEntryInfo.name != null ? listEntryInfo.name : ((SoapObject) listEntryInfo.getValue()).getName();
                    if("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject = (SoapObject)listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();
                        String mKey = null;
                        com.lanneria.android.client.soap.newMobileApp.dto.StringArray mValue = null;
                        for(int k = 0, kentryCount = entrySoapObject.getPropertyCount(); k < kentryCount ; k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            String keyValueName = keyValueInfo.name != null ? keyValueInfo.name : ((keyValueSoapObject instanceof SoapObject) ? ((SoapObject) keyValueSoapObject).getName() : null);
                            if("key".equals(keyValueName)) {
                                // A plain value gives its text as the key. A nested object in the
                                // key slot gives the empty string "", so the entry is still kept
                                // under "".
                                mKey = !(keyValueSoapObject instanceof SoapObject) ? String.valueOf(keyValueSoapObject.toString()) : "";
                            }
                            if("value".equals(keyValueName)) {
                                // createSoapObject supplies the StringArray instance, which is
                                // then filled from the same "value" element. If there are several
                                // "value" children, the last one wins.
                                com.lanneria.android.client.soap.newMobileApp.dto.StringArray element = createSoapObject(com.lanneria.android.client.soap.newMobileApp.dto.StringArray.class, (SoapObject)keyValueSoapObject);
                                element.loadFromSoapObject((SoapObject)keyValueSoapObject);
                                mValue = element;
                            }
                        }
                        // Both parts must be present. This keeps the Hashtable, which throws on
                        // nulls, from receiving an incomplete entry.
                        if(mKey != null && mValue != null) {
                            mFreeAnswers.put(mKey, mValue);
                        }
                    }
                }
            }
            // Same entry walk as freeAnswers, but the value is parsed as an integer instead of a
            // nested object.
            if("freeMatchAnswers".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                SoapObject listSoapObject = (SoapObject)soapObj;
                for(int j = 0, count = listSoapObject.getPropertyCount(); j < count ; j++) {
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    String listEntryInfoName = listEntryInfo.name != null ? listEntryInfo.name : ((SoapObject) listEntryInfo.getValue()).getName();
                    if("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject = (SoapObject)listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();
                        String mKey = null;
                        Integer mValue = null;
                        for(int k = 0, kentryCount = entrySoapObject.getPropertyCount(); k < kentryCount ; k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            String keyValueName = keyValueInfo.name != null ? keyValueInfo.name : ((keyValueSoapObject instanceof SoapObject) ? ((SoapObject) keyValueSoapObject).getName() : null);
                            if("key".equals(keyValueName)) {
                                mKey = !(keyValueSoapObject instanceof SoapObject) ? String.valueOf(keyValueSoapObject.toString()) : "";
                            }
                            if("value".equals(keyValueName)) {
                                try {
                                    mValue = Integer.parseInt(keyValueSoapObject.toString());
                                } catch(NumberFormatException e) {
                                    // Non-numeric text becomes 0 instead of failing. Value "7"
                                    // stores 7, while "abc" or "" stores 0, and the entry is still
                                    // kept.
                                    mValue = 0;
                                }
                            }
                        }
                        if(mKey != null && mValue != null) {
                            mFreeMatchAnswers.put(mKey, mValue);
                        }
                    }
                }
            }
            // Same parsing as freeMatchAnswers, written into mAnswerRating.
            if("answerRating".equals(name)) {
                PropertyInfo listEntryInfo = new PropertyInfo();
                SoapObject listSoapObject = (SoapObject)soapObj;
                for(int j = 0, count = listSoapObject.getPropertyCount(); j < count ; j++) {
                    listSoapObject.getPropertyInfo(j, listEntryInfo);
                    String listEntryInfoName = listEntryInfo.name != null ? listEntryInfo.name : ((SoapObject) listEntryInfo.getValue()).getName();
                    if("entry".equals(listEntryInfoName)) {
                        SoapObject entrySoapObject = (SoapObject)listEntryInfo.getValue();
                        PropertyInfo keyValueInfo = new PropertyInfo();
                        String mKey = null;
                        Integer mValue = null;
                        for(int k = 0, kentryCount = entrySoapObject.getPropertyCount(); k < kentryCount ; k++) {
                            entrySoapObject.getPropertyInfo(k, keyValueInfo);
                            Object keyValueSoapObject = keyValueInfo.getValue();
                            String keyValueName = keyValueInfo.name != null ? keyValueInfo.name : ((keyValueSoapObject instanceof SoapObject) ? ((SoapObject) keyValueSoapObject).getName() : null);
                            if("key".equals(keyValueName)) {
                                mKey = !(keyValueSoapObject instanceof SoapObject) ? String.valueOf(keyValueSoapObject.toString()) : "";
                            }
                            if("value".equals(keyValueName)) {
                                try {
                                    mValue = Integer.parseInt(keyValueSoapObject.toString());
                                } catch(NumberFormatException e) {
                                    mValue = 0;
                                }
                            }
                        }
                        // Entries lacking either a key or a value are dropped here.
                        if(mKey != null && mValue != null) {
                            mAnswerRating.put(mKey, mValue);
                        }
                    }
                }
            }
            // The count is parsed from the property's text. "12" gives 12, and unparseable text
            // gives 0. If the property is absent, the field keeps its earlier value.
            if("countAnsweredParticipants".equals(name)) {
                try {
                    mCountAnsweredParticipants = Integer.parseInt(soapObj.toString());
                } catch(NumberFormatException e) {
                    mCountAnsweredParticipants = 0;
                }
            }
            // Parsed the same way as the answered count. Invalid text falls back to 0.
            if("countNotAnsweredParticipants".equals(name)) {
                try {
                    mCountNotAnsweredParticipants = Integer.parseInt(soapObj.toString());
                } catch(NumberFormatException e) {
                    mCountNotAnsweredParticipants = 0;
                }
            }
        }
    }
}
