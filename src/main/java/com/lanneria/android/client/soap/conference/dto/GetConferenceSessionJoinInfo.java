/*
 * Builds and parses a request that carries a single Long under the property name
 * "conferenceNumber". Saving adds the number as a simple property only when it is not null.
 * Loading takes the matching property's text and parses it as a long. Text that cannot be parsed
 * becomes 0. The base class is handled before this class's own property in both directions.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceSessionJoinInfo extends ComplexSoapObject {

    /**
     * Null means that the property is omitted from the request.
     */
    public Long mConferenceNumber;

    public GetConferenceSessionJoinInfo() {
        super();
    }

    public GetConferenceSessionJoinInfo(final Long aConferenceNumber) {
        super();
        mConferenceNumber = aConferenceNumber;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mConferenceNumber != null) {
            // The boxed Long is passed to the property as it is, not converted to text first.
            soapObject.addProperty("conferenceNumber", mConferenceNumber);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject soapObject) {
        super.loadFromSoapObject(soapObject);

        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = soapObject.getPropertyCount(); i < size; i++) {
            soapObject.getPropertyInfo(i, propertyInfo);
            final Object value = propertyInfo.getValue();
            String name = propertyInfo.name;
            // Unnamed nested elements fall back to their own name before the name is compared.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("conferenceNumber".equals(name)) {
                // For example, "42" gives 42L, while "abc" or "" throws NumberFormatException and
                // leaves the field at 0L. A value that is not a number therefore cannot be told
                // apart from a real 0.
                try {
                    mConferenceNumber = Long.parseLong(value.toString());
                } catch (NumberFormatException ex) {
                    mConferenceNumber = 0L;
                }
            }

        }

    }
}
