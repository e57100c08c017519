/*
 * Holds the XML attributes of a SOAP element by name, copying them in from a ksoap2 SoapObject
 * with loadFromSoapObject and back out with saveToSoapObject. getAttribute never returns null.
 * createSoapObject builds a concrete subclass chosen from an element's "type" attribute when such
 * a class exists.
 */
package com.lanneria.android.client.soap;

import android.support.annotation.Nullable;

import com.lanneria.android.client.ksoap2.serialization.AttributeInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.util.Strings;

import java.io.Serializable;
import java.util.HashMap;

public class ComplexSoapObject implements Serializable {

    /**
     * Shared result for absent names, so callers can call getValue or getName without a null
     * check.
     */
    private static final Attribute DEGENERATE_ATTRIBUTE = new Attribute("","");

    /**
     * Created on the first put, so it stays null for an element that has no attributes.
     */
    @Nullable
    private HashMap<String, Attribute> attributes;

    public static class Attribute implements Serializable {

        private final String name;
        private final String value;

        protected Attribute(final String name, final String value) {
            this.name = name;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

    }

    public Attribute getAttribute(final String name){
        if(attributes != null && attributes.containsKey(name)){
            return attributes.get(name);
        }
        return DEGENERATE_ATTRIBUTE;
    }

    /**
     * One AttributeInfo is reused for every index. This works because putAttribute reads the name
     * and value out before the next index overwrites them. A later attribute with the same name
     * replaces an earlier one in the map.
     */
    public void loadFromSoapObject(final SoapObject soapObject){
        final int attrCount = soapObject.getAttributeCount();

        if(attrCount > 0){

            final AttributeInfo info = new AttributeInfo();

            for(int i = 0; i< attrCount; ++i){
                soapObject.getAttributeInfo(i, info);
                putAttribute(info);
            }
        }
    }

    public void putAttribute(final String name, final String value){

        if(attributes == null){
            attributes = new HashMap<>();
        }

        attributes.put(name, new Attribute(name, value));
    }

    private void putAttribute(final AttributeInfo attribute){
        final String name = Strings.indemnify(attribute.getName());
        putAttribute(name, attribute.getValue() == null? "" : attribute.getValue().toString());
    }

    /**
     * Attributes are written in HashMap iteration order, not in the order they were loaded or put.
     */
    public void saveToSoapObject(final SoapObject soapObject){
        if(attributes!= null) {
            for (final Attribute attribute : attributes.values()) {
                soapObject.addAttribute(attribute.name, attribute.value);
            }
        }
    }
    /**
     * Example: a type of "ns1:mobile_entry" loses its prefix and becomes "MobileEntry", which is
     * looked up in the package of clazz. If no such class exists, or it is not a subtype of clazz,
     * clazz itself is built. The result is null when the chosen class cannot be instantiated.
     */
    protected <T> T createSoapObject(final Class<T> clazz, final SoapObject soapObject) {

        T subExpressionObj;

        if(!soapObject.hasAttribute("type")){
            subExpressionObj = instantiate(clazz);

        }else{

            String typeString = "" + soapObject.getAttribute("type");

            int index = typeString.indexOf(":");

            // Because the test is index > 0, a colon at position 0 is left in place.
            if (index > 0) {
                typeString = typeString.substring(index + 1);
            }

            final String className = clazz.getPackage().getName() + "." + createClassNameFromWsdlType(typeString);

            try {
                final Class<?> tmpClazz = Class.forName(className);

                if (clazz.isAssignableFrom(tmpClazz)) {
                    subExpressionObj = instantiate((Class<T>) tmpClazz);
                } else {
                    subExpressionObj = instantiate(clazz);
                }

            } catch (ClassNotFoundException cnfe) {
                subExpressionObj = instantiate(clazz);
            }
        }

        return subExpressionObj;
    }

    /**
     * Splits on underscores and upper-cases the first character of each part, so "mobile_entry"
     * gives "MobileEntry".
     */
    private String createClassNameFromWsdlType(final String wsdlType) {

        final String[] splittedWsdlType = wsdlType.split("_");
        final StringBuilder sb = new StringBuilder();

        for (final String s : splittedWsdlType) {
            sb.append(s.substring(0, 1).toUpperCase()).append(s.substring(1));
        }
        return sb.toString();
    }

    /**
     * Needs an accessible no-argument constructor, otherwise null is returned.
     */
    private <T> T instantiate(final Class<T> clazz) {
        T obj = null;
        try {
            obj = clazz.newInstance();
        } catch (final InstantiationException | IllegalAccessException e) {
            obj = null;
        }

        return obj;
    }

}
