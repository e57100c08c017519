/*
 * Carries a presentation position, two side offsets and a page index, as nullable integers moved
 * between fields and a SoapObject on top of MindDTO. Saving writes each non-null value as a plain
 * property. Loading parses each matching property's text back into an Integer.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PresentationStateDTO extends MindDTO {
    // fields

    public Integer mLeftSide;
    /**
     * Boxed Integer, so an unset value can be told apart from zero and left out of the saved
     * object.
     */
    public Integer mTopSide;
    public Integer mPageIndex;


    /**
     * Constructor
     */
    public PresentationStateDTO() {

        super();
    }


    /**
     * Constructor with all properties
     */
    public PresentationStateDTO(Integer leftSide, Integer topSide, Integer pageIndex) {

        super();

        this.mLeftSide = leftSide;
        this.mTopSide = topSide;
        this.mPageIndex = pageIndex;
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

        // Null values are left out, but a value of 0 is still written.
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

        com.lanneria.android.client.ksoap2.serialization.PropertyInfo PI = new com.lanneria.android.client.ksoap2.serialization.PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, PI);

            Object soapObj = PI.getValue();
            String name = PI.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("leftSide".equals(name)) {
                try {
                    // Text that is not a decimal integer becomes 0 instead of throwing: 12 gives
                    // 12, while 12.5 or an empty string gives 0. After loading, 0 can mean either
                    // a real zero or unreadable input.
                    mLeftSide = Integer.parseInt((soapObj).toString());
                } catch (NumberFormatException e) {
                    mLeftSide = 0;
                }
            }

            if ("topSide".equals(name)) {
                try {
                    mTopSide = Integer.parseInt((soapObj).toString());
                } catch (NumberFormatException e) {
                    mTopSide = 0;
                }
            }

            if ("pageIndex".equals(name)) {
                try {
                    // Same fallback as the offsets: a page index sent as 3 parses to 3, and
                    // unparsable text becomes page 0.
                    mPageIndex = Integer.parseInt((soapObj).toString());
                } catch (NumberFormatException e) {
                    mPageIndex = 0;
                }
            }


        }


    }
}
