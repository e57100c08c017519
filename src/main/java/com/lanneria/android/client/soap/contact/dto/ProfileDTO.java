/*
 * Serializes a full user profile to and from a ksoap2 SoapObject, on top of what BaseProfileDTO
 * handles. Plain values and flags go out as simple properties, and userType goes out as its string
 * form. The avatar, each group id, the three contact infos and the event style become child
 * elements named after their wire names. Both directions call the superclass first. Loading walks
 * every property once and dispatches on name: unknown names are skipped, a repeated scalar name
 * keeps its last value, and each "groups" element appends one GroupId.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class ProfileDTO extends BaseProfileDTO {

    public String mNote;
    public ResourceId mAvatarResource;
    public Boolean mAllowSearchByLogin;
    public Boolean mGuest;
    /**
     * Starts empty, so save can iterate it directly. Load appends to the existing contents, so
     * loading into a used instance adds to the groups already there.
     */
    public List<GroupId> mGroups = new ArrayList<GroupId>();
    public UserProfileType mUserType;
    public Boolean mHasLoginBan;
    public Boolean mLogoutAllowed;
    public Boolean mChangePasswordAllowed;
    public ContactInfoDTO mPrimaryEmail;
    public ContactInfoDTO mPrimaryPhone;
    public ContactInfoDTO mAdditionalContact;
    public Boolean mIsBlocked;
    public Boolean mLdapUser;
    public EventStyleDTO mEventStyle;
    public Boolean mDisableCreateConference;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Each field is written only when non-null, so a null field is omitted from the message
        // rather than sent empty.
        if (null != mNote) {
            soapObj.addProperty("note", mNote);
        }
        if (null != mAvatarResource) {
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
        // Each non-null group id becomes its own "groups" child element, in list order. A list of
        // two ids with one null between them produces two elements.
        for (GroupId element : mGroups) {
            if (null != element) {
                SoapObject item = new SoapObject("", "groups");
                element.saveToSoapObject(item);
                soapObj.addSoapObject(item);
            }
        }
        if (null != mUserType) {
            // userType is sent as the text from saveToString and rebuilt on load through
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
        // These flags, like the others, are simple Boolean properties and are written only when
        // set.
        if (null != mIsBlocked) {
            soapObj.addProperty("isBlocked", mIsBlocked);
        }
        if (null != mLdapUser) {
            soapObj.addProperty("ldapUser", mLdapUser);
        }
        if (null != mEventStyle) {
            SoapObject element = new SoapObject("", "eventStyle");
            mEventStyle.saveToSoapObject(element);
            soapObj.addSoapObject(element);
        }
        // disableCreateConference is the last property written, so it follows the event style
        // element in the message.
        if (null != mDisableCreateConference) {
            soapObj.addProperty("disableCreateConference", mDisableCreateConference);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo propInfo = new PropertyInfo();
        int size = object.getPropertyCount();
        int i = 0;
        while (i < size) {
            // A single PropertyInfo is reused for every index, so its name and value are read
            // before the next index overwrites them.
            object.getPropertyInfo(i, propInfo);
            Object objProp = propInfo.getValue();
            String name = propInfo.name;
            // An unnamed nested object is matched by its own element name, so child elements still
            // reach their branches.
            if ((null == name) && (objProp instanceof SoapObject)) {
                name = ((SoapObject) objProp).getName();
            }
            if ("note".equals(name)) {
                // A note that arrives as a nested object is stored as the empty string; a plain
                // value keeps its text.
                if (objProp instanceof SoapObject) {
                    mNote = "";
                } else {
                    mNote = String.valueOf(objProp.toString());
                }
            }
            if ("avatarResource".equals(name)) {
                // createSoapObject supplies the ResourceId instance, which then reads itself from
                // the nested object. The cast assumes the value is a SoapObject.
                ResourceId element =
                    createSoapObject(ResourceId.class,
                            (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mAvatarResource =  element;
            }
            if ("allowSearchByLogin".equals(name)) {
                try {
                    // parseBoolean gives true only for "true" in any letter case, so "TRUE" loads
                    // as true and "1" as false. Every Boolean flag here follows this rule.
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
            if ("groups".equals(name)) {
                // Each "groups" element yields a new GroupId appended in message order, so three
                // such elements produce three list entries.
                GroupId element =
                    createSoapObject(GroupId.class,
                            (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mGroups.add(element);
            }
            if ("userType".equals(name)) {
                // A fresh UserProfileType replaces any earlier one each time "userType" appears.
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
                // The three contact-info fields share the ContactInfoDTO type, so only the element
                // name decides which one is filled.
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
            if ("isBlocked".equals(name)) {
                try {
                    mIsBlocked = Boolean.parseBoolean(objProp.toString());
                } catch (NumberFormatException e) {
                    mIsBlocked = false;
                }
            }
            if ("ldapUser".equals(name)) {
                try {
                    mLdapUser = Boolean.parseBoolean(objProp.toString());
                } catch (NumberFormatException e) {
                    mLdapUser = false;
                }
            }
            if ("eventStyle".equals(name)) {
                // The event style is built by createSoapObject and loads its own fields from the
                // nested object.
                EventStyleDTO element =
                    createSoapObject(EventStyleDTO.class,
                            (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mEventStyle =  element;
            }
            if ("disableCreateConference".equals(name)) {
                // The flag is parsed with the same case-insensitive "true" rule as the other
                // flags.
                try {
                    mDisableCreateConference =
                        Boolean.parseBoolean(objProp.toString());
                } catch (NumberFormatException e) {
                    mDisableCreateConference = false;
                }
            }
            i++;
        }
    }
}
