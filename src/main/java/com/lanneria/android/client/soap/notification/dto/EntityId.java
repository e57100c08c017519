/*
 * Identifier with one string property, id, used unchanged by ConferenceId and ConferenceSessionId.
 * Saving writes id only when it is set, and loading scans every property for one named id.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class EntityId extends ComplexSoapObject {

    public String mId;

    public EntityId() {
    }

    public EntityId(String id) {
        mId = id;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        // A null id writes nothing, so the element goes out empty rather than holding an empty
        // string.
        if (mId != null) {
            soapObject.addProperty("id", mId);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject soapObject) {
        super.loadFromSoapObject(soapObject);
        PropertyInfo pi = new PropertyInfo();
        int propertyCount = soapObject.getPropertyCount();
        for (int i = 0; i < propertyCount; i++) {
            soapObject.getPropertyInfo(i, pi);
            Object object = pi.getValue();
            // Unnamed properties fall back to their nested element's name before the comparison
            // below.
            String name = pi.name;
            if (name == null && object instanceof SoapObject) {
                name = ((SoapObject) object).getName();
            }
            if ("id".equals(name)) {
                String value = null;
                // A plain value is stored as its text; a nested element yields the empty string
                // instead of its content. If several id properties appear, the last one wins.
                if (!(object instanceof SoapObject)) {
                    value = String.valueOf(object.toString());
                } else {
                    value = "";
                }
                mId = value;
            }
        }
    }

}
