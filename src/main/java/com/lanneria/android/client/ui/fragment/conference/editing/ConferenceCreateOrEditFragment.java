/*
 * Builds the screen for creating or editing a conference, room, single session or periodical
 * series on top of a ConferenceModel chosen by one of the static factories. On attach, a phone or
 * tablet Agent is picked; the view then builds a list of setting rows whose visible subset depends
 * on the model and on the "plan now" choice. When the model is not yet loaded, a background loader
 * loads it and onModelReady checks that it can be edited before handing it to the base class.
 * Tapping a row saves the typed name into the model and opens a sub-screen. The positive button
 * validates, then either fast-starts the conference or commits the model in an async task.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.conference.dto.PlannedConferenceSessionId;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.State;
import com.lanneria.android.client.soap.newMobileApp.dto.SubscriptionDTO;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.view.FixedSizeListView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;

public class ConferenceCreateOrEditFragment extends BaseConferenceEditFragment implements LoaderManager.LoaderCallbacks<ConferenceModel> {
    /**
     * Key for the string resource id shown on the positive button; the factories store
     * R.string.create or R.string.save under it and onSetupButtons reads it back.
     */
    private static String EXTRA_BUTTON_NAME = "extra_button_name";

    /**
     * Makes a setting row for one of the adapter's view type constants; the two implementations
     * differ only in which row layout each type uses.
     */
    private interface Agent {
        ConferenceSettingView createSettingView(Context context, int viewType);
    }

    /**
     * Holds one view per setting type, created once, and shows a chosen subset of them in a fixed
     * order.
     */
    private class ConferenceSettingsAdapter extends BaseAdapter {
        /**
         * These constants index the views array and are also reported as item ids, so they must
         * stay in the range 0 to VIEWS_MAX - 1 and match the cases in both agents.
         */
        public static final int VIEW_TEMPLATE = 0;
        public static final int VIEW_TIME = 1;
        public static final int VIEW_PARTICIPANTS = 2;
        public static final int VIEW_SUBSCRIPTION = 3;
        public static final int VIEW_GID_VISIBILITY = 4;
        public static final int VIEWS_MAX = 5;

        /**
         * All five views stay alive even when hidden, so updateSettingViews can keep every one of
         * them current.
         */
        private final ConferenceSettingView[] views = new ConferenceSettingView[VIEWS_MAX];
        /**
         * The rows now shown, in display order; each entry is taken from views.
         */
        private ConferenceSettingView[] visibleViews;
        /**
         * Parallel to visibleViews: the view type of each shown row, so a position maps back to a
         * setting type.
         */
        private int[] ids;

        /**
         * Runs in onCreateCardView and reads agent, so onAttach must already have set it.
         */
        public ConferenceSettingsAdapter(Context context) {
            for (int i = 0; i < VIEWS_MAX; ++i) {
                views[i] = agent.createSettingView(context, i);
            }

            // Starting subset before updateViewsVisibility works out the real one from the model.
            setVisibleViews(VIEW_TEMPLATE, VIEW_TIME, VIEW_PARTICIPANTS, VIEW_SUBSCRIPTION);
        }

        @Override
        public int getCount() {
            return visibleViews.length;
        }

        /**
         * Rows carry no data objects; callers go by getItemId instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Returns the row's view type rather than its position. Example: with visible types {0, 2,
         * 3}, position 1 gives id 2, so a click there opens participants.
         */
        @Override
        public long getItemId(int position) {
            return ids[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // we assume that visibleViews.length is low enough, so
            // no need to reuse existing views
            return visibleViews[position];
        }

        /**
         * Rebuilds the shown subset from a list of view types and redraws the list.
         */
        private void setVisibleViews(int... ids) {
            this.visibleViews = new ConferenceSettingView[ids.length];
            this.ids = ids;
            for (int i = 0; i < ids.length; ++i) {
                this.visibleViews[i] = views[ids[i]];
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Dispatches a row click by item id (the view type), not by position, so it stays correct
     * whatever subset is shown.
     */
    private class ConferenceSettingsSelector implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch ((int)id) {
                case ConferenceSettingsAdapter.VIEW_TEMPLATE:
                    onSelectTemplate();
                    break;
                case ConferenceSettingsAdapter.VIEW_TIME:
                    onSelectTime();
                    break;
                case ConferenceSettingsAdapter.VIEW_PARTICIPANTS:
                    onSelectParticipants();
                    break;
                case ConferenceSettingsAdapter.VIEW_SUBSCRIPTION:
                    onSelectSubscription();
                    break;
                case ConferenceSettingsAdapter.VIEW_GID_VISIBILITY:
                    onSelectGidVisibility();
                    break;
            }
        }
    }

    /**
     * Tablet layouts: only the GID visibility row uses the multiline layout.
     */
    private class TabletAgent implements Agent {
        @Override
        public ConferenceSettingView createSettingView(Context context, int viewType) {
            switch (viewType) {
                case ConferenceSettingsAdapter.VIEW_TEMPLATE:
                    return new TemplateSettingView(context, R.layout.view_conference_create_setting);
                case ConferenceSettingsAdapter.VIEW_TIME:
                    return new TimeSettingView(context, R.layout.view_conference_create_setting);
                case ConferenceSettingsAdapter.VIEW_PARTICIPANTS:
                    return new ParticipantsSettingView(context, R.layout.view_conference_create_setting);
                case ConferenceSettingsAdapter.VIEW_SUBSCRIPTION:
                    return new SubscriptionSettingView(context, R.layout.view_conference_create_setting);
                case ConferenceSettingsAdapter.VIEW_GID_VISIBILITY:
                    return new GidVisibilityView(context, R.layout.view_conference_create_setting_multiline);
            }
            // Reached only for a type outside 0 to 4.
            throw new RuntimeException("Not implemented for id " + viewType);
        }
    }

    /**
     * Phone layouts: every row except participants uses the multiline layout.
     */
    private class PhoneAgent implements Agent {
        @Override
        public ConferenceSettingView createSettingView(Context context, int viewType) {
            switch (viewType) {
                case ConferenceSettingsAdapter.VIEW_TEMPLATE:
                    return new TemplateSettingView(context, R.layout.view_conference_create_setting_multiline);
                case ConferenceSettingsAdapter.VIEW_TIME:
                    return new TimeSettingView(context, R.layout.view_conference_create_setting_multiline);
                case ConferenceSettingsAdapter.VIEW_PARTICIPANTS:
                    return new ParticipantsSettingView(context, R.layout.view_conference_create_setting);
                case ConferenceSettingsAdapter.VIEW_SUBSCRIPTION:
                    return new SubscriptionSettingView(context, R.layout.view_conference_create_setting_multiline);
                case ConferenceSettingsAdapter.VIEW_GID_VISIBILITY:
                    return new GidVisibilityView(context, R.layout.view_conference_create_setting_multiline);
            }
            throw new RuntimeException("Not implemented for id " + viewType);
        }
    }

    /**
     * Fragment for a new conference; the SOAP time string goes to the creation model.
     */
    public static ConferenceCreateOrEditFragment createForNewConference(String soapTimeString) {
        final ConferenceCreateOrEditFragment created = new ConferenceCreateOrEditFragment();
        created.setModel(new CreationConferenceModel(soapTimeString));
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_BUTTON_NAME, R.string.create);
        created.setArguments(bundle);
        return created;
    }

    public static ConferenceCreateOrEditFragment createForNewRoom() {
        final ConferenceCreateOrEditFragment created = new ConferenceCreateOrEditFragment();
        created.setModel(new CreationRoomModel());
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_BUTTON_NAME, R.string.create);
        created.setArguments(bundle);
        return created;
    }

    /**
     * Picks the model for an existing conference. A non-periodical one becomes a room model only
     * when mRoom is true (null counts as false); otherwise it is a plain session model. A
     * periodical one is edited either as a single session or as the whole series.
     */
    public static ConferenceCreateOrEditFragment createForExistingConference(MobileConferenceSessionInfoDTO conference, boolean editThisOnly) {
        final ConferenceCreateOrEditFragment result = new ConferenceCreateOrEditFragment();
        final ConferenceModel editingModel;
        if (!conference.mPeriodical) {
            if (conference.mRoom != null && conference.mRoom) {
                editingModel = new UpdatingRoomModel(conference.mId.mId);
            } else {
                editingModel = new UpdatingNonPeriodicalConferenceSessionModel(conference.mId.mId);
            }
        } else {
            if (editThisOnly) {
                // The session number is passed only for a planned session id; any other id passes
                // -1.
                editingModel = new UpdatingSingleSessionModel(conference.mId.mId, Utils.isPlanned(conference.mId) ? ((PlannedConferenceSessionId)conference.mId).mSessionNumber : -1);
            } else {
                // Editing the whole series needs both the conference id and the id of the session
                // it was opened from.
                editingModel = new UpdatingPeriodicalConferenceModel(conference.mConferenceId.mId, conference.mId.mId);
            }
        }
        result.setModel(editingModel);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_BUTTON_NAME, R.string.save);
        result.setArguments(bundle);
        return result;
    }

    /**
     * Callback with a single method that reports a conference was committed.
     */
    public interface Interface {
        void onConferenceCommited();
    }

    /**
     * Keeps the name the user typed apart from the default name. userInput stays null until the
     * user types something, and while it is null getText falls back to the template name.
     */
    private class NameTextWatcher implements TextWatcher {
        @Nullable
        private EditText textView;
        @Nullable
        private String userInput;

        /**
         * Moves the listener from the old field to the new one; passing null detaches it from the
         * field.
         */
        public void setTextView(@Nullable EditText newTextView) {
            if (textView != null) {
                textView.removeTextChangedListener(this);
            }
            if (newTextView != null) {
                newTextView.addTextChangedListener(this);
            }
            textView = newTextView;
        }

        /**
         * Returns the typed name, or the current template's name when nothing was typed.
         */
        public String getText() {
            if (!isTextSet()) {
                return getDefaultText();
            } else {
                return userInput;
            }
        }

        /**
         * Writes text into the field without the listener, so the change is not taken as user
         * input, then puts the cursor at the end. Does nothing if no field is attached.
         */
        public void setText(String text) {
            text = Strings.indemnify(text);
            if (textView != null) {
                textView.removeTextChangedListener(this);
                textView.setText(text);
                textView.setSelection(text.length(), text.length());
                textView.addTextChangedListener(this);
            }
        }

        /**
         * Stores the value as user input and shows it in the field.
         */
        public void setUserInput(@Nullable String userInput) {
            this.userInput = userInput;
            setText(userInput);
        }

        /**
         * Empty when there is no model or the model has no template.
         */
        private String getDefaultText() {
            ConferenceModel model = getModel();
            return model != null && model.getConferenceTemplate() != null ? model.getConferenceTemplate().mName : "";
        }

        public boolean isTextSet() {
            return userInput != null;
        }

        /**
         * Shows the current text. When nothing was typed, the template name appears in the field
         * and userInput stays null.
         */
        public void update() {
            if (textView != null) {
                setText(getText());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Empty text with no earlier input keeps userInput null, so the template fallback still
         * applies. Once something was typed, clearing the field stores "" rather than null.
         * Example: type "A", userInput is "A"; delete it, userInput is "".
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (userInput == null && "".equals(s.toString())) {
                userInput = null;
            } else {
                userInput = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Nullable
        public String getUserInput() {
            return userInput;
        }
    }

    private final ButtonLocker createButtonLocker = new ButtonLocker();
    private final NameTextWatcher nameTextWatcher = new NameTextWatcher();
    /**
     * Whether the "plan now" option is chosen; true by default. It is kept here and also copied
     * into the model once one exists.
     */
    private boolean isFastCreate = true;
    @Nullable
    private RadioGroup radioCreationType;
    /**
     * Chosen in onAttach by the isPhone resource.
     */
    private Agent agent;

    @Nullable
    private FixedSizeListView settingsList;
    @Nullable
    private ConferenceSettingsAdapter settingsAdapter;
    @Nullable
    private TextView textDescription;
    @Nullable
    private ProgressContainerView progressContainerView;
    /**
     * The dialog shown last, kept so onDestroyView can dismiss it.
     */
    @Nullable
    private AlertDialog alertDialog;

    public void setFastCreate(boolean isFastCreate) {
        if (getModel() != null) {
            getModel().setIntendedToBeFastCreated(isFastCreate);
        }
        this.isFastCreate = isFastCreate;
    }

    /**
     * Called once loading succeeds: it shows the loaded name and keyboard, then sets and commits
     * the model only if checkModelEditable passes.
     */
    private void onModelReady(ConferenceModel model) {
        if (nameTextWatcher != null) {
            nameTextWatcher.setUserInput(model.getName());
            showKbd(nameTextWatcher.textView);
        }

        final boolean canContinue = checkModelEditable(model);
        if (canContinue) {
            model.setIntendedToBeFastCreated(isFastCreate);
            setModel(model);
            commitModel();
        }
    }

    /**
     * Fails only for an owner: first when no active subscription exists, then when there are no
     * templates. A non-owner always passes. On failure it shows a dialog that closes the screen.
     */
    private boolean checkModelEditable(ConferenceModel model) {
        boolean result = false;
        if (!model.isAnyActiveSubscriptionExists() && model.isOwner()) {
            showErrorAndDismiss(R.string.noActiveSubscriptionsFound);
        } else if (model.getTemplates().isEmpty() && model.isOwner()) {
            showErrorAndDismiss(R.string.noAppropriateTemplateFound);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onModelChanged(ConferenceModel model) {
        updateViews();
        updateButtons();
    }

    /**
     * Save or create is enabled only when the model has a subscription id.
     */
    private void updateButtons() {
        getPositiveButton().setEnabled(getModel() != null && getModel().getSubscriptionId() != null);
    }

    /**
     * Shows an error whose dismissal, by button, back or touch outside, hides the keyboard and
     * leaves the screen.
     */
    private void showErrorAndDismiss(int errorResId) {
        alertDialog = new AlertDialog.Builder(getActivity())
                .setNeutralButton(R.string.ok, null)
                .setCancelable(true).setMessage(errorResId).create();
        assert alertDialog != null;
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The activity may be gone by the time the dialog is dismissed.
                if (getActivity() != null) {
                    final InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    final View currentFocusedView = getActivity().getWindow().getCurrentFocus();
                    if (currentFocusedView != null) {
                        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
                    }
                }
                goBack();
            }
        });
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.agent = activity.getResources().getBoolean(R.bool.isPhone) ? new PhoneAgent() : new TabletAgent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getModel() != null && getModel().isLoaded()) {
            checkModelEditable(getModel());
        }
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ConferenceModel model = getModel();
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_conference_create, container, false);
        settingsList = (FixedSizeListView) v.findViewById(R.id.listConferenceSettingsContainer);
        settingsAdapter = new ConferenceSettingsAdapter(getActivity());
        settingsList.setAdapter(settingsAdapter);
        settingsList.setOnItemClickListener(new ConferenceSettingsSelector());

        radioCreationType = (RadioGroup) v.findViewById(R.id.radioGroupPlan);

        progressContainerView = (ProgressContainerView) v.findViewById(R.id.progressContainer);
        // The spinner stays up until the model is loaded.
        progressContainerView.setProgress(!model.isLoaded(), false);

        EditText textName = (EditText) v.findViewById(R.id.textName);
        nameTextWatcher.setTextView(textName);
        // Puts a name already in the model, such as one saved by preserveModelParams, back into
        // the new field.
        if (model != null && model.getName() != null) {
            nameTextWatcher.setUserInput(model.getName());
        }

        textDescription = (TextView)v.findViewById(R.id.textDescription);

        RadioButton radioPlanNow = (RadioButton)v.findViewById(R.id.radioPlanNow);
        // Switching to "plan now" drops participants when filterOutNonContacts reports true; the
        // user is told and the setting rows refresh. The mode then changes and the visible rows
        // are rebuilt.
        radioPlanNow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKbd();
                // Acts only on a change from scheduled to checked, not when the option was already
                // on.
                if (!isFastCreate && isChecked && getModel().filterOutNonContacts()) {
                    // turned on
                    showRemovedParticipantsAlert();
                    updateSettingViews(getModel());
                }
                setFastCreate(isChecked);
                updateViewsVisibility();
            }
        });

        updateViews();

        final LoaderManager loaderManager = getLoaderManager();

        // A loaded model needs no loader.
        if (loaderManager != null && (model == null || !model.isLoaded())) {
            loaderManager.initLoader(0, null, this);
        }

        createButtonLocker.attachToTextFields(textName);
        // A touch on the outer scroll area lets it intercept touches again, undoing the request
        // made when the description was touched.
        v.findViewById(R.id.containerScroll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                assert textDescription != null;
                textDescription.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        assert textDescription != null;
        // A touch on the description asks its parent not to intercept, so the description can
        // scroll its own text inside the scroll view. Both listeners return false so the touch
        // still reaches the view.
        textDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                textDescription.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        return v;
    }

    /**
     * The message variant depends on whether the domain allows outgoing calls; missing domain info
     * counts as not allowed.
     */
    private void showRemovedParticipantsAlert() {
        final Api api = Locator.locate(Api.class);
        final DomainDTO domainInfo = api.getDomainInfo();
        final boolean vvoipAvailable = domainInfo != null && domainInfo.mOutgoingCallAvailable;

        alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(vvoipAvailable ? R.string.participantsChangedError : R.string.participantsChangedErrorNoVVoIP)
                .setNeutralButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onSetupButtons() {
        getNeutralButton().setText(R.string.cancel).displayAsHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        getPositiveButton()
                .setText(getArguments().getInt(EXTRA_BUTTON_NAME))
                .displayAsAction(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitConference();
                    }
                });
        createButtonLocker.attachToButtons(getPositiveButton());
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getModel().getNameStringResourceId(getActivity()));
    }

    /**
     * On a configuration change the typed name goes into the model, so onCreateCardView can
     * restore it in the new view.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            preserveModelParams();
        }
    }

    /**
     * Clears every view reference and detaches listeners, so later model callbacks skip the
     * missing views. The open dialog is dismissed so it does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        settingsAdapter = null;
        radioCreationType = null;
        progressContainerView = null;
        nameTextWatcher.setTextView(null);
        textDescription = null;
        settingsList = null;
        createButtonLocker.detachFromButtons();
        createButtonLocker.detachFromTextFields();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public boolean isModal() {
        return true;
    }

    /**
     * Refreshes all views from the model. Each step checks for null, so this is safe to call
     * before the view exists or after it is gone.
     */
    private void updateViews() {
        final ConferenceModel model = getModel();
        if (model != null && nameTextWatcher.textView != null) {
            if (model.isRoom()) {
                nameTextWatcher.textView.setHint(R.string.roomName_required);
            } else {
                nameTextWatcher.textView.setHint(R.string.eventName_required);
            }
        }
        updateSettingViews(model);
        nameTextWatcher.update();
        if (textDescription != null && model != null) {
            textDescription.setText(model.getDescription());
        }
        if (radioCreationType != null) {
            radioCreationType.check(isFastCreate ? R.id.radioPlanNow : R.id.radioPlanSchedule);
            // The plan choice is offered only for models that support fast start and are not
            // rooms.
            radioCreationType.setVisibility((model instanceof ConferenceModel.FastStartInterface) && !model.isRoom() ? View.VISIBLE : View.GONE);
        }
        updateViewsVisibility();
    }

    /**
     * Updates all five views, including hidden ones, so a row is already current when it becomes
     * visible.
     */
    private void updateSettingViews(ConferenceModel model) {
        if (settingsAdapter != null && model != null) {
            for (final ConferenceSettingView settingView : settingsAdapter.views) {
                settingView.setValue(model);
            }
            settingsAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Works out the visible rows in order. Participants is always shown. Time and GID visibility
     * are hidden in fast-start mode, and time is also hidden when the schedule is disabled.
     * Template and subscription are shown unless they are read-only. Example: fast start with both
     * editable gives template, participants, subscription.
     */
    private void updateViewsVisibility() {
        if (settingsAdapter != null) {
            final ConferenceModel model = getModel();
            // Fast start applies only when the model supports it, whatever isFastCreate says.
            final boolean isFastStart = isFastCreate && (model instanceof ConferenceModel.FastStartInterface);
            ArrayList<Integer> settingViews = new ArrayList<Integer>();
            if (!model.isTemplateReadOnly()) {
                settingViews.add(ConferenceSettingsAdapter.VIEW_TEMPLATE);
            }
            if (!isFastStart && model.getScheduleType() != ConferenceModel.ScheduleType.DISABLED) {
                settingViews.add(ConferenceSettingsAdapter.VIEW_TIME);
            }
            settingViews.add(ConferenceSettingsAdapter.VIEW_PARTICIPANTS);

            if (!model.isSubscriptionReadOnly()) {
                settingViews.add(ConferenceSettingsAdapter.VIEW_SUBSCRIPTION);
            }
            if (!isFastStart) {
                settingViews.add(ConferenceSettingsAdapter.VIEW_GID_VISIBILITY);
            }

            final int[] viewIds = new int[settingViews.size()];
            for (int i = 0; i < settingViews.size(); ++i) {
                viewIds[i] = settingViews.get(i);
            }

            settingsAdapter.setVisibleViews(viewIds);
        }
    }

    private void onSelectTemplate() {
        hideKbd();
        // Each selection saves the typed name into the model before opening a sub-screen that
        // works on the same model.
        preserveModelParams();
        showFragment(TemplateSelectionFragment.create(getModel()));
    }

    private void onSelectTime() {
        preserveModelParams();
        if (getResources().getBoolean(R.bool.isPhone)) {
            showFragment(PickTimeDateAndDurationFragmentPhone.create(getModel()));
        } else {
            showFragment(PickTimeDateAndDurationFragment.create(getModel()));
        }
    }

    private void onSelectParticipants() {
        preserveModelParams();
        ParticipantsListCardFragment participants = ParticipantsListCardFragment.create(getModel());
        // Sets this fragment as the target so the participants screen can reach it.
        participants.setTargetFragment(this, 0);
        showFragment(participants);
    }

    private void onSelectSubscription() {
        preserveModelParams();
        showFragment(SubscriptionSelectionFragment.create(getModel()));
    }

    private void onSelectGidVisibility() {
        preserveModelParams();
        final ConferenceModel model = getModel();
        if (model != null) {
            showFragment(GidVisibilityFragment.create(model));
        }
    }

    /**
     * Stores the raw input, which may be null; the template fallback is applied only when
     * committing.
     */
    private void preserveModelParams() {
        getModel().setName(nameTextWatcher.getUserInput());
    }

    /**
     * If the view is gone there is nothing to read, so the screen just closes. Otherwise the
     * trimmed name (with template fallback) and description are validated, and the first failure
     * shows its message and stops the commit.
     */
    private void commitConference() {
        if (textDescription == null) {
            goBack();
        } else {
            final ConferenceModel model = getModel();

            model.setName(nameTextWatcher.getText().trim());
            model.setDescription(Strings.indemnify(textDescription).trim());

            try {
                Validator.validate(model.getName(), R.string.eventName, Validator.TYPE_CONFERENCE_NAME);
                Validator.validate(model.getDescription(), R.string.description, Validator.TYPE_CONFERENCE_DESCRIPTION);
            } catch (ValidationException ex) {
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(ex.getLocalizedErrorText())
                        .setPositiveButton(R.string.ok, null)
                        .show();
                return;
            }

            // Fast start needs a subscription in the ON state. A missing subscription or state is
            // refused the same way as a frozen one.
            if (isFastCreate && model instanceof ConferenceModel.FastStartInterface && !model.isRoom()) {
                final SubscriptionDTO subscription = model.findSubscription();
                if (subscription == null || subscription.mState == null || subscription.mState.mValue != State.Value.ON) {
                    alertDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.cannotCreateConferenceWithFreezeSubscription)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } else {
                    new FastStartConferenceTask(this).execute((ConferenceModel.FastStartInterface)model);
                }
            } else {
                // Rooms, scheduled conferences and models without fast start go through the normal
                // commit.
                new CommitModelAsyncTask(this, model).execute();
            }
        }
    }

    public void goToVideo(String sessionId) {
        MainActivity.goToVideo(getActivity(), sessionId, getModel().getName());
    }

    /**
     * Loads the given model on a background thread and returns that same instance when loading
     * succeeds.
     */
    private static class ConferenceModelLoader extends NewThreadLoader<ConferenceModel> {

        private final ConferenceModel model;

        private ConferenceModelLoader(Context context, ConferenceModel model) {
            super(context);
            this.model = model;
        }

        @Override
        protected ConferenceModel loadInBackground(int generation) throws InterruptedException {
            ConferenceModel result = null;
            try {
                model.load();
                result = model;
            } catch (ApiException ignored) {
            }
            return result;
        }
    }

    @Override
    public Loader<ConferenceModel> onCreateLoader(int i, Bundle bundle) {
        // Loads the fragment's current model.
        return new ConferenceModelLoader(getActivity(), getModel());
    }

    @Override
    public void onLoadFinished(Loader<ConferenceModel> subscriptionsListLoader, ConferenceModel conferenceModel) {
        if (conferenceModel == null) {
            // post the event on the main looper instead of going back directly
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        } else {
            // The loader is destroyed once it succeeds, so the result is not delivered again to
            // onModelReady.
            setProgress(false);
            getLoaderManager().destroyLoader(0);
            onModelReady(conferenceModel);
        }
    }

    @Override
    public void onLoaderReset(Loader<ConferenceModel> serverSideDataLoader) {
    }

    /**
     * Does nothing once the view has been destroyed.
     */
    public void setProgress(boolean progress) {
        if (progressContainerView != null) {
            progressContainerView.setProgress(progress);
        }
    }
}
