/*
 * Lazily creates one ConferenceListControllerImpl starting at today and returns that same instance
 * until reset recycles and forgets it. After a reset, obtain builds a new controller from the
 * current day. All three methods synchronize on the factory.
 */
package com.lanneria.android.client.controller.conferenceList;

import com.lanneria.android.client.util.MindCalendar;

public class ConferenceListControllerFactoryImpl
    implements ConferenceListControllerFactory {

    /**
     * Volatile in addition to the synchronized methods that read and write it.
     */
    private volatile ConferenceListController controller;

    @Override
    public synchronized ConferenceListController obtain() {
        if (this.controller == null) {
            this.controller = new ConferenceListControllerImpl(MindCalendar.today());
        }
        return this.controller;
    }

    @Override
    public synchronized boolean isHoldsAnObject() {
        return this.controller != null;
    }

    @Override
    public synchronized void reset() {
        if (this.controller != null) {
            // The old controller is recycled before the reference is cleared, so a later obtain
            // never returns a recycled instance.
            this.controller.recycle();
            this.controller = null;
        }
    }
}
