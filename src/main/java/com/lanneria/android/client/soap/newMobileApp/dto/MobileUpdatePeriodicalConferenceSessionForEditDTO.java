/*
 * Converts a periodical conference session edit record to and from a ksoap2 SoapObject tree.
 * saveToSoapObject lets MindDTO write its properties first. It then appends each non-null scalar
 * as a named property and each nested value as its own element, and writes every list item as a
 * repeated sibling element under the list's name. loadFromSoapObject walks the received properties
 * in any order and picks the target field by element name. It builds nested DTOs with
 * createSoapObject and fills each one through its own loadFromSoapObject.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MobileUpdatePeriodicalConferenceSessionForEditDTO extends
		MindDTO {

	/**
	 * Nested values such as this id are written under their own element, and when loading they
	 * must arrive as a SoapObject, because the loader casts them before reading.
	 */
	public ConferenceSessionId mId;
	public ConferenceId mConferenceId;
	public String mName;
	public String mDescription;
	public String mStartDate;
	public Long mDuration;
	/**
	 * The five lists start empty rather than null, so both methods can iterate and add without
	 * null checks; loading appends to whatever they already hold, so a reused instance accumulates
	 * items.
	 */
	public List<TicketDTO> mAddedTickets = new ArrayList<TicketDTO>();
	public List<TicketDTO> mUpdatedTickets = new ArrayList<TicketDTO>();
	public List<TicketDTO> mRemovedTickets = new ArrayList<TicketDTO>();
	public List<ConferenceSessionParticipantDTO> mParticipants = new ArrayList<ConferenceSessionParticipantDTO>();
	public List<TicketDTO> mTickets = new ArrayList<TicketDTO>();
	public ConferenceTemplateDTO mConferenceTemplate;
	/**
	 * Hashtable accepts neither null keys nor null values, which is why the loader stores an entry
	 * only when both its key and value were present.
	 */
	public Map<String, String> mInvitationParameterKeysWithDescriptions = new Hashtable<String, String>();
	public String mDefaultInvitationText;
	public String mInvitationText;
	public String mUpdateDate;
	public ProfileId mOwner;
	public Long mConferenceNumber;

	public MobileUpdatePeriodicalConferenceSessionForEditDTO() {
		super();
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// The id is wrapped in an element named id with an empty namespace and filled by the id's
		// own saveToSoapObject before being attached.
		if (mId != null) {
			SoapObject obj = new SoapObject("", "id");
			mId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mConferenceId != null) {
			SoapObject obj = new SoapObject("", "conferenceId");
			mConferenceId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		// Null scalar fields are left out entirely rather than sent empty, so the receiver sees no
		// element for them.
		if (mName != null) {
			soapObj.addProperty("name", mName);
		}
		if (mDescription != null) {
			soapObj.addProperty("description", mDescription);
		}
		if (mStartDate != null) {
			soapObj.addProperty("startDate", mStartDate);
		}
		if (mDuration != null) {
			soapObj.addProperty("duration", mDuration);
		}
		
		// Each non-null ticket becomes a separate addedTickets sibling element; for example, two
		// tickets yield two addedTickets children, while an empty list writes nothing and null
		// entries are skipped.
		for (TicketDTO element : mAddedTickets) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "addedTickets");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}

		
		for (TicketDTO element : mUpdatedTickets) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "updatedTickets");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}

		
		for (TicketDTO element : mRemovedTickets) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "removedTickets");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		
		for (ConferenceSessionParticipantDTO element : mParticipants) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "participants");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}

		
		for (TicketDTO element : mTickets) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "tickets");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		if (mConferenceTemplate != null) {
			SoapObject obj = new SoapObject("", "conferenceTemplate");
			mConferenceTemplate.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		// The map is written as one wrapper element holding an entry child per pair, each with key
		// and value properties; an empty map still writes the empty wrapper, whereas a null field
		// writes nothing.
		if (mInvitationParameterKeysWithDescriptions != null) {
			SoapObject mapObj = new SoapObject("", "invitationParameterKeysWithDescriptions");
			for (Map.Entry<String, String> entry : mInvitationParameterKeysWithDescriptions.entrySet()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				String mKey = entry.getKey();
				String mValue = entry.getValue();
				if (mKey != null) {
					keyValueSoapObject.addProperty("key", mKey);
				}
				if (mValue != null) {
					keyValueSoapObject.addProperty("value", mValue);
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
            soapObj.addSoapObject(mapObj);
        }
		if (mDefaultInvitationText != null) {
			soapObj.addProperty("defaultInvitationText", mDefaultInvitationText);
		}
		if (mInvitationText != null) {
			soapObj.addProperty("invitationText", mInvitationText);
		}
		if (mUpdateDate != null) {
			soapObj.addProperty("updateDate", mUpdateDate);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		// MindDTO reads its own properties first; this loop then scans every property and ignores
		// names it does not recognise.
		super.loadFromSoapObject(object);
		ConferenceSessionId element;
		ConferenceId element2;
		String not_validated_String;
		Long not_validated_Long;
		TicketDTO ticketDTO;
		ConferenceSessionParticipantDTO conferenceSessionParticipantDTO;
		ConferenceTemplateDTO conferenceTemplate;
		// One PropertyInfo is reused for every index and is filled again by each getPropertyInfo
		// call.
		PropertyInfo info = new PropertyInfo();
		String name;
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			final Object soapObj = info.getValue();
			// The name comes from the property info, or else from the nested SoapObject's element
			// name; a primitive with no name resolves to null and matches no branch below.
			name = info.name != null ? info.name : ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null);
			if ("id".equals(name)) {
				element = createSoapObject(ConferenceSessionId.class,
						(SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mId = element;
			}
			if ("conferenceId".equals(name)) {
				element2 = createSoapObject(ConferenceId.class,
						(SoapObject) soapObj);
				element2.loadFromSoapObject((SoapObject) soapObj);
				mConferenceId = element2;
			}
			if ("name".equals(name)) {
				// A primitive value is kept as its string form; when the element arrives as a
				// nested SoapObject instead, the field becomes the empty string rather than null.
				if (!(soapObj instanceof SoapObject)) {
					not_validated_String = String.valueOf(soapObj.toString());
					mName = not_validated_String;
				} else {
					mName = "";
				}
			}
			if ("description".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					not_validated_String = String.valueOf(soapObj.toString());
					mDescription = not_validated_String;
				} else {
					mDescription = "";
				}
			}
			if ("startDate".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					not_validated_String = String.valueOf(soapObj.toString());
					mStartDate = not_validated_String;
				} else {
					mStartDate = "";
				}
			}
			// A value that Long.parseLong rejects becomes 0 rather than failing the whole load:
			// "90" gives 90, while "1.5" or "abc" gives 0.
			if ("duration".equals(name)) {
				try {
					not_validated_Long = Long.parseLong(soapObj.toString());
					mDuration = not_validated_Long;
				} catch (NumberFormatException e) {
					mDuration = 0L;
				}
			}
			
			// Repeated elements of the same name are appended in arrival order, so three
			// addedTickets children produce three list items.
			if ("addedTickets".equals(name)) {
				ticketDTO = createSoapObject(TicketDTO.class,
						(SoapObject) soapObj);
				ticketDTO.loadFromSoapObject((SoapObject) soapObj);
				mAddedTickets.add(ticketDTO);
			}
			if ("updatedTickets".equals(name)) {
				ticketDTO = createSoapObject(TicketDTO.class,
						(SoapObject) soapObj);
				ticketDTO.loadFromSoapObject((SoapObject) soapObj);
				mUpdatedTickets.add(ticketDTO);
			}
			if ("removedTickets".equals(name)) {
				ticketDTO = createSoapObject(TicketDTO.class,
						(SoapObject) soapObj);
				ticketDTO.loadFromSoapObject((SoapObject) soapObj);
				mRemovedTickets.add(ticketDTO);
			}
			if ("participants".equals(name)) {
				conferenceSessionParticipantDTO = createSoapObject(ConferenceSessionParticipantDTO.class,
						(SoapObject) soapObj);
				conferenceSessionParticipantDTO.loadFromSoapObject((SoapObject) soapObj);
				mParticipants.add(conferenceSessionParticipantDTO);
			}
			if ("tickets".equals(name)) {
				ticketDTO = createSoapObject(TicketDTO.class,
						(SoapObject) soapObj);
				ticketDTO.loadFromSoapObject((SoapObject) soapObj);
				mTickets.add(ticketDTO);
			}
			if ("conferenceTemplate".equals(name)) {
				conferenceTemplate = createSoapObject(ConferenceTemplateDTO.class,
						(SoapObject) soapObj);
				conferenceTemplate.loadFromSoapObject((SoapObject) soapObj);
				mConferenceTemplate = conferenceTemplate;
			}
			// The wrapper holds entry children whose key and value may come in either order; a
			// later entry with the same key replaces the earlier one in the Hashtable.
			if ("invitationParameterKeysWithDescriptions".equals(name)) {
				PropertyInfo listEntryInfo = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				String listEntryInfoName;
				SoapObject entrySoapObject;
				String mKey;
				String mValue;
				for (int j = 0; j < listSoapObject
						.getPropertyCount(); j++) {
					listSoapObject.getPropertyInfo(j,
							listEntryInfo);
					// Unnamed children are treated as SoapObjects to get their element name; only
					// children named entry are read, and others are skipped.
					listEntryInfoName = (listEntryInfo.name == null ? ((SoapObject) listEntryInfo
							.getValue()).getName() : listEntryInfo.name);
					if ("entry".equals(listEntryInfoName)) {
						entrySoapObject = (SoapObject) listEntryInfo
								.getValue();
						PropertyInfo keyValueInfo = new PropertyInfo();
						// Key and value are reset for each entry, so a part missing from one entry
						// is not carried over from the previous entry.
						mKey = null;
						mValue = null;
						String keyValueName;
						Object keyValueSoapObject;
						for (int k = 0; k < entrySoapObject
								.getPropertyCount(); k++) {
							entrySoapObject.getPropertyInfo(
									k, keyValueInfo);
							keyValueSoapObject = keyValueInfo.getValue();
							keyValueName = (keyValueInfo.name == null ? ((keyValueSoapObject instanceof SoapObject) ? 
									((SoapObject) keyValueSoapObject).getName() : null) : keyValueInfo.name);
							if ("key".equals(keyValueName)) {
								if (!(keyValueSoapObject instanceof SoapObject)) {
									not_validated_String = String.valueOf(keyValueSoapObject.toString());
									mKey = not_validated_String;
								} else {
									mKey = "";
								}
							}					
							if ("value".equals(keyValueName)) {
								if (!(keyValueSoapObject instanceof SoapObject)) {
									not_validated_String = String.valueOf(keyValueSoapObject.toString());
									mValue = not_validated_String;
								} else {
									mValue = "";
								}
							}					
						}
						// An entry lacking either its key or its value is dropped rather than
						// stored with a placeholder.
						if (mKey != null && mValue != null) {
							mInvitationParameterKeysWithDescriptions.put(mKey, mValue);
						}
					}
				}
			}
			if ("defaultInvitationText".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					not_validated_String = String.valueOf(soapObj.toString());
					mDefaultInvitationText = not_validated_String;
				} else {
					mDefaultInvitationText = "";
				}
			}
			if ("invitationText".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					not_validated_String = String.valueOf(soapObj.toString());
					mInvitationText = not_validated_String;
				} else {
					mInvitationText = "";
				}
			}
			if ("updateDate".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					not_validated_String = String.valueOf(soapObj.toString());
					mUpdateDate = not_validated_String;
				} else {
					mUpdateDate = "";
				}
			}
		}
	}

}
