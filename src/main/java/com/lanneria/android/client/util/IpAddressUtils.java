package com.lanneria.android.client.util;

import android.support.annotation.Nullable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class IpAddressUtils {

  private static final String PREFIX_WIFI     = "wlan";
  private static final String PREFIX_CELLULAR = "rmnet";
  private static final String PREFIX_VPN      = "ppp";

  /**
   * Get IP address from the first non-localhost interface, preferring
   * VPN, then Wi-Fi, then cellular interfaces
   *
   * @return  address or empty string
   */
  public static String getIpAddress() {

    // Each prefix is tried IPv4 first, then any address, before moving to the next prefix.
    String result = getIpAddress(PREFIX_VPN, true);
    if(result == null){
      result = getIpAddress(PREFIX_VPN, false);
    }
    if(result == null){
      result = getIpAddress(PREFIX_WIFI, true);
    }
    if(result == null){
      result = getIpAddress(PREFIX_WIFI, false);
    }
    if(result == null){
      result = getIpAddress(PREFIX_CELLULAR, true);
    }
    if(result == null){
      result = getIpAddress(PREFIX_CELLULAR, false);
    }
    if(result == null){
      result = "";
    }

    return result;
  }

  /**
   * Get IP address from first non-localhost interface by the given prefix and ipv4/ipv6 flag
   * 
   * @param useIPv4   true=return only ipv4, false=return ipv4 or ipv6
   * @return  address or null
   */
  @Nullable
  private static String getIpAddress(String prefix, boolean useIPv4) {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        // Interfaces are matched by name prefix only, and down interfaces are skipped.
        if (intf.getName().startsWith(prefix) && intf.isUp()) {

          List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
          for (InetAddress addr : addrs) {
            if (!addr.isLoopbackAddress()) {
              String sAddr = addr.getHostAddress();
              boolean isIPv4 = addr instanceof Inet4Address;

              if (useIPv4 && !isIPv4) {
                continue;
              }
              if (isIPv4) {
                return sAddr;
              }
              int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
              // IPv6 results are uppercased, e.g. "fe80::1%wlan0" becomes "FE80::1".
              return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
            }
          }
        }
      }
    } catch (Exception ex) {} // exceptions are ignored

    return null;
  }
}
