/*
 * Response listing a directory's entries, each an FsNodeDTO written and read as a repeated element
 * named return. Saving emits one return child per non-null list entry, in list order. Loading
 * appends one new node for every return property, in the order the properties arrive.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class ListDirectoryResponse extends ComplexSoapObject {
    // fields

    public List<FsNodeDTO> mReturn = new ArrayList<FsNodeDTO>();


    /**
     * Constructor
     */
    public ListDirectoryResponse() {

        super();
    }


    /**
     * Constructor with all properties
     */
    public ListDirectoryResponse(List<FsNodeDTO> _return) {

        super();

        this.mReturn = _return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanneria.android.client.soap.ComplexSoapObject#saveToSoapObject(com.lanneria
     * .android.client.ksoap2.serialization.SoapObject)
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        for (FsNodeDTO element : mReturn) {
            // Null entries are skipped, so a list of three with one null produces two return
            // elements.
            if (element != null) {
                var obj = new SoapObject("", "return");
                element.saveToSoapObject(obj);
                soapObj.addSoapObject(obj);
            }
        }


    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanneria.android.client.soap.ComplexSoapObject#loadFromSoapObject(com.lanneria
     * .android.client.ksoap2.serialization.SoapObject)
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        com.lanneria.android.client.ksoap2.serialization.PropertyInfo PI = new com.lanneria.android.client.ksoap2.serialization.PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, PI);

            Object soapObj = PI.getValue();
            String name = PI.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            // Entries are appended and never replaced. Loading into an instance that already holds
            // 2 nodes, from a reply with 3, leaves 5 in the list.
            if ("return".equals(name)) {
                FsNodeDTO element = createSoapObject(FsNodeDTO.class, ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mReturn.add(element);
            }


        }


    }
}
