/*
 * Fault detail pairing a restriction reason with a message text, converted to and from a
 * SoapObject on top of the ComplexSoapObject base. Saving writes "reason" as the reason's string
 * form and "message" as plain text, each only when non-null. Loading sets both fields from
 * properties with those names, taken in document order, so a repeated name keeps the last value.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SubscriptionRestrictionExceptions
        extends ComplexSoapObject
{
    public SubscriptionRestrictionFaultReason mReason;
    public String mMessage;

    public SubscriptionRestrictionExceptions()
    {
    }

    /**
     * Either argument may be null; a null argument is simply left out when saving.
     */
    public SubscriptionRestrictionExceptions(SubscriptionRestrictionFaultReason aReason, String aMessage)
    {
        mReason = aReason;
        mMessage = aMessage;
    }
    

    @Override
    public void saveToSoapObject(SoapObject soapObj)
    {
        super.saveToSoapObject(soapObj);

        if (mReason != null)
        {
            // A reason object whose own value is null is still written, as the text "null".
            soapObj.addProperty("reason", mReason.saveToString());
        }
        if (mMessage != null)
        {
            soapObj.addProperty("message", mMessage);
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
            // A property with no name whose value is a nested object is matched by that object's
            // element name instead.
            if (name == null && soapObj instanceof SoapObject)
            {
                name = ((SoapObject) soapObj).getName();
            }
            // mReason is non-null whenever a "reason" property was present, even if its name was
            // not recognized; in that case the reason's mValue is null.
            if ("reason".equals(name))
            {
                SubscriptionRestrictionFaultReason element = new SubscriptionRestrictionFaultReason();
                element.loadFromString(soapObj.toString());
                mReason = element;
            }
            if ("message".equals(name))
            {
                {
                    // A nested element in place of text gives an empty message, not null.
                    if (!(soapObj instanceof SoapObject))
                    {
                        mMessage = String.valueOf(soapObj.toString());
                    }
                    else
                    {
                        mMessage = "";
                    }
                }
            }
        }
    }
}
