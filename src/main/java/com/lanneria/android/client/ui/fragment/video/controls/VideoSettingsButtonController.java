/*
 * A video settings button whose icon and label are fixed at construction. Clicks are forwarded to
 * the host set through setInterface and are ignored until a host is set.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.content.Context;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.fragment.video.SessionButtonController;

public class VideoSettingsButtonController extends SessionButtonController {
    private HostInterface mHostInterface;

    public interface HostInterface {
        void onShowVideoSettings();
    }

    public VideoSettingsButtonController(Context context) {
        setIconResId(R.drawable.selector_video_settings);
        setText(context.getString(R.string.videoSettings));
    }

    public void setInterface(HostInterface statisticsButtonHost) {
        mHostInterface = statisticsButtonHost;
    }

    @Override
    public void onClick() {
        if (mHostInterface != null) {
            mHostInterface.onShowVideoSettings();
        }
    }
}
