/*
 * Shows one contact as a card. A loader either reads the contact from the device's contacts
 * provider or fetches it from the contact web service (plus the linked public profile), and merges
 * the result into a ParticipantAggregator. onLoadFinished then fills the card fields and the
 * avatar. The contact field set by each successful load is read by the edit, remove, call and
 * conference actions. An Agent, chosen in onAttach for phone or tablet, decides where the call
 * action, the title and the name row appear. The agent is called from the fragment's lifecycle
 * methods in the order attach, view creation, start, load finished.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.contact.ContactWebServiceSoapBinding;
import com.lanneria.android.client.soap.contact.dto.ContactId;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.GetContact;
import com.lanneria.android.client.soap.contact.dto.RemoveContact;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceTemplateDTO;
import com.lanneria.android.client.soap.user.UserWebServiceSoapBinding;
import com.lanneria.android.client.soap.user.dto.GetPublicProfile;
import com.lanneria.android.client.soap.user.dto.ProfileId;
import com.lanneria.android.client.ui.SessionStartActivity;
import com.lanneria.android.client.ui.fragment.conference.editing.CreationConferenceModel;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.LocalContactsHelper;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.AvatarImageLoader;
import com.lanneria.android.client.util.image.LoadLocalContactImageTask;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class ContactCardFragment extends BaseContactCardFragment
        implements LoaderManager.LoaderCallbacks<ParticipantAggregator>, ContactEditCardFragment.TargetFragmentInterface {

    private static final int SCOPE = 1;
    /**
     * Argument keys written by newInstance and read back by onCreateLoader, onLoadFinished and
     * onOptionsItemSelected.
     */
    public static final String EXTRA_CONTACT_ID = "contact_id";
    public static final String EXTRA_IS_LOCAL = "extra_is_local";
    public static final String EXTRA_LOCAL_CONTACT_ID = "extra_local_contact_id";
    /**
     * Created in onAttach and cleared in onDetach, so it is only valid between those two calls.
     */
    private Agent agent;
    /**
     * Holds the most recent dialog shown by this card so onDestroyView can dismiss it.
     */
    @Nullable
    private AlertDialog alertDialog;
    /**
     * Set when reload is asked for while no activity is attached; onAttach then performs the
     * deferred reload.
     */
    private boolean pendingReload;
    /**
     * Last non-null result of the loader; stays null until the first successful load.
     */
    private ParticipantAggregator contact;
    /**
     * Released in onDestroyView together with its click listener.
     */
    @Nullable
    private Button centerButton;

    /**
     * The three values go into the fragment arguments rather than fields, because Android keeps
     * arguments when it recreates a fragment.
     */
    public static ContactCardFragment newInstance(String contactId, boolean isLocal, String localContactId) {
        ContactCardFragment cardFragment = new ContactCardFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_CONTACT_ID, contactId);
        arguments.putBoolean(EXTRA_IS_LOCAL, isLocal);
        arguments.putString(EXTRA_LOCAL_CONTACT_ID, localContactId);
        cardFragment.setArguments(arguments);
        return cardFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isPhone boolean resource selects the agent. Attachment comes before view creation,
        // so onCreateCardView and onViewCreated can rely on the agent existing.
        agent = context.getResources().getBoolean(R.bool.isPhone) ? new PhoneAgent() : new TabletAgent();
        // Performs a reload that onSaveSuccess asked for while the fragment had no activity.
        if (pendingReload) {
            reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        avatarLoader = new AvatarImageLoader(getActivity(), R.dimen.avatarWidthBig, R.color.mindBrightFg);
        // Loader id 0 is shared with reload and removeContact, so all three must use the same id.
        getLoaderManager().initLoader(0, null, this);
        // If a contact is already held, the progress indicator is hidden at once instead of
        // waiting for a load to finish.
        if ((contact != null) && (progressContainerView != null)) {
            progressContainerView.setProgress(false);
        }
    }

    @Nullable
    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateCardView(inflater, container, savedInstanceState);
        if (avatarLoader != null && imageAvatar != null) {
            imageAvatar.setImageDrawable(avatarLoader.getNoAvatarDrawable());
        }
        assert rootView != null;
        centerButton = (Button) rootView.findViewById(R.id.buttonCenter);
        centerButton.setText(R.string.join_conversation);
        centerButton.setVisibility(View.VISIBLE);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A NOTE-type contact with no email can join only when
                // canStartConferenceWithoutEmail allows it; otherwise an alert explains why and no
                // conference starts.
                if (contact.getContactType() == ContactType.Value.NOTE
                        && Strings.isNullOrEmpty(contact.getEmail())
                        && !canStartConferenceWithoutEmail()) {
                    showCannotStartConferenceWithoutEmail();
                } else {
                    startConferenceNow();
                }
            }
        });
        // The phone layout shows the name row. The tablet layout hides it, because TabletAgent
        // puts the best name in the title instead.
        nameItem.setVisibility(agent.getNameFormVisibility());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here, not in onCreateCardView, because PhoneAgent looks up its call button through
        // getView(), which is set only once the view has been created.
        agent.onSetupButtons();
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
    public void onStart() {
        super.onStart();
        // Only the phone agent sets a title here; the tablet title waits for the loaded name.
        agent.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the listener and the reference keeps the destroyed view from being held through
        // this fragment.
        if (centerButton != null) {
            centerButton.setOnClickListener(null);
            centerButton = null;
        }
        // A dialog still showing after the view is gone is dismissed so its window does not
        // outlive the card.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onDetach() {
        agent = null;
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_contact_card, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items this menu does not know return false, so other handlers can still process them.
        boolean handled = true;
        // Local contacts come from the device's contacts provider; editing and removing them is
        // refused with a dialog instead.
        boolean isLocalContact = getArguments().getBoolean(EXTRA_IS_LOCAL);
        switch (item.getItemId()) {
            case R.id.action_edit:
                if (isLocalContact) {
                    alertDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.canNotEditLocalContact)
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } else {
                    editContact();
                }
                break;
            case R.id.action_remove:
                if (isLocalContact) {
                    alertDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.canNotDeleteLocalContact)
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } else {
                    removeContact();
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public Loader<ParticipantAggregator> onCreateLoader(int id, Bundle args) {
        // The loader is built only from the fragment arguments; the args bundle passed to
        // initLoader and restartLoader is always null.
        String contactId = getArguments().getString(EXTRA_CONTACT_ID);
        boolean isLocal = getArguments().getBoolean(EXTRA_IS_LOCAL);
        String localContactId = getArguments().getString(EXTRA_LOCAL_CONTACT_ID);
        return new ContactInfoLoader(getActivity(), contactId, isLocal, localContactId);
    }

    @Override
    public void onLoadFinished(Loader<ParticipantAggregator> loader, final ParticipantAggregator data) {
        // A null result means the loader caught an ApiException, and the card closes.
        if (data != null) {
            contact = data;
            // A null emailItem means the card view does not exist yet. The same data is replayed
            // through doWhenViewCreated once it does; the loader argument is unused, so null is
            // passed.
            if (emailItem == null) {
                doWhenViewCreated(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFinished(null, data);
                    }
                });
            } else {
                nameItem.setValue(data.getName());
                emailItem.setValue(data.getEmail(1));
                phoneOrVVoIPItem.setValue(data.getPhone(1));
                extraItem.setValue(data.getExtraContact(1));
                companyItem.setValue(data.getCompany());
                divisionItem.setValue(data.getDivision());
                tagsItem.setValue(TextUtils.join(", ", data.getTags()));
                noteItem.setValue(data.getNote());
                aboutItem.setValue(data.getAbout());
                boolean isLocal = getArguments().getBoolean(EXTRA_IS_LOCAL);
                // Local contacts get their picture from the device by local contact id. Remote
                // contacts use their avatar resource id, or null to get the loader's default
                // image.
                if (isLocal) {
                    new LoadLocalContactImageTask<>(imageAvatar, getArguments().getString(EXTRA_LOCAL_CONTACT_ID), getContext())
                            .execute();
                } else if (avatarLoader != null) {
                    if (data.getAvatarResource() != null) {
                        avatarLoader.requestLoad(imageAvatar, data.getAvatarResource().mId, null);
                    } else {
                        avatarLoader.requestLoad(imageAvatar, null, null);
                    }
                }
                // Phone numbers are known only now, so the agent re-evaluates the call action
                // (and, on tablets, the title).
                agent.onLoadFinishedSuccessfully(data);
                if (progressContainerView != null) {
                    progressContainerView.setProgress(false);
                }
            }
        } else {
            // Covers both a failed load and a missing contact.
            goBack();
        }
    }

    @Override
    public void onLoaderReset(Loader<ParticipantAggregator> loader) {
        /*empty*/
    }

    @Override
    public void onSaveSuccess() {
        // Called back by ContactEditCardFragment after a save, so the card reloads the edited
        // values from the server.
        reload();
    }

    /**
     * With no activity, getLoaderManager cannot be used, so the reload is only flagged for
     * onAttach. Otherwise restartLoader replaces loader 0 with a fresh one built from
     * onCreateLoader, and forceLoad starts it at once.
     */
    private void reload() {
        if (getActivity() != null) {
            pendingReload = false;
            Loader<ParticipantAggregator> loader = getLoaderManager().restartLoader(0, null, this);
            if (loader != null) {
                loader.forceLoad();
            }
        } else {
            pendingReload = true;
        }
    }

    @Override
    public void onSaveFailed(Throwable ex) {
        /*Do nothing*/
    }

    private void editContact() {
        if (contact != null) {
            // Passing this as the target routes onSaveSuccess and onSaveFailed back to this card.
            showFragment(ContactEditCardFragment.create(contact, this));
        }
    }

    private void removeContact() {
        // As with editing, there is nothing to remove before a load has set the contact.
        if (contact == null) {
            return;
        }
        alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.contactRemoving)
                .setMessage(R.string.doYouReallyWantToRemoveThisContact)
                .setCancelable(true)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Destroying loader 0 first stops any pending or later load result from
                        // reaching onLoadFinished. The removal then runs in a static task, and the
                        // card closes without waiting for it.
                        getLoaderManager().destroyLoader(0);
                        doRemoveContact();
                        goBack();
                    }
                })
                .show();
    }

    private void doRemoveContact() {
        // contact is non-null here; removeContact shows the confirmation only after a load has set
        // it.
        new RemoveContactAsyncTask().execute(contact.getContactId().mId);
    }

    /**
     * The conference is prepared off the main thread. The background step returns a Runnable for
     * the follow-up UI action, and onPostExecute runs it on the main thread; a caught ApiException
     * or InterruptedException leaves it null.
     */
    private void startConferenceNow() {
        if (progressContainerView != null) {
            progressContainerView.setProgress(true);
        }
        new AsyncTask<Void, Void, Runnable>() {
            @Override
            protected Runnable doInBackground(Void... params) {
                Runnable result = null;
                try {
                    String startTimeString = Utils.convertDateToString(MindCalendar.now());
                    // The model is created with the current time as its start and must be loaded
                    // before the template and subscription id are read.
                    final CreationConferenceModel conferenceCreationModel = new CreationConferenceModel(startTimeString);
                    conferenceCreationModel.load();
                    final ConferenceTemplateDTO template = conferenceCreationModel.getConferenceTemplate();
                    // A null subscription id means no conference can be started. The template may
                    // also be null, which showNoSubscriptionsFoundAlert handles by choosing a
                    // different message.
                    if (conferenceCreationModel.getSubscriptionId() == null) {
                        result = new Runnable() {
                            @Override
                            public void run() {
                                showNoSubscriptionsFoundAlert(template);
                            }
                        };
                    } else {
                        // A local contact has no server contact id, so it is added as a
                        // participant built from the aggregator; a remote contact is added by its
                        // contact id.
                        if (contact.isLocalContact()) {
                            conferenceCreationModel.addConferenceParticipant(
                                    CreationConferenceModel.createParticipantFromAggregator(contact));
                        } else {
                            conferenceCreationModel.addParticipantByContactId(contact.getContactId().mId);
                        }
                        conferenceCreationModel.setName(template.mName);
                        // Starts the conference immediately and yields the session id that
                        // goToVideo passes on.
                        final String sessionId = conferenceCreationModel.startImmediately();
                        result = new Runnable() {
                            @Override
                            public void run() {
                                goToVideo(sessionId, template.mName);
                            }
                        };
                    }
                } catch (ApiException | InterruptedException e) {
                    /*Do nothing*/
                }
                return result;
            }

            @Override
            protected void onPostExecute(Runnable runnable) {
                // Nothing is shown once the user has left the card.
                if (runnable != null && getActivity() != null) {
                    runnable.run();
                }
                // Progress is hidden on every outcome, including failure, when no Runnable was
                // produced.
                if (progressContainerView != null) {
                    progressContainerView.setProgress(false);
                }
            }
        }.execute();
    }

    /**
     * Opens SessionStartActivity with the session id and name as extras, then finishes the hosting
     * activity so it leaves the back stack.
     */
    private void goToVideo(String conferenceSessionId, String sessionName) {
        if (getActivity() != null) {
            Locator.locate(Crossroad.class).from(getActivity()).toActivity(SessionStartActivity.class)
                    .withExtra("conference_session_id", conferenceSessionId)
                    .withExtra("conference_session_name", sessionName)
                    .go();
            getActivity().finish();
        }
    }

    /**
     * With no template the message is generic; otherwise it names the template.
     */
    private void showNoSubscriptionsFoundAlert(ConferenceTemplateDTO template) {
        String message;
        if (template == null) {
            message = getResources().getString(R.string.noActiveSubscriptionsFound);
        } else {
            message = getResources().getString(R.string.noSubscriptionsAvailableFor, template.mName);
        }

        alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Lets the fragment call one set of hooks while the phone and tablet implementations place the
     * call action and the title differently.
     */
    private interface Agent {
        void onStart();

        void onSetupButtons();

        void onLoadFinishedSuccessfully(ParticipantAggregator data);

        int getNameFormVisibility();
    }

    /**
     * Uses a dedicated call button from the card layout and a fixed title.
     */
    private class PhoneAgent implements Agent {
        private Button callButton;

        @Override
        public void onStart() {
            setTitle(R.string.contact);
        }

        @Override
        public void onSetupButtons() {
            callButton = (Button) getView().findViewById(R.id.buttonCall);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callContact();
                }
            });
            // At setup the contact is usually still null, so the button starts hidden until
            // onLoadFinishedSuccessfully checks again.
            updateCallButtonVisibility();
        }

        @Override
        public void onLoadFinishedSuccessfully(ParticipantAggregator data) {
            updateCallButtonVisibility();
        }

        @Override
        public int getNameFormVisibility() {
            return View.VISIBLE;
        }

        private void updateCallButtonVisibility() {
            callButton.setVisibility(canCallContact() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses the host's positive button for calling and the contact's best name as the title.
     */
    private class TabletAgent implements Agent {

        @Override
        public void onStart() {
            /*Do nothing*/
        }

        @Override
        public void onSetupButtons() {
            // Visibility computed here is normally false because nothing has loaded yet;
            // onLoadFinishedSuccessfully recomputes it.
            getPositiveButton()
                    .setText(R.string.outgoingCallCallLabel)
                    .setVisible(canCallContact())
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callContact();
                        }
                    });
        }

        @Override
        public void onLoadFinishedSuccessfully(ParticipantAggregator data) {
            setTitle(data.getBestName());
            getPositiveButton().setVisible(canCallContact());
        }

        @Override
        public int getNameFormVisibility() {
            return View.GONE;
        }
    }

    /**
     * Joining without email requires both that the domain reports outgoing calls as available and
     * that the session model is an audio conference. A NullPointerException from missing domain
     * info or a missing session model counts as not allowed.
     */
    private static boolean canStartConferenceWithoutEmail() {
        Api api = Locator.locate(Api.class);
        DomainDTO domainInfo = api.getDomainInfo();
        SessionModel sessionModel = Locator.locate(SessionController.class).getModel();
        try {
            return domainInfo.mOutgoingCallAvailable && sessionModel.isAudioConference();
        } catch (NullPointerException e) {
            return false;
        }
    }

    private void showCannotStartConferenceWithoutEmail() {
        alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.cannotInviteToEventWithoutEmail)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Three checks, in order: the contact has something that passes isPhoneNumber in phone or
     * extra contact, the SIM is ready, and some activity can handle a dial intent.
     */
    private boolean canCallContact() {
        boolean contactHasPhoneNumber = (this.contact != null)
                && (Strings.isPhoneNumber(contact.getPhone(1)) || Strings.isPhoneNumber(contact.getExtraContact(1)));
        if (!contactHasPhoneNumber) {
            return false;
        }

        TelephonyManager tManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager == null || tManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }

        PackageManager manager = getActivity().getPackageManager();
        // The probe intent uses the phone field when getPhone() is non-empty, otherwise the extra
        // contact.
        Intent callIntent = (Strings.isNotNullOrEmpty(contact.getPhone()))
                ? createCallIntent(contact.getPhone(1))
                : createCallIntent(contact.getExtraContact(1));

        // An empty result means no installed app accepts ACTION_DIAL for this number.
        List<ResolveInfo> infos = manager.queryIntentActivities(callIntent, PackageManager.GET_RESOLVED_FILTER);
        return !infos.isEmpty();
    }

    /**
     * Each candidate is kept only if it passes isPhoneNumber. The phone gets a plus sign when it
     * lacks one (12345 becomes +12345), while the extra contact is used unchanged. Two numbers
     * open a picker, one dials directly, and none does nothing.
     */
    private void callContact() {
        final String phone = (Strings.isPhoneNumber(contact.getPhone(1)))
                ? contact.getPhone(1)
                : null;
        final String phone1 = (Strings.isPhoneNumber(contact.getExtraContact(1)))
                ? contact.getExtraContact(1)
                : null;

        String validPhone = (phone != null && !phone.startsWith("+")) ? "+" + phone : phone;
        String validPhone1 = phone1;

        if (Strings.isNotNullOrEmpty(validPhone) && Strings.isNotNullOrEmpty(validPhone1)) {
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
            arrayAdapter.add(validPhone);
            arrayAdapter.add(validPhone1);
            // This picker lives in a local variable rather than the alertDialog field, so
            // onDestroyView does not dismiss it.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String phone = arrayAdapter.getItem(which);
                            callPhone(phone);
                        }
                    })
                    .setCancelable(true)
                    .create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            // Set after show(). With a 1080-pixel-wide decor view, the picker becomes 864 pixels
            // wide.
            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
            params.width = (int) (0.8 * getActivity().getWindow().getDecorView().getWidth());
            alertDialog.getWindow().setAttributes(params);
        } else if (Strings.isNotNullOrEmpty(validPhone)) {
            callPhone(validPhone);
        } else if (Strings.isNotNullOrEmpty(validPhone1)) {
            callPhone(validPhone1);
        }
    }

    private void callPhone(String phone) {
        Intent intent = createCallIntent(phone);
        startActivity(intent);
    }

    private static Intent createCallIntent(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    }

    /**
     * Static, so it keeps no reference to the card and can finish after the card has closed.
     * Failures are only logged.
     */
    private static class RemoveContactAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(@NonNull String... params) {
            Api api = Locator.locate(Api.class);
            ContactId id = new ContactId();
            // params[0] is the remote contact id; the service takes a list, so it is wrapped as a
            // single element.
            id.mId = params[0];
            try {
                api.getContactService().removeContact(new RemoveContact(Collections.singletonList(id)));
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
            }
            return null;
        }
    }

    /**
     * Runs on a background thread through NewThreadLoader. It returns an aggregator, possibly
     * empty, on success and null after an ApiException.
     */
    private static class ContactInfoLoader extends NewThreadLoader<ParticipantAggregator> {

        private final ContactId id = new ContactId();
        private final boolean isLocal;
        private final String localContactId;

        /**
         * The context is held weakly; if it has been collected, a local load returns an empty
         * aggregator.
         */
        private final WeakReference<Context> contextWeakReference;

        private ContactInfoLoader(Context context, String contactId, boolean isLocal, String localContactId) {
            super(context);
            contextWeakReference = new WeakReference<>(context);
            this.id.mId = contactId;
            this.isLocal = isLocal;
            this.localContactId = localContactId;
        }

        @Override
        protected ParticipantAggregator loadInBackground(int generation) throws InterruptedException {
            ParticipantAggregator participantAggregator = null;
            try {
                participantAggregator = new ParticipantAggregator();
                if (isLocal) {
                    final Context context = contextWeakReference.get();
                    // Without a context or the READ_CONTACTS permission, the empty aggregator is
                    // returned rather than null, so the card stays open with blank fields.
                    if (context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                            == PackageManager.PERMISSION_GRANTED) {
                        ContentResolver contentResolver = context.getContentResolver();
                        String name = LocalContactsHelper.getName(localContactId, contentResolver);
                        MobileContactDtoWrapper dto =
                                LocalContactsHelper.createMobileContactDtoWrapper(localContactId, name, contentResolver);
                        participantAggregator.aggregate(dto);
                    }
                } else {
                    Api api = Locator.locate(Api.class);
                    ContactWebServiceSoapBinding contactService = api.getContactService();
                    contactService.suppressErrors(ApiError.LEVEL_USER);
                    // The contact is merged first. If it links a profile with a non-empty id, the
                    // public profile is merged into the same aggregator.
                    participantAggregator.aggregate(contactService.getContact(new GetContact(id)).mReturn);

                    if (participantAggregator.getProfileId() != null && Strings.isNotNullOrEmpty(participantAggregator.getProfileId().mId)) {
                        ProfileId profileId = new ProfileId();
                        profileId.mId = participantAggregator.getProfileId().mId;

                        UserWebServiceSoapBinding userService = api.getUserService();
                        userService.suppressErrors(ApiError.LEVEL_USER);
                        participantAggregator.aggregate(userService.getPublicProfile(new GetPublicProfile(profileId)).mReturn);
                    }
                }
            } catch (ApiException e) {
                // Turns any service failure into null, which makes onLoadFinished close the card;
                // InterruptedException propagates instead.
                participantAggregator = null;
            }
            return participantAggregator;
        }
    }
}
