/*
 * Carries the details of a failed conference creation: a reason from a fixed set and a message
 * text. It converts both to and from a SoapObject. The reason is written as its constant name and
 * rebuilt through ConferenceCreateFaultReason.loadFromString. The message travels as plain text.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ConferenceCreateException extends ComplexSoapObject {
    public ConferenceCreateFaultReason mReason;
    public String mMessage;

    public ConferenceCreateException() {
    }

    public ConferenceCreateException(ConferenceCreateFaultReason reason, String message) {
        
        mReason = reason;
        mMessage = message;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null mReason adds nothing. A reason object whose mValue is null is still written, as
        // the text "null".
        if(mReason != null) {
            soapObj.addProperty("reason", mReason.saveToString());
        }
        if(mMessage != null) {
            soapObj.addProperty("message", mMessage);
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name != null ? info.name : ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null);
            // The reason is parsed by name. Unknown text yields a reason object whose mValue is
            // null, not a null field.
            if("reason".equals(name)) {
                ConferenceCreateFaultReason element = new ConferenceCreateFaultReason();
                element.loadFromString(soapObj.toString());
                this.mReason = element;
            }
            if("message".equals(name)) {
                // Plain text is copied as is. A nested object in this slot sets the message to "".
                this.mMessage = !(soapObj instanceof SoapObject) ? String.valueOf(soapObj.toString()) : "";
            }
        }
    }
}
