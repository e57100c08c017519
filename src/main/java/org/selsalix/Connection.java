/*
 * Wraps one native connection object from the selsalix library behind a Java handle: the
 * constructor asks the library for the object and keeps its address in nativeImpl, each instance
 * method passes that handle to a matching static native function, and dispose releases it. Enums
 * cross the boundary as integers in start, getPattern and getState, so their constant order must
 * match the native side. Callbacks, ICE servers, statistics reports and the capture and render
 * settings travel as the plain Java types nested here or in VideoCapture and VideoRender.
 */
package org.selsalix;

public class Connection {
    static { System.loadLibrary("selsalix"); }

    /**
     * Static and takes no handle, so it can be called before any Connection exists.
     */
    public static boolean initializeAndroidContext(Object object) {
        return nativeInitializeAndroidContext(object);
    }

    /**
     * Address of the native object; the constructor rejects zero, so every constructed instance
     * holds a nonzero handle.
     */
    private final long nativeImpl;

    /**
     * The native side returns an int, widened here to long to match the connection_id the
     * callbacks report.
     */
    public long getId() {
        return nativeGetId(nativeImpl);
    }

    public boolean setVideoCapture(VideoCapture.Settings settings) {
        return nativeSetVideoCapture(nativeImpl, settings);
    }

    public VideoCapture.Settings getVideoCapture() {
        return nativeGetVideoCapture(nativeImpl);
    }

    public void enableVideoCapture(boolean enabled) {
        nativeEnableVideoCapture(nativeImpl, enabled);
    }

    public boolean videoCaptureEnabled() {
        return nativeVideoCaptureEnabled(nativeImpl);
    }

    public boolean setVideoRender(VideoRender.Settings settings) {
        return nativeSetVideoRender(nativeImpl, settings);
    }

    public VideoRender.Settings getVideoRender() {
        return nativeGetVideoRender(nativeImpl);
    }

    public void enableVideoRender(boolean enabled) {
        nativeEnableVideoRender(nativeImpl, enabled);
    }

    public boolean videoRenderEnabled() {
        return nativeVideoRenderEnabled(nativeImpl);
    }

    public boolean enableAudioVideo(boolean audio, boolean video) {
        return nativeEnableAudioVideo(nativeImpl, audio, video);
    }

    public boolean audioEnabled() {
        return nativeAudioEnabled(nativeImpl);
    }

    public boolean videoEnabled() {
        return nativeVideoEnabled(nativeImpl);
    }

    public boolean muteAudioVideo(boolean audio, boolean video) {
        return nativeMuteAudioVideo(nativeImpl, audio, video);
    }

    public boolean audioMuted() {
        return nativeAudioMuted(nativeImpl);
    }

    public boolean videoMuted() {
        return nativeVideoMuted(nativeImpl);
    }

    /**
     * The pattern is sent as its ordinal, so SUBSCRIBE goes out as 2, and a null pattern throws
     * NullPointerException before the native call.
     */
    public boolean start(String server, PubSubPattern pattern) {
        return nativeStart(nativeImpl, server, pattern.ordinal());
    }

    public String getServer() {
        return nativeGetServer(nativeImpl);
    }

    /**
     * Maps the native int back by position: 1 gives PUBLISH, and a value outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public PubSubPattern getPattern() {
        return PubSubPattern.values()[nativeGetPattern(nativeImpl)];
    }

    public void setStateChangeCallback(StateChangeCallback callback) {
        nativeSetStateChangeCallback(nativeImpl, callback);
    }

    /**
     * Same positional mapping as getPattern over the five State constants, so 3 gives RUNNING.
     */
    public State getState() {
        return State.values()[nativeGetState(nativeImpl)];
    }

    public void stop() {
        nativeStop(nativeImpl);
    }

    public boolean updateIceServers(IceServer[] servers) {
        return nativeUpdateIceServers(nativeImpl, servers);
    }

    public boolean applyStaticNat(String internal_ip_address, String external_ip_address) {
        return nativeApplyStaticNat(nativeImpl, internal_ip_address, external_ip_address);
    }

    public void setStatisticsCallback(StatisticsCallback callback) {
        nativeSetStatisticsCallback(nativeImpl, callback);
    }

    public void requestStatistics() {
        nativeRequestStatistics(nativeImpl);
    }

    /**
     * A zero handle from the library throws, so no Connection is built without a native object
     * behind it.
     */
    public Connection() {
        nativeImpl = nativeCreateConnection();
        if (nativeImpl == 0) {
            throw new RuntimeException("Failed to create selsalix connection");
        }
    }

    /**
     * Frees the native object behind the handle; after this the instance should not be used.
     */
    public void dispose() {
        if (nativeImpl != 0) {
            nativeDeleteConnection(nativeImpl);
        }
    }

