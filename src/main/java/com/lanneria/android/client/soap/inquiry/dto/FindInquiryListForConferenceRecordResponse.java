/*
 * Carries a list of MobileInquiryResultsDTO entries to and from SOAP. On save, each non-null entry
 * becomes a child element named "return". On load, every child with that name is rebuilt into a
 * new entry. Both directions run the ComplexSoapObject step first and then handle the list.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class FindInquiryListForConferenceRecordResponse extends ComplexSoapObject {
  /**
   * Loading appends to this list instead of replacing it, so loading twice into one instance gives
   * duplicate entries.
   */
  public List<MobileInquiryResultsDTO> mReturn = new ArrayList<>();

  public FindInquiryListForConferenceRecordResponse() {
  }

  /**
   * Keeps the caller's list reference, not a copy; a null list makes the for-each in
   * saveToSoapObject throw NullPointerException.
   */
  public FindInquiryListForConferenceRecordResponse(List<MobileInquiryResultsDTO> return_) {
    mReturn = return_;
  }


  @Override
  public void saveToSoapObject(SoapObject soapObj) {
    super.saveToSoapObject(soapObj);
    for (MobileInquiryResultsDTO element : mReturn) {
      if (element != null) {
        SoapObject obj = new SoapObject("", "return");
        element.saveToSoapObject(obj);
        soapObj.addSoapObject(obj);
      }
    }

  }

  @Override
  public void loadFromSoapObject(SoapObject object) {
    super.loadFromSoapObject(object);
    PropertyInfo info = new PropertyInfo();
    int size = object.getPropertyCount();
    for (int i = 0; i < size; i++) {
      object.getPropertyInfo(i, info);
      Object soapObj = info.getValue();
      // When PropertyInfo has no name, the child element's own name is used; if neither is
      // available, name is null and the property is ignored.
      String name = info.name != null ? info.name : ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null);
      if ("return".equals(name)) {
        MobileInquiryResultsDTO element;
        // Expects every "return" value to be a SoapObject, since the cast here is unchecked.
        element = createSoapObject(MobileInquiryResultsDTO.class, (SoapObject) soapObj);
        element.loadFromSoapObject((SoapObject) soapObj);
        mReturn.add(element);
      }
    }
  }
}
