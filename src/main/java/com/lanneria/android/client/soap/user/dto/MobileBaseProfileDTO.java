/*
 * Basic profile data, an identifier and a name, that MobileProfileDTO extends. That subclass calls
 * these methods first, so id and name come before its own properties. The identifier is written as
 * a nested id element filled by ProfileId itself, the name as a plain property, and null fields
 * are left out.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileBaseProfileDTO
    extends MindDTO {

  public ProfileId mId;
  public String mName;

  public MobileBaseProfileDTO() {
    super();
  }
  
  public MobileBaseProfileDTO(ProfileId id, String name) {
    super();
    mId = id;
    mName = name;
  }
  
  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mId != null) {
      SoapObject id = new SoapObject("", "id");
      mId.saveToSoapObject(id);
      soapObj.addSoapObject(id);
    }
    if (mName != null) {
      soapObj.addProperty("name", mName);
    }
  }

  @Override
  public void loadFromSoapObject(SoapObject object) {
    super.loadFromSoapObject(object);
    PropertyInfo property = new PropertyInfo();
    for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
      object.getPropertyInfo(i, property);
      Object value = property.getValue();
      String name = property.name;
      if (name == null && value instanceof SoapObject) {
        name = ((SoapObject) value).getName();
      }
      // An id property is expected to hold a nested object; the inherited createSoapObject turns
      // it into a ProfileId, which then reads its own content.
      if ("id".equals(name)) {
        ProfileId tmp = createSoapObject(ProfileId.class, (SoapObject) value);
        tmp.loadFromSoapObject((SoapObject) value);
        mId = tmp;
      }
      if ("name".equals(name)) {
        // A name that arrives as a nested object is stored as the empty string.
        if (value instanceof SoapObject) {
          mName = "";
        } else {
          mName = String.valueOf(value.toString());
        }
      }
    }
  }
    
}
