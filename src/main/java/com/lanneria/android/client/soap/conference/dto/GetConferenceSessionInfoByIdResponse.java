/*
 * Serializes a response that carries a single MobileFullConferenceSessionInfoDTO as a "return"
 * child element, and parses it back. Nothing is written for a null DTO. On load, the matching
 * child is turned into a new DTO through the inherited createSoapObject factory and then filled
 * from that same child. Base-class state is saved or loaded before this class's field.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetConferenceSessionInfoByIdResponse extends ComplexSoapObject {

    /**
     * This stays null when the parsed response has no "return" child, so callers must handle a
     * missing result.
     */
    public MobileFullConferenceSessionInfoDTO mReturn;

    public GetConferenceSessionInfoByIdResponse() {
        super();
    }

    public GetConferenceSessionInfoByIdResponse(final MobileFullConferenceSessionInfoDTO aReturn) {
        super();
        mReturn = aReturn;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObject) {
        super.saveToSoapObject(soapObject);
        if (mReturn != null) {
            // The child has an empty namespace and holds the DTO's own properties.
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
            // This fallback lets an unnamed nested element match by its own element name.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }

            if ("return".equals(name)) {
                final MobileFullConferenceSessionInfoDTO element = createSoapObject(MobileFullConferenceSessionInfoDTO.class, ((SoapObject) value));
                element.loadFromSoapObject(((SoapObject) value));
                // A later "return" child overwrites an earlier one.
                mReturn = element;
            }

        }

    }
}
