/*
 * Edits the current user's name, phone, additional contact and note, starting from a
 * MobileProfileDTO passed in the arguments. Save validates the four fields, builds a new DTO that
 * copies the original and overwrites the edited fields, and sends it with UpdateUser in a
 * background task. On success the saved DTO goes back to the target fragment under
 * EXTRA_PROFILE_DTO with RESULT_OK, and the card closes. Cancel returns RESULT_CANCELED with no
 * data.
 */
package com.lanneria.android.client.ui.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.ApiExceptionAlertBuilder;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.user.dto.ContactInfoDTO;
import com.lanneria.android.client.soap.user.dto.ContactInfoType;
import com.lanneria.android.client.soap.user.dto.MobileProfileDTO;
import com.lanneria.android.client.soap.user.dto.Privacy;
import com.lanneria.android.client.soap.user.dto.UpdateUser;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.SoapMapper;
import com.lanneria.android.client.util.Strings;

/**
 * Edit profile page.
 */
public class ProfileEditCardFragment extends CardFragment {

    /** Argument for passing and receiving profile dto between profile view and profile edit. */
    public static final String EXTRA_PROFILE_DTO = "extra_profile_dto";

    /**
     * Links the name field, attached in onCreateCardView, with the save button, attached in
     * onSetupButtons.
     */
    private ButtonLocker locker = new ButtonLocker();
    /**
     * Profile as received. It is not modified; edits go into a new DTO built by
     * createUpdatedProfileDto.
     */
    private MobileProfileDTO dto;
    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText extraEditText;
    private EditText aboutEditText;
    private ProgressContainerView progressContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a MobileProfileDTO under EXTRA_PROFILE_DTO, because
        // onCreateCardView reads dto without a null check.
        dto = (MobileProfileDTO) getArguments().getSerializable(EXTRA_PROFILE_DTO);
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);

        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        // Starts with the progress overlay off.
        progressContainerView.setProgress(false, false);

        nameEditText = (EditText) view.findViewById(R.id.editTextName);
        nameEditText.setText(dto.mName);

        phoneEditText = (EditText) view.findViewById(R.id.editTextPhone);
        // A null primary phone or additional contact leaves its field empty.
        phoneEditText.setText(dto.mPrimaryPhone != null ? dto.mPrimaryPhone.mContent : null);

        aboutEditText = (EditText) view.findViewById(R.id.editTextAbout);
        aboutEditText.setText(dto.mNote);

        extraEditText = (EditText) view.findViewById(R.id.editTextExtra);
        extraEditText.setText(dto.mAdditionalContact != null ? dto.mAdditionalContact.mContent : null);
        locker.attachToTextFields(nameEditText);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.profileChanging);
    }

    @Override
    public void onSetupButtons() {
        getNeutralButton()
                .setText(R.string.cancel)
                .displayAsHome()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tells the target that the edit was cancelled, with no data, before
                        // closing.
                        if (getTargetFragment() != null)
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                        goBack();
                    }
                });
        getPositiveButton()
                .setText(R.string.save)
                .displayAsAction(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSaveProfile();
                    }
                });
        locker.attachToButtons(getPositiveButton());
    }

    @Override
    public void onDestroyView() {
        // Views are dropped so that a task finishing later finds progressContainerView null and
        // skips it.
        extraEditText = null;
        aboutEditText = null;
        phoneEditText = null;
        nameEditText = null;
        progressContainerView = null;
        super.onDestroyView();
    }

    @Override
    public boolean isModal() {
        return true;
    }

    // ---------------- L O G I C ------------------

    private void onSaveProfile() {
        // Saves only when all four fields pass validation.
        if (validateInputData()) {
            saveProfile();
        }
    }

    private void saveProfile() {
        MobileProfileDTO newProfile = createUpdatedProfileDto();
        new SaveProfileAsyncTask(newProfile).execute();
    }

    /**
     * Example: with an empty note field, the extra text "room 4" and no earlier additional
     * contact, the result has mNote null and an additional contact with no type, content "room 4"
     * and PUBLIC privacy. When there was an earlier contact or phone, its privacy setting is kept
     * instead. An empty phone or extra field sets that value to null.
     */
    private MobileProfileDTO createUpdatedProfileDto() {
        MobileProfileDTO newProfile = new MobileProfileDTO();
        // Copying first keeps every field this screen does not edit; the lines below then replace
        // the name, note, additional contact and primary phone.
        SoapMapper.map(dto, newProfile); // copy all current values
        // The name is stored as typed, without trimming.
        newProfile.mName = Strings.indemnify(nameEditText); // update profile name
        // if about is not empty
        if (!Strings.indemnify(aboutEditText).isEmpty()) {
            newProfile.mNote = Strings.indemnify(aboutEditText); // update profile note
        } else {
            newProfile.mNote = null;
        }
        // if extra information is not empty
        if (!Strings.indemnify(extraEditText).isEmpty()) {
            // update profile additional contact data
            newProfile.mAdditionalContact = new ContactInfoDTO(
                    // no contact info type
                    null,
                    Strings.indemnify(extraEditText),
                    (dto.mAdditionalContact != null) ? dto.mAdditionalContact.mPrivacySetting : new Privacy(Privacy.Value.PUBLIC)
            );
        } else {
            newProfile.mAdditionalContact = null;
        }
        // if phone number is not empty
        if (!Strings.indemnify(phoneEditText).isEmpty()) {
            // update profile primary phone
            newProfile.mPrimaryPhone = new ContactInfoDTO(
                    // contact info type
                    new ContactInfoType(ContactInfoType.Value.PHONE),
                    Strings.indemnify(phoneEditText),
                    (dto.mPrimaryPhone != null) ? dto.mPrimaryPhone.mPrivacySetting : new Privacy(Privacy.Value.PUBLIC)
            );
        } else {
            newProfile.mPrimaryPhone = null;
        }
        return newProfile;
    }

    /**
     * Checks name, extra, phone and about in that order, on the untrimmed text. The first failure
     * shows an alert, skips the remaining checks and returns false.
     */
    private boolean validateInputData() {
        try {
            Validator.validate(Strings.indemnify(nameEditText), R.string.name, Validator.TYPE_PROFILE_NAME);
            Validator.validate(Strings.indemnify(extraEditText), R.string.extra, Validator.TYPE_PROFILE_EXTRA);
            Validator.validate(Strings.indemnify(phoneEditText), R.string.phoneNoVVoIP, Validator.TYPE_PROFILE_PHONE);
            Validator.validate(Strings.indemnify(aboutEditText), R.string.about_contact, Validator.TYPE_PROFILE_ABOUT);
            return true;
        } catch (ValidationException ex) {
            Validator.showAlert(getActivity(), ex);
        }
        return false;
    }

    private class SaveProfileAsyncTask extends AsyncTask<Void, Void, Throwable> {

        /**
         * The new profile to send; inside the task it shadows the fragment's original dto.
         */
        private final MobileProfileDTO dto;

        private SaveProfileAsyncTask(MobileProfileDTO dto) {
            this.dto = dto;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressContainerView != null) {
                progressContainerView.setProgress(true);
            }
        }

        @Override
        protected Throwable doInBackground(Void... args) {
            try {
                Api api = Locator.locate(Api.class);
                api.getUserService().updateUser(new UpdateUser(dto));
                // update credentials profile info
                ProfileDTO credentialsProfile = api.getProfileInfo();
                // When the Api holds a profile, the saved values are copied into it so it reflects
                // what was just sent.
                if (credentialsProfile != null) {
                    SoapMapper.map(dto, credentialsProfile);
                }
                return null;
            } catch (ApiException | InterruptedException ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Throwable ex) {
            if (ex != null) {
                // Only on failure is the progress turned off so the form can be edited again; on
                // success the card closes instead.
                if (progressContainerView != null) {
                    progressContainerView.setProgress(false);
                }
                // Only an ApiException gets an alert, and only while the fragment has an activity;
                // an InterruptedException ends without one.
                if (ex instanceof ApiException && getActivity() != null) {
                    new ApiExceptionAlertBuilder(getActivity(), (ApiException) ex).show();
                }
            } else {
                // The card closes after saving, as after cancelling; a target fragment receives
                // the updated dto first.
                if (getTargetFragment() != null) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_PROFILE_DTO, dto);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                }
                goBack();
            }
        }
    }

}
