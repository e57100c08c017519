/*
 * Adds the two changes the joining flow makes after it starts a not-yet-started session: actual
 * start time and state.
 */
package com.lanneria.android.client.controller.session;

import com.lanneria.android.client.soap.media.dto.ConferenceSessionState;
import com.lanneria.android.client.util.MindCalendar;

public interface ConferenceInfoEditable extends ConferenceInfo {

    void setActualStartDate(MindCalendar actualStartDay);

    void setState(ConferenceSessionState.Value state);
}
