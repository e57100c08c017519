/*
 * Request message carrying one optional Boolean. It is written as a "value" property only when
 * set, and read back from a SoapObject by matching that property name.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetRecording
        extends ComplexSoapObject
{
    /**
     * Null means the value is not sent: saveToSoapObject then adds no property for it.
     */
    public Boolean mValue;

    public SetRecording()
    {
    }

    public SetRecording(Boolean aValue)
    {
        mValue = aValue;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj)
    {
        super.saveToSoapObject(soapObj);

        if (mValue != null)
        {
            soapObj.addProperty("value", mValue);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object)
    {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++)
        {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject)
            {
                name = ((SoapObject) soapObj).getName();
            }
            if ("value".equals(name))
            {
                try
                {
                    // parseBoolean gives true only for "true" in any letter case. "1", "yes" or an
                    // empty value all load as false.
                    mValue = Boolean.parseBoolean(soapObj.toString());
                }
                catch (NumberFormatException e)
                {
                    mValue = false;
                }
            }
        }
    }
}
