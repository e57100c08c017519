/*
 * Holds the state that SOAP call bindings share: an optional Api context, a bitmask that silences
 * errors by level, an optional SOSM header string and a list of HTTP headers. The header list
 * always starts with a User-Agent entry built from the device's OS release, manufacturer and model
 * plus the app version and build numbers. Failures go through notifyError, which forwards an error
 * to the Api unless the mask covers its level or no Api is set, and in those cases only logs it.
 * The request timeout is chosen from the network class reported by the located
 * ConnectionController. setCookieHeader reads the session token from the Api, so it adds nothing
 * until an Api is present.
 */
package com.lanneria.android.client.soap;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.controller.connection.ConnectionController;
import com.lanneria.android.client.ksoap2.HeaderProperty;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Facilitates binding between SOAP calls and {@link Api}
 */
public class SoapBinding {

    // ------------------------------------------------------------------------
    // CONSTANTS
    // ------------------------------------------------------------------------

    private static final String APP_VERSION = "4.9.0";

    /**
     * Build number written in parentheses after the version in the User-Agent value.
     */
    private static final int APP_BUILD = 11075;

    private static final String USER_AGENT = "User-Agent";

    private static final String COOKIE = "Cookie";

    // ------------------------------------------------------------------------
    // FIELDS
    // ------------------------------------------------------------------------

    /**
     * Mask for suppressing {@link ApiError} errors of specified levels
     */
    private int errorSuppressionMask;

    /**
     * Current api context
     */
    private @Nullable Api api;

    /**
     * SOSM header content
     */
    protected @Nullable String sosmHeaderContent;

    /**
     * Custom http headers
     */
    protected @NonNull
    List<HeaderProperty> httpHeaders = new ArrayList<>();

    // ------------------------------------------------------------------------
    // INITIALIZATION
    // ------------------------------------------------------------------------

    public SoapBinding() {
        api = null;
        // Locale.US keeps the %d build number in ASCII digits whatever the device locale is;
        // manufacturer and model are joined with a single space into one field.
        final String userAgent = String.format(Locale.US, "Mozilla/5.0 (Android; Android OS %s; %s) MindMeeting/%s (%d)",
                Build.VERSION.RELEASE, Build.MANUFACTURER + " " + Build.MODEL, APP_VERSION, APP_BUILD);
        HeaderProperty userAgentHeaderProperty = new HeaderProperty(USER_AGENT, userAgent);
        // Added first, so the User-Agent entry is always at the head of httpHeaders.
        httpHeaders.add(userAgentHeaderProperty);
    }

    public SoapBinding(@Nullable Api api) {
        this.api = api;
        final String userAgent = String.format(Locale.US, "Mozilla/5.0 (Android; Android OS %s; %s) MindMeeting/%s (%d)",
                Build.VERSION.RELEASE, Build.MANUFACTURER + " " + Build.MODEL, APP_VERSION, APP_BUILD);
                HeaderProperty userAgentHeaderProperty = new HeaderProperty(USER_AGENT, userAgent);
                httpHeaders.add(userAgentHeaderProperty);
    }

    /**
     * Replaces the previous mask rather than combining with it; passing 0 turns suppression off.
     */
    public void suppressErrors(int errorSuppressionMask) {
        this.errorSuppressionMask = errorSuppressionMask;
    }

    public void setSosmHeaderContent(@Nullable String sosmHeaderContent) {
        this.sosmHeaderContent = sosmHeaderContent;
    }

    /**
     * Needs an Api set beforehand, either by the constructor or by setApi; otherwise no Cookie
     * header is added.
     */
    public void setCookieHeader() {
        if (api != null) {
            String cookieSession = "com.mind.session="+api.getSessionToken();
            HeaderProperty cookieHeaderProperty = new HeaderProperty(COOKIE, cookieSession);
            httpHeaders.add(cookieHeaderProperty);
        }
    }

    // ------------------------------------------------------------------------
    // PROTECTED
    // ------------------------------------------------------------------------


    protected final void notifyError(final ApiError error) {
        // An error is suppressed when any bit of its level overlaps the mask: with level 2 and
        // mask 3, 2 & 3 = 2, so it is only logged; with the default mask 0 nothing is suppressed.
        if ((errorSuppressionMask & error.getLevel()) == 0) {
            if (api != null) {
                api.notifyError(error);
            } else {
                Debug.log(SoapBinding.class, "ApiError [" + error + "] was ignored");
            }
        } else {
            Debug.log(SoapBinding.class, "ApiError [" + error + "] suppressed");
        }
    }

    protected final int getRequestTimeout() {
        final ConnectionController controller = Locator.locate(ConnectionController.class);
        // FAST gets 10000 and every other network value, including any added later, falls to the
        // 15000 default.
        switch (controller.getCurrentNetwork()) {
            case FAST:
                return 10000;
            default:
                return 15000;
        }
    }

    public @Nullable
    Api getApi() {
        return api;
    }

    public void setApi(@Nullable Api api) {
        this.api = api;
    }
}
