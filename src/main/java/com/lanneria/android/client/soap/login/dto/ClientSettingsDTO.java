/*
 * Converts a set of client settings between public fields and a ksoap2 SoapObject tree, in both
 * directions. saveToSoapObject writes each non-null field as a named child and turns every map
 * into a container of "entry" children that hold "key" and "value". loadFromSoapObject walks the
 * children by name and rebuilds the same fields, so the element names used on both sides must stay
 * identical for a round trip to work. Nested DTOs and holder types handle their own part through
 * their own save/load or string methods. Both directions call the superclass first, so its
 * properties are handled before this class's own.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The public fields are the state both directions share: callers fill them before saving and read
 * them after loading, and loading adds to whatever they already hold.
 */
public class ClientSettingsDTO extends MindDTO {
	/**
	 * Hashtable rejects null keys and null values, so while the default maps are in place every
	 * stored entry has both parts and the per-entry null checks in saveToSoapObject skip nothing.
	 */
	public Map<SystemSettingsConstants, String> mSettings = new Hashtable<SystemSettingsConstants, String>();
	public ClientSettingsMediaProfilesDTO mMediaProfiles;
	/**
	 * Each Pair value is saved as its own nested "value" element under the entry, not as text.
	 */
	public Map<String, Pair> mMediaServerAddressMap = new Hashtable<String, Pair>();
	public String mClientIp;
	/**
	 * The ProtocolFamily key is sent as the text from its saveToString and rebuilt on load with
	 * loadFromString on a fresh instance.
	 */
	public Map<ProtocolFamily, PresetLevelHolder> mConferencePresets = new Hashtable<ProtocolFamily, PresetLevelHolder>();
	public Map<ProtocolFamily, ScreenPresetHolder> mScreenSharePresets = new Hashtable<ProtocolFamily, ScreenPresetHolder>();
	/**
	 * Unlike the maps, this list has no wrapping container: it is written as repeated "iceServers"
	 * children, and each one found on load is appended here.
	 */
	public List<IceServerDTO> mIceServers = new ArrayList<IceServerDTO>();
	/**
	 * Boxed so that null means absent: null is not written, and on load any present value is set
	 * to either true or false.
	 */
	public Boolean mHasAdminAccess;
	public MosaicLayoutHolder mMosaicLayoutHolder;
	/**
	 * Shares LayoutPreference keys with mLayoutPreferences, but the two maps are stored under
	 * separate container names, so one preference can carry a layout mode and a layout type
	 * independently.
	 */
	public Map<LayoutPreference, ClientLayoutMode> mClientLayouts = new Hashtable<LayoutPreference, ClientLayoutMode>();
	public Map<LayoutPreference, LayoutType> mLayoutPreferences = new Hashtable<LayoutPreference, LayoutType>();
	public DiskUtilizationInfoDTO mDiskUtilizationInfo;
	/**
	 * String-to-string map. On load, a key or value that arrives as a nested element instead of
	 * text is stored as an empty string.
	 */
	public Map<String, String> mUserProperties = new Hashtable<String, String>();

