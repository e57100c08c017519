/*
 * Converts an answer-submission response between this object and a SoapObject, holding a single
 * MobileInquiryAnswerDTO under the child name "return". Saving adds that child only when mReturn
 * is set. Loading scans every property and rebuilds mReturn from the one named "return".
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SubmitAnswerResponse extends ComplexSoapObject {
	public MobileInquiryAnswerDTO mReturn;
	
	public SubmitAnswerResponse(){
	}

	public SubmitAnswerResponse(
	MobileInquiryAnswerDTO mReturn)
	{
		this.mReturn = mReturn;
	}

	@Override
	public void saveToSoapObject(SoapObject soapObj) {
		super.saveToSoapObject(soapObj);
		if(mReturn != null){
			// The empty namespace and the name "return" are what loadFromSoapObject later matches
			// on.
			SoapObject obj = new SoapObject("", "return");
			mReturn.saveToSoapObject(obj);
			soapObj.addSoapObject(obj);
		}
	}
	
	@Override
	public void loadFromSoapObject(SoapObject object) {
		super.loadFromSoapObject(object);
		// One PropertyInfo is reused and refilled by getPropertyInfo on each pass of the loop.
		PropertyInfo info = new PropertyInfo();	
		int size = object.getPropertyCount();
		for (int i = 0; i < size; i++) {			
			object.getPropertyInfo(i, info);			
			Object soapObj = info.getValue();			
			String name = info.name;			
			// An unnamed property falls back to its nested object's name, so the match works
			// whichever place carries the name.
			if (name == null && soapObj instanceof SoapObject) {				
				name = ((SoapObject)soapObj).getName();			
			}
			// The value is assumed to be a nested SoapObject, and if several "return" properties
			// appear the last one wins.
			if("return".equals(name)){
				MobileInquiryAnswerDTO element = createSoapObject(MobileInquiryAnswerDTO.class, (SoapObject)soapObj);
				element.loadFromSoapObject((SoapObject)soapObj);
				mReturn = element;
			}
		}
	}
	
}
