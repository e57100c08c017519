/*
 * Bundles a conference's session record with its participant list and maps both to and from a
 * ksoap2 SoapObject, on top of what MindDTO saves and loads. Saving writes one "participants"
 * element per non-null participant, then a "conference" element if one is set. Loading dispatches
 * on property names, appending participants and replacing the conference.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class FullConferenceSessionDTO extends MindDTO {

	public List<MobileConferenceSessionParticipantDTO> mParticipants = new ArrayList<MobileConferenceSessionParticipantDTO>();

	public MobileConferenceSessionDTO mConference;

	public FullConferenceSessionDTO() {
	}

	/**
	 * Both arguments are stored as given, without copying.
	 */
	public FullConferenceSessionDTO(List<MobileConferenceSessionParticipantDTO> participants, MobileConferenceSessionDTO conference) {
		mParticipants = participants;
		mConference = conference;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		for (MobileConferenceSessionParticipantDTO element : mParticipants) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "participants");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}

		// A missing conference writes no element, so a later load leaves mConference as it was.
		if (mConference != null) {
			SoapObject obj = new SoapObject("", "conference");
			mConference.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		final PropertyInfo info = new PropertyInfo();
		final int size = object.getPropertyCount();
		for (int index = 0; index < size; ++index) {
			object.getPropertyInfo(index, info);
			final Object soapObj = info.getValue();
			String name = info.name;
			// Unnamed entries use the nested object's name, so participant and conference elements
			// are found either way.
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}
			if ("participants".equals(name)) {
				final MobileConferenceSessionParticipantDTO element = createSoapObject(MobileConferenceSessionParticipantDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mParticipants.add(element);
			}

			// If several "conference" elements arrive, the last one wins.
			if ("conference".equals(name)) {
				final MobileConferenceSessionDTO element = createSoapObject(MobileConferenceSessionDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mConference = element;
			}

		}
	}
}
