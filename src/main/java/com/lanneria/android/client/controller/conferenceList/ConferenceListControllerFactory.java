/*
 * Supplies a shared conference list controller: isHoldsAnObject tells whether one is currently
 * held, and reset discards it.
 */
package com.lanneria.android.client.controller.conferenceList;

public interface ConferenceListControllerFactory {
    public ConferenceListController obtain();
    public boolean isHoldsAnObject();
    public void reset();
}
