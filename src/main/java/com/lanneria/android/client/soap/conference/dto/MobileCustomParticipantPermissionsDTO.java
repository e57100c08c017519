/*
 * Converts a set of per-participant permission overrides and a media state to and from a ksoap2
 * SoapObject. The permission map is written as one customPermissions child holding one entry child
 * per map entry. Each entry has a key property, taken from the permission type's saveToString, and
 * a Boolean value property. loadFromSoapObject walks that same three-level structure to rebuild
 * the map.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileCustomParticipantPermissionsDTO  extends MindDTO {




	/**
	 * The default constructor uses a Hashtable, which accepts no null keys or values; loading only
	 * inserts pairs where both are present.
	 */
	public java.util.Map<ConferencePermissionType, Boolean> mCustomPermissions;
	public MediaState mCustomMediaState;

	public MobileCustomParticipantPermissionsDTO() {
		mCustomPermissions = new java.util.Hashtable<ConferencePermissionType, Boolean>();
	}

	public MobileCustomParticipantPermissionsDTO(java.util.Map<ConferencePermissionType, Boolean> customPermissions, MediaState customMediaState) {
		mCustomPermissions = customPermissions;
		mCustomMediaState = customMediaState;
	}


	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// The wrapper is written even when the map is empty, giving a customPermissions element
		// with no entries.
		if (mCustomPermissions != null) {
			SoapObject soapObject = new SoapObject("", "customPermissions");
			for (java.util.Map.Entry<ConferencePermissionType, Boolean> entry : mCustomPermissions.entrySet()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				ConferencePermissionType key = entry.getKey();
				Boolean value = entry.getValue();
				// A null key or value only omits that one property, so the entry element is still
				// added with whatever is left.
				if (key != null) {
					keyValueSoapObject.addProperty("key", key.saveToString());
				}
				if (value != null) {
					keyValueSoapObject.addProperty("value", value);
				}
				soapObject.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(soapObject);
		}
		if (mCustomMediaState != null) {
			soapObj.addProperty("customMediaState", mCustomMediaState.saveToString());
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
			if (name == null && value instanceof SoapObject) {
				name = ((SoapObject)value).getName();
			}
			if ("customPermissions".equals(name)) {
				PropertyInfo entryInfo = new PropertyInfo();
				SoapObject mapSoapObject = (SoapObject)value;
				// Children not named entry are ignored. Each entry is read by scanning its own
				// properties for key and value, in any order.
				for (int j = 0; j < mapSoapObject.getPropertyCount(); ++j) {
					mapSoapObject.getPropertyInfo(j, entryInfo);
					String entryName = entryInfo.name;
					if (entryName == null) {
						entryName = ((SoapObject)entryInfo.getValue()).getName();
					}
					if ("entry".equals(entryName)) {
						SoapObject entrySoapObject = (SoapObject) entryInfo.getValue();
						PropertyInfo keyValueInfo = new PropertyInfo();
						ConferencePermissionType key = null;
						Boolean entryValue = null;
						for (int k = 0; k < entrySoapObject.getPropertyCount(); ++k) {
							entrySoapObject.getPropertyInfo(k, keyValueInfo);
							Object keyValueObject = keyValueInfo.getValue();
							String keyValueName = keyValueInfo.name;
							if (keyValueName == null && keyValueObject instanceof SoapObject) {
								keyValueName = ((SoapObject)keyValueObject).getName();
							}
							if ("key".equals(keyValueName)) {
								ConferencePermissionType keyElement = new ConferencePermissionType();
								keyElement.loadFromString(keyValueObject.toString());
								key = keyElement;
							}
							if ("value".equals(keyValueName)) {
								// Only the text true in any letter case loads as true; anything
								// else loads as false.
								try { entryValue = Boolean.parseBoolean(keyValueObject.toString()); } catch (NumberFormatException e) { entryValue = false; }
							}
						}
						// An entry missing either part is dropped. When two entries share a key,
						// the later value replaces the earlier one.
						if (key != null && entryValue != null) {
							mCustomPermissions.put(key, entryValue);
						}
					}
				}
			}
			if ("customMediaState".equals(name)) {
				MediaState element = new MediaState();
				element.loadFromString(value.toString());
				mCustomMediaState = element;
			}
		}
	}

}
