/*
 * Client-side controller for a shared whiteboard. It keeps the loaded Whiteboard model, the
 * current view mode and a WhiteboardStateManager, and it reads presentation and room facts from
 * the session model. Every server request goes through a small AsyncTask subclass: the subclass
 * calls the whiteboard service on a worker thread, then hands the result to a Callback on the main
 * thread. A full load fills mWhiteboard, page loads merge single books into it, and readiness is
 * signaled to the listener once. View mode changes set the state manager's mode, then reload the
 * current page or show it again.
 */
package com.lanneria.android.client.controller.whiteboard;

import android.os.AsyncTask;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.model.whiteboard.Whiteboard;
import com.lanneria.android.client.model.whiteboard.WhiteboardBook;
import com.lanneria.android.client.model.whiteboard.WhiteboardPage;
import com.lanneria.android.client.model.whiteboard.WhiteboardState;
import com.lanneria.android.client.model.whiteboard.WhiteboardViewMode;
import com.lanneria.android.client.soap.media.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.media.dto.MediaRoomState;
import com.lanneria.android.client.soap.media.dto.PresentationDTO;
import com.lanneria.android.client.soap.media.dto.WhiteboardPresentationDTO;
import com.lanneria.android.client.soap.whiteboard.dto.AddBook;
import com.lanneria.android.client.soap.whiteboard.dto.AddBookBasedOnDocument;
import com.lanneria.android.client.soap.whiteboard.dto.AddBookBasedOnDocumentResponse;
import com.lanneria.android.client.soap.whiteboard.dto.AddBookResponse;
import com.lanneria.android.client.soap.whiteboard.dto.AddMarker;
import com.lanneria.android.client.soap.whiteboard.dto.AddMarkerResponse;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboard;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboardFull;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboardFullResponse;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboardResponse;
import com.lanneria.android.client.soap.whiteboard.dto.RenameBook;
import com.lanneria.android.client.soap.whiteboard.dto.RenameBookResponse;
import com.lanneria.android.client.soap.whiteboard.dto.ResourceIdElement;
import com.lanneria.android.client.soap.whiteboard.dto.SaveChange;
import com.lanneria.android.client.soap.whiteboard.dto.SaveChangeResponse;
import com.lanneria.android.client.soap.whiteboard.dto.SetWhiteboardDemonstration;
import com.lanneria.android.client.soap.whiteboard.dto.SetWhiteboardDemonstrationResponse;
import com.lanneria.android.client.soap.whiteboard.dto.Undo;
import com.lanneria.android.client.soap.whiteboard.dto.UndoResponse;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateCursorViewState;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateCursorViewStateResponse;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateWhiteboardDemonstrationViewState;
import com.lanneria.android.client.soap.whiteboard.dto.UpdateWhiteboardDemonstrationViewStateResponse;
import com.lanneria.android.client.soap.whiteboard.dto.WbElementChangeDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WhiteboardStateDTO;
import com.lanneria.android.client.ui.fragment.video.whiteboard.WhiteboardFragmentStateParcel;
import com.lanneria.android.client.util.Debug;

/**
 * Gets its starting mode from a saved parcel or from the session's presentation. After that it
 * follows user actions and room state changes, reporting to the optional Listener through the
 * notify and loading-view helpers.
 */
public class WhiteboardControllerImpl implements WhiteboardController {

    /**
     * Shared by every task started here; each task gets it through getApi().
     */
    @NonNull
    private final Api mApi;
    @NonNull
    private final SessionController mSessionController;
    /**
     * Holds the current book and page indices, the mode (IDLE, VIEWING, PRESENTING) and whether
     * the user may manage the view. The constructor creates it, seeded with the presentation DTO
     * only when another user's whiteboard presentation is running.
     */
    @NonNull
    private final WhiteboardStateManager mStateManager;
    /**
     * Null until the constructor's goToViewMode call. Because goToViewMode compares against it
     * with !=, that first call always passes the guard.
     */
    private WhiteboardViewMode mViewMode;
    private Listener mListener;
    private Whiteboard mWhiteboard;
    /**
     * Set only by notifyWhiteboardIsReady and never cleared. goToViewMode and loadPage read it to
     * decide whether pages can be loaded or readiness must still be announced.
     */
    private boolean mWhiteboardIsReady;
    /**
     * Last room state seen by mediaRoomStateChangedTo, kept so that only a change into
     * WHITEBOARD_DEMONSTRATION switches the view.
     */
    private MediaRoomState.Value mMediaRoomState;

