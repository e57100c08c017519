/*
 * Lets the user search for people and tick some of them to add as contacts. When the view is
 * created, a loader fetches the user's contact list and stores it in contactList. Each change to
 * the query text then restarts a search loader, which asks the contact web service for matches and
 * drops any that are already in the contact list. Each result set is sorted into one of four
 * SearchResultType cases, and that case sets the footer message and the adapter rows. When the
 * query is an email, phone or SIP value, one of those rows can be built from the query text
 * itself. Selection is tracked by identifier and saved across recreation; the Add button either
 * opens a note-contact screen or passes the selection to the host through Interface.
 */
package com.lanneria.android.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.contact.ContactWebServiceSoapBinding;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.FindContactAndNoteResultDTO;
import com.lanneria.android.client.soap.contact.dto.FindContactQueryDTO;
import com.lanneria.android.client.soap.contact.dto.FindPersonalContactAndNote;
import com.lanneria.android.client.soap.contact.dto.GetContactList;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.contact.dto.PresentStatus;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.ui.view.FilterView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.ui.view.SelectableContactViewWith2ClickZones;
import com.lanneria.android.client.util.BaseListAdapter;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.VVoIPAddressValidationUtils;
import com.lanneria.android.client.util.image.AvatarImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Runs two loaders told apart by id: LOADER_CONTACTS starts once per view creation, and
 * LOADER_SEARCH is started or restarted on query changes. Both deliver wrapper lists to
 * onLoadFinished. The hosting context must implement Interface, since onAttach casts it
 * unconditionally.
 */
