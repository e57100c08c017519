/*
 * Decides once, at construction, which of three alerts (license, maintenance, app update) the
 * current session should see, and shows them as dialogs on request. The decisions come from the
 * session info held by the Api and from three SharedPreferences files. These files hold the
 * update-refusal login counter, the date the expiring-license alert was last shown, and which
 * broadcast notification each user has acknowledged. Dialog buttons write back to those files, so
 * the next ServiceInformer built can reach a different decision. Callers invoke
 * showAlertsAboutLicenseOrMaintenance and showAlertsAboutAppUpdate separately, and the first shows
 * at most one dialog.
 */
package com.lanneria.android.client.util;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.MindLicenseParametersDTO;
import com.lanneria.android.client.soap.login.dto.SystemSettingsConstants;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.tasks.GetDomainInfoTask;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * This class shows alerts about license / maintenance / app update.
 *
 * Rules for alert sequence depending from their type:
 * 1. If user refused to perform update then application update alert is not shown
 *    while the stored login counter is between 1 and 5.
 * 2. Alert about license expiring is shown if:
 *    - less than 12 weeks are left and the 12, 8 or 4 weeks mark has been passed
 *      since the alert was last shown;
 *    - less than a week is left and the alert has not been shown yet.
 * 3. Alert about maintenance is shown once per notification for each user.
 * 4. Alerts related to license and maintenance are mutually exclusive, the license
 *    alert takes priority.
 */
@SuppressWarnings("WeakerAccess")
public class ServiceInformer {

    public static final String APP_UPDATE_ALERT_HISTORY_STORAGE =
            "appUpdateAlertHistory";
    private static final String LICENSE_ALERT_HISTORY_STORAGE =
            "licenseAlertHistory";
    private static final String MAINTENANCE_ALERT_HISTORY_STORAGE =
            "maintenanceNotificationHistory";
    /**
     * Key of the counter that the negative update button sets to 1; it is public, as is its
     * storage name, so the counter is reachable outside this class.
     */
    public static final String LOGINS_NUMBER_SINCE_USER_REFUSED_TO_UPDATE =
            "loginNumber";
    private static final String LICENSE_ALERT_HISTORY_KEY =
            "licenseAlertLastShown";
    public static final int NUMBER_OF_LOGINS_TO_IGNORE_UPDATE_ALERT = 5;
    /**
     * One week in milliseconds (604,800,000); every license threshold below is a multiple of it.
     */
    private static final long WEEK = TimeUnit.DAYS.toMillis(7);
    /**
     * Formats the license end date for the expiring message as day.month.year in the device's
     * default locale.
     */
    private static final SimpleDateFormat FORMATTER =
            new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    /**
     * Every method reaches the context through get() on this weak reference.
     */
    private WeakReference<Context> mContextReference;
    private Api mApi;
    /**
     * Whether each alert is shown is fixed in the constructor; later changes to the session or
     * stored history do not change these flags.
     */
    private final boolean shouldInformAboutLicense;
    private final boolean shouldInformAboutMaintenance;
    private final boolean shouldInformAboutAppUpdate;


    public ServiceInformer(Context context, Api api) {
        mContextReference = new WeakReference<>(context);
        mApi = api;
        // These calls read mApi and mContextReference, so both assignments above must come first.
        shouldInformAboutLicense = shouldInformAboutLicense();
        shouldInformAboutMaintenance = shouldInformAboutMaintenance();
        shouldInformAboutAppUpdate = shouldInformAboutApplicationUpdate();
    }

    /**
     * Generates and shows alerts about license and maintenance if needed.
     */
    public void showAlertsAboutLicenseOrMaintenance() {
        // License takes priority: the maintenance dialog is considered only when no license alert
        // is due.
        if (shouldInformAboutLicense) {
            showLicenseAlert();
        } else if (shouldInformAboutMaintenance) {
            showMaintenanceAlert();
        }
    }

    /**
     * Generates and shows alerts about application update if needed.
     */
    public void showAlertsAboutAppUpdate() {
        if (shouldInformAboutAppUpdate) {
            showAppUpdateAlert();
        }
    }

    /*
     * Application update methods.
     */

