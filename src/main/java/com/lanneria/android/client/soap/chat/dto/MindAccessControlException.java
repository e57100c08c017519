/*
 * Carries an access-control fault as a detail message plus a reason code, mapped to the SOAP
 * properties detailMessage and reason. The reason travels as its enum constant name through
 * MindAccessControlFaultReason's string methods and is read back through the same holder, so both
 * sides must use the same constant names.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * <p>Java class for mindAccessControlException complex type.
 */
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

        // A null holder is skipped, but a holder whose value is null still writes the text null.
        if (mReason != null) {
            soapObj.addProperty("reason", mReason.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo p = new PropertyInfo();
        int fieldsNumber = object.getPropertyCount();
        for (int i = 0; i < fieldsNumber; i++) {
            object.getPropertyInfo(i, p);

            Object value = p.getValue();

            String propertyName = p.getName();
            if (propertyName == null && value instanceof SoapObject) {
                propertyName = ((SoapObject) value).getName();
            }

            if ("detailMessage".equals(propertyName)) {
                if (!(value instanceof SoapObject)) {
                    // Plain values are stored as text; a nested object yields an empty string
                    // instead.
                    mDetailMessage = String.valueOf(value.toString());
                } else {
                    mDetailMessage = "";
                }

            }

            // The value's text is looked up as an enum name; an unknown name leaves a holder with
            // a null value instead of failing the load.
            if ("reason".equals(propertyName)) {
                MindAccessControlFaultReason element = new MindAccessControlFaultReason();
                element.loadFromString(value.toString());
                mReason = element;
            }

        }
    }
}
