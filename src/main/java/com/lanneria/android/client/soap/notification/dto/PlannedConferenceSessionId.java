/*
 * Extends a conference session id with an optional session number. The number is written after the
 * inherited id properties and read back by scanning the object's properties by name.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Entity id class for client side.
 */
public class PlannedConferenceSessionId extends ConferenceSessionId {
    public Integer mSessionNumber;

    public PlannedConferenceSessionId() {
    }

    public PlannedConferenceSessionId(Integer sessionNumber) {
        super();
        mSessionNumber = sessionNumber;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Omitted when null. Loading an object that has no sessionNumber property leaves the
        // number null after the default constructor.
        if (mSessionNumber != null) {
            soapObj.addProperty("sessionNumber", mSessionNumber);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        final int count = object.getPropertyCount();
        for (int i = 0; i<count; i++) {
            object.getPropertyInfo(i, info);

            Object value = info.getValue();
            String name = info.name;
            if (name == null && value instanceof SoapObject) {
                final SoapObject soapObject = (SoapObject) value;
                name = soapObject.getName();
            }
            // The text is parsed as a decimal int, so "12" gives 12. Input such as "abc", or an
            // out-of-range "3000000000", fails to parse and falls back to 0.
            if ("sessionNumber".equals(name)) {
                try {
                    mSessionNumber = Integer.parseInt(value.toString());
                } catch (NumberFormatException nfe) {
                    mSessionNumber = 0;
                }
            }
        }
    }
}
