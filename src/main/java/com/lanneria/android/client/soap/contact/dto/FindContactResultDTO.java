/*
 * Holds one search hit, a nested profile plus two flags, and moves it to and from a SoapObject.
 * Save writes the parent's properties, then the profile as a child element named profile, then
 * each non-null flag. Load mirrors this by scanning every property and matching it by name.
 * FindContactAndNoteResultDTO extends this class and leaves the profile and both flags to it.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class FindContactResultDTO extends MindDTO {

    //-----------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------

    /**
     * Умолчальный конструктор
     */
    public FindContactResultDTO(){
    }

    /**
     * Конструктор со всеми свойствами
     */
    public FindContactResultDTO(ProfileDTO profile, Boolean inContactList, Boolean
            isSendedNotification) {
        // Members are stored by reference, and null ones are skipped when saving.
        mProfile = profile;
        mInContactList = inContactList;
        mIsSendedNotification = isSendedNotification;
    }

    public ProfileDTO mProfile;

    /**
     * Null means the value is not sent; only a non-null value is written.
     */
    public Boolean mInContactList;

    public Boolean mIsSendedNotification;

    //-----------------------------------------------------------------
    // Overrides
    //-----------------------------------------------------------------

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        super.saveToSoapObject(object);
        // The profile goes into its own child element so loadFromSoapObject can find it by the
        // name profile.
        if (mProfile != null){
            SoapObject value = new SoapObject("", "profile");
            mProfile.saveToSoapObject(value);
            object.addSoapObject(value);
        }
        if (mInContactList != null){
            object.addProperty("inContactList", mInContactList);
        }
        if (mIsSendedNotification != null){
            object.addProperty("isSendedNotification", mIsSendedNotification);
        }
    }

    /**
     * {@inheritDoc} Загружаем свойства из SoapObject
     */
    @Override
    public void loadFromSoapObject(SoapObject pSoapObject){
        super.loadFromSoapObject(pSoapObject);
        PropertyInfo info = new PropertyInfo();
        int size = pSoapObject.getPropertyCount();
        for(int idx = 0; idx < size; idx++) {
            pSoapObject.getPropertyInfo(idx, info);
            Object value = info.getValue();
            String name = info.name;
            if (name == null && value instanceof SoapObject){
                name = ((SoapObject)value).getName();
            }
            if ("profile".equals(name))
            {
                // Needs a nested SoapObject under profile. A fresh ProfileDTO is built, filled and
                // then replaces any earlier one.
                ProfileDTO item = createSoapObject(ProfileDTO.class, (SoapObject) value);
                item.loadFromSoapObject((SoapObject) value);
                mProfile = item;
            }
            if ("inContactList".equals(name)){
                try
                {
                    // Gives true only when the text reads true, ignoring case; any other text,
                    // such as 1, gives false.
                    mInContactList = Boolean.parseBoolean(value.toString());
                }
                catch (NumberFormatException ex)
                {
                    mInContactList = false;
                }
            }
            if ("isSendedNotification".equals(name)){
                try
                {
                    // Parsed by the same rule as inContactList, so the texts false and no both
                    // give false.
                    mIsSendedNotification = Boolean.parseBoolean(value.toString());
                }
                catch (NumberFormatException ex)
                {
                    mIsSendedNotification = false;
                }
            }			}
    }
}
