/*
 * Response body holding one MobileConferencePlanningDTO under a child element named return. Saving
 * nests the DTO's output in that child; loading locates the child by name and rebuilds the DTO
 * from it.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CreateConferenceResponse extends ComplexSoapObject {

    /**
     * Absent from the written message when null.
     */
    public MobileConferencePlanningDTO mReturn;

    public CreateConferenceResponse() {
    }

    public CreateConferenceResponse(MobileConferencePlanningDTO _returnValue) {
        this.mReturn = _returnValue;
    }

    /**
     * Superclass output is written first, then the return node, which the planning DTO fills
     * itself.
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mReturn != null) {
            SoapObject _returnSoapObject = new SoapObject("", "return");
            mReturn.saveToSoapObject(_returnSoapObject);
            soapObj.addSoapObject(_returnSoapObject);
        }
    }

    /**
     * Children with other names are skipped. With more than one return child, the last one read
     * replaces earlier ones.
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            if ("return".equals(name)) {
                // The instance is built by the inherited createSoapObject helper and then loaded
                // from the same node.
                MobileConferencePlanningDTO element = createSoapObject(MobileConferencePlanningDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mReturn = element;
            }
        }
    }

}
