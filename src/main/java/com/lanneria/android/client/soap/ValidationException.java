package com.lanneria.android.client.soap;

public class ValidationException extends Exception {

    private String errorText;

    public ValidationException(String errorText) {
        super(errorText);
        // Kept separately from the message so that getLocalizedErrorText returns the exact text it
        // was built with.
        this.errorText = errorText;
    }

    /**
     * Returns message, which fits suitably for front-end.
     * @return Format-valid localized message.
     */
    public String getLocalizedErrorText() {
        return errorText;
    }
}
