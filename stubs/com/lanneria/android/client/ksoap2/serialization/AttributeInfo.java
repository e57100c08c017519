// Stands in for the ksoap2 SOAP library (its AttributeInfo), which the code imports under this
// package and no registry serves: the name and value of one SoapObject attribute.
package com.lanneria.android.client.ksoap2.serialization;

/**
 * One attribute of a {@link SoapObject}, by local name ("type" for xsi:type).
 */
public class AttributeInfo {

    String name;
    Object value;

    public AttributeInfo() {
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
