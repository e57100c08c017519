/*
 * Carries one whiteboard element: its type, its attribute and SVG text, its author by name and by
 * participant id, a change date kept as text, and the ids of the element and of a resource.
 * saveToSoapObject writes the base properties, then each non-null field in a fixed order. The
 * three id fields go out as nested objects and elementType as a string. loadFromSoapObject scans
 * every property and matches names in any order. It hands nested ids to their own types and
 * converts the rest from text.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class WbElementDTO extends MindDTO {
    /**
     * Only the implicit constructor exists, so every field starts null and is filled by assignment
     * or by loading.
     */
    public ElementType mElementType;
    public String mAttrs;
    public String mAuthor;
    public ConferenceSessionParticipantId mAuthorParticipantId;
    /**
     * The change date is kept as a plain string; no date parsing happens here.
     */
    public String mChangeDate;
    public WbshapeId mElementId;
    public ResourceId mResourceId;
    public String mSvg;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Each null field is omitted, so a round trip leaves unset fields null instead of turning
        // them into empty strings.
        if(null != mElementType) {
            soapObj.addProperty("elementType", mElementType.saveToString());
        }
        if(null != mAttrs) {
            soapObj.addProperty("attrs", mAttrs);
        }
        if(null != mAuthor) {
            soapObj.addProperty("author", mAuthor);
        }
        if(null != mAuthorParticipantId) {
            SoapObject propObj = new SoapObject("", "authorParticipantId");
            mAuthorParticipantId.saveToSoapObject(propObj);
            soapObj.addSoapObject(propObj);
        }
        if(null != mChangeDate) {
            soapObj.addProperty("changeDate", mChangeDate);
        }
        if(null != mElementId) {
            SoapObject propObj = new SoapObject("", "elementId");
            mElementId.saveToSoapObject(propObj);
            soapObj.addSoapObject(propObj);
        }
        if(null != mResourceId) {
            SoapObject propObj = new SoapObject("", "resourceId");
            mResourceId.saveToSoapObject(propObj);
            soapObj.addSoapObject(propObj);
        }
        if(null != mSvg) {
            soapObj.addProperty("svg", mSvg);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int count = object.getPropertyCount();
        for(int i = 0; i < count; i++) {
            object.getPropertyInfo(i, info);
            Object propValue = info.getValue();
            String propName = info.name != null ? info.name : (propValue instanceof SoapObject ? ((SoapObject)propValue).getName() : info.name);
            if("elementType".equals(propName)) {
                // The element type is rebuilt from the text that ElementType.saveToString wrote.
                ElementType obj = new ElementType();
                obj.loadFromString(propValue.toString());
                this.mElementType = obj;
            }
            if("attrs".equals(propName)) {
                // A string field that arrives as a nested SoapObject becomes the empty string
                // rather than that object's text.
                this.mAttrs = propValue instanceof SoapObject ? "" : String.valueOf(propValue.toString());
            }
            if("author".equals(propName)) {
                this.mAuthor = propValue instanceof SoapObject ? "" : String.valueOf(propValue.toString());
            }
            if("authorParticipantId".equals(propName)) {
                // Each of the three id properties must be a complex element, because its value is
                // cast to SoapObject before createSoapObject and loadFromSoapObject fill the new
                // instance.
                ConferenceSessionParticipantId dto = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject)propValue);
                dto.loadFromSoapObject((SoapObject)propValue);
                this.mAuthorParticipantId = dto;
            }
            if("changeDate".equals(propName)) {
                this.mChangeDate = propValue instanceof SoapObject ? "" : String.valueOf(propValue.toString());
            }
            if("elementId".equals(propName)) {
                WbshapeId dto = createSoapObject(WbshapeId.class, (SoapObject)propValue);
                dto.loadFromSoapObject((SoapObject)propValue);
                this.mElementId = dto;
            }
            if("resourceId".equals(propName)) {
                ResourceId dto = createSoapObject(ResourceId.class, (SoapObject)propValue);
                dto.loadFromSoapObject((SoapObject)propValue);
                this.mResourceId = dto;
            }
            if("svg".equals(propName)) {
                this.mSvg = propValue instanceof SoapObject ? "" : String.valueOf(propValue.toString());
            }
        }
    }
}
