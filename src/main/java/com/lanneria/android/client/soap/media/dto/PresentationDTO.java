/*
 * Describes a shared presentation: its owner, where its cursor is and whether the cursor shows,
 * its identifier and its viewport state. Saving appends each non-null field after the base class's
 * properties, with the owner, identifier and state as nested child elements. Loading walks every
 * incoming property and routes it by element name into the matching field. Nested objects are
 * built through createSoapObject and then read their own children.
 */
package com.lanneria.android.client.soap.media.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

public class PresentationDTO extends MindDTO {
    public ConferenceSessionParticipantId mOwnerId;
    public Integer mCursorX;
    public Integer mCursorY;
    public Boolean mCursorVisible;
    public PresentationIdElement mId;
    public PresentationStateDTO mState;

    public PresentationDTO() {
    }

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        super.saveToSoapObject(soapObj);

        // The child element takes the field's wire name, "ownerId", so loading can find it again
        // by that name.
        if (mOwnerId != null) {
            SoapObject obj = new SoapObject("", "ownerId");

            mOwnerId.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }

        if (mCursorX != null) {
            soapObj.addProperty("cursorX", mCursorX);
        }

        if (mCursorY != null) {
            soapObj.addProperty("cursorY", mCursorY);
        }

        if (mCursorVisible != null) {
            soapObj.addProperty("cursorVisible", mCursorVisible);
        }

        if (mId != null) {
            SoapObject obj = new SoapObject("", "id");

            mId.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
        }

        if (mState != null) {
            SoapObject obj = new SoapObject("", "state");

            mState.saveToSoapObject(obj);

            soapObj.addSoapObject(obj);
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
            // A nested element without a property name is matched by its own element name instead.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }

            if ("ownerId".equals(name)) {
                // Requires "ownerId" to be a nested element; the object is created from that
                // element and then filled from it.
                final ConferenceSessionParticipantId element = createSoapObject(ConferenceSessionParticipantId.class, (SoapObject) soapObj);

                element.loadFromSoapObject((SoapObject) soapObj);

                mOwnerId = element;
            }

            if ("cursorX".equals(name)) {
                try {
                    // For example "-5" loads as -5, while empty or non-numeric text falls back to
                    // 0.
                    mCursorX = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mCursorX = 0;
                }
            }

            if ("cursorY".equals(name)) {
                try {
                    mCursorY = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mCursorY = 0;
                }
            }

            if ("cursorVisible".equals(name)) {
                try {
                    // Any text other than "true" in any letter case, including "1", loads as
                    // false.
                    mCursorVisible = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException ignored) {
                    mCursorVisible = false;
                }
            }

            if ("id".equals(name)) {
                final PresentationIdElement element = createSoapObject(PresentationIdElement.class, (SoapObject) soapObj);

                element.loadFromSoapObject((SoapObject) soapObj);

                mId = element;
            }

            if ("state".equals(name)) {
                // The state's own loader reads leftSide, topSide and pageIndex from this child
                // element.
                final PresentationStateDTO element = createSoapObject(PresentationStateDTO.class, (SoapObject) soapObj);

                element.loadFromSoapObject((SoapObject) soapObj);

                mState = element;
            }
        }
    }
}
