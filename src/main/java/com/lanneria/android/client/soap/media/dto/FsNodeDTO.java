/*
 * Holds the fields shared by file-system nodes: a name, an owner, creation and modification times,
 * the node's own identifier, its parent folder's identifier and an author name. It converts them
 * to and from a SOAP object. FileDto and FolderResourceDto in this package extend it and call
 * these methods through super first. Strings travel as simple properties, while the owner and both
 * identifiers become named child objects. Times stay raw strings; no date parsing happens here.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class FsNodeDTO extends MindDTO {

    public String mName;
    public ProfileId mOwner;
    public String mModified;
    public String mCreated;
    public ResourceIdElement mId;
    /**
     * Shares its type with mId; only the element names "id" and "parentFolderId" keep the two
     * apart when loading.
     */
    public ResourceIdElement mParentFolderId;
    public String mAuthorName;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Null fields are left out of the output, so a partly filled node saves only what is set.
        if (mName != null) {
            soapObj.addProperty("name", mName);
        }
        if (mOwner != null) {
            SoapObject soapOwner = new SoapObject("", "owner");
            mOwner.saveToSoapObject(soapOwner);
            soapObj.addSoapObject(soapOwner);
        }
        if (mModified != null) {
            soapObj.addProperty("modified", mModified);
        }
        if (mCreated != null) {
            soapObj.addProperty("created", mCreated);
        }
        if (mId != null) {
            SoapObject soapId = new SoapObject("", "id");
            mId.saveToSoapObject(soapId);
            soapObj.addSoapObject(soapId);
        }
        if (mParentFolderId != null) {
            SoapObject soapParentFolderId = new SoapObject("", "parentFolderId");
            mParentFolderId.saveToSoapObject(soapParentFolderId);
            soapObj.addSoapObject(soapParentFolderId);
        }
        if (mAuthorName != null) {
            soapObj.addProperty("authorName", mAuthorName);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        
        PropertyInfo pi = new PropertyInfo();
        // Each class in the hierarchy makes its own full pass over the properties, so this loop
        // handles only the names below and skips the rest, leaving them to the superclass or a
        // subclass.
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, pi);
            Object soapObj = pi.getValue();
            String propName = pi.name;
            if (propName == null && soapObj instanceof SoapObject) {
                propName = ((SoapObject)soapObj).getName();
            }
            if ("name".equals(propName)) {
                // A nested SoapObject under a string field gives "" instead of its text; modified,
                // created and authorName follow the same rule.
                if (!(soapObj instanceof SoapObject)) {
                    mName = String.valueOf(soapObj.toString());
                } else {
                    mName = "";            	
                }
            }
            if ("owner".equals(propName)) {
                // The child becomes a ProfileId through the inherited createSoapObject helper and
                // is then filled from that child, replacing any earlier owner.
                ProfileId node = createSoapObject(ProfileId.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mOwner = node;
            }
            if ("modified".equals(propName)) {
                if (!(soapObj instanceof SoapObject)) {
                    mModified = String.valueOf(soapObj.toString());
                } else {
                    mModified = "";            	
                }
            }
            if ("created".equals(propName)) {
                if (!(soapObj instanceof SoapObject)) {
                    mCreated = String.valueOf(soapObj.toString());
                } else {
                    mCreated = "";            	
                }
            }
            if ("id".equals(propName)) {
                ResourceIdElement node = createSoapObject(ResourceIdElement.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mId = node;
            }
            if ("parentFolderId".equals(propName)) {
                ResourceIdElement node = createSoapObject(ResourceIdElement.class, (SoapObject)soapObj);
                node.loadFromSoapObject((SoapObject)soapObj);
                mParentFolderId = node;
            }
            if ("authorName".equals(propName)) {
                if (!(soapObj instanceof SoapObject)) {
                    mAuthorName = String.valueOf(soapObj.toString());
                } else {
                    mAuthorName = "";            	
                }
            }
        }
    }

}
