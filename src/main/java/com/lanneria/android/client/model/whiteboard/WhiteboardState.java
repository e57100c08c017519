/*
 * Mutable holder for the whiteboard view position (book, page, top and left offsets, zoom) and for
 * the shared cursor. It is filled from either of two state DTO types or from a presentation DTO,
 * and converted back with toDto. equals and hashCode cover every field, so two snapshots can be
 * compared to detect any change.
 */
package com.lanneria.android.client.model.whiteboard;

import android.graphics.Point;
import android.support.annotation.NonNull;

import com.lanneria.android.client.soap.media.dto.WhiteboardPresentationDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WhiteboardStateDTO;

/**
 * Stripped-off {@link com.lanneria.android.client.soap.whiteboard.dto.WhiteboardStateDTO}. Only
 * manageable properties are included (ie custom properties whose values can be set by UI or
 * received from server).
 */
public class WhiteboardState {
    /**
     * Offsets of -1 mean "unset"; toDto leaves negative offsets out of the DTO.
     */
    private int mTopSide = -1;
    private int mLeftSide = -1;
    private int mBookIndex = 1;
    private int mPageIndex = 1;
    private double mScale = 1.0;

    private boolean mCursorVisible;
    private int mCursorX;
    private int mCursorY;

    public WhiteboardState() {
    }

    public void updateFromStateDto(@NonNull WhiteboardStateDTO state) {
        mBookIndex = state.mBookIndex;
        mPageIndex = state.mPageIndex;
        mTopSide = state.mTopSide;
        mLeftSide = state.mLeftSide;
        mScale = state.mZoom;
    }

    /**
     * Null offsets in this DTO keep the previous value instead of resetting it.
     */
    public void updateFromStateDto(@NonNull com.lanneria.android.client.soap.media.dto.WhiteboardStateDTO state) {
        mBookIndex = state.mBookIndex;
        mPageIndex = state.mPageIndex;
        if (state.mTopSide != null) {
            mTopSide = state.mTopSide;
        }
        if (state.mLeftSide != null) {
            mLeftSide = state.mLeftSide;
        }
        mScale = state.mZoom;
    }

    public void updateFromPresentationDto(@NonNull WhiteboardPresentationDTO presentation) {
        mCursorVisible = presentation.mCursorVisible;
        mCursorX = presentation.mCursorX;
        mCursorY = presentation.mCursorY;
        // presentation.mState must be the media-package state DTO, or this cast throws
        // ClassCastException.
        updateFromStateDto((com.lanneria.android.client.soap.media.dto.WhiteboardStateDTO) presentation.mState);
    }

    public WhiteboardStateDTO toDto() {
        WhiteboardStateDTO dto = new WhiteboardStateDTO();
        dto.mBookIndex = mBookIndex;
        dto.mPageIndex = mPageIndex;
        // A negative offset, such as the initial -1, leaves the DTO field at its own default.
        if (mTopSide >= 0) {
            dto.mTopSide = mTopSide;
        }
        if (mLeftSide >= 0) {
            dto.mLeftSide = mLeftSide;
        }
        dto.mZoom = mScale;
        return dto;
    }

    public int getBookIndex() {
        return mBookIndex;
    }

    public void setBookIndex(int bookIndex) {
        mBookIndex = bookIndex;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public int getTopSide() {
        return mTopSide;
    }

    public void setTopSide(int topSide) {
        mTopSide = topSide;
    }

    public int getLeftSide() {
        return mLeftSide;
    }

    public void setLeftSide(int leftSide) {
        mLeftSide = leftSide;
    }

    public double getScale() {
        return mScale;
    }

    public void setScale(double scale) {
        mScale = scale;
    }

    public boolean isCursorVisible() {
        return mCursorVisible;
    }

    public void setCursorVisible(boolean cursorVisible) {
        this.mCursorVisible = cursorVisible;
    }

    public void setCursorPoint(final int x, final int y) {
        mCursorX = x;
        mCursorY = y;
    }

    public Point getCursorPoint() {
        // A new Point is returned each time, so callers can change it without touching this state.
        return new Point(mCursorX, mCursorY);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WhiteboardState that = (WhiteboardState) o;

        return mBookIndex == that.mBookIndex
                && mPageIndex == that.mPageIndex
                && mTopSide == that.mTopSide
                && mLeftSide == that.mLeftSide
                && Double.compare(that.mScale, mScale) == 0
                && mCursorVisible == that.mCursorVisible
                && mCursorX == that.mCursorX && mCursorY == that.mCursorY;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = mBookIndex;
        result = 31 * result + mPageIndex;
        result = 31 * result + mTopSide;
        result = 31 * result + mLeftSide;
        temp = Double.doubleToLongBits(mScale);
        // Folds the 64-bit pattern of the scale into 32 bits by XOR-ing its high and low halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (mCursorVisible ? 1 : 0);
        result = 31 * result + mCursorX;
        result = 31 * result + mCursorY;
        return result;
    }
}
