/*
 * Converts the request that carries one ConferenceSessionId, as a "sessionId" child element, to
 * and from a ksoap2 SoapObject. The id is written into a fresh wrapper only when it is not null.
 * On load, the matching child is rebuilt through the inherited createSoapObject factory and filled
 * from that child. Children with other names are ignored, and base-class handling runs first both
 * ways.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceSessionParticipants extends ComplexSoapObject {

    /**
     * When this is null, the request has no "sessionId" element.
     */
    public ConferenceSessionId mSessionId;

    public GetConferenceSessionParticipants() {
        super();
    }

    public GetConferenceSessionParticipants(final ConferenceSessionId aSessionId) {
        super();
        mSessionId = aSessionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mSessionId != null) {
            // The wrapper has an empty namespace, and the id writes its own fields inside it.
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
            // An unnamed nested element is matched using its own element name.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("sessionId".equals(name)) {
                final ConferenceSessionId element = createSoapObject(ConferenceSessionId.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                // When several "sessionId" children are present, the last one parsed is kept.
                mSessionId = element;
            }

        }

    }
}
