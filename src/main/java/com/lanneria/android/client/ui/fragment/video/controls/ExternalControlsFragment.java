/*
 * Fragment that draws the fullscreen video control panels and the settings and tools popups built
 * from button controllers. onAttach creates the controllers and binds them to the host activity,
 * which must implement every host interface cast there, so onAttach has to run before onCreateView
 * attaches buttons to them. Views handed in through addControlView are kept in pendingControls,
 * and the containers are rebuilt from that list on each add, remove and resume. Panel visibility
 * and open popups are saved across recreation, and listeners for comet messages (recording state)
 * and WebRTC stats (the statistics icon) follow the view and resume lifecycles.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.notifications.EventNotificationController;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.statistics.WebrtcStats;
import com.lanneria.android.client.controller.statistics.WebrtcStatsController;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.ui.fragment.video.ButtonController;
import com.lanneria.android.client.ui.fragment.video.GeneralDisplayFragment;
import com.lanneria.android.client.ui.fragment.video.SessionStopController;
import com.lanneria.android.client.ui.fragment.video.notification.EventNotification;
import com.lanneria.android.client.util.Locator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ExternalControlsFragment extends GeneralDisplayFragment implements Api.CometListener, ExternalControls, View.OnClickListener, WebrtcStatsController.Listener {
    /**
     * Bundle keys for the panel visibility and for the two popups that onCreateView reopens after
     * recreation.
     */
    private static final String EXTRA_CONTROLS_SHOWN = "extra_controls_shown";
    private static final String EXTRA_SETTINGS_POPUP_SHOWN = "extra_settings_popup_shown";
    private static final String EXTRA_TOOLS_POPUP_SHOWN="extra_tools_popup_shown";

    private StatisticsButtonController mStatisticsButtonController;
    // animation constants
    private static final boolean ANIMATE_UPWARDS = false;
    private static final boolean ANIMATE_DOWNWARDS = true;
    private static final long TOGGLE_FULLSCREEN_PANEL_ANIMATION_DURATION_MS = 150;
    // views
    @Nullable private ViewGroup centralControlsContainer;
    @Nullable private ViewGroup rightControlsContainer;
    @Nullable private View containerBottomPanel;
    @Nullable private View containerTopPanel;
    private boolean isSettingsPopupShown;
    private boolean isToolsPopupShown;
    private Dialog mSettingsDialog;
    private Dialog mToolsDialog;

    /**
     * Holds every view registered through addControlView; the container views are always rebuilt
     * from this list, so it outlives view recreation.
     */
    private List<ExternalControlContainer> pendingControls = new ArrayList<>();
    /**
     * Defaults to shown; onCreateView replaces it with the saved value when one exists.
     */
    private boolean isControlsShown = true;
    //controllers
    private AdditionalSettingsController additionalSettingsController;
    private ToolsController mToolsController;
    private SwitchCameraController switchCameraController;
    private HandButtonController handButtonController;
    private VideoToggleController videoToggleController;
    private MicToggleController micToggleController;
    private ButtonController recController;
    private DescriptionButtonController descriptionButtonController;
    private InquiryButtonController inquiryButtonController;
    private DocumentsListButtonController documentsListButtonController;
    private WhiteboardButtonController whiteboardButtonController;
    private SessionStopController sessionStopController;
    private VideoSettingsButtonController mVideoSettingsButtonController;
    private AudioOutputController mAudioOutputController;
    @NonNull
    private WebrtcStatsController mWebrtcStatsController;

    public ExternalControlsFragment() {
        // Located in the constructor so the field is non-null whenever onResume and onPause use
        // it.
        mWebrtcStatsController = Locator.locate(WebrtcStatsController.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        additionalSettingsController = new AdditionalSettingsController();
        mToolsController = new ToolsController();
        switchCameraController = new SwitchCameraController();
        switchCameraController.setContext(context);
        handButtonController = new HandButtonController(context);
        videoToggleController = new VideoToggleController();
        micToggleController = new MicToggleController();
        recController = new RecButtonController();
        descriptionButtonController = new DescriptionButtonController(context);
        descriptionButtonController.setInterface((DescriptionButtonController.Interface) context);
        inquiryButtonController = new InquiryButtonController();
        documentsListButtonController = new DocumentsListButtonController();
        whiteboardButtonController = new WhiteboardButtonController();
        whiteboardButtonController.setOnClickListener((WhiteboardButtonController.OnClickListener) context);
        sessionStopController = new SessionStopController();
        mVideoSettingsButtonController = new VideoSettingsButtonController(context);
        mAudioOutputController = new AudioOutputController(context);
        mStatisticsButtonController = new StatisticsButtonController(context);
        mStatisticsButtonController.setInterface((StatisticsButtonController.HostInterface) context);
        mVideoSettingsButtonController.setInterface((VideoSettingsButtonController.HostInterface) context);

        documentsListButtonController.setContext(context, (DocumentsListButtonController.Interface) context);
        inquiryButtonController.setContext(context);
        videoToggleController.setContext(context);
        micToggleController.setContext(context);
        sessionStopController.setInterface((SessionStopController.Interface) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView;
        // The isPhone resource chooses between the phone and tablet layouts; the ids looked up
        // below are expected in both, and a missing one gives a null field.
        if (getResources().getBoolean(R.bool.isPhone)) {
            rootView = inflater.inflate(R.layout.fragment_nl_external_controls_fullscreen, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_external_controls_fullscreen, container, false);
        }
        assert rootView != null;

        centralControlsContainer = (ViewGroup) rootView.findViewById(R.id.containerControlsCenter);
        rightControlsContainer = (ViewGroup) rootView.findViewById(R.id.containerControlsRight);

        containerBottomPanel = rootView.findViewById(R.id.containerPanel);
        containerTopPanel = rootView.findViewById(R.id.containerPanel2);



        // These buttons must be attached before a popup is built, because the popups anchor to the
        // first attached button of the settings and tools controllers.
        additionalSettingsController.attachButton(rootView.findViewById(R.id.buttonShowMoreOptions));
        mToolsController.attachButton(rootView.findViewById(R.id.buttonShowTools));
        videoToggleController.attachButton(rootView.findViewById(R.id.buttonToggleVideo));
        micToggleController.attachButton(rootView.findViewById(R.id.buttonToggleAudio));

        View backToListsButton = rootView.findViewById(R.id.buttonBackToLists);
        // Only some layouts contain this button, hence the null check.
        if(backToListsButton != null)
            backToListsButton.setOnClickListener(this);

        // With no saved state the panels start shown; the state is applied without animation
        // because the view is only being created.
        isControlsShown = savedInstanceState == null || savedInstanceState.getBoolean(EXTRA_CONTROLS_SHOWN);
        doHideControls(!isControlsShown, false);

        Api api = Locator.locate(Api.class);
        // Paired with removeCometListener in onDestroyView, so record-state messages are handled
        // only while the view exists.
        api.addCometListener(this);
        if(savedInstanceState != null &&
                (savedInstanceState.getBoolean(EXTRA_SETTINGS_POPUP_SHOWN) ||
                 savedInstanceState.getBoolean(EXTRA_TOOLS_POPUP_SHOWN))) {
            // Reopen the popup that was shown before recreation, once the view is posted.
            final boolean settingsShown = savedInstanceState.getBoolean(EXTRA_SETTINGS_POPUP_SHOWN);
            // If both flags were saved, only the settings popup is reopened.
            final boolean toolsShown = savedInstanceState.getBoolean(EXTRA_TOOLS_POPUP_SHOWN);
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (settingsShown) {
                        showSettingsPopupDialog();
                    } else if (toolsShown) {
                        showToolsPopupDialog();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views added while the fragment was paused, or before its view existed, are placed into
        // the containers here.
        refreshControlViews();
        // The stats listener is active only between onResume and onPause, so the statistics icon
        // is not updated while paused.
        mWebrtcStatsController.addListener(this);

    }

    @Override
    public void onPause() {
        mWebrtcStatsController.removeListener(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EXTRA_CONTROLS_SHOWN, isControlsShown);
        // The popup flags stay true across a configuration change because the dismiss listeners
        // skip clearing them then, which is what lets onCreateView reopen the popup.
        outState.putBoolean(EXTRA_SETTINGS_POPUP_SHOWN, isSettingsPopupShown);
        outState.putBoolean(EXTRA_TOOLS_POPUP_SHOWN, isToolsPopupShown);

    }

    @Override
    public void onDestroyView() {
        // Controllers drop their references to this view hierarchy, while the interfaces pointing
        // at the activity are kept until onDetach.
        Locator.locate(Api.class).removeCometListener(this);
        super.onDestroyView();
        // Detach buttons to prevent refs to freed views.
        videoToggleController.detachAllButtons();
        micToggleController.detachAllButtons();
        recController.detachAllButtons();
        descriptionButtonController.detachAllButtons();
        mVideoSettingsButtonController.detachAllButtons();
        mStatisticsButtonController.detachAllButtons();

        inquiryButtonController.detachAllButtons();
        inquiryButtonController.setContext(null);
        switchCameraController.setContext(null);
        videoToggleController.setContext(null);
        micToggleController.setContext(null);
        documentsListButtonController.setContext(null, null);
        containerBottomPanel = null;
        containerTopPanel = null;
    }

    @Override
    public void onDetach() {
        // Dialogs are dismissed here rather than in onDestroyView; dismissal runs their listeners,
        // which keep the shown flags during a configuration change.
        inquiryButtonController.setContext(null);
        sessionStopController.setInterface(null);
        descriptionButtonController.setInterface(null);
        mStatisticsButtonController.setInterface(null);
        mVideoSettingsButtonController.setInterface(null);
        if(mSettingsDialog != null) {
            mSettingsDialog.dismiss();
            mSettingsDialog = null;
        }
        if(mToolsDialog != null) {
            mToolsDialog.dismiss();
            mToolsDialog = null;
        }
        super.onDetach();
    }

    @Override
    public boolean onCometArrived(Comet comet) {
        // Each message named recordStateChangedEvent is handled; the method always returns false.
        List<Comet.Message> messages = comet.getMessages();
        for (Comet.Message message : messages) {
            if ("recordStateChangedEvent".equals(message.getName())) {
                onRecordStateChanged(message);
            }
        }

        return false;
    }

    private void onRecordStateChanged(Comet.Message message) {
        // Recording counts as on only for the exact payload string "true"; any other value shows
        // the disabled notice.
        String conferenceSessionId = message.getPayload().node("conferenceSessionId").node("id").value();
        String currentConferenceSessionId = Locator.locate(SessionController.class).getConferenceSessionId();
        boolean recording = "true".equals(message.getPayload().node("recording").value());

        // A temporary notice is posted only for the conference session currently held by
        // SessionController, and only while getExternals() is non-null.
        if (conferenceSessionId.equals(currentConferenceSessionId) && getExternals() != null) {
            EventNotificationController notificationController = Locator.locate(EventNotificationController.class);
            int text = recording ? R.string.recordingEnabled : R.string.recordingDisabled;
            EventNotification eventNotification = new EventNotification(0, getString(text), 0, null, false, true, EventNotification.Type.TEMP);
            notificationController.addNotification(eventNotification);
        }
    }

    @Override
    public void hideControls(boolean hide, boolean animate) {
        // Ignores requests that match the current state, so a running animation is not restarted
        // for no change.
        if (hide != isControlsHidden()) {
            doHideControls(hide, animate);
        }
    }

    /**
     * Applies the state unconditionally, which onCreateView relies on to set the first state of
     * freshly inflated panels.
     */
    public void doHideControls(boolean hide, boolean animate) {
        isControlsShown = !hide;

        animatePanel(containerBottomPanel, hide, animate, ANIMATE_DOWNWARDS);
        animatePanel(containerTopPanel, hide, animate, ANIMATE_UPWARDS);
    }

    /**
     * Hiding shifts a panel by its own height, out past its edge: with a height of 120 px the
     * bottom panel goes to translationY 120 and the top panel to -120, and showing resets both to
     * 0. With animate the move runs linearly over 150 ms; otherwise it jumps at once.
     */
    private void animatePanel(View panel, boolean hide, boolean animate, boolean downwards) {
        if (panel != null) {
            int direction = downwards ? 1 : -1;
            if (animate) {
                ViewPropertyAnimator animator = panel.animate();
                if (animator != null) {
                    if (hide) {
                        animator.translationY(direction * panel.getHeight());
                    } else {
                        animator.translationY(0);
                    }
                    animator.setDuration(TOGGLE_FULLSCREEN_PANEL_ANIMATION_DURATION_MS);
                    animator.setInterpolator(new LinearInterpolator(getActivity(), null));
                }
            } else {
                if (hide) {
                    panel.setTranslationY(direction * panel.getHeight());
                } else {
                    panel.setTranslationY(0);
                }
            }
        }
    }

    @Override
    public boolean isControlsHidden() {
        return !isControlsShown;
    }

    @Override
    public ExternalControls addControlView(Container container, int priority, View view) {
        // Entries are only appended, so adding the same view twice stores it twice; the list is
        // then re-sorted and all containers are rebuilt.
        pendingControls.add(new ExternalControlContainer(container, priority, view));
        refreshControlViews();
        return this;
    }

    private void refreshControlViews() {
        // With an empty list the containers are neither cleared nor refilled.
        if (pendingControls.size() > 0) {
            // Clear all control containers.
            for (Container container : Container.values()) {
                // MAIN has no container view in this fragment, so only NAVIGATION and CONTROLS are
                // cleared.
                ViewGroup holder = getControlsContainer(container);
                if (holder != null) {
                    holder.removeAllViews();
                }
            }

            // Re-add controls in priority order.
            Collections.sort(pendingControls);
            for (ExternalControlContainer control : pendingControls) {
                insertPendingControl(control);
            }

        }
    }

    private void insertPendingControl(ExternalControlContainer control) {
        ViewGroup containerView = getControlsContainer(control.container);
        ViewGroup.LayoutParams layoutParams = getControlsLayoutParams(control.container);
        if (containerView != null) {
            // An exclusive container is emptied before each insert, so only the last entry in
            // sorted order survives; NAVIGATION entries with priorities 1 and 5 leave just the
            // priority-5 view.
            if (isExclusiveContainer(control.container)) {
                containerView.removeAllViews();
            }
            if (layoutParams != null) {
                containerView.addView(control.view, layoutParams);
            } else {
                containerView.addView(control.view);
            }
        }
    }

    @Override
    public void removeControlView(Container container, View view) {
        // Matching uses view identity within the given container, and every matching entry is
        // removed, duplicates included.
        Iterator<ExternalControlContainer> iterator = pendingControls.iterator();
        while (iterator.hasNext()) {
            ExternalControlContainer controlContainer = iterator.next();
            if (controlContainer.getContainer() == container && controlContainer.getView() == view) {
                iterator.remove();
            }
        }
        refreshControlViews();
    }

    private ViewGroup getControlsContainer(Container container) {
        // MAIN maps to null, so controls placed in MAIN are kept in the list but never shown by
        // this fragment.
        switch (container) {
            case NAVIGATION:
                    return centralControlsContainer;
            case CONTROLS:
                return rightControlsContainer;
            default:
                return null;
        }
    }

    private ViewGroup.LayoutParams getControlsLayoutParams(Container container) {
        switch (container) {
            case NAVIGATION:
                // NAVIGATION views fill the container width and get a fixed height from the
                // videoFsButtonEdge dimension.
                return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.videoFsButtonEdge));
            default:
                return null;
        }
    }

    private boolean isExclusiveContainer(Container container) {
        switch (container) {
            case NAVIGATION:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null, and so shows nothing, unless the activity agrees to hide its floating
     * fragments. Before building, it cancels the activity's panel hiding and shows the panels
     * without animation so the anchor button is visible. The dropdown is full width only on a
     * phone in portrait, and uses 5 columns on phones and 3 otherwise.
     */
    private Dialog createSettingsPopupDialog() {
        boolean fullWidth = false;
        if (isAdded() && getResources().getBoolean(R.bool.isPhone)) {
            fullWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        ControlsDropdown.HeterogeneousDialogBuilder builder = new ControlsDropdown.HeterogeneousDialogBuilder(getActivity());
        builder.setFullWidth(fullWidth);
        VideoActivity activity = (VideoActivity) getActivity();
        if (activity != null && activity.hideFloatingFragments()) {
            activity.cancelPanelHiding();
            hideControls(false, false);
            int columnCount;
            if(activity.getResources().getBoolean(R.bool.isPhone))
                columnCount = 5;
            else
                columnCount = 3;
            builder
                    .addRow(switchCameraController, R.layout.view_option_row, false)
                    .addRow(mAudioOutputController, R.layout.view_option_row, true)
                    .addRow(mVideoSettingsButtonController, R.layout.view_option_row, true)
                    .addRow(mStatisticsButtonController, R.layout.view_option_row, true)
                    .addRow(descriptionButtonController, R.layout.view_option_row, true);
            // The finish-session row, with its own layout, is added only when the session can be
            // stopped.
            if (sessionStopController.isSessionCanBeStopped()) {
                builder.addRow(sessionStopController, R.layout.view_option_row_finish_session, true);
            }
            // get(0) requires the settings button to be attached, which onCreateView does.
            return builder.create(additionalSettingsController.getAttachedButtons().get(0), Gravity.BOTTOM, columnCount);
        } else {
            return null;
        }
    }

    /**
     * Built the same way as the settings popup, but with the tool rows and an extra background
     * when it is full width.
     */
    private Dialog createToolsPopupDialog() {
        boolean fullWidth = false;
        if (isAdded() && getResources().getBoolean(R.bool.isPhone)) {
            fullWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        ControlsDropdown.HeterogeneousDialogBuilder builder = new ControlsDropdown.HeterogeneousDialogBuilder(getActivity());
        builder.setFullWidth(fullWidth);
        VideoActivity activity = (VideoActivity) getActivity();
        if (activity != null && activity.hideFloatingFragments()) {
            activity.cancelPanelHiding();
            hideControls(false, false);
            int columnCount;
            if(activity.getResources().getBoolean(R.bool.isPhone))
                columnCount = 5;
            else
                columnCount = 3;
            builder
                    .addRow(documentsListButtonController, R.layout.view_option_row, true)
                    .addRow(whiteboardButtonController, R.layout.view_option_row, true)
                    .addRow(inquiryButtonController, R.layout.view_option_row, true)
                    .addRow(handButtonController, R.layout.view_option_row, false)
                    .addRow(recController, R.layout.view_option_row_record, false)
                            ;
            if(fullWidth){
                builder.setBackground(R.drawable.ic_tools_fs_bottom_right);
            }

            // The popup anchors to the first attached tools button.
            return builder.create(mToolsController.getAttachedButtons().get(0), Gravity.BOTTOM, columnCount);
        } else {
            return null;
        }
    }

    private void showSettingsPopupDialog() {
        // The field is set even when creation returns null, and the shown flag is raised before
        // the visibility check, so an unshown dialog is still recorded as open and is saved.
        mSettingsDialog = createSettingsPopupDialog();
        if(mSettingsDialog!=null) {
            isSettingsPopupShown = true;
            mSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // During a configuration change the flag and the field are kept, so the saved
                    // state still marks the popup as open.
                    if (getActivity() != null && !getActivity().isChangingConfigurations()) {
                        isSettingsPopupShown = false;
                        mSettingsDialog = null;
                    }
                }
            });
            if (isVisible()) mSettingsDialog.show();
        }
    }
    /**
     * Mirrors showSettingsPopupDialog for the tools popup, using its own field and flag.
     */
    private void showToolsPopupDialog() {
        mToolsDialog = createToolsPopupDialog();
        if(mToolsDialog!=null) {
            isToolsPopupShown = true;
            mToolsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getActivity() != null && !getActivity().isChangingConfigurations()) {
                        isToolsPopupShown = false;
                        mToolsDialog = null;
                    }
                }
            });
            if (isVisible()) mToolsDialog.show();
        }
    }

    // Handles the back-to-lists button.
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Only the back-to-lists id is handled, and the host must be a VideoActivity for the
            // cast.
            case R.id.buttonBackToLists:
                assert getActivity() != null;
                ((VideoActivity) getActivity()).goBackToLists();
                break;
        }
    }

    /**
     * One addControlView request; instances are compared by priority for the rebuild order.
     */
    private class ExternalControlContainer implements Comparable<ExternalControlContainer> {
        private final Container container;
        private final int priority;
        private final View view;

        private ExternalControlContainer(Container container, int priority, View view) {
            this.container = container;
            this.priority = priority;
            this.view = view;
        }

        @Override
        public int compareTo(@NonNull ExternalControlContainer another) {
            // Ascending by priority: 2 compared with 7 gives -5, so the priority-2 view comes
            // first.
            return priority - another.priority;
        }

        public Container getContainer() {
            return container;
        }

        public View getView() {
            return view;
        }
    }


    @Override
    public void onWebrtcStatsUpdated(@Nullable WebrtcStats webrtcStats) {
        // Null stats count as UNKNOWN; otherwise the status of the SUBSCRIBE connection picks the
        // icon.
        WebrtcStats.ConnectionStatus connectionStatus = webrtcStats != null
                ? webrtcStats.getStats(WebrtcStats.ConnectionType.SUBSCRIBE).getConnectionStatus()
                : WebrtcStats.ConnectionStatus.UNKNOWN;
        // A status not listed below leaves the current icon unchanged.
        switch (connectionStatus) {
            case UNKNOWN:
                mStatisticsButtonController.setIconResId(R.drawable.selector_statistics_connection_absent);
                break;
            case BAD:
                mStatisticsButtonController.setIconResId(R.drawable.selector_statistics_connection_bad);
                break;
            case MEDIUM:
                mStatisticsButtonController.setIconResId(R.drawable.selector_statistics_connection_medium);
                break;
            case GOOD:
                mStatisticsButtonController.setIconResId(R.drawable.selector_statistics_connection_good);
                break;
        }
    }

    /**
     * Controller for the settings button.
     */
    private class AdditionalSettingsController extends VideoButtonController {


        /**
         * Opens the settings popup on click and keeps counting turned off.
         */
        public AdditionalSettingsController() {
            setSupportsCounting(false);
        }

        @Override
        public void onClick() {
            showSettingsPopupDialog();
        }
    }

    /**
     * Tools button that shows the number of unanswered inquiries and opens the tools popup on
     * click.
     */
    private class ToolsController extends VideoButtonController implements SessionController.Listener {

        public ToolsController() {
            setSupportsCounting(true);
        }

        @Override
        public void attachButton(View button) {
            // Only the first non-null attach seeds the count from the current model and registers
            // with SessionController, so later attaches do not register again.
            if (button != null && !isAnyButtonAttached()) {
                SessionController sessionController = Locator.locate(SessionController.class);
                // 0x10: inquiry count change
                onModelChanged(sessionController.getModel(), 0x10);
                sessionController.addListener(this);
            }
            super.attachButton(button);
        }
        @Override
        public void onClick() {
            showToolsPopupDialog();
        }
        @Override
        public void onSessionStateChanged(SessionController sessionController, @Nullable Object sessionStateDescription) {
        }
        @Override
        public void onModelChanged(@Nullable SessionModel model, int changeMask) {
            // Only changes with the 0x10 bit update the count: a mask of 0x12 updates it, 0x02
            // does not, and a null model leaves it unchanged.
            if (model != null && (changeMask & 0x10) > 0) {
                setCount(model.getUnansweredInquiryCount());
            }
        }
    }
}
