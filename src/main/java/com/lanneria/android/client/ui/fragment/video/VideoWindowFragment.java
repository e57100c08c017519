/*
 * Hosts the subscribed WebRTC video surface and switches it between a hidden state, a small
 * floating window and a full-size layout. onCreateView builds the views and inserts a surface view
 * created by the subscribe connection, then posts a task that hands that surface to the connection
 * and enables rendering. onDestroyView detaches the surface only if it is still the connection's
 * current one. Every state change goes through changeState, which keeps the previous state so
 * updateViews can decide whether to animate. updateViews lets audio-only quality and the
 * activity's fullscreen-video mode override the fragment's own state, and a gesture detector on
 * the video container turns taps into control toggling or state swaps.
 */
package com.lanneria.android.client.ui.fragment.video;

import android.animation.Animator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.controller.webrtc.SubscribeConnectionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

@SuppressWarnings("WeakerAccess,UnusedReturnValue")
public class VideoWindowFragment extends GeneralDisplayFragment {
    /**
     * Resolved once in the constructor through Locator; its subscribe connection both creates the
     * surface view and renders into it.
     */
    private final WebrtcController webrtcController;

    /**
     * A no-argument Handler binds to the looper of the constructing thread; it defers renderer
     * hookup and view updates until the current lifecycle callback has returned.
     */
    private final Handler uiHandler = new Handler();

    /**
     * All view fields are set in onCreateView and cleared in onDestroyView, so every helper below
     * null-checks them before use.
     */
    @Nullable
    private SurfaceView videoView;
    @Nullable
    private ViewGroup videoViewContainer;
    @Nullable
    private ViewGroup videoWindow;
    @Nullable
    private View videoWindowControlsContainer;
    @Nullable
    private View fullscreenButton;
    @Nullable
    private View hideVideoViewButton;
    @Nullable
    private TextView expandButton;

    /**
     * Starts as FULLSCREEN. Because the instance is retained, this survives view recreation and is
     * reapplied by the update posted from onResume.
     */
    private State state = State.FULLSCREEN;

    /**
     * Assigned in onCreateView before the view is returned, so it exists by the time the
     * container's touch listener can fire.
     */
    private GestureDetector tapDetector;

    /**
     * Layout the fragment requests; updateViews may show a different one when audio-only quality
     * or fullscreen-video mode applies.
     */
    public enum State {
        HIDDEN,
        SMALL_WINDOW,
        FULLSCREEN
    }

    public VideoWindowFragment() {
        webrtcController = Locator.locate(WebrtcController.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps state and the located controller across configuration changes, while the views are
        // still destroyed and rebuilt each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_video_window, container, false);

        videoWindow = (ViewGroup) view.findViewById(R.id.videoWindow);

        // A fresh surface is created for every view creation, but the connection only starts using
        // it in the task posted below.
        videoView = webrtcController.getSubscribeConnection().createSurfaceView(getContext());

        videoViewContainer = (ViewGroup) view.findViewById(R.id.videoViewContainer);
        if (videoViewContainer != null) {
            videoViewContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The detector's result decides whether the container consumes the touch;
                    // TapListener.onDown returns true so the rest of the gesture keeps arriving.
                    return tapDetector.onTouchEvent(event);
                }
            });
            videoViewContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Places this surface above a regular surface view in the same window while it stays
        // behind the window's own views.
        videoView.setZOrderMediaOverlay(true);

        videoWindowControlsContainer = view.findViewById(R.id.videoWindowControlsContainer);

