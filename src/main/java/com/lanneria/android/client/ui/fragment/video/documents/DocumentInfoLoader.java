/*
 * Loads one document's resource record by id through the documents service, running on a
 * background thread. The loader registers as a push-message listener when constructed and
 * unregisters in onAbandon. Each incoming message named "documentUpdateEvent" resets the loader so
 * the record can be fetched again. A failed service call is swallowed and the load returns null.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.content.Context;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.documents.dto.DocumentResourceDto;
import com.lanneria.android.client.soap.documents.dto.GetDocumentById;
import com.lanneria.android.client.soap.documents.dto.ResourceIdElement;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;

class DocumentInfoLoader extends NewThreadLoader<DocumentResourceDto> implements Api.CometListener {
    private final String id;

    DocumentInfoLoader(Context context, String id) {
        super(context);
        this.id = id;
        Locator.locate(Api.class).addCometListener(this);
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();
        Locator.locate(Api.class).removeCometListener(this);
    }

    @Override
    protected DocumentResourceDto loadInBackground(int seq) throws InterruptedException {
        DocumentResourceDto result = null;
        try {
            ResourceIdElement resourceId = new ResourceIdElement();
            resourceId.mId = id;
            // The request wraps the id in a ResourceIdElement, and the record is taken from the
            // response's mReturn.
            result = Locator.locate(Api.class).getDocumentsService().getDocumentById(new GetDocumentById(resourceId)).mReturn;
        } catch (ApiException e) {
            // result stays null on failure
        }
        return result;
    }

    @Override
    public boolean onCometArrived(Comet comet) {
        // Any message in the batch may match, and each match calls reset again, so a batch with
        // two update messages resets twice.
        for (Comet.Message message : comet.getMessages()) {
            if (message.getName().equals("documentUpdateEvent")) {
                reset();
            }
        }
        return false;
    }
}
