/*
 * Classifies the active network from Android's ConnectivityManager into NOT_CONNECTED, FAST or
 * SLOW. getCurrentNetwork fetches the active NetworkInfo on each call and passes connected ones to
 * getNetworkType, which maps the connection type to one of the three classes.
 */
package com.lanneria.android.client.controller.connection;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanneria.android.client.util.Locator;

public class ConnectionControllerImpl implements ConnectionController
{

    private final Context context = Locator.locate(Application.class);

    @Override
    public NetworkType getCurrentNetwork()
    {
        NetworkInfo info = getNetworkInfo();
        // A null NetworkInfo (no active network) and a network that is not yet connected both
        // yield NOT_CONNECTED.
        if (info != null && info.isConnected())
        {
            return getNetworkType(info);
        }

        return NetworkType.NOT_CONNECTED;
    }

    private NetworkInfo getNetworkInfo()
    {
        // The service is looked up on every call, so nothing is cached between queries.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    private NetworkType getNetworkType(NetworkInfo info)
    {
        // Cellular and Bluetooth links count as SLOW, Wi-Fi, WiMAX and Ethernet as FAST, and the
        // MMS, SUPL and dummy types are reported as NOT_CONNECTED even when connected.
        switch (info.getType())
        {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_BLUETOOTH:
                return NetworkType.SLOW;
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.FAST;
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_DUMMY:
                return NetworkType.NOT_CONNECTED;
        }

        return null;
    }

}
