/*
 * Holds one audio participant: a conference id, a primary and a secondary media stream
 * description, and a creation date string. saveToSoapObject writes each non-null field after the
 * parent's properties, with the nested ones as named child elements. loadFromSoapObject walks
 * every property once and dispatches on its tag name. The two methods must agree on the names
 * mediaConferenceId, streamInfo, secondaryStreamInfo and createdDate, or a value is lost on the
 * way back.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * The DTO of audio participant info.
 *
 */
public class AudioParticipantInfoDTO extends MindDTO {

	public MediaConferenceId mMediaConferenceId;
	public MediaStreamInfoDTO mStreamInfo;
	public MediaStreamInfoDTO mSecondaryStreamInfo;
	/**
	 * Creation date kept as raw text; no parsing or format check is done on load or save.
	 */
	public String mCreatedDate;
	
	/**
	 * Instantiates a new AudioParticipantInfoDTO.
	 */
	public AudioParticipantInfoDTO() {

	}

	/**
	 * Instantiates a new AudioParticipantInfoDTO.
	 *
	 * @param mMediaConferenceId the media conference id
	 * @param mStreamInfo MediaStreamInfoDTO
	 * @param mSecondaryStreamInfo MediaStreamInfoDTO
	 * @param mCreatedDate the date of creation string
	 */
	public AudioParticipantInfoDTO(MediaConferenceId mMediaConferenceId, MediaStreamInfoDTO mStreamInfo, MediaStreamInfoDTO mSecondaryStreamInfo, String mCreatedDate) {
		this.mMediaConferenceId = mMediaConferenceId;
		this.mStreamInfo = mStreamInfo;
		this.mSecondaryStreamInfo = mSecondaryStreamInfo;
		this.mCreatedDate = mCreatedDate;
	}

		///////////////////////////////////////////////
	  //           methods for saving              //
	// to SoapObject and loading from SoapObject //
	///////////////////////////////////////////////

	/** 
	 * {@inheritDoc}
	 */
	public void saveToSoapObject(SoapObject soapObj) {
		// The parent's properties are written first, so these child elements always follow them in
		// the output.
		super.saveToSoapObject(soapObj);
		// Each nested object is written as its own named child element, and null fields are left
		// out entirely.
		if (mMediaConferenceId != null) {
			SoapObject obj = new SoapObject("", "mediaConferenceId");
			mMediaConferenceId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);	
		}
		if (mStreamInfo != null) {
			SoapObject obj = new SoapObject("", "streamInfo");
			mStreamInfo.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);	
		}
		if (mSecondaryStreamInfo != null) {
			SoapObject obj = new SoapObject("", "secondaryStreamInfo");
			mSecondaryStreamInfo.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);	
		}
		if (mCreatedDate != null) {
			soapObj.addProperty("createdDate", mCreatedDate);	
		}
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, pi);
			Object soapObj = pi.getValue();
			// The tag comes from the property's own name, or from the nested object's name when
			// that is null. A plain unnamed value gets a null tag and matches no branch.
			String tagName = (pi.name != null) ? pi.name : (soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null;
			if ("mediaConferenceId".equals(tagName)) {
				// A "mediaConferenceId" that arrives as a plain value instead of a nested object
				// fails this cast.
				MediaConferenceId element = createSoapObject(MediaConferenceId.class, (SoapObject) soapObj);
				// createSoapObject builds the instance from the received element, and
				// loadFromSoapObject then fills it. A repeated tag replaces the earlier value, so
				// the last one wins.
				element.loadFromSoapObject((SoapObject) soapObj);
				mMediaConferenceId = element;
			}
			if ("streamInfo".equals(tagName)) {
				MediaStreamInfoDTO element = createSoapObject(MediaStreamInfoDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mStreamInfo = element;
			}
			if ("secondaryStreamInfo".equals(tagName)) {
				// Both stream entries use the same type and differ only by tag name, so swapping
				// the tags swaps primary and secondary.
				MediaStreamInfoDTO element = createSoapObject(MediaStreamInfoDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mSecondaryStreamInfo = element;
			}
			if ("createdDate".equals(tagName)) {
				// The date is kept as the raw text it arrives as. A nested object in its place
				// becomes the empty string.
				mCreatedDate = !(soapObj instanceof SoapObject) ? String.valueOf(soapObj.toString()) : "";
			}
		}
	}

}
