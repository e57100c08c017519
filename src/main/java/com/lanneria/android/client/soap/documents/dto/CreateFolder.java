/*
 * Combines a plain text property, desireName, with a nested ResourceIdElement child, folderId.
 * Save writes the non-null ones in that order. Load scans every property once and matches by name,
 * so the order on the wire does not matter.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CreateFolder extends ComplexSoapObject {

    public String mDesireName;
    public ResourceIdElement mFolderId;

    public CreateFolder() {}

    public CreateFolder(String mDesireName, ResourceIdElement mFolderId) {
        this.mDesireName = mDesireName;
        this.mFolderId = mFolderId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // The name goes out as a simple property rather than a nested element. When it is null, it
        // is omitted.
        if(mDesireName != null) {
            soapObj.addProperty("desireName", mDesireName);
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

            if("desireName".equals(name)) {
                // A plain value becomes its text, so a value "Reports" yields "Reports". If
                // desireName arrives as a nested element, its content is not read and the field is
                // set to an empty string.
                if (!(soapObj instanceof SoapObject))
                    mDesireName = String.valueOf(soapObj.toString());
                else mDesireName = "";
            }
            if("folderId".equals(name)) {
                // The value must be a nested SoapObject, or the cast throws ClassCastException. A
                // repeated folderId overwrites the earlier one.
                ResourceIdElement element = createSoapObject(ResourceIdElement.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mFolderId = element;
            }
        }
    }
}
