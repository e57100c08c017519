/*
 * Request that submits a list of element changes for one page of one book. The two indexes travel
 * as int properties, and each WbElementChangeDTO becomes its own nested "elementChangeDTOs"
 * element, so the list is a run of same-named siblings rather than one wrapper.
 */
package com.lanneria.android.client.soap.whiteboard.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class SaveChange extends ComplexSoapObject {
	
// constructors //

	public SaveChange() {
	}

	public SaveChange(Integer bookIndex, Integer pageIndex, List<WbElementChangeDTO> elementChangeDTOs) {
		mBookIndex = bookIndex;
		mPageIndex = pageIndex;
		// The caller's list is stored as given, not copied, so later changes to that list show up
		// in what is saved.
		mElementChangeDTOs = elementChangeDTOs;
	}
	
// SoapObject methods //
	
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(mBookIndex != null) {
			soapObj.addProperty("bookIndex", mBookIndex);
		}
		if(mPageIndex != null) {
			soapObj.addProperty("pageIndex", mPageIndex);
		}
		// Null entries are skipped, so a list of three with one null writes two children, in list
		// order.
		for(WbElementChangeDTO propertyDTO : mElementChangeDTOs) {
			if(propertyDTO != null) {
				SoapObject object = new SoapObject("", "elementChangeDTOs");
				propertyDTO.saveToSoapObject(object);
				soapObj.addSoapObject(object);
			}
		}
	}

	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		String propertyName = null;
		Object propertyObj = null;
		PropertyInfo propertyInfo = new PropertyInfo();
		int n = object.getPropertyCount();
		for (int i = 0; i < n; ++i) {
			object.getPropertyInfo(i, propertyInfo);
			propertyObj = propertyInfo.getValue();
			propertyName = propertyInfo.name;
			if (propertyName==null && propertyObj instanceof SoapObject) {
				propertyName = ((SoapObject)propertyObj).getName();
			}
			if ("bookIndex".equals(propertyName)) {
				try {
					mBookIndex = Integer.parseInt(propertyObj.toString());
				} catch (NumberFormatException e) {
					mBookIndex = 0;
				}
			}
			if ("pageIndex".equals(propertyName)) {
				try {
					mPageIndex = Integer.parseInt(propertyObj.toString());
				} catch (NumberFormatException e) {
					mPageIndex = 0;
				}
			}
			if ("elementChangeDTOs".equals(propertyName)) {
				// Each matching entry must be a SoapObject; it is built through createSoapObject,
				// filled from that child, and appended.
				WbElementChangeDTO propertyDTO = createSoapObject(WbElementChangeDTO.class, (SoapObject)propertyObj);
				propertyDTO.loadFromSoapObject((SoapObject)propertyObj);
				// The list is not cleared first, so loading into an object that already holds
				// entries adds to them.
				mElementChangeDTOs.add(propertyDTO);
			}
		}
	}
	
// fields //
	
	public Integer mBookIndex;
	public Integer mPageIndex;
	public List<WbElementChangeDTO> mElementChangeDTOs = new ArrayList<WbElementChangeDTO>();
}
