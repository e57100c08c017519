/*
 * Request wrapper carrying one conference number, sent as a conferenceNumber property and parsed
 * back into a Long. Saving omits the property when the number is null. Loading scans every
 * property, matches conferenceNumber by name and leaves the field untouched when that property is
 * absent.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * GetConferenceSessionJoinInfo
 */
@SuppressWarnings("unused")
public class GetConferenceSessionJoinInfo
    extends ComplexSoapObject
{
    public Long mConferenceNumber;

    public GetConferenceSessionJoinInfo() {
    }

    public GetConferenceSessionJoinInfo(Long conferenceNumber) {
        mConferenceNumber = conferenceNumber;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mConferenceNumber != null) {
            soapObj.addProperty("conferenceNumber", mConferenceNumber);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        int len =  object.getPropertyCount();
        for(int k = 0; k < len; k++) {
            object.getPropertyInfo(k, pi);
            Object value = pi.getValue();
            String name = pi.name;
            if(name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            if("conferenceNumber".equals(name)) {
                Long conferenceNumber = null;
                try {
                    // The value is parsed from its text form, and anything that is not a valid
                    // long falls back to 0; for example "12345" gives 12345, while "abc", "" or a
                    // number beyond the long range gives 0.
                    conferenceNumber = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    conferenceNumber = 0l;
                }
                mConferenceNumber = conferenceNumber;
            }
        }
    }
}
