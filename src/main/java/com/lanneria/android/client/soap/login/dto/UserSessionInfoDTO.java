/*
 * Bundles a session identifier, profile, domain, client settings, broadcast notification, license
 * parameters and a timestamp, and converts them to and from SOAP. Saving runs after the parent's
 * fields. It writes each non-null member as a named child object, except the timestamp, which
 * becomes a plain property. Loading matches children by element name and builds each nested DTO
 * through createSoapObject before filling it from the same child. Members with no matching child
 * keep their current values, so loading into a populated instance only overwrites what the message
 * contains.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class UserSessionInfoDTO extends MindDTO {

    public UserSessionId mSessionId;

    public ProfileDTO mProfile;

    public DomainDTO mDomain;

    public ClientSettingsDTO mClientSettings;

    public ClientBroadcastNotificationDTO mBroadcastNotification;

    public MindLicenseParametersDTO mMindLicense;

    /**
     * Kept as the raw text received; no date parsing is done here.
     */
    public String mTimestamp;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Null members are skipped. The child names written here are exactly the names the loader
        // looks for, so a saved object loads back into the same fields.
        if (mSessionId != null) {
            SoapObject obj = new SoapObject("", "sessionId");
            mSessionId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mProfile != null) {
            SoapObject obj = new SoapObject("", "profile");
            mProfile.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mDomain != null) {
            SoapObject obj = new SoapObject("", "domain");
            mDomain.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mClientSettings != null) {
            SoapObject obj = new SoapObject("", "clientSettings");
            mClientSettings.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mBroadcastNotification != null) {
            SoapObject obj = new SoapObject("", "broadcastNotification");
            mBroadcastNotification.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mMindLicense != null) {
            SoapObject obj = new SoapObject("", "mindLicense");
            mMindLicense.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        // The timestamp is a plain property rather than a nested object, which is why the loader
        // treats it separately.
        if (mTimestamp != null) {
            soapObj.addProperty("timestamp", mTimestamp);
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

            // Nested children may arrive without a property name, in which case their own element
            // name stands in.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            // Each nested member is replaced by a fresh instance. If a child name repeats, the
            // last occurrence wins.
            if ("sessionId".equals(name)) {
                // The cast assumes a structured child, which is what saving produces. A plain
                // value under this name would throw ClassCastException.
                UserSessionId element = createSoapObject(UserSessionId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mSessionId = element;
            }
            if ("profile".equals(name)) {
                ProfileDTO element = createSoapObject(ProfileDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mProfile = element;
            }
            if ("domain".equals(name)) {
                DomainDTO element = createSoapObject(DomainDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mDomain = element;
            }
            if ("clientSettings".equals(name)) {
                ClientSettingsDTO element = createSoapObject(ClientSettingsDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mClientSettings = element;
            }
            if ("broadcastNotification".equals(name)) {
                ClientBroadcastNotificationDTO element = createSoapObject(ClientBroadcastNotificationDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mBroadcastNotification = element;
            }
            if ("mindLicense".equals(name)) {
                MindLicenseParametersDTO element = createSoapObject(MindLicenseParametersDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mMindLicense = element;
            }
            // A plain value becomes its string form, and a null value clears the field. A nested
            // object under this name is stored as an empty string rather than its text.
            if ("timestamp".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mTimestamp = soapObj != null ? String.valueOf(soapObj.toString()) : null;
                }
                else {
                    mTimestamp = "";
                }
            }

        }
    }

}
