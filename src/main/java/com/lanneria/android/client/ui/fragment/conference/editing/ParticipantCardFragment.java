/*
 * Card for one participant, shown by an activity that implements HostInterface. The participant
 * arrives serialized in the arguments and is refreshed by the host on a background task. It drives
 * the name, the contact rows, the call button, the menu and a list of Option objects, each tying
 * one toggle to a host getter and setter. Every toggle change goes to the host, and then
 * updateButtons re-reads all toggles, the call button and the menu, so the host stays the source
 * of their state. The host lives between onAttach and onDetach; the views live between
 * onCreateCardView and onDestroyView.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Card of one participant: contact details plus one toggle per role, notification, stream and
 * custom permission. What is shown, enabled and checked comes from the host; each change is
 * handed to the host and the card is then re-read.
 */
public class ParticipantCardFragment extends CardFragment {

    /**
     * Bundle key under which newInstance stores the participant and onCreate reads it back.
     */
    private static final String EXTRA_PARTICIPANT = "extra_participant";

    /**
     * Custom permission toggles, paired by index with the permission each one sets.
     */
    private static final int[] PERMISSION_VIEW_IDS = {
            R.id.checkReceiveMedia, R.id.checkInviteOn, R.id.checkUploadDocumentOn, R.id.checkDownloadDocs,
            R.id.checkDownloadRecording, R.id.checkBoardDrawingOn, R.id.checkPollingCreationOn,
            R.id.checkDemonstrateDocs, R.id.checkSendToChatOn, R.id.checkSendToChatWithoutModerationOn,
            R.id.checkSendToChatLinksOn};
    /**
     * Must keep the same length and order as PERMISSION_VIEW_IDS, because the constructor indexes
     * both with one counter. For example, index 0 binds checkReceiveMedia to RECEIVE_MEDIA. A
     * longer PERMISSIONS array throws ArrayIndexOutOfBoundsException, and a reordering binds a
     * toggle to the wrong permission.
     */
    private static final ConferencePermissionType.Value[] PERMISSIONS = {
            ConferencePermissionType.Value.RECEIVE_MEDIA, ConferencePermissionType.Value.INVITING_PARTICIPANTS,
            ConferencePermissionType.Value.UPLOAD_DOCUMENT, ConferencePermissionType.Value.DOWNLOAD_DOCUMENTS,
            ConferencePermissionType.Value.DOWNLOAD_RECORD, ConferencePermissionType.Value.BOARD_DRAWING,
            ConferencePermissionType.Value.POLLING_CREATION, ConferencePermissionType.Value.DEMONSTRATE_DOCUMENTS,
            ConferencePermissionType.Value.PUBLISH_MESSAGES_IN_CHAT,
            ConferencePermissionType.Value.CHAT_SEND_WITHOUT_PREMODERATION,
            ConferencePermissionType.Value.PUBLISH_HTTP_REFERENCE_IN_CHAT};

    /**
     * Set in onAttach and cleared in onDetach. Code that can run outside that span checks it for
     * null, and Option methods run only from updateButtons or from listeners that have already
     * checked it.
     */
    @Nullable
    private HostInterface host;
    /**
     * Replaced by the refreshed copy when the background update finishes; options read this field
     * on each call, so they always use the current object.
     */
    private ParticipantAggregator participant;
    /**
     * Filled once in the constructor, in the order the options are synced: roles, SMS, call at
     * startup, hand, video, mic, then the custom permissions.
     */
    private final List<Option> options = new ArrayList<>();
    /**
     * Non-null only between onCreateCardView and onDestroyView; updateButtons treats it as the
     * sign that a view exists.
     */
    @Nullable
    private View rootView;
    /**
     * Kept so that onDestroyView can close a removal confirmation that is still open.
     */
    @Nullable
    private AlertDialog alertDialog;

