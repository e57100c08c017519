/*
 * Holds a presentation's viewport position and page number as three optional integers and converts
 * them to and from a SoapObject after the base class does its part. Null fields are left out on
 * save. On load, each recognised property overwrites its field, and fields with no matching
 * property keep their current value.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PresentationStateDTO extends MindDTO {
    public Integer mLeftSide;
    public Integer mTopSide;
    public Integer mPageIndex;

    public PresentationStateDTO() {
    }

    /**
     * The x and y coordinates become the left and top sides, in that order.
     */
    public PresentationStateDTO(Integer x, Integer y, Integer pageIndex) {
        mLeftSide = x;
        mTopSide = y;
        mPageIndex = pageIndex;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // Each value is written only when set, so a partly filled state sends only the known
        // values.
        if (mLeftSide != null) {
            soapObj.addProperty("leftSide", mLeftSide);
        }

        if (mTopSide != null) {
            soapObj.addProperty("topSide", mTopSide);
        }

        if (mPageIndex != null) {
            soapObj.addProperty("pageIndex", mPageIndex);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        Object soapObj;

        String name;
        int size = object.getPropertyCount();

        // Every property is scanned, so when a name appears twice the last value stays in the
        // field.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            soapObj = info.getValue();
            name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("leftSide".equals(name)) {
                try {
                    // For example "40" loads as 40, while "40px" throws and falls back to 0, the
                    // same as a real zero.
                    mLeftSide = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mLeftSide = 0;
                }
            }

            if ("topSide".equals(name)) {
                try {
                    mTopSide = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mTopSide = 0;
                }
            }

            if ("pageIndex".equals(name)) {
                try {
                    mPageIndex = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mPageIndex = 0;
                }
            }
        }
    }
}
