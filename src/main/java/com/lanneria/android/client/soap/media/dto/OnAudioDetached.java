/*
 * Carries a single MediaStreamType as the SOAP property "arg0". saveToSoapObject writes it through
 * saveToString only when it is non-null. loadFromSoapObject matches "arg0" by name, or by a nested
 * element's name when the property is unnamed, and rebuilds it with loadFromString.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class OnAudioDetached extends ComplexSoapObject {

    public MediaStreamType mArg0;


    public OnAudioDetached() {
    }

    public OnAudioDetached(MediaStreamType arg0) {
        mArg0 = arg0;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (null != mArg0) {
            soapObj.addProperty("arg0", mArg0.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (null == name && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            if ("arg0".equals(name)) {
                // Each match creates a fresh wrapper, so a repeated "arg0" leaves the last value
                // read.
                MediaStreamType element = new MediaStreamType();
                element.loadFromString(soapObj.toString());
                mArg0 = element;
            }
        }
    }

}
