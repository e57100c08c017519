/*
 * Moves one custom participant permissions record through SOAP. Save writes it as a child named
 * "return" after the superclass content. Load finds that child among all the properties and
 * rebuilds the record from it.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetCustomParticipantPermissionsResponse extends ComplexSoapObject {
    /**
     * Null means there is no result: save then adds no child. A load with no "return" property
     * leaves the field unchanged.
     */
    public MobileCustomParticipantPermissionsDTO mReturn;

    public GetCustomParticipantPermissionsResponse() {
    }

    public GetCustomParticipantPermissionsResponse(MobileCustomParticipantPermissionsDTO aReturn) {
        mReturn = aReturn;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mReturn != null) {
            // The child uses an empty namespace and the fixed name "return", which load matches
            // on.
            SoapObject obj = new SoapObject("", "return");
            mReturn.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for(int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // A missing property name is replaced by the nested element's name, so unnamed
            // children can still match.
            if(name == null && soapObj instanceof SoapObject) {
                SoapObject soapObject = (SoapObject) soapObj;
                name = soapObject.getName();
            }

            // Each match replaces the field, so with two "return" children the second is kept. A
            // non-object value here throws ClassCastException on the cast.
            if("return".equals(name)) {
                final MobileCustomParticipantPermissionsDTO element = createSoapObject(MobileCustomParticipantPermissionsDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mReturn = element;
            }
        }
    }
}
