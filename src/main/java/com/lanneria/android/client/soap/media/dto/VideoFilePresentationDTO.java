/*
 * Maps a video file presentation to and from a ksoap2 SoapObject on top of PresentationDTO.
 * saveToSoapObject lets the parent write its properties first, then appends each non-null field
 * under its element name. loadFromSoapObject lets the parent read first, then walks every property
 * and fills the field whose name matches. Null fields are left out on save, so fields absent from
 * the message stay null on a fresh instance; text that arrives as a nested SoapObject loads as an
 * empty string, and unparseable numbers load as zero.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * New Java Soap Client DTO type.
 * 
 *
 */
public class VideoFilePresentationDTO extends PresentationDTO {

	public String mSubscribeURI;

	public String mFileName;

	public String mSecondarySubscribeURI;

	public ResourceIdElement mFsNodeId;

	public Double mStartPosition;

	public String mStartDate;

	public Double mDuration;

	 @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mSubscribeURI != null) {
			soapObj.addProperty("subscribeURI", mSubscribeURI);
			
		}
		if (mFileName != null) {
			soapObj.addProperty("fileName", mFileName);
			
		}
		if (mSecondarySubscribeURI != null) {
			soapObj.addProperty("secondarySubscribeURI", mSecondarySubscribeURI);
			
		}
		if (mFsNodeId != null) {
			// The node id is written as its own child element named fsNodeId with an empty
			// namespace, filled by ResourceIdElement, rather than as a plain property.
			SoapObject obj = new SoapObject("","fsNodeId");
			mFsNodeId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mStartPosition != null) {
			soapObj.addProperty("startPosition", mStartPosition);
			
		}
		if (mStartDate != null) {
			soapObj.addProperty("startDate", mStartDate);
			
		}
		if (mDuration != null) {
			soapObj.addProperty("duration", mDuration);
			
		}
	}

	 @Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
    	PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i=0;i<size;i++){			
			object.getPropertyInfo(i,info);
			Object soapObj = info.getValue();
			String name = info.name;
			// Unnamed properties whose value is a SoapObject are matched by their element name
			// instead, so a nested child such as fsNodeId is still found.
			if (name==null && soapObj instanceof SoapObject){
				name = ((SoapObject)soapObj).getName();
			}
			if ("subscribeURI".equals(name)){
				// A value that came back as a SoapObject rather than a primitive sets the field to
				// an empty string instead of the object's text form.
				if (!(soapObj instanceof SoapObject)){
					mSubscribeURI = String.valueOf(soapObj.toString());
				} else {
					mSubscribeURI = "";
				}
			}
			if ("fileName".equals(name)){
				if (!(soapObj instanceof SoapObject)){
					mFileName = String.valueOf(soapObj.toString());
				} else {
					mFileName = "";
				}
			}
			if ("secondarySubscribeURI".equals(name)){
				if (!(soapObj instanceof SoapObject)){
					mSecondarySubscribeURI = String.valueOf(soapObj.toString());
				} else {
					mSecondarySubscribeURI = "";
				}
			}
			if ("fsNodeId".equals(name)){
				// The value must be a SoapObject here or the cast throws ClassCastException;
				// createSoapObject supplies the instance and loadFromSoapObject fills it from the
				// same element.
				ResourceIdElement element = createSoapObject(ResourceIdElement.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mFsNodeId = element;
			}
			if ("startPosition".equals(name)){
				try {
					// Text such as "12.5" parses to 12.5, while text that is not a number, e.g.
					// "abc", sets 0.0 instead of aborting the whole load.
					mStartPosition = Double.parseDouble(soapObj.toString());
				} catch(NumberFormatException e){
					mStartPosition = 0d;
				}
			}
			if ("startDate".equals(name)){
				if (!(soapObj instanceof SoapObject)){
					mStartDate = String.valueOf(soapObj.toString());
				} else {
					mStartDate = "";
				}
			}
			if ("duration".equals(name)){
				try {
					mDuration = Double.parseDouble(soapObj.toString());
				} catch(NumberFormatException e){
					mDuration = 0d;
				}
			}
	    }
	}
}
