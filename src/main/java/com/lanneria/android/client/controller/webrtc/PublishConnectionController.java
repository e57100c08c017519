/*
 * Drives the outgoing (publish) media connection. It decides whether audio and video are muted,
 * picks a camera by which way it faces, and picks a capture format to match a target quality. Mute
 * state comes from several flags: the server's choice, the user's choice, whether capture is
 * enabled, and a max-profile flag. updateMute folds them into one mute call on the connection.
 * Camera and quality changes read the connection's current VideoCapture settings, edit them and
 * write them back. A quality change made while the connection's capture is off is deferred through
 * targetFormatApplyDelayed until enableVideoCapture switches capture back on.
 */
package com.lanneria.android.client.controller.webrtc;

import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.soap.login.dto.IceServerDTO;
import com.lanneria.android.client.soap.media.dto.MediaPresetLevel;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.selsalix.Connection;
import org.selsalix.VideoCapture;

public class PublishConnectionController extends ConnectionController {
    /**
     * Enumerated once when the class loads and shared by every instance, so camera lookups and
     * getVideoCaptureDevices all read this same array.
     */
    private static final VideoCapture.Device[] VIDEO_CAPTURE_DEVICES = VideoCapture.getVideoCaptureDevices();
    private static final Comparator<? super VideoCapture.Format> FORMAT_COMPARATOR = new FormatComparator();
    private static final Strings.StringRenderer<IceServerDTO> ICE_SERVER_RENDERER = new IceServerStringRenderer();
    private static final Strings.StringRenderer<VideoCapture.Device> VIDEO_DEVICE_RENDERER = new DeviceStringRenderer();
    private static final Strings.StringRenderer<VideoCapture.Format> FORMAT_RENDERER = new FormatStringRenderer();

    /**
     * The server's choice (audioEnabled, videoEnabled) and the user's choice (the ByUser pair) are
     * stored as "enabled", the inverse of the mute flags that the public setters receive.
     */
    private boolean audioEnabled;
    private boolean audioEnabledByUser;
    private boolean videoEnabled;
    private boolean videoEnabledByUser;
    /**
     * False in audio-only mode, and updateMute then mutes video whatever the other flags say.
     */
    private boolean videoCaptureEnabled;
    private boolean videoMutedByMaxProfile;
    /**
     * Set by setMediaQuality when the connection's capture is off, and cleared by
     * enableVideoCapture once it reapplies the camera and format.
     */
    private boolean targetFormatApplyDelayed;
    private CameraFacing targetCameraFacing;
    private MediaQuality targetMediaQuality;

    public PublishConnectionController(Connection connection) {
        super(connection, Connection.PubSubPattern.PUBLISH);
        log("video devices: " + Strings.join(", ", Arrays.asList(VIDEO_CAPTURE_DEVICES), VIDEO_DEVICE_RENDERER));
        // Both media are switched on once here, and later muting goes through muteAudioVideo
        // instead.
        connection.enableAudioVideo(true, true);
        // Through enableVideoCapture and the mute setters, this already pushes mute state and
        // posts mute events during construction.
        resetSettings();
    }

    @Override
    public void start(String ep) {
        Settings sharedSettings = Locator.locate(Settings.class);
        // Reads the shared setting again so that a video-quality change made since the last reset
        // takes effect before the connection starts.
        enableVideoCapture(VideoQuality.AUDIO_ONLY != sharedSettings.getVideoQuality());
        super.start(ep);
    }

    public void muteByUser(boolean a, boolean v) {
        log("muted by user. a:" + a + ", v:" + v);
        // Inverted, because the arguments mean "mute" while the fields mean "enabled".
        audioEnabledByUser = !a;
        videoEnabledByUser = !v;
        updateMute();
        postEventMessage(Event.MUTE_CHANGED_BY_USER);
    }

    public void muteByServer(boolean a, boolean v) {
        log("muted totally. a:" + a + ", v:" + v);
        audioEnabled = !a;
        videoEnabled = !v;
        updateMute();
        postEventMessage(Event.MUTE_CHANGED_TOTALLY);
    }

    public void setAudioOnlyMode(boolean audioOnlyMode) {
        enableVideoCapture(!audioOnlyMode);
        postEventMessage(Event.MUTE_CHANGED_BY_USER);
    }

    public void setVideoMutedByMaxProfile(boolean muted) {
        // Only stores the flag, so the connection sees it at the next updateMute call, made by a
        // mute setter or enableVideoCapture.
        videoMutedByMaxProfile = muted;
    }

    public boolean isVideoMutedByMaxProfile() {
        return videoMutedByMaxProfile;
    }

    private void updateMute() {
        // Example: with server and user both enabling media but audio-only mode on, the call
        // becomes mute(false, true), so audio flows and video is muted.
        mute(!audioEnabled || audioEnabledByUser == false, !videoEnabled || videoEnabledByUser == false || videoCaptureEnabled == false || videoMutedByMaxProfile);
    }

    private void mute(boolean a, boolean v) {
        getConnection().muteAudioVideo(a, v);
    }

