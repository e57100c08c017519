/*
 * Converts the request that carries one ConferenceSessionId, under the element name "sessionId",
 * to and from a ksoap2 SoapObject. On save, the id fills a new child element with an empty
 * namespace, and nothing is written when the id is null. On load, a child named "sessionId" is
 * rebuilt with the inherited createSoapObject factory and filled from that child. The base class
 * is handled first both ways.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceSessionInfoById extends ComplexSoapObject {

    /**
     * When this is null, the request carries no "sessionId" child.
     */
    public ConferenceSessionId mSessionId;

    public GetConferenceSessionInfoById() {
        super();
    }

    public GetConferenceSessionInfoById(final ConferenceSessionId aSessionId) {
        super();
        mSessionId = aSessionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mSessionId != null) {
            // The id writes its own fields inside this wrapper, so the request nests the id one
            // level deep.
            SoapObject soapObj = new SoapObject("", "sessionId");
            mSessionId.saveToSoapObject(soapObj);
            soapObject.addSoapObject(soapObj);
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
            // An unnamed nested element is matched by its own element name.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("sessionId".equals(name)) {
                final ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                // If several "sessionId" children arrive, the last one parsed is kept.
                mSessionId = element;
            }

        }

    }
}
