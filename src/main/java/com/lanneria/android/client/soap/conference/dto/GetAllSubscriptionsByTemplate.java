/*
 * Carries a single optional template for a subscriptions lookup and maps it to and from a ksoap2
 * SoapObject. When set, the template is saved as a nested "template" element after the inherited
 * content. On load a matching property is turned into a fresh template object that replaces any
 * earlier one.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetAllSubscriptionsByTemplate extends ComplexSoapObject {

	public MobileConferenceTemplateDTO mTemplate;

	public GetAllSubscriptionsByTemplate() {
	}

	public GetAllSubscriptionsByTemplate(MobileConferenceTemplateDTO template) {
		mTemplate = template;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		// Null means no "template" element is written at all.
		if (mTemplate != null) {
			SoapObject obj = new SoapObject("", "template");
			mTemplate.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
	}

	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		final PropertyInfo info = new PropertyInfo();
		final int size = object.getPropertyCount();
		for (int index = 0; index < size; ++index) {
			object.getPropertyInfo(index, info);
			final Object soapObj = info.getValue();
			String name = info.name;
			// Falls back to the nested object's own name when the property has none.
			if (name == null && soapObj instanceof SoapObject) {
				name = ((SoapObject) soapObj).getName();
			}
			if ("template".equals(name)) {
				final MobileConferenceTemplateDTO element = createSoapObject(MobileConferenceTemplateDTO.class, (SoapObject) soapObj);
				element.loadFromSoapObject((SoapObject) soapObj);
				mTemplate = element;
			}

		}
	}
}
