/*
 * Runs the session as a state machine. Each public call is forwarded to currentState, an instance
 * of the nested State class, and state objects switch the machine by calling changeState.
 * changeState stops the old state, starts the new one, and notifies state listeners only when the
 * reported state type actually changes. Upload and download controllers are created on first
 * request under the object lock, and their tasks are aborted on leave.
 */
package com.lanneria.android.client.controller.session;

import android.app.Application;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.lanneria.android.client.MindApplication;
import com.lanneria.android.client.controller.download.DownloadController;
import com.lanneria.android.client.controller.download.DownloadControllerImpl;
import com.lanneria.android.client.controller.upload.UploadController;
import com.lanneria.android.client.controller.upload.UploadControllerImpl;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.EventDispatcher;
import com.lanneria.android.client.util.Locator;

public class SessionControllerImpl implements SessionController {

    /**
     * The machine starts in IdleState.
     */
    private State currentState = new IdleState(this);
    private final EventDispatcher<Listener> listenerDispatcher = new EventDispatcher<>();
    private final EventDispatcher<EventListener> eventDispatcher = new EventDispatcher<>();
    private UploadControllerImpl uploadController;
    private DownloadControllerImpl downloadController;

    private Object stateChangeReason;
    private String conferenceSessionId;

    @Override
    public void join(String conferenceSessionId) {
        Crashlytics.log("Trying to join session: "+conferenceSessionId);
        // A null id skips storing the id and resetting WebRTC, but the join is still forwarded to
        // the current state. In that case conferenceSessionId keeps its previous value.
        if (conferenceSessionId != null) {
            this.conferenceSessionId = conferenceSessionId;
            MindApplication application = (MindApplication) Locator.locate(Application.class);
            application.registerWebrtcClasses();
            Locator.locate(WebrtcController.class).getPublishConnection().resetSettings();
            Locator.locate(WebrtcController.class).getSubscribeConnection().resetSettings();
        }

        // The current state handles the join first, and only then are pending uploads aborted.
        // Downloads are left running here.
        currentState.join();
        if (uploadController != null) {
            uploadController.abortAllUploadTasks();
        }
    }

    @Override
    public void leave() {
        Debug.log(SessionController.class, "Request for leave in " + currentState);
        Crashlytics.log("Trying to leave session: "+conferenceSessionId);
        currentState.leave();
        // Takes the same lock as the obtain methods, so a controller cannot be created between the
        // null check and the abort.
        synchronized (this) {
            if (uploadController != null) {
                uploadController.abortAllUploadTasks();
            }
            if (downloadController != null) {
                downloadController.abortAllDownloadTasks();
            }
        }
    }

    @Override
    public void stop() {
        Crashlytics.log("Trying to stop session: "+conferenceSessionId);
        currentState.stop();
    }

    @Override
    public void updateModel(int fieldsMask) {
        currentState.updateModel(fieldsMask);
    }

    @Override
    public synchronized UploadController obtainUploadController() {
        // Created lazily. Because the method is synchronized, concurrent callers get one shared
        // instance.
        if (uploadController == null) {
            uploadController = new UploadControllerImpl();
        }
        return uploadController;
    }

    @Override
    public synchronized DownloadController obtainDownloadController() {
        if (downloadController == null) {
            Application application = Locator.locate(Application.class);
            // Downloads are placed in the application's external cache directory.
            downloadController = new DownloadControllerImpl(application.getExternalCacheDir());
        }
        return downloadController;
    }

    @Nullable
    @Override
    public Object getLastStateChangeReason() {
        return stateChangeReason;
    }

    @Nullable
    @Override
    public SessionModel getModel() {
        return currentState.getModel();
    }

    @Override
    public void addListener(Listener listener) {
        listenerDispatcher.addWeakListener(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listenerDispatcher.removeListener(listener);
    }

    @Override
    public void addEventListener(EventListener listener) {
        eventDispatcher.addWeakListener(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        eventDispatcher.removeListener(listener);
    }

    /**
     * Package-private, so that state objects can emit session events.
     */
    void fireEvent(Event event, Object data) {
        for (EventListener listener : eventDispatcher) {
            listener.onSessionEventOccurred(this, event, data);
        }
    }

    void changeState(State newState, Object reason) {
        // The reason is recorded even when the type stays the same and no listener is notified.
        stateChangeReason = reason;
        Debug.log(SessionController.class, String.format("Changing session state: [%s] → [%s]. Reason: %s", currentState, newState, reason));

        // The old type is captured before the swap, because the comparison below needs it.
        SessionController.State oldState = currentState.getType();

        // The old state's onStop runs before the new state's onStart, so cleanup such as removing
        // an API listener finishes before the successor begins.
        currentState.onStop();
        currentState = newState;
        currentState.onStart();

        // Example: moving from RestartingState to RejoiningState keeps RECOVERING_AUTO, so no
        // listener is called, although stateChangeReason is overwritten.
        if (oldState != currentState.getType()) {
            notifyListenersStateChanged(reason);
        }
    }

    void changeState(State newState) {
        changeState(newState, null);
    }

    private void notifyListenersStateChanged(Object reason) {
        for (Listener listener : listenerDispatcher) {
            listener.onSessionStateChanged(this, reason);
        }
    }

    void notifyListenersModelChanged(int fields) {
        Debug.log(SessionController.class, "Model changed event fired");
        // The model is read once, so every listener receives the same instance.
        SessionModel model = getModel();
        for (Listener listener : listenerDispatcher) {
            listener.onModelChanged(model, fields);
        }
    }

    @Override
    public SessionController.State getStateType() {
        return currentState.getType();
    }

    @Override
    public String getConferenceSessionId() {
        return conferenceSessionId;
    }

    @Override
    public void fireModelChanged(int fields) {
        notifyListenersModelChanged(fields);
    }

    /**
     * Base class for the machine's states. updateModel, onStart and onStop default to doing
     * nothing.
     */
    abstract static class State {

        private final SessionControllerImpl controller;

        protected State(SessionControllerImpl controller) {
            this.controller = controller;
        }

        protected SessionControllerImpl getImpl() {
            return controller;
        }

        abstract void join();

        abstract void leave();

        abstract void stop();

        void updateModel(int fields) {
            // nothing
        }

        abstract SessionModel getModel();

        void onStart() {
            // nothing
        }

        void onStop() {
            // nothing
        }

        abstract SessionController.State getType();

        @Override
        public String toString() {
            // Gives the short class name that appears in the leave and changeState log lines.
            return getClass().getSimpleName();
        }
    }
}
