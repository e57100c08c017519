/*
 * Shows a read-only profile card filled by a background loader. ProfileLoader merges the contact
 * and participant DTOs from the fragment arguments into a ParticipantAggregator, then adds the
 * public profile fetched from the user service when a profile id is given. onLoadFinished copies
 * the merged values into the inherited card items, with email, phone and extra contact filtered by
 * the scope argument, and starts the avatar load. A result that arrives before the card view
 * exists is held back until the view has been created.
 */
package com.lanneria.android.client.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.conference.dto.MobileAbstractParticipantDTO;
import com.lanneria.android.client.soap.user.UserWebServiceSoapBinding;
import com.lanneria.android.client.soap.user.dto.GetPublicProfile;
import com.lanneria.android.client.soap.user.dto.ProfileId;
import com.lanneria.android.client.ui.fragment.contacts.BaseContactCardFragment;
import com.lanneria.android.client.ui.fragment.contacts.MobileContactDtoWrapper;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.AvatarImageLoader;

/**
 * Read-only profile card of a contact or participant. It shows the contact or participant DTO
 * passed in the arguments, merged with the public profile when a profile id is given; fields
 * above the viewer scope stay hidden.
 */
public class AggregatedProfileFragment extends BaseContactCardFragment implements LoaderManager.LoaderCallbacks<ParticipantAggregator> {

    /**
     * Argument keys read by this card; when EXTRA_SCOPE is absent the scope defaults to
     * ParticipantAggregator.SCOPE_PUBLIC.
     */
    public static final String EXTRA_CARD_NAME = "extra_card_name";
    public static final String EXTRA_SCOPE = "extra_scope";
    public static final String EXTRA_CONTACT_DTO = "extra_contact_dto";
    public static final String EXTRA_PARTICIPANT_DTO = "extra_participant_dto";
    public static final String EXTRA_PUBLIC_PROFILE_ID = "extra_public_profile_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The avatar loader is created before the loader starts because onCreateCardView and
        // onLoadFinished both use it.
        avatarLoader = new AvatarImageLoader(getActivity(), R.dimen.avatarWidthBig, R.color.mindBrightFg);
        // Loader id 0 with no args, since ProfileLoader reads the fragment arguments itself;
        // initLoader reuses an existing loader with this id and its result instead of loading
        // again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(Strings.indemnify(getArguments().getString(EXTRA_CARD_NAME)));
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateCardView(inflater, container, savedInstanceState);
        // The contact card layout also holds the contact card's action buttons, which a read-only
        // profile does not offer.
        for (int id : new int[] {R.id.buttonCenter, R.id.buttonCall}) {
            View button = view.findViewById(id);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }
        // The placeholder avatar stays until onLoadFinished asks for the real one.
        imageAvatar.setImageDrawable(avatarLoader.getNoAvatarDrawable());
        return view;
    }

    @Override
    public void onSetupButtons() {
        getNeutralButton().setText(R.string.close).displayAsHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public Loader<ParticipantAggregator> onCreateLoader(int id, Bundle args) {
        // Receives the fragment arguments rather than args, which is null because of the
        // initLoader call.
        return new ProfileLoader(getActivity(), getArguments());
    }

    @Override
    public void onLoadFinished(Loader<ParticipantAggregator> loader, final ParticipantAggregator data) {
        // A result that arrives before the view exists is replayed once the view is created.
        if (nameItem == null) {
            // The replay passes a null loader, which is fine because the body below never reads
            // it.
            doWhenViewCreated(new Runnable() {
                @Override
                public void run() {
                    onLoadFinished(null, data);
                }
            });
            return;
        }
        // Only email, phone and extra contact take the scope; name, company, division, tags, note
        // and about are shown at any scope.
        int scope = getArguments().getInt(EXTRA_SCOPE, ParticipantAggregator.SCOPE_PUBLIC);
        nameItem.setValue(data.getName());
        emailItem.setValue(data.getEmail(scope));
        phoneOrVVoIPItem.setValue(data.getPhone(scope));
        extraItem.setValue(data.getExtraContact(scope));
        companyItem.setValue(data.getCompany());
        divisionItem.setValue(data.getDivision());
        // Tags are joined with a comma and a space, so tags a and b show as "a, b"; null tags give
        // an empty value.
        tagsItem.setValue(data.getTags() == null ? "" : TextUtils.join(", ", data.getTags()));
        noteItem.setValue(data.getNote());
        aboutItem.setValue(data.getAbout());
        // With no avatar resource the loader is asked with a null id.
        avatarLoader.requestLoad(imageAvatar, data.getAvatarResource() == null ? null : data.getAvatarResource().mId, null);
        // The progress view is hidden only after every field has been set.
        progressContainerView.setProgress(false);
    }

    @Override
    public void onLoaderReset(Loader<ParticipantAggregator> loader) {
    }

    /**
     * Merges the DTOs from the arguments, then the public profile. A failed profile request still
     * shows what the arguments carried.
     */
    private static class ProfileLoader extends NewThreadLoader<ParticipantAggregator> {

        /**
         * The fragment's argument bundle, read on the loader thread.
         */
        private final Bundle arguments;

        private ProfileLoader(Context context, Bundle arguments) {
            super(context);
            this.arguments = arguments;
        }

        /**
         * Runs off the main thread and merges contact, then participant, then public profile in
         * that fixed order, skipping each step whose source is absent.
         */
        @Override
        protected ParticipantAggregator loadInBackground(int token) throws InterruptedException {
            ParticipantAggregator aggregator = new ParticipantAggregator();
            MobileContactDtoWrapper contact = (MobileContactDtoWrapper) arguments.getSerializable(EXTRA_CONTACT_DTO);
            if (contact != null) {
                aggregator.aggregate(contact);
            }
            MobileAbstractParticipantDTO participant = (MobileAbstractParticipantDTO) arguments.getSerializable(EXTRA_PARTICIPANT_DTO);
            if (participant != null) {
                aggregator.aggregate(participant);
            }
            // Written with putString by one caller and putSerializable by the others; both hold a
            // String.
            String publicProfileId = (String) arguments.getSerializable(EXTRA_PUBLIC_PROFILE_ID);
            if (Strings.isNotNullOrEmpty(publicProfileId)) {
                ProfileId profileId = new ProfileId();
                profileId.mId = publicProfileId;
                try {
                    UserWebServiceSoapBinding userService = Locator.locate(Api.class).getUserService();
                    // Errors at ApiError.LEVEL_USER are suppressed for this service, and any
                    // ApiException is caught below, so the card keeps what the arguments carried.
                    userService.suppressErrors(ApiError.LEVEL_USER);
                    aggregator.aggregate(userService.getPublicProfile(new GetPublicProfile(profileId)).mReturn);
                } catch (ApiException ignored) {
                }
            }
            // Always returns an aggregator; with none of the three sources present it is empty.
            return aggregator;
        }
    }
}
