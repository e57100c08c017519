/*
 * Carries the book and page indexes of an undo request over SOAP. saveToSoapObject writes the base
 * class's properties first, then each non-null index as a named property. loadFromSoapObject walks
 * every property of an incoming object and picks out the two indexes by name. An index that is
 * null is absent on the wire and stays null when read back.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * 撤消
 */
public class Undo extends ComplexSoapObject {
    /** 书索引 */
    public Integer mBookIndex;

    /** 页面索引 */
    public Integer mPageIndex;

    public Undo() {
    }

    public Undo(Integer bookIndex, Integer pageIndex) {
        this.mBookIndex = bookIndex;
        this.mPageIndex = pageIndex;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Null guards keep an unset index off the wire instead of sending an empty property.
        if(null != mBookIndex) {
            soapObj.addProperty("bookIndex", mBookIndex);
        }
        if(null != mPageIndex) {
            soapObj.addProperty("pageIndex", mPageIndex);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int count = object.getPropertyCount();
        for(int i = 0; i < count; i++) {
            object.getPropertyInfo(i, info);
            Object propValue = info.getValue();
            // Uses the property's own name, falling back to the name of a nested SoapObject value
            // when the property info carries none.
            String propName = info.name != null ? info.name : (propValue instanceof SoapObject ? ((SoapObject)propValue).getName() : info.name);
            if("bookIndex".equals(propName)) {
                try {
                    // Parses through toString, so both Integer and text values are accepted; text
                    // such as "abc" sets the index to 0 instead of failing the load.
                    this.mBookIndex = Integer.parseInt(propValue.toString());
                } catch (NumberFormatException e) {
                    this.mBookIndex = 0;
                }
            }
            if("pageIndex".equals(propName)) {
                try {
                    this.mPageIndex = Integer.parseInt(propValue.toString());
                } catch (NumberFormatException e) {
                    this.mPageIndex = 0;
                }
            }
        }
    }
}
