/*
 * Mail message data (subject, body, sender address, context and attachment strings) converted to
 * and from a SoapObject. Each scalar field becomes one property and is left out when null, while
 * attachments become one repeated property per element. Loading matches properties by name, so
 * their order does not matter, and a field whose property is absent keeps its previous value.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MailDTO
    extends MindDTO {

  public String mSubject;
  public String mBody;
  public String mFromEmail;
  public String mContext;
  /**
   * Starts empty so that loading can append to it. The full constructor replaces it with the
   * caller's own list object, not a copy.
   */
  public List<String> mAttachments = new ArrayList<String>();
  
  public MailDTO() {
    super();
  }
  
  public MailDTO(String subject, String body, String fromEmail, String context, List<String> attachments) {
    super();
    mSubject = subject;
    mBody = body;
    mFromEmail = fromEmail;
    mContext = context;
    mAttachments = attachments;
  }
  
  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    if (mSubject != null) {
      soapObj.addProperty("subject", mSubject);
    }
    if (mBody != null) {
      soapObj.addProperty("body", mBody);
    }
    if (mFromEmail != null) {
      soapObj.addProperty("fromEmail", mFromEmail);
    }
    if (mContext != null) {
      soapObj.addProperty("context", mContext);
    }
    // Each non-null element becomes its own attachments property, so a list of "a", null, "b"
    // yields two properties in that order.
    for (String element : mAttachments) {
      if (element != null) {
        soapObj.addProperty("attachments", element);
      }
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
      if ("subject".equals(name)) {
        // A subject delivered as a nested object instead of a primitive is kept as the empty
        // string; body, fromEmail and context follow the same rule.
        if (value instanceof SoapObject) {
          mSubject = "";
        } else {
          mSubject = String.valueOf(value.toString());
        }
      }
      if ("body".equals(name)) {
        if (value instanceof SoapObject) {
          mBody = "";
        } else {
          mBody = String.valueOf(value.toString());
        }
      }
      if ("fromEmail".equals(name)) {
        if (value instanceof SoapObject) {
          mFromEmail = "";
        } else {
          mFromEmail = String.valueOf(value.toString());
        }
      }
      if ("context".equals(name)) {
        if (value instanceof SoapObject) {
          mContext = "";
        } else {
          mContext = String.valueOf(value.toString());
        }
      }
      // Attachments are appended to whatever the list already holds, and entries that arrive as
      // nested objects are dropped rather than turned into empty strings.
      if ("attachments".equals(name) && !(value instanceof SoapObject)) {
          mAttachments.add(String.valueOf(value.toString()));
      }
    }
  }
    
}
