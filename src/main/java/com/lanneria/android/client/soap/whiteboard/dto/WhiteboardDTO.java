/*
 * Describes a whole whiteboard as a list of books plus a book count. Saving writes each non-null
 * book as a nested "bookDTO" object, then bookCount. Loading appends a WbBookDTO for each
 * "bookDTO" property and parses bookCount from text.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardDTO extends MindDTO {
    public List<WbBookDTO> mBookDTO = new ArrayList<WbBookDTO>();
    /**
     * Kept separately from mBookDTO, and nothing here ties it to the list's size: a message with
     * two bookDTO entries and bookCount 5 loads both values unchanged.
     */
    public Integer mBookCount;

    public WhiteboardDTO() {
    }

    public WhiteboardDTO(List<WbBookDTO> bookDTO, Integer bookCount) {
        this.mBookDTO = bookDTO;
        this.mBookCount = bookCount;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Null books are skipped and leave no trace in the message.
        for(WbBookDTO dto : mBookDTO) {
            if(null != dto) {
                SoapObject propObj = new SoapObject("", "bookDTO");
                dto.saveToSoapObject(propObj);
                soapObj.addSoapObject(propObj);
            }
        }
        if(null != mBookCount) {
            soapObj.addProperty("bookCount", mBookCount);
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
            if("bookDTO".equals(propName)) {
                // Each bookDTO value is cast to SoapObject and loaded through WbBookDTO, which in
                // turn loads its page and that page's elements.
                WbBookDTO dto = createSoapObject(WbBookDTO.class, (SoapObject)propValue);
                dto.loadFromSoapObject((SoapObject)propValue);
                this.mBookDTO.add(dto);
            }
            if("bookCount".equals(propName)) {
                try {
                    this.mBookCount = Integer.parseInt(propValue.toString());
                } catch (NumberFormatException e) {
                    // A count whose text is not an integer, such as "two", becomes 0.
                    this.mBookCount = 0;
                }
            }
        }
    }
}
