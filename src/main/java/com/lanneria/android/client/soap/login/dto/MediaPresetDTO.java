/*
 * Describes a media preset, made of a nested MediaQualityDTO for video mode plus two integer
 * quality levels. It is converted to and from a SoapObject on top of what the MindDTO superclass
 * handles. The quality object is written as a child element named videoMode and rebuilt from it on
 * load. The two integers travel as simple properties and are parsed back from their text.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MediaPresetDTO extends MindDTO {

    /** videoMode */
    public MediaQualityDTO mVideoMode;

    /** videoQuality */
    public Integer mVideoQuality;

    /** audioQuality */
    public Integer mAudioQuality;

    
    public MediaPresetDTO() {
	}

	public MediaPresetDTO(final MediaQualityDTO videoMode, final Integer videoQuality, final Integer audioQuality) {
		this.mVideoMode = videoMode;
		this.mVideoQuality = videoQuality;
		this.mAudioQuality = audioQuality;
	}
    
    @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
    	if (mVideoMode != null) {
			SoapObject getLoggerGroupsResponse = new SoapObject("", "videoMode");
			mVideoMode.saveToSoapObject(getLoggerGroupsResponse);
			soapObj.addSoapObject(getLoggerGroupsResponse);
		}
		if (mVideoQuality != null) {
			soapObj.addProperty("videoQuality", mVideoQuality);
		}
		if (mAudioQuality != null) {
			soapObj.addProperty("audioQuality", mAudioQuality);
		}
	}
    
    @Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);	
		PropertyInfo pi = new PropertyInfo();
		int count = object.getPropertyCount();
		String key = null;
		for (int i = 0; i < count; i++) {
			object.getPropertyInfo(i, pi);
			Object property = pi.getValue();
			key = pi.name;
			if (key == null && property instanceof SoapObject) {
				key = ((SoapObject) property).getName();
			}
			// The videoMode value must be a nested SoapObject; its MediaQualityDTO is obtained
			// from createSoapObject and then filled.
			if ("videoMode".equals(key)) {
				MediaQualityDTO element = createSoapObject(MediaQualityDTO.class, (SoapObject)property);
				element.loadFromSoapObject((SoapObject)property);
				mVideoMode = element;
			}		
			if ("videoQuality".equals(key)) {
				// Text is parsed with Integer.parseInt, so "3" gives 3, while "high", an empty
				// string or a number beyond int range all fall back to 0.
				try {
					mVideoQuality = Integer.parseInt(property.toString());
				}
				catch (NumberFormatException e) {
					mVideoQuality = 0;
				}						
			}		
			if ("audioQuality".equals(key)) {
				try {
					mAudioQuality = Integer.parseInt(property.toString());
				}
				catch (NumberFormatException e) {
					mAudioQuality = 0;
				}						
			}
		}
	}
    
}
