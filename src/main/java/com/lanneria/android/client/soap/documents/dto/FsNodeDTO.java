/*
 * Maps one file-system entry (owner, timestamps, identifiers, parent folder, author and name)
 * between public fields and a ksoap2 SoapObject. saveToSoapObject lets MindDTO write first, then
 * adds one child per non-null field: text fields as plain properties, identifier fields as nested
 * elements that each value's own saveToSoapObject fills. loadFromSoapObject walks every property
 * of the incoming object, works out its name and routes it to the matching field, building nested
 * values through createSoapObject before loading them. Both directions use the same element names,
 * so a node written by one can be read by the other, and ListDirectoryResponse reads lists of
 * these nodes.
 */
package com.lanneria.android.client.soap.documents.dto;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class FsNodeDTO extends MindDTO {
    // fields

    public ProfileId mOwner;
    /**
     * Kept as the raw text received; no date parsing happens here, so the format is whatever the
     * peer sends.
     */
    public String mModified;
    public String mCreated;
    public ResourceIdElement mId;
    public ResourceIdElement mParentFolderId;
    public String mAuthorName;
    public String mName;




    /*
     * (non-Javadoc)
     *
     * @see com.lanneria.android.client.soap.ComplexSoapObject#saveToSoapObject(com.
     * lanneria.android.client.ksoap2.serialization.SoapObject)
     */
    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // Parent content goes first, so these fields follow whatever MindDTO writes.
        super.saveToSoapObject(soapObj);

        // Null fields are left out rather than written empty. On load an absent element leaves the
        // field untouched, so null survives a round trip. Name is written first even though it is
        // declared later.
        if (mName != null) {
            soapObj.addProperty("name", mName);
        }

        if (mOwner != null) {
            // Nested values get their own child element, named as the load side expects, and the
            // child value writes its properties into it.
            var obj = new com.lanneria.android.client.ksoap2.serialization.SoapObject("", "owner");
            mOwner.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }

        if (mModified != null) {
            soapObj.addProperty("modified", mModified);
        }

        if (mCreated != null) {
            soapObj.addProperty("created", mCreated);
        }

        if (mId != null) {
            var obj = new com.lanneria.android.client.ksoap2.serialization.SoapObject("", "id");
            mId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }

        if (mParentFolderId != null) {
            var obj = new com.lanneria.android.client.ksoap2.serialization.SoapObject("",
                    "parentFolderId");
            mParentFolderId.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }

        if (mAuthorName != null) {
            soapObj.addProperty("authorName", mAuthorName);
        }


    }

    /*
     * (non-Javadoc)
     *
     * @see com.lanneria.android.client.soap.ComplexSoapObject#loadFromSoapObject(com
     * .lanneria.android.client.ksoap2.serialization.SoapObject)
     */
    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        // One PropertyInfo is reused for every index and getPropertyInfo overwrites it, so name
        // and value are copied out before the next step.
        com.lanneria.android.client.ksoap2.serialization.PropertyInfo PI = new com.lanneria.android.client.ksoap2.serialization.PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, PI);

            Object soapObj = PI.getValue();
            String name = PI.name;
            // When the property carries no name but its value is a nested object, that object's
            // own element name is used, so identifier elements can still be matched.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            // Property order does not matter because each name is tested on its own; if a name
            // appears twice, the later one wins.
            if ("name".equals(name)) {
                // A scalar value is stored as its text; a nested object where text was expected
                // gives an empty string instead of its contents.
                if (!(soapObj instanceof com.lanneria.android.client.ksoap2.serialization.SoapObject)) {
                    mName = String.valueOf(soapObj.toString());
                } else {
                    mName = "";
                }
            }

            if ("owner".equals(name)) {
                // Assumes the owner value is a SoapObject; a scalar here makes the cast throw
                // ClassCastException. The instance comes from createSoapObject and is then filled
                // from the same node.
                com.lanneria.android.client.soap.documents.dto.ProfileId element = createSoapObject(
                        com.lanneria.android.client.soap.documents.dto.ProfileId.class,
                        ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mOwner = element;
            }

            if ("modified".equals(name)) {
                if (!(soapObj instanceof com.lanneria.android.client.ksoap2.serialization.SoapObject)) {
                    mModified = String.valueOf(soapObj.toString());
                } else {
                    mModified = "";
                }
            }

            if ("created".equals(name)) {
                if (!(soapObj instanceof com.lanneria.android.client.ksoap2.serialization.SoapObject)) {
                    mCreated = String.valueOf(soapObj.toString());
                } else {
                    mCreated = "";
                }
            }

            if ("id".equals(name)) {
                com.lanneria.android.client.soap.documents.dto.ResourceIdElement element = createSoapObject(
                        com.lanneria.android.client.soap.documents.dto.ResourceIdElement.class,
                        ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mId = element;
            }

            if ("parentFolderId".equals(name)) {
                com.lanneria.android.client.soap.documents.dto.ResourceIdElement element = createSoapObject(
                        com.lanneria.android.client.soap.documents.dto.ResourceIdElement.class,
                        ((SoapObject) soapObj));
                element.loadFromSoapObject(((SoapObject) soapObj));
                mParentFolderId = element;
            }

            if ("authorName".equals(name)) {
                if (!(soapObj instanceof com.lanneria.android.client.ksoap2.serialization.SoapObject)) {
                    mAuthorName = String.valueOf(soapObj.toString());
                } else {
                    mAuthorName = "";
                }
            }


        }


    }
}
