/*
 * Shows a session's document list and waits for its details card to report an opened document.
 * That document goes back to the caller in the result intent, and the screen closes. The intent's
 * whole extras bundle becomes the list fragment's arguments.
 */
package com.lanneria.android.client.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.soap.documents.dto.DocumentResourceDto;
import com.lanneria.android.client.ui.fragment.video.documents.DocumentDetailsCardFragment;
import com.lanneria.android.client.ui.fragment.video.documents.DocumentListCardFragment;

/**
 * Document picker of a session, started for a result: the document the user opens is returned
 * under EXTRA_DOCUMENT.
 */
public class DocumentActivity extends CardActivity implements DocumentDetailsCardFragment.Interface {

    public static final String EXTRA_DOCUMENT = "extra_document";

    /**
     * The intent extras (DocumentListCardFragment.EXTRA_ROOT_DIRECTORY_ID) are the list's
     * arguments.
     */
    @Override
    protected Fragment onCreateInitialFragment() {
        Fragment fragment = new DocumentListCardFragment();
        // When the intent carries no extras, getExtras gives null and the list gets no arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void onOpenDocument(DocumentResourceDto resourceDto) {
        // The caller gets RESULT_OK and reads the DTO back under EXTRA_DOCUMENT in its
        // onActivityResult.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DOCUMENT, resourceDto));
        finish();
    }
}