    /**
     * Exchanged with the library by ordinal, so reordering or inserting constants changes which
     * value the native side sees.
     */
    public enum PubSubPattern {
        UNDEFINED,
        PUBLISH,
        SUBSCRIBE
    }

    /**
     * Read back by ordinal in getState, so this order must match the native numbering.
     */
    public enum State {
        IDLE,
        CONNECTING,
        CONNECTING_FAILED,
        RUNNING,
        RUNNING_FAILED
    }

    public enum Error {
        NONE,
        INIT_AUDIO_TRACK,
        INIT_VIDEO_TRACK,
        CREATE_PEERCONNECTION,
        NETWORK_ISNT_AVAILABLE,
        URI_SERVER_DOESNT_ANSWER,
        URI_SERVER_REJECTED_HANDSHAKE,
    }

    /**
     * Called with the id from getId, the new State and an Error each time the native side reports
     * a change.
     */
    public interface StateChangeCallback {
        public void stateChanged(long connection_id, State state, Error error_code);
    }

    /**
     * One ICE server entry, passed as an array to updateIceServers; fields are set once.
     */
    public static class IceServer {

        public final String uri;
        public final String username;
        public final String password;

        /**
         * Chains to the one-argument form, leaving uri, username and password as empty strings
         * rather than null.
         */
        public IceServer()
        {
            this("");
        }

        public IceServer(String uri_)
        {
            this(uri_, "", "");
        }

        public IceServer(String uri_, String username_, String password_) {
            uri = uri_;
            username = username_;
            password = password_;
        }
    }

    public interface StatisticsCallback {
        public void statisticsReady(long connection_id, StatisticsReport report);
    }

    public static class StatisticsValue {

        public final String name;
        public final String value;

        public StatisticsValue() {
            this("", "");
        }

        public StatisticsValue(String name_, String value_) {
            name = name_;
            value = value_;
        }
    }

    public enum StreamType {
        UNDEFINED,
        AUDIO,
        VIDEO
    }

    /**
     * One batch of values for a stream type; the default has UNDEFINED, 0.0 and an empty, non-null
     * array.
     */
    public static class StatisticsReport {

        public final StreamType type;
        public final double timestamp;
        public final StatisticsValue[] values;

        public StatisticsReport() {
            this(StreamType.UNDEFINED, 0.0, new StatisticsValue[0]);
        }

        public StatisticsReport(StreamType type_, double timestamp_, StatisticsValue[] values_) {
            type = type_;
            timestamp = timestamp_;
            values = values_;
        }
    }

    /**
     * Each function below takes the handle from nativeImpl, except context setup and the create
     * call, which produces the handle.
     */
    private static native boolean nativeInitializeAndroidContext(Object object);
    private static native long nativeCreateConnection();
    private static native void nativeDeleteConnection(long nativeImpl);
    private static native int nativeGetId(long nativeImpl);
    private static native boolean nativeSetVideoCapture(long nativeImpl, VideoCapture.Settings settings);
    private static native VideoCapture.Settings nativeGetVideoCapture(long nativeImpl);
    private static native void nativeEnableVideoCapture(long nativeImpl, boolean enable);
    private static native boolean nativeVideoCaptureEnabled(long nativeImpl);
    private static native boolean nativeSetVideoRender(long nativeImpl, VideoRender.Settings settings);
    private static native VideoRender.Settings nativeGetVideoRender(long nativeImpl);
    private static native void nativeEnableVideoRender(long nativeImpl, boolean enable);
    private static native boolean nativeVideoRenderEnabled(long nativeImpl);
    private static native boolean nativeEnableAudioVideo(long nativeImpl, boolean audio, boolean video);
    private static native boolean nativeAudioEnabled(long nativeImpl);
    private static native boolean nativeVideoEnabled(long nativeImpl);
    private static native boolean nativeMuteAudioVideo(long nativeImpl, boolean audio, boolean video);
    private static native boolean nativeAudioMuted(long nativeImpl);
    private static native boolean nativeVideoMuted(long nativeImpl);
    private static native boolean nativeStart(long nativeImpl, String server, int pattern);
    private static native String nativeGetServer(long nativeImpl);
    private static native int nativeGetPattern(long nativeImpl);
    private static native void nativeSetStateChangeCallback(long nativeImpl, StateChangeCallback callback);
    private static native int nativeGetState(long nativeImpl);
    private static native void nativeStop(long nativeImpl);
    private static native boolean nativeUpdateIceServers(long nativeImpl, IceServer[] servers);
    private static native boolean nativeApplyStaticNat(long nativeImpl, String internal_ip_address, String external_ip_address);
    private static native void nativeSetStatisticsCallback(long nativeImpl, StatisticsCallback callback);
    private static native void nativeRequestStatistics(long nativeImpl);
}
