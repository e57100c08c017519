/*
 * Describes one whiteboard page: its index, the id of an underlying document page, its size as
 * width and height floats, and the elements drawn on it. Saving writes the index and document page
 * id, then one nested "elementDTOs" object per non-null element, then width and height. Loading
 * reverses this. It appends one WbElementDTO for each repeated "elementDTOs" property, in wire
 * order.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class WbPageDTO extends MindDTO {
    public Integer mIndex;
    public ResourceId mDocumentPageId;
    /**
     * Starts empty and is only appended to on load, so the list order matches the order of the
     * elementDTOs properties in the message.
     */
    public List<WbElementDTO> mElementDTOs = new ArrayList<WbElementDTO>();
    public Float mPageWidth;
    public Float mPageHeight;

    public WbPageDTO() {
    }

    public WbPageDTO(Integer index, ResourceId documentPageId, List<WbElementDTO> elementDTOs, Float pageWidth, Float pageHeight) {
        this.mIndex = index;
        this.mDocumentPageId = documentPageId;
        // The given list is stored as is and iterated on save.
        this.mElementDTOs = elementDTOs;
        this.mPageWidth = pageWidth;
        this.mPageHeight = pageHeight;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(null != mIndex) {
            soapObj.addProperty("index", mIndex);
        }
        if(null != mDocumentPageId) {
            SoapObject propObj = new SoapObject("", "documentPageId");
            mDocumentPageId.saveToSoapObject(propObj);
            soapObj.addSoapObject(propObj);
        }
        // Null entries are skipped, so a list [a, null, b] is sent as two elementDTOs objects and
        // reads back as a list of two.
        for(WbElementDTO dto : mElementDTOs) {
            if(null != dto) {
                SoapObject propObj = new SoapObject("", "elementDTOs");
                dto.saveToSoapObject(propObj);
                soapObj.addSoapObject(propObj);
            }
        }
        if(null != mPageWidth) {
            // Width and height are added as Float values; on load their text is parsed with
            // Float.parseFloat.
            soapObj.addProperty("pageWidth", mPageWidth);
        }
        if(null != mPageHeight) {
            soapObj.addProperty("pageHeight", mPageHeight);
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
            if("index".equals(propName)) {
                try {
                    this.mIndex = Integer.parseInt(propValue.toString());
                } catch (NumberFormatException e) {
                    this.mIndex = 0;
                }
            }
            if("documentPageId".equals(propName)) {
                ResourceId dto = createSoapObject(ResourceId.class, (SoapObject)propValue);
                dto.loadFromSoapObject((SoapObject)propValue);
                this.mDocumentPageId = dto;
            }
            if("elementDTOs".equals(propName)) {
                WbElementDTO dto = createSoapObject(WbElementDTO.class, (SoapObject)propValue);
                dto.loadFromSoapObject((SoapObject)propValue);
                this.mElementDTOs.add(dto);
            }
            if("pageWidth".equals(propName)) {
                try {
                    // Text that does not parse as a float makes the dimension 0F; Float.parseFloat
                    // accepts forms like "1e3", read as 1000.0.
                    this.mPageWidth = Float.parseFloat(propValue.toString());
                } catch (NumberFormatException e) {
                    this.mPageWidth = 0F;
                }
            }
            if("pageHeight".equals(propName)) {
                try {
                    this.mPageHeight = Float.parseFloat(propValue.toString());
                } catch (NumberFormatException e) {
                    this.mPageHeight = 0F;
                }
            }
        }
    }
}
