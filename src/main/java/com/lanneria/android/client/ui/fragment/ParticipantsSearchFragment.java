/*
 * Lets the user search server contacts and the device address book, pick several, and hand them to
 * the host as participants. Two loaders run side by side: one sends a FindContacts request to the
 * contact service, the other scans local contacts and filters them in memory. Each loader sets its
 * own finished flag, and checkLoaderResults waits for both before onSearchComplete merges,
 * classifies and shows the results. A text change or filter change restarts both loaders with
 * cleared results, while reaching the list end after a full server page restarts them without
 * clearing, so pages pile up in allLoadedContacts. Selection is kept as a set of identifiers in
 * the adapter and is handed to the host through Interface when Done is pressed.
 */
package com.lanneria.android.client.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.util.Pair;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.ApiExceptionAlertBuilder;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.contact.ContactWebServiceSoapBinding;
import com.lanneria.android.client.soap.contact.dto.ContactDirectoryDTO;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.FindContacts;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.contact.dto.MobileContactSearchResultDTO;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.tasks.GetDomainInfoTask;
import com.lanneria.android.client.ui.fragment.contacts.ContactComparator;
import com.lanneria.android.client.ui.fragment.contacts.MobileContactDtoWrapper;
import com.lanneria.android.client.ui.view.FilterView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.ui.view.SelectableContactViewWith2ClickZones;
import com.lanneria.android.client.util.BaseListAdapter;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.LocalContactsHelper;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.PermissionUtils;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.VVoIPAddressValidationUtils;
import com.lanneria.android.client.util.image.AvatarImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A modal card (isModal returns true) that is also the popup menu listener for the search-type
 * menu and receives the READ_CONTACTS permission result.
 */
