/*
 * Holds one room-info result under the element name "return" and converts it to and from a SOAP
 * object tree. Saving writes the parent's data and then adds a nested "return" child only when a
 * result is set. Loading scans every incoming property and rebuilds the result from the one named
 * "return".
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class LoadRoomInfoOldClientResponse extends ComplexSoapObject {
    
    public MobileMediaRoomInfoDTO mReturn;
    
    public LoadRoomInfoOldClientResponse() {
    }
    
    public LoadRoomInfoOldClientResponse(MobileMediaRoomInfoDTO mReturn) {
        this.mReturn = mReturn;
    }
    
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // A null result adds no child at all, and loading a tree with no "return" entry leaves
        // mReturn as it already was, because load never resets it.
        if (mReturn != null) {
            SoapObject obj = new SoapObject("", "return");
            mReturn.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
    }
    
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
        PropertyInfo inf = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int cnt=0; cnt < size; cnt ++) {
            object.getPropertyInfo(cnt, inf);
            Object propObj = inf.getValue();
            String propName = inf.name;
            if (propName == null && propObj instanceof SoapObject) {
                propName = ((SoapObject) propObj).getName();
            }
            
            if ("return".equals(propName)) {
                // The entry is cast to SoapObject, so "return" is expected as a nested element
                // rather than a simple value.
                MobileMediaRoomInfoDTO myobject = createSoapObject(MobileMediaRoomInfoDTO.class, (SoapObject) propObj);
                myobject.loadFromSoapObject((SoapObject) propObj);
                mReturn = myobject;
            }
        }
    }
}
