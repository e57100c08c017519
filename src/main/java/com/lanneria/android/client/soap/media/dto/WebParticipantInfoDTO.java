/*
 * Carries one web participant's conference state, meaning per-stream media info, conference id,
 * hand state, media profiles, protocol, address, creation date and user agent, to and from a
 * ksoap2 SoapObject on top of MindDTO. saveToSoapObject writes the parent's properties, then the
 * stream map as a participantStreams element holding one entry child per map entry with key and
 * value children, then each non-null field. loadFromSoapObject reverses this by scanning
 * properties by name, rebuilding the map entry by entry and parsing numbers and booleans with
 * fallbacks on bad input. MediaStreamType keys and the protocol travel as strings through
 * saveToString and loadFromString.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.Hashtable;
import java.util.Map;

/**
 * New Java Soap Client DTO type.
 * 
 *
 */
public class WebParticipantInfoDTO extends MindDTO {

	/**
	 * Hashtable refuses null keys and values, and load puts an entry only when both were found.
	 * Loading adds to this map without clearing it, so loading twice into one object merges the
	 * entries.
	 */
	public Map<MediaStreamType,MediaStreamInfoDTO> mParticipantStreams = new Hashtable<MediaStreamType,MediaStreamInfoDTO>();

	public MediaConferenceId mMediaConferenceId;

	public Boolean mHandState;

	public Integer mMaxMediaProfile;

	public ProtocolFamily mProtocol;

	public String mIp;

	public String mCreatedDate;

	public Integer mCurrentProfile;

	public String mUserAgent;

