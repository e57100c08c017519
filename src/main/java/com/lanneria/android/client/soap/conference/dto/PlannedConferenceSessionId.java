/*
 * Extends a conference session identifier with a session number and carries it through SOAP
 * serialization. Saving writes the inherited identifier properties and then "sessionNumber" when
 * it is set. Loading lets the superclass read the same object and then picks out "sessionNumber".
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PlannedConferenceSessionId extends ConferenceSessionId {

    ///////////////////////////////////////////////////////////////////////////
    // Public Fields

    public Integer mSessionNumber;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    public PlannedConferenceSessionId() {
    }

    public PlannedConferenceSessionId(Integer mSessionNumber) {
        this.mSessionNumber = mSessionNumber;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Serialize

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // Inherited identifier properties are written first, and "sessionNumber" follows only when
        // it is non-null.
        super.saveToSoapObject(soapObj);

        if (mSessionNumber != null) {
            soapObj.addProperty("sessionNumber", mSessionNumber);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        // The superclass reads its own properties from the same object. The loop below only reacts
        // to "sessionNumber".
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // An unnamed nested SoapObject is identified by its own name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            if ("sessionNumber".equals(name)) {
                try {
                    // Malformed or out-of-range text such as "two" or "99999999999" sets the
                    // number to 0. An absent property leaves the field unchanged.
                    mSessionNumber = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mSessionNumber = 0;
                }
            }
        }
    }
}
