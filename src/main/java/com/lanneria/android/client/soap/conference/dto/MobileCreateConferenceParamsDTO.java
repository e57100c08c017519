/*
 * Carries the parameters for creating a conference from a template and converts them to and from a
 * ksoap2 SoapObject. After the parent's properties, the template id, each invited contact and the
 * subscription id are written as nested child elements, and the name and description as plain text
 * properties. Loading matches the same names back onto the fields.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileCreateConferenceParamsDTO  extends MindDTO {




	public ConferenceTemplateId mTemplateId;
	public java.util.List<ContactId> mInvitedUsers;
	public SubscriptionId mSubscriptionId;
	public String mName;
	public String mDescription;

	/**
	 * The no-argument form starts with an empty invitee list; the other constructor stores
	 * whatever list reference it is given.
	 */
	public MobileCreateConferenceParamsDTO() {
		mInvitedUsers = new java.util.ArrayList<ContactId>();
	}

	public MobileCreateConferenceParamsDTO(ConferenceTemplateId templateId, java.util.List<ContactId> invitedUsers, SubscriptionId subscriptionId, String name, String description) {
		mTemplateId = templateId;
		// The caller's list itself is kept, not copied, so loadFromSoapObject later appends
		// invitees into that same list.
		mInvitedUsers = invitedUsers;
		mSubscriptionId = subscriptionId;
		mName = name;
		mDescription = description;
	}


	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mTemplateId != null) {
			SoapObject soapObject = new SoapObject("", "templateId");
			mTemplateId.saveToSoapObject(soapObject);
			soapObj.addSoapObject(soapObject);
		}
		// Each non-null contact becomes a separate invitedUsers child element, in list order.
		for (ContactId element : mInvitedUsers) {
			if (element != null) {
				SoapObject soapObject = new SoapObject("", "invitedUsers");
				element.saveToSoapObject(soapObject);
				soapObj.addSoapObject(soapObject);
			}
		}
		if (mSubscriptionId != null) {
			SoapObject soapObject = new SoapObject("", "subscriptionId");
			mSubscriptionId.saveToSoapObject(soapObject);
			soapObj.addSoapObject(soapObject);
		}
		if (mName != null) {
			soapObj.addProperty("name", mName);
		}
		if (mDescription != null) {
			soapObj.addProperty("description", mDescription);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		PropertyInfo propertyInfo = new PropertyInfo();
		int count = object.getPropertyCount();
		for (int i = 0; i < count; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String name = propertyInfo.name;
			// Unnamed properties are matched by the name of the nested element they hold.
			if (name == null && value instanceof SoapObject) {
				name = ((SoapObject)value).getName();
			}
			if ("templateId".equals(name)) {
				ConferenceTemplateId element = createSoapObject(ConferenceTemplateId.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mTemplateId = element;
			}
			if ("invitedUsers".equals(name)) {
				ContactId element = createSoapObject(ContactId.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				// Repeated invitedUsers children each add one contact; existing entries are kept.
				mInvitedUsers.add(element);
			}
			if ("subscriptionId".equals(name)) {
				SubscriptionId element = createSoapObject(SubscriptionId.class, (SoapObject) value);
				element.loadFromSoapObject((SoapObject) value);
				mSubscriptionId = element;
			}
			if ("name".equals(name)) {
				// Text values are copied as strings; a nested object in their place gives an empty
				// string.
				if (!(value instanceof SoapObject)) {
					mName = String.valueOf(value.toString());
				} else {
					mName = "";
				}
			}
			if ("description".equals(name)) {
				if (!(value instanceof SoapObject)) {
					mDescription = String.valueOf(value.toString());
				} else {
					mDescription = "";
				}
			}
		}
	}

}