    /**
     * Check if application update is required.
     */
    private boolean shouldInformAboutApplicationUpdate() {
        boolean update;

        SharedPreferences preferences = mContextReference.get()
                .getSharedPreferences(APP_UPDATE_ALERT_HISTORY_STORAGE,
                        Context.MODE_PRIVATE);
        // An absent value reads as 0, meaning no refusal has been recorded.
        int loginsNumber = preferences.getInt(LOGINS_NUMBER_SINCE_USER_REFUSED_TO_UPDATE, 0);

        // The version check runs only when the counter is 0 or above the limit; for example a
        // stored 3 skips it and returns false, while 6 lets it through.
        if (loginsNumber == 0 || loginsNumber > NUMBER_OF_LOGINS_TO_IGNORE_UPDATE_ALERT) {
            // The Api here comes from Locator rather than from mApi.
            UserSessionInfoDTO userSessionInfoDTO = Locator
                    .locate(Api.class).getUserSessionInfo();
            if (userSessionInfoDTO != null && userSessionInfoDTO.mClientSettings != null
                    && userSessionInfoDTO.mClientSettings.mSettings != null) {
                try {
                    String version = userSessionInfoDTO.mClientSettings.mSettings
                            .get(new SystemSettingsConstants(SystemSettingsConstants
                                    .Value.ANDROID_APP_VERSION));
                    // A missing version setting means no update, and a NumberFormatException while
                    // parsing also yields false.
                    if (version != null) {
                        Version latestVersion = Version.fromString(version);
                        Version currentAppVersion = Version.fromString("4.9.0");
                        update = latestVersion.isGreaterThan(currentAppVersion,
                                4);
                    } else {
                        update = false;
                    }
                } catch (NumberFormatException e) {
                    update = false;
                }
            } else {
                update = false;
            }
        } else {
            update = false;
        }

        return update;
    }

