/*
 * Holds the filters of a conference-session search and converts them to and from a ksoap2
 * SoapObject. saveToSoapObject writes the inherited content first, then one "invitedUsers" child
 * per non-null contact, then each non-null scalar, so unset filters are left out.
 * loadFromSoapObject walks the received properties in order and dispatches on each name. It
 * appends contacts and overwrites scalars, so a repeated scalar keeps its last value.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class FindConferenceSession extends ComplexSoapObject {

	/**
	 * Loading appends rather than replaces, so contacts already present stay and are saved again.
	 */
	public List<ContactId> mInvitedUsers = new ArrayList<ContactId>();

	public String mNameContains;

	public String mStart;

	public String mEnd;

	public Integer mStartIndex;

	public Integer mEndIndex;

	public Boolean mIsAsc;

	public FindConferenceSession() {
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Each contact becomes its own sibling element with an empty namespace; three contacts
		// give three "invitedUsers" children.
		for (ContactId element : mInvitedUsers) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "invitedUsers");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}

		if (mNameContains != null)
			soapObj.addProperty("nameContains", mNameContains);

		if (mStart != null)
			soapObj.addProperty("start", mStart);

		if (mEnd != null)
			soapObj.addProperty("end", mEnd);

		if (mStartIndex != null)
			soapObj.addProperty("startIndex", mStartIndex);

		if (mEndIndex != null)
			soapObj.addProperty("endIndex", mEndIndex);

		if (mIsAsc != null)
			soapObj.addProperty("isAsc", mIsAsc);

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
			// An unnamed property takes the name of the nested SoapObject it holds, so child
			// elements still match the checks below.
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}
			if ("invitedUsers".equals(name)) {
				final ContactId element = createSoapObject(ContactId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mInvitedUsers.add(element);
			}

			if ("nameContains".equals(name)) {
				// A value that is itself a nested SoapObject is stored as an empty string instead
				// of its text.
				if (!(soapObj instanceof SoapObject)) {
					mNameContains = String.valueOf(soapObj.toString());
				} else {
					mNameContains = "";
				}
			}

			if ("start".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mStart = String.valueOf(soapObj.toString());
				} else {
					mStart = "";
				}
			}

			if ("end".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mEnd = String.valueOf(soapObj.toString());
				} else {
					mEnd = "";
				}
			}

			if ("startIndex".equals(name)) {
				try {
					// Text that is not a valid int, such as "abc" or "3000000000", becomes 0.
					mStartIndex = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mStartIndex = 0;
				}
			}

			if ("endIndex".equals(name)) {
				try {
					mEndIndex = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mEndIndex = 0;
				}
			}

			if ("isAsc".equals(name)) {
				try {
					// Only "true" in any letter case gives true; "1" or "yes" give false.
					mIsAsc = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					mIsAsc = false;
				}
			}

		}
	}
}
