/*
 * Receives a ready notification intent; NotificationProcessor uses it whenever Locator can supply
 * one.
 */
package com.lanneria.android.client.controller.gcm;

import android.content.Intent;

public interface NotificationHost {

    void showNotification(Intent intent);
}
