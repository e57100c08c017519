/*
 * Declares the contract for a whiteboard session controller: loading the whiteboard, starting and
 * stopping a presentation, switching view modes, loading pages, drawing and undoing markers, and
 * managing books, with a Listener for readiness, loading, page and mode changes. In the shown
 * code, WhiteboardStateManagerImpl reads isCurrentUserPresent and isPresentationRunning to choose
 * its starting mode. It calls goToViewMode and loadPage to navigate, and forwards view and cursor
 * state through updateDemonstrationState and updateCursorState.
 */
package com.lanneria.android.client.controller.whiteboard;

import android.support.annotation.NonNull;

import com.lanneria.android.client.model.whiteboard.Whiteboard;
import com.lanneria.android.client.model.whiteboard.WhiteboardBook;
import com.lanneria.android.client.model.whiteboard.WhiteboardPage;
import com.lanneria.android.client.model.whiteboard.WhiteboardState;
import com.lanneria.android.client.model.whiteboard.WhiteboardViewMode;
import com.lanneria.android.client.soap.media.dto.MediaRoomState;
import com.lanneria.android.client.soap.whiteboard.dto.WbElementChangeDTO;
import com.lanneria.android.client.ui.fragment.video.whiteboard.WhiteboardFragmentStateParcel;

public interface WhiteboardController {

    public void requestWhiteboardLoad();

    public void setListener(Listener listener);

    public Whiteboard getWhiteboard();

    public WhiteboardViewMode getViewMode();

    public boolean isCurrentUserPresent();

    public boolean isPresentationRunning();

    public boolean isWhiteboardReady();

    public boolean canStartPresentation();

    @NonNull
    public WhiteboardStateManager getStateManager();

    public void startPresenting();

    public void stopPresenting();

    public void saveState(@NonNull WhiteboardFragmentStateParcel state);

    /**
     * The state manager passes true for toggleLoading when navigating pages, and false when the
     * user changes the scale or offsets.
     */
    public void goToViewMode(WhiteboardViewMode mode, boolean toggleLoading);

    public void mediaRoomStateChangedTo(MediaRoomState.Value roomState);

    public void updateDemonstrationState(WhiteboardState state);

    public void updateCursorState(WhiteboardState state);

    /**
     * The state manager numbers pages from 1 to the book's page count, and always passes true for
     * both byUser and asView.
     */
    public void loadPage(int bookIndex, int pageIndex, boolean byUser, boolean asView);

    public void addMarker(int bookIndex, int pageIndex, WbElementChangeDTO cs);

    public void undoLastAction(int bookIndex, int pageIndex);

    public void addBook();

    public void addBookBasedOnDocument(String title);

    public void renameBook(int bookIndex, String title);

    public static interface Listener {

        public void onWhiteboardReady(@NonNull Whiteboard whiteboard);

        public void onToggleLoadingView(boolean enable);

        public void onPageChanged(@NonNull WhiteboardBook book, @NonNull WhiteboardPage page);

        public void onWhiteboardModeChanged(@NonNull WhiteboardViewMode viewMode);

    }

}
