/*
 * Carries a contact lookup by e-mail and phone, both plain text, to and from a SoapObject. Each
 * non-null field is written as a simple property after the parent's properties. On load, every
 * property is scanned and matched against the two names, and a field stays untouched when its
 * element is absent.
 */
package com.lanneria.android.client.soap.contact.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class FindContactQueryDTO extends MindDTO {

    //-----------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------

    /**
     * Умолчальный конструктор
     */
    public FindContactQueryDTO(){
    }

    /**
     * Конструктор со всеми свойствами
     */
    public FindContactQueryDTO(String email, String phone) {
        // Either value may be null, and then that element is not sent.
        mEmail = email;
        mPhone = phone;
    }

    /**
     * e-mail
     */
    public String mEmail;

    /**
     * Телефон
     */
    public String mPhone;

    //-----------------------------------------------------------------
    // Overrides
    //-----------------------------------------------------------------

    /**
     * {@inheritDoc} Загружаем свойства в SoapObject
     */
    @Override
    public void saveToSoapObject(SoapObject object){
        super.saveToSoapObject(object);
        if (mEmail != null){
            object.addProperty("email", mEmail);
        }
        if (mPhone != null){
            object.addProperty("phone", mPhone);
        }
    }

    /**
     * {@inheritDoc} Загружаем свойства из SoapObject
     */
    @Override
    public void loadFromSoapObject(SoapObject pSoapObject){
        super.loadFromSoapObject(pSoapObject);
        // One PropertyInfo is reused and refilled for each property index.
        PropertyInfo info = new PropertyInfo();
        int size = pSoapObject.getPropertyCount();
        for(int idx = 0; idx < size; idx++) {
            pSoapObject.getPropertyInfo(idx, info);
            Object value = info.getValue();
            String name = info.name;
            // Unnamed nested objects are matched by their own element name.
            if (name == null && value instanceof SoapObject){
                name = ((SoapObject)value).getName();
            }
            // A text value is copied via toString. A nested SoapObject here gives an empty string,
            // so an email element with structure still overwrites the old value.
            if ("email".equals(name)){
                if (!(value instanceof SoapObject)){
                    mEmail = String.valueOf(value.toString());
                } else {
                    mEmail = "";
                }
            }
            // Follows the same rule as email; if phone repeats, the last value read is kept.
            if ("phone".equals(name)){
                if (!(value instanceof SoapObject)){
                    mPhone = String.valueOf(value.toString());
                } else {
                    mPhone = "";
                }
            }			}
    }
}
