/*
 * Displays the shared document page of a presentation and either follows the presenter's viewport
 * or lets the user zoom freely. Session model changes enter through onModelChanged. These update
 * currentPresentation and call updatePresentation, which picks the page from the presentation
 * state. If that page is not loaded yet, it starts an UpdateImageTask; otherwise, in follow mode,
 * it maps the presenter's rectangle and cursor onto the PhotoView with a display matrix. The
 * fragment is retained, so the loaded bitmap, presentation and view mode outlive view recreation,
 * while views and external controls are attached and detached in their lifecycle callbacks.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.media.dto.DocumentPresentationDTO;
import com.lanneria.android.client.soap.media.dto.DocumentStateDTO;
import com.lanneria.android.client.soap.media.dto.ResourceId;
import com.lanneria.android.client.ui.fragment.video.GeneralDisplayFragment;
import com.lanneria.android.client.ui.fragment.video.controls.ExternalControls;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class IncomingDocumentViewerFragment extends GeneralDisplayFragment implements SessionController.Listener, ExternalControls.ControlsHost {

    /**
     * Loads one page bitmap off the main thread; the loader is built for a single page id, and an
     * interruption makes the result null.
     */
    private class UpdateImageTask extends AsyncTask<Object, Void, DocumentPageLoader.ScaledBitmapWrapper> {

        private final String id;

        private final DocumentPageLoader loader;

        private UpdateImageTask(Context context, String id, int maxTextureSize) {
            this.id = id;
            loader = new DocumentPageLoader(context, id, maxTextureSize);
        }

        @Override
        protected DocumentPageLoader.ScaledBitmapWrapper doInBackground(Object... params) {
            try {
                return loader.loadInBackground(0);
            } catch (InterruptedException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(DocumentPageLoader.ScaledBitmapWrapper bitmap) {
            // The id is recorded with the bitmap so the next updatePresentation sees this page as
            // loaded and positions it instead of starting another task. The view is reset before
            // updatePresentation so the fresh PhotoView already holds the bitmap when the matrix
            // is applied.
            super.onPostExecute(bitmap);
            loadedImageId = new ResourceId();
            loadedImageId.mId = id;
            loadedBitmapWrapper = bitmap;
            resetDocumentView();
            updatePresentation();
            updateCursorView();
        }

    }

    /**
     * One instance is attached to each radio button; only the button that becomes checked acts, so
     * a switch runs once. The PhotoView is rebuilt because zoomability is applied only in
     * initDocumentView.
     */
    private class ViewModeListener implements CompoundButton.OnCheckedChangeListener {

        private final boolean enableFreeView;

        private ViewModeListener(boolean enableFreeView) {
            this.enableFreeView = enableFreeView;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
            if (enabled) {
                isFreeView = enableFreeView;
                resetDocumentView();
                updatePresentation();
                updateCursorView();
                reportPresentationViewModeChanged();
            }
        }
    }

    @NonNull
    private final SessionController sessionController;

    @Nullable
    private DocumentPresentationDTO currentPresentation;

    @Nullable
    private PhotoView documentView;

    @Nullable
    private ImageView cursorView;

    /**
     * Page id of the bitmap in loadedBitmapWrapper, compared with the current page id to decide
     * whether a reload is needed.
     */
    @Nullable
    private ResourceId loadedImageId;

    @Nullable
    private DocumentPageLoader.ScaledBitmapWrapper loadedBitmapWrapper;

    @Nullable
    private View containerOverlay;

    @Nullable
    private View viewModeSelector;

    /**
     * False means follow the presenter: zoom is off, the overlay catches touches and the matrix
     * comes from the server state. True lets the user zoom and hides the cursor.
     */
    private boolean isFreeView;

    /**
     * Registered by translateDocumentToState when the view has no size yet, so positioning is
     * retried once layout provides dimensions.
     */
    private View.OnLayoutChangeListener viewportLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            updatePresentation();
        }
    };

    /**
     * In follow mode, a tap on the overlay shows or hides the external controls.
     */
    private View.OnClickListener toggleControlsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Interface externals = getExternals();
            if (externals != null) {
                externals.hideControls(!externals.isControlsHidden(), true);
            }
        }
    };

    // Any drag on the overlay while following the presenter switches to free mode.
    private View.OnTouchListener changePresentationViewModeListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN returns false, but the overlay is clickable, so its own touch handling
            // still claims the gesture and later events keep arriving here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (viewModeSelector != null) {
                        ((RadioButton) viewModeSelector.findViewById(R.id.radioFreeMode)).setChecked(true);
                    }
                    return true;

                // Returning true skips the view's own click detection, so performClick is called
                // directly to reach toggleControlsListener.
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    return true;

                default:
                    return false;
            }
        }
    };

    public IncomingDocumentViewerFragment() {
        sessionController = Locator.locate(SessionController.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps loadedBitmapWrapper, currentPresentation and isFreeView across
        // configuration changes, so a recreated view can reuse the bitmap without reloading.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadedBitmapWrapper = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incoming_document_viewer, container, false);
        assert view != null;
        documentView = (PhotoView) view.findViewById(R.id.viewDocument);
        initDocumentView(documentView);
        // After view recreation, the retained bitmap is shown at once.
        if (loadedBitmapWrapper != null) {
            documentView.setImageDrawable(new BitmapDrawable(getResources(), loadedBitmapWrapper.getBitmap()));
        }
        containerOverlay = view.findViewById(R.id.containerClickOverlay);
        cursorView = (ImageView) view.findViewById(R.id.imageCursor);
        cursorView.setImageResource(getResources().getBoolean(R.bool.isPhone)
                ? R.drawable.ic_nl_pointer_arrow
                : R.drawable.ic_pointer_arrow);
        // Passing a mask of -1 sets every bit, so each branch of onModelChanged runs against the
        // current model.
        sessionController.addListener(this);
        onModelChanged(sessionController.getModel(), -1);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Views are dropped so the retained fragment does not keep the destroyed hierarchy alive.
        sessionController.removeListener(this);
        super.onDestroyView();
        documentView = null;
        containerOverlay = null;
        cursorView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view-mode selector lives only between onStart and onStop.
        onCreateExternalControls(getExternals());
    }

    @Override
    public void onStop() {
        super.onStop();
        onExternalControlsDestroyed(getExternals());
    }

    @Override
    public void onCreateExternalControls(ExternalControls externals) {
        // An INVISIBLE selector still keeps its place in the navigation container. The initial
        // radio state is set before the listeners are attached, so it does not trigger a reset or
        // a view-mode report.
        viewModeSelector = LayoutInflater.from(getActivity()).inflate(R.layout.view_document_view_mode_selector, null);
        assert viewModeSelector != null;
        SessionModel model = Locator.locate(SessionController.class).getModel();
        if (model != null) {
            boolean isReceiveMediaEnabled = model.userHasPermission(ConferencePermissionType.Value.RECEIVE_MEDIA);
            viewModeSelector.setVisibility(isReceiveMediaEnabled ? View.VISIBLE : View.INVISIBLE);
        }

        RadioButton radioFollowPresenter = (RadioButton) viewModeSelector.findViewById(R.id.radioFollowPresenter);
        RadioButton radioFreeMode = (RadioButton) viewModeSelector.findViewById(R.id.radioFreeMode);
        (isFreeView ? radioFreeMode : radioFollowPresenter).setChecked(true);
        externals.addControlView(ExternalControls.Container.NAVIGATION, 1, viewModeSelector);
        radioFollowPresenter.setOnCheckedChangeListener(new ViewModeListener(false));
        radioFreeMode.setOnCheckedChangeListener(new ViewModeListener(true));
    }

    @Override
    public void onExternalControlsDestroyed(ExternalControls externals) {
        // Nulling the selector stops onModelChanged and the touch listener from touching a
        // detached view.
        externals.removeControlView(ExternalControls.Container.NAVIGATION, viewModeSelector);
        viewModeSelector = null;
    }

    @Override
    public void onSessionStateChanged(SessionController controller, @Nullable Object reason) {
    }

    @Override
    public void onModelChanged(@Nullable SessionModel model, int changesMask) {
        if (model == null) {
            return;
        }
        // Bit 0x20 triggers a recheck of the RECEIVE_MEDIA permission, and bit 1 triggers a
        // refresh of the presentation. A mask of -1 passes both tests.
        if ((changesMask & 0x20) > 0 && viewModeSelector != null) {
            boolean isEnabledReceiveMedia = model.userHasPermission(ConferencePermissionType.Value.RECEIVE_MEDIA);
            viewModeSelector.setVisibility(isEnabledReceiveMedia ? View.VISIBLE : View.INVISIBLE);
        }
        if ((changesMask & 1) > 0) {
            // A presentation that is not a DocumentPresentationDTO leaves currentPresentation
            // unchanged, but the cursor visibility is still refreshed.
            if (model.getMediaRoomInfo().mPresentation instanceof DocumentPresentationDTO) {
                DocumentPresentationDTO modelPresentation = (DocumentPresentationDTO) model.getMediaRoomInfo().mPresentation;
                if (currentPresentation != modelPresentation) {
                    currentPresentation = modelPresentation;
                }
                if (currentPresentation != null) {
                    updatePresentation();
                }
            }
            updateCursorView();
        }
    }

    /**
     * Replaces the PhotoView with a new one so earlier zoom and matrix state is discarded and
     * zoomability follows isFreeView. The -1 layout sizes are MATCH_PARENT. With no parent or
     * activity, the old view is kept and only its drawable is set.
     */
    private void resetDocumentView() {
        if (documentView != null) {
            ViewGroup parent = (ViewGroup) documentView.getParent();
            if (parent != null && getActivity() != null) {
                parent.removeView(documentView);
                documentView = new PhotoView(getActivity());
                initDocumentView(documentView);
                parent.addView(documentView, new ViewGroup.LayoutParams(-1, -1));
            }
            if (loadedBitmapWrapper != null) {
                documentView.setImageDrawable(new BitmapDrawable(documentView.getResources(), loadedBitmapWrapper.getBitmap()));
            }
        }
    }

    private void initDocumentView(PhotoView documentView) {
        // The 0.5 to 4 limits matter only in free mode, where zoom is enabled.
        documentView.setMinimumScale(0.5f);
        documentView.setMaximumScale(4f);
        documentView.setZoomable(isFreeView);
        documentView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                Interface externals = getExternals();
                if (externals != null) {
                    externals.hideControls(!externals.isControlsHidden(), true);
                }
            }
        });
    }

    /**
     * Sets the overlay for the current mode, then resolves the page to show. In follow mode the
     * overlay sits over the document and intercepts touches; in free mode it is made non-clickable
     * so gestures reach the PhotoView.
     */
    private void updatePresentation() {
        if (containerOverlay != null) {
            if (isFreeView) {
                containerOverlay.setOnTouchListener(null);
                containerOverlay.setOnClickListener(null);
                containerOverlay.setClickable(false);
            } else {
                containerOverlay.setClickable(true);
                containerOverlay.setOnTouchListener(changePresentationViewModeListener);
                containerOverlay.setOnClickListener(toggleControlsListener);
            }
        }
        if (currentPresentation == null || !(currentPresentation.mState instanceof DocumentStateDTO)) {
            return;
        }
        DocumentStateDTO state = (DocumentStateDTO) currentPresentation.mState;
        List<ResourceId> convertedPages = currentPresentation.mDocument.mConvertedPages;
        // Page indices from the server are 1-based.
        int normalPageIndex = state.mPageIndex - 1;
        // Example: mPageIndex 3 with 5 pages gives index 2; mPageIndex 0 gives -1 and nothing
        // happens.
        if (normalPageIndex >= 0 && normalPageIndex < convertedPages.size()) {
            ResourceId currentPageId = convertedPages.get(normalPageIndex);
            // Same page: only reposition, and only when following the presenter. Different page:
            // start a load, whose completion calls back into this method.
            if (loadedImageId != null && loadedImageId.mId.equals(currentPageId.mId)) {
                if (!isFreeView && documentView != null) {
                    translateDocumentToState();
                }
            } else {
                // 2048 is used as the texture limit when there is no view to query.
                int maxTextureSize = documentView == null ? 2048 : documentView.getMaxTextureSize();
                new UpdateImageTask(getContext(), currentPageId.mId, maxTextureSize).execute();
            }
        }
    }

    private void updateCursorView() {
        if (cursorView == null) {
            return;
        }
        // This only toggles visibility; the cursor's position is set in translateDocumentToState.
        if (isFreeView || currentPresentation == null || currentPresentation.mCursorVisible == null || !currentPresentation.mCursorVisible) {
            cursorView.setVisibility(View.GONE);
        } else {
            cursorView.setVisibility(View.VISIBLE);
        }
    }

    private void reportPresentationViewModeChanged() {
        Interface externals = getExternals();
        if (externals != null) {
            externals.onDemonstrationViewModeChanged();
        }
    }

    /**
     * Builds the presenter's visible rectangle in original image pixels: the origin is the negated
     * left and top sides, and the size is clamped to the image. Example: left -100, top -50, right
     * 700, bottom 550 on a 1000x800 image gives x 100, y 50, width min(1000, 800) = 800, height
     * min(800, 600) = 600, so RectF(100, 50, 900, 650).
     */
    private RectF extractHostRect(DocumentStateDTO state) {
        assert loadedBitmapWrapper != null;
        int imageWidth = loadedBitmapWrapper.getOriginalDimensions().x;
        int imageHeight = loadedBitmapWrapper.getOriginalDimensions().y;
        float frameServerX = -state.mLeftSide;
        float frameServerY = -state.mTopSide;
        float frameServerWidth = Math.min(imageWidth, state.mRightSide - state.mLeftSide);
        float frameServerHeight = Math.min(imageHeight, state.mBottomSide - state.mTopSide);
        return new RectF(frameServerX, frameServerY, frameServerX + frameServerWidth, frameServerY + frameServerHeight);
    }

    /**
     * Matrix.mapPoints works on a float array, so the point is copied in and back out.
     */
    private PointF transformPoint(PointF point, Matrix matrix) {
        float[] arr = {point.x, point.y};
        matrix.mapPoints(arr);
        return new PointF(arr[0], arr[1]);
    }

    /**
     * Builds a matrix that scales the requested image part to fill the viewport along its wider
     * relative side and extends the other side to show more of the image. Example: part
     * (100,200,900,800), 800x600 with ratio 1.33, in a 400x400 viewport on an image 1000 high:
     * scale 0.5, 1000*0.5 > 400, delta (800-600)/2 = 100, top 100, so translate(-100,-100) then
     * scale, and (100,100) maps to (0,0).
     */
    private Matrix createMatrixToDisplayPartOfImage(RectF imagePartRect, PointF imageDimensions, PointF viewportDimensions) {
        Matrix matrix = new Matrix();
        float hostRatio = imagePartRect.width() / imagePartRect.height();
        float clientRatio = viewportDimensions.x / viewportDimensions.y;
        RectF clientRect = new RectF(imagePartRect);
        if (hostRatio > clientRatio) {
            float scale = viewportDimensions.x / clientRect.width();
            if (imageDimensions.y * scale > viewportDimensions.y) {
                float delta = ((imagePartRect.height() * (hostRatio / clientRatio)) - imagePartRect.height()) / 2;
                clientRect.top -= delta;
                clientRect.bottom += delta;
                // The widened window is clamped so it does not start above the image; if it runs
                // past the bottom, top is moved so it ends at the image edge.
                if (clientRect.top < 0) {
                    clientRect.top = 0;
                }
                if (clientRect.bottom > imageDimensions.y) {
                    clientRect.top = imageDimensions.y - clientRect.height();
                }
                matrix.setTranslate(-clientRect.left, -clientRect.top);
                matrix.postScale(scale, scale);
            } else {
                // If the whole scaled image height fits, vertical scroll is dropped and the image
                // is centered. Example: height 600 at scale 0.5 is 300, offset (400-300)/2 = 50.
                matrix.setTranslate(-clientRect.left, 0);
                matrix.postScale(scale, scale);
                matrix.postTranslate(0, (viewportDimensions.y - imageDimensions.y * scale) / 2);
            }
        } else {
            // Mirror case: the part is relatively taller than the viewport, so height drives the
            // scale and the window is widened horizontally.
            float scale = viewportDimensions.y / clientRect.height();
            if (imageDimensions.x * scale > viewportDimensions.x) {
                float delta = ((imagePartRect.width() * (clientRatio / hostRatio)) - imagePartRect.width()) / 2;
                clientRect.left -= delta;
                clientRect.right += delta;
                if (clientRect.left < 0) {
                    clientRect.left = 0;
                }
                if (clientRect.right > imageDimensions.x) {
                    clientRect.left = imageDimensions.x - clientRect.width();
                }
                matrix.setTranslate(-clientRect.left, -clientRect.top);
                matrix.postScale(scale, scale);
            } else {
                matrix.setTranslate(0, -clientRect.top);
                matrix.postScale(scale, scale);
                matrix.postTranslate((viewportDimensions.x - imageDimensions.x * scale) / 2, 0);
            }
        }
        return matrix;
    }

    /**
     * Requires a loaded bitmap, a document state and attached views. If the view has not been
     * measured, it asks for layout and waits for viewportLayoutChangeListener to call
     * updatePresentation again.
     */
    private void translateDocumentToState() {
        assert currentPresentation != null;
        assert loadedBitmapWrapper != null;
        assert documentView != null;
        assert cursorView != null;
        PointF viewportDimensions = new PointF(documentView.getWidth(), documentView.getHeight());
        if (viewportDimensions.x <= 0 || viewportDimensions.y <= 0) {
            documentView.requestLayout();
            documentView.addOnLayoutChangeListener(viewportLayoutChangeListener);
            return;
        }
        documentView.removeOnLayoutChangeListener(viewportLayoutChangeListener);
        if (loadedBitmapWrapper != null) {
            // Server coordinates refer to the original page size, so the host rect and cursor are
            // multiplied by the wrapper's ratio to land on the loaded bitmap. Example: ratio 0.5
            // turns left 100 into 50.
            float scaledBitmapRatio = loadedBitmapWrapper.getActualToOriginalRatio();
            RectF hostRect = extractHostRect((DocumentStateDTO) currentPresentation.mState);
            hostRect.top *= scaledBitmapRatio;
            hostRect.bottom *= scaledBitmapRatio;
            hostRect.left *= scaledBitmapRatio;
            hostRect.right *= scaledBitmapRatio;
            PointF imageDimensions = new PointF(loadedBitmapWrapper.getBitmap().getWidth(), loadedBitmapWrapper.getBitmap().getHeight());
            Matrix displayMatrix = createMatrixToDisplayPartOfImage(hostRect, imageDimensions, viewportDimensions);
            PointF cursorPoint = new PointF(currentPresentation.mCursorX, currentPresentation.mCursorY);
            cursorPoint.x *= scaledBitmapRatio;
            cursorPoint.y *= scaledBitmapRatio;
            documentView.setDisplayMatrix(displayMatrix);
            // The cursor goes through the same matrix as the image, so it stays over the same page
            // spot; setX and setY place the cursor image's top-left corner there.
            if (cursorView != null && currentPresentation.mCursorVisible != null && currentPresentation.mCursorVisible) {
                cursorView.setVisibility(View.VISIBLE);
                PointF transformedCursor = transformPoint(cursorPoint, displayMatrix);
                Debug.log(IncomingDocumentViewerFragment.class, "Point transformed from " + cursorPoint + " to " + transformedCursor);
                cursorView.setX(transformedCursor.x);
                cursorView.setY(transformedCursor.y);
            }
        }
    }

}
