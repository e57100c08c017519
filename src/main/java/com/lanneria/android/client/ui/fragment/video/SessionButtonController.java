/*
 * Ties a ButtonController to the session controller. It listens only while at least one button is
 * attached, and it sets the locked state from isLockedByAncestor on each session state change.
 */
package com.lanneria.android.client.ui.fragment.video;

import android.support.annotation.Nullable;
import android.view.View;

import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.util.Locator;

public abstract class SessionButtonController extends ButtonController implements SessionController.Listener {

    private SessionController sessionController = Locator.locate(SessionController.class);

    @Override
    public void attachButton(View view) {
        // On the first attach, it registers and replays the current state and model before
        // super.attachButton, so that button's immediate sync already sees them.
        if (view != null && !isAnyButtonAttached()) {
            sessionController.addListener(this);
            onSessionStateChanged(sessionController, null);
            onModelChanged(sessionController.getModel(), -1);
        }
        super.attachButton(view);
    }

    @Override
    public void detachButton(View view) {
        super.detachButton(view);
        // Unregisters once the last button is gone.
        if (!isAnyButtonAttached()) {
            sessionController.removeListener(this);
        }
    }

    @Override
    public void onSessionStateChanged(SessionController sessionController, Object data) {
        setLocked(isLockedByAncestor());
    }

    protected boolean isLockedByAncestor() {
        return false;
    }

    @Override
    public void onModelChanged(@Nullable SessionModel sessionModel, int fieldMask) {

    }

    public SessionController getSessionController() {
        return sessionController;
    }
}
