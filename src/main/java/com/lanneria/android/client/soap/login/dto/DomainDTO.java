/*
 * Maps a domain's settings to and from a SOAP object tree in both directions, on top of MindDTO,
 * whose own properties are always handled first. saveToSoapObject adds one property for each
 * non-null field. Each of the four ResourceId logos is wrapped in its own child SoapObject.
 * loadFromSoapObject walks every property of an incoming object, matches it by name, and turns it
 * back into the field of matching type: text is copied, and Boolean and Integer values are parsed
 * from their text. Logo children are built with createSoapObject and then filled by their own
 * loadFromSoapObject. Fields the incoming object does not carry keep their previous value, so null
 * stands for a value that was neither set nor received.
 */
package com.lanneria.android.client.soap.login.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

/**
 * Every field is public and boxed, so any of them can be null. Callers set fields directly before
 * saving and read them directly after loading.
 */
public class DomainDTO extends MindDTO {
    /**
     * mId is written as property id and read back from it. Like every text field here, it stays
     * null until code or a load sets it.
     */
    public String mId;
    public String mName;
    public String mFullName;
    public String mCopyright;

    /**
     * Flags are Boolean rather than boolean so they can be absent. Saving skips a flag while it is
     * null, and loading sets it only when a property of that name arrives.
     */
    public Boolean mRegistrationAvailable;
    public Boolean mPasswordModification;

    public String mExternalLoginUrl;
    public String mPrivateOfficeUrl;
    public String mGoogleAnalyticsAccount;
    public String mHostUrl;
    public String mRegistrationUrl;
    public String mPromoSiteUrl;
    public String mUserAgreementLink;
    public String mBwCheckerLink;

    public Boolean mFrameLinkAvailable;
    public Boolean mOutgoingCallAvailable;

    public String mMobileUriScheme;
    /**
     * Integers stay null until loaded. An incoming value that Integer.parseInt rejects, such as
     * "ten" or "7.5", is stored as 0 rather than left null.
     */
    public Integer mMinPhoneLength;
    public Integer mMaxPhoneLength;
    public String mConferenceReferenceHost;
    public Boolean mAvaibleConnectionConfiguration;
    public String mMobileAppIosDownloadLink;
    public String mMobileAppAndroidDownloadLink;

    public Boolean mNotificationBySmsAvailable;
    public Boolean mNotifyAboutSendingSmsEnabled;
    public String mSmsTariffUrl;
    public Boolean mRecordDeletionEnabled;
    public String mFixedLocale;
    public String mLeaveConferenceRedirectUrl;

    public String mDefaultSenderEmail;
    public Boolean mAutoRecord;
    public String mCalendarOrganizerEmail;
    /**
     * Held as an Integer and parsed like mMinPhoneLength, so unparsable text turns into 0 on load.
     */
    public Integer mRecordLiveIntervalInDays;
    public Boolean mMindBilling;
    public Boolean mExternalBilling;
    public String mTheme;
    public String mExternalContactsUrl;

    public Boolean mSendHttpsLinks;
    public Boolean mSendMissedNotification;
    public Boolean mSendThirdpartyNotification;
    public Boolean mSendSmsFromOwner;
    public String mEmailToSendSms;

    public String mApnsCertPath;
    public String mApnsPassword;
    public String mAndroidKey;
    public Boolean mDeleted;

    /**
     * Each logo travels as a nested element named logo, bigLogo, eventLogo or frameLogo, and
     * ResourceId writes and reads that element's contents itself.
     */
    public ResourceId mLogo;
    public ResourceId mBigLogo;
    public ResourceId mEventLogo;
    public ResourceId mFrameLogo;

    public String mSupportEmail;
    public String mSupportPhone;
    public String mSupportUrl;

