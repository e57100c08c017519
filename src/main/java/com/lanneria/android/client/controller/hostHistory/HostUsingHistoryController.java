/*
 * Supplies a default host and a host list, and receives login and registration notifications.
 */
package com.lanneria.android.client.controller.hostHistory;

import java.util.List;

public interface HostUsingHistoryController {
    String getDefaultHost();
    List<String> getHosts();
    void notifyLoggedIn();
    void notifyRegistered();
}
