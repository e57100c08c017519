/*
 * Builds and parses a request that holds a single string under the property name "ticketId". The
 * string is written as a simple property only when it is not null. On load, the matching
 * property's text is copied into the field. A nested element found in that position is stored as
 * the empty string instead. Base-class handling runs before this class's own property.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceSessionInfo extends ComplexSoapObject {

    /**
     * Null means the property is left out of the request.
     */
    public String mTicketId;

    public GetConferenceSessionInfo() {
        super();
    }

    public GetConferenceSessionInfo(final String aTicketId) {
        super();
        mTicketId = aTicketId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mTicketId != null) {
            // The string is added as a plain text property, not as a nested element.
            soapObject.addProperty("ticketId", mTicketId.toString());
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
            // Unnamed nested elements are matched by their own name. Unnamed plain values keep a
            // null name and are skipped.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("ticketId".equals(name)) {
                // A complex element in this position has no single text value, so the field is set
                // to "" rather than to the element's string form.
                if (!(value instanceof SoapObject)) {
                    mTicketId = String.valueOf(value.toString());
                } else {
                    mTicketId = "";
                }
            }

        }

    }
}
