/*
 * Shows a shared whiteboard inside the video screen: the user can follow a presenter or pan and
 * zoom freely, start or stop presenting, pick, rename or add books from a popup list, and share a
 * JPEG snapshot of the page. The fragment takes a WhiteboardController from Locator, registering a
 * WhiteboardControllerImpl the first time, hands it the zoom container as view holder and asks it
 * to load. The controller answers through onWhiteboardReady, onPageChanged,
 * onWhiteboardModeChanged and onToggleLoadingView, while session model changes and comets push
 * state into the controller's state manager and refresh the buttons and the cursor. Listeners are
 * added in onCreateView, the controller is wired in onViewCreated, the external controls live from
 * onStart to onStop, and onDestroyView detaches everything. UI state survives recreation through a
 * WhiteboardFragmentStateParcel that onSaveInstanceState writes and onViewCreated reads back.
 */
package com.lanneria.android.client.ui.fragment.video.whiteboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.whiteboard.WhiteboardController;
import com.lanneria.android.client.controller.whiteboard.WhiteboardControllerImpl;
import com.lanneria.android.client.model.whiteboard.Whiteboard;
import com.lanneria.android.client.model.whiteboard.WhiteboardBook;
import com.lanneria.android.client.model.whiteboard.WhiteboardPage;
import com.lanneria.android.client.model.whiteboard.WhiteboardState;
import com.lanneria.android.client.model.whiteboard.WhiteboardViewMode;
import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.media.dto.PresentationDTO;
import com.lanneria.android.client.soap.media.dto.WhiteboardPresentationDTO;
import com.lanneria.android.client.soap.media.dto.WhiteboardStateDTO;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.ui.fragment.video.GeneralDisplayFragment;
import com.lanneria.android.client.ui.fragment.video.controls.ControlsDropdown;
import com.lanneria.android.client.ui.fragment.video.controls.ExternalControls;
import com.lanneria.android.client.ui.fragment.video.controls.VideoButtonController;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.ui.view.WhiteboardBookItemView;
import com.lanneria.android.client.ui.view.ZoomLayout;
import com.lanneria.android.client.ui.view.whiteboard.SvgContainerView;
import com.lanneria.android.client.util.BaseListAdapter;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WhiteboardFragment extends GeneralDisplayFragment implements Api.CometListener, SessionController.Listener,
        ExternalControls.ControlsHost, WhiteboardController.Listener, WhiteboardBookItemView.Listener, ZoomLayout.Listener {

    /**
     * Number of rows the book popup shows before its height is capped; it also sets the index
     * above which the popup scrolls to the current book.
     */
    private static final int MAX_BOOK_POPUP_LIST_SIZE = 5;

    /**
     * Bundle key under which onSaveInstanceState stores the state parcel and onViewCreated reads
     * it back.
     */
    private static final String EXTRA_STATE_PARCEL = "state_parcel";

    //whiteboard panel widgets
    //progress
    private ProgressContainerView mProgressContainerView;
    //demonstration widgets
    @Nullable
    private View mStartPresentationBtn;
    @Nullable
    private View mStopPresentationBtn;
    private ZoomLayout mDataContainer;
    //page navigation
    @Nullable
    private View mPageTitleContainer;
    //close whiteboard
    private TextView mCloseWhiteboard;
    //presenting mode controls
    @Nullable
    private View viewModeSelector;
    @Nullable
    private RadioButton mViewAsPresenter;
    @Nullable
    private RadioButton mViewAsCustom;
    @Nullable
    private ImageView cursorView;
    /*
    * book list popup
    */
    //dialog
    @Nullable
    private Dialog mBookListPopup;
    /**
     * True when this user opened the whiteboard rather than joining a presentation already
     * running; canInterrupt returns its negation, and the close button clears it before leaving.
     */
    private boolean mWasOpenedByMe;
    /*
    * parcelable data
    */
    private WhiteboardFragmentStateParcel mStateParcel;
    /**
     * Set in onViewCreated from Locator and cleared in onDestroyView; the instance itself stays
     * registered in Locator and can outlive this fragment.
     */
    private WhiteboardController mWhiteboardController;
    /*
    * editing book name mode
    */
    private int mEditNameBookIndex = -1;

    @Nullable
    private AlertDialog alertDialog;


    /**
     * Resolved once when the fragment object is built, so Locator must already hold a
     * SessionController at that moment.
     */
    private final SessionController mSessionController = Locator.locate(SessionController.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance and its fields across configuration changes, while the views are
        // still rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whiteboard_viewer, container, false);

        //progress
        mProgressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);

        new PageNavigator();

        //whiteboard container
        mDataContainer = (ZoomLayout) view.findViewById(R.id.container);
        // Registers for tap and zoom/pan callbacks (onClick, onViewParametersChanged); the
        // listener is removed again in onDestroyView.
        mDataContainer.addListener(this);

        //whiteboard cursor
        cursorView = (ImageView) view.findViewById(R.id.imageCursor);
        // The isPhone boolean resource picks which pointer drawable the presenter cursor uses.
        cursorView.setImageResource(getResources().getBoolean(R.bool.isPhone) ? R.drawable.ic_nl_pointer_arrow : R.drawable.ic_pointer_arrow);

        // Both registrations are undone in onDestroyView, so comets and session events stop
        // reaching this fragment once its views are gone.
        Locator.locate(Api.class).addCometListener(this);
        mSessionController.addListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Locator.locate(Api.class).removeCometListener(this);
        mSessionController.removeListener(this);
        // The controller lives on in Locator, so its view holder and listener are cleared here so
        // it no longer renders into destroyed views or calls back into this fragment.
        if(mWhiteboardController != null) {
            mWhiteboardController.getStateManager().setViewHolder(null);
            mWhiteboardController.setListener(null);
            mWhiteboardController = null;
        }
        if(mDataContainer != null) {
            mDataContainer.removeListener(this);
            mDataContainer = null;
        }
        mProgressContainerView = null;

        // Dismissing here keeps the last alert from staying attached to a window whose views are
        // being torn down.
        if(alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        cursorView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A saved bundle restores the parcel; on a fresh start only the SDK warning runs, so the
        // warning is shown once rather than after every recreation.
        if(savedInstanceState != null) {
            mStateParcel = savedInstanceState.getParcelable(EXTRA_STATE_PARCEL);
        }else{
            checkSdkVersion();
        }

        // The first fragment registers the controller and seeds it with the restored parcel; later
        // creations reuse the registered instance, so the parcel passed here matters only for that
        // first registration.
        if(!Locator.isRegistered(WhiteboardController.class)) {
            Locator.register(WhiteboardController.class, new WhiteboardControllerImpl(Locator.locate(Api.class), mSessionController, mStateParcel));
        }
        mWhiteboardController = Locator.locate(WhiteboardController.class);
        mWhiteboardController.setListener(this);

        // Restored values take precedence; otherwise the user counts as the opener only when no
        // presentation is running yet, so opening the whiteboard during someone else's
        // presentation counts as following it.
        if(mStateParcel != null) {
            mWasOpenedByMe = mStateParcel.isFragmentOpenedByMe();
            mEditNameBookIndex = mStateParcel.getBookInEditModeIndex();
        }else{
            mWasOpenedByMe = !mWhiteboardController.isPresentationRunning();
        }

        //set view holder and request data loading
        mWhiteboardController.getStateManager().setViewHolder(mDataContainer);
        // The view holder is set before the load is requested, so the state the controller loads
        // has a container to render into; the result comes back through onWhiteboardReady.
        mWhiteboardController.requestWhiteboardLoad();

        // Fills the action bar button fields used by updateActionBarButtons and
        // updateActionBarTitle.
        setupActionBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A fresh parcel is built on every save; the popup flag is read before dismiss because the
        // dismiss listener nulls mBookListPopup, and onWhiteboardReady reopens the popup from this
        // flag.
        mStateParcel = new WhiteboardFragmentStateParcel();
        mStateParcel.setBookListPopupShown(mBookListPopup != null);
        if (mBookListPopup != null) {
            mBookListPopup.dismiss();
        }
        mStateParcel.setFragmentOpenedByMe(mWasOpenedByMe);
        // The controller writes its own state into the same parcel before the edit index is added.
        mWhiteboardController.saveState(mStateParcel);
        mStateParcel.setBookInEditMode(mEditNameBookIndex);

        outState.putParcelable(EXTRA_STATE_PARCEL, mStateParcel);
    }

    @Override
    public void onStart() {
        super.onStart();

        // add external controls and refresh the UI from the current session model
        onCreateExternalControls(getExternals());
        // A mask of -1 has every bit set, so this initial refresh also updates the action bar
        // buttons, the view-mode radios and the cursor.
        onModelChanged(mSessionController.getModel(), -1);
    }

    @Override
    public void onStop() {
        super.onStop();

        //remove external controls
        onExternalControlsDestroyed(getExternals());
    }

    /*
    * check SDK version, show a message on old versions
    */
    private void checkSdkVersion() {
        // JELLY_BEAN is API level 16, so the warning appears on that level and every lower one.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.whiteboard_lowSdkMessage)
                    .setNeutralButton(android.R.string.ok, null)
                    .show();

        }
    }

    /*
    * dialogs
    */
    private void showRetryAlert() {
        // The retry button resets the loader with id 0; the neutral button only closes the alert.
        alertDialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.unexpectedServerError)
                .setNeutralButton(R.string.ok, null)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getLoaderManager().getLoader(0).reset();
                    }
                })
                .show();
    }

    /*
    * CometListener interface implementation
    */

    @Override
    public boolean onCometArrived(Comet comet) {
        // The whiteboard is touched only when it reports the comet as CONSUMED; the refresh then
        // passes pageChanged false, so the title updates without rebuilding the page view. The
        // method returns false in every case.
        if (mWhiteboard != null && mWhiteboard.updateFromComet(comet) == Whiteboard.CometUpdateResult.CONSUMED) {
            WhiteboardBook currentBook = mWhiteboard.getBook(mWhiteboardController.getStateManager().getCurrentBookIndex());
            if (currentBook != null) {
                syncBookAndPage(currentBook, currentBook.getPage(), false);
            }
        }

        return false;
    }

    /*
    * SessionController.Listener implementation to receive events
    */
    @Override
    public void onSessionStateChanged(SessionController controller, @Nullable Object reason) {
        // When the session becomes active and the whiteboard has not finished loading, another
        // load is requested; an already loaded whiteboard is left alone.
        if (controller.getStateType() == SessionController.State.ACTIVE) {
            if (!mWhiteboardController.isWhiteboardReady()) {
                mWhiteboardController.requestWhiteboardLoad();
            }
        }
    }

    @Override
    public void onModelChanged(@Nullable SessionModel model, int changesMask) {
        // The room state is handed to the controller before the whiteboard state below is
        // replaced.
        checkForModeChange(model);

        // Each model carrying a whiteboard state builds a new WhiteboardState and replaces the
        // state manager's one; a null result leaves the current state untouched.
        WhiteboardStateDTO wbState = getWhiteboardPresentationState(model);
        if (wbState != null) {
            WhiteboardState currentState = new WhiteboardState();
            currentState.updateFromStateDto(wbState);
            mWhiteboardController.getStateManager().setWhiteboardState(currentState);
        }

        // Only bit 0 of the mask refreshes buttons, radios and cursor; other changes only update
        // the state above.
        if ((changesMask & 1) > 0) {
            updateActionBarButtons();
            updateViewModeButtons();
            updateCursorViewVisibility();
        }
    }

    @SuppressWarnings("AutoBoxing")
    private void checkForModeChange(@Nullable SessionModel model) {
        if (model != null && mWhiteboardController != null) {
            // Forwards the media room's current state value, unboxed from mValue.
            mWhiteboardController.mediaRoomStateChangedTo(model.getMediaRoomInfo().mCurrentRoomState.mValue);
        }
    }

    private void updateViewModeButtons() {
        if (mViewAsPresenter != null && mWhiteboardController != null) {
            // Following the presenter is enabled only while another user presents, that is, a
            // presentation is running and the current user is not the presenter. The free-mode
            // radio is also checked whenever the current user presents.
            mViewAsPresenter.setEnabled(mWhiteboardController.isPresentationRunning() && !mWhiteboardController.isCurrentUserPresent());
            mViewAsPresenter.setChecked(mWhiteboardController.getViewMode() == WhiteboardViewMode.PRESENTER);
        }
        if (mViewAsCustom != null && mWhiteboardController != null) {
            mViewAsCustom.setChecked(mWhiteboardController.getViewMode() == WhiteboardViewMode.CUSTOM || mWhiteboardController.isCurrentUserPresent());
        }
    }

    /*
    * WhiteboardController.Listener interface implementation
    */
    @Override
    public void onWhiteboardModeChanged(@NonNull WhiteboardViewMode newMode) {
        updateViewModeButtons();
        updateCursorViewVisibility();
    }

    @Override
    public void onToggleLoadingView(boolean isShown) {
        // The progress view is null after onDestroyView, so late callbacks are ignored.
        if (mProgressContainerView != null) {
            mProgressContainerView.setProgress(isShown);
        }
    }

    private void updateActionBarButtons() {
        if (mCloseWhiteboard != null && mWhiteboardController != null) {
            // While another user presents, the close button becomes a bare back arrow; otherwise
            // it shows the close text with a close icon.
            boolean stop = mWhiteboardController.isPresentationRunning() && !mWhiteboardController.isCurrentUserPresent();
            if (stop) {
                mCloseWhiteboard.setText("");
                mCloseWhiteboard.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.selector_back_arrow), null, null, null);
            } else {
                mCloseWhiteboard.setText(R.string.whiteboard_close);
                mCloseWhiteboard.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.selector_action_close), null, null, null);
            }
        }
        if (mStartPresentationBtn != null && mStopPresentationBtn != null && mWhiteboardController != null) {
            boolean presenting = mWhiteboardController.isCurrentUserPresent();
            // Start shows only when the user is not presenting and the controller allows starting;
            // stop shows only while presenting. For example, with presenting true, start is GONE
            // and stop is VISIBLE and enabled.
            mStartPresentationBtn.setVisibility(!presenting && mWhiteboardController.canStartPresentation() ? View.VISIBLE : View.GONE);
            mStartPresentationBtn.setEnabled(!presenting);
            mStopPresentationBtn.setVisibility(presenting ? View.VISIBLE : View.GONE);
            mStopPresentationBtn.setEnabled(presenting);
        }
    }

    @Nullable
    private static WhiteboardStateDTO getWhiteboardPresentationState(@Nullable SessionModel model) {
        // Returns a state only when the presentation is a whiteboard presentation and its state is
        // a WhiteboardStateDTO; any other shape yields null.
        if (model != null && model.getMediaRoomInfo().mPresentation instanceof WhiteboardPresentationDTO) {
            WhiteboardPresentationDTO wbPres = (WhiteboardPresentationDTO) model.getMediaRoomInfo().mPresentation;
            if (wbPres.mState instanceof WhiteboardStateDTO) {
                return (WhiteboardStateDTO) wbPres.mState;
            }
        }
        return null;
    }

    /*
    * toggle panels
    */
    public void togglePanels() {
        // Flips the current hidden state of the external controls; nothing happens when there is
        // no host.
        GeneralDisplayFragment.Interface externals = getExternals();
        if (externals != null) {
            externals.hideControls(!externals.isControlsHidden(), true);
        }
    }

    /*
    * load external controls
    */
    @Override
    @SuppressLint("InflateParams")
    public void onCreateExternalControls(ExternalControls externals) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflated without a parent because the external controls container adopts it at index 0
        // of NAVIGATION.
        viewModeSelector = inflater.inflate(R.layout.view_document_view_mode_selector, null);
        assert viewModeSelector != null;

        externals.addControlView(ExternalControls.Container.NAVIGATION, 0, viewModeSelector);

        mViewAsPresenter = (RadioButton) viewModeSelector.findViewById(R.id.radioFollowPresenter);
        assert mViewAsPresenter != null;
        mViewAsPresenter.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                mWhiteboardController.goToViewMode(WhiteboardViewMode.PRESENTER, true);
            }
        });

        mViewAsCustom = (RadioButton) viewModeSelector.findViewById(R.id.radioFreeMode);
        assert mViewAsCustom != null;
        mViewAsCustom.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                mWhiteboardController.goToViewMode(WhiteboardViewMode.CUSTOM, false);
            }
        });

        // Select the radio button, but before getting updated by the data, initialize the UI based on what we know.
        (mWhiteboardController.getViewMode() == WhiteboardViewMode.PRESENTER ? mViewAsPresenter : mViewAsCustom).setChecked(true);
        updateViewModeButtons();
    }

    @Override
    public void onExternalControlsDestroyed(ExternalControls externals) {
        // Removes the same selector view added in onCreateExternalControls, so the two calls must
        // stay paired across onStart and onStop.
        externals.removeControlView(ExternalControls.Container.NAVIGATION, viewModeSelector);
        viewModeSelector = null;
    }

    /*
    * whiteboard data interaction
    */
    @Nullable
    private Whiteboard mWhiteboard;

    @Override
    public void onWhiteboardReady(@NonNull Whiteboard whiteboard) {
        // The whiteboard is kept for comet updates, the book popup and the cursor; pageChanged
        // true builds the page view for the current book.
        mWhiteboard = whiteboard;
        if (mPageTitleContainer != null) {
            mPageTitleContainer.setVisibility(View.VISIBLE);
        }
        updateActionBarButtons();
        WhiteboardBook currentBook = mWhiteboard.getBook(mWhiteboardController.getStateManager().getCurrentBookIndex());
        if (currentBook != null) {
            syncBookAndPage(currentBook, currentBook.getPage(), true);
        }

        // Reopens the book popup that was open at the last save; it is posted so it runs after
        // this callback returns, with the anchor already in place.
        if (mStateParcel != null && mStateParcel.isBookListPopupShown() && mPageTitleContainer != null) {
            mPageTitleContainer.post(new Runnable() {
                @Override
                public void run() {
                    createAndShowBookListPopup(mPageTitleContainer);
                }
            });
        }
    }

    @Override
    public void onPageChanged(@NonNull WhiteboardBook newBook, @NonNull WhiteboardPage newPage) {
        syncBookAndPage(newBook, newPage, true);
    }

    /**
     * Updates view and navigation state to a particular book & page.
     */
    private void syncBookAndPage(WhiteboardBook book, WhiteboardPage page, boolean pageChanged) {
        // Navigation and title update on every call, while the page view is rebuilt only when
        // pageChanged is true, as from onWhiteboardReady and onPageChanged.
        updateNavigation(book, page);
        updateActionBarTitle(book);

        if (pageChanged) {
            syncPageWithView(book, page);
        }
    }

    private void updateNavigation(WhiteboardBook book, WhiteboardPage page) {

    }

    private void updateCursorViewVisibility() {
        if (cursorView != null) {
            PresentationDTO currentPresentation = null;
            SessionModel model = mSessionController.getModel();
            if (model != null) {
                currentPresentation = model.getMediaRoomInfo().mPresentation;
            }
            // The cursor shows only when following the presenter, the whiteboard is loaded, a
            // presentation exists and its cursor flag is explicitly true; a null flag counts as
            // hidden.
            if (mWhiteboardController.getViewMode() != WhiteboardViewMode.PRESENTER || mWhiteboard == null ||
                    currentPresentation == null || currentPresentation.mCursorVisible == null || !currentPresentation.mCursorVisible) {
                cursorView.setVisibility(View.GONE);
            } else {
                cursorView.setVisibility(View.VISIBLE);
                updateCursorPosition();
            }
        }
    }
    private void updateCursorPosition() {
        WhiteboardState state = mWhiteboardController.getStateManager().getWhiteboardState();
        PresentationDTO currentPresentation = null;
        SessionModel model = mSessionController.getModel();
        if (model != null) {
            currentPresentation = model.getMediaRoomInfo().mPresentation;
        }
        if (cursorView != null) {
            if (mWhiteboard != null && currentPresentation != null &&
                    currentPresentation.mCursorVisible != null && currentPresentation.mCursorVisible) {
                WhiteboardBook book = mWhiteboard.getBook(mWhiteboardController.getStateManager().getCurrentBookIndex());
                if (book != null) {
                    WhiteboardPage page = book.getPage();
                    // Cursor coordinates come in page units: scaleFactor maps page width to
                    // container pixels, the state scale divides it, and the container offset is
                    // added. Example: container 1000 px wide, page width 500, scale 1, left 20,
                    // cursor x 100 gives 100*2/1+20 = 220.
                    double scale = state.getScale();
                    Rect svgContainerRect = mDataContainer.getChildViewRect();
                    if (svgContainerRect != null) {
                        //find the ratio between the page width and the width of the svg container
                        float scaleFactor = (float) (svgContainerRect.right - svgContainerRect.left) / page.getWidth();
                        float x = (float) (currentPresentation.mCursorX.intValue() * scaleFactor / scale + svgContainerRect.left);
                        float y = (float) (currentPresentation.mCursorY.intValue() * scaleFactor / scale + svgContainerRect.top);
                        cursorView.setX(x);
                        cursorView.setY(y);
                        return;
                    }
                }
            }
            // Reached when any piece above is missing, so the cursor is hidden rather than left at
            // a stale position.
            cursorView.setVisibility(View.GONE);
        }
    }

    private void syncPageWithView(WhiteboardBook book, WhiteboardPage page) {
        //clear container from previous page view
        mDataContainer.removeAllViews();
        //create new page view
        mDataContainer.addView(new SvgContainerView(getActivity(), book));
        //set new page
        mWhiteboardController.getStateManager().updateView();
        // Posted so the cursor is placed on a later turn of the main loop, after the new child has
        // been added.
        mDataContainer.post(new Runnable() {
            @Override
            public void run() {
                updateCursorViewVisibility();
            }
        });
    }

    /*
    * books popup list interaction
    */
    @Override
    public void onSwitchToEditMode(@NonNull EditText edit, @NonNull WhiteboardBook book) {
        // Only one book is edited at a time, so the previous book's row is returned to view mode
        // before the new index is stored.
        if (mEditNameBookIndex != -1) {
            // a different book is switched to edit mode, switch whiteboard item to view mode
            ListView lv = getListViewFromBooksPopup();
            if (lv != null) {
                View wbView = getViewByPosition(mEditNameBookIndex, lv);
                if (wbView instanceof WhiteboardBookItemView) {
                    ((WhiteboardBookItemView) wbView).goToViewMode(false);
                }
            }
        }
        mEditNameBookIndex = book.getIndex();
        // While editing, touches outside no longer close the popup, and the keyboard is forced up
        // for the edit field.
        if (mBookListPopup != null && mEditNameBookIndex != -1) {
            mBookListPopup.setCanceledOnTouchOutside(false);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Visible rows return the live child; other positions get a new, unattached view from the
     * adapter. Example: first visible 3 with 4 children covers 3 to 6, so pos 5 returns child 2.
     */
    public static View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onSwitchToViewMode(@NonNull WhiteboardBook book) {
        // Another book leaving view mode keeps the current edit index; only the edited book itself
        // clears it.
        if (book.getIndex() == mEditNameBookIndex) {
            // the same book is switched to view mode, reset edit mode index
            mEditNameBookIndex = -1;
        }
        if (mEditNameBookIndex == -1) {
            if (mBookListPopup != null) {
                mBookListPopup.setCanceledOnTouchOutside(true);
            }

            // The keyboard is hidden in a posted task that checks the index again, so a new edit
            // started in the meantime keeps its keyboard.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (mEditNameBookIndex == -1 && mBookListPopup != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mBookListPopup.getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            });
        }
    }

    @Override
    public void onBookRenamed(@NonNull WhiteboardBook book, @NonNull String newName) {
        // Renaming is delegated to the controller by book index.
        mWhiteboardController.renameBook(book.getIndex(), newName);
    }

    /**
     * ZoomLayout.Listener implementation
     */
    @Override
    public void onClick() {
        // A tap on the zoom layout shows or hides the external controls.
        togglePanels();
    }

    @Override
    public void onViewParametersChanged(float zoom, float x, float y, boolean withUserGestures) {
        // A user pan or zoom only checks the free-mode radio; setChecked does not fire the click
        // listener, so goToViewMode is not called here.
        if (withUserGestures) {
            if (mViewAsCustom != null && !mViewAsCustom.isChecked()) {
                mViewAsCustom.setChecked(true);
            }
        }
    }

    /**
     * Builds one WhiteboardBookItemView per book, marks the current book, restores edit mode for
     * the book at mEditNameBookIndex and routes edit and rename callbacks to this fragment.
     */
    private class BookListAdapter extends BaseListAdapter<WhiteboardBook> {

        @Override
        protected View createView(View parent, int index) {
            return new WhiteboardBookItemView(getActivity());
        }

        @Override
        protected void updateView(WhiteboardBook item, View view) {
            WhiteboardBookItemView v = (WhiteboardBookItemView) view;
            v.setBook(item, item.getIndex() == mWhiteboardController.getStateManager().getCurrentBookIndex());
            if (mEditNameBookIndex == item.getIndex()) {
                v.goToEditMode(false);
            } else {
                v.goToViewMode(false);
            }
            v.setListener(WhiteboardFragment.this);
        }
    }

    /**
     * Replaces the action bar with a custom transparent title; the buttons start GONE and the
     * closing updateActionBarButtons call sets their real visibility.
     */
    private void setupActionBar() {
        final Activity activity = getActivity();
        final View customTitle = LayoutInflater.from(activity).inflate(R.layout.view_whiteboard_demonstration_action_bar, null);
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        final ActionBar actionBar = activity.getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setCustomView(customTitle, layoutParams);
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.action_bar_bg_transparent));
        }

        mStartPresentationBtn = customTitle.findViewById(R.id.buttonStartDemonstration);
        mStartPresentationBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                startPresenting();
            }
        });
        mStartPresentationBtn.setVisibility(View.GONE);

        mStopPresentationBtn = customTitle.findViewById(R.id.buttonStopDemonstration);
        mStopPresentationBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mWhiteboardController.stopPresenting();
                // Disabled right away so repeated taps do not stop twice; updateActionBarButtons
                // enables it again from the presenting state.
                mStopPresentationBtn.setEnabled(false);
            }
        });
        mStopPresentationBtn.setVisibility(View.GONE);

        mPageTitleContainer = customTitle.findViewById(R.id.page_title_container);
        mPageTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAndShowBookListPopup(v);
            }
        });
        // close whiteboard button
        mCloseWhiteboard = (TextView) customTitle.findViewById(R.id.closeWhiteboard);
        mCloseWhiteboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if close button is visible, it's always allowed to exit
                mWasOpenedByMe = false;
                goToAppropriateMode();
            }
        });

        updateActionBarButtons();
    }

    private void startPresenting() {
        // If a presentation is already running, the user confirms before taking over; otherwise
        // presenting starts at once and the start button is disabled until the next refresh.
        if (mWhiteboardController.isPresentationRunning()) {
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.demonstrationOverlapConfirmation)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mWhiteboardController.startPresenting();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();

        } else {
            mWhiteboardController.startPresenting();
            if (mStartPresentationBtn != null) {
                mStartPresentationBtn.setEnabled(false);
            }
        }
    }

    /**
     * With no presentation it returns to fullscreen video; if the user presents, it stops first
     * and then goes fullscreen; if another user presents, it goes back to the lists.
     */
    private void goToAppropriateMode() {
        VideoActivity videoActivity = (VideoActivity) getActivity();
        if (videoActivity != null) {
            if (!mWhiteboardController.isPresentationRunning()) {
                videoActivity.doChangeMode(VideoActivity.Mode.FULLSCREEN_VIDEO, true);
            } else {
                if (mWhiteboardController.isCurrentUserPresent()) {
                    mWhiteboardController.stopPresenting();
                    videoActivity.doChangeMode(VideoActivity.Mode.FULLSCREEN_VIDEO, true);
                } else {
                    videoActivity.goBackToLists();
                }
            }
        }
    }

    /**
     * Updates the page title container for the currently selected book: shows the activity title and
     * hides the page number.
     *
     * @param book The currently selected book.
     */
    private void updateActionBarTitle(WhiteboardBook book) {
        // The title shows the activity title; without a loaded whiteboard the whole title
        // container is hidden.
        if (mWhiteboard != null) {
            mPageTitleContainer.setVisibility(View.VISIBLE);
            getBookTitle(book);
            final TextView pageNumberTitle = (TextView) mPageTitleContainer.findViewById(R.id.page_number_title);
            final TextView bookNameTitle = (TextView) mPageTitleContainer.findViewById(R.id.page_title);
            bookNameTitle.setText(getActivity().getTitle());

            if (book.getPageCount() > 1) {
                String pageNumberText = getResources().getString(R.string.whiteboard_pageNumber, book.getPage().getIndex(), book.getPageCount());
                pageNumberTitle.setText(pageNumberText);
                pageNumberTitle.setVisibility(View.GONE);
            } else {
                pageNumberTitle.setText("");
                pageNumberTitle.setVisibility(View.GONE);
            }
        } else {
            mPageTitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the book name, or when it is null or empty the untitled string formatted with the
     * book's index.
     */
    private String getBookTitle(WhiteboardBook book) {
        String titleText = book.getName();
        if (!Strings.isNotNullOrEmpty(titleText)) {
            titleText = getResources().getString(R.string.whiteboard_UntitledPage, book.getIndex());
        }
        return titleText;
    }

    @SuppressLint("InflateParams")
    private void createAndShowBookListPopup(View anchor) {
        // A null anchor shows nothing; the popup reads mWhiteboard, so it is only opened after
        // onWhiteboardReady has set it.
        if (anchor != null) {
            ControlsDropdown.HomogeneousDialogBuilder builder = new ControlsDropdown.HomogeneousDialogBuilder(getActivity());
            BookListAdapter adapter = new BookListAdapter();
            adapter.setItems(mWhiteboard.getBooks());
            final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_whiteboard_book_list_header, null);
            headerView.findViewById(R.id.addBook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both header actions close the popup before acting, which also clears the
                    // edit index through the dismiss listener.
                    dismissBookListPopup();
                    addBook();
                }
            });
            headerView.findViewById(R.id.savePage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBookListPopup();
                    savePage();
                }
            });
            builder.addHeaderView(headerView);
            mBookListPopup = builder.setAdapter(adapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long item) {
                    WhiteboardBook selectedBook = (WhiteboardBook) adapterView.getItemAtPosition(pos);
                    // Picking a different book jumps to its page 1; picking the current book only
                    // closes the popup.
                    if (selectedBook != null && selectedBook.getIndex() != mWhiteboardController.getStateManager().getCurrentBookIndex()) {
                        mWhiteboardController.getStateManager().goToPage(selectedBook.getIndex(), 1);
                    }
                    dismissBookListPopup();
                }
            }).setWidth(getResources().getDimensionPixelSize(R.dimen.whiteboard_bookListPopup_width)).create(anchor, 48, 1);
            //set maximum height to the list
            if (mWhiteboard.getBooks().size() > MAX_BOOK_POPUP_LIST_SIZE) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(mBookListPopup.getWindow().getDecorView().getWidth(), View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.AT_MOST);

                headerView.measure(widthSpec, heightSpec);
                int height = headerView.getMeasuredHeight();

                View listView = adapter.getView(0, null, null);
                listView.measure(widthSpec, heightSpec);

                height += listView.getMeasuredHeight() * MAX_BOOK_POPUP_LIST_SIZE;

                mBookListPopup.getWindow().getAttributes().height = height;
            }
            // Any dismissal ends editing and drops the popup reference, which is what
            // onSaveInstanceState and getListViewFromBooksPopup test.
            mBookListPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mEditNameBookIndex = -1;
                    mBookListPopup = null;
                }
            });
            mBookListPopup.show();
            // Touches outside may close the popup only when no book name is being edited.
            mBookListPopup.setCanceledOnTouchOutside(mEditNameBookIndex == -1);

            //scroll to the position
            if (mWhiteboardController.getStateManager().getCurrentBookIndex() > MAX_BOOK_POPUP_LIST_SIZE) {
                ListView listView = getListViewFromBooksPopup();
                if (listView != null) {
                    listView.setSelection(mWhiteboardController.getStateManager().getCurrentBookIndex());
                }
            }
        }
    }

    @Nullable
    private ListView getListViewFromBooksPopup() {
        // The list is found by its tag in the popup's decor view; null when no popup is open.
        return mBookListPopup == null ? null : (ListView) mBookListPopup.getWindow().getDecorView().findViewWithTag("listContentView");
    }

    private void savePage() {
        // Without write permission, the permission is requested with request code 2 and nothing is
        // saved, so the user must choose save again afterwards.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            final View svgContainer = mDataContainer.getChildAt(0);
            if(svgContainer != null) {
                // The current page view is drawn into an ARGB_8888 bitmap of its own size, then
                // written as JPEG at quality 85 to the external storage root.
                final Bitmap bitmap = Bitmap.createBitmap(svgContainer.getWidth(), svgContainer.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas bitmapCanvas = new Canvas(bitmap);
                svgContainer.draw(bitmapCanvas);
                File extPath = Environment.getExternalStorageDirectory();
                OutputStream fOut = null;
                @SuppressWarnings("AutoBoxing")
                SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                @SuppressWarnings("AutoBoxing")
                String fileName = "whiteboard_shot_" + formattedDate.format(new Date()) + ".jpg";
                try {
                    File file = new File(extPath, fileName);
                    fOut = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                    fOut.flush();

                    // After writing, the file is offered to other apps through a send chooser with
                    // an image MIME type.
                    Uri uri = Uri.fromFile(file);
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sharingIntent.setType("image/*");
                    startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.send)));
                } catch (IOException e) {
                    Debug.log(e);
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e1) {
                            Debug.log(e1);
                        }
                    }
                }
            }
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    private void addBook() {
        // The new book arrives through the controller's callbacks, not through a return value
        // here.
        mWhiteboardController.addBook();
    }

    private void dismissBookListPopup() {
        if (mBookListPopup != null) {
            mBookListPopup.dismiss();
        }
    }

    private static class WhiteboardPointerButtonController extends VideoButtonController {

        @Override
        public void onClick() {
        }
    }

    private static class PageNavigator implements View.OnClickListener {
        @Override
        public void onClick(View view) {

        }
    }

    @SuppressWarnings("RedundantIfStatement")
    public boolean canInterrupt() {
        // The whiteboard can be interrupted only when this user did not open it, or after the
        // close button has cleared the flag.
        if (mWasOpenedByMe) {
            return false;
        } else {
            return true;
        }
    }
}
