/*
 * Shows a card of checkboxes, one for camera, one for microphone and one for each attendee
 * permission, all read from and written to a host that implements the nested Interface. The
 * constructor registers label and model pairs in a fixed order, and onCreateCardView inflates one
 * checkbox per pair in that order and binds it. Each checkbox change writes through its model
 * adapter to the host and then re-reads the model. The host reference is held from onAttach to
 * onDetach, and while it is null every adapter read returns false and every write does nothing.
 * onStart replaces the action bar title, and onStop puts back the title passed in the
 * EXTRA_PRESERVED_TITLE argument.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.newMobileApp.dto.MediaState;
import com.lanneria.android.client.ui.fragment.CardFragment;

import java.util.ArrayList;
import java.util.List;

public class ConferencePermissionsFragment extends CardFragment {
    /**
     * Argument key for the title string that onStop writes back into the action bar when this
     * screen stops.
     */
    public static final String EXTRA_PRESERVED_TITLE = "EXTRA_PRESERVED_TITLE";

    /**
     * Host activity, set by the cast in onAttach and cleared in onDetach. Outside that window the
     * model adapters see null, so reads yield false and writes are skipped.
     */
    private Interface callback;
    /**
     * The order of this list is the on-screen order of the checkboxes, because createChoicesView
     * inflates them by iterating it.
     */
    private List<CheckboxAdapter> checkboxAdapters = new ArrayList<CheckboxAdapter>();

    /**
     * Adapters are built once per fragment instance, before any view exists, and outlive view
     * recreation. The camera and microphone rows both edit the single conference media state.
     * Every other row maps to one permission flag.
     */
    public ConferencePermissionsFragment() {
        addAdapter(R.string.fineTuningVideoLabel, new CamModelAdapter());
        addAdapter(R.string.fineTuningAudioLabel, new MicModelAdapter());
        addAdapter(R.string.fineTuningReceiveMediaLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.RECEIVE_MEDIA));
        addAdapter(R.string.fineTuningInvitingLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.INVITING_PARTICIPANTS));
        addAdapter(R.string.fineTuningRecordAccessLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.RECORD_ACCESS));
        addAdapter(R.string.fineTuningUploadDocumentLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.UPLOAD_DOCUMENT));
        addAdapter(R.string.fineTuningDownloadDocsLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.DOWNLOAD_DOCUMENTS));
        addAdapter(R.string.fineTuningDownloadRecordLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.DOWNLOAD_RECORD));
        addAdapter(R.string.fineTuningBoardDrawingLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.BOARD_DRAWING));
        addAdapter(R.string.fineTuningPollingCreationLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.POLLING_CREATION));
        addAdapter(R.string.fineTuningDemonstrateDocsLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.DEMONSTRATE_DOCUMENTS));
        addAdapter(R.string.fineTuningChatMessageLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.PUBLISH_MESSAGES_IN_CHAT));
        addAdapter(R.string.fineTuningChatMessageWithoutModerationLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.CHAT_SEND_WITHOUT_PREMODERATION));
        addAdapter(R.string.fineTuningLinkLabel, new AttendeePermissionModelAdapter(
                ConferencePermissionType.Value.PUBLISH_HTTP_REFERENCE_IN_CHAT));
    }

    /**
     * Only wraps and stores the pair. No checkbox exists yet, so nothing is shown until
     * createChoiceView binds a view through setView.
     */
    private void addAdapter(int nameResId, ModelAdapter modelAdapter) {
        CheckboxAdapter checkboxAdapter = new CheckboxAdapter(nameResId, modelAdapter);
        checkboxAdapters.add(checkboxAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting context does not implement Interface.
        callback = (Interface) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(R.string.attendeePermissions);
        }
    }

    @Override
    public void onStop() {
        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(getArguments().getString(EXTRA_PRESERVED_TITLE));
        }
        super.onStop();
    }

    /**
     * Re-syncs every bound checkbox with the host model, for use when the model changed from
     * outside this screen. Adapters without a view skip the work.
     */
    public void update() {
        for (CheckboxAdapter checkboxAdapter : checkboxAdapters) {
            checkboxAdapter.updateViews();
        }
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_conference_permissions, container, false);
        final ViewGroup choicesGroupView = (ViewGroup) view.findViewById(R.id.choicesList);
        createChoicesView(choicesGroupView);
        return view;
    }

    private void createChoicesView(ViewGroup choicesGroupView) {
        for (CheckboxAdapter checkboxAdapter : checkboxAdapters) {
            createChoiceView(choicesGroupView, checkboxAdapter);
        }
    }

    private void createChoiceView(ViewGroup choicesGroupView, CheckboxAdapter checkboxAdapter) {
        // Inflated with attachToRoot false so the layout params come from the group, and then
        // added explicitly below.
        final View view = LayoutInflater.from(choicesGroupView.getContext()).inflate(R.layout.view_choice_checkbox_standalone, choicesGroupView, false);
        final CompoundButton checkbox = (CompoundButton) view.findViewById(R.id.compoundButton);
        checkbox.setText(checkboxAdapter.nameResourceId);
        // setView immediately pulls the model state and enablement into the checkbox and attaches
        // the change listener, so the row is correct before it is shown.
        checkboxAdapter.setView(checkbox);
        choicesGroupView.addView(view);
    }

    @Override
    public void onSetupButtons() {
        // Cancel is offered only when a host is attached and reports cancel support. The same flag
        // chooses the button layout below.
        final boolean cancelSupported = callback != null && callback.isCancelSupported();
        getNegativeButton().setText(R.string.cancel).setVisible(cancelSupported).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.cancelPermissionsChanges();
                }
                // Both buttons notify the host first and then leave the screen. Keeping or
                // dropping the edits already pushed through the set calls is left to the host's
                // commit or cancel handling.
                goBack();
            }
        });
        getPositiveButton().setText(R.string.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.commitPermissionsChanges();
                }
                goBack();
            }
        });
        // With cancel shown, Cancel takes the home slot and Done becomes an action. Without it,
        // Done takes the home slot itself.
        if (cancelSupported) {
            getNegativeButton().displayAsHome();
            getPositiveButton().displayAsAction(0);
        } else {
            getPositiveButton().displayAsHome();
        }
    }

    @Override
    public boolean isContainsScrollableViews() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (CheckboxAdapter checkboxAdapter : checkboxAdapters) {
            // Drops the view references so the adapters do not hold checkboxes from the destroyed
            // view. updateViews then skips each adapter until createChoiceView binds a new
            // checkbox.
            checkboxAdapter.setView(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Links one checkbox to one setting: it reads the current value, writes a new one, and tells
     * whether the user may change it.
     */
    private interface ModelAdapter {
        boolean isEnabledInModel();

        void setEnabledInModel(boolean isEnabled);

        boolean isCanBeChanged();
    }

    /**
     * Binds one label and model adapter to at most one checkbox, and listens to that checkbox's
     * changes.
     */
    private class CheckboxAdapter implements CompoundButton.OnCheckedChangeListener {
        private final int nameResourceId;
        private final ModelAdapter modelAdapter;
        private CompoundButton checkbox;

        private CheckboxAdapter(int nameResourceId, ModelAdapter modelAdapter) {
            this.nameResourceId = nameResourceId;
            this.modelAdapter = modelAdapter;
        }

        public void setView(CompoundButton checkbox) {
            this.checkbox = checkbox;
            updateViews();
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            modelAdapter.setEnabledInModel(isChecked);
            updateViews();
        }

        public void updateViews() {
            if (checkbox != null) {
                // Detach the listener so syncing with the model doesn't write back into it
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setChecked(modelAdapter.isEnabledInModel());
                // Enablement follows isCanBeChanged, so the camera and microphone rows are
                // disabled whenever the host cannot change the media state.
                checkbox.setEnabled(modelAdapter.isCanBeChanged());
                checkbox.setOnCheckedChangeListener(this);
            }
        }

        @Nullable
        public CompoundButton getCheckbox() {
            return checkbox;
        }
    }

    /**
     * Maps one checkbox to a single ConferencePermissionType value kept by the host. This kind of
     * row is always changeable.
     */
    private class AttendeePermissionModelAdapter implements ModelAdapter {
        private final ConferencePermissionType.Value permission;

        private AttendeePermissionModelAdapter(ConferencePermissionType.Value permission) {
            this.permission = permission;
        }

        @Override
        public boolean isEnabledInModel() {
            return callback != null && callback.isConferenceCustomPermissionEnabled(permission);
        }

        @Override
        public void setEnabledInModel(boolean isEnabled) {
            if (callback != null) {
                callback.setConferenceCustomPermission(permission, isEnabled);
            }
        }

        @Override
        public boolean isCanBeChanged() {
            return true;
        }
    }

    /**
     * Treats the camera as the video half of the combined media state: it is on exactly for VIDEO
     * and AUDIO_VIDEO.
     */
    private class CamModelAdapter implements ModelAdapter {
        @Override
        public boolean isEnabledInModel() {
            boolean isEnabledInModel = false;
            if (callback != null) {
                switch (callback.getConferenceMediaState()) {
                    case VIDEO:
                    case AUDIO_VIDEO:
                        isEnabledInModel = true;
                        break;
                }
            }
            return isEnabledInModel;
        }

        @Override
        public void setEnabledInModel(boolean isEnabled) {
            if (callback != null) {
                // Toggling the camera keeps the audio half. For example, AUDIO with enable gives
                // AUDIO_VIDEO, and AUDIO_VIDEO with disable gives AUDIO. newValue stays null when
                // the state already matches, such as enabling while in VIDEO, so no set call is
                // made.
                MediaState.Value newValue = null;
                switch (callback.getConferenceMediaState()) {
                    case VIDEO:
                        if (!isEnabled) {
                            newValue = MediaState.Value.NONE;
                        }
                        break;
                    case AUDIO_VIDEO:
                        if (!isEnabled) {
                            newValue = MediaState.Value.AUDIO;
                        }
                        break;
                    case NONE:
                        if (isEnabled) {
                            newValue = MediaState.Value.VIDEO;
                        }
                        break;
                    case AUDIO:
                        if (isEnabled) {
                            newValue = MediaState.Value.AUDIO_VIDEO;
                        }
                        break;
                }
                if (newValue != null) {
                    callback.setConferenceMediaState(newValue);
                }
            }
        }

        @Override
        public boolean isCanBeChanged() {
            return callback != null && callback.isCanSetConferenceMediaState();
        }
    }

    /**
     * Treats the microphone as the audio half of the combined media state: it is on exactly for
     * AUDIO and AUDIO_VIDEO.
     */
    private class MicModelAdapter implements ModelAdapter {
        @Override
        public boolean isEnabledInModel() {
            boolean isEnabledInModel = false;
            if (callback != null) {
                switch (callback.getConferenceMediaState()) {
                    case AUDIO_VIDEO:
                    case AUDIO:
                        isEnabledInModel = true;
                        break;
                }
            }
            return isEnabledInModel;
        }

        @Override
        public void setEnabledInModel(boolean isEnabled) {
            if (callback != null) {
                // Toggling the microphone keeps the video half. For example, VIDEO with enable
                // gives AUDIO_VIDEO, and AUDIO with disable gives NONE. A state that already
                // matches leaves newValue null and skips the set call.
                MediaState.Value newValue = null;
                switch (callback.getConferenceMediaState()) {
                    case VIDEO:
                        if (isEnabled) {
                            newValue = MediaState.Value.AUDIO_VIDEO;
                        }
                        break;
                    case AUDIO_VIDEO:
                        if (!isEnabled) {
                            newValue = MediaState.Value.VIDEO;
                        }
                        break;
                    case NONE:
                        if (isEnabled) {
                            newValue = MediaState.Value.AUDIO;
                        }
                        break;
                    case AUDIO:
                        if (!isEnabled) {
                            newValue = MediaState.Value.NONE;
                        }
                        break;
                }
                if (newValue != null) {
                    callback.setConferenceMediaState(newValue);
                }
            }
        }

        @Override
        public boolean isCanBeChanged() {
            return callback != null && callback.isCanSetConferenceMediaState();
        }
    }

    /**
     * Contract the host context must implement. The set calls happen on every checkbox change,
     * while commit and cancel are called only from the Done and Cancel buttons.
     */
    public interface Interface {
        boolean isCancelSupported();

        void commitPermissionsChanges();

        void cancelPermissionsChanges();

        void setConferenceCustomPermission(ConferencePermissionType.Value permission, boolean isEnabled);

        boolean isConferenceCustomPermissionEnabled(ConferencePermissionType.Value permission);

        void setConferenceMediaState(MediaState.Value mediaState);

        MediaState.Value getConferenceMediaState();

        boolean isCanSetConferenceMediaState();
    }
}
