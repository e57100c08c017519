/*
 * Declares a contract for passing a picked date and a disable signal to listeners, and for
 * remembering the last date picked.
 */
package com.lanneria.android.client.controller.calendar;

import java.util.Calendar;

public interface CalendarController {

    /**
     * Data-flow listeners receive selected dates, while control-flow listeners only hear that the
     * view should be disabled.
     */
    void addDataFlowListener(DataFlowListener dataFlowListener);

    void removeDataFlowListener(DataFlowListener dataFlowListener);

    void notifyDateSelected(Calendar cal);

    void addControlFlowListener(ControlFlowListener controlFlowListener);

    void removeControlFlowListener(ControlFlowListener controlFlowListener);

    void notifyNoNeedInExternalCalendar();

    Calendar getLastDateSelected();

    void resetLastDateSelected();

    interface DataFlowListener {
        void onDateSelected(Calendar cal);
    }

    interface ControlFlowListener {
        void onViewDisabled();
    }
}
