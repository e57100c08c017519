package com.lanneria.android.client.controller.webrtc;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Patterns;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.cellularCallStateListener.CellularCallStateListener;
import com.lanneria.android.client.soap.login.dto.Pair;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.EventDispatcher;
import com.lanneria.android.client.util.Locator;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.selsalix.Connection;

/**
 * Responsible for supporting a session and providing connection related methods and eventing.
 */
public abstract class ConnectionController implements CellularCallStateListener.Listener {
    private static final int RETRY_MAX = 2;

    private final Connection connection;
    private final Connection.PubSubPattern pattern;

    private String restartUri;
    private boolean mSilentConnection;

    private final CellularCallStateListener ccsl = Locator.locate(CellularCallStateListener.class);

    private final EventDispatcher<StateListener> dispatcher = new EventDispatcher<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private int restartCount = RETRY_MAX;

    protected ConnectionController(Connection connection, Connection.PubSubPattern pattern) {
        this.connection = connection;
        this.pattern = pattern;

        this.connection.setStateChangeCallback(new MyStateChangeCallback());

        ccsl.addListener(this);
    }

    @Override
    public void onCellularCallStateChanged() {
        if (ccsl.isCallActive()) {
            log("stopping because of cellular call start");
            connection.stop();

        } else if (restartUri != null) {
            log("restarting because of cellular call end");
            connection.stop();
            connection.start(restartUri, pattern);
        } else {
            log("cannot restart after cellular call end");
        }
    }

    /**
     * WARNING: please make valid usage of the resulting connection object, i.e. NOT manipulating
     * with the state directly through it's methods (like connecting to the another url, or stopping
     * it - all the mutations should go through the ConnectionController). Since the controller
     * make a lot of logic based on the type of occurred errors, the state, etc. if the outer world
     * will mutate the onnection directly it might produse unpredatable and unclear results.
     *
     * @return direct iinstance of the Connection.
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * Is a crusial part of state machine. Typically all the state changes are handles in this
     * single method. Performs follofing:
     * <p>
     * 1. Logs the state change into the analytics for errors.
     * 2. Tries to exteract possioble events for the state. See {@link #tryExtractEvent}.
     * 3. Based on the extracted event performs restart if occured and fires corresponding
     * message through the dispatcher.
     *
     * @param state New state.
     * @param error Occured error.
     */
    private void handleStateChange(Connection.State state, Connection.Error error) {
        log("state changed. New state: " + state + ", error: " + error);


        // Only the two failure states are sent to analytics; IDLE, CONNECTING and RUNNING are not.
        if (state == Connection.State.CONNECTING_FAILED ||
                state == Connection.State.RUNNING_FAILED) {
            logStateChangeToAnalytics(state, error);
        }

        // The event is null for every state except CONNECTING_FAILED and RUNNING_FAILED, so
        // neither branch below runs for them.
        Event event = tryExtractEvent(state, error);
        if (event == Event.RECOVERABLE_ERROR) {
            // Restart needs retries left, a restart URI and no active cellular call; with
            // RETRY_MAX = 2 a session started by start() gets two automatic restarts before it
            // gives up.
            if (shouldRestart()) {
                // The recoverable event is posted before restart() so listeners hear of the error
                // before the new CONNECTING state arrives.
                postEventMessage(event);
                restart();
            } else {
                // The silent flag is cleared first so postEventMessage does not swallow the final
                // error.
                mSilentConnection = false;
                postEventMessage(Event.UNRECOVERABLE_ERROR);
                log("number of retries exceeded. Stopping connection.");
                // connection.stop() is used here rather than stop(), so restartUri is kept and a
                // later restart() or the end of a cellular call can still reconnect.
                connection.stop();
            }
        }
        // A rejected handshake is unrecoverable but skips this branch, so restartUri is kept and
        // the connection is not stopped here.
        if (event == Event.UNRECOVERABLE_ERROR && error != Connection.Error.URI_SERVER_REJECTED_HANDSHAKE) {
            mSilentConnection = false;
            postEventMessage(Event.UNRECOVERABLE_ERROR);
            log("stopping by unrecoverable error");
            // stop() clears restartUri, so getState() reports IDLE afterwards and no automatic
            // restart happens until start() or restart(String) sets a URI again.
            stop();
        }

        // The state message is posted after any restart has been started, but it reports the state
        // received, not the one after the restart.
        switch (state) {
            case IDLE:
                postIdleStateMessage();
                break;
            case RUNNING:
                postConnectingCompletedMessage();
                break;
            case CONNECTING_FAILED:
            case RUNNING_FAILED:
                postConnectingFailedMessage(error);
                break;
            case CONNECTING:
                postConnectingStartedMessage();
                break;
        }
        // A silent restart stays silent only until the connection reaches RUNNING, so later errors
        // are reported normally.
        if (mSilentConnection && state == Connection.State.RUNNING) {
            mSilentConnection = false;
        }
    }

