/*
 * Builds and reads a request that reports a new media state for one stream type, carrying both
 * values in their string forms. Saving writes each non-null field after the base class's
 * properties. Loading scans every property and rebuilds each field from its text through that
 * type's own loadFromString.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class ReportMediaStateChange extends ComplexSoapObject {
    public MediaStreamType mStreamType;
    public MediaState mMediaState;

    public ReportMediaStateChange() {
    }

    public ReportMediaStateChange(MediaStreamType streamType, MediaState mediaState) {
        mStreamType = streamType;
        mMediaState = mediaState;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // Both values travel as plain text from saveToString, not as nested elements.
        if (mStreamType != null) {
            soapObj.addProperty("streamType", mStreamType.saveToString());
        }

        if (mMediaState != null) {
            soapObj.addProperty("mediaState", mMediaState.saveToString());
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        Object soapObj;

        String name;
        int size = object.getPropertyCount();

        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            soapObj = info.getValue();
            name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("streamType".equals(name)) {
                // A fresh wrapper is filled from the text and then replaces the field, so a
                // repeated streamType keeps the last one.
                final MediaStreamType element = new MediaStreamType();

                element.loadFromString(soapObj.toString());

                mStreamType = element;
            }

            if ("mediaState".equals(name)) {
                final MediaState element = new MediaState();

                element.loadFromString(soapObj.toString());

                mMediaState = element;
            }
        }
    }
}
