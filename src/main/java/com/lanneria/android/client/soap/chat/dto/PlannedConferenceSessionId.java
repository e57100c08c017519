/*
 * Extends a conference session identifier with a session number, so a planned session is
 * identified by the inherited id plus that number. Save and load first handle the id through the
 * superclass chain and then the number as a sessionNumber property.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * <p>Java class for plannedConferenceSessionId complex type.
 */
public class PlannedConferenceSessionId extends ConferenceSessionId {

    /**
     * Null means no number, and the property is then left out on save.
     */
    public Integer mSessionNumber;

    public PlannedConferenceSessionId() {
    }

    public PlannedConferenceSessionId(Integer sessionNumber) {
        mSessionNumber = sessionNumber;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // The inherited id mapping runs first, so id comes before sessionNumber in the output.
        super.saveToSoapObject(soapObj);

        if (mSessionNumber != null) {
            soapObj.addProperty("sessionNumber", mSessionNumber);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo p = new PropertyInfo();
        int fieldsNumber = object.getPropertyCount();
        for (int i = 0; i < fieldsNumber; i++) {
            object.getPropertyInfo(i, p);

            Object value = p.getValue();

            String propertyName = p.getName();
            if (propertyName == null && value instanceof SoapObject) {
                propertyName = ((SoapObject) value).getName();
            }

            if ("sessionNumber".equals(propertyName)) {
                try {
                    mSessionNumber = Integer.parseInt(value.toString());
                } catch (NumberFormatException nfe) {
                    // Text that is not a whole decimal number, such as 1.5, becomes 0 instead of
                    // failing the whole load.
                    mSessionNumber = 0;
                }
            }

        }
    }
}