    @Override
    public void saveToSoapObject(SoapObject soapObj) {
        // MindDTO's properties are added first, so they come before all of this class's properties
        // in the object.
        super.saveToSoapObject(soapObj);
        // Each field below is written only when non-null. A null field produces no property at
        // all, not an empty or nil one, and loading that output later leaves the matching field
        // untouched.
        if (mId != null) {
            soapObj.addProperty("id", mId);
        }
        if (mName != null) {
            soapObj.addProperty("name", mName);
        }
        if (mFullName != null) {
            soapObj.addProperty("fullName", mFullName);
        }
        if (mCopyright != null) {
            soapObj.addProperty("copyright", mCopyright);
        }
        if (mSupportEmail != null) {
            soapObj.addProperty("supportEmail", mSupportEmail);
        }
        if (mSupportPhone != null) {
            soapObj.addProperty("supportPhone", mSupportPhone);
        }
        if (mSupportUrl != null) {
            soapObj.addProperty("supportUrl", mSupportUrl);
        }
        // While the logo is null no child element is produced. When it is present, the nested
        // object goes in through addSoapObject instead of addProperty.
        if (mLogo != null) {
            // A fresh child with an empty namespace and the element name logo is filled by
            // ResourceId and then attached, so the logo appears as a nested object rather than a
            // flat property. The three blocks below repeat this for the other logos, each with its
            // own element name.
            SoapObject obj = new SoapObject("", "logo");
            mLogo.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mBigLogo != null) {
            SoapObject obj = new SoapObject("", "bigLogo");
            mBigLogo.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mEventLogo != null) {
            SoapObject obj = new SoapObject("", "eventLogo");
            mEventLogo.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        if (mFrameLogo != null) {
            SoapObject obj = new SoapObject("", "frameLogo");
            mFrameLogo.saveToSoapObject(obj);
            soapObj.addSoapObject(obj);
        }
        // Boolean and Integer fields are added as boxed objects, not converted to text here.
        // Turning them into XML text is left to the serializer.
        if (mRegistrationAvailable != null) {
            soapObj.addProperty("registrationAvailable", mRegistrationAvailable);
        }
        if (mPasswordModification != null) {
            soapObj.addProperty("passwordModification", mPasswordModification);
        }
        if (mExternalLoginUrl != null) {
            soapObj.addProperty("externalLoginUrl", mExternalLoginUrl);
        }
        if (mPrivateOfficeUrl != null) {
            soapObj.addProperty("privateOfficeUrl", mPrivateOfficeUrl);
        }
        if (mGoogleAnalyticsAccount != null) {
            soapObj.addProperty("googleAnalyticsAccount", mGoogleAnalyticsAccount);
        }
        if (mHostUrl != null) {
            soapObj.addProperty("hostUrl", mHostUrl);
        }
        if (mRegistrationUrl != null) {
            soapObj.addProperty("registrationUrl", mRegistrationUrl);
        }
        if (mPromoSiteUrl != null) {
            soapObj.addProperty("promoSiteUrl", mPromoSiteUrl);
        }
        if (mUserAgreementLink != null) {
            soapObj.addProperty("userAgreementLink", mUserAgreementLink);
        }
        if (mBwCheckerLink != null) {
            soapObj.addProperty("bwCheckerLink", mBwCheckerLink);
        }
        if (mFrameLinkAvailable != null) {
            soapObj.addProperty("frameLinkAvailable", mFrameLinkAvailable);
        }
        if (mOutgoingCallAvailable != null) {
            soapObj.addProperty("outgoingCallAvailable", mOutgoingCallAvailable);
        }
        if (mMobileUriScheme != null) {
            soapObj.addProperty("mobileUriScheme", mMobileUriScheme);
        }
        if (mMinPhoneLength != null) {
            soapObj.addProperty("minPhoneLength", mMinPhoneLength);
        }
        if (mMaxPhoneLength != null) {
            soapObj.addProperty("maxPhoneLength", mMaxPhoneLength);
        }
        if (mConferenceReferenceHost != null) {
            soapObj.addProperty("conferenceReferenceHost", mConferenceReferenceHost);
        }
        if (mAvaibleConnectionConfiguration != null) {
            soapObj.addProperty("avaibleConnectionConfiguration", mAvaibleConnectionConfiguration);
        }
        if (mMobileAppIosDownloadLink != null) {
            soapObj.addProperty("mobileAppIosDownloadLink", mMobileAppIosDownloadLink);
        }
        if (mMobileAppAndroidDownloadLink != null) {
            soapObj.addProperty("mobileAppAndroidDownloadLink", mMobileAppAndroidDownloadLink);
        }
        if (mNotificationBySmsAvailable != null) {
            soapObj.addProperty("notificationBySmsAvailable", mNotificationBySmsAvailable);
        }
        if (mNotifyAboutSendingSmsEnabled != null) {
            soapObj.addProperty("notifyAboutSendingSmsEnabled", mNotifyAboutSendingSmsEnabled);
        }
        if (mSmsTariffUrl != null) {
            soapObj.addProperty("smsTariffUrl", mSmsTariffUrl);
        }
        if (mRecordDeletionEnabled != null) {
            soapObj.addProperty("recordDeletionEnabled", mRecordDeletionEnabled);
        }
        if (mFixedLocale != null) {
            soapObj.addProperty("fixedLocale", mFixedLocale);
        }
        if (mLeaveConferenceRedirectUrl != null) {
            soapObj.addProperty("leaveConferenceRedirectUrl", mLeaveConferenceRedirectUrl);
        }
        if (mDefaultSenderEmail != null) {
            soapObj.addProperty("defaultSenderEmail", mDefaultSenderEmail);
        }
        if (mAutoRecord != null) {
            soapObj.addProperty("autoRecord", mAutoRecord);
        }
        if (mCalendarOrganizerEmail != null) {
            soapObj.addProperty("calendarOrganizerEmail", mCalendarOrganizerEmail);
        }
        if (mRecordLiveIntervalInDays != null) {
            soapObj.addProperty("recordLiveIntervalInDays", mRecordLiveIntervalInDays);
        }
        if (mMindBilling != null) {
            soapObj.addProperty("mindBilling", mMindBilling);
        }
        if (mExternalBilling != null) {
            soapObj.addProperty("externalBilling", mExternalBilling);
        }
        if (mTheme != null) {
            soapObj.addProperty("theme", mTheme);
        }
        if (mExternalContactsUrl != null) {
            soapObj.addProperty("externalContactsUrl", mExternalContactsUrl);
        }
        if (mSendHttpsLinks != null) {
            soapObj.addProperty("sendHttpsLinks", mSendHttpsLinks);
        }
        if (mSendMissedNotification != null) {
            soapObj.addProperty("sendMissedNotification", mSendMissedNotification);
        }
        if (mSendThirdpartyNotification != null) {
            soapObj.addProperty("sendThirdpartyNotification", mSendThirdpartyNotification);
        }
        if (mSendSmsFromOwner != null) {
            soapObj.addProperty("sendSmsFromOwner", mSendSmsFromOwner);
        }
        if (mEmailToSendSms != null) {
            soapObj.addProperty("emailToSendSms", mEmailToSendSms);
        }
        if (mApnsCertPath != null) {
            soapObj.addProperty("apnsCertPath", mApnsCertPath);
        }
        if (mApnsPassword != null) {
            soapObj.addProperty("apnsPassword", mApnsPassword);
        }
        if (mAndroidKey != null) {
            soapObj.addProperty("androidKey", mAndroidKey);
        }
        // deleted is the last property written. The order of the addProperty calls fixes the order
        // of the properties in the resulting object.
        if (mDeleted != null) {
            soapObj.addProperty("deleted", mDeleted);
        }
    }

    @Override
    public void loadFromSoapObject(SoapObject object) {
        // The superclass reads its own properties first from the same object. This loop then scans
        // the whole property list again and passes over names it does not know.
        super.loadFromSoapObject(object);
        // getPropertyInfo refills one PropertyInfo for each index, so its name and value hold only
        // for the current iteration.
        PropertyInfo info = new PropertyInfo();
        // The count is taken once before the loop. The loop only reads from the object and never
        // adds or removes properties.
        int size = object.getPropertyCount();
        // The name tests below are separate ifs rather than an else chain. Because all the names
        // differ, each property sets at most one field. If a name appears twice, the later
        // property overwrites the earlier value.
        for (int i = 0; i < size; i++) {
            object.getPropertyInfo(i, info);
            Object soapObj = info.getValue();
            String name = info.name;
            // When a property has no name but its value is a nested SoapObject, the nested
            // object's own element name is used instead. This lets unnamed child elements such as
            // logo still match below.
            if (name == null && soapObj instanceof SoapObject) {
                name = ((SoapObject) soapObj).getName();
            }
            if ("id".equals(name)) {
                // A plain value's text becomes the field. A value that is itself a SoapObject,
                // meaning a structured element where text was expected, sets the field to the
                // empty string instead. Every text field below follows this rule.
                if (!(soapObj instanceof SoapObject)) {
                    mId = String.valueOf(soapObj.toString());
                } else {
                    // For example, an id that arrives as a nested element rather than as text
                    // leaves mId as "" after the load, not null.
                    mId = "";
                }
            }
            if ("name".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mName = String.valueOf(soapObj.toString());
                } else {
                    mName = "";
                }
            }
            if ("fullName".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mFullName = String.valueOf(soapObj.toString());
                } else {
                    mFullName = "";
                }
            }
            if ("copyright".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mCopyright = String.valueOf(soapObj.toString());
                } else {
                    mCopyright = "";
                }
            }
            if ("supportEmail".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSupportEmail = String.valueOf(soapObj.toString());
                } else {
                    mSupportEmail = "";
                }
            }
            if ("supportPhone".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSupportPhone = String.valueOf(soapObj.toString());
                } else {
                    mSupportPhone = "";
                }
            }
            if ("supportUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSupportUrl = String.valueOf(soapObj.toString());
                } else {
                    mSupportUrl = "";
                }
            }
            // This can match through the element-name fallback above when the logo arrives
            // unnamed. The value is cast to SoapObject because a logo is expected to be a nested
            // object.
            if ("logo".equals(name)) {
                // createSoapObject builds the ResourceId for the nested object, and its
                // loadFromSoapObject then reads the nested properties. The field is replaced only
                // after that call returns, so it never points at a partly read logo.
                ResourceId element = this.<ResourceId>createSoapObject(ResourceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mLogo = element;
            }
            if ("bigLogo".equals(name)) {
                ResourceId element = this.<ResourceId>createSoapObject(ResourceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mBigLogo = element;
            }
            if ("eventLogo".equals(name)) {
                ResourceId element = this.<ResourceId>createSoapObject(ResourceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mEventLogo = element;
            }
            if ("frameLogo".equals(name)) {
                ResourceId element = this.<ResourceId>createSoapObject(ResourceId.class, (SoapObject) soapObj);
                element.loadFromSoapObject((SoapObject) soapObj);
                mFrameLogo = element;
            }
            if ("registrationAvailable".equals(name)) {
                try {
                    // Boolean.parseBoolean yields true only for the text "true" in any letter
                    // case, so "TRUE" gives true while "1", "yes" or "on" give false. Every
                    // Boolean field below is read the same way.
                    mRegistrationAvailable = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mRegistrationAvailable = false;
                }
            }
            if ("passwordModification".equals(name)) {
                try {
                    mPasswordModification = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mPasswordModification = false;
                }
            }
            if ("externalLoginUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mExternalLoginUrl = String.valueOf(soapObj.toString());
                } else {
                    mExternalLoginUrl = "";
                }
            }
            if ("privateOfficeUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mPrivateOfficeUrl = String.valueOf(soapObj.toString());
                } else {
                    mPrivateOfficeUrl = "";
                }
            }
            if ("googleAnalyticsAccount".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mGoogleAnalyticsAccount = String.valueOf(soapObj.toString());
                } else {
                    mGoogleAnalyticsAccount = "";
                }
            }
            if ("hostUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mHostUrl = String.valueOf(soapObj.toString());
                } else {
                    mHostUrl = "";
                }
            }
            if ("registrationUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mRegistrationUrl = String.valueOf(soapObj.toString());
                } else {
                    mRegistrationUrl = "";
                }
            }
            if ("promoSiteUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mPromoSiteUrl = String.valueOf(soapObj.toString());
                } else {
                    mPromoSiteUrl = "";
                }
            }
            if ("userAgreementLink".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mUserAgreementLink = String.valueOf(soapObj.toString());
                } else {
                    mUserAgreementLink = "";
                }
            }
            if ("bwCheckerLink".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mBwCheckerLink = String.valueOf(soapObj.toString());
                } else {
                    mBwCheckerLink = "";
                }
            }
            if ("frameLinkAvailable".equals(name)) {
                try {
                    mFrameLinkAvailable = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mFrameLinkAvailable = false;
                }
            }
            if ("outgoingCallAvailable".equals(name)) {
                try {
                    mOutgoingCallAvailable = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mOutgoingCallAvailable = false;
                }
            }
            if ("mobileUriScheme".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mMobileUriScheme = String.valueOf(soapObj.toString());
                } else {
                    mMobileUriScheme = "";
                }
            }
            if ("minPhoneLength".equals(name)) {
                try {
                    // Integer.parseInt works on the value's text, so "8" gives 8. Text it cannot
                    // parse, such as "8.0", "abc" or "3000000000" (beyond int range), lands in the
                    // catch and sets 0.
                    mMinPhoneLength = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mMinPhoneLength = 0;
                }
            }
            if ("maxPhoneLength".equals(name)) {
                // This is read independently of minPhoneLength, so a reply that carries only one
                // of the two lengths leaves the other field as it was.
                try {
                    mMaxPhoneLength = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mMaxPhoneLength = 0;
                }
            }
            if ("conferenceReferenceHost".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mConferenceReferenceHost = String.valueOf(soapObj.toString());
                } else {
                    mConferenceReferenceHost = "";
                }
            }
            if ("avaibleConnectionConfiguration".equals(name)) {
                try {
                    mAvaibleConnectionConfiguration = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mAvaibleConnectionConfiguration = false;
                }
            }
            if ("mobileAppIosDownloadLink".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mMobileAppIosDownloadLink = String.valueOf(soapObj.toString());
                } else {
                    mMobileAppIosDownloadLink = "";
                }
            }
            if ("mobileAppAndroidDownloadLink".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mMobileAppAndroidDownloadLink = String.valueOf(soapObj.toString());
                } else {
                    mMobileAppAndroidDownloadLink = "";
                }
            }
            if ("notificationBySmsAvailable".equals(name)) {
                try {
                    mNotificationBySmsAvailable = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mNotificationBySmsAvailable = false;
                }
            }
            if ("notifyAboutSendingSmsEnabled".equals(name)) {
                try {
                    mNotifyAboutSendingSmsEnabled = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mNotifyAboutSendingSmsEnabled = false;
                }
            }
            if ("smsTariffUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mSmsTariffUrl = String.valueOf(soapObj.toString());
                } else {
                    mSmsTariffUrl = "";
                }
            }
            if ("recordDeletionEnabled".equals(name)) {
                try {
                    mRecordDeletionEnabled = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mRecordDeletionEnabled = false;
                }
            }
            // The locale is kept as the raw text received, so "en" stays "en". No locale parsing
            // or validation happens here.
            if ("fixedLocale".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mFixedLocale = String.valueOf(soapObj.toString());
                } else {
                    mFixedLocale = "";
                }
            }
            if ("leaveConferenceRedirectUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mLeaveConferenceRedirectUrl = String.valueOf(soapObj.toString());
                } else {
                    mLeaveConferenceRedirectUrl = "";
                }
            }
            if ("defaultSenderEmail".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mDefaultSenderEmail = String.valueOf(soapObj.toString());
                } else {
                    mDefaultSenderEmail = "";
                }
            }
            if ("autoRecord".equals(name)) {
                try {
                    mAutoRecord = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mAutoRecord = false;
                }
            }
            if ("calendarOrganizerEmail".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mCalendarOrganizerEmail = String.valueOf(soapObj.toString());
                } else {
                    mCalendarOrganizerEmail = "";
                }
            }
            // Parsed the same way as the phone lengths: "30" gives 30, and an unparsable value
            // gives 0.
            if ("recordLiveIntervalInDays".equals(name)) {
                try {
                    mRecordLiveIntervalInDays = Integer.parseInt(soapObj.toString());
                } catch (NumberFormatException e) {
                    mRecordLiveIntervalInDays = 0;
                }
            }
            if ("mindBilling".equals(name)) {
                try {
                    mMindBilling = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mMindBilling = false;
                }
            }
            if ("externalBilling".equals(name)) {
                try {
                    mExternalBilling = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mExternalBilling = false;
                }
            }
            if ("theme".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mTheme = String.valueOf(soapObj.toString());
                } else {
                    mTheme = "";
                }
            }
            if ("externalContactsUrl".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mExternalContactsUrl = String.valueOf(soapObj.toString());
                } else {
                    mExternalContactsUrl = "";
                }
            }
            if ("sendHttpsLinks".equals(name)) {
                try {
                    mSendHttpsLinks = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mSendHttpsLinks = false;
                }
            }
            if ("sendMissedNotification".equals(name)) {
                try {
                    mSendMissedNotification = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mSendMissedNotification = false;
                }
            }
            if ("sendThirdpartyNotification".equals(name)) {
                try {
                    mSendThirdpartyNotification = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mSendThirdpartyNotification = false;
                }
            }
            if ("sendSmsFromOwner".equals(name)) {
                try {
                    mSendSmsFromOwner = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mSendSmsFromOwner = false;
                }
            }
            if ("emailToSendSms".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mEmailToSendSms = String.valueOf(soapObj.toString());
                } else {
                    mEmailToSendSms = "";
                }
            }
            if ("apnsCertPath".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mApnsCertPath = String.valueOf(soapObj.toString());
                } else {
                    mApnsCertPath = "";
                }
            }
            if ("apnsPassword".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mApnsPassword = String.valueOf(soapObj.toString());
                } else {
                    mApnsPassword = "";
                }
            }
            if ("androidKey".equals(name)) {
                if (!(soapObj instanceof SoapObject)) {
                    mAndroidKey = String.valueOf(soapObj.toString());
                } else {
                    mAndroidKey = "";
                }
            }
            // deleted is parsed like the other flags. If no property named deleted arrives,
            // mDeleted keeps its previous value, which is null on a new object.
            if ("deleted".equals(name)) {
                try {
                    mDeleted = Boolean.parseBoolean(soapObj.toString());
                } catch (NumberFormatException e) {
                    mDeleted = false;
                }
            }
        }
    }
}
