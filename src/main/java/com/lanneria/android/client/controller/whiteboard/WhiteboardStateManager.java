/*
 * Declares the service that holds the shown book and page, the zoom scale and top/left offsets,
 * and the cursor, and pushes that state to other participants. The implementation keeps a local
 * state and a presenter state and routes every getter and setter to one of them according to
 * canManageView.
 */
package com.lanneria.android.client.controller.whiteboard;

import com.lanneria.android.client.model.whiteboard.WhiteboardBook;
import com.lanneria.android.client.model.whiteboard.WhiteboardState;
import com.lanneria.android.client.ui.view.ZoomLayout;

public interface WhiteboardStateManager {

    /**
     * IDLE is the starting mode. The implementation picks VIEWING when someone else presents, and
     * only PRESENTING makes scale and offset changes submit state.
     */
    public static enum Mode {
        IDLE,
        VIEWING,
        PRESENTING
    }

    public void setViewHolder(ZoomLayout view);

    public void updateView();

    public WhiteboardState getWhiteboardState();

    public void setWhiteboardState(WhiteboardState state);

    public boolean canManageView();

    public void setCanManageView(boolean canManageView);

    public int getCurrentBookIndex();

    public int getCurrentPageIndex();

    public void setCurrentPage(WhiteboardBook book);

    public void goToPage(int bookIndex, int pageIndex);

    public void goToNextPage();

    public void goToPreviousPage();

    public void goToFirstPage();

    public void goToLastPage();

    public float getScale();

    public void setScale(float scale, boolean byUser);

    public int getTop();

    public void setTop(int top, boolean byUser);

    public int getLeft();

    public void setLeft(int left, boolean byUser);

    public Mode getMode();

    public void setMode(Mode mode);

    public void submitCursorState();

    public void submitWhiteboardState();

}
