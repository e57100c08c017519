/*
 * Request body for the delete operation, carrying one NotificationId that is written as a child
 * element named notificationId and read back from a property of that name.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class Delete extends ComplexSoapObject {

    public NotificationId mNotificationId;

    public Delete() {
    }

    public Delete(NotificationId notificationId) {
        mNotificationId = notificationId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        // When null, no child is written and the operation element goes out empty.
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
            // An unnamed property takes the name of its nested SoapObject, so an anonymous child
            // element still matches.
            if (name == null && object instanceof SoapObject) {
                name = ((SoapObject) object).getName();
            }
            if ("notificationId".equals(name)) {
                // The value is cast to SoapObject before use, so a notificationId given as plain
                // text would raise ClassCastException. A later match overwrites an earlier one.
                NotificationId value = createSoapObject(NotificationId.class, (SoapObject) object);
                value.loadFromSoapObject((SoapObject) object);
                mNotificationId = value;
            }
        }
    }

}
