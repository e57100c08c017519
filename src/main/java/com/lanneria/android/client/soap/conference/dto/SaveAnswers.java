/*
 * Carries a list of answer objects to and from a SoapObject. Each answer is written as a repeated
 * nested element named "answers", and every element with that name is read back into the list in
 * the order it appears.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class SaveAnswers
    extends ComplexSoapObject
{

    /**
     * Must not be null, because save iterates over it and load adds to it directly. Load appends
     * without clearing the list, so loading twice into one instance duplicates the entries.
     */
    public List<MobileAnswerDTO> mAnswers = new ArrayList<MobileAnswerDTO>();;

    public SaveAnswers() {
    }

    public SaveAnswers(List<MobileAnswerDTO> answers) {
        this.mAnswers = answers;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Null entries are skipped, so a list of three items with one null produces two "answers"
        // elements.
        for (MobileAnswerDTO item : mAnswers) {
            if (null != item) {
                SoapObject soapObject = new SoapObject("", "answers");
                item.saveToSoapObject(soapObject);
                soapObj.addSoapObject(soapObject);
            }
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject element) {
        super.loadFromSoapObject(element);
        PropertyInfo propertyInfo = new PropertyInfo();
        for (int i = 0, size = element.getPropertyCount(); i < size; i++) {
            element.getPropertyInfo(i, propertyInfo);
            Object object = propertyInfo.getValue();
            String propertyName = propertyInfo.name;
            if (null == propertyName && (object instanceof SoapObject)) {
                propertyName = ((SoapObject) object).getName();
            }
            // Each matching element adds one entry. Properties with other names are ignored.
            if ("answers".equals(propertyName)) {
                MobileAnswerDTO mobileAnswerDTO = super.createSoapObject(MobileAnswerDTO.class, (SoapObject) object);
                mobileAnswerDTO.loadFromSoapObject((SoapObject) object);
                this.mAnswers.add(mobileAnswerDTO);
            }
        }
    }

}
