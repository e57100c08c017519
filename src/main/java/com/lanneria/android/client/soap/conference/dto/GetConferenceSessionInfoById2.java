/*
 * Builds and parses a request whose single "sessionId" child holds a PlannedConferenceSessionId.
 * The element name is the same one that other requests use for a ConferenceSessionId, so only the
 * id type decides what is built on load. Saving writes the id into a fresh child only when the id
 * is not null. Loading rebuilds it with the inherited createSoapObject factory and fills it from
 * that child.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceSessionInfoById2 extends ComplexSoapObject {

    /**
     * When this is null, the request contains no session id element.
     */
    public PlannedConferenceSessionId mSessionId;

    public GetConferenceSessionInfoById2() {
        super();
    }

    public GetConferenceSessionInfoById2(final PlannedConferenceSessionId aSessionId) {
        super();
        mSessionId = aSessionId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mSessionId != null) {
            // The child has an empty namespace, and the planned id fills it with its own fields.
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
            // Unnamed nested elements fall back to their own name so that they can match
            // "sessionId".
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("sessionId".equals(name)) {
                final PlannedConferenceSessionId element = createSoapObject(PlannedConferenceSessionId.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                // A repeated "sessionId" child replaces the earlier value, so the last one wins.
                mSessionId = element;
            }

        }

    }
}
