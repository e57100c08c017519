package com.lanneria.android.client.api;

import com.lanneria.android.client.ksoap2.SoapFault;

/**
 * <p/>
 * "Cause" of ApiException can be either SoapFault or ApiError.
 * <p/>
 * Recommended usage pattern:
 * 1. Check ApiException.getFault() for SoapFault-specific error.
 * 2. If not available, Check ApiException.getApiError() for Exception-specific error.
 * 3. If not available, use ApiException.toString() for fallback logging (only).
 * For example, for the case when there is just simple ApiException with just a message.
 */
public class ApiException extends Exception {

    /**
     * Only the ApiError constructor sets this; every other constructor leaves it null.
     */
    private ApiError apiError;
    private final SoapFault fault;

    public ApiException(ApiError apiError) {

        this.apiError = apiError;
        this.fault = null;
    }

    public ApiException(SoapFault fault) {
        this.fault = fault;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
        this.fault = null;
    }

    public ApiException(String detailMessage, SoapFault fault) {
        super(detailMessage);
        this.fault = fault;
    }

    public ApiException(String detailMessage, Throwable throwable, SoapFault fault) {
        super(detailMessage, throwable);
        this.fault = fault;
    }

    public ApiException(Throwable throwable, SoapFault fault) {
        super(throwable);
        this.fault = fault;
    }

    public SoapFault getFault() {
        // Prefers a fault given directly; otherwise falls back to the fault carried by the
        // ApiError, so either constructor path yields a fault when one exists.
        return fault != null ? fault : (apiError != null ? apiError.getFault() : null);
    }

    public ApiError getApiError() {
        return apiError;
    }
}
