/*
 * Request body for getCurrentUserNotifications with no fields; saving adds nothing beyond the base
 * logic, so the operation element is sent empty.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetCurrentUserNotifications extends ComplexSoapObject {

    public GetCurrentUserNotifications() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
    }

    @Override
    public void loadFromSoapObject(SoapObject soapObject) {
        super.loadFromSoapObject(soapObject);
    }

}
