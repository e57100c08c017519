/*
 * Builds and parses a request whose "sessionId" child holds a PlannedConferenceSessionId. The
 * element name matches the one used for a ConferenceSessionId elsewhere, so the declared field
 * type alone decides which class is built on load. Saving writes the id into a new child only when
 * it is not null. Loading creates the id through the inherited createSoapObject factory and fills
 * it from that child.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceSessionParticipants2 extends ComplexSoapObject {

    /**
     * Null means no "sessionId" element is sent.
     */
    public PlannedConferenceSessionId mSessionId;

    public GetConferenceSessionParticipants2() {
        super();
    }

    public GetConferenceSessionParticipants2(final PlannedConferenceSessionId aSessionId) {
        super();
        mSessionId = aSessionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mSessionId != null) {
            // The planned id fills this empty-namespace wrapper with its own fields.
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
            // A nested element without a property name is matched by its own element name.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("sessionId".equals(name)) {
                final PlannedConferenceSessionId element = createSoapObject(PlannedConferenceSessionId.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                // A later "sessionId" child replaces any earlier one.
                mSessionId = element;
            }

        }

    }
}