    /**
     * mWhiteboardIsReady is still false here, so the goToViewMode calls below only set modes and
     * notify; they never load a page.
     */
    public WhiteboardControllerImpl(@NonNull Api api, @NonNull SessionController sessionController,
                                    @Nullable WhiteboardFragmentStateParcel stateParcel) {
        mApi = api;
        mSessionController = sessionController;
        if (stateParcel != null) {
            // On restore, goToViewMode runs first and setWhiteboardState afterwards, so the saved
            // state is applied last.
            mStateManager = new WhiteboardStateManagerImpl(this, null);
            goToViewMode(stateParcel.getViewMode(), true);
            mStateManager.setWhiteboardState(stateParcel.getWhiteboardState());
        } else {
            // The presentation is read only when a session model exists; getMediaRoomInfo() is
            // expected to be non-null at this point.
            PresentationDTO presentationDto = mSessionController.getModel() != null
                    ? mSessionController.getModel().getMediaRoomInfo().mPresentation
                    : null;

            // isCurrentUserPresent reads only the session model, so it can run before
            // mStateManager is assigned. When another participant runs a whiteboard presentation,
            // the state manager is seeded from that DTO and the view follows it; otherwise the
            // user starts in CUSTOM mode.
            if (presentationDto != null && presentationDto instanceof WhiteboardPresentationDTO
                    && !isCurrentUserPresent()) {
                mStateManager = new WhiteboardStateManagerImpl
                        (this, (WhiteboardPresentationDTO)presentationDto);
                goToViewMode(WhiteboardViewMode.PRESENTER, true);
            } else {
                mStateManager = new WhiteboardStateManagerImpl(this, null);
                goToViewMode(WhiteboardViewMode.CUSTOM, true);
            }
        }
        // Runs after the view mode is set; falls back to DEFAULT when the room info is absent.
        if (mSessionController.getModel() != null
                && mSessionController.getModel().getMediaRoomInfo() != null) {
            mMediaRoomState =
                    mSessionController.getModel().getMediaRoomInfo().mCurrentRoomState.mValue;
        } else {
            mMediaRoomState = MediaRoomState.Value.DEFAULT;
        }
    }

    /**
     * Fetches the whole whiteboard. If the state manager's current book and page are missing from
     * it, loadPage fetches them and signals readiness; otherwise readiness is signaled here. On
     * failure, Callback.onError hides the loading view and mWhiteboard stays as it was.
     */
    @Override
    public void requestWhiteboardLoad() {
        new LoadWhiteboardTask(mApi, new Callback<LoadWhiteboardFullResponse>() {
            @Override
            void onResultReady(@NonNull LoadWhiteboardFullResponse result) {
                // Replaces any whiteboard loaded earlier. Later page loads merge into this
                // instance.
                mWhiteboard = new Whiteboard(result.mReturn);
                int bookIndex = mStateManager.getWhiteboardState().getBookIndex();
                int pageIndex = mStateManager.getWhiteboardState().getPageIndex();
                // Example: the state points to book 2, page 3, which the full load lacks.
                // loadPage(2, 3, true, true) fetches it, and its callback announces readiness
                // because mWhiteboardIsReady is still false.
                if (!mWhiteboard.hasPage(bookIndex, pageIndex)) {
                    loadPage(bookIndex, pageIndex, true, true);
                } else {
                    notifyWhiteboardIsReady();
                    hideLoadingView();
                }
            }
        }).execute();
        // Called after execute. When this runs on the main thread, onPostExecute cannot run before
        // this method returns, so hiding always follows showing.
        showLoadingView();
    }

    /**
     * The flag is set before the listener is called, so a listener that triggers goToViewMode
     * already sees the whiteboard as ready.
     */
    private void notifyWhiteboardIsReady() {
        mWhiteboardIsReady = true;
        if (mListener != null) {
            mListener.onWhiteboardReady(mWhiteboard);
        }
    }

    @Override
    public Whiteboard getWhiteboard() {
        return mWhiteboard;
    }

