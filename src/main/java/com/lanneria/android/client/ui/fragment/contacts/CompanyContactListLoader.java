/*
 * Loads the company contact list on a background thread through NewThreadLoader. The loader
 * requests the list from the contact web service and copies each MobileContactDTO into a new
 * MobileContactDtoWrapper, keeping the order. When the request throws an ApiException, the fetch
 * returns null and convert passes that null through, so callers of this loader receive either null
 * or a list, which may be empty.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.content.Context;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.contact.ContactWebServiceSoapBinding;
import com.lanneria.android.client.soap.contact.dto.GetContactList;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The loader for company contact list.
 *
 */
class CompanyContactListLoader extends NewThreadLoader<List<MobileContactDtoWrapper>> {

    /**
     * The constructor.
     *
     * @param context the context.
     */
    CompanyContactListLoader(Context context) {
        super(context);
    }

    @Override
    protected List<MobileContactDtoWrapper> loadInBackground(int id) throws InterruptedException {
        // The id argument is not used; every load makes the same request.
        List<MobileContactDTO> rawData = fetchContactList();
        return convert(rawData);
    }

    private static List<MobileContactDTO> fetchContactList() throws InterruptedException {
        List<MobileContactDTO> result = null;
        try {
            Api api = Locator.locate(Api.class);
            ContactWebServiceSoapBinding binding = api.getContactService();
            GetContactList request = new GetContactList();
            result = binding.getContactList(request).mReturn;
        } catch (ApiException oops) {
            // Ignore
        }

        return result;
    }

    private static List<MobileContactDtoWrapper> convert(List<MobileContactDTO> contactList) {
        List<MobileContactDtoWrapper> result;

        if (contactList != null) {
            // The list is created with the size of the source list, and it comes out empty when
            // the source is empty.
            result = new ArrayList<MobileContactDtoWrapper>(contactList.size());
            for (MobileContactDTO contact : contactList) {
                // Each wrapper is built with the constructor arguments false and null, and then
                // the fields listed below are assigned one by one from the DTO; any other field
                // keeps whatever the constructor set.
                MobileContactDtoWrapper cdw = new MobileContactDtoWrapper(false, null);
                cdw.mId = contact.mId;
                cdw.mName = contact.mName;
                cdw.mNote = contact.mNote;
                cdw.mAvatarResource = contact.mAvatarResource;
                cdw.mTags = contact.mTags;
                cdw.mProfileNote = contact.mProfileNote;
                cdw.mType = contact.mType;
                cdw.mProfileId = contact.mProfileId;
                cdw.mPresentStatus = contact.mPresentStatus;
                cdw.mPresenceStatus = contact.mPresenceStatus;
                cdw.mGroupNames = contact.mGroupNames;
                cdw.mCompany = contact.mCompany;
                cdw.mEmail = contact.mEmail;
                cdw.mPhone = contact.mPhone;
                result.add(cdw);
            }
        } else {
            // A null input, which comes from a failed fetch, gives a null result rather than an
            // empty list.
            result = null;
        }
        return result;
    }

}
