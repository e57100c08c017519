/*
 * Holds the list of element changes returned for an undo call. Saving emits one nested object
 * named "return" for each non-null entry. Loading appends one WbElementChangeDTO for each "return"
 * property, in the order the properties appear.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class UndoResponse extends ComplexSoapObject {
    /**
     * Starts empty, so saving works without a prior load; loading only appends, so loading twice
     * into the same instance accumulates entries.
     */
    public List<WbElementChangeDTO> mReturn = new ArrayList<WbElementChangeDTO>();

    public UndoResponse() {
    }

    public UndoResponse(List<WbElementChangeDTO> returnValue) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.mReturn = returnValue;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        for(WbElementChangeDTO dto : mReturn) {
            if(null != dto) {
                SoapObject propObj = new SoapObject("", "return");
                dto.saveToSoapObject(propObj);
                soapObj.addSoapObject(propObj);
            }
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
            if("return".equals(propName)) {
                // The value is cast to SoapObject, so each "return" property must be a complex
                // element; the instance from createSoapObject is then filled from it.
                WbElementChangeDTO dto = createSoapObject(WbElementChangeDTO.class, (SoapObject)propValue);
                dto.loadFromSoapObject((SoapObject)propValue);
                this.mReturn.add(dto);
            }
        }
    }
}
