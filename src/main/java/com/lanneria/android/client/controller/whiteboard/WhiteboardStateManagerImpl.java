/*
 * Keeps two copies of the whiteboard view: the local user's own state and the last state applied
 * while following a presenter. mCanManageView selects which copy every getter and setter touches.
 * Navigation methods switch the controller to the custom view mode and ask it to load a page.
 * Scale and offset changes come from the setters or from the ZoomLayout callback and, in
 * PRESENTING mode, are pushed back through the controller. Presenter states given to
 * setWhiteboardState reload the page or repaint the attached ZoomLayout only when they differ from
 * the previous presenter state.
 */
package com.lanneria.android.client.controller.whiteboard;

import android.support.annotation.Nullable;

import com.lanneria.android.client.model.whiteboard.WhiteboardBook;
import com.lanneria.android.client.model.whiteboard.WhiteboardState;
import com.lanneria.android.client.model.whiteboard.WhiteboardViewMode;
import com.lanneria.android.client.soap.media.dto.WhiteboardPresentationDTO;
import com.lanneria.android.client.ui.view.ZoomLayout;

public class WhiteboardStateManagerImpl implements WhiteboardStateManager, ZoomLayout.Listener {

    /**
     * True routes reads and writes to mCustomWhiteboardState, false to mPresenterWhiteboardState;
     * cleared at construction only when another user's presentation is running.
     */
    private boolean mCanManageView = true;

    /**
     * Null before a view is attached or after detaching, so each use checks it.
     */
    @Nullable
    private ZoomLayout mViewHolder;

    private WhiteboardController mWhiteboardController;

    private WhiteboardStateManager.Mode mMode = Mode.IDLE;

    private WhiteboardState mCustomWhiteboardState = new WhiteboardState();

    /**
     * Kept so that incoming presenter states can be compared against it to detect page or view
     * changes.
     */
    private WhiteboardState mPresenterWhiteboardState = new WhiteboardState();

    /**
     * With a DTO, both states start from it, and the mode becomes PRESENTING for the presenter, or
     * VIEWING with local control off when a presentation is running. Without a DTO the mode stays
     * IDLE. The checks use the argument because the field is set last.
     */
    public WhiteboardStateManagerImpl(WhiteboardController whiteboardController, @Nullable WhiteboardPresentationDTO presentationDTO) {

        if (presentationDTO != null) {
            mCustomWhiteboardState.updateFromPresentationDto(presentationDTO);
            mPresenterWhiteboardState.updateFromPresentationDto(presentationDTO);

            if (whiteboardController.isCurrentUserPresent()) {

                mMode = Mode.PRESENTING;
            } else if (whiteboardController.isPresentationRunning()) {

                mMode = Mode.VIEWING;
                mCanManageView = false;
            }
        }

        mWhiteboardController = whiteboardController;
    }

    public void updateWhiteboardState() {
    }

    public WhiteboardState getWhiteboardState() {

        return mCanManageView ? mCustomWhiteboardState : mPresenterWhiteboardState;
    }

    /**
     * In managed mode the new state just replaces the local one. Otherwise it is compared with the
     * previous presenter state before replacing it, so a book or page change triggers a reload and
     * a scale or offset change triggers a view refresh. Example: scale 1.0 to 1.0005 with equal
     * offsets counts as no view change.
     */
    public void setWhiteboardState(WhiteboardState whiteboardState) {

        if (mCanManageView) {

            mCustomWhiteboardState = whiteboardState;
        } else {

            boolean changedPage = (whiteboardState.getPageIndex() != mPresenterWhiteboardState.getPageIndex()
                    || whiteboardState.getBookIndex() != mPresenterWhiteboardState.getBookIndex());

            // scale is compared with a small tolerance
            boolean changedView = (Math.abs(whiteboardState.getScale() - mPresenterWhiteboardState.getScale()) > 0.001
                    || mPresenterWhiteboardState.getLeftSide() != whiteboardState.getLeftSide()
                    || mPresenterWhiteboardState.getTopSide() != whiteboardState.getTopSide());

            mPresenterWhiteboardState = whiteboardState;

            // The reload is skipped when the current user is the presenter.
            if (changedPage && !mWhiteboardController.isCurrentUserPresent()) {
                mWhiteboardController.loadPage(mPresenterWhiteboardState.getBookIndex(), mPresenterWhiteboardState.getPageIndex(), true, true);
            }

            if (changedView) {

                updateViewFromComet();
            }
        }
    }

