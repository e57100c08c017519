// Stands in for the ksoap2 SOAP library (its HeaderProperty), which the code imports under this
// package and no registry serves: one extra HTTP request header.
package com.lanneria.android.client.ksoap2;

/**
 * One HTTP header sent with a SOAP request, such as User-Agent or Cookie.
 */
public class HeaderProperty {

    private final String mKey;
    private final String mValue;

    public HeaderProperty(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
