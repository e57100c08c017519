/*
 * Runs one login attempt against the located Api and reports it to a caller's Interface as
 * progress on or off and a single success flag. login registers this object as an Api listener,
 * installs the credentials and starts a user-intended login. The Api then answers through
 * onStateChange and onErrorOccurred. An error that arrives before the state change only prepares a
 * dialog builder, which showLoginFailed shows once the state turns LOGGED_OUT, so the specific
 * message replaces the generic one. notifyLoginFinished ends the attempt by clearing progress,
 * calling back and unregistering the listener.
 */
package com.lanneria.android.client.api;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.tasks.GetDomainInfoTask;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.XML;

public class ApiLoginSimplifier implements Api.Listener {

    private Api apiController;

    /**
     * Prepared by onErrorOccurred or showLoginFailed and shown on LOGGED_OUT; nothing here sets it
     * back to null, so once built it is reused by later failures of this object.
     */
    private AlertDialog.Builder delayedDialogBuilder;
    private Interface callback;
    /**
     * Credentials of the current attempt; compared with the Api's on LOGGED_IN and reused by the
     * retry button.
     */
    private ApiCredentials apiCredentials;

    public ApiLoginSimplifier() {

        this.apiController = Locator.locate(Api.class);
    }

    public void login(ApiCredentials credentials, Interface callback) {

        this.callback = callback;
        this.apiCredentials = credentials;

        notifyProgress(true);

        // Registered before login is started so the resulting state change and any error reach
        // this object.
        apiController.addListener(this);

        apiController.setCredentials(credentials);
        apiController.login(true);
    }

    @Override
    public void onStateChange(Api.StateType stateType) {

        switch (stateType) {

            case LOGGED_IN:
                // LOGGED_IN for credentials other than apiCredentials does not count as success,
                // so the credentials are installed again and a new login is started. If
                // getCredentials throws, isEqualCredentials yields false and this branch is taken
                // as well.
                if (isEqualCredentials()) {
                    notifyLoginFinished(true);
                } else {
                    apiController.addListener(this);
                    apiController.setCredentials(apiCredentials);
                    apiController.login(true);
                }
                break;

            // LOGGED_OUT ends the attempt as a failure, through a dialog when one can be built.
            case LOGGED_OUT:
                showLoginFailed();
                break;
        }
    }

