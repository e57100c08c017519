/*
 * Carries an access-control fault as a detail message and a reason, and copies both to and from
 * the SOAP properties "detailMessage" and "reason". Saving adds each field only when it is set,
 * after the parent's data. Loading scans all properties and fills the fields whose names match.
 */
package com.lanneria.android.client.soap.media.dto;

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
        if (mReason != null) {
            // The reason is sent as its constant name, or as "null" when the wrapper is set but
            // empty.
            soapObj.addProperty("reason", mReason.saveToString());
        }
    }
    
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
        PropertyInfo inf = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int cnt=0; cnt < size; cnt ++) {
            object.getPropertyInfo(cnt, inf);
            Object propObj = inf.getValue();
            String propName = inf.name;
            if (propName == null && propObj instanceof SoapObject) {
                propName = ((SoapObject) propObj).getName();
            }
            
            if ("detailMessage".equals(propName)) {
                // A nested element in place of a message string gives "" rather than its string
                // form.
                if (!(propObj instanceof SoapObject)) {
                    mDetailMessage = propObj.toString();
                } else {
                    mDetailMessage = "";
                }
            }

            // An unknown reason name still yields a non-null wrapper whose mValue is null, so
            // check both before switching on it.
            if ("reason".equals(propName)) {
                MindAccessControlFaultReason myobject = new MindAccessControlFaultReason();
                myobject.loadFromString(propObj.toString());
                mReason = myobject;
            }
        }
    }
}
