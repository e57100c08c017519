// Stands in for the ksoap2 SOAP library (its SoapObject), which the code imports under this
// package and no registry serves: an XML element as an ordered list of named properties plus
// attributes.
package com.lanneria.android.client.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with child properties in document order. A property value is a nested SoapObject or
 * a leaf (String when parsed; Boolean, Integer and the like when filled by a DTO).
 */
public class SoapObject {

    private final String mNamespace;
    private final String mName;
    private final List<PropertyInfo> mProperties = new ArrayList<>();
    private final List<AttributeInfo> mAttributes = new ArrayList<>();

    public SoapObject() {
        this("", "");
    }

    public SoapObject(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public SoapObject addProperty(String name, Object value) {
        mProperties.add(new PropertyInfo(name, value));
        return this;
    }

    /**
     * Adds a nested element under its own name.
     */
    public SoapObject addSoapObject(SoapObject child) {
        return addProperty(child.getName(), child);
    }

    public int getPropertyCount() {
        return mProperties.size();
    }

    public void getPropertyInfo(int index, PropertyInfo out) {
        PropertyInfo property = mProperties.get(index);
        out.name = property.name;
        out.value = property.value;
    }

    public SoapObject addAttribute(String name, Object value) {
        AttributeInfo attribute = new AttributeInfo();
        attribute.name = name;
        attribute.value = value;
        mAttributes.add(attribute);
        return this;
    }

    public int getAttributeCount() {
        return mAttributes.size();
    }

    public void getAttributeInfo(int index, AttributeInfo out) {
        AttributeInfo attribute = mAttributes.get(index);
        out.name = attribute.name;
        out.value = attribute.value;
    }

    public boolean hasAttribute(String name) {
        return findAttribute(name) != null;
    }

    /**
     * The value of the named attribute, or null when there is none.
     */
    public Object getAttribute(String name) {
        // ksoap2's getAttribute throws a RuntimeException for a name it lacks; this stub returns
        // null, as ksoap2's getAttributeSafely does.
        AttributeInfo attribute = findAttribute(name);
        return attribute == null ? null : attribute.value;
    }

    private AttributeInfo findAttribute(String name) {
        for (AttributeInfo attribute : mAttributes) {
            if (attribute.name.equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(mName).append('{');
        for (PropertyInfo property : mProperties) {
            sb.append(property.name).append('=').append(property.value).append("; ");
        }
        return sb.append('}').toString();
    }
}
