/*
 * Holds an ordered list of mosaic layouts and converts it to and from a SOAP object tree. Each
 * non-null layout is saved into its own child element named "mosaicLayouts", so the list becomes a
 * repeated element. Loading turns every child with that name into a layout record and appends it
 * in message order.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class MosaicLayoutHolder extends MindDTO {
    public List<MosaicLayoutDTO> mMosaicLayouts = new ArrayList<>();
    

    public MosaicLayoutHolder() {
    }

	/**
	 * Keeps the caller's list object itself, not a copy, so later changes to it by the caller show
	 * up when saving, and loads append to it.
	 */
	public MosaicLayoutHolder(List<MosaicLayoutDTO> mosaicLayouts) {
		super();
		mMosaicLayouts = mosaicLayouts;
	}

    
    public void saveToSoapObject(SoapObject rootObject) {
        super.saveToSoapObject(rootObject);
        // Three layouts give three sibling "mosaicLayouts" children; null entries are skipped and
        // an empty list adds nothing.
        for (MosaicLayoutDTO element : mMosaicLayouts) {
            if (element != null) {
                SoapObject soapObjectE = new SoapObject("", "mosaicLayouts");
                element.saveToSoapObject(soapObjectE);
                rootObject.addSoapObject(soapObjectE);
            }
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
            object.getPropertyInfo(i, propertyInfo);
            Object obj = propertyInfo.getValue();
            String attrName = propertyInfo.name;
            if (attrName == null && obj instanceof SoapObject) {
                attrName = ((SoapObject) obj).getName();
            }
            if ("mosaicLayouts".equals(attrName)) {
                // Each matching child must be a SoapObject; it is read into its own layout record
                // and appended, so entries already in the list stay ahead of the loaded ones.
                MosaicLayoutDTO element = createSoapObject(MosaicLayoutDTO.class, (SoapObject) obj);
                element.loadFromSoapObject((SoapObject) obj);
                mMosaicLayouts.add(element);
            }
        }
    }
}
