// Stands in for the conference server: its UserWebService (profile, password, logout, support
// mail, SMS confirmation) in the in-process stand-in.
package standin.server;

import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.user.dto.ChangePassword;
import com.lanneria.android.client.soap.user.dto.ChangePasswordResponse;
import com.lanneria.android.client.soap.user.dto.ConfirmSmsSend;
import com.lanneria.android.client.soap.user.dto.ConfirmSmsSendResponse;
import com.lanneria.android.client.soap.user.dto.ContactInfoDTO;
import com.lanneria.android.client.soap.user.dto.ContactInfoType;
import com.lanneria.android.client.soap.user.dto.DelayedSmsId;
import com.lanneria.android.client.soap.user.dto.GetCurrentProfileResponse;
import com.lanneria.android.client.soap.user.dto.GetPublicProfile;
import com.lanneria.android.client.soap.user.dto.GetPublicProfileResponse;
import com.lanneria.android.client.soap.user.dto.LogoutResponse;
import com.lanneria.android.client.soap.user.dto.MailDTO;
import com.lanneria.android.client.soap.user.dto.MobileProfileDTO;
import com.lanneria.android.client.soap.user.dto.Privacy;
import com.lanneria.android.client.soap.user.dto.ProfileId;
import com.lanneria.android.client.soap.user.dto.ResourceId;
import com.lanneria.android.client.soap.user.dto.SendMailToSupport;
import com.lanneria.android.client.soap.user.dto.SendMailToSupportResponse;
import com.lanneria.android.client.soap.user.dto.UpdateUser;
import com.lanneria.android.client.soap.user.dto.UpdateUserResponse;
import com.lanneria.android.client.soap.user.dto.UserProfileType;

/**
 * User service: the caller's profile and others' public profiles, profile edits, password change,
 * logout (which also ends the token's comet stream), mail to support and the confirmation of held
 * SMS.
 */
final class UserService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        Store.UserSession user = call.user();
        switch (call.op) {
            case "getCurrentProfile":
                return new GetCurrentProfileResponse(profile(user.account));
            case "getPublicProfile": {
                Store.Account account = call.store.accountById(Call.id(call.read(new GetPublicProfile()).mProfileId));
                if (account == null) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                return new GetPublicProfileResponse(profile(account));
            }
            case "updateUser": {
                MobileProfileDTO dto = call.read(new UpdateUser()).mUserProfile;
                if (dto.mName != null) {
                    user.account.name = dto.mName;
                }
                user.account.note = dto.mNote;
                user.account.company = dto.mCompanyName;
                user.account.phone = dto.mPrimaryPhone == null ? null : dto.mPrimaryPhone.mContent;
                user.account.additionalContact = dto.mAdditionalContact == null ? null : dto.mAdditionalContact.mContent;
                if (dto.mAvatarResource != null && call.store.resources.containsKey(dto.mAvatarResource.mId)) {
                    user.account.avatarId = dto.mAvatarResource.mId;
                }
                ContactService.changed(call.store, user.account);
                return new UpdateUserResponse();
            }
            case "changePassword": {
                ChangePassword request = call.read(new ChangePassword());
                if (!user.account.password.equals(request.mOldPassword)) {
                    throw Soap.fault("ChangePasswordException", "INVALID_OLD_PASSWORD");
                }
                if (request.mNewPassword == null || request.mNewPassword.isEmpty()) {
                    throw Soap.fault("ChangePasswordException", "INVALID_NEW_PASSWORD");
                }
                user.account.password = request.mNewPassword;
                return new ChangePasswordResponse();
            }
            case "logout":
                call.store.logOut(user);
                return new LogoutResponse();
            case "sendMailToSupport": {
                SendMailToSupport request = call.read(new SendMailToSupport());
                MailDTO mail = request.mMail;
                if (mail == null || !call.store.domain.equals(request.mDomainName)) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                call.store.supportMails.add(new Store.SupportMail(user.account, request.mDomainName, mail.mFromEmail,
                        mail.mSubject, mail.mBody, mail.mContext));
                return new SendMailToSupportResponse();
            }
            case "confirmSmsSend": {
                ConfirmSmsSend request = call.read(new ConfirmSmsSend());
                for (DelayedSmsId id : request.mDelayedSmsIds) {
                    for (Store.DelayedSms sms : call.store.delayedSms) {
                        if (sms.id.equals(id.mId) && sms.sender == user.account && sms.confirmed == null) {
                            sms.confirmed = Boolean.TRUE.equals(request.mConfirm);
                        }
                    }
                }
                return new ConfirmSmsSendResponse();
            }
            default:
                return null;
        }
    }

    /** The profile of an account, the shape every service's profile DTO is mapped from. */
    static MobileProfileDTO profile(Store.Account account) {
        MobileProfileDTO dto = new MobileProfileDTO();
        dto.mId = Call.id(new ProfileId(), account.id);
        dto.mName = account.name;
        dto.mNote = account.note;
        dto.mCompanyName = account.company;
        dto.mGuest = account.guest;
        dto.mAllowSearchByLogin = !account.guest;
        dto.mUserType = new UserProfileType(UserProfileType.Value.USER);
        dto.mHasLoginBan = false;
        dto.mLogoutAllowed = true;
        dto.mChangePasswordAllowed = !account.guest;
        if (account.avatarId != null) {
            dto.mAvatarResource = Call.id(new ResourceId(), account.avatarId);
        }
        if (account.login != null) {
            dto.mPrimaryEmail = new ContactInfoDTO(new ContactInfoType(ContactInfoType.Value.EMAIL), account.login,
                    new Privacy(Privacy.Value.AUTHORIZED));
        }
        if (account.phone != null) {
            dto.mPrimaryPhone = new ContactInfoDTO(new ContactInfoType(ContactInfoType.Value.PHONE), account.phone,
                    new Privacy(Privacy.Value.AUTHORIZED));
        }
        if (account.additionalContact != null) {
            dto.mAdditionalContact = new ContactInfoDTO(null, account.additionalContact, new Privacy(Privacy.Value.AUTHORIZED));
        }
        return dto;
    }
}
