/*
 * Holds three string constants with the values HOST, GUEST and USER_TYPE.
 */
package com.lanneria.android.client.util;

public class CrashlyticsSettings {

  public static final String KEY_HOST = "HOST";

  public static final String KEY_GUEST = "GUEST";

  public static final String KEY_USER_TYPE = "USER_TYPE";
}
