package com.lanneria.android.client.soap.conferenceTemplate.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * Represents one of the possible base classes for data transfer objects.
 */
public class MindDTO extends ComplexSoapObject {
    /**
     * Adds no fields of its own; the overrides only delegate so subclasses can call super
     * uniformly.
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
    }
}
