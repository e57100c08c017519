package com.lanneria.android.client.ui;

/**
 * Implemented by fragments that want the first say on the Back key; the host asks it before its
 * own back handling.
 */
public interface BackHandler {

    /**
     * Returns true when the fragment has handled Back itself, so the host does nothing more.
     */
    boolean onBack();
}
