/*
 * Extends the server contact DTO with flags for local origin and for a degenerate entry built from
 * a bare email or phone, plus an optional address-book id. The three constructors cover an empty
 * entry, a string-only entry and a copy of an existing DTO. getIdentifier then picks the first
 * available id across the server, string and local fields.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.support.annotation.NonNull;

import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.util.Strings;

public class MobileContactDtoWrapper extends MobileContactDTO
{
    /** Identifies if this DTO is just wrapper for plain string with contact info. */
    public final boolean isDegenerative;

    /** Identifies if this contact is local (i.e. address book one) or not (server contact list). */
    public final boolean isLocalContact;

    /** Local contact Id. Can be null for server contacts. */
    public final String localContactId;

    /**
     * Sets only the wrapper fields; inherited DTO fields stay as the superclass no-arg constructor
     * leaves them, so getIdentifier can fall through to localContactId.
     */
    public MobileContactDtoWrapper(boolean isLocalContact, String localContactId)
    {
        this.isLocalContact = isLocalContact;
        this.isDegenerative = false;
        this.localContactId = localContactId;
    }

    /**
     * Builds a degenerate entry whose name is chosen by Strings.firstNotNull from phone, then
     * email.
     */
    public MobileContactDtoWrapper(String email, String phone, boolean isLocalContact, String localContactId)
    {
        super();
        mPhone = phone;
        mEmail = email;
        mName = Strings.firstNotNull(phone, email);
        this.isDegenerative = true;
        this.isLocalContact = isLocalContact;
        this.localContactId = localContactId;
    }

    /**
     * Copies the listed fields by reference, so lists such as mTags and mGroupNames are shared
     * with the source DTO. The name falls back to email, then phone, when the DTO has none.
     */
    public MobileContactDtoWrapper(MobileContactDTO mobileContactDTO, boolean isLocalContact, String localContactId)
    {
        super();
        mId = mobileContactDTO.mId;
        mEmail = mobileContactDTO.mEmail;
        mPhone = mobileContactDTO.mPhone;
        mName = Strings.firstNotNull(mobileContactDTO.mName, mEmail, mPhone);
        mNote = mobileContactDTO.mNote;
        mAvatarResource = mobileContactDTO.mAvatarResource;
        mTags = mobileContactDTO.mTags;
        mProfileNote = mobileContactDTO.mProfileNote;
        mType = mobileContactDTO.mType;
        mProfileId = mobileContactDTO.mProfileId;
        mPresentStatus = mobileContactDTO.mPresentStatus;
        mGroupNames = mobileContactDTO.mGroupNames;
        mCompany = mobileContactDTO.mCompany;
        this.isDegenerative = false;
        this.isLocalContact = isLocalContact;
        this.localContactId = localContactId;
    }

    /**
     * Tries server id, profile id, email, phone, then local contact id, in that order; for example
     * a local entry with only a phone returns the phone. When all are null it throws
     * NullPointerException rather than return null.
     */
    @NonNull
    public String getIdentifier()
    {
        if (mId != null) {
            return mId.mId;
        } else if (mProfileId != null) {
            return mProfileId.mId;
        } else if (mEmail != null) {
            return mEmail;
        } else if (mPhone != null) {
            return mPhone;
        } else if (localContactId != null) {
            return localContactId;
        } else {
            throw new NullPointerException("No id");
        }
    }
}
