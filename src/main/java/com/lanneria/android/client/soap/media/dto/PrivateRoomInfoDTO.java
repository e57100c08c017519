/*
 * Carries the links, passcodes and publication settings of a private room, converting them to and
 * from a SoapObject. Saving adds each non-null field as a named property after the base class's
 * properties, with the media publication as a nested child element. Loading scans every property,
 * copies plain text values into the matching string field and rebuilds the publication from its
 * child element. All string fields follow one rule: text is copied, a nested element becomes an
 * empty string, and an absent property leaves the field unchanged.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PrivateRoomInfoDTO extends MindDTO {
    /**
     * All string fields here are optional and are left out of the output when null.
     */
    public String mFrameLink;
    public String mExternalPublisherUrl;
    public String mSelfRegistrationUrl;
    public MediaPublicationDTO mMediaPublication;
    public String mSpeakerLink;
    public String mModeratorLink;
    public String mGuestPasscode;
    public String mSpeakerPasscode;

    public PrivateRoomInfoDTO() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        if (mFrameLink != null) {
            soapObj.addProperty("frameLink", mFrameLink);
        }

        if (mExternalPublisherUrl != null) {
            soapObj.addProperty("externalPublisherUrl", mExternalPublisherUrl);
        }

        if (mSelfRegistrationUrl != null) {
            soapObj.addProperty("selfRegistrationUrl", mSelfRegistrationUrl);
        }

        if (mMediaPublication != null) {
            // The publication goes in its own child element named "mediaPublication", with an
            // empty namespace, matching the name checked on load.
            SoapObject obj = new SoapObject("", "mediaPublication");

            mMediaPublication.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }

        if (mSpeakerLink != null) {
            soapObj.addProperty("speakerLink", mSpeakerLink);
        }

        if (mModeratorLink != null) {
            soapObj.addProperty("moderatorLink", mModeratorLink);
        }

        if (mGuestPasscode != null) {
            soapObj.addProperty("guestPasscode", mGuestPasscode);
        }

        if (mSpeakerPasscode != null) {
            soapObj.addProperty("speakerPasscode", mSpeakerPasscode);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        super.loadFromSoapObject(object);

        PropertyInfo info = new PropertyInfo();
        Object soapObj;

        String name;
        int size = object.getPropertyCount();

        // The checks are independent rather than exclusive, so each property is compared against
        // every name, and any unmatched property is skipped.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            soapObj = info.getValue();
            name = info.name;
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("frameLink".equals(name)) {
                // A plain value is copied as text, so a value "abc" gives "abc"; a nested element
                // in its place gives "" rather than its contents.
                if (!(soapObj instanceof SoapObject)) {
                    mFrameLink = String.valueOf(soapObj.toString());
                } else {
                    mFrameLink = "";
                }
            }

            if ("externalPublisherUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mExternalPublisherUrl = String.valueOf(soapObj.toString());
                } else {
                    mExternalPublisherUrl = "";
                }
            }

            if ("selfRegistrationUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSelfRegistrationUrl = String.valueOf(soapObj.toString());
                } else {
                    mSelfRegistrationUrl = "";
                }
            }

            if ("mediaPublication".equals(name)) {
                // Assumes the publication arrives as a nested element, since the value is cast to
                // SoapObject before use.
                final MediaPublicationDTO element = createSoapObject(MediaPublicationDTO.class, (SoapObject) soapObj);

                element.loadFromSoapObject((SoapObject) soapObj);

                mMediaPublication = element;
            }

            if ("speakerLink".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSpeakerLink = String.valueOf(soapObj.toString());
                } else {
                    mSpeakerLink = "";
                }
            }

            if ("moderatorLink".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mModeratorLink = String.valueOf(soapObj.toString());
                } else {
                    mModeratorLink = "";
                }
            }

            // Passcodes follow the same rule as the links: text is copied, and a nested element
            // becomes an empty string.
            if ("guestPasscode".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mGuestPasscode = String.valueOf(soapObj.toString());
                } else {
                    mGuestPasscode = "";
                }
            }

            if ("speakerPasscode".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSpeakerPasscode = String.valueOf(soapObj.toString());
                } else {
                    mSpeakerPasscode = "";
                }
            }
        }
    }
}