        fullscreenButton = view.findViewById(R.id.fullscreenButton);
        assert fullscreenButton != null;
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changeState(State.FULLSCREEN);
            }
        });

        hideVideoViewButton = view.findViewById(R.id.hideVideoWindowButton);
        assert hideVideoViewButton != null;
        hideVideoViewButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changeState(State.HIDDEN);
            }
        });

        expandButton = (TextView) view.findViewById(R.id.expandButtonView);
        assert expandButton != null;
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changeState(State.SMALL_WINDOW);
            }
        });

        tapDetector = new GestureDetector(getContext(), new TapListener());

        // Deferred so the connection receives the surface and starts rendering after this callback
        // returns and the view hierarchy is in place.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                final SubscribeConnectionController subscribeConnection = webrtcController.getSubscribeConnection();
                subscribeConnection.setSurfaceView(videoView);
                subscribeConnection.enableVideoRenderer(true);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (videoView != null) {
            final SubscribeConnectionController subscribeConnection = webrtcController.getSubscribeConnection();
            // A different surface may already be registered with the connection; that one is left
            // attached, and only this fragment's own surface is cleared.
            if (videoView == subscribeConnection.getSurfaceView()) {
                subscribeConnection.setSurfaceView(null);
            }
            videoView = null;
        }
        videoViewContainer = null;
        videoWindow = null;
        fullscreenButton = null;
        hideVideoViewButton = null;
        expandButton = null;
        videoWindowControlsContainer = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted so the refresh runs after resume completes; updateViews() passes the current
        // state as the old one, so nothing animates.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateViews();
            }
        });
    }

    /**
     * Acts only while externals exist: FULLSCREEN_VIDEO mode maps to FULLSCREEN, and every other
     * mode maps to SMALL_WINDOW.
     */
    public void resetState() {
        final Interface externals = getExternals();
        if (externals != null) {
            final VideoActivity.Mode mode = externals.getVideoActivityMode();
            switch (mode) {
                case FULLSCREEN_VIDEO:
                    changeState(State.FULLSCREEN);
                    break;
                default:
                    changeState(State.SMALL_WINDOW);
                    break;
            }
        }
    }

    private void changeState(State newState) {
        Debug.log(getClass(), "State change: " + state + " -> " + newState);
        // The old state is captured before assignment so updateViews can compare them; a call with
        // the same state redoes the layout without animation.
        final State oldState = state;
        state = newState;
        updateViews(oldState);
    }

    public void updateViews() {
        // Passing the current state as the old one makes every state-versus-oldState check false,
        // so nothing animates and SMALL_WINDOW takes the shrink path.
        updateViews(state);
    }

    private void updateViews(State oldState) {
        // Guards against running after the fragment is detached, which a posted task can do;
        // getResources would fail then.
        if (!isAdded()) {
            return;
        }

        final Settings settings = Locator.locate(Settings.class);

        final VideoQuality videoQuality = settings.getVideoQuality();
        // Precedence runs audio-only first, then the activity's fullscreen-video mode, which
        // forces full size with the expand button hidden, and only then the fragment's own state.
        if (videoQuality == VideoQuality.AUDIO_ONLY) {
            updateViewsForAudioOnly(oldState);
        } else if (getExternals() != null && getExternals().getVideoActivityMode() == VideoActivity.Mode.FULLSCREEN_VIDEO) {
            updateViewsForFullscreenState(oldState, true);
        } else {
            switch (state) {
                case HIDDEN:
                    updateViewsForHiddenState(oldState);
                    break;
                case SMALL_WINDOW:
                    updateViewsForSmallWindowState(oldState);
                    break;
                case FULLSCREEN:
                    updateViewsForFullscreenState(oldState, false);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateViewsForAudioOnly(State oldState) {
        hideVideoWindow();
        // The fade runs only on a real state change; a plain refresh hides the button at once.
        hideExpandButton(state != oldState);
    }

    private void updateViewsForHiddenState(State oldState) {
        hideVideoWindow();
        showExpandButton(R.string.expandVideo, state != oldState);
    }

    private void updateViewsForSmallWindowState(State oldState) {
        // FULLSCREEN to SMALL_WINDOW shrinks and HIDDEN to SMALL_WINDOW restores; both currently
        // apply identical sizes. For example, a double tap in FULLSCREEN calls
        // changeState(SMALL_WINDOW), shrinks the window and fades the expand button out.
        if (state != oldState) {
            if (oldState == State.FULLSCREEN) {
                shrinkVideoWindow();
            } else if (oldState == State.HIDDEN) {
                restoreVideoWindow();
            }
        } else {
            shrinkVideoWindow();
        }
        hideExpandButton(state != oldState);
    }

    private void updateViewsForFullscreenState(State oldState, boolean hideExpandButton) {
        expandVideoWindow();
        // True only in fullscreen-video mode, where the button is hidden immediately. Otherwise it
        // offers the expandContent text and fades in on a real change.
        if (hideExpandButton) {
            hideExpandButton(false);
        } else {
            showExpandButton(R.string.expandContent, state != oldState);
        }
    }

    // ----------------- Common methods ------------------
    private void expandVideoWindow() {
        // Fills the parent with zero margins and hides the window controls, so the video covers
        // the whole area.
        setVideoWindowVisibility(true);
        setVideoWindowLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        setVideoViewContainerMargins(0);
        setControlsVisibility(false);
        setVideoViewVisibility(true);
    }

    private void shrinkVideoWindow() {
        setVideoWindowVisibility(true);
        // getDimension returns float pixels and the casts truncate, so a dimension resolving to
        // 150.6px becomes 150.
        setVideoWindowLayoutParams((int) getResources().getDimension(R.dimen.videoSmallWindowWidth),
                (int) getResources().getDimension(R.dimen.videoSmallWindowHeight),
                (int) getResources().getDimension(R.dimen.videoSmallWindowMarginTop),
                (int) getResources().getDimension(R.dimen.videoSmallWindowMarginRight));
        setVideoViewContainerMargins((int) getResources().getDimension(R.dimen.videoViewContainerMargin));
        setControlsVisibility(true);
        setVideoViewVisibility(true);
    }

    private void restoreVideoWindow() {
        setVideoWindowVisibility(true);
        setVideoWindowLayoutParams((int) getResources().getDimension(R.dimen.videoSmallWindowWidth),
                (int) getResources().getDimension(R.dimen.videoSmallWindowHeight),
                (int) getResources().getDimension(R.dimen.videoSmallWindowMarginTop),
                (int) getResources().getDimension(R.dimen.videoSmallWindowMarginRight));
        setVideoViewContainerMargins((int) getResources().getDimension(R.dimen.videoViewContainerMargin));
        setControlsVisibility(true);
        setVideoViewVisibility(true);
    }

    private void hideVideoWindow() {
        setVideoViewVisibility(false);
        setVideoWindowVisibility(false);
    }

    /**
     * The text is updated on every call. When animated, the button becomes VISIBLE as the fade to
     * full alpha starts; otherwise alpha and visibility are set together.
     */
    private void showExpandButton(@StringRes int stringResId, boolean animate) {
        if (expandButton != null) {
            expandButton.setText(stringResId);
            if (animate) {
                expandButton.animate()
                .alpha(1.0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (expandButton != null) {
                            expandButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                expandButton.setAlpha(1.0f);
                expandButton.setVisibility(View.VISIBLE);
            }
            // Margins are adjusted only on phones in portrait. For example, a default bottom
            // margin of 40px becomes 70px (40 × 1.75) in INCOMING_DOCUMENT or WHITEBOARD mode, and
            // 41px becomes 71 after truncation.
            if (getResources().getBoolean(R.bool.isPhone) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                final Interface externals = getExternals();
                final int marginRight = getResources().getDimensionPixelSize(R.dimen.videoExpandButtonMarginRight);
                final int defaultMarginBottom = getResources().getDimensionPixelSize(R.dimen.videoExpandButtonMarginBottom);
                final int increasedMarginBottom = (int) (defaultMarginBottom * 1.75);
                final boolean useIncreasedMarginBottom = externals != null && (externals.getVideoActivityMode() == VideoActivity.Mode.INCOMING_DOCUMENT
                        || externals.getVideoActivityMode() == VideoActivity.Mode.WHITEBOARD);
                final int marginBottom = useIncreasedMarginBottom ? increasedMarginBottom : defaultMarginBottom;
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) expandButton.getLayoutParams();
                // Left and top margins are zeroed; only the right and bottom margins position the
                // button.
                layoutParams.setMargins(0, 0, marginRight, marginBottom);
                expandButton.setLayoutParams(layoutParams);
                expandButton.requestLayout();
            }
        }
    }

    private void hideExpandButton(boolean animate) {
        if (expandButton != null) {
            if (animate) {
                // Fades to transparent first and sets GONE only when the animation ends, so the
                // button stays touchable during the fade.
                expandButton.animate()
                .alpha(0.0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (expandButton != null) {
                            expandButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                expandButton.setAlpha(0.0f);
                expandButton.setVisibility(View.GONE);
            }
        }
    }

    private void setVideoWindowVisibility(boolean isVisible) {
        if (videoWindow != null) {
            // Alpha is reset together with visibility, so a window shown again is fully opaque.
            videoWindow.setAlpha(isVisible ? 1f : 0f);
            videoWindow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setVideoWindowLayoutParams(int width, int height, int marginTop, int marginRight) {
        if (videoWindow != null) {
            // These edits apply at the next layout pass; the cast requires the parent to supply
            // MarginLayoutParams, or a ClassCastException is thrown.
            videoWindow.getLayoutParams().width = width;
            videoWindow.getLayoutParams().height = height;
            ((ViewGroup.MarginLayoutParams) videoWindow.getLayoutParams()).topMargin = marginTop;
            ((ViewGroup.MarginLayoutParams) videoWindow.getLayoutParams()).rightMargin = marginRight;
        }
    }

    private void setVideoViewContainerMargins(int marginValue) {
        if (videoViewContainer != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoViewContainer.getLayoutParams();
            // All four margins take the same value: 0 at full size, or videoViewContainerMargin in
            // the small window, which shows the controls around the video.
            layoutParams.bottomMargin = marginValue;
            layoutParams.rightMargin = marginValue;
            layoutParams.topMargin = marginValue;
            layoutParams.leftMargin = marginValue;
            videoViewContainer.setLayoutParams(layoutParams);
        }
    }

    private void setControlsVisibility(boolean isVisible) {
        if (videoWindowControlsContainer != null) {
            videoWindowControlsContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setVideoViewVisibility(boolean isVisible) {
        if (videoView != null) {
            videoView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inner class that reads the enclosing fragment's state and externals and calls its
     * changeState.
     */
    class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what lets GestureDetector go on to report confirmed single
            // taps and double taps for this gesture.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap, one not followed by a second tap, toggles the activity's
            // controls unless the video is a small window; that case falls through to the default
            // false.
            if (state != State.SMALL_WINDOW) {
                final Interface externals = getExternals();
                if (externals != null) {
                    externals.hideControls(!externals.isControlsHidden(), true);
                    return true;
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Without externals, or in fullscreen-video mode, double tap is not consumed and the
            // layout stays fixed.
            if (getExternals() == null || getExternals().getVideoActivityMode() == VideoActivity.Mode.FULLSCREEN_VIDEO) {
                return super.onDoubleTap(e);
            }

            // SMALL_WINDOW and FULLSCREEN swap with each other; HIDDEN consumes the tap without
            // changing anything.
            switch (state) {
                case SMALL_WINDOW:
                    changeState(State.FULLSCREEN);
                    break;
                case FULLSCREEN:
                    changeState(State.SMALL_WINDOW);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
