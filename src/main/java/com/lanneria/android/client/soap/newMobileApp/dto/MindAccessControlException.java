/*
 * Carries a fault description as two simple properties: a free-text detailMessage and a reason
 * stored as the name of a MindAccessControlFaultReason constant. Saving writes each only when set,
 * turning the reason into text with its saveToString. Loading reads both back by property name and
 * creates a fresh reason object from that text.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindAccessControlException extends ComplexSoapObject {
    public String mDetailMessage;
    public MindAccessControlFaultReason mReason;

    public MindAccessControlException() {
        super();
    }

    public MindAccessControlException(String mDetailMessage, MindAccessControlFaultReason mReason) {
        super();

        this.mDetailMessage = mDetailMessage;
        this.mReason = mReason;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mDetailMessage != null) {
            soapObj.addProperty("detailMessage", mDetailMessage);
        }
        if (mReason != null) {
            soapObj.addProperty("reason", mReason.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; ++i) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject)
                name = ((SoapObject) soapObj).getName();
            if ("detailMessage".equals(name)) {
                // A value that arrives as a nested SoapObject rather than text is stored as an
                // empty string instead of its content.
                if (! (soapObj instanceof SoapObject)) {
                    this.mDetailMessage = String.valueOf(soapObj.toString());
                } else {
                    this.mDetailMessage = "";
                }
            }
            if ("reason".equals(name)) {
                // An unrecognised reason still yields a non-null mReason whose mValue is null.
                MindAccessControlFaultReason element =
                        new MindAccessControlFaultReason();
                element.loadFromString(soapObj.toString());
                this.mReason = element;
            }
        }
    }
}
