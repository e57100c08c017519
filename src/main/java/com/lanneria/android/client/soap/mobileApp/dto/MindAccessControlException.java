/*
 * Holds an access-control fault detail, a message and a reason, and copies both to and from a
 * SoapObject. The message travels as plain text. The reason travels as the enum constant name,
 * through MindAccessControlFaultReason's string conversions.
 */
package com.lanneria.android.client.soap.mobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindAccessControlException extends ComplexSoapObject {

    public String mDetailMessage;

    public MindAccessControlFaultReason mReason;

    public MindAccessControlException() {
    }

    public MindAccessControlException(
            String mDetailMessage,
            MindAccessControlFaultReason mReason) {
        this.mDetailMessage = mDetailMessage;
        this.mReason = mReason;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mDetailMessage != null) {
            soapObj.addProperty("detailMessage", mDetailMessage);
        }
        // A holder with no value is written as the text "null", which loads back as a holder whose
        // value is null, because no constant has that name.
        if (mReason != null) {
            soapObj.addProperty("reason", mReason.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        int propertyCount = object.getPropertyCount();
        for (int i = 0; i < propertyCount; ++i) {
            object.getPropertyInfo(i, pi);
            Object innerObj = pi.getValue();
            String innerName = pi.name;
            if (innerName == null && innerObj instanceof SoapObject) {
                innerName = ((SoapObject) innerObj).getName();
            }
            // A scalar message is copied as its text and a nested object is read as an empty
            // string.
            if ("detailMessage".equals(innerName)) {
                if (!(innerObj instanceof SoapObject)) {
                    mDetailMessage = String.valueOf(innerObj.toString());
                } else {
                    mDetailMessage = "";
                }
            }
            // Each reason property makes a new holder, so an unknown name still leaves mReason
            // non-null, with a null mValue.
            if ("reason".equals(innerName)) {
                MindAccessControlFaultReason reason = new MindAccessControlFaultReason();
                reason.loadFromString(innerObj.toString());
                mReason = reason;
            }
        }
    }
}
