/*
 * Converts a response that holds a list of SubscriptionDTO entries to and from a ksoap2 SoapObject
 * tree. saveToSoapObject writes each non-null entry as its own child element named "return".
 * loadFromSoapObject turns every child with that name back into an entry, in document order, so a
 * saved list loads back in the same order. In both directions the base class handles its own part
 * first, and then this class handles the list.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetAllSubscriptionsByTemplateResponse extends ComplexSoapObject {

    /**
     * Starts empty. Loading appends to this list and never clears it, so loading two payloads into
     * one instance keeps the entries from both.
     */
    public List<SubscriptionDTO> mReturn = new ArrayList<SubscriptionDTO>();

    public GetAllSubscriptionsByTemplateResponse() {
        super();
    }

    public GetAllSubscriptionsByTemplateResponse(final List<SubscriptionDTO> aReturn) {
        super();
        mReturn = aReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        for (final SubscriptionDTO element : mReturn) {
            if (element != null) {
                // Each entry gets a fresh wrapper with an empty namespace. For example, entries
                // [a, null, b] produce two "return" children, a and then b.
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
        // One PropertyInfo is reused and refilled for each index. Children whose name is not
        // "return" are skipped.
        for (int i = 0, size = soapObject.getPropertyCount(); i < size; i++) {
            soapObject.getPropertyInfo(i, propertyInfo);
            final Object value = propertyInfo.getValue();
            String name = propertyInfo.name;
            // An unnamed property that holds a nested element takes that element's own name, so an
            // unnamed "return" child still matches.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("return".equals(name)) {
                final SubscriptionDTO element = createSoapObject(SubscriptionDTO.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                mReturn.add(element);
            }

        }

    }
}
