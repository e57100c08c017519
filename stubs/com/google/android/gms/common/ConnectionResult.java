// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services, which no
// registry serves): the result code the availability check compares with.
package com.google.android.gms.common;

/**
 * Result codes of Google Play services checks.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
