/*
 * Pairs a participant id with a custom permissions object and converts both to and from a
 * SoapObject as nested elements named "participantId" and "permissions". Save writes the id before
 * the permissions and skips any null field. Load walks every property and matches by name in any
 * order. It builds each nested object through createSoapObject and then lets that object load
 * itself from the same element.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class SetCustomParticipantPermissions
    extends ComplexSoapObject
{

    /**
     * Written under "participantId". On load it must arrive as a SoapObject, or the cast throws
     * ClassCastException.
     */
    public ConferenceSessionParticipantId mParticipantId;
    /**
     * Written under "permissions" and follows the same nested-element rule as the id.
     */
    public MobileCustomParticipantPermissionsDTO mPermissions;

    public SetCustomParticipantPermissions() {
    }

    public SetCustomParticipantPermissions(ConferenceSessionParticipantId participantId, MobileCustomParticipantPermissionsDTO permissions) {
        this.mParticipantId = participantId;
        this.mPermissions = permissions;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // Base class properties are written before the two nested elements.
        super.saveToSoapObject(soapObj);
        if (null != mParticipantId) {
            SoapObject soapObjParticipantId = new SoapObject("", "participantId");
            mParticipantId.saveToSoapObject(soapObjParticipantId);
            soapObj.addSoapObject(soapObjParticipantId);
        }
        if (null != mPermissions) {
            SoapObject soapObjPermissions = new SoapObject("", "permissions");
            mPermissions.saveToSoapObject(soapObjPermissions);
            soapObj.addSoapObject(soapObjPermissions);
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
            // When the property has no name, the child's own name is used, so nested elements
            // added with addSoapObject are still found.
            if (null == propertyName && (object instanceof SoapObject)) {
                propertyName = ((SoapObject) object).getName();
            }
            // If a name appears more than once, the last element read replaces the earlier one.
            if ("participantId".equals(propertyName)) {
                ConferenceSessionParticipantId conferenceSessionParticipantId = super.createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) object);
                conferenceSessionParticipantId.loadFromSoapObject((SoapObject) object);
                this.mParticipantId = conferenceSessionParticipantId;
            }
            if ("permissions".equals(propertyName)) {
                MobileCustomParticipantPermissionsDTO mobileCustomParticipantPermissionsDTO = super.createSoapObject(MobileCustomParticipantPermissionsDTO.class, (SoapObject) object);
                mobileCustomParticipantPermissionsDTO.loadFromSoapObject((SoapObject) object);
                this.mPermissions = mobileCustomParticipantPermissionsDTO;
            }
        }
    }

}