    public void enableVideoCapture(boolean enable) {
        log("video capture: " + enable);
        // Computed before videoCaptureEnabled is overwritten because it needs the old value. It is
        // true only when capture goes from off to on while the max-profile flag is set.
        boolean refresh = enable && !videoCaptureEnabled && videoMutedByMaxProfile;
        videoCaptureEnabled = enable;
        updateMute();
        if (refresh && targetFormatApplyDelayed) {
            log("applying delayed target quality");
            targetFormatApplyDelayed = false;
            updateCameraDeviceAccordingTargetFacing();
        }
    }

    public VideoCapture.Device[] getVideoCaptureDevices() {
        return VIDEO_CAPTURE_DEVICES;
    }

    public void setIceServers(List<IceServerDTO> iceServers) {
        log("ice servers: " + Strings.join(", ", iceServers, ICE_SERVER_RENDERER));
        // Keeps the list order, and an empty list gives an empty array.
        Connection.IceServer[] servers = new Connection.IceServer[iceServers.size()];
        for (int i = 0; i < iceServers.size(); i++) {
            IceServerDTO iceServerDTO = iceServers.get(i);
            Connection.IceServer iceServer =
                new Connection.IceServer(iceServerDTO.mUrl, iceServerDTO.mUserName, iceServerDTO.mCredential);
            servers[i] = iceServer;
        }
        getConnection().updateIceServers(servers);
    }

    public void setMediaQuality(MediaQuality mediaQuality) {
        log("target quality: " + mediaQuality);
        targetMediaQuality = mediaQuality;
        // Asks the connection's own capture state, not the videoCaptureEnabled field.
        if (getConnection().videoCaptureEnabled()) {
            VideoCapture.Settings settings = getConnection().getVideoCapture();
            updateMediaQualityAccordingCameraPossibilities(settings);
            log("setting video capture from setMediaQuality()");
            getConnection().setVideoCapture(settings);
        } else {
            log("target quality applying delayed");
            targetFormatApplyDelayed = true;
        }
    }

    private void updateMediaQualityAccordingCameraPossibilities(VideoCapture.Settings settings) {
        VideoCapture.Device device = settings.device;
        if (null != device) {
            VideoCapture.Format[] formats = VideoCapture.getVideoCaptureFormats(device);
            // The sort puts the largest area first, so the loop below picks the largest format
            // that fits the target. Formats of equal area are ordered by higher min_fps first.
            Arrays.sort(formats, FORMAT_COMPARATOR);
            log("available formats: " + Strings.join(", ", Arrays.asList(formats), FORMAT_RENDERER));
            // Example: target 640x480@30 with formats 1280x720, 640x480 and 320x240 picks 640x480,
            // and a format rate range of 15–24 then gives 24 fps.
            for (VideoCapture.Format f : formats) {
                if (targetMediaQuality.isLessOrEquals(f.width, f.height)) {
                    settings.width = f.width;
                    settings.height = f.height;
                    settings.max_fps = targetMediaQuality.getNearestToTargetFps(f.min_fps, f.max_fps);
                    settings.max_kbps = targetMediaQuality.bandwidth;
                    settings.sdp_as_kbps = targetMediaQuality.bandwidth;
                    settings.size_adaptation = true;
                    settings.portrait_ratio_width = 16;
                    settings.portrait_ratio_height = 9;
                    log("effective quality: " +
                        qualityString(settings.width, settings.height, settings.max_fps, settings.max_kbps));
                    return;
                }
            }
            // If no format fits, the settings keep their previous size, frame rate and bitrate.
            log("no effective format found for " + targetMediaQuality);
        } else {
            log("no device provided for format search");
        }
    }

    private void updateCameraDeviceAccordingTargetFacing() {
        VideoCapture.Settings settings = getConnection().getVideoCapture();
        // Null when no device faces that way, and the format search then skips its work.
        settings.device = findDeviceWithFacing(targetCameraFacing);
        updateMediaQualityAccordingCameraPossibilities(settings);
        log("setting video capture from updateCameraDeviceAccordingTargetFacing()");
        getConnection().setVideoCapture(settings);
    }

    private VideoCapture.Device findDeviceWithFacing(CameraFacing facing) {
        // Returns the first match in enumeration order.
        for (VideoCapture.Device d : VIDEO_CAPTURE_DEVICES) {
            if (getDeviceFacing(d) == facing) {
                log(VIDEO_DEVICE_RENDERER.toString(d) + " selected");
                return d;
            }
        }
        log("no device found for facing type " + facing);
        return null;
    }

    private CameraFacing getDeviceFacing(VideoCapture.Device device) {
        if (null == device) {
            return CameraFacing.UNKNOWN;
        } else if (device.name.toLowerCase().contains("back")) {
            return CameraFacing.REAR;
        } else if (device.name.toLowerCase().contains("front")) {
            return CameraFacing.FRONT;
        } else {
            return CameraFacing.UNKNOWN;
        }
    }

    public boolean isCapturingFromBehind() {
        return targetCameraFacing == CameraFacing.REAR;
    }

    public void changeCaptureDevice() {
        targetCameraFacing = getOppositeFacing(targetCameraFacing);
        updateCameraDeviceAccordingTargetFacing();
    }

