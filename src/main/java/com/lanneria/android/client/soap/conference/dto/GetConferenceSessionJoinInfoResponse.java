/*
 * Serializes a response holding one MobileConferenceSessionSystemJoinDTO as a "return" child
 * element, and parses it back. A null DTO is not written. On load, the "return" child is turned
 * into a new DTO by the inherited createSoapObject factory and then filled from that child. The
 * base class's save or load step comes before this class's field.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceSessionJoinInfoResponse extends ComplexSoapObject {

    /**
     * This stays null when no "return" child is present in the parsed response.
     */
    public MobileConferenceSessionSystemJoinDTO mReturn;

    public GetConferenceSessionJoinInfoResponse() {
        super();
    }

    public GetConferenceSessionJoinInfoResponse(final MobileConferenceSessionSystemJoinDTO aReturn) {
        super();
        mReturn = aReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mReturn != null) {
            // The child has an empty namespace, and the DTO fills it with its own properties.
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
            // The property name falls back to the nested element's own name when it is missing.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("return".equals(name)) {
                final MobileConferenceSessionSystemJoinDTO element = createSoapObject(MobileConferenceSessionSystemJoinDTO.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                // If "return" is repeated, each copy is parsed, and the last one replaces the
                // others.
                mReturn = element;
            }

        }

    }
}