    /**
     * Fetches one book's page and merges it into mWhiteboard through updateBook. mWhiteboard must
     * already be set by requestWhiteboardLoad, because it is dereferenced in the callback.
     */
    @Override
    public void loadPage(int bookIndex, int pageIndex, final boolean updatePresentationState, final boolean updateView) {
        new LoadPageTask(mApi, new Callback<LoadWhiteboardResponse>() {
            @Override
            public void onResultReady(@NonNull LoadWhiteboardResponse result) {
                Whiteboard whiteboard = new Whiteboard(result.mReturn);
                // The response is wrapped in a Whiteboard whose first book is read as the
                // requested one.
                WhiteboardBook book = whiteboard.getBooks().get(0);
                mWhiteboard.updateBook(book);
                // Covers the case where requestWhiteboardLoad found the current page missing:
                // readiness is announced only once the page is here.
                if (!mWhiteboardIsReady) {
                    notifyWhiteboardIsReady();
                }
                // Moves the state manager to this book's page only when asked. With updateView
                // false and this flag false, the merge alone happens.
                if (updatePresentationState) {
                    mStateManager.setCurrentPage(book);
                }
                // While presenting, the new position is submitted, whatever the two flags say.
                if (mStateManager.getMode() == WhiteboardStateManager.Mode.PRESENTING) {
                    mStateManager.submitWhiteboardState();
                }
                if (mListener != null && updateView) {
                    mListener.onPageChanged(book, book.getPage());
                }
                hideLoadingView();
            }
        }).execute(new LoadWhiteboard(bookIndex, pageIndex));
        showLoadingView();
    }

