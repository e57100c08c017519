/*
 * Base for one repeat option inside a ScheduleProvidersSet. Each subclass turns its settings into
 * a ScheduleDTO, reads one back, validates them and computes the first start date the schedule
 * allows. Each provider also listens to its own radio button: when checked, it tells the owning
 * set to select it and shows its optional settings container; when unchecked, it hides that
 * container. Static helpers translate between three day-of-week encodings: a 0-based Monday-first
 * index, DayOfWeek.Value and java.util.Calendar constants.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.Nullable;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanneria.android.client.soap.newMobileApp.dto.DayOfWeek;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;

import java.util.Calendar;

abstract class ScheduleProvider implements CompoundButton.OnCheckedChangeListener {

    private static final long ANIM_DURATION_MS = 250;

    /**
     * The owning set; onCheckedChanged uses it to make this provider current and to find the view
     * whose change is animated.
     */
    private final ScheduleProvidersSet baseProvider;
    @Nullable
    private View container;

    /**
     * Initializes a new instance of ScheduleProvider class.
     * @param baseProvider Schedule providers set.
     * @param container Container that holds user interface for controls specific for providers (i.e. value of
     *                  day of week).
     */
    protected ScheduleProvider(ScheduleProvidersSet baseProvider, @Nullable View container) {
        this.baseProvider = baseProvider;
        this.container = container;

        // Settings start hidden. Before KitKat, alpha is also zeroed so that the first fade in
        // onCheckedChanged starts from transparent.
        if (container != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                container.setAlpha(0);
            }
            container.setVisibility(View.GONE);
        }
    }

    /**
     * container stays null, so onCheckedChanged only updates the set, and getResources and
     * getContext return null.
     */
    protected ScheduleProvider(ScheduleProvidersSet baseProvider) {
        this.baseProvider = baseProvider;
    }

    public ScheduleProvidersSet getBaseProvider() {
        return baseProvider;
    }

    public abstract ScheduleDTO getSchedule();
    public abstract void setSchedule(ScheduleDTO schedule);
    public abstract String validate();

    /**
     * Calculates first suitable date for current scheduling settings.
     * @param conferenceStartDate Start date for conference that is composed (before creation).
     * @param schedule Scheduling settings. Should be basically equal to current state of ScheduleProvider.
     * @return First suitable date that could be used as conference start, but according to scheduling settings.
     */
    public abstract MindCalendar calculateFirstDate(MindCalendar conferenceStartDate, ScheduleDTO schedule);

    @Override
    public void onCheckedChanged(CompoundButton radioButton, boolean isChecked) {
        // Only the newly checked button reports to the set. check(id, true) then unchecks the
        // other buttons, whose own listeners run with isChecked false and hide their containers.
        // Setting this already checked button again does not call back, because CompoundButton
        // only notifies on a change.
        if (isChecked) {
            baseProvider.check(radioButton.getId(), true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AutoTransition transition = new AutoTransition();
                transition.setDuration(200);
                // The set attaches providers as listeners only when it has a container, so
                // getContainer is non-null here.
                TransitionManager.beginDelayedTransition(baseProvider.getContainer(), transition);
            }
        }

        if (container != null) {
            container.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Before KitKat there is no transition, so the visibility change is paired with a fade
            // over ANIM_DURATION_MS (250 ms): alpha goes 0 to 1 when checked and 1 to 0 when
            // unchecked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                container.setAlpha(isChecked ? 0f : 1f);
                container.animate().setDuration(ANIM_DURATION_MS).alpha(isChecked ? 1f : 0f);
            }
        }
    }

    /**
     * Does nothing here; ScheduleProvidersSet.setDayOfMonth calls it on every provider, and
     * subclasses can override it to use the start date's day of month.
     */
    public void setDayOfMonth(int dayOfMonth) {
    }

    /**
     * Returns null when there is no container; getContext below does the same.
     */
    @Nullable
    public Resources getResources() {
        Resources res = null;
        if (container != null) {
            res = container.getResources();
        }
        return res;
    }

    public Context getContext() {
        Context ctx = null;
        if (container != null) {
            ctx = container.getContext();
        }
        return ctx;
    }

    /**
     * Maps integer (starting from 0 - monday, finishing with 6 - sunday) to DayOfWeek.Value.
     */
    protected static DayOfWeek.Value mapIntToDayOfWeek(int value) {
        DayOfWeek.Value dayOfWeek;
        switch (value) {
            case 0: dayOfWeek = DayOfWeek.Value.MONDAY; break;
            case 1: dayOfWeek = DayOfWeek.Value.TUESDAY; break;
            case 2: dayOfWeek = DayOfWeek.Value.WEDNESDAY; break;
            case 3: dayOfWeek = DayOfWeek.Value.THURSDAY; break;
            case 4: dayOfWeek = DayOfWeek.Value.FRIDAY; break;
            case 5: dayOfWeek = DayOfWeek.Value.SATURDAY; break;
            case 6: dayOfWeek = DayOfWeek.Value.SUNDAY; break;
            // Any value outside 0..6 throws, unlike mapDayOfWeekIndexToCalendarConstant, which
            // falls back to Sunday.
            default: throw new RuntimeException("Should not reach here");
        }
        return dayOfWeek;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK constant to starting from zero (0) integer value (Sunday = 6).
     */
    protected int mapDayOfWeekToInt(int calendarDay) {
        int mappedValue;
        switch (calendarDay) {
            case Calendar.MONDAY:
                mappedValue = 0;
                break;
            case Calendar.TUESDAY:
                mappedValue = 1;
                break;
            case Calendar.WEDNESDAY:
                mappedValue = 2;
                break;
            case Calendar.THURSDAY:
                mappedValue = 3;
                break;
            case Calendar.FRIDAY:
                mappedValue = 4;
                break;
            case Calendar.SATURDAY:
                mappedValue = 5;
                break;
            // Calendar.SUNDAY (1), and any value that is not a Calendar day constant, maps to 6;
            // as an example, Calendar.WEDNESDAY (4) maps to 2.
            default:
                mappedValue = 6;
                break;
        }

        return mappedValue;
    }

    /**
     * Maps DayOfWeek.Value to int.
     */
    protected static int mapDayOfWeekToInt(DayOfWeek.Value value) {
        // Inverse of mapIntToDayOfWeek, so FRIDAY gives 4; a null value fails at the switch with a
        // NullPointerException.
        int mappedValue;
        switch (value) {
            case MONDAY:
                mappedValue = 0;
                break;
            case TUESDAY:
                mappedValue = 1;
                break;
            case WEDNESDAY:
                mappedValue = 2;
                break;
            case THURSDAY:
                mappedValue = 3;
                break;
            case FRIDAY:
                mappedValue = 4;
                break;
            case SATURDAY:
                mappedValue = 5;
                break;
            case SUNDAY:
                mappedValue = 6;
                break;
            default:
                throw new RuntimeException("Should not reach here");
        }

        return mappedValue;
    }

    /**
     * Converts index of day of week in range 0 .. 6, starting from monday to
     * Calendar.DAY_OF_WEEK index, starting from sunday.
     * @param weekIndex Week index
     * @return Calendar.DAY_OF_WEEK index
     */
    protected static int mapDayOfWeekIndexToCalendarConstant(int weekIndex) {
        int calendarDayConstant;
        switch (weekIndex) {
            case 0:
                calendarDayConstant = Calendar.MONDAY;
                break;
            case 1:
                calendarDayConstant = Calendar.TUESDAY;
                break;
            case 2:
                calendarDayConstant = Calendar.WEDNESDAY;
                break;
            case 3:
                calendarDayConstant = Calendar.THURSDAY;
                break;
            case 4:
                calendarDayConstant = Calendar.FRIDAY;
                break;
            case 5:
                calendarDayConstant = Calendar.SATURDAY;
                break;
            // Index 6 and every out-of-range index give Calendar.SUNDAY; index 2 gives
            // Calendar.WEDNESDAY (4).
            default:
                calendarDayConstant = Calendar.SUNDAY;
                break;
        }

        return calendarDayConstant;
    }

    /**
     * Returns null instead of throwing when Integer.parseInt rejects the text from
     * Strings.indemnify, for example letters or a number beyond the int range, so callers must
     * handle null.
     */
    protected Integer getIntFromEditText(EditText editText) {
        Integer value = null;
        try {
            value = Integer.parseInt(Strings.indemnify(editText));
        } catch (NumberFormatException ignored) {
        }

        return value;
    }
}
