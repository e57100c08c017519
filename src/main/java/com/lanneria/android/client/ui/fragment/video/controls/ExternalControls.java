/*
 * Contract for placing extra control views into named containers, ordered by priority, and for
 * hiding or showing the control panels; ControlsHost is told when such a controls object is
 * created and destroyed.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.view.View;

public interface ExternalControls {
    ExternalControls addControlView(Container container, int priority, View view);
    void removeControlView(Container container, View view);
    void hideControls(boolean hide, boolean animate);
    boolean isControlsHidden();

    enum Container {
        MAIN,
        NAVIGATION,
        CONTROLS
    }

    interface ControlsHost {
        void onCreateExternalControls(ExternalControls controls);
        void onExternalControlsDestroyed(ExternalControls controls);
    }
}
