/*
 * Shows the participant list of the current conference session and acts as the host for the
 * search, participant card, note contact and permissions fragments. Each query or action reads the
 * live SessionModel from the shared SessionController, which can be null, so every path checks it
 * first. Yes/no and option-state queries are answered from that model plus domain and profile data
 * cached in Api. Edits change the model's own participant objects or permissions first, then send
 * a SOAP request on an AsyncTask; only moderator and speaker toggles are rolled back when the
 * request fails. The activity listens to the controller from onCreate to onDestroy and refreshes
 * the top fragment in onModelChanged.
 */
package com.lanneria.android.client.ui;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionParticipantId;
import com.lanneria.android.client.soap.conference.dto.DoHandUp;
import com.lanneria.android.client.soap.conference.dto.DoHandUpAsModerator;
import com.lanneria.android.client.soap.conference.dto.GetParticipantSettings;
import com.lanneria.android.client.soap.conference.dto.MediaState;
import com.lanneria.android.client.soap.conference.dto.MobileAttendeePermissionsDTO;
import com.lanneria.android.client.soap.conference.dto.MobileParticipantsSettingsDTO;
import com.lanneria.android.client.soap.conference.dto.MobileUpdateParticipantsSettingsDTO;
import com.lanneria.android.client.soap.conference.dto.SetCurrentConferenceAttendeePermissions;
import com.lanneria.android.client.soap.conference.dto.SetParticipantSettings;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.media.dto.ConferenceType;
import com.lanneria.android.client.soap.newMobileApp.dto.CallParticipants;
import com.lanneria.android.client.ui.fragment.NoteContactCreateFragment;
import com.lanneria.android.client.ui.fragment.ParticipantsSearchFragment;
import com.lanneria.android.client.ui.fragment.conference.editing.ConferencePermissionsFragment;
import com.lanneria.android.client.ui.fragment.conference.editing.ParticipantCardFragment;
import com.lanneria.android.client.ui.fragment.video.SessionParticipantsFragment;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.VVoIPAddressValidationUtils;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Every fragment callback is answered here. The only state kept by the activity is the controller
 * reference; all participant and permission data lives in the controller's SessionModel.
 */
public class SessionParticipantsActivity extends CardActivity implements ParticipantsSearchFragment.Interface, ParticipantCardFragment.HostInterface, NoteContactCreateFragment.Interface, ConferencePermissionsFragment.Interface, SessionController.Listener {

    /**
     * Resolved once through Locator when the activity is constructed. The same instance is used to
     * register the listener and to read the model, so model changes made here reach the fragments
     * through the listener callbacks.
     */
    private SessionController sessionController = Locator.locate(SessionController.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and icon go to CardActivity's header rather than a toolbar set up here.
        setTitle(R.string.participants);
        setIcon(R.drawable.ic_people_header_fg);
        // Paired with removeListener in onDestroy; without the removal the controller would keep
        // calling onModelChanged on a destroyed activity and keep it reachable.
        sessionController.addListener(this);
    }

