/*
 * Maps a media profile to and from a SoapObject on top of what the MindDTO superclass handles; the
 * profile holds a name, description, publish quality, numeric id and protocol family. Strings and
 * the id are simple properties, and the MediaQualityDTO is a child element named publishQuality.
 * The protocol is written as the text from ProtocolFamily's saveToString and rebuilt with
 * loadFromString. Loading reads whatever matching properties exist, in any order, and leaves the
 * rest unchanged.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MediaProfileDTO extends MindDTO {

    /** name */
    public String mName;

    /** description */
    public String mDescription;
    
    /** publishQuality */
    public MediaQualityDTO mPublishQuality;
    
    /** id */
    public Integer mId;
    
    /** protocol */
    public ProtocolFamily mProtocol;

    
    public MediaProfileDTO() {
	}

	public MediaProfileDTO(final String name, final String description, final MediaQualityDTO publishQuality, 
			final Integer id, final ProtocolFamily protocol) {
		this.mName = name;
		this.mDescription = description;
		this.mPublishQuality = publishQuality;
		this.mId = id;
		this.mProtocol = protocol;
	}
    
    @Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
    	if (mName != null) {
    		soapObj.addProperty("name", mName);
		}
    	if (mDescription != null) {
    		soapObj.addProperty("description", mDescription);
		}
    	if (mPublishQuality != null) {
    		// The quality object gets its own child SoapObject, so its width, height and fps stay
    		// separate from this profile's properties.
    		SoapObject getLoggerGroupsResponse = new SoapObject("", "publishQuality");
			mPublishQuality.saveToSoapObject(getLoggerGroupsResponse);
			soapObj.addSoapObject(getLoggerGroupsResponse);
		}
    	if (mId != null) {
			soapObj.addProperty("id", mId);
		}
    	if (mProtocol != null) {
			soapObj.addProperty("protocol", mProtocol.saveToString());
		}
	}
    
    @Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);	
		PropertyInfo pi = new PropertyInfo();
		int count = object.getPropertyCount();
		String key = null;
		for (int i = 0; i < count; i++) {
			object.getPropertyInfo(i, pi);
			Object property = pi.getValue();
			key = pi.name;
			if (key == null && property instanceof SoapObject) {
				key = ((SoapObject) property).getName();
			}
			if ("name".equals(key)) {
				if (!(property instanceof SoapObject)) {
					mName = String.valueOf(property.toString());				
				} else {
					mName = "";
				}
			}		
			if ("description".equals(key)) {
				if (!(property instanceof SoapObject)) {
					mDescription = String.valueOf(property.toString());				
				} else {
					mDescription = "";
				}
			}
			if ("publishQuality".equals(key)) {
				MediaQualityDTO element = createSoapObject(MediaQualityDTO.class, (SoapObject)property);
				element.loadFromSoapObject((SoapObject)property);
				mPublishQuality = element;
			}		
			if ("id".equals(key)) {
				// An id such as "42" parses to 42. Text that is not a whole int, such as "4.2", is
				// replaced by 0, so a loaded 0 may mean either case.
				try {
					mId = Integer.parseInt(property.toString());
				}
				catch (NumberFormatException e) {
					mId = 0;
				}
			}		
			if ("protocol".equals(key)) {
				// The protocol text is decoded by a new ProtocolFamily each time, replacing any
				// earlier value.
				ProtocolFamily element = new ProtocolFamily();
	    		element.loadFromString(property.toString());
	    		mProtocol = element;
    		}
		}
	}
    
}
