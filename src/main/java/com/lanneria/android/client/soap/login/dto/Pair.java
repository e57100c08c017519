/*
 * Holds two strings and converts them to and from a SOAP object tree as flat properties named "a"
 * and "b". Each string is written only when it is non-null. On load, a value that arrives as a
 * nested SoapObject instead of text becomes "".
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class Pair extends MindDTO {
    public String mA;
    public String mB;
    

    public Pair() {
    }

	/**
	 * Stores both strings as given; either may be null, and a null one is simply left out on save.
	 */
	public Pair(String a, String b) {
		super();
		mA = a;
		mB = b;
	}

    
    /**
     * Writes "a" before "b", after the base class's properties.
     */
    public void saveToSoapObject(SoapObject rootObject) {
        super.saveToSoapObject(rootObject);
        if (mA != null) {
            rootObject.addProperty("a", mA);
        }
        if (mB != null) {
            rootObject.addProperty("b", mB);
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
            // The two names are checked independently, so either can be present without the other,
            // and a field with no matching property keeps its previous value.
            if ("a".equals(attrName)) {
                // A text value is stored as its string form; a nested SoapObject sets the field to
                // "" instead.
                if (!(obj instanceof SoapObject)) {
                    mA = String.valueOf(obj.toString());
                } else {
                    mA = "";
                }
            }
            if ("b".equals(attrName)) {
                if (!(obj instanceof SoapObject)) {
                    mB = String.valueOf(obj.toString());
                } else {
                    mB = "";
                }
            }
        }
    }
}
