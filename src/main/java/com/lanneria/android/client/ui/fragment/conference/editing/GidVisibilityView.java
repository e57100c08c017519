/*
 * Settings row for GID visibility: onSetValue reads the sharing level of the model's template,
 * shows the for-all or moderators-only text, and reports whether the row may be pressed.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.LayoutRes;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceTemplateDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.SharingLevel;

/**
 * Setting row showing who may see the conference GID: everyone, or only moderators, after the
 * sharing level of the conference template.
 */
@SuppressLint("ViewConstructor")
class GidVisibilityView extends ConferenceSettingView {
    /**
     * There is no XML inflation constructor, so the view can only be built in code with an
     * explicit layout id.
     */
    public GidVisibilityView(Context context, @LayoutRes int layoutResId) {
        super(context, layoutResId, R.string.gidVisibilitySetting);
    }

    /**
     * Pressable only once a template is chosen, since the level belongs to it.
     */
    @Override
    public boolean onSetValue(ConferenceModel model) {
        ConferenceTemplateDTO template = model.getConferenceTemplate();
        // As in ConnectionParams, only ALL_PARTICIPANTS shows the GID to everyone.
        boolean forAll = template != null && template.mSharingLevel != null
                && template.mSharingLevel.mValue == SharingLevel.Value.ALL_PARTICIPANTS;
        setStateText(getResources().getString(forAll ? R.string.gidVisibleForAll : R.string.getVisibleOnlyForModerators));
        // With no template, forAll is false, so the text reads moderators-only and the row is not
        // pressable.
        return template != null;
    }
}
