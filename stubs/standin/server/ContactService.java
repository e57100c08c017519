// Stands in for the conference server: its ContactWebService (address book, contact invitations,
// note contacts, search) in the in-process stand-in.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.contact.dto.AcceptInvitation;
import com.lanneria.android.client.soap.contact.dto.AcceptInvitationResponse;
import com.lanneria.android.client.soap.contact.dto.ContactDTO;
import com.lanneria.android.client.soap.contact.dto.ContactId;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.CreateNoteContact;
import com.lanneria.android.client.soap.contact.dto.CreateNoteContactResponse;
import com.lanneria.android.client.soap.contact.dto.FindContactAndNoteResultDTO;
import com.lanneria.android.client.soap.contact.dto.FindContactQueryDTO;
import com.lanneria.android.client.soap.contact.dto.FindPersonalContactAndNote;
import com.lanneria.android.client.soap.contact.dto.FindPersonalContactAndNoteResponse;
import com.lanneria.android.client.soap.contact.dto.GetContact;
import com.lanneria.android.client.soap.contact.dto.GetContactListResponse;
import com.lanneria.android.client.soap.contact.dto.GetContactResponse;
import com.lanneria.android.client.soap.contact.dto.InviteContact;
import com.lanneria.android.client.soap.contact.dto.InviteContactResponse;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.contact.dto.NotificationId;
import com.lanneria.android.client.soap.contact.dto.PresenceStatus;
import com.lanneria.android.client.soap.contact.dto.PresentStatus;
import com.lanneria.android.client.soap.contact.dto.ProfileDTO;
import com.lanneria.android.client.soap.contact.dto.ProfileId;
import com.lanneria.android.client.soap.contact.dto.RejectInvitation;
import com.lanneria.android.client.soap.contact.dto.RejectInvitationResponse;
import com.lanneria.android.client.soap.contact.dto.RemoveContact;
import com.lanneria.android.client.soap.contact.dto.RemoveContactResponse;
import com.lanneria.android.client.soap.contact.dto.ResourceId;
import com.lanneria.android.client.soap.contact.dto.UpdateNoteContactName;
import com.lanneria.android.client.soap.contact.dto.UpdateNoteContactNameResponse;
import com.lanneria.android.client.soap.contact.dto.UpdateNoteContactPhone;
import com.lanneria.android.client.soap.contact.dto.UpdateNoteContactPhoneResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Contact service. Inviting a user sends it an invitation; once it accepts, each is in the
 * other's contacts. A note contact holds only a name, e-mail and phone and can be edited.
 */
final class ContactService implements StandInServer.Service {

    private static final String ALREADY_INVITED = "Contact is already invited";

