/*
 * Wraps one ResourceId and writes it as a nested child element named resourceId. On load, that
 * child is found by the same name and rebuilt through createSoapObject, then filled by the
 * element's own loadFromSoapObject.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CommitResource extends ComplexSoapObject {

    public ResourceId mResourceId;

    public CommitResource() {}

    public CommitResource(ResourceId mResourceId) {
        this.mResourceId = mResourceId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // A null id leaves the child out entirely. The nested element is filled before it is
        // attached to the parent.
        if(mResourceId != null) {
            SoapObject obj = new SoapObject("", "resourceId");
            mResourceId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; ++i) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();

            String name = info.name;
            if(name == null &&  soapObj instanceof SoapObject)  name = ((SoapObject)soapObj).getName();

            if("resourceId".equals(name)) {
                // The value must be a nested SoapObject, or the cast throws ClassCastException. If
                // no resourceId child is present, mResourceId keeps whatever it held before.
                ResourceId element = createSoapObject(ResourceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mResourceId = element;
            }
        }
    }
}
