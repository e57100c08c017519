/*
 * Adds nothing to PresentationDTO. Both overrides only call the parent, so a screen-share
 * presentation has the same wire form.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class ScreenSharePresentationDTO extends PresentationDTO {

	public ScreenSharePresentationDTO() {
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
