/*
 * Converts a response listing MobilePollDTO entries to and from a ksoap2 SoapObject. On save,
 * every non-null entry is written as its own child element named "return". On load, each such
 * child becomes a new MobilePollDTO that is filled from that child and appended in document order.
 * Each direction delegates to the base class before handling the list.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetConferencePollListResponse extends ComplexSoapObject {

    /**
     * Begins empty. Loads add to it without clearing, so parsing twice into one object gives the
     * combined entries.
     */
    public List<MobilePollDTO> mReturn = new ArrayList<MobilePollDTO>();

    public GetConferencePollListResponse() {
        super();
    }

    public GetConferencePollListResponse(final List<MobilePollDTO> aReturn) {
        super();
        mReturn = aReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        for (final MobilePollDTO element : mReturn) {
            if (element != null) {
                // For example, a list [p1, null, p2] is written as two "return" children, p1 and
                // then p2, each with an empty namespace.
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
        // The same PropertyInfo is refilled for each child index. Children with other names leave
        // the list unchanged.
        for (int i = 0, size = soapObject.getPropertyCount(); i < size; i++) {
            soapObject.getPropertyInfo(i, propertyInfo);
            final Object value = propertyInfo.getValue();
            String name = propertyInfo.name;
            // When no property name is given, the nested element's own name is used, so unnamed
            // "return" children are still collected.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("return".equals(name)) {
                final MobilePollDTO element = createSoapObject(MobilePollDTO.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                mReturn.add(element);
            }

        }

    }
}
