/*
 * Converts a response that holds one MobileFullConferenceSessionInfoDTO, under the element name
 * "return", to and from a ksoap2 SoapObject. Saving wraps the DTO in a fresh child and skips it
 * when it is null. Loading finds the "return" child, builds the DTO with the inherited
 * createSoapObject factory, and fills it from that child. The base class runs first in both
 * directions.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceSessionInfoById2Response extends ComplexSoapObject {

    /**
     * When this is null, the saved response has no "return" child. It also stays null after a load
     * that found no "return" child.
     */
    public MobileFullConferenceSessionInfoDTO mReturn;

    public GetConferenceSessionInfoById2Response() {
        super();
    }

    public GetConferenceSessionInfoById2Response(final MobileFullConferenceSessionInfoDTO aReturn) {
        super();
        mReturn = aReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mReturn != null) {
            // The wrapper has an empty namespace, and the DTO writes its own fields into it.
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
            // The element's own name is used when the property has none, so an unnamed nested
            // "return" is still found.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("return".equals(name)) {
                final MobileFullConferenceSessionInfoDTO element = createSoapObject(MobileFullConferenceSessionInfoDTO.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                // With several "return" children, each one is parsed, and the last one is kept.
                mReturn = element;
            }

        }

    }
}
