/*
 * Holds the detail text and reason of an access-control fault as a serializable object.
 * saveToSoapObject writes detailMessage as it is and reason as its enum name. loadFromSoapObject
 * lets the base class load first, then reads these two properties by name; properties with other
 * names are ignored.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindAccessControlException extends ComplexSoapObject {
    
    public String mDetailMessage;
    public MindAccessControlFaultReason mReason;
    
    public MindAccessControlException() {
    }
    
    public MindAccessControlException(String detailMessage, MindAccessControlFaultReason reason) {
        mDetailMessage = detailMessage;
        mReason = reason;
    }
    
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mDetailMessage != null) {
            soapObj.addProperty("detailMessage", mDetailMessage);
        }
        // An unset reason wrapper writes nothing, but a wrapper whose mValue is null writes the
        // text "null".
        if (mReason != null) {
            soapObj.addProperty("reason", mReason.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        int count = object.getPropertyCount();
        for (int i = 0; i < count; i++) {
            object.getPropertyInfo(i, pi);
            Object propertyObject = pi.getValue();
            String propertyName = pi.getName();
            if (propertyName == null && propertyObject instanceof SoapObject) {
                propertyName = ((SoapObject) propertyObject).getName();
            }
            // A nested element in place of text gives an empty message rather than the element's
            // content.
            if ("detailMessage".equals(propertyName)){
                if (!(propertyObject instanceof SoapObject)) {
                    mDetailMessage = String.valueOf(propertyObject.toString());
                } else {
                    mDetailMessage = "";
                }
            }
            // Unknown reason text, for example "TIMEOUT", still produces a non-null mReason, only
            // with a null mValue inside it.
            if ("reason".equals(propertyName)) {
                MindAccessControlFaultReason element = new MindAccessControlFaultReason();
                element.loadFromString(propertyObject.toString());
                mReason = element;
            }
        }
    }
}
