/*
 * Builds and parses the request that carries one ConferenceSessionId under the element name
 * "conferenceSessionId". When saving, the id is written into a fresh child SoapObject, and nothing
 * is written if the id is null. When loading, the children are scanned by name, and a matching one
 * is rebuilt with the inherited createSoapObject factory and filled from that child. Base-class
 * handling comes first in both directions.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferencePollList extends ComplexSoapObject {

    /**
     * When this is null, the request carries no session id element at all.
     */
    public ConferenceSessionId mConferenceSessionId;

    public GetConferencePollList() {
        super();
    }

    public GetConferencePollList(final ConferenceSessionId aConferenceSessionId) {
        super();
        mConferenceSessionId = aConferenceSessionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mConferenceSessionId != null) {
            // The child has an empty namespace, and the id writes its own fields into it.
            SoapObject soapObj = new SoapObject("", "conferenceSessionId");
            mConferenceSessionId.saveToSoapObject(soapObj);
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
            // An unnamed nested element is matched by its own name, so it can still be recognised
            // as the session id.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("conferenceSessionId".equals(name)) {
                final ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                // If several "conferenceSessionId" children arrive, each one is parsed, and the
                // last one replaces the earlier ones.
                mConferenceSessionId = element;
            }

        }

    }
}
