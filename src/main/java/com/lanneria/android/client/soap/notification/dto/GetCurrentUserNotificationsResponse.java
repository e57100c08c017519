/*
 * Reply of getCurrentUserNotifications: a list of MobileBaseNotificationDTO entries, each carried
 * as a repeated child element named return. Saving writes one return element per non-null entry in
 * list order, and loading appends one entry per return property it finds.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetCurrentUserNotificationsResponse extends ComplexSoapObject {

    /**
     * Starts as an empty list so loading can append to it at once; the list-taking constructor
     * replaces it, and loading then adds to the caller's list.
     */
    public List<MobileBaseNotificationDTO> mReturn = new ArrayList<MobileBaseNotificationDTO>();

    public GetCurrentUserNotificationsResponse() {
    }

    public GetCurrentUserNotificationsResponse(List<MobileBaseNotificationDTO> returnList) {
        mReturn = returnList;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        for (MobileBaseNotificationDTO element : mReturn) {
            // Null entries are skipped, so a list of a, null, b writes two return elements.
            if (element != null) {
                SoapObject child = new SoapObject("", "return");
                element.saveToSoapObject(child);
                soapObject.addSoapObject(child);
            }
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
            // Unnamed properties take the name of their nested element, so anonymous return
            // children still count.
            if (name == null && object instanceof SoapObject) {
                name = ((SoapObject) object).getName();
            }
            if ("return".equals(name)) {
                MobileBaseNotificationDTO value = createSoapObject(MobileBaseNotificationDTO.class, (SoapObject) object);
                value.loadFromSoapObject((SoapObject) object);
                // Entries are appended, never replaced: loading twice into one instance keeps the
                // earlier items, and no return properties leave the list empty rather than null.
                mReturn.add(value);
            }
        }
    }

}