    @Override
    public ComplexSoapObject call(Call call) {
        Store store = call.store;
        Store.Account me = call.user().account;
        switch (call.op) {
            case "getContactList": {
                List<MobileContactDTO> contacts = new ArrayList<>();
                for (Store.Contact contact : me.contacts) {
                    contacts.add(contact(store, contact));
                }
                return new GetContactListResponse(contacts);
            }
            case "getContact": {
                GetContactResponse response = new GetContactResponse();
                response.mReturn = contact(store, own(store, me, Call.id(call.read(new GetContact()).mId)));
                return response;
            }
            case "inviteContact": {
                Store.Account target = store.accountById(Call.id(call.read(new InviteContact()).mTargetProfileId));
                if (target == null || target == me || target.login == null) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                for (Store.Invitation invitation : store.invitations) {
                    if (invitation.from == me && invitation.to == target) {
                        throw new Soap.Fault(ALREADY_INVITED, null, null);
                    }
                }
                for (Store.Contact contact : me.contacts) {
                    if (contact.profile == target) {
                        throw new Soap.Fault(ALREADY_INVITED, null, null);
                    }
                }
                Store.Invitation invitation = store.inviteContact(me, target);
                return new InviteContactResponse(Call.id(new NotificationId(), invitation.id));
            }
            case "acceptInvitation":
            case "rejectInvitation": {
                boolean accept = call.op.equals("acceptInvitation");
                String id = Call.id(accept ? call.read(new AcceptInvitation()).mInvitationId
                        : call.read(new RejectInvitation()).mInvitationId);
                Store.Invitation invitation = null;
                for (Store.Invitation i : store.invitations) {
                    invitation = i.id.equals(id) ? i : invitation;
                }
                if (invitation == null) {
                    throw Soap.fault("ContactInvitationException", "INVITATION_NOT_FOUND");
                }
                if (invitation.to != me) {
                    throw Soap.fault("ContactInvitationException", "NOT_INVITATION_OWNER");
                }
                store.invitations.remove(invitation);
                if (accept) {
                    link(invitation.from, me);
                    link(me, invitation.from);
                    changed(store, List.of(me, invitation.from), "contact_added");
                    return new AcceptInvitationResponse();
                }
                SoapObject event = new SoapObject("", "invitation_rejected");
                event.addSoapObject(ConferenceService.idElement("notificationId", invitation.id));
                store.post(store.tokensOf(List.of(invitation.from)), Soap.xml(event));
                return new RejectInvitationResponse();
            }
            case "createNoteContact": {
                MobileContactDTO dto = call.read(new CreateNoteContact()).mContact;
                if (dto == null || empty(dto.mName) && empty(dto.mEmail) && empty(dto.mPhone)) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                Store.Contact contact = new Store.Contact();
                contact.name = empty(dto.mName) ? (empty(dto.mEmail) ? dto.mPhone : dto.mEmail) : dto.mName;
                contact.email = dto.mEmail;
                contact.phone = dto.mPhone;
                contact.company = dto.mCompany;
                contact.note = dto.mNote;
                me.contacts.add(contact);
                changed(store, List.of(me), "contact_added");
                return new CreateNoteContactResponse();
            }
            case "updateNoteContactName": {
                UpdateNoteContactName request = call.read(new UpdateNoteContactName());
                Store.Contact contact = note(store, me, Call.id(request.mContactId));
                if (empty(request.mName)) {
                    throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
                }
                contact.name = request.mName;
                changed(store, List.of(me), "contact_changed");
                return new UpdateNoteContactNameResponse();
            }
            case "updateNoteContactPhone": {
                UpdateNoteContactPhone request = call.read(new UpdateNoteContactPhone());
                note(store, me, Call.id(request.mContactId)).phone = request.mPhone;
                changed(store, List.of(me), "contact_changed");
                return new UpdateNoteContactPhoneResponse();
            }
            case "removeContact": {
                for (ContactId id : call.read(new RemoveContact()).mContactIds) {
                    me.contacts.remove(own(store, me, id.mId));
                }
                changed(store, List.of(me), "contact_removed");
                return new RemoveContactResponse();
            }
            case "findPersonalContactAndNote": {
                FindContactQueryDTO query = call.read(new FindPersonalContactAndNote()).mQuery;
                String text = query == null ? null : !empty(query.mEmail) ? query.mEmail : query.mPhone;
                List<FindContactAndNoteResultDTO> found = new ArrayList<>();
                if (!empty(text)) {
                    for (Store.Account account : store.accounts) {
                        if (account != me && account.login != null && (contains(account.email, text) || contains(account.phone, text))) {
                            FindContactAndNoteResultDTO result = new FindContactAndNoteResultDTO();
                            result.mProfile = Call.map(UserService.profile(account), new ProfileDTO());
                            boolean inList = false;
                            for (Store.Contact contact : me.contacts) {
                                inList |= contact.profile == account;
                            }
                            result.mInContactList = inList;
                            boolean sent = false;
                            for (Store.Invitation invitation : store.invitations) {
                                sent |= invitation.from == me && invitation.to == account;
                            }
                            result.mIsSendedNotification = sent;
                            found.add(result);
                        }
                    }
                    for (Store.Contact contact : me.contacts) {
                        if (contact.profile == null && (contains(contact.email, text) || contains(contact.phone, text))) {
                            FindContactAndNoteResultDTO result = new FindContactAndNoteResultDTO();
                            result.mContact = Call.map(contact(store, contact), new ContactDTO());
                            result.mInContactList = true;
                            result.mIsSendedNotification = false;
                            found.add(result);
                        }
                    }
                }
                return new FindPersonalContactAndNoteResponse(found);
            }
            case "findContacts":
                return Planning.findContacts(call);
            default:
                return null;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT));
    }

    private static void link(Store.Account owner, Store.Account other) {
        for (Store.Contact contact : owner.contacts) {
            if (contact.profile == other) {
                return;
            }
        }
        Store.Contact contact = new Store.Contact();
        contact.profile = other;
        owner.contacts.add(contact);
    }

    private static Store.Contact own(Store store, Store.Account me, String id) {
        Store.Contact contact = store.contact(me, id);
        if (contact == null) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        return contact;
    }

    private static Store.Contact note(Store store, Store.Account me, String id) {
        Store.Contact contact = own(store, me, id);
        if (contact.profile != null) {
            throw Soap.fault("MindAccessControlException", "INSUFFICIENT_RIGHTS");
        }
        return contact;
    }

    /** Tells the given accounts their address books changed. */
    private static void changed(Store store, List<Store.Account> accounts, String name) {
        SoapObject event = new SoapObject("", name);
        for (Store.Account account : accounts) {
            event.addSoapObject(ConferenceService.idElement("profileId", account.id));
        }
        store.post(store.tokensOf(accounts), Soap.xml(event));
    }

    /** Tells everyone who has the account in their contacts that its profile changed. */
    static void changed(Store store, Store.Account account) {
        List<Store.Account> holders = new ArrayList<>();
        for (Store.Account holder : store.accounts) {
            for (Store.Contact contact : holder.contacts) {
                if (contact.profile == account && !holders.contains(holder)) {
                    holders.add(holder);
                }
            }
        }
        SoapObject event = new SoapObject("", "contact_changed");
        event.addSoapObject(ConferenceService.idElement("profileId", account.id));
        store.post(store.tokensOf(holders), Soap.xml(event));
    }

    static MobileContactDTO contact(Store store, Store.Contact contact) {
        MobileContactDTO dto = new MobileContactDTO();
        dto.mId = Call.id(new ContactId(), contact.id);
        dto.mName = contact.name();
        dto.mNote = contact.note;
        dto.mEmail = contact.email();
        dto.mPhone = contact.phone();
        if (contact.profile != null) {
            dto.mType = Call.value(new ContactType(), "FOREIGN");
            dto.mProfileId = Call.id(new ProfileId(), contact.profile.id);
            dto.mProfileNote = contact.profile.note;
            dto.mCompany = contact.profile.company;
            if (contact.profile.avatarId != null) {
                dto.mAvatarResource = Call.id(new ResourceId(), contact.profile.avatarId);
            }
            boolean online = !store.tokensOf(List.of(contact.profile)).isEmpty();
            dto.mPresentStatus = Call.value(new PresentStatus(), online ? "ONLINE" : "OFFLINE");
            dto.mPresenceStatus = Call.value(new PresenceStatus(), online ? "ONLINE" : "OFFLINE");
        } else {
            dto.mType = Call.value(new ContactType(), "NOTE");
            dto.mCompany = contact.company;
            // a note has no presence; the list reads presentStatus of every contact
            dto.mPresentStatus = Call.value(new PresentStatus(), "OFFLINE");
            dto.mPresenceStatus = Call.value(new PresenceStatus(), "UNKNOWN");
        }
        return dto;
    }
}
