package com.lanneria.android.client.util;

/**
 * Pauses current thread for the number of milliseconds which is defined by difference between constant
 * and time period since this class object creation.
 */
public class TimeSpacer {

    private final long timeToSpace;
    private final long timeOfInit;

    public TimeSpacer(long timeToSpace) {
        this.timeToSpace = timeToSpace;
        this.timeOfInit = System.currentTimeMillis();
    }

    /**
     * Makes sure that time between this class instance creation and current method call is not less that defined constant
     */
    public void fillSpace() {
        long currentTime = System.currentTimeMillis();
        // Sleeps only the part of the period that remains. If that much time has already passed,
        // the call returns at once.
        if (currentTime - timeOfInit < timeToSpace) {
            try {
                // An interrupt ends the pause early and the interrupt flag is not restored.
                Thread.sleep(timeToSpace - (currentTime - timeOfInit));
            } catch (InterruptedException e) {
                /* Suppress */
            }
        }
    }
}
