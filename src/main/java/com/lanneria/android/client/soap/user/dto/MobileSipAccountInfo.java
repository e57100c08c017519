/*
 * SIP account settings (a SIP URI, a password and an outbound proxy host) held as strings and
 * mapped one-to-one onto same-named SoapObject properties. Null fields are not written, and
 * loading sets only the fields whose property is present, leaving the others as they were.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileSipAccountInfo
    extends MindDTO {

  public String mSipUri;
  public String mPassword;
  public String mOutboundProxyHost;

  public MobileSipAccountInfo() {
    super();
  }
  
  public MobileSipAccountInfo(String sipUri, String password, String outboundProxyHost) {
    super();
    mSipUri = sipUri;
    mPassword = password;
    mOutboundProxyHost = outboundProxyHost;
  }
  
  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    // Properties are added in the fixed order sipUri, password, outboundProxyHost, and any that
    // are null are skipped.
    if (mSipUri != null) {
      soapObj.addProperty("sipUri", mSipUri);
    }
    if (mPassword != null) {
      soapObj.addProperty("password", mPassword);
    }
    if (mOutboundProxyHost != null) {
      soapObj.addProperty("outboundProxyHost", mOutboundProxyHost);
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
      if ("sipUri".equals(name)) {
        // A value that arrives as a nested object rather than a primitive is stored as the empty
        // string; all three fields follow this rule.
        if (value instanceof SoapObject) {
          mSipUri = "";
        } else {
          mSipUri = String.valueOf(value.toString());
        }
      }
      if ("password".equals(name)) {
        if (value instanceof SoapObject) {
          mPassword = "";
        } else {
          mPassword = String.valueOf(value.toString());
        }
      }
      if ("outboundProxyHost".equals(name)) {
        if (value instanceof SoapObject) {
          mOutboundProxyHost = "";
        } else {
          mOutboundProxyHost = String.valueOf(value.toString());
        }
      }
    }
  }

}
