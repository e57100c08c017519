/*
 * Serializes a response made of a list of SubscriptionDTO entries into a ksoap2 SoapObject and
 * reads it back. Each non-null entry becomes one "return" child. On load, each "return" child is
 * rebuilt through the inherited createSoapObject factory, filled from that child, and appended.
 * The base class's save or load step runs before this class's own properties are handled.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetAllSubscriptionsResponse extends ComplexSoapObject {

    /**
     * Loading only adds to this list, so a reused instance keeps the entries it already had. Null
     * entries are allowed here but are left out when saving.
     */
    public List<SubscriptionDTO> mReturn = new ArrayList<SubscriptionDTO>();

    public GetAllSubscriptionsResponse() {
        super();
    }

    public GetAllSubscriptionsResponse(final List<SubscriptionDTO> aReturn) {
        super();
        mReturn = aReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        for (final SubscriptionDTO element : mReturn) {
            if (element != null) {
                // There is one wrapper per entry, all named "return" with an empty namespace.
                // Three non-null entries give three sibling children in list order.
                SoapObject soapObj = new SoapObject("", "return");
                element.saveToSoapObject(soapObj);
                soapObject.addSoapObject(soapObj);
            }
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
            // This fallback matches an unnamed nested element by its own element name. Unnamed
            // plain values keep a null name and are ignored.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("return".equals(name)) {
                // The new instance is built from the child element and then filled from that same
                // element.
                final SubscriptionDTO element = createSoapObject(SubscriptionDTO.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                mReturn.add(element);
            }

        }

    }
}
