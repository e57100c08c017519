/*
 * Carries an access-denial fault's detail text and reason between a SOAP object and Java fields.
 * saveToSoapObject writes each field only when it is non-null, after the parent's own properties.
 * loadFromSoapObject walks the properties by name, fills the matching field and ignores any other
 * name, so the two methods mirror each other on detailMessage and reason.
 */
package com.lanneria.android.client.soap.conferenceTemplate.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Thrown when user can not access some resource.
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
        if (mReason != null) {
            soapObj.addProperty("reason", mReason.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        final PropertyInfo pi = new PropertyInfo();
        final int size = object.getPropertyCount();

        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            // A property with no name of its own takes the name of its nested SoapObject, if any;
            // a null name matches neither branch below and the property is skipped.
            String name = pi.name != null ? pi.name : soapObj instanceof SoapObject ? ((SoapObject)soapObj).getName() : null;
            if ("detailMessage".equals(name)) {
                // A value that is itself a SoapObject yields an empty message rather than its
                // structure.
                if (!(soapObj instanceof SoapObject)) {
                    mDetailMessage = String.valueOf(soapObj.toString());
                } else {
                    mDetailMessage = "";
                }
            }
            if ("reason".equals(name)) {
                // Unknown reason text still sets a reason object, only with a null value, so a
                // present but unrecognized reason stays distinct from an absent one, which leaves
                // mReason null.
                MindAccessControlFaultReason element = new MindAccessControlFaultReason();
                element.loadFromString(soapObj.toString());
                mReason = element;
            }
        }
    }
}