    public void setCanManageView(boolean canManageView) {

        // On regaining control, the local state is seeded with the presenter's book, page,
        // offsets, scale and cursor point, so the view starts where the presenter was; the cursor
        // is hidden. Giving up control copies nothing.
        if (canManageView && !mCanManageView) {

            mCustomWhiteboardState.setBookIndex(mPresenterWhiteboardState.getBookIndex());
            mCustomWhiteboardState.setPageIndex(mPresenterWhiteboardState.getPageIndex());

            mCustomWhiteboardState.setLeftSide(mPresenterWhiteboardState.getLeftSide());
            mCustomWhiteboardState.setTopSide(mPresenterWhiteboardState.getTopSide());
            mCustomWhiteboardState.setScale(mPresenterWhiteboardState.getScale());

            mCustomWhiteboardState.setCursorVisible(false);
            mCustomWhiteboardState.setCursorPoint(mPresenterWhiteboardState.getCursorPoint().x, mPresenterWhiteboardState.getCursorPoint().y);
        }

        mCanManageView = canManageView;
    }

    public boolean canManageView() {

        return mCanManageView;
    }

    public void goToNextPage() {

        // Each navigation method first switches the controller to the custom view mode with the
        // loading view toggled, so indexes are then read from whichever state is selected.
        mWhiteboardController.goToViewMode(WhiteboardViewMode.CUSTOM, true);

        int bookIndex = getWhiteboardState().getBookIndex();
        int pageIndex = getWhiteboardState().getPageIndex();

        // Pages count from 1, so page 3 of 5 loads page 4, while page 5 of 5 loads nothing.
        if (pageIndex < mWhiteboardController.getWhiteboard().getBook(bookIndex).getPageCount()) {

            mWhiteboardController.loadPage(bookIndex, pageIndex + 1, true, true);
        }
    }

    public void goToPreviousPage() {

        mWhiteboardController.goToViewMode(WhiteboardViewMode.CUSTOM, true);

        int bookIndex = getWhiteboardState().getBookIndex();
        int pageIndex = getWhiteboardState().getPageIndex();

        // Stops at page 1, the same first page that goToFirstPage loads.
        if (pageIndex > 1) {

            mWhiteboardController.loadPage(bookIndex, pageIndex - 1, true, true);
        }
    }

    @Override
    public void goToFirstPage() {

        mWhiteboardController.goToViewMode(WhiteboardViewMode.CUSTOM, true);

        int bookIndex = getWhiteboardState().getBookIndex();

        mWhiteboardController.loadPage(bookIndex, 1, true, true);
    }

    @Override
    public void goToLastPage() {

        mWhiteboardController.goToViewMode(WhiteboardViewMode.CUSTOM, true);

        int bookIndex = getWhiteboardState().getBookIndex();
        mWhiteboardController.loadPage(bookIndex, mWhiteboardController.getWhiteboard().getBook(bookIndex).getPageCount(), true, true);
    }

    @Override
    public void goToPage(int bookIndex, int pageIndex) {

        mWhiteboardController.goToViewMode(WhiteboardViewMode.CUSTOM, true);

        mWhiteboardController.loadPage(bookIndex, pageIndex, true, true);
    }

    @Override
    public void setMode(Mode mode) {

        mMode = mode;
    }

    @Override
    public Mode getMode() {

        return mMode;
    }

    @Override
    public void submitCursorState() {

        updateWhiteboardState();

        WhiteboardState state = getWhiteboardState();
        mWhiteboardController.updateCursorState(state);
    }

