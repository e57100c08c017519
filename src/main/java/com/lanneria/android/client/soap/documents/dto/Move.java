/*
 * Request to move one resource under a destination, both given as ResourceIdElement values.
 * saveToSoapObject writes resourceId and then destinationId, each as a nested element filled by
 * the identifier's own serialiser and skipped when null. loadFromSoapObject walks every property,
 * resolves its name and builds an identifier for whichever of the two names matches, so input
 * order does not matter.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class Move extends ComplexSoapObject {
    // fields

    public ResourceIdElement mResourceId;
    public ResourceIdElement mDestinationId;


    /**
     * Constructor
     */
    public Move() {

        super();
    }


    /**
     * Constructor with all properties
     */
    public Move(ResourceIdElement resourceId, ResourceIdElement destinationId) {

        super();

        this.mResourceId = resourceId;
        // Both identifiers are stored as given; either may be null, and that element is then left
        // out when saving.
        this.mDestinationId = destinationId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanneria.android.client.soap.ComplexSoapObject#saveToSoapObject(com.lanneria
     * .android.client.ksoap2.serialization.SoapObject)
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // Both elements have the same type, so only their element names tell source from
        // destination; swapping the names would reverse the move without any error.
        if (mResourceId != null) {
            var obj = new com.lanneria.android.client.ksoap2.serialization.SoapObject("",
                    "resourceId");
            mResourceId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }

        if (mDestinationId != null) {
            var obj = new com.lanneria.android.client.ksoap2.serialization.SoapObject("",
                    "destinationId");
            mDestinationId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }


    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanneria.android.client.soap.ComplexSoapObject#loadFromSoapObject(com.lanneria
     * .android.client.ksoap2.serialization.SoapObject)
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        // The PropertyInfo is reused across indices, so its fields are read right after each
        // getPropertyInfo call.
        com.lanneria.android.client.ksoap2.serialization.PropertyInfo PI = new com.lanneria.android.client.ksoap2.serialization.PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, PI);

            Object soapObj = PI.getValue();
            String name = PI.name;
            // An unnamed nested value is matched by its element name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("resourceId".equals(name)) {
                // Assumes a nested object under this name; a scalar would fail the cast with
                // ClassCastException.
                com.lanneria.android.client.soap.documents.dto.ResourceIdElement element = createSoapObject(
                        com.lanneria.android.client.soap.documents.dto.ResourceIdElement.class,
                        ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mResourceId = element;
            }

            if ("destinationId".equals(name)) {
                com.lanneria.android.client.soap.documents.dto.ResourceIdElement element = createSoapObject(
                        com.lanneria.android.client.soap.documents.dto.ResourceIdElement.class,
                        ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mDestinationId = element;
            }


        }


    }
}
