/*
 * Converts a response holding one MobileConferenceSessionInfoDTO, under the element name "return",
 * to and from a ksoap2 SoapObject. Saving nests the DTO in a fresh child and writes nothing when
 * the DTO is null. Loading scans the children by name, and for a "return" child it builds the DTO
 * with the inherited createSoapObject factory and fills it from that child. The base class runs
 * first each way.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceSessionInfoResponse extends ComplexSoapObject {

    /**
     * This is null until a "return" child is loaded or a value is passed in, and a null value is
     * not serialized.
     */
    public MobileConferenceSessionInfoDTO mReturn;

    public GetConferenceSessionInfoResponse() {
        super();
    }

    public GetConferenceSessionInfoResponse(final MobileConferenceSessionInfoDTO aReturn) {
        super();
        mReturn = aReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mReturn != null) {
            // This wrapper, with an empty namespace, holds the DTO's fields one level below the
            // response.
            SoapObject soapObj = new SoapObject("", "return");
            mReturn.saveToSoapObject(soapObj);
            soapObject.addSoapObject(soapObj);
        }

    }

    @Override
    public void loadFromSoapObject(SoapObject soapObject) {
        super.loadFromSoapObject(soapObject);
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = soapObject.getPropertyCount(); i < size; i++) {
            soapObject.getPropertyInfo(i, propertyInfo);
            final Object value = propertyInfo.getValue();
            String name = propertyInfo.name;
            // An unnamed nested element is matched by its own element name. Other unnamed values
            // are ignored.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("return".equals(name)) {
                final MobileConferenceSessionInfoDTO element = createSoapObject(MobileConferenceSessionInfoDTO.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                // If the payload repeats "return", the last occurrence is kept.
                mReturn = element;
            }

        }

    }
}
