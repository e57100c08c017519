/*
 * Response wrapper carrying a list of invited participants as repeated "return" elements. Save
 * writes one child per non-null entry. Load appends one newly built entry for each "return"
 * element found, keeping the order in which they arrive.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class GetInvitedParticipantsResponse extends ComplexSoapObject {
	
	/**
	 * Starts empty so a freshly made response can be loaded directly into it.
	 */
	public List<MobileInvitedConferenceSessionParticipantDTO> mReturn = new ArrayList<MobileInvitedConferenceSessionParticipantDTO>();
	
	public GetInvitedParticipantsResponse() {
		super();
	}
	
	public GetInvitedParticipantsResponse(List<MobileInvitedConferenceSessionParticipantDTO> r) {
		super();
		// Keeps the caller's list itself, so later loads add entries to that same list.
		mReturn = r;
	}
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		SoapObject dots;
		for (MobileInvitedConferenceSessionParticipantDTO element : mReturn) {
			// Null entries are dropped from the output, so four entries with one null give three
			// elements.
			if (element == null) {
				continue;
			}
			dots = new SoapObject("", "return");
			element.saveToSoapObject(dots);
			soapObj.addSoapObject(dots);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String propertyName;
		Object soapObj;
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			soapObj = info.getValue();
			propertyName = info.getName();
			// Nameless properties take their name from the nested object.
			if (propertyName == null) {
				if (soapObj instanceof SoapObject) {
					propertyName = ((SoapObject) soapObj).getName();
				}
			}
			if ("return".equals(propertyName)) {
				// Entries are appended after anything already in the list, so loading twice into
				// one object keeps both sets.
				MobileInvitedConferenceSessionParticipantDTO element = createSoapObject(MobileInvitedConferenceSessionParticipantDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mReturn.add(element);
			}
		}
	}

}// end GetInvitedParticipantsResponse
