/*
 * Request payload that names one chat message by id, sent as a nested messageId element. Saving
 * lets ComplexSoapObject write first and then appends the id. Loading reads the superclass part,
 * then scans all properties for messageId.
 */
package com.lanneria.android.client.soap.chat.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class RemoveMessage extends ComplexSoapObject
{
	
	public ChatMessageId mMessageId;

    // Constructors
    public RemoveMessage() {
        super();
    }

	public RemoveMessage(
		ChatMessageId messageId
	) {
		super();
		this.mMessageId = messageId;
	}
	
    // Methods
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // With no id set, no messageId element is written.
        if (mMessageId != null) {
            SoapObject subObj = new SoapObject("", "messageId");
            mMessageId.saveToSoapObject(subObj);
            soapObj.addSoapObject(subObj);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            String name = pi.name;
            // A missing property name falls back to the nested element's tag name.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
           // The id is built through createSoapObject and then filled from the nested element; a
           // repeated messageId keeps the last one.
           if ("messageId".equals(name)) {
                ChatMessageId element = createSoapObject(ChatMessageId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mMessageId = element;
            }
        }
    }

}
