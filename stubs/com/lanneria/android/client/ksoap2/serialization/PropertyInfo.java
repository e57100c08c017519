// Stands in for the ksoap2 SOAP library (its PropertyInfo), which the code imports under this
// package and no registry serves: the name and value of one SoapObject property.
package com.lanneria.android.client.ksoap2.serialization;

/**
 * One property of a {@link SoapObject}. {@link SoapObject#getPropertyInfo} overwrites both fields,
 * so callers reuse one instance over a loop.
 */
public class PropertyInfo {

    public String name;

    Object value;

    public PropertyInfo() {
    }

    PropertyInfo(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * A nested {@link SoapObject}, or a leaf value whose toString() is the element text.
     */
    public Object getValue() {
        return value;
    }
}
