/*
 * A contact list row showing name, company, status and avatar. setData fills it from either a
 * local device contact or a server contact, and setDividerVisible controls the divider separately.
 * The company view and the divider may be missing from the layout, so both are null-checked.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.contact.dto.PresentStatus;
import com.lanneria.android.client.ui.fragment.contacts.MobileContactDtoWrapper;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.AvatarImageLoader;
import com.lanneria.android.client.util.image.LoadLocalContactImageTask;

@SuppressLint("ViewConstructor")
public class ContactItemView extends FrameLayout {
    private final TextView textName;
    private final TextView textCompanyName;
    private final ImageView imageAvatar;
    private final TextView textStatus;
    private final View divider;
    private final AvatarImageLoader loader;

    public ContactItemView(Context context, AvatarImageLoader loader) {
        super(context);
        this.loader = loader;

        LayoutInflater.from(context).inflate(R.layout.view_list_contact, this);

        textName = (TextView) findViewById(R.id.textName);
        textCompanyName = (TextView) findViewById(R.id.textCompany);
        imageAvatar = (ImageView) findViewById(R.id.imageAvatar);
        textStatus = (TextView) findViewById(R.id.textStatus);
        divider = findViewById(R.id.containerDivider);
    }

    public void setData(MobileContactDtoWrapper contact) {
        setNameText(contact.mName);
        setCompanyName(contact.mCompany);

        // The placeholder is reset first so a reused row never shows the previous contact's
        // avatar.
        imageAvatar.setImageDrawable(loader.getNoAvatarDrawable());

        if (contact.isLocalContact) {
            // A local contact's image comes from LoadLocalContactImageTask rather than the loader,
            // so any loader request still bound to this ImageView is cancelled. With an empty id
            // no task starts and the placeholder stays.
            loader.abortLoading(imageAvatar);
            textStatus.setSelected(false);
            textStatus.setText(R.string.localContactStatus);

            if (Strings.isNotNullOrEmpty(contact.localContactId)) {
                new LoadLocalContactImageTask<>(imageAvatar, contact.localContactId, getContext())
                        .execute();
            }
        } else {
            boolean isOnline = contact.mPresentStatus.mValue == PresentStatus.Value.ONLINE;

            // The selected state marks an online contact so the status text can be styled by
            // state.
            textStatus.setSelected(isOnline);
            textStatus.setText(isOnline ? R.string.userOnline : R.string.userOffline);

            if (contact.mAvatarResource != null) {
                loader.requestLoad(imageAvatar, contact.mAvatarResource.mId, null);
            } else {
                // With no avatar resource, a pending load is aborted so it cannot replace the
                // placeholder later.
                loader.abortLoading(imageAvatar);
            }
        }
    }

    private void setNameText(String text) {
        textName.setText(text);
    }

    private void setCompanyName(String name) {
        if (textCompanyName != null) {
            textCompanyName.setText(name);
        }
    }

    public void setDividerVisible(boolean isDividerVisible) {
        if (divider != null) {
            // INVISIBLE keeps the divider's space, so the row height is the same with or without
            // it.
            divider.setVisibility(isDividerVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
