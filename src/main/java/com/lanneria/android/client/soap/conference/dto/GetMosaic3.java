/*
 * Request with two optional parts: a mosaic media quality record written as a nested "quality"
 * element, and a layout choice written as a plain "mosaicType" text property. Save writes the
 * superclass content first, then each non-null part. Load scans the properties once and rebuilds
 * whichever parts it finds. The element name "quality" is shared with the earlier mosaic request,
 * but here it is read as MosaicMediaQualityDTO.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;

public class GetMosaic3 extends ComplexSoapObject {
    public MosaicMediaQualityDTO mQuality;
    /**
     * Moves as a string through saveToString and loadFromString, so those two must agree for a
     * saved request to reload.
     */
    public LayoutPreference mMosaicType;

    public GetMosaic3() {
    }

    public GetMosaic3(MosaicMediaQualityDTO aQuality, LayoutPreference aMosaicType) {
        mQuality = aQuality;
        mMosaicType = aMosaicType;
    }

    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        if(mQuality != null) {
            SoapObject obj = new SoapObject("", "quality");
            mQuality.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }
        // A null layout writes no mosaicType property, so the request may hold quality only,
        // layout only, or neither.
        if(mMosaicType != null) {
            soapObj.addProperty("mosaicType", mMosaicType.saveToString());
        }
    }

    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for(int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            if(name == null && soapObj instanceof SoapObject) {
                SoapObject soapObject = (SoapObject) soapObj;
                name = soapObject.getName();
            }

            // The quality value must be a nested object; anything else fails the cast. A repeated
            // element keeps the last one read.
            if("quality".equals(name)){
                final MosaicMediaQualityDTO element = createSoapObject(MosaicMediaQualityDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mQuality = element;
            }
            // Any value is converted with toString before loadFromString, so it is parsed as text
            // without a cast. Each match builds a new LayoutPreference.
            if("mosaicType".equals(name)) {
                final LayoutPreference element = new LayoutPreference();
                element.loadFromString(soapObj.toString());
                mMosaicType = element;
            }
        }
    }
}
