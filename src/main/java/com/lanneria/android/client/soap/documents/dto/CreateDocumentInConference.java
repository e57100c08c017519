/*
 * Pairs a ResourceId under the child name resource with a ResourceIdElement under folderId. The
 * two fields differ in type, and each is rebuilt by its own class. Save writes the non-null ones
 * in that order. Load scans every property once by name, so wire order is irrelevant.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CreateDocumentInConference extends ComplexSoapObject {

    public ResourceId mResource;
    public ResourceIdElement mFolderId;

    public CreateDocumentInConference() {}

    public CreateDocumentInConference(ResourceId mResource, ResourceIdElement mFolderId) {
        this.mResource = mResource;
        this.mFolderId = mFolderId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // Null fields are omitted, so a request carrying only folderId sends a single child
        // element.
        if(mResource != null) {
            SoapObject obj = new SoapObject("", "resource");
            mResource.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if(mFolderId != null) {
            SoapObject obj = new SoapObject("", "folderId");
            mFolderId.saveToSoapObject(obj);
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
            // A property without a name is matched by the name of the nested element it holds.
            if(name == null &&  soapObj instanceof SoapObject)  name = ((SoapObject)soapObj).getName();

            // The two checks are independent ifs. A repeated name overwrites the element read
            // earlier, and an absent name leaves its field as it was.
            if("resource".equals(name)) {
                // createSoapObject supplies the instance and loadFromSoapObject fills it from the
                // same nested element. A value that is not an element throws ClassCastException at
                // the cast.
                ResourceId element = createSoapObject(ResourceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mResource = element;
            }
            if("folderId".equals(name)) {
                ResourceIdElement element = createSoapObject(ResourceIdElement.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mFolderId = element;
            }
        }
    }
}
