/*
 * Static queries for the capture devices and formats the native library reports, plus the plain
 * data classes that carry capture settings to and from Connection. Both queries forward straight
 * to native functions and return their arrays as given.
 */
package org.selsalix;

public class VideoCapture {
    static { System.loadLibrary("selsalix"); }

    /**
     * Identifies one capture device by id and name; the no-arg form leaves both null.
     */
    public static class Device {

        public String id;
        public String name;

        public Device() { }

        public Device(String id_, String name_) {
            id = id_;
            name = name_;
        }

        /**
         * True only when both strings are empty; both must be non-null, or the call throws
         * NullPointerException.
         */
        public boolean isEmpty(){
            return id.isEmpty() && name.isEmpty();
        }
    }

    public static Device[] getVideoCaptureDevices() {
        return nativeGetVideoCaptureDevices();
    }

    public static class Format {
        public long width;
        public long height;
        public int max_fps;
        public int min_fps;

        public Format() { }

        public Format(long width_, long height_, int max_fps_, int min_fps_) {
            width = width_;
            height = height_;
            max_fps = max_fps_;
            min_fps = min_fps_;
        }
    }

    /**
     * Takes a Device, such as one from getVideoCaptureDevices, and returns the formats the library
     * lists for it.
     */
    public static Format[] getVideoCaptureFormats(Device device) {
        return nativeGetVideoCaptureFormats(device);
    }

    public static class Settings {

        public long width;
        public long height;
        public int max_fps;
        public Device device;
        public long max_kbps;
        public long sdp_as_kbps;
        public boolean size_adaptation;
        public long portrait_ratio_width;
        public long portrait_ratio_height;

        /**
         * Starts with a Device whose id and name are null, so device itself is not null after this
         * constructor.
         */
        public Settings() {
            device = new Device();
        }

        public Settings(long width_, long height_, int max_fps_, Device device_, long max_kbps_, long sdp_as_kbps_,
                        boolean size_adaptation_, long portrait_ratio_width_, long portrait_ratio_height_) {
            width = width_;
            height = height_;
            max_fps = max_fps_;
            device = device_;
            max_kbps = max_kbps_;
            sdp_as_kbps = sdp_as_kbps_;
            size_adaptation = size_adaptation_;
            portrait_ratio_width = portrait_ratio_width_;
            portrait_ratio_height = portrait_ratio_height_;
        }

        /**
         * Same as the previous constructor, but builds the Device from its id and name.
         */
        public Settings(long width_, long height_, int max_fps_, String device_id_, String device_name_,
                        long max_kbps_, long sdp_as_kbps_, boolean size_adaptation_, long portrait_ratio_width_,
                        long portrait_ratio_height_) {
            width = width_;
            height = height_;
            max_fps = max_fps_;
            device = new Device(device_id_, device_name_);
            max_kbps = max_kbps_;
            sdp_as_kbps = sdp_as_kbps_;
            size_adaptation = size_adaptation_;
            portrait_ratio_width = portrait_ratio_width_;
            portrait_ratio_height = portrait_ratio_height_;
        }
    }

    private static native Device[] nativeGetVideoCaptureDevices();
    private static native Format[] nativeGetVideoCaptureFormats(Device device);
}
