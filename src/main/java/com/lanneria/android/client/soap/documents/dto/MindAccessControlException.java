/*
 * Fault payload with a text message and a reason code, moved between fields and a SoapObject. The
 * message travels as plain text under detailMessage. The reason travels as the string from
 * MindAccessControlFaultReason.saveToString and is turned back into a reason by loadFromString.
 * Loading scans all properties and sets whichever of the two names match, leaving the other field
 * as it was.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class MindAccessControlException extends ComplexSoapObject {
    // fields

    public String mDetailMessage;
    /**
     * Holds the reason as a wrapper object, whose mValue may be null when the code was unknown.
     */
    public com.lanneria.android.client.soap.documents.dto.MindAccessControlFaultReason mReason;


    /**
     * Constructor
     */
    public MindAccessControlException() {

        super();
    }


    /**
     * Constructor with all properties
     */
    public MindAccessControlException(
            String detailMessage, com.lanneria.android.client.soap.documents.dto.MindAccessControlFaultReason reason) {

        super();

        this.mDetailMessage = detailMessage;
        this.mReason = reason;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanneria.android.client.soap.ComplexSoapObject#saveToSoapObject(com.lanneria
     * .android.client.ksoap2.serialization.SoapObject)
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        if (mDetailMessage != null) {
            soapObj.addProperty("detailMessage", mDetailMessage);
        }

        if (mReason != null) {
            // Written as plain text, not as a nested element; a reason whose value is null is sent
            // as the text null.
            soapObj.addProperty("reason", mReason.saveToString());
        }


    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanneria.android.client.soap.ComplexSoapObject#loadFromSoapObject(com.lanneria
     * .android.client.ksoap2.serialization.SoapObject)
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        com.lanneria.android.client.ksoap2.serialization.PropertyInfo PI = new com.lanneria.android.client.ksoap2.serialization.PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, PI);

            Object soapObj = PI.getValue();
            String name = PI.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("detailMessage".equals(name)) {
                if (!(soapObj instanceof com.lanneria.android.client.ksoap2.serialization.SoapObject)) {
                    // A scalar message is kept as text; a nested object in its place yields an
                    // empty string.
                    mDetailMessage = String.valueOf(soapObj.toString());
                } else {
                    mDetailMessage = "";
                }
            }

            if ("reason".equals(name)) {
                // A new wrapper is built for every reason property. Text that matches no constant,
                // the string null included, leaves its value null instead of failing.
                com.lanneria.android.client.soap.documents.dto.MindAccessControlFaultReason element = new com.lanneria.android.client.soap.documents.dto.MindAccessControlFaultReason();
                element.loadFromString((soapObj).toString());
                mReason = element;
            }


        }


    }
}
