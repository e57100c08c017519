/*
 * Serializes a mobile user profile to and from a ksoap2 SoapObject, on top of what
 * MobileBaseProfileDTO handles. Scalar fields go out as simple properties, userType goes out as
 * its string form, and the avatar, contact infos and event style become child elements named after
 * their wire names. Both directions call the superclass first and then handle only this class's
 * properties. Reading loops over all properties once and dispatches on name. Unknown names are
 * skipped, a repeated scalar name keeps its last value, and repeated "groupNames" accumulate.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MobileProfileDTO
        extends MobileBaseProfileDTO {

    public String mNote;
    public ResourceId mAvatarResource;
    public Boolean mAllowSearchByLogin;
    public Boolean mGuest;
    /**
     * Starts empty, so save can iterate it without a null check. Load appends to it instead of
     * replacing it, so loading twice into one instance repeats the names.
     */
    public List<String> mGroupNames = new ArrayList<String>();
    public String mCompanyName;
    public UserProfileType mUserType;
    public Boolean mHasLoginBan;
    public Boolean mLogoutAllowed;
    public Boolean mChangePasswordAllowed;
    public ContactInfoDTO mPrimaryEmail;
    public ContactInfoDTO mPrimaryPhone;
    public ContactInfoDTO mAdditionalContact;
    public EventStyleDTO mEventStyle;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Each field is written only when non-null, so a null field is absent from the message
        // rather than sent as an empty value.
        if (null != mNote) {
            soapObj.addProperty("note", mNote);
        }
        if (null != mAvatarResource) {
            // Nested objects use the empty namespace and the same element name that
            // loadFromSoapObject matches, which keeps a save followed by a load symmetric.
            SoapObject element = new SoapObject("", "avatarResource");
            mAvatarResource.saveToSoapObject(element);
            soapObj.addSoapObject(element);
        }
        if (null != mAllowSearchByLogin) {
            soapObj.addProperty("allowSearchByLogin", mAllowSearchByLogin);
        }
        if (null != mGuest) {
            soapObj.addProperty("guest", mGuest);
        }
        // Group names go out as one "groupNames" property per entry, in list order. Null entries
        // are dropped, so ["a", null, "b"] is sent as two properties.
        for (String element : mGroupNames) {
            if (null != element) {
                soapObj.addProperty("groupNames", element);
            }
        }
        if (null != mCompanyName) {
            soapObj.addProperty("companyName", mCompanyName);
        }
        if (null != mUserType) {
            // userType travels as the text from saveToString, and load rebuilds it through
            // loadFromString.
            soapObj.addProperty("userType", mUserType.saveToString());
        }
        if (null != mHasLoginBan) {
            soapObj.addProperty("hasLoginBan", mHasLoginBan);
        }
        if (null != mLogoutAllowed) {
            soapObj.addProperty("logoutAllowed", mLogoutAllowed);
        }
        if (null != mChangePasswordAllowed) {
            soapObj.addProperty("changePasswordAllowed", mChangePasswordAllowed);
        }
        if (null != mPrimaryEmail) {
            SoapObject element = new SoapObject("", "primaryEmail");
            mPrimaryEmail.saveToSoapObject(element);
            soapObj.addSoapObject(element);
        }
        if (null != mPrimaryPhone) {
            SoapObject element = new SoapObject("", "primaryPhone");
            mPrimaryPhone.saveToSoapObject(element);
            soapObj.addSoapObject(element);
        }
        if (null != mAdditionalContact) {
            SoapObject element = new SoapObject("", "additionalContact");
            mAdditionalContact.saveToSoapObject(element);
            soapObj.addSoapObject(element);
        }
        if (null != mEventStyle) {
            SoapObject element = new SoapObject("", "eventStyle");
            mEventStyle.saveToSoapObject(element);
            soapObj.addSoapObject(element);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo propInfo = new PropertyInfo();
        int size = object.getPropertyCount();
        int i = 0;
        while (i < size) {
            // The same PropertyInfo is refilled for each index, so its name and value are read
            // before the loop moves on.
            object.getPropertyInfo(i, propInfo);
            Object objProp = propInfo.getValue();
            String name = propInfo.name;
            // An unnamed nested object is matched by its own element name, so child elements still
            // reach their branches.
            if ((null == name) && (objProp instanceof SoapObject)) {
                name = ((SoapObject) objProp).getName();
            }
            if ("note".equals(name)) {
                // A note that arrives as a nested object instead of a plain value is stored as the
                // empty string; otherwise its text is kept.
                if (objProp instanceof SoapObject) {
                    mNote = "";
                } else {
                    mNote = String.valueOf(objProp.toString());
                }
            }
            if ("avatarResource".equals(name)) {
                // createSoapObject supplies the ResourceId instance, which then reads its own
                // fields from the nested object. The cast assumes the value is a SoapObject.
                ResourceId element =
                        createSoapObject(ResourceId.class,
                                (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mAvatarResource =  element;
            }
            if ("allowSearchByLogin".equals(name)) {
                try {
                    // parseBoolean yields true only for "true" ignoring case, so "True" loads as
                    // true and "1" as false. The same rule applies to every Boolean flag below.
                    mAllowSearchByLogin =
                            Boolean.parseBoolean(objProp.toString());
                } catch (NumberFormatException e) {
                    mAllowSearchByLogin = false;
                }
            }
            if ("guest".equals(name)) {
                try {
                    mGuest = Boolean.parseBoolean(objProp.toString());
                } catch (NumberFormatException e) {
                    mGuest = false;
                }
            }
            if ("groupNames".equals(name)) {
                // Only plain values are added as group names. A group name that arrives as a
                // nested object is skipped.
                if (!(objProp instanceof SoapObject)) {
                    mGroupNames.add(String.valueOf(objProp.toString()));
                }
            }
            if ("companyName".equals(name)) {
                // This follows the same rule as note: a nested object becomes the empty string.
                if (objProp instanceof SoapObject) {
                    mCompanyName = "";
                } else {
                    mCompanyName = String.valueOf(objProp.toString());
                }
            }
            if ("userType".equals(name)) {
                // A fresh UserProfileType is built for each occurrence and replaces any earlier
                // one.
                UserProfileType element = new UserProfileType();
                element.loadFromString(objProp.toString());
                mUserType = element;
            }
            if ("hasLoginBan".equals(name)) {
                try {
                    mHasLoginBan = Boolean.parseBoolean(objProp.toString());
                } catch (NumberFormatException e) {
                    mHasLoginBan = false;
                }
            }
            if ("logoutAllowed".equals(name)) {
                try {
                    mLogoutAllowed = Boolean.parseBoolean(objProp.toString());
                } catch (NumberFormatException e) {
                    mLogoutAllowed = false;
                }
            }
            if ("changePasswordAllowed".equals(name)) {
                try {
                    mChangePasswordAllowed =
                            Boolean.parseBoolean(objProp.toString());
                } catch (NumberFormatException e) {
                    mChangePasswordAllowed = false;
                }
            }
            if ("primaryEmail".equals(name)) {
                // The three contact-info fields share the ContactInfoDTO type and differ only in
                // element name, so the name alone decides which field is set.
                ContactInfoDTO element =
                        createSoapObject(ContactInfoDTO.class,
                                (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mPrimaryEmail =  element;
            }
            if ("primaryPhone".equals(name)) {
                ContactInfoDTO element =
                        createSoapObject(ContactInfoDTO.class,
                                (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mPrimaryPhone =  element;
            }
            if ("additionalContact".equals(name)) {
                ContactInfoDTO element =
                        createSoapObject(ContactInfoDTO.class,
                                (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mAdditionalContact =  element;
            }
            if ("eventStyle".equals(name)) {
                // The event style is read the same way as the contact infos: createSoapObject
                // supplies the instance and it loads itself from the nested object.
                EventStyleDTO element =
                        createSoapObject(EventStyleDTO.class,
                                (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mEventStyle =  element;
            }
            i++;
        }
    }
}
