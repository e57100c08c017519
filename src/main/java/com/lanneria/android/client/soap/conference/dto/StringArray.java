/*
 * List of strings sent as repeated simple "item" properties. saveToSoapObject writes one property
 * for each non-null string, and loadFromSoapObject collects the named values back into the list.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class StringArray extends ComplexSoapObject {
    /**
     * Starts empty and is appended to while loading. The constructor stores the caller's list
     * itself, and it must be non-null before saving.
     */
    public List<String> mItem = new ArrayList<String>();

    public StringArray() {
    }

    public StringArray(List<String> items) {
        mItem = items;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // For the list ["a", null, "b"], two item properties are written, and the null is dropped.
        for (String element : mItem) {
            if (element != null) {
                soapObj.addProperty("item", element);
            }
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object prop = pi.getValue();
            String name = pi.name;
            if (name == null && prop instanceof SoapObject) {
                name = ((SoapObject) prop).getName();
            }
            if ("item".equals(name)) {
                // Only plain values are kept. A nested object named "item" is ignored, and each
                // kept value is stored as its text.
                if (!(prop instanceof SoapObject)) {
                    mItem.add(String.valueOf(prop.toString()));
                }
            }
        }
    }
}
