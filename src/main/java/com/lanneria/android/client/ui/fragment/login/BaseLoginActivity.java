package com.lanneria.android.client.ui.fragment.login;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.tasks.GetDomainInfoTask;
import com.lanneria.android.client.ui.MindActivity;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.TypefaceUtils;

import java.util.Locale;

/**
 * Defines common interfaces and methods for the login screens.
 */
public abstract class BaseLoginActivity extends MindActivity
{
    /** Key to provide displaying error in {@link #showErrorAlert(String)} with the intent */
    public static final String EXTRA_ERROR = "extra_error";

    /** Alert dialog showing error */
    @Nullable
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getResources().getBoolean(R.bool.isPhone)) {
            // Phones are locked to portrait; tablets keep free rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_login);

        if (getResources().getBoolean(R.bool.showVersion)) {
            TextView textVersion = (TextView) findViewById(R.id.textVersion);
            textVersion.setText(String.format(Locale.getDefault(), "%s: %s (%s)",
                    getString(R.string.version), "4.9.0", 11075));
            textVersion.setTypeface(TypefaceUtils.getCustomTypeface(this));
        }

        // If there was some error ---> then show it to the user
        if (getIntent() != null && getIntent().hasExtra(EXTRA_ERROR)) {
            showErrorAlert(getIntent().getStringExtra(EXTRA_ERROR));
            // Removed after showing, so a recreated activity with the same intent does not show
            // the error again.
            getIntent().removeExtra(EXTRA_ERROR);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.isPhone)) {
            // Orientation is requested again after a configuration change so phones stay portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void showDialogFragment(String tag, DialogFragment dialog)
    {
        // The login screens reject dialog fragments and use plain AlertDialogs instead.
        throw new RuntimeException("No dialog fragments allowed");
    }

    /**
     * Replace the current UI with the given Fragment.
     * Adds this transaction to the backstack.
     *
     * @param fragment - fragment to be shown.
     * @param tag      - tag of the fragment for the fragment manager.
     */
    protected void showFragment(Fragment fragment, String tag)
    {
        showFragment(fragment, tag, false);
    }

    /**
     * Replace the current UI with the given Fragment.
     *
     * @param fragment - fragment to be shown.
     * @param tag      - tag of the fragment for the fragment manager.
     * @param fakeTransaction - if true, this transaction is not added to the backstack
     */
    protected void showFragment(Fragment fragment, String tag, boolean fakeTransaction)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // A fake transaction replaces the UI without a back-stack entry, so Back does not return
        // to the earlier fragment.
        if (!fakeTransaction) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissed here so a dialog shown just before destruction does not outlive its window.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /** Displays alert message. */
    protected void showErrorAlert(String message)
    {
        try {
            if (message == null) {
                message = getString(R.string.unknownErrorOccurred);
            }
            // Only the last dialog is kept in the field; an earlier one that is still showing is
            // no longer tracked for dismissal in onDestroy.
            alertDialog = new AlertDialog.Builder(this)
                    .setNeutralButton(R.string.ok, null)
                    .setMessage(message)
                    .show();
        } catch (WindowManager.BadTokenException e) {
            // Was not able to show the Alert
        }
    }

    /**
     * Shows dialog with message about permission, an 'OK' button that optionally
     * finishes activity and a button that goes to the application settings.
     *
     * @param permissionName          - name of the permission
     * @param finishAfterOkPressed    - should the activity finish after 'OK' button is pressed
     */
    public void showPermissionRationale(String permissionName, final boolean finishAfterOkPressed)
    {
        alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.permissionNeeded, permissionName))
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishAfterOkPressed) {
                            finish();
                        }
                    }
                })
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK opens app settings in its own task, apart from this activity
                        // stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Order: current API credentials if registered, then stored credentials, then an empty
     * registered user, so the result is never null.
     */
    protected RegisteredUserCredentials getInitialUserCredentials()
    {
        Api api = Locator.locate(Api.class);
        try {
            ApiCredentials credentials = api.getCredentials();
            // instanceof is already false for null, so the null check adds nothing.
            if (credentials != null && credentials instanceof RegisteredUserCredentials) {
                return (RegisteredUserCredentials) credentials;
            }
        } catch (ApiException e) {
            Debug.log(e);
        }
        RegisteredUserCredentials registeredCredentials = loadRegisteredCredentialsIfExists(api);
        return registeredCredentials != null ? registeredCredentials : new RegisteredUserCredentials(api, null, null, "");
    }

    @Nullable
    private RegisteredUserCredentials loadRegisteredCredentialsIfExists(Api api)
    {
        ApiCredentials credentials = ApiCredentials.load(this, api);
        if (credentials instanceof RegisteredUserCredentials) {
            return (RegisteredUserCredentials) credentials;
        }
        return null;
    }

    /** Starts 'app update' through the in-house download link or the Play Market. */
    public void goToAppUpdate()
    {
        Intent i = new Intent();
        // Builds with an editable API URI are treated as in-house and fetch the download link from
        // the domain info.
        if (getResources().getBoolean(R.bool.enableEditApiUri)) {
            // In-house build: the download link comes from the domain info
            try {
                ApiCredentials apiCredentials = Locator.locate(Api.class).getCredentials();
                GetDomainInfoTask getDomainInfoTask = new GetDomainInfoTask();
                getDomainInfoTask.setResultListener(new GetDomainInfoTask.Listener() {
                    @Override
                    public void onResultArrived(DomainDTO result) {
                        // A missing result or an empty link both end in the same error toast.
                        if (result != null && Strings.isNotNullOrEmpty(result.mMobileAppAndroidDownloadLink)) {
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(result.mMobileAppAndroidDownloadLink));
                            startActivity(i);
                        } else {
                            showAppUpdateError(R.string.unableToGetInhouseUpdateLink);
                        }
                    }
                });
                getDomainInfoTask.execute(apiCredentials);
            } catch (ApiException e) {
                showAppUpdateError(R.string.unableToGetInhouseUpdateLink);
                Debug.log(e);
            }
        } else {
            // Public Play Store application
            String packageName = Locator.locate(Application.class).getPackageName();
            i.setData(Uri.parse("market://details?id=" + packageName));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                showAppUpdateError(R.string.unableToAccessToPlayMarket);
            }
        }
    }

    /**
     * Shown as a long toast, not a dialog, so it is not tracked in alertDialog.
     */
    private void showAppUpdateError(@StringRes int messageId)
    {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }
}
