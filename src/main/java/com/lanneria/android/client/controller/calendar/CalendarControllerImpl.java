/*
 * Relays calendar events through two separate dispatchers: one for dates, one for the view-disable
 * signal. notifyDateSelected stores the date before fanning it out, so a later getLastDateSelected
 * returns it until resetLastDateSelected clears it. Nothing here is synchronized, so calls are
 * expected to come from one thread.
 */
package com.lanneria.android.client.controller.calendar;

import com.lanneria.android.client.util.EventDispatcher;

import java.util.Calendar;

public class CalendarControllerImpl implements CalendarController {

    private EventDispatcher<DataFlowListener> dataFlowEventDispatcher;
    private EventDispatcher<ControlFlowListener> controlFlowEventDispatcher;

    /**
     * Null before any date is picked and after a reset.
     */
    private Calendar lastDateSelected;

    public CalendarControllerImpl() {
        dataFlowEventDispatcher = new EventDispatcher<>();
        controlFlowEventDispatcher = new EventDispatcher<>();
    }

    @Override
    public void addDataFlowListener(DataFlowListener dataFlowListener) {
        dataFlowEventDispatcher.addWeakListener(dataFlowListener);
    }

    @Override
    public void removeDataFlowListener(DataFlowListener dataFlowListener) {
        dataFlowEventDispatcher.removeListener(dataFlowListener);
    }

    @Override
    public void notifyDateSelected(Calendar cal) {
        // Stored before the listeners run, so a listener that calls getLastDateSelected already
        // sees the new date.
        lastDateSelected = cal;
        for (DataFlowListener dataFlowListener : dataFlowEventDispatcher) {
            dataFlowListener.onDateSelected(cal);
        }
    }

    @Override
    public void addControlFlowListener(ControlFlowListener controlFlowListener) {
        controlFlowEventDispatcher.addWeakListener(controlFlowListener);
    }

    @Override
    public void removeControlFlowListener(ControlFlowListener controlFlowListener) {
        controlFlowEventDispatcher.removeListener(controlFlowListener);
    }

    @Override
    public void notifyNoNeedInExternalCalendar() {
        // Sends the signal only, and changes no stored state.
        for (ControlFlowListener controlFlowListener : controlFlowEventDispatcher) {
            controlFlowListener.onViewDisabled();
        }
    }

    @Override
    public Calendar getLastDateSelected() {
        return lastDateSelected;
    }

    @Override
    public void resetLastDateSelected() {
        lastDateSelected = null;
    }
}
