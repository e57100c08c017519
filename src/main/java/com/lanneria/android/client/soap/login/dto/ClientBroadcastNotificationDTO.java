/*
 * Holds a notification id and a string-to-string map of texts, and converts both to and from a
 * SoapObject. The map is written as a "text" object with one "entry" child per pair, each carrying
 * optional "key" and "value" properties. Loading walks these three levels and puts the rebuilt
 * pairs into mText without clearing it first, so they are added to whatever the map already holds.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.Hashtable;
import java.util.Map;

public class ClientBroadcastNotificationDTO extends MindDTO {
	/**
	 * This starts as a Hashtable, which accepts no null keys or values; load only ever puts pairs
	 * where both are non-null.
	 */
	public Map<String, String> mText = new Hashtable<String, String>();
	public String mId;
	
	public ClientBroadcastNotificationDTO(){
	}

	public ClientBroadcastNotificationDTO(
	Map<String, String> mText,
	String mId)
	{
		this.mText = mText;
		this.mId = mId;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(mText != null){
			SoapObject mapObj = new SoapObject("", "text");
			for(Map.Entry<String, String> entry : mText.entrySet()){
				SoapObject obj = new SoapObject("", "entry");
				String key = entry.getKey();
				String value = entry.getValue();
				// A null key or value drops its child, so that entry is skipped when loaded back.
				// For example, {"a"->"x"} becomes text/entry with key=a and value=x.
				if(key != null){
					obj.addProperty("key", key);
				}
				if(value != null){
					obj.addProperty("value", value);
				}
				mapObj.addSoapObject(obj);
			}
			soapObj.addSoapObject(mapObj);
		}
		if(mId != null){
			soapObj.addProperty("id", mId);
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
				name = ((SoapObject)soapObj).getName();			
			}
			if("text".equals(name)){
				PropertyInfo info1 = new PropertyInfo();	
                SoapObject soapObject = (SoapObject)soapObj;
				int size1 = soapObject.getPropertyCount();
				for (int j = 0; j < size1; j++) {			
					soapObject.getPropertyInfo(j, info1);			
					String name1 = info1.name;			
					if (name1 == null) {				
						name1 = ((SoapObject)info1.getValue()).getName();			
					}
					if("entry".equals(name1)){
						SoapObject soapObject1 = (SoapObject)info1.getValue();
						PropertyInfo info2 = new PropertyInfo();	
						// These are reset for each entry, so a part missing from one entry is
						// never filled from the previous one.
						String key = null;
						String value = null;
						int size2 = soapObject1.getPropertyCount();
						for (int k = 0; k < size2; k++) {			
							soapObject1.getPropertyInfo(k, info2);			
							Object soapObj2 = info2.getValue();			
							String name2 = info2.name;			
							if (name2 == null && soapObj2 instanceof SoapObject) {				
								name2 = ((SoapObject)soapObj2).getName();			
							}
							if("key".equals(name2)) {
								// Plain values keep their text, and a nested object yields "".
								if (!(soapObj2 instanceof SoapObject)) {
									key = String.valueOf(soapObj2.toString());
								} else {
									key = "";
								}
							}
							if("value".equals(name2)) {
								if (!(soapObj2 instanceof SoapObject)) {
									value = String.valueOf(soapObj2.toString());
								} else {
									value = "";
								}
							}
						}
						// An entry needs both parts to be stored, and a repeated key overwrites
						// the earlier value.
						if (key != null && value != null) {
							mText.put(key, value);
						}
					}
				}
			}
			if("id".equals(name)) {
				if (!(soapObj instanceof SoapObject)) {
					mId = String.valueOf(soapObj.toString());
				} else {
					mId = "";
				}
			}
		}
	}
	
}
