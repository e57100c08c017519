/*
 * Creates one controller per connection role at construction, each with its own Connection, and
 * returns those same instances for the whole life of this object.
 */
package com.lanneria.android.client.controller.webrtc;

import android.content.Context;
import android.support.annotation.NonNull;

import org.selsalix.Connection;

public class WebrtcControllerImpl implements WebrtcController {
    private PublishConnectionController publishConnectionController;
    private SubscribeConnectionController subscribeConnectionController;
    private ContentConnectionController contentConnectionController;

    public WebrtcControllerImpl(Context context) {
        // Must run before any Connection is constructed below.
        Connection.initializeAndroidContext(context);
        publishConnectionController = new PublishConnectionController(new Connection());
        subscribeConnectionController = new SubscribeConnectionController(context, new Connection());
        contentConnectionController = new ContentConnectionController(new Connection());
    }

    @Override
    @NonNull
    public PublishConnectionController getPublishConnection() {
        return publishConnectionController;
    }

    @Override
    @NonNull
    public SubscribeConnectionController getSubscribeConnection() {
        return subscribeConnectionController;
    }

    @Override
    @NonNull
    public ContentConnectionController getContentConnection() {
        return contentConnectionController;
    }

    @Override
    @NonNull
    public ConnectionController getLogicConnection() {
        // No separate connection exists for this role, so the subscribe controller also serves as
        // the logic connection.
        return subscribeConnectionController;
    }
}
