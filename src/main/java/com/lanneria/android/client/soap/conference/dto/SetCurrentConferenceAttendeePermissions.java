/*
 * Wraps one attendee-permissions object for a SOAP call. It writes the object as a nested element
 * named "attendeePermissions" and rebuilds it from an element with that name on load. That element
 * name is the only link between save and load, so both methods must change together.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetCurrentConferenceAttendeePermissions
    extends ComplexSoapObject
{

    /**
     * Left out of the output when null. After load it stays unchanged if no matching element is
     * present.
     */
    public MobileAttendeePermissionsDTO mAttendeePermissions;

    public SetCurrentConferenceAttendeePermissions() {
    }

    public SetCurrentConferenceAttendeePermissions(MobileAttendeePermissionsDTO attendeePermissions) {
        this.mAttendeePermissions = attendeePermissions;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (null != mAttendeePermissions) {
            // The child gets an empty namespace, so on load it is recognised only by its name.
            SoapObject soapObjmAttendeePermissions = new SoapObject("", "attendeePermissions");
            mAttendeePermissions.saveToSoapObject(soapObjmAttendeePermissions);
            soapObj.addSoapObject(soapObjmAttendeePermissions);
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
            // A property with no name takes its nested object's name, which is how elements added
            // by addSoapObject are found.
            if (null == propertyName && (object instanceof SoapObject)) {
                propertyName = ((SoapObject) object).getName();
            }
            if ("attendeePermissions".equals(propertyName)) {
                // createSoapObject, from ComplexSoapObject, builds the instance, and
                // loadFromSoapObject then fills it from the same element. The value must be a
                // SoapObject, or the cast throws ClassCastException.
                MobileAttendeePermissionsDTO mobileAttendeePermissionsDTO = super.createSoapObject(MobileAttendeePermissionsDTO.class, (SoapObject) object);
                mobileAttendeePermissionsDTO.loadFromSoapObject((SoapObject) object);
                this.mAttendeePermissions = mobileAttendeePermissionsDTO;
            }
        }
    }

}
