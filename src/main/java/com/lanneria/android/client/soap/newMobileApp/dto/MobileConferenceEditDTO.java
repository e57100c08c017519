/*
 * Extends the conference planning data with what editing a conference needs: a template,
 * descriptions of invitation parameter keys, tickets, default invitation text, a subscription, an
 * update date and an active-session flag. Saving lets the parent write its fields into the
 * SoapObject first and then appends these. Loading lets the parent read first and then scans the
 * same properties again, passing over names this class does not test for. The key-to-description
 * map travels as one container element holding an entry element per pair, and tickets travel as
 * repeated elements that share one name.
 */
package com.lanneria.android.client.soap.newMobileApp.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MobileConferenceEditDTO extends MobileConferencePlanningDTO {

    public ConferenceTemplateDTO mConferenceTemplate;
    /**
     * Hashtable rejects null keys and values, which is why the loader only inserts a pair once
     * both key and value were found.
     */
    public Map<String, String> mInvitationParameterKeysWithDescriptions = new Hashtable<String, String>();
    /**
     * Starts empty and is never cleared by loading, so a second load appends its tickets after
     * those from the first.
     */
    public List<TicketDTO> mTickets = new ArrayList<TicketDTO>();
    public String mDefaultInvitationText;
    public SubscriptionDTO mSubscription;
    public String mUpdateDate;
    public Boolean mHasActiveSessions;

    @Override
    public void saveToSoapObject(final SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if (mConferenceTemplate != null) {
            SoapObject ibSoapObject = new SoapObject("", "conferenceTemplate");
            mConferenceTemplate.saveToSoapObject(ibSoapObject);
            soapObj.addSoapObject(ibSoapObject);
        }

        // Each map pair becomes an entry child with key and value properties; an empty map still
        // writes an empty container element.
        if (mInvitationParameterKeysWithDescriptions != null) {
            SoapObject ibSoapObject1 = new SoapObject("", "invitationParameterKeysWithDescriptions");
            for (Map.Entry<String, String> entry : mInvitationParameterKeysWithDescriptions.entrySet()) {
                SoapObject keyValueSoapObject = new SoapObject("", "entry");
                String mKey = entry.getKey();
                String mValue = entry.getValue();
                if (mKey != null) {
                    keyValueSoapObject.addProperty("key", mKey);
                }
                if (mValue != null) {
                    keyValueSoapObject.addProperty("value", mValue);
                }
                ibSoapObject1.addSoapObject(keyValueSoapObject);
            }
            soapObj.addSoapObject(ibSoapObject1);
        }

        // Each non-null ticket becomes its own element named tickets; null items are skipped, so
        // the saved count can be lower than the list size.
        for (TicketDTO element : mTickets) {
            if (element != null) {
                SoapObject ibSoapObject = new SoapObject("", "tickets");
                element.saveToSoapObject(ibSoapObject);
                soapObj.addSoapObject(ibSoapObject);
            }
        }

        if (mDefaultInvitationText != null) {
            soapObj.addProperty("defaultInvitationText", mDefaultInvitationText);
        }

        if (mSubscription != null) {
            SoapObject ibSoapObject = new SoapObject("", "subscription");
            mSubscription.saveToSoapObject(ibSoapObject);
            soapObj.addSoapObject(ibSoapObject);
        }

        if (mUpdateDate != null) {
            soapObj.addProperty("updateDate", mUpdateDate);
        }

        if (mHasActiveSessions != null) {
            soapObj.addProperty("hasActiveSessions", mHasActiveSessions);
        }
    }

    @Override
    public void loadFromSoapObject(final SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo ibPropertyInfo = new PropertyInfo();
         // Properties are matched by name, not position, so their order in the received object
         // does not matter.
         for(int i = 0, size = object.getPropertyCount(); i < size; i++)
        {
            object.getPropertyInfo(i, ibPropertyInfo);
            Object soapObj = ibPropertyInfo.getValue();
            String name = ibPropertyInfo.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject)soapObj).getName();
            }

            if ("conferenceTemplate".equals(name)) {
                // The cast needs a SoapObject value; a primitive under this name throws
                // ClassCastException.
                ConferenceTemplateDTO mVal = createSoapObject(ConferenceTemplateDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mConferenceTemplate = mVal;
            }
            if ("invitationParameterKeysWithDescriptions".equals(name)) {
                PropertyInfo ibPropertyInfo1 = new PropertyInfo();
                SoapObject mVal = (SoapObject)soapObj;
                for(int j = 0; j < mVal.getPropertyCount(); j++) {
                    mVal.getPropertyInfo(j, ibPropertyInfo1);
                    String ibLookupKey1 = ibPropertyInfo1.name;
                    // An unnamed child is taken to be a SoapObject and identified by its element
                    // name.
                    if (ibLookupKey1 == null) {
                        ibLookupKey1 = ((SoapObject)ibPropertyInfo1.getValue()).getName();
                    }
                    if ("entry".equals(ibLookupKey1)) {
                        SoapObject keyValueSoapObject = (SoapObject)ibPropertyInfo1.getValue();
                        PropertyInfo ibPropertyInfo2 = new PropertyInfo();
                        String mKey = null;
                        String mValue = null;
                        // Key and value are found by name inside each entry, so their order does
                        // not matter; if either appears twice, the later one wins.
                        for(int k = 0; k < keyValueSoapObject.getPropertyCount(); k++)
                        {
                            keyValueSoapObject.getPropertyInfo(k, ibPropertyInfo2);
                            Object soapObj1 = ibPropertyInfo2.getValue();
                            String name1 = ibPropertyInfo2.name;
                            if (name1 == null && soapObj1 instanceof SoapObject) {
                                name1 = ((SoapObject)soapObj1).getName();
                            }
                            if ("key".equals(name1)) {
                                if (!(soapObj1 instanceof SoapObject)) {
                                    mKey = String.valueOf(soapObj1.toString());
                                } else {
                                    mKey = "";
                                }
                            }
                            if ("value".equals(name1)) {
                                if (!(soapObj1 instanceof SoapObject)) {
                                    mValue = String.valueOf(soapObj1.toString());
                                } else {
                                    mValue = "";
                                }
                            }
                        }
                        // An entry missing its key or its value is dropped, and a repeated key
                        // replaces the earlier description. For example, an entry holding only key
                        // "x" adds nothing.
                        if (mKey != null && mValue != null) {
                            mInvitationParameterKeysWithDescriptions.put(mKey, mValue);
                        }
                    }
                }
            }
            if ("tickets".equals(name)) {
                TicketDTO mVal = createSoapObject(TicketDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                // Each tickets element adds one TicketDTO, in the order the elements appear.
                mTickets.add(mVal);
            }
            if ("defaultInvitationText".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mDefaultInvitationText = String.valueOf(soapObj.toString());
                } else {
                    mDefaultInvitationText = "";
                }
            }
            if ("subscription".equals(name)) {
                SubscriptionDTO mVal = createSoapObject(SubscriptionDTO.class, (SoapObject) soapObj);
                mVal.loadFromSoapObject((SoapObject) soapObj);
                mSubscription = mVal;
            }
            if ("updateDate".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mUpdateDate = String.valueOf(soapObj.toString());
                } else {
                    mUpdateDate = "";
                }
            }
            if ("hasActiveSessions".equals(name)) {
                try {
                    // parseBoolean gives true only for the text "true" in any letter case. For
                    // example, "TRUE" gives true, while "1" or "yes" gives false.
                    mHasActiveSessions = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mHasActiveSessions = false;
                }
            }
        }
    }
}
