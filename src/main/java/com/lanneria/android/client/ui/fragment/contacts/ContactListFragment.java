/*
 * Shows one list that merges company contacts and device contacts, filtered by text typed into a
 * search item in the options menu. Two loaders run side by side, and onLoadFinished stores each
 * result and sets its flag. updateAdapter builds the adapter payload only once both flags are set.
 * Incoming "contact" comet messages and filter edits both go through
 * checkPermissionsAndRestartLoaders, which either reloads at once or asks for READ_CONTACTS and
 * reloads from onRequestPermissionsResult. The avatar loader lives from onAttach to onDetach, and
 * the adapter and scroll listener share it.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.ui.AddContactActivity;
import com.lanneria.android.client.ui.fragment.MindFragment;
import com.lanneria.android.client.ui.view.FilterView;
import com.lanneria.android.client.ui.view.NoResultsView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.PermissionUtils;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.AvatarImageLoader;

import java.util.ArrayList;
import java.util.List;

@AnalyticsScreen("contactsList")
public class ContactListFragment extends MindFragment implements
        Api.CometListener, LoaderManager.LoaderCallbacks<List<MobileContactDtoWrapper>>, ContactListAdapter.AvatarLoaderSource,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Bundle key under which the current filter text survives fragment recreation.
     */
    private static final String EXTRA_FILTER_TEXT = "filter_text";

    /**
     * Loader ids used only by onCreateLoader; onLoadFinished tells the two results apart by loader
     * class instead.
     */
    private static final int LOADER_CONTACTS_COMPANY = 0;
    private static final int LOADER_CONTACTS_LOCAL = 1;

    //===================================================================================
    //== Permission Requests
    //===================================================================================

    private static final int REQUEST_PERMISSION_READ_CONTACTS = 1;

    /**
     * Passes this fragment as the AvatarLoaderSource, so the adapter receives whatever
     * getAvatarLoader returns at that moment, which is null before onAttach and after onDetach.
     */
    private final ContactListAdapter contactListAdapter = new ContactListAdapter(this);

    @Nullable
    private ProgressContainerView progressContainerView;
    @Nullable
    private ListView listView;
    @Nullable
    private NoResultsView emptyView;

    /**
     * Both lists start empty so that restartLoaders can clear them before any load has finished;
     * onLoadFinished then replaces each with the list its loader delivered.
     */
    @NonNull
    private List<MobileContactDtoWrapper> companyContacts = new ArrayList<>();
    @NonNull
    private List<MobileContactDtoWrapper> localContacts = new ArrayList<>();

    /**
     * Each flag is set by its loader's result and reset by restartLoaders; updateAdapter shows
     * nothing until both are true.
     */
    private boolean companyContactsLoaded;
    private boolean localContactsLoaded;

    /**
     * Null until restored from state or typed; updateNoResultsView treats null and empty alike.
     */
    private String filter;

    private AvatarImageLoader avatarImageLoader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attached lifetime and removed in onDetach, so comets can
        // trigger reloads even while the view is destroyed.
        Locator.locate(Api.class).addCometListener(this);

        // Created here, before onCreateView, because the scroll listener built there needs it.
        this.avatarImageLoader = new AvatarImageLoader(getActivity(), R.dimen.avatarWidth, R.color.mindDimFg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Falls back to an empty string when the key is missing from the bundle.
            this.filter = savedInstanceState.getString(EXTRA_FILTER_TEXT, "");
        }

        // Needed for onCreateOptionsMenu to run and add the search filter and the add-contact
        // action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        listView = (ListView) view.findViewById(R.id.listContacts);
        // Scroll bars start hidden; updateAdapter turns them on only when the rows overflow the
        // screen.
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new ContactEntryClickListener(getActivity(), contactListAdapter));
        listView.setAdapter(contactListAdapter);
        listView.setOnScrollListener(new AvatarLoadingControlListener(avatarImageLoader));

        progressContainerView = (ProgressContainerView) view.findViewById(R.id.progressContainer);
        // The spinner stays on until updateAdapter sees both loaders done.
        progressContainerView.setProgress(true);

        emptyView = (NoResultsView) view.findViewById(R.id.emptyView);

        // Start loaders for company and local contacts
        getLoaderManager().initLoader(LOADER_CONTACTS_COMPANY, null, this);
        getLoaderManager().initLoader(LOADER_CONTACTS_LOCAL, null, this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.contacts);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_FILTER_TEXT, this.filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that requeryFilteredList and the runnable posted by updateAdapter skip work
        // once the view is gone.
        this.listView = null;
        this.progressContainerView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Locator.locate(Api.class).removeCometListener(this);
        // Stops pending avatar loads before the reference is dropped.
        this.avatarImageLoader.abortLoading();
        this.avatarImageLoader = null;
    }

    @Override
    public boolean onCometArrived(Comet comet) {
        // Any comet carrying a message whose name starts with "contact" reloads both lists.
        if (comet.hasMessagesStartsWith("contact")) {
            checkPermissionsAndRestartLoaders();
        }
        return false;
    }

    private void checkPermissionsAndRestartLoaders() { // TODO: maybe this should be abstracted for Contact fragments
        // A resource flag decides whether the device address book is used; when it is off, the
        // loaders restart with no permission check.
        boolean enableAddressBookIntegration = getContext().getResources().getBoolean(R.bool.enableAddressBookIntegration);

        if (enableAddressBookIntegration) {
            boolean isPermissionAllowed =
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

            if (isPermissionAllowed) {
                restartLoaders();
            } else {
                // When the platform reports that a rationale should be shown, nothing is requested
                // and nothing reloads, so the list keeps its previous contents.
                boolean shouldShowRationale =
                        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS);

                if (!shouldShowRationale) {
                    // The reload waits for onRequestPermissionsResult; returning here avoids
                    // loading before the user answers.
                    requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_PERMISSION_READ_CONTACTS);
                    return;
                }

                // TODO show rationale
            }
        } else {
            restartLoaders();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_CONTACTS:
                // Only a positive result from PermissionUtils.checkGrantResults reloads; otherwise
                // the list stays as it was.
                boolean permissionsGranted = PermissionUtils.checkGrantResults(grantResults);

                if (permissionsGranted) {
                    restartLoaders();
                }
                // TODO show rationale if not granted
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_contact_list, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // The search item's action view is a FilterView; it is seeded with the saved filter so the
        // text survives rotation.
        final FilterView filterView = (FilterView) searchItem.getActionView();
        assert filterView != null;
        filterView.setText(this.filter);
        filterView.setListener(new FilterView.Listener() {
            @Override
            public void onTextChanged(String text) {
                // Surrounding whitespace is trimmed, so "  ann " and "ann" give the same filter.
                requeryFilteredList(Strings.indemnify(text).trim());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.action_add_contact:
                startActivity(new Intent(getActivity(), AddContactActivity.class));
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void requeryFilteredList(String filter) {
        // Edits made while no view exists are dropped entirely, and the filter field is not
        // updated either.
        if (this.listView != null) {
            // Stored before reloading because updateAdapter reads this field when it builds the
            // payload.
            this.filter = filter;
            checkPermissionsAndRestartLoaders();
        }
    }

    @Override
    public AvatarImageLoader getAvatarLoader() {
        return avatarImageLoader;
    }

    //==============================================================================================
    // Loader
    //==============================================================================================

    private void updateAdapter() {
        // For example, if the company list arrives first, this returns and the spinner keeps
        // running until the local list arrives.
        if (!(localContactsLoaded && companyContactsLoaded)) return;

        if (progressContainerView != null) {
            progressContainerView.setProgress(false);
        }

        // Company contacts come first, then local ones; the adapter payload receives the merged
        // list together with the filter.
        List<MobileContactDtoWrapper> dtos = mergeContactLists(companyContacts, localContacts);

        ContactListAdapterPayload payload = new ContactListAdapterPayload(dtos, this.filter);
        contactListAdapter.setPayload(payload);
        updateNoResultsView();
        if (listView != null && !dtos.isEmpty()) {
            // Posted so the list has laid out the new rows before the first and last visible
            // positions are read. With 5 rows all on screen, first is 0 and last is 4, which
            // equals count minus 1, so fast scroll and the scroll bar stay off.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // The view may have been destroyed between posting and running.
                    if (listView != null) {
                        boolean contentFits = listView.getFirstVisiblePosition() == 0 &&
                            listView.getLastVisiblePosition() == listView.getCount() - 1;
                        listView.setFastScrollAlwaysVisible(!contentFits);
                        listView.setVerticalScrollBarEnabled(!contentFits);
                    }
                }
            });
        }
    }

    // TODO: move somewhere
    private static List<MobileContactDtoWrapper> mergeContactLists(
            List<MobileContactDtoWrapper> contacts1, List<MobileContactDtoWrapper> contacts2) {
        // Always returns a new list and leaves both inputs untouched; a null input adds nothing.
        List<MobileContactDtoWrapper> list = new ArrayList<>();

        if (contacts1 != null) {
            list.addAll(contacts1);
        }

        if (contacts2 != null) {
            list.addAll(contacts2);
        }

        return list;
    }

    private void updateNoResultsView() {
        if (emptyView != null) {
            // Decided from the adapter's count after filtering, not from the merged size.
            emptyView.setVisibility((contactListAdapter.getCount() > 0) ? View.INVISIBLE : View.VISIBLE);
            // With no filter an empty list gets the empty-list text; with a filter it gets the
            // no-results text.
            emptyView.setText(Strings.isNullOrEmpty(this.filter) ? R.string.contactListIsEmpty : R.string.noResultsFound);
        }
    }

    @Override
    public Loader<List<MobileContactDtoWrapper>> onCreateLoader(int id, Bundle args) {
        // An unknown id returns null.
        NewThreadLoader<List<MobileContactDtoWrapper>> loader = null;

        switch (id) {
            case LOADER_CONTACTS_COMPANY:
                loader = new CompanyContactListLoader(getContext());
                break;
            case LOADER_CONTACTS_LOCAL:
                loader = new LocalContactListLoader(getContext());
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<MobileContactDtoWrapper>> loader, List<MobileContactDtoWrapper> contacts) {
        if (loader instanceof CompanyContactListLoader) {
            companyContacts = contacts;
            companyContactsLoaded = true;
        } else if (loader instanceof LocalContactListLoader) {
            localContacts = contacts;
            localContactsLoaded = true;
        }

        updateAdapter();
    }

    @Override
    public void onLoaderReset(Loader<List<MobileContactDtoWrapper>> loader) {
        // Drops the adapter's data when a loader is reset, so the list does not keep showing it.
        contactListAdapter.setPayload(null);
    }

    private void restartLoaders() {
        // Both flags go false together, so updateAdapter waits for the two new results and never
        // mixes a fresh list with a stale one.
        companyContactsLoaded = false;
        localContactsLoaded = false;
        companyContacts.clear();
        localContacts.clear();

        if (progressContainerView != null) {
            progressContainerView.setProgress(true);
        }

        // Restart loaders for company and local contacts
        getLoaderManager().restartLoader(LOADER_CONTACTS_COMPANY, null, this).forceLoad();
        getLoaderManager().restartLoader(LOADER_CONTACTS_LOCAL, null, this).forceLoad();
    }

}
