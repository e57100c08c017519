/*
 * List of strings carried as repeated "item" properties of a SoapObject. Saving writes one
 * property for each non-null string, in list order. Loading appends the text of every "item"
 * property whose value is not a nested SoapObject, so the list follows document order.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class StringArray
        extends ComplexSoapObject
{
    /**
     * Loading appends to this list without clearing it first, so reusing an instance keeps the
     * earlier strings.
     */
    public List<String> mItem;

    public StringArray()
    {
        mItem = new ArrayList<String>();
    }

    /**
     * Keeps the given list itself rather than a copy. It must be non-null, since both save and
     * load use it directly.
     */
    public StringArray(List<String> aItem)
    {
        mItem = aItem;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj)
    {
        super.saveToSoapObject(soapObj);

        for (String element : mItem)
        {
            if (element != null)
            {
                soapObj.addProperty("item", element);
            }
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object)
    {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++)
        {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if (name == null && soapObj instanceof SoapObject)
            {
                name = ((SoapObject) soapObj).getName();
            }
            // An "item" that arrives as a nested element is skipped instead of being turned into
            // text.
            if ("item".equals(name) && !(soapObj instanceof SoapObject))
            {
                mItem.add(String.valueOf(soapObj.toString()));
            }
        }
    }
}