public class ParticipantsSearchFragment extends CardFragment implements PopupMenu.OnMenuItemClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Bundle keys; directory state is saved as two parallel arrays, types and paging indexes, and
     * onCreate rebuilds ContactDirectoryDTO objects from them.
     */
    private static final String EXTRA_SELECTED_IDS = "extra_selected_ids";
    private static final String EXTRA_ARRAY_CONTACT_TYPES = "extra_array_contact_types";
    private static final String EXTRA_ARRAY_CURRENT_INDEXES = "extra_array_current_indexes";

    /**
     * Loader ids; initLoader and restartLoader both use them, so a restart replaces the loader of
     * the same id instead of adding another.
     */
    private static final int LOADER_CONTACTS_SERVER = 0;
    private static final int LOADER_CONTACTS_LOCAL = 1;

    /**
     * Sent as request.mLimit and compared in onSearchComplete: a server page of exactly this size
     * means more pages may follow.
     */
    private static final int SEARCH_RESULTS_LIMIT = 1000;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this fragment's
     * READ_CONTACTS request.
     */
    private static final int REQUEST_PERMISSION_READ_CONTACTS = 1;

    /**
     * The last alert opened by onChecked; onDestroyView dismisses and clears it, so it does not
     * outlive the views.
     */
    @Nullable
    private AlertDialog alertDialog;

    /**
     * The view fields below are set in onCreateCardView and nulled in onDestroyView; since the
     * instance is retained across recreation, every use checks them for null first.
     */
    @Nullable
    private ListView listView;
    @Nullable
    private FilterView queryView;
    @Nullable
    private ProgressContainerView progressContainerView;
    @Nullable
    private View progressBar;
    @Nullable
    private TextView noContactFoundText;
    @Nullable
    private View emptyContactListView;
    @Nullable
    private CheckBox checkBoxPerformCall;
    @Nullable
    private CheckBox checkBoxInviteBySms;
    /**
     * Host callback cast from the context in onAttach and cleared in onDetach; while null, the
     * helpers fall back to not added, no SMS, HIDDEN call checkbox and not fast-create.
     */
    @Nullable
    private Interface anInterface;

    /**
     * Domain settings from GetDomainInfoTask; only a non-null result is stored, and while null
     * isQueryAPhone validates with the profile phone type instead of domain lengths.
     */
    @Nullable
    private DomainDTO domainDto;

    /**
     * Both flags are reset in restartSearch and set by their loader callbacks; completion handling
     * runs only once both are true again.
     */
    private boolean isServerContactsLoadFinished;
    private boolean isLocalContactsLoadFinished;

    /**
     * Contacts of the latest server page; replaced only by a non-null server response and emptied
     * in place when a search restarts with clearing.
     */
    @Nullable
    private List<MobileContactDTO> loadedServerContacts;
    /**
     * Result of the local loader, which is null when address book integration is off, the search
     * type excludes local contacts, permission is missing or the cursor is null.
     */
    @Nullable
    private List<MobileContactDtoWrapper> loadedLocalContacts;

    /**
     * Accumulates general results across pages so scrolling appends rather than replaces; contains
     * keeps entries unique by the wrapper's equals, and only a clearing restart empties it.
     */
    @NonNull
    private final List<MobileContactDtoWrapper> allLoadedContacts = new ArrayList<>();
    /**
     * False while the last server page came back full; the scroll listener then asks for the next
     * page when the list end is reached.
     */
    private boolean allFoundContactsLoaded;

    /**
     * Directories for the next server request with their paging indexes; null makes the server
     * loader search NOTE, FOREIGN, COMPANY and DIRECTORY from index 0, and a non-empty list
     * returned by the server replaces it.
     */
    @Nullable
    private List<ContactDirectoryDTO> directories;

    /**
     * Created once and final, so the retained fragment keeps the same adapter and selection across
     * view recreation.
     */
    @NonNull
    private final SearchResultAdapter adapter = new SearchResultAdapter();

    /**
     * Title button that opens the search-type popup; created in onCreateCustomTitleView and nulled
     * in onDestroyView.
     */
    @Nullable
    Button buttonSearchType;

    /**
     * Chosen in onMenuItemClick and captured by each loader when it is created, so a change takes
     * effect only after the loaders are restarted.
     */
    @NonNull
    private SearchType searchType = SearchType.ALL;

    /**
     * The cast throws ClassCastException when the host context does not implement Interface, so
     * every host must implement it.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        anInterface = (Interface) context;
        setTitle(R.string.addParticipants);
    }

    /**
     * Restores selection and paging state from the bundle; the other fields survive recreation
     * through setRetainInstance.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SELECTED_IDS)) {
            adapter.setSelectedIds(savedInstanceState.getStringArrayList(EXTRA_SELECTED_IDS));
        }

        // Directories are rebuilt only when both arrays exist and have equal length; for example
        // indexes [40, 0] with types [NOTE, FOREIGN] give two DTOs resuming at 40 and 0, otherwise
        // the field stays as it was.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_ARRAY_CONTACT_TYPES) && savedInstanceState.containsKey(EXTRA_ARRAY_CURRENT_INDEXES)) {
            final int[] currentIndexes = savedInstanceState.getIntArray(EXTRA_ARRAY_CURRENT_INDEXES);
            final ContactType.Value[] contactTypes = (ContactType.Value[])savedInstanceState.getSerializable(EXTRA_ARRAY_CONTACT_TYPES);

            if (currentIndexes != null && contactTypes != null && currentIndexes.length == contactTypes.length) {
                directories = new ArrayList<>();
                for (int i = 0; i < currentIndexes.length; i++) {
                    directories.add(new ContactDirectoryDTO(currentIndexes[i], new ContactType(contactTypes[i])));
                }

            }
        }

    }

    /**
     * Inflates the card, wires the list, footer and query field, and registers both loaders with
     * their callbacks.
     */
    @Nullable
    @Override
    public View onCreateCardView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_participant_search, container, false);
        assert view != null;

        emptyContactListView = view.findViewById(R.id.viewEmptyList);
        // The placeholder stays visible until the first search completes; onSearchComplete hides
        // it.
        emptyContactListView.setVisibility(View.VISIBLE);

        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        progressBar = view.findViewById(R.id.containerProgressBar);
        checkBoxInviteBySms = (CheckBox) view.findViewById(R.id.checkSmsNotification);
        checkBoxPerformCall = (CheckBox) view.findViewById(R.id.checkPerformCall);

        listView = (ListView) view.findViewById(R.id.listContacts);
        assert listView != null;

        // The nothing-found text is a list footer, so it scrolls with the results; each result
        // type sets its text and visibility.
        noContactFoundText = (TextView) inflater.inflate(R.layout.view_nothing_found_in_contacts, listView, false);
        listView.addFooterView(noContactFoundText);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        // The scroll listener drives paging by restarting the search without clearing when the
        // list end is reached.
        listView.setOnScrollListener(new ListScrollListener());

        queryView = (FilterView) view.findViewById(R.id.textQuery);
        assert queryView != null;

        // Reads domain info from Api rather than domainDto, which may not be loaded yet; the hint
        // mentions VVoIP only when outgoing calls are available.
        final DomainDTO domainInfo = Locator.locate(Api.class).getDomainInfo();
        final boolean isOutgoingCallAvailable = domainInfo != null && domainInfo.mOutgoingCallAvailable;
        queryView.setHint(getString(isOutgoingCallAvailable ? R.string.nameOrEmailOrPhoneOrVVoIP : R.string.nameOrEmailOrPhoneNoVVoIP));
        // A new query must start from the first page, so every directory index is reset to 0
        // before the list jumps to the top and a clearing search starts.
        queryView.setListener(new FilterView.Listener() {
            @Override
            public void onTextChanged(final String text) {

                if (directories != null) {
                    for (final ContactDirectoryDTO directory : directories) {
                        directory.mCurrentIndex = 0;
                    }
                }

                if (listView != null) {
                    listView.setSelectionAfterHeaderView();
                }

                checkPermissionsAndRestartSearch(true);
            }
        });
        // Email-style keyboard without suggestions, since the query may be a name, email, phone
        // number or VVoIP address.
        queryView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Loaders capture query, type and directories when created, so later changes go through
        // restartLoader in restartSearch; initLoader here only registers them or reconnects to
        // existing ones.
        getLoaderManager().initLoader(LOADER_CONTACTS_SERVER, null, searchServerContactsLoaderCallbacks);
        getLoaderManager().initLoader(LOADER_CONTACTS_LOCAL, null, searchLocalContactsLoader);

        return view;
    }

    /**
     * Fetches domain settings once; only a non-null result stops the fetch on later resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (domainDto == null) {
            // If getCredentials throws ApiException the fetch is skipped and domainDto stays null
            // until a later resume succeeds.
            try {
                final ApiCredentials apiCredentials = Locator.locate(Api.class).getCredentials();

                final GetDomainInfoTask getDomainInfoTask = new GetDomainInfoTask();
                getDomainInfoTask.setResultListener(new GetDomainInfoTask.Listener() {
                    @Override
                    public void onResultArrived(@Nullable final DomainDTO domainDTO) {
                        if (domainDTO != null) {
                            domainDto = domainDTO;
                        }
                    }
                });
                getDomainInfoTask.execute(apiCredentials);
            } catch (ApiException e) {
            }
        }
    }

    /**
     * Builds the title with a drop-down; the popup is anchored to the whole title view and the
     * local filter item is hidden when address book integration is off.
     */
    @Override
    public View onCreateCustomTitleView(final LayoutInflater inflater, final Context context) {
        final View view = inflater.inflate(R.layout.view_title_with_drop_down_icon, null);
        final boolean enableAddressBookIntegration = context.getResources().getBoolean(R.bool.enableAddressBookIntegration);
        buttonSearchType = (Button) view.findViewById(R.id.buttonSearchType);
        assert buttonSearchType != null;
        buttonSearchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final PopupMenu popupMenu = new PopupMenu(getContext(), view);
                popupMenu.setOnMenuItemClickListener(ParticipantsSearchFragment.this);
                final MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.fragment_participants_search, popupMenu.getMenu());
                popupMenu.getMenu().findItem(R.id.action_contact_filter_local).setVisible(enableAddressBookIntegration);

                popupMenu.show();
            }
        });
        // Sets the button text for the current searchType, which matters when the title view is
        // rebuilt after a filter was chosen.
        updateContactTypeTitle();

        return view;
    }

    /**
     * Each filter sets searchType and the directories to query; new DTOs start at index 0, so
     * paging restarts for the new filter.
     */
    @Override
    public boolean onMenuItemClick(final MenuItem item) {

        switch (item.getItemId()) {
            // ALL and LOCAL clear directories: for ALL the server loader then queries all four
            // types, and for LOCAL it skips the server entirely.
            case R.id.action_contact_filter_all:
                searchType = SearchType.ALL;
                directories = null;
                break;

            // Personal covers both NOTE and FOREIGN, the same pair that getContactTypeLabelResId
            // labels as personal.
            case R.id.action_contact_filter_personal_contacts:
                searchType = SearchType.PERSONAL;
                directories = new ArrayList<>();
                directories.add(new ContactDirectoryDTO(0, new ContactType(ContactType.Value.NOTE)));
                directories.add(new ContactDirectoryDTO(0, new ContactType(ContactType.Value.FOREIGN)));
                break;

            case R.id.action_contact_filter_company_contacts:
                searchType = SearchType.COMPANY;
                directories = new ArrayList<>();
                directories.add(new ContactDirectoryDTO(0, new ContactType(ContactType.Value.COMPANY)));
                break;

            case R.id.action_contact_filter_directory:
                searchType = SearchType.DIRECTORY;
                directories = new ArrayList<>();
                directories.add(new ContactDirectoryDTO(0, new ContactType(ContactType.Value.DIRECTORY)));
                break;

            case R.id.action_contact_filter_local:
                searchType = SearchType.LOCAL;
                directories = null;
                break;

            // An unknown item leaves searchType and directories unchanged, but the title refresh
            // and restart below still run.
            default:
                break;
        }

        // Previous results belong to another filter, so the list scrolls to the top and the search
        // restarts with clearing.
        updateContactTypeTitle();

        if (listView != null) {
            listView.setSelectionAfterHeaderView();
        }

        checkPermissionsAndRestartSearch(true);
        return true;
    }

    /**
     * Keeps the title text in step with searchType; does nothing while the title view does not
     * exist.
     */
    private void updateContactTypeTitle() {
        if (buttonSearchType != null) {
            switch (searchType) {
                case ALL:
                    buttonSearchType.setText(R.string.contactTypeAll);
                    break;
                case PERSONAL:
                    buttonSearchType.setText(R.string.contactTypePersonal);
                    break;
                case COMPANY:
                    buttonSearchType.setText(R.string.contactTypeCompanyContacts);
                    break;
                case DIRECTORY:
                    buttonSearchType.setText(R.string.contactTypeDirectory);
                    break;
                case LOCAL:
                    buttonSearchType.setText(R.string.contactTypeLocal);
                    break;
            }
        }
    }

    /**
     * Cancel leaves without calling the host, so selections are dropped.
     */
    @Override
    public void onSetupButtons() {
        getNeutralButton()
                .setText(R.string.cancel)
                .displayAsHome()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        goBack();
                    }
                });

        // Done starts disabled unless a selected id is among the shown items; onChecked
        // re-evaluates this after every toggle.
        getPositiveButton()
                .setText(R.string.done)
                .displayAsAction(0)
                .setEnabled(canEnablePositiveButton())
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        inviteSelectedParticipants();
                    }
                });
    }

    /**
     * Saves the selection and, when directories exist, their types and indexes as parallel arrays;
     * with no directories nothing is stored and onCreate leaves the field as it was.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList(EXTRA_SELECTED_IDS, adapter.getSelectedIds());

        if (directories != null) {
            final int[] currentIndexes = new int[directories.size()];
            final ContactType.Value[] contactTypes = new ContactType.Value[directories.size()];
            for (int i = 0; i < directories.size(); i++) {
                currentIndexes[i] = directories.get(i).mCurrentIndex;
                // Enum arrays are serializable, which lets putSerializable store the types in one
                // entry.
                contactTypes[i] = directories.get(i).mContactType.mValue;
            }

            outState.putIntArray(EXTRA_ARRAY_CURRENT_INDEXES, currentIndexes);
            outState.putSerializable(EXTRA_ARRAY_CONTACT_TYPES, contactTypes);
        }
    }

    /**
     * The retained fragment outlives its views, so each view reference is released here and the
     * helpers treat null as no view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        listView = null;
        queryView = null;
        progressContainerView = null;
        progressBar = null;
        noContactFoundText = null;
        checkBoxPerformCall = null;
        checkBoxInviteBySms = null;
        emptyContactListView = null;
        buttonSearchType = null;

        // Dismissing the alert here prevents it from staying attached to the destroyed view's
        // window.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Drops the host reference so the retained fragment does not keep an old activity; helpers
     * then fall back to their defaults.
     */
    @Override
    public void onDetach() {
        anInterface = null;
        super.onDetach();
    }

    /**
     * Both loader callbacks call this; whichever finishes second triggers completion, so results
     * are processed once both loaders have reported since the last restart.
     */
    private void checkLoaderResults() {
        if (isLocalContactsLoadFinished && isServerContactsLoadFinished) {
            setMainProgress(false);
            setIntermediateProgress(false);

            onSearchComplete();
        }
    }

    /**
     * Wraps server contacts as non-local entries, appends local ones, then chooses how to show
     * them; when the footer view is gone the whole step is skipped and the loaded fields just keep
     * the data.
     */
    private void onSearchComplete() {
        if (noContactFoundText != null) {
            final List<MobileContactDtoWrapper> list = new ArrayList<>();
            if (loadedServerContacts != null) {
                for (final MobileContactDTO contact : loadedServerContacts) {
                    list.add(new MobileContactDtoWrapper(contact, false, null));
                }
            }
            if (loadedLocalContacts != null) {
                list.addAll(loadedLocalContacts);
            }

            // The class picks one of three displays; CURRENT_USER and FOUND_NOTHING also end
            // paging.
            final SearchResultType searchResultType = getSearchResultType(list);
            Debug.log(getClass(),
                    "Loaded server contacts number: " + (loadedServerContacts != null ? loadedServerContacts.size() : 0) +
                            ". Query: '" + (queryView != null ? queryView.getText() : "") + "'. Search result type: " + searchResultType.name());

            switch (searchResultType) {
                case CURRENT_USER:
                    allFoundContactsLoaded = true;

                    updateViewWithCurrentUserResult();
                    break;

                case FOUND_NOTHING:
                    allFoundContactsLoaded = true;

                    updateViewWithFoundNothingResult();
                    break;

                case GENERAL:
                    // The server returns at most SEARCH_RESULTS_LIMIT contacts per request, so a
                    // full page of exactly 1000 means more may exist and the list keeps asking for
                    // more on scroll. A null server list, for example after an error or in LOCAL
                    // mode, counts as fully loaded.
                    allFoundContactsLoaded = loadedServerContacts == null || loadedServerContacts.size() < SEARCH_RESULTS_LIMIT;
                    updateViewWithGeneralResult(list);
                    break;
            }

            // After the first completed search the empty placeholder is hidden for good, whatever
            // the result type.
            if (emptyContactListView != null) {
                emptyContactListView.setVisibility(View.GONE);
            }
            // The SMS checkbox follows the host's canInviteBySms on each completion.
            if (checkBoxInviteBySms != null) {
                checkBoxInviteBySms.setVisibility(isShowSmsInvitation() ? View.VISIBLE : View.GONE);
            }
            if (checkBoxPerformCall != null) {
                // CAN_CALL_NOW shows the live-call label, CAN_CALL_AT_FUTURE the scheduled-call
                // label, and HIDDEN hides the box.
                switch (getCallCheckboxType()) {
                    case HIDDEN:
                        checkBoxPerformCall.setVisibility(View.GONE);
                        break;

                    case CAN_CALL_NOW:
                        checkBoxPerformCall.setVisibility(View.VISIBLE);
                        checkBoxPerformCall.setText(R.string.outgoingCallLiveEventLabel);
                        break;

                    case CAN_CALL_AT_FUTURE:
                        checkBoxPerformCall.setVisibility(View.VISIBLE);
                        checkBoxPerformCall.setText(R.string.outgoingCallScheduleEventLabel);
                        break;
                }
            }

        }
    }

    private SearchResultType getSearchResultType(final List<MobileContactDtoWrapper> list) {
        if (getQuery() == null || getQuery().isEmpty()) {
            return SearchResultType.GENERAL;
        } else {
            if (list != null && list.isEmpty() && getQuery().equals(getCurrentUserEmail())) {
                return SearchResultType.CURRENT_USER;
            } else {
                return list == null || list.size() <= 0
                        ? SearchResultType.FOUND_NOTHING
                        : SearchResultType.GENERAL;
            }
        }
    }

    /**
     * Lists a single entry built from the query; INVISIBLE hides the footer text but keeps its
     * space.
     */
    private void updateViewWithCurrentUserResult() {
        if (noContactFoundText != null) {
            noContactFoundText.setVisibility(View.INVISIBLE);
            adapter.setItems(createDegenerateContactList());
        }
    }

    /**
     * Picks the footer message by query kind: email, phone or VVoIP, or anything else. Fast-create
     * mode uses plain not-found texts; otherwise the phone and VVoIP texts depend on
     * canInviteWithoutEmail. Email and phone or VVoIP queries get an entry built from the query,
     * and any other query empties the list.
     */
    private void updateViewWithFoundNothingResult() {
        if (noContactFoundText != null) {
            noContactFoundText.setVisibility(View.VISIBLE);

            if (isQueryAnEmail()) {
                if (isFastCreateConference()) {
                    noContactFoundText.setText(R.string.emailNotFound);
                } else {
                    noContactFoundText.setText(R.string.emailNotFound_can_invite);
                }
                adapter.setItems(createDegenerateContactList());
            } else if (isQueryAPhoneOrSipNumber()) {
                if (isFastCreateConference()) {
                    noContactFoundText.setText(isQueryASip() ? R.string.sipNotFound : R.string.phoneNotFound);
                } else {
                    if (canInviteWithoutEmail(getQuery())) {
                        noContactFoundText.setText(isQueryASip() ? R.string.sipNotFound_can_invite : R.string.phoneNotFound_can_invite);
                    } else {
                        noContactFoundText.setText(isQueryASip() ? R.string.sipNotFound_invite_no_email : R.string.phoneNotFound_invite_no_email);
                    }
                }
                adapter.setItems(createDegenerateContactList());
            } else {
                final DomainDTO domainInfo = Locator.locate(Api.class).getDomainInfo();
                final boolean isOutgoingCallAvailable = domainInfo != null && domainInfo.mOutgoingCallAvailable;
                noContactFoundText.setText(isOutgoingCallAvailable ? R.string.noContactFoundText : R.string.noContactFoundTextNoVVoIP);
                adapter.setItems(new ArrayList<MobileContactDtoWrapper>());
            }
        }
    }

    /**
     * Drops contacts the host already has from the page in place, keeping the dropped ones to tell
     * whether the query exactly matches someone already added; the remaining page is merged into
     * allLoadedContacts and everything is shown sorted.
     */
    private void updateViewWithGeneralResult(final List<MobileContactDtoWrapper> list) {
        //Remove all already appended contacts
        final ArrayList<MobileContactDtoWrapper> removedItems = filterOutContactsWhichAlreadyAdded(list);

        if (noContactFoundText != null) {
            // The check uses this page after filtering, so a page made only of already-added
            // contacts also shows the footer message.
            if (list.size() <= 0) {
                noContactFoundText.setVisibility(View.VISIBLE);

                if (isQueryAnEmail() && hasFullEmailMatch(removedItems)) {
                    noContactFoundText.setText(R.string.participantWithThisEmailAlreadyIn);
                } else if (isQueryAPhoneOrSipNumber() && hasFullPhoneMatch(removedItems)) {
                    noContactFoundText.setText(isQueryASip() ? R.string.participantWithThisSipAlreadyIn : R.string.participantWithThisPhoneAlreadyIn);
                } else {
                    final DomainDTO domainInfo = Locator.locate(Api.class).getDomainInfo();
                    final boolean isOutgoingCallAvailable = domainInfo != null && domainInfo.mOutgoingCallAvailable;
                    noContactFoundText.setText(isOutgoingCallAvailable ? R.string.noContactFoundText : R.string.noContactFoundTextNoVVoIP);
                }
            } else {
                noContactFoundText.setVisibility(View.GONE);
            }
        }

        for (final MobileContactDtoWrapper contact : list) {
            if (!allLoadedContacts.contains(contact)) {
                allLoadedContacts.add(contact);
            }
        }
        final ArrayList<MobileContactDtoWrapper> contacts = new ArrayList<>(allLoadedContacts);
        // A sorted copy is shown, so allLoadedContacts keeps its insertion order.
        Collections.sort(contacts, new ContactComparator());

        // Outside fast-create mode, a phone or VVoIP query with no exact phone match gets a raw
        // entry at the top; for example query "5551234" with no contact whose phone is "5551234"
        // adds that number as the first row.
        if (!isFastCreateConference() && Strings.isNotNullOrEmpty(getQuery()) && isQueryAPhoneOrSipNumber() && !hasFullPhoneMatch(contacts)) {
            contacts.add(0, new MobileContactDtoWrapper(null, getQuery(), false, null));
        }

        adapter.setItems(contacts);
    }

    /**
     * Falls back to an empty string so comparisons against a missing profile cannot throw.
     */
    @NonNull
    private static String getCurrentUserEmail() {
        final ProfileDTO profileInfo = Locator.locate(Api.class).getProfileInfo();
        return profileInfo != null && profileInfo.mPrimaryEmail != null ? profileInfo.mPrimaryEmail.mContent : "";
    }

    /**
     * Compares the trimmed, lowercased query with each lowercased phone exactly; a phone "555
     * 1234" does not match query "5551234".
     */
    private boolean hasFullPhoneMatch(final ArrayList<MobileContactDtoWrapper> contacts) {
        for (final MobileContactDtoWrapper contact : contacts) {
            if (contact.mPhone != null && getQuery() != null && getQuery().equals(contact.mPhone.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private boolean hasFullEmailMatch(final ArrayList<MobileContactDtoWrapper> contacts) {
        for (final MobileContactDtoWrapper contact : contacts) {
            if (contact.mEmail != null && getQuery() != null && getQuery().equals(contact.mEmail.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the adapter's current items rather than allLoadedContacts, so only shown entries whose
     * identifier is selected are returned; a wrapper is added as a MobileContactDTO, which is its
     * supertype.
     */
    private List<MobileContactDTO> collectContactsToInvite() {
        final ArrayList<MobileContactDTO> contactsToAdd = new ArrayList<>();

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final MobileContactDtoWrapper contact = adapter.getItem(i);
            if (adapter.isIdSelected(contact.getIdentifier())) {
                contactsToAdd.add(contact);
            }
        }

        return contactsToAdd;
    }

    /**
     * The SMS flag counts only when that checkbox is offered and checked, and the call flag only
     * when the call checkbox is not HIDDEN and checked. The card closes with or without contacts,
     * and nothing happens while no host is attached.
     */
    private void inviteSelectedParticipants() {
        if (anInterface != null) {
            final List<MobileContactDTO> dtos = collectContactsToInvite();
            if (!dtos.isEmpty()) {
                final boolean isInviteBySms = isShowSmsInvitation() && checkBoxInviteBySms != null && checkBoxInviteBySms.isChecked();
                final boolean performCall = getCallCheckboxType() != Interface.CallCheckboxType.HIDDEN && checkBoxPerformCall != null && checkBoxPerformCall.isChecked();

                anInterface.onAddContacts(dtos, isInviteBySms, performCall);
                goBack();
            } else {
                goBack();
            }
        }
    }

    /**
     * The query is trimmed and lowercased; null only after the view is destroyed. Callers read it
     * anew each time, so results follow the current text.
     */
    @Nullable
    private String getQuery() {
        return queryView != null ? Strings.indemnify(queryView.getText()).trim().toLowerCase() : null;
    }

    /**
     * Returns a new empty list on each call; the server loader sends it as
     * request.mAlreadyInvited.
     */
    private static List<MobileContactDTO> getAlreadyInvitedContactList() {
        return new ArrayList<>();
    }

    /**
     * Removal goes through the iterator so the list can be modified while it is walked without
     * ConcurrentModificationException.
     */
    private ArrayList<MobileContactDtoWrapper> filterOutContactsWhichAlreadyAdded(List<MobileContactDtoWrapper> contacts) {
        final ArrayList<MobileContactDtoWrapper> removedItems = new ArrayList<>();

        // Skip already added contacts
        final Iterator<MobileContactDtoWrapper> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            final MobileContactDtoWrapper contact = iterator.next();
            if (isContactAlreadyAdded(contact)) {
                removedItems.add(contact);
                iterator.remove();
            }
        }

        return removedItems;
    }

    private List<MobileContactDtoWrapper> createDegenerateContactList() {
        final ArrayList<MobileContactDtoWrapper> dtoList = new ArrayList<>();
        final boolean isQueryAnEmail = isQueryAnEmail();
        final boolean isQueryAPhoneOrSipNumber = isQueryAPhoneOrSipNumber();
        dtoList.add(new MobileContactDtoWrapper(isQueryAnEmail ? getQuery() : null, isQueryAPhoneOrSipNumber ? getQuery() : null, false, null));
        return dtoList;
    }

    /**
     * False while no host is attached, so nothing is filtered out then.
     */
    private boolean isContactAlreadyAdded(final MobileContactDTO contact) {
        return anInterface != null && anInterface.isAlreadyAdded(contact);
    }

    private boolean isQueryAPhoneOrSipNumber() {
        return isQueryAPhone() || isQueryASip();
    }

    /**
     * Requires both an email form and a length within the TYPE_CONTACT_EMAIL maximum reported for
     * this query.
     */
    private boolean isQueryAnEmail() {
        final String query = getQuery();
        return Strings.isEmail(query) && Strings.indemnify(query).length() <= Validator.TYPE_CONTACT_EMAIL.getMaxLength(query);
    }

    /**
     * With domain settings loaded, the phone must fit the domain's min and max lengths and
     * Patterns.PHONE; otherwise TYPE_PROFILE_PHONE decides.
     */
    private boolean isQueryAPhone() {
        final String query = getQuery();
        return Validator.isValid(query, domainDto != null ? new Validator.Type(domainDto.mMinPhoneLength, domainDto.mMaxPhoneLength, Patterns.PHONE, R.string.phoneNoVVoIP) : Validator.TYPE_PROFILE_PHONE);
    }

    private boolean isQueryASip() {
        final String query = getQuery();
        return VVoIPAddressValidationUtils.isValidVVoIPAddress(query);
    }

    /**
     * With address book integration on and READ_CONTACTS missing, no search starts here. A
     * permission request is made only when no rationale is to be shown; a grant then restarts via
     * onRequestPermissionsResult, which always clears, even when this call was for paging.
     */
    private void checkPermissionsAndRestartSearch(final boolean clearLoadedContacts) {
        final boolean enableAddressBookIntegration = getContext().getResources().getBoolean(R.bool.enableAddressBookIntegration);

        if (enableAddressBookIntegration) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                restartSearch(clearLoadedContacts);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSION_READ_CONTACTS);
                }
            }
        } else {
            restartSearch(clearLoadedContacts);
        }
    }

    /**
     * Requests made through the fragment's requestPermissions arrive here;
     * PermissionUtils.checkGrantResults decides whether the grant succeeded.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_CONTACTS:
                if (PermissionUtils.checkGrantResults(grantResults)) {
                    restartSearch(true);
                }
                break;
        }
    }

    /**
     * Passing true starts over for a new query or filter; false is for paging, keeping
     * allLoadedContacts so the new page appends. Lists are emptied in place, and flags are reset
     * before the loaders restart so completion waits for both new results. Each restartLoader
     * builds a fresh loader through onCreateLoader with the current inputs, and forceLoad starts
     * it.
     */
    private void restartSearch(final boolean clearLoadedContacts) {
        if (clearLoadedContacts) {
            allLoadedContacts.clear();
            if (loadedLocalContacts != null) {
                loadedLocalContacts.clear();
            }
            if (loadedServerContacts != null) {
                loadedServerContacts.clear();
            }
        }

        isServerContactsLoadFinished = false;
        isLocalContactsLoadFinished = false;
        setMainProgress(true);
        getLoaderManager().restartLoader(LOADER_CONTACTS_SERVER, null, searchServerContactsLoaderCallbacks).forceLoad();
        getLoaderManager().restartLoader(LOADER_CONTACTS_LOCAL, null, searchLocalContactsLoader).forceLoad();
    }

    /**
     * Full-card progress shown for every restarted search and hidden in checkLoaderResults.
     */
    private void setMainProgress(final boolean isProgress) {
        if (progressContainerView != null) {
            progressContainerView.setProgress(isProgress);
        }
    }

    /**
     * Small bar shown while a further page loads after scrolling; INVISIBLE keeps its layout
     * space.
     */
    private void setIntermediateProgress(final boolean isProgress) {
        if (progressBar != null) {
            progressBar.setVisibility(isProgress ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private boolean isShowSmsInvitation() {
        return anInterface != null && anInterface.canInviteBySms();
    }

    /**
     * HIDDEN while no host is attached, which also makes inviteSelectedParticipants ignore the
     * call checkbox.
     */
    private Interface.CallCheckboxType getCallCheckboxType() {
        return anInterface != null ? anInterface.getCallCheckboxType() : Interface.CallCheckboxType.HIDDEN;
    }

    @Override
    public boolean isModal() {
        return true;
    }

    /**
     * The list built above is never null; the button is enabled when at least one shown entry is
     * selected.
     */
    private boolean canEnablePositiveButton() {
        final List<MobileContactDTO> dtos = collectContactsToInvite();
        return dtos != null && !dtos.isEmpty();
    }

    /**
     * SMS invitation needs a phone-number form and host SMS support; calling needs a phone number
     * or VVoIP address and host outgoing calls. For example "5551234" with SMS allowed returns
     * true even when the contact has no email.
     */
    private boolean canInviteWithoutEmail(final String phone) {
        final boolean canInviteBySMS = !Strings.isNullOrEmpty(phone) && Strings.isPhoneNumber(phone) && isShowSmsInvitation();
        final boolean canCallByPhone = !Strings.isNullOrEmpty(phone) && (Strings.isPhoneNumber(phone) || VVoIPAddressValidationUtils.isValidVVoIPAddress(phone)) && anInterface != null && anInterface.outgoingCallAvailable();

        return canInviteBySMS || canCallByPhone;
    }

    private boolean isFastCreateConference() {
        return anInterface != null && anInterface.isFastCreateConference();
    }

    /**
     * Host contract: receives the chosen contacts and decides which features are offered and which
     * contacts are already present.
     */
    public interface Interface {
        enum CallCheckboxType {HIDDEN, CAN_CALL_AT_FUTURE, CAN_CALL_NOW}

        void onAddContacts(Iterable<MobileContactDTO> contacts, boolean inviteBySms, boolean performCall);

        boolean canInviteBySms();

        CallCheckboxType getCallCheckboxType();

        boolean isFastCreateConference();

        boolean isAlreadyAdded(MobileContactDTO contact);

        boolean outgoingCallAvailable();

    }

    /**
     * Loads the next server page when the user reaches the list end.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            // ignore
        }

        /**
         * The footer counts in totalItemCount, so the end is reached when the last visible index
         * plus one equals the total; a short list that fits entirely also meets this.
         */
        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

            int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem != totalItemCount) {
                // it is not the ending of the list, so we do nothing
                return;
            }

            // A further page is asked for only after a full server page; the existing results are
            // kept and the small progress bar is shown.
            if (!allFoundContactsLoaded) {
                setIntermediateProgress(true);
                checkPermissionsAndRestartSearch(false);
            }
        }
    }

    /**
     * Rows bind wrapper contacts; selection is kept by identifier string, so it survives reloads
     * and re-sorting that move positions.
     */
    private class SearchResultAdapter extends BaseListAdapter<MobileContactDtoWrapper>
            implements SelectableContactViewWith2ClickZones.Listener, Comparator<MobileContactDtoWrapper> {

        /**
         * Created on the first row and shared by all rows of this adapter.
         */
        private AvatarImageLoader loader;

        /**
         * Cached primary email of the current user, used to hide the checkbox on that user's own
         * entry.
         */
        @Nullable
        private String userProfileEmail;
        private Set<String> selectedIds = new HashSet<>();

        @Override
        public void setItems(List<MobileContactDtoWrapper> items) {
            super.setItems(items);
        }

        /**
         * Posts to run after layout; content fits when the list is empty or the first and last
         * positions are both visible, and then the fast-scroll and vertical scrollbars are turned
         * off.
         */
        private void adjustScrollbars() {
            if (listView != null) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listView != null) {
                            final boolean contentFits = listView.getCount() == 0 ||
                                    (listView.getFirstVisiblePosition() == 0 && listView.getLastVisiblePosition() == listView.getCount() - 1);

                            listView.setFastScrollAlwaysVisible(!contentFits);
                            listView.setVerticalScrollBarEnabled(!contentFits);
                        }
                    }
                });
            }
        }

        /**
         * The loader is built lazily because it needs the activity, which is attached only after
         * the fragment is created.
         */
        @NonNull
        @Override
        protected View createView(final View parent, final int position) {
            if (loader == null) {
                loader = new AvatarImageLoader(getActivity(), R.dimen.avatarHeightSmall, R.color.mindLightFg, false);
            }

            return new SelectableContactViewWith2ClickZones(getContext(), loader, this);
        }

        /**
         * Loads the email on the first call; while the profile has none the lookup repeats on each
         * call, and the value is passed through Strings.indemnify before use.
         */
        private String getUserProfileEmail() {
            if (userProfileEmail == null) {
                final ProfileDTO profileInfo = Locator.locate(Api.class).getProfileInfo();
                userProfileEmail = (profileInfo != null && profileInfo.mPrimaryEmail != null) ? profileInfo.mPrimaryEmail.mContent : null;
            }
            return Strings.indemnify(userProfileEmail);
        }

        /**
         * Local contacts get their avatar by device contact id, others by server avatar resource.
         * The checkbox is hidden on the current user's own entry, and entries built from the query
         * show no type label.
         */
        @Override
        protected void updateView(@NonNull final MobileContactDtoWrapper item, final View convertView) {
            final SelectableContactViewWith2ClickZones view = (SelectableContactViewWith2ClickZones) convertView;

            view.setName(item.mName);
            if (item.isLocalContact) {
                view.setAvatarContactId(item.localContactId);
            } else {
                view.setAvatarResource(item.mAvatarResource == null ? null : item.mAvatarResource.mId);
            }

            view.setId(item.getIdentifier());
            view.setActivated(isIdSelected(item.getIdentifier()));

            final String email = getUserProfileEmail();
            final boolean isCurrentUserEmail = email.equals(item.mEmail);
            view.setCheckBoxVisible(!isCurrentUserEmail);

            if (!item.isDegenerative) {
                view.setContactType(getContactTypeLabelResId(item.isLocalContact, item.mType));
            }
            view.setShowContactType(!item.isDegenerative);
            view.setShowStatus(false);
        }

        /**
         * Local contacts always get the local label; NOTE and FOREIGN share the personal label,
         * and any other server value yields an empty string.
         */
        private String getContactTypeLabelResId(final boolean isLocal, final ContactType contactType) {
            final String result;
            if (isLocal) {
                result = getString(R.string.contactTypeLabelLocal);
            } else {
                switch (contactType.mValue) {
                    case NOTE:
                    case FOREIGN:
                        result = getString(R.string.contactTypeLabelPersonal);
                        break;
                    case COMPANY:
                        result = getString(R.string.contactTypeLabelCompany);
                        break;
                    case DIRECTORY:
                        result = getString(R.string.contactTypeLabelDirectory);
                        break;
                    default:
                        result = "";
                }
            }
            return result;
        }

        /**
         * Lookups use the contact identifier, which is also the id set on each row view.
         */
        boolean isIdSelected(@NonNull final String id) {
            return selectedIds.contains(id);
        }

        /**
         * Item ids are list positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        // SelectableContactViewWith2ClickZones.Listener

        @Override
        public void onChecked(@NonNull final SelectableContactViewWith2ClickZones view, @NonNull final String id) {
            // In fast-create mode an entry built from the query cannot be selected, and the alert
            // names the query kind; otherwise an entry with no email whose phone fails
            // canInviteWithoutEmail is refused, for example a phone-only contact when the host
            // offers neither SMS nor outgoing calls.
            boolean shouldDiscard = false;

            for (final MobileContactDtoWrapper contact : getItems()) {
                if (contact.getIdentifier().equals(id)) {
                    int stringResId = 0;
                    if (isFastCreateConference() && contact.isDegenerative) {
                        shouldDiscard = true;
                        if (isQueryAnEmail()) {
                            stringResId = R.string.emailNotFound_fastCreate_error;
                        } else if (isQueryAPhone()) {
                            stringResId = R.string.phoneNotFound_fastCreate_error;
                        } else if (isQueryASip()) {
                            stringResId = R.string.sipNotFound_fastCreate_error;
                        }
                    } else {
                        if (!canInviteWithoutEmail(contact.mPhone) && Strings.isNullOrEmpty(contact.mEmail)) {
                            shouldDiscard = true;

                            stringResId = R.string.cannotInviteToEventWithoutEmail;
                        }
                    }

                    // An alert is shown only when a message was chosen, and it is stored so
                    // onDestroyView can dismiss it.
                    if (stringResId > 0) {
                        alertDialog = new AlertDialog.Builder(getActivity())
                                .setMessage(stringResId)
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    }
                }
            }

            // Toggles the id, updates the row, hides the keyboard and re-evaluates the Done
            // button.
            if (!shouldDiscard) {
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                } else {
                    selectedIds.add(id);
                }
                view.setActivated(isIdSelected(id));
                hideKeyboard();
                getPositiveButton().setEnabled(canEnablePositiveButton());
            }
        }

        /**
         * Uses the decor view's window token, so the keyboard hides wherever the focus is.
         */
        private void hideKeyboard() {
            final Activity activity = getActivity();
            if (activity != null) {
                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        /**
         * Tapping the row body opens the first matching contact's profile; entries built from the
         * query have no profile and are ignored.
         */
        @Override
        public void onClicked(@NonNull final SelectableContactViewWith2ClickZones view, @NonNull final String id) {
            if (id != null) {
                for (final MobileContactDtoWrapper contact : getItems()) {
                    if (!contact.isDegenerative && id.equals(contact.getIdentifier())) {
                        final AggregatedProfileFragment fragment = new AggregatedProfileFragment();
                        final Bundle args = new Bundle();
                        args.putString("extra_card_name", getString(R.string.participant));
                        args.putInt("extra_scope", 0);
                        args.putSerializable("extra_contact_dto", contact);
                        if (contact.mProfileId != null) {
                            args.putSerializable("extra_public_profile_id", contact.mProfileId.mId);
                        }

                        fragment.setArguments(args);

                        showFragment(fragment);

                        break;
                    }
                }
            }
        }

        /**
         * Orders by trimmed, lowercased name, so "  bob" and "Bob" compare equal.
         */
        @Override
        public int compare(final MobileContactDtoWrapper lhs, final MobileContactDtoWrapper rhs) {
            final String left = Strings.indemnify(lhs.mName).trim().toLowerCase();
            final String right = Strings.indemnify(rhs.mName).trim().toLowerCase();

            return left.compareTo(right);
        }

        /**
         * Returns a copy for saving state; setSelectedIds also copies, so neither side shares the
         * set.
         */
        ArrayList<String> getSelectedIds() {
            return new ArrayList<>(selectedIds);
        }

        void setSelectedIds(List<String> selectedIds) {
            this.selectedIds = new HashSet<>(selectedIds);
        }

    }

    /**
     * Static, so it holds no fragment reference; the search inputs are captured at construction.
     */
    public static class SearchServerContactsLoader extends NewThreadLoader<Pair<MobileContactSearchResultDTO, ApiException>> {
        private final SearchType searchType;

        @Nullable
        private final String query;
        @Nullable
        private final List<MobileContactDTO> alreadyInvitedContactList;
        @Nullable
        private final List<ContactDirectoryDTO> directories;

        /**
         * The directories list is stored as given, so it holds the same DTO objects as the
         * fragment, not copies.
         */
        SearchServerContactsLoader(final Context context,
                                   final SearchType searchType,
                                   @Nullable final String query,
                                   @Nullable final List<MobileContactDTO> alreadyInvitedContactList,
                                   @Nullable final List<ContactDirectoryDTO> directories) {
            super(context);

            this.searchType = searchType;
            this.query = query;
            this.alreadyInvitedContactList = alreadyInvitedContactList;
            this.directories = directories;
        }

        /**
         * LOCAL skips the server and returns two nulls, so the callback only marks the loader
         * finished. Otherwise a FindContacts request is sent with the query, directories, page
         * limit and already-invited list. The pair carries the response first and an ApiException
         * second, and at most one of them is set.
         */
        @Override
        protected Pair<MobileContactSearchResultDTO, ApiException> loadInBackground(int token) throws InterruptedException {
            Pair<MobileContactSearchResultDTO, ApiException> result;

            if (searchType != SearchType.LOCAL) {
                final FindContacts request = new FindContacts();

                request.mQuery = query;

                // Without chosen directories all four server types are searched from index 0.
                if (directories != null) {
                    for (final ContactDirectoryDTO directory : directories) {
                        request.mDirectories.add(directory);
                    }
                } else {
                    request.mDirectories.add(new ContactDirectoryDTO(0, new ContactType(ContactType.Value.NOTE)));
                    request.mDirectories.add(new ContactDirectoryDTO(0, new ContactType(ContactType.Value.FOREIGN)));
                    request.mDirectories.add(new ContactDirectoryDTO(0, new ContactType(ContactType.Value.COMPANY)));
                    request.mDirectories.add(new ContactDirectoryDTO(0, new ContactType(ContactType.Value.DIRECTORY)));
                }

                request.mLimit = SEARCH_RESULTS_LIMIT;
                request.mAlreadyInvited = alreadyInvitedContactList;

                try {
                    final ContactWebServiceSoapBinding service = Locator.locate(Api.class).getContactService();
                    // Errors at ApiError.LEVEL_USER are suppressed on the service before the call.
                    service.suppressErrors(ApiError.LEVEL_USER);

                    final MobileContactSearchResultDTO response = service.findContacts(request).mReturn;

                    result = new Pair<>(response, null);
                } catch (InterruptedException e) {
                    // An interrupted call is turned into a generic ApiException, so the callback
                    // shows an alert instead of treating it as an empty result.
                    result = new Pair<>(null, new ApiException(getContext().getString(R.string.unknownErrorOccurred)));
                } catch (ApiException e) {
                    result = new Pair<>(null, e);
                }
            } else {
                result = new Pair<>(null, null);
            }

            return result;
        }

    }

    /**
     * Reads every device contact's id and display name, builds wrappers through
     * LocalContactsHelper and filters them in memory by the query.
     */
    public static class SearchLocalContactsLoader extends NewThreadLoader<List<MobileContactDtoWrapper>> {
        /**
         * The context is weakly held; it is read again inside loadInBackground.
         */
        private final WeakReference<Context> contextWeakReference;
        private final SearchType searchType;

        @Nullable
        private final String query;
        /**
         * Only these two columns are queried; LocalContactsHelper fills the other fields using the
         * content resolver.
         */
        private static final String[] PROJECTION = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};

        private final boolean enableAddressBookIntegration;

        SearchLocalContactsLoader(final Context context, final SearchType searchType, @Nullable final String query) {
            super(context);

            contextWeakReference = new WeakReference<>(context);
            this.searchType = searchType;
            this.query = query;
            // The flag is read once here, so the background thread does not need the resources.
            enableAddressBookIntegration = context.getResources().getBoolean(R.bool.enableAddressBookIntegration);
        }

        /**
         * Returns null when disabled, when the type is not ALL or LOCAL, without permission or
         * with a null cursor, and a possibly empty LinkedList otherwise.
         */
        @Override
        protected List<MobileContactDtoWrapper> loadInBackground(int token) throws InterruptedException {
            List<MobileContactDtoWrapper> dtos = null;

            // Permission is checked again here, so a missing grant yields null instead of a
            // contacts query.
            if (enableAddressBookIntegration && (searchType == SearchType.ALL || searchType == SearchType.LOCAL)
                    && ContextCompat.checkSelfPermission(contextWeakReference.get(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                final ContentResolver contentResolver = contextWeakReference.get().getContentResolver();
                final Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, null, null, null);
                if (cursor != null) {
                    dtos = new LinkedList<>();
                    final int contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    final int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(contactIdIndex);
                        String name = cursor.getString(nameIndex);
                        final MobileContactDtoWrapper contact = LocalContactsHelper.createMobileContactDtoWrapper(contactId, name, contentResolver);
                        // A null query means the fragment's view was gone, and every contact is
                        // kept; an empty query also keeps all, since contains("") is true.
                        if (query != null) {
                            if (acceptMobileContactDto(contact, query)) {
                                dtos.add(contact);
                            }
                        } else {
                            dtos.add(contact);
                        }
                    }

                    cursor.close();
                }
            }
            return dtos;
        }

        /**
         * The filter is already lowercased by getQuery, so each field is lowercased before a
         * substring test. Group names and tags are joined with tabs, so a query without a tab
         * matches inside a single entry; for example "sales" matches groups ["Sales", "HQ"]
         * through "sales\thq".
         */
        private static boolean acceptMobileContactDto(final MobileContactDtoWrapper contact, final String filter) {
            return contact.mName.toLowerCase().contains(filter)
                    || contact.mEmail != null && contact.mEmail.toLowerCase().contains(filter)
                    || contact.mNote != null && contact.mNote.toLowerCase().contains(filter)
                    || contact.mProfileNote != null && contact.mProfileNote.toLowerCase().contains(filter)
                    || contact.mGroupNames != null && Strings.join("\t", contact.mGroupNames).toLowerCase().contains(filter)
                    || contact.mCompany != null && contact.mCompany.toLowerCase().contains(filter)
                    || contact.mPhone != null && contact.mPhone.toLowerCase().contains(filter)
                    || contact.mTags != null && Strings.join("\t", contact.mTags).toLowerCase().contains(filter);
        }
    }

    /**
     * How onSearchComplete shows a result: the user's own email, no matches for a non-empty query,
     * or a normal list.
     */
    private enum SearchResultType {
        CURRENT_USER,
        FOUND_NOTHING,
        GENERAL;
    }

    /**
     * Filter chosen in the title popup; LOCAL searches only the device address book, ALL both
     * sources, the rest only the server.
     */
    private enum SearchType {
        ALL,
        COMPANY,
        PERSONAL,
        DIRECTORY,
        LOCAL
    }

    /**
     * Server callbacks; the loader is created with the fragment's current type, query and
     * directories.
     */
    @NonNull
    private final LoaderManager.LoaderCallbacks<Pair<MobileContactSearchResultDTO, ApiException>> searchServerContactsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Pair<MobileContactSearchResultDTO, ApiException>>() {

        @Override
        public Loader<Pair<MobileContactSearchResultDTO, ApiException>> onCreateLoader(int id, Bundle args) {
            return new SearchServerContactsLoader(getContext(), searchType, getQuery(), getAlreadyInvitedContactList(), directories);
        }

        // The loader counts as finished even on error; the error is shown as an alert and the
        // earlier server list is kept. Directories are replaced only by a non-empty list from the
        // server, whose indexes the next page request then sends back.
        @Override
        public void onLoadFinished(Loader<Pair<MobileContactSearchResultDTO, ApiException>> loader, Pair<MobileContactSearchResultDTO, ApiException> result) {
            isServerContactsLoadFinished = true;

            if (result.second != null) {
                new ApiExceptionAlertBuilder(getActivity(), result.second).show();
            } else if (result.first != null) {
                loadedServerContacts = result.first.mContacts;
                if (result.first.mDirectories != null && !result.first.mDirectories.isEmpty()) {
                    directories = result.first.mDirectories;
                }
            }

            checkLoaderResults();
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };

    /**
     * Local callbacks; the result, possibly null, is stored as is and completion waits for the
     * server side.
     */
    @NonNull
    private final LoaderManager.LoaderCallbacks<List<MobileContactDtoWrapper>> searchLocalContactsLoader = new LoaderManager.LoaderCallbacks<List<MobileContactDtoWrapper>>() {

        @Override
        public Loader<List<MobileContactDtoWrapper>> onCreateLoader(int id, Bundle args) {
            return new SearchLocalContactsLoader(getContext(), searchType, getQuery());
        }

        @Override
        public void onLoadFinished(Loader<List<MobileContactDtoWrapper>> loader, List<MobileContactDtoWrapper> result) {
            isLocalContactsLoadFinished = true;

            loadedLocalContacts = result;

            checkLoaderResults();
        }

        @Override
        public void onLoaderReset(Loader<List<MobileContactDtoWrapper>> loader) {

        }
    };

}
