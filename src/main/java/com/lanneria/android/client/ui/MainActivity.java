/*
 * Runs the app's main screen: a sliding navigation menu beside one fragment container whose
 * content is picked by a string token. A token picks the fragment from a phone or tablet factory.
 * It is also the fragment's tag and its back-stack name, and the tag of each resumed fragment sets
 * which nav item is highlighted. The activity listens to the Api singleton from onStart to onStop.
 * It shows a connection-lost dialog while logged out and alerts for some errors. Logout clears the
 * task and opens the login screen. Attached dialog fragments are counted to lock screen rotation
 * while any is showing.
 */
package com.lanneria.android.client.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.analytics.Analytics;
import com.lanneria.android.client.controller.conferenceList.ConferenceListControllerFactory;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.ui.fragment.DebugConsoleFragment;
import com.lanneria.android.client.ui.fragment.MindFragment;
import com.lanneria.android.client.ui.fragment.conference.ConferenceListFragment;
import com.lanneria.android.client.ui.fragment.conference.ConferenceListHostFragment;
import com.lanneria.android.client.ui.fragment.conference.EndlessEventListFragment;
import com.lanneria.android.client.ui.fragment.conference.HostInterface;
import com.lanneria.android.client.ui.fragment.conference.OneDayConferenceListFragment;
import com.lanneria.android.client.ui.fragment.conference.editing.ConferenceCreateOrEditActivity;
import com.lanneria.android.client.ui.fragment.contacts.ContactListFragment;
import com.lanneria.android.client.ui.fragment.contacts.ContactListFragmentPhone;
import com.lanneria.android.client.ui.fragment.login.DefaultLoginActivity;
import com.lanneria.android.client.ui.fragment.login.JoinWithGidActivity;
import com.lanneria.android.client.ui.fragment.profile.UserProfileActivity;
import com.lanneria.android.client.ui.fragment.room.RoomListFragment;
import com.lanneria.android.client.ui.fragment.room.RoomsListFragmentPhone;
import com.lanneria.android.client.util.ClickTracker;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.ServiceInformer;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Hosts the main fragments and receives their callbacks through the implemented interfaces, mostly
 * by starting other activities through Crossroad or plain intents.
 */
