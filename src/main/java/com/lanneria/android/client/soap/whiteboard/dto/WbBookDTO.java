/*
 * Describes one whiteboard book: its name, index and page count, plus one page held as a nested
 * WbPageDTO. Saving writes the base properties first, then the page as a nested "page" object,
 * then name, index and pageCount as simple properties, each only when non-null. Loading reads the
 * properties in any order. It hands the page to WbPageDTO and parses the rest from text.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class WbBookDTO extends MindDTO {
    /**
     * Holds one page object, separate from mPageCount, which is just a number read from or sent to
     * the peer.
     */
    public WbPageDTO mPage;
    public String mName;
    public Integer mIndex;
    public Integer mPageCount;

    public WbBookDTO() {
    }

    public WbBookDTO(WbPageDTO page, String name, Integer index, Integer pageCount) {
        this.mPage = page;
        this.mName = name;
        this.mIndex = index;
        this.mPageCount = pageCount;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(null != mPage) {
            SoapObject propObj = new SoapObject("", "page");
            mPage.saveToSoapObject(propObj);
            soapObj.addSoapObject(propObj);
        }
        if(null != mName) {
            soapObj.addProperty("name", mName);
        }
        if(null != mIndex) {
            soapObj.addProperty("index", mIndex);
        }
        if(null != mPageCount) {
            soapObj.addProperty("pageCount", mPageCount);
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
            if("page".equals(propName)) {
                // The value is cast to SoapObject, so a "page" property must arrive as a complex
                // element.
                WbPageDTO dto = createSoapObject(WbPageDTO.class, (SoapObject)propValue);
                dto.loadFromSoapObject((SoapObject)propValue);
                this.mPage = dto;
            }
            if("name".equals(propName)) {
                // A name that arrives as a nested SoapObject becomes the empty string rather than
                // that object's text; a plain value is taken through toString.
                this.mName = propValue instanceof SoapObject ? "" : String.valueOf(propValue.toString());
            }
            if("index".equals(propName)) {
                try {
                    // Index and page count both fall back to 0 when their text does not parse as
                    // an int, for example "3.0".
                    this.mIndex = Integer.parseInt(propValue.toString());
                } catch (NumberFormatException e) {
                    this.mIndex = 0;
                }
            }
            if("pageCount".equals(propName)) {
                try {
                    this.mPageCount = Integer.parseInt(propValue.toString());
                } catch (NumberFormatException e) {
                    this.mPageCount = 0;
                }
            }
        }
    }
}
