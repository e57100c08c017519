/*
 * Extends a conference session identifier with a session number, writing it after the base fields
 * and reading it back from the matching property.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PlannedConferenceSessionId extends ConferenceSessionId {
    public Integer mSessionNumber;

    public PlannedConferenceSessionId() {
    }

    public PlannedConferenceSessionId(Integer sessionNumber) {
        mSessionNumber = sessionNumber;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // Left out when null, so the receiver sees no sessionNumber element at all.
        if (mSessionNumber != null) {
            soapObj.addProperty("sessionNumber", mSessionNumber);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        Object soapObj;

        String name;
        int size = object.getPropertyCount();

        // Properties handled by the base class pass through here without a match and are ignored.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            soapObj = info.getValue();
            name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("sessionNumber".equals(name)) {
                try {
                    // Text such as "3" gives 3; non-numeric or overflowing text such as "3.0"
                    // falls back to 0.
                    mSessionNumber = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mSessionNumber = 0;
                }
            }
        }
    }
}
