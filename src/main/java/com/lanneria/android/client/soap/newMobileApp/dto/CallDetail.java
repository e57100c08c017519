/*
 * Carries a call's status and start text and converts them to and from a SoapObject. Status is
 * written as the text from its saveToString and rebuilt through its loadFromString. The start
 * value stays an unparsed string in both directions. Each method calls MindDTO's version before
 * handling its own fields.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class CallDetail extends MindDTO {
    public Status mStatus;
    public String mStarted;

    public CallDetail() {
    }

    public CallDetail(Status status, String started) {
        
        mStatus = status;
        mStarted = started;
    }

    /**
     * Both fields are optional. A null field adds no property, so loading leaves the matching
     * field as it was.
     */
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mStatus != null) {
            soapObj.addProperty("status", mStatus.saveToString());
        }
        if(mStarted != null) {
            soapObj.addProperty("started", mStarted);
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name != null ? info.name : ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null);
            // Each "status" property builds a new Status from the property's text. If the property
            // appears twice, the last one wins.
            if("status".equals(name)) {
                Status element = new Status();
                element.loadFromString(soapObj.toString());
                this.mStatus = element;
            }
            if("started".equals(name)) {
                // Plain text is copied as is. If "started" arrives as a nested object instead, the
                // field is set to "" rather than left null.
                this.mStarted = !(soapObj instanceof SoapObject) ? String.valueOf(soapObj.toString()) : "";
            }
        }
    }
}
