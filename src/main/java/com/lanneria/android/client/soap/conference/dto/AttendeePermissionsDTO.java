/*
 * Converts attendee permissions, the attendee media state and the change-media flag between fields
 * and a SoapObject, after MindDTO handles its inherited part. Permissions travel as a repeated
 * "attendeePermissions" text property with one entry per list element, and the media state travels
 * as its saveToString text. Loading reads both back through each type's loadFromString.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The DTO of attendee permissions.
 *
 */
public class AttendeePermissionsDTO extends MindDTO {

	/**
	 * Saving iterates this list without a null check, so it must be non-null; null elements inside
	 * it are skipped and not written.
	 */
	public List<ConferencePermissionType> mAttendeePermissions = new ArrayList<ConferencePermissionType>();
	public MediaState mAttendeeMediaState;
	public Boolean mAllowChangeMediaState;
	
	/**
	 * Instantiates a new AttendeePermissionsDTO.
	 */
	public AttendeePermissionsDTO() {

	}

	/**
	 * Instantiates a new AttendeePermissionsDTO.
	 *
	 * @param mAttendeePermissions the list of Conference permission type 
	 * @param mAttendeeMediaState the media state
	 * @param mAllowChangeMediaState the flag that show, does attendee is allowed change his media state
	 */
	public AttendeePermissionsDTO(List<ConferencePermissionType> mAttendeePermissions, 
								  MediaState mAttendeeMediaState, Boolean mAllowChangeMediaState) {
		this.mAttendeePermissions = mAttendeePermissions;
		this.mAttendeeMediaState = mAttendeeMediaState;
		this.mAllowChangeMediaState = mAllowChangeMediaState;
	}
	
		///////////////////////////////////////////////
	  //           methods for saving              //
	// to SoapObject and loading from SoapObject //
	///////////////////////////////////////////////

	/** 
	 * {@inheritDoc}
	 */
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Every non-null element is written under the same property name, so the order of the list
		// becomes the order in the SoapObject.
		for (ConferencePermissionType element : mAttendeePermissions) {
			if (element != null) {
				soapObj.addProperty("attendeePermissions", element.saveToString());
			}
		}
		if (mAttendeeMediaState != null) {
			soapObj.addProperty("attendeeMediaState", mAttendeeMediaState.saveToString());
		}
		if (mAllowChangeMediaState != null) {
			soapObj.addProperty("allowChangeMediaState", mAllowChangeMediaState);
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
			String tagName = (pi.name != null) ? pi.name : (soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null;
			if ("attendeePermissions".equals(tagName)) {
				ConferencePermissionType element = new ConferencePermissionType();
				element.loadFromString(soapObj.toString());
				// Each matching property appends to the existing list without clearing it, so
				// loading twice into one instance repeats the permissions.
				mAttendeePermissions.add(element);
			}
			if ("attendeeMediaState".equals(tagName)) {
				MediaState element = new MediaState();
				element.loadFromString(soapObj.toString());
				mAttendeeMediaState = element;
			}
			if ("allowChangeMediaState".equals(tagName)) {
				try {
					// parseBoolean yields true only for the text "true" in any letter case; any
					// other text, including "1", gives false.
					mAllowChangeMediaState = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e2) {
					mAllowChangeMediaState = Boolean.FALSE;
				}
			}
		}
	}
}