	/**
	 * The children come out in the order of the blocks below, but entries inside each map follow
	 * Hashtable iteration, which has no defined order, so a reader must match by name, as
	 * loadFromSoapObject does.
	 */
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if (mSettings != null) {
			// A null map writes no container at all, while an empty map still writes an empty
			// "settings" element.
			SoapObject mapObj = new SoapObject("", "settings");
			Iterator<Entry<SystemSettingsConstants, String>> mapItr = mSettings
					.entrySet().iterator();
			while (mapItr.hasNext()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				Map.Entry<SystemSettingsConstants, String> mapEntry = mapItr
						.next();
				SystemSettingsConstants mKey = mapEntry.getKey();
				String mValue = mapEntry.getValue();
				// Key and value are added separately, so an entry that lacks one is still written
				// with a single child, and the loader later drops it because it needs both.
				if (mKey != null) {
					keyValueSoapObject.addProperty("key", mKey.saveToString());
				}
				if (mValue != null) {
					keyValueSoapObject.addProperty("value", mValue);
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapObj);
		}
		if (mMediaProfiles != null) {
			// The nested DTO writes its own properties into an element named "mediaProfiles" that
			// the loader looks for by that name.
			SoapObject obj = new SoapObject("", "mediaProfiles");
			mMediaProfiles.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mMediaServerAddressMap != null) {
			SoapObject mapObj = new SoapObject("", "mediaServerAddressMap");
			Iterator<Entry<String, Pair>> mapItr = mMediaServerAddressMap
					.entrySet().iterator();
			while (mapItr.hasNext()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				Map.Entry<String, Pair> mapEntry = mapItr.next();
				String mKey = mapEntry.getKey();
				Pair mValue = mapEntry.getValue();
				if (mKey != null) {
					keyValueSoapObject.addProperty("key", mKey);
				}
				if (mValue != null) {
					// The Pair writes its own content into an element named "value", which the
					// loader hands back to Pair.loadFromSoapObject.
					SoapObject obj = new SoapObject("", "value");
					mValue.saveToSoapObject(obj);
					keyValueSoapObject.addSoapObject(obj);
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapObj);
		}
		// Scalar fields are written as plain named properties, not as nested elements.
		if (mClientIp != null) {
			soapObj.addProperty("clientIp", mClientIp);
		}
		if (mConferencePresets != null) {
			SoapObject mapObj = new SoapObject("", "conferencePresets");
			Iterator<Entry<ProtocolFamily, PresetLevelHolder>> mapItr = mConferencePresets
					.entrySet().iterator();
			while (mapItr.hasNext()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				Map.Entry<ProtocolFamily, PresetLevelHolder> mapEntry = mapItr
						.next();
				ProtocolFamily mKey = mapEntry.getKey();
				PresetLevelHolder mValue = mapEntry.getValue();
				if (mKey != null) {
					// Key and value use different encodings: the protocol family becomes text,
					// while the preset holder becomes a nested element.
					keyValueSoapObject.addProperty("key", mKey.saveToString());
				}
				if (mValue != null) {
					SoapObject obj = new SoapObject("", "value");
					mValue.saveToSoapObject(obj);
					keyValueSoapObject.addSoapObject(obj);
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapObj);
		}
		if (mScreenSharePresets != null) {
			SoapObject mapObj = new SoapObject("", "screenSharePresets");
			Iterator<Entry<ProtocolFamily, ScreenPresetHolder>> mapItr = mScreenSharePresets
					.entrySet().iterator();
			while (mapItr.hasNext()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				Map.Entry<ProtocolFamily, ScreenPresetHolder> mapEntry = mapItr
						.next();
				ProtocolFamily mKey = mapEntry.getKey();
				ScreenPresetHolder mValue = mapEntry.getValue();
				if (mKey != null) {
					// Follows the same layout as conferencePresets, so both preset maps are read
					// by the same steps on load.
					keyValueSoapObject.addProperty("key", mKey.saveToString());
				}
				if (mValue != null) {
					SoapObject obj = new SoapObject("", "value");
					mValue.saveToSoapObject(obj);
					keyValueSoapObject.addSoapObject(obj);
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapObj);
		}
		// Requires mIceServers to be non-null, because the loop reads it directly; a null element
		// is skipped, so no empty "iceServers" child is written.
		for (IceServerDTO element : mIceServers) {
			if (element != null) {
				SoapObject obj = new SoapObject("", "iceServers");
				element.saveToSoapObject(obj);
				soapObj.addSoapObject(obj);
			}
		}
		if (mHasAdminAccess != null) {
			soapObj.addProperty("hasAdminAccess", mHasAdminAccess);
		}
		if (mMosaicLayoutHolder != null) {
			// The holder writes itself into "mosaicLayoutHolder"; a null holder writes nothing,
			// and loading then leaves the field as it was.
			SoapObject obj = new SoapObject("", "mosaicLayoutHolder");
			mMosaicLayoutHolder.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mClientLayouts != null) {
			SoapObject mapObj = new SoapObject("", "clientLayouts");
			Iterator<Entry<LayoutPreference, ClientLayoutMode>> mapItr = mClientLayouts
					.entrySet().iterator();
			while (mapItr.hasNext()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				Map.Entry<LayoutPreference, ClientLayoutMode> mapEntry = mapItr
						.next();
				LayoutPreference mKey = mapEntry.getKey();
				ClientLayoutMode mValue = mapEntry.getValue();
				if (mKey != null) {
					keyValueSoapObject.addProperty("key", mKey.saveToString());
				}
				// Layout modes are written as text from saveToString rather than as a nested
				// element, and on load they are rebuilt with ClientLayoutMode.loadFromString.
				if (mValue != null) {
					keyValueSoapObject.addProperty("value",
							mValue.saveToString());
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapObj);
		}
		if (mLayoutPreferences != null) {
			SoapObject mapObj = new SoapObject("", "layoutPreferences");
			Iterator<Entry<LayoutPreference, LayoutType>> mapItr = mLayoutPreferences
					.entrySet().iterator();
			while (mapItr.hasNext()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				Map.Entry<LayoutPreference, LayoutType> mapEntry = mapItr
						.next();
				LayoutPreference mKey = mapEntry.getKey();
				LayoutType mValue = mapEntry.getValue();
				if (mKey != null) {
					keyValueSoapObject.addProperty("key", mKey.saveToString());
				}
				if (mValue != null) {
					// The layout type is stored as text, just like the preference key, so both
					// sides of each entry are plain strings.
					keyValueSoapObject.addProperty("value",
							mValue.saveToString());
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapObj);
		}
		if (mDiskUtilizationInfo != null) {
			SoapObject obj = new SoapObject("", "diskUtilizationInfo");
			mDiskUtilizationInfo.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mUserProperties != null) {
			// Plain strings on both sides, so neither the key nor the value needs converting
			// before it is added.
			SoapObject mapObj = new SoapObject("", "userProperties");
			Iterator<Entry<String, String>> mapItr = mUserProperties
					.entrySet().iterator();
			while (mapItr.hasNext()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				Map.Entry<String, String> mapEntry = mapItr.next();
				String mKey = mapEntry.getKey();
				String mValue = mapEntry.getValue();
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
	}

	/**
	 * Children are matched by name, not by position, so their order does not matter, and a name
	 * that fails every test below is ignored. Maps and the ICE list are added to rather than
	 * cleared, so loading into an already filled object merges the new entries in, and a later
	 * entry for an equal key replaces the earlier one.
	 */
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		// A single PropertyInfo is reused for every child. getPropertyInfo overwrites it on each
		// call, so its value and name are copied into locals before they are used.
		PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {
			object.getPropertyInfo(i, info);
			Object soapObj = info.getValue();
			String name = info.name;
			// A child with no property name is identified by the name of its SoapObject. This is
			// how nested elements such as "settings" reach the name tests below.
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}
			if ("settings".equals(name)) {
				PropertyInfo listEntryInfo = new PropertyInfo();
				// Assumes "settings" arrives as a nested element; its children are walked with
				// their own PropertyInfo, so the outer info stays intact.
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0, jSize = listSoapObject.getPropertyCount(); j < jSize; j++) {
					listSoapObject.getPropertyInfo(j, listEntryInfo);
					String listEntryInfoName = listEntryInfo.name;
					if (listEntryInfoName == null) {
						listEntryInfoName = ((SoapObject) listEntryInfo
								.getValue()).getName();
					}
					// Only children named "entry" are read, and anything else inside the container
					// is skipped.
					if ("entry".equals(listEntryInfoName)) {
						SoapObject entrySoapObject = (SoapObject) listEntryInfo
								.getValue();
						// Key and value start as null for each entry and are filled from the "key"
						// and "value" children in whatever order those appear; if a name repeats
						// inside one entry, the last one wins.
						PropertyInfo keyValueInfo = new PropertyInfo();
						SystemSettingsConstants mKey = null;
						String mValue = null;
						for (int k = 0, kSize = entrySoapObject
								.getPropertyCount(); k < kSize; k++) {
							entrySoapObject.getPropertyInfo(k, keyValueInfo);
							Object keyValueSoapObject = keyValueInfo.getValue();
							String keyValueName = keyValueInfo.name;
							if (keyValueName == null
									&& (keyValueSoapObject instanceof SoapObject)) {
								keyValueName = ((SoapObject) keyValueSoapObject)
										.getName();
							}
							if ("key".equals(keyValueName)) {
								SystemSettingsConstants element = new SystemSettingsConstants();
								element.loadFromString(keyValueSoapObject
										.toString());
								mKey = element;
							}
							if ("value".equals(keyValueName)) {
								// Text values keep their string form. A value that arrived as a
								// nested element becomes "" rather than null, so the entry is
								// still stored.
								if (!(keyValueSoapObject instanceof SoapObject)) {
									mValue = String.valueOf(keyValueSoapObject
											.toString());
								} else {
									mValue = "";
								}
							}
						}
						// For example, an entry with both a key and a value stores one mapping,
						// while an entry with only a key leaves the value null and is dropped
						// without error.
						if (mKey != null && mValue != null) {
							this.mSettings.put(mKey, mValue);
						}
					}
				}
			}
			if ("mediaProfiles".equals(name)) {
				// createSoapObject comes from the superclass and supplies the instance, which
				// loadFromSoapObject then fills from the same element.
				ClientSettingsMediaProfilesDTO element = createSoapObject(
						ClientSettingsMediaProfilesDTO.class,
						(SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				this.mMediaProfiles = element;
			}
			if ("mediaServerAddressMap".equals(name)) {
				PropertyInfo listEntryInfo = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0, jSize = listSoapObject.getPropertyCount(); j < jSize; j++) {
					listSoapObject.getPropertyInfo(j, listEntryInfo);
					String listEntryInfoName = listEntryInfo.name;
					if (listEntryInfoName == null) {
						listEntryInfoName = ((SoapObject) listEntryInfo
								.getValue()).getName();
					}
					if ("entry".equals(listEntryInfoName)) {
						SoapObject entrySoapObject = (SoapObject) listEntryInfo
								.getValue();
						PropertyInfo keyValueInfo = new PropertyInfo();
						String mKey = null;
						Pair mValue = null;
						for (int k = 0, kSize = entrySoapObject
								.getPropertyCount(); k < kSize; k++) {
							entrySoapObject.getPropertyInfo(k, keyValueInfo);
							Object keyValueSoapObject = keyValueInfo.getValue();
							String keyValueName = keyValueInfo.name;
							if (keyValueName == null
									&& (keyValueSoapObject instanceof SoapObject)) {
								keyValueName = ((SoapObject) keyValueSoapObject)
										.getName();
							}
							if ("key".equals(keyValueName)) {
								if (!(keyValueSoapObject instanceof SoapObject)) {
									mKey = String.valueOf(keyValueSoapObject
											.toString());
								} else {
									mKey = "";
								}
							}
							// The value must be a nested element here, because it is cast to
							// SoapObject and handed to Pair to read.
							if ("value".equals(keyValueName)) {
								Pair element = createSoapObject(Pair.class,
										(SoapObject) keyValueSoapObject);
								element.loadFromSoapObject((SoapObject) keyValueSoapObject);
								mValue = element;
							}
						}
						if (mKey != null && mValue != null) {
							this.mMediaServerAddressMap.put(mKey, mValue);
						}
					}
				}
			}
			if ("clientIp".equals(name)) {
				// A nested element instead of text gives "" rather than null, so after loading, a
				// clientIp that was present is never null.
				if (!(soapObj instanceof SoapObject)) {
					mClientIp = String.valueOf(soapObj.toString());
				} else {
					mClientIp = "";
				}
			}
			if ("conferencePresets".equals(name)) {
				PropertyInfo listEntryInfo = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0, jSize = listSoapObject.getPropertyCount(); j < jSize; j++) {
					listSoapObject.getPropertyInfo(j, listEntryInfo);
					String listEntryInfoName = listEntryInfo.name;
					if (listEntryInfoName == null) {
						listEntryInfoName = ((SoapObject) listEntryInfo
								.getValue()).getName();
					}
					if ("entry".equals(listEntryInfoName)) {
						SoapObject entrySoapObject = (SoapObject) listEntryInfo
								.getValue();
						PropertyInfo keyValueInfo = new PropertyInfo();
						ProtocolFamily mKey = null;
						PresetLevelHolder mValue = null;
						for (int k = 0, kSize = entrySoapObject
								.getPropertyCount(); k < kSize; k++) {
							entrySoapObject.getPropertyInfo(k, keyValueInfo);
							Object keyValueSoapObject = keyValueInfo.getValue();
							String keyValueName = keyValueInfo.name;
							if (keyValueName == null
									&& (keyValueSoapObject instanceof SoapObject)) {
								keyValueName = ((SoapObject) keyValueSoapObject)
										.getName();
							}
							if ("key".equals(keyValueName)) {
								// A fresh ProtocolFamily is built for each key, so keys from
								// different entries are separate objects, and whether two of them
								// collide in the map depends on that type's equality.
								ProtocolFamily element = new ProtocolFamily();
								element.loadFromString(keyValueSoapObject
										.toString());
								mKey = element;
							}
							if ("value".equals(keyValueName)) {
								// The preset holder reads its own children from the "value"
								// element, mirroring how saveToSoapObject wrote it.
								PresetLevelHolder element = createSoapObject(
										PresetLevelHolder.class,
										(SoapObject) keyValueSoapObject);
								element.loadFromSoapObject((SoapObject) keyValueSoapObject);
								mValue = element;
							}
						}
						if (mKey != null && mValue != null) {
							this.mConferencePresets.put(mKey, mValue);
						}
					}
				}
			}
			if ("screenSharePresets".equals(name)) {
				PropertyInfo listEntryInfo = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0, jSize = listSoapObject.getPropertyCount(); j < jSize; j++) {
					listSoapObject.getPropertyInfo(j, listEntryInfo);
					String listEntryInfoName = listEntryInfo.name;
					if (listEntryInfoName == null) {
						listEntryInfoName = ((SoapObject) listEntryInfo
								.getValue()).getName();
					}
					if ("entry".equals(listEntryInfoName)) {
						SoapObject entrySoapObject = (SoapObject) listEntryInfo
								.getValue();
						PropertyInfo keyValueInfo = new PropertyInfo();
						ProtocolFamily mKey = null;
						ScreenPresetHolder mValue = null;
						for (int k = 0, kSize = entrySoapObject
								.getPropertyCount(); k < kSize; k++) {
							entrySoapObject.getPropertyInfo(k, keyValueInfo);
							Object keyValueSoapObject = keyValueInfo.getValue();
							String keyValueName = keyValueInfo.name;
							if (keyValueName == null
									&& (keyValueSoapObject instanceof SoapObject)) {
								keyValueName = ((SoapObject) keyValueSoapObject)
										.getName();
							}
							if ("key".equals(keyValueName)) {
								// The same key handling as conferencePresets, so both maps decode
								// protocol families in the same way.
								ProtocolFamily element = new ProtocolFamily();
								element.loadFromString(keyValueSoapObject
										.toString());
								mKey = element;
							}
							if ("value".equals(keyValueName)) {
								ScreenPresetHolder element = createSoapObject(
										ScreenPresetHolder.class,
										(SoapObject) keyValueSoapObject);
								element.loadFromSoapObject((SoapObject) keyValueSoapObject);
								mValue = element;
							}
						}
						if (mKey != null && mValue != null) {
							this.mScreenSharePresets.put(mKey, mValue);
						}
					}
				}
			}
			// Every "iceServers" child adds one element; for example, three repeated children
			// append three DTOs after any already in the list.
			if ("iceServers".equals(name)) {
				IceServerDTO element = createSoapObject(IceServerDTO.class,
						(SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mIceServers.add(element);
			}
			if ("hasAdminAccess".equals(name)) {
				try {
					// Boolean.parseBoolean treats only the text "true", in any letter case, as
					// true: "TRUE" gives true, while "yes" or "1" gives false.
					mHasAdminAccess = Boolean.parseBoolean(soapObj.toString());
				} catch (NumberFormatException e) {
					mHasAdminAccess = false;
				}
			}
			if ("mosaicLayoutHolder".equals(name)) {
				// A later "mosaicLayoutHolder" child replaces the one set by an earlier child,
				// unlike the ICE list, which accumulates.
				MosaicLayoutHolder element = createSoapObject(
						MosaicLayoutHolder.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				this.mMosaicLayoutHolder = element;
			}
			if ("clientLayouts".equals(name)) {
				PropertyInfo listEntryInfo = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0, jSize = listSoapObject.getPropertyCount(); j < jSize; j++) {
					listSoapObject.getPropertyInfo(j, listEntryInfo);
					String listEntryInfoName = listEntryInfo.name;
					if (listEntryInfoName == null) {
						listEntryInfoName = ((SoapObject) listEntryInfo
								.getValue()).getName();
					}
					if ("entry".equals(listEntryInfoName)) {
						SoapObject entrySoapObject = (SoapObject) listEntryInfo
								.getValue();
						PropertyInfo keyValueInfo = new PropertyInfo();
						LayoutPreference mKey = null;
						ClientLayoutMode mValue = null;
						for (int k = 0, kSize = entrySoapObject
								.getPropertyCount(); k < kSize; k++) {
							entrySoapObject.getPropertyInfo(k, keyValueInfo);
							Object keyValueSoapObject = keyValueInfo.getValue();
							String keyValueName = keyValueInfo.name;
							if (keyValueName == null
									&& (keyValueSoapObject instanceof SoapObject)) {
								keyValueName = ((SoapObject) keyValueSoapObject)
										.getName();
							}
							if ("key".equals(keyValueName)) {
								// Both key and value are rebuilt from text, because
								// saveToSoapObject wrote them with saveToString.
								LayoutPreference element = new LayoutPreference();
								element.loadFromString(keyValueSoapObject
										.toString());
								mKey = element;
							}
							if ("value".equals(keyValueName)) {
								ClientLayoutMode element = new ClientLayoutMode();
								element.loadFromString(keyValueSoapObject
										.toString());
								mValue = element;
							}
						}
						if (mKey != null && mValue != null) {
							this.mClientLayouts.put(mKey, mValue);
						}
					}
				}
			}
			if ("layoutPreferences".equals(name)) {
				PropertyInfo listEntryInfo = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0, jSize = listSoapObject.getPropertyCount(); j < jSize; j++) {
					listSoapObject.getPropertyInfo(j, listEntryInfo);
					String listEntryInfoName = listEntryInfo.name;
					if (listEntryInfoName == null) {
						listEntryInfoName = ((SoapObject) listEntryInfo
								.getValue()).getName();
					}
					if ("entry".equals(listEntryInfoName)) {
						SoapObject entrySoapObject = (SoapObject) listEntryInfo
								.getValue();
						PropertyInfo keyValueInfo = new PropertyInfo();
						LayoutPreference mKey = null;
						LayoutType mValue = null;
						for (int k = 0, kSize = entrySoapObject
								.getPropertyCount(); k < kSize; k++) {
							entrySoapObject.getPropertyInfo(k, keyValueInfo);
							Object keyValueSoapObject = keyValueInfo.getValue();
							String keyValueName = keyValueInfo.name;
							if (keyValueName == null
									&& (keyValueSoapObject instanceof SoapObject)) {
								keyValueName = ((SoapObject) keyValueSoapObject)
										.getName();
							}
							if ("key".equals(keyValueName)) {
								LayoutPreference element = new LayoutPreference();
								element.loadFromString(keyValueSoapObject
										.toString());
								mKey = element;
							}
							if ("value".equals(keyValueName)) {
								// The loader mirrors the clientLayouts branch, except that the
								// value type is LayoutType.
								LayoutType element = new LayoutType();
								element.loadFromString(keyValueSoapObject
										.toString());
								mValue = element;
							}
						}
						if (mKey != null && mValue != null) {
							this.mLayoutPreferences.put(mKey, mValue);
						}
					}
				}
			}
			if ("diskUtilizationInfo".equals(name)) {
				// The disk utilization DTO is created and filled the same way as mediaProfiles;
				// only its element name differs.
				DiskUtilizationInfoDTO element = createSoapObject(
						DiskUtilizationInfoDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mDiskUtilizationInfo = element;
			}
			if ("userProperties".equals(name)) {
				PropertyInfo listEntryInfo = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0, jSize = listSoapObject.getPropertyCount(); j < jSize; j++) {
					listSoapObject.getPropertyInfo(j, listEntryInfo);
					String listEntryInfoName = listEntryInfo.name;
					if (listEntryInfoName == null) {
						listEntryInfoName = ((SoapObject) listEntryInfo
								.getValue()).getName();
					}
					if ("entry".equals(listEntryInfoName)) {
						SoapObject entrySoapObject = (SoapObject) listEntryInfo
								.getValue();
						PropertyInfo keyValueInfo = new PropertyInfo();
						String mKey = null;
						String mValue = null;
						for (int k = 0, kSize = entrySoapObject
								.getPropertyCount(); k < kSize; k++) {
							entrySoapObject.getPropertyInfo(k, keyValueInfo);
							Object keyValueSoapObject = keyValueInfo.getValue();
							String keyValueName = keyValueInfo.name;
							if (keyValueName == null
									&& (keyValueSoapObject instanceof SoapObject)) {
								keyValueName = ((SoapObject) keyValueSoapObject)
										.getName();
							}
							// Both key and value follow the same text-or-empty rule, so an entry
							// whose key arrived as a nested element is stored under "".
							if ("key".equals(keyValueName)) {
								if (!(keyValueSoapObject instanceof SoapObject)) {
									mKey = String.valueOf(keyValueSoapObject
											.toString());
								} else {
									mKey = "";
								}
							}
							if ("value".equals(keyValueName)) {
								if (!(keyValueSoapObject instanceof SoapObject)) {
									mValue = String.valueOf(keyValueSoapObject
											.toString());
								} else {
									mValue = "";
								}
							}
						}
						// For example, an entry with key "lang" and value "en" followed by one
						// with key "lang" and value "fr" leaves "lang" mapped to "fr".
						if (mKey != null && mValue != null) {
							this.mUserProperties.put(mKey, mValue);
						}
					}
				}
			}
		}
	}
}
