/*
 * Access-control fault data built like the other DTOs here: a detail message and a
 * MindAccessControlFaultReason read from and written to a SoapObject. Both fields are optional,
 * and loading matches properties by name, so their order in the reply does not matter.
 */
package com.lanneria.android.client.soap.notification.dto;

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
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        // Each field is written only when set: the message as plain text and the reason as the
        // text saveToString gives.
        if (mDetailMessage != null) {
            soapObject.addProperty("detailMessage", mDetailMessage);
        }
        if (mReason != null) {
            soapObject.addProperty("reason", mReason.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject soapObject) {
        super.loadFromSoapObject(soapObject);
        PropertyInfo pi = new PropertyInfo();
        int propertyCount = soapObject.getPropertyCount();
        for (int i = 0; i < propertyCount; i++) {
            soapObject.getPropertyInfo(i, pi);
            Object object = pi.getValue();
            String name = pi.name;
            // Unnamed properties take the name of their nested element before the comparisons
            // below.
            if (name == null && object instanceof SoapObject) {
                name = ((SoapObject) object).getName();
            }
            if ("detailMessage".equals(name)) {
                String value = null;
                // A plain value becomes the message text; a nested element yields the empty
                // string. A later detailMessage overwrites an earlier one.
                if (!(object instanceof SoapObject)) {
                    value = String.valueOf(object.toString());
                } else {
                    value = "";
                }
                mDetailMessage = value;
            }
            if ("reason".equals(name)) {
                // A new reason object is created for each reason property and filled from its
                // text, so the last one found is kept.
                MindAccessControlFaultReason value = new MindAccessControlFaultReason();
                value.loadFromString(object.toString());
                mReason = value;
            }
        }
    }

}
