/*
 * Maps a non-periodical conference being edited to and from a SOAP tree. On top of the session
 * fields the superclass handles, it adds participants, tickets, a template, an owner, a
 * subscription, texts and a key/description map. saveToSoapObject lets the superclass write first,
 * then emits one repeated child per list element, one wrapper with "entry" children for the map,
 * and each non-null single field. loadFromSoapObject runs the superclass, then matches every child
 * by name, so child order on the wire does not matter. It appends list and map items to the
 * existing collections rather than replacing them.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * DTO for load From WS to Mobile application info about non - periodical conference
 * for edit
 */
public class MobileNonPeriodicalConferenceForEditDTO extends MobileConferenceSessionDTO {
    /**
     * One element per "participants" child; null elements are skipped when saving.
     */
    public List<ConferenceSessionParticipantDTO> mParticipants = new ArrayList<ConferenceSessionParticipantDTO>();
    public String mDefaultInvitationText;
    public ProfileId mOwner;
    public ConferenceTemplateDTO mConferenceTemplate;
    public String mUpdateDate;
    public SubscriptionDTO mSubscription;
    /**
     * A Hashtable rejects null keys and values, so loading puts a pair only when both sides were
     * found.
     */
    public Map<String, String> mInvitationParameterKeysWithDescriptions = new Hashtable<String, String>();
    public List<TicketDTO> mTickets = new ArrayList<TicketDTO>();

    @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mConferenceTemplate != null) {
			SoapObject obj = new SoapObject("", "conferenceTemplate");
			mConferenceTemplate.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		// Each participant becomes its own repeated "participants" child; the list has no wrapper
		// element.
		for (ConferenceSessionParticipantDTO element : mParticipants) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "participants");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		// A non-null map always produces the wrapper, so an empty map is sent as an empty element.
		// Hashtable iteration does not follow insertion order, so entries may be written in any
		// order.
		if (mInvitationParameterKeysWithDescriptions != null) {
			SoapObject mapObj = new SoapObject("", "invitationParameterKeysWithDescriptions");
			for (Map.Entry<String, String> entry : mInvitationParameterKeysWithDescriptions.entrySet()) {
				// Each pair becomes an "entry" child with "key" and "value" properties; a null
				// side is left out.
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
		for (TicketDTO element : mTickets) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "tickets");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		if (mDefaultInvitationText != null) {
			soapObj.addProperty("defaultInvitationText", mDefaultInvitationText);
		}
		if (mUpdateDate != null) {
			soapObj.addProperty("updateDate", mUpdateDate);
		}
		if (mOwner != null) {
			SoapObject obj = new SoapObject("", "owner");
			mOwner.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mSubscription != null) {
			SoapObject obj = new SoapObject("", "subscription");
			mSubscription.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			String name = info.name;
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}

			if ("conferenceTemplate".equals(name)) {
				// Object-valued fields are read by casting the child to a nested object, building
				// the DTO through createSoapObject and letting its own loadFromSoapObject fill it.
				ConferenceTemplateDTO element = createSoapObject(ConferenceTemplateDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mConferenceTemplate = element;
			}
			if ("participants".equals(name)) {
				ConferenceSessionParticipantDTO element = createSoapObject(ConferenceSessionParticipantDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				// Appended, not replaced: loading twice into one instance keeps the participants
				// from the first load as well.
				mParticipants.add(element);
			}
			if ("invitationParameterKeysWithDescriptions".equals(name)) {
				// The map arrives as a wrapper whose "entry" children each hold a key and a value,
				// mirroring saveToSoapObject.
				PropertyInfo listEntryInfo = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0; j < listSoapObject.getPropertyCount(); j++) {
				    listSoapObject.getPropertyInfo(j, listEntryInfo);
				    String listEntryInfoName = listEntryInfo.name;
				    // An unnamed child here is read as a nested object and takes that object's own
				    // name.
				    if (listEntryInfoName == null) {
				        listEntryInfoName = ((SoapObject) listEntryInfo.getValue()).getName();
				    }

				    if ("entry".equals(listEntryInfoName)) {
				        SoapObject entrySoapObject = (SoapObject) listEntryInfo.getValue();
				        PropertyInfo keyValueInfo = new PropertyInfo();
				        // Reset for each entry, so a pair never takes a key or value left over
				        // from the previous entry.
				        String mKey = null;
	                    String mValue = null;
				        for (int k = 0; k < entrySoapObject.getPropertyCount(); k++) {
				            entrySoapObject.getPropertyInfo(k, keyValueInfo);
				            Object keyValueSoapObject = keyValueInfo.getValue();
				            String keyValueName = keyValueInfo.name;
				            if (keyValueName == null && keyValueSoapObject instanceof SoapObject) {
				                keyValueName = ((SoapObject) keyValueSoapObject).getName();
				            }
				            if ("key".equals(keyValueName)) {
				                if (!(keyValueSoapObject instanceof SoapObject)) {
				                    mKey = String.valueOf(keyValueSoapObject.toString());
				                } else {
				                    mKey = "";
				                }
				            }
				            if ("value".equals(keyValueName)) {
				                if (!(keyValueSoapObject instanceof SoapObject)) {
				                    mValue = String.valueOf(keyValueSoapObject.toString());
				                } else {
				                    mValue = "";
				                }
				            }
				        }

				        // An entry missing either side is dropped; for example, key "a" with no
				        // value adds nothing. A repeated key overwrites the earlier description.
				        if (mKey != null && mValue != null) {
	                        mInvitationParameterKeysWithDescriptions.put(mKey, mValue);
	                    }

				    }
				}
			}
			if ("tickets".equals(name)) {
				TicketDTO element = createSoapObject(TicketDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				// Tickets are appended in the order their children appear.
				mTickets.add(element);
			}
			if ("defaultInvitationText".equals(name)) {
				// Text fields become "" when the value is a nested object instead of text.
				if (!(soapObj instanceof SoapObject)) {
					mDefaultInvitationText = String.valueOf(soapObj.toString());
				} else {
					mDefaultInvitationText = "";
				}
			}
			if ("updateDate".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mUpdateDate = String.valueOf(soapObj.toString());
				} else {
					mUpdateDate = "";
				}
			}
			if ("owner".equals(name)) {
				ProfileId element = createSoapObject(ProfileId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mOwner = element;
			}
			if ("subscription".equals(name)) {
				SubscriptionDTO element = createSoapObject(SubscriptionDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mSubscription = element;
			}
		}
	}
}