    private void logStateChangeToAnalytics(Connection.State state,
                                           Connection.Error error) {
    }

    private Event tryExtractEvent(Connection.State state, Connection.Error error) {
        Event event = null;

        switch (state) {
            case RUNNING_FAILED:
            case CONNECTING_FAILED:
                event = isErrorRecoverable(error) ? Event.RECOVERABLE_ERROR
                        : Event.UNRECOVERABLE_ERROR;
                break;
        }

        return event;
    }

    /**
     * A null error counts as recoverable, so a failure state without an error code is retried.
     */
    private boolean isErrorRecoverable(Connection.Error error) {
        boolean recoverable = true;

        if (error != null) {
            switch (error) {
                case INIT_AUDIO_TRACK:
                case INIT_VIDEO_TRACK:
                case CREATE_PEERCONNECTION:
                case URI_SERVER_REJECTED_HANDSHAKE:
                    recoverable = false;
                    break;
                default:
                    recoverable = true;
            }
        }

        return recoverable;
    }

    private boolean shouldRestart() {
        // restartCount is reset only by start(); restart() counts down even when called from
        // outside, so manual restarts use up the automatic retries.
        return restartCount > 0 && canRestart();
    }

    private boolean canRestart() {
        return restartUri != null && !ccsl.isCallActive();
    }

    /**
     * Starts connection to th specified uri. It should be taken into account that this method is
     * applying correction to the given uri according to the media server address map. Also,
     * static nat setup is applied to connection before connecting.
     *
     * @param uri uri
     */
    public void start(String uri) {
        // Static NAT is rebuilt before each start from the current session settings; the empty
        // pair applied first comes before any mapping from the address map.
        applyStaticNatIfNeeded();
        String s = correctMediaUri(uri);
        // The retry budget and restart URI are renewed for each explicit start, and the corrected
        // URI is stored so restarts reuse it.
        restartCount = RETRY_MAX;
        restartUri = s;

        // A running or failed connection is stopped first so start() is never called on a non-idle
        // connection.
        if (connection.getState() != Connection.State.IDLE) {
            connection.stop();
        }

        log("starting " + s);
        connection.start(s, pattern);
    }

