/*
 * Settings row for the conference template: the label reads as a room or an event template, the
 * value is the current template's name or the not-set text, and onSetValue returns true only when
 * the model offers more than one template.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanneria.android.client.R;

@SuppressLint("ViewConstructor")
class TemplateSettingView extends ConferenceSettingView {
    TemplateSettingView(Context context, int layoutResId) {
        super(context, layoutResId, R.string.template_event);
    }

    @Override
    public boolean onSetValue(ConferenceModel model) {
        if (!model.isRoom()) {
            setName(R.string.template_event);
        } else {
            setName(R.string.template_room);
        }

        if (model.getConferenceTemplate() != null) {
            setStateText(model.getConferenceTemplate().mName);
        } else {
            setStateText(getResources().getString(R.string.notSet));
        }

        return model.getTemplates().size() > 1;
    }
}
