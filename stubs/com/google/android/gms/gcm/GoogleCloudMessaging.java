// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Play services GCM, which
// no registry serves): only the scope constant that token requests name.
package com.google.android.gms.gcm;

/**
 * GCM constants.
 */
public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
