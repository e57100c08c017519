/*
 * Holds one ICE server entry — a numeric id, a URL, a user name and a credential — and maps it to
 * and from flat SOAP properties of the same names. Saving lets the superclass write first. It then
 * adds each property only when its field is non-null. Loading walks all properties and converts
 * each matching one, so a property missing from the input leaves its field as it was.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

@SuppressWarnings("unused")
public class IceServerDTO
    extends MindDTO
{
    public Integer mId;
    public String mUrl;
    public String mUserName;
    public String mCredential;

    public IceServerDTO() {
    }

    public IceServerDTO(Integer id, String url, String userName, String credential) {
        mId = id;
        mUrl = url;
        mUserName = userName;
        mCredential = credential;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mId != null) {
            // The boxed Integer is handed to addProperty as is; loading recovers it by parsing the
            // value's text.
            soapObj.addProperty("id", mId);
        }
        if(mUrl != null) {
            soapObj.addProperty("url", mUrl);
        }
        if(mUserName != null) {
            soapObj.addProperty("userName", mUserName);
        }
        if(mCredential != null) {
            soapObj.addProperty("credential", mCredential);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        // One PropertyInfo is reused and overwritten at each index; an unnamed property takes the
        // name of the child object it holds.
        PropertyInfo pi = new PropertyInfo();
        int len =  object.getPropertyCount();
        for(int k = 0; k < len; k++) {
            object.getPropertyInfo(k, pi);
            Object value = pi.getValue();
            String name = pi.name;
            if(name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            if("id".equals(name)) {
                Integer id = null;
                try {
                    // Text that is not a valid int becomes 0; for example "3478" gives 3478, while
                    // "x" or a number above the int range gives 0, so a stored 0 cannot be told
                    // apart from a failed parse.
                    id = Integer.parseInt(value.toString());
                } catch (NumberFormatException e) {
                    id = 0;
                }
                mId = id;
            }
            if("url".equals(name)) {
                String url = null;
                // A nested object in place of text yields an empty URL; userName and credential
                // below follow the same rule.
                if(!(value instanceof SoapObject)) {
                    url = String.valueOf(value.toString());
                } else {
                    url = "";
                }
                mUrl = url;
            }
            if("userName".equals(name)) {
                String userName = null;
                if(!(value instanceof SoapObject)) {
                    userName = String.valueOf(value.toString());
                } else {
                    userName = "";
                }
                mUserName = userName;
            }
            if("credential".equals(name)) {
                String credential = null;
                if(!(value instanceof SoapObject)) {
                    credential = String.valueOf(value.toString());
                } else {
                    credential = "";
                }
                mCredential = credential;
            }
        }
    }
}
