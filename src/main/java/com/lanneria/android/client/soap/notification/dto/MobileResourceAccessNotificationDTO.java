/*
 * Carries a resource access notification holding a single storage resource id. It maps that id to
 * and from a ksoap2 SoapObject after the superclass handles the base notification fields.
 */
package com.lanneria.android.client.soap.notification.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Data transfer class of mobile resource access notification
 */
public class MobileResourceAccessNotificationDTO extends MobileBaseNotificationDTO {
    public ResourceId mStorageResourceId;

    public MobileResourceAccessNotificationDTO() {
    }

    public MobileResourceAccessNotificationDTO(ResourceId storageResourceId) {
        super();
        mStorageResourceId = storageResourceId;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        final String NS="";
        SoapObject soapSubObj;

        // A null id is left out, so the element then holds only the base fields. Otherwise the id
        // writes its own properties into a nested "storageResourceId" element.
        if (mStorageResourceId != null) {
            soapSubObj = new SoapObject(NS, "storageResourceId");
            mStorageResourceId.saveToSoapObject(soapSubObj);
            soapObj.addSoapObject(soapSubObj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        final int count = object.getPropertyCount();
        for (int i = 0; i<count; i++) {
            object.getPropertyInfo(i, info);

            Object value = info.getValue();
            String name = info.name;
            // A nested element without a property name is matched by its element name. Any other
            // names are ignored by the loop.
            if (name == null && value instanceof SoapObject) {
                final SoapObject soapObject = (SoapObject) value;
                name = soapObject.getName();
            }
            // A repeated storageResourceId replaces the earlier one, since the last match wins.
            if ("storageResourceId".equals(name)) {
                ResourceId element = createSoapObject(ResourceId.class, (SoapObject) value);
                element.loadFromSoapObject((SoapObject) value);
                mStorageResourceId = element;
            }
        }
    }
}
