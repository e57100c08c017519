/*
 * Wraps a single whiteboard state for a SOAP request that updates the demonstration view. The
 * state is written as one nested object named "newState" and rebuilt from it on load.
 * WhiteboardStateDTO's own save and load decide the inner content.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

/**
 * 更新展示状态
 */
public class UpdateWhiteboardDemonstrationViewState extends ComplexSoapObject {
    public WhiteboardStateDTO mNewState;

    public UpdateWhiteboardDemonstrationViewState() {
    }

    public UpdateWhiteboardDemonstrationViewState(WhiteboardStateDTO newState) {
        this.mNewState = newState;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // With no state set, the request carries only the base properties.
        if(null != mNewState) {
            SoapObject propObj = new SoapObject("", "newState");
            mNewState.saveToSoapObject(propObj);
            soapObj.addSoapObject(propObj);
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
            if("newState".equals(propName)) {
                // If "newState" appears more than once, the last occurrence wins, since each one
                // replaces the field.
                WhiteboardStateDTO dto = createSoapObject(WhiteboardStateDTO.class, (SoapObject)propValue);
                dto.loadFromSoapObject((SoapObject)propValue);
                this.mNewState = dto;
            }
        }
    }
}
