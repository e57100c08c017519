/*
 * Extends a whiteboard element with what happened to it: an operation type, a group index and the
 * participant who made the change. Saving runs the WbElementDTO logic first, so the element's own
 * properties come before these three. Loading scans the full property list twice: once in
 * WbElementDTO for the element fields and once here for the change fields. Each pass ignores names
 * it does not know.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class WbElementChangeDTO extends WbElementDTO {
    public OperationType mOperationType;
    public Integer mGroupIndex;
    public ConferenceSessionParticipantId mParticipantId;

    public WbElementChangeDTO() {
    }

    public WbElementChangeDTO(OperationType operationType, Integer groupIndex, ConferenceSessionParticipantId participantId) {
        this.mOperationType = operationType;
        this.mGroupIndex = groupIndex;
        this.mParticipantId = participantId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(null != mOperationType) {
            // The operation type travels as the string from OperationType.saveToString and is
            // rebuilt on load by loadFromString from that same text.
            soapObj.addProperty("operationType", mOperationType.saveToString());
        }
        if(null != mGroupIndex) {
            soapObj.addProperty("groupIndex", mGroupIndex);
        }
        if(null != mParticipantId) {
            SoapObject propObj = new SoapObject("", "participantId");
            mParticipantId.saveToSoapObject(propObj);
            soapObj.addSoapObject(propObj);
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
            if("operationType".equals(propName)) {
                // A fresh OperationType is made for each occurrence and filled from the value's
                // text.
                OperationType obj = new OperationType();
                obj.loadFromString(propValue.toString());
                this.mOperationType = obj;
            }
            if("groupIndex".equals(propName)) {
                try {
                    this.mGroupIndex = Integer.parseInt(propValue.toString());
                } catch (NumberFormatException e) {
                    // A group index that is not an integer becomes 0.
                    this.mGroupIndex = 0;
                }
            }
            if("participantId".equals(propName)) {
                // participantId must be a complex element, since its value is cast to SoapObject.
                ConferenceSessionParticipantId dto = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject)propValue);
                dto.loadFromSoapObject((SoapObject)propValue);
                this.mParticipantId = dto;
            }
        }
    }
}
