/*
 * Adds right and bottom extents to the presentation state. Saving writes the inherited properties,
 * then each non-null side as an integer property. Loading lets PresentationStateDTO read its
 * fields, then scans every property for "rightSide" and "bottomSide".
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Presentation state extended with right and bottom extents.
 */
public class DocumentStateDTO extends PresentationStateDTO {

    /**
     * Right extent. It is null when it was not received or not set, and it is then left out on
     * save.
     */
    public Integer mRightSide;
    public Integer mBottomSide;
    
    public DocumentStateDTO()
    {
    }
    
    /**
     * Either side may be null, in which case it is left out when saved.
     */
    public DocumentStateDTO(Integer rightSide, Integer bottomSide)
    {
        mRightSide = rightSide;
        mBottomSide = bottomSide;
    }
    
    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
        // A null side is left out of the output, not written as 0.
        if (mRightSide != null) {
            soap_object.addProperty("rightSide", mRightSide);
        }
        if (mBottomSide != null) {
            soap_object.addProperty("bottomSide", mBottomSide);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo property = new PropertyInfo();
        int count = object.getPropertyCount();
        for (int i = 0; i < count; i ++) {
            object.getPropertyInfo(i, property);
            Object value = property.getValue();
            String name = property.name;
            // An unnamed nested object is matched by its element name, as in the other DTOs here.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject)value).getName();
            }
            if ("rightSide".equals(name)) {
                // Text that is not an integer becomes 0, for example "12px" yields 0.
                try {
                    mRightSide = Integer.parseInt(value.toString());
                }
                catch (NumberFormatException e) {
                    mRightSide = 0;
                }
            }
            if ("bottomSide".equals(name)) {
                // The same fallback applies here, so a missing field stays null but a malformed
                // one becomes 0.
                try {
                    // If "bottomSide" appears twice, the last value read is kept.
                    mBottomSide = Integer.parseInt(value.toString());
                }
                catch (NumberFormatException e) {
                    mBottomSide = 0;
                }
            }
        }
    }

}
