/*
 * Lets the user pick a conference start date and time, a duration, an optional repeat schedule and
 * whether the conference starts automatically. create gives the fragment the result of the model's
 * deepClone rather than the caller's model, and onCreateCardView fills each picker from it. The
 * auto-start checkbox writes its run type into that model as soon as it is toggled. The pickers
 * are copied in by setupModel, either when state is saved or when OK passes validation, and on OK
 * commitModel and goBack follow. Cancel only calls goBack.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRunType;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceTemplateDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.ui.view.DateTimePicker;
import com.lanneria.android.client.ui.view.DurationPicker;
import com.lanneria.android.client.ui.view.ScheduleSelectionView;
import com.lanneria.android.client.util.MindCalendar;

import java.util.Calendar;

public class PickTimeDateAndDurationFragment extends BaseConferenceEditFragment
        implements DateTimePicker.OnDateChangeListener {

    public static PickTimeDateAndDurationFragment create(ConferenceModel model) {
        PickTimeDateAndDurationFragment fragment = new PickTimeDateAndDurationFragment();
        fragment.setModel(model.deepClone());
        return fragment;
    }

    private @Nullable DateTimePicker dateTimePicker;
    private @Nullable DurationPicker durationPicker;
    private @Nullable ScheduleSelectionView scheduleSelectionView;
    private @Nullable CheckBox startAutomaticallyCheckbox;

    @Override
    public @Nullable View onCreateCardView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; each init call below uses the view it looks up directly, so
        // the layout must hold all four.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pick_date_time_and_duration, null);

        initDatePicker(view);
        initDurationPicker(view);
        initScheduleView(view);
        initStartTypeCheckbox(view);

        return view;
    }

    @Override
    public void onSetupButtons() {
        getPositiveButton().setText(R.string.ok).setOnClickListener(new OkButtonListener());
        getNegativeButton().setText(R.string.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(R.string.time);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the picker values into the cloned model so they are not lost when state is saved,
        // as long as the view still exists.
        if (dateTimePicker != null) {
            setupModel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        dateTimePicker = null;
        durationPicker = null;
        scheduleSelectionView = null;
        startAutomaticallyCheckbox = null;
    }

    protected void onModelChanged(ConferenceModel model) {
    }

    // INITIALIZATION

    private void initScheduleView(View view) {
        ConferenceModel model = getModel();
        // Without a model the schedule view stays null; after that updateScheduleView does nothing
        // and collectSchedule returns null.
        if (model != null) {
            scheduleSelectionView = (ScheduleSelectionView)view.findViewById(R.id.viewSchedule);
            // The schedule view starts with the model start date's day of month, and onDateChanged
            // keeps it in step afterwards.
            scheduleSelectionView.setCurrentDayOfMonth(
                    MindCalendar.fromSoapTime(model.getStartDate()).get(Calendar.DAY_OF_MONTH));
            scheduleSelectionView.setSchedule(model.getSchedule());
            updateScheduleView();
        }
    }

    private void updateScheduleView() {
        if (scheduleSelectionView != null) {
            // ENABLED shows the view with non-periodic choices allowed. The periodical-types-only
            // mode shows it with them disallowed. The two hiding modes still allow them. A type
            // outside these cases leaves the view as it was.
            switch (getModel().getScheduleType()) {
                case ENABLED: {
                    scheduleSelectionView.setVisibility(View.VISIBLE);
                    scheduleSelectionView.setNonPeriodicalEnabled(true);
                    break;
                }
                case DISABLED:
                case ENABLED_START_DATE_AND_DURATION_ONLY: {
                    scheduleSelectionView.setVisibility(View.GONE);
                    scheduleSelectionView.setNonPeriodicalEnabled(true);
                    break;
                }
                case ENABLED_START_DATE_AND_DURATION_AND_PERIODICAL_TYPES_ONLY: {
                    scheduleSelectionView.setVisibility(View.VISIBLE);
                    scheduleSelectionView.setNonPeriodicalEnabled(false);
                    break;
                }
            }
        }
    }

    private void initDurationPicker(View v) {
        durationPicker = (DurationPicker) v.findViewById(R.id.pickerDuration);
        durationPicker.setTime(getModel().getDuration());
    }

    private void initDatePicker(View v) {
        dateTimePicker = (DateTimePicker) v.findViewById(R.id.pickerDateTime);
        dateTimePicker.setSelectedDateTime(Utils.convertStringToCalendar(getModel().getStartDate()));
        dateTimePicker.setListener(this);
    }

    private void initStartTypeCheckbox(View v) {
        startAutomaticallyCheckbox = (CheckBox) v.findViewById(R.id.checkBoxStartAutomatically);
        ConferenceTemplateDTO conferenceTemplate = getModel().getConferenceTemplate();
        // Checked only when the template has a run type and it is AUTO; a missing run type shows
        // as unchecked.
        startAutomaticallyCheckbox.setChecked(conferenceTemplate.mRunType != null
                        && conferenceTemplate.mRunType.mValue == ConferenceRunType.Value.AUTO);
        startAutomaticallyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConferenceTemplateDTO conferenceTemplate = getModel().getConferenceTemplate();
                // Toggling replaces the run type with AUTO or MANUALLY at once, without waiting
                // for OK or validation.
                if (conferenceTemplate != null) {
                    conferenceTemplate.mRunType = new ConferenceRunType(
                            isChecked ? ConferenceRunType.Value.AUTO : ConferenceRunType.Value.MANUALLY);
                }
            }
        });
    }

    // IMPL

    @Override
    public boolean isModal() {
        return true;
    }

    private Calendar collectDate(ScheduleDTO schedule) {
        // Both views are required, and after onDestroyView this throws, which is why callers check
        // dateTimePicker first.
        if (dateTimePicker == null || scheduleSelectionView == null) {
            throw new NullPointerException("DateTimePicker");
        }

        MindCalendar shiftedStartDate = dateTimePicker.getSelectedDateTime();
        if (schedule != null) {
            // A non-null schedule lets the schedule view move the picked start, so the returned
            // date can differ from what the picker shows.
            shiftedStartDate = scheduleSelectionView.getShiftedStartDate(shiftedStartDate, schedule);
        }
        return shiftedStartDate;
    }

    private int collectDuration() {
        if (durationPicker == null) {
            throw new NullPointerException("DurationPicker");
        }
        // Converts the picked hours and minutes to milliseconds: 1 h 30 min gives (60 + 30) × 60 ×
        // 1000 = 5,400,000.
        return (durationPicker.getHours() * 60 + durationPicker.getMinutes()) * 60 * 1000;
    }

    @Override
    public void onDateChanged(Calendar date) {
        if (scheduleSelectionView != null) {
            // Keeps the schedule view's day of month equal to the picked date's, as
            // initScheduleView first set it.
            scheduleSelectionView.setCurrentDayOfMonth(date.get(Calendar.DAY_OF_MONTH));
        }
    }

    private ScheduleDTO collectSchedule() {
        // Null stands for a one-off conference, both here and in setupModel.
        return scheduleSelectionView != null ? scheduleSelectionView.getSchedule() : null;
    }

    private String getValidationNote() {
        String result;
        if (scheduleSelectionView != null) {
            // A message from the schedule view takes priority over the past-date check.
            result = scheduleSelectionView.validate();
            if (result != null) {
                return result;
            }
        }

        ScheduleDTO schedule = collectSchedule();
        Calendar date = collectDate(schedule);

        // The shifted start, not the raw picker value, is compared with the current time, and any
        // earlier instant is rejected.
        if (date.before(Calendar.getInstance())) {
            result = getString(R.string.cannotCreateConferenceInPast);
        } else {
            result = null;
        }
        // Null means the input is valid.
        return result;
    }

    private void setupModel() {
        ConferenceModel model = getModel();
        model.setDuration(collectDuration());
        // The schedule is collected first because the start date is shifted by it. The periodical
        // flag is simply whether a schedule exists.
        ScheduleDTO schedule = collectSchedule();
        model.setSchedule(schedule);
        model.setPeriodical(schedule != null);
        // The start date is stored as a string through Utils.convertDateToString.
        model.setStartDate(Utils.convertDateToString(collectDate(schedule)));
    }

    private class OkButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Does nothing once the view is gone, since the collect methods need the pickers.
            if (dateTimePicker != null) {
                String validationNote = getValidationNote();
                if (validationNote == null) {
                    // The model must be filled before commitModel, and goBack comes last. On
                    // failure a dialog shows the note, and the model keeps its values apart from
                    // any run type the checkbox already set.
                    setupModel();
                    commitModel();
                    goBack();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.mistypeError)
                            .setMessage(validationNote)
                            .setNeutralButton(R.string.ok, null)
                            .show();
                }
            }
        }
    }
}
