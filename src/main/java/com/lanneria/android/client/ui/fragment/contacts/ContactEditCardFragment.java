/*
 * Shows one contact in the card layout of BaseContactCardFragment, and lets the user change name
 * and phone when the contact is a note contact with an id. The contact arrives in the arguments
 * written by create and is read back in onCreate, before the card view is built and filled. Save
 * first validates both fields. A SaveTask then sends only the changed values off the UI thread and
 * reports the outcome to the target fragment through TargetFragmentInterface. The editor closes
 * only when the save succeeded.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.ApiExceptionAlertBuilder;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.contact.ContactWebServiceSoapBinding;
import com.lanneria.android.client.soap.contact.dto.ContactId;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.UpdateNoteContactName;
import com.lanneria.android.client.soap.contact.dto.UpdateNoteContactPhone;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

/**
 * Edits the name and phone of a note contact; other contact kinds are shown read-only. Changed
 * values are sent through the contact service, then the target fragment is told the outcome.
 */
public class ContactEditCardFragment extends BaseContactCardFragment {

    /**
     * Argument key under which create stores the contact and onCreate reads it back.
     */
    private static final String EXTRA_CONTACT = "extra_contact";

    /**
     * Shared by two methods: onCreateCardView attaches the name field to it, only when the contact
     * is editable, and onSetupButtons attaches the save button.
     */
    private final ButtonLocker locker = new ButtonLocker();
    /**
     * Read from the arguments in onCreate; every later method assumes it is non-null, so the
     * fragment has to be made through create.
     */
    private ParticipantAggregator contact;

    /**
     * The contact goes in as a Serializable argument so it is restored when the fragment is
     * re-created. The target fragment is the one that later receives onSaveSuccess or
     * onSaveFailed.
     */
    public static ContactEditCardFragment create(ParticipantAggregator contact, Fragment target) {
        ContactEditCardFragment fragment = new ContactEditCardFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_CONTACT, contact);
        fragment.setArguments(arguments);
        fragment.setTargetFragment(target, 0);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = (ParticipantAggregator) getArguments().getSerializable(EXTRA_CONTACT);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.contactEdit);
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateCardView(inflater, container, savedInstanceState);
        // The contact card's own action buttons belong to the read-only card.
        for (int id : new int[] {R.id.buttonCenter, R.id.buttonCall}) {
            View button = view.findViewById(id);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }
        // Every field is filled, even those that stay read-only. Null tags show as an empty value,
        // and a list such as work and home shows as "work, home".
        nameItem.setValue(contact.getName());
        emailItem.setValue(contact.getEmail());
        phoneOrVVoIPItem.setValue(contact.getPhone());
        extraItem.setValue(contact.getExtraContact());
        companyItem.setValue(contact.getCompany());
        divisionItem.setValue(contact.getDivision());
        tagsItem.setValue(contact.getTags() == null ? "" : TextUtils.join(", ", contact.getTags()));
        noteItem.setValue(contact.getNote());
        aboutItem.setValue(contact.getAbout());
        // Only name and phone become editable, and only for editable contacts.
        if (isEditable()) {
            nameItem.setEditMode(true);
            phoneOrVVoIPItem.setEditMode(true);
            locker.attachToTextFields(nameItem);
        }
        // The editor shows no avatar, and no spinner until a save starts.
        imageAvatar.setVisibility(View.GONE);
        progressContainerView.setProgress(false);
        return view;
    }

    @Override
    public void onSetupButtons() {
        getNeutralButton().setText(R.string.cancel).displayAsHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Save is hidden rather than disabled for read-only contacts, so onSave runs only where
        // getContactId is non-null.
        getPositiveButton().setText(R.string.save).displayAsAction(0).setVisible(isEditable()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        locker.attachToButtons(getPositiveButton());
    }

    /**
     * The contact service changes name and phone of note contacts only.
     */
    private boolean isEditable() {
        return contact.getContactType() == ContactType.Value.NOTE && contact.getContactId() != null;
    }

    /**
     * A failed validation shows an alert and returns before any request is made.
     */
    private void onSave() {
        String name = nameItem.getValue();
        String phone = phoneOrVVoIPItem.getValue();
        try {
            Validator.validate(name, R.string.name, Validator.TYPE_CONTACT_NOTE_NAME);
            Validator.validate(phone, R.string.phoneNoVVoIP, Validator.TYPE_CONTACT_PHONE);
        } catch (ValidationException ex) {
            Validator.showAlert(getActivity(), ex);
            return;
        }
        // A fresh ContactId carrying only the id value of the contact's own id.
        ContactId id = new ContactId();
        // Example: with the name unchanged and the phone edited, the task gets null as the name
        // and calls only the phone update.
        id.mId = contact.getContactId().mId;
        // Only the values that changed are sent.
        new SaveTask(id, name.equals(Strings.indemnify(contact.getName())) ? null : name,
                phone.equals(Strings.indemnify(contact.getPhone())) ? null : phone).execute();
    }

    /**
     * Hands the caught failure, or null on success, from the background thread to onPostExecute on
     * the UI thread, which picks the success or failure path.
     */
    private class SaveTask extends AsyncTask<Void, Void, Throwable> {
        private final ContactId id;
        private final String name;
        private final String phone;

        private SaveTask(ContactId id, String name, String phone) {
            this.id = id;
            this.name = name;
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            // The null check keeps the task from touching a progress view that is not there.
            if (progressContainerView != null) {
                progressContainerView.setProgress(true);
            }
        }

        @Override
        protected Throwable doInBackground(Void... params) {
            try {
                ContactWebServiceSoapBinding contactService = Locator.locate(Api.class).getContactService();
                // The name is sent before the phone; if the name update throws, the phone update
                // is skipped and that exception becomes the result.
                if (name != null) {
                    contactService.updateNoteContactName(new UpdateNoteContactName(id, name));
                }
                if (phone != null) {
                    contactService.updateNoteContactPhone(new UpdateNoteContactPhone(id, phone));
                }
                return null;
            } catch (ApiException | InterruptedException ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Throwable ex) {
            if (progressContainerView != null) {
                progressContainerView.setProgress(false);
            }
            // A target that is missing or does not implement the interface is simply not told.
            TargetFragmentInterface target = getTargetFragment() instanceof TargetFragmentInterface
                    ? (TargetFragmentInterface) getTargetFragment() : null;
            if (ex == null) {
                if (target != null) {
                    target.onSaveSuccess();
                }
                // The editor closes only after success; on failure it stays open with the entered
                // values.
                goBack();
            } else {
                if (target != null) {
                    target.onSaveFailed(ex);
                }
                // Only an ApiException gets an alert, and only while the fragment still has its
                // activity; an interruption is reported to the target alone.
                if (ex instanceof ApiException && getActivity() != null) {
                    new ApiExceptionAlertBuilder(getActivity(), (ApiException) ex).show();
                }
            }
        }
    }

    /**
     * Implemented by the fragment that opened the editor, to reload or report after saving.
     */
    public interface TargetFragmentInterface {
        void onSaveSuccess();

        void onSaveFailed(Throwable ex);
    }
}
