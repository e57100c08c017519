/*
 * Screen for choosing who may see the conference GID. create attaches the shared ConferenceModel,
 * and onCreateCardView reads the template's sharing level into two radio buttons. The first user
 * change writes a new SharingLevel into the template, commits the model and leaves the screen. The
 * back button leaves without changing anything.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.SharingLevel;

/**
 * Lets the user choose who sees the conference GID: everyone, or only moderators. The choice is
 * the sharing level of the conference template, as GidVisibilityView shows it; picking an option
 * saves it and returns at once.
 */
public class GidVisibilityFragment extends BaseConferenceEditFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Use this factory rather than the bare constructor: onCreateCardView reads the model through
     * getModel and needs it set.
     */
    public static GidVisibilityFragment create(ConferenceModel model) {
        GidVisibilityFragment fragment = new GidVisibilityFragment();
        fragment.setModel(model);
        return fragment;
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gid_visibility, container, false);
        RadioButton radioForAll = (RadioButton) view.findViewById(R.id.radioVisibleForAll);
        RadioButton radioForModerators = (RadioButton) view.findViewById(R.id.radioVisibleOnlyForModerators);

        // The current value is checked before the listeners are attached, so restoring it does not
        // commit and close the screen.
        SharingLevel sharingLevel = getModel().getConferenceTemplate().mSharingLevel;
        // The template is dereferenced, so it must exist; GidVisibilityView only lets the row be
        // pressed once a template is chosen. A null level counts as moderators only, so the second
        // button is checked, matching how GidVisibilityView reads it.
        boolean forAll = sharingLevel != null && sharingLevel.mValue == SharingLevel.Value.ALL_PARTICIPANTS;
        radioForAll.setChecked(forAll);
        radioForModerators.setChecked(!forAll);

        radioForAll.setOnCheckedChangeListener(this);
        radioForModerators.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onSetupButtons() {
        // Back leaves without committing; the level changes only through a radio choice.
        getNegativeButton().displayAsHome().setText(R.string.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.gidVisibilitySetting);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; the one being unchecked is ignored.
        if (isChecked) {
            // The checked button's id picks the value: radioVisibleForAll gives ALL_PARTICIPANTS
            // and any other id gives ONLY_MODERATORS. A new SharingLevel object replaces the old
            // one instead of being mutated.
            getModel().getConferenceTemplate().mSharingLevel = new SharingLevel(buttonView.getId() == R.id.radioVisibleForAll
                    ? SharingLevel.Value.ALL_PARTICIPANTS : SharingLevel.Value.ONLY_MODERATORS);
            // The commit comes before goBack, so the choice is saved before the screen closes.
            commitModel();
            goBack();
        }
    }

    /**
     * Nothing shown here depends on later model changes.
     */
    @Override
    protected void onModelChanged(ConferenceModel model) {
    }
}
