/*
 * Carries the permissions and media state granted to attendees, mapped to and from a ksoap2
 * SoapObject. Enum-like values go out as plain string properties via saveToString. They come back
 * by building a fresh instance and calling loadFromString, and the flag goes out as a boolean
 * property. Load scans every property after the superclass has read its share, and the scalar
 * fields take the last matching property.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileAttendeePermissionsDTO extends MindDTO {
  public List<ConferencePermissionType> mAttendeePermissions = new ArrayList<ConferencePermissionType>();
  public MediaState mAttendeeMediaState;
  public Boolean mAllowChangeMediaState;

  public MobileAttendeePermissionsDTO() {
  }

  /**
   * The list is kept by reference, not copied, so later loads append into the caller's list. A
   * null list makes saveToSoapObject fail at its loop.
   */
  public MobileAttendeePermissionsDTO(final List<ConferencePermissionType> attendeePermissions,
      final MediaState attendeeMediaState, final Boolean allowChangeMediaState) {
    this.mAttendeePermissions = attendeePermissions;
    this.mAttendeeMediaState = attendeeMediaState;
    this.mAllowChangeMediaState = allowChangeMediaState;
  }

  @Override
  public void saveToSoapObject(final SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    // Each permission becomes its own repeated "attendeePermissions" property; null entries are
    // skipped, so they never round-trip.
    for (final ConferencePermissionType element : mAttendeePermissions) {
      if (element != null) {
        soapObj.addProperty("attendeePermissions", element.saveToString());
      }
    }
    if (mAttendeeMediaState != null) {
      soapObj.addProperty("attendeeMediaState", mAttendeeMediaState.saveToString());
    }
    if (mAllowChangeMediaState != null) {
      soapObj.addProperty("allowChangeMediaState", mAllowChangeMediaState);
    }
  }

  @Override
  public void loadFromSoapObject(final SoapObject object) {
    super.loadFromSoapObject(object);
    PropertyInfo info = new PropertyInfo();
    int size = object.getPropertyCount();
    for (int i = 0; i < size; i++) {
      object.getPropertyInfo(i, info);
      Object soapObj = info.getValue();
      String name = info.name;
      if (name == null && (soapObj instanceof SoapObject)) {
        name = ((SoapObject) soapObj).getName();
      }

      if ("attendeePermissions".equals(name)) {
        ConferencePermissionType element = new ConferencePermissionType();
        element.loadFromString(soapObj.toString());
        mAttendeePermissions.add(element);
      }

      if ("attendeeMediaState".equals(name)) {
        MediaState element = new MediaState();
        element.loadFromString(soapObj.toString());
        mAttendeeMediaState = element;
      }

      if ("allowChangeMediaState".equals(name)) {
        try {
          // Text other than "true" in any letter case, such as "1", yields false.
          mAllowChangeMediaState = Boolean.parseBoolean(soapObj.toString());
        } catch (NumberFormatException e) {
          mAllowChangeMediaState = false;
        }
      }

    }
  }
}
