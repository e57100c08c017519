/*
 * Request to update a user, carrying one MobileProfileDTO as a nested child element named
 * "userProfile". Saving builds that child with an empty namespace and lets the profile fill it.
 * Loading finds the child by name, including a nameless property that holds an element called
 * "userProfile", and rebuilds the profile from it.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class UpdateUser extends ComplexSoapObject {
	
    public MobileProfileDTO mUserProfile;
    
    public UpdateUser() {
    }

    public UpdateUser(final MobileProfileDTO userProfile) {
    	mUserProfile = userProfile;
    }

    @Override
    public void saveToSoapObject(final SoapObject object) {
        super.saveToSoapObject(object);

        // A null profile adds no child at all, so the request then holds only the base class
        // properties.
        if (mUserProfile != null) {
            final SoapObject userProfile = new SoapObject("", "userProfile");
            mUserProfile.saveToSoapObject(userProfile);
            object.addSoapObject(userProfile);
        }
    }

    @Override
    public void loadFromSoapObject(final SoapObject object) {
        super.loadFromSoapObject(object);
        final PropertyInfo pi = new PropertyInfo();
        final int count = object.getPropertyCount();
        for (int i = 0; i < count; ++i) {
            object.getPropertyInfo(i, pi);
            final Object value = pi.getValue();
            String name = pi.name;
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            if ("userProfile".equals(name)) {
                // The value is cast to SoapObject, so a "userProfile" property must hold a nested
                // element; the instance from createSoapObject is then filled from that same
                // element.
                final MobileProfileDTO userProfile = createSoapObject(MobileProfileDTO.class, (SoapObject) value);
                userProfile.loadFromSoapObject((SoapObject) value);
                mUserProfile = userProfile;
            }
        }
    }
}