    private void showLoginFailed() {

        // A builder left by onErrorOccurred is kept. The generic server-error dialog with OK and
        // Retry is built only when there is no such builder and the callback gives a Context.
        if (delayedDialogBuilder == null && callback != null) {
            final Context context = callback.getContext();
            if (context != null) {
                delayedDialogBuilder = new AlertDialog.Builder(context)
                        .setMessage(R.string.unexpectedServerError)
                        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                notifyLoginFinished(false);
                            }
                        })
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry starts the whole flow again with the same credentials and
                                // callback, which also registers the listener again.
                                login(apiCredentials, callback);
                            }
                        });
            }
        }

        // Progress is turned off before the dialog appears, and the final onLoginFinished waits
        // for a button press. Without a Context the failure is reported at once.
        notifyProgress(false);
        if (delayedDialogBuilder != null) {
            // The title is set here, so every dialog, including those built in onErrorOccurred, is
            // titled as a failed login.
            delayedDialogBuilder.setTitle(R.string.loginFailed).show();
        } else {
            notifyLoginFinished(false);
        }
    }

    @Override
    public void onErrorOccurred(ApiError error) {

        // Errors become dialogs only while the callback can give a Context; otherwise nothing is
        // prepared and LOGGED_OUT reports failure directly.
        if (callback != null && callback.getContext() != null) {
            final Context context = callback.getContext();
            // Level-4 errors with the client-too-old or server-too-old message get their own
            // dialog and return at once. Other level-4 messages fall through to the level-2 check
            // below, which they cannot pass.
            if (error.getLevel() == 4) {
                switch (error.getLocalizedMessageResourceId()) {
                    case R.string.clientIsTooOld:
                        delayedDialogBuilder = new AlertDialog.Builder(context)
                                .setMessage(R.string.clientIsTooOld)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        notifyLoginFinished(false);
                                    }
                                })
                                .setPositiveButton(R.string.updateApplication, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The attempt is closed before leaving for the update, so
                                        // the caller is not left showing progress.
                                        notifyLoginFinished(false);

                                        goToAppUpdate();
                                    }
                                });
                        return;

                    case R.string.serverIsTooOld:
                        delayedDialogBuilder = new AlertDialog.Builder(context)
                                .setMessage(R.string.serverIsTooOld)
                                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        notifyLoginFinished(false);
                                    }
                                });
                        return;
                }
            }
            // A level-2 error whose SOAP fault carries detail is parsed as XML and checked for
            // known exception elements under its root. If both are present, the later check
            // overwrites the builder, so the attempts-exceeded message wins.
            if (error.getLevel() == 2 && (error.getFault() != null)
                    && error.getFault().detail != null) {
                XML xml = new XML(error.getFault().detail);
                if (xml.root().node("loginFailedException").exists()) {
                    delayedDialogBuilder = new AlertDialog.Builder(context)
                            .setMessage(R.string.wrongEmailOrPassword)
                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    notifyLoginFinished(false);
                                }
                            });
                }
                if (xml.root().node("mindAccessControlException").exists()) {
                    delayedDialogBuilder = new AlertDialog.Builder(context)
                            .setMessage(R.string.soapErrorNumberOfAttemptsExceeded)
                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    notifyLoginFinished(false);
                                }
                            });
                }
            }
        }

    }

    private void goToAppUpdate() {

        if (callback != null) {
            final Context context = callback.getContext();
            if (context != null) {
                Intent intent = new Intent();
                // With editable API URIs the update link comes from the server's domain info,
                // fetched asynchronously with the current Api credentials. Otherwise the store
                // page for this package is opened through a market: URI.
                if (context.getResources().getBoolean(R.bool.enableEditApiUri)) {
                    try {
                        ApiCredentials apiCredentials =
                                Locator.locate(Api.class).getCredentials();
                        GetDomainInfoTask task = new GetDomainInfoTask();
                        task.setResultListener(new GetDomainInfoTask.Listener() {

                            @Override
                            public void onResultArrived(DomainDTO domainDTO) {

                                // A missing DTO or an empty link gives a toast instead of opening
                                // anything.
                                if (domainDTO != null
                                        && Strings.isNotNullOrEmpty(domainDTO.mMobileAppAndroidDownloadLink)) {

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(domainDTO.mMobileAppAndroidDownloadLink));
                                    context.startActivity(intent);
                                } else {
                                    showAppUpdateError(R.string.unableToGetInhouseUpdateLink);
                                }
                            }
                        });
                        task.execute(apiCredentials);
                    } catch (ApiException e) {
                        showAppUpdateError(R.string.unableToGetInhouseUpdateLink);
                        Debug.log(e);
                    }
                } else {
                    String packageName = Locator.locate(Application.class).getPackageName();
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    // ActivityNotFoundException, thrown when no app handles the market URI,
                    // becomes a toast.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showAppUpdateError(R.string.unableToAccessToPlayMarket);
                    }
                }
            }

        }
    }

    private void showAppUpdateError(@StringRes int textResId) {

        Context context = callback.getContext();
        if (context != null) {
            Toast.makeText(context, textResId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any ApiException from reading the Api's credentials counts as not equal.
     */
    private boolean isEqualCredentials() {

        boolean isEqual = false;
        try {
            isEqual = apiCredentials.equals(apiController.getCredentials());
        } catch (ApiException ignored) {
        }
        return isEqual;
    }

    public void notifyLoginFinished(boolean success) {

        notifyProgress(false);

        if (callback != null) {
            callback.onLoginFinished(success);
        }

        // After this, Api state changes no longer reach this object until login is called again.
        apiController.removeListener(ApiLoginSimplifier.this);
    }

    public void notifyProgress(boolean isProgress) {

        if (callback != null) {
            callback.onProgress(isProgress);
        }
    }

    public interface Interface  {

        Context getContext();

        void onProgress(boolean isProgress);

        void onLoginFinished(boolean success);
    }
}
