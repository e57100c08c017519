/*
 * Request message holding a list of conference participant ids, converted to and from a SoapObject
 * as repeated child elements named "participants". saveToSoapObject nests each non-null id in its
 * own child SoapObject. loadFromSoapObject walks the properties in document order and rebuilds one
 * id for each matching child, appending it to the current list.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

import java.util.ArrayList;
import java.util.List;

public class RemoveFromConference
        extends ComplexSoapObject
{
    /**
     * Loading adds to this list and never replaces it, so an instance that is loaded twice holds
     * the ids from both calls.
     */
    public List<ConferenceSessionParticipantId> mParticipants;

    public RemoveFromConference()
    {
        mParticipants = new ArrayList<ConferenceSessionParticipantId>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up in the
     * message. The list must not be null, because save and load both use it directly.
     */
    public RemoveFromConference(List<ConferenceSessionParticipantId> aParticipants)
    {
        mParticipants = aParticipants;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj)
    {
        super.saveToSoapObject(soapObj);

        for (ConferenceSessionParticipantId element : mParticipants)
        {
            if (element != null)
            {
                // Each id gets its own child element, so two ids produce two sibling
                // "participants" elements under the same parent.
                SoapObject obj = new SoapObject("", "participants");
                element.saveToSoapObject(obj);
                soapObj.addSoapObject(obj);
            }
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object)
    {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++)
        {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // A nested child may arrive without a property name; in that case the child's own
            // element name is used to match it.
            if (name == null && soapObj instanceof SoapObject)
            {
                name = ((SoapObject) soapObj).getName();
            }
            if ("participants".equals(name))
            {
                ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class,
                                                                          (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mParticipants.add(element);
            }
        }
    }
}
