/*
 * Request carrying one Boolean flag, isHandUp. The flag is written as a simple property and read
 * back by parsing the property's text.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DoHandUp extends ComplexSoapObject {
    /**
     * isHandUp
     */
    public Boolean mIsHandUp;

    /**
     * Default constructor for <code>DoHandUp</code> class
     */
    public DoHandUp() {
    }

    /**
     * Prepared constructor for <code>DoHandUp</code> class
     * @param isHandUp - isHandUp
     */
    public DoHandUp(Boolean isHandUp) {
        this.mIsHandUp = isHandUp;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null flag leaves the property out, so true, false and unset stay distinct in the
        // request.
        if (this.mIsHandUp != null) {
            soapObj.addProperty("isHandUp", this.mIsHandUp);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            // Check the property information
            Object soapObj = info.getValue();
            // Check the property name
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            // A node without isHandUp leaves mIsHandUp at its previous value.
            if ("isHandUp".equals(name)) {
                try {
                    // The text is parsed ignoring case: "true" or "True" sets true, and any other
                    // text, such as "1", sets false rather than null.
                    this.mIsHandUp = Boolean.parseBoolean(soapObj.toString());
                } catch(NumberFormatException e) {
                    this.mIsHandUp = false;
                }
            }
        }
    }
}