    private void applyStaticNatIfNeeded() {
        connection.applyStaticNat("", "");

        Api api = Locator.locate(Api.class);
        if (api.getUserSessionInfo() != null && api.getUserSessionInfo().mClientSettings != null) {
            Map<String, Pair> addressMap = api.getUserSessionInfo().mClientSettings.mMediaServerAddressMap;
            for (Map.Entry<String, Pair> entry : addressMap.entrySet()) {
                if (entry.getKey() == null || !entry.getKey().contains("rtp://")) {
                    continue;
                }
                try {
                    URI sourceUri = new URI(entry.getKey());
                    String sourceIP = sourceUri.getHost();
                    if (sourceIP == null || !Patterns.IP_ADDRESS.matcher(sourceIP).matches()) {
                        continue;
                    }
                    String destinationAddress = null;
                    // The second value of the pair (mB) is preferred, and the first (mA) is used
                    // only when mB is null or empty.
                    if (entry.getValue().mB != null && entry.getValue().mB.length() > 0) {
                        destinationAddress = entry.getValue().mB;
                    } else if (entry.getValue().mA != null && entry.getValue().mA.length() > 0) {
                        destinationAddress = entry.getValue().mA;
                    }
                    if (destinationAddress == null) {
                        continue;
                    }
                    URI destinationUri = new URI(destinationAddress);
                    String destinationIP = destinationUri.getHost();
                    // The destination may be a full URI or a bare IP; when the parsed host is not
                    // an IP, the raw string is tested instead.
                    if (destinationIP == null || !Patterns.IP_ADDRESS.matcher(destinationIP).matches()) {
                        destinationIP = destinationAddress;
                    }
                    if (destinationIP == null || !Patterns.IP_ADDRESS.matcher(destinationIP).matches()) {
                        continue;
                    }
                    connection.applyStaticNat(sourceIP, destinationIP);
                } catch (URISyntaxException ignored) {
                }
            }
        }
    }

    private String correctMediaUri(String mediaURI) {
        if (mediaURI != null) {
            Api api = Locator.locate(Api.class);
            if (api.getUserSessionInfo() != null && api.getUserSessionInfo().mClientSettings != null) {
                Map<String, Pair> addressMap = api.getUserSessionInfo().mClientSettings.mMediaServerAddressMap;
                String oldAddress = null;
                String newAddress = null;
                for (Map.Entry<String, Pair> entry : addressMap.entrySet()) {
                    // The first key found as a substring of the URI with a non-null replacement
                    // wins; map order decides between several matches.
                    if (!mediaURI.contains(entry.getKey())) {
                        continue;
                    }
                    oldAddress = entry.getKey();
                    if (entry.getValue().mB != null && entry.getValue().mB.length() > 0) {
                        newAddress = entry.getValue().mB;
                    } else {
                        newAddress = entry.getValue().mA;
                    }
                    if (newAddress != null) {
                        break;
                    }
                }
                if (oldAddress != null && newAddress != null) {
                    String hostUrl = api.getDomainInfo().mHostUrl;
                    if (!newAddress.contains("://")) {
                        newAddress = String.format("https://%s%s", hostUrl, newAddress);
                    }
                    // A "<host>" placeholder in the replacement is filled with the domain host
                    // URL.
                    newAddress = newAddress.replace("<host>", hostUrl);
                    mediaURI = mediaURI.replace(oldAddress, newAddress);
                }
            }
        }
        return mediaURI;
    }

    /**
     * Restarts connection to last used provided URI.
     *
     * @return true if possible to restart
     */
    public boolean restart() {
        boolean restarted = false;
        if (restartUri != null) {
            // The count is decremented before restarting and can go below zero through repeated
            // manual calls; shouldRestart() only checks > 0.
            restartCount--;
            log("restarting");
            // The connection is stopped before starting again so it starts from a clean state
            // whatever state it was in.
            connection.stop();
            connection.start(restartUri, pattern);

            restarted = true;
        }

        return restarted;
    }

    /**
     * Sets new restart URI for this controller and restarts with this url,
     * if possible at this time.
     *
     * @param restartUri URI for invoking reastart later
     * @return true if restarted now.
     */
    public boolean restart(String restartUri) {
        // The new URI is used as given; unlike start(), it is not corrected through the media
        // server address map and restartCount is not reset.
        this.restartUri = restartUri;

        return restart();
    }

    public boolean restartSilently(String restartUri) {
        // The silent flag stays set until the connection reaches RUNNING or fails with no retry
        // left; meanwhile error events are not posted.
        mSilentConnection = true;

        return restart(restartUri);
    }