    @Override
    public void submitWhiteboardState() {

        updateWhiteboardState();

        WhiteboardState state = getWhiteboardState();
        mWhiteboardController.updateDemonstrationState(state);
        // The cursor goes out as a separate update only while visible; submitCursorState re-reads
        // the same selected state.
        if (state.isCursorVisible()) {

            submitCursorState();
        }
    }

    @Override
    public void setCurrentPage(WhiteboardBook book) {

        // Writes into the selected state, so while following a presenter it changes the presenter
        // copy.
        WhiteboardState whiteboardState = getWhiteboardState();
        whiteboardState.setBookIndex(book.getIndex());
        whiteboardState.setPageIndex(book.getPage().getIndex());
    }

    @Override
    public int getCurrentBookIndex() {

        return getWhiteboardState().getBookIndex();
    }

    @Override
    public int getCurrentPageIndex() {

        return getWhiteboardState().getPageIndex();
    }

    @Override
    public float getScale() {

        return (float) getWhiteboardState().getScale();
    }

    @Override
    public void setScale(float scale, boolean byUser) {

        // A user change switches to the custom view mode without the loading view. In PRESENTING
        // mode each change is submitted at once, so setScale, setTop and setLeft each send an
        // update.
        if (byUser) {
            mWhiteboardController.goToViewMode(WhiteboardViewMode.CUSTOM, false);
        }

        getWhiteboardState().setScale(scale);

        if (mMode == Mode.PRESENTING) {

            submitWhiteboardState();
        }
    }

    @Override
    public int getTop() {

        return getWhiteboardState().getTopSide();
    }

    @Override
    public void setTop(int top, boolean byUser) {

        if (byUser) {

            mWhiteboardController.goToViewMode(WhiteboardViewMode.CUSTOM, false);
        }

        getWhiteboardState().setTopSide(top);

        if (mMode == Mode.PRESENTING) {

            submitWhiteboardState();
        }
    }

    @Override
    public int getLeft() {

        return getWhiteboardState().getLeftSide();
    }

    @Override
    public void setLeft(int left, boolean byUser) {

        if (byUser) {

            mWhiteboardController.goToViewMode(WhiteboardViewMode.CUSTOM, false);
        }

        getWhiteboardState().setLeftSide(left);

        if (mMode == Mode.PRESENTING) {

            submitWhiteboardState();
        }
    }

    /**
     * Presenter view changes reach the ZoomLayout only outside the custom view mode, so a user who
     * has chosen their own view is not moved.
     */
    private void updateViewFromComet() {

        if (mWhiteboardController.getViewMode() != WhiteboardViewMode.CUSTOM) {

            updateView();
        }
    }

    public void updateView() {

        if (mViewHolder != null) {

            // The runnable reads the state when it runs, not when it is posted, and re-checks the
            // holder because setViewHolder may detach it in between.
            mViewHolder.post(new Runnable() {

                @Override
                public void run() {

                    if (mViewHolder != null) {
                        mViewHolder.setScale((float) getWhiteboardState().getScale());
                        mViewHolder.setLeftSide(getWhiteboardState().getLeftSide());
                        mViewHolder.setTopSide(getWhiteboardState().getTopSide());
                    }
                }
            });
        }
    }

    @Override
    public void setViewHolder(@Nullable ZoomLayout viewHolder) {

        // The old layout is unregistered first, so a detached view no longer reports changes here.
        if (mViewHolder != null) {

            mViewHolder.removeListener(this);
        }

        mViewHolder = viewHolder;

        if (mViewHolder != null) {

            mViewHolder.addListener(this);
        }
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onViewParametersChanged(float scale, float topSide, float leftSide, boolean byUser) {

        if (byUser) {

            mWhiteboardController.goToViewMode(WhiteboardViewMode.CUSTOM, false);
        }
        getWhiteboardState().setScale(scale);
        getWhiteboardState().setLeftSide((int) leftSide);
        getWhiteboardState().setTopSide((int) topSide);

        if (mMode == Mode.PRESENTING) {

            submitWhiteboardState();
        }

    }
}
