/*
 * Carries the filters of a conference-session query, including a start index and fetch size, and
 * maps them to and from a ksoap2 SoapObject. On save the inherited content comes first, then one
 * "invitedUsers" element per non-null contact and each scalar that is set; null scalars produce no
 * element. On load each property is matched by name in received order. Contacts are appended and
 * scalars replaced, so a repeated name leaves its last value.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class FindOldConferenceSessions extends ComplexSoapObject {

	/**
	 * loadFromSoapObject appends to this list without clearing it first.
	 */
	public List<ContactId> mInvitedUsers = new ArrayList<ContactId>();

	public String mNameContains;

	public String mStart;

	public String mEnd;

	public Integer mStartIndex;

	public Integer mFetchSize;

	public Boolean mIsAsc;

	public FindOldConferenceSessions() {
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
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

		if (mFetchSize != null)
			soapObj.addProperty("fetchSize", mFetchSize);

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
			// Nested elements without a property name are matched by their own element name.
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}
			if ("invitedUsers".equals(name)) {
				final ContactId element = createSoapObject(ContactId.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mInvitedUsers.add(element);
			}

			if ("nameContains".equals(name)) {
				// Nested SoapObject values map to an empty string; plain values use their text.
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
					mStartIndex = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mStartIndex = 0;
				}
			}

			if ("fetchSize".equals(name)) {
				try {
					// Non-numeric or out-of-int-range text, e.g. "12a", falls back to 0; "25"
					// gives 25.
					mFetchSize = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e) {
					mFetchSize = 0;
				}
			}

			if ("isAsc".equals(name)) {
				try {
					// parseBoolean yields false for anything but "true" ignoring case, so "TRUE"
					// gives true and "1" gives false.
					mIsAsc = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					mIsAsc = false;
				}
			}

		}
	}
}