    /**
     * Checks the current state and if it matches to IDLE or any of the error state,
     * restarts the controller. If it's impossible fore some reason (e.g. restartUri == null)
     * false is returned.
     */
    public boolean restartIfNotRunning() {
        boolean restart;
        // The real connection state is used, since getState() reports IDLE as CONNECTING or
        // CONNECTING_FAILED while a restart is pending or possible.
        switch (connection.getState()) {
            case CONNECTING_FAILED:
            case RUNNING_FAILED:
            case IDLE:
                restart = restart();
                break;
            default:
                restart = false;
                break;
        }

        return restart;
    }

    /**
     * Stops the connection and clears the restart URI.
     */
    public void stop() {
        restartUri = null;
        log("stopping");
        connection.stop();
    }

    public boolean isAudioMuted() {
        return connection.audioMuted();
    }

    public boolean isVideoMuted() {
        return connection.videoMuted();
    }

    public void resetSettings() {
    }

    public Connection.State getState() {
        Connection.State realState = connection.getState();
        Connection.State outerState;

        switch (realState) {
            case IDLE:
                // An idle connection with retries left is shown as CONNECTING, and one that is out
                // of retries but still has a restart URI and no cellular call is shown as
                // CONNECTING_FAILED.
                if (shouldRestart()) {
                    outerState = Connection.State.CONNECTING;
                } else if (canRestart()) {
                    outerState = Connection.State.CONNECTING_FAILED;
                } else {
                    outerState = Connection.State.IDLE;
                }
                break;
            default:
                outerState = realState;
                break;
        }

        return outerState;
    }

    public void addListener(StateListener stateListener) {
        // Listeners are held weakly, so the caller must keep its own reference or the listener may
        // be dropped.
        dispatcher.addWeakListener(stateListener);
    }

    public void removeListener(StateListener stateListener) {
        dispatcher.removeListener(stateListener);
    }

    protected void postConnectingStartedMessage() {
        // Listener callbacks always run on the main thread, after the state change that posted
        // them.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : dispatcher) {
                    // mSilentConnection is read when the Runnable runs, not when it is posted, so
                    // it may already have been cleared.
                    listener.onConnectingStarted(ConnectionController.this, mSilentConnection);
                }
            }
        });
    }


    protected void postConnectingFailedMessage(final Connection.Error error) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : dispatcher) {
                    listener.onConnectingFailed(ConnectionController.this, error);
                }
            }
        });
    }

    protected void postConnectingCompletedMessage() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : dispatcher) {
                    listener.onConnected(ConnectionController.this);
                }
            }
        });
    }

    protected void postEventMessage(final Event event) {
        log("event emitted: " + event);
        // Only events are suppressed while silent; state messages are still posted.
        if (!mSilentConnection) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (StateListener listener : dispatcher) {
                        listener.onConnectionControllerEvent(ConnectionController.this, event);
                    }
                }
            });
        }
    }

    protected void postIdleStateMessage() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : dispatcher) {
                    listener.onIdleState(ConnectionController.this);
                }
            }
        });
    }

    @Nullable
    public String getUrl() {
        return restartUri;
    }

    protected void log(String message) {
        Debug.log(ConnectionController.class, pattern + " " + message);
    }

    public interface StateListener {
        void onConnectingStarted(ConnectionController connectionController, boolean silent);

        void onConnectingFailed(ConnectionController connectionController, Connection.Error error);

        void onConnected(ConnectionController connectionController);

        void onIdleState(ConnectionController connectionController);

        void onConnectionControllerEvent(ConnectionController connectionController, Event event);
    }

    public enum Event {
        RECOVERABLE_ERROR,
        UNRECOVERABLE_ERROR,
        MUTE_CHANGED_BY_USER,
        MUTE_CHANGED_TOTALLY
    }

    private class MyStateChangeCallback implements Connection.StateChangeCallback {
        @Override
        public void stateChanged(long id, Connection.State state, Connection.Error error) {
            handleStateChange(state, error);
        }
    }
}
