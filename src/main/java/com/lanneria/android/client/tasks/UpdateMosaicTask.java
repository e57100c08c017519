/*
 * Re-requests the video mosaic of the current session with a new media quality, off the main
 * thread. doInBackground copies the VideoQuality into a request, then picks one of two server
 * calls. getMosaic4 is used when the user has a layout id of their own. Otherwise
 * getMosaic3WithoutData is used with a layout preference, which findPreference may choose from
 * mLayout. The result goes to the shared SessionModel and Settings and then, or null, to the
 * listener on the main thread.
 */
package com.lanneria.android.client.tasks;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.model.video.VideoLayout;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.soap.conference.dto.ClientMosaicDTO;
import com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutData;
import com.lanneria.android.client.soap.conference.dto.GetMosaic4;
import com.lanneria.android.client.soap.conference.dto.LayoutPreference;
import com.lanneria.android.client.soap.conference.dto.MosaicMediaQualityDTO;
import com.lanneria.android.client.soap.login.dto.ClientLayoutMode;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.util.Map;

/**
 * Asks the server for the session mosaic in a new quality and layout, the way the session model
 * fetches it on join. On success the mosaic goes into the session model and the quality into the
 * settings; the listener gets null on failure.
 */
public class UpdateMosaicTask extends AsyncTask<Void, Void, ClientMosaicDTO> {

    public interface Listener {
        void onResultArrived(@Nullable ClientMosaicDTO result);
    }

    /**
     * Used only by findPreference, and only when the session's preference is SELECTED_BY_USER.
     */
    private final VideoLayout mLayout;
    /**
     * Copied field by field into the request, and saved to Settings only after a successful call.
     */
    private final VideoQuality mQuality;
    private Listener mListener;

    /**
     * @param layout the layout to show; null keeps the one the session gives
     */
    public UpdateMosaicTask(@Nullable VideoLayout layout, VideoQuality quality) {
        mLayout = layout;
        mQuality = quality;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected ClientMosaicDTO doInBackground(Void... params) {
        Api api = Locator.locate(Api.class);
        Settings settings = Locator.locate(Settings.class);
        // Null when no session is active; the task then returns null without any server call.
        SessionModel model = Locator.locate(SessionController.class).getModel();
        if (model == null) {
            return null;
        }
        MosaicMediaQualityDTO mediaQuality = new MosaicMediaQualityDTO();
        mediaQuality.mWidth = mQuality.width;
        mediaQuality.mHeight = mQuality.height;
        mediaQuality.mFps = mQuality.fps;
        mediaQuality.mBitrate = mQuality.bitrate;

        try {
            ClientMosaicDTO result;
            // A null or 0 layout id both mean the user has no layout of their own, so the mosaic
            // is requested by preference instead.
            Integer layoutId = SessionModel.fetchCurrentUserLayoutId(model.getMediaRoomInfo());
            if (layoutId == null || layoutId == 0) {
                // The session's preference comes from another dto package and is converted by
                // constant name, so both enums must share the names.
                LayoutPreference.Value preference = LayoutPreference.Value.valueOf(
                        model.getMediaRoomInfo().mCurrentSession.mLayoutPreference.mValue.name());
                // Only a session that leaves the layout to the user takes the chosen one; it is
                // saved as the user's preference, as on join.
                if (preference == LayoutPreference.Value.SELECTED_BY_USER) {
                    preference = findPreference(api, settings);
                    // Settings stores the media package's LayoutPreference, so the chosen value is
                    // converted once more by name.
                    settings.setVideoLayoutPreference(
                            com.lanneria.android.client.soap.media.dto.LayoutPreference.Value.valueOf(preference.name()));
                }
                result = api.getConferenceService()
                        .getMosaic3WithoutData(new GetMosaic3WithoutData(mediaQuality, new LayoutPreference(preference))).mReturn;
            } else {
                // A layout id of the user's own takes priority over any preference, so mLayout
                // plays no part on this path.
                result = api.getConferenceService().getMosaic4(new GetMosaic4(mediaQuality, layoutId, true)).mReturn;
            }
            // The model is updated before the quality is saved, and neither happens if the call
            // throws.
            model.setMosaicInfo(result);
            settings.setVideoQuality(mQuality);
            return result;
        } catch (ApiException | InterruptedException e) {
            // Interruption is treated like a server error: logged, with null passed to the
            // listener.
            Debug.log(e);
            return null;
        }
    }

    /**
     * The layout preference whose client layout mode is the chosen layout's, the saved one first;
     * DEFAULT when none matches.
     */
    private LayoutPreference.Value findPreference(Api api, Settings settings) {
        // The map is read from the user session info on every call; its keys and values are the
        // login package's types.
        Map<com.lanneria.android.client.soap.login.dto.LayoutPreference, ClientLayoutMode> layouts =
                api.getUserSessionInfo().mClientSettings.mClientLayouts;
        if (mLayout != null) {
            ClientLayoutMode.Value mode = mLayout.toClientLayoutMode();
            com.lanneria.android.client.soap.login.dto.LayoutPreference saved = new com.lanneria.android.client.soap.login.dto.LayoutPreference(
                    com.lanneria.android.client.soap.login.dto.LayoutPreference.Value.valueOf(settings.getVideoLayoutPreference().name()));
            // For example, when the saved preference maps to the same mode as mLayout, the saved
            // one is returned even if other keys also map to that mode.
            if (layouts.containsKey(saved) && layouts.get(saved).mValue == mode) {
                return LayoutPreference.Value.valueOf(saved.mValue.name());
            }
            // Otherwise the first entry in the map's iteration order with a matching mode wins, so
            // with several matches the result depends on that order.
            for (Map.Entry<com.lanneria.android.client.soap.login.dto.LayoutPreference, ClientLayoutMode> entry : layouts.entrySet()) {
                if (entry.getValue().mValue == mode) {
                    return LayoutPreference.Value.valueOf(entry.getKey().mValue.name());
                }
            }
        }
        // Also reached when mLayout is null or no key maps to its mode.
        return LayoutPreference.Value.DEFAULT;
    }

    @Override
    protected void onPostExecute(ClientMosaicDTO result) {
        if (mListener != null) {
            mListener.onResultArrived(result);
        }
    }
}
