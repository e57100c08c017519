/*
 * Builds the list of ways to join a conference (dial-in number, SIP address, conference ID,
 * password, guest and speaker links) from a ConferenceInfo, and lets the user copy any of them
 * through a dialog. extract decides which items appear, and in what order, from the phone number,
 * the SIP address, the sharing level, the user's roles and whether the conference is phone-only.
 * showCopyDialog lists each item's copy label and copies the tapped item's value to the clipboard.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.ConferenceInfo;
import com.lanneria.android.client.soap.media.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.media.dto.SharingLevel;
import com.lanneria.android.client.ui.fragment.login.GidUtils;
import com.lanneria.android.client.util.AndroidUtils;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class ConnectionParams {

    /**
     * The name becomes the clipboard label, copyActionName the dialog row text, and value the
     * copied text. The private constructor lets only this class create items.
     */
    public static class ConnectionItem {

        public static enum Type {
            PHONE_NUMBER, ID, PASSWORD, LINK, SIP_ADDRESS
        }

        public final Type type;
        public final String name;
        public final String copyActionName;
        public final String value;

        private ConnectionItem(Type type, String name, String copyActionName, String value) {
            this.type = type;
            this.name = name;
            this.copyActionName = copyActionName;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + ": " + value;
        }
    }

    private final String name;
    private final List<ConnectionItem> connectionItems = new ArrayList<>();

    ConnectionParams(String name) {
        this.name = name;
    }


    public static ConnectionParams extract(Context context, ConferenceInfo conferenceInfo) {
        String phone = conferenceInfo.getAudioRoomPhone();
        // Whether a phone number is shown also decides the "#" suffix on the ID and password.
        boolean isPhoneVisible = !Strings.isNullOrEmpty(phone);

        // Elements 0 to 3 are read as ID, password, guest link and speaker link.
        String[] gidPack = extractGidParams(conferenceInfo);

        String gid = gidPack[0];
        String gidPassword = gidPack[1];
        String guestLink = gidPack[2];
        String speakerLink = gidPack[3];

        String sipAddress = conferenceInfo.getSipAddress();

        ConnectionParams connectionParams;
        // Nothing is shown when there is no phone number, no usable SIP address (missing, or the
        // conference is not phone-only) and the ID is hidden. The result then has an empty name
        // and no items, so showCopyDialog does nothing.
        if (Strings.isNullOrEmpty(phone) && (Strings.isNullOrEmpty(sipAddress) || !conferenceInfo.isAudioConference()) && !isGidVisible(conferenceInfo)) {
            connectionParams = new ConnectionParams("");
        } else {
            connectionParams = new ConnectionParams(context.getString(R.string.connectionParameters));
            if (!Strings.isNullOrEmpty(phone)) {
                connectionParams.addConnectionItem(new ConnectionItem(ConnectionItem.Type.PHONE_NUMBER, context.getString(R.string.phoneNumber), context.getString(R.string.copyPhoneNumber), phone));
            }

            if (!Strings.isNullOrEmpty(sipAddress) && conferenceInfo.isAudioConference()) {
                connectionParams.addConnectionItem(new ConnectionItem(ConnectionItem.Type.SIP_ADDRESS, context.getString(R.string.sipAddress), context.getString(R.string.copySipAddress), sipAddress));
            }

            if (isGidVisible(conferenceInfo)) {
                if (!Strings.isNullOrEmpty(gid)) {
                    // Example: ID "123456" becomes "123456#" when a phone number is listed, and
                    // stays "123456" otherwise.
                    connectionParams.addConnectionItem(new ConnectionItem(ConnectionItem.Type.ID, context.getString(R.string.gid), context.getString(R.string.copyGid), gid + (isPhoneVisible ? "#" : "")));
                }

                if (!Strings.isNullOrEmpty(gidPassword)) {
                    connectionParams.addConnectionItem(new ConnectionItem(ConnectionItem.Type.PASSWORD, context.getString(R.string.password), context.getString(R.string.copyGidPassword), gidPassword + (isPhoneVisible ? "#" : "")));
                }

                if (!Strings.isNullOrEmpty(guestLink)) {
                    connectionParams.addConnectionItem(new ConnectionItem(ConnectionItem.Type.LINK, context.getString(R.string.guestConnectionLink), context.getString(R.string.copyGuestLink), guestLink));
                }
            }
            
            // The speaker link depends only on the moderator role, not on whether the ID is
            // visible.
            List<ConferenceRoleType.Value> roles = conferenceInfo.getCurrentUserRoles();
            if (roles.contains(ConferenceRoleType.Value.MODERATOR) && !Strings.isNullOrEmpty(speakerLink)) {
                connectionParams.addConnectionItem(new ConnectionItem(ConnectionItem.Type.LINK, context.getString(R.string.speakerConnectionLink), context.getString(R.string.copySpeakerLink), speakerLink));
            }
        }

        return connectionParams;
    }

    private static String[] extractGidParams(ConferenceInfo conferenceInfo) {
        return GidUtils.createConnectionParametersPack(conferenceInfo.getConferenceNumber(), false, conferenceInfo.getGuestLink(), conferenceInfo.getSpeakerLink());
    }

    /**
     * The ID is visible when the session is shared with all participants, the user is a moderator,
     * or the conference is phone-only.
     */
    private static boolean isGidVisible(ConferenceInfo ci) {
        SharingLevel.Value sharingLevel = ci.getSharingLevel();
        return sharingLevel == SharingLevel.Value.ALL_PARTICIPANTS
                || ci.getCurrentUserRoles().contains(ConferenceRoleType.Value.MODERATOR)
                || ci.isAudioConference();
    }

    public void showCopyDialog(final Activity activity) {
        if (isEmpty()) {
            return;
        }
        // Rows are built in connectionItems order, so the clicked index addresses the matching
        // item.
        ListAdapter a = new ArrayAdapter<>(activity, R.layout.view_list_generic, getCopyActionNames());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder
                .setAdapter(a, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectionItem item = getConnectionItem(which);
                        copyToClipboard(activity, item.name, item.value);
                    }
                })
                .setCancelable(true)
                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        ListView listView = dialog.getListView();
        listView.setSelector(android.R.color.transparent);
        // Sizing happens after show(). Example: on a tablet with a cardWidth of 600 px the dialog
        // is 420 px wide; on a phone with 1080 by 1794 px available it is 972 px (90% of 1080).
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        if (!activity.getResources().getBoolean(R.bool.isPhone)) {
            layoutParams.width = (int) (activity.getResources().getDimensionPixelSize(R.dimen.cardWidth) * 0.7f);
        } else {
            int min = Math.min(AndroidUtils.getAvailableViewHeight(activity), AndroidUtils.getAvailableViewWidth(activity));
            layoutParams.width = (int) (min * 0.9f);
        }
        dialog.getWindow().setAttributes(layoutParams);
    }

    public boolean copyToClipboard(Context context, String label, String text) {
        boolean isCopied = false;
        // Any exception from the lookup or from setPrimaryClip makes the method return false
        // instead of propagating.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
            isCopied = true;
        } catch (Exception ignored) {
        }
        return isCopied;
    }

    public String getName() {
        return name;
    }

    public void addConnectionItem(ConnectionItem item) {
        connectionItems.add(item);
    }

    public ConnectionItem getConnectionItem(int index) {
        return connectionItems.get(index);
    }

    private String[] getCopyActionNames() {
        String[] items = new String[connectionItems.size()];
        for (int i = 0; i < connectionItems.size(); i++) {
            items[i] = connectionItems.get(i).copyActionName;
        }
        return items;
    }

    public boolean isEmpty() {
        return connectionItems.isEmpty();
    }

    /**
     * Returns the internal list itself, so callers that modify it change this instance.
     */
    public List<ConnectionItem> getItems() {
        return connectionItems;
    }
}
