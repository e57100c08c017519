/*
 * Carries an original and a parent-folder ResourceIdElement as child elements named originalId and
 * parentFolderId. Save writes each non-null one in that order. Load scans all properties once and
 * matches by name, so the children may come in either order.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class CopyInConference extends ComplexSoapObject {

    public ResourceIdElement mOriginalId;
    public ResourceIdElement mParentFolderId;

    public CopyInConference() {}

    public CopyInConference(ResourceIdElement mOriginalId, ResourceIdElement mParentFolderId) {
        this.mOriginalId = mOriginalId;
        this.mParentFolderId = mParentFolderId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // A null field writes nothing, so a request with only originalId set carries one child
        // element.
        if(mOriginalId != null) {
            SoapObject obj = new SoapObject("", "originalId");
            mOriginalId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if(mParentFolderId != null) {
            SoapObject obj = new SoapObject("", "parentFolderId");
            mParentFolderId.saveToSoapObject(obj);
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
            // A property without a name is matched by the name of the nested element it wraps.
            if(name == null &&  soapObj instanceof SoapObject)  name = ((SoapObject)soapObj).getName();

            // The two checks are independent ifs. A repeated name overwrites the earlier element,
            // and a child that is absent leaves its field unchanged.
            if("originalId".equals(name)) {
                // createSoapObject supplies the instance and loadFromSoapObject fills it from the
                // same nested element. A value that is not an element throws ClassCastException at
                // the cast.
                ResourceIdElement element = createSoapObject(ResourceIdElement.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mOriginalId = element;
            }
            if("parentFolderId".equals(name)) {
                ResourceIdElement element = createSoapObject(ResourceIdElement.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mParentFolderId = element;
            }
        }
    }
}
