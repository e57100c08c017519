/*
 * Button controller that opens the documents list through a host interface, and reports itself
 * locked when the current conference hides documents. The permission is read once at construction,
 * while the label, icon and host are supplied later through setContext.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.media.dto.ConferenceFeatureType;
import com.lanneria.android.client.ui.fragment.video.SessionButtonController;
import com.lanneria.android.client.util.Locator;

public class DocumentsListButtonController extends SessionButtonController {
    private final boolean documentsAllowed;
    @Nullable
    private Interface anInterface;

    public DocumentsListButtonController() {
        SessionModel model = Locator.locate(SessionController.class).getModel();
        // Documents count as allowed when there is no session model yet, or when the conference
        // lacks the HIDE_DOCUMENTS feature; a later change to conference features is not picked up
        // by this instance.
        documentsAllowed = model == null || !model.getConference().hasFeature(ConferenceFeatureType.Value.HIDE_DOCUMENTS);
    }

    /**
     * A null context leaves icon and text as they were but still replaces the host, so
     * setContext(null, null) only drops the host reference.
     */
    void setContext(Context context, Interface anInterface) {
        this.anInterface = anInterface;
        if (context != null) {
            setIconResId(R.drawable.selector_upload);
            setText(context.getString(R.string.documents));
        }
    }

    @Override
    protected boolean isLockedByAncestor() {
        return !documentsAllowed;
    }

    @Override
    public void onClick() {
        if (anInterface != null) {
            anInterface.onOpenDocuments();
        }
    }

    public interface Interface {
        void onOpenDocuments();
    }
}
