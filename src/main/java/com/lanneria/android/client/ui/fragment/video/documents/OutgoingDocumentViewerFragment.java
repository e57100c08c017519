/*
 * Shows one page of a converted document in a zoomable PhotoView and lets the user page through
 * it, present it to the conference, and move a pointer over it. Pages are fetched through a
 * LoaderManager loader: onLoadFinished stores the bitmap and the scale ratio, and updatePage
 * pushes them into the view and the controls. A Mode value drives presenting: changeMode starts
 * background tasks that call the documents service, and each task's result is fed back into
 * changeMode. While the mode is PRESENTATION, zoom or pan changes and pointer drags are turned
 * into original-page coordinates and sent to the server. The shared documentState holds the page
 * index and visible area that these paths read and write.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.analytics.Analytics;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.documents.dto.DocumentResourceDto;
import com.lanneria.android.client.soap.documents.dto.DocumentStateDTO;
import com.lanneria.android.client.soap.documents.dto.SetDemonstrationDocument;
import com.lanneria.android.client.soap.documents.dto.ShowDocumentPage;
import com.lanneria.android.client.soap.documents.dto.UpdateCursorViewState;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.media.dto.MediaRoomState;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.ui.fragment.video.GeneralDisplayFragment;
import com.lanneria.android.client.ui.fragment.video.SessionButtonController;
import com.lanneria.android.client.ui.fragment.video.controls.ExternalControls;
import com.lanneria.android.client.ui.view.PanView;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Throttler;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class OutgoingDocumentViewerFragment extends GeneralDisplayFragment implements LoaderManager.LoaderCallbacks<DocumentPageLoader.ScaledBitmapWrapper>,
        ExternalControls.ControlsHost,
        Api.CometListener,
        SessionController.Listener,
        PanView.Listener
{
    /**
     * Bundle keys used between loadPage, onCreateLoader and onSaveInstanceState.
     */
    private static final String EXTRA_PAGE_ID   = "extra_page_id";
    private static final String EXTRA_PAGE_MAX_SIZE   = "extra_page_max_size";
    private static final String EXTRA_MODE   = "extra_mode";

    // widgets
    @Nullable private PhotoView photoView;
    /**
     * Shown when a page load returns no bitmap; tapping it toggles the panels like the page
     * itself.
     */
    @Nullable private View pageLoadingErrorView;
    /**
     * Visible only while the first page loads; on later loads it is INVISIBLE so the previous page
     * stays on screen.
     */
    @Nullable private View pageLoadingView;
    @Nullable private TextView textDocumentName;

    // external display controls
    @Nullable View externalControlsView;
    @Nullable private TextView currentPageTextView;
    @Nullable private View externalButtonFirst;
    @Nullable private View externalButtonPrev;
    @Nullable private View externalButtonNext;
    @Nullable private View externalButtonLast;

    // pointer related stuff
    @Nullable View pointerButton;
    @Nullable private PanView pointerPanView;
    /**
     * Whether the pointer overlay is shown; it is also sent as the visibility flag in every
     * pointer update.
     */
    private boolean isPointerShown;
    /**
     * Loaded bitmap size divided by original page size; coordinates in the bitmap are divided by
     * it to get original-page coordinates. It is reset to 1 after a failed load.
     */
    private float actualToOriginalImageRatio;

    // demonstration stuff
    @Nullable private View buttonStartPresentation;
    @Nullable private View buttonStopPresentation;
    @Nullable private View containerControlButtons;

    // outer
    private final SessionController sessionController = Locator.locate(SessionController.class);

    // control for pointer button
    private final PointerButtonController pointerButtonController = new PointerButtonController();

    // throttle of updates
    private final Throttler imageUpdateThrottler = new Throttler(350L);
    private final Throttler pointerUpdateThrottler = new Throttler(350L);

    // caching stuff
    private DocumentStateDTO documentState = new DocumentStateDTO();
    /**
     * Document being shown; loading, navigation and title updates do nothing while it is null.
     */
    private DocumentResourceDto document;
    /**
     * Drawable of the loaded page; null until the first load succeeds or after a failed load.
     */
    private Drawable currentPageDrawable;

    /**
     * Presentation state; it is restored from its ordinal in onCreate, so reordering the enum
     * changes what saved states mean.
     */
    private Mode mode = Mode.VIEW;

    /**
     * Last rect reported by the PhotoView matrix listener; a width of zero means no layout has
     * been seen yet, which suppresses pointer updates.
     */
    private RectF lastUpdatedImageRect = new RectF();

    /**
     * Starts on page index 0 with an all-zero visible area, so the first setDocument loads page 0.
     */
    public OutgoingDocumentViewerFragment()
    {
        documentState.mPageIndex = 0;
        documentState.mTopSide = 0;
        documentState.mLeftSide = 0;
        documentState.mBottomSide = 0;
        documentState.mRightSide = 0;
    }

    /**
     * Stores the document and loads the current page, forcing a reload, only when no page is
     * displayed yet; a document set again after a page has loaded keeps the page shown.
     */
    public void setDocument(DocumentResourceDto document)
    {
        this.document = document;
        if(currentPageDrawable == null)
        {
            loadPage(documentState.mPageIndex, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes preserves the document, cached
        // drawable and mode; the saved-state bundle only restores the mode.
        setRetainInstance(true);
        if(savedInstanceState != null)
        {
            mode = Mode.values()[savedInstanceState.getInt(EXTRA_MODE)];
        }
        // Registered for the whole fragment lifetime, not just while the view exists, so
        // document-deletion events are seen even without a view.
        Locator.locate(Api.class).addCometListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Locator.locate(Api.class).removeCometListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_outgoing_document_viewer, container, false);
        pointerPanView = (PanView) view.findViewById(R.id.viewPointer);
        pointerPanView.setListener(this);

        photoView = (PhotoView) view.findViewById(R.id.viewDocument);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
        {
            @Override
            public void onViewTap(View view, float x, float y)
            {
                togglePanels();
            }
        });

        // Each zoom or pan hands the new rect to the throttler instead of recomputing the visible
        // area directly.
        photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener()
        {
            @Override
            public void onMatrixChanged(RectF rect)
            {
                imageUpdateThrottler.run(new UpdateDocumentStateRunnable(rect));
            }
        });

        pageLoadingErrorView = view.findViewById(R.id.viewPageLoadingError);
        pageLoadingErrorView.setVisibility(View.GONE);
        pageLoadingErrorView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                togglePanels();
            }
        });

        pageLoadingView = view.findViewById(R.id.viewPageLoading);
        pageLoadingView.setVisibility(currentPageDrawable == null ? View.VISIBLE : View.INVISIBLE);
        pageLoadingView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                togglePanels();
            }
        });

        // With a retained instance the cached page can already exist, so it is put into the newly
        // created view without loading again.
        if(currentPageDrawable != null)
            updatePage();

        sessionController.addListener(this);

        // Forced so the pointer overlay and button match isPointerShown on the new view whatever
        // the mode.
        enablePointer(isPointerShown, true);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        sessionController.removeListener(this);

        super.onDestroyView();

        // Views are cleared so that loader callbacks and tasks that finish later skip them through
        // their null checks.
        photoView = null;
        currentPageTextView = null;
        pageLoadingErrorView = null;
        pageLoadingView = null;
        textDocumentName = null;
        buttonStopPresentation = null;
        buttonStartPresentation = null;
        containerControlButtons = null;
        pointerPanView = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The external controls follow onStart and onStop, so they exist only while the fragment
        // is started.
        onCreateExternalControls(getExternals());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        onExternalControlsDestroyed(getExternals());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setupActionBar();
    }

    @Override
    public void onCreateExternalControls(ExternalControls externals)
    {
        // Builds the navigation bar (first, prev, next, last, page counter) and the pointer
        // button, and places them into the host's containers.
        externalControlsView = LayoutInflater.from(getActivity()).inflate(R.layout.view_document_controls, null);
        currentPageTextView = (TextView) externalControlsView.findViewById(R.id.textDocumentControlCurrentPage);

        externalButtonFirst = externalControlsView.findViewById(R.id.buttonDocumentControlFirst);
        externalButtonFirst.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                loadPage(0, false);
            }
        });

        externalButtonLast = externalControlsView.findViewById(R.id.buttonDocumentControlLast);
        externalButtonLast.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This button is enabled only when document is set, and loadPage rejects an index
                // that is out of range.
                loadPage(document.mConvertedPages.size() - 1, false);
            }
        });

        externalButtonNext = externalControlsView.findViewById(R.id.buttonDocumentControlNext);
        externalButtonNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Next and previous rely on loadPage's bounds check. For example, pressing next on
                // the last of 5 pages asks for index 5, which is ignored.
                loadPage(documentState.mPageIndex + 1, false);
            }
        });

        externalButtonPrev = externalControlsView.findViewById(R.id.buttonDocumentControlPrev);
        externalButtonPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                loadPage(documentState.mPageIndex - 1, false);
            }
        });

        pointerButton = View.inflate(getActivity(), R.layout.view_pointer_button_fs, null);
        pointerButtonController.attachButton(pointerButton);

        externals.addControlView(ExternalControls.Container.NAVIGATION, 2, externalControlsView);
        externals.addControlView(ExternalControls.Container.CONTROLS, 0, pointerButton);

        updateExternalControls();
    }

    @Override
    public void onExternalControlsDestroyed(ExternalControls externals)
    {
        externalButtonFirst = null;
        externalButtonPrev = null;
        externalButtonNext = null;
        externalButtonLast = null;

        pointerButtonController.detachAllButtons();

        externals.removeControlView(ExternalControls.Container.NAVIGATION, externalControlsView);
        externalControlsView = null;

        externals.removeControlView(ExternalControls.Container.CONTROLS, pointerButton);
        pointerButton = null;
    }

    /**
     * Rebuilt on every resume: it installs a custom transparent action bar view and binds the
     * start, stop and close buttons to it.
     */
    private void setupActionBar()
    {
        final Activity activity = getActivity();

        View titleView;
        ActionBar.LayoutParams layoutParams;
        ActionBar actionBar;

        titleView = LayoutInflater.from(activity).inflate(R.layout.view_document_demonstration_action_bar, null);
        layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        actionBar = activity.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setCustomView(titleView, layoutParams);
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.action_bar_bg_transparent));

        buttonStartPresentation = titleView.findViewById(R.id.buttonStartDemonstration);
        buttonStartPresentation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                changeMode(Mode.STARTING_PRESENTATION);
            }
        });

        buttonStopPresentation = titleView.findViewById(R.id.buttonStopDemonstration);
        buttonStopPresentation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                changeMode(Mode.STOPPING_PRESENTATION);
            }
        });

        titleView.findViewById(R.id.closeWhiteboardBtn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                resetVideoActivityMode();
            }
        });

        containerControlButtons = titleView.findViewById(R.id.containerRightButtons);
        textDocumentName = (TextView) titleView.findViewById(R.id.textDocumentName);

        // The presentation buttons depend on mode and permission, so they are synced as soon as
        // they exist.
        updateTitleViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_MODE, mode.ordinal());
    }

    @Override
    public Loader<DocumentPageLoader.ScaledBitmapWrapper> onCreateLoader(int id, Bundle bundle)
    {
        // The loader gets the page id and the largest bitmap size the view can show, both put in
        // the bundle by loadPage.
        return new DocumentPageLoader(getActivity(), bundle.getString(EXTRA_PAGE_ID), bundle.getInt(EXTRA_PAGE_MAX_SIZE));
    }

    /**
     * A null wrapper means the load failed. In that case the error view is shown, the cached page
     * and ratio are cleared, and a retry dialog is offered.
     */
    @Override
    public void onLoadFinished(Loader<DocumentPageLoader.ScaledBitmapWrapper> bitmapLoader, DocumentPageLoader.ScaledBitmapWrapper wrapper)
    {
        if (pageLoadingView != null) pageLoadingView.setVisibility(View.GONE);
        if (pageLoadingErrorView != null)
            pageLoadingErrorView.setVisibility(wrapper == null ? View.VISIBLE : View.GONE);

        if(wrapper != null)
        {
            currentPageDrawable = new BitmapDrawable(getResources(), wrapper.getBitmap());
            actualToOriginalImageRatio = wrapper.getActualToOriginalRatio();
        }
        else
        {
            currentPageDrawable = null;
            actualToOriginalImageRatio = 1f;
        }

        updatePage();

        if (wrapper == null)
        {
            (new AlertDialog.Builder(getActivity()))
                    .setMessage(R.string.unexpectedServerError)
                    .setNeutralButton(R.string.ok, null)
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // documentState already holds the index requested by loadPage, so
                            // retry reloads that same page; the reload is forced because the index
                            // has not changed.
                            loadPage(documentState.mPageIndex, true);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onLoaderReset(Loader<DocumentPageLoader.ScaledBitmapWrapper> bitmapLoader)
    {

    }

    /**
     * Closing the viewer while presenting or starting to present first stops the presentation and
     * then switches the activity to full-screen video; in other modes the activity chooses its own
     * mode.
     */
    private void resetVideoActivityMode()
    {
        final VideoActivity activity = (VideoActivity) getActivity();
        if (activity != null)
        {
            switch (mode)
            {
                case PRESENTATION:
                case STARTING_PRESENTATION:
                    changeMode(Mode.STOPPING_PRESENTATION);
                    activity.doChangeMode(VideoActivity.Mode.FULLSCREEN_VIDEO, true);
                    break;
                default:
                    activity.goToAppropriateMode();
                    break;
            }
        }
    }

    /**
     * Mode transitions. The network work is started only when starting from a mode other than
     * PRESENTATION, or stopping from a mode other than VIEW. For example, pressing start in VIEW
     * gives STARTING_PRESENTATION, then startPresentation, and the task then moves to PRESENTATION
     * or back to VIEW.
     */
    private void changeMode(Mode mode)
    {
        if (this.mode != mode)
        {
            Mode oldMode = this.mode;
            this.mode = mode;
            if (oldMode != Mode.PRESENTATION && mode == Mode.STARTING_PRESENTATION)
                startPresentation();
            else if (oldMode != Mode.VIEW && mode == Mode.STOPPING_PRESENTATION)
                stopPresentation();
            // Unforced, so it only hides the pointer when the new mode is PRESENTATION; the stop
            // path hides it separately with force.
            enablePointer(false, false);
            updateTitleViews();
        }
    }

    /**
     * Loads a page only when a document is set, the index is in range, and the index differs from
     * the current one unless forceReload is true. The index is stored before the load finishes, so
     * controls and presentation updates reflect the requested page at once.
     */
    private void loadPage(int pageIndex, boolean forceReload)
    {
        if (document != null && (pageIndex != documentState.mPageIndex || forceReload) && pageIndex >= 0 && pageIndex < document.mConvertedPages.size())
        {
            documentState.mPageIndex = pageIndex;

            Bundle arguments = new Bundle();
            arguments.putString(EXTRA_PAGE_ID, document.mConvertedPages.get(pageIndex).mId);
            // 2048 is used when the view is gone and its maximum texture size cannot be asked.
            arguments.putInt(EXTRA_PAGE_MAX_SIZE, photoView != null ? photoView.getMaxTextureSize() : 2048);
            // Loader id 0 is restarted each time, so a newer page request replaces one still
            // loading.
            getLoaderManager().restartLoader(0, arguments, this).forceLoad();

            if (pageLoadingErrorView != null)
                pageLoadingErrorView.setVisibility(View.GONE);

            if (pageLoadingView != null)
                pageLoadingView.setVisibility(currentPageDrawable == null ? View.VISIBLE : View.INVISIBLE);

            // While presenting, viewers are told the new page index right away; the visible area
            // sent is still that of the previous page until the matrix listener recomputes it.
            if(mode == Mode.PRESENTATION)
                sendPresentationUpdate();
        }

        updateExternalControls();
    }

    private void updatePage()
    {
        if (photoView != null)
            photoView.setImageDrawable(currentPageDrawable);

        updateExternalControls();

        updateTitleViews();
    }

    /**
     * Enables navigation from the current index. For example, index 0 of 5 pages shows page 1 of 5
     * with first and prev disabled; index 4 disables next and last.
     */
    private void updateExternalControls()
    {
        int currentPage = documentState.mPageIndex;

        if (currentPageTextView != null)
        {
            if (document != null)
            {
                currentPageTextView.setText(getResources().getString(R.string.currentPageText, currentPage + 1, document.mConvertedPages.size()));
                // The counter is disabled for a single-page document.
                currentPageTextView.setEnabled(document.mConvertedPages.size() > 1);
            }
        }

        if (externalButtonFirst != null)
            externalButtonFirst.setEnabled(document != null && currentPage > 0);

        if (externalButtonPrev != null)
            externalButtonPrev.setEnabled(document != null && currentPage > 0);

        if (externalButtonLast != null)
            externalButtonLast.setEnabled(document != null && currentPage < document.mConvertedPages.size() - 1);

        if (externalButtonNext != null)
            externalButtonNext.setEnabled(document != null && currentPage < document.mConvertedPages.size() - 1);
    }

    /**
     * Runs only when all three action bar views exist. The start and stop buttons swap by mode,
     * and the whole button group is hidden without the demonstrate permission.
     */
    private void updateTitleViews()
    {
        if (containerControlButtons != null
                && buttonStartPresentation != null
                && buttonStopPresentation != null)
        {
            containerControlButtons.setVisibility(isCanDemonstrateDocument() ? View.VISIBLE : View.INVISIBLE);

            switch (mode)
            {
                case PRESENTATION:
                case STOPPING_PRESENTATION:
                    buttonStartPresentation.setVisibility(View.INVISIBLE);
                    buttonStopPresentation.setVisibility(View.VISIBLE);
                    break;

                case STARTING_PRESENTATION:
                case VIEW:
                    buttonStartPresentation.setVisibility(View.VISIBLE);
                    buttonStopPresentation.setVisibility(View.INVISIBLE);
                    break;
            }

            if (textDocumentName != null && document != null)
                textDocumentName.setText(document.mName);
        }
    }

    private boolean isCanDemonstrateDocument()
    {
        return sessionController.getModel() != null && sessionController.getModel().userHasPermission(ConferencePermissionType.Value.DEMONSTRATE_DOCUMENTS);
    }

    /**
     * Flips the host's control panels between hidden and shown on a tap on the page, the error
     * view or the loading view.
     */
    private void togglePanels()
    {
        GeneralDisplayFragment.Interface externals = getExternals();
        if(externals != null)
            externals.hideControls(!externals.isControlsHidden(), true);
    }

    /**
     * Watches for a deletion event whose nested id matches the shown document; if one is found, it
     * shows a toast and leaves the viewer. It always returns false.
     */
    @Override
    public boolean onCometArrived(final Comet comet)
    {
        if (document == null || getActivity() == null)
            return false;

        for (final Comet.Message message : comet.getMessages())
        {
            if ("documentDeleteEvent".equals(message.getName()))
            {
                if (message.getPayload().node("id").node("id").value().equals(document.mId.mId))
                {
                    Toast.makeText(getActivity(), R.string.currentDocumentDeletedToast, Toast.LENGTH_LONG).show();
                    resetVideoActivityMode();
                    break;
                }
            }
        }

        return false;
    }

    @Override
    public void onSessionStateChanged(SessionController controller, @Nullable Object token)
    {
        // nothing
    }

    /**
     * Called through the throttler after zoom or pan. It recomputes the visible area in
     * original-page coordinates, sends it while presenting, and then resends the pointer, because
     * the pointer's page position moves when the image moves.
     */
    private void updateDocumentState(RectF imageRect)
    {
        lastUpdatedImageRect.set(imageRect);
        recalcDocumentState();
        if(mode == Mode.PRESENTATION)
            sendPresentationUpdate();
        updatePointerState();
    }

    private void updatePointerState()
    {
        if (pointerPanView != null)
            updatePointerState(pointerPanView.getPanX(), pointerPanView.getPanY());
        else
            updatePointerState(0f, 0f);
    }

    /**
     * Skipped until the matrix listener has reported a rect with a width; even then the computed
     * point is sent only while presenting.
     */
    private void updatePointerState(float pointerX, float pointerY)
    {
        if (lastUpdatedImageRect.width() > 0)
        {
            Point point = recalcPointerState(pointerX, pointerY);
            if(mode == Mode.PRESENTATION)
                sendPointerUpdate(point);
        }
    }

    /**
     * Clamps into the range from bottom to top; for example, -5 with range 0..800 gives 0, and 900
     * gives 800.
     */
    private float truncateValue(float value, float bottom, float top)
    {
        if (value < bottom)
            value = bottom;
        else if (value > top)
            value = top;
        return value;
    }

    /**
     * Maps the pointer's view coordinates through the inverted display matrix into bitmap
     * coordinates, clamps them to the bitmap, and divides by the ratio. For example, with ratio
     * 0.5, bitmap x 300 becomes original x 600. When no inverse is available, the raw view
     * coordinates are returned cut to integers.
     */
    private Point recalcPointerState(float pointerX, float pointerY)
    {
        final PointF pointInImage = getPointInImage(new PointF(pointerX, pointerY));
        if (pointInImage != null)
        {
            pointInImage.x = truncateValue(pointInImage.x, 0f, currentPageDrawable.getIntrinsicWidth());
            pointInImage.x = pointInImage.x / actualToOriginalImageRatio;

            pointInImage.y = truncateValue(pointInImage.y, 0f, currentPageDrawable.getIntrinsicHeight());
            pointInImage.y = pointInImage.y / actualToOriginalImageRatio;

           return new Point(Math.round(pointInImage.x), Math.round(pointInImage.y));
        }
        else
        {
            return new Point((int) pointerX, (int) pointerY);
        }
    }

    /**
     * Maps the view's top-left and bottom-right corners into bitmap coordinates, clamps both to
     * the bitmap, and scales by the ratio. For example, with ratio 0.5, topLeft.x 100 and
     * bottomRight.x 700 give left -200 and right (700 - 200) / 0.5 = 1000.
     */
    private void recalcDocumentState()
    {
        assert photoView != null;

        PointF topLeft = getPointInImage(new PointF(0, 0));
        topLeft.x = truncateValue(topLeft.x, 0, currentPageDrawable.getIntrinsicWidth());
        topLeft.y = truncateValue(topLeft.y, 0, currentPageDrawable.getIntrinsicHeight());

        PointF bottomRight = getPointInImage(new PointF(photoView.getWidth(), photoView.getHeight()));
        bottomRight.x = truncateValue(bottomRight.x, 0, currentPageDrawable.getIntrinsicWidth());
        bottomRight.y = truncateValue(bottomRight.y, 0, currentPageDrawable.getIntrinsicHeight());

        documentState.mLeftSide = Math.round(-topLeft.x / actualToOriginalImageRatio);
        documentState.mTopSide = Math.round(-topLeft.y / actualToOriginalImageRatio);
        documentState.mRightSide = Math.round((bottomRight.x - topLeft.x * 2) / actualToOriginalImageRatio);
        documentState.mBottomSide = Math.round((bottomRight.y - topLeft.y * 2) / actualToOriginalImageRatio);
    }

    @Override
    public void onModelChanged(@Nullable SessionModel model, int changeMask)
    {
        // Bit 0x20 of changeMask triggers a refresh of the title buttons; a presentation in
        // progress is stopped if the demonstrate permission is gone.
        if ((changeMask & 0x20) > 0)
        {
            updateTitleViews();
            if (this.mode == Mode.PRESENTATION && !isCanDemonstrateDocument())
                changeMode(Mode.STOPPING_PRESENTATION);
        }

        // While presenting, a room state of DEFAULT makes this send the demonstration document
        // again through startPresentation.
        if(model != null && this.mode == Mode.PRESENTATION && model.getMediaRoomInfo().mCurrentRoomState.mValue == MediaRoomState.Value.DEFAULT)
            startPresentation();
    }

    /**
     * Needs the session model, room info and an attached activity, and falls back to VIEW without
     * them. If the room is not in its DEFAULT state, the user must confirm before the start task
     * runs; answering no returns to VIEW.
     */
    private void startPresentation()
    {
        final SessionModel model = sessionController.getModel();

        if (model != null && model.getMediaRoomInfo() != null && getActivity() != null)
        {
            if (model.getMediaRoomInfo().mCurrentRoomState.mValue != MediaRoomState.Value.DEFAULT)
            {
                // overlap warning
                (new AlertDialog.Builder(getActivity()))
                        .setMessage(R.string.demonstrationOverlapConfirmation)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                changeMode(Mode.VIEW);
                            }
                        })
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                new StartPresentationTask().execute();
                            }
                        })
                        .show();
            }
            else
            {
                new StartPresentationTask().execute();
            }
        }
        else
        {
            changeMode(Mode.VIEW);
        }
    }

    private void sendPresentationUpdate()
    {
        new UpdatePresentationTask().execute();
    }

    private void stopPresentation()
    {
        enablePointer(false, true);
        new StopPresentationTask().execute();
    }

    /**
     * Without force, the change applies only in PRESENTATION mode and only when the value differs;
     * with force, it always applies. Showing the pointer centers it at half the display size.
     * Visibility and the button are refreshed in every case.
     */
    private void enablePointer(boolean value, boolean force)
    {
        if ((mode == Mode.PRESENTATION || force)
                && (this.isPointerShown != value || force))
        {
            this.isPointerShown = value;
            if (value && pointerPanView != null)
            {
                Point pos = new Point();
                //noinspection deprecation
                getActivity().getWindowManager().getDefaultDisplay().getSize(pos);
                pointerPanView.setPan(pos.x / 2, pos.y / 2);
            }
            updatePointerState();
        }

        if (pointerPanView != null)
            pointerPanView.setVisibility(this.isPointerShown ? View.VISIBLE : View.GONE);

        pointerButtonController.update();
    }

    @Override
    public void onPanChanged(float panX, float panY)
    {
        // Pointer drags go through their own throttler, separate from image changes.
        pointerUpdateThrottler.run(new UpdatePointerStateRunnable(panX, panY));
    }

    private void sendPointerUpdate(Point point)
    {
        new UpdatePointerTask(point).execute();
    }

    /**
     * True in every mode but VIEW, including the transitional ones.
     */
    public boolean canInterrupt()
    {
        return mode != Mode.VIEW;
    }

    /**
     * Switching straight to PRESENTATION starts no task, because changeMode starts tasks only for
     * the STARTING and STOPPING targets.
     */
    public void notifyDemonstratingNow()
    {
        changeMode(Mode.PRESENTATION);
    }

    private enum Mode
    {
        VIEW,
        PRESENTATION,
        STARTING_PRESENTATION,
        STOPPING_PRESENTATION,
    }

    /**
     * Registers this document and its 1-based state as the demonstration document. It yields
     * PRESENTATION on success and VIEW on failure, and onPostExecute applies the result on the UI
     * thread.
     */
    private class StartPresentationTask extends AsyncTask<Void, Void, Mode>
    {
        @Override
        protected Mode doInBackground(Void... params)
        {
            try
            {
                final DocumentStateDTO currentState = getPatchedDocumentState();
                Locator.locate(Api.class).getDocumentsService().setDemonstrationDocument(new SetDemonstrationDocument(document.mId, currentState));
                Locator.locate(Analytics.class).trackEvent("participantActions", "documentPresenter", null, null);
                return Mode.PRESENTATION;
            }
            catch (ApiException | InterruptedException e)
            {
                return Mode.VIEW;
            }
        }

        @Override
        protected void onPostExecute(Mode mode)
        {
            super.onPostExecute(mode);
            changeMode(mode);
        }
    }

    /**
     * Clears the demonstration document by sending a null id. On failure the mode goes back to
     * PRESENTATION, so the stop button stays visible.
     */
    private class StopPresentationTask extends AsyncTask<Void, Void, Mode>
    {
        @Override
        protected Mode doInBackground(Void... params)
        {
            try
            {
                // The unpatched state is sent here, with its 0-based page index.
                Locator.locate(Api.class).getDocumentsService().setDemonstrationDocument(new SetDemonstrationDocument(null, documentState));
                return Mode.VIEW;
            }
            catch (InterruptedException | ApiException e)
            {
                return Mode.PRESENTATION;
            }
        }

        @Override
        protected void onPostExecute(Mode mode)
        {
            super.onPostExecute(mode);
            changeMode(mode);
        }
    }

    private class UpdatePointerStateRunnable implements Runnable
    {
        private final float x;
        private final float y;

        private UpdatePointerStateRunnable(float x, float y)
        {
            this.x = x;
            this.y = y;
        }

        @Override
        public void run()
        {
            updatePointerState(x, y);
        }
    }

    /**
     * Holds the rect reported by the matrix listener until the throttler runs it.
     */
    private class UpdateDocumentStateRunnable implements Runnable
    {
        private final RectF rect;

        private UpdateDocumentStateRunnable(RectF rect)
        {
            this.rect = rect;
        }

        @Override
        public void run()
        {
            updateDocumentState(rect);
        }
    }

    /**
     * Drives the pointer toggle button: it is selected while the pointer is shown and hidden
     * outside PRESENTATION.
     */
    private class PointerButtonController extends SessionButtonController
    {
        @Override
        public void onClick()
        {
            enablePointer(!isPointerShown, false);
        }

        @Override
        public void attachButton(View button)
        {
            // The state is refreshed when no button was attached before this one.
            if (!isAnyButtonAttached())
                update();

            super.attachButton(button);
        }

        public void update()
        {
            setSelected(isPointerShown);
            setHidden(mode != Mode.PRESENTATION);
        }
    }

    /**
     * Sends the current page and visible area to viewers; failures are ignored.
     */
    private class UpdatePresentationTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                final DocumentStateDTO state = getPatchedDocumentState();
                Locator.locate(Api.class).getDocumentsService().showDocumentPage(new ShowDocumentPage(state));
            }
            catch (InterruptedException | ApiException e)
            {
            }
            return null;
        }
    }

    private class UpdatePointerTask extends AsyncTask<Void, Void, Void>
    {
        private final Point point;

        private UpdatePointerTask(Point point)
        {
            this.point = point;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                UpdateCursorViewState packet = new UpdateCursorViewState();
                packet.mLeft = point.x;
                packet.mTop = point.y;
                // isPointerShown is read when the task runs, so the flag sent is the current one,
                // not the one at the time the task was created.
                packet.mVisible = isPointerShown;
                Locator.locate(Api.class).getDocumentsService().updateCursorViewState(packet);
            }
            catch (ApiException | InterruptedException e)
            {
                Debug.log(e);
            }
            return null;
        }
    }

    /**
     * Uses a two-element array because Matrix.mapPoints works in place on coordinate pairs.
     */
    private PointF transformPoint(PointF point, Matrix matrix)
    {
        float pts[] = new float[2];
        pts[0]  = point.x;
        pts[1] = point.y;
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /**
     * The display matrix maps bitmap coordinates to view coordinates, so its inverse maps a view
     * point back onto the bitmap. Returns null when the view is gone or the matrix cannot be
     * inverted.
     */
    private PointF getPointInImage(PointF point)
    {
        if(photoView != null)
        {
            final Matrix imageMatrix = photoView.getDisplayMatrix();
            final Matrix inverse = new Matrix();
            return imageMatrix.invert(inverse) ? transformPoint(point, inverse) : null;
        }

        return null;
    }

    /**
     * Copy of documentState with the page index made 1-based for the server; for example, index 2
     * is sent as 3. The shared state itself is left 0-based.
     */
    protected DocumentStateDTO getPatchedDocumentState()
    {
        DocumentStateDTO currentState = new DocumentStateDTO();
        currentState.mPageIndex = documentState.mPageIndex + 1;
        currentState.mRightSide = documentState.mRightSide;
        currentState.mLeftSide = documentState.mLeftSide;
        currentState.mTopSide = documentState.mTopSide;
        currentState.mBottomSide = documentState.mBottomSide;
        return currentState;
    }
}
