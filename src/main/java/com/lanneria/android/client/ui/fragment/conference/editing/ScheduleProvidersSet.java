/*
 * Holds the four repeat options (none, daily, weekly, monthly) as ScheduleProvider instances and
 * tracks which one is current. With a container, each provider is bound to its radio button and
 * settings view; with a null container, the providers are built without UI and an id-to-provider
 * map keeps selection by radio id working. getSchedule, validate and calculateFirstDate delegate
 * to the current provider, while setSchedule and setDayOfMonth reach every provider.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.util.MindCalendar;

import java.util.Hashtable;
import java.util.Map;

public class ScheduleProvidersSet {

    private RadioGroup radioGroup;
    private RadioButton radioNonPeriodical;
    private RadioButton radioDaily;
    private RadioButton radioWeekly;
    private RadioButton radioMonthly;

    /**
     * Set only by check.
     */
    private ScheduleProvider currentScheduleProvider;
    /**
     * Order is fixed as non-periodical, daily, weekly, monthly; check relies on this order
     * matching its button array index by index.
     */
    private ScheduleProvider[] allProviders;
    /**
     * Filled only when there is no container, where check uses it to resolve an id without
     * buttons.
     */
    private Map<Integer, ScheduleProvider> providersIdMap = new Hashtable<>();
    private ViewGroup container;

    /*
        container can be null - it just means that we don't create UI.
     */
    public ScheduleProvidersSet(ViewGroup viewGroup) {
        this.container = viewGroup;
        if (viewGroup != null) {
            allProviders = new ScheduleProvider[] {
                    new NonPeriodicalScheduleProvider(this),
                    new DailyScheduleProvider(this),
                    new WeeklyScheduleProvider(this, viewGroup.findViewById(R.id.periodSettingsWeekly)),
                    new MonthlyScheduleProvider(this, viewGroup.findViewById(R.id.periodSettingsMonthly))};

            radioNonPeriodical = (RadioButton) viewGroup.findViewById(R.id.radioRepeatNot);
            radioDaily = (RadioButton) viewGroup.findViewById(R.id.radioRepeatDaily);
            radioWeekly = (RadioButton) viewGroup.findViewById(R.id.radioRepeatWeekly);
            radioMonthly = (RadioButton)viewGroup.findViewById(R.id.radioRepeatMonthly);
            // Each button's listener is the provider at the same index, so checking a button makes
            // that provider call back into check.
            radioNonPeriodical.setOnCheckedChangeListener(allProviders[0]);
            radioDaily.setOnCheckedChangeListener(allProviders[1]);
            radioWeekly.setOnCheckedChangeListener(allProviders[2]);
            radioMonthly.setOnCheckedChangeListener(allProviders[3]);
            radioGroup =(RadioGroup)viewGroup.findViewById(R.id.radioRepeatType);
        } else {
            allProviders = new ScheduleProvider[] {
                    new NonPeriodicalScheduleProvider(this),
                    new DailyScheduleProvider(this),
                    new WeeklyScheduleProvider(this, null),
                    new MonthlyScheduleProvider(this, null)};
            providersIdMap.put(R.id.radioRepeatNot, allProviders[0]);
            providersIdMap.put(R.id.radioRepeatDaily, allProviders[1]);
            providersIdMap.put(R.id.radioRepeatWeekly, allProviders[2]);
            providersIdMap.put(R.id.radioRepeatMonthly, allProviders[3]);
        }

        // Both branches start on the non-periodical provider; without UI, this resolves through
        // providersIdMap.
        check(R.id.radioRepeatNot);
    }

    /**
     * Needs the radio views, so it can only be called on a set built with a container;
     * setNonPeriodicalEnabled has the same requirement.
     */
    public void setEnabled(boolean enable){
        radioGroup.setEnabled(enable);
        radioDaily.setEnabled(enable);
        radioWeekly.setEnabled(enable);
        radioNonPeriodical.setEnabled(enable);
        radioMonthly.setEnabled(enable);
    }

    public void setDayOfMonth(int dayOfMonth) {
        for (ScheduleProvider value : allProviders) {
            value.setDayOfMonth(dayOfMonth);
        }
    }

    public ViewGroup getContainer() {
        return container;
    }

    public ScheduleDTO getSchedule() {
        return currentScheduleProvider.getSchedule();
    }

    /**
     * The schedule goes to every provider, not only the current one; this method does not itself
     * change which provider is current.
     */
    public void setSchedule(ScheduleDTO schedule) {
        for (ScheduleProvider value: allProviders) {
            value.setSchedule(schedule);
        }
    }

    public MindCalendar calculateFirstDate(MindCalendar startDate, ScheduleDTO schedule) {
        return currentScheduleProvider.calculateFirstDate(startDate, schedule);
    }

    public String validate() {
        return currentScheduleProvider.validate();
    }

    public void setNonPeriodicalEnabled(boolean isEnabled) {
        boolean wasNonPeriodicalChecked = radioNonPeriodical.isChecked();
        radioNonPeriodical.setVisibility(isEnabled ? View.VISIBLE : View.GONE);

        // If the non-periodical option was checked, it is checked again while visible; once hidden,
        // the daily option is checked instead so a visible option stays selected.
        if (wasNonPeriodicalChecked) {
            check(isEnabled ? R.id.radioRepeatNot : R.id.radioRepeatDaily);
        }
    }

    void check(int id) {
        check(id, false);
    }

    /**
     * A programmatic selection with a RadioGroup goes through radioGroup.check, which fires the
     * new button's listener and so re-enters here with byUserAction true; the loop then sets the
     * current provider. Calls from user action, or sets without a group, set each button's state
     * directly. As an example, radioRepeatWeekly matches index 2 and selects the weekly provider.
     * An id matching no button leaves the current provider unchanged when there are buttons, and
     * makes it null when there are none.
     */
    void check(int id, boolean byUserAction) {
        RadioButton[] buttons = new RadioButton[] {radioNonPeriodical, radioDaily, radioWeekly, radioMonthly};
        if (radioGroup != null && !byUserAction) {
            radioGroup.check(id);

            for (int i = 0; i < buttons.length; ++i) {
                RadioButton button = buttons[i];
                if (button.getId() == id) {
                    currentScheduleProvider = allProviders[i];
                }
            }
        } else {
            if (radioNonPeriodical != null) {
                for (int i = 0; i < buttons.length; ++i) {
                    RadioButton button = buttons[i];
                    if (button.getId() == id) {
                        button.setChecked(true);
                        currentScheduleProvider = allProviders[i];
                    } else {
                        button.setChecked(false);
                    }
                }
            } else {
                currentScheduleProvider = providersIdMap.get(id);
            }
        }
    }
}