    /**
     * True as soon as requestWhiteboardLoad has stored a whiteboard, even while a missing page is
     * still loading.
     */
    @Override
    public boolean isWhiteboardReady() {
        return mWhiteboard != null;
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Result is discarded because there is no callback; failures are only logged by the task.
     */
    @Override
    public void updateCursorState(WhiteboardState state) {
        UpdateCursorViewState request = new UpdateCursorViewState
                (state.getLeftSide(), state.getTopSide(), state.isCursorVisible());
        new UpdateCursorViewStateTask(mApi, null).execute(request);
    }

    /**
     * Sends the full state as a DTO; the result is discarded, as in updateCursorState.
     */
    @Override
    public void updateDemonstrationState(WhiteboardState state) {
        UpdateWhiteboardDemonstrationViewState request = new UpdateWhiteboardDemonstrationViewState(
                state.toDto());
        new UpdateWhiteboardDemonstrationViewStateTask(mApi, null).execute(request);
    }

    /**
     * Sends the demonstration flag set to true along with the current state. On success it
     * switches to CUSTOM without redrawing and forces PRESENTING. If the view is already CUSTOM,
     * goToViewMode does nothing, so the setMode call is what changes the mode.
     */
    @Override
    public void startPresenting() {
        WhiteboardState state = mStateManager.getWhiteboardState();
        WhiteboardStateDTO stateDTO = state.toDto();
        SetWhiteboardDemonstration request = new SetWhiteboardDemonstration(true, stateDTO);
        new SetWhiteboardDemonstrationTask(mApi, new Callback<SetWhiteboardDemonstrationResponse>() {
            @Override
            void onResultReady(@NonNull SetWhiteboardDemonstrationResponse result) {
                goToViewMode(WhiteboardViewMode.CUSTOM, false);
                mStateManager.setMode(WhiteboardStateManager.Mode.PRESENTING);
            }
        }).execute(request);
    }

    /**
     * Sends the demonstration flag set to false with an empty state DTO. On success it sets IDLE
     * after the CUSTOM switch, overriding whatever mode that switch picked.
     */
    @Override
    public void stopPresenting() {
        SetWhiteboardDemonstration request = new SetWhiteboardDemonstration(false,
                                                                            new WhiteboardStateDTO());
        new SetWhiteboardDemonstrationTask(mApi, new Callback<SetWhiteboardDemonstrationResponse>() {
            @Override
            void onResultReady(@NonNull SetWhiteboardDemonstrationResponse result) {
                goToViewMode(WhiteboardViewMode.CUSTOM, false);
                mStateManager.setMode(WhiteboardStateManager.Mode.IDLE);
            }
        }).execute(request);
    }

    /**
     * Reads the live room state from the session model, not mMediaRoomState, so it reflects the
     * session even before mediaRoomStateChangedTo is called.
     */
    @Override
    public boolean isPresentationRunning() {
        SessionModel sessionModel = mSessionController.getModel();
        return sessionModel != null
                && sessionModel.getMediaRoomInfo().mCurrentRoomState.mValue ==
                MediaRoomState.Value.WHITEBOARD_DEMONSTRATION;
    }

    /**
     * Sent with no callback, so nothing here reacts to success or failure.
     */
    @Override
    public void renameBook(int book, String newName) {
        new RenameBookTask(mApi, null).execute(new RenameBook(book, newName));
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it updates the state manager, stores the
     * mode, notifies the listener and, once the whiteboard is ready, shows the current page.
     */
    @Override
    public void goToViewMode(WhiteboardViewMode viewMode, boolean updateView) {
        if (mViewMode != viewMode) {
            switch (viewMode) {
                case CUSTOM:
                    mStateManager.setCanManageView(true);
                    // isCurrentUserPresent already requires a running presentation, so the three
                    // cases are: someone else presents (VIEWING), this user presents (PRESENTING),
                    // no presentation (IDLE).
                    if (isPresentationRunning() && !isCurrentUserPresent()) {
                        mStateManager.setMode(WhiteboardStateManager.Mode.VIEWING);
                    } else if (isCurrentUserPresent()) {
                        mStateManager.setMode(WhiteboardStateManager.Mode.PRESENTING);
                    } else {
                        mStateManager.setMode(WhiteboardStateManager.Mode.IDLE);
                    }
                    break;
                // Returns before mViewMode is stored, so a DRAWING request leaves the mode, the
                // listener and the page untouched.
                case DRAWING:
                    return;
                // Expects the session model to hold a WhiteboardPresentationDTO, because the cast
                // and calls below use it directly.
                case PRESENTER:
                    mStateManager.setCanManageView(false);
                    mStateManager.getWhiteboardState().updateFromPresentationDto(
                            (WhiteboardPresentationDTO) mSessionController.getModel()
                                    .getMediaRoomInfo().mPresentation);
                    mStateManager.setMode(WhiteboardStateManager.Mode.PRESENTING);
                    break;
            }
            // The listener hears the mode change before any page change that follows.
            mViewMode = viewMode;
            notifyViewModeChanged(viewMode);
            // Before readiness nothing is loaded; requestWhiteboardLoad later reads the book and
            // page the state manager holds now.
            if (mWhiteboardIsReady) {
                int bookIndex = mStateManager.getCurrentBookIndex();
                int pageIndex = mStateManager.getCurrentPageIndex();
                // A missing page is always fetched, and loadPage then updates the view. A page
                // already present is shown again only when updateView is true.
                if (!mWhiteboard.hasPage(bookIndex, pageIndex)) {
                    loadPage(bookIndex, pageIndex, true, true);
                } else if (updateView) {
                    WhiteboardBook book = mWhiteboard.getBook(bookIndex);
                    notifyPageChanged(book, book.getPage());
                }
            }
        }
    }

    /**
     * Listener is optional; events are dropped while none is set.
     */
    private void notifyPageChanged(WhiteboardBook book, WhiteboardPage page) {
        if (mListener != null) {
            mListener.onPageChanged(book, page);
        }
    }

    private void notifyViewModeChanged(WhiteboardViewMode newMode) {
        if (mListener != null) {
            mListener.onWhiteboardModeChanged(newMode);
        }
    }

    @Override
    public WhiteboardViewMode getViewMode() {
        return mViewMode;
    }

    /**
     * Requires a whiteboard presentation, a session model, a running demonstration, and an owner
     * ID equal to this participant's ID. If any of these fails, the result is false.
     */
    @Override
    public boolean isCurrentUserPresent() {
        final WhiteboardPresentationDTO wbDto = getPresentationDto();
        SessionModel model = mSessionController.getModel();
        return wbDto != null && model != null && isPresentationRunning()
                && wbDto.mOwnerId.mId
                .equals(model.getMediaRoomInfo().mCurrentConferenceSessionParticipantId.mId);
    }

    /**
     * Returns null if there is no session model or the current presentation is not a whiteboard presentation.
     */
    @Nullable
    private WhiteboardPresentationDTO getPresentationDto() {
        SessionModel sessionModel = mSessionController.getModel();
        final PresentationDTO presentationDTO = sessionModel == null ? null
                : sessionModel.getMediaRoomInfo().mPresentation;

        // instanceof is false for null, so this one test covers both a missing presentation and
        // one of another type.
        return presentationDTO instanceof WhiteboardPresentationDTO
                ? (WhiteboardPresentationDTO) presentationDTO
                : null;
    }

    /**
     * Checks only the DEMONSTRATE_DOCUMENTS permission, not whether a presentation is already
     * running.
     */
    @Override
    public boolean canStartPresentation() {
        final SessionModel sessionModel = mSessionController.getModel();

        return sessionModel != null
                && sessionModel
                        .userHasPermission(ConferencePermissionType.Value.DEMONSTRATE_DOCUMENTS);
    }

    /**
     * The response's mReturn is used as the new book's index, and page index 1 of that book is
     * loaded, which moves the state there and updates the view. No loading view is shown until
     * loadPage starts.
     */
    @Override
    public void addBook() {
        new AddBookTask(mApi, new Callback<AddBookResponse>() {
            @Override
            void onResultReady(@NonNull AddBookResponse result) {
                loadPage(result.mReturn, 1, true, true);
            }
        }).execute();
    }

    /**
     * Wraps the resource ID in a ResourceIdElement for the request. The success handler is empty;
     * the inherited onError hides the loading view on failure.
     */
    @Override
    public void addBookBasedOnDocument(String resourceId) {
        ResourceIdElement element = new ResourceIdElement();
        element.mId = resourceId;
        new AddBookBasedOnDocumentTask(mApi, new Callback<AddBookBasedOnDocumentResponse>() {
            @Override
            void onResultReady(@NonNull AddBookBasedOnDocumentResponse result) {
            }
        }).execute(new AddBookBasedOnDocument(element));
    }

    /**
     * The response is not applied here; only a failure reaches the inherited onError.
     */
    @Override
    public void undoLastAction(int bookIndex, int pageIndex) {
        new UndoTask(mApi, new Callback<UndoResponse>() {
            @Override
            void onResultReady(@NonNull UndoResponse result) {
            }
        }).execute(new Undo(bookIndex, pageIndex));
    }

    /**
     * Sends the marker change for the given book and page. The response is not used, as with undo.
     */
    @Override
    public void addMarker(int bookIndex, int pageIndex, WbElementChangeDTO marker) {
        new AddMarkerTask(mApi, new Callback<AddMarkerResponse>() {
            @Override
            void onResultReady(@NonNull AddMarkerResponse result) {
            }
        }).execute(new AddMarker(bookIndex, pageIndex, marker));
    }

    /**
     * Only a move into WHITEBOARD_DEMONSTRATION from another state acts. Example: DEFAULT to
     * WHITEBOARD_DEMONSTRATION while another user presents gives PRESENTER with a view update, and
     * the same value sent again is ignored. isCurrentUserPresent reads the session model, not this
     * argument.
     */
    @Override
    public void mediaRoomStateChangedTo(MediaRoomState.Value mediaRoomState) {
        if (mMediaRoomState != mediaRoomState) {
            if (mMediaRoomState != MediaRoomState.Value.WHITEBOARD_DEMONSTRATION
                    && mediaRoomState == MediaRoomState.Value.WHITEBOARD_DEMONSTRATION) {
                if (!isCurrentUserPresent()) {
                    goToViewMode(WhiteboardViewMode.PRESENTER, true);
                }
            }
            mMediaRoomState = mediaRoomState;
        }
    }

    /**
     * Writes the two values the constructor's parcel branch reads back.
     */
    @Override
    public void saveState(@NonNull WhiteboardFragmentStateParcel parcel) {
        parcel.setWhiteboardState(mStateManager.getWhiteboardState());
        parcel.setViewMode(mViewMode);
    }

    @NonNull
    @Override
    public WhiteboardStateManager getStateManager() {
        return mStateManager;
    }

    private void hideLoadingView() {
        if (mListener != null) {
            mListener.onToggleLoadingView(false);
        }
    }

    private void showLoadingView() {
        if (mListener != null) {
            mListener.onToggleLoadingView(true);
        }
    }

    private abstract class Callback<T> {
        abstract void onResultReady(@NonNull T result);

        @CallSuper void onError() {
            hideLoadingView();
        }
    }

    /**
     * Each task with parameters reads only the first element, so execute must get exactly one
     * argument.
     */
    private static class AddBookBasedOnDocumentTask extends
            WhiteboardTask<AddBookBasedOnDocument, Void, AddBookBasedOnDocumentResponse> {
        AddBookBasedOnDocumentTask(Api api, Callback<AddBookBasedOnDocumentResponse> callback) {
            super(api,callback);
        }

        @Override
        protected AddBookBasedOnDocumentResponse doInBackground(
                AddBookBasedOnDocument... addbookBasedOnDocuments) {
            AddBookBasedOnDocument params = addbookBasedOnDocuments[0];
            AddBookBasedOnDocumentResponse result;
            try {
                // ApiException and InterruptedException are logged and turned into null.
                // WhiteboardTask.onPostExecute then routes the call to onError instead of
                // onResultReady.
                result = getApi().getWhiteboardService().addBookBasedOnDocument(params);
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    /**
     * Ignores its varargs and always sends a new empty AddBook; addBook executes it with no
     * arguments.
     */
    private static class AddBookTask extends WhiteboardTask<AddBook, Void, AddBookResponse> {
        AddBookTask(Api api, Callback<AddBookResponse> callback) {
            super(api, callback);
        }

        @Override
        protected AddBookResponse doInBackground(AddBook... addBooks) {
            AddBook params = new AddBook();
            AddBookResponse result;
            try {
                result = getApi().getWhiteboardService().addBook(params);
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    /**
     * Sends one AddMarker request; failure yields null, as in the other tasks.
     */
    private static class AddMarkerTask extends
            WhiteboardTask<AddMarker, Void, AddMarkerResponse> {
        AddMarkerTask(Api api, Callback<AddMarkerResponse> callback) {
            super(api,callback);
        }

        @Override
        protected AddMarkerResponse doInBackground(AddMarker... addMarkers) {
            AddMarker params = addMarkers[0];
            AddMarkerResponse result;
            try {
                result = getApi().getWhiteboardService().addMarker(params);
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    /**
     * Created with a null callback by renameBook, so its result is never delivered.
     */
    private static class RenameBookTask extends
            WhiteboardTask<RenameBook, Void, RenameBookResponse> {
        RenameBookTask(Api api, @Nullable Callback<RenameBookResponse> callback) {
            super(api, callback);
        }

        @Override
        protected RenameBookResponse doInBackground(RenameBook... renameBooks) {
            RenameBook params = renameBooks[0];
            RenameBookResponse result;
            try {
                result = getApi().getWhiteboardService().renameBook(params);
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    private static class UndoTask extends WhiteboardTask<Undo, Void, UndoResponse> {
        UndoTask(Api api, Callback<UndoResponse> callback) {
            super(api, callback);
        }

        @Override
        protected UndoResponse doInBackground(Undo... undos) {
            Undo params = undos[0];
            UndoResponse result;
            try {
                result = getApi().getWhiteboardService().undo(params);
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    /**
     * Sends one SaveChange through saveChange, returning null on failure, like the other tasks.
     */
    private static class SaveChangeTask extends
            WhiteboardTask<SaveChange, Void, SaveChangeResponse> {
        SaveChangeTask(Api api, Callback<SaveChangeResponse> callback) {
            super(api, callback);
        }

        @Override
        protected SaveChangeResponse doInBackground(SaveChange... saveChanges) {
            SaveChange params = saveChanges[0];
            SaveChangeResponse result;
            try {
                result = getApi().getWhiteboardService().saveChange(params);
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    /**
     * Created with a null callback, so onPostExecute does nothing for it.
     */
    private static class UpdateCursorViewStateTask extends
            WhiteboardTask<UpdateCursorViewState, Void, UpdateCursorViewStateResponse> {
        UpdateCursorViewStateTask(Api api, Callback<UpdateCursorViewStateResponse> callback) {
            super(api,callback);
        }

        @Override
        protected UpdateCursorViewStateResponse doInBackground(
                UpdateCursorViewState... updateCursorViewStates) {
            UpdateCursorViewState params = updateCursorViewStates[0];
            UpdateCursorViewStateResponse result;
            try {
                result = getApi().getWhiteboardService().updateCursorViewState(params);
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    /**
     * Sends the demonstration view state. Like the cursor task, it is created with a null
     * callback.
     */
    private static class UpdateWhiteboardDemonstrationViewStateTask extends
            WhiteboardTask<UpdateWhiteboardDemonstrationViewState, Void,
                    UpdateWhiteboardDemonstrationViewStateResponse> {
        UpdateWhiteboardDemonstrationViewStateTask(Api api,
                               Callback<UpdateWhiteboardDemonstrationViewStateResponse> callback) {
            super(api, callback);
        }

        @Override
        protected UpdateWhiteboardDemonstrationViewStateResponse doInBackground(
                UpdateWhiteboardDemonstrationViewState... updateWhiteboardDemonstrationViewStates) {
            UpdateWhiteboardDemonstrationViewState params =
                    updateWhiteboardDemonstrationViewStates[0];
            UpdateWhiteboardDemonstrationViewStateResponse result;
            try {
                result = getApi().getWhiteboardService()
                        .updateWhiteboardDemonstrationViewState(params);
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    /**
     * Used by both startPresenting and stopPresenting; the flag in the request tells them apart.
     */
    private static class SetWhiteboardDemonstrationTask extends
            WhiteboardTask<SetWhiteboardDemonstration, Void,
                    SetWhiteboardDemonstrationResponse> {
        SetWhiteboardDemonstrationTask(Api api,
                                       Callback<SetWhiteboardDemonstrationResponse> callback) {
            super(api, callback);
        }

        @Override
        protected SetWhiteboardDemonstrationResponse doInBackground(
                SetWhiteboardDemonstration... setWhiteboardDemos) {
            SetWhiteboardDemonstration params = setWhiteboardDemos[0];
            SetWhiteboardDemonstrationResponse result;
            try {
                result = getApi().getWhiteboardService().setWhiteboardDemonstration(params);
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    /**
     * Its response is turned into a one-book Whiteboard by loadPage's callback.
     */
    private static class LoadPageTask extends
            WhiteboardTask<LoadWhiteboard, Void, LoadWhiteboardResponse> {
        LoadPageTask(Api api, Callback<LoadWhiteboardResponse> callback) {
            super(api,callback);
        }

        @Override
        protected LoadWhiteboardResponse doInBackground(LoadWhiteboard... whiteboardFroms) {
            LoadWhiteboard params = whiteboardFroms[0];
            LoadWhiteboardResponse result;
            try {
                result = getApi().getWhiteboardService().loadWhiteboard(params);
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    /**
     * Takes no parameters; requestWhiteboardLoad executes it with none and the request is built
     * here.
     */
    private static class LoadWhiteboardTask extends
            WhiteboardTask<Void, Void, LoadWhiteboardFullResponse> {
        LoadWhiteboardTask(Api api, Callback<LoadWhiteboardFullResponse> callback) {
            super(api,callback);
        }

        @Override
        protected LoadWhiteboardFullResponse doInBackground(Void... voids) {
            LoadWhiteboardFullResponse result;
            try {
                result = getApi().getWhiteboardService().loadWhiteboardFull(
                        new LoadWhiteboardFull());
            } catch (ApiException | InterruptedException e) {
                Debug.log(e);
                result = null;
            }
            return result;
        }
    }

    /**
     * Base for every task. It holds the Api and an optional Callback, leaves doInBackground to
     * subclasses, and treats a null result as failure. A service call that itself returned null
     * would therefore reach onError too.
     */
    private abstract static class WhiteboardTask<Params, Progress, Result> extends
            AsyncTask<Params, Progress, Result> {
        private final Api mApi;
        private final Callback<Result> mCallback;

        WhiteboardTask(@NonNull Api api, @Nullable Callback<Result> resultCallback) {
            mApi = api;
            mCallback = resultCallback;
        }

        @Nullable
        protected Callback<Result> getCallback() {
            return mCallback;
        }

        protected Api getApi() {
            return mApi;
        }

        /**
         * Runs on the main thread after doInBackground. Without a callback the result is dropped;
         * otherwise a non-null result goes to onResultReady and null to onError.
         */
        @Override protected void onPostExecute(Result result) {
            if (getCallback() != null) {
                Callback<Result> callback = getCallback();
                if (result != null) {
                    callback.onResultReady(result);
                } else {
                    callback.onError();
                }
            }
        }
    }
}
