/*
 * Reports the device's current network as not connected, fast or slow.
 */
package com.lanneria.android.client.controller.connection;

public interface ConnectionController
{

    public static enum NetworkType
    {
        NOT_CONNECTED, FAST, SLOW

    }

    NetworkType getCurrentNetwork();

}
