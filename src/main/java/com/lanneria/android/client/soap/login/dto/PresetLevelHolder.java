/*
 * Holds a map from media preset levels to preset DTOs and converts it to and from a nested SOAP
 * structure. The structure is a levels element with one entry element per map pair, each carrying
 * a key string and a value element. Saving writes that tree after the parent's properties. Loading
 * walks the same three levels, rebuilds each key from its string form and each value through
 * createSoapObject, then puts complete pairs into mLevels.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.Hashtable;
import java.util.Map;

public class PresetLevelHolder extends MindDTO {
	
	/**
	 * Hashtable rejects null keys and values, which is why loading only puts pairs that have both
	 * parts. Its iteration order is not fixed, so the order of saved entries is not fixed either.
	 */
	public Map<MediaPresetLevel, MediaPresetDTO> mLevels = new Hashtable<MediaPresetLevel, MediaPresetDTO>();
	
	public PresetLevelHolder() {
	}
	
	public PresetLevelHolder(Map<MediaPresetLevel, MediaPresetDTO> levels) {
		// The given map is assigned as is, so later changes to it show up here; a null map makes
		// saving write no levels element.
		this.mLevels = levels;
	}
	
	
	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(mLevels != null) {
			SoapObject mapSoapObject = new SoapObject("", "levels");
			for(Map.Entry<MediaPresetLevel, MediaPresetDTO> entry : mLevels.entrySet()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				MediaPresetLevel key = entry.getKey();
				MediaPresetDTO value = entry.getValue();
				// An entry with a null key or value is still written, but without that part, so
				// loading will drop it.
				if(key != null) {
					keyValueSoapObject.addProperty("key", key.saveToString());
				}
				if(value != null) {
					SoapObject presetSoapObject = new SoapObject("", "value");
					value.saveToSoapObject(presetSoapObject);
					keyValueSoapObject.addSoapObject(presetSoapObject);
				}
				mapSoapObject.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapSoapObject);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {	
		super.loadFromSoapObject(object);
		PropertyInfo propertyInfo = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, propertyInfo);
			Object value = propertyInfo.getValue();
			String name = propertyInfo.name;
			if(name == null && value instanceof SoapObject) {
				name = ((SoapObject) value).getName();
			}
			if("levels".equals(name)) {
				PropertyInfo mapPropertyInfo = new PropertyInfo();
				SoapObject mapSoapObject = (SoapObject)value;
				for (int j = 0; j < mapSoapObject.getPropertyCount(); j++) {
					mapSoapObject.getPropertyInfo(j, mapPropertyInfo);
					String mapName = mapPropertyInfo.name;
					if(mapName == null) {
						mapName = ((SoapObject) mapPropertyInfo.getValue()).getName();
					}
					if("entry".equals(mapName)) {
						SoapObject keyValueSoapObject = (SoapObject) mapPropertyInfo.getValue();
						MediaPresetLevel keyObject = null;
						MediaPresetDTO valueObject = null;
						PropertyInfo keyValuePropertyInfo = new PropertyInfo();
						for (int k = 0; k < keyValueSoapObject.getPropertyCount(); k++) {
							keyValueSoapObject.getPropertyInfo(k, keyValuePropertyInfo);
							Object keyOrValueSoapObject = keyValuePropertyInfo.getValue();
							String keyOrValueSoapObjectName = keyValuePropertyInfo.name;
							if(keyOrValueSoapObjectName == null && keyOrValueSoapObject instanceof SoapObject) {
								keyOrValueSoapObjectName = ((SoapObject) keyOrValueSoapObject).getName();
							}
							if("key".equals(keyOrValueSoapObjectName)) {
								MediaPresetLevel loadValueObject = new MediaPresetLevel();
								loadValueObject.loadFromString(keyOrValueSoapObject.toString());
								keyObject = loadValueObject;
							}
							if("value".equals(keyOrValueSoapObjectName)) {
								MediaPresetDTO createSoapObject = createSoapObject(MediaPresetDTO.class, (SoapObject)keyOrValueSoapObject);
								createSoapObject.loadFromSoapObject((SoapObject)keyOrValueSoapObject);
								valueObject = createSoapObject;
							}
						}
						// Pairs are merged into the existing map without clearing it, so loading
						// twice keeps earlier pairs, and a key equal to one already present
						// replaces its value.
						if(keyObject != null && valueObject != null) {
							mLevels.put(keyObject, valueObject);
						}
					}
				}
			}
		}
	}
}
