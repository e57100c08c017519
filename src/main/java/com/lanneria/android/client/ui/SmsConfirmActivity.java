/*
 * Base for activities that ask the user to confirm sending SMS messages the server reports. While
 * resumed, a comet listener watches for smsNotificationEvent messages, collects their SMS ids and
 * sums their segment counts. When it has ids and a positive count, it shows a dialog stating the
 * count that cannot be cancelled. Either button sends the ids to the user web service on a
 * background task, marked as confirmed or declined. The pending dialog state is parcelable, so an
 * open dialog survives recreation through the saved state.
 */
package com.lanneria.android.client.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.user.UserWebServiceSoapBinding;
import com.lanneria.android.client.soap.user.dto.ConfirmSmsSend;
import com.lanneria.android.client.soap.user.dto.DelayedSmsId;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.XML;

import java.util.ArrayList;
import java.util.List;

public abstract class SmsConfirmActivity extends KbdHidingBaseActivity {

    /**
     * One listener instance is added in onResume and removed in onPause, so notifications are
     * handled only while the activity is in the foreground.
     */
    private Api.CometListener cometListener = new SmsSendCometListener();

    /**
     * Click handler for both dialog buttons. The confirm flag records which button it belongs to.
     */
    private static class ConfirmSmsSendListener implements DialogInterface.OnClickListener {

        private final ArrayList<String> smsIds;
        private final boolean confirm;

        private ConfirmSmsSendListener(ArrayList<String> smsIds, boolean confirm) {
            this.smsIds = smsIds;
            this.confirm = confirm;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The web-service call runs off the main thread, and nothing is reported back to the
            // UI whether it succeeds or not.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        UserWebServiceSoapBinding userService = Locator.locate(Api.class).getUserService();
                        userService.confirmSmsSend(new ConfirmSmsSend(confirm, createDelayedSmsList()));
                    } catch (ApiException | InterruptedException e) {
                        // ignored
                    }
                    return null;
                }
            }.execute();
        }

        /**
         * Wraps each id string in a DelayedSmsId, keeping the list order.
         */
        private List<DelayedSmsId> createDelayedSmsList() {
            List<DelayedSmsId> list = new ArrayList<>(smsIds.size());
            for (String smsId : smsIds) {
                DelayedSmsId id = new DelayedSmsId();
                id.mId = smsId;
                list.add(id);
            }
            return list;
        }
    }

    protected static final String EXTRA_SMS_DIALOG = "extra_sms_dialog";

    /**
     * Non-null only while a confirmation dialog is pending; the dialog's dismiss listener clears
     * it.
     */
    protected PendingSmsConfirmDialog pendingSmsConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows again a dialog that was open when the state was saved.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SMS_DIALOG)) {
            pendingSmsConfirmDialog = savedInstanceState.getParcelable(EXTRA_SMS_DIALOG);
            showSmsConfirmDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Locator.locate(Api.class).addCometListener(cometListener);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingSmsConfirmDialog != null) {
            outState.putParcelable(EXTRA_SMS_DIALOG, pendingSmsConfirmDialog);
        }
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, pairing with the registration in onResume.
        Locator.locate(Api.class).removeCometListener(cometListener);
        super.onPause();
    }

    /**
     * Builds and shows the dialog. Dismissal clears pendingSmsConfirmDialog, so a closed dialog is
     * not saved or restored.
     */
    private void showSmsConfirmDialog() {
        assert pendingSmsConfirmDialog != null;

        AlertDialog dialog = pendingSmsConfirmDialog.create(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pendingSmsConfirmDialog = null;
            }
        });
        dialog.show();
    }

    /**
     * Parcelable snapshot of what a confirmation dialog needs: the SMS ids and the total segment
     * count.
     */
    public static class PendingSmsConfirmDialog implements Parcelable {

        public static final Creator<PendingSmsConfirmDialog> CREATOR = new Creator<PendingSmsConfirmDialog>() {
            @Override
            public @Nullable PendingSmsConfirmDialog createFromParcel(Parcel source) {
                return new PendingSmsConfirmDialog(source);
            }

            @Override
            public PendingSmsConfirmDialog[] newArray(int size) {
                return new PendingSmsConfirmDialog[size];
            }
        };

        private final ArrayList<String> smsIds;
        private final int smsCount;

        private PendingSmsConfirmDialog(ArrayList<String> smsIds, int smsCount) {
            this.smsIds = smsIds;
            this.smsCount = smsCount;
        }

        /**
         * Reads the fields in the order writeToParcel writes them: the id list first, then the
         * count.
         */
        private PendingSmsConfirmDialog(Parcel in) {
            this.smsIds = new ArrayList<>();
            in.readStringList(smsIds);
            this.smsCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(smsIds);
            dest.writeInt(smsCount);
        }

        /**
         * Each button gets its own listener over the same id list, differing only in the confirm
         * flag.
         */
        public AlertDialog create(Context context) {
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.smsSendConfirmTitle)
                    .setMessage(context.getString(R.string.smsSendConfirmMessage, smsCount))
                    .setNegativeButton(R.string.cancel, new ConfirmSmsSendListener(smsIds, false))
                    .setPositiveButton(R.string._continue, new ConfirmSmsSendListener(smsIds, true))
                    .setCancelable(false)
                    .create();
        }
    }

    /**
     * Handles the first smsNotificationEvent in a comet and returns true once it finds one.
     * Returns false when the comet has none.
     */
    private class SmsSendCometListener implements Api.CometListener {
        @Override
        public boolean onCometArrived(Comet comet) {
            for (Comet.Message message : comet.getMessages()) {
                if ("smsNotificationEvent".equals(message.getName())) {
                    ArrayList<String> smsIds = new ArrayList<>();
                    int smsCount = 0;
                    // Each smsList node adds its id if present and adds its segmentsCount. For
                    // example, two entries with counts 2 and 3 give smsCount 5. A count that fails
                    // to parse adds nothing, but that entry's id is still kept.
                    for (XML.Node smsList : message.getPayload().nodes("smsList")) {
                        XML.Node smsId = smsList.node("smsId").node("id");
                        if (smsId.exists()) {
                            smsIds.add(smsId.value());
                        }

                        try {
                            smsCount += Integer.parseInt(smsList.node("segmentsCount").value());
                        } catch (NumberFormatException e) {
                            // ignored
                        }
                    }

                    // The dialog appears only with at least one id and a positive total. Otherwise
                    // the event is still reported as handled, with no dialog shown.
                    if (smsCount > 0 && !smsIds.isEmpty()) {
                        pendingSmsConfirmDialog = new PendingSmsConfirmDialog(smsIds, smsCount);
                        showSmsConfirmDialog();
                    }

                    return true;
                }
            }
            return false;
        }
    }
}
