/*
 * Settings row for a conference model's participants, labelled with the participants string and a
 * colon divider. onSetValue shows the participant count, or the no-participants text when the list
 * is null or empty, and reports the row as pressable in both cases.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanneria.android.client.R;

@SuppressLint("ViewConstructor")
class ParticipantsSettingView extends ConferenceSettingView {

    public ParticipantsSettingView(Context context, int layoutResId) {
        super(context, layoutResId, R.string.participants);
        setDivideSymbol(":");
    }

    @Override
    public boolean onSetValue(ConferenceModel dto) {
        if (dto.getConferenceParticipants() != null && dto.getConferenceParticipants().size() > 0) {
            StringBuilder str = new StringBuilder();
            // With three participants the state text is "3".
            str.append(dto.getConferenceParticipants().size());
            str.setCharAt(0, Character.toUpperCase(str.charAt(0)));
            setStateText(str.toString());
        }
        else {
            setStateText(getResources().getString(R.string.noParticipants));
        }

        return PRESSABLE;
    }
}
