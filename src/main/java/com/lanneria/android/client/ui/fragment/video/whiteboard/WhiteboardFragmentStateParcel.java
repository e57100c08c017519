/*
 * Carries the whiteboard fragment's saved UI state through an Android Parcel: view mode,
 * whiteboard book, page, offsets, scale and cursor, two UI flags and the index of the book in edit
 * mode. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * with the three booleans packed into one SparseBooleanArray under fixed keys. The framework
 * rebuilds instances through CREATOR. Callers fill the state with the setters before saving and
 * read it back with the getters after restoring.
 */
package com.lanneria.android.client.ui.fragment.video.whiteboard;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;

import com.lanneria.android.client.controller.whiteboard.WhiteboardStateManager;
import com.lanneria.android.client.model.whiteboard.WhiteboardState;
import com.lanneria.android.client.model.whiteboard.WhiteboardViewMode;

public class WhiteboardFragmentStateParcel implements Parcelable {

    /**
     * Keys into the packed boolean array; both writeToParcel and the constructor use these
     * constants, so each flag must keep its own distinct key.
     */
    private static final int BOOK_LIST_KEY = 1;
    private static final int FRAGMENT_OPENED_BY_ME_KEY = 2;
    private static final int WHITEBOARD_CURSOR_VISIBLE_KEY =  3;

    public static final Creator<WhiteboardFragmentStateParcel> CREATOR = new Creator<WhiteboardFragmentStateParcel>() {
        @Override
        public WhiteboardFragmentStateParcel createFromParcel(Parcel in) {
            return new WhiteboardFragmentStateParcel(in);
        }

        @Override
        public WhiteboardFragmentStateParcel[] newArray(int size) {
            return new WhiteboardFragmentStateParcel[size];
        }
    };

    /**
     * Null after the default constructor until setViewMode is called; writeToParcel calls name()
     * on it, so it must be set before saving.
     */
    private WhiteboardViewMode mViewMode;
    /**
     * Also null after the default constructor; writeToParcel reads every field from it, so
     * setWhiteboardState must be called before saving.
     */
    private WhiteboardState mWhiteboardState;
    private WhiteboardStateManager.Mode mWhiteboardStateManagerMode;
    private boolean mRestoreBookListPopup;
    private boolean mFragmentOpenedByMe;

    //the index of book in the Edit Mode
    private int mBookInEditMode;

    /**
     * Default constructor.
     *
     * Creates WhiteboardFragmentStateParcel with values:
     *
     * <pre><ul>
     * <li> false value for restoreBookListPopup
     * </ul></pre>
     */
    public WhiteboardFragmentStateParcel() {
    }

    /**
     * Copy the state, saved a modes of some controls from Parcel.
     * @param in <code>WhiteboardFragmentStateParcel</code> representation. Not null.
     */
    protected WhiteboardFragmentStateParcel(Parcel in) {
        // Read order mirrors writeToParcel: mode name, book, page, left, top as ints, scale as
        // double, cursor x then y, the flag array, then the edit-mode book index; valueOf throws
        // if the name matches no constant.
        mViewMode = WhiteboardViewMode.valueOf(in.readString());
        mWhiteboardState = new WhiteboardState();
        mWhiteboardState.setBookIndex(in.readInt());
        mWhiteboardState.setPageIndex(in.readInt());
        mWhiteboardState.setLeftSide(in.readInt());
        mWhiteboardState.setTopSide(in.readInt());
        mWhiteboardState.setScale(in.readDouble());
        // Java evaluates constructor arguments left to right, so x is read before y, matching the
        // order they were written.
        Point cursorPoint = new Point(in.readInt(), in.readInt());
        mWhiteboardState.setCursorPoint(cursorPoint.x, cursorPoint.y);
        SparseBooleanArray bArray = in.readSparseBooleanArray();
        // SparseBooleanArray.get returns false for a key that is absent, so a missing flag
        // restores as false.
        mRestoreBookListPopup = bArray.get(BOOK_LIST_KEY);
        mFragmentOpenedByMe = bArray.get(FRAGMENT_OPENED_BY_ME_KEY);
        mWhiteboardState.setCursorVisible(bArray.get(WHITEBOARD_CURSOR_VISIBLE_KEY));
        mBookInEditMode = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mViewMode.name());
        dest.writeInt(mWhiteboardState.getBookIndex());
        dest.writeInt(mWhiteboardState.getPageIndex());
        dest.writeInt(mWhiteboardState.getLeftSide());
        dest.writeInt(mWhiteboardState.getTopSide());
        dest.writeDouble(mWhiteboardState.getScale());
        Point cursorPoint = mWhiteboardState.getCursorPoint();
        dest.writeInt(cursorPoint.x);
        dest.writeInt(cursorPoint.y);
        // Keys are appended in ascending order 1, 2, 3, which is the order append handles without
        // reordering.
        SparseBooleanArray bArray = new SparseBooleanArray();
        bArray.append(BOOK_LIST_KEY, mRestoreBookListPopup);
        bArray.append(FRAGMENT_OPENED_BY_ME_KEY, mFragmentOpenedByMe);
        bArray.append(WHITEBOARD_CURSOR_VISIBLE_KEY, mWhiteboardState.isCursorVisible());
        dest.writeSparseBooleanArray(bArray);
        // Written last, so the constructor must read it last.
        dest.writeInt(mBookInEditMode);
    }

    public void setBookListPopupShown(boolean isShown) {
        mRestoreBookListPopup = isShown;
    }

    public boolean isBookListPopupShown() {
        return mRestoreBookListPopup;
    }

    public boolean isFragmentOpenedByMe() {
        return mFragmentOpenedByMe;
    }

    public void setFragmentOpenedByMe(boolean isFragmentOpenedByMe) {
        mFragmentOpenedByMe = isFragmentOpenedByMe;
    }

    /**
     * Defines current state of UI mode.
     *
     * @param viewMode value of toggled viewMode. Not null.
     */
    public void setViewMode(@NonNull WhiteboardViewMode viewMode) {
        mViewMode = viewMode;
    }

    /**
     * Get current mode of whiteboard visualization.
     * @return One of {@link WhiteboardViewMode} values.
     */
    @NonNull public WhiteboardViewMode getViewMode() {
        return mViewMode;
    }

    /**
     * Set current whiteboard state object for later restoration.
     * @param whiteboardState Model object. Not null.
     */
    public void setWhiteboardState(@NonNull WhiteboardState whiteboardState) {
        mWhiteboardState = whiteboardState;
    }

    /**
     *
     * @return WhiteboardState object read from the Parcel or the one previously set by
     * {@link #setWhiteboardState(WhiteboardState)}.
     */
    @NonNull public WhiteboardState getWhiteboardState() {
        return mWhiteboardState;
    }


    public void setBookInEditMode(int bookInEditModeIndex) {
        mBookInEditMode = bookInEditModeIndex;
    }

    public int getBookInEditModeIndex() {
        return mBookInEditMode;
    }
}
