/*
 * Repeat settings screen that works on its own clone of the conference model and edits the
 * schedule through a ScheduleProvidersSet built on its layout. onResume and onModelChanged load
 * the model's start day of month, schedule and schedule type into the providers. Done validates
 * the current provider, writes its schedule into the model, commits and leaves, while Back leaves
 * without committing.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;

import java.util.Calendar;

public class ScheduleTypeSelectionFragment extends BaseConferenceEditFragment {

    /**
     * No initial copy is kept; Back leaves without calling commitModel.
     */
    public static ScheduleTypeSelectionFragment create(ConferenceModel model) {
        ScheduleTypeSelectionFragment fragment = new ScheduleTypeSelectionFragment();
        fragment.setModel(model.deepClone());
        return fragment;
    }

    @Nullable
    private ScheduleProvidersSet scheduleProvider;

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_schedule_type_selection, container, false);
        scheduleProvider = new ScheduleProvidersSet(view);
        return view;
    }

    @Override
    public void onSetupButtons() {
        getNegativeButton().setText(R.string.back).displayAsHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        getPositiveButton().setText(R.string.done).displayAsAction(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidity()) {
                    commitSchedule();
                    commitModel();
                    goBack();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateScheduleView(getModel());
        setTitle(R.string.repeat);
    }

    @Override
    public void onDestroyView() {
        // Copies the selected schedule into this fragment's model before the providers are
        // dropped; scheduleProvider must be non-null here, so the card view must have been
        // created.
        commitSchedule();
        scheduleProvider = null;
        super.onDestroyView();
    }

    @Override
    protected void onModelChanged(ConferenceModel clone) {
        updateScheduleView(getModel());
    }

    private void updateScheduleView(ConferenceModel conference) {
        if (scheduleProvider != null) {
            // The start date's day of month goes to every provider, followed by the schedule. The
            // non-periodical option then stays visible only for schedule type ENABLED, and hiding
            // it while it is checked moves the selection to daily.
            scheduleProvider.setDayOfMonth(MindCalendar.fromSoapTime(conference.getStartDate()).get(Calendar.DAY_OF_MONTH));
            scheduleProvider.setSchedule(conference.getSchedule());
            scheduleProvider.setNonPeriodicalEnabled(conference.getScheduleType() == ConferenceModel.ScheduleType.ENABLED);
        }
    }

    protected void commitSchedule() {
        assert scheduleProvider != null;
        getModel().setSchedule(scheduleProvider.getSchedule());
    }

    private boolean checkValidity() {
        assert scheduleProvider != null;
        String message = scheduleProvider.validate();
        boolean isValid;
        // A null or empty message means valid; any other text is shown in a dialog and blocks
        // Done.
        if (Strings.isNullOrEmpty(message)) {
            isValid = true;
        } else {
            new AlertDialog.Builder(getActivity()).setMessage(message).setNeutralButton(R.string.ok, null).show();
            isValid = false;
        }

        return isValid;
    }
}