	 @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// The map starts non-null, so a participantStreams element is written even when the map is
		// empty; only setting the field to null omits it.
		if (mParticipantStreams != null){
			SoapObject mapObj = new SoapObject("","participantStreams");			
			for (Map.Entry<MediaStreamType,MediaStreamInfoDTO> entry : mParticipantStreams.entrySet()){
				SoapObject keyValueSoapObject = new SoapObject("","entry");
				MediaStreamType mKey = entry.getKey();
				MediaStreamInfoDTO mValue = entry.getValue();
				if (mKey!=null){
					keyValueSoapObject.addProperty("key", mKey.saveToString());
				}
				if (mValue!=null){
					SoapObject obj = new SoapObject("","value");
					mValue.saveToSoapObject(obj);
					keyValueSoapObject.addSoapObject(obj);
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapObj);
		}
		if (mMediaConferenceId != null) {
			SoapObject obj = new SoapObject("","mediaConferenceId");
			mMediaConferenceId.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
		if (mHandState != null) {
			soapObj.addProperty("handState", mHandState);
			
		}
		if (mMaxMediaProfile != null) {
			soapObj.addProperty("maxMediaProfile", mMaxMediaProfile);
			
		}
		if (mProtocol != null) {
			soapObj.addProperty("protocol", mProtocol.saveToString());
			
		}
		if (mIp != null) {
			soapObj.addProperty("ip", mIp);
			
		}
		if (mCreatedDate != null) {
			soapObj.addProperty("createdDate", mCreatedDate);
			
		}
		if (mCurrentProfile != null) {
			soapObj.addProperty("currentProfile", mCurrentProfile);
			
		}
		if (mUserAgent != null) {
			soapObj.addProperty("userAgent", mUserAgent);
			
		}
	}

	 @Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
    	PropertyInfo info = new PropertyInfo();
		int size = object.getPropertyCount();
		for (int i=0;i<size;i++){			
			object.getPropertyInfo(i,info);
			Object soapObj = info.getValue();
			String name = info.name;
			if (name==null && soapObj instanceof SoapObject){
				name = ((SoapObject)soapObj).getName();
			}
			if ("participantStreams".equals(name)){
				PropertyInfo listEntryInfo = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject)soapObj;			
				for (int j=0;j<listSoapObject.getPropertyCount();j++){
					String listEntryInfoName = null;
					listSoapObject.getPropertyInfo(j,listEntryInfo);
					listEntryInfoName = listEntryInfo.name;
					// An unnamed list item takes its element name, which requires the item to be a
					// SoapObject.
					if (listEntryInfoName==null){
						listEntryInfoName = ((SoapObject)listEntryInfo.getValue()).getName();
					}
					// Only children named entry are read; anything else inside participantStreams
					// is ignored.
					if ("entry".equals(listEntryInfoName)){
						SoapObject entrySoapObject = (SoapObject)listEntryInfo.getValue();					
						// Key and value start null for each entry, so an entry missing either half
						// is dropped below; if an entry repeats key or value, the last one read
						// wins.
						PropertyInfo keyValueInfo = new PropertyInfo();
						MediaStreamType mKey = null;
						MediaStreamInfoDTO mValue = null;
						for (int k=0;k<entrySoapObject.getPropertyCount();k++){
							entrySoapObject.getPropertyInfo(k,keyValueInfo);
							Object keyValueSoapObject = keyValueInfo.getValue();
							String keyValueName = keyValueInfo.name;
							if (keyValueName==null && keyValueSoapObject instanceof SoapObject){
								keyValueName = ((SoapObject)keyValueSoapObject).getName();
							}
							if ("key".equals(keyValueName)){
								MediaStreamType element = new MediaStreamType();
								element.loadFromString(keyValueSoapObject.toString());
								mKey = element;
							}
							if ("value".equals(keyValueName)){
								MediaStreamInfoDTO element = createSoapObject(MediaStreamInfoDTO.class, (SoapObject)keyValueSoapObject);
								element.loadFromSoapObject((SoapObject)keyValueSoapObject);
								mValue = element;
							}
						}
						// Entries lacking a key or a value are skipped, and put replaces any
						// earlier stream info stored under an equal key.
						if (mKey!=null && mValue!=null){
							mParticipantStreams.put(mKey, mValue);
						}
					}
				}
			}
			if ("mediaConferenceId".equals(name)){
				MediaConferenceId element = createSoapObject(MediaConferenceId.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mMediaConferenceId = element;
			}
			if ("handState".equals(name)){
				try {
					// Boolean.parseBoolean gives true only for "true" in any letter case; any
					// other text, e.g. "1", gives false.
					mHandState = Boolean.parseBoolean(soapObj.toString());
				} catch(NumberFormatException e){
					mHandState = false;
				}
			}
			if ("maxMediaProfile".equals(name)){
				try {
					// Text "3" gives 3, while "3.0" or a number beyond int range throws
					// NumberFormatException and sets 0.
					mMaxMediaProfile = Integer.parseInt(soapObj.toString());
				} catch(NumberFormatException e){
					mMaxMediaProfile = 0;
				}
			}
			if ("protocol".equals(name)){
				// The protocol arrives as text and is rebuilt through loadFromString, matching the
				// saveToString used on save.
				ProtocolFamily element = new ProtocolFamily();
				element.loadFromString(soapObj.toString());
				mProtocol = element;
			}
			if ("ip".equals(name)){
				if (!(soapObj instanceof SoapObject)){
					mIp = String.valueOf(soapObj.toString());
				} else {
					mIp = "";
				}
			}
			if ("createdDate".equals(name)){
				if (!(soapObj instanceof SoapObject)){
					mCreatedDate = String.valueOf(soapObj.toString());
				} else {
					mCreatedDate = "";
				}
			}
			if ("currentProfile".equals(name)){
				try {
					mCurrentProfile = Integer.parseInt(soapObj.toString());
				} catch(NumberFormatException e){
					mCurrentProfile = 0;
				}
			}
			if ("userAgent".equals(name)){
				if (!(soapObj instanceof SoapObject)){
					mUserAgent = String.valueOf(soapObj.toString());
				} else {
					mUserAgent = "";
				}
			}
	    }
	}
}
