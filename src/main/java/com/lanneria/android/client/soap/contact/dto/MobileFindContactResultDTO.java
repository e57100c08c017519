/*
 * Maps a contact-search result between its fields and a ksoap2 SoapObject. The result holds a
 * nested MobileProfileDTO under "profile" plus the two flags "inContactList" and
 * "isSendedNotification". saveToSoapObject lets MindDTO write its properties first and then
 * appends only the non-null fields, so a null field is left out of the message. loadFromSoapObject
 * walks every property of the incoming object once and dispatches on its name. Unknown names are
 * ignored, and fields missing from the message keep whatever values they already had.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class MobileFindContactResultDTO
        extends MindDTO {

    public MobileProfileDTO mProfile;
    public Boolean mInContactList;
    public Boolean mIsSendedNotification;

    /**
     * Leaves every field null, so a save on a fresh instance writes nothing beyond what MindDTO
     * writes.
     */
    public MobileFindContactResultDTO () {
    }

    public MobileFindContactResultDTO(MobileProfileDTO profile,
            Boolean inContactList, Boolean isSendedNotification) {
        mProfile = profile;
        mInContactList = inContactList;
        mIsSendedNotification = isSendedNotification;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (null != mProfile) {
            // The profile goes out as a child element in the empty namespace, named "profile",
            // which is the same name the loader matches.
            SoapObject element = new SoapObject("", "profile");
            mProfile.saveToSoapObject(element);
            soapObj.addSoapObject(element);
        }
        if (null != mInContactList) {
            soapObj.addProperty("inContactList", mInContactList);
        }
        if (null != mIsSendedNotification) {
            soapObj.addProperty("isSendedNotification", mIsSendedNotification);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo propInfo = new PropertyInfo();
        int size = object.getPropertyCount();
        int i = 0;
        while (i < size) {
            object.getPropertyInfo(i, propInfo);
            Object objProp = propInfo.getValue();
            String name = propInfo.name;
            // An unnamed property that holds a nested object falls back to that object's own
            // element name, so a child element can still reach the "profile" branch.
            if ((null == name) && (objProp instanceof SoapObject)) {
                name = ((SoapObject) objProp).getName();
            }
            if ("profile".equals(name)) {
                // createSoapObject supplies the MobileProfileDTO instance, which then reads its
                // own fields from the nested object. The cast assumes the value is a SoapObject.
                MobileProfileDTO element =
                        createSoapObject(MobileProfileDTO.class,
                                (SoapObject) objProp);
                element.loadFromSoapObject((SoapObject) objProp);
                mProfile =  element;
            }
            if ("inContactList".equals(name)) {
                try {
                    // parseBoolean gives true only for "true" in any letter case, so "TRUE" loads
                    // as true while "1" or "yes" load as false.
                    mInContactList = Boolean.parseBoolean(objProp.toString());
                } catch (NumberFormatException e) {
                    mInContactList = false;
                }
            }
            if ("isSendedNotification".equals(name)) {
                try {
                    mIsSendedNotification =
                            Boolean.parseBoolean(objProp.toString());
                } catch (NumberFormatException e) {
                    mIsSendedNotification = false;
                }
            }
            i++;
        }
    }
}