public class AddContactCardFragment extends CardFragment implements
    LoaderManager.LoaderCallbacks<List<AddContactCardFragment.MobileContactDtoWrapper>> {

    /**
     * Puts search results, contact-list entries and raw query text into one DTO type so the
     * adapter can treat them alike. The isDegenerative flag marks an entry built from query text
     * rather than server data. Such an entry shows no presence status and never opens a profile on
     * click. It also keeps its checkbox when the query matches an existing contact, though not
     * when its email is the current user's.
     */
    public static class MobileContactDtoWrapper extends MobileContactDTO implements Serializable {
        private final boolean isDegenerative;

        /**
         * Callers build this only when the query is an email, phone or SIP value, so getIdentifier
         * can fall back to that text. The name is picked by Strings.firstNotNull with phone given
         * before email.
         */
        public MobileContactDtoWrapper(@Nullable String email, @Nullable String phone) {
            mPhone = phone;
            mEmail = email;
            mName = Strings.firstNotNull(phone, email);
            isDegenerative = true;
        }

        // From a contact search result
        public MobileContactDtoWrapper(@NonNull FindContactAndNoteResultDTO findContactResult) {
            // Profile data takes precedence: when a profile is present, the contact part is
            // ignored. With neither present, none of the fields is assigned here.
            if (findContactResult.mProfile != null) {
                mEmail = findContactResult.mProfile.mPrimaryEmail != null ? findContactResult.mProfile.mPrimaryEmail.mContent : null;
                mPhone = findContactResult.mProfile.mPrimaryPhone != null ? findContactResult.mProfile.mPrimaryPhone.mContent : null;
                mName = Strings.firstNotNull(findContactResult.mProfile.mName, mEmail, mPhone);
                mProfileId = findContactResult.mProfile.mId;
                mAvatarResource = findContactResult.mProfile.mAvatarResource;
            } else if (findContactResult.mContact != null) {
                mEmail = findContactResult.mContact.mEmail;
                mPhone = findContactResult.mContact.mPhone;
                mName = Strings.firstNotNull(findContactResult.mContact.mName, mEmail, mPhone);
                mProfileId = findContactResult.mContact.mProfileId;
                mAvatarResource = findContactResult.mContact.mAvatarResource;
            }
            isDegenerative = false;
        }

        // From the user's contact list
        public MobileContactDtoWrapper(@NonNull MobileContactDTO contactDTO) {
            // Only this constructor copies mId, which getIdentifier prefers and which
            // removeExistingItemsFromResult collects from the contact list.
            mId = contactDTO.mId;
            mEmail = contactDTO.mEmail;
            mPhone = contactDTO.mPhone;
            mName = Strings.firstNotNull(contactDTO.mName, mEmail, mPhone);
            mNote = contactDTO.mNote;
            mAvatarResource = contactDTO.mAvatarResource;
            mTags = contactDTO.mTags;
            mProfileNote = contactDTO.mProfileNote;
            mType = contactDTO.mType;
            mProfileId = contactDTO.mProfileId;
            mPresentStatus = contactDTO.mPresentStatus;
            mGroupNames = contactDTO.mGroupNames;
            mCompany = contactDTO.mCompany;
            isDegenerative = false;
        }

        @NonNull
        public String getIdentifier() {
            if (mId != null) {
                return mId.mId;
            } else if (mProfileId != null) {
                return mProfileId.mId;
            } else if (mEmail != null) {
                return mEmail;
            } else if (mPhone != null) {
                return mPhone;
            }
            else {
                throw new NullPointerException("No id");
            }
        }

        public boolean isOnline() {
            // Checks each link for null so that a missing status counts as offline.
            return mPresentStatus != null && mPresentStatus.mValue != null && mPresentStatus.mValue == PresentStatus.Value.ONLINE;
        }

        public boolean isDegenerative() {
            return isDegenerative;
        }
    }

    /**
     * Holds rows sorted by name, one fast-scroll section per row, and the set of selected
     * identifiers; it also handles the checkbox and body clicks from each row view. Because
     * selection is kept by identifier rather than by position, it survives setItems calls.
     * However, collectContactsToInvite only looks at rows currently shown.
     */
    private class SearchResultAdapter extends BaseListAdapter<MobileContactDtoWrapper> implements SelectableContactViewWith2ClickZones.Listener, Comparator<MobileContactDtoWrapper>, SectionIndexer {
        private AvatarImageLoader loader;
        private String userProfileEmail;
        private Set<String> selectedIds = new HashSet<>();
        /**
         * Starts empty so getSections is valid before the first setItems call.
         */
        private Section[] sections = new Section[]{};

        @Override
        public void setItems(List<MobileContactDtoWrapper> items) {
            // Sorts a copy so the list passed in, such as a loader result, is left in its order.
            List<MobileContactDtoWrapper> sortedList = new ArrayList<>();
            sortedList.addAll(items);
            Collections.sort(sortedList, this);
            // Sections are taken from the sorted list so that section i matches row i.
            sections = extractSections(sortedList);
            super.setItems(sortedList);
            if (listView != null) {
                // Posted so the check runs after the ListView has laid out the new rows, when the
                // visible positions reflect them. The fast scroller and scrollbar appear only when
                // not every row fits.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked because onDestroyView may null listView between posting and
                        // running.
                        if (listView != null) {
                            // getCount includes the footer view. For example, 5 rows plus the
                            // footer give a count of 6; if positions 0 through 5 are visible, fits
                            // is true and scrolling aids stay hidden.
                            boolean fits = (listView.getCount() == 0 || (listView.getFirstVisiblePosition() == 0 && (listView.getLastVisiblePosition() == listView.getCount() - 1)));
                            listView.setFastScrollAlwaysVisible(!fits);
                            listView.setVerticalScrollBarEnabled(!fits);
                        }
                    }
                });
            }
        }

        @NonNull
        private Section[] extractSections(@NonNull List<MobileContactDtoWrapper> items) {
            // One slot per row; rows with a null or empty name leave their slot null. The letter
            // is the upper-cased first character, for example "alice" gives 'A'.
            Section[] sections = new Section[items.size()];
            for (int i = 0; i < items.size(); i++) {
                MobileContactDtoWrapper item = items.get(i);
                if (item.mName != null && !"".equals(item.mName)) {
                    sections[i] = new Section();
                    sections[i].displayedLetter = Character.toUpperCase(Strings.indemnify(item.mName).charAt(0));
                }
            }
            return sections;
        }

        @NonNull
        @Override
        protected View createView(View convertView, int position) {
            // Created on first use because it needs the activity, which is not available when the
            // adapter field is initialised.
            if (loader == null) {
                loader = new AvatarImageLoader(getActivity(), R.dimen.avatarHeightSmall, R.color.mindLightFg, false);
            }
            return new SelectableContactViewWith2ClickZones(getContext(), loader, this);
        }

        @NonNull
        private String getUserProfileEmail() {
            // Cached once found; while no profile is available the lookup repeats on each call.
            if (userProfileEmail == null) {
                ProfileDTO profileInfo = Locator.locate(Api.class).getProfileInfo();
                userProfileEmail = profileInfo == null ? null : profileInfo.mPrimaryEmail.mContent;
            }
            return Strings.indemnify(userProfileEmail);
        }

        @Override
        protected void updateView(MobileContactDtoWrapper dto, @NonNull View convertView) {
            SelectableContactViewWith2ClickZones view = (SelectableContactViewWith2ClickZones) convertView;
            view.setName(dto.mName);
            view.setAvatarResource(dto.mAvatarResource == null ? null : dto.mAvatarResource.mId);
            view.setId(dto.getIdentifier());
            view.setActivated(isIdSelected(dto.getIdentifier()));

            // The checkbox is hidden for the user's own email. It is also hidden for every
            // non-degenerate row while the current query itself matches an existing non-note
            // contact; that test depends on the query, not on this row.
            boolean currentUserEmail = getUserProfileEmail().equals(dto.mEmail);
            boolean userAlreadyInList = (!dto.isDegenerative() && isContactAlreadyInList());
            boolean checkboxInvisible = currentUserEmail || userAlreadyInList;
            view.setCheckBoxVisible(!checkboxInvisible);
            view.setStatus(dto.isOnline());
            view.setShowStatus(!dto.isDegenerative());
            view.setShowContactType(false);
        }

        /**
         * The fast scroller displays each section through toString, so this shows the single
         * upper-case letter.
         */
        private class Section {
            private char displayedLetter;

            @NonNull
            @Override
            public String toString() {
                return Character.toString(displayedLetter);
            }
        }

        public boolean isIdSelected(@NonNull String id) {
            return selectedIds.contains(id);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onChecked(SelectableContactViewWith2ClickZones view, String id) {
            if (selectedIds.contains(id)) {
                selectedIds.remove(id);
            } else {
                selectedIds.add(id);
            }
            view.setActivated(isIdSelected(id));
            hideKeyboard();
            getPositiveButton().setEnabled(canEnablePositiveButton());
        }

        private void hideKeyboard() {
            Activity activity = getActivity();
            if (activity != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        @Override
        public void onClicked(SelectableContactViewWith2ClickZones view, String id) {
            // Opens the profile card for the first non-degenerate row with this identifier; clicks
            // on degenerate rows do nothing. The public profile id is passed only when the row has
            // one.
            if (id != null) {
                for (MobileContactDtoWrapper item : getItems()) {
                    if (!item.isDegenerative() && id.equals(item.getIdentifier())) {
                        AggregatedProfileFragment fragment = new AggregatedProfileFragment();
                        Bundle args = new Bundle();
                        args.putString("extra_card_name", getString(R.string.contact));
                        args.putInt("extra_scope", 0);
                        args.putSerializable("extra_contact_dto", item);
                        if (item.mProfileId != null) {
                            args.putSerializable("extra_public_profile_id", item.mProfileId.mId);
                        }
                        fragment.setArguments(args);
                        showFragment(fragment);
                        return;
                    }
                }
            }
        }

        @Override
        public int compare(MobileContactDtoWrapper lhs, MobileContactDtoWrapper rhs) {
            String lname = Strings.indemnify(lhs.mName).trim().toLowerCase();
            String rname = Strings.indemnify(rhs.mName).trim().toLowerCase();
            return lname.compareTo(rname);
        }

        @Override
        public Object[] getSections() {
            return sections;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return sectionIndex;
        }

        @Override
        public int getSectionForPosition(int position) {
            return position;
        }

        @NonNull
        public ArrayList<String> getSelectedIds() {
            return new ArrayList<>(selectedIds);
        }

        public void setSelectedIds(@NonNull List<String> ids) {
            // Replaces the whole set; called from onCreate with the ids saved by
            // onSaveInstanceState.
            selectedIds = new HashSet<>(ids);
        }
    }

    /**
     * Implemented by the host. It receives the chosen contacts when Add is pressed with more than
     * one selected, or with one that has a profile id.
     */
    public interface Interface {
        void onAddContacts(@NonNull Iterable<MobileContactDTO> contactsToAdd);
    }

    private static final String EXTRA_SELECTED_IDS = "extra_selected_ids";

    @Nullable
    private ListView listView;

    @Nullable
    private TextView noContactFoundText;

    @Nullable
    private View emptyContactListView;

    @Nullable
    private ProgressContainerView progressContainerView;

    @Nullable
    private FilterView queryView;

    /**
     * Created with the fragment rather than the view, so the selection outlives view recreation.
     */
    private SearchResultAdapter adapter = new SearchResultAdapter();

    private static final int LOADER_SEARCH = 1;

    private static final int LOADER_CONTACTS = 2;

    @Nullable
    private Interface anInterface;

    /**
     * Stays null until LOADER_CONTACTS delivers, and is set to null again if that load failed;
     * getContactList substitutes an empty list.
     */
    @Nullable
    private List<MobileContactDtoWrapper> contactList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement Interface.
        anInterface = (Interface) context;
        setTitle(R.string.addContact);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the selection before the view and the Add button are built, so the button's
        // enabled state reflects it.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SELECTED_IDS)) {
            adapter.setSelectedIds(savedInstanceState.getStringArrayList(EXTRA_SELECTED_IDS));
        }
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_participant_search, container, false);
        assert root != null;

        emptyContactListView = root.findViewById(R.id.viewEmptyList);
        // Stays hidden until onSearchComplete decides whether the user has no contacts at all.
        emptyContactListView.setVisibility(View.GONE);

        progressContainerView = (ProgressContainerView) root.findViewById(R.id.containerProgress);
        // The progress indicator is cleared at the end of onSearchComplete.
        progressContainerView.setProgress(true, false);

        // The shared layout carries call and SMS options that this screen does not use.
        root.findViewById(R.id.checkSmsNotification).setVisibility(View.GONE);
        root.findViewById(R.id.checkPerformCall).setVisibility(View.GONE);

        listView = (ListView) root.findViewById(R.id.listContacts);
        assert listView != null;

        // Inflated against listView for layout parameters but not attached, then added as a footer
        // so the message scrolls below the results.
        noContactFoundText = (TextView)inflater.inflate(R.layout.view_nothing_found_in_contacts, listView, false);
        listView.addFooterView(noContactFoundText);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);

        queryView = (FilterView) root.findViewById(R.id.textQuery);
        assert queryView != null;
        DomainDTO domainInfo = Locator.locate(Api.class).getDomainInfo();
        // Reflects whether the domain allows outgoing calls, and chooses the query hint to match;
        // a missing domain counts as not allowed.
        boolean outgoingCallAvailable = domainInfo != null && domainInfo.mOutgoingCallAvailable;
        queryView.setHint(getString(outgoingCallAvailable ? R.string.nameOrEmailOrPhoneOrVVoIP : R.string.nameOrEmailOrPhoneNoVVoIP));
        queryView.setListener(new FilterView.Listener() {
            @Override
            public void onTextChanged(String query) {
                // Every text change restarts the search, so the search loader is rebuilt with the
                // latest query.
                restartSearch();
            }
        });
        queryView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Only the contact list is loaded here. The search first runs from onContactsLoaded, so
        // the search loader always receives the contact list it filters against.
        getLoaderManager().initLoader(LOADER_CONTACTS, null, this);
        return root;
    }

    @Override
    public void onSetupButtons() {
        getNeutralButton()
                .setText(R.string.cancel)
                .displayAsHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // Starts enabled only if a restored selection matches rows already in the adapter.
        getPositiveButton()
                .setText(R.string.add)
                .displayAsAction(0)
                .setEnabled(canEnablePositiveButton())
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteSelectedParticipants();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_SELECTED_IDS, adapter.getSelectedIds());
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these makes posted runnables and loader callbacks that arrive after the view is
        // gone skip their view work.
        listView = null;
        queryView = null;
        progressContainerView = null;
        emptyContactListView = null;
    }

    @Override
    public void onDetach() {
        anInterface = null;
        super.onDetach();
    }

    @Override
    public Loader<List<MobileContactDtoWrapper>> onCreateLoader(int id, Bundle args) {
        NewThreadLoader<List<MobileContactDtoWrapper>> loader;
        switch (id) {
            case LOADER_SEARCH:
                loader = new SearchResultLoader(getActivity(), getQuery(), getContactList());
                break;
            case LOADER_CONTACTS:
                loader = new ContactListLoader(getActivity());
                break;
            default:
                throw new IllegalArgumentException("Unknown loader id: " + id);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<MobileContactDtoWrapper>> loader, List<MobileContactDtoWrapper> data) {
        switch (loader.getId()) {
            case LOADER_SEARCH:
                onSearchComplete(data);
                break;
            case LOADER_CONTACTS:
                onContactsLoaded(data);
                break;
        }
    }

    private void onContactsLoaded(List<MobileContactDtoWrapper> data) {
        // Stores the list, then runs the search for the current query. If the fetch failed the
        // list is null and the search proceeds with no filtering.
        contactList = data;
        restartSearch();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
    /**
     * All view updates depend on noContactFoundText, so nothing changes before the view exists.
     * After the matching update, the empty-contact-list view is shown only for an empty query when
     * the user has no contacts. The progress indicator is hidden in either case.
     */
    private void onSearchComplete(List<MobileContactDtoWrapper> data) {
        if (noContactFoundText != null) {
            SearchResultType searchResultType = getSearchResultType(data);
            switch (searchResultType) {
                case CURRENT_USER:
                    updateViewWithCurrentUserResult();
                    break;
                case USER_ALREADY_IN_LIST:
                    updateViewWithUserAlreadyInListResult();
                    break;
                case FOUND_NOTHING:
                    updateViewWithFoundNothingResult();
                    break;
                case GENERAL:
                    updateViewWithGeneralResult(data);
                    break;
            }

            // When the query is empty and the contact list is empty or missing, the footer message
            // is replaced by the empty-contact-list view. Otherwise that view is hidden.
            if (getQuery() != null && getQuery().isEmpty() && (contactList == null || contactList.isEmpty())) {
                noContactFoundText.setVisibility(View.INVISIBLE);
                if (emptyContactListView != null) {
                    emptyContactListView.setVisibility(View.VISIBLE);
                }
            } else {
                if (emptyContactListView != null) {
                    emptyContactListView.setVisibility(View.GONE);
                }
            }
            if (progressContainerView != null) {
                progressContainerView.setProgress(false);
            }
        }
    }

    @NonNull
    private String getCurrentUserEmail() {
        ProfileDTO profile = Locator.locate(Api.class).getProfileInfo();
        return profile != null ? profile.mPrimaryEmail.mContent : "";
    }

    /**
     * For a query that is an email or phone/SIP value, a row built from the query text is still
     * shown under the message, though updateView hides its checkbox when its email equals the
     * user's own. Otherwise the list is cleared.
     */
    private void updateViewWithCurrentUserResult() {
        if (noContactFoundText != null) {
            noContactFoundText.setVisibility(View.VISIBLE);
            noContactFoundText.setText(R.string.cannotAddCurrentUser);
            if (isQueryAnEmail() || isQueryAPhoneOrSipNumber()) {
                adapter.setItems(createDegenerateContactList());
            } else {
                adapter.setItems(new ArrayList<MobileContactDtoWrapper>());
            }
        }
    }

    /**
     * Reached when the search returned nothing because the loader removed existing contacts, and
     * the query matches a non-note contact. That contact is found with findExact and shown as the
     * only row.
     */
    private void updateViewWithUserAlreadyInListResult() {
        if (noContactFoundText != null) {
            noContactFoundText.setVisibility(View.VISIBLE);
            noContactFoundText.setText(R.string.thisUserAlreadyInYourContactList);
            final MobileContactDtoWrapper contactDTO = findExact(getQuery(), getContactList());
            adapter.setItems(new ArrayList<MobileContactDtoWrapper>() {
                {
                    add(contactDTO);
                }
            });
        }
    }

    /**
     * Chooses the footer note by query kind: email, then SIP, then phone. For these kinds a row
     * built from the query text is offered so the raw address can be added. Otherwise the list is
     * cleared and the message follows the domain's outgoing-call setting.
     */
    private void updateViewWithFoundNothingResult() {
        if (noContactFoundText != null) {
            noContactFoundText.setVisibility(View.VISIBLE);
            if (isQueryAnEmail()) {
                noContactFoundText.setText(R.string.emailNotFound_add_contact_note);
                adapter.setItems(createDegenerateContactList());
            } else if (isQueryAPhoneOrSipNumber()) {
                noContactFoundText.setText(isQueryASip() ? R.string.sipNotFound_add_contact_note : R.string.phoneNotFound_add_contact_note);
                adapter.setItems(createDegenerateContactList());
            } else {
                DomainDTO domainInfo = Locator.locate(Api.class).getDomainInfo();
                boolean outgoingCallAvailable = domainInfo != null && domainInfo.mOutgoingCallAvailable;
                noContactFoundText.setText(outgoingCallAvailable ? R.string.noContactFoundText : R.string.noContactFoundTextNoVVoIP);
                adapter.setItems(new ArrayList<MobileContactDtoWrapper>());
            }
        }
    }

    /**
     * Covers a non-empty result, or a null or empty query. restartSearch sends an empty list for
     * an empty query, which lands here with no rows; the footer is then shown and may be hidden
     * again by onSearchComplete. With any rows the footer is hidden.
     */
    private void updateViewWithGeneralResult(List<MobileContactDtoWrapper> data) {
        if (noContactFoundText != null) {
            final ArrayList<MobileContactDtoWrapper> participants = new ArrayList<>();
            if (data.size() <= 0) {
                noContactFoundText.setVisibility(View.VISIBLE);

                // Empty case exceptions
                if (isQueryAnEmail() && hasFullEmailMatch(participants)) {
                    noContactFoundText.setText(R.string.participantWithThisEmailAlreadyIn);
                } else if (isQueryAPhoneOrSipNumber() && hasFullPhoneMatch(participants)) {
                    noContactFoundText.setText(isQueryASip() ? R.string.participantWithThisSipAlreadyIn : R.string.participantWithThisPhoneAlreadyIn);
                } else {

                    DomainDTO domainInfo = Locator.locate(Api.class).getDomainInfo();
                    boolean outgoingCallAvailable = domainInfo != null && domainInfo.mOutgoingCallAvailable;
                    noContactFoundText.setText(outgoingCallAvailable ? R.string.noContactFoundText : R.string.noContactFoundTextNoVVoIP);
                }
            } else {
                noContactFoundText.setVisibility(View.GONE);
            }
            adapter.setItems(data);
        }
    }

    /**
     * Compares each participant's lower-cased phone with the query, which getQuery already
     * lower-cases.
     */
    private boolean hasFullPhoneMatch(ArrayList<MobileContactDtoWrapper> participants) {
        for (MobileContactDtoWrapper p : participants) {
            if (p.mPhone != null && getQuery() != null && getQuery().equals(p.mPhone.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as hasFullPhoneMatch, applied to email.
     */
    private boolean hasFullEmailMatch(ArrayList<MobileContactDtoWrapper> participants) {
        for (MobileContactDtoWrapper p : participants) {
            if (p.mEmail != null && getQuery() != null && getQuery().equals(p.mEmail.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private List<MobileContactDTO> collectContactsToInvite() {
        List<MobileContactDTO> result = new ArrayList<>();
        for (int i = 0, size = adapter.getCount(); i < size; i++) {
            MobileContactDtoWrapper item = adapter.getItem(i);
            if (adapter.isIdSelected(item.getIdentifier())) {
                result.add(item);
            }
        }
        return result;
    }

    private void inviteSelectedParticipants() {
        // Does nothing while detached, because the host callback is needed for the multi-contact
        // path.
        if (anInterface != null) {
            final List<MobileContactDTO> contactsToAdd = collectContactsToInvite();
            // A single pick without a profile id goes to the note-contact creation screen instead
            // of the host. With nothing selected, the screen simply closes.
            if (contactsToAdd.size() == 1 && contactsToAdd.get(0).mProfileId == null) {
                NoteContactCreateFragment fragment = NoteContactCreateFragment.newInstance(contactsToAdd.get(0));
                showFragment(fragment);
            } else if (contactsToAdd.size() > 0) {
                anInterface.onAddContacts(contactsToAdd);
                goBack();
            }
            else {
                goBack();
            }
        }
    }

    @Nullable
    private String getQuery() {
        return queryView != null ? Strings.indemnify(queryView.getText()).toLowerCase() : null;
    }

    @NonNull
    private List<MobileContactDtoWrapper> getContactList() {
        return contactList == null ? new ArrayList<MobileContactDtoWrapper>() : contactList;
    }

    private SearchResultType getSearchResultType(List<MobileContactDtoWrapper> foundUsers) {
        return foundUsers != null && foundUsers.size() == 1 && (foundUsers.get(0).mEmail != null && foundUsers.get(0).mEmail.equals(getCurrentUserEmail())) ? SearchResultType.CURRENT_USER :
               foundUsers != null && foundUsers.size() == 0 && isContactAlreadyInList() ? SearchResultType.USER_ALREADY_IN_LIST :
               foundUsers != null && foundUsers.size() > 0 || getQuery() == null || getQuery().isEmpty() ? SearchResultType.GENERAL : SearchResultType.FOUND_NOTHING;
    }

    /**
     * Checks the query against the contact list for an exact email match when the query is an
     * email, or an exact phone match when it is a phone or SIP value. Contacts with a null type or
     * type NOTE never count. Any other query returns false.
     */
    private boolean isContactAlreadyInList() {
        String query = getQuery();
        assert query != null;
        if (Strings.isEmail(query)) {
            for (MobileContactDTO contactDTO : getContactList()) {
                if (query.equals(contactDTO.mEmail)
                    && contactDTO.mType != null && contactDTO.mType.mValue != ContactType.Value.NOTE) {
                    return true;
                }
            }
            return false;
        } else if (Strings.isPhoneNumber(query) || VVoIPAddressValidationUtils.isValidVVoIPAddress(query)) {
            for (MobileContactDTO contactDTO : getContactList()) {
                if (query.equals(contactDTO.mPhone)
                    && contactDTO.mType != null && contactDTO.mType.mValue != ContactType.Value.NOTE) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private enum SearchResultType {
        CURRENT_USER,
        USER_ALREADY_IN_LIST,
        FOUND_NOTHING,
        GENERAL
    }

    @NonNull
    private List<MobileContactDtoWrapper> createDegenerateContactList() {
        ArrayList<MobileContactDtoWrapper> result = new ArrayList<>();

        boolean queryEmail = isQueryAnEmail();
        boolean queryPhone = isQueryAPhoneOrSipNumber();
        String email = queryEmail ? getQuery() : null;
        String phone = queryPhone ? getQuery() : null;
        result.add(new MobileContactDtoWrapper(email, phone));
        return result;
    }

    private boolean isQueryAPhoneOrSipNumber() {
        return isQueryAPhone() || isQueryASip();
    }

    private boolean isQueryAnEmail() {
        String query = getQuery();
        // Requires Strings.isEmail to pass and the length to stay within the validator's maximum
        // for contact emails.
        return Strings.isEmail(query)
                && Strings.indemnify(query).length() <= Validator.TYPE_CONTACT_EMAIL.getMaxLength(query);
    }

    private boolean isQueryAPhone() {
        String query = getQuery();
        return Validator.isValid(query, Validator.TYPE_PROFILE_PHONE);
    }

    private boolean isQueryASip() {
        String query = getQuery();
        return VVoIPAddressValidationUtils.isValidVVoIPAddress(query);
    }

    /**
     * An empty query skips the loader and reports an empty result at once. Otherwise the search
     * loader is created on first use, or restarted with forceLoad so the new query is fetched
     * immediately.
     */
    private void restartSearch() {
        if ("".equals(getQuery())) {
            onSearchComplete(new LinkedList<MobileContactDtoWrapper>());
        } else {
            LoaderManager loaderManager = getLoaderManager();
            if (loaderManager != null) {
                Loader<?> loader = loaderManager.getLoader(LOADER_SEARCH);
                if (loader == null) {
                    loaderManager.initLoader(LOADER_SEARCH, null /* args */, this);
                } else {
                    loaderManager.restartLoader(LOADER_SEARCH, null /* args */, this).forceLoad();
                }
            }
        }
    }

    @Override
    public boolean isModal() {
        return true;
    }

    /**
     * Static, so it holds no fragment reference; it gets the query and contact list at
     * construction instead.
     */
    public static class SearchResultLoader extends NewThreadLoader<List<MobileContactDtoWrapper>> {

        private final String query;
        private final List<MobileContactDtoWrapper> contactList;

        public SearchResultLoader(Context context, String query, List<MobileContactDtoWrapper> contactList) {
            super(context);
            this.query = query;
            this.contactList = contactList;
        }

        @Override
        protected List<MobileContactDtoWrapper> loadInBackground(int token) throws InterruptedException {
            // Filtering is skipped for an empty result, since there is nothing to remove.
            List<MobileContactDtoWrapper> result = findPersonalContactAndNote();
            if (result != null && result.size() > 0) {
                removeExistingItemsFromResult(result);
            }
            return result;
        }

        /**
         * Removes every result whose contact id or profile id appears in the contact list. For
         * example, if the list holds a contact with profile id "p7", a search result with profile
         * id "p7" is dropped.
         */
        private void removeExistingItemsFromResult(List<MobileContactDtoWrapper> result) {
            Set<String> contactIds = new HashSet<>();
            Set<String> profileIds = new HashSet<>();
            if (contactList != null) {
                for (MobileContactDTO contact : contactList) {
                    if (contact.mId != null) {
                        contactIds.add(contact.mId.mId);
                    }
                    if (contact.mProfileId != null) {
                        profileIds.add(contact.mProfileId.mId);
                    }
                }
            }
            for (Iterator<MobileContactDtoWrapper> iterator = result.iterator(); iterator.hasNext();) {
                MobileContactDTO contact = iterator.next();
                boolean needRemove = (contact.mId != null && contactIds.contains(contact.mId.mId)
                    || contact.mProfileId != null && profileIds.contains(contact.mProfileId.mId));
                if (needRemove) {
                    iterator.remove();
                }
            }
        }
        @NonNull
        private List<MobileContactDtoWrapper> findPersonalContactAndNote() {
            // An interrupted or failed call yields an empty list, which onSearchComplete treats as
            // a search with no matches.
            FindContactQueryDTO findQuery = new FindContactQueryDTO(query, query);
            try {
                ContactWebServiceSoapBinding service = Locator.locate(Api.class).getContactService();
                service.suppressErrors(ApiError.LEVEL_USER);
                List<FindContactAndNoteResultDTO> results = service.findPersonalContactAndNote(new FindPersonalContactAndNote(findQuery)).mReturn;
                return convertResponse(results);
            } catch (InterruptedException | ApiException e) {
                return Collections.emptyList();
            }
        }

        @NonNull
        private List<MobileContactDtoWrapper> convertResponse(List<FindContactAndNoteResultDTO> results) {
            List<MobileContactDtoWrapper> result = new ArrayList<>();
            for (FindContactAndNoteResultDTO res : results) {
                result.add(new MobileContactDtoWrapper(res));
            }
            return result;
        }
    }

    /**
     * Returns null when the service call throws ApiException. onContactsLoaded stores that null,
     * and getContactList then reads it as an empty list.
     */
    public static class ContactListLoader extends NewThreadLoader<List<MobileContactDtoWrapper>> {
        private ContactListLoader(Context context) {
            super(context);
        }

        @Override
        protected List<MobileContactDtoWrapper> loadInBackground(int token) throws InterruptedException {
            List<MobileContactDtoWrapper> result = null;
            try {
                List<MobileContactDTO> list = Locator.locate(Api.class).getContactService().getContactList(new GetContactList()).mReturn;
                result = new ArrayList<>();
                for (MobileContactDTO dto : list) {
                    result.add(new MobileContactDtoWrapper(dto));
                }

            } catch (ApiException ignore) {
                result = null;
            }
            return result;
        }
    }


    private boolean canEnablePositiveButton() {
        // True once any shown row is selected; it is checked at button setup and on every checkbox
        // toggle.
        List<MobileContactDTO> contactsToAdd = collectContactsToInvite();
        return contactsToAdd != null && contactsToAdd.size() > 0;
    }

    @Nullable
    private MobileContactDtoWrapper findExact(@Nullable String query, @NonNull List<MobileContactDtoWrapper> list) {
        if (query != null) {
            for (MobileContactDtoWrapper item : list) {
                if ((item.mName != null && query.toLowerCase().equals(item.mName.toLowerCase()))
                        || (item.mPhone != null && query.toLowerCase().equals(item.mPhone.toLowerCase()))
                        || (item.mEmail != null && query.toLowerCase().equals(item.mEmail.toLowerCase()))) {
                    return item;
                }
            }
        }
        return null;
    }
}
