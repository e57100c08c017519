/*
 * Declares how permanent event notifications are added, removed by type and read back, and how
 * listeners register to receive the old and new notification.
 */
package com.lanneria.android.client.controller.notifications;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.ui.fragment.video.notification.EventNotification;

/**
 *  Controller of permanent event notifications.
 */
public interface EventNotificationController {
    void addNotification(@NonNull EventNotification notification);
    void removeNotification(EventNotification.Type type);
    @Nullable EventNotification getPermanentNotification();

    void addListener(EventNotificationController.Listener listener);

    void removeListener(EventNotificationController.Listener listener);

    interface Listener {
        /**
         * Both arguments are nullable, so a listener must handle a change from or to no
         * notification.
         */
        void setEventNotification(final @Nullable EventNotification oldNotification, final @Nullable EventNotification newNotification);
    }
}
