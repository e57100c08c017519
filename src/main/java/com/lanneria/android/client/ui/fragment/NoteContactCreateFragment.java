/*
 * Card screen for creating a NOTE-type contact from an email or phone passed in the arguments. The
 * given value is shown as a highlighted label and prefilled as the name, and its own input field
 * is hidden; the user edits the name, note and tags, and the other contact field if shown. The
 * positive button builds a MobileContactDTO, validates it, and passes it to the host activity's
 * Interface. A validation failure shows an alert instead.
 */
package com.lanneria.android.client.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;

/**
 * Contact creation screen.
 */
public class NoteContactCreateFragment extends CardFragment {

   /**
    * The hosting activity must implement this; delegateContactCreation casts to it.
    */
   public interface Interface {
      void onAddNoteContact(MobileContactDTO contact);
   }
   private static final String EXTRA_EMAIL = "extra_email";
   private static final String EXTRA_PHONE = "extra_phone";
   private final ButtonLocker buttonLocker = new ButtonLocker();
   @Nullable private EditText editTextPhone;
   @Nullable private EditText editTextEmail;
   @Nullable private EditText editTextNote;
   @Nullable private EditText editTextTags;
   @Nullable private EditText editTextName;
   /**
    * mEmail and mPhone are read from the arguments in onCreateCardView; if both are empty, view
    * creation throws.
    */
   private String mEmail;
   private String mPhone;

   /**
    * Only non-null fields are stored. A contact with email "a@b" and a null phone yields only
    * EXTRA_EMAIL; empty strings are stored and are rejected later in onCreateCardView.
    */
   public static NoteContactCreateFragment newInstance(MobileContactDTO mobileContactDTO) {
      Bundle params = new Bundle();
      if (mobileContactDTO.mEmail != null) {
         params.putString(EXTRA_EMAIL, mobileContactDTO.mEmail);
      }
      if (mobileContactDTO.mPhone != null) {
         params.putString(EXTRA_PHONE, mobileContactDTO.mPhone);
      }
      NoteContactCreateFragment result = new NoteContactCreateFragment();
      result.setArguments(params);
      return result;
   }

   @Override
   public void onSetupButtons() {
      getNeutralButton().setText(R.string.back).displayAsHome().setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            goBack();
         }
      });
      getPositiveButton().setText(R.string.add).displayAsAction(0).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            createNoteContact();
         }
      });
      // Runs on every button setup, linking the positive button to the locker.
      buttonLocker.attachToButtons(getPositiveButton());
   }

   @Nullable
   @Override
   public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_contact_edit, container, false);
      mEmail = getArguments().getString(EXTRA_EMAIL);
      mPhone = getArguments().getString(EXTRA_PHONE);
      if (Strings.isNullOrEmpty(mEmail) && Strings.isNullOrEmpty(mPhone)) {
         throw new RuntimeException("Either e-mail or phone should be provided to create note contact");
      }

      TextView name = (TextView) view.findViewById(R.id.textName);
      editTextName = (EditText) view.findViewById(R.id.editTextName);
      editTextEmail = (EditText) view.findViewById(R.id.editTextEmail);
      editTextPhone = (EditText) view.findViewById(R.id.editTextPhone);

      // When both values are present, email wins and the phone field stays visible for editing.
      if (Strings.isNotNullOrEmpty(mEmail)) {
         final Spannable sp = new SpannableString(getString(R.string.email) + ": " + mEmail);
         // The colour spans the label only: with a 5-character label, characters 0 to 4 are
         // coloured and ": " plus the value are plain.
         sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.mindBrightFg)), 0, getString(R.string.email).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         name.setText(sp);
         editTextName.setText(mEmail);
         editTextEmail.setVisibility(View.GONE);
      }
      else if (Strings.isNotNullOrEmpty(mPhone)) {
         // Null domain info falls back to the phoneNoVVoIP label.
         final DomainDTO domainInfo = Locator.locate(Api.class).getDomainInfo();
         final boolean isOutgoingCallAvailable = (domainInfo != null && domainInfo.mOutgoingCallAvailable);
         final int phoneLabelRes = isOutgoingCallAvailable ? R.string.phoneOrVVoIP : R.string.phoneNoVVoIP;
         final Spannable sp = new SpannableString(getString(phoneLabelRes) + ": " + mPhone);
         // Here the span is one longer than the label, so it also colours the colon: with a
         // 5-character label, that is characters 0 to 5.
         sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.mindBrightFg)), 0, getString(phoneLabelRes).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         name.setText(sp);
         editTextName.setText(mPhone);
         editTextPhone.setVisibility(View.GONE);
      }
      buttonLocker.attachToTextFields(editTextName);

      editTextNote = (EditText) view.findViewById(R.id.editTextNote);
      editTextTags = (EditText) view.findViewById(R.id.editTextTags);
      return view;
   }

   @Override
   public void onStart() {
      super.onStart();
      // Set on every start, replacing any title restored from saved state.
      setTitle(R.string.noteContact);
   }

   @Override
   public void onDestroyView() {
      // The fields are nulled after super, which has already removed the custom title view.
      super.onDestroyView();
      editTextPhone = null;
      editTextEmail = null;
      editTextNote = null;
      editTextTags = null;
      editTextName = null;
   }

   /**
    * Name and note are always validated. Email is validated only when the screen was opened with a
    * phone and the user typed an email, and phone only in the reverse case. Any
    * ValidationException stops before delegation.
    */
   private void createNoteContact() {
      MobileContactDTO dto = createMobileContactDTO();
      try {
         Validator.validate(dto.mName, R.string.name, Validator.TYPE_CONTACT_NOTE_NAME);
         Validator.validate(dto.mNote, R.string.note, Validator.TYPE_CONTACT_NOTE);
         if (Strings.isNotNullOrEmpty(mPhone) && Strings.isNotNullOrEmpty(dto.mEmail)) {
            Validator.validate(dto.mEmail, R.string.email, Validator.TYPE_CONTACT_EMAIL);
         }
         if (Strings.isNotNullOrEmpty(mEmail) && Strings.isNotNullOrEmpty(dto.mPhone)) {
            Validator.validate(dto.mPhone, R.string.phoneNoVVoIP, Validator.TYPE_CONTACT_PHONE);
         }
         delegateContactCreation(dto);
      } catch (ValidationException ex) {
         Validator.showAlert(getActivity(), ex);
      }
   }

   private MobileContactDTO createMobileContactDTO() {
      MobileContactDTO dto = new MobileContactDTO();
      // The argument value is passed first, ahead of the matching field's text.
      dto.mEmail = Strings.firstNotNull(mEmail, Strings.indemnify(editTextEmail));
      dto.mPhone = Strings.firstNotNull(mPhone, Strings.indemnify(editTextPhone));
      dto.mName = Strings.indemnify(editTextName);
      // The name falls back to the email value through firstNotNull.
      dto.mName = Strings.firstNotNull(dto.mName, dto.mEmail);
      dto.mType = new ContactType(ContactType.Value.NOTE);
      dto.mNote = Strings.indemnify(editTextNote);
      dto.mTags = Strings.splitTags(Strings.indemnify(editTextTags));
      // Company is always null and group names an empty list.
      dto.mCompany = null;
      dto.mGroupNames = new ArrayList<String>();
      return dto;
   }

   /**
    * Skipped when detached; the cast throws ClassCastException if the host does not implement
    * Interface.
    */
   private void delegateContactCreation(MobileContactDTO dto) {
      Activity activity = getActivity();
      if (activity != null) {
         ((Interface) activity).onAddNoteContact(dto);
      }
   }

}
