/*
 * Holds a file format as an enum value exchanged as its constant name. loadFromString and
 * saveToString convert in each direction, and equals and hashCode compare only the wrapped value.
 */
package com.lanneria.android.client.soap.media.dto;

import java.io.Serializable;

/**
 * Wrapper for a file format, written as the enum constant's name.
 */
public class DocumentFormat implements Serializable {
    
    public enum Value {
        PDF,
        DOC,
        DOCX,
        TXT,
        ODT,
        RTF,
        XLS,
        XLSX,
        ODS,
        CSV,
        PPT,
        PPTX,
        MP3,
        FLV,
        AVI,
        /**
         * The prefix on MEDIA_3GP is needed because a Java identifier cannot start with a digit.
         * The wire text is therefore "MEDIA_3GP".
         */
        MEDIA_3GP,
        MOV,
        JPEG,
        GIF,
        PNG, 
        XML,
        /**
         * UNDEFINED is an ordinary constant; it loads only when the text is exactly "UNDEFINED".
         */
        UNDEFINED,
        MP4,
        MKV
    }
    
    /**
     * A new wrapper starts empty and saves as "null" until a format is set.
     */
    public Value mValue = null;

    public DocumentFormat()
    {
    }
    
    public DocumentFormat(Value value)
    {
        mValue = value;
    }
    
    /**
     * An unrecognised format name gives null, not UNDEFINED. A null string throws
     * NullPointerException.
     */
    public void loadFromString(String string) {
        try {
            mValue = Value.valueOf(Value.class, string);
        }
        catch (IllegalArgumentException e) { 
            mValue = null;
        }
    }
    /**
     * A null value is written as the text "null", which reads back as null.
     */
    public String saveToString() {
        return (mValue == null) ? "null" : mValue.toString();
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        DocumentFormat state = (DocumentFormat)object;
        // Enum identity comparison. Both null counts as equal.
        return mValue == state.mValue;
    }

    @Override
    public int hashCode() {
        // Empty wrappers hash to 0, which keeps the hash in line with equals.
        return (mValue != null ? mValue.hashCode() : 0);
    }
}
