/*
 * Carries a source and a destination ResourceIdElement as child elements named resourceId and
 * destinationId. Save writes each present one, in that order. Load walks every property once and
 * matches each by name, so the two children may arrive in either order.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class Copy extends ComplexSoapObject {

    public ResourceIdElement mResourceId;
    public ResourceIdElement mDestinationId;

    public Copy() {}

    public Copy(ResourceIdElement mResourceId, ResourceIdElement mDestinationId) {
        this.mResourceId = mResourceId;
        this.mDestinationId = mDestinationId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // Each child is skipped when null, so a Copy built with only a source sends a single child
        // element.
        if(mResourceId != null) {
            SoapObject obj = new SoapObject("", "resourceId");
            mResourceId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if(mDestinationId != null) {
            SoapObject obj = new SoapObject("", "destinationId");
            mDestinationId.saveToSoapObject(obj);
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
            // A property without a name is identified by the name of the nested element it holds.
            if(name == null &&  soapObj instanceof SoapObject)  name = ((SoapObject)soapObj).getName();

            // The two checks are independent ifs, and a name matches at most one of them. A
            // repeated name replaces the element read earlier.
            if("resourceId".equals(name)) {
                // createSoapObject supplies the instance and loadFromSoapObject fills it from the
                // same nested element. A value that is not an element fails the cast with
                // ClassCastException.
                ResourceIdElement element = createSoapObject(ResourceIdElement.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mResourceId = element;
            }
            if("destinationId".equals(name)) {
                ResourceIdElement element = createSoapObject(ResourceIdElement.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mDestinationId = element;
            }
        }
    }
}
