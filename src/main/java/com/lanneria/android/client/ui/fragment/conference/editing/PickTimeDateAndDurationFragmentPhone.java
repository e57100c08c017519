/*
 * Phone screen for editing a conference's start time and duration. It keeps two separate clones of
 * the passed model: an initial one that Back restores, and a working one that the pickers and
 * summary rows edit. The duration picker counts half-hour steps, and the date-time picker writes
 * the start date back as a string; each change refreshes only its own summary row. Start type and
 * schedule type open their own selection fragments, and onModelChanged refreshes every row. Done
 * first moves the start to the first date the schedule allows, and it refuses that date if it is
 * already in the past.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.ui.view.DateTimePicker;
import com.lanneria.android.client.ui.view.DurationPicker;
import com.lanneria.android.client.util.MindCalendar;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class PickTimeDateAndDurationFragmentPhone extends BaseConferenceEditFragment implements
        View.OnClickListener, NumberPicker.OnValueChangeListener, DateTimePicker.OnDateChangeListener {

    /**
     * Two distinct clones are stored: the initial one is what Back restores, and the other is the
     * working model this screen edits.
     */
    public static PickTimeDateAndDurationFragmentPhone create(ConferenceModel model) {
        PickTimeDateAndDurationFragmentPhone fragment = new PickTimeDateAndDurationFragmentPhone();
        fragment.setInitialModel(model.deepClone());
        fragment.setModel(model.deepClone());
        return fragment;
    }

    @Nullable
    private StartTypeSettingView startTypeSettingView;
    @Nullable
    private ScheduleTypeSettingView scheduleTypeSettingView;
    @Nullable
    private StartTimeSettingView startTimeSettingView;
    @Nullable
    private DurationSettingView durationSettingView;
    @Nullable
    private View durationPickerContainer;
    @Nullable
    private DurationPicker durationPicker;
    @Nullable
    private DateTimePicker dateTimePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_date_time_and_duration_phone, container, false);
        startTypeSettingView = (StartTypeSettingView) view.findViewById(R.id.settingStartType);
        scheduleTypeSettingView = (ScheduleTypeSettingView) view.findViewById(R.id.settingScheduleType);
        startTimeSettingView = (StartTimeSettingView) view.findViewById(R.id.settingStartTime);
        durationSettingView = (DurationSettingView) view.findViewById(R.id.settingDuration);
        startTypeSettingView.setOnClickListener(this);
        scheduleTypeSettingView.setOnClickListener(this);
        startTimeSettingView.setOnClickListener(this);
        durationSettingView.setOnClickListener(this);
        durationPickerContainer = view.findViewById(R.id.containerDurationPicker);
        durationPicker = (DurationPicker) view.findViewById(R.id.pickerDuration);
        // The picker counts half-hours, so the duration in ms is divided by 1,800,000: 5,400,000
        // ms (90 minutes) shows as 3, and 6,000,000 ms (100 minutes) also shows as 3 because the
        // division drops the remainder.
        durationPicker.setValue((int) (getModel().getDuration() / (30 * 60 * 1000)));
        durationPicker.setOnValueChangedListener(this);
        dateTimePicker = (DateTimePicker) view.findViewById(R.id.pickerDateTime);
        // The picker is seeded from the model's start date before any listener is attached.
        dateTimePicker.setSelectedDateTime(MindCalendar.fromSoapTime(getModel().getStartDate()));
        dateTimePicker.setListener(this);
        // Fills every summary row once all views are found; each update helper skips a row whose
        // reference is null.
        updateSettingViews();
        return view;
    }

    @Override
    public void onSetupButtons() {
        // Back discards this screen's edits: it sets the initial clone back as the model and
        // commits that before leaving.
        getNegativeButton().setText(R.string.back).displayAsHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setModel(getInitialModel());
                commitModel();
                goBack();
            }
        });
        getPositiveButton().setText(R.string.done).displayAsAction(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen is left only when the schedule-adjusted start is not in the past;
                // otherwise validateParams has already shown a dialog, and the screen stays open.
                if (validateParams()) {
                    // The start is rewritten before committing, so the committed model holds the
                    // adjusted start date and the periodical flag.
                    adjustEventStartTimeAccordingSchedule();
                    commitModel();
                    goBack();
                }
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
    }

    /**
     * Clearing these references turns the update helpers into no-ops until the view is created
     * again.
     */
    @Override
    public void onDestroyView() {
        startTypeSettingView = null;
        scheduleTypeSettingView = null;
        startTimeSettingView = null;
        durationSettingView = null;
        durationPickerContainer = null;
        durationPicker = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Start type and schedule type open selection fragments on the working model. Start time
        // and duration toggle their inline pickers, and opening either picker hides the other.
        switch (view.getId()) {
            case R.id.settingStartType:
                showFragment(StartTypeSelectionFragment.create(getModel()));
                break;
            case R.id.settingScheduleType:
                showFragment(ScheduleTypeSelectionFragment.create(getModel()));
                break;
            case R.id.settingStartTime:
                toggleViewVisibility(dateTimePicker, durationPickerContainer);
                break;
            case R.id.settingDuration:
                toggleViewVisibility(durationPickerContainer, dateTimePicker);
                break;
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // newVal is a number of half-hours: 4 becomes 4 × 30 × 60 × 1000 = 7,200,000 ms, which is
        // 2 hours.
        if (picker == durationPicker) {
            ConferenceModel clone = getModel();
            clone.setDuration(newVal * 30 * 60 * 1000);
            updateDuration(clone);
        }
    }

    @Override
    public void onDateChanged(Calendar selectedDateTime) {
        // Stores the picked date and time as the model's start date string, then refreshes only
        // the start-time row.
        ConferenceModel clone = getModel();
        clone.setStartDate(Utils.convertDateToString(selectedDateTime));
        updateStartTime(clone);
    }

    @Override
    protected void onModelChanged(ConferenceModel clone) {
        updateSettingViews();
    }

    private void updateSettingViews() {
        ConferenceModel conference = getModel();
        updateStartType(conference);
        updateScheduleType(conference);
        updateStartTime(conference);
        updateDuration(conference);
    }

    private void updateStartType(ConferenceModel conference) {
        if (startTypeSettingView != null) {
            startTypeSettingView.setValue(conference);
        }
    }

    private void updateScheduleType(ConferenceModel conference) {
        if (scheduleTypeSettingView != null) {
            // The row is hidden for ENABLED_START_DATE_AND_DURATION_ONLY and DISABLED; for any
            // other schedule type, the model is written into the row.
            switch (conference.getScheduleType()) {
                case ENABLED_START_DATE_AND_DURATION_ONLY:
                case DISABLED:
                    scheduleTypeSettingView.setVisibility(View.GONE);
                    break;
                default:
                    scheduleTypeSettingView.setValue(conference);
            }
        }
    }

    private void updateStartTime(ConferenceModel conference) {
        if (startTimeSettingView != null) {
            startTimeSettingView.setValue(conference);
        }
    }

    private void updateDuration(ConferenceModel conference) {
        if (durationSettingView != null) {
            durationSettingView.setValue(conference);
        }
    }

    /**
     * Switches viewToShow between VISIBLE and GONE, and sets viewsToHide to GONE only when
     * viewToShow becomes visible. On KitKat and later, a 200 ms AutoTransition on the fragment's
     * root view animates the change, so that root view must be a ViewGroup. A null viewToShow
     * changes nothing beyond starting the transition.
     */
    private void toggleViewVisibility(@Nullable View viewToShow, View... viewsToHide) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AutoTransition transition = new AutoTransition();
            transition.setDuration(200);
            TransitionManager.beginDelayedTransition((ViewGroup)getView(), transition);
        }
        if (viewToShow != null) {
            boolean isVisibleBefore = viewToShow.getVisibility() == View.VISIBLE;
            viewToShow.setVisibility(isVisibleBefore ? View.GONE : View.VISIBLE);
            if (!isVisibleBefore) {
                for (View viewToHide : viewsToHide) viewToHide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the schedule-adjusted start, which is the value Done then commits, against the
     * current time; an earlier start shows the cannotCreateConferenceInPast dialog and returns
     * false.
     */
    private boolean validateParams() {
        MindCalendar startTime = getAdjustedStartDate();
        boolean isValid = true;
        if (startTime.before(MindCalendar.now())) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.cannotCreateConferenceInPast)
            .setNeutralButton(R.string.ok, null).setCancelable(true).create().show();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Writes the adjusted start back as a SOAP string, and marks the model periodical exactly when
     * its schedule is non-null.
     */
    private void adjustEventStartTimeAccordingSchedule() {
        ConferenceModel model = getModel();
        model.setStartDate(getAdjustedStartDate().toSoapString());
        model.setPeriodical(model.getSchedule() != null);
    }

    /**
     * The set is built with a null container, so it creates no UI. Its constructor selects the
     * non-periodical provider, and setSchedule passes the model's schedule to every provider.
     * calculateFirstDate then asks whichever provider is current for the first date, starting from
     * the model's start.
     */
    private MindCalendar getAdjustedStartDate() {
        ConferenceModel model = getModel();
        ScheduleProvidersSet scheduleProvider = new ScheduleProvidersSet(null);
        scheduleProvider.setSchedule(model.getSchedule());
        return scheduleProvider.calculateFirstDate(MindCalendar.fromSoapTime(model.getStartDate()), model.getSchedule());
    }
}
