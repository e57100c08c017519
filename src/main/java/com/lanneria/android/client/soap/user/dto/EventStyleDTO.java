/*
 * Visual style of an event: two logo resources, a flag for showing an info block, and that block's
 * text. Each logo is a nested element that ResourceId saves and loads itself, while the flag and
 * the text are simple properties. The superclass handles its part first, and each null field is
 * skipped on save.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class EventStyleDTO extends MindDTO {
	
	// Поля.
	public ResourceId	mEventLogo;
	public ResourceId	mFrameLogo;
	public Boolean		mUseInfoBlock;
	public String		mInfoBlockContent;

	public EventStyleDTO() {
	}
	
	public EventStyleDTO(ResourceId pEventLogo, ResourceId pFrameLogo, Boolean pUseInfoBlock, String pInfoBlockContent) {
		mEventLogo = pEventLogo;
		mFrameLogo = pFrameLogo;
		mUseInfoBlock = pUseInfoBlock;
		mInfoBlockContent = pInfoBlockContent;
	}

	@Override
	public void saveToSoapObject(SoapObject pSoapObject) {
		super.saveToSoapObject(pSoapObject);
		
		if (mEventLogo != null) {
			// Each logo gets its own child element named after the field, with an empty namespace,
			// and ResourceId fills that child.
			SoapObject soapObject = new SoapObject("", "eventLogo");
			mEventLogo.saveToSoapObject(soapObject);
			pSoapObject.addSoapObject(soapObject);
		}
		if (mFrameLogo != null) {
			SoapObject soapObject = new SoapObject("", "frameLogo");
			mFrameLogo.saveToSoapObject(soapObject);
			pSoapObject.addSoapObject(soapObject);
		}
        if (mUseInfoBlock != null) {
        	pSoapObject.addProperty("useInfoBlock", mUseInfoBlock);
        }
        if (mInfoBlockContent != null) {
        	pSoapObject.addProperty("infoBlockContent", mInfoBlockContent);
        }
	}
	
	@Override
	public void loadFromSoapObject(SoapObject pSoapObject) {
		super.loadFromSoapObject(pSoapObject);
		
		PropertyInfo propertyInfo = new PropertyInfo();
		int propertiesCount = pSoapObject.getPropertyCount();
		for (int propertyNumber = 0; propertyNumber < propertiesCount; propertyNumber++) {
			pSoapObject.getPropertyInfo(propertyNumber, propertyInfo);
			Object value = propertyInfo.getValue();
			String propertyName = propertyInfo.name;
			if (propertyName == null && value instanceof SoapObject) {
				propertyName = ((SoapObject)value).getName();
			}
			
			// Поле eventLogo.
			if ("eventLogo".equals(propertyName)) {
				// Builds a ResourceId from the nested element through the inherited
				// createSoapObject and lets it read its own properties from that element; the cast
				// requires eventLogo to arrive nested, not as text.
				ResourceId foo = createSoapObject(ResourceId.class, (SoapObject)value);
				foo.loadFromSoapObject((SoapObject)value);
				mEventLogo = foo;
			}
			
			// Поле frameLogo.
			if ("frameLogo".equals(propertyName)) {
				// frameLogo is rebuilt the same way into its own ResourceId, independent of
				// eventLogo.
				ResourceId foo = createSoapObject(ResourceId.class, (SoapObject)value);
				foo.loadFromSoapObject((SoapObject)value);
				mFrameLogo = foo;
			}
			
			// Поле useInfoBlock.
			if ("useInfoBlock".equals(propertyName)) {
				try {
					// Only the text "true", in any letter case, sets the flag; "false", "1" or
					// "yes" all give false.
					mUseInfoBlock = Boolean.parseBoolean(value.toString());
				} catch (NumberFormatException ex) {
					mUseInfoBlock = false;
				}
			}
			
			// Поле infoBlockContent.
			if ("infoBlockContent".equals(propertyName)) {
				// Plain text is kept as it is, while a nested element here yields an empty string.
				if (!(value instanceof SoapObject)) {
					mInfoBlockContent = String.valueOf(value.toString());
				} else {
					mInfoBlockContent = "";
				}
			}
		}
	}

}
