/*
 * Holds an event's styling, two logo resource references plus an info-block flag and text, and
 * converts it to and from a SOAP object. Saving writes the superclass properties first, then each
 * non-null field, with each logo as its own child object. Loading makes one pass over all
 * properties, dispatches on the name and ignores names it does not know.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class EventStyleDTO extends MindDTO {

    public ResourceId mEventLogo;
    public ResourceId mFrameLogo;
    public Boolean mUseInfoBlock;
    public String mInfoBlockContent;

    public EventStyleDTO() {
    }

    public EventStyleDTO(ResourceId eventLogo, ResourceId frameLogo, Boolean useInfoBlock, String infoBlockContent) {
        mEventLogo = eventLogo;
        mFrameLogo = frameLogo;
        mUseInfoBlock = useInfoBlock;
        mInfoBlockContent = infoBlockContent;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mEventLogo != null) {
            // The child gets an empty namespace and the element name "eventLogo"; that name is
            // what loading later matches on.
            SoapObject soapEventLogo = new SoapObject("", "eventLogo");
            mEventLogo.saveToSoapObject(soapEventLogo);
            soapObj.addSoapObject(soapEventLogo);
        }
        if (mFrameLogo != null) {
            SoapObject soapFrameLogo = new SoapObject("", "frameLogo");
            mFrameLogo.saveToSoapObject(soapFrameLogo);
            soapObj.addSoapObject(soapFrameLogo);
        }
        if (mUseInfoBlock != null) {
            soapObj.addProperty("useInfoBlock", mUseInfoBlock);
        }
        if (mInfoBlockContent != null) {
            soapObj.addProperty("infoBlockContent", mInfoBlockContent);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
        PropertyInfo pi = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            String propName = pi.name;
            // Entries without a property name fall back to the name of the nested SoapObject they
            // carry, so named child elements are still matched.
            if (propName == null && soapObj instanceof SoapObject) {
                propName = ((SoapObject)soapObj).getName();
            }
            if ("eventLogo".equals(propName)) {
                // The inherited createSoapObject helper supplies the ResourceId for this child,
                // which is then filled from the same child object.
                ResourceId node = createSoapObject(ResourceId.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mEventLogo = node;
            }
            if ("frameLogo".equals(propName)) {
                ResourceId node = createSoapObject(ResourceId.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mFrameLogo = node;
            }
            if ("useInfoBlock".equals(propName)) {
                try {
                    // parseBoolean returns true only for "true" in any letter case, so "TRUE"
                    // gives true while "1" or "yes" give false.
                    mUseInfoBlock = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mUseInfoBlock = false;
                }
            }
            if ("infoBlockContent".equals(propName)) {
                if (!(soapObj instanceof SoapObject)) {
                    mInfoBlockContent = String.valueOf(soapObj.toString());
                } else {
                    mInfoBlockContent = "";            	
                }
            }
        }
    }

}
