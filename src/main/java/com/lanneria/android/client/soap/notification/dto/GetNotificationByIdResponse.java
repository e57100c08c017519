/*
 * Reply of getNotificationById, holding at most one MobileBaseNotificationDTO that travels as a
 * child element named return. Saving writes it only when set, and loading takes it from a property
 * of that name.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetNotificationByIdResponse extends ComplexSoapObject {

    public MobileBaseNotificationDTO mReturn;

    public GetNotificationByIdResponse() {
    }

    public GetNotificationByIdResponse(MobileBaseNotificationDTO returnValue) {
        mReturn = returnValue;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        // A null mReturn writes no child, so the saved object has no return element at all.
        if (mReturn != null) {
            SoapObject child = new SoapObject("", "return");
            mReturn.saveToSoapObject(child);
            soapObject.addSoapObject(child);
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
            String name = pi.name;
            // Unnamed properties take their nested element's name so the return element is still
            // found.
            if (name == null && object instanceof SoapObject) {
                name = ((SoapObject) object).getName();
            }
            if ("return".equals(name)) {
                MobileBaseNotificationDTO value = createSoapObject(MobileBaseNotificationDTO.class, (SoapObject) object);
                value.loadFromSoapObject((SoapObject) object);
                // Only one value is kept: with several return elements the last wins, and with
                // none mReturn stays null or keeps the constructor's value.
                mReturn = value;
            }
        }
    }

}
