/*
 * Maps between the app's video layouts and the server's ClientLayoutMode values in both
 * directions: MOSAIC with DEFAULT, SELECTOR with ONE_BIG_VIDEO, and CONTINUOUS_PRESENCE with
 * ONE_BIG_VIDEO_WITH_SOME_SMALL. The static block points each constant's layout field at itself,
 * and toClientLayoutMode switches on that field.
 */
package com.lanneria.android.client.model.video;

import com.lanneria.android.client.soap.login.dto.ClientLayoutMode;

public enum VideoLayout {

	MOSAIC,

	SELECTOR,

	/**
	 * Main video is big. Aux video is small.
	 */
	CONTINUOUS_PRESENCE;

    private VideoLayout layout;

    static {
		MOSAIC.layout = MOSAIC;
        SELECTOR.layout = SELECTOR;
        CONTINUOUS_PRESENCE.layout = CONTINUOUS_PRESENCE;
    }

    public static VideoLayout fromClientLayoutMode(ClientLayoutMode.Value value) {
        // A null input, or a value not listed below, yields null.
        VideoLayout res = null;

        if (value != null) {
            switch (value) {
                case DEFAULT:
					res = MOSAIC;
                    break;
                case ONE_BIG_VIDEO:
                    res = SELECTOR;
                    break;
                case ONE_BIG_VIDEO_WITH_SOME_SMALL:
                    res = CONTINUOUS_PRESENCE;
                    break;
            }
        }

        return res;
    }

    public ClientLayoutMode.Value toClientLayoutMode() {
        ClientLayoutMode.Value res;

        switch (layout) {
			case MOSAIC:
            // Any layout not matched below also maps to DEFAULT.
            default:
                res = ClientLayoutMode.Value.DEFAULT;
                break;
            case SELECTOR:
                res = ClientLayoutMode.Value.ONE_BIG_VIDEO;
                break;
            case CONTINUOUS_PRESENCE:
                res = ClientLayoutMode.Value.ONE_BIG_VIDEO_WITH_SOME_SMALL;
                break;
        }

        return res;
    }
}
