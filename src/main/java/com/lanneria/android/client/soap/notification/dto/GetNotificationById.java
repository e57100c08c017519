/*
 * Request body for getNotificationById, holding one NotificationId that is written as a child
 * element named notificationId and read back from a property of that name.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetNotificationById extends ComplexSoapObject {

    public NotificationId mNotificationId;

    public GetNotificationById() {
    }

    public GetNotificationById(NotificationId notificationId) {
        mNotificationId = notificationId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        // With a null id nothing is written, so the operation element is sent without any id.
        if (mNotificationId != null) {
            SoapObject child = new SoapObject("", "notificationId");
            mNotificationId.saveToSoapObject(child);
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
            // When the property has no name of its own, the nested element's name is used for the
            // match.
            if (name == null && object instanceof SoapObject) {
                name = ((SoapObject) object).getName();
            }
            if ("notificationId".equals(name)) {
                // The property is cast to SoapObject first, so an id given as plain text would
                // raise ClassCastException; if several match, the last one is kept.
                NotificationId value = createSoapObject(NotificationId.class, (SoapObject) object);
                value.loadFromSoapObject((SoapObject) object);
                mNotificationId = value;
            }
        }
    }

}