    /**
     * Fragments recreated by the system come back through the no-arg constructor with these same
     * arguments, which is why the participant travels in the Bundle.
     */
    public static ParticipantCardFragment newInstance(ParticipantAggregator participant) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_PARTICIPANT, participant);
        ParticipantCardFragment fragment = new ParticipantCardFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Options are built here, once per fragment, so they survive view recreation; only their view
     * field is rebound in onCreateCardView.
     */
    public ParticipantCardFragment() {
        options.add(new RoleOption(R.id.checkModerator, ConferenceRoleType.Value.MODERATOR));
        options.add(new RoleOption(R.id.checkSpeaker, ConferenceRoleType.Value.SPEAKER));
        options.add(new Option(R.id.checkSmsNotification) {
            // The anonymous options read host without a null check; they are reached only through
            // sync and onCheckedChanged, both of which sit behind a host check.
            HostInterface.ParticipantOptionState getState() {
                return visibleIf(host.canBeInvitedBySms(participant));
            }

            boolean isOn() {
                return participant.isInvitedBySms();
            }

            void set(boolean isOn) {
                // The local participant is updated before the host is told, so isOn already reads
                // the new value when the redraw follows.
                participant.setInvitedBySms(isOn);
                host.onSendSmsNotificationEnabled(participant, isOn);
            }
        });
        options.add(new Option(R.id.checkCallAtStartup) {
            HostInterface.ParticipantOptionState getState() {
                return visibleIf(host.getCallButtonState(participant) == HostInterface.CallButtonState.CAN_CALL_AT_FUTURE);
            }

            boolean isOn() {
                return participant.isDialAtStart();
            }

            void set(boolean isOn) {
                participant.setDialAtStart(isOn);
                host.onCallEnabled(participant, isOn);
            }
        });
        options.add(new Option(R.id.checkHandRaised) {
            HostInterface.ParticipantOptionState getState() {
                return visibleIf(host.canSwitchOffHand(participant));
            }

            // While visible, the hand toggle always shows as checked, so the only change the user
            // can make is switching it off; switching it on does nothing.
            boolean isOn() {
                return true;
            }

            void set(boolean isOn) {
                // A raised hand can only be lowered from here.
                if (!isOn) {
                    host.switchOffHand(participant);
                }
            }
        });
        // Video and mic share one host state, so they hide and disable together; their checked
        // values come from the host, not from the participant object.
        options.add(new Option(R.id.checkVideoOn) {
            HostInterface.ParticipantOptionState getState() {
                return host.getStreamTypeOptionState(participant);
            }

            boolean isOn() {
                return host.isVideoStreamEnabled(participant);
            }

            void set(boolean isOn) {
                host.onVideoStreamEnabled(participant, isOn);
            }
        });
        options.add(new Option(R.id.checkMicOn) {
            HostInterface.ParticipantOptionState getState() {
                return host.getStreamTypeOptionState(participant);
            }

            boolean isOn() {
                return host.isAudioStreamEnabled(participant);
            }

            void set(boolean isOn) {
                host.onAudioStreamEnabled(participant, isOn);
            }
        });
        for (int i = 0; i < PERMISSIONS.length; i++) {
            options.add(new PermissionOption(PERMISSION_VIEW_IDS[i], PERMISSIONS[i]));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the activity implements HostInterface, so
        // every activity that shows this card must implement it.
        host = (HostInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the rename and remove items never
        // appear.
        setHasOptionsMenu(true);
        // Assumes the fragment was built by newInstance; without arguments, getArguments returns
        // null and this line throws.
        participant = (ParticipantAggregator) getArguments().getSerializable(EXTRA_PARTICIPANT);
        // The host may ask the server for fresh settings, so the refresh runs off the main thread.
        new AsyncTask<ParticipantAggregator, Void, ParticipantAggregator>() {
            @Override
            protected ParticipantAggregator doInBackground(ParticipantAggregator... participants) {
                // host is read once into a local because onDetach may clear the field on the main
                // thread while this runs; with no host, the old participant passes through
                // unchanged.
                HostInterface currentHost = host;
                return currentHost == null ? participants[0] : currentHost.updateParticipantInfo(participants[0]);
            }

            @Override
            protected void onPostExecute(ParticipantAggregator updated) {
                // Runs on the main thread. Only the toggles, the call button and the menu are
                // redrawn; the name and contact rows keep the values read from the argument copy.
                // If the view is already gone, updateButtons returns at once, but the refreshed
                // participant is still kept.
                participant = updated;
                updateButtons();
            }
        }.execute(participant);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.participant);
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_participant_card, container, false);
        ((TextView) rootView.findViewById(R.id.textName)).setText(participant.getBestName());
        setDetail(R.id.containerEmail, R.id.textEmail, participant.getEmail());
        setDetail(R.id.containerPhone, R.id.textPhone, participant.getPhone());
        setDetail(R.id.containerOrganization, R.id.textOrganization, participant.getCompany());
        setDetail(R.id.containerDivision, R.id.textDivision, participant.getDivision());
        // Rebinds each option to this view's widget; an id missing from the layout leaves view
        // null, and sync then skips that option.
        for (Option option : options) {
            option.view = (CompoundButton) rootView.findViewById(option.viewId);
        }
        rootView.findViewById(R.id.buttonCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only asks the host to call and then redraws, so the host decides the
                // resulting call state and label.
                if (host != null) {
                    host.onCallEnabled(participant, true);
                    updateButtons();
                }
            }
        });
        updateButtons();
        return rootView;
    }

    /**
     * Needs rootView to be set, so it is only usable during onCreateCardView; the text is set even
     * when the row is hidden.
     */
    private void setDetail(int containerId, int textId, String value) {
        rootView.findViewById(containerId).setVisibility(Strings.isNullOrEmpty(value) ? View.GONE : View.VISIBLE);
        ((TextView) rootView.findViewById(textId)).setText(value);
    }

    @Override
    public boolean isContainsScrollableViews() {
        return false;
    }

    @Override
    public void onSetupButtons() {
        getNeutralButton().setText(R.string.close).displayAsHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_participant_card, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items are hidden when no host is attached; this runs again after each
        // invalidateOptionsMenu from updateButtons.
        menu.findItem(R.id.action_rename).setVisible(host != null && host.canBeRenamed(participant));
        menu.findItem(R.id.action_remove).setVisible(host != null && host.canBeRemovedFromSession(participant));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rename:
                showFragment(ParticipantRenameFragment.newInstance(participant));
                return true;
            case R.id.action_remove:
                // The dialog is stored so that onDestroyView can close it. Yes removes the
                // participant through the host if one is attached, and leaves the card either way.
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.removeFromEventAlertText)
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (host != null) {
                                    host.onDeleteParticipant(participant);
                                }
                                goBack();
                            }
                        })
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        // A confirmation still open is closed together with the view, so its buttons cannot act
        // after the card's view is gone.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // The options drop their widgets so the fragment does not keep the old view hierarchy;
        // sync skips them until the next onCreateCardView.
        for (Option option : options) {
            option.view = null;
        }
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // From here on, updateButtons and the option listeners do nothing, and a background
        // refresh still running passes the participant through unchanged.
        host = null;
        super.onDetach();
    }

    /**
     * Re-reads every toggle, the call button and the menu from the host; a no-op without a view.
     */
    public void updateButtons() {
        // It can be reached from the refresh task, the call button and the toggles; these checks
        // make it a no-op outside the attached-with-view window.
        if (rootView == null || host == null) {
            return;
        }
        for (Option option : options) {
            option.sync();
        }
        Button callButton = (Button) rootView.findViewById(R.id.buttonCall);
        HostInterface.CallButtonState callState = host.getCallButtonState(participant);
        // Visibility is reset first so that a button hidden by an earlier state reappears. HIDDEN
        // and CAN_CALL_AT_FUTURE fall to the default branch and hide it; CAN_CALL_AT_FUTURE shows
        // the call-at-startup toggle instead.
        callButton.setVisibility(View.VISIBLE);
        // Only an idle participant can be called from the button; the other states just report.
        callButton.setEnabled(callState == HostInterface.CallButtonState.CAN_CALL_NOW);
        switch (callState) {
            case CAN_CALL_NOW:
                callButton.setText(R.string.outgoingCallCallLabel);
                break;
            case CALLING_NOW:
                callButton.setText(R.string.outgoingCallRunningLabel);
                break;
            case IN_CALL:
                callButton.setText(R.string.connected);
                break;
            case REDIAL:
                callButton.setText(R.string.outgoingCallRedialLabel);
                break;
            default:
                callButton.setVisibility(View.GONE);
                break;
        }
        if (getActivity() != null) {
            // Makes the system call onPrepareOptionsMenu again, so rename and remove follow the
            // new state.
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Only ENABLED or HIDDEN is produced, so these options are never shown greyed out.
     */
    private static HostInterface.ParticipantOptionState visibleIf(boolean isVisible) {
        return isVisible ? HostInterface.ParticipantOptionState.ENABLED : HostInterface.ParticipantOptionState.HIDDEN;
    }

    /**
     * One toggle bound to one host fact.
     */
    private abstract class Option implements CompoundButton.OnCheckedChangeListener {
        final int viewId;
        @Nullable
        CompoundButton view;

        Option(int viewId) {
            this.viewId = viewId;
        }

        abstract HostInterface.ParticipantOptionState getState();

        abstract boolean isOn();

        abstract void set(boolean isOn);

        /**
         * DISABLED gives a visible but inactive toggle, ENABLED a visible active one, and HIDDEN
         * removes it from the layout.
         */
        void sync() {
            if (view != null) {
                HostInterface.ParticipantOptionState state = getState();
                // The listener is detached so that showing the host's value does not write it back.
                view.setOnCheckedChangeListener(null);
                view.setVisibility(state == HostInterface.ParticipantOptionState.HIDDEN ? View.GONE : View.VISIBLE);
                view.setEnabled(state == HostInterface.ParticipantOptionState.ENABLED);
                view.setChecked(isOn());
                view.setOnCheckedChangeListener(this);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Without a host, the change is not passed on and nothing is redrawn.
            if (host != null) {
                set(isChecked);
                // The host may refuse or reshape the change (a new role fixes the streams), so
                // everything is shown again from the host.
                updateButtons();
            }
        }
    }

    private class RoleOption extends Option {
        /**
         * Only MODERATOR is singled out; any other role value is treated as speaker in both
         * getState and set.
         */
        private final ConferenceRoleType.Value role;

        RoleOption(int viewId, ConferenceRoleType.Value role) {
            super(viewId);
            this.role = role;
        }

        HostInterface.ParticipantOptionState getState() {
            return role == ConferenceRoleType.Value.MODERATOR ? host.getModeratorOptionState(participant) : host.getSpeakerOptionState(participant);
        }

        boolean isOn() {
            // The host's roles are scanned for an equal value, and an empty list gives false;
            // getRoles must not return null, or the loop throws NullPointerException.
            for (ConferenceRoleType roleType : host.getRoles(participant)) {
                if (roleType.mValue == role) {
                    return true;
                }
            }
            return false;
        }

        void set(boolean isOn) {
            if (role == ConferenceRoleType.Value.MODERATOR) {
                host.onSetModerator(participant, isOn);
            } else {
                host.onSetSpeaker(participant, isOn);
            }
        }
    }

    private class PermissionOption extends Option {
        private final ConferencePermissionType.Value permission;

        PermissionOption(int viewId, ConferencePermissionType.Value permission) {
            super(viewId);
            this.permission = permission;
        }

        HostInterface.ParticipantOptionState getState() {
            // Every custom permission toggle shares this one state, so they appear and enable
            // together.
            return host.getCustomPermissionsOptionState(participant);
        }

        boolean isOn() {
            return host.isCustomPermissionSet(participant, permission);
        }

        void set(boolean isOn) {
            host.onCustomPermissionSet(participant, permission, isOn);
        }
    }

    /**
     * Implemented by the activities that show this card: the conference editor works on its model,
     * the session participant list on the live session.
     */
    public interface HostInterface {

        /**
         * Mapped by Option.sync: HIDDEN removes the toggle, DISABLED shows it greyed out, and
         * ENABLED shows it usable.
         */
        enum ParticipantOptionState {HIDDEN, DISABLED, ENABLED}

        /**
         * CAN_CALL_NOW is the only state in which the call button is clickable; HIDDEN and
         * CAN_CALL_AT_FUTURE hide the button.
         */
        enum CallButtonState {HIDDEN, CAN_CALL_NOW, CAN_CALL_AT_FUTURE, CALLING_NOW, IN_CALL, REDIAL}

        /**
         * May block on the network; never called on the main thread.
         */
        ParticipantAggregator updateParticipantInfo(ParticipantAggregator participant);

        /**
         * Called only after the user confirms removal in the dialog; the card closes right after.
         */
        void onDeleteParticipant(ParticipantAggregator participant);

        void onSetModerator(ParticipantAggregator participant, boolean isModerator);

        void onSetSpeaker(ParticipantAggregator participant, boolean isSpeaker);

        void onSendSmsNotificationEnabled(ParticipantAggregator participant, boolean isEnabled);

        /**
         * Used by the call-at-startup toggle with either value, and with true by the call button.
         */
        void onCallEnabled(ParticipantAggregator participant, boolean isEnabled);

        ParticipantOptionState getModeratorOptionState(ParticipantAggregator participant);

        ParticipantOptionState getSpeakerOptionState(ParticipantAggregator participant);

        boolean canBeRemovedFromSession(ParticipantAggregator participant);

        boolean canBeInvitedBySms(ParticipantAggregator participant);

        boolean canSwitchOffHand(ParticipantAggregator participant);

        boolean canBeRenamed(ParticipantAggregator participant);

        /**
         * Invoked only when the user turns the hand toggle off.
         */
        void switchOffHand(ParticipantAggregator participant);

        CallButtonState getCallButtonState(ParticipantAggregator participant);

        ParticipantOptionState getStreamTypeOptionState(ParticipantAggregator participant);

        ParticipantOptionState getCustomPermissionsOptionState(ParticipantAggregator participant);

        void onCustomPermissionSet(ParticipantAggregator participant, ConferencePermissionType.Value permission, boolean isEnabled);

        boolean isCustomPermissionSet(ParticipantAggregator participant, ConferencePermissionType.Value permission);

        void onVideoStreamEnabled(ParticipantAggregator participant, boolean isEnabled);

        boolean isVideoStreamEnabled(ParticipantAggregator participant);

        void onAudioStreamEnabled(ParticipantAggregator participant, boolean isEnabled);

        boolean isAudioStreamEnabled(ParticipantAggregator participant);

        /**
         * RoleOption.isOn compares each entry's mValue with its own role.
         */
        List<ConferenceRoleType> getRoles(ParticipantAggregator participant);
    }
}