    private CameraFacing getOppositeFacing(CameraFacing facing) {
        // UNKNOWN maps to FRONT, so toggling from an unrecognised facing starts at the front
        // camera.
        switch (facing) {
        case FRONT:
            return CameraFacing.REAR;
        case REAR:
            return CameraFacing.FRONT;
        default:
            return CameraFacing.FRONT;
        }
    }

    @Override
    public void resetSettings() {
        super.resetSettings();
        Settings sharedSettings = Locator.locate(Settings.class);
        // Runs before the flags below are reset, so it still sees the previous
        // videoMutedByMaxProfile and targetFormatApplyDelayed.
        enableVideoCapture(VideoQuality.AUDIO_ONLY != sharedSettings.getVideoQuality());
        muteByServer(false, false);
        muteByUser(!sharedSettings.getMicDefault(), !sharedSettings.getCameraDefault());
        videoMutedByMaxProfile = false;
        // Facing and target quality must be set before updateCameraDeviceAccordingTargetFacing,
        // because the format search reads targetMediaQuality.
        targetCameraFacing = CameraFacing.FRONT;
        targetMediaQuality = obtainMediaQuality(MediaPresetLevel.Value.NORMAL);
        targetFormatApplyDelayed = false;
        updateCameraDeviceAccordingTargetFacing();
    }

    /**
     * Example: (640, 480, 30, 500) gives "640x480@30 at 500kbps max".
     */
    private static String qualityString(long width, long height, int fps, long maxKbps) {
        return width + "x" + height + "@" + fps + " at " + maxKbps + "kbps max";
    }

    public static MediaQuality obtainMediaQuality(MediaPresetLevel.Value value) {
        switch (value) {
        case FINEST:
            return new MediaQuality(1280, 720, 30, 1500);
        case FINE:
            return new MediaQuality(960, 540, 30, 1500);
        case NORMAL:
            return new MediaQuality(640, 480, 30, 500);
        case LOW:
            return new MediaQuality(640, 480, 15, 500);
        // Any preset without its own case, for example a value added later, gets 320x240 at 15 fps
        // and 300 kbps.
        default:
            return new MediaQuality(320, 240, 15, 300);
        }
    }

    public MediaQuality getTargetMediaQuality() {
        return targetMediaQuality;
    }

    public boolean isAudioMutedByUser() {
        return !audioEnabledByUser;
    }

    public boolean isVideoMutedByUser() {
        return !videoEnabledByUser;
    }

    private enum CameraFacing {
        FRONT, REAR, UNKNOWN
    }

    private static class FormatComparator implements Comparator<VideoCapture.Format> {
        @Override
        public int compare(VideoCapture.Format lhs, VideoCapture.Format rhs) {
            long lhsSquare = lhs.width * lhs.height;
            long rhsSquare = rhs.width * rhs.height;
            if (lhsSquare > rhsSquare) {
                return -1;
            } else if (lhsSquare < rhsSquare) {
                return 1;
            }
            // Equal areas fall back to min_fps, ordering higher values first.
            return rhs.min_fps - lhs.min_fps;
        }
    }

    private static class IceServerStringRenderer implements Strings.StringRenderer<IceServerDTO> {
        @Override
        public String toString(IceServerDTO object) {
            return object.mUserName + "@" + object.mUrl;
        }
    }

    private static class DeviceStringRenderer implements Strings.StringRenderer<VideoCapture.Device> {
        @Override
        public String toString(VideoCapture.Device object) {
            return "[" + object.name + "]";
        }
    }

    private static class FormatStringRenderer implements Strings.StringRenderer<VideoCapture.Format> {
        @Override
        public String toString(VideoCapture.Format object) {
            return object.width + "x" + object.height + "@(" + object.min_fps + "-" + object.max_fps + ")";
        }
    }

    public static class MediaQuality {
        private final int width;
        private final int height;
        private final int fps;
        private final int bandwidth;

        /**
         * Private, so instances come only from obtainMediaQuality.
         */
        private MediaQuality(int w, int h, int f, int b) {
            width = w;
            height = h;
            fps = f;
            bandwidth = b;
        }

        /**
         * True when the given size is no larger than this quality in both dimensions. Example: a
         * 640x480 quality accepts 640x480 and 320x240 but rejects 800x480.
         */
        public boolean isLessOrEquals(long otherW, long otherH) {
            return width >= otherW && height >= otherH;
        }

        public int getNearestToTargetFps(int min, int max) {
            // Example with a target of 30: range 15–60 returns 30, range 15–24 returns 24, and
            // range 60–60 returns 60.
            if (fps >= min && fps <= max) {
                return fps;
            }
            return min <= fps ? max : min;
        }

        @Override
        public String toString() {
            return PublishConnectionController.qualityString(width, height, fps, bandwidth);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MediaQuality that = (MediaQuality)o;
            return bandwidth == that.bandwidth &&
                fps == that.fps &&
                height == that.height &&
                width == that.width;
        }

        @Override
        public int hashCode() {
            int result = width;
            result = 31 * result + height;
            result = 31 * result + fps;
            result = 31 * result + bandwidth;
            return result;
        }
    }
}
