/*
 * Shows one card listing the documents of a directory together with uploads that are still
 * running, all in one mixed list. The loader supplies the server listing, and upload controller
 * events rebuild the upload rows. A successful VCS upload swaps its row for a document row. Adding
 * a document goes through the menu action, then a server space check in CheckDiskSpaceTask, then
 * the system picker, then onActivityResult, then size checks, and finally a DocumentUploadTask
 * started on the upload controller. Session and upload listeners live from onCreateCardView to
 * onDestroyView, and the ticker listener lives from onResume to onPause.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.analytics.Analytics;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.ticker.Ticker;
import com.lanneria.android.client.controller.upload.DocumentUploadTask;
import com.lanneria.android.client.controller.upload.UploadController;
import com.lanneria.android.client.controller.upload.UploadTask;
import com.lanneria.android.client.controller.upload.VcsResourceUploadTask;
import com.lanneria.android.client.model.documents.DocumentEntry;
import com.lanneria.android.client.model.documents.FsNodeFileEntry;
import com.lanneria.android.client.model.documents.VcsUploadEntry;
import com.lanneria.android.client.soap.documents.dto.CanUploadDocumentToConference;
import com.lanneria.android.client.soap.documents.dto.CanUploadDocumentToConferenceResponse;
import com.lanneria.android.client.soap.documents.dto.DocumentResourceDto;
import com.lanneria.android.client.soap.documents.dto.FsNodeDTO;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DocumentListCardFragment extends BaseDocumentListCardFragment implements LoaderManager.LoaderCallbacks<List<FsNodeDTO>>,
        SessionController.Listener, UploadController.Listener, Ticker.Listener {

    /**
     * Argument key for the directory id. The loader reads it through the bundle passed to
     * initLoader, and getVcsRootFolderId reads it so that uploads target the same directory the
     * card lists.
     */
    public static final  String   EXTRA_ROOT_DIRECTORY_ID = "extra_root_directory_id";
    /**
     * Request code matched in onActivityResult so that the picker result is routed to
     * uploadDocumentFromDisc.
     */
    private static final int      REQUEST_SELECT_LOCAL_DOCUMENT = 1;
    private final SessionController sessionController;
    /**
     * Holds the most recent alert so that onDestroyView can dismiss it before the view goes away.
     */
    @Nullable
    private AlertDialog             alertDialog;
    /**
     * Holds both FsNodeFileEntry rows (server documents) and VcsUploadEntry rows (uploads). Each
     * update removes only one kind and re-adds it, leaving the other kind in place, then passes
     * the whole list to setItems.
     */
    private List<DocumentEntry> entries;

    public DocumentListCardFragment() {
        super();
        this.sessionController = Locator.locate(SessionController.class);
        this.entries = new LinkedList<>();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateCardView(inflater, container, savedInstanceState);

        // Uses loader id 0. The fragment arguments become the args seen by onCreateLoader, and
        // results arrive in onLoadFinished.
        getLoaderManager().<List<FsNodeDTO>>initLoader(0, getArguments(), DocumentListCardFragment.this);

        // These registrations are undone in onDestroyView, so session and upload events reach the
        // fragment only while its view exists.
        sessionController.addListener(this);
        sessionController.obtainUploadController().addListener(this);

        // Seeds the list with uploads that were already running before this view existed, because
        // their UPLOAD_ADD events were never received here.
        setUploads(sessionController.obtainUploadController().getUploads());
        setOnItemClickListener(new ItemClickListener());
        return view;
    }

    @Override public void onSetupButtons() {
        getNeutralButton().setText(R.string.close).displayAsHome().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                goBack();
            }
        });
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_document_list, menu);

        final SessionModel model = sessionController.getModel();

        final MenuItem addDocumentMenuItem = menu.findItem(R.id.action_add_document);
        // The add action is visible only when a session model exists and grants UPLOAD_DOCUMENT.
        // onSessionStateChanged invalidates the menu so that this check runs again.
        addDocumentMenuItem.setVisible(model != null && model.userHasPermission(ConferencePermissionType.Value.UPLOAD_DOCUMENT));

        final ImageButton actionView = (ImageButton) addDocumentMenuItem.getActionView();
        actionView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        actionView.setImageResource(R.drawable.selector_action_new);
        final int padding = getResources().getDimensionPixelOffset(R.dimen.menuGroupIconViewPadding);
        actionView.setPadding(padding, 0, padding, 0);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Starts the add flow with a server-side space check. The picker opens only after
                // that check succeeds.
                new CheckDiskSpaceTask().execute();
            }
        });
    }

    @Override public void onResume() {
        super.onResume();

        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(R.string.documents);
        }

        // Registered only between onResume and onPause, so progress refreshes stop while the card
        // is paused.
        Locator.locate(Ticker.class).addListener(this);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored. Only OK results carrying the picker's request code start an
        // upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_LOCAL_DOCUMENT:
                    uploadDocumentFromDisc(data.getData());
                    break;
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        Locator.locate(Ticker.class).removeListener(this);
    }

    @Override public void onDestroyView() {
        sessionController.obtainUploadController().removeListener(this);
        sessionController.removeListener(this);

        super.onDestroyView();

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override public void onTick() {
        // Invalidates the rows at most once per tick, and only while at least one upload row is
        // present. The break stops the scan at the first upload found.
        for (final DocumentEntry entry : entries) {
            if (entry instanceof VcsUploadEntry) {
                // incremental update of upload progress
                notifyItemsInvalidated();
                break;
            }
        }
    }

    @Override public Loader<List<FsNodeDTO>> onCreateLoader(int id, Bundle args) {
        // args is the arguments bundle passed to initLoader, so the loader lists the directory
        // named by EXTRA_ROOT_DIRECTORY_ID.
        return new DocumentListLoader(getContext(), args.getString(EXTRA_ROOT_DIRECTORY_ID));
    }

    @Override public void onLoadFinished(Loader<List<FsNodeDTO>> loader, List<FsNodeDTO> data) {
        setProgress(false);

        // The loader returns null when listing fails, so the card closes instead of showing a list
        // with no documents.
        if (data == null) {
            goBack();
        } else {
            setDocuments(data);
        }
    }

    @Override public void onLoaderReset(Loader<List<FsNodeDTO>> loader) {

    }

    @Override public void onSessionStateChanged(SessionController controller, @Nullable Object reason) {
        // Rebuilding the menu runs onCreateOptionsMenu again, which updates the add action's
        // visibility for the new session state.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override public void onModelChanged(@Nullable SessionModel model, int changeMask) {

    }

    @Override public void onUploadEvent(UploadController.Event event, UploadController controller, UploadTask task) {
        switch (event) {
            // These events change the set of running uploads, so the upload rows are rebuilt from
            // the controller's current list.
            case UPLOAD_ADD:
            case UPLOAD_START:
            case UPLOAD_ABORTED:
                setUploads(controller.getUploads());
                break;
            case UPLOAD_SUCCESS:
                // Only VCS resource uploads carry the created document. If that document is null,
                // the upload row is left as it is.
                if (task instanceof VcsResourceUploadTask) {
                    final DocumentResourceDto documentDto = ((VcsResourceUploadTask) task).getDocumentDto();
                    if (documentDto != null) {
                        swapUploadWithDocument(task, documentDto);
                    }
                }
                break;
            case UPLOAD_ABORTED_BY_ERROR:
                // The alert is kept in alertDialog for dismissal on view destruction. After that,
                // the upload rows are rebuilt from the controller.
                alertDialog = new AlertDialog.Builder(getContext())
                        .setTitle(R.string.uploadError)
                        .setMessage(R.string.cannotUploadDocument)
                        .setNeutralButton(R.string.ok, null)
                        .show();
                setUploads(controller.getUploads());
                break;
            case UPLOAD_ABORTED_NOT_FOUND:
                alertDialog = new AlertDialog.Builder(getContext())
                        .setTitle(R.string.uploadError)
                        .setMessage(R.string.cannotFindDocument)
                        .setNeutralButton(R.string.ok, null)
                        .show();
                setUploads(controller.getUploads());
                break;
        }
    }

    private void chooseDocumentFromDisc() {
        final Intent intent = new Intent();
        // Accepts any MIME type from any source that can open a stream. The check is made on the
        // raw intent, and when no app can handle it only an error is logged.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.pickDocument)), REQUEST_SELECT_LOCAL_DOCUMENT);
        } else {
            Debug.error(getClass(), "There is no apps for opening documents");
        }
    }

    private void uploadDocumentFromDisc(final Uri uri) {
        if (getActivity() != null && getActivity().getContentResolver() != null) {
            final ContentResolver contentResolver = getActivity().getContentResolver();
            try {
                // getStatSize returns -1 when the size is unknown, so the check below rejects both
                // empty files and providers that report no size.
                final ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
                assert parcelFileDescriptor != null;
                final long length = parcelFileDescriptor.getStatSize();
                if (length <= 0) {
                    alertDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.uploadError)
                            .setMessage(R.string.cannotOpenDocument)
                            .setNeutralButton(R.string.ok, null)
                            .show();
                } else if (length > 104857600L) { // 100 MB
                    // 104857600 bytes is 100 × 1024 × 1024. A file of exactly that size passes,
                    // and one byte more is rejected.
                    alertDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.uploadError)
                            .setMessage(R.string.maxDocumentSizeAlert)
                            .setNeutralButton(R.string.ok, null)
                            .show();
                } else {
                    // getType may return null for providers that report no type. The value is
                    // passed as it is to both the task and analytics.
                    final String mimeType = contentResolver.getType(uri);

                    // The input stream is opened here and handed to the task, which the upload
                    // controller runs. The target folder is the directory this card lists.
                    sessionController.obtainUploadController()
                            .startUploadTask(new DocumentUploadTask(
                                    sessionController.obtainUploadController(),
                                    getFileName(uri),
                                    mimeType,
                                    contentResolver.openInputStream(uri),
                                    length,
                                    getVcsRootFolderId()));
                    final String category = "participantActions";
                    final String action = "addDocumentFromLocalStorage";
                    Locator.locate(Analytics.class).trackEvent(category, action, mimeType, null);
                }
            } catch (FileNotFoundException e) {
                // nothing we can do
            }
        }
    }

    /**
     * For file URIs the name is the last path segment. For content URIs it is the DISPLAY_NAME
     * column, or failing that the text after the last slash of the path, so "/document/123" gives
     * "123". Any other scheme yields null.
     */
    private String getFileName(Uri uri) {
        String result = null;

        final String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            result = uri.getLastPathSegment();
        } else if ("content".equals(scheme)) {
            // A null projection returns all columns, and only the first row's DISPLAY_NAME is
            // read.
            final Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (result == null) {
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        }

        return result;
    }

    /**
     * Uses the same argument key as the loader, so an upload lands in the directory being shown.
     */
    private String getVcsRootFolderId() {
        return getArguments().getString(EXTRA_ROOT_DIRECTORY_ID);
    }

    /**
     * Drops every upload row and appends one per task in the given order, leaving document rows
     * untouched. For example, [doc A, upload X] with uploads [X, Y] becomes [doc A, X, Y], with
     * the upload rows newly created.
     */
    private void setUploads(List<UploadTask> uploads) {
        // remove old uploads from entries
        final Iterator<DocumentEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof VcsUploadEntry) {
                iterator.remove();
            }
        }

        // add new upload entries
        for (final UploadTask upload : uploads) {
            entries.add(new VcsUploadEntry(upload));
        }

        setItems(entries);
    }

    /**
     * Removes the row whose task is this exact instance (compared by identity) and appends a
     * document row for the result. The new row persists until the next loader result replaces all
     * document rows.
     */
    private void swapUploadWithDocument(UploadTask uploadTask, DocumentResourceDto documentResourceDto) {
        // remove old upload entry
        final Iterator<DocumentEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            final DocumentEntry entry = iterator.next();
            if (entry instanceof VcsUploadEntry) {
                final VcsUploadEntry uploadEntry = (VcsUploadEntry) entry;
                if (uploadEntry.getUploadTask() == uploadTask) {
                    iterator.remove();
                }
            }
        }

        // add new document entry
        entries.add(new FsNodeFileEntry(documentResourceDto));

        setItems(entries);
    }

    /**
     * Replaces every document row with fresh rows from the loader and keeps the upload rows. For
     * example, [upload X, doc A] with documents [B, C] becomes [X, B, C].
     */
    private void setDocuments(List<FsNodeDTO> documents) {
        // remove old documentDto from entries
        final Iterator<DocumentEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof FsNodeFileEntry) {
                iterator.remove();
            }
        }

        // add new documentDto entries
        for (final FsNodeDTO documentDto : documents) {
            entries.add(new FsNodeFileEntry(documentDto));
        }

        setItems(entries);
    }

    /**
     * Only document rows react to clicks; upload rows do nothing. The details card receives the
     * document id under "extra_document_id".
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final Object itemAtPosition = parent.getAdapter().getItem(position);
            if (itemAtPosition instanceof FsNodeFileEntry) {
                final Bundle bundle = new Bundle();
                bundle.putString("extra_document_id", ((FsNodeFileEntry) itemAtPosition).getEntry().mId.mId);

                final Fragment fragment = new DocumentDetailsCardFragment();
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        }
    }

    /**
     * Shows progress while the server is asked whether the conference can take another document.
     * onPreExecute turns progress on and onPostExecute turns it off.
     */
    private class CheckDiskSpaceTask extends AsyncTask<Void, Void, Boolean> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        @Override protected Boolean doInBackground(Void... params) {
            // Any exception leaves the result false, so a failed request shows the space-limit
            // message.
            boolean hasSpace = false;

            try {
                CanUploadDocumentToConferenceResponse canUploadDocumentToConference = Locator.locate(Api.class).getDocumentsService().canUploadDocumentToConference(new CanUploadDocumentToConference());
                hasSpace = canUploadDocumentToConference.mReturn;
            } catch (Exception e) {
                // nothing to do
            }

            return hasSpace;
        }

        @Override protected void onPostExecute(Boolean hasSpace) {
            setProgress(false);

            // Neither the picker nor the message is shown once the user has left the card.
            if (getActivity() == null) {
                return;
            }
            if (hasSpace) {
                chooseDocumentFromDisc();
            } else {
                alertDialog = new AlertDialog.Builder(getContext())
                        .setMessage(R.string.cannotUploadDocumentSpaceLimitExceeded)
                        .setNeutralButton(R.string.ok, null)
                        .show();
            }
        }

    }
}
