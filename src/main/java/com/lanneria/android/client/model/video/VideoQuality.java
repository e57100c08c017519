/*
 * Fixed presets that pair a frame size with a frame rate and a bitrate.
 */
package com.lanneria.android.client.model.video;

/**
 * Video quality the user picks for the session, from audio only up; the fields are what the
 * mosaic is requested with (bitrate in kbit/s).
 */
public enum VideoQuality {

    /**
     * Every field is zero, so this preset asks for no picture at all.
     */
    AUDIO_ONLY(0, 0, 0, 0),

    LOW(320, 240, 15, 256),

    MEDIUM(640, 480, 25, 512),

    /**
     * LOW and MEDIUM keep a 4:3 frame, but 1280 by 720 here is 16:9.
     */
    HIGH(1280, 720, 30, 1536);

    public final int width;
    public final int height;
    public final int fps;
    public final int bitrate;

    VideoQuality(int width, int height, int fps, int bitrate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }
}
