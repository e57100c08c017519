/*
 * Adds no fields to PresentationDTO, so saving and loading a whiteboard presentation both delegate
 * entirely to the parent's SOAP mapping.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * New Java Soap Client DTO type.
 * 
 *
 */
public class WhiteboardPresentationDTO extends PresentationDTO {


	 @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
	}

	 @Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
	}
}