public class MainActivity extends NotificationHostActivity
        implements SlidingMenu.StateChangeListener,
                HostInterface,
                ConferenceListHostFragment.Interface,
                OneDayConferenceListFragment.Interface,
                EndlessEventListFragment.Interface,
                ConferenceListFragment.Interface,
                RoomsListFragmentPhone.Interface,
                View.OnClickListener {

    /**
     * Intent extra with the token of the first main fragment; it is read only on a fresh start,
     * not when saved state exists.
     */
    public static final String EXTRA_REQUIRED_FRAGMENT = "extra_required_fragment";
    public static final String EXTRA_SESSION_ID = "extra_session_id";
    public static final String EXTRA_NAME = "extra_name";
    /**
     * Action handled in onNewIntent; the static goToVideo builds an intent with this action plus
     * the session id and name extras.
     */
    public static final String ACTION_GO_TO_VIDEO = "action_go_to_video";

    /**
     * These tokens are used both as fragment tags and back-stack names, which lets
     * updateNavigation map a resumed fragment back to its nav item; only events, contacts and
     * rooms have cases in the factories.
     */
    public static final String FRAGMENT_CONFERENCES = "events";
    public static final String FRAGMENT_CONTACTS = "contacts";
    public static final String FRAGMENT_ROOMS = "rooms";
    public static final String FRAGMENT_PROFILE = "profile";
    public static final String FRAGMENT_SETTINGS = "settings";
    public static final String FRAGMENT_DEMO = "demo";
    public static final String FRAGMENT_ABOUT = "about";
    /**
     * Saved-state keys: whether the menu was open, whether it is enabled, and the id of the
     * highlighted nav view.
     */
    private static final String EXTRA_IS_MENU_OPEN = "is_menu_open";
    public static final String EXTRA_MENU_ENABLED = "extra_menu_enabled";
    private static final String EXTRA_SELECTED_NAV_ITEM_ID = "selected_nav_item_id";
    public static final String EXTRA_REQUIRED_FRAGMENT_ARGS = "extra_required_fragment_args";

    private SlidingMenu slidingMenu;
    /**
     * The nav items that can be highlighted; at most one is activated at a time via
     * setSelectedNavView, and onSaveInstanceState saves that one.
     */
    private View[] navViews;
    /**
     * Number of attached dialog fragments; any value above zero pins the current orientation.
     */
    private int rotationLocks = 0;
    /**
     * Set when starting the login screen threw IllegalStateException; onResume retries the logout
     * UI while this is true.
     */
    private boolean isPendingLogout;
    /**
     * True only between onResume and onPause; showAlert shows nothing while it is false.
     */
    private boolean isActive;
    @Nullable
    private AlertDialog alertDialog;
    /**
     * Title kept until the custom action bar title view can be found; onAttachedToWindow applies
     * it.
     */
    private CharSequence pendingTitle;
    private ViewGroup navigationItemsContainer;
    private FragmentFactory fragmentFactory;
    /**
     * The single Api listener registered by this activity, swapped through setApiListener.
     */
    private Api.Listener currentListener;
    /**
     * Non-null while the connection-lost dialog is up; it also stops a second copy from being
     * shown.
     */
    private Dialog manualRecoveringDialog;
    /**
     * Controls the options menu and the action bar home button; it is saved and restored across
     * recreation.
     */
    private boolean isSlidingMenuEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same tokens yield phone or tablet fragments depending on this resource flag.
        fragmentFactory = getResources().getBoolean(R.bool.isPhone) ? new PhoneFragmentFactory() : new TabletFragmentFactory();
        setContentView(R.layout.activity_main);
        // The menu layout holds nav views such as navAbout, so it must be attached before the
        // findViewById lookups below.
        setupSlidingMenu();
        // On a fresh start the menu is enabled; otherwise the saved value is used, and it must be
        // known before setupActionBar reads it.
        isSlidingMenuEnabled = savedInstanceState == null || savedInstanceState.getBoolean(EXTRA_MENU_ENABLED, true);
        if (savedInstanceState != null && savedInstanceState.getBoolean(EXTRA_IS_MENU_OPEN, false)) {
            // Reopens the menu without animation if it was open before recreation.
            slidingMenu.showMenu(false);
        }
        setupActionBar();
        // navViews must exist before onRestoreInstanceState and the first fragment resume, since
        // both call setSelectedNavView.
        collectNavViews();
        // These three items swap the main fragment directly; the other items go through onClick.
        bindButtonWithMainFragment(R.id.navEvents, FRAGMENT_CONFERENCES);
        bindButtonWithMainFragment(R.id.navContacts, FRAGMENT_CONTACTS);
        bindButtonWithMainFragment(R.id.navRooms, FRAGMENT_ROOMS);
        findViewById(R.id.navQuickTour).setOnClickListener(this);
        findViewById(R.id.navProfile).setOnClickListener(this);
        findViewById(R.id.navFeedback).setOnClickListener(this);
        findViewById(R.id.navSettings).setOnClickListener(this);
        findViewById(R.id.navAbout).setOnClickListener(this);
        findViewById(R.id.navLogout).setOnClickListener(this);
        if (!getResources().getBoolean(R.bool.enableQuickTour)) {
            findViewById(R.id.navQuickTour).setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        // After recreation the fragment manager restores the previous fragment, so a fragment is
        // only built on a fresh start. The default is events, and an intent can pick another token
        // with an args bundle.
        if (savedInstanceState == null) {
            String requiredFragment = FRAGMENT_CONFERENCES;
            Bundle args = null;
            if (intent != null && intent.hasExtra(EXTRA_REQUIRED_FRAGMENT)) {
                requiredFragment = intent.getStringExtra(EXTRA_REQUIRED_FRAGMENT);
                args = intent.getBundleExtra(EXTRA_REQUIRED_FRAGMENT_ARGS);
            }
            Fragment fragment = fragmentFactory.createFragment(requiredFragment);
            fragment.setArguments(args);
            // The first fragment is not put on the back stack, so pressing back from it leaves the
            // activity.
            setMainFragment(requiredFragment, fragment, false);
        }
        // Any ticket stored in the saved credentials is cleared each time the activity is created.
        discardCredentialsTicketInfo();

        ServiceInformer serviceInformer = new ServiceInformer(this, Locator.locate(Api.class));
        serviceInformer.showAlertsAboutAppUpdate();
        serviceInformer.showAlertsAboutLicenseOrMaintenance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed and dropped so they don't outlive the destroyed activity's
        // window.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (manualRecoveringDialog != null) {
            manualRecoveringDialog.dismiss();
            manualRecoveringDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The current state is checked directly here, because the listener registered next only
        // reacts through its callbacks.
        if (Locator.locate(Api.class).getState() == Api.StateType.LOGGED_OUT) {
            showManualRecoveringDialog();
        }
        // Replaces and unregisters any earlier listener before adding the new one.
        setApiListener(new LoggedInStateListener());
    }

    @Override
    protected void onStop() {
        // Unregistering while stopped means no error alerts or recovery dialog are driven by Api
        // events while the activity is not visible.
        setApiListener(null);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Completes a logout whose login-screen launch failed earlier with IllegalStateException.
        if (isPendingLogout) {
            logoutUi(null);
        }
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Title can be set before setting action bar custom view.
        if (pendingTitle != null) {
            setTitle(pendingTitle);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // With the default 0 no nav view matches, since resource ids are nonzero, so every item is
        // deactivated.
        setSelectedNavView(savedInstanceState.getInt(EXTRA_SELECTED_NAV_ITEM_ID, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With the menu disabled nothing is inflated, but returning true still lets the options
        // menu be shown.
        if (isSlidingMenuEnabled) {
            getMenuInflater().inflate(R.menu.activity_main, menu);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the static goToVideo starts this activity with SINGLE_TOP while an instance
        // is already on top.
        if (ACTION_GO_TO_VIDEO.equals(intent.getAction())) {
            goToVideo(intent.getStringExtra(EXTRA_SESSION_ID), intent.getStringExtra(EXTRA_NAME));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_IS_MENU_OPEN, slidingMenu.isMenuShowing());
        outState.putBoolean(EXTRA_MENU_ENABLED, isSlidingMenuEnabled);
        // Only the first activated view is saved; setSelectedNavView activates at most one.
        for (View view : navViews) {
            if (view.isActivated()) {
                outState.putInt(EXTRA_SELECTED_NAV_ITEM_ID, view.getId());
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The menu is closed whichever item was tapped. The events, contacts and rooms items have
        // their own listeners and never reach this switch.
        slidingMenu.showContent();
        switch (v.getId()) {
            case R.id.navProfile:
                startActivity(new Intent(this, UserProfileActivity.class));
                break;
            case R.id.navSettings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.navLogout:
                logout();
                break;
            case R.id.navFeedback:
                startActivity(new Intent(this, SendFeedbackCardActivity.class));
                break;
            case R.id.navQuickTour:
                Intent intent = new Intent(this, QuickTourActivity.class);
                // Marks the quick tour as opened from the menu rather than started by the app.
                intent.putExtra("extra_launched_by_user", true);
                startActivity(intent);
                break;
            case R.id.navAbout:
                startActivity(new Intent(this, AboutCardActivity.class));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When ClickTracker denies the click the event is still consumed by returning true.
        if (ClickTracker.isClickAllowed()) {
            switch (item.getItemId()) {
                case R.id.action_debug_console:
                    showDialogFragment("console", new DebugConsoleFragment());
                    return true;
                case android.R.id.home:
                    slidingMenu.showMenu();
                    // Home opens the menu, then breaks rather than returning, so the default
                    // handling still runs.
                    break;
                case R.id.action_join_with_gid:
                    joinWithGid();
                    return true;
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Each resumed fragment that is a BackHandler gets a turn in list order; the first one
        // returning true consumes the press. Otherwise the default pops the back stack or finishes
        // the activity.
        List<Fragment> fragments = getResumedFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BackHandler && ((BackHandler)fragment).onBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onSlidingMenuStateChanged(SlidingMenu menu, SlidingMenu.State oldState, SlidingMenu.State newState) {
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        // Paired with onFragmentDetached. Example: two dialogs attached make the count 2, and one
        // detaching leaves 1, so the lock holds until both are gone.
        if (fragment instanceof DialogFragment) {
            lockRotation();
        }
        super.onFragmentAttached(fragment);
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {
        super.onFragmentResumed(fragment);
        // The highlight follows the resumed fragment's tag. Dialogs shown through
        // showDialogFragment have a null tag, which matches no token and leaves the highlight as
        // it was.
        updateNavigation(fragment.getTag());
        Locator.locate(Analytics.class).trackScreen(fragment);
    }

    @Override
    public void onFragmentDetached(Fragment fragment) {
        if (fragment instanceof DialogFragment) {
            unlockRotation();
        }
        super.onFragmentDetached(fragment);
    }

    private void discardCredentialsTicketInfo() {
        // An ApiException from reading or saving the credentials is swallowed, which leaves them
        // unchanged.
        try {
            ApiCredentials credentials = Locator.locate(Api.class).getCredentials();
            if (credentials.getTicketId() != null) {
                credentials.setTicket(null, null, null, null);
                credentials.save(this);
            }
        } catch (ApiException ignored) {
        }
    }

    private void collectNavViews() {
        // Settings and logout are not in this array, so they are never highlighted.
        navViews = new View[]{
                findViewById(R.id.navAbout),
                findViewById(R.id.navContacts),
                findViewById(R.id.navEvents),
                findViewById(R.id.navFeedback),
                findViewById(R.id.navProfile),
                findViewById(R.id.navRooms),
                findViewById(R.id.navQuickTour)
        };
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        assert actionBar != null;
        actionBar.setCustomView(R.layout.view_actionbar_title_with_sidebar);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // The home button is shown only when the menu is enabled; tapping it opens the menu in
        // onOptionsItemSelected.
        actionBar.setDisplayShowHomeEnabled(isSlidingMenuEnabled);
        actionBar.setDisplayHomeAsUpEnabled(isSlidingMenuEnabled);
        actionBar.setHomeButtonEnabled(isSlidingMenuEnabled);
        updateTitlePadding(isSlidingMenuEnabled);
    }

    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(0);
        slidingMenu.setShadowWidthRes(R.dimen.navShadowWidth);
        slidingMenu.setShadowDrawable(R.drawable.ic_nav_shadow);
        slidingMenu.setFadeDegree(0.8f);
        slidingMenu.setTouchModeAbove(1);
        // Attaches the menu to this activity's window, so the menu's views can be found through
        // the activity's findViewById.
        slidingMenu.attachToActivity(this, 0);
        slidingMenu.setMenu(R.layout.view_navigation_bar);
        slidingMenu.setBehindWidthRes(R.dimen.navigationBarWidth);
        // Whether the about item appears at all depends on a resource flag.
        slidingMenu.getMenu().findViewById(R.id.navAbout).setVisibility(
                getResources().getBoolean(R.bool.showAbout) ? View.VISIBLE : View.GONE
        );

        slidingMenu.setStateChangeListener(this);
        navigationItemsContainer = (ViewGroup) findViewById(R.id.containerNavigationItems);
        // Starts every nav item shifted left by the container's width; animateNavItemsRight brings
        // them back.
        moveNavItemsLeft();
    }

    private void animateNavItemsRight() {
        for (int i = 0; i < navigationItemsContainer.getChildCount(); i++) {
            View view = navigationItemsContainer.getChildAt(i);
            // Items slide back to 0 in 200 ms each, staggered 10 ms per index. Example: the child
            // at index 3 starts after 30 ms.
            view.animate().translationX(0).setStartDelay(i * 10).setDuration(200);
        }
    }

    private void moveNavItemsLeft() {
        for (int i = 0; i < navigationItemsContainer.getChildCount(); i++) {
            View view = navigationItemsContainer.getChildAt(i);
            // The shift equals the container's width at call time. Example: a 300 px wide
            // container puts every child at -300.
            view.setTranslationX(-navigationItemsContainer.getWidth());
        }
    }

    private void bindButtonWithMainFragment(int id, final String token) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is tapped with the menu open, so toggling closes it.
                slidingMenu.toggle();
                // Tapping the item of the screen already shown does nothing more. Otherwise the
                // new fragment replaces it and is put on the back stack under the token, so back
                // returns to the previous screen.
                if (!containsResumedFragment(token)) {
                    setMainFragment(token, fragmentFactory.createFragment(token), true);
                }
            }
        });
    }

    private boolean containsResumedFragment(String token) {
        List<Fragment> fragments = getResumedFragments();
        for (Fragment fragment : fragments) {
            // Resumed fragments are matched by tag, which setMainFragment sets to the token.
            if (token.equals(fragment.getTag())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showDialogFragment(String token, DialogFragment dialogFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment already tagged with this token is removed in the same transaction that shows
        // the new dialog.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(token);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(token);
        // show adds the dialog to the transaction and commits it, with a null tag.
        dialogFragment.show(ft, null);
    }

    private void setMainFragment(String token, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(token);
        }
        // The fragment is tagged with its token, which is how containsResumedFragment and
        // updateNavigation recognise it.
        fragmentTransaction.replace(
                R.id.fragmentContainer,
                fragment,
                token);
        // commit is asynchronous, so the new fragment is not resumed yet when this method returns.
        fragmentTransaction.commit();
    }

    private void setSelectedNavView(int id) {
        for (View view : navViews) {
            // Exactly the view with this id is activated; passing an id no view has clears them
            // all.
            view.setActivated(view.getId() == id);
        }
    }

    @Override
    public void goToVideo(String sessionId, String sessionName) {
        // Opens the session start screen with the session id and name as extras.
        Locator.locate(Crossroad.class)
                .from(this)
                .toActivity(SessionStartActivity.class)
                .withExtra("conference_session_id", sessionId)
                .withExtra("conference_session_name", sessionName)
                .go();
    }

    public void logout() {
        Api api = Locator.locate(Api.class);
        // The listener shows the recovery dialog on LOGGED_OUT. Removing it first keeps this
        // logoff from raising that dialog if the Api reports such a change.
        if (currentListener != null) {
            api.removeListener(currentListener);
        }
        api.logoff(true);
        logoutUi(null);
    }

    private void logoutUi(ApiError error) {
        try {
            dismissAllDialogFragments();
            Intent intent = new Intent(this, DefaultLoginActivity.class);
            // These flags clear the whole task, so the login screen becomes its only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // When an error is given, its localized message is passed to the login screen.
            if (error != null) {
                intent.putExtra("extra_error", error.getLocalizedMessage(this));
            }
            startActivity(intent);
            isPendingLogout = false;
        } catch (IllegalStateException ignored) {
            isPendingLogout = true;
        }
    }

    private void dismissAllDialogFragments() {
        // The attached fragments are copied first, then walked from last to first and dismissed.
        List<Fragment> fragments = new ArrayList<>();
        fragments.addAll(getAttachedFragments());
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment)fragment).dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void joinWithGid() {
        // Opens the screen for joining with a gid; no extras are passed.
        Locator.locate(Crossroad.class)
                .from(this)
                .toActivity(JoinWithGidActivity.class)
                .go();
    }

    private void showAlert(final ApiError apiError) {
        // Alerts are dropped while paused, so errors that arrive then are never shown.
        if (isActive) {
            try {
                String message = apiError.getLocalizedMessage(this);
                if (message == null) {
                    // Falls back to a generic message when the error has no localized text.
                    message = getString(R.string.unknownErrorOccurred);
                }
                // Each alert overwrites the field, so onDestroy dismisses only the latest one.
                alertDialog = new AlertDialog.Builder(this)
                        .setNeutralButton(R.string.ok, null)
                        .setMessage(message)
                        .show();
            } catch (WindowManager.BadTokenException ignored) {
                // the window may no longer be able to show a dialog, so ignore it
            }
        }
    }

    private void updateNavigation(String tag) {
        // Each known token maps to one nav view. Other tags, such as null or settings, leave the
        // highlight unchanged.
        if (FRAGMENT_CONFERENCES.equals(tag)) {
            setSelectedNavView(R.id.navEvents);
        }
        if (FRAGMENT_CONTACTS.equals(tag)) {
            setSelectedNavView(R.id.navContacts);
        }
        if (FRAGMENT_ABOUT.equals(tag)) {
            setSelectedNavView(R.id.navAbout);
        }
        if (FRAGMENT_ROOMS.equals(tag)) {
            setSelectedNavView(R.id.navRooms);
        }
        if (FRAGMENT_PROFILE.equals(tag)) {
            setSelectedNavView(R.id.navProfile);
        }
        if (FRAGMENT_DEMO.equals(tag)) {
            setSelectedNavView(R.id.navQuickTour);
        }
    }

    public void lockRotation() {
        // Each lock adds one to the count; updateRotationLock then pins the orientation while the
        // count is above zero.
        rotationLocks++;
        updateRotationLock();
    }

    public void unlockRotation() {
        // The count never goes below zero, even when unlocks outnumber locks.
        if (rotationLocks >= 1) {
            rotationLocks--;
        }
        updateRotationLock();
    }

    private void updateRotationLock() {
        if (rotationLocks > 0) {
            // The sensor variant keeps the current landscape or portrait orientation while still
            // allowing both directions of it. At zero the requested orientation is reset to
            // unspecified.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public void setApiListener(Api.Listener newListener) {
        // At most one listener is registered; passing null only removes the current one.
        Api api = Locator.locate(Api.class);
        if (currentListener != null) {
            api.removeListener(currentListener);
        }
        currentListener = newListener;
        if (currentListener != null) {
            api.addListener(currentListener);
        }
    }

    @Override
    public void setTitle(int resourceId) {
        setTitle(getString(resourceId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // The custom title view may not exist yet. In that case the title is kept in pendingTitle,
        // and onAttachedToWindow applies it.
        TextView header = getWindow() == null ||
                getWindow().getDecorView() == null ?
                null : (TextView) getWindow().getDecorView().findViewById(R.id.customActionBarTitle);
        if (header != null) {
            header.setText(title);
            pendingTitle = null;
        } else {
            pendingTitle = title;
        }
    }

    public static void goToVideo(Activity activity, String sessionId, String sessionName) {
        if (activity != null) {
            // SINGLE_TOP makes an instance already on top receive onNewIntent instead of a new
            // instance starting. The calling activity is finished, and a null activity does
            // nothing.
            Intent launcherIntent = new Intent(ACTION_GO_TO_VIDEO, null, activity, MainActivity.class);
            launcherIntent.putExtra(EXTRA_NAME, sessionName);
            launcherIntent.putExtra(EXTRA_SESSION_ID, sessionId);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.finish();
            activity.startActivity(launcherIntent);
        }
    }

    private void showManualRecoveringDialog() {
        // The null check keeps at most one recovery dialog on screen.
        if (manualRecoveringDialog == null) {
            manualRecoveringDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.networkConnectionLost)
                    .setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons clear the field before acting, because the dialog
                            // closes on the click. A later LOGGED_OUT state can then show a fresh
                            // dialog.
                            manualRecoveringDialog = null;
                            // Asks the Api to log in again; LOGGED_IN then hides any dialog, and
                            // LOGGED_OUT shows it again.
                            Locator.locate(Api.class).login(true);
                        }
                    })
                    .setNegativeButton(R.string.logout, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            manualRecoveringDialog = null;
                            logout();
                        }
                    })
                    .setCancelable(false)
                    .create();
            manualRecoveringDialog.show();
        }
    }

    private void hideManualRecoveringDialog() {
        if (manualRecoveringDialog != null) {
            // The restored-connection toast appears only when a recovery dialog was actually
            // showing.
            manualRecoveringDialog.dismiss();
            manualRecoveringDialog = null;
            Toast.makeText(this, R.string.connectionRestored, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateTitlePadding(boolean isSlidingMenuEnabled) {
        TextView header = getWindow() == null ||
                getWindow().getDecorView() == null ?
                null : (TextView) getWindow().getDecorView().findViewById(R.id.customActionBarTitle);
        if (header != null) {
            int paddingSmall = getResources().getDimensionPixelSize(R.dimen.demoImagePaddingSmall);
            // Left padding is zero with the menu enabled and small without it, the case where the
            // home button is hidden.
            header.setPadding(isSlidingMenuEnabled ? 0 : paddingSmall, 0, 0, 0);
        }
    }

    @Override
    public void notifyScrollStateEvent(ConferenceListHostFragment.ScrollStateEvent scrollStateEvent) {
        // The event goes to the first visible ConferenceListHostFragment; if none is visible it is
        // dropped.
        ConferenceListHostFragment fragment = findFragment(ConferenceListHostFragment.class);
        if (fragment != null) {
            fragment.notifyScrollStateEvent(scrollStateEvent);
        }
    }

    /**
     * Returns the first attached fragment that is an instance of the class and is visible, or
     * null; the cast is unchecked.
     */
    private <T> T findFragment(Class<? extends T> fragmentClass) {
        for (Fragment fragment : getAttachedFragments()) {
            if (fragmentClass.isInstance(fragment) && fragment.isVisible()) {
                return (T) fragment;
            }
        }
        return null;
    }

    @Override
    public void notifyHorizontalScrollingViewShown(View... views) {
        if (views != null) {
            for (View view : views) {
                // Ignored views keep the sliding menu from taking horizontal swipes that start in
                // them, so those views can scroll.
                slidingMenu.addIgnoredView(view);
            }
        }
    }

    @Override
    public void notifyHorizontalScrollingViewHidden(View... views) {
        if (views != null) {
            for (View view : views) {
                slidingMenu.removeIgnoredView(view);
            }
        }
    }

    @Override
    public void createRoom() {
        // Opens the create screen in room mode, with no start time.
        Locator.locate(Crossroad.class)
                .from(this)
                .toActivity(ConferenceCreateOrEditActivity.class)
                .withExtra("extra_type", "extra_type_room")
                .go();
    }

    @Override
    public void createEvent(Calendar currentVisibleDay) {
        boolean isFastCreate;
        Calendar startTime;
        // A visible day before today, or today itself, gives a fast create starting now. A future
        // day keeps its date but takes the current hour and minute. Example: at 14:35 with a day
        // three days ahead visible, the event starts on that day at 14:35.
        if (MindCalendar.today().after(currentVisibleDay)
                || new MindCalendar(currentVisibleDay).isToday()) {
            isFastCreate = true;
            startTime = MindCalendar.now(); // Fast create event
        } else {
            isFastCreate = false;
            MindCalendar now = MindCalendar.now();
            startTime = new MindCalendar(currentVisibleDay); // Start new event with prepopulated date
            startTime.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            startTime.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        }

        Locator.locate(Crossroad.class)
                .from(this)
                .toActivity(ConferenceCreateOrEditActivity.class)
                .withExtra("extra_time", Utils.convertDateToString(startTime))
                .withExtra("extra_is_fast_create", isFastCreate)
                .go();
    }

    @Override
    public void showRoomDetails(String id) {
        Intent intent = new Intent(this, ConferenceCardActivity.class);
        // Opens the details card in room mode for this id.
        intent.putExtra("extra_session_id", id);
        intent.putExtra("extra_room", true);
        startActivity(intent);
    }

    @Override
    public void showEventDetails(String id, int occurrenceNumber) {
        Intent intent = new Intent(this, ConferenceCardActivity.class);
        intent.putExtra("extra_session_id", id);
        // Negative numbers, such as -1, leave out the occurrence extra.
        if (occurrenceNumber >= 0) {
            intent.putExtra("extra_session_number", occurrenceNumber);
        }
        startActivity(intent);
    }

    /**
     * Turns a token into a new main fragment; tokens without a case return null.
     */
    private interface FragmentFactory {
        Fragment createFragment(String fragmentName);
    }

    private class PhoneFragmentFactory implements FragmentFactory {

        @Override
        public Fragment createFragment(String fragmentName) {
            MindFragment fragment = null;
            switch (fragmentName) {
                case FRAGMENT_CONFERENCES:
                    // On phones the conference controller factory is reset each time a new events
                    // screen is built.
                    Locator.locate(ConferenceListControllerFactory.class).reset();
                    fragment = new ConferenceListHostFragment();
                    break;
                case FRAGMENT_CONTACTS:
                    fragment = new ContactListFragmentPhone();
                    break;
                case FRAGMENT_ROOMS:
                    fragment = new RoomsListFragmentPhone();
                    break;
            }
            return fragment;
        }
    }

    private class TabletFragmentFactory implements FragmentFactory {

        @Override
        public Fragment createFragment(String fragmentName) {
            // The tablet variants of the same three screens; other tokens return null.
            MindFragment fragment = null;
            switch (fragmentName) {
                case FRAGMENT_CONFERENCES:
                    fragment = new ConferenceListFragment();
                    break;
                case FRAGMENT_CONTACTS:
                    fragment = new ContactListFragment();
                    break;
                case FRAGMENT_ROOMS:
                    fragment = new RoomListFragment();
                    break;
            }
            return fragment;
        }
    }

    /**
     * Registered from onStart to onStop; it drives the recovery dialog and the error alerts.
     */
    private class LoggedInStateListener implements Api.Listener {

        @Override
        public void onStateChange(Api.StateType newState) {
            // States other than LOGGED_OUT and LOGGED_IN are ignored.
            switch (newState) {
                case LOGGED_OUT:
                    showManualRecoveringDialog();
                    break;
                case LOGGED_IN:
                    hideManualRecoveringDialog();
                    break;
            }
        }

        @Override
        public void onErrorOccurred(ApiError apiError) {
            // Only logs whether the error led to an alert.
            boolean handled = handleApiError(apiError);
            if (handled) {
                Debug.log(MainActivity.class, "Error handled: " + apiError);
            } else {
                Debug.log(MainActivity.class, "Error ignored: " + apiError);
            }
        }

        private boolean handleApiError(ApiError apiError) {
            // Only two level values show an alert: level 1 when retry is not possible, and level 4
            // always. Every other case returns false and is only logged.
            switch (apiError.getLevel()) {
                case 1:
                    if (!apiError.isRetryPossible()) {
                        showAlert(apiError);
                        return true;
                    }
                    break;
                case 4:
                    showAlert(apiError);
                    return true;
            }
            return false;
        }
    }
}