    @Override
    protected Fragment onCreateInitialFragment() {
        // The participant list is the bottom card. Cards opened from it become the top fragment
        // that onModelChanged checks with getTopFragment.
        return new SessionParticipantsFragment();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no model callback can arrive while the base class
        // tears down its fragments.
        sessionController.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onAddContacts(Iterable<MobileContactDTO> contactsToInvite, boolean notifyBySms, boolean isPerformCall) {
        // With no active session the invitation is silently dropped. Note the argument order:
        // inviteParticipants takes isPerformCall before notifyBySms, the reverse of this method's
        // parameters.
        SessionModel model = sessionController.getModel();
        if (model != null) {
            model.edit().inviteParticipants(contactsToInvite, isPerformCall, notifyBySms);
        }
    }

    @Override
    public ParticipantAggregator updateParticipantInfo(ParticipantAggregator participant) {
        // Resolves the argument to the model's own instance by id. If the current user is a
        // moderator, the server's settings are fetched on the caller's thread and stored on that
        // instance. The model instance is returned when found; otherwise, and on ApiException or
        // InterruptedException, the argument itself is returned unchanged.
        try {
            ConferenceSessionParticipantId id = new ConferenceSessionParticipantId();
            id.mId = participant.getId();
            ParticipantAggregator aggregator = findActualParticipant(participant);
            SessionModel model = sessionController.getModel();
            // Assumes getUserParticipant is non-null whenever a model exists; the same assumption
            // appears in every moderator check below.
            boolean hasRole = model != null && model.getUserParticipant().hasRole(ConferenceRoleType.Value.MODERATOR);
            if (hasRole) {
                Api api = Locator.locate(Api.class);
                ConferenceWebServiceSoapBinding conferenceWebService = api.getConferenceService();
                // The request runs even when no model instance was found; its result is then
                // dropped.
                MobileParticipantsSettingsDTO response = conferenceWebService.getParticipantSettings(new GetParticipantSettings(id)).mReturn;
                if (aggregator != null) {
                    aggregator.setParticipantSettings(response);
                }
            }
            if (aggregator != null) {
                return aggregator;
            }
        } catch (ApiException e) {
            //ignore it
        } catch (InterruptedException e) {
            //ignore it
        }
        return participant;
    }

    @Override
    public void onDeleteParticipant(ParticipantAggregator participant) {
        SessionModel model = sessionController.getModel();
        if (model != null) {
            // The model edit takes a list of ids, so the single id is wrapped.
            model.edit().removeParticipants(Collections.singletonList(participant.getId()));
        }
    }

    /**
     * Changes the role on the model's instance, not on the argument, so every reader that resolves
     * by id sees the change. It does nothing if there is no session or the participant has left.
     * The same helper applies the optimistic change and the rollback.
     */
    private void flipRoleToParticipant(ParticipantAggregator participant, ConferenceRoleType.Value roleType, boolean enable) {
        SessionModel model = sessionController.getModel();
        if (model != null) {
            ParticipantAggregator aggregator = model.findParticipantById(participant.getId());
            if (aggregator != null) {
                aggregator.enableRole(roleType, enable);
            }
        }
    }

    @Override
    public void onSetModerator(final ParticipantAggregator participant, final boolean isEnabled) {
        // The role is flipped locally before the request so the card shows the new state at once;
        // onPostExecute undoes it if the request fails.
        flipRoleToParticipant(participant, ConferenceRoleType.Value.MODERATOR, isEnabled);
        // The task returns the caught exception instead of throwing it, so onPostExecute on the UI
        // thread can decide whether to roll back. Only ApiException and InterruptedException are
        // caught here.
        new AsyncTask<Void, Void, Throwable>() {

            @Override
            protected Throwable doInBackground(Void... params) {
                ConferenceSessionParticipantId id = new ConferenceSessionParticipantId();
                id.mId = participant.getId();
                MobileUpdateParticipantsSettingsDTO settings = new MobileUpdateParticipantsSettingsDTO();
                settings.mSessionParticipantId = id;
                // The request carries the full role map, so the speaker flag must be sent too or
                // it could be cleared. It is taken from the argument, not from the model instance.
                // Example: making a speaker a moderator sends MODERATOR true and SPEAKER true.
                settings.mRoles.put(new ConferenceRoleType(ConferenceRoleType.Value.MODERATOR), isEnabled);
                settings.mRoles.put(new ConferenceRoleType(ConferenceRoleType.Value.SPEAKER), participant.isSpeaker());
                SetParticipantSettings request = new SetParticipantSettings(settings);
                try {
                    Api api = Locator.locate(Api.class);
                    ConferenceWebServiceSoapBinding conferenceWebService = api.getConferenceService();
                    Application application = Locator.locate(Application.class);
                    boolean enableSosm = application.getResources().getBoolean(R.bool.enableSosm);
                    // When the enableSosm resource flag is set, the header content and then the
                    // cookie header are put on the service object before setParticipantSettings,
                    // so they go out with that request.
                    if (enableSosm) {
                        conferenceWebService.setSosmHeaderContent(SosmDataBuilder.getHeaderForSetModerators(id.mId, isEnabled));
                        conferenceWebService.setCookieHeader();
                    }
                    conferenceWebService.setParticipantSettings(request);
                } catch (ApiException e) {
                    return e;
                } catch (InterruptedException e) {
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Throwable throwable) {
                super.onPostExecute(throwable);
                if (throwable != null) {
                    // Any caught failure restores the previous value by flipping with the inverse
                    // flag. Success leaves the optimistic change in place.
                    flipRoleToParticipant(participant, ConferenceRoleType.Value.MODERATOR, !isEnabled);
                }
            }
        }.execute();
    }

    @Override
    public void onSetSpeaker(final ParticipantAggregator participant, final boolean isEnabled) {
        // Same flow as onSetModerator with the roles swapped: optimistic local change, full role
        // map in the request, rollback on failure.
        flipRoleToParticipant(participant, ConferenceRoleType.Value.SPEAKER, isEnabled);
        new AsyncTask<Void, Void, Throwable>() {

            @Override
            protected Throwable doInBackground(Void... params) {
                ConferenceSessionParticipantId id = new ConferenceSessionParticipantId();
                id.mId = participant.getId();
                MobileUpdateParticipantsSettingsDTO settings = new MobileUpdateParticipantsSettingsDTO();
                settings.mSessionParticipantId = id;
                // The moderator flag comes from the argument so that the full role map does not
                // drop an existing moderator role.
                settings.mRoles.put(new ConferenceRoleType(ConferenceRoleType.Value.MODERATOR), participant.isModerator());
                settings.mRoles.put(new ConferenceRoleType(ConferenceRoleType.Value.SPEAKER), isEnabled);
                SetParticipantSettings request = new SetParticipantSettings(settings);
                try {
                    Api api = Locator.locate(Api.class);
                    ConferenceWebServiceSoapBinding conferenceWebService = api.getConferenceService();
                    Application application = Locator.locate(Application.class);
                    boolean enableSosm = application.getResources().getBoolean(R.bool.enableSosm);
                    if (enableSosm) {
                        conferenceWebService.setSosmHeaderContent(SosmDataBuilder.getHeaderForSetSpeakers(id.mId, isEnabled));
                        conferenceWebService.setCookieHeader();
                    }
                    conferenceWebService.setParticipantSettings(request);
                } catch (ApiException e) {
                    return e;
                } catch (InterruptedException e) {
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Throwable throwable) {
                super.onPostExecute(throwable);
                if (throwable != null) {
                    // Reverts the speaker flag only when the request threw one of the two caught
                    // exceptions.
                    flipRoleToParticipant(participant, ConferenceRoleType.Value.SPEAKER, !isEnabled);
                }
            }
        }.execute();
    }

    @Override
    public void switchOffHand(final ParticipantAggregator participant) {
        // Computed on the UI thread before the task starts and passed in as the task's single
        // argument. It is false when there is no session or the id is null, which selects the
        // moderator path.
        boolean itIsMe = sessionController.getModel() != null && participant.getId() != null&&
                sessionController.getModel().isCurrentParticipantId(participant.getId());

        new AsyncTask<Boolean, Void, Void>() {

            @Override
            protected Void doInBackground(Boolean... args) {
                ConferenceSessionParticipantId id = new ConferenceSessionParticipantId();
                id.mId = participant.getId();
                try {
                    Api api = Locator.locate(Api.class);
                    ConferenceWebServiceSoapBinding conferenceWebService = api.getConferenceService();
                    Application application = Locator.locate(Application.class);
                    boolean enableSosm = application.getResources().getBoolean(R.bool.enableSosm);
                    if (enableSosm) {
                        // The header always carries false because this path only lowers a hand.
                        conferenceWebService.setSosmHeaderContent(SosmDataBuilder.getHeaderForHandUp(false));
                        conferenceWebService.setCookieHeader();
                    }
                    // Lowering your own hand uses doHandUp with no id; lowering someone else's
                    // hand uses the moderator call addressed by session participant id.
                    if (args[0]) {
                        conferenceWebService.doHandUp(new DoHandUp(false));
                    } else {
                        conferenceWebService.doHandUpAsModerator(new DoHandUpAsModerator(id, false));
                    }
                } catch (ApiException e) {
                } catch (InterruptedException e) {
                }
                // Nothing was changed locally beforehand, so a failed call leaves no local state
                // to undo; the hand state in the model changes only through other model updates.
                return null;
            }
        }.execute(itIsMe);
    }

    @Override
    public void onSendSmsNotificationEnabled(final ParticipantAggregator participant, final boolean isEnabled) {
        // Sends only the id and the SMS notification flag; unlike the role and permission updates,
        // no SOSM header is attached. Failures are swallowed and nothing is changed locally.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ConferenceSessionParticipantId id = new ConferenceSessionParticipantId();
                id.mId = participant.getId();
                MobileUpdateParticipantsSettingsDTO settings = new MobileUpdateParticipantsSettingsDTO();
                settings.mSessionParticipantId = id;
                settings.mNotifyBySms = isEnabled;
                SetParticipantSettings request = new SetParticipantSettings(settings);
                try {
                    Api api = Locator.locate(Api.class);
                    ConferenceWebServiceSoapBinding conferenceWebService = api.getConferenceService();
                    conferenceWebService.setParticipantSettings(request);
                } catch (ApiException e) {
                } catch (InterruptedException e) {
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onCallEnabled(ParticipantAggregator participant, boolean isEnabled) {
        // Only an enable request while the button state is CAN_CALL_NOW starts a call. Disabling,
        // or any other button state such as IN_CALL or REDIAL, does nothing here.
        if (isEnabled && getCallButtonState(participant) == CallButtonState.CAN_CALL_NOW) {
            // The task marks the argument as dialing, not the model's instance, and notifies
            // listeners with change bit 4.
            new CallParticipantsTask(participant).execute();
        }
    }

    @Override
    public boolean canBeRemovedFromSession(ParticipantAggregator participant) {
        // Removal needs an active session, a moderator as current user, and a target that is
        // neither the event creator nor the current user.
        SessionModel model = sessionController.getModel();
        return model != null
                && model.getUserParticipant().hasRole(ConferenceRoleType.Value.MODERATOR)
                && !participant.isEventCreator()
                && !model.isCurrentParticipantId(participant.getId());
    }

    @Override
    public boolean canBeInvitedBySms(ParticipantAggregator participant) {
        // Domain and profile come from Api's cached info and may be null before they load; both
        // are checked before use.
        SessionModel model = sessionController.getModel();
        Api api = Locator.locate(Api.class);
        ProfileDTO profile = api.getProfileInfo();
        DomainDTO domain = api.getDomainInfo();
        // A null SMS flag yields false. A phone that passes the VVoIP address check is rejected,
        // so only regular numbers qualify. The final clause excludes the participant whose profile
        // id equals the current profile's id.
        return model != null
                && domain != null
                && domain.mNotificationBySmsAvailable == Boolean.TRUE              // sms enabled for domain
                && !Strings.isNullOrEmpty(participant.getPhone())                   // not empty phone number
                && !VVoIPAddressValidationUtils.isValidVVoIPAddress(participant.getPhone())              // not ip address
                && model.getUserParticipant().hasRole(ConferenceRoleType.Value.MODERATOR)        // this profile is moderator now
                && profile != null
                && !(participant.getProfileId() != null && Strings.indemnify(participant.getProfileId().mId).equals(profile.mId.mId));                       // not the current profile itself
    }

    @Override
    public boolean canSwitchOffHand(ParticipantAggregator participant) {
        // The hand must be raised, with a null mHandState counting as lowered. The current user
        // may lower their own hand, matched by identity with the model's user participant;
        // otherwise a moderator may lower anyone's.
        SessionModel model = sessionController.getModel();
        ParticipantAggregator aggregator = model != null ? model.findParticipantById(participant.getId()) : null;
        return model != null &&
                aggregator != null &&
                aggregator.getWebInfo()!= null &&
                aggregator.getWebInfo().mHandState != null &&
                aggregator.getWebInfo().mHandState &&
                (aggregator == model.getUserParticipant() || model.getUserParticipant().hasRole(ConferenceRoleType.Value.MODERATOR));
    }

    @Override
    public boolean canBeRenamed(ParticipantAggregator participant) {
        // Because && binds tighter than ||, this reads: the current user may rename themselves, or
        // a moderator may rename a guest.
        SessionModel sessionModel = sessionController.getModel();
        return sessionModel != null &&
                (sessionModel.isCurrentParticipantId(participant.getId()) ||
                        sessionModel.getUserParticipant().isModerator() && participant.isGuest());
    }

    @Override
    public ParticipantOptionState getModeratorOptionState(ParticipantAggregator participant) {
        // The checks run in order. HIDDEN when there is no session, the participant is gone, or
        // the current user is not a moderator. DISABLED for audio-only participants, the current
        // user, or the event creator. ENABLED otherwise. Example: a moderator viewing a guest on
        // video gets ENABLED.
        SessionModel model = sessionController.getModel();
        if (model == null) {
            return ParticipantOptionState.HIDDEN;
        }
        ParticipantAggregator me = model.getUserParticipant();
        ParticipantAggregator aggregator = model.findParticipantById(participant.getId());
        if (aggregator == null) {
            return ParticipantOptionState.HIDDEN;
        }
        boolean isModerator = me.isModerator();
        if (!isModerator) {
            return ParticipantOptionState.HIDDEN;
        }
        if (aggregator.isAudioParticipant()) {
            return ParticipantOptionState.DISABLED;
        }
        if (aggregator.isMatchesWith(me)) {
            return ParticipantOptionState.DISABLED;
        }
        if (aggregator.isEventCreator()) {
            return ParticipantOptionState.DISABLED;
        }
        return ParticipantOptionState.ENABLED;
    }

    @Override
    public ParticipantOptionState getSpeakerOptionState(ParticipantAggregator participant) {
        // The speaker toggle follows exactly the same visibility and enablement rules as the
        // moderator toggle.
        return getModeratorOptionState(participant);
    }

    @Override
    public CallButtonState getCallButtonState(ParticipantAggregator participant) {
        // HIDDEN when any precondition fails. Otherwise the live state picks the button with
        // precedence connected, then dialing, then waiting for redial, else callable. Example: a
        // participant flagged both dialing and connected shows IN_CALL. The phone number is read
        // from the argument, while call state comes from the model's instance.
        Api api = Locator.locate(Api.class);
        DomainDTO domain = api.getDomainInfo();
        SessionModel model = sessionController.getModel();
        ParticipantAggregator actual = findActualParticipant(participant);
        // The null check on mOutgoingCallAvailable comes before the comparison that unboxes it.
        // The permission type here comes from the media dto package, unlike the conference dto
        // type imported above.
        boolean b = domain == null ||        // domain info is loaded
                domain.mOutgoingCallAvailable == null || domain.mOutgoingCallAvailable == false ||         // outgoing call available
                actual == null ||
                Strings.isNullOrEmpty(participant.getPhone()) ||    // have phone number
                model == null ||            // session activated
                !model.getConference().isAudioConference() ||              // this is audio conference
                !model.userHasPermission(com.lanneria.android.client.soap.media.dto.ConferencePermissionType.Value.INVITING_PARTICIPANTS);             // and can invite to conference
        if (b) {
            return CallButtonState.HIDDEN;
        }
        if (actual.isConnectedToAudio()) {
            return CallButtonState.IN_CALL;
        } else if (actual.isDialing()) {
            return CallButtonState.CALLING_NOW;
        } else if (actual.isWaitingForRedial()) {
            return CallButtonState.REDIAL;
        } else {
            return CallButtonState.CAN_CALL_NOW;
        }
    }

    @Nullable
    private ParticipantAggregator findActualParticipant(ParticipantAggregator participant) {
        // Maps any participant object the fragments hold to the model's current instance by id.
        // Returns null when there is no session or the id is no longer present; every caller
        // handles that null.
        SessionModel model = sessionController.getModel();
        return model != null ? model.findParticipantById(participant.getId()) : null;
    }

    @Override
    public ParticipantOptionState getStreamTypeOptionState(ParticipantAggregator participant) {
        // HIDDEN unless the current user is a moderator; DISABLED for self or the event creator.
        // Otherwise ENABLED if the conference allows changing media state or the target is a
        // moderator or speaker. Example: an attendee with the flag off is DISABLED until made
        // speaker. Unlike the moderator option, audio participants are not excluded.
        SessionModel model = sessionController.getModel();
        if (model == null) {
            return ParticipantOptionState.HIDDEN;
        }
        ParticipantAggregator me = model.getUserParticipant();
        ParticipantAggregator aggregator = model.findParticipantById(participant.getId());
        if (aggregator == null) {
            return ParticipantOptionState.HIDDEN;
        }
        // A missing permissions object or a null flag both count as not allowed.
        boolean canChangePermissions = model.getPermissions() != null && model.getPermissions().mAllowChangeMediaState != null && model.getPermissions().mAllowChangeMediaState;
        boolean isModerator = me.isModerator();
        if (!isModerator) {
            return ParticipantOptionState.HIDDEN;
        }
        if (aggregator.isMatchesWith(me) || aggregator.isEventCreator()) {
            return ParticipantOptionState.DISABLED;
        } else {
            boolean enabled = canChangePermissions || aggregator.isModerator() || aggregator.isSpeaker();
            return enabled ? ParticipantOptionState.ENABLED : ParticipantOptionState.DISABLED;
        }
    }

    @Override
    public ParticipantOptionState getCustomPermissionsOptionState(ParticipantAggregator participant) {
        // Same order as getModeratorOptionState, except audio-only participants get HIDDEN rather
        // than DISABLED.
        SessionModel model = sessionController.getModel();
        if (model == null) {
            return ParticipantOptionState.HIDDEN;
        }
        ParticipantAggregator me = model.getUserParticipant();
        ParticipantAggregator aggregator = model.findParticipantById(participant.getId());
        if (aggregator == null) {
            return ParticipantOptionState.HIDDEN;
        }
        boolean isModerator = me.isModerator();
        if (!isModerator) {
            return ParticipantOptionState.HIDDEN;
        }
        if (aggregator.isAudioParticipant()) {
            return ParticipantOptionState.HIDDEN;
        }
        if (aggregator.isMatchesWith(me)) {
            return ParticipantOptionState.DISABLED;
        }
        if (aggregator.isEventCreator()) {
            return ParticipantOptionState.DISABLED;
        }
        return ParticipantOptionState.ENABLED;
    }

    @Override
    public void onCustomPermissionSet(ParticipantAggregator participant, com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType.Value permissionType, boolean enabled) {
        // The UI enum is converted to the conference dto enum, the value is stored on the model's
        // instance, and the full settings are sent. A failed request is not rolled back.
        ParticipantAggregator actual = findActualParticipant(participant);
        if (actual != null) {
            actual.setCustomPermission(createPermission(permissionType).mValue, enabled);
            updateParticipant(actual);
        }
    }

    private void updateParticipant(ParticipantAggregator participant) {
        // Sends the participant's whole custom-permission map and media state in one settings
        // request, so every caller first updates the model's instance. The participant is passed
        // as the task argument and read on the background thread.
        new AsyncTask<ParticipantAggregator, Void, Void>() {

            @Override
            protected Void doInBackground(ParticipantAggregator... participants) {
                ParticipantAggregator participant = participants[0];
                MobileUpdateParticipantsSettingsDTO settings = new MobileUpdateParticipantsSettingsDTO();
                ConferenceSessionParticipantId id = new ConferenceSessionParticipantId();
                id.mId = participant.getId();
                settings.mSessionParticipantId = id;
                settings.mCustomPermissions = participant.getCustomPermissions();
                settings.mCustomMediaState = new MediaState();
                // Converts between two MediaState classes by serializing one to a string and
                // loading it into the other.
                settings.mCustomMediaState.loadFromString(participant.getMediaState().saveToString());
                SetParticipantSettings request = new SetParticipantSettings(settings);
                try {
                    Api api = Locator.locate(Api.class);
                    ConferenceWebServiceSoapBinding conferenceWebService = api.getConferenceService();
                    Application application = Locator.locate(Application.class);
                    boolean enableSosm = application.getResources().getBoolean(R.bool.enableSosm);
                    if (enableSosm) {
                        conferenceWebService.setSosmHeaderContent(SosmDataBuilder.getHeaderForSetParticipantPermissions(id.mId, participant.getCustomPermissions()));
                        conferenceWebService.setCookieHeader();
                    }
                    conferenceWebService.setParticipantSettings(request);
                } catch (ApiException e) {
                } catch (InterruptedException e) {
                }
                return null;
            }
        }.execute(participant);
    }

    private ConferencePermissionType createPermission(com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType.Value permissionType) {
        // Maps between the two permission enums by ordinal, so both must declare their constants
        // in the same order. An ordinal outside the target enum throws
        // ArrayIndexOutOfBoundsException.
        return new ConferencePermissionType(ConferencePermissionType.Value.values()[permissionType.ordinal()]);
    }

    @Override
    public boolean isCustomPermissionSet(ParticipantAggregator participant, com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType.Value permissionType) {
        // An explicit entry in the custom map wins, with a null value read as false; otherwise
        // role and conference defaults apply. Example: a speaker with UPLOAD_DOCUMENT set to false
        // is reported false even though SPEAKER_PERMISSIONS includes it. Lookups use freshly built
        // keys, so they match only if ConferencePermissionType compares by value.
        ParticipantAggregator actual = findActualParticipant(participant);
        boolean result = false;
        if (actual != null && actual.getCustomPermissions() != null && actual.getCustomPermissions().containsKey(createPermission(permissionType))) {
            Boolean value = actual.getCustomPermissions().get(createPermission(permissionType));
            result = value != null && value;
        } else if (actual != null) {
            result = getDefaultPermissions(actual).contains(createPermission(permissionType));
        }
        return result;
    }

    private List<ConferencePermissionType> getDefaultPermissions(ParticipantAggregator participant) {
        // Builds the union of conference-wide attendee permissions and the fixed lists for the
        // participant's roles. Duplicates such as UPLOAD_DOCUMENT from both role lists are kept,
        // which is harmless because the only caller uses contains.
        List<ConferencePermissionType> result = new ArrayList<>();
        SessionModel currentModel = sessionController.getModel();
        if (currentModel != null && currentModel.getPermissions() != null && currentModel.getPermissions().mAttendeePermissions != null) {
            result.addAll(currentModel.getPermissions().mAttendeePermissions);
        }
        if (participant.hasRole(ConferenceRoleType.Value.SPEAKER)) {
            result.addAll(SPEAKER_PERMISSIONS);
        }
        if (participant.hasRole(ConferenceRoleType.Value.MODERATOR)) {
            result.addAll(MODERATOR_PERMISSIONS);
        }
        return result;
    }

    @Override
    public void onVideoStreamEnabled(ParticipantAggregator participant, boolean enabled) {
        // A missing media state is stored as NONE first. Video is then toggled while the audio
        // part is kept: NONE to VIDEO, AUDIO to AUDIO_VIDEO, and back when disabling. A request is
        // sent only when the state actually changes; for example, enabling video while in VIDEO
        // sends nothing.
        ParticipantAggregator actual = findActualParticipant(participant);
        if (actual != null) {
            if (actual.getMediaState() == null) {
                actual.setMediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.NONE);
            }
            switch (actual.getMediaState().mValue) {
                case NONE:
                    if (enabled) {
                        actual.setMediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.VIDEO);
                        updateParticipant(actual);
                    }
                    break;
                case AUDIO:
                    if (enabled) {
                        actual.setMediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.AUDIO_VIDEO);
                        updateParticipant(actual);
                    }
                    break;
                case VIDEO:
                    if (!enabled) {
                        actual.setMediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.NONE);
                        updateParticipant(actual);
                    }
                    break;
                case AUDIO_VIDEO:
                    if (!enabled) {
                        actual.setMediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.AUDIO);
                        updateParticipant(actual);
                    }
                    break;
            }
        }
    }

