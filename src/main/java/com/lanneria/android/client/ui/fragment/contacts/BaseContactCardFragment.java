package com.lanneria.android.client.ui.fragment.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.FormInfoView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.image.AvatarImageLoader;

/**
 * The base fragment for displaying contact card information.
 *
 */
public abstract class BaseContactCardFragment extends CardFragment {

    @Override
    public boolean isModal() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater
            .inflate(R.layout.fragment_contact_card, container, false);
        nameItem = (FormInfoView) view.findViewById(R.id.formItemName);
        emailItem = (FormInfoView) view.findViewById(R.id.formItemEmail);
        phoneOrVVoIPItem = (FormInfoView) view.findViewById(R.id.formItemPhoneOrVVoIP);
        // The phone row title and layout are fixed here from the domain info at view creation; a
        // null domain info is treated the same as outgoing calls being unavailable.
        final DomainDTO info = Locator.locate(Api.class).getDomainInfo();
        if (info != null && info.mOutgoingCallAvailable) {
            phoneOrVVoIPItem.setTitle(R.string.phoneOrVVoIP);
            phoneOrVVoIPItem.setValueOnNewLine(true);
        } else {
            phoneOrVVoIPItem.setTitle(R.string.phoneNoVVoIP);
            phoneOrVVoIPItem.setValueOnNewLine(false);
        }
        extraItem = (FormInfoView) view.findViewById(R.id.formItemExtra);
        companyItem = (FormInfoView) view.findViewById(R.id.formItemOrganization);
        divisionItem = (FormInfoView) view.findViewById(R.id.formItemDivision);
        tagsItem = (FormInfoView) view.findViewById(R.id.formItemTags);
        noteItem = (FormInfoView) view.findViewById(R.id.formItemNote);
        aboutItem = (FormInfoView) view.findViewById(R.id.formItemAbout);
        imageAvatar = (ImageSwitcher) view.findViewById(R.id.imageAvatar);
        progressContainerView = (ProgressContainerView)view.findViewById(R.id.progressContainer);
        // The card starts in the progress state; subclasses are expected to clear it once contact
        // data has been shown.
        progressContainerView.setProgress(true);
        return view;
    }

    /**
     * Returns all {@link FormInfoView} items.
     *
     * @return all {@link FormInfoView} items.
     */
    protected FormInfoView[] getAllFormItems() {
        // The order of this array matches the field order, not necessarily the layout order;
        // callers that index into it depend on it.
        return new FormInfoView[] {nameItem, emailItem, phoneOrVVoIPItem, extraItem, companyItem, divisionItem, tagsItem, noteItem, aboutItem};
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        nameItem = null;
        emailItem = null;
        phoneOrVVoIPItem = null;
        extraItem = null;
        companyItem = null;
        divisionItem = null;
        tagsItem = null;
        noteItem = null;
        aboutItem = null;
        // The loader is only aborted, not cleared, so a subclass may reuse it after the view is
        // recreated.
        if (null != avatarLoader) {
            // Aborting before the views are dropped keeps a late image result from reaching a
            // destroyed view.
            avatarLoader.abortLoading(); // in case we are still loading the image.
        }
        progressContainerView = null;
        imageAvatar = null;
    }

    /**
     * The name of the person.
     */
    protected FormInfoView nameItem;

    /**
     * The email of the person.
     */
    protected FormInfoView emailItem;

    /**
     * The phone or VVoIP of the person. Its title and layout depend on outgoing call availability.
     */
    protected FormInfoView phoneOrVVoIPItem;

    /**
     * The extra item.
     */
    protected FormInfoView extraItem;

    /**
     * The company or organization of the person.
     */
    protected FormInfoView companyItem;

    /**
     * The division of the person.
     */
    protected FormInfoView divisionItem;

    /**
     * The tags of the person.
     */
    protected FormInfoView tagsItem;

    /**
     * The note of the person.
     */
    protected FormInfoView noteItem;

    /**
     * The about of the person.
     */
    protected FormInfoView aboutItem;

    /**
     * The avatar loader.
     */
    protected AvatarImageLoader avatarLoader;

    /**
     * The progress bar.
     */
    protected ProgressContainerView progressContainerView;

    /**
     * The image switcher.
     */
    protected ImageSwitcher imageAvatar;

}
