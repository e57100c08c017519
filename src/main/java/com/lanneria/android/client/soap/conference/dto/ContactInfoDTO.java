/*
 * Carries one piece of contact information, with its kind, its text and its privacy setting, to
 * and from a SoapObject. Saving writes each non-null field as a flat property after the
 * superclass's. Loading scans every property and picks out "type", "content" and "privacySetting"
 * by name, ignoring the others.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ContactInfoDTO extends MindDTO {
    
    public ContactInfoType mType;
    public String mContent;
    public Privacy mPrivacySetting;
    
    public ContactInfoDTO() {
        
    }
    
    /**
     * Stores the three arguments as given, with no null checks, so any of them may stay null and
     * is then left out when saving.
     */
    public ContactInfoDTO(ContactInfoType type, String content, Privacy privacySetting) {
        mType = type;
        mContent = content;
        mPrivacySetting = privacySetting;
    }
    
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        
        // The type and privacy wrappers are written as text, and a wrapper whose mValue is null is
        // written as "null".
        if(mType != null) soapObj.addProperty("type", mType.saveToString());
        if(mContent != null) soapObj.addProperty("content", mContent);
        if(mPrivacySetting != null) soapObj.addProperty("privacySetting", mPrivacySetting.saveToString());
    }
    
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
        String name;
        Object soapObj;
        
        PropertyInfo info = new PropertyInfo();
        
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            
            object.getPropertyInfo(i, info);
            soapObj = info.getValue();
            
            name = info.name;
            // Unnamed children fall back to their nested SoapObject's element name; an unnamed
            // plain value matches nothing.
            if(name == null) if(soapObj instanceof SoapObject) name = ((SoapObject)soapObj).getName();
            
            if("type".equals(name)) {
                // An unrecognised type still creates a wrapper, but with a null mValue.
                ContactInfoType element = new ContactInfoType();
                element.loadFromString(soapObj.toString());
                mType = element;
            }
            
            if("content".equals(name)) {
                
                // A nested SoapObject in place of text gives the empty string, not null.
                if(!(soapObj instanceof SoapObject)) {
                    mContent = String.valueOf(soapObj.toString());
                } else {
                    mContent = "";
                }
            }
            
            if("privacySetting".equals(name)) {
                Privacy element = new Privacy();
                element.loadFromString(soapObj.toString());
                mPrivacySetting = element;
            }
        }
    }
}
