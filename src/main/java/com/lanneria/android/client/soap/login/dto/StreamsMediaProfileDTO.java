/*
 * Extends a media profile with a list of video count restrictions. The list is written as repeated
 * "videoCountRestrictions" children, and each such child found on load is appended to the list.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

public class StreamsMediaProfileDTO extends MediaProfileDTO {

    /**
     * Loading appends rather than replaces, so entries accumulate if the same instance is loaded
     * more than once.
     */
    public List<VideoCountRestrictionDTO> mVideoCountRestrictions = new ArrayList<VideoCountRestrictionDTO>();

    public StreamsMediaProfileDTO() {

    }

    /**
     * Keeps the given list reference. It has to be non-null, because save iterates over it and
     * load adds to it.
     */
    public StreamsMediaProfileDTO(List<VideoCountRestrictionDTO> videoCountRestrictions) {
        mVideoCountRestrictions = videoCountRestrictions;
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);
        // Each element becomes its own sibling child under the same name, and null elements are
        // left out.
        for (VideoCountRestrictionDTO element : mVideoCountRestrictions) {
            if (element != null) {
                SoapObject obj = new SoapObject("", "videoCountRestrictions");
                element.saveToSoapObject(obj);
                soapObj.addSoapObject(obj);
            }
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);
        PropertyInfo info = new PropertyInfo();
        int size = object.getPropertyCount();
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;

            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("videoCountRestrictions".equals(name)) {
                // Every matching child yields a new element, created through the inherited
                // createSoapObject and then filled from that child.
                VideoCountRestrictionDTO element = createSoapObject(VideoCountRestrictionDTO.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mVideoCountRestrictions.add(element);
            }

        }
    }

}
