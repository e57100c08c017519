/*
 * Holds the list of MobileInquiryResultsDTO results sent back by the inquiry-list call. On save,
 * each non-null entry is written as a "return" child element. On load, each such child is rebuilt
 * and appended. The base class step runs before the list in both directions.
 */
package com.lanneria.android.client.soap.inquiry.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class FindInquiryListResponse extends ComplexSoapObject {
  /**
   * Filled by appending during load, so reusing one instance for two loads mixes both result sets.
   */
  public List<MobileInquiryResultsDTO> mReturn = new ArrayList<>();

  public FindInquiryListResponse() {
  }

  /**
   * Stores the given list itself; passing null makes saving fail during iteration.
   */
  public FindInquiryListResponse(List<MobileInquiryResultsDTO> return_) {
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
      // Uses the PropertyInfo name, or else the nested element's name; unnamed scalar values are
      // skipped.
      String name = info.name != null ? info.name : ((soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null);
      if ("return".equals(name)) {
        MobileInquiryResultsDTO element;
        element = createSoapObject(MobileInquiryResultsDTO.class, (SoapObject) soapObj);
        element.loadFromSoapObject((SoapObject) soapObj);
        mReturn.add(element);
      }
    }
  }
}
