/*
 * Carries event styling data between app objects and a SOAP object tree: two nested resource
 * identifiers, a flag saying whether an info block is used, and the info block text.
 * saveToSoapObject lets the superclass write first. It then appends a child object or property
 * only for each non-null field, so unset fields are simply absent from the output.
 * loadFromSoapObject walks every property of the incoming object, matches it by name and converts
 * it back into the matching field. Fields whose property does not appear keep their current
 * values.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

@SuppressWarnings("unused")
public class EventStyleDTO
    extends MindDTO
{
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
        if(mEventLogo != null) {
            // The nested ResourceId writes into its own empty-namespace child named eventLogo,
            // which is then attached; this element name must match the one loadFromSoapObject
            // looks for, or a round trip drops the logo.
            SoapObject eventLogoSoap = new SoapObject("", "eventLogo");
            mEventLogo.saveToSoapObject(eventLogoSoap);
            soapObj.addSoapObject(eventLogoSoap);
        }
        if(mFrameLogo != null) {
            SoapObject frameLogoSoap = new SoapObject("", "frameLogo");
            mFrameLogo.saveToSoapObject(frameLogoSoap);
            soapObj.addSoapObject(frameLogoSoap);
        }
        if(mUseInfoBlock != null) {
            soapObj.addProperty("useInfoBlock", mUseInfoBlock);
        }
        if(mInfoBlockContent != null) {
            soapObj.addProperty("infoBlockContent", mInfoBlockContent);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        // One PropertyInfo is reused for every index: getPropertyInfo overwrites it on each pass,
        // so its value and name are read before the next iteration.
        PropertyInfo pi = new PropertyInfo();
        int len =  object.getPropertyCount();
        for(int k = 0; k < len; k++) {
            object.getPropertyInfo(k, pi);
            Object value = pi.getValue();
            String name = pi.name;
            // A property without its own name falls back to the name of the child SoapObject it
            // holds, which is how the nested eventLogo and frameLogo children added by
            // saveToSoapObject are recognised.
            if(name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            if("eventLogo".equals(name)) {
                // The value is cast to SoapObject, so a property named eventLogo is expected to
                // hold a nested object; the instance from createSoapObject is filled from it
                // before the field is replaced.
                ResourceId eventLogo = createSoapObject(ResourceId.class, (SoapObject) value);
                eventLogo.loadFromSoapObject((SoapObject) value);
                mEventLogo = eventLogo;
            }
            if("frameLogo".equals(name)) {
                ResourceId frameLogo = createSoapObject(ResourceId.class, (SoapObject) value);
                frameLogo.loadFromSoapObject((SoapObject) value);
                mFrameLogo = frameLogo;
            }
            if("useInfoBlock".equals(name)) {
                Boolean useInfoBlock = null;
                try {
                    // Only text equal to true, ignoring case, yields true; for example "TRUE"
                    // gives true while "1" or "yes" gives false.
                    useInfoBlock = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException e) {
                    useInfoBlock = false;
                }
                mUseInfoBlock = useInfoBlock;
            }
            if("infoBlockContent".equals(name)) {
                String infoBlockContent = null;
                // A nested SoapObject in place of plain text is read as an empty string rather
                // than as its contents.
                if(!(value instanceof SoapObject)) {
                    infoBlockContent = String.valueOf(value.toString());
                } else {
                    infoBlockContent = "";
                }
                mInfoBlockContent = infoBlockContent;
            }
        }
    }
}
