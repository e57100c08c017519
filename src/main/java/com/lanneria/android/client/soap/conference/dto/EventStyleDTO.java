/*
 * Carries display settings, two ResourceId references, a Boolean switch and a free-text string,
 * and maps them to and from a SoapObject. Saving writes eventLogo and frameLogo as nested nodes
 * and useInfoBlock and infoBlockContent as simple properties, each only when non-null. Loading
 * matches the same four names and fills the fields, leaving untouched any field whose name is
 * absent.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class EventStyleDTO extends MindDTO {
    /**
     * eventLogo
     */
    public ResourceId mEventLogo;
    /**
     * frameLogo
     */
    public ResourceId mFrameLogo;
    /**
     * useInfoBlock
     */
    public Boolean mUseInfoBlock;
    /**
     * infoBlockContent
     */
    public String mInfoBlockContent;

    /**
     * Default constructor for <code>EventStyleDTO</code> class
     */
    public EventStyleDTO() {
    }

    /**
     * Prepared constructor for <code>EventStyleDTO</code> class
     * @param eventLogo - eventLogo
     * @param frameLogo - frameLogo
     * @param useInfoBlock - useInfoBlock
     * @param infoBlockContent - infoBlockContent
     */
    public EventStyleDTO(ResourceId eventLogo, ResourceId frameLogo, Boolean useInfoBlock, String infoBlockContent) {
        this.mEventLogo = eventLogo;
        this.mFrameLogo = frameLogo;
        this.mUseInfoBlock = useInfoBlock;
        this.mInfoBlockContent = infoBlockContent;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // The parent class writes its part first, and then the four fields follow in declaration
        // order.
        super.saveToSoapObject(soapObj);
        if (this.mEventLogo != null) {
            // Each logo gets its own child node named after the field, so the two ResourceId
            // values stay apart even though they share a type.
            SoapObject obj = new SoapObject("", "eventLogo");
            this.mEventLogo.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (this.mFrameLogo != null) {
            SoapObject obj = new SoapObject("", "frameLogo");
            this.mFrameLogo.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (this.mUseInfoBlock != null) {
            soapObj.addProperty("useInfoBlock", this.mUseInfoBlock);
        }
        if (this.mInfoBlockContent != null) {
            soapObj.addProperty("infoBlockContent", this.mInfoBlockContent);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            // Check the property information
            Object soapObj = info.getValue();
            // Check the property name
            String name = info.name;
            // Names come from the PropertyInfo first, and from a nested node only when that name
            // is null.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }
            if ("eventLogo".equals(name)) {
                // Each logo branch builds a fresh ResourceId from its own child, so a node named
                // eventLogo never changes mFrameLogo.
                ResourceId element = createSoapObject(ResourceId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                this.mEventLogo = element;
            }
            if ("frameLogo".equals(name)) {
                ResourceId element = createSoapObject(ResourceId.class, (SoapObject)soapObj);
                element.loadFromSoapObject((SoapObject)soapObj);
                this.mFrameLogo = element;
            }
            if ("useInfoBlock".equals(name)) {
                try {
                    // As elsewhere, only "true" in any letter case gives true, and "yes" gives
                    // false.
                    this.mUseInfoBlock = Boolean.parseBoolean(soapObj.toString());
                } catch(NumberFormatException e) {
                    this.mUseInfoBlock = false;
                }
            }
            if ("infoBlockContent".equals(name)) {
                // Text content is copied as is. A nested node found in place of text turns into an
                // empty string.
                if (! (soapObj instanceof SoapObject)) {
                    this.mInfoBlockContent = String.valueOf(soapObj.toString());
                } else {
                    this.mInfoBlockContent = "";
                }
            }
        }
    }
}
