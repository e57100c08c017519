/*
 * Carries one participant's conference settings and maps them to and from a ksoap2 SoapObject:
 * contact details, dial and notification flags, permissions, bitrate, layout, own-video and
 * volume. Writing emits the base-class properties, then each non-null field in declaration order,
 * with nested DTOs as child elements and plain values as named properties. Reading scans every
 * property of the received object, matches it by name and converts its text into the field's type,
 * using a fixed fallback when a number cannot be parsed. Fields absent from the input keep their
 * previous value, which is null on a fresh object.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileParticipantsSettingsDTO extends MindDTO {
    public ParticipantDTO mParticipantDTO;
    public String mEmail;
    public String mPhone;
    public Boolean mDialAtStart;
    public Boolean mNotifyBySms;
    public Boolean mDeleted;
    public CascadeType mCascadeType;
    public CustomParticipantPermissionsDTO mCustomParticipantPermissions;
    public AttendeePermissionsDTO mAttendeePermissions;
    public Long mMaxBitrate;
    public Integer mLayoutId;
    public Boolean mShowOwnVideo;
    public Integer mVolume;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        if (mParticipantDTO != null) {
            // Nested DTOs are written as child elements whose names match the ones
            // loadFromSoapObject looks for.
            SoapObject item = new SoapObject("", "participantDTO");
            mParticipantDTO.saveToSoapObject(item);
            soapObj.addSoapObject(item);
        }
        if (mEmail != null) {
            soapObj.addProperty("email", mEmail);
        }
        if (mPhone != null) {
            soapObj.addProperty("phone", mPhone);
        }
        if (mDialAtStart != null) {
            soapObj.addProperty("dialAtStart", mDialAtStart);
        }
        if (mNotifyBySms != null) {
            soapObj.addProperty("notifyBySms", mNotifyBySms);
        }
        if (mDeleted != null) {
            soapObj.addProperty("deleted", mDeleted);
        }
        if (mCascadeType != null) {
            // CascadeType is sent as the string from its saveToString, and on reading it is
            // rebuilt through loadFromString on a fresh instance.
            soapObj.addProperty("cascadeType", mCascadeType.saveToString());
        }
        if (mCustomParticipantPermissions != null) {
            SoapObject item = new SoapObject("", "customParticipantPermissions");
            mCustomParticipantPermissions.saveToSoapObject(item);
            soapObj.addSoapObject(item);
        }
        if (mAttendeePermissions != null) {
            SoapObject item = new SoapObject("", "attendeePermissions");
            mAttendeePermissions.saveToSoapObject(item);
            soapObj.addSoapObject(item);
        }
        if (mMaxBitrate != null) {
            soapObj.addProperty("maxBitrate", mMaxBitrate);
        }
        if (mLayoutId != null) {
            soapObj.addProperty("layoutId", mLayoutId);
        }
        if (mShowOwnVideo != null) {
            soapObj.addProperty("showOwnVideo", mShowOwnVideo);
        }
        if (mVolume != null) {
            soapObj.addProperty("volume", mVolume);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo propertyInfo = new PropertyInfo();
        int propertyCount = object.getPropertyCount();

        for (int i = 0; i < propertyCount; ++i){
            object.getPropertyInfo(i, propertyInfo);

            Object value = propertyInfo.getValue();
            // The name comes from the property itself, or for an unnamed property from its nested
            // SoapObject; otherwise it is null and matches none of the checks below. The checks
            // are separate ifs, so a property name repeated in the input overwrites the earlier
            // value.
            String name = propertyInfo.name != null ? propertyInfo.name : (value instanceof SoapObject ? ((SoapObject)value).getName() : null);

            if ("participantDTO".equals(name)) {
                SoapObject soapObject = (SoapObject)value;
                ParticipantDTO item = createSoapObject(ParticipantDTO.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                this.mParticipantDTO = item;
            }
            if ("email".equals(name)) {
                // When the value arrives as a SoapObject rather than a plain value, the field
                // becomes an empty string instead of that object's text.
                if (!(value instanceof SoapObject)) {
                    this.mEmail = String.valueOf(value.toString());
                } else {
                    this.mEmail = "";
                }
            }
            if ("phone".equals(name)) {
                if (!(value instanceof SoapObject)) {
                    this.mPhone = String.valueOf(value.toString());
                } else {
                    this.mPhone = "";
                }
            }
            if ("dialAtStart".equals(name)) {
                try {
                    // Boolean.parseBoolean gives true only for the text "true" in any letter case;
                    // "1", "yes" or any other text gives false.
                    this.mDialAtStart = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException exception) {
                    this.mDialAtStart = false;
                }
            }
            if ("notifyBySms".equals(name)) {
                try {
                    this.mNotifyBySms = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException exception) {
                    this.mNotifyBySms = false;
                }
            }
            if ("deleted".equals(name)) {
                try {
                    this.mDeleted = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException exception) {
                    this.mDeleted = false;
                }
            }
            if ("cascadeType".equals(name)) {
                CascadeType item = new CascadeType();

                item.loadFromString(value.toString());
                this.mCascadeType = item;
            }
            if ("customParticipantPermissions".equals(name)) {
                // The permission elements must arrive as nested SoapObjects; each one is read into
                // a new DTO created by createSoapObject.
                SoapObject soapObject = (SoapObject)value;
                CustomParticipantPermissionsDTO item = createSoapObject(CustomParticipantPermissionsDTO.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                this.mCustomParticipantPermissions = item;
            }
            if ("attendeePermissions".equals(name)) {
                SoapObject soapObject = (SoapObject)value;
                AttendeePermissionsDTO item = createSoapObject(AttendeePermissionsDTO.class, (SoapObject)value);

                item.loadFromSoapObject(soapObject);
                this.mAttendeePermissions = item;
            }
            if ("maxBitrate".equals(name)) {
                try {
                    // Text that is not a whole number, for example "fast" or "12.5", falls back to
                    // 0; "2048000" becomes 2048000.
                    this.mMaxBitrate = Long.parseLong(value.toString());
                } catch (NumberFormatException exception) {
                    this.mMaxBitrate = 0l;
                }
            }
            if ("layoutId".equals(name)) {
                try {
                    // Uses the same fallback to 0 as the bitrate; values beyond the int range,
                    // such as "3000000000", also fail to parse and give 0.
                    this.mLayoutId = Integer.parseInt(value.toString());
                } catch (NumberFormatException exception) {
                    this.mLayoutId = 0;
                }
            }
            if ("showOwnVideo".equals(name)) {
                try {
                    this.mShowOwnVideo = Boolean.parseBoolean(value.toString());
                } catch (NumberFormatException exception) {
                    this.mShowOwnVideo = false;
                }
            }
            if ("volume".equals(name)) {
                try {
                    // Volume is parsed like layoutId, so a value that cannot be parsed is stored
                    // as 0 rather than left null.
                    this.mVolume = Integer.parseInt(value.toString());
                } catch (NumberFormatException exception) {
                    this.mVolume = 0;
                }
            }
        }
    }
}
