/*
 * Exposes the three media connection controllers and the controller used as the logic connection,
 * and none of them may be null.
 */
package com.lanneria.android.client.controller.webrtc;

import android.support.annotation.NonNull;

public interface WebrtcController {
    @NonNull
    public PublishConnectionController getPublishConnection();

    @NonNull
    public SubscribeConnectionController getSubscribeConnection();

    @NonNull
    public ContentConnectionController getContentConnection();

    @NonNull
    public ConnectionController getLogicConnection();
}
