/*
 * Holds a login result (a session identifier, a profile and a subscription identifier) and
 * converts it to and from a ksoap2 SoapObject tree. saveToSoapObject writes the two nested objects
 * as child elements named sessionId and profile, writes the subscription as a plain property, and
 * skips any field that is null. loadFromSoapObject walks the received properties, matches them by
 * name and rebuilds the same fields, handing each nested part to that part's own
 * loadFromSoapObject.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class LoginAnswerDTO
    extends MindDTO {

  public UserSessionId mSessionId;
  public MobileProfileDTO mProfile;
  public String mSubscriptionId;

  public LoginAnswerDTO() {
    super();
  }
  
  public LoginAnswerDTO(UserSessionId sessionId, MobileProfileDTO profile, String subscriptionId) {
    super();
    mSessionId = sessionId;
    mProfile = profile;
    mSubscriptionId = subscriptionId;
  }
  
  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    // Each nested child gets an empty namespace and is filled by the nested object itself before
    // being attached.
    if (mSessionId != null) {
      SoapObject sessionId = new SoapObject("", "sessionId");
      mSessionId.saveToSoapObject(sessionId);
      soapObj.addSoapObject(sessionId);
    }
    if (mProfile != null) {
      SoapObject profile = new SoapObject("", "profile");
      mProfile.saveToSoapObject(profile);
      soapObj.addSoapObject(profile);
    }
    if (mSubscriptionId != null) {
      soapObj.addProperty("subscriptionId", mSubscriptionId);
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
      // An unnamed property that holds a nested object is identified by that object's element name
      // instead.
      if (name == null && value instanceof SoapObject) {
        name = ((SoapObject) value).getName();
      }
      if ("sessionId".equals(name)) {
        // A sessionId property is expected to hold a SoapObject; the inherited createSoapObject
        // supplies the instance, which is then filled from the same node.
        UserSessionId tmp = createSoapObject(UserSessionId.class, (SoapObject) value);
        tmp.loadFromSoapObject((SoapObject) value);
        mSessionId = tmp;
      }
      if ("profile".equals(name)) {
        MobileProfileDTO tmp = createSoapObject(MobileProfileDTO.class, (SoapObject) value);
        tmp.loadFromSoapObject((SoapObject) value);
        mProfile = tmp;
      }
      if ("subscriptionId".equals(name)) {
        // A subscriptionId that arrives as a nested object rather than a primitive value is stored
        // as the empty string.
        if (value instanceof SoapObject) {
          mSubscriptionId = "";
        } else {
          mSubscriptionId = String.valueOf(value.toString());
        }
      }
    }
  }
    
}
