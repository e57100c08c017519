/*
 * Request that sends a mail to support for a domain. The MailDTO travels as a nested child element
 * named "mail" and the domain name as a text property. Saving adds only the non-null fields.
 * Loading matches properties by those same names, so a field missing from the input keeps its
 * current value.
 */
package com.lanneria.android.client.soap.user.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SendMailToSupport extends ComplexSoapObject {
	
    public MailDTO mMail;
    public String mDomainName;
    
    public SendMailToSupport() {
    }

    public SendMailToSupport(final MailDTO mail, final String domainName) {
    	mMail = mail;
    	mDomainName = domainName;
    }

    @Override
    public void saveToSoapObject(final SoapObject object) {
        super.saveToSoapObject(object);
        if (mMail != null) {
            // The child element has an empty namespace, and MailDTO fills in its properties before
            // it is attached to the parent.
            final SoapObject mailResponse = new SoapObject("", "mail");
            mMail.saveToSoapObject(mailResponse);
            object.addSoapObject(mailResponse);
        }
        if (mDomainName != null) {
            object.addProperty("domainName", mDomainName);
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
            // This fallback is how a nameless nested "mail" element is still recognised by its
            // element name.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject) value).getName();
            }
            if ("mail".equals(name)) {
                // The value is cast to SoapObject, so a "mail" property must hold a nested
                // element; the new MailDTO is then filled from that element.
                final MailDTO mail = createSoapObject(MailDTO.class, (SoapObject) value);
                mail.loadFromSoapObject((SoapObject) value);
                mMail = mail;
            }
            if ("domainName".equals(name)) {
                // A nested element under "domainName" becomes an empty string; any other value is
                // stored as its text.
                if (!(value instanceof SoapObject)) {
                    mDomainName = String.valueOf(value.toString());	
                }else{
                	mDomainName = "";
                }
            }
        }
    }
}
