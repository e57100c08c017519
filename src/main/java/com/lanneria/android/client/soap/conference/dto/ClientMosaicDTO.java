/*
 * Converts the pair of mosaic stream descriptions to and from ksoap2 SoapObjects. After the
 * MindDTO part, each stream is written as a child object named publicMosaicStream or
 * personalMosaicStream. Reading scans every property for those two names, so either stream may be
 * absent and then stays null.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Mosaic layout streams returned by the getMosaic operations: the public mosaic every participant
 * may subscribe to, and the personal one for participants who publish audio.
 */
public class ClientMosaicDTO extends MindDTO {
    public MediaStreamInfoDTO mPublicMosaicStream;
    public MediaStreamInfoDTO mPersonalMosaicStream;

    public ClientMosaicDTO() {
    }

    public ClientMosaicDTO(MediaStreamInfoDTO publicMosaicStream, MediaStreamInfoDTO personalMosaicStream) {
        mPublicMosaicStream = publicMosaicStream;
        mPersonalMosaicStream = personalMosaicStream;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // A null stream is left out entirely rather than sent as an empty element.
        if (mPublicMosaicStream != null) {
            SoapObject item = new SoapObject("", "publicMosaicStream");
            mPublicMosaicStream.saveToSoapObject(item);
            soapObj.addSoapObject(item);
        }
        if (mPersonalMosaicStream != null) {
            SoapObject item = new SoapObject("", "personalMosaicStream");
            mPersonalMosaicStream.saveToSoapObject(item);
            soapObj.addSoapObject(item);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo propertyInfo = new PropertyInfo();
        int propertyCount = object.getPropertyCount();

        // One PropertyInfo is reused for every index, and getPropertyInfo refills it on each pass.
        for (int i = 0; i < propertyCount; ++i){
            object.getPropertyInfo(i, propertyInfo);

            Object value = propertyInfo.getValue();
            // An unnamed property takes the name of its nested SoapObject. An unnamed primitive
            // gets null and matches neither branch.
            String name = propertyInfo.name != null ? propertyInfo.name : (value instanceof SoapObject ? ((SoapObject)value).getName() : null);

            if ("publicMosaicStream".equals(name)) {
                // The cast requires the stream to arrive as a complex element, and a primitive
                // under this name would throw ClassCastException.
                SoapObject soapObject = (SoapObject)value;
                MediaStreamInfoDTO item = createSoapObject(MediaStreamInfoDTO.class, soapObject);

                item.loadFromSoapObject(soapObject);
                this.mPublicMosaicStream = item;
            }
            // If an element is repeated, it replaces the stream loaded earlier, so the last one
            // wins.
            if ("personalMosaicStream".equals(name)) {
                SoapObject soapObject = (SoapObject)value;
                MediaStreamInfoDTO item = createSoapObject(MediaStreamInfoDTO.class, soapObject);

                item.loadFromSoapObject(soapObject);
                this.mPersonalMosaicStream = item;
            }
        }
    }
}
