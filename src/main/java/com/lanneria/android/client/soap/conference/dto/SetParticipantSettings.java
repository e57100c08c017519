/*
 * Wraps one participants-settings object for a SOAP call. It writes the object as a nested element
 * named "settings" and, on load, rebuilds it from the element with that name through
 * createSoapObject followed by the object's own loadFromSoapObject.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetParticipantSettings
    extends ComplexSoapObject
{

    /**
     * Omitted from the output when null. After load it stays unchanged if no "settings" element is
     * present.
     */
    public MobileUpdateParticipantsSettingsDTO mSettings;

    public SetParticipantSettings() {
    }

    public SetParticipantSettings(MobileUpdateParticipantsSettingsDTO settings) {
        this.mSettings = settings;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (null != mSettings) {
            // The child gets an empty namespace, so on load it is recognised only by its name.
            SoapObject soapObjSettings = new SoapObject("", "settings");
            mSettings.saveToSoapObject(soapObjSettings);
            soapObj.addSoapObject(soapObjSettings);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject element) {
        super.loadFromSoapObject(element);
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = element.getPropertyCount(); i < size; i++) {
            element.getPropertyInfo(i, propertyInfo);
            Object object = propertyInfo.getValue();
            String propertyName = propertyInfo.name;
            // A property with no name takes its nested object's name, which is how an element
            // added with addSoapObject is found.
            if (null == propertyName && (object instanceof SoapObject)) {
                propertyName = ((SoapObject) object).getName();
            }
            if ("settings".equals(propertyName)) {
                // The value must be a SoapObject, or the cast throws ClassCastException. If
                // "settings" repeats, the last element read wins.
                MobileUpdateParticipantsSettingsDTO mobileUpdateParticipantsSettingsDTO = super.createSoapObject(MobileUpdateParticipantsSettingsDTO.class, (SoapObject) object);
                mobileUpdateParticipantsSettingsDTO.loadFromSoapObject((SoapObject) object);
                this.mSettings = mobileUpdateParticipantsSettingsDTO;
            }
        }
    }

}