    @Override
    public void onAudioStreamEnabled(ParticipantAggregator participant, boolean enabled) {
        // Mirror of onVideoStreamEnabled for audio: NONE to AUDIO, VIDEO to AUDIO_VIDEO, and back
        // when disabling. Unchanged states send no request.
        ParticipantAggregator actual = findActualParticipant(participant);
        if (actual != null) {
            if (actual.getMediaState() == null) {
                actual.setMediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.NONE);
            }
            switch (actual.getMediaState().mValue) {
                case NONE:
                    if (enabled) {
                        actual.setMediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.AUDIO);
                        updateParticipant(actual);
                    }
                    break;
                case AUDIO:
                    if (!enabled) {
                        actual.setMediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.NONE);
                        updateParticipant(actual);
                    }
                    break;
                case VIDEO:
                    if (enabled) {
                        actual.setMediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.AUDIO_VIDEO);
                        updateParticipant(actual);
                    }
                    break;
                case AUDIO_VIDEO:
                    if (!enabled) {
                        actual.setMediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.VIDEO);
                        updateParticipant(actual);
                    }
                    break;
            }
        }
    }


    @Override
    public boolean isAudioStreamEnabled(ParticipantAggregator participant) {
        // Uses the participant's own media state when set. Otherwise falls back to the
        // conference-wide attendee media state, and returns false when there is no session or no
        // permissions. Example: AUDIO_VIDEO reports true here and in isVideoStreamEnabled.
        ParticipantAggregator actual = findActualParticipant(participant);
        boolean enabled;
        if (actual != null && actual.getMediaState() != null) {
            com.lanneria.android.client.soap.media.dto.MediaState mediaState = actual.getMediaState();
            enabled = mediaState.mValue == com.lanneria.android.client.soap.media.dto.MediaState.Value.AUDIO_VIDEO || mediaState.mValue == com.lanneria.android.client.soap.media.dto.MediaState.Value.AUDIO;
        } else {
            SessionModel model = sessionController.getModel();
            // Assumes mAttendeeMediaState is non-null whenever permissions exist.
            enabled = !(model == null ||
                    model.getPermissions() == null ||
                    (model.getPermissions().mAttendeeMediaState.mValue != com.lanneria.android.client.soap.conference.dto.MediaState.Value.AUDIO &&
                            model.getPermissions().mAttendeeMediaState.mValue != com.lanneria.android.client.soap.conference.dto.MediaState.Value.AUDIO_VIDEO));
        }
        return enabled;
    }

    @Override
    public List<ConferenceRoleType> getRoles(ParticipantAggregator participant) {
        ParticipantAggregator actual = findActualParticipant(participant);
        // A participant no longer in the model has no roles rather than the roles of a stale copy.
        return actual != null ? actual.getRoles() : Collections.<ConferenceRoleType>emptyList();
    }

    @Override
    public boolean isVideoStreamEnabled(ParticipantAggregator participant) {
        // Same fallback as isAudioStreamEnabled, with VIDEO and AUDIO_VIDEO counting as enabled.
        ParticipantAggregator actual = findActualParticipant(participant);
        boolean enabled;
        if (actual != null && actual.getMediaState() != null) {
            com.lanneria.android.client.soap.media.dto.MediaState mediaState = actual.getMediaState();
            enabled = mediaState.mValue == com.lanneria.android.client.soap.media.dto.MediaState.Value.AUDIO_VIDEO || mediaState.mValue == com.lanneria.android.client.soap.media.dto.MediaState.Value.VIDEO;
        } else {
            SessionModel model = sessionController.getModel();
            enabled = !(model == null ||
                    model.getPermissions() == null ||
                    (model.getPermissions().mAttendeeMediaState.mValue != com.lanneria.android.client.soap.conference.dto.MediaState.Value.VIDEO &&
                            model.getPermissions().mAttendeeMediaState.mValue != com.lanneria.android.client.soap.conference.dto.MediaState.Value.AUDIO_VIDEO));
        }
        return enabled;
    }

    @Override
    public boolean canInviteBySms() {
        // A domain-wide check only; the per-participant rules are in canBeInvitedBySms.
        DomainDTO domain = Locator.locate(Api.class).getDomainInfo();
        return domain != null && (domain.mNotificationBySmsAvailable == Boolean.TRUE);
    }

    @Override
    public boolean outgoingCallAvailable() {
        // A missing domain, a null flag that fails on unboxing, or no session all throw
        // NullPointerException here, which leaves the result false.
        boolean result = false;
        Api api = Locator.locate(Api.class);
        DomainDTO domainDTO = api.getDomainInfo();
        SessionModel currentModel = sessionController.getModel();
        try {
            result = domainDTO.mOutgoingCallAvailable && currentModel.isAudioConference();
        } catch (NullPointerException ne) {
        }
        return result;
    }

    @Override
    public boolean isAlreadyAdded(MobileContactDTO contactToInvite) {
        // A contact with a profile id is matched only by profile id. Otherwise it matches on
        // email, then phone. Example: a contact with no profile id whose phone equals a
        // participant's phone counts as added even if the emails differ.
        SessionModel currentModel = sessionController.getModel();
        if (currentModel != null) {
            for (ParticipantAggregator pagg : currentModel.getParticipants()) {
                if (contactToInvite.mProfileId != null) {
                    if (pagg.getProfileId() != null && contactToInvite.mProfileId.mId.equals(pagg.getProfileId().mId)) {
                        return true;
                    }
                } else {
                    if (contactToInvite.mEmail != null && contactToInvite.mEmail.equals(pagg.getEmail())) {
                        return true;
                    }

                    if (contactToInvite.mPhone != null && contactToInvite.mPhone.equals(pagg.getPhone())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public ParticipantsSearchFragment.Interface.CallCheckboxType getCallCheckboxType() {
        // Same domain, session and permission preconditions as getCallButtonState, minus the
        // per-participant checks, since it applies to the whole invitation.
        DomainDTO domain = Locator.locate(Api.class).getDomainInfo();
        SessionModel model = sessionController.getModel();
        boolean hidden = domain == null ||
                domain.mOutgoingCallAvailable == null || domain.mOutgoingCallAvailable == false ||
                model == null ||
                !model.isAudioConference() ||
                !model.userHasPermission(com.lanneria.android.client.soap.media.dto.ConferencePermissionType.Value.INVITING_PARTICIPANTS);
        return hidden ? ParticipantsSearchFragment.Interface.CallCheckboxType.HIDDEN
                : ParticipantsSearchFragment.Interface.CallCheckboxType.CAN_CALL_NOW;
    }

    @Override
    public void onAddNoteContact(MobileContactDTO contact) {

    }

    @Override
    public boolean isFastCreateConference() {
        // This screen adds people to an existing session, so fast conference creation never
        // applies.
        return false;
    }

    @Override
    public void onSessionStateChanged(SessionController controller, @Nullable Object state) {

    }

    @Override
    public void onModelChanged(@Nullable SessionModel model, int changes) {
        // changes is a bitmask. The card's buttons refresh when bit 0x04 or 0x20 is set, and the
        // permissions card refreshes on 0x20. CallParticipantsTask fires 4, so dialing changes
        // reach the card. Other fragments are left alone.
        Fragment topFragment = getTopFragment();
        if (topFragment instanceof ParticipantCardFragment) {
            if ((changes & 0x24) > 0) {
                ((ParticipantCardFragment) topFragment).updateButtons();
            }
        }
        if (topFragment instanceof ConferencePermissionsFragment) {
            if ((changes & 0x20) > 0) {
                ((ConferencePermissionsFragment) topFragment).update();
            }
        }
    }

    @Override
    public void cancelPermissionsChanges() {
    }

    @Override
    public void commitPermissionsChanges() {

    }

    @Override
    public com.lanneria.android.client.soap.newMobileApp.dto.MediaState.Value getConferenceMediaState() {
        // Converts the model's attendee media state to the UI enum by ordinal, so both enums must
        // share constant order; NONE is reported when there is no session or no permissions.
        SessionModel model = sessionController.getModel();
        com.lanneria.android.client.soap.newMobileApp.dto.MediaState.Value result;
        if (model != null && model.getPermissions() != null) {
            result = com.lanneria.android.client.soap.newMobileApp.dto.MediaState.Value.values()[model.getPermissions().mAttendeeMediaState.mValue.ordinal()];
        } else {
            result = com.lanneria.android.client.soap.newMobileApp.dto.MediaState.Value.NONE;
        }
        return result;
    }

    @Override
    public void setConferenceMediaState(com.lanneria.android.client.soap.newMobileApp.dto.MediaState.Value value) {
        // Writes the new value into the model's permissions object in place and sends that whole
        // object. The request goes out only if the value changed, and a failure is not rolled
        // back.
        int ordinal = value.ordinal();
        SessionModel model = sessionController.getModel();
        if (model != null && model.getPermissions() != null) {
            MediaState.Value mediaState = MediaState.Value.values()[ordinal];
            if (model.getPermissions().mAttendeeMediaState.mValue != mediaState) {
                model.getPermissions().mAttendeeMediaState.mValue = mediaState;
                new ChangeAttendeeRulesTask().execute(model.getPermissions());
            }
        }
    }

    @Override
    public boolean isConferenceCustomPermissionEnabled(com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType.Value value) {
        // Compares by ordinal across the two enums, so the same constant-order rule as
        // createPermission applies.
        int ordinal = value.ordinal();
        SessionModel model = sessionController.getModel();
        if (model != null && model.getPermissions() != null) {
            for (ConferencePermissionType type : model.getPermissions().mAttendeePermissions) {
                if (type.mValue.ordinal() == ordinal) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setConferenceCustomPermission(com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType.Value value, boolean enabled) {
        // Removes every entry with the ordinal, duplicates included, then adds one back when
        // enabling. A request goes out if anything was removed or enabling was requested. Example:
        // disabling an absent permission sends nothing; enabling a present one re-adds it and
        // sends.
        int ordinal = value.ordinal();
        SessionModel model = sessionController.getModel();
        if (model != null && model.getPermissions() != null) {
            List<ConferencePermissionType> permissions = model.getPermissions().mAttendeePermissions;
            boolean save = false;
            for (Iterator<ConferencePermissionType> iterator = permissions.iterator(); iterator.hasNext(); ) {
                final ConferencePermissionType p = iterator.next();
                if (p.mValue.ordinal() == ordinal) {
                    iterator.remove();
                    save = true;
                }
            }
            if (enabled) {
                ConferencePermissionType type = new ConferencePermissionType(ConferencePermissionType.Value.values()[ordinal]);
                permissions.add(type);
                save = true;
            }
            if (save) {
                new ChangeAttendeeRulesTask().execute(model.getPermissions());
            }
        }
    }

    @Override
    public boolean isCanSetConferenceMediaState() {
        // Any type other than WEBINAR allows the change. Assumes getConference is non-null while a
        // model exists.
        SessionModel model = sessionController.getModel();
        return model != null && model.getConference().getType() != ConferenceType.Value.WEBINAR;
    }

    @Override
    public boolean isCancelSupported() {
        // Matches the no-op cancelPermissionsChanges.
        return false;
    }

    /**
     * Static, so it holds no reference to the activity. It receives the model's own permissions
     * object and sends it whole. Failures are swallowed and the local edits stay.
     */
    private static class ChangeAttendeeRulesTask extends AsyncTask<MobileAttendeePermissionsDTO, Void, Void> {

        @Override
        protected Void doInBackground(MobileAttendeePermissionsDTO... permissionsDTOs) {
            SetCurrentConferenceAttendeePermissions request = new SetCurrentConferenceAttendeePermissions();
            request.mAttendeePermissions = permissionsDTOs[0];
            try {
                Api api = Locator.locate(Api.class);
                ConferenceWebServiceSoapBinding conferenceService = api.getConferenceService();
                boolean enableSosm = Locator.locate(Application.class).getResources().getBoolean(R.bool.enableSosm);
                if (enableSosm) {
                    // The header lists the full attendee permission list being sent, not just the
                    // changed entry.
                    final String content = SosmDataBuilder.getHeaderForSetAllParticipantsPermissions(permissionsDTOs[0].mAttendeePermissions);
                    conferenceService.setSosmHeaderContent(content);
                    conferenceService.setCookieHeader();
                }
                conferenceService.setCurrentConferenceAttendeePermissions(request);
            } catch (ApiException e) {
            } catch (InterruptedException e) {
            }
            return null;
        }
    }

    /**
     * Marks the participant as dialing on the UI thread and fires change 4 so the card updates,
     * then asks the new mobile app service to call that single id. On failure dialing is cleared
     * and the change fired again. On success dialing stays set until the model updates it.
     */
    private static class CallParticipantsTask extends AsyncTask<ParticipantAggregator, Void, Throwable> {

        /**
         * A static task has no access to the activity's field, so it resolves the controller
         * itself through Locator.
         */
        private final SessionController sessionController =
                Locator.locate(SessionController.class);

        private final ParticipantAggregator participant;

        private CallParticipantsTask(ParticipantAggregator participant) {
            this.participant = participant;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            participant.setDialing(true);
            sessionController.fireModelChanged(4);
        }

        @Override
        protected Throwable doInBackground(ParticipantAggregator... params) {
            try {
                com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId id = new com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionParticipantId();
                id.mId = participant.getId();
                // This call uses the new mobile app service and its own participant id type, not
                // the conference service used elsewhere.
                Locator.locate(Api.class).getNewMobileAppService().callParticipants(new CallParticipants(Collections.singletonList(id)));
            } catch (ApiException e) {
                return e;
            } catch (InterruptedException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable throwable) {
            super.onPostExecute(throwable);
            if (throwable != null) {
                participant.setDialing(false);
                sessionController.fireModelChanged(4);
            }
        }
    }

    /**
     * Permissions implied by the speaker role, added by getDefaultPermissions. The list is
     * unmodifiable, so callers can only copy it.
     */
    public static final List<ConferencePermissionType> SPEAKER_PERMISSIONS =
            Collections.
                    unmodifiableList(new ArrayList<>(
                            Arrays.asList(
                                    new ConferencePermissionType(ConferencePermissionType.Value.SPEAKER_OTHER),
                                    new ConferencePermissionType(ConferencePermissionType.Value.UPLOAD_DOCUMENT),
                                    new ConferencePermissionType(ConferencePermissionType.Value.BOARD_DRAWING),
                                    new ConferencePermissionType(ConferencePermissionType.Value.POLLING_CREATION),
                                    new ConferencePermissionType(ConferencePermissionType.Value.DEMONSTRATE_DOCUMENTS)
                            ))
                    );

    /**
     * Permissions implied by the moderator role; UPLOAD_DOCUMENT, BOARD_DRAWING, POLLING_CREATION
     * and DEMONSTRATE_DOCUMENTS also appear in the speaker list.
     */
    public static final List<ConferencePermissionType> MODERATOR_PERMISSIONS =
            Collections.
                    unmodifiableList(new ArrayList<>(
                            Arrays.asList(
                                    new ConferencePermissionType(ConferencePermissionType.Value.RECORD_ACCESS),
                                    new ConferencePermissionType(ConferencePermissionType.Value.UPLOAD_DOCUMENT),
                                    new ConferencePermissionType(ConferencePermissionType.Value.BOARD_DRAWING),
                                    new ConferencePermissionType(ConferencePermissionType.Value.POLLING_CREATION),
                                    new ConferencePermissionType(ConferencePermissionType.Value.INVITING_PARTICIPANTS),
                                    new ConferencePermissionType(ConferencePermissionType.Value.MODERATOR_OTHER),
                                    new ConferencePermissionType(ConferencePermissionType.Value.SEND_REQUEST_REMOTE_ACCESS),
                                    new ConferencePermissionType(ConferencePermissionType.Value.DEMONSTRATE_DOCUMENTS)
                            ))
                    );

}
