/*
 * Exposes, as a string constant, the app's own C2D_MESSAGE permission name for push delivery.
 */
package com.lanneria.android.client;

public final class Manifest {
  public static final class permission {
    /**
     * Permission Required By GCM
     */
    public static final String C2D_MESSAGE = "com.lanneria.android.client.permission.C2D_MESSAGE";
  }
}
