/*
 * Describes a stored document on top of what FileDto carries: conversion progress and state, the
 * ids of converted pages, storage date, resource type and two flags. saveToSoapObject appends each
 * non-null field after the parent's properties, with enum wrappers as their names and pages as
 * repeated child elements. loadFromSoapObject lets FileDto read first, then walks every property
 * once and fills whichever field its name matches. Both methods must use the same element names
 * for a value to survive a round trip.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Document node with conversion details layered on top of the FileDto fields.
 */
public class DocumentResourceDto extends FileDto {
    
    /**
     * Conversion progress as received. No range is enforced, and a malformed value loads as 0.
     */
    public Integer mConvertingProgress;
    public DocumentConversionState mConversionState;
    /**
     * Holds ResourceId entries in the order their "convertedPages" elements arrive.
     */
    public List<ResourceId> mConvertedPages;
    public Boolean mPublicSource;
    /**
     * Storage date kept as raw text, with no parsing.
     */
    public String mStorageDate;
    public ResourceObjectType mResourceObjectType;
    public Boolean mRecord;

    /**
     * The list starts empty and non-null, so the save loop never needs a null check on the list
     * itself, and loads only append to it.
     */
    public DocumentResourceDto()
    {
        mConvertedPages = new ArrayList<ResourceId>();
    }

    @Override
    public void saveToSoapObject(SoapObject soap_object) {
        super.saveToSoapObject(soap_object);
        if (mConvertingProgress != null) {
            // Integer and Boolean values are added as objects, which leaves their text form to the
            // SOAP serialization layer.
            soap_object.addProperty("convertingProgress", mConvertingProgress);
        }
        if (mConversionState != null) {
            // The wrapper's text form is sent, so a wrapper holding null sends the literal "null".
            soap_object.addProperty("conversionState", mConversionState.saveToString());
        }
        if (mPublicSource != null) {
            soap_object.addProperty("publicSource", mPublicSource);
        }
        // Each page becomes its own repeated "convertedPages" element. Null entries are skipped,
        // so three pages with one null write two elements.
        for (ResourceId element : mConvertedPages) {
            if (element != null) {
                SoapObject object = new SoapObject("", "convertedPages");
                element.saveToSoapObject(object);
                soap_object.addSoapObject(object);
            }
        }
        if (mStorageDate != null) {
            soap_object.addProperty("storageDate", mStorageDate);
        }
        if (mRecord != null) {
            soap_object.addProperty("record", mRecord);
        }
        // Fields are written in this fixed order, which differs from the order they are declared
        // in.
        if (mResourceObjectType != null) {
            soap_object.addProperty("resourceObjectType", mResourceObjectType.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo property = new PropertyInfo();
        int count = object.getPropertyCount();
        for (int i = 0; i < count; i ++) {
            object.getPropertyInfo(i, property);
            Object value = property.getValue();
            String name = property.name;
            // Unnamed properties take the name of their nested object, which is how
            // "convertedPages" children are recognised when the property itself has no name.
            if (name == null && value instanceof SoapObject) {
                name = ((SoapObject)value).getName();
            }
            // Text that is not a valid integer becomes 0, not null, so a bad value cannot be told
            // apart from a real zero.
            if ("convertingProgress".equals(name)) {
                try {
                    // value.toString() is parsed whatever its type, so "42" gives 42, while "42.5"
                    // goes through the catch and gives 0.
                    mConvertingProgress = Integer.parseInt(value.toString());
                }
                catch (NumberFormatException e) {
                    mConvertingProgress = 0;
                }
            }
            if ("conversionState".equals(name)) {
                // A fresh wrapper is made for each element, so the last "conversionState" read
                // wins. Unknown text leaves that wrapper's value null.
                DocumentConversionState element = new DocumentConversionState();
                element.loadFromString(value.toString());
                mConversionState = element;
            }
            if ("publicSource".equals(name)) {
                // parseBoolean never throws, so this catch is never reached. Any text other than
                // "true", ignoring case, gives false.
                try {
                    mPublicSource = Boolean.parseBoolean(value.toString());
                }
                catch (NumberFormatException e) {
                    mPublicSource = false;
                }
            }
            if ("convertedPages".equals(name)) {
                // Each "convertedPages" element is appended. Loading into an object that already
                // holds pages adds to them rather than replacing them.
                ResourceId element = createSoapObject(ResourceId.class, (SoapObject)value);
                element.loadFromSoapObject((SoapObject)value);
                mConvertedPages.add(element);
            }
            if ("storageDate".equals(name)) {
                // A nested object in place of text is stored as an empty string, not null.
                if (!(value instanceof SoapObject)) {
                    mStorageDate = String.valueOf(value.toString());
                }
                else {
                    mStorageDate = "";
                }
            }
            if ("record".equals(name)) {
                try {
                    // Any text other than "true", ignoring case, yields false.
                    mRecord = Boolean.parseBoolean(value.toString());
                }
                catch (NumberFormatException e) {
                    mRecord = false;
                }
            }
            if ("resourceObjectType".equals(name)) {
                // An unknown value leaves the wrapper holding null rather than leaving the field
                // null.
                ResourceObjectType element = new ResourceObjectType();
                element.loadFromString(value.toString());
                mResourceObjectType = element;
            }
        }
    }

}
