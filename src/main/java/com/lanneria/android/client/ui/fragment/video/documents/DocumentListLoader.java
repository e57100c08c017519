/*
 * Lists a directory's document nodes on a worker thread. It forces a fresh listing whenever a
 * comet carries a document create, delete or update message. The comet listener is added in the
 * constructor and removed in onAbandon.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.content.Context;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.documents.dto.FsNodeDTO;
import com.lanneria.android.client.soap.documents.dto.ListDirectory;
import com.lanneria.android.client.soap.documents.dto.ResourceIdElement;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;

import java.util.List;

class DocumentListLoader extends NewThreadLoader<List<FsNodeDTO>> implements Api.CometListener {

    private final String directoryId;

    DocumentListLoader(Context context, String directoryId) {
        super(context);
        this.directoryId = directoryId;
        // Stays registered for the loader's whole life until it is abandoned, so any matching
        // comet triggers forceLoad.
        Locator.locate(Api.class).addCometListener(this);
    }

    @Override protected void onAbandon() {
        Locator.locate(Api.class).removeCometListener(this);
        super.onAbandon();
    }

    @Override
    protected List<FsNodeDTO> loadInBackground(final int id) throws InterruptedException {
        // Stays null when the call is interrupted or fails. The list fragment treats null as a
        // failure and closes the card.
        List<FsNodeDTO> result = null;

        try {
            ResourceIdElement resourceIdElement = new ResourceIdElement();
            resourceIdElement.mId = directoryId;
            final List<FsNodeDTO> response = Locator.locate(Api.class).getDocumentsService().listDirectory(new ListDirectory(resourceIdElement)).mReturn;
            result = response;
        } catch (InterruptedException | ApiException e) {
            // nothing at the moment
        }

        return result;
    }

    @Override public boolean onCometArrived(Comet comet) {

        if (comet.hasMessagesStartsWith("documentCreateEvent") || comet.hasMessagesStartsWith("documentDeleteEvent")
                || comet.hasMessagesStartsWith("documentUpdateEvent")) {
            forceLoad();
        }

        return false;
    }

}
