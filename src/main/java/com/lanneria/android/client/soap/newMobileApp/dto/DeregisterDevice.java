/*
 * Request body carrying one device token for a deregistration call, written as a deviceToken text
 * property and read back from it.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class DeregisterDevice extends ComplexSoapObject {

    /**
     * Omitted from the message when null.
     */
    public String mDeviceToken;

    public DeregisterDevice() {
    }

    public DeregisterDevice(String deviceToken) {
        this.mDeviceToken = deviceToken;
    }

    /**
     * Superclass properties are written first. The token follows only when set, so an object made
     * with the no-argument constructor adds nothing of its own.
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mDeviceToken != null) {
            soapObj.addProperty("deviceToken", mDeviceToken);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            // A deviceToken that arrives as a nested node instead of text is read as the empty
            // string. If several deviceToken children appear, the last one wins.
            if ("deviceToken".equals(name)) {
                String element;
                if (!(soapObj instanceof SoapObject)) {
                    element = String.valueOf(soapObj.toString());
                } else {
                    element = "";
                }
                mDeviceToken = element;
            }
        }
    }

}
