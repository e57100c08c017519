/*
 * Converts one mosaic layout record, with a numeric id, a name, a layout string and a layout type,
 * to and from a SOAP object tree. Saving appends each non-null field as a flat property after the
 * base class's properties, writing the type as its saveToString text. Loading matches properties
 * by name, parses the id as an int with 0 on failure, and rebuilds the type with loadFromString.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MosaicLayoutDTO extends MindDTO {
    /**
     * Unlike the session id in the session-details class, this id is a plain Integer sent as a
     * flat value rather than a nested object.
     */
    public Integer mId;
    public String mName;
    /**
     * The layout string is passed through unchanged in both directions; nothing here interprets
     * its content.
     */
    public String mLayout;
    public LayoutType mLayoutType;
    

    public MosaicLayoutDTO() {
    }

	public MosaicLayoutDTO(Integer id, String name, String layout, LayoutType layoutType) {
		super();
		mId = id;
		mName = name;
		mLayout = layout;
		mLayoutType = layoutType;
	}

    
    /**
     * Only non-null fields are written, so an instance with every field null adds nothing beyond
     * the base class's properties.
     */
    public void saveToSoapObject(SoapObject rootObject) {
        super.saveToSoapObject(rootObject);
        if (mId != null) {
            rootObject.addProperty("id", mId);
        }
        if (mName != null) {
            rootObject.addProperty("name", mName);
        }
        if (mLayout != null) {
            rootObject.addProperty("layout", mLayout);
        }
        if (mLayoutType != null) {
            rootObject.addProperty("layoutType", mLayoutType.saveToString());
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, propertyInfo);
            Object obj = propertyInfo.getValue();
            String attrName = propertyInfo.name;
            if (attrName == null && obj instanceof SoapObject) {
                attrName = ((SoapObject) obj).getName();
            }
            if ("id".equals(attrName)) {
                try {
                    // For example "7" loads as 7; "" or "abc" throws NumberFormatException and
                    // sets the id to 0.
                    mId = Integer.parseInt(obj.toString());
                } catch (NumberFormatException e) {
                    mId = 0;
                }
            }
            if ("name".equals(attrName)) {
                if (!(obj instanceof SoapObject)) {
                    mName = String.valueOf(obj.toString());
                } else {
                    mName = "";
                }
            }
            if ("layout".equals(attrName)) {
                // If the layout element arrives as a nested SoapObject rather than text, the field
                // becomes "".
                if (!(obj instanceof SoapObject)) {
                    mLayout = String.valueOf(obj.toString());
                } else {
                    mLayout = "";
                }
            }
            if ("layoutType".equals(attrName)) {
                // The type's text goes through loadFromString, the inverse of the saveToString
                // call used on save.
                LayoutType element = new LayoutType();
                element.loadFromString(obj.toString());
                mLayoutType = element;
            }
        }
    }
}
