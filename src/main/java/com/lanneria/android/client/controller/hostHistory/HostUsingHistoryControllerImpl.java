/*
 * Keeps a most-recently-used list of server hosts in private shared preferences as one
 * space-separated string, and merges it with a default list read from app resources. The
 * constructor loads the saved list. When nothing is saved, it falls back to the server in stored
 * API credentials and saves that. The notify methods read the current credentials from the API,
 * move that host to the front and persist each change.
 */
package com.lanneria.android.client.controller.hostHistory;

import android.app.Application;
import android.content.Context;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HostUsingHistoryControllerImpl implements HostUsingHistoryController {

    private static final String STORAGE_HOSTS = "hosts";
    private static final String KEY_HOST_LIST = "host_list";

    /**
     * Most recent first. updateHostsHistory changes it in place and writes it back after each
     * change, so it must be a mutable list.
     */
    private final List<String> hostsHistory;
    private final List<String> defaultHosts;
    private Application application;
    private Api api;

    public HostUsingHistoryControllerImpl() {
        // These lookups run first because the loaders below read preferences and resources through
        // application.
        this.application = Locator.locate(Application.class);
        this.api = Locator.locate(Api.class);

        List<String> hosts = loadHostsHistory();
        if (hosts.size() <= 0) {
            // Migrate the single stored server from older credentials
            hosts = getHostsFromVer4_1();
            if (hosts.size() > 0) {
                saveHostsHistory(hosts);
            }
        }
        hostsHistory = hosts;
        defaultHosts = loadDefaultHosts();
    }

    @Override
    public String getDefaultHost() {
        // Requires the defaultHosts resource array to be non-empty, since get(0) on an empty list
        // throws IndexOutOfBoundsException.
        return defaultHosts.get(0);
    }

    @Override
    public List<String> getHosts() {
        // History entries keep their order, then defaults not already present are appended.
        // Matching is exact, so "srv:80" and "srv" both appear. For example, history [a:1, b] with
        // defaults [b, c] gives [a:1, b, c].
        List<String> hosts = new ArrayList<>(hostsHistory.size() + defaultHosts.size());
        hosts.addAll(hostsHistory);
        for (String host : defaultHosts) {
            if (!hosts.contains(host)) {
                hosts.add(host);
            }
        }
        return hosts;
    }

    @Override
    public void notifyLoggedIn() {
        final Api.StateType state = api.getState();

        // Records the host only when the API reports LOGGED_IN. A credentials failure is just
        // logged and leaves the history unchanged.
        if (state == Api.StateType.LOGGED_IN) {
            try {
                updateHostsHistory(api.getCredentials().getServer(), api.getCredentials().getPort());
            } catch (ApiException e) {
                Debug.log(HostUsingHistoryControllerImpl.class, "Unable to get credentials after logging in");
            }
        }
    }

    @Override
    public void notifyRegistered() {
        try {
            updateHostsHistory(api.getCredentials().getServer(), api.getCredentials().getPort());
        } catch (ApiException e) {
            Debug.log(HostUsingHistoryControllerImpl.class, "Unable to get credentials after registration");
        }
    }

    private List<String> loadHostsHistory() {
        final String encodedHosts = application.getSharedPreferences(STORAGE_HOSTS, Context.MODE_PRIVATE)
                .getString(KEY_HOST_LIST, "");

        if (Strings.isNullOrEmpty(encodedHosts)) {
            return new ArrayList<>();
        } else {
            final String[] split = encodedHosts.split(" ");
            // Wrapped in a new ArrayList because Arrays.asList is fixed-size, and the history
            // later gets add and remove calls.
            return new ArrayList<>(Arrays.asList(split));
        }
    }

    private void updateHostsHistory(String host, int port) {
        final String hostSentence;
        // A port of -1 stores the bare host. Otherwise host "srv" with port 8080 becomes
        // "srv:8080".
        if (port == -1) {
            hostSentence = host;
        } else {
            hostSentence = host + ":" + port;
        }

        // Move the host to the front unless it is already there
        if (hostsHistory.size() <= 0 || !hostsHistory.get(0).equals(hostSentence)) {
            // Removing any older copy keeps entries unique: [b, a] updated with a becomes [a, b].
            // The list has no size cap.
            hostsHistory.remove(hostSentence);
            hostsHistory.add(0, hostSentence);
            saveHostsHistory(hostsHistory);
        }
    }

    private void saveHostsHistory(List<String> hosts) {
        application.getSharedPreferences(STORAGE_HOSTS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_HOST_LIST, Strings.join(" ", hosts))
                .apply();
    }

    private List<String> loadDefaultHosts() {
        return new ArrayList<>(Arrays.asList(application.getResources().getStringArray(R.array.defaultHosts)));
    }

    public List<String> getHostsFromVer4_1() {
        final ApiCredentials credentials = ApiCredentials.load(Locator.locate(Application.class), Locator.locate(Api.class));
        final String host = credentials != null
                ? credentials.getServer()
                : null;
        // Gives an empty list when no credentials load or the server is null or empty. The port is
        // not included.
        return Strings.isNullOrEmpty(host) ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(host));
    }
}
