/*
 * Describes a cursor's position and visibility for a SOAP update call. The three fields map
 * one-to-one onto the properties "left", "top" and "visible". Saving writes only the non-null
 * ones, after the base properties. Loading scans all properties and parses each recognised name
 * from its text form.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * 更新光标状态
 */
public class UpdateCursorViewState extends ComplexSoapObject {
    /**
     * Horizontal and vertical coordinates; a field left null is omitted when saving.
     */
    public Integer mLeft;
    public Integer mTop;
    public Boolean mVisible;

    public UpdateCursorViewState() {
    }

    public UpdateCursorViewState(Integer left, Integer top, Boolean visible) {
        this.mLeft = left;
        this.mTop = top;
        this.mVisible = visible;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(null != mLeft) {
            soapObj.addProperty("left", mLeft);
        }
        if(null != mTop) {
            soapObj.addProperty("top", mTop);
        }
        if(null != mVisible) {
            soapObj.addProperty("visible", mVisible);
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
            String propName = info.name != null ? info.name : (propValue instanceof SoapObject ? ((SoapObject)propValue).getName() : info.name);
            if("left".equals(propName)) {
                try {
                    // Unparseable text such as "12.5" falls back to 0 rather than aborting the
                    // load.
                    this.mLeft = Integer.parseInt(propValue.toString());
                } catch (NumberFormatException e) {
                    this.mLeft = 0;
                }
            }
            if("top".equals(propName)) {
                try {
                    this.mTop = Integer.parseInt(propValue.toString());
                } catch (NumberFormatException e) {
                    this.mTop = 0;
                }
            }
            if("visible".equals(propName)) {
                try {
                    // Boolean.parseBoolean yields true only for "true" in any letter case, so
                    // other text such as "1" or "yes" reads as false.
                    this.mVisible = Boolean.parseBoolean(propValue.toString());
                } catch (NumberFormatException e) {
                    this.mVisible = false;
                }
            }
        }
    }
}
