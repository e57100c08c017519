/*
 * Phone layout of the same contact list: company and device contacts load in two loaders and are
 * merged once both finish. The view is built in onCreateMainView of BaseMainPhoneFragment. The
 * search text comes from the base class through getQuery, and query changes arrive in
 * onApplyQuery. Comets, query changes and permission grants all end in restartLoaders. Adding a
 * contact is an icon in the custom action view rather than a menu item, and the progress spinner
 * goes through setProgress so the hide step can animate.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.ui.AddContactActivity;
import com.lanneria.android.client.ui.fragment.BaseMainPhoneFragment;
import com.lanneria.android.client.ui.view.CustomActionView;
import com.lanneria.android.client.ui.view.NoResultsView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ClickTracker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.PermissionUtils;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.AvatarImageLoader;

import java.util.ArrayList;
import java.util.List;

@AnalyticsScreen("contactsList")
public class ContactListFragmentPhone extends BaseMainPhoneFragment implements
        LoaderManager.LoaderCallbacks<List<MobileContactDtoWrapper>>,
        ContactListAdapter.AvatarLoaderSource,
        ActivityCompat.OnRequestPermissionsResultCallback,
        Api.CometListener {

    private static final int LOADER_CONTACTS_COMPANY = 0;
    private static final int LOADER_CONTACTS_LOCAL = 1;

    //===================================================================================
    //== Permission Requests
    //===================================================================================

    private static final int REQUEST_PERMISSION_READ_CONTACTS = 1;

    @Nullable
    private ProgressContainerView progressContainerView;
    @Nullable
    private ListView listView;
    /**
     * Adapter asks this fragment for the avatar loader through getAvatarLoader.
     */
    private final ContactListAdapter contactListAdapter = new ContactListAdapter(this);
    @Nullable
    private NoResultsView noResultsView;

    /**
     * Unlike their non-null initial values, these may hold whatever list a loader delivered, which
     * is why restartLoaders null-checks them.
     */
    private List<MobileContactDtoWrapper> companyContacts = new ArrayList<>();
    private List<MobileContactDtoWrapper> localContacts = new ArrayList<>();
    /**
     * Both must be true before updateAdapter fills the list; restartLoaders resets them.
     */
    private boolean companyContactsLoaded;
    private boolean localContactsLoaded;

    private AvatarImageLoader avatarImageLoader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays registered until onDetach, outliving the view.
        Locator.locate(Api.class).addCometListener(this);

        // Must exist before onCreateMainView hands it to the scroll listener.
        this.avatarImageLoader = new AvatarImageLoader(getActivity(), R.dimen.avatarWidth, R.color.mindDimFg);
    }

    @Override
    protected View onCreateMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nl_contact_list, container, false);
        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        listView = (ListView) view.findViewById(R.id.listContacts);
        // Scroll bars stay off until updateAdapter finds the content taller than the list.
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(contactListAdapter);
        listView.setOnScrollListener(new AvatarLoadingControlListener(avatarImageLoader));
        listView.setOnItemClickListener(new ContactEntryClickListener(getActivity(), contactListAdapter));
        noResultsView = (NoResultsView) view.findViewById(R.id.emptyView);

        // Shown without animation on first display; only the hide in updateAdapter animates.
        setProgress(true, false);

        // Existing loaders are reused, so a recreated view receives finished results without
        // reloading.
        getLoaderManager().initLoader(LOADER_CONTACTS_COMPANY, null, this);
        getLoaderManager().initLoader(LOADER_CONTACTS_LOCAL, null, this);

        return view;
    }

    @Override
    protected void onSearchViewCreated(EditText editText) {
        editText.setHint(R.string.searchContact);
    }

    @Override
    protected void onCreateCustomActionViewItems(CustomActionView customActionView) {
        super.onCreateCustomActionViewItems(customActionView);

        customActionView.addIcon(R.drawable.selector_action_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen only when ClickTracker.isClickAllowed returns true.
                if (ClickTracker.isClickAllowed()) {
                    startActivity(new Intent(getActivity(), AddContactActivity.class));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cleared so that setProgress and updateNoResultsView do nothing once the view is gone.
        progressContainerView = null;
        noResultsView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        avatarImageLoader = null;
        // Unregistered here so comets stop triggering loads after detachment.
        Locator.locate(Api.class).removeCometListener(this);
        super.onDetach();
    }

    @Override
    public AvatarImageLoader getAvatarLoader() {
        return avatarImageLoader;
    }

    @Override
    public boolean onCometArrived(Comet comet) {
        // Messages whose names start with "contact" trigger a reload of both lists.
        if (comet.hasMessagesStartsWith("contact")) {
            checkPermissionsAndRestartLoaders();
        }
        return false;
    }

    @Override
    protected void onApplyQuery(String query) {
        // The query argument is not used; updateAdapter reads the current text through getQuery.
        checkPermissionsAndRestartLoaders();
    }

    private void checkPermissionsAndRestartLoaders() { // TODO: maybe this should be abstracted for Contact fragments
        // With the address book flag off, the loaders restart with no permission check.
        boolean enableAddressBookIntegration = getContext().getResources().getBoolean(R.bool.enableAddressBookIntegration);

        if (enableAddressBookIntegration) {
            boolean isPermissionAllowed =
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

            if (isPermissionAllowed) {
                restartLoaders();
            } else {
                // When the platform wants a rationale shown, the method requests nothing and
                // reloads nothing.
                boolean shouldShowRationale =
                        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS);

                if (!shouldShowRationale) {
                    // The reload happens in onRequestPermissionsResult once the user answers.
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
            // Reload only follows a positive PermissionUtils.checkGrantResults result; a refusal
            // keeps the current list.
            boolean areAllPermissionsGranted = PermissionUtils.checkGrantResults(grantResults);

            if (areAllPermissionsGranted) {
                restartLoaders();
            }

            // TODO show rationale if not granted
            break;
        }
    }

    /**
     * Ignores calls while the progress view is absent, before onCreateMainView or after
     * onDestroyView.
     */
    private void setProgress(boolean isProgress, boolean animate) {
        if (progressContainerView != null) {
            progressContainerView.setProgress(isProgress, animate);
        }
    }

    //==============================================================================================
    // Loader
    //==============================================================================================

    @Override
    public Loader<List<MobileContactDtoWrapper>> onCreateLoader(int id, Bundle args) {
        // Returns null for any id other than the two contact loaders.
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
        // Results are matched by loader class, not by id.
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
        // Empties the adapter when a loader is reset.
        contactListAdapter.setPayload(null);
    }

    private void updateAdapter() {
        // For example, with the local list done and the company list pending, this returns and the
        // spinner keeps spinning.
        if (!(localContactsLoaded && companyContactsLoaded)) return;

        setProgress(false, true);

        List<MobileContactDtoWrapper> contacts = mergeContactLists(companyContacts, localContacts);

        // The adapter payload applies the current search text to the merged list, company contacts
        // first.
        ContactListAdapterPayload payload = new ContactListAdapterPayload(contacts, getQuery());
        contactListAdapter.setPayload(payload);
        updateNoResultsView();
        if (listView != null && !contacts.isEmpty()) {
            // Posted so that the visible positions reflect the new rows after layout; when all 3
            // rows fit, last visible is 2, which equals count minus 1, and scrolling aids stay
            // hidden.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // The view may have been destroyed before the runnable runs.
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
        // Builds a fresh list; null inputs are skipped and neither input is modified.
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
        if (noResultsView != null) {
            // Visibility follows the adapter's filtered count.
            noResultsView.setVisibility((contactListAdapter.getCount() > 0) ? View.INVISIBLE : View.VISIBLE);
            // A non-empty query shows the no-results text, otherwise the empty-list text.
            noResultsView.setText(Strings.isNullOrEmpty(getQuery()) ? R.string.contactListIsEmpty : R.string.noResultsFound);
        }
    }

    private void restartLoaders() {
        // Both flags are reset together so updateAdapter waits for two fresh results.
        companyContactsLoaded = false;
        localContactsLoaded = false;
        if (companyContacts != null) {
            companyContacts.clear();
        }
        if (localContacts != null) {
            localContacts.clear();
        }

        // Shown immediately, without animation, while the reload runs.
        setProgress(true, false);

        // Restart loaders for company and local contacts
        getLoaderManager().restartLoader(LOADER_CONTACTS_COMPANY, null, this).forceLoad();
        // forceLoad starts each restarted loader right away.
        getLoaderManager().restartLoader(LOADER_CONTACTS_LOCAL, null, this).forceLoad();
    }

}
