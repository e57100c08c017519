/*
 * Edits and interprets a monthly repeat rule in one of two modes: a fixed day number every N
 * months, or a chosen week of the month and weekday every N months. The isOneDayMode flag decides
 * which widgets validate, getSchedule and calculateFirstDate read, and clicks, focus, typing and
 * spinner choices switch it. setSchedule fills the widgets from a ScheduleDTO and picks the mode
 * from its week number, the reverse of getSchedule, which writes week 0 for the fixed-day mode and
 * a 1-based spinner position otherwise. calculateFirstDate turns a start date and a schedule into
 * the first matching date, using findParticularDayOfWeek for the weekday mode.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.newMobileApp.dto.DayOfWeek;
import com.lanneria.android.client.soap.newMobileApp.dto.PeriodicityType;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.ui.view.ScheduleSelectionView;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.MindCalendar;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.Calendar;

class MonthlyScheduleProvider extends ScheduleProvider {

  private Spinner spinnerWeekNumber;
  private Spinner spinnerDayOfWeek;

  private View containerOneDayPerMonth;
  private View containerSeveralDaysPerMonth;

  /**
   * Mode flag, true for the fixed-day-of-month layout; validate, getSchedule and
   * calculateFirstDate all branch on it, so it must match the container the user last touched.
   */
  boolean isOneDayMode = true;

  // рабочие поля ввода данных
  private EditText textDayOfMonthOneDayPerMonth;
  private EditText textMonthNumberOneDayPerMonth;
  private EditText textMonthNumberSeveralDaysPerMonth;

  private StringArrayAdapter weekNumberAdapter;
  private StringArrayAdapter dayOfWeekAdapter;

  //--------------------------------------------------------------------------------
  protected MonthlyScheduleProvider(ScheduleProvidersSet baseProvider, @Nullable View container) {
    super(baseProvider, container);
    // With a null container no views are looked up and every widget field stays null;
    // setOneDayMode and the fixed-day branch of setSchedule check for that.
    if (container != null) {
      weekNumberAdapter = new StringArrayAdapter(getResources().getStringArray(
              R.array.namesOfWeeksInMonthArray), 1);
      dayOfWeekAdapter = new StringArrayAdapter(getResources().getStringArray(R.array.daysOfWeekArray),
              3);

      containerOneDayPerMonth = container.findViewById(R.id.typeOneDayPerMonthContainer);
      // Each input is tied to the mode it belongs to: tapping its container, focusing it or
      // changing it switches to that mode, so the user never picks a mode separately.
      containerOneDayPerMonth.setOnClickListener(new ChangeModeClickListener(true));

      containerSeveralDaysPerMonth = container.findViewById(R.id.typeSeveralDaysPerMonthContainer);
      containerSeveralDaysPerMonth.setOnClickListener(new ChangeModeClickListener(false));

      textDayOfMonthOneDayPerMonth = (EditText) container.findViewById(R.id.textDay);
      textDayOfMonthOneDayPerMonth.setOnFocusChangeListener(new ChangeModeFocusListener(true));

      textMonthNumberOneDayPerMonth = (EditText) container.findViewById(R.id.textMonthNumber);
      textMonthNumberOneDayPerMonth.setOnFocusChangeListener(new ChangeModeFocusListener(true));

      textMonthNumberSeveralDaysPerMonth = (EditText) container.findViewById(R.id.textMonthNumber2);
      textMonthNumberSeveralDaysPerMonth.setOnFocusChangeListener(new ChangeModeFocusListener(false));

      spinnerDayOfWeek = (Spinner) container.findViewById(R.id.spinnerDayOfWeek);
      spinnerWeekNumber = (Spinner) container.findViewById(R.id.spinnerWeekNumber);
      spinnerDayOfWeek.setAdapter(dayOfWeekAdapter);
      spinnerWeekNumber.setAdapter(weekNumberAdapter);
      // Both spinners start at their first entry, which getSchedule turns into week number 1 and
      // mapIntToDayOfWeek(0).
      spinnerDayOfWeek.setSelection(0);
      spinnerWeekNumber.setSelection(0);
      spinnerWeekNumber.setOnItemSelectedListener(new ChangeModeItemSelectedListener(false));
      spinnerDayOfWeek.setOnItemSelectedListener(new ChangeModeItemSelectedListener(false));
    }
    // Runs even without a container, so the flag always starts true and the fixed-day container is
    // shown as selected.
    setOneDayMode(true);
  }

  private void setOneDayMode(boolean mode) {
    isOneDayMode = mode;
    // Only the selected state of the two containers changes; both stay visible and keep their
    // values.
    if (containerOneDayPerMonth != null && containerSeveralDaysPerMonth != null) {
      containerOneDayPerMonth.setSelected(mode);
      containerSeveralDaysPerMonth.setSelected(!mode);
    }
  }
  //--------------------------------------------------------------------------------
  @Override
  public String validate() {

    // проверки на дату
    try {
      // Returns null when the input is acceptable, otherwise the text of the first failed check.
      // The month count of the active mode is checked first: "3" passes, "0" or "12" gives the
      // range message, and "x" gives the number message.
      int mn = 0;
      if(isOneDayMode) {
        mn = Integer.parseInt(Strings.indemnify(textMonthNumberOneDayPerMonth));
      } else {
        mn = Integer.parseInt(Strings.indemnify(textMonthNumberSeveralDaysPerMonth));
      }
      if(mn < 1 || mn > 9) {
        return getResources().getString(R.string.monthNumberMustBeGreaterThan1AndLessThan10);
      }
    } catch (NumberFormatException nfe) {
      return getResources().getString(R.string.valueOfMonthMustBeANumber);
    }

    // The day of month is checked only in fixed-day mode; 31 passes even for shorter months
    // because calculateFirstDate clamps it to the month's length.
    if (isOneDayMode) {
      try {
        int day = Integer.parseInt(Strings.indemnify(textDayOfMonthOneDayPerMonth));
        if(day < 1 || day > 31) {
          return getResources().getString(R.string.selectDayBetween1And31);
        }
      } catch (NumberFormatException nfe) {
        return getResources().getString(R.string.valueOfDayOfMonthMustBeANumber);
      }
    }
    return null;
  }
  //--------------------------------------------------------------------------------
  @Override
  public ScheduleDTO getSchedule() {
    // Only the fields of the active mode are filled; mDaysOfWeek stays unset in fixed-day mode and
    // mDayNumber in weekday mode.
    ScheduleDTO schedule = new ScheduleDTO();
    schedule.mPeriodicityType = new PeriodicityType(PeriodicityType.Value.MONTHLY);

    if (isOneDayMode) {

      schedule.mMonthNumber = getIntFromEditText(textMonthNumberOneDayPerMonth);
      schedule.mDayNumber = getIntFromEditText(textDayOfMonthOneDayPerMonth);
      // Week number 0 marks the fixed-day mode; setSchedule reads 0 or null back as that mode.
      schedule.mWeekNumber = 0;
    } else {

      schedule.mMonthNumber = getIntFromEditText(textMonthNumberSeveralDaysPerMonth);
      // Spinner positions are 0-based and stored week numbers 1-based: the first entry becomes 1,
      // and setSchedule subtracts 1 again.
      schedule.mWeekNumber = spinnerWeekNumber.getSelectedItemPosition() + 1;
      // Only one weekday is stored; setSchedule and calculateFirstDate read only the first list
      // entry.
      schedule.mDaysOfWeek = new ArrayList<DayOfWeek>(1);
      schedule.mDaysOfWeek.add(new DayOfWeek(mapIntToDayOfWeek(spinnerDayOfWeek.getSelectedItemPosition())));
    }
    return schedule;
  }
  //--------------------------------------------------------------------------------
  @Override
  public void setSchedule(ScheduleDTO schedule) {
    // Schedules that are missing or not monthly are ignored, leaving the radio selection and the
    // widgets unchanged.
    if (schedule == null || schedule.mPeriodicityType == null
            || schedule.mPeriodicityType.mValue != PeriodicityType.Value.MONTHLY) {
      return;
    }
    getBaseProvider().check(R.id.radioRepeatMonthly);
    if (schedule.mWeekNumber == null || schedule.mWeekNumber == 0) {
      setOneDayMode(true);
      if (textMonthNumberOneDayPerMonth != null && schedule.mMonthNumber != null) {
        textMonthNumberOneDayPerMonth.setText(String.valueOf(schedule.mMonthNumber));
      }
      if (textDayOfMonthOneDayPerMonth != null && schedule.mDayNumber != null) {
        textDayOfMonthOneDayPerMonth.setText(String.valueOf(schedule.mDayNumber));
      }
    } else {
      setOneDayMode(false);
      // The spinners and the second month field are touched only when the base provider has a
      // container.
      if (getBaseProvider().getContainer() != null) {
        spinnerWeekNumber.setSelection(schedule.mWeekNumber - 1);
        if (schedule.mMonthNumber != null) {
          textMonthNumberSeveralDaysPerMonth.setText(String.valueOf(schedule.mMonthNumber));
        }
        if (schedule.mDaysOfWeek != null && schedule.mDaysOfWeek.size() > 0) {
          spinnerDayOfWeek.setSelection(mapDayOfWeekToInt(schedule.mDaysOfWeek.get(0).mValue));
        }
      }
    }
  }
  //--------------------------------------------------------------------------------
  @Override
  public MindCalendar calculateFirstDate(MindCalendar startDate, ScheduleDTO schedule) {

    MindCalendar resultDateTime;
    if (isOneDayMode) {
//      цикл на месяц не нужен. если дата в месяце раньше чем дата начала, то
//      нужно перейти на следующий месяц
      resultDateTime = new MindCalendar(startDate);
      // The wanted day is clamped to the month's length, so day 31 in a 30-day month becomes the
      // 30th. The copy keeps the time of day of startDate, so landing on the start day itself is
      // not "before" and is returned as the result.
      resultDateTime.set(Calendar.DAY_OF_MONTH,
              Math.min(startDate.getActualMaximum(Calendar.DAY_OF_MONTH), schedule.mDayNumber));
      // Example: start on the 20th with day 10; the 10th is before the start, so the result moves
      // to the 10th of the next month. Day 1 is set before adding a month so the step starts from
      // a day every month has, and the clamp is redone for the new month.
      if (resultDateTime.before(startDate)) {
        resultDateTime.set(Calendar.DAY_OF_MONTH, 1);
        resultDateTime.add(Calendar.MONTH, 1);
        resultDateTime.set(Calendar.DAY_OF_MONTH,
                Math.min(resultDateTime.getActualMaximum(Calendar.DAY_OF_MONTH), schedule.mDayNumber));
      }

    } else {
      // находится первое событие
      int weekIndex = schedule.mWeekNumber - 1;
      // Week and weekday are 0-based indices here; this branch reads mWeekNumber and the first
      // entry of mDaysOfWeek without null checks.
      int dayOfWeekIndex = mapDayOfWeekToInt(schedule.mDaysOfWeek.get(0).mValue);

      resultDateTime = findParticularDayOfWeek(startDate, weekIndex, dayOfWeekIndex);

      // A match after the start is kept; one before it is searched again from day 1 of the next
      // month; an exact match returns the startDate object itself, not a copy.
      if (resultDateTime.after(startDate)) {
        // resultDateTime в норме
      } else if (resultDateTime.before(startDate)) {
        // резульат меньше, значит нужно перейти в будущий месяц и там произвести поиск
        MindCalendar calendarNextMemo = new MindCalendar(startDate);
        calendarNextMemo.set(Calendar.DAY_OF_MONTH, 1);
        calendarNextMemo.add(Calendar.MONTH, 1);
        resultDateTime = findParticularDayOfWeek(calendarNextMemo, weekIndex, dayOfWeekIndex);
      } else { // resultDateTime == startDate
        // резульат совпал, значит начнем с этой даты
        resultDateTime = startDate;
      }
    }
    return resultDateTime;
  }
  //--------------------------------------------------------------------------------
  public MindCalendar findParticularDayOfWeek(MindCalendar calendar, int weekIndex, int dayOfWeekIndex) {
    Debug.log(ScheduleSelectionView.class, "findParticularDayOfWeek(" + calendar + ", weekIndex="
            + weekIndex + ", dayOfWeekIndex="+ dayOfWeekIndex + ")");
    // Works on a copy, so the passed calendar is not changed. It goes to day 1, then to the wanted
    // weekday within that week, which can fall before day 1 and into the previous month.
    MindCalendar calendarMemo = new MindCalendar(calendar);
    // берем ближайший день недели
    calendarMemo.set(Calendar.DAY_OF_MONTH, 1);
    Debug.log(ScheduleSelectionView.class, "findParticularDayOfWeek after calendar.set(Calendar.DAY_OF_MONTH, 1) " + calendarMemo);
    calendarMemo.set(Calendar.DAY_OF_WEEK, mapDayOfWeekIndexToCalendarConstant(dayOfWeekIndex));
    Debug.log(ScheduleSelectionView.class, "findParticularDayOfWeek after calendar.set(Calendar.DAY_OF_WEEK, mapDayOfWeekIndexToCalendarConstant(dayOfWeekIndex)) " + calendarMemo);
    // если такого дня недели в предыдущем месяце нет (потому что он уже наступил), то эту неделю
    // можно не считать
    if (calendarMemo.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)) {
      weekIndex++;
    }
    Debug.log(ScheduleSelectionView.class, "findParticularDayOfWeek after month fix "+calendarMemo);
    // прибавляем нужное количество недель
    calendarMemo.add(Calendar.DAY_OF_YEAR, weekIndex * 7);
    Debug.log(ScheduleSelectionView.class, "findParticularDayOfWeek in return " + calendarMemo);
    return calendarMemo;
  }
  //--------------------------------------------------------------------------------
  @Override
  public void setDayOfMonth(int day) {
    // Writes only the fixed-day field and does not set the mode itself; if that field has focus,
    // its text watcher switches to fixed-day mode.
    textDayOfMonthOneDayPerMonth.setText(String.valueOf(day));
  }
  //--------------------------------------------------------------------------------
  private class ChangeModeClickListener implements View.OnClickListener {
    private final boolean targetMode;

    public ChangeModeClickListener(boolean targetMode) {
      this.targetMode = targetMode;
    }

    @Override
    public void onClick(View v) {
      setOneDayMode(targetMode);
    }
  }

  private class ChangeModeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * Counts callbacks so the first one, which a spinner delivers for its initial selection rather
     * than for a user choice, does not switch the mode; every later selection does.
     */
    private int callCount;
    private final boolean targetMode;

    public ChangeModeItemSelectedListener(boolean targetMode) {
      this.targetMode = targetMode;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if (callCount > 0) {
        setOneDayMode(targetMode);
      }
      ++callCount;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }

  /**
   * Switches mode when its field gains focus and, while the field stays focused, on every text
   * change as well.
   */
  private class ChangeModeFocusListener implements View.OnFocusChangeListener, TextWatcher {
    private final boolean targetMode;

    private ChangeModeFocusListener(boolean targetMode) {
      this.targetMode = targetMode;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

      if (hasFocus) {
        setOneDayMode(targetMode);
      }
      // The watcher is attached only while the field is focused and removed when focus leaves, so
      // setText calls from setSchedule on unfocused fields do not flip the mode.
      if(v instanceof EditText) {
        if(hasFocus) {
          ((EditText)v).addTextChangedListener(this);
        } else {
          ((EditText)v).removeTextChangedListener(this);
        }
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Fires on every keystroke in the focused field; the other two watcher callbacks are left
      // empty.
      setOneDayMode(targetMode);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  }


}