    /**
     * Shows application update alert by means of Alert Dialog.
     */
    private void showAppUpdateAlert() {
        // The neutral button starts the update flow and the negative button restarts the refusal
        // counter; dismissing the dialog any other way touches neither.
        new AlertDialog.Builder(mContextReference.get())
                .setTitle(R.string.appUpdateTitle)
                .setMessage(R.string.appUpdateMessage)
                .setNeutralButton(R.string.appUpdateDoUpdate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppUpdate();
                    }
                })
                .setNegativeButton(R.string.appUpdateNotNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetLoginsNumber();
                    }
                })
                .show();
    }

    /**
     * Resets login number.
     */
    private void resetLoginsNumber() {
        // Writing 1, not 0, puts the counter inside the suppressed range, so the version check is
        // skipped until the stored value exceeds the limit.
        SharedPreferences preferences = mContextReference.get()
                .getSharedPreferences(APP_UPDATE_ALERT_HISTORY_STORAGE,
                        Context.MODE_PRIVATE);
        //noinspection ConstantConditions
        preferences
                .edit()
                .putInt(LOGINS_NUMBER_SINCE_USER_REFUSED_TO_UPDATE, 1)
                .apply();
    }

    /**
     * Opens the in-house download link or Google Play Store in order to perform application update.
     */
    private void goToAppUpdate() {
        Intent goToMarket = new Intent();
        // A resource flag picks the path: when set, the download link comes from domain info
        // fetched by a background task; otherwise the Play Store details page for this package is
        // opened.
        if (mContextReference.get().getResources().getBoolean(R.bool.enableEditApiUri)) {
            try {
                ApiCredentials credentials = Locator.locate(Api.class).getCredentials();
                GetDomainInfoTask task = new GetDomainInfoTask();
                // The listener runs after the task completes; a null result or an empty link shows
                // the in-house error toast instead of opening a viewer.
                task.setResultListener(new GetDomainInfoTask.Listener() {
                    @Override
                    public void onResultArrived(DomainDTO domainDTO) {
                        if (domainDTO != null
                                && Strings.isNotNullOrEmpty(domainDTO.mMobileAppAndroidDownloadLink)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(domainDTO.mMobileAppAndroidDownloadLink));
                            mContextReference.get().startActivity(intent);
                        } else {
                            showAppUpdateError(R.string.unableToGetInhouseUpdateLink);
                        }
                    }
                });
                //noinspection unchecked
                task.execute(credentials);
            } catch (ApiException e) {
                // Failing to read credentials skips the task entirely and reports the same error
                // as an empty link.
                showAppUpdateError(R.string.unableToGetInhouseUpdateLink);
                Debug.log(e);
            }
        } else {
            String appPackageName = Locator.locate(Application.class).getPackageName();
            // If no installed app handles this market: URI, startActivity throws
            // ActivityNotFoundException, which is caught below.
            goToMarket.setData(Uri.parse("market://details?id=" + appPackageName));
            try {
                mContextReference.get().startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                showAppUpdateError(R.string.unableToAccessToPlayMarket);
            }
        }
    }


    /* Show toast with error message. */
    private void showAppUpdateError(@StringRes int errorMsgResource) {
        Toast.makeText(mContextReference.get(), errorMsgResource, Toast.LENGTH_LONG).show();
    }

    /*
     * License methods.
     */

    private boolean shouldInformAboutLicense() {

        try {
            //noinspection SimplifiableIfStatement
            if (!(mApi.getCredentials() instanceof RegisteredUserCredentials)) {
                return false;
            }
        } catch (ApiException e) {
            return false;
        }
        UserSessionInfoDTO userSessionInfo = mApi.getUserSessionInfo();
        if (userSessionInfo != null) {
            MindLicenseParametersDTO licenseParametersDTO = userSessionInfo.mMindLicense;
            // A missing profile counts as non-guest; guests and sessions without license
            // parameters get no license alert.
            if ((userSessionInfo.mProfile == null || !userSessionInfo.mProfile.mGuest)
                    && licenseParametersDTO != null) {
                //noinspection SimplifiableIfStatement
                if (needShowExpiringAlert(licenseParametersDTO)
                        || needShowExpiredAlert(licenseParametersDTO)) {

                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Re-reads the license from the session and checks expired first, so an expired license shows
     * the expired dialog even when the expiring rules also match.
     */
    private void showLicenseAlert() {
        MindLicenseParametersDTO licenseDTO = mApi.getUserSessionInfo().mMindLicense;
        if (needShowExpiredAlert(licenseDTO)) {
            showDialogForExpiredLicense();
        } else if (needShowExpiringAlert(licenseDTO)) {
            showDialogForExpiringLicense(licenseDTO);
        }
    }

    private void showDialogForExpiredLicense() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContextReference.get());
        final String alertMessage = getLicenseExpiredMessage();
        builder.setMessage(alertMessage)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the stored last-shown date means a later expiring check finds
                        // none and shows at once.
                        removeLastShownItem();
                    }
                });
        // Admins get only the close button, while others may also mail the support address with
        // the alert text.
        if (!isAdmin()) {
            builder.setPositiveButton(R.string.licenseContactAdmin,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeLastShownItem();
                            sendEmailToAdmin(alertMessage);
                        }
                    });
        }
        builder.show();
    }

    private void showDialogForExpiringLicense(final MindLicenseParametersDTO licenseDTO) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContextReference.get());
        final String alertMessage = getLicenseExpiringMessage(licenseDTO);
        builder.setMessage(alertMessage)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Either button records the dismissal against the license end date, and
                        // the record is made before the email intent starts.
                        updateLastShownForExpiringLicense(
                                Utils.convertStringToCalendar(licenseDTO.mNotAfter).getTimeInMillis());
                    }
                });
        if (!isAdmin()) {
            builder.setPositiveButton(R.string.licenseContactAdmin,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateLastShownForExpiringLicense(
                                    Utils.convertStringToCalendar(licenseDTO.mNotAfter).getTimeInMillis());
                            sendEmailToAdmin(alertMessage);
                        }
                    });
        }
        builder.show();
    }

    /**
     * Within the last week the one-time flag is set on the credentials and the stored date is
     * dropped, since the under-a-week rule reads only that flag; otherwise today's date is stored
     * for the interval checks. Example: an end 5 days away sets the flag, an end 20 days away
     * stores now.
     */
    private void updateLastShownForExpiringLicense(long endDate) {
        long now = Calendar.getInstance().getTimeInMillis();
        if ((endDate - now) < WEEK) {
            try {
                ((RegisteredUserCredentials) mApi.getCredentials()).setExpiringLicenseAlertShown(true);
            } catch (ApiException e) {
                Debug.log(e);
            }
            removeLastShownItem();
        } else {
            setLastShownValue(Calendar.getInstance());
        }
    }

    @NonNull
    private String getLicenseExpiringMessage(MindLicenseParametersDTO licenseDTO) {
        // mNotAfter is parsed and reformatted with FORMATTER to fill the message argument.
        Date endDate = Utils.convertStringToDate(licenseDTO.mNotAfter);
        String formattedDate = FORMATTER.format(endDate);
        return mContextReference.get().getResources().getString(
                isAdmin() ? R.string.messageLicenseExpiringAdmin : R.string.messageLicenseExpiringUser,
                formattedDate);
    }

    @NonNull
    private String getLicenseExpiredMessage() {
        return mContextReference.get().getResources()
                .getString(isAdmin() ? R.string.messageLicenseExpiredAdmin
                        : R.string.messageLicenseExpiredUser);
    }

    private boolean isAdmin() {
        // Reads the admin flag from the client settings of the current session.
        return mApi.getUserSessionInfo().mClientSettings.mHasAdminAccess;
    }

    /**
     * A null license counts as expired. Otherwise the alert is due when the server marks it
     * expired or its start date is still in the future; a null start date counts as already valid.
     */
    private boolean needShowExpiredAlert(MindLicenseParametersDTO licenseDTO) {
        Calendar now = Calendar.getInstance();
        if (licenseDTO != null) {
            boolean validNow =
                    licenseDTO.mNotBefore == null
                            || !now.before(Utils.convertStringToCalendar(licenseDTO.mNotBefore));
            return licenseDTO.mIsExpired || !validNow;
        } else {
            return true;
        }
    }

    private boolean needShowExpiringAlert(MindLicenseParametersDTO licenseDTO) {
        // Without both bounds the expiring alert is never shown.
        if (licenseDTO.mNotAfter == null || licenseDTO.mNotBefore == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar startDate = Utils.convertStringToCalendar(licenseDTO.mNotBefore);
        Calendar endDate = Utils.convertStringToCalendar(licenseDTO.mNotAfter);
        if (now.before(startDate)) {
            return false;
        }

        // Only strictly between start and end; at exactly the start, or on or after the end, no
        // expiring alert is shown.
        if (now.after(startDate) && now.before(endDate)) {
            long remainingTime = endDate.getTimeInMillis() - now.getTimeInMillis();
            // Nothing is shown with more than 12 weeks left. Under a week, a one-time flag on the
            // credentials decides; between one and twelve weeks, the stored last-shown date
            // decides.
            if (remainingTime <= 12 * WEEK) {
                if (remainingTime < WEEK) {
                    try {
                        RegisteredUserCredentials credentials =
                                (RegisteredUserCredentials) mApi.getCredentials();
                        return !credentials.isExpiringLicenseAlertShown();
                    } catch (ApiException e) {
                        return false;
                    }

                } else {
                    // With no stored date the alert shows at once; otherwise it shows when a 4, 8
                    // or 12 week mark lies between the last showing and now. Example: with 7 weeks
                    // left and a last showing 10 weeks before the end, the 8-week check holds (7 <
                    // 8, 10 > 8); with a last showing 7.5 weeks before the end, no check holds and
                    // nothing shows.
                    Calendar lastShown = getLastShownValue();

                    //noinspection ConstantConditions
                    if (lastShown == null
                            || needShowForInterval(remainingTime, lastShown, 4 * WEEK, endDate)
                            || needShowForInterval(remainingTime, lastShown, 8 * WEEK, endDate)
                            || needShowForInterval(remainingTime, lastShown, 12 * WEEK, endDate)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the remaining time is below the mark and the last showing was more than the mark
     * before the license end, that is, the mark was crossed since then.
     */
    private boolean needShowForInterval(long timeInterval, @NonNull Calendar lastShown,
                                        long intervalValue, Calendar licenseEndDate) {
        if (timeInterval < intervalValue) {
            long alreadyPassed = licenseEndDate.getTimeInMillis() - lastShown.getTimeInMillis();
            if (alreadyPassed > intervalValue) {
                return true;
            }
        }
        return false;
    }

    private void setLastShownValue(Calendar value) {
        SharedPreferences sp = mContextReference.get()
                .getSharedPreferences(LICENSE_ALERT_HISTORY_STORAGE, Context.MODE_PRIVATE);
        // getLastShownValue parses this string back with Utils.convertStringToCalendar.
        sp.edit().putString(LICENSE_ALERT_HISTORY_KEY, Utils.convertDateToString(value)).apply();
    }

    @Nullable
    private Calendar getLastShownValue() {
        SharedPreferences sp = mContextReference.get()
                .getSharedPreferences(LICENSE_ALERT_HISTORY_STORAGE, Context.MODE_PRIVATE);
        String lastShownValueStr = sp.getString(LICENSE_ALERT_HISTORY_KEY, null);
        return lastShownValueStr == null ? null : Utils.convertStringToCalendar(lastShownValueStr);
    }

    private void removeLastShownItem() {
        SharedPreferences sp = mContextReference.get()
                .getSharedPreferences(LICENSE_ALERT_HISTORY_STORAGE, Context.MODE_PRIVATE);
        sp.edit().remove(LICENSE_ALERT_HISTORY_KEY).apply();
    }

    private void sendEmailToAdmin(String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        // The subject carries the alert text and the recipient is the domain's support email from
        // the session.
        String adminEmail = mApi.getUserSessionInfo().mDomain.mSupportEmail;
        intent.putExtra(Intent.EXTRA_SUBJECT, message);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ adminEmail });

        mContextReference.get().startActivity(intent);
    }

    /*
     * Maintenance methods.
     */

    private boolean shouldInformAboutMaintenance() {
        // Starts true, so a guest with a pending notification is always informed, because guests'
        // acknowledgements are never stored.
        boolean result = true;

        UserSessionInfoDTO userSessionInfoDTO = mApi.getUserSessionInfo();

        // No session or no broadcast notification means no maintenance alert.
        if (userSessionInfoDTO == null || userSessionInfoDTO.mBroadcastNotification == null) {
            return false;
        } else {
            if (!userSessionInfoDTO.mProfile.mGuest) {
                SharedPreferences storage = mContextReference.get()
                        .getSharedPreferences(MAINTENANCE_ALERT_HISTORY_STORAGE,
                                Context.MODE_PRIVATE);
                // Acknowledged notification ids are keyed by the user's primary email, so each
                // user on the device sees a given notification once, and a new id shows again.
                String primaryEmail = userSessionInfoDTO.mProfile.mPrimaryEmail.mContent;
                String hasBeenShownAlready = storage.getString(primaryEmail, null);
                result = !userSessionInfoDTO.mBroadcastNotification.mId.equals(hasBeenShownAlready);
            }
        }
        return result;
    }

    private void showMaintenanceAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContextReference.get());
        builder.setMessage(getMaintenanceAlertText())
                .setCancelable(false).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserSessionInfoDTO userSessionInfoDTO = mApi.getUserSessionInfo();
                // Guests' acknowledgements are not stored, matching the check that always informs
                // guests.
                if (!userSessionInfoDTO.mProfile.mGuest) {
                    SharedPreferences storage = mContextReference.get()
                            .getSharedPreferences(MAINTENANCE_ALERT_HISTORY_STORAGE,
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = storage.edit();
                    String primaryEmail = userSessionInfoDTO.mProfile.mPrimaryEmail.mContent;
                    String id = userSessionInfoDTO.mBroadcastNotification.mId;
                    editor.putString(primaryEmail, id);
                    editor.apply();
                }
            }
        }).show();
    }

    /* Returns the localized notification text with links removed. */
    private String getMaintenanceAlertText() {
        UserSessionInfoDTO userSessionInfoDTO = mApi.getUserSessionInfo();
        if (userSessionInfoDTO.mBroadcastNotification == null) {
            return null;
        }
        // Text is picked by the uppercased localization token, falling back to the RU entry when
        // no key matches.
        String locToken = mApi.getLocalizationToken().toUpperCase();
        String alertMessage;
        if (userSessionInfoDTO.mBroadcastNotification.mText.containsKey(locToken)) {
            alertMessage = userSessionInfoDTO.mBroadcastNotification.mText.get(locToken);
        } else {
            alertMessage = userSessionInfoDTO.mBroadcastNotification.mText.get("RU");
        }

        // Three case-insensitive patterns drop anchor elements together with their link text: with
        // attributes, without attributes, and self-closing. Example: "See <a href=x>here</a> now"
        // becomes "See  now".
        return alertMessage
                .replaceAll("(?i)<a ([^>]+)>([^>]+)</a>", "")
                .replaceAll("(?i)<a>([^>]+)</a>", "")
                .replaceAll("(?i)<a ([^>]+)/>", "");

    }
}
